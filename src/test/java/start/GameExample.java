/*
 * Calls the app's Java entry points in sequence from one Robolectric test and prints what each
 * returns. After building MainActivity, run goes through the shell plugins, billing, consent, the
 * newsfeed and ads in that order, then dumps every message recorded in UnityPlayer.messages. That
 * list grows across all steps: printBilling keeps its own index into it so each billing step
 * prints only new entries. Work the code posts to the main thread runs only when a step idles the
 * main looper. System properties are set and cleared around the consent and ads steps.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.tellelix.ExitInfoTrace;
import com.tellelix.FontJob;
import com.tellelix.LMKDetection;
import com.tellelix.MainActivity;
import com.tellelix.billing.MIDBillingManager;
import com.tellelix.customtabs.CustomTabsHelper;
import com.tellelix.pelnefen.UnityPelneFenPlugin;
import com.velsavio.MCCharon;
import com.velsavio.bacon.unity.BaconWrapper;
import com.velsavio.bacon.unity.BaconWrapperTest;
import com.velsavio.charon.utils.SystemUtils;
import com.velsavio.madsandroidsdk.AppLovinAdsTest;
import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.adHandler.RewardedVideosAdHandler;
import com.velsavio.madsandroidsdk.base.interfaces.IMediationAdBanner;
import com.velsavio.madsandroidsdk.mediation.MediationState;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters;
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters;
import com.velsavio.madsunityplugin.MAdsSDKWrapper;
import com.velsavio.madsunityplugin.MAdsSDKWrapperTest;
import com.unity3d.player.UnityPlayer;

import adsbackend.AdsBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Does what the game's C# scripts do: starts the activity through the Unity stand-in, calls the
 * Java entry points and prints what comes back. Run: mvn test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        // setup() drives the activity through create, start and resume, so its views and the
        // command line exist before any step uses them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Unity command line: " + activity.unityCommandLine);
        shellPlugins(activity);
        billing(activity);
        consent(activity);
        newsfeed(activity);
        ads();
        // This list holds every message sent during all steps, including the billing ones
        // printBilling already showed.
        for (String[] m : UnityPlayer.messages) {
            System.out.println("UnitySendMessage: " + String.join(" | ", m));
        }
    }

    private void shellPlugins(MainActivity activity) {
        System.out.println("ANR exit report: " + ExitInfoTrace.getReport(0, 4, 16, 0, "1.0", 0, 0));
        LMKDetection.registerCallbacks();
        System.out.println("memory: total " + LMKDetection.getTotalMemoryMB() + " MB, available "
                + LMKDetection.getAvailableMemoryBytes() + " B, trim level " + LMKDetection.getTrimLevel()
                + ", battery " + LMKDetection.getBatteryLevel() + ", disk " + LMKDetection.getAvailableDiskMB()
                + " MB, thermal " + LMKDetection.getThermalStatus() + ", boot " + LMKDetection.getBootId());
        System.out.println("exit reasons: '" + LMKDetection.pollExitReasons(0, 8) + "', snapshot "
                + Arrays.toString(LMKDetection.fillMemorySnapshot()));

        // Later font calls refer to this entry as "Title" and pass the same trailing 7 given here.
        FontJob.addFontCache("Title.ttf", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", 7);
        System.out.println("cap height of Title at 48 px: " + FontJob.getCapHeight("Title", 48, 7));
        FontJob text = new FontJob("Play".getBytes(StandardCharsets.UTF_8), "Title", 48, 7, 0x21, false, false,
                2f, 2f, 1f, 0, 0, 0, 1024, 256, 4, 1);
        float[] m = text.getGlyphMetrics();
        // The length of the returned pixel array is printed, not its contents.
        int[] pixels = text.render(0, 0);
        System.out.println("FontJob \"Play\": metrics " + Arrays.toString(m) + ", " + pixels.length + " pixels");

        CustomTabsHelper.warmup(activity);
        CustomTabsHelper.mayLaunchUrl("http://127.0.0.1/news");
        CustomTabsHelper.launchUrl(activity, "http://127.0.0.1/news", 0);
        // The Custom Tab calls post work to the main looper; idling it lets the launch run before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the intent the shadow application recorded for the
        // launch, or null if nothing was started.
        System.out.println("Custom Tab opened: " + shadowOf(activity.getApplication()).getNextStartedActivity());

        UnityPelneFenPlugin.requestAgeSignals(activity, "AgeSignals", "OnAgeSignals");
        MCCharon.Init();
        // ANDROID_ID is written before the first deviceID call so the queued fetch reads this
        // value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9e8d7c6a"); // the device's
        SystemUtils.deviceID(); // the first call queues the fetch
        // Runs the fetch that the first deviceID call queued, so the second call has the id to
        // print.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("device id: " + SystemUtils.deviceID() + ", Chrome installed: "
                + SystemUtils.isAppInstalled("com.android.chrome"));
    }

    private void billing(MainActivity activity) {
        // Replies to this manager are sent to the receiver name given here, which printBilling
        // filters on.
        MIDBillingManager billing = new MIDBillingManager(activity, "MIDPurchaseReceiver");
        billing.setDebugMode(false);
        billing.setSubCoalesceDelay(1000);
        billing.setCustomReceiptData("profile-1", "player-1");
        billing.initialize();
        billing.fetchProducts("{\"ids\":[\"gems_small\",\"remove_ads\",\"vip_monthly\"],\"types\":[0,1,2],\"gen\":1}");
        // 1250 ms of main-looper time is more than the 1000 ms coalesce delay set above, so work
        // delayed by that delay also runs before the messages are printed.
        printBilling("initialize, fetchProducts", 1250);
        billing.flushQueuedPurchases();
        billing.purchase("gems_small", 1, "");
        printBilling("purchase gems_small", 0);
        billing.changeSubscription("vip_monthly", "token-old", "vip_yearly", null, 2);
        printBilling("changeSubscription vip_monthly -> vip_yearly", 0);
        billing.finishTransaction("token-old", true);
        printBilling("finishTransaction", 0);
        billing.restoreTransactions();
        printBilling("restoreTransactions", 1250);
        billing.showSubscriptionMessages();
        billing.onAppResumed();
        billing.shutdown();
        printBilling("showSubscriptionMessages, onAppResumed, shutdown", 0);
    }

    /**
     * Number of UnityPlayer messages already printed; it persists across printBilling calls so
     * each step starts where the last one stopped.
     */
    private int billingSeen;

    /** Runs the posted work (and ms of delayed work), then prints the billing messages that came back. */
    private void printBilling(String step, long ms) {
        // Runs tasks already due on the main looper and advances its clock by ms, running tasks
        // that fall due in that time; with 0 only tasks already due run.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // The "(no message)" check counts every new message, whichever receiver it was sent to.
        System.out.println("billing: " + step + (billingSeen == UnityPlayer.messages.size() ? " (no message)" : ""));
        // For example, with billingSeen at 3 and 5 messages recorded, entries 3 and 4 are checked
        // and billingSeen ends at 5.
        for (; billingSeen < UnityPlayer.messages.size(); billingSeen++) {
            String[] m = UnityPlayer.messages.get(billingSeen);
            // m[0] is the receiver name and m[2] the payload; messages for other receivers are
            // skipped but still counted.
            if (m[0].equals("MIDPurchaseReceiver")) System.out.println("  -> " + m[2]);
        }
    }

    /**
     * Each callback.next() takes the next result the callback received, so the three prints line
     * up with setup, the consent form request and the consent data request.
     */
    private void consent(MainActivity activity) {
        // The stand-in UMP's setting: this user is in the EEA, so consent is required.
        System.setProperty("ump.region", "EEA");
        BaconWrapperTest.Proxy callback = new BaconWrapperTest.Proxy(); // the C# UnityConsentCallback
        BaconWrapper.setup(activity, false, callback);
        System.out.println("Bacon setup: " + callback.next());
        BaconWrapper.requestConsentFormIfRequired(activity, callback);
        // Clicks the positive button of the consent dialog, which accepts the form.
        BaconWrapperTest.click(null, Dialog.BUTTON_POSITIVE); // the user accepts the form
        System.out.println("Bacon consent form: " + callback.next());
        BaconWrapper.consentData(activity, callback);
        System.out.println("Bacon consent data: " + callback.next());
        // Cleared so the region setting does not carry over to the steps that follow.
        System.clearProperty("ump.region");
    }

    private void ads() throws Exception {
        AdsBackend backend = new AdsBackend();
        // Port 0 makes the backend bind any free loopback port; the port it returns forms the base
        // address the SDK's HTTP calls are sent to.
        System.setProperty("onering.http.base", "http://127.0.0.1:" + backend.start(0));
        MAdsSDKWrapper.setUserId("player-1");
        MAdsSDKWrapper.setGDPRDataProtection(true);
        System.out.println("ads init: " + MAdsSDKWrapperTest.initialize("max-app-key", true).next(5000)
                + ", initialized " + MAdsSDKWrapper.isInitialized() + ", mediation '" + MAdsSDKWrapper.getMediationName() + "'");
        AppLovinAdsTest.Events rewarded = new AppLovinAdsTest.Events();
        RewardedVideosAdHandler.INSTANCE.loadAd("max-rewarded", rewarded);
        // The rewarded ad is shown only after its "loaded" event, and the results are printed only
        // once "dismissed" arrives.
        rewarded.await("loaded");
        RewardedVideosAdHandler.INSTANCE.showAd("max-rewarded", new AdShowParameters("shop", null));
        rewarded.await("dismissed");
        System.out.println("rewarded: " + rewarded.all());
        AppLovinAdsTest.Events banner = new AppLovinAdsTest.Events();
        IMediationAdBanner bannerAd = MAdsSDK.INSTANCE.getOrCreateBannerAd("max-banner", banner);
        bannerAd.loadAd(new BannerLoadParameters());
        banner.await("loaded");
        bannerAd.showAd(new BannerShowParameters.Builder().setEntryPointId("lobby").build());
        banner.await("shown");
        System.out.println("banner: " + banner.all() + ", size " + bannerAd.getBannerSize() + " dp");
        // A new launch of the game whose configuration names AdMob: no mediation manager yet.
        MediationState.manager = null;
        System.out.println("ads init on AdMob: " + MAdsSDKWrapperTest.initialize("admob-app-key", true).next(5000)
                + ", mediation '" + MAdsSDKWrapper.getMediationName() + "'");
        // Shuts the local server down with no delay.
        backend.stop();
    }

    private void newsfeed(MainActivity activity) {
        // The engine builds the messages, pushes in the image bytes it fetched, and starts the board.
        com.velsavio.newsfeed.NewsfeedMessage[] messages = new com.velsavio.newsfeed.NewsfeedMessage[2];
        // Each of the two messages gets ids 1 and 2 and a 60×40 bitmap encoded as PNG, handed in
        // as image bytes before the board exists.
        for (int i = 0; i < 2; i++) {
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            messages[i] = new com.velsavio.newsfeed.NewsfeedMessage(i + 1, true, "", "", "", "", "");
            messages[i].preloadImage(png.toByteArray(), false);
        }
        com.velsavio.newsfeed.NewsfeedActivity board = new com.velsavio.newsfeed.NewsfeedActivity(messages,
                new com.velsavio.newsfeed.NewsfeedStyleAndroid(true), new android.graphics.Point(240, 160), false);
        board.mediaManager.setVideoTimeoutInSeconds(8);
        board.show();
        // Advances the main looper by 20 ms so the work posted by show() runs before the frame is
        // looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        System.out.println("Newsfeed board shown: " + (activity.findViewById(com.velsavio.mccharon.R.id.newsfeed_frame) != null));
        // The player taps: next arrow, get it, close.
        int[] taps = {com.velsavio.mccharon.R.id.newsfeed_right_arrow, com.velsavio.mccharon.R.id.newsfeed_download_button,
                com.velsavio.mccharon.R.id.newsfeed_close_button};
        for (int id : taps) {
            // Each tap is a single ACTION_DOWN at (1, 1) with down and event times of 0,
            // dispatched straight to the view found by id, in the order next arrow, download,
            // close.
            activity.findViewById(id).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        // After the close tap the frame is looked up again; null here means the board was removed
        // from the activity.
        System.out.println("Newsfeed board shown after close: " + (activity.findViewById(com.velsavio.mccharon.R.id.newsfeed_frame) != null));
        // ShadowLog keeps the app's log calls, so the entries logged under the "VelsavioEngine"
        // tag are printed.
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogsForTag("VelsavioEngine")) {
            System.out.println("Engine: " + l.msg);
        }
    }
}
