/*
 * Marks Amazon banner ads; adFormat defaults to Banner.
 */
package com.velsavio.madsandroidsdk.base.adapters.amazon

import com.velsavio.madsandroidsdk.base.AdFormat

interface IAmazonBanner {
    val adFormat: AdFormat
        get() = AdFormat.Banner
}
