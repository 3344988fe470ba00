/*
 * A single class serves several unrelated roles, picked by the constructor and recorded in kind;
 * the three untyped fields state, target and source hold different objects in each role. Its roles
 * include: a timestamp store backed by SharedPreferences and an in-memory map; an analytics logger
 * that waits briefly for a callback; a media event forwarder that remaps window, period and times;
 * a JobScheduler upload scheduler; an ad lifecycle bridge to an AdSession; an audio processor
 * chain; and an extractor picker. Each method casts the fields to the types its own constructor
 * stored, so a caller must only use the methods that match the constructor that built the
 * instance.
 */
package app.dispatch4;

import activity.ActivityHolder;
import adstate.AdStateListener;
import analytics.AnalyticsLogger;
import async.AsyncTrigger;
import audio.AudioProcessor;
import audio.ChannelLayout;
import audio.SonicState;
import bidding.BidMachineAdError;
import bidding.CallbackAdapter;
import bytes.Sample;
import bytes.Util;
import callbacks.ClickCallback;
import callbacks.UrlClickCallback;
import checks.Preconditions;
import checks.Sizes;
import clicks.ClickEventListener;
import closing.CloseHandler;
import closing.CloseRunnable;
import collect.ImmutableList;
import collect.ListBuilder;
import collect.ListUtils;
import collect.Lists;
import collection.ArrayMap;
import compose.ToggleComposables;
import config.Defaults;
import config.Registry;
import container.AdLifecycleListener;
import container.AdView;
import container.CachedAd;
import app.core2.WebAdController;
import core.WebAdControllerProvider;
import dispatching.EventDispatcher;
import encoding.PriorityMapper;
import errors.ErrorInfo;
import app.events.SharedComponent;
import executors.ExecutorWrapper;
import extractor.Extractor;
import extractor.ExtractorFactory;
import extractor.ReadState;
import format.MediaConfig;
import format.MediaConfigBuilder;
import handlers.ContentUriHandler;
import handlers.FileUriHandler;
import ids.UuidGenerator;
import inject.ValueProvider;
import app.intent.IntentLauncher;
import keys.KeyJoiner;
import loading.MediaTimes;
import logging.Logs;
import logs.Logger2;
import mediasource.MediaPeriodId;
import mediasource.PlayerListener;
import mediasource.TrackSelector;
import output.PlaybackLogger;
import output.TrackFactory;
import outputs.ExtractorOutput;
import app.session.ParamSink;
import parsing.ParserException;
import persistence.EventStore;
import player.LoadEventInfo;
import media.player.MediaUtils;
import media.player.SwitchMapper;
import app.audio.ComponentAdapter;
import playback.PassthroughProcessor;
import priority.Priority;
import providers.ProviderRef;
import readers.MediaSourceEventListener;
import render.AdRequest;
import ads.render.GradientType;
import ads.render.SlideDirection;
import render.TextSpec;
import renderer.EnumEntriesKt;
import runtime.EventData;
import runtime.EventReporter;
import scheduling.BackendConfig;
import scheduling.JobFlag;
import scheduling.SchedulerConfig;
import session.AdSession;
import strings.ToStringHelper;
import tasks.TaskExecutor;
import text.Joiner;
import time.TimeProvider;
import timing.Assertions;
import timing.Clock;
import timing.TimeUtil;
import track.TrackParams;
import tracking.TrackEventListener;
import ui.UrlValidator;
import upstream.StreamReader;
import uris.UriUtils;                                                      

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.Base64;
import android.util.Log;

import androidx.media2.exoplayer.external.Format;
import androidx.media2.player.i0_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0_2;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.f1_2;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.Adler32;

public final class TaskDispatcher implements ValueProvider, MediaSourceEventListener, PlayerListener, TrackEventListener, AdStateListener, AnalyticsEventLogger, AdLifecycleListener {

    /**
     * Set once by each constructor; get() branches on it (4 versus any other value), while the
     * other methods rely on the field types instead.
     */
    public final int kind;
    /**
     * Role-dependent slot: for example a map, latch, track selector, read state, priority, close
     * handler or track logger, depending on the constructor.
     */
    public Object state;
    public Object target;
    public Object source;

