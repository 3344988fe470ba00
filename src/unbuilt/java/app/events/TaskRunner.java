/*
 * Defers one of many unrelated jobs behind a single Runnable: a constructor stores an integer tag
 * and four untyped slots, and run switches on the tag to cast the slots and hand them to the
 * matching routine. Most tags forward straight to a static method of another class. A few do the
 * work inline: persisting session metadata (0), releasing an AudioTrack and a shared executor
 * (20), opening a deep link (22) and scheduling an event on a transport backend (24). Any tag not
 * matched by a case falls to the default, which starts MMPIdFetcher.fetchAll. The fields are final
 * and set only by the constructors, so what run does is fixed when the runner is built.
 */
package app.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adsurge.adn.managers.localt.MMPIdFetcher;
import com.adsurge.adn.managers.localt.MMPProvider;
import com.amazon.aps.shared.util.APSNetworkManager;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.f2_2;
import com.applovin.impl.g1_2;
import com.applovin.impl.g2_2;
import com.applovin.impl.m0_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.p2_2;
import com.applovin.impl.s1_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.v2_2;
import com.applovin.impl.v9;
import com.applovin.sdk.AppLovinAd;
import com.appsflyer.internal.AFd1zSDK;
import com.appsflyer.internal.AFj1rSDK;
import com.google.android.ump.FormError;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.BaseAdLoader;
import com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.p0_2;
import kotlin.collections.y_2;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import audio.ExecutorCallback;
import audio.ExecutorHolder;
import backends.TransportBackend;
import callbacks.EventResultCallback;
import com.adsurge.adn.audio.AudioTrackCallbacks;
import com.adsurge.adn.audio.AudioTrackPlaybackHelper;
import deeplink.AppFlags;
import deeplink.DeepLinkCallback;
import deeplink.DeepLinkLauncher;
import deeplink.DeepLinkResult;
import deeplink.UriUtils;
import dispatch.EventDispatcher;
import events.EventData;
import events.EventPayload;
import factories.BackendFactory;
import app.core.TaggedHandler;
import lang.Lazy;
import lang.ResultFailure;
import lang.ResultUtils;
import strategy.DeepLinkStrategy;

/**
 * Runs one of several deferred tasks; {@link #tag} selects the task and how the four arguments are read.
 */
public final class TaskRunner implements Runnable {
  /**
   * Chooses the case in run; values 0 through 24 each have their own case, and any other value
   * reaches the default branch.
   */
  public final int tag;
  /**
   * The constructors fill the four slots in different orders, so what counts is the slot a case
   * reads, not the argument position; the third slot is where the first two constructors put their
   * String parameter.
   */
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;

  /**
   * Stores str in the third slot, and obj, obj2 and obj3 in the first, second and fourth slots.
   */
  public TaskRunner(int tag, String str, Object obj, Object obj2, Object obj3) {
    this.tag = tag;
    this.first = obj;
    this.second = obj2;
    this.third = str;
    this.fourth = obj3;
  }

  /**
   * Fixes the tag at 13, so run passes str, sdk, imageView and uri to ImageViewUtils.b in that
   * order.
   */
  public TaskRunner(String str, com.applovin.impl.sdk.l_2 sdk, ImageView imageView, Uri uri) {
    this.tag = 13;
    this.third = str;
    this.first = sdk;
    this.second = imageView;
    this.fourth = uri;
  }

  /**
   * Takes the tag last, and puts the second argument in the third slot and the third argument in
   * the second slot, swapping them relative to their positions.
   */
  public TaskRunner(Object obj, Object obj1, Object obj2, Object obj3, int tag) {
    this.tag = tag;
    this.first = obj;
    this.third = obj1;
    this.second = obj2;
    this.fourth = obj3;
  }

