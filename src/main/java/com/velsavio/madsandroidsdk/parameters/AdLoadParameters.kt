/*
 * Load parameters with nothing beyond the inherited retry counter.
 */
package com.velsavio.madsandroidsdk.parameters

class AdLoadParameters : AAdLoadParameters()
