/*
 * Runnable that reports media playback start, with duration and volume, to either a VideoAdSession
 * or a ValueConverter, chosen by action. Each branch sends start only when that target's
 * mediaEvents is set, then logs onMediaStarted; errors inside the try are reported rather than
 * thrown.
 */
package adsession;

import java.io.Serializable;

import app.support2.ValueConverter;

import util.ErrorReporter;

public final class MediaStartTask implements Runnable {
   public final float duration;
   public final float volume;
   public final Serializable target;
   // 0 = video ad session, otherwise a ValueConverter target.
   public final int action;

   public MediaStartTask(Serializable target, float duration, float volume, int flags) {
      this.action = flags;
      this.target = target;
      this.duration = duration;
      this.volume = volume;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         // The cast sits outside the try, so a target of the wrong class throws ClassCastException
         // out of run.
         VideoAdSession session = (VideoAdSession)this.target;

         try {
            if(session.mediaEvents != null) {
               // Duration is divided by 1000 before sending, so 15000 becomes 15.0.
               session.mediaEvents.start(this.duration / 1000.0F, this.volume);
               session.logEvent("onMediaStarted");
            }
         } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
         }
         break;
      default:
         // Any nonzero action requires the target to be a ValueConverter, or this cast fails
         // outside the try.
         ValueConverter converter = (ValueConverter)this.target;

         try {
            if(converter.mediaEvents != null) {
               converter.mediaEvents.start(this.duration / 1000.0F, this.volume);
               // Logging here is a static call on ValueConverter, not on the instance.
               ValueConverter.logEvent("onMediaStarted");
            }
         } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
         }
      }

   }
}
