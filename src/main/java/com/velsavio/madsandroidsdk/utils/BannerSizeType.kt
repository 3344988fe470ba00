/*
 * Whether a banner uses its fixed default size or an adaptive width.
 */
package com.velsavio.madsandroidsdk.utils

enum class BannerSizeType { STANDARD, ADAPTIVE }