  @Override
  public final void run() {
    int i10 = this.tag;
    switch (i10) {
      case 0: {
        // Writes the session's user id, custom keys and rollouts through the shared metadata
        // store; the user id is written only when the AtomicMarkableReference holds a non-null
        // value, and empty key maps or rollout lists are skipped.
        SharedComponent store = (SharedComponent)this.first;
        String sessionId = (String)this.third;
        Map keys = (Map)this.second;
        List rollouts = (List)this.fourth;
        MetadataStore metadataStore = (MetadataStore)store.metaDataStore;
        AtomicMarkableReference userIdRef = (AtomicMarkableReference)store.userId;
        if ((String)userIdRef.getReference() != null) {
          metadataStore.writeUserId(sessionId, (String)userIdRef.getReference());
        }
        if (!keys.isEmpty()) {
          metadataStore.writeKeyData(sessionId, keys, false);
        }
        if (!rollouts.isEmpty()) {
          File file = metadataStore.fileStore.getSessionFile(sessionId, "rollouts-state");
          if (rollouts.isEmpty()) {
            MetadataStore.deleteWithReason(file, "Rollout state is empty for session: " + sessionId);
          } else {
            BufferedWriter writer = null;
            try {
              // The JSON is built before the stream is opened; any failure in building or writing
              // logs a warning and deletes the session file, so no half-written rollout state
              // remains.
              String json = MetadataStore.rolloutsToJson(rollouts);
              writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), MetadataStore.CHARSET));
              writer.write(json);
              writer.flush();
            } catch (Exception ex) {
              Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", ex);
              MetadataStore.deleteSilently(file);
            } finally {
              // Runs on success and failure alike, and receives a null writer when the JSON step
              // threw before the stream was created.
              com.google.firebase.crashlytics.internal.common.g_2.b(writer, "Failed to close rollouts state file.");
            }
          }
        }
        break;
      }
      // Tags 1 to 19, 21 and 23 cast the slots to the target's parameter types and forward them; a
      // slot holding the wrong type fails here with a ClassCastException before the target runs.
      case 1:
        APSNetworkManager.a((APSNetworkManager)this.first, (String)this.third, (String)this.second, (String)this.fourth);
        break;
      case 2:
        g1_2.c((g1_2)this.first, (AppLovinNativeAdImpl)this.third, (Activity)this.second, (Uri)this.fourth);
        break;
      case 3:
        g1_2.d((g1_2)this.first, (com.applovin.impl.adview.a_2)this.third, (Activity)this.second, (Uri)this.fourth);
        break;
      case 4:
        g2_2.a((g2_2)this.first, (String)this.third, (f2_2)this.second, (JSONObject)this.fourth);
        break;
      case 5:
        com.applovin.impl.j.a((com.applovin.impl.j)this.first, (com.applovin.impl.j.b_2)this.second, (String)this.third, (String)this.fourth);
        break;
      case 6:
        MaxFullscreenAdImpl.r((MaxFullscreenAdImpl)this.first, (Activity)this.third, (Context)this.second, (com.applovin.impl.i_2)this.fourth);
        break;
      case 7:
        MaxFullscreenAdImpl.m((MaxFullscreenAdImpl)this.first, (String)this.third, (String)this.second, (Activity)this.fourth);
        break;
      case 8:
        p2_2.d((p2_2)this.first, (Activity)this.second, (AppLovinFullscreenAdViewObserver)this.fourth, (ViewGroup)this.third);
        break;
      case 9:
        com.applovin.impl.privacy.cmp.a_2.f((m0_2)this.second, (com.applovin.impl.privacy.cmp.a_2.a_3)this.fourth, (com.applovin.impl.privacy.cmp.a_2)this.first, (FormError)this.third);
        break;
      case 10:
        s1_2.e((s1_2)this.first, (String)this.third, (String)this.second, (Throwable)this.fourth);
        break;
      case 11:
        EventServiceImpl.b((EventServiceImpl)this.first, (String)this.third, (Map)this.second, (Map)this.fourth);
        break;
      case 12:
        com.applovin.impl.sdk.d_2.b((com.applovin.impl.sdk.d_2)this.first, (File)this.third, (com.applovin.impl.sdk.d_2.c_2)this.second, (com.applovin.impl.sdk.d_2.a_2)this.fourth);
        break;
      case 13:
        ImageViewUtils.b((String)this.third, (com.applovin.impl.sdk.l_2)this.first, (ImageView)this.second, (Uri)this.fourth);
        break;
      case 14:
        v2_2.y((AppLovinAdViewEventListener)this.first, (AppLovinAd)this.third, (AppLovinAdView)this.second, (AppLovinAdViewDisplayErrorCode)this.fourth);
        break;
      case 15:
        AFj1rSDK.f((AFj1rSDK)this.first, (Context)this.third, (Runnable)this.second, (AFd1zSDK)this.fourth);
        break;
      case 16:
        com.mbridge.msdk.config.manager.a_2.a((com.mbridge.msdk.config.manager.a_2)this.first, (String)this.third, (Context)this.second, (String)this.fourth);
        break;
      case 17:
        VungleInitializer.a((VungleInitializer)this.first, (Context)this.second, (String)this.third, (Lazy)this.fourth);
        break;
      case 18:
        BaseAdLoader$assetDownloadListener$1.a((File)this.first, (BaseAdLoader$assetDownloadListener$1)this.third, (DownloadRequest)this.second, (BaseAdLoader)this.fourth);
        break;
      case 19:
        BaseAdLoader$assetDownloadListener$1.c((DownloadRequest)this.first, (BaseAdLoader)this.third, (BaseAdLoader$assetDownloadListener$1)this.second, (AssetDownloadListener.DownloadError)this.fourth);
        break;
      case 20:
        // Flushes and releases the track; the finally block makes sure the notification and the
        // reference-count drop still happen when flush or release throws.
        AudioTrack audioTrack = (AudioTrack)this.first;
        TaggedHandler handler = (TaggedHandler)this.third;
        Handler handler2 = (Handler)this.second;
        ExecutorCallback callback = (ExecutorCallback)this.fourth;
        try {
          audioTrack.flush();
          audioTrack.release();
        } finally {
          // Posts only while the looper thread of the handler is alive, since a Handler bound to a
          // dead looper does not deliver posts; handler and callback are wrapped in a task built
          // with tag 27.
          if (handler != null && handler2.getLooper().getThread().isAlive()) {
            handler2.post(new com.unity3d.services.ads.gmascar.managers.a_2(27, handler, callback));
          }
          // The shared release executor is shut down once the last pending release is done.
          synchronized (ExecutorHolder.LOCK) {
            // Each release decrements refCount under the same lock; at zero the executor is shut
            // down and the field is cleared, so the holder no longer refers to a stopped executor.
            if (--ExecutorHolder.refCount == 0) {
              ExecutorHolder.executor.shutdown();
              ExecutorHolder.executor = null;
            }
          }
        }
        break;
      case 21:
        InMobiSdk.a((Context)this.first, (SdkInitializationListener)this.second, (String)this.third, (JSONObject)this.fourth);
        break;
      case 22:
        // Opens a deep link and reports SUCCESS or FAILURE to the callback; an empty link string
        // fails at once.
        DeepLinkResult fail = DeepLinkResult.FAILURE;
        Context ctx = (Context)this.third;
        Uri uri = (Uri)this.second;
        DeepLinkCallback dlCbk = (DeepLinkCallback)this.fourth;
        String uriStr = uri.toString();
        if (uriStr != null && uriStr.length() != 0) {
          Context ctx2 = ctx.getApplicationContext();

          // The normalized form decides the route and carries the bmcp flags; a null or empty
          // result is reported as FAILURE.
          String processedUrl = AppFlags.normalizeUrl(uriStr);
          if (processedUrl != null && processedUrl.length() != 0) {
            Uri pUri = null;
            try {
              pUri = UriUtils.parseUri(processedUrl);
            }
            catch (Throwable ignore) {
              // an unparsable link carries no flags
            }
            Set<?> linkFlags;
            if (pUri == null) {
              // When the normalized link cannot be parsed, p0_2.b is used as the flag set instead
              // of reading bmcp.
              linkFlags = p0_2.b;
            } else {
              // Flags come from the bmcp query parameter split on underscores, keeping only the
              // parts for which StringsKt.K returns false; for example bmcp=lraw_rcp gives the set
              // {lraw, rcp}, and a missing parameter is split as an empty string.
              String bmcpStr = pUri.getQueryParameter("bmcp");
              if (bmcpStr == null) bmcpStr = "";
              Iterable<String> values = (Iterable<String>) StringsKt.R(bmcpStr, new String[]{"_"}, 0, 6);
              ArrayList<String> filtered = new ArrayList<>();
              for (String s : values) {
                String ps = s;
                if (!StringsKt.K(ps)) {
                  filtered.add(ps);
                }
              }
              linkFlags = CollectionsKt.toSet(filtered);
            }

            // With lraw, the original link is launched directly as an ACTION_VIEW intent, not the
            // normalized one; rcp additionally rebuilds that link's query first.
            if (linkFlags.contains("lraw")) {
              if (linkFlags.contains("rcp")) {
                Uri cleanPUri = null;
                try {
                  cleanPUri = UriUtils.parseUri(uriStr);
                }
                catch (Throwable ignore) {
                  // keep the original link
                }
                if (cleanPUri != null) {
                  Collection<String> bad = (Collection<String>) y_2.G(new String[]{"bmcp"});
                  boolean needToBuild = !bad.isEmpty();
                  if (needToBuild) {
                    // The builder clears the whole query, and UriUtils.appendQueryParameterValues
                    // then refills it from cleanPUri using the collection holding bmcp; if the
                    // original link could not be parsed, uriStr keeps its old value.
                    Uri.Builder processedBuilder = cleanPUri.buildUpon();
                    processedBuilder = processedBuilder.clearQuery();
                    UriUtils.appendQueryParameterValues(processedBuilder, cleanPUri, bad);

                    Uri builtUri = processedBuilder.build();
                    cleanPUri = builtUri;
                  }

                  uriStr = cleanPUri.toString();
                }
              }
              Uri launchUri = null;
              try {
                launchUri = UriUtils.parseUri(uriStr);
              }
              catch (Throwable ignore) {
                // reported as a failure below
              }

              if (launchUri == null) {
                dlCbk.execute(fail);
              } else {
                Object holder;
                try {
                  Intent intent = new Intent("android.intent.action.VIEW", launchUri);
                  // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when ctx is not
                  // an Activity.
                  intent.setFlags(268435456);
                  ctx.startActivity(intent);
                  // SUCCESS is reported only after startActivity returns; any throwable, such as
                  // no activity handling the link, becomes a ResultFailure and is reported as
                  // FAILURE.
                  dlCbk.execute(DeepLinkResult.SUCCESS);
                  holder = Unit.INSTANCE;
                }
                catch (Throwable ops) {
                  holder = new ResultFailure(ops);
                }

                Throwable it2 = ResultUtils.exceptionOrNull(holder);
                if (it2 != null) {
                  dlCbk.execute(fail);
                }
              }
            } else if (UriUtils.requiresResolution(processedUrl)) {
              // Links that need resolution go to a fresh single-thread executor; calling shutdown
              // right after execute lets the queued task finish and then stops the thread, and the
              // callback goes to that task instead of being called here.
              ExecutorService executor = Executors.newSingleThreadExecutor();
              String uriStrCpy = processedUrl;
              executor.execute(new io.bidmachine.e_2(ctx2, uriStrCpy, dlCbk, 24));
              executor.shutdown();
            } else {
              DeepLinkStrategy strategy = DeepLinkLauncher.strategy;
              // Other links are converted using the application context and launched through
              // DeepLinkLauncher, which receives the callback.
              Uri operationsUri = UriUtils.toLaunchUri(ctx2, processedUrl);
              DeepLinkLauncher.launch(operationsUri, dlCbk);
            }

            break;
          } else {
            dlCbk.execute(fail);
          }
        } else {
          dlCbk.execute(fail);
        }
        break;
      case 23:
        AudioTrackPlaybackHelper.release((AudioTrack)this.first, (AudioTrackCallbacks.Listener)this.third, (Handler)this.second, (AudioTrackCallbacks.ReleaseCallback)this.fourth);
        break;
      case 24:
        EventDispatcher ed = (EventDispatcher) this.first;
        EventData e = (EventData) this.third;
        String backend = e.backend;
        EventResultCallback cbk = (EventResultCallback) this.second;
        EventPayload payload = (EventPayload) this.fourth;
        Logger logger = EventDispatcher.LOGGER;

        try {
          // The backend is looked up by the event's backend name; an unknown name is logged and
          // reported to the callback as an IllegalArgumentException instead of being thrown.
          TransportBackend be = ed.backends.get(backend);
          if (be == null) {
            String message = "Transport backend '" + backend + "' is not registered";
            logger.warning(message);
            cbk.onScheduled(new IllegalArgumentException(message));
          } else {
            // The backend decorates the payload before a v9 task with tag 10 is queued on the
            // dispatcher's executor; onScheduled(null) reports only that queuing succeeded, not
            // that the event was delivered.
            EventPayload eventPayload = ((BackendFactory) be).decorate(payload);
            ed.executor.execute(new v9(ed, e, eventPayload, 10));
            cbk.onScheduled(null);
          }
        } catch (Exception var11) {
          logger.warning("Error scheduling event " + var11.getMessage());
          cbk.onScheduled(var11);
        }
        break;
      default:
        // Tags with no case, whether negative or 25 and above, run MMPIdFetcher.fetchAll with the
        // provider, the list, the counter and the completion callback.
        MMPIdFetcher.fetchAll((MMPProvider)this.first, (ArrayList)this.third, (AtomicInteger)this.second, (MMPIdFetcher.AllDoneCallback)this.fourth);
        break;
    }
  }
}