  /**
   * Joins the parts as str, "|T|", str2, "|", str3; the capacity adds 4 for the separator
   * characters, so ("a","b","c") sizes the builder for 7 chars. str3 must be non-null because its
   * length() is read directly.
   */
  public static String buildTaggedKey(String str, String str2, String str3) {
    int length = String.valueOf(str).length();
    int length2 = String.valueOf(str2).length();
    int length3 = str3.length();
    StringBuilder sb = new StringBuilder(Sizes.sumFour(length, 4, length2, length3));
    ToStringHelper.appendParts(sb, str, "|T|", str2, "|");
    return sb.append(str3).toString();
  }

  /**
   * Appends the suffix "|S|cre" to str; the capacity adds 6 for that suffix, so "x" yields
   * "x|S|cre".
   */
  public static String buildStoreKey(String str) {
    int length = String.valueOf(str).length();
    return ToStringHelper.appendAll(new StringBuilder(length + 6), str, "|S|cre");
  }

  /**
   * Drops both copies: the in-memory map and the persisted preferences, with commit() writing
   * synchronously before returning.
   */
  public synchronized void clearState() {
    ((ArrayMap) this.state).clear();
    ((SharedPreferences) this.source).edit().clear().commit();
  }

  /**
   * Records the time of the first call for a key and keeps it across later calls: if the stored
   * key is absent, the current time is saved; otherwise the stored value is read back. A missing
   * or unparsable stored value becomes 0. The map is keyed by the raw str, not by the store key.
   * Example: the first call at 1000 ms stores "1000", and a call at 2000 ms still puts 1000 into
   * the map.
   */
  public synchronized void recordTimestamp(String str) {
    long currentTimeMillis = System.currentTimeMillis();
    String buildStoreKey = buildStoreKey(str);
    SharedPreferences sharedPreferences = (SharedPreferences) this.source;
    if (!sharedPreferences.contains(buildStoreKey)) {
      SharedPreferences.Editor edit = sharedPreferences.edit();
      edit.putString(buildStoreKey(str), String.valueOf(currentTimeMillis));
      edit.commit();
    } else {
      String string = sharedPreferences.getString(buildStoreKey(str), null);
      if (string != null) {
        try {
          currentTimeMillis = Long.parseLong(string);
        } catch (NumberFormatException unused) {
          currentTimeMillis = 0;
        }
      } else {
        currentTimeMillis = 0;
      }
    }
    ((ArrayMap) this.state).put(str, Long.valueOf(currentTimeMillis));
  }

  /**
   * Role 9: target holds a main-looper Handler, state a TaskExecutor given this and 2, and source
   * the wrapped executor.
   */
  public TaskDispatcher(ExecutorService executorService) {
    this.kind = 9;
    this.target = new Handler(Looper.getMainLooper());
    this.state = new TaskExecutor(this, 2);
    this.source = new ExecutorWrapper(executorService, 0);
  }

  @Override
  public void onViewReady(CachedAd ad, AdRequest config) {
    WeakReference current = ActivityHolder.current;
    AdView view = ad.view;
    Context context;
    if (view == null) {
      context = null;
    } else {
      context = view.hostContext();
      if (context == null) {
        context = view.getContext();
      }
    }
    Context resolved = UrlValidator.resolve(context == null ? (Context) this.target : context, null);
    // getClass() throws NullPointerException if resolve returned null, so rendering never receives
    // a null context.
    resolved.getClass();
    EnumEntriesKt.renderAd(resolved, config);
  }

  /**
   * Role 15, the ad lifecycle bridge: context and session are required (getClass() rejects null),
   * while closeHandler may be null because onAdClosed checks it.
   */
  public TaskDispatcher(Context context, AdSession adSession, CloseHandler closeHandler) {
    this.kind = 15;
    context.getClass();
    adSession.getClass();
    this.target = context;
    this.source = adSession;
    this.state = closeHandler;
  }

  /**
   * Role 8, the media event forwarder: the initial forwarding target is built from the selector
   * hub's listener list with window 0 and no period; updateTrackSelection replaces it as events
   * arrive.
   */
  public TaskDispatcher(TrackSelector trackSelector, Object obj) {
    this.kind = 8;
    this.state = trackSelector;
    i0_2 trackHub = trackSelector.trackHub;
    this.target = new i0_2((CopyOnWriteArrayList) trackHub.e, 0, null);
    this.source = obj;
  }

  public TaskDispatcher() {
    this.kind = 3;
  }

