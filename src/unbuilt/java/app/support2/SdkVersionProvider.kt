/*
 * Returns the SDK version parsed from a fixed string. If parsing yields null, it logs an error and
 * falls back to Version(0, 0, 0), so callers always get a value.
 */
package app.support2

import reporting.ErrorReporter
import util.Log2
import versioning.Version

internal object SdkVersionProvider : () -> Version {

    private const val VERSION = "3.7.0"

    override fun invoke(): Version {
        val sdkVersion = Log2.parseVersion(VERSION)
        if (sdkVersion == null) {
            ErrorReporter.logger.error(
                "Unexpected version parsing error: $VERSION"
            )
            return Version(0, 0, 0)
        }
        return sdkVersion
    }
}
