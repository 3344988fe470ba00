/*
 * Receives the Play Billing configuration response and passes it, wrapped in a kind 0
 * CallbackRunnable, to the manager's forwardToUiThread. When that runnable runs, it calls
 * invokeConfigResponse, which sends the storefront country code to the Unity receiver named by the
 * manager under the subject StorefrontCountry. A failed response, a null config or an empty code
 * is only logged, and any thrown error is passed to logBillingConfigError.
 */
package com.tellelix.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;

class BillingConfigListener implements BillingConfigResponseListener {
   /**
    * Manager whose receiver name picks the Unity object that gets the country message.
    */
   final MIDBillingManager manager;

   public BillingConfigListener(MIDBillingManager manager) {
      this.manager = manager;
   }

   /**
    * Public static entry for CallbackRunnable kind 0, which lives outside this class and cannot
    * call the private handler directly.
    */
   public static void invokeConfigResponse(BillingConfigListener listener, BillingResult billingResult, BillingConfig config) {
      listener.handleBillingConfigResponse(billingResult, config);
   }

   // Reports the storefront country to Unity, or logs why it is unavailable.
   private void handleBillingConfigResponse(BillingResult billingResult, BillingConfig config) {
      try {
         // config may still be null.
         if (billingResult.getResponseCode() == BillingResponseCode.OK && config != null) {
            String countryCode = config.getCountryCode();
            if (countryCode != null && !countryCode.isEmpty()) {
               // Wraps the code in double quotes so the payload reads as a JSON string value, e.g.
               // DE becomes "DE"; sendToUnity then nests this text as the payload of its envelope.
               String jsonCountry = "\"" + countryCode + "\"";
               MIDBillingBridge.sendToUnity(MIDBillingManager.getReceiverName(this.manager), "StorefrontCountry", jsonCountry);
            } else {
               MIDBillingManager.logDebug("Billing country: empty or null from config");
            }
         } else {
            MIDBillingManager.logDebug("getBillingConfigAsync failed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
         }
      } catch (Throwable error) {
         // Catching Throwable keeps any failure inside the forwarded runnable from escaping to the
         // thread that runs it.
         MIDBillingManager.logBillingConfigError(error);
      }

   }

   @Override
   public void onBillingConfigResponse(@NonNull BillingResult billingResult, @Nullable BillingConfig config) {
      // Arguments follow CallbackRunnable's (first, second, third, kind) order; kind 0 makes its
      // run() call invokeConfigResponse with this listener, the result and the config.
      MIDBillingManager.forwardToUiThread(this.manager, new CallbackRunnable(this, billingResult, config, 0));
   }
}
