/*
 * Video ad session that turns playback callbacks into tasks handed to UrlValidator.post, so the
 * Open Measurement calls happen inside those tasks rather than in the caller. Each callback builds
 * a task carrying this session and a code that selects its work; start and volume use
 * MediaStartTask and MediaVolumeTask, and impressions use AdEventTask. VAST properties are fixed
 * at construction, and two compare-and-set flags let the completion and impression tasks be posted
 * at most once.
 */
package adsession;

import android.view.View;
import android.view.ViewGroup;

import com.google.common.util.concurrent.n0_2;
import com.iab.omid.library.appodeal.adsession.AdEvents;
import com.iab.omid.library.appodeal.adsession.media.Position;
import com.iab.omid.library.appodeal.adsession.media.VastProperties;

import util.UrlValidator;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import video.VideoAdEvents;

public final class VideoAdSession extends AdSession implements VideoAdEvents {

   public final ArrayList friendlyObstructions;
   /**
    * Guards notifyAdComplete so only the first call posts its task; later calls do nothing.
    */
   public final AtomicBoolean started = new AtomicBoolean(false);
   public final VastProperties vastProperties;

   public VideoAdSession(ArrayList friendlyObstructions, Float skipOffset) {
      this.friendlyObstructions = friendlyObstructions;
      // A null or negative skipOffset gives non-skippable media; 5.0F marks the media skippable at
      // offset 5.0, while -1.0F or null does not. Both variants pass autoplay true and a
      // standalone position.
      this.vastProperties = skipOffset != null && skipOffset.floatValue() >= 0.0F?VastProperties.createVastPropertiesForSkippableMedia(skipOffset.floatValue(), true, Position.STANDALONE):VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE);
   }

   @Override
   public final void registerAdView(View adView) {
      UrlValidator.post(new FontProvider(this, 0));
   }

   @Override
   public final void notifyMediaReady() {
      UrlValidator.post(new FontProvider(this, 1));
   }

   @Override
   public final void notifyMediaSkipped() {
      UrlValidator.post(new FontProvider(this, 5));
   }

   @Override
   public final void notifyMediaPaused() {
      UrlValidator.post(new FontProvider(this, 4));
   }

   @Override
   public final void notifyMediaResumed() {
      UrlValidator.post(new FontProvider(this, 2));
   }

   @Override
   public final void notifyMediaBufferStart() {
      UrlValidator.post(new FontProvider(this, 3));
   }

   @Override
   public final void notifyAdLoaded(AdEvents adEvents) {
      // Unlike the other callbacks this acts directly instead of posting, and AdEventTask's loaded
      // branch invokes it.
      adEvents.loaded(this.vastProperties);
   }

   @Override
   public final void notifyAdComplete() {
      if(this.started.compareAndSet(false, true)) {
         UrlValidator.post(new FontProvider(this, 7));
      }
   }

   @Override
   public final void notifyMediaStarted(float duration, float volume) {
      // Action 0 makes MediaStartTask cast its target back to this VideoAdSession.
      UrlValidator.post(new MediaStartTask(this, duration, volume, 0));
   }

   @Override
   public final void notifyMediaComplete() {
      UrlValidator.post(new FontProvider(this, 6));
   }

   @Override
   public final void notifyVolumeChanged(float volume) {
      // Action 0 makes MediaVolumeTask treat its target as this VideoAdSession.
      UrlValidator.post(new MediaVolumeTask(this, volume, 0));
   }

   @Override
   public final void registerFriendlyObstructions(View view, ViewGroup viewGroup) {
      UrlValidator.post(new n0_2(this, viewGroup, false, 29));
   }

   @Override
   public final void notifyAdImpression(View creativeView) {
      // Only the first impression posts a task; action 2 sends AdEventTask down its loaded branch.
      if(this.impressed.compareAndSet(false, true)) {
         UrlValidator.post(new AdEventTask(this, 2));
      }
   }
}
