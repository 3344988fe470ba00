// Stand-in for the BidMachine SDK's ad-process callback (not in the build): only the events the
// built files send (AdCallbackBase.notifyShown and the io.bidmachine *CallbackAction lambdas).
package io.bidmachine;

import errors.BidMachineAdError;

public interface AdProcessCallback {
    void processShown();

    void processClosed();

    void processDestroy();

    void processExpired();

    void processFillAd();

    void processFinished();

    void processLoadSuccess();

    void processLoadFail(BidMachineAdError error);

    void processShowFail(BidMachineAdError error);
}
