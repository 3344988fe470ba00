package com.velsavio.baconandroidsdk.internal.api

// Enum representing the different types of API operations available in the SDK.
// Each type defines specific behavior for concurrency and setup requirements.
enum class ApiType(
    val requiresSetup: Boolean,
    val concurrentCallsAllowed: Boolean,
    var running: Boolean = false,
) {
    // Setup operation - does not require setup and does not allow concurrent calls.
    SETUP(requiresSetup = false, concurrentCallsAllowed = false),

    // Data retrieval operation - can run concurrently and requires setup.
    DATA(requiresSetup = true, concurrentCallsAllowed = true),

    // Consent form request operation - requires setup but not concurrent.
    REQUEST(requiresSetup = true, concurrentCallsAllowed = false),

    // Consent form management operation - requires setup but not concurrent.
    MANAGE(requiresSetup = true, concurrentCallsAllowed = false),
}
