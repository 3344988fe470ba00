/*
 * Banner ad type; adds nothing to the shared banner contract.
 */
package com.velsavio.madsandroidsdk.base.interfaces

interface IMediationAdBanner : IBaseMediationAdBanner
