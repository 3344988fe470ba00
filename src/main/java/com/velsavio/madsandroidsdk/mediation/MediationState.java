/*
 * Keeps process-wide mediation state in static fields guarded by lock: the in-progress flag, the
 * current mediation manager and the privacy settings handed to it. initializeMediation reuses or
 * creates a manager through MediationManagerFactory and starts it, or reports a failure.
 * failInitialization clears the in-progress flag and delivers the failure to the listener on the
 * Main dispatcher through InitFailureJob. startReporting registers the event reporter once and may
 * queue a tech-init report.
 */
package com.velsavio.madsandroidsdk.mediation;

import com.velsavio.madsandroidsdk.base.listener.FailureReason;
import com.velsavio.madsandroidsdk.base.listener.IMAdsInitializationListener;
import com.velsavio.madsandroidsdk.base.listener.InitializationFailure;
import com.velsavio.madsandroidsdk.base.manager.AMediationManager;
import com.velsavio.madsandroidsdk.config.LogMessages;
import com.velsavio.madsandroidsdk.events.helper.ReportTechInit;
import com.velsavio.madsandroidsdk.events.helper.DatadogEventBuilder;
import com.velsavio.madsandroidsdk.events.reporter.EventReporter;
import com.velsavio.madsandroidsdk.events.reporter.MetricsReporter;
import com.velsavio.madsandroidsdk.events.reporter.ReporterType;
import com.velsavio.madsandroidsdk.parameters.MAdsSetup;
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters;
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy;
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class MediationState {

	/**
	 * Guards initializing and manager here and in InitializeSdkJob.
	 */
	public static final Object lock = new Object();
	public static Boolean childrenProtectionEnabled;
	public static String userId;
	public static DataProtectionPolicy dataProtectionPolicy = new NoDataProtectionPolicy();
	public static AMediationManager manager;
	/**
	 * True from the start of SDK setup until initializeMediation returns after config loads, or
	 * until failInitialization runs.
	 */
	public static boolean initializing;

    public static void startReporting(MediationState mediation, final String mAdsKey) {
        // Synchronizes on EventReporter.instance rather than lock; the null check keeps the first
        // key, and later calls leave the key and registry unchanged.
        synchronized (EventReporter.instance) {
            if (EventReporter.apiKey == null) {
                EventReporter.apiKey = mAdsKey;
                ReporterType type = ReporterType.DataDogEvent;
                switch (type) {
                    case DataDogEvent:
                        EventReporter.reporters.put(type, new MetricsReporter());
                        break;
                    default:
                        // Unreachable while DataDogEvent is the only ReporterType.
                        throw new NoWhenBranchMatchedException();
                }
            }
        }
        // The tech-init report runs asynchronously on the IO scope, and only when isSampled
        // returns true.
        if (DatadogEventBuilder.isSampled()) {
            BuildersKt.launch(
                    (CoroutineScope) DatadogEventBuilder.ioScopeLazy.getValue(),
                    EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT,
                    new ReportTechInit(null)
            );
        }
    }

    public static void failInitialization(InitializationFailure failure, IMAdsInitializationListener listener) {
        synchronized (lock) {
            initializing = false;
        }
        // Launched outside the lock, so the listener hears of the failure later on the main
        // thread, not inline with this call.
        BuildersKt.launch(
                CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()),
                EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT,
                new InitFailureJob(listener, failure, null)
        );
    }

    public static void initializeMediation(final Mediation mediation, MAdsSetup adsSetup,
	                                       IMAdsInitializationListener listener) {
		synchronized (lock) {
			if (manager != null) {
				// A manager still initializing only gets a warning; this listener is not called.
				if (manager.isInitializing$MAdsAndroidSdk_release()) {
					MediationUtils.INSTANCE.logFromMessages(LogLevel.WARN,
							LogMessages.ISINITIALIZING, mediation.name());
					return;
				} else if (manager.isInitialized$MAdsAndroidSdk_release()) {
					// An initialized manager of the same mediation gets onInitialized at once; one
					// of a different mediation returns with no callback.
					if (mediation == manager.getMediation()) {
						MediationUtils.INSTANCE.logFromMessages(LogLevel.DEBUG,
								LogMessages.ONMEDIATIONINITIALIZED, mediation.name());
						listener.onInitialized();
					}
					return;
				}
			}
			// A missing adapter ends as adapter not found.
			AMediationManager mediationManager = MediationManagerFactory.INSTANCE.create(mediation);
			if (mediationManager != null) {
				manager = mediationManager;
				// The privacy settings from this setup become the process-wide values.
				dataProtectionPolicy = adsSetup.getDataProtectionPolicy();
				childrenProtectionEnabled = adsSetup.getChildrenProtectionEnabled();
				MediationUtils.INSTANCE.logFromMessages(LogLevel.INFO, LogMessages.STARTMEDIATION,
						mediation.name(), mediationManager.getVersion());
				AMediationManager aMediationManager = mediationManager;
				aMediationManager.initialize$MAdsAndroidSdk_release(
						new MediationInitParameters(mediation, adsSetup), listener);
			} else {
				String str = "MAds " + mediation.name() + " Mediation Adapter not found.";
				MediationUtils.INSTANCE.logFromMessages(LogLevel.ERROR,
						LogMessages.ONMEDIATIONFAILEDTOINITIALIZE, mediation.name(), str);
				// Clears the flag and reports MediationNotAvailable with the same message that was
				// logged.
				failInitialization(new InitializationFailure(FailureReason.MediationNotAvailable, str), listener);
			}
		}
	}
}
