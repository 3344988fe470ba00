/*
 * Builds one service object per invoke, picking the kind by the index fixed in the constructor, so
 * one Function0 class can back many zero-argument factories. Most cases first read their inputs
 * from other modules through LazyValue.getValue() or module accessors, so building one service can
 * cause others to be built first. Cases that call new return a fresh object on every invoke, while
 * cases 0, 1, 20, 26 and 27 return whatever the method they call returns.
 */
package com.moloco.sdk.publisher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.session.e_2;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.z_2;

import com.moloco.sdk.acm.recorder.DefaultRecorder;
import com.moloco.sdk.acm.recorder.Recorder;
import com.moloco.sdk.internal.SdkState;
import com.moloco.sdk.internal.error.ErrorReporter;
import com.moloco.sdk.internal.error.crash.CrashHandler;
import com.moloco.sdk.internal.error.crash.filters.CrashFilter;
import com.moloco.sdk.internal.http.ClientConfigurator;
import com.moloco.sdk.internal.ilrd.IlrdService;
import com.moloco.sdk.internal.services.AdDataService;
import com.moloco.sdk.internal.services.AppLifecycleTracker;
import com.moloco.sdk.internal.services.Clock;
import com.moloco.sdk.internal.services.DeviceInfo;
import com.moloco.sdk.internal.services.EventTrackerContract;
import com.moloco.sdk.internal.services.FontInfo;
import com.moloco.sdk.internal.services.LocaleService;
import com.moloco.sdk.internal.services.Logger2;
import com.moloco.sdk.internal.services.NetworkInfoService;
import com.moloco.sdk.internal.services.PermissionService;
import com.moloco.sdk.internal.services.ScreenMetrics;
import com.moloco.sdk.internal.services.ScrollKey;
import com.moloco.sdk.internal.services.StorageService;
import com.moloco.sdk.internal.services.UserInfo;
import com.moloco.sdk.internal.services.UserInfoService;
import com.moloco.sdk.internal.services.analytics.AnalyticsService;
import com.moloco.sdk.internal.services.config.ConfigService;
import com.moloco.sdk.internal.services.events.EventConfig;
import com.moloco.sdk.internal.services.events.EventService;
import com.moloco.sdk.internal.services.init.AdEventCallback;
import com.moloco.sdk.internal.services.init.BidMachineInitializer;
import com.moloco.sdk.internal.services.init.CachedAd;
import com.moloco.sdk.internal.services.init.InitCache;
import com.moloco.sdk.internal.services.proto.ProtoEncoder;
import com.moloco.sdk.internal.services.usertracker.UserTracker;
import com.moloco.sdk.service_locator.AnalyticsModule;
import com.moloco.sdk.service_locator.ConfigModule;
import com.moloco.sdk.service_locator.DeviceModule;
import com.moloco.sdk.service_locator.InitModule;
import com.moloco.sdk.service_locator.MediaModule;
import com.moloco.sdk.service_locator.NetworkModule;
import com.moloco.sdk.service_locator.ServiceLocator;
import com.moloco.sdk.service_locator.TrackingModule;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaCacheService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfigDefaults;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaStorage;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.RequestQueue;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.RequestQueueModule;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportStorage;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

import lazyinit.LazyValue;
import network.NetworkClient;
import network.NetworkClients;
import reporting.MediaDependencies;
import app.core2.MixedHandler;
import app.core2.ServiceDispatcher;
import app.gateway.TaskRunner;

public final class ServiceFactory implements Function0 {
    /**
     * Chosen once in the constructor; invoke maps 0 to 28 to explicit cases, and every other
     * value, negative ones included, reaches the default branch.
     */
    public final int index;

