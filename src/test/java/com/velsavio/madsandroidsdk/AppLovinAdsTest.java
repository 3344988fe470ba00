/*
 * Drives AppLovin MAX mediation through the SDK's public calls against the local AdsBackend, with
 * each test calling initOnMax in test mode or not. setUp points "onering.http.base" at a newly
 * started backend, builds MainActivity, resets MediationState and clears ShadowLog; tearDown stops
 * the backend. The nested Events listener turns every callback into a text entry, and tests
 * compare the comma-joined order or wait for a substring; AdMobAdsTest reuses it. Other checks
 * read ShadowLog for privacy strings, the Amazon bid extra and the debugger, or inspect the banner
 * wrapper's gravity and visibility.
 */
package com.velsavio.madsandroidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.tellelix.MainActivity;
import com.velsavio.madsandroidsdk.base.ImpressionData;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.Reward;
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAd;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdMREC;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener;
import com.velsavio.madsandroidsdk.mediation.MediationState;
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters;
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters;
import com.velsavio.madsandroidsdk.utils.BannerPosition;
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

import java.util.ArrayList;
import java.util.List;

/** Ads on AppLovin MAX (with Amazon pre-bids) from the SDK's public calls, after an init on MAX. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdsTest {
    /** Plays the game's listener: records each event as text. */
    public static class Events implements IMediationAdBannerEventListener, IMediationAdRewardedVideoEventListener {
        /**
         * Every access locks the list itself, so callbacks that add events and the polling test
         * that reads them never interleave on it.
         */
        final List<String> list = new ArrayList<>();

        void add(String e) { synchronized (list) { list.add(e); } }
        /**
         * Entries appear in arrival order; with no events the result is "".
         */
        public String all() { synchronized (list) { return String.join(",", list); } }
        /**
         * A substring match on the joined text, so "loaded" also matches "loaded AppLovin"; waits
         * up to 5 s while idling the main looper.
         */
        public boolean await(String e) { return MAdsSDKWrapperTest.until(() -> all().contains(e), 5000); }

        public void onAdLoaded(MediationAdInfo i) { add("loaded " + i.getNetworkName()); }
        /**
         * No space is added after "loadFailed", so a no-fill error is recorded as "loadFailedNo
         * Fill".
         */
        public void onAdLoadFailed(MediationAdInfo i, String error) { add("loadFailed" + error); }
        public void onAdShown(MediationAdInfo i, String entry) { add("shown " + entry); }
        public void onAdShowFailed(MediationAdInfo i, String error, String entry) { add("showFailed" + error); }
        public void onAdClicked(MediationAdInfo i, String entry) { add("clicked"); }
        /**
         * The revenue goes through Double's string form, so 0.0005 is recorded as "impression
         * 5.0E-4 USD".
         */
        public void onAdImpressionRegistered(MediationAdInfo i, ImpressionData d, String entry) { add("impression " + d.getRevenue() + " " + d.getCurrency()); }
        public void onAdDismissed(MediationAdInfo i, String entry) { add("dismissed " + entry); }
        public void onAdExpanded(MediationAdInfo i, String entry) { add("expanded"); }
        public void onAdCollapsed(MediationAdInfo i, String entry) { add("collapsed"); }
        public void onAdRewarded(MediationAdInfo i, Reward r, String entry) { add("rewarded " + r.getLabel() + " " + r.getAmount()); }
    }

    AdsBackend backend;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new AdsBackend();
        System.setProperty("onering.http.base", "http://127.0.0.1:" + backend.start(0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediationState.manager = null;
        MediationState.initializing = false;
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Always uses "max-app-key"; testMode is the only thing tests vary, and a missing "completed"
     * within 5 s fails the test.
     */
    private void initOnMax(boolean testMode) {
        assertEquals("completed", MAdsSDKWrapperTest.initialize("max-app-key", testMode).next(5000));
    }

    @Test
    public void settingsReachTheLiveManager() {
        initOnMax(false);
        MAdsSDKWrapper.setDoNotSellDataProtection(true);
        // Checked at once, without polling, so the privacy setting must be logged during the call
        // itself.
        assertTrue(ShadowLog.getLogsForTag("MAds").stream().anyMatch(l -> l.msg.contains("{us_privacy=1YYN}")));
        MAdsSDKWrapper.setUserId("player-9");
        // The user ID must reach the live AppLovin SDK settings, not only the wrapper.
        assertEquals("player-9", AppLovinSdk.getInstance(activity).getSettings().getUserIdentifier());
        MAdsSDK.INSTANCE.setLoggingDebug(true);
        assertTrue(ShadowLog.getLogsForTag("MAds").stream().anyMatch(l -> l.msg.equals("MAds SDK - Debug logs enabled")));
        // Debug logging is switched back off before the debugger call.
        MAdsSDK.INSTANCE.setLoggingDebug(false);
        MAdsSDKWrapper.showMediationDebugger();
        // The debugger logs later, so this one is polled for up to 3 s.
        assertTrue(MAdsSDKWrapperTest.until(() -> ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(l -> l.msg.contains("debugger")), 3000));
    }

    @Test
    public void interstitialLoadsWithAmazonBidAndShowsInOrder() {
        initOnMax(true);
        Events events = new Events();
        IMediationAd ad = MAdsSDK.INSTANCE.getOrCreateInterstitialAd("max-interstitial", events);
        ad.loadAd(new AdLoadParameters());
        assertTrue(events.await("loaded AppLovin"));
        // In test mode the load carries the Amazon pre-bid, which shows as the
        // "amazon_ad_response" local extra in the AppLovinSdk log.
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(l -> l.msg.equals("local extra amazon_ad_response")));
        ad.showAd(new AdShowParameters("menu", null));
        assertTrue(events.await("dismissed"));
        assertEquals("loaded AppLovin,shown menu,impression 5.0E-4 USD,dismissed menu", events.all());
    }

    @Test
    public void noFillIsALoadFailureRetriedThenShowFailsCleanly() {
        initOnMax(false);
        Events events = new Events();
        IMediationAd ad = MAdsSDK.INSTANCE.getOrCreateInterstitialAd("max-interstitial-2", events);
        ad.loadAd(new AdLoadParameters());
        // Equality means the wait ends only when exactly two no-fill failures are recorded, the
        // first load and one retry.
        assertTrue(MAdsSDKWrapperTest.until(() -> events.all().equals("loadFailedNo Fill,loadFailedNo Fill"), 5000));
        ad.showAd(new AdShowParameters("menu", null));
        assertTrue(events.await("showFailed"));
        // Showing an ad that never loaded reports showFailed with its reason and records no
        // "shown" event.
        assertTrue(events.all().endsWith("showFailed The ad is not ready to be displayed"));
    }

    @Test
    public void rewardedThroughHandlerForwardsTheReward() {
        initOnMax(true);
        Events events = new Events();
        // The handler keys rewarded ads by unit ID, so showAd below finds the ad loaded here.
        RewardedVideosAdHandler.INSTANCE.loadAd("max-rewarded", events);
        assertTrue(events.await("loaded"));
        RewardedVideosAdHandler.INSTANCE.showAd("max-rewarded", new AdShowParameters("shop", null));
        assertTrue(events.await("dismissed"));
        assertEquals("loaded AppLovin,shown shop,impression 5.0E-4 USD,rewarded reward 1,dismissed shop", events.all());
    }

    @Test
    public void bannerShowsAtItsPositionHidesReloadsAndIsDestroyed() {
        initOnMax(true);
        Events events = new Events();
        IMediationAdBanner banner = MAdsSDK.INSTANCE.getOrCreateBannerAd("max-banner", events);
        banner.loadAd(new BannerLoadParameters());
        assertTrue(events.await("loaded"));
        // TOP_CENTER_HORIZONTAL must become TOP | CENTER_HORIZONTAL gravity on the wrapper's
        // FrameLayout params.
        banner.showAd(new BannerShowParameters.Builder().setEntryPointId("lobby").setBannerPosition(BannerPosition.TOP_CENTER_HORIZONTAL).build());
        assertTrue(events.await("shown lobby"));
        FrameLayout wrapper = activity.findViewById(R.id.banner_view);
        assertNotNull(wrapper);
        // The wait's result is not asserted; the next line checks the state directly.
        MAdsSDKWrapperTest.until(() -> wrapper.getVisibility() == View.VISIBLE, 2000);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);
        // Hiding sets the wrapper to GONE rather than INVISIBLE.
        banner.setVisible(false);
        MAdsSDKWrapperTest.until(() -> wrapper.getVisibility() == View.GONE, 2000);
        assertEquals(View.GONE, wrapper.getVisibility());
        // One more piece than the number of "loaded" events so far; a reload adds one.
        int loads = events.all().split("loaded").length;
        banner.loadAd(new BannerLoadParameters());
        assertTrue(MAdsSDKWrapperTest.until(() -> events.all().split("loaded").length > loads, 3000));
        banner.destroyAd();
        assertTrue(MAdsSDKWrapperTest.until(() -> activity.findViewById(R.id.banner_view) == null, 3000));
    }

    @Test
    public void mrecLoadsAndShowsAtMrecSize() {
        initOnMax(true);
        Events events = new Events();
        // The MREC comes from the manager that init stored in MediationState.
        IMediationAdMREC mrec = MediationState.manager.getOrCreateMRECAd("max-mrec", events);
        mrec.loadAd(new BannerLoadParameters());
        assertTrue(events.await("loaded"));
        mrec.showAd(new BannerShowParameters.Builder().build());
        assertTrue(events.await("shown"));
        // An MREC reports a fixed 300×250 size.
        assertEquals(new android.util.Size(300, 250), mrec.getBannerSize());
        mrec.destroyAd();
        assertTrue(MAdsSDKWrapperTest.until(() -> activity.findViewById(R.id.mrec_view) == null, 3000));
    }
}
