/*
 * Turns the rendering configuration attached to the ad data into a PlaybackConfig and shows it in
 * a RendererView. load reads the Rendering message and builds an optional watermark. It then maps
 * viewability, orientation, background, custom params and cache type, and turns each phase into a
 * TrackInfo whose event tasks are grouped by source and event type. If the configuration or its
 * viewability part cannot be used, the ad process callback gets a load failure. Otherwise a
 * RendererView is created with a RendererListener bound to the same process, stored in renderView
 * and rendered, and destroy and applyWatermark act on that stored view.
 */
package app.rendering;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.media2.player.i0_2;

import com.explorestack.protobuf.l7_2;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.ContextProvider;
import io.bidmachine.NetworkAdUnit;
import io.bidmachine.RendererConfiguration;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.rendering.WatermarkAlgorithm;
import io.bidmachine.protobuf.rendering.WatermarkConfiguration;
import io.bidmachine.protobuf.rendering.WatermarkLocation;
import io.bidmachine.protobuf.rendering.WatermarkPayloadType;
import io.bidmachine.protobuf.sdk.ViewabilityConfiguration;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import bidding.BidMachineAdError;

import codes.ErrorCode;

import common.UriUtils;

import ads.container.CodecAdapterFactory;

import defaults.CacheDefaults;

import app.dispatch4.TaskDispatcher;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import lazy.Lazy2;

import logging.Logger2;

import mapping.ViewabilityMapper;

import network.AdContext;
import network.AdData;
import network.AdProcess;
import network.AdSource;
import network.BaseRenderer;

import params.AdParams;

import process.AdProcessHolder;

import ads.render.AnimationDirection;
import ads.render.Corner;
import render.EventType;
import ads.render.Keyframe;
import ads.render.LoadMode;
import ads.render.LowercaseText;
import ads.render.MediaRequest;
import ads.render.Orientation;
import ads.render.PlaybackConfig;
import ads.render.TrackInfo;

import sdk.SdkConfig;

import support.ErrorReporter;

import view.RendererView;

import viewability.ViewabilityConfig;

public final class BidMachineRenderer extends BaseRenderer {
    /**
     * Set only after a successful load and cleared by destroy, so it is null before loading, after
     * a failed load and after destroy; destroy and applyWatermark both check for that.
     */
    public RendererView renderView;

