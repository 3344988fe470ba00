// Stand-in for Amazon Publisher Services (APS): the outcome of a bid request, on the main thread.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);
    void onSuccess(DTBAdResponse response);
}
