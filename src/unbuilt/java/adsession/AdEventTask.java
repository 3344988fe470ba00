/*
 * Runnable that forwards one ad lifecycle signal for an AdSession, chosen by action: an
 * impression, a click interaction or the loaded notification, each followed by a log entry. Any
 * Throwable raised inside a branch is reported through ErrorReporter instead of escaping run.
 */
package adsession;

import com.iab.omid.library.appodeal.adsession.media.InteractionType;

import util.ErrorReporter;

public final class AdEventTask implements Runnable {
   // 0 = impression, 1 = click, otherwise loaded.
   public final int action;
   public final AdSession adSession;

   public AdEventTask(AdSession adSession, int flag) {
      this.action = flag;
      this.adSession = adSession;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         AdSession shownSession = this.adSession;

         try {
            // Both session and adEvents must be set; otherwise the impression is silently skipped
            // and nothing is logged.
            if(shownSession.session != null && shownSession.adEvents != null) {
               shownSession.adEvents.impressionOccurred();
               shownSession.logEvent("onAdShown");
            }
         } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            return;
         }
         break;
      case 1:
         AdSession clickedSession = this.adSession;

         try {
            // The click path checks only mediaEvents, not session or adEvents.
            if(clickedSession.mediaEvents != null) {
               clickedSession.mediaEvents.adUserInteraction(InteractionType.CLICK);
               clickedSession.logEvent("onAdClicked");
            }
         } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            return;
         }
         break;
      // Any value besides 0 and 1, such as 2, takes this branch.
      default:
         AdSession loadedSession = this.adSession;

         try {
            if(loadedSession.session != null && loadedSession.adEvents != null) {
               // Delegates to the session, which for a VideoAdSession calls adEvents.loaded with
               // its VastProperties.
               loadedSession.notifyAdLoaded(loadedSession.adEvents);
               loadedSession.logEvent("onAdLoaded");
            }
         } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            return;
         }

         return;
      }

   }
}