    @Override
    public void justLogAnalyticsEvent(Bundle bundle) {
        Object obj = this.target;
        synchronized (obj) {
            AnalyticsLogger logger = AnalyticsLogger.INSTANCE;
            logger.logDebug("Logging event _ae to Firebase Analytics with params " + bundle);
            this.state = new CountDownLatch(1);
            ((ComponentAdapter) this.source).logAdEvent(bundle);
            logger.logDebug("Awaiting app exception callback from Analytics...");
            try {
                if (((CountDownLatch) this.state).await(500L, TimeUnit.MILLISECONDS)) {
                    logger.logDebug("App exception callback received from Analytics listener.");
                } else {
                    logger.logWarning(null, "Timeout exceeded while awaiting app exception callback from Analytics listener.");
                }
            } catch (InterruptedException unused) {
                Log.e("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null);
            }
            this.state = null;
        }
    }

    @Override
    public void onEventLogged(String str, Bundle bundle) {
        CountDownLatch countDownLatch = (CountDownLatch) this.state;
        if (countDownLatch == null) {
            return;
        }
        if ("_ae".equals(str)) {
            countDownLatch.countDown();
        }
    }

    /**
     * Role 14 just stores the application context, defaults and a fresh Registry. Any other kind
     * builds the preferences-backed timestamp store used by recordTimestamp and clearState.
     */
    public TaskDispatcher(Context context, int kind) {
    this.kind = kind;
    if (kind == 14) {
      this.target = context.getApplicationContext();
      this.source = Defaults.INSTANCE;
      this.state = new Registry();
      return;
    }
    this.state = new ArrayMap(0);
    this.target = context;
    SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0);
    this.source = sharedPreferences;
    // Files in the no-backup directory are excluded from Android backup, so preferences that hold
    // data while this marker file is absent must have come from a restore. The first run creates
    // the marker, and later runs return early at the exists() check.
    File file = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
    if (file.exists()) {
      return;
    }
    try {
      if (file.createNewFile()) {
        boolean isEmpty;
        // Uses the same monitor as clearState and recordTimestamp so the emptiness check does not
        // interleave with their writes.
        synchronized (this) {
          isEmpty = sharedPreferences.getAll().isEmpty();
        }
        if (!isEmpty) {
          Log.i("FirebaseInstanceId", "App restored, clearing state");
          clearState();
        }
      }
    } catch (IOException e) {
      if (Log.isLoggable("FirebaseInstanceId", 3)) {
        String valueOf = String.valueOf(e.getMessage());
        Log.d("FirebaseInstanceId", valueOf.length() != 0 ? "Error creating file in no backup dir: ".concat(valueOf) : new String("Error creating file in no backup dir: "));
      }
    }
  }

  /**
   * Role 11: target is a private lock object, and source is the adapter that logs the event.
   */
  public TaskDispatcher(ComponentAdapter componentAdapter) {
    this.kind = 11;
    this.target = new Object();
    this.source = componentAdapter;
  }

  /**
   * Role 13: target (the chosen extractor) and state (the current read state) stay null until
   * openExtractor fills them.
   */
  public TaskDispatcher(ExtractorFactory extractorFactory) {
    this.kind = 13;
    this.source = extractorFactory;
  }

  /**
   * Returns the current read position of the state set by openExtractor, or -1 before any open.
   */
  public long getContentLength() {
    Object obj = this.state;
    if (obj != null) {
      return ((ReadState) obj).position;
    }
    return -1L;
  }

  /**
   * Role 2; only the list is null-checked, so the gradient and direction may be null.
   */
  public TaskDispatcher(GradientType gradientType, SlideDirection slideDirection, List list) {
    this.kind = 2;
    list.getClass();
    this.source = gradientType;
    this.target = slideDirection;
    this.state = list;
  }

  /**
   * Role 5: the configuration starts with only the URL; initTrack and onPlaybackTick later attach
   * it to a track and update its offset.
   */
  public TaskDispatcher(String url) {
    this.kind = 5;
    MediaConfigBuilder mediaConfigBuilder = new MediaConfigBuilder();
    mediaConfigBuilder.url = url;
    this.source = new MediaConfig(mediaConfigBuilder);
  }

  /**
   * Role 1: the text is normalised with the English locale so the stored form does not depend on
   * the device's default locale.
   */
  public TaskDispatcher(TextSpec textSpec, String str, ArrayList arrayList) {
    this.kind = 1;
    str.getClass();
    this.source = textSpec;
    this.target = arrayList;
    Locale locale = Locale.ENGLISH;
    this.state = KeyJoiner.normalize(locale, str, locale);
  }

