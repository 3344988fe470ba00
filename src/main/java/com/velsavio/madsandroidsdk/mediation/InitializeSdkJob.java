/*
 * Coroutine body that starts SDK setup: under MediationState.lock it rejects a repeat call, marks
 * setup as in progress, sets the log level, starts event reporting, fills a Segmentation and asks
 * LiveOpsConfigLoader for remote config. The loader's success callback, onConfigLoaded, applies
 * config overrides and hands the chosen mediation to MediationState.initializeMediation, while its
 * failure callback, onConfigFailed, passes the failure to MediationState.failInitialization.
 * MediationState.initializing is the shared flag: it is set here and cleared either after
 * initializeMediation returns or inside failInitialization.
 */
package com.velsavio.madsandroidsdk.mediation;

import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.listener.FailureReason;
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener;
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure;
import com.velsavio.madsandroidsdk.base.manager.AMediationManager;
import com.velsavio.madsandroidsdk.config.Configs;
import com.velsavio.madsandroidsdk.config.LogMessages;
import com.velsavio.madsandroidsdk.config.LiveOpsConfigLoader;
import com.velsavio.madsandroidsdk.parameters.MAdsSetup;
import com.velsavio.madsandroidsdk.parameters.Segmentation;
import com.velsavio.madsandroidsdk.privacy.networkdeletion.NetworkDeletionManager;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;



import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class InitializeSdkJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MAdsSetup $setup;
    public final MediationState $state;
    public final IMAdsInitializationListener $listener;

    public InitializeSdkJob(MAdsSetup mAdsSetup, MediationState mediationState, IMAdsInitializationListener iMAdsInitializationListener, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.$setup = mAdsSetup;
        this.$state = mediationState;
        this.$listener = iMAdsInitializationListener;
    }

    // Applies the loaded config overrides, then starts the configured mediation.
    public static final Unit onConfigLoaded(MediationState mediationState, MAdsSetup mAdsSetup, IMAdsInitializationListener listener) {
        // Takes the same lock as invokeSuspend; Java monitors are reentrant, so the nested
        // synchronized blocks in initializeMediation and failInitialization do not block this
        // thread.
        synchronized (MediationState.lock) {
            Configs configs = Configs.INSTANCE;
            // Config can only switch these flags on; a setup that already has them on keeps them
            // whatever the config says.
            if (configs.isDebugLogsEnabled()) {
                mAdsSetup.setDebugLogsEnabled$MAdsAndroidSdk_release(true);
            }
            if (configs.isTestModeEnabled()) {
                mAdsSetup.setTestModeEnabled$MAdsAndroidSdk_release(true);
            }
            new NetworkDeletionManager().onLiveOpsLoad$MAdsAndroidSdk_release(configs.isDataDeletionEnabled(),
                    mAdsSetup.getDataProtectionPolicy(), mAdsSetup.getAdvertisingId());
            Mediation mediation = configs.getAvailableMediation$MAdsAndroidSdk_release();
            if (mediation != null) {
                MediationState.initializeMediation(mediation, mAdsSetup, listener);
                // Cleared even though the manager may still be starting; from here a repeat call
                // is turned away by the manager's isInitializing check in invokeSuspend.
                MediationState.initializing = false;
            } else {
                // An empty string fills the mediation-name slot, since no mediation was chosen.
                MediationUtils.INSTANCE.logFromMessages(LogLevel.ERROR, LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, "",
                        "No mediation configured.");
                MediationState.failInitialization(
                        new InitializationFailure(FailureReason.InvalidMediation, "No mediation configured."), listener);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new InitializeSdkJob(this.$setup, this.$state, this.$listener, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InitializeSdkJob) create((CoroutineScope) coroutineScope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        MAdsSetup mAdsSetup = this.$setup;
        MediationState mediationState = this.$state;
        IMAdsInitializationListener listener = this.$listener;
        synchronized (MediationState.lock) {
            // An already initialized SDK only logs a warning; the listener is not called.
            if (MAdsSDK.isInitialized()) {
                MediationUtils.INSTANCE.logFromMessages(LogLevel.WARN,
                        LogMessages.IGNORE_INITIALIZATION_ALREADY_INITIALIZED);
                return Unit.INSTANCE;
            }
            // Setup proceeds only when the flag is clear and no existing manager is initializing;
            // every other case reaches the warning at the end.
            if (!MediationState.initializing) {
                AMediationManager manager = MediationState.manager;
                if (manager == null || !manager.isInitializing$MAdsAndroidSdk_release()) {
                    // Set before the config load starts so a second call made while the config is
                    // still loading is rejected.
                    MediationState.initializing = true;
                    boolean debugLogsEnabled = mAdsSetup.getDebugLogsEnabled();
                    LogLevel logLevel = debugLogsEnabled ? LogLevel.DEBUG : LogLevel.INFO;
                    MediationUtils utils = MediationUtils.INSTANCE;
                    // Debug logs select DEBUG, otherwise INFO; the level and any existing manager
                    // are updated only when the level changes.
                    if (utils.getLogLevel$MAdsAndroidSdk_release() != logLevel) {
                        utils.setLogLevel$MAdsAndroidSdk_release(logLevel);
                        AMediationManager currentManager = MediationState.manager;
                        if (currentManager != null) {
                            currentManager.setLoggingDebug$MAdsAndroidSdk_release(debugLogsEnabled);
                        }
                    }
                    // Logs the start message with the version, the build type in upper case and
                    // the key.
                    utils.logFromMessages(LogLevel.INFO, LogMessages.START_MADS, "5.1.0",
                            "release".toUpperCase(Locale.ROOT), mAdsSetup.getMAdsKey());
                    // Registers the event reporter with this key only if none is registered yet.
                    MediationState.startReporting(mediationState, mAdsSetup.getMAdsKey());
                    Segmentation segmentation = mAdsSetup.getSegmentation();
                    // A setup without a Segmentation gets a new one, so the fields below are
                    // always set before loading.
                    if (segmentation == null) {
                        segmentation = new Segmentation();
                    }
                    segmentation.setUserId$MAdsAndroidSdk_release(MediationState.userId);
                    segmentation.setUserConsent$MAdsAndroidSdk_release(mAdsSetup.getDataProtectionPolicy());
                    segmentation.setChildrenPrivacyProtection$MAdsAndroidSdk_release(mAdsSetup.getChildrenProtectionEnabled());
                    segmentation.setAdvertisingId$MAdsAndroidSdk_release(mAdsSetup.getAdvertisingId());
                    // The callbacks take any lock they need themselves: onConfigLoaded locks
                    // MediationState.lock, and failInitialization locks it to clear the flag.
                    new LiveOpsConfigLoader().load(mAdsSetup.getMAdsKey(), segmentation,
                            () -> onConfigLoaded(mediationState, mAdsSetup, listener),
                            failure -> onConfigFailed(mediationState, listener, failure));
                    return Unit.INSTANCE;
                }
            }
            MediationUtils.INSTANCE.logFromMessages(LogLevel.WARN,
                    LogMessages.IGNORE_INITIALIZATION_ALREADY_INITIALIZING);
            return Unit.INSTANCE;
        }
    }

    /**
     * Leaves the flag clearing and the Main-thread listener call to failInitialization.
     */
    public static final Unit onConfigFailed(MediationState mediationState, IMAdsInitializationListener listener, InitializationFailure failure) {
        MediationState.failInitialization(failure, listener);
        return Unit.INSTANCE;
    }
}
