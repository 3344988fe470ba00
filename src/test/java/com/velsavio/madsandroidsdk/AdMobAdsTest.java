/*
 * Drives AdMob mediation through the SDK's public calls after each setUp starts a local
 * AdsBackend, points the "onering.http.base" property at it, resets MediationState and initialises
 * with "admob-app-key" in test mode, requiring "completed" within 5 s. Tests load and show
 * interstitial, rewarded, banner and MREC ads, then check the comma-joined event text that
 * AppLovinAdsTest.Events records or lines captured by ShadowLog. Every wait goes through
 * MAdsSDKWrapperTest.until, which keeps idling the main looper so callbacks posted there can run.
 * tearDown stops the backend after each test.
 */
package com.velsavio.madsandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAdPreloader;
import com.tellelix.MainActivity;
import com.velsavio.madsandroidsdk.AppLovinAdsTest.Events;
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAd;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC;
import com.velsavio.madsandroidsdk.mediation.MediationState;
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters;
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters;
import com.velsavio.madsunityplugin.MAdsSDKWrapper;
import com.velsavio.madsunityplugin.MAdsSDKWrapperTest;

import adsbackend.AdsBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Ads on AdMob from the SDK's public calls, after an init on AdMob against the local config server. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {
    /**
     * Common prefix of the AdMob ad unit IDs below; each test appends its own numeric suffix.
     */
    static final String DEMO = "ca-app-pub-3940256099942544/";

    AdsBackend backend;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new AdsBackend();
        // start(0) lets the backend take a free port and returns it; the property has to be set
        // before init so config requests reach this server.
        System.setProperty("onering.http.base", "http://127.0.0.1:" + backend.start(0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Resetting these static fields makes init build a new manager instead of finding the one
        // from the previous test.
        MediationState.manager = null;
        MediationState.initializing = false;
        // Cleared so logged() and the log checks see only this test's lines.
        ShadowLog.clear();
        assertEquals("completed", MAdsSDKWrapperTest.initialize("admob-app-key", true).next(5000));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls for up to 3 s for any message under the tag that contains the text, idling the main
     * looper between checks, and returns false on timeout so the calling assertTrue fails.
     */
    private static boolean logged(String tag, String text) {
        return MAdsSDKWrapperTest.until(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text)), 3000);
    }

    @Test
    public void initialisationStartsPreloadersAndTheAdInspector() {
        assertEquals("AdMob", MAdsSDKWrapper.getMediationName());
        // Init alone starts the preloader for the ...713 unit; the test waits for it to hold an
        // ad.
        assertTrue(MAdsSDKWrapperTest.until(() -> InterstitialAdPreloader.isAdAvailable(DEMO + "1033173713"), 3000));
        MAdsSDKWrapper.showMediationDebugger();
        assertTrue(logged("MAds", "Ad Inspector closed"));
    }

    @Test
    public void interstitialLoadsDirectlyAndFromThePreloaderAndShows() {
        Events events = new Events();
        IMediationAd ad = MAdsSDK.INSTANCE.getOrCreateInterstitialAd(DEMO + "1033173712", events);
        ad.loadAd(new AdLoadParameters());
        assertTrue(events.await("loaded"));
        ad.showAd(new AdShowParameters("menu", null));
        assertTrue(events.await("dismissed"));
        // The exact order is load, show, impression, dismiss; the network name is the adapter
        // class and the revenue 0.0005 prints as 5.0E-4 through Double's string form.
        assertEquals("loaded com.google.ads.mediation.admob.AdMobAdapter,shown menu,impression 5.0E-4 USD,dismissed menu", events.all());

        Events preloaded = new Events();
        // This is the unit the preloader filled at init, so the load takes its ad from there,
        // which the "preloaded poll" log line confirms.
        IMediationAd fromPreload = MAdsSDK.INSTANCE.getOrCreateInterstitialAd(DEMO + "1033173713", preloaded);
        fromPreload.loadAd(new AdLoadParameters());
        assertTrue(preloaded.await("loaded"));
        assertTrue(logged("MAds", "Ad retrieved from preloaded poll"));
    }

    @Test
    public void rewardedForwardsRewardAndPaidEvent() {
        Events events = new Events();
        RewardedVideosAdHandler.INSTANCE.loadAd(DEMO + "5224354917", events);
        assertTrue(events.await("loaded"));
        RewardedVideosAdHandler.INSTANCE.showAd(DEMO + "5224354917", new AdShowParameters("shop", null));
        assertTrue(events.await("dismissed"));
        // The reward sits between the impression and the dismissal and carries label "reward" and
        // amount 1.
        assertEquals("loaded com.google.ads.mediation.admob.AdMobAdapter,shown shop,impression 5.0E-4 USD,rewarded reward 1,dismissed shop", events.all());
    }

    @Test
    public void noFillIsALoadFailure() {
        Events events = new Events();
        // The backend answers this unit with no fill; events.all() is passed as the assertion
        // message so a failure shows what was recorded.
        MAdsSDK.INSTANCE.getOrCreateInterstitialAd("admob-interstitial-nofill", events).loadAd(new AdLoadParameters());
        assertTrue(events.await("loadFailed"));
        assertTrue(events.all(), events.all().contains("Code: 3 - Error: No fill."));
    }

    @Test
    public void gdprAndDoNotSellSetRestrictedDataOnTheNextRequest() {
        // With the GDPR flag false, the next ad request is expected to show rdp=1 in the "Ads"
        // log.
        MAdsSDKWrapper.setGDPRDataProtection(false);
        MAdsSDK.INSTANCE.getOrCreateInterstitialAd(DEMO + "1033173712", new Events()).loadAd(new AdLoadParameters());
        assertTrue(logged("Ads", "rdp=1"));
        // Cleared so the next check can only match the rewarded request's log, not the
        // interstitial's.
        ShadowLog.clear();
        MAdsSDKWrapper.setDoNotSellDataProtection(false);
        Events events = new Events();
        RewardedVideosAdHandler.INSTANCE.loadAd(DEMO + "5224354917", events);
        assertTrue(events.await("loaded"));
        assertTrue(logged("Ads", "network extras AdMobAdapter Bundle[{}]"));
    }

    @Test
    public void bannerAndMrecLoadShowReloadAndDestroy() {
        Events events = new Events();
        IMediationAdBanner banner = MAdsSDK.INSTANCE.getOrCreateBannerAd(DEMO + "6300978111", events);
        banner.loadAd(new BannerLoadParameters());
        assertTrue(events.await("loaded"));
        banner.showAd(new BannerShowParameters.Builder().setEntryPointId("lobby").build());
        assertTrue(events.await("shown lobby"));
        // The banner is shown inside a wrapper view with id banner_view that is added to the
        // activity.
        View wrapper = activity.findViewById(R.id.banner_view);
        assertNotNull(wrapper);
        assertTrue(MAdsSDKWrapperTest.until(() -> wrapper.getVisibility() == View.VISIBLE, 2000));
        // split gives one piece more than the number of "loaded" events: "loaded X,shown lobby"
        // splits into 2 pieces, so a reload raises the count to 3.
        int loads = events.all().split("loaded").length;
        banner.loadAd(new BannerLoadParameters());
        assertTrue(MAdsSDKWrapperTest.until(() -> events.all().split("loaded").length > loads, 3000));
        // Destroying the banner removes its wrapper from the view hierarchy, which the poll below
        // waits for.
        banner.destroyAd();
        assertTrue(MAdsSDKWrapperTest.until(() -> activity.findViewById(R.id.banner_view) == null, 3000));

        Events mrecEvents = new Events();
        // The MREC comes from the live manager that init stored in MediationState.
        IMediationAdMREC mrec = MediationState.manager.getOrCreateMRECAd(DEMO + "6300978112", mrecEvents);
        mrec.loadAd(new BannerLoadParameters());
        assertTrue(mrecEvents.await("loaded"));
        mrec.showAd(new BannerShowParameters.Builder().build());
        assertTrue(mrecEvents.await("shown"));
        // An MREC reports a fixed 300×250 size.
        assertEquals(new android.util.Size(300, 250), mrec.getBannerSize());
        mrec.destroyAd();
        assertTrue(MAdsSDKWrapperTest.until(() -> activity.findViewById(R.id.mrec_view) == null, 3000));
    }
}
