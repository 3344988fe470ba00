package com.moloco.sdk.internal.error

/**
 * An internal class for error metadata.
 */
internal data class ErrorMetadata(val mtid: String?)
