/*
 * Builds metric events: buildEvent turns an event type, a sample rate and loose positional
 * arguments into an Event. The Event's params map holds a header, a counter metric, the sample
 * rate, a derived value and, for some types, a list of tags. The header is assembled by
 * getDatadogHeader from app, SDK, platform and API key values and kept in cachedHeader, which
 * later builds reuse. The event type's ordinal decides which tags are added and which positions of
 * the argument array are read. The report methods hand their arguments to separate reporter
 * objects, and isSampled reads the configured sample rate.
 */
package com.velsavio.madsandroidsdk.events.helper;


import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.AdFormat;
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd;
import com.velsavio.madsandroidsdk.config.Configs;
import com.velsavio.madsandroidsdk.events.Event;
import com.velsavio.madsandroidsdk.events.EventParam;
import com.velsavio.madsandroidsdk.events.Parameter;
import com.velsavio.madsandroidsdk.events.models.DatadogEventTag;
import com.velsavio.madsandroidsdk.events.models.DatadogHeader;
import com.velsavio.madsandroidsdk.events.models.DatadogTag;
import com.velsavio.madsandroidsdk.events.models.EventType;
import com.velsavio.madsandroidsdk.events.models.MetricType;
import com.velsavio.madsandroidsdk.events.reporter.EventReporter;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Stateless apart from the static header cache and the coroutine scope, so every member is static.
 */
public final class DatadogEventBuilder {
    /**
     * Stays null until a header build succeeds, because a null result from getDatadogHeader is not
     * stored. While any header value is missing, every buildEvent call rebuilds and revalidates
     * the header.
     */
    public static DatadogHeader cachedHeader;
    public static final Lazy<CoroutineScope> ioScopeLazy = LazyKt.lazy(DatadogEventBuilder::createIoScope);
    /**
     * Reading the lazy value here forces it during class initialization, so the IO scope is
     * created on first use of the class rather than on first use of the scope.
     */
    public static final CoroutineScope scope = ioScopeLazy.getValue();

