/*
 * One object serves many callback interfaces: each call casts the stored payload, and often its
 * argument, to the types that call expects and forwards the work. Only invoke, timeToIndex and get
 * switch on kind; every other method ignores kind and uses the payload directly. The constructor's
 * kind must therefore match the payload type the chosen interface will cast to, or the cast throws
 * ClassCastException at call time. Several constructors accept extra arguments but keep only kind
 * and payload.
 */
package app.media;

import android.content.Context;

import com.adsurge.adn.a.B;
import com.amazon.aps.ads.activity.ApsInterstitialActivity;
import com.amazon.device.ads.DTBMRAIDCloseButtonListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.tasks.OnSuccessListener;
import com.inmobi.media.B1;

import action.Callback;
import analytics.AnalyticsCollector;
import app.support2.DeviceInfo2;
import app.util.ValueUtil;
import common.ListenerEvent;
import common.Util;
import consent.ConsentStore;
import database.Configuration;
import database.OpenHelper;
import database.OpenHelperFactory;
import config.DatabaseCallback;
import decoder.DecoderCounters;
import decoder.StateHolder;
import deeplink.DeepLinkCallback;
import events.EventSource;
import extractor.SampleOutput;
import extractor.SampleReader;
import io.bidmachine.ContextProvider;
import io.bidmachine.protobuf.rendering.Rendering;
import log.Logger2;
import logging.LazyMessage;
import message.MessageInfo;
import metrics.MetricValue;
import parser.DataBuffer;
import parser.SampleConsumer;
import playback.PlaybackEvent;
import playback.PlaybackInfo;
import playback.PlaybackListener;
import playback.PlaybackState;
import playback.PlaybackUpdate;
import seek.StreamInfo;
import seek.TimeMapper;
import selection.CodecInfo;
import selection.CodecScorer;
import selection.MimeTypes;
import stats.StatsCollector;
import storage.DefaultOpenHelper;
import supplier.ValueSupplier;
import text.TextGroup;
import tracking.TrackingValue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchingCallback implements ListenerEvent, SampleConsumer, com.adsurge.adn.r.c_2.h_2.a_2, Callback, OnSuccessListener, TimeMapper, DeepLinkCallback, LazyMessage, ValueSupplier, OpenHelperFactory, DTBMRAIDCloseButtonListener, CodecScorer, com.mbridge.msdk.config.component.info.provider.listener.a_2 {
    /**
     * Selects the branch in invoke, timeToIndex and get; other interface methods never read it.
     */
    public final int kind;
    /**
     * Its runtime type must fit the branch that kind and the called interface select.
     */
    public final Object payload;

    public DispatchingCallback(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // common.ListenerEvent
    public final void invoke(Object p1) {
        // Kinds 0 to 6 notify a player or playback listener, while 10 to 15 and the default write
        // into a collector passed as the argument.
        switch (this.kind) {
            case 0:
                Metadata metadata = (Metadata) this.payload;
                PlayerListener metadataListener = (PlayerListener) p1;
                metadataListener.onMetadata(metadata);
                return;
            case 1:
                ScrollKey scrollKey = (ScrollKey) this.payload;
                PlayerListener scrollListener = (PlayerListener) p1;
                scrollListener.onScrollKey(scrollKey);
                return;
            case 2:
                PlaybackState playbackState = (PlaybackState) this.payload;
                PlaybackListener stateListener = (PlaybackListener) p1;
                stateListener.onPlaybackStateChanged(playbackState);
                return;
            case 3:
                PlaybackUpdate playbackUpdate = (PlaybackUpdate) this.payload;
                PlaybackListener updateListener = (PlaybackListener) p1;
                updateListener.onPlaybackUpdate(playbackUpdate);
                return;
            case 4:
                TextGroup textGroup = (TextGroup) this.payload;
                PlaybackListener textListener = (PlaybackListener) p1;
                textListener.onTextGroup(textGroup);
                return;
            case 5:
                StateHolder stateHolder = (StateHolder) this.payload;
                PlaybackListener holderListener = (PlaybackListener) p1;
                // The state is read through the holder's owner when the event is dispatched, not
                // when this object was built.
                holderListener.onPlaybackStateChanged(stateHolder.owner.state);
                return;
            case 6:
                PlaybackEvent playbackEvent = (PlaybackEvent) this.payload;
                PlaybackListener eventListener = (PlaybackListener) p1;
                eventListener.onPlaybackEvent(playbackEvent);
                return;
            case 7:
            case 8:
            case 9:
            case 13:
            // Besides 7, 8, 9 and 13, any unlisted kind, including 16 and above, lands here and
            // stores the payload as playback info.
            default:
                PlaybackInfo playbackInfo = (PlaybackInfo) this.payload;
                StatsCollector infoCollector = (StatsCollector) p1;
                infoCollector.playbackInfo = playbackInfo;
                return;
            case 10:
                FontFamilyResult fontFamilyResult = (FontFamilyResult) this.payload;
                AnalyticsCollector fontCollector = (AnalyticsCollector) p1;
                fontCollector.fontFamilyResult = fontFamilyResult;
                return;
            case 11:
                DecoderCounters counters = (DecoderCounters) this.payload;
                AnalyticsCollector countersCollector = (AnalyticsCollector) p1;
                // Counts are added rather than assigned, so the collector totals all counter
                // events dispatched to it.
                countersCollector.droppedBuffers += counters.droppedBuffers;
                countersCollector.skippedBuffers += counters.skippedBuffers;
                return;
            case 12:
                TrackingValue trackingValue = (TrackingValue) this.payload;
                AnalyticsCollector trackingCollector = (AnalyticsCollector) p1;
                trackingCollector.trackingValue = trackingValue.value;
                return;
            case 14:
                MetricValue metricValue = (MetricValue) this.payload;
                StatsCollector metricCollector = (StatsCollector) p1;
                metricCollector.metricValue = metricValue.value;
                return;
            case 15:
                DecoderCounters statsCounters = (DecoderCounters) this.payload;
                StatsCollector statsCollector = (StatsCollector) p1;
                statsCollector.droppedBuffers += statsCounters.droppedBuffers;
                statsCollector.skippedBuffers += statsCounters.skippedBuffers;
                return;
        }
    }

    /**
     * The first, second, exception and flag arguments are dropped; only kind and payload are
     * stored.
     */
    public DispatchingCallback(Object first, Object second, Object payload, IOException exception, boolean flag, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public List a(int i, B header, int[] nodes) {
        // Forwards the index, header and nodes together with the payload to a static helper that
        // builds the list.
        return com.adsurge.adn.r.c_2.a((com.adsurge.adn.r.c_2.d_2) this.payload, i, header, nodes);
    }

    @Override
    public int score(Object candidate) {
        // The payload must be the format being matched, and the candidate a codec description.
        io.bidmachine.media3.common.b_2 format = (io.bidmachine.media3.common.b_2) this.payload;
        CodecInfo codecInfo = (CodecInfo) candidate;
        String mimeType = codecInfo.mimeType;
        // Scores 1 only when the codec's mime type equals the format's own or its alternative mime
        // type and the codec both supports and can use the format; every other case scores 0.
        return (mimeType.equals(format.n) || mimeType.equals(MimeTypes.getAlternativeMimeType(format))) && codecInfo.supportsFormat(format, false) && codecInfo.isFormatUsable(format) ? 1 : 0;
    }

    @Override
    public long timeToIndex(long time) {
        switch (this.kind) {
            case 21:
                StreamInfo streamInfo = (StreamInfo) this.payload;
                // Maps time to a sample index as time * sampleRate / 1000000, clamped to
                // 0..totalSamples - 1; for example time 500000 at sampleRate 44100 gives 22050,
                // which becomes 9999 if totalSamples is 10000.
                return ValueUtil.constrainValue((time * streamInfo.sampleRate) / 1000000, 0L, streamInfo.totalSamples - 1);
            default:
                StreamInfo defaultStreamInfo = (StreamInfo) this.payload;
                // Same formula and bounds as kind 21; only the clamping helper differs.
                return Util.constrainValue((time * defaultStreamInfo.sampleRate) / 1000000, 0L, defaultStreamInfo.totalSamples - 1);
        }
    }

    @Override
    public OpenHelper create(Configuration configuration) {
        Context context = (Context) this.payload;
        String name = configuration.name;
        DatabaseCallback callback = configuration.callback;
        // Calling getClass makes a null callback fail here with a NullPointerException before any
        // helper is built.
        callback.getClass();
        // A null or empty name reports an error and returns null rather than creating a helper.
        if (name == null || name.length() == 0) {
            Logger2.reportError("Must set a non-null database name to a configuration that uses the no backup directory.");
            return null;
        }
        return new DefaultOpenHelper(context, name, callback, true, true);
    }

    @Override
    public void execute(Object message) {
        EventSource source = (EventSource) this.payload;
        String text = (String) message;
        // The message must be a String; the source itself is passed along so its listener knows
        // which source fired.
        source.listener.onMessage(source, text);
    }

    @Override
    public void consume(long time, DataBuffer buffer) {
        // The payload's outputs are cast to a sample output array, so each consumed buffer reaches
        // those outputs with its time.
        SampleReader.consume(time, buffer, (SampleOutput[]) ((MessageInfo) this.payload).outputs);
    }

    @Override
    public Object get() {
        Object value = this.payload;
        switch (this.kind) {
            // Kind 23 loads the stored consent state using device information taken from the
            // provider's application context.
            case 23:
                ContextProvider contextProvider = (ContextProvider) value;
                AtomicBoolean initialized = ConsentStore.initialized;
                return ConsentStore.load(DeviceInfo2.of(contextProvider.getApplicationContext()));
            default:
                Rendering.Phase.Event.Task.TaskName taskName = (Rendering.Phase.Event.Task.TaskName) value;
                // Any other kind treats the payload as a task name and returns an unsupported-task
                // message built only when get is called.
                return "Unsupported TaskName - " + taskName.name();
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        // Hands the payload together with the task result to a static handler.
        B1.a((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.rewardedcountdowntimer.l_2) this.payload, result);
    }

    /**
     * The source argument is dropped; only kind and payload are stored.
     */
    public DispatchingCallback(int kind, Object source, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // com.amazon.device.ads.DTBMRAIDCloseButtonListener
    public void useCustomButtonUpdated() {
        // Lets a static helper on the payload activity react to the custom close button change.
        ApsInterstitialActivity.d((ApsInterstitialActivity) this.payload);
    }

    @Override
    public void a(Map device) {
        // Passes the device map with the payload to a static handler that consumes it.
        com.mbridge.msdk.config.component.info.provider.a_2.a((com.mbridge.msdk.config.component.info.provider.a_2) this.payload, device);
    }
}
