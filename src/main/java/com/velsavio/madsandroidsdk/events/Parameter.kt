package com.velsavio.madsandroidsdk.events

/**
 * @property name Name of an Event param.
 * @property value value of the param
 */
data class Parameter(val name: Enum<*> , val value: Any?)
