/*
 * Opens NewsfeedActivity over a MainActivity with messages that carry generated PNG images, drives
 * it with touch events and a moved looper clock, and checks three outputs: what is on screen, the
 * media-manager calls recorded in manager, and the lines logged under "VelsavioEngine".
 * Choreographer frames are paused, so idle(ms) is the only thing that advances layout and
 * animation. Video tests register ShadowMediaPlayer media info for VIDEO and pick out the started
 * player from those captured by the create listener. A reflective field helper reads private state
 * such as a dot's selection or a button's text layout.
 */
package com.velsavio.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tellelix.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.velsavio.MCCharon;
import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.ui.NewsfeedVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import testutil.Statics;

/** The board as the engine drives it: NewsfeedActivity over the Unity activity, events read from the engine's log. */
@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {
    static final String VIDEO = "http://127.0.0.1/news/1.mp4";
    Activity activity;
    /**
     * Records the overridden media-manager calls in the order they happen.
     */
    final List<String> manager = new ArrayList<>();
    /**
     * Filled by the create listener with every media player the board makes, in creation order.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the game registers the shell as the framework's facilitator (MCCharon keeps the first activity)
        Statics.set(MCCharon.class, "currentActivity", null);
        MCCharon.Init();
        // Registered before any board exists, so every player the board creates is captured.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
        ShadowLog.clear();
        // the loading spinner turns forever: frames run only as the test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    static byte[] png(int color) {
        // A solid 60×40 bitmap; PNG is lossless, so the quality argument 100 has no effect.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static NewsfeedMessage msg(int id, String video) {
        NewsfeedMessage m = new NewsfeedMessage(id, true, "GET IT", "", null, video, "");
        // Each id gets its own opaque grey: id 1 gives 0xFF404040, id 2 0xFF808080 and id 3
        // 0xFFC0C0C0.
        m.preloadImage(png(0xFF000000 | id * 0x404040), false);
        return m;
    }

    NewsfeedActivity board(NewsfeedMessage... messages) {
        NewsfeedActivity nf = new NewsfeedActivity(messages, new NewsfeedStyleAndroid(true), new Point(300, 200), false);
        // Each override records the call; only newsfeedWasClosed also calls super, so the base
        // close handling still runs.
        nf.mediaManager = new NewsfeedMediaManager() {
            public void newsfeedWasOpened() { manager.add("opened"); }
            public void newsfeedWasClosed() { manager.add("closed"); super.newsfeedWasClosed(); }
            public void imageWasPressed(NewsfeedMessage m, int i) { manager.add("image " + m.messageID + "@" + i); }
        };
        return nf;
    }

    NewsfeedActivity open(NewsfeedMessage... messages) {
        NewsfeedActivity nf = board(messages);
        nf.show();
        idle(20); // one frame: the board is laid out
        return nf;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    static void tap(View v) {
        // Only a down event is sent, so the tests rely on these views acting on touch down.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static List<String> engine() {
        return ShadowLog.getLogsForTag("VelsavioEngine").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (Arrays.stream(c.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) c = c.getSuperclass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    Bitmap shownImage() {
        return ((BitmapDrawable) this.<ImageButton>find(R.id.newsfeed_image_view).getDrawable()).getBitmap();
    }

    @Test
    public void boardOpensWithFirstMessage() {
        NewsfeedMessage first = msg(1, "");
        open(first, msg(2, ""));
        // assertSame checks that the same bitmap instance is shown, not a copy.
        assertSame(first.getImage(false), shownImage());
        assertEquals(60, first.getImage(false).getWidth());
        // Both images are reported as preloaded before only the first message is displayed.
        assertEquals(Arrays.asList("newsfeed image preloaded 1", "newsfeed image preloaded 2",
                "newsfeed message displayed 1"), engine());
        assertEquals(Arrays.asList("opened"), manager);
        assertEquals(View.VISIBLE, find(R.id.newsfeed_right_arrow).getVisibility());
        for (int arrow : new int[] {R.id.newsfeed_left_arrow, R.id.newsfeed_right_arrow}) {
            // Both arrows must be centred on the media view to within 2 px.
            assertEquals(centerY(find(R.id.newsfeed_media_view)), centerY(find(arrow)), 2);
        }
    }

    static int centerY(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The screen position of the top edge plus half the height.
        return at[1] + v.getHeight() / 2;
    }

    @Test
    public void arrowsPageWrappingWithDots() throws Exception {
        NewsfeedMessage[] m = {msg(1, ""), msg(2, ""), msg(3, "")};
        open(m);
        ViewGroup dots = find(R.id.newsfeed_dots_layout);
        // Starting at index 0: right goes to 1, left back to 0, left wraps to 2, right wraps to 0.
        int[] expect = {1, 0, 2, 0};
        View[] arrows = {find(R.id.newsfeed_right_arrow), find(R.id.newsfeed_left_arrow),
                find(R.id.newsfeed_left_arrow), find(R.id.newsfeed_right_arrow)};
        for (int k = 0; k < 4; k++) {
            tap(arrows[k]);
            assertSame(m[expect[k]].getImage(false), shownImage());
            for (int d = 0; d < 3; d++) {
                // The dot for message d is child 2d, since every other child of the dots layout is
                // something else; 3 messages give the 6 children checked below.
                assertEquals(d == expect[k], field(dots.getChildAt(2 * d), "isSelected"));
            }
        }
        // Message id 1 is the last one logged as displayed, the board having wrapped back to index
        // 0.
        assertEquals("newsfeed message displayed 1", engine().get(engine().size() - 1));
        assertEquals(6, dots.getChildCount());
    }

    @Test
    public void closeBackToGameAndBackgroundDismiss() {
        int[] ids = {R.id.newsfeed_close_button, R.id.newsfeed_back_to_game_button, R.id.newsfeed_background_button};
        for (int id : ids) {
            manager.clear();
            open(msg(1, ""));
            View v = find(id);
            // The background is clicked rather than touched; each pass opens a new board and must
            // end with the frame removed and "closed" recorded.
            if (id == R.id.newsfeed_background_button) v.performClick(); else tap(v);
            assertNull(find(R.id.newsfeed_frame));
            assertEquals(Arrays.asList("opened", "closed"), manager);
        }
    }

    @Test
    public void getItAndImageTapReportTheMessage() {
        open(msg(1, ""), msg(2, ""));
        tap(find(R.id.newsfeed_right_arrow));
        tap(find(R.id.newsfeed_download_button));
        tap(find(R.id.newsfeed_image_view));
        // Only the image tap reaches the manager, reporting message 2 at index 1.
        assertEquals(Arrays.asList("opened", "image 2@1"), manager);
        List<String> e = engine();
        // Both the download button and the image tap log "get it now" for message 2.
        assertEquals(Arrays.asList("newsfeed get it now 2", "newsfeed get it now 2"), e.subList(e.size() - 2, e.size()));
    }

    @Test
    public void moreGamesGoesToTheEngine() {
        open(msg(1, ""));
        tap(find(R.id.newsfeed_more_games_button));
        List<String> e = engine();
        assertEquals("newsfeed show more games", e.get(e.size() - 1));
    }

    @Test
    public void portraitButtonTitleStartsAfterItsIcon() throws Exception {
        open(msg(1, ""));
        View back = find(R.id.newsfeed_back_to_game_button);
        RectF icon = (RectF) field(back, "iconRect");
        Point origin = (Point) field(back, "titleOrigin");
        Paint text = (Paint) field(back, "titlePaint");
        // The title is centred on titleOrigin.x, so its left edge is that x minus half the text
        // width, and it must not reach into the icon.
        assertTrue(origin.x - text.measureText("BACK TO GAME") / 2 >= icon.right);
    }

    static void serveVideo(int prepareMs) {
        // The clip lasts 3000 ms and takes prepareMs to prepare; a buffer underrun starts 1000 ms
        // in and lasts 500 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, prepareMs);
        info.scheduleInfoAtOffset(10, 3, 0);
        info.scheduleBufferUnderrunAtOffset(1000, 500);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), info);
    }

    ShadowMediaPlayer playing() {
        serveVideo(100);
        open(msg(1, VIDEO));
        idle(200);
        // get() throws if no player has started, which fails the test.
        return players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
    }

    @Test
    public void videoPlaysWhenAllowedThenGoesBackToTheImage() {
        playing();
        NewsfeedVideoPlayer video = find(R.id.newsfeed_video_view);
        // 200 ms plus 600 ms puts playback well past the 100 ms preparation.
        idle(600);
        assertTrue(video.isPlayingVideo());
        assertEquals(View.VISIBLE, find(R.id.newsfeed_video_mute_view).getVisibility());
        assertTrue(engine().contains("newsfeed will show video 1"));
        View loading = find(R.id.newsfeed_video_loading_view);
        idle(500);
        assertTrue(loading.isShown()); // buffering from 1000 ms to 1500 ms
        idle(600);
        assertFalse(loading.isShown());
        // By now the 3000 ms clip has ended, so the video stops and its end is logged.
        idle(2500);
        assertFalse(video.isPlayingVideo());
        assertEquals("newsfeed finished showing video 1", engine().get(engine().size() - 1));
    }

    @Test
    public void videoFallsBackToImageWhenRefusedOrTimedOut() {
        // A 10000 ms preparation keeps the video from being ready within these steps.
        serveVideo(10000);
        for (int k = 0; k < 5; k++) {
            NewsfeedActivity nf = board(msg(1, VIDEO));
            INewsfeedMediaManager m = nf.mediaManager;
            // Passes 0 to 3 refuse video by flag, memory, CPU cores or OS version before show;
            // pass 4 allows it but sets a 1 s timeout.
            if (k == 0) m.canShowVideo(false);
            if (k == 1) m.setVideoMemoryRequirement(1000000000L);
            if (k == 2) m.setVideoCPUCoresRequirement(4096);
            if (k == 3) m.setVideoOSRequirement(999, 0, 0);
            if (k == 4) m.setVideoTimeoutInSeconds(1);
            nf.show();
            idle(k == 4 ? 1500 : 0);
            // After the timeout, the video's own image view is showing; in the refusal cases the
            // plain image view is.
            assertTrue(find(k == 4 ? R.id.newsfeed_video_image_view : R.id.newsfeed_image_view).isShown());
            assertFalse(find(R.id.newsfeed_video_loading_view).isShown());
            assertFalse(engine().contains("newsfeed will show video 1"));
            if (k == 4) { // the player still preparing at the timeout is closed: no video comes later
                idle(10000);
                assertFalse(engine().contains("newsfeed will show video 1"));
            }
            // Each board is dismissed so the next pass finds only its own views.
            nf.dismissBoard();
        }
    }

    @Test
    public void muteTogglesVolume() {
        ShadowMediaPlayer player = playing();
        idle(600);
        // Video starts muted at volume 0; the first tap sets 1 and the second sets 0 again,
        // checked on the right channel.
        assertEquals(0f, player.getLeftVolume(), 0f);
        tap(find(R.id.newsfeed_video_mute_view));
        assertEquals(1f, player.getLeftVolume(), 0f);
        tap(find(R.id.newsfeed_video_mute_view));
        assertEquals(0f, player.getRightVolume(), 0f);
    }
}