  @Override
  public void initTrack(Clock clock, TrackFactory trackFactory, TrackParams dataSourceContext) {
    this.target = clock;
    dataSourceContext.validate();
    dataSourceContext.reset();
    PlaybackLogger trackLogger = trackFactory.createTrack(dataSourceContext.trackId, 5);
    this.state = trackLogger;
    trackLogger.setConfig((MediaConfig) this.source);
  }

  /**
   * Returns false, which drops the event, when an id is given but the selector cannot map it; a
   * null id proceeds with a null period. The forwarding target is rebuilt only when the mapped
   * window index or period differs from the current one, so a run of events for the same period
   * reuses it.
   */
  public boolean updateTrackSelection(int windowIndex, MediaPeriodId id) {
    Object time = this.source;
    TrackSelector timelineWindow = (TrackSelector) this.state;
    MediaPeriodId playbackProps = null;
    if (id != null) {
      playbackProps = timelineWindow.findTrack(time, id);
      if (playbackProps == null) {
        return false;
      }
    }

    int windowIndex2 = timelineWindow.indexOfPeriod(time, windowIndex);
    i0_2 track = (i0_2) this.target;
    if (track.d != windowIndex2 || !Util.areEqual((MediaPeriodId) track.c, playbackProps)) {
      i0_2 player = timelineWindow.trackHub;
      this.target = new i0_2((CopyOnWriteArrayList) player.e, windowIndex2, playbackProps);
    }
    return true;
  }

  /**
   * Maps both start and end through the selector. The original object is returned when neither
   * time changes, so unchanged events allocate nothing; otherwise a copy with the new times is
   * built.
   */
  public MediaTimes adjustMediaTimes(MediaTimes mediaTimes) {
    TrackSelector mediaLoadData = (TrackSelector) this.state;
    Object metadata = this.source;
    long adjustTime = mediaLoadData.adjustTime(metadata, mediaTimes.startMs);
    long adjustTime2 = mediaLoadData.adjustTime(metadata, mediaTimes.endMs);
    return (adjustTime == mediaTimes.startMs && adjustTime2 == mediaTimes.endMs) ? mediaTimes : new MediaTimes(mediaTimes.tag, mediaTimes.dataType, (Format) mediaTimes.trackFormat, mediaTimes.selectionReason, mediaTimes.selectionData, adjustTime, adjustTime2);
  }

  @Override
  public void onLoadStarted(int windowIndex, MediaPeriodId id, LoadEventInfo loadEventInfo, MediaTimes mediaTimes) {
    // Each listener callback follows this pattern: remap first, and forward with adjusted times
    // only if the remap accepted the event.
    if (updateTrackSelection(windowIndex, id)) {
      ((i0_2) this.target).v(loadEventInfo, adjustMediaTimes(mediaTimes));
    }
  }

  @Override
  public void onLoadCompleted(int windowIndex, MediaPeriodId id, LoadEventInfo loadEventInfo, MediaTimes mediaTimes) {
    if (updateTrackSelection(windowIndex, id)) {
      ((i0_2) this.target).r(loadEventInfo, adjustMediaTimes(mediaTimes));
    }
  }

  @Override
  public void onLoadCanceled(int windowIndex, MediaPeriodId id, LoadEventInfo loadEventInfo, MediaTimes mediaTimes) {
    if (updateTrackSelection(windowIndex, id)) {
      ((i0_2) this.target).p(loadEventInfo, adjustMediaTimes(mediaTimes));
    }
  }

  @Override
  public void onLoadError(int windowIndex, MediaPeriodId id, LoadEventInfo loadEventInfo, MediaTimes mediaTimes, IOException error, boolean wasCanceled) {
    if (updateTrackSelection(windowIndex, id)) {
      ((i0_2) this.target).t(loadEventInfo, adjustMediaTimes(mediaTimes), error, wasCanceled);
    }
  }

  @Override
  public void onDownstreamFormatChanged(int windowIndex, MediaPeriodId id, MediaTimes mediaTimes) {
    if (updateTrackSelection(windowIndex, id)) {
      ((i0_2) this.target).h(adjustMediaTimes(mediaTimes));
    }
  }

