/*
 * MREC ad type, sharing the banner contract of size and visibility.
 */
package com.velsavio.madsandroidsdk.base.interfaces

interface IMediationAdMREC : IBaseMediationAdBanner