    public ServiceFactory(int i) {
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return Moloco.createAdFactory();
            case 1:
                return Moloco.createAdLoader();
            case 2:
                // Cases that need Android state get a Context through e_2.c(null) on each invoke,
                // since this factory holds no Context of its own.
                Context context = e_2.c(null);
                // Reading Recorder.Companion loads the Recorder class before a DefaultRecorder is
                // built; the value of getClass is discarded.
                Recorder.Companion.getClass();
                return new FontInfo(context, new DefaultRecorder(null));
            case 3:
                // The three dependencies come from two modules; eventConfig is a LazyValue, so its
                // first getValue here may build it.
                PersistentTransport persistentTransport = NetworkModule.persistentTransport();
                EventService eventService = TrackingModule.eventService();
                EventConfig eventConfig = (EventConfig) TrackingModule.eventConfig.getValue();
                return new AnalyticsService(persistentTransport, eventService, eventConfig);
            case 4:
                AnalyticsService analyticsService = (AnalyticsService) AnalyticsModule.analyticsService.getValue();
                Clock clock = ServiceLocator.clock();
                return new ScrollKey(analyticsService, clock);
            case 5:
                // The lifecycle value comes from j0_2.j.g and is paired with the ScrollKey from
                // AnalyticsModule.
                z_2 lifecycle = j0_2.j.g;
                ScrollKey scrollKey = (ScrollKey) AnalyticsModule.scrollKey.getValue();
                return new AppLifecycleTracker(lifecycle, scrollKey);
            case 6:
                ConfigService configService = (ConfigService) ConfigModule.configService.getValue();
                Clock clock2 = ServiceLocator.clock();
                RequestQueue requestQueue = (RequestQueue) RequestQueueModule.requestQueue.getValue();
                // A new ServiceDispatcher wraps the clock and request queue for this ErrorReporter
                // only; case 9 builds its own from the same sources.
                return new ErrorReporter(configService, new ServiceDispatcher(clock2, requestQueue));
            case 7:
                Context context2 = e_2.c(null);
                return new IlrdService(context2);
            case 8:
                // ConfigService takes no dependencies, and cases 6 and 20 read it back through
                // ConfigModule.
                return new ConfigService();
            case 9:
                // Crash reports are filtered through a one-item list holding a single CrashFilter;
                // listOf with one element gives a read-only list.
                List filters = CollectionsKt.listOf(new CrashFilter());
                Clock clock3 = ServiceLocator.clock();
                RequestQueue requestQueue2 = (RequestQueue) RequestQueueModule.requestQueue.getValue();
                ServiceDispatcher dispatcher = new ServiceDispatcher(clock3, requestQueue2);
                Recorder.Companion.getClass();
                // MixedHandler combines the filters, a dispatcher and a fresh recorder, and
                // CrashHandler wraps it.
                return new CrashHandler(new MixedHandler(filters, dispatcher, new DefaultRecorder(null)));
            case 10:
                Context context3 = e_2.c(null);
                return new UserInfoService(context3);
            case 11:
                Context context4 = e_2.c(null);
                return new Logger2(context4);
            case 12:
                Context context5 = e_2.c(null);
                return new NetworkInfoService(context5);
            case 13:
                Context context6 = e_2.c(null);
                return new EventTrackerContract(context6);
            case 14:
                Context context7 = e_2.c(null);
                return new StorageService(context7);
            case 15:
                Context context8 = e_2.c(null);
                return new ScreenMetrics(context8);
            case 16:
                Context context9 = e_2.c(null);
                return new LocaleService(context9);
            case 17:
                RequestQueue requestQueue3 = (RequestQueue) RequestQueueModule.requestQueue.getValue();
                // AdEventCallback depends only on the request queue from RequestQueueModule.
                return new AdEventCallback(requestQueue3);
            case 18:
                Logger2 deviceInfoProvider = DeviceModule.deviceInfoProvider();
                UserInfoService userInfoService = DeviceModule.userInfoService();
                UserTracker userTracker = (UserTracker) TrackingModule.userTracker.getValue();
                NetworkClient networkClient = NetworkModule.httpClient();
                // The initializer draws on device info, user info, the user tracker and the HTTP
                // client, so any of those may be built first.
                return new BidMachineInitializer(deviceInfoProvider, userInfoService, userTracker, networkClient);
            case 19:
                BidMachineInitializer initializer = (BidMachineInitializer) InitModule.initializer.getValue();
                // Init data goes to a dedicated SharedPreferences file opened with mode 0, which
                // Android defines as MODE_PRIVATE.
                SharedPreferences sharedPreferences = e_2.c(null).getSharedPreferences("moloco_sdk_init_cache", 0);
                // Throws NullPointerException if getSharedPreferences returned null, before the
                // cache is built.
                sharedPreferences.getClass();
                // reading Dispatchers first initializes the coroutine schedulers
                DefaultScheduler defaultScheduler = Dispatchers.a;
                CoroutineContext ioContext = DefaultIoScheduler.c;
                // InitCache and the scope below are both built on ioContext, so cache work and
                // scope work share that context.
                InitCache initCache = new InitCache(sharedPreferences, ioContext);
                // The scope's context is ioContext plus the element from SupervisorKt.b(); the
                // scope is handed to CachedAd together with the initializer and the cache.
                ContextScope scope = CoroutineScopeKt.a(ioContext.plus(SupervisorKt.b()));
                return new CachedAd(initializer, initCache, scope);
            case 20:
                // Asks the config service for MediaConfig, passing
                // MediaConfigDefaults.defaultConfig as the default; the cast throws
                // ClassCastException if another type comes back.
                return (MediaConfig) ((ConfigService) ConfigModule.configService.getValue()).getConfig(MediaConfig.class, MediaConfigDefaults.defaultConfig);
            case 21:
                MediaConfig mediaConfig = MediaModule.mediaConfig();
                // The storage LazyValue is kept in a local because this case reads it twice, once
                // for the dependencies and once for TaskRunner.
                LazyValue storageLazy = DeviceModule.storageService;
                StorageService storageService = (StorageService) storageLazy.getValue();
                ErrorReporter errorReporter = AnalyticsModule.errorReporter();
                NetworkClient networkClient2 = NetworkModule.httpClient();
                // Each getClass call throws NullPointerException on a null dependency, so
                // MediaDependencies is filled only once all four are present.
                mediaConfig.getClass();
                storageService.getClass();
                errorReporter.getClass();
                networkClient2.getClass();
                MediaDependencies dependencies = new MediaDependencies();
                dependencies.mediaConfig = mediaConfig;
                dependencies.storageService = storageService;
                dependencies.errorReporter = errorReporter;
                dependencies.networkClient = networkClient2;
                // mediaConfig, errorReporter and httpClient are read again from their modules for
                // the service itself and for the TaskRunner.
                MediaConfig mediaConfig2 = MediaModule.mediaConfig();
                TaskRunner taskRunner = new TaskRunner((StorageService) storageLazy.getValue(), AnalyticsModule.errorReporter(), NetworkModule.httpClient());
                Context context10 = e_2.c(null);
                MediaStorage mediaStorage = new MediaStorage(context10, 0);
                return new MediaCacheService(mediaConfig2, taskRunner, dependencies, mediaStorage);
            case 22:
                // Cases 22, 23 and 25 take no dependencies and return a new object on each call.
                return new Clock();
            case 23:
                return new ProtoEncoder();
            case 24:
                Context context11 = e_2.c(null);
                return new PermissionService(context11);
            case 25:
                return new SdkState();
            case 26:
                // "activity" is the Context.ACTIVITY_SERVICE name; getClass throws on null, and
                // the cast throws ClassCastException on any other type.
                Object systemService = e_2.c(null).getSystemService("activity");
                systemService.getClass();
                return (ActivityManager) systemService;
            case 27:
                // User and device info are read when this case runs and go into the
                // ClientConfigurator that is passed to NetworkClients.create.
                UserInfo userInfo = DeviceModule.userInfoService().getUserInfo();
                DeviceInfo deviceInfo = DeviceModule.deviceInfoProvider().getDeviceInfo();
                return NetworkClients.create(new ClientConfigurator(userInfo, deviceInfo, 0));
            case 28:
                Context context12 = e_2.c(null);
                Logger2 deviceInfoProvider2 = DeviceModule.deviceInfoProvider();
                return new AdDataService(context12, deviceInfoProvider2);
            default:
                // Reached by 29 and by any other index outside 0 to 28, such as -1, and returns a
                // new TransportStorage.
                Context context13 = e_2.c(null);
                return new TransportStorage(context13);
        }
    }
}
