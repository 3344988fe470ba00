package com.velsavio.madsunityplugin

/**
 * Implemented on the C# side (AndroidJavaProxy) to hear how initialisation ended.
 */
interface MAdsSDKInitialisationCallback {
    fun onInitialisationCompleted()

    fun onInitialisationFailed(reason: String)
}