    /**
     * The objects array is read by position, and its expected length depends on the type: two
     * elements for ordinal 2, three for ordinal 3, one for ordinals 4 and 9 to 14, and none for
     * the rest. A shorter array throws ArrayIndexOutOfBoundsException. An element of the wrong
     * type is skipped silently.
     */
    public static Event buildEvent(EventType eventType, int sampleRate, Object... objects) {
        MetricType metricType = MetricType.Counter;
        Event datadogEvent = new Event();

        // Integer division, so the value is the inverse of the sample rate rounded down. For
        // example, a rate of 30 gives 100 / 30 = 3 and a rate of 100 gives 1. A rate above 100
        // such as 150 gives 0, and a rate of 0 is special-cased to 0 to avoid division by zero.
        int value = sampleRate == 0 ? 0 : (int) (100 / sampleRate);
        // The first successful build is cached and reused by every later event without
        // revalidating its values.
        DatadogHeader header = cachedHeader == null ? (cachedHeader = DatadogEventBuilder.getDatadogHeader()) : cachedHeader;


        // When the header cannot be built, the event is still produced, just without a Header
        // entry.
        if(header != null){
            EventParam eventParam = EventParam.Header;
            new Parameter(eventParam, header);
            datadogEvent.params.put(eventParam, header);
        }

        EventParam eventParam = EventParam.Metric;
        new Parameter(eventParam, metricType);
        // Every event is a counter, whatever its type.
        datadogEvent.params.put(eventParam, MetricType.Counter);
        EventParam eventParam2 = EventParam.SampleRate;
        new Parameter(eventParam2, sampleRate);
        // The raw sample rate is stored alongside the derived value, so both reach the event.
        datadogEvent.params.put(eventParam2, sampleRate);
        EventParam eventParam3 = EventParam.Value;
        new Parameter(eventParam3, value);
        datadogEvent.params.put(eventParam3, value);

        // Created for every call but attached to params only in the branches that add tags.
        ArrayList<DatadogTag> tags = new ArrayList<>();
        // Event types are matched by their declaration order
        switch (eventType.ordinal()) {
            // These ordinals return an event with only the header, metric, sample rate and value.
            // They never touch objects, so an empty array is fine for them.
            case 0:
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 15:
                return datadogEvent;

            case 2: {
                EventParam eventParam4 = EventParam.Tags;
                new Parameter(eventParam4, tags);
                datadogEvent.params.put(eventParam4, tags);

                // Element 0 is the cached flag and element 1 the segment. For example, (true,
                // "vip") yields the tags Cached=true and Segment=vip, while (null, "vip") yields
                // only the Segment tag.
                Object obj = objects[0];
                Boolean isCached = null;
                if (obj instanceof Boolean) {
                    isCached = (Boolean) obj;
                }
                if (isCached != null) {
                    boolean value2 = isCached.booleanValue();
                    tags.add(new DatadogTag(DatadogEventTag.Cached, String.valueOf(value2)));
                }

                Object obj2 = objects[1];
                String str = null;
                if (obj2 instanceof String) {
                    str = (String) obj2;
                }
                if (str != null) {
                    tags.add(new DatadogTag(DatadogEventTag.Segment, str));
                }
                return datadogEvent;
            }
            case 3: {
                EventParam eventParam5 = EventParam.Tags;
                new Parameter(eventParam5, tags);
                datadogEvent.params.put(eventParam5, tags);
                // Same cached and segment handling as ordinal 2, plus a third element read below.
                Object obj3 = objects[0];
                Boolean isCached2 = null;
                if (obj3 instanceof Boolean) {
                    isCached2 = (Boolean) obj3;
                }
                if (isCached2 != null) {
                    boolean value3 = isCached2.booleanValue();
                    tags.add(new DatadogTag(DatadogEventTag.Cached, String.valueOf(value3)));
                }

                Object obj4 = objects[1];
                String str2 = null;
                if (obj4 instanceof String) {
                    str2 = (String) obj4;
                }
                if (str2 != null) {
                    tags.add(new DatadogTag(DatadogEventTag.Segment, str2));
                }

                Object obj5 = objects[2];
                Integer index = null;
                if (obj5 instanceof Integer) {
                    index = (Integer) obj5;
                }
                // A present integer replaces the Value computed from the sample rate. For example,
                // a rate of 20 first gives Value 5, and an index of 3 overwrites it with 3.
                // Without an integer, the derived value stays.
                if (index != null) {
                    int value4 = index.intValue();
                    EventParam eventParam6 = EventParam.Value;
                    new Parameter(eventParam6, value4);
                    datadogEvent.params.put(eventParam6, value4);
                    return datadogEvent;
                }
                return datadogEvent;
            }
            case 4: {
                EventParam eventParam10 = EventParam.Tags;
                new Parameter(eventParam10, tags);
                datadogEvent.params.put(eventParam10, tags);
                // Only element 0 is read, so a single cached flag is the whole payload for this
                // type.
                Object obj9 = objects[0];
                Boolean isCached3 = null;
                if (obj9 instanceof Boolean) {
                    isCached3 = (Boolean) obj9;
                }
                if (isCached3 != null) {
                    boolean value5 = isCached3.booleanValue();
                    tags.add(new DatadogTag(DatadogEventTag.Cached, String.valueOf(value5)));
                    return datadogEvent;
                }
                return datadogEvent;
            }
            case 9:
            case 11: {
                EventParam eventParam7 = EventParam.Tags;
                new Parameter(eventParam7, tags);
                datadogEvent.params.put(eventParam7, tags);
                // The mediator tag is added before the argument is checked, so even a non-ad or
                // null argument leaves an event tagged with the mediation name alone.
                DatadogEventTag datadogEventTag = DatadogEventTag.Mediator;
                String mediationName = MAdsSDK.getMediationName();
                tags.add(new DatadogTag(datadogEventTag, mediationName));
                Object obj6 = objects[0];
                ABaseMediationAd ad = null;
                if (obj6 instanceof ABaseMediationAd) {
                    ad = (ABaseMediationAd) obj6;
                }
                // The remaining tags come from the ad itself. When the argument is not an
                // ABaseMediationAd, the event keeps only the Mediator tag.
                if (ad != null) {

                    DatadogEventTag datadogEventTag2 = DatadogEventTag.AdFormat;
                    String adFormatText;
                    AdFormat adFormat = ad.getAdFormat();
                    // Only the four formats get a tag. Any other format throws.
                    switch (adFormat) {
                        case Interstitial:
                            // Labels are plural for interstitials, rewarded videos and banners,
                            // but MREC stays singular.
                            adFormatText = "Interstitials";
                            break;
                        case RewardedVideo:
                            adFormatText = "RewardedVideos";
                            break;
                        case Banner:
                            adFormatText = "Banners";
                            break;
                        case MREC:
                            adFormatText = "MREC";
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // The resulting tag order is Mediator, AdFormat, AdUnit, AdUnitType.
                    tags.add(new DatadogTag(datadogEventTag2, adFormatText));
                    tags.add(new DatadogTag(DatadogEventTag.AdUnit, ad.getAdUnitId()));
                    // The unit type tag is the text PostBid or Standard, chosen by the post-bid
                    // flag.
                    tags.add(new DatadogTag(DatadogEventTag.AdUnitType, ad.isPostBidAdUnit$MAdsAndroidSdk_release() ? "PostBid" : "Standard"));
                    return datadogEvent;
                }
                return datadogEvent;
            }
            case 10:
            case 12:
            case 13: {
                EventParam eventParam8 = EventParam.Tags;
                new Parameter(eventParam8, tags);
                datadogEvent.params.put(eventParam8, tags);
                DatadogEventTag datadogEventTag3 = DatadogEventTag.Mediator;
                String mediationName2 = MAdsSDK.getMediationName();
                tags.add(new DatadogTag(datadogEventTag3, mediationName2));
                Object obj7 = objects[0];
                ABaseMediationAd ad2 = null;
                if (obj7 instanceof ABaseMediationAd) {
                    ad2 = (ABaseMediationAd) obj7;
                }
                if (ad2 != null) {

                    // The flag is read once and used twice: for the AdUnitType tag and to decide
                    // whether a PostBidPercentage tag follows.
                    boolean postBidAdUnit = ad2.isPostBidAdUnit$MAdsAndroidSdk_release();
                    String adFormatText2;
                    DatadogEventTag datadogEventTag4 = DatadogEventTag.AdFormat;
                    AdFormat adFormat2 = ad2.getAdFormat();
                    switch (adFormat2) {
                        case Interstitial:
                            adFormatText2 = "Interstitials";
                            break;
                        case RewardedVideo:
                            adFormatText2 = "RewardedVideos";
                            break;
                        case Banner:
                            adFormatText2 = "Banners";
                            break;
                        case MREC:
                            adFormatText2 = "MREC";
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    tags.add(new DatadogTag(datadogEventTag4, adFormatText2));
                    tags.add(new DatadogTag(DatadogEventTag.AdUnit, ad2.getAdUnitId()));
                    tags.add(new DatadogTag(DatadogEventTag.AdUnitType, postBidAdUnit ? "PostBid" : "Standard"));
                    // Unlike ordinals 9 and 11, these types also record which network served the
                    // current ad.
                    tags.add(new DatadogTag(DatadogEventTag.Network, ad2.getCurrentAdInfo$MAdsAndroidSdk_release().getNetworkName()));
                    if (postBidAdUnit) {
                        DatadogEventTag datadogEventTag5 = DatadogEventTag.PostBidPercentage;
                        Double postBidPercentage = ad2.getCurrentAdInfo$MAdsAndroidSdk_release().getPostBidPercentage();
                        // A missing percentage becomes the text 0, and a present one uses Double's
                        // text form, so 12.5 becomes 12.5 and 40 becomes 40.0.
                        String valueOf = postBidPercentage == null ? "0" : String.valueOf(postBidPercentage.doubleValue());
                        tags.add(new DatadogTag(datadogEventTag5, valueOf));
                        return datadogEvent;
                    }
                    // Standard units end with the Network tag and carry no percentage tag.
                    return datadogEvent;
                }
                return datadogEvent;
            }
            case 14: {
                EventParam eventParam9 = EventParam.Tags;
                new Parameter(eventParam9, tags);
                // Ordinal 14 carries the same tags as ordinals 10, 12 and 13, including Network,
                // but never the post-bid percentage.
                datadogEvent.params.put(eventParam9, tags);
                DatadogEventTag datadogEventTag6 = DatadogEventTag.Mediator;
                String mediationName3 = MAdsSDK.getMediationName();
                tags.add(new DatadogTag(datadogEventTag6, mediationName3));
                Object obj8 = objects[0];
                ABaseMediationAd ad3 = null;
                if (obj8 instanceof ABaseMediationAd) {
                    ad3 = (ABaseMediationAd) obj8;
                }
                if (ad3 != null) {
                    String adFormatText3;
                    DatadogEventTag datadogEventTag7 = DatadogEventTag.AdFormat;
                    AdFormat adFormat3 = ad3.getAdFormat();
                    switch (adFormat3) {
                        case Interstitial:
                            adFormatText3 = "Interstitials";
                            break;
                        case RewardedVideo:
                            adFormatText3 = "RewardedVideos";
                            break;
                        case Banner:
                            adFormatText3 = "Banners";
                            break;
                        case MREC:
                            adFormatText3 = "MREC";
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    tags.add(new DatadogTag(datadogEventTag7, adFormatText3));
                    tags.add(new DatadogTag(DatadogEventTag.AdUnit, ad3.getAdUnitId()));
                    tags.add(new DatadogTag(DatadogEventTag.AdUnitType, ad3.isPostBidAdUnit$MAdsAndroidSdk_release() ? "PostBid" : "Standard"));
                    tags.add(new DatadogTag(DatadogEventTag.Network, ad3.getCurrentAdInfo$MAdsAndroidSdk_release().getNetworkName()));
                    return datadogEvent;
                }
                return datadogEvent;
            }
            // Any ordinal above 15 throws.
            default:
                // Reached only for an ordinal not listed above. Ordinal 15 returns early, so any
                // higher ordinal lands here.
                throw new NoWhenBranchMatchedException();
        }
    }

    // Builds the shared header; logs and returns null when a required param is null or empty
    private static DatadogHeader getDatadogHeader() {
        // The event serves only as a scratch map for validation. Its keys mix EventParam and
        // DatadogEventTag values, and the event itself is discarded.
        Event event = new Event();
        EventParam appIdParam = EventParam.AppId;
        String appId = MediationUtils.INSTANCE.getAppId$MAdsAndroidSdk_release();
        new Parameter(appIdParam, appId);
        event.params.put(appIdParam, appId);
        EventParam appVersionParam = EventParam.AppVersion;
        // The AppVersion param holds the SDK version, while the app's own version is stored under
        // ClientVersion further down.
        String sdkVersion = MediationUtils.INSTANCE.getSDKVersion$MAdsAndroidSdk_release();
        new Parameter(appVersionParam, sdkVersion);
        event.params.put(appVersionParam, sdkVersion);
        DatadogEventTag datadogEventTag = DatadogEventTag.ClientVersion;
        String appVersion = MediationUtils.INSTANCE.getAppVersion$MAdsAndroidSdk_release();
        new Parameter(datadogEventTag, appVersion);
        event.params.put(datadogEventTag, appVersion);
        DatadogEventTag datadogEventTag2 = DatadogEventTag.BundleId;
        String bundleId = MediationUtils.INSTANCE.getBundleId$MAdsAndroidSdk_release();
        new Parameter(datadogEventTag2, bundleId);
        event.params.put(datadogEventTag2, bundleId);
        DatadogEventTag datadogEventTag3 = DatadogEventTag.AppKey;
        // A null API key is turned into an empty string, which then fails the AppKey check below.
        // This keeps the header from being built until the key is set.
        String str = EventReporter.apiKey;
        if (str == null) {
            str = "";
        }
        new Parameter(datadogEventTag3, str);
        event.params.put(datadogEventTag3, str);
        EventParam platformParam = EventParam.Platform;
        String platformName = MediationUtils.INSTANCE.getPlatform$MAdsAndroidSdk_release();
        new Parameter(platformParam, platformName);
        event.params.put(platformParam, platformName);
        EventParam environmentParam = EventParam.Environment;
        // Environment is a fixed non-empty string, so its check below always passes.
        new Parameter(environmentParam, "production");
        event.params.put(environmentParam, "production");

        // The checks run in the order AppId, AppVersion, Environment, Platform, BundleId, AppKey.
        // The first null, non-string or empty value logs its name and skips to the null return, so
        // only the first problem is reported per call.
        Object appId2 = event.params.get(appIdParam);
        if ((appId2 instanceof String ? (String) appId2 : null) == null || ((String) appId2).length() == 0) {
            MediationUtils.INSTANCE.log(LogLevel.DEBUG, "DatadogEvent - Header - Param AppId can not be null or empty.");
        } else {
            Object appVersion2 = event.params.get(appVersionParam);
            if ((appVersion2 instanceof String ? (String) appVersion2 : null) == null || ((String) appVersion2).length() == 0) {
                MediationUtils.INSTANCE.log(LogLevel.DEBUG, "DatadogEvent - Header - Param AppVersion can not be null or empty.");
            } else {
                Object environment = event.params.get(environmentParam);
                if ((environment instanceof String ? (String) environment : null) == null || ((String) environment).length() == 0) {
                    MediationUtils.INSTANCE.log(LogLevel.DEBUG, "DatadogEvent - Header - Param Environment can not be null or empty.");
                } else {
                    Object platform = event.params.get(platformParam);
                    if ((platform instanceof String ? (String) platform : null) == null || ((String) platform).length() == 0) {
                        MediationUtils.INSTANCE.log(LogLevel.DEBUG, "DatadogEvent - Header - Param Platform can not be null or empty.");
                    } else {
                        Object bundleId2 = event.params.get(DatadogEventTag.BundleId);
                        if ((bundleId2 instanceof String ? (String) bundleId2 : null) == null || ((String) bundleId2).length() == 0) {
                            MediationUtils.INSTANCE.log(LogLevel.DEBUG, "DatadogEvent - Header - Param BundleId can not be null or empty.");
                        } else {
                            Object appKey = event.params.get(DatadogEventTag.AppKey);
                            String str2 = appKey instanceof String ? (String) appKey : null;
                            if (str2 == null || str2.length() == 0) {
                                MediationUtils.INSTANCE.log(LogLevel.DEBUG, "DatadogEvent - Header - Param AppKey can not be null or empty.");
                                
                            } else {
                                // Reached only when all six checked values are non-empty strings.
                                // The header's tag list gets BundleId, AppKey and ClientVersion,
                                // in that order.
                                ArrayList<DatadogTag> tags = new ArrayList<>();

                                DatadogEventTag datadogEventTag4 = DatadogEventTag.BundleId;
                                Object bundleId3 = event.params.get(DatadogEventTag.BundleId);
                                Objects.requireNonNull(bundleId3);

                                tags.add(new DatadogTag(datadogEventTag4, (String) bundleId3));

                                DatadogEventTag datadogEventTag5 = DatadogEventTag.AppKey;
                                Object appKey2 = event.params.get(DatadogEventTag.AppKey);
                                Objects.requireNonNull(appKey2);

                                tags.add(new DatadogTag(datadogEventTag5, (String) appKey2));

                                DatadogEventTag datadogEventTag6 = DatadogEventTag.ClientVersion;
                                // ClientVersion is not among the values checked above. If it is
                                // null here, requireNonNull throws NullPointerException instead of
                                // the method returning null.
                                Object clientVersion = event.params.get(DatadogEventTag.ClientVersion);
                                Objects.requireNonNull(clientVersion);

                                tags.add(new DatadogTag(datadogEventTag6, (String) clientVersion));
                                Object environment2 = event.params.get(environmentParam);
                                Objects.requireNonNull(environment2);

                                Object platform2 = event.params.get(platformParam);
                                Objects.requireNonNull(platform2);

                                Object appVersion3 = event.params.get(appVersionParam);
                                Objects.requireNonNull(appVersion3);

                                Object appId6 = event.params.get(appIdParam);
                                Objects.requireNonNull(appId6);

                                // Constructor order is environment, tags, platform, then
                                // AppVersion (the SDK version) and AppId.
                                return new DatadogHeader((String) environment2, tags, (String) platform2, (String) appVersion3, (String) appId6);
                            }
                        }
                    }
                }
            }
        }
        // A null return is not cached by buildEvent, so the header is rebuilt on the next event.
        return null;
    }

    public static boolean isSampled() {
        // Any configured rate above zero counts as sampled. For example, 0 gives false and 1 gives
        // true, with no upper bound checked.
        return Configs.INSTANCE.getDataDogSampleRate() > 0;
    }

    // Scope running on the IO dispatcher
    public static final CoroutineScope createIoScope() {
        // Called once, through ioScopeLazy, during class initialization.
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    }

    public static void reportNoConfig() {
        // Calls invokeSuspend directly with Unit and a null continuation, so the reporter's body
        // starts on the caller's thread instead of being launched in scope.
        new NoConfigReporter(null).invokeSuspend(Unit.INSTANCE);
    }

    public static void reportConfigParseLiveOpsFail() {
        // Same direct invocation pattern as reportNoConfig, with no arguments passed to the
        // reporter.
        new ReportConfigParseLiveOpsFail(null).invokeSuspend(Unit.INSTANCE);
    }

    public static void reportConfigParseCacheFail() {
        // Same direct invocation pattern, for the cache parse failure reporter.
        new ReportConfigParseCacheFail(null).invokeSuspend(Unit.INSTANCE);
    }

    public static void reportConfigResponseSuccess(boolean cached, String segment) {
        // The cached flag and segment are passed on in this order, matching the two elements that
        // buildEvent reads for ordinal 2.
        new ReportConfigResponseSuccess(cached, segment, null).invokeSuspend(Unit.INSTANCE);
    }

    public static void reportConfigResponseTime(double time, boolean cached, String segment) {
        // Passes the time alongside the cached flag and segment, in that order, to the reporter,
        // again invoked directly on the calling thread.
        new ReportConfigResponseTime(time, cached, segment, null).invokeSuspend(Unit.INSTANCE);
    }
}
