/*
 * Lists network connection categories whose toString gives short labels: MOBILE_UNSPECIFIED prints
 * "cellular", MOBILE_4G prints "4G" and WIFI prints "wifi".
 */
package com.velsavio.madsandroidsdk.config;

import kotlin.NoWhenBranchMatchedException;

public enum ConnectionType {
    WIFI,
    MOBILE_UNSPECIFIED,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    OTHER,
    UNKNOWN;

    @Override
    public final String toString() {
        switch (this) {
            case WIFI:
                return "wifi";
            case MOBILE_UNSPECIFIED:
                return "cellular";
            case MOBILE_2G:
                return "2G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_4G:
                return "4G";
            case MOBILE_5G:
                return "5G";
            case OTHER:
                return "other";
            case UNKNOWN:
                return "unknown";
            // Every constant has a case above, so this branch is reached only if a constant is
            // added without a label.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