  @Override
  public void onMediaPeriodCreated(int windowIndex, MediaPeriodId id) {
    if (updateTrackSelection(windowIndex, id)) {
      TrackSelector trackSelector = (TrackSelector) this.state;
      // The mapped period must be non-null here (getClass() throws otherwise), so this event needs
      // a non-null id. Forwarding also depends on the selector agreeing to publish events for that
      // period.
      MediaPeriodId periodId = (MediaPeriodId) ((i0_2) this.target).c;
      periodId.getClass();
      if (trackSelector.shouldPublishPeriodEvents(periodId)) {
        ((i0_2) this.target).w();
      }
    }
  }

  @Override
  public void onMediaPeriodReleased(int windowIndex, MediaPeriodId id) {
    if (updateTrackSelection(windowIndex, id)) {
      TrackSelector trackSelector = (TrackSelector) this.state;
      MediaPeriodId periodId = (MediaPeriodId) ((i0_2) this.target).c;
      periodId.getClass();
      if (trackSelector.shouldPublishPeriodEvents(periodId)) {
        ((i0_2) this.target).x();
      }
    }
  }

  @Override
  public void onReadingStarted(int windowIndex, MediaPeriodId id) {
    if (updateTrackSelection(windowIndex, id)) {
      ((i0_2) this.target).A();
    }
  }

