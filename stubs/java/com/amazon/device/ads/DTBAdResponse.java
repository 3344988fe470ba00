// Stand-in for Amazon Publisher Services (APS): a test bid; the project only hands it on to MAX, which reads nothing of it.
package com.amazon.device.ads;

public final class DTBAdResponse {
    DTBAdResponse() {}
}
