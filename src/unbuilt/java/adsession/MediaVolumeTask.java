/*
 * Runnable that forwards a volume change to either a VideoAdSession or a VolumeSource, chosen by
 * action, and logs onMediaVolumeChanged after the change is sent. A null mediaEvents skips the
 * change, and errors inside the try go to ErrorReporter.
 */
package adsession;

import java.io.Serializable;

import app.support2.ValueConverter;
import app.support2.VolumeSource;

import util.ErrorReporter;

public final class MediaVolumeTask implements Runnable {
   public final Serializable target;
   public final float volume;
   // 0 = video ad session, otherwise a VolumeSource target.
   public final int action;

   public MediaVolumeTask(Serializable target, float volume, int flags) {
      this.action = flags;
      this.target = target;
      this.volume = volume;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         // A target of the wrong class fails in this cast, before the try, and the exception
         // leaves run.
         VideoAdSession session = (VideoAdSession)this.target;

         try {
            if(session.mediaEvents != null) {
               // Volume passes through unscaled, unlike the duration in MediaStartTask.
               session.mediaEvents.volumeChange(this.volume);
               session.logEvent("onMediaVolumeChanged");
            }
         } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
         }
         break;
      default:
         // Storing a VolumeSource in a ValueConverter variable compiles only because VolumeSource
         // is assignable to ValueConverter.
         ValueConverter converter = (VolumeSource)this.target;

         try {
            if(converter.mediaEvents != null) {
               converter.mediaEvents.volumeChange(this.volume);
               ValueConverter.logEvent("onMediaVolumeChanged");
            }
         } catch (Throwable e) {
            ErrorReporter.report(e);
         }
      }

   }
}