  /**
   * Role 12 (see get()): target is a Context, source the event store and state the scheduler
   * config.
   */
  public void scheduleUpload(EventData event, int attemptNumber, boolean isRetry) {
    JobInfo.Builder backendName;
    SchedulerConfig priority = (SchedulerConfig) this.state;
    Context extras = (Context) this.target;
    ComponentName priorityEnum = new ComponentName(extras, JobInfoSchedulerService.class);
    JobScheduler jobScheduler = (JobScheduler) extras.getSystemService("jobscheduler");
    // The job id is an Adler32 checksum of the package name, backend name, 4-byte priority value
    // and optional extras, so the same transport context always maps to the same id. The checksum
    // fits in 32 bits, and the int cast may make it negative.
    Adler32 adler32 = new Adler32();
    adler32.update(extras.getPackageName().getBytes(Charset.forName("UTF-8")));
    adler32.update(event.backendName.getBytes(Charset.forName("UTF-8")));
    adler32.update(ByteBuffer.allocate(4).putInt(PriorityMapper.toValue(event.priority)).array());
    byte[] bArr = event.extras;
    if (bArr != null) {
      adler32.update(bArr);
    }
    int value = (int) adler32.getValue();
    // Unless this is a retry, a pending job with the same id and an attempt number at least as
    // high makes this call return. Example: if attempt 2 is pending, a request for attempt 1 is
    // skipped, while a request for attempt 3 goes on to schedule.
    if (!isRetry) {
      Iterator<JobInfo> it = jobScheduler.getAllPendingJobs().iterator();
      while (true) {
        if (it.hasNext()) {
          JobInfo next = it.next();
          int attemptNumber2 = next.getExtras().getInt("attemptNumber");
          if (next.getId() != value) {
            continue;
          } else if (attemptNumber2 >= attemptNumber) {
            Logs.logWithArgs("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", event);
            return;
          } else {
            break;
          }
        } else {
          break;
        }
      }
    }
    // Reads the backend's next allowed request time for this priority; with no row it is 0. The
    // finally block closes the cursor even if reading throws.
    Cursor cursor = ((EventStore) this.source).getDatabase().rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?", new String[]{event.backendName, String.valueOf(PriorityMapper.toValue(event.priority))});
    Long nextRequestMs;
    try {
      if (cursor.moveToNext()) {
        nextRequestMs = cursor.getLong(0);
      } else {
        nextRequestMs = 0L;
      }
    } finally {
      cursor.close();
    }
    long longValue = nextRequestMs;
    backendName = new JobInfo.Builder(value, priorityEnum);
    // The delay comes from the priority, the next request time and the attempt number; the same
    // computation is repeated for the log line below.
    backendName.setMinimumLatency(priority.computeDelay(event.priority, longValue, attemptNumber));
    Set<JobFlag> set = ((BackendConfig) priority.backends.get(event.priority)).flags;
    // Network type 2 (unmetered) is required only when the backend's flags ask for it; otherwise
    // type 1 (any network) applies.
    if (set.contains(JobFlag.NETWORK_UNMETERED)) {
      backendName.setRequiredNetworkType(2);
    } else {
      backendName.setRequiredNetworkType(1);
    }
    if (set.contains(JobFlag.DEVICE_CHARGING)) {
      backendName.setRequiresCharging(true);
    }
    if (set.contains(JobFlag.DEVICE_IDLE)) {
      backendName.setRequiresDeviceIdle(true);
    }
    // The extras let the job service rebuild the context when the job runs; the payload is stored
    // as default-flag Base64 because the bundle holds it as a string.
    PersistableBundle persistableBundle = new PersistableBundle();
    persistableBundle.putInt("attemptNumber", attemptNumber);
    persistableBundle.putString("backendName", event.backendName);
    persistableBundle.putInt("priority", PriorityMapper.toValue(event.priority));
    if (bArr != null) {
      persistableBundle.putString("extras", Base64.encodeToString(bArr, 0));
    }
    backendName.setExtras(persistableBundle);

    Object[] objArr = {event, Integer.valueOf(value), Long.valueOf(priority.computeDelay(event.priority, longValue, attemptNumber)), nextRequestMs, Integer.valueOf(attemptNumber)};
    String buildProjectPath = "JobInfoScheduler";
    String concat = "TRuntime.".concat(buildProjectPath);
    if (Log.isLoggable(concat, 3)) {
      Log.d(concat, String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d", objArr));
    }
    // Because the id comes from the checksum, scheduling again for the same context reuses that id
    // with JobScheduler.
    jobScheduler.schedule(backendName.build());
  }

  /**
   * Builder-style setter: a null name is not stored and only logged, so buildTransportContext will
   * later report it as missing.
   */
  public void setBackendName(String str) {
    if (str != null) {
      this.source = str;
    } else {
      com.mbridge.msdk.config.component.log.a_2.l("Null backendName");
    }
  }

  /**
   * Gathers the names of any missing required fields into one message; extras in target may be
   * null. Example: with neither name nor priority set it logs "Missing required properties:
   * backendName priority" and returns null.
   */
  public EventData buildTransportContext() {
    String str = (String) this.source == null ? " backendName" : "";
    if (((Priority) this.state) == null) {
      str = str.concat(" priority");
    }
    if (str.isEmpty()) {
      return new EventData((String) this.source, (byte[]) this.target, (Priority) this.state);
    }
    Logger2.logError("Missing required properties:".concat(str));

    return null;
  }

  /**
   * Generic form used by get() for role 12: target, source and state are stored exactly as given.
   */
  public TaskDispatcher(Context context, Object obj, Object obj2, int i) {
      this.kind = i;
      this.target = context;
      this.source = obj;
      this.state = obj2;
  }

  /**
   * Dependency form: each slot holds a provider that get() queries only when an object is
   * requested.
   */
  public TaskDispatcher(ProviderRef providerRef, ProviderRef instanceProvider, ValueProvider factory, int i) {
      this.kind = i;
      this.source = providerRef;
      this.target = instanceProvider;
      this.state = factory;
  }

  @Override
  public Object get() {
    switch (this.kind) {
      case 4:
        return new EventReporter(new TimeProvider(), (UuidGenerator) new UuidGenerator(), (EventDispatcher) ((ParamSink) this.source).get(), (a0_2) ((SharedComponent) this.target).get(), (WebAdController) ((WebAdControllerProvider) this.state).get());
      default:
        return new TaskDispatcher((Context) ((ProviderRef) this.source).get(), (EventStore) ((ProviderRef) this.target).get(), (SchedulerConfig) ((MediaUtils) this.state).get(), 12);
    }
  }

  @Override
  public void onAdLoaded(CachedAd ad) {
    ((AdProcessCallback) ((f1_2) (AdSession) this.source).b).processLoadSuccess();
  }

  @Override
  public void onAdClickedWithUrl(CachedAd ad, String url, ClickEventListener listener) {
    url.getClass();
    ((AdSession) this.source).onAdClicked();
    Context context = (Context) this.target;
    ClickCallback callback = new ClickCallback(listener, 1);
    AsyncTrigger trigger = IntentLauncher.executorHolder;
    context.getClass();
    ContentUriHandler handler = IntentLauncher.contentHandler;
    handler.getClass();
    handler.handle(context, UriUtils.parse(url), callback);
  }

  @Override
  public void onAdImpression(CachedAd ad, String url, ClickEventListener listener) {
    url.getClass();
    IntentLauncher.open(((Context) this.target), url, new CallbackAdapter((AdSession) this.source, listener));
  }

  @Override
  public void onAdShown(CachedAd ad) {
    ((AdProcessCallback) ((AdSessionWrapper) (AdSession) this.source).callback).processShown();
  }

  @Override
  public void onShowError(CachedAd ad, ErrorInfo error) {
    AdSession session = (AdSession) this.source;
    BidMachineAdError convert = ToggleComposables.toBidMachineError(error);
    AdSessionWrapper wrapper = (AdSessionWrapper) session;
    wrapper.getClass();
    ((AdProcessCallback) wrapper.callback).processShowFail(convert);
  }

  @Override
  public void onAdClosed(CachedAd ad) {
    AdSession adSession = (AdSession) this.source;
    ad.getClass();
    if (ad.shown.get()) {
      CloseHandler closeHandler = (CloseHandler) this.state;
      if (closeHandler != null) {
        UrlValidator.post(new CloseRunnable(closeHandler, 1));
      }
      if (ad.finished.get()) {
        ((AdProcessCallback) ((f1_2) adSession).b).processFinished();
      }
    }
    ((AdProcessCallback) ((f1_2) adSession).b).processClosed();
  }

  @Override
  public void onAdInitError(CachedAd ad, ErrorInfo error) {
    ((AdSessionWrapper) (AdSession) this.source).notifyReady();
  }

  @Override
  public void onLoadFailed(CachedAd cachedAd, ErrorInfo errorInfo) {
    AdSession adSession = (AdSession) this.source;
    BidMachineAdError convert = ToggleComposables.toBidMachineError(errorInfo);
    AdSessionWrapper wrapper = (AdSessionWrapper) adSession;
    wrapper.getClass();
    ((AdProcessCallback) wrapper.callback).processLoadFail(convert);
  }

  @Override
  public void onAdTapped(CachedAd ad, String url, ClickEventListener listener) {
    url.getClass();
    ((AdSession) this.source).onAdClicked();
    Context context = (Context) this.target;
    UrlClickCallback callback = new UrlClickCallback(listener, 1);
    AsyncTrigger trigger = IntentLauncher.executorHolder;
    context.getClass();
    FileUriHandler handler = IntentLauncher.fileHandler;
    handler.getClass();
    handler.handle(context, UriUtils.parse(url), callback);
  }

  @Override
  public void onAdRequested(CachedAd ad, String url) {
    url.getClass();
  }

  @Override
  public void onPlaybackTick(Sample sample) {
    Assertions.checkState((Clock) this.target);
    int sdkInt = TimeUtil.SDK_INT;
    Clock clock = (Clock) this.target;
    long timestampUs;
    synchronized (clock) {
      long lastSampleTimeUs = clock.lastSampleTimeUs;
      timestampUs = lastSampleTimeUs != -9223372036854775807L ? lastSampleTimeUs + clock.offsetUs : clock.firstSampleTimeUs();
    }
    Clock clock2 = (Clock) this.target;
    long offset;
    synchronized (clock2) {
        offset = clock2.offsetUs;
    }

    // Nothing is logged when either value equals that sentinel.
    if (timestampUs != -9223372036854775807L && offset != -9223372036854775807L) {
      MediaConfig config = (MediaConfig) this.source;
      // The configuration is rebuilt and pushed to the track only when the offset differs from the
      // stored one, so a steady offset costs nothing per tick.
      if (offset != config.startOffsetUs) {
        MediaConfigBuilder builder = config.toBuilder();
        builder.startOffsetUs = offset;
        MediaConfig newMediaConfig = new MediaConfig(builder);
        this.source = newMediaConfig;
        PlaybackLogger trackLogger = (PlaybackLogger) this.state;
        trackLogger.setConfig(newMediaConfig);
      }
      int size = sample.size();
      PlaybackLogger trackLogger2 = (PlaybackLogger) this.state;
      trackLogger2.setSample(size, sample);
      PlaybackLogger trackLogger3 = (PlaybackLogger) this.state;
      // The sample is handed over first, then logged at the computed timestamp with flag 1, the
      // full size and offset 0.
      trackLogger3.logSample(timestampUs, 1, size, 0, null);
    }
  }

  /**
   * Role 7: the caller's processors are copied first, then the passthrough and the sonic processor
   * are appended at the end. Example: with 3 processors, indices 0 to 2 are the caller's, 3 is the
   * passthrough and 4 is the sonic processor. The sonic processor starts at unit speed and pitch
   * with empty buffers.
   */
  public TaskDispatcher(AudioProcessor[] audioProcessorArr) {
    this.kind = 7;
    PassthroughProcessor passthroughAudioProcessor = new PassthroughProcessor();
    SonicState sonicAudioProcessor = new SonicState();
    sonicAudioProcessor.speed = 1.0f;
    sonicAudioProcessor.pitch = 1.0f;
    ChannelLayout channelLayout = ChannelLayout.DEFAULT;
    sonicAudioProcessor.inputEncoding = channelLayout;
    sonicAudioProcessor.outputEncoding = channelLayout;
    sonicAudioProcessor.inputChannels = channelLayout;
    sonicAudioProcessor.outputChannels = channelLayout;
    ByteBuffer byteBuffer = AudioProcessor.EMPTY_BUFFER;
    sonicAudioProcessor.inputBuffer = byteBuffer;
    sonicAudioProcessor.shortBuffer = byteBuffer.asShortBuffer();
    sonicAudioProcessor.outputBuffer = byteBuffer;
    sonicAudioProcessor.outputIndex = -1;
    AudioProcessor[] audioProcessorArr2 = new AudioProcessor[audioProcessorArr.length + 2];
    this.source = audioProcessorArr2;
    System.arraycopy(audioProcessorArr, 0, audioProcessorArr2, 0, audioProcessorArr.length);
    this.target = passthroughAudioProcessor;
    this.state = sonicAudioProcessor;
    audioProcessorArr2[audioProcessorArr.length] = passthroughAudioProcessor;
    audioProcessorArr2[audioProcessorArr.length + 1] = sonicAudioProcessor;
  }

  /**
   * A new read state is created on every call. Once an extractor has been chosen, the method
   * returns right after, without sniffing again or calling init.
   */
  public void openExtractor(StreamReader streamReader, Uri uri, Map map, long j, long j2, ExtractorOutput extractorOutput) {
    try {
      ReadState readState = new ReadState(streamReader, j, j2);
      this.state = readState;
      if (this.target != null) {
        return;
      }
      Extractor[] createExtractors = ((ExtractorFactory) this.source).createExtractors(uri, map);
      ListBuilder builder = Lists.newBuilder(createExtractors.length);
      // A single candidate is used without sniffing; with several, the first whose sniff succeeds
      // wins, and the identifier of each one that declines is collected.
      if (createExtractors.length == 1) {
        this.target = createExtractors[0];
      } else {
        int length = createExtractors.length;
        for (int i = 0; i < length; i++) {
          Extractor extractor = createExtractors[i];
          try {
            if (extractor.sniff(readState)) {
              this.target = extractor;
              readState.retryCount = 0;
              break;
            }
            builder.add(extractor.getIdentifier());
          } catch (EOFException unused) {
            // Input ended while sniffing; the next extractor is tried.
          } catch (Throwable t) {
            Preconditions.check(this.target != null || readState.position == j);
            readState.retryCount = 0;
            throw t;
          }
          // After each attempt, either an extractor has been chosen or the read position must be
          // back at the start j, so sniffing never consumes input that a later extractor needs.
          Preconditions.check(this.target != null || readState.position == j);
          readState.retryCount = 0;
        }
        // With no match, the message lists every candidate's name, e.g. "None of the available
        // extractors (A, B) could read the stream."
        if (this.target == null) {
          Joiner joiner = new Joiner(", ");
          String join = joiner.join(ListUtils.transform(new SwitchMapper(6), Lists.copyOf(createExtractors)));
          StringBuilder sb = new StringBuilder(join.length() + 58);
          sb.append("None of the available extractors (");
          sb.append(join);
          sb.append(") could read the stream.");
          String sb2 = sb.toString();
          uri.getClass();
          ImmutableList build = builder.build();
          ParserException exception = new ParserException(sb2, null, false, 1);
          Lists.ofList(build);
          throw exception;
        }
      }
      ((Extractor) this.target).init(extractorOutput);
    } catch (Throwable thrown) {
      // Lets any checked exception leave a method that declares none.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Type erasure turns the cast into a no-op at runtime, so the original throwable propagates
    // unchanged; the RuntimeException return type lets callers write "throw sneakyThrow(...)".
    throw (T) thrown;
  }

}
