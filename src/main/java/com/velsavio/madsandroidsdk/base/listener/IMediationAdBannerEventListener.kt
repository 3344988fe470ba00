/*
 * Banner and MREC listener: the shared ad events plus expand and collapse callbacks, each carrying
 * the entry point.
 */
package com.velsavio.madsandroidsdk.base.listener

import com.velsavio.madsandroidsdk.base.MediationAdInfo

interface IMediationAdBannerEventListener : IMediationAdEventListener {
    fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String?)

    fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String?)
}
