// Stand-in for the BidMachine SDK's ad-process callback (not in the build): only the shown event
// AdCallbackBase.notifyShown sends.
package io.bidmachine;

public interface AdProcessCallback {
    void processShown();
}
