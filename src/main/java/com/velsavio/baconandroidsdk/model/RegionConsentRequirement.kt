/*
 * Three states for whether a region needs consent, including UNKNOWN.
 */
package com.velsavio.baconandroidsdk.model

enum class RegionConsentRequirement{
    UNKNOWN,NOT_REQUIRED,REQUIRED
}
