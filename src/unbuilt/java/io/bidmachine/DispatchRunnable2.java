/*
 * Runnable that carries out one of six small actions on a target object, picked by taskType. The
 * actions are closing a full-screen ad, handling an AdCridThreadHandler, preparing AdRequest with
 * a Context, dispatching a NetworkRegistry callback, reporting initialization, or setting the
 * advertising id on an InitRequest builder. Each case casts the target, so its runtime type must
 * match the chosen case.
 */
package io.bidmachine;

import android.content.Context;

import io.bidmachine.protobuf.InitRequest;

public final class DispatchRunnable2 implements Runnable {
    public final int taskType;
    public final Object target;

    public DispatchRunnable2(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // Close is reported only to an AdFullScreenListener, along with whether finish was
                // tracked. An ad with duplicate showing disabled is then destroyed, even when no
                // listener is set.
                AdEventHolder adHolder = (AdEventHolder) this.target;
                BidMachineAd bidMachineAd = adHolder.bidMachineAd;
                AdListener adListener = bidMachineAd.listener;
                if (adListener != null && adListener instanceof AdFullScreenListener) {
                    BidMachineAd ad1 = bidMachineAd;
                    bidMachineAd.log("notify AdClosed");
                    ((AdFullScreenListener) adListener).onAdClosed(ad1, ad1.isFinishTracked.get());
                }

                if (bidMachineAd.isDuplicateShowDisabled()) {
                    bidMachineAd.log("duplicate showing is disabled, starting destroy internally");
                    bidMachineAd.destroy();
                }
                return;
            case 1:
                AdCridThreadHandler.handle((AdCridThreadHandler) this.target);
                return;
            case 2:
                AdRequest.prepare((Context) this.target);
                return;
            case 3:
                NetworkRegistry.dispatchCallback((NetworkRegistryCallback) this.target);
                return;
            case 4:
                ((InitializationCallback) this.target).onInitialized();
                return;
            // Reached for taskType 5 and for any other value outside 0 to 4.
            default:
                // Replaces the advertising id with the all-zero placeholder
                ((InitRequest.Builder) this.target).setIfa("00000000-0000-0000-0000-000000000000");
        }

    }
}