    @Override
    public final void load(ContextProvider contextProvider, AdContext adContext, AdSource adSource, AdData adData, NetworkAdUnit networkAdUnit) {
        // The casts throw ClassCastException unless the caller passes these concrete types, and
        // the getClass calls that follow act as null checks that throw NullPointerException early
        // on any null argument.
        AdProcess adProcess = (AdProcess) adContext;
        AdParams adParams = (AdParams) adSource;
        contextProvider.getClass();
        adProcess.getClass();
        adParams.getClass();
        adData.getClass();
        networkAdUnit.getClass();
        Context applicationContext = contextProvider.getApplicationContext();
        applicationContext.getClass();
        // A missing value, a value that is not a Rendering, or the empty default Rendering all
        // leave playbackConfig null and end in the load failure further down.
        Object value = adData.getValue("rendering_configuration", null);
        PlaybackConfig playbackConfig;
        if (value instanceof Rendering && value != Rendering.getDefaultInstance()) {
            Rendering rendering = (Rendering) value;
            SdkConfig sdkConfig = (SdkConfig) ((Lazy2) SdkConfig.instance).getValue();
            WatermarkConfiguration watermarkConfiguration = rendering.getWatermarkConfiguration();
            i0_2 watermark;
            // A null watermark configuration means the playback config is built with no watermark.
            if (watermarkConfiguration == null) {
                watermark = null;
            } else {
                WatermarkAlgorithm algorithm = watermarkConfiguration.getAlgorithm();
                // Only an algorithm that the ordinal table maps to 1 yields a watermark; a null
                // algorithm gives -1, and it and every other mapped value leave watermark null.
                if ((algorithm == null ? -1 : EnumMappings.algorithmOrdinals[algorithm.ordinal()]) == 1) {
                    WatermarkPayloadType payloadType = watermarkConfiguration.getPayloadType();
                    String payload;
                    // A payload type mapped to 1 takes the bid id; any other type, including null
                    // (-1), takes the creative id.
                    if ((payloadType == null ? -1 : EnumMappings.payloadTypeOrdinals[payloadType.ordinal()]) == 1) {
                        payload = adData.getString("bidId");
                    } else {
                        payload = adData.getString("creativeId");
                    }
                    // A missing id becomes an empty string, so the watermark is never built from a
                    // null payload.
                    if (payload == null) {
                        payload = "";
                    }
                    // A base color that is absent or does not parse falls back to the constant
                    // -16777216.
                    Integer colorInt = UriUtils.toColorInt(watermarkConfiguration.getBaseColorRgb());
                    int color = colorInt != null ? colorInt.intValue() : -16777216;
                    WatermarkLocation location = watermarkConfiguration.getLocation();
                    int i3;
                    if (location == null) {
                        i3 = -1;
                    } else {
                        i3 = EnumMappings.locationOrdinals[location.ordinal()];
                    }
                    // Traced mapping: 1 gives TOP_LEFT, 2 TOP_CENTER, 3 TOP_RIGHT, 5
                    // BOTTOM_CENTER, 6 BOTTOM_RIGHT; a null location (-1), 4 and any other value
                    // fall through to BOTTOM_LEFT.
                    Corner corner = i3 != 1
                            ? i3 != 2
                            ? i3 != 3 ? i3 != 5 ? i3 != 6 ? Corner.BOTTOM_LEFT : Corner.BOTTOM_RIGHT : Corner.BOTTOM_CENTER
                            : Corner.TOP_RIGHT : Corner.TOP_CENTER : Corner.TOP_LEFT;
                    watermark = new i0_2(payload, color, corner, 17);
                } else {
                    watermark = null;
                }
            }
            sdkConfig.getClass();
            ViewabilityConfiguration viewabilityConfiguration = rendering.getViewabilityConfiguration();
            viewabilityConfiguration.getClass();
            // If the viewability configuration cannot be mapped, the whole config is dropped:
            // error code 4 is reported as unknown and the load fails.
            ViewabilityConfig viewability = ViewabilityMapper.toViewability(viewabilityConfiguration);
            if (viewability != null) {
                // One adapter factory is shared by the ads and controls components of every phase.
                CodecAdapterFactory adapterFactory = new CodecAdapterFactory(9);
                // Collects the TrackInfo of every usable phase except the one with sequence -1, in
                // sorted phase order.
                LinkedList list = new LinkedList<>();
                HashMap hashMap = new HashMap<>();
                Rendering.Orientation orientation = rendering.getOrientation();
                Orientation screenOrientation;
                // Only portrait and landscape fix the screen orientation. System, invalid,
                // unrecognized, any unlisted value and null all leave it null; invalid and
                // unrecognized are reported as invalid, any other unlisted value as unknown.
                if (orientation != null) {
                    switch (orientation) {
                        case ORIENTATION_PORTRAIT:
                            screenOrientation = Orientation.Portrait;
                            break;
                        case ORIENTATION_LANDSCAPE:
                            screenOrientation = Orientation.Landscape;
                            break;
                        case ORIENTATION_SYSTEM:
                            screenOrientation = null;
                            break;
                        case ORIENTATION_INVALID:
                        case UNRECOGNIZED:
                            ErrorReporter.reportInvalid(new OrientationDescriber(orientation, 1));
                            screenOrientation = null;
                            break;
                        default:
                            ErrorReporter.reportUnknown(new OrientationDescriber(orientation, 0));
                            screenOrientation = null;
                            break;
                    }
                } else {
                    screenOrientation = null;
                }
                Keyframe background = RenderingMapper.toBackground(rendering.getBackground());
                Map<String, String> customParamsMap = rendering.getCustomParamsMap();
                // The top-level custom params are copied entry by entry into hashMap, which is
                // handed to PlaybackConfig; a null map leaves it empty.
                hashMap.clear();
                if (customParamsMap != null) {
                    hashMap.putAll(customParamsMap);
                }
                Rendering.CacheType cacheType = rendering.getCacheType();
                // loadMode starts as FullLoad and is replaced only by a recognized cache type at
                // the end, so a null, invalid, unrecognized or unknown cache type ends as
                // FullLoad.
                LoadMode loadMode = LoadMode.FullLoad;
                LoadMode cacheMode;
                if (cacheType != null) {
                    switch (cacheType) {
                        case CACHE_TYPE_FULL_LOAD:
                            cacheMode = loadMode;
                            break;
                        case CACHE_TYPE_PARTIAL_LOAD:
                            cacheMode = LoadMode.PartialLoad;
                            break;
                        case CACHE_TYPE_STREAM_LOAD:
                            cacheMode = LoadMode.StreamLoad;
                            break;
                        case CACHE_TYPE_INVALID:
                        case UNRECOGNIZED:
                            ErrorReporter.reportInvalid(new CacheTypeDescriber(cacheType, 1));
                            cacheMode = null;
                            break;
                        default:
                            ErrorReporter.reportUnknown(new CacheTypeDescriber(cacheType, 0));
                            cacheMode = null;
                            break;
                    }
                } else {
                    cacheMode = null;
                }
                if (cacheMode == null) {
                    cacheMode = null;
                }
                List<Rendering.Phase> phasesList = rendering.getPhasesList();
                phasesList.getClass();
                // Sorting a mutable copy leaves the message's own list untouched, and lists of
                // zero or one phase skip the sort.
                List sortedPhases = CollectionsKt.toMutableList(phasesList);
                if (sortedPhases.size() > 1) {
                    CollectionsKt.sortWith(sortedPhases, new androidx.viewpager.widget.a_2(10));
                }
                Iterator it2 = sortedPhases.iterator();
                TrackInfo trackInfo = null;
                while (it2.hasNext()) {
                    Rendering.Phase phase = (Rendering.Phase) it2.next();
                    TrackInfo trackInfo2;
                    // Null and default-instance phases produce no TrackInfo and are skipped.
                    if (phase != null && phase != Rendering.Phase.getDefaultInstance()) {
                        int sequence = phase.getSequence();
                        ArrayList adComponents = new ArrayList<>();
                        ArrayList controlComponents = new ArrayList<>();
                        ArrayList methodComponents = new ArrayList<>();
                        HashMap eventTasks = new HashMap<>();
                        HashMap phaseParams = new HashMap<>();
                        EnumMap animations = new EnumMap<>(AnimationDirection.class);
                        ArrayList stateGroups = new ArrayList<>();
                        Keyframe resizeState = RenderingMapper.toBackground(phase.getBackground());
                        List<Rendering.AdaptiveAnimation> animationsList = phase.getAnimationsList();
                        animationsList.getClass();
                        // Animations are first converted into a map and then copied into an
                        // EnumMap keyed by AnimationDirection.
                        Map animationMap = MapsKt.toMutableMap(RenderingMapper.toAnimationMap(animationsList));
                        animations.clear();
                        if (animationMap != null) {
                            animations.putAll(animationMap);
                        }
                        l7_2 stateGroupsList = phase.getStateGroupsList();
                        stateGroupsList.getClass();
                        List stateGroupCopy = CollectionsKt.toMutableList(stateGroupsList);
                        stateGroups.clear();
                        if (stateGroupCopy != null) {
                            stateGroups.addAll(stateGroupCopy);
                        }
                        Map<String, String> phaseCustomParams = phase.getCustomParamsMap();
                        phaseParams.clear();
                        if (phaseCustomParams != null) {
                            phaseParams.putAll(phaseCustomParams);
                        }
                        // Same fallback as the watermark color: -16777216 when the phase
                        // background color is absent or does not parse.
                        Integer colorInt = UriUtils.toColorInt(phase.getBackgroundColor());
                        int intValue2;
                        if (colorInt != null) {
                            intValue2 = colorInt;
                        } else {
                            intValue2 = -16777216;
                        }
                        Iterable ads = phase.getAdsList();
                        ads.getClass();
                        Iterator it = ads.iterator();
                        while (it.hasNext()) {
                            // Components the mapper returns as null are dropped, so adComponents
                            // can be shorter than the phase's ads list; controls below follow the
                            // same rule.
                            MediaRequest component = RenderingMapper.toViewComponent((Rendering.Phase.ViewComponent) it.next(), adapterFactory);
                            if (component != null) {
                                adComponents.add(component);
                            }
                        }
                        Iterable controls = phase.getControlsList();
                        controls.getClass();
                        Iterator it3 = controls.iterator();
                        while (it3.hasNext()) {
                            MediaRequest viewComponent = RenderingMapper.toViewComponent((Rendering.Phase.ViewComponent) it3.next(), adapterFactory);
                            if (viewComponent != null) {
                                controlComponents.add(viewComponent);
                            }
                        }
                        Iterable events = phase.getEventsList();
                        events.getClass();
                        Iterator it4 = events.iterator();
                        while (it4.hasNext()) {
                            Rendering.Phase.Event event = (Rendering.Phase.Event) it4.next();
                            TaskDispatcher taskDispatcher;
                            // Null or default events, and events whose name has no EventType,
                            // yield no dispatcher and add no tasks.
                            if (event != null && event != Rendering.Phase.Event.getDefaultInstance()) {
                                Rendering.Phase.Event.EventName eventName = event.getName();
                                EventType eventType;
                                if (eventName == null) {
                                    eventType = null;
                                } else {
                                    switch (eventName) {
                                        case EVENT_NAME_ON_IMPRESSION:
                                            eventType = EventType.OnImpression;
                                            break;
                                        case EVENT_NAME_ON_BILLABLE_IMPRESSION:
                                            eventType = EventType.OnBillableImpression;
                                            break;
                                        case EVENT_NAME_ON_CLICK:
                                            eventType = EventType.OnClick;
                                            break;
                                        case EVENT_NAME_ON_PROGRESS:
                                            eventType = EventType.OnProgress;
                                            break;
                                        case EVENT_NAME_ON_NAVIGATE:
                                            eventType = EventType.OnNavigate;
                                            break;
                                        case EVENT_NAME_ON_MUTE:
                                            eventType = EventType.OnMute;
                                            break;
                                        case EVENT_NAME_ON_UNMUTE:
                                            eventType = EventType.OnUnMute;
                                            break;
                                        case EVENT_NAME_ON_PAUSE:
                                            eventType = EventType.OnPause;
                                            break;
                                        case EVENT_NAME_ON_RESUME:
                                            eventType = EventType.OnResume;
                                            break;
                                        case EVENT_NAME_ON_SKIP:
                                            eventType = EventType.OnSkip;
                                            break;
                                        case EVENT_NAME_ON_CLOSE:
                                            eventType = EventType.OnClose;
                                            break;
                                        case EVENT_NAME_ON_START:
                                            eventType = EventType.OnStart;
                                            break;
                                        case EVENT_NAME_ON_FIRST_QUARTILE:
                                            eventType = EventType.OnFirstQuartile;
                                            break;
                                        case EVENT_NAME_ON_MIDPOINT:
                                            eventType = EventType.OnMidpoint;
                                            break;
                                        case EVENT_NAME_ON_THIRD_QUARTILE:
                                            eventType = EventType.OnThirdQuartile;
                                            break;
                                        case EVENT_NAME_ON_COMPLETE:
                                            eventType = EventType.OnComplete;
                                            break;
                                        case EVENT_NAME_ON_USE_CUSTOM_CLOSE:
                                            eventType = EventType.OnUseCustomClose;
                                            break;
                                        case EVENT_NAME_ON_SCHEDULED:
                                            eventType = EventType.OnScheduled;
                                            break;
                                        case EVENT_NAME_ON_EXPAND:
                                            eventType = EventType.OnExpand;
                                            break;
                                        case EVENT_NAME_ON_COLLAPSE:
                                            eventType = EventType.OnCollapse;
                                            break;
                                        case EVENT_NAME_ON_CLICK_RESOLVED:
                                            eventType = EventType.OnClickResolved;
                                            break;
                                        // Any name not listed above is reported as unknown, and
                                        // the event is skipped.
                                        default:
                                            ErrorReporter.reportUnknown(new CallbackAdapter(eventName, 1));
                                            eventType = null;
                                            break;
                                    }
                                }
                                if (eventType != null) {
                                    String source = event.getSource();
                                    source.getClass();
                                    List<Rendering.Phase.Event.Task> tasksList = event.getTasksList();
                                    tasksList.getClass();
                                    ArrayList tasks = com.moloco.sdk.internal.publisher.i0_2.i(tasksList);
                                    taskDispatcher = new TaskDispatcher(eventType, source, tasks);
                                } else {
                                    taskDispatcher = null;
                                }
                            } else {
                                taskDispatcher = null;
                            }
                            if (taskDispatcher != null) {
                                ArrayList target = (ArrayList) taskDispatcher.target;
                                // An event with no tasks creates no entry, so eventTasks holds
                                // only sources that have at least one task.
                                if (!target.isEmpty()) {
                                    // Tasks are grouped by event source, then by event type.
                                    String state = (String) taskDispatcher.state;
                                    Map tasksByType = (Map) eventTasks.get(state);
                                    if (tasksByType == null) {
                                        tasksByType = new EnumMap<>(EventType.class);
                                        eventTasks.put(state, tasksByType);
                                    }
                                    EventType type = (EventType) taskDispatcher.source;
                                    List typeTasks = (List) tasksByType.get(type);
                                    if (typeTasks == null) {
                                        typeTasks = new ArrayList<>();
                                        tasksByType.put(type, typeTasks);
                                    }
                                    // Events that share both source and type append to the same
                                    // list, in the order they appear in the phase.
                                    typeTasks.addAll(target);
                                }
                            }
                        }
                        Iterable method = phase.getMethodsList();
                        method.getClass();
                        Iterator it5 = method.iterator();
                        while (it5.hasNext()) {
                            String name = ((Rendering.Phase.MethodComponent) it5.next()).getName();
                            // A null method name makes requireNonNull throw NullPointerException,
                            // which aborts the whole load.
                            methodComponents.add(new LowercaseText(Objects.requireNonNull(name)));
                        }
                        Integer backgroundColor = intValue2;
                        trackInfo2 = new TrackInfo(sequence, resizeState, backgroundColor, adComponents, controlComponents, methodComponents, eventTasks, phaseParams, animations, stateGroups);
                    } else {
                        trackInfo2 = null;
                    }
                    if (trackInfo2 != null) {
                        // The phase with sequence -1 is kept apart from the ordered phases.
                        if (phase.getSequence() == -1) {
                            // If several phases have sequence -1, the last one processed wins,
                            // because each overwrites trackInfo.
                            trackInfo = trackInfo2;
                        } else {
                            list.add(trackInfo2);
                        }
                    }
                }
                // A null cacheMode keeps loadMode at FullLoad; only a recognized cache type
                // replaces it.
                if (cacheMode == null) {
                    int fallback = CacheDefaults.fallback;
                } else {
                    loadMode = cacheMode;
                }
                playbackConfig = new PlaybackConfig(loadMode, list, viewability, sdkConfig, trackInfo, screenOrientation, background, watermark, hashMap);
            } else {
                ErrorReporter.reportUnknown(new ErrorCode(4));
                playbackConfig = null;
            }
        } else {
            playbackConfig = null;
        }
        // Every path that left playbackConfig null reports a failure keyed by
        // "rendering_configuration" and returns before any view is created.
        if (playbackConfig == null) {
            BidMachineAdError error = BidMachineAdError.ofKey("rendering_configuration");
            ((AdProcessCallback) ((AdProcessHolder) adProcess).callback).processLoadFail(error);
            return;
        }
        if (playbackConfig != null) {
            // The listener is attached and the view stored in renderView before render(), so
            // events raised while rendering reach the listener, and later destroy and
            // applyWatermark calls can find the view.
            RendererView rendererView = new RendererView(applicationContext, playbackConfig);
            rendererView.setAdViewListener(new RendererListener(adProcess, 0));
            this.renderView = rendererView;
            rendererView.render();
            return;
        }
        Logger2.logError("Required value was null.");
    }

    @Override
    public final void destroy() {
        // Destroys the stored view, if any, and clears the field; a second call finds null and
        // only clears it again.
        RendererView rendererView = this.renderView;
        if (rendererView != null) {
            rendererView.destroy();
        }
        this.renderView = null;
    }

    @Override
    public final void applyWatermark(RendererConfiguration rendererConfiguration) {
        RendererView rendererView = this.renderView;
        // Does nothing before a successful load, after destroy, for a null configuration, or when
        // the configuration returns no drawable.
        if (rendererView != null && rendererConfiguration != null) {
            Context context = rendererView.getContext();
            context.getClass();
            Drawable drawable = rendererConfiguration.getWatermarkDrawable(context);
            if (drawable != null) {
                rendererView.setWatermark(drawable);
            }
        }
    }
}
