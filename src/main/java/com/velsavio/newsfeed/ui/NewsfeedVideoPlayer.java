/*
 * Shows a message's still image as a tappable button and, when the message has a video URL, builds
 * a media player for it, waits for buffering and then cross-fades from the image to the video view
 * with a mute button on top. changeVideo resets the views and players and starts a timeout. The
 * player callbacks run on the Android UI thread through the framework's event queue: they adopt
 * the player as mPlayer on its first buffering state 1 and fade the video in when rendering
 * starts. Completion, errors, stopPlayer and the view turning invisible fade back to the image or
 * release the player, leaving a fresh player attached to the view. playerIsShowing and the shared
 * animations list coordinate these paths, and init must run before changeVideo because it looks up
 * the child views and creates that list.
 */
package com.velsavio.newsfeed.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.media2.common.MediaItem;
import androidx.media2.common.SessionPlayer;
import androidx.media2.common.UriMediaItem;
import androidx.media2.common.h_2;
import androidx.media2.player.MediaPlayer;
import androidx.media2.player.m0_2;
import androidx.media2.player.q0_2;
import androidx.media2.widget.VideoView;

import com.velsavio.framework.Velsavio;
import com.velsavio.framework.ThreadingContext;
import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.INewsfeedMediaManager;
import com.velsavio.newsfeed.NewsfeedMessage;
import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class NewsfeedVideoPlayer extends RelativeLayout
{
    /**
     * Player adopted by the buffering callback and being played; closed and set to null by
     * releasePlayer and stopPlayer.
     */
    private MediaPlayer mPlayer;
    /**
     * Player currently attached to videoPlayer; releasePlayer and changeVideo replace it and close
     * the one they replace.
     */
    private MediaPlayer viewPlayer;
    private NewsfeedMuteButton muteButton;

    private VideoView videoPlayer;
    private ImageButton imageButton;

    private boolean isLandscape;
    private Path roundedCornersMaskPath;
    private INewsfeedMediaManager mediaManager;
    private NewsfeedMessage currentMessage;
    private NewsfeedLoadingView loadingView;
    private int iconColor;
    private boolean roundedCorners;

    /**
     * Mute state mirrored into the mute button; setDefaultVolume resets it to false each time a
     * player is adopted.
     */
    boolean isSoundOn;
    /**
     * Becomes true only when a fade-in ends; it blocks a second fade-in, lets a fade-out proceed
     * and tells the timeout to stand down.
     */
    boolean playerIsShowing;
    /**
     * The animators of the cross-fade in progress, created in init; emptied when a fade ends or is
     * stopped.
     */
    LinkedList<ObjectAnimator> animations;

    /**
     * At most one timeout is alive, because startTimeoutTimer cancels the previous one before
     * creating another.
     */
    CountDownTimer videoTimeoutTimer;

    public NewsfeedVideoPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void instantiatePlayer()
    {
        // setWillNotDraw(false) clears the flag that would let the platform skip this view's
        // onDraw.
        videoPlayer = (VideoView) findViewById(R.id.newsfeed_video_player_view);
        videoPlayer.setWillNotDraw(false);
    }

    private void setDefaultVolume()
    {
        // Each newly adopted video starts at 0 and with sound marked off, whatever the button
        // showed for the previous video.
        float defaultVolumeForRunningVideo = 0;
        mPlayer.N(defaultVolumeForRunningVideo);
        isSoundOn = false;
    }

    private void muteChanged()
    {
        // With no adopted player, the press is dropped entirely and isSoundOn is not flipped, so
        // the flag keeps matching the last value sent to a player.
        if (mPlayer != null)
        {
            float currentVolume;
            isSoundOn = !isSoundOn;
            // Volume is either 0 or 1, nothing in between; for example, a second press after sound
            // was turned on sends 0 again.
            currentVolume = isSoundOn ? 1 : 0;
            mPlayer.N(currentVolume);
        }
    }

    private void releasePlayer()
    {
        // Before init has found the VideoView only the flag is reset; afterwards, close errors are
        // ignored so the swap to a new player always happens.
        if (videoPlayer != null)
        {
            if (mPlayer != null)
            {
                try
                {
                    mPlayer.close();
                } catch(Exception ignored) { }
                mPlayer = null;
            }
            if (viewPlayer != null)
            {
                try
                {
                    viewPlayer.close();
                } catch(Exception ignored) { }
            }
            // The view is given a new, empty player so it never keeps one that has just been
            // closed.
            MediaPlayer newPlayer = new MediaPlayer(Velsavio.getActivity());
            videoPlayer.setPlayer(newPlayer);
            viewPlayer = newPlayer;
        }
        playerIsShowing = false;
    }

    private void setVideoCallbacks(MediaPlayer mediaPlayer)
    {
        // Posts every player callback to the Android UI thread, since the handlers below change
        // views and shared fields.
        Executor executor = new Executor()
        {
            @Override
            public void execute(Runnable command)
            {
                Velsavio.queueEvent(ThreadingContext.AndroidUi, command);
            }
        };

        // Registered only once a player is adopted and removed when playback completes, so a late
        // rendering-start event cannot fade the video back in.
        MediaPlayer.PlayerCallback playerInfoCallback = new MediaPlayer.PlayerCallback()
        {
            @Override
            public void onInfo(@NonNull MediaPlayer mediaPlayer, @NonNull MediaItem item, int what, int extra)
            {
                super.onInfo(mediaPlayer, item, what, extra);
                switch(what)
                {
                    case 701: //BUFFERING_START
                        showLoading(true);
                        break;
                    case 702: //BUFFERING_END
                        showLoading(false);
                        break;
                    case 3: //MEDIA_INFO_VIDEO_RENDERING_START
                        switchAnimation(true);
                        break;
                }
            }
        };

        mediaPlayer.registerPlayerCallback(executor, new MediaPlayer.PlayerCallback()
        {
            @Override
            public void onError(@NonNull MediaPlayer mediaPlayer, @NonNull MediaItem item, int what, int extra)
            {
                super.onError(mediaPlayer, item, what, extra);
                // A failure before the video shows only hides the spinner; the timeout then
                // releases the player. A failure after it shows also fades back to the image.
                showLoading(false);
                if (playerIsShowing)
                    switchAnimation(false);
            }

            @Override
            public void onPlaybackCompleted(@NonNull SessionPlayer e)
            {
                super.onPlaybackCompleted(e);
                MediaPlayer player = (MediaPlayer) e;
                // The manager is told and the fade back to the image starts before the info
                // callback is removed from the finished player.
                videoFinishedPlaying();
                if (player != null)
                    player.unregisterPlayerCallback(playerInfoCallback);
            }

            @Override
            public void onBufferingStateChanged(@NonNull SessionPlayer e, MediaItem item, int state)
            {
                super.onBufferingStateChanged(e, item, state);

                MediaPlayer player = (MediaPlayer) e;
                // The first state 1 of a player adopts it as mPlayer. Until then mPlayer is null,
                // so muteChanged and isPlayingVideo have no effect.
                if (state == 1 && mPlayer != player)
                {
                    // Order matters: the player must be stored before setDefaultVolume and
                    // videoFinishedLoading, which both use mPlayer.
                    mPlayer = player;
                    setDefaultVolume();
                    videoFinishedLoading();
                    player.registerPlayerCallback(executor, playerInfoCallback);
                }
            }
        });
    }

    private void setViewsDefaultState()
    {
        // Resets to the idle look: image opaque and in front, video fully transparent, spinner and
        // mute button hidden.
        showLoading(false);
        showMuteButton(false);
        imageButton.setAlpha(1f);
        videoPlayer.setAlpha(0f);
        imageButton.bringToFront();

        this.invalidate();
    }

    private void showLoading(boolean show)
    {
        if (show)
        {
            loadingView.setVisibility(VISIBLE);
            // Brought to the front so the spinner draws over the still image.
            loadingView.bringToFront();
        }
        else
            loadingView.setVisibility(GONE);
    }

    private void showMuteButton(boolean show)
    {
        if (show)
        {
            // Shown at alpha 0 so that the muteFade in switchAnimation can raise it to 1.
            muteButton.setAlpha(0f);
            muteButton.setVisibility(VISIBLE);
            muteButton.videoChanged();
            muteButton.bringToFront();
        }
        else
            muteButton.setVisibility(GONE);
    }

    /**
     * Safe to call before init, when the list is still null.
     */
    private void startAllAnimations()
    {
        if (animations != null)
            for (ObjectAnimator animation : animations)
                animation.start();
    }

    private void startTimeoutTimer()
    {
        if (videoTimeoutTimer != null)
            videoTimeoutTimer.cancel();

        // Example: a manager value of 12 gives 12000 ms. A value of 0 or below keeps the 5000 ms
        // default.
        int timeoutInSeconds = mediaManager.getVideoTimeoutInSeconds();
        int timeoutInMilliseconds = 5 * 1000; //default timeout is 5s
        if (timeoutInSeconds > 0)
            timeoutInMilliseconds = timeoutInSeconds * 1000;

        videoTimeoutTimer = new CountDownTimer(timeoutInMilliseconds, 1000)
        {
            @Override
            public void onTick(long milisUntilFinished)
            {
                // Ticks every second and cancels the timer as soon as the video is showing.
                if (playerIsShowing)
                    cancel();
            }

            @Override
            public void onFinish()
            {
                if (playerIsShowing)
                    return;

                // The video never appeared in time, so the pending player is dropped and the
                // spinner is hidden.
                releasePlayer();
                showLoading(false);
            }
        }.start();
    }

    private void stopAllAnimations()
    {
        if (animations == null)
            return;

        // Iterates over a copy because cancelling an animator fires its end listener, which clears
        // the live list. Cancelling a fade-out also runs its release step.
        for (ObjectAnimator animation : new LinkedList<>(animations))
            animation.cancel();
        animations.clear();
    }

    private void switchAnimation(boolean mediaStarted)
    {
        // true fades from the image to the video and false fades back. A fade-in is skipped if the
        // video already shows, and a fade-out is skipped if it does not.
        if (mediaStarted)
        {
            if (playerIsShowing)
                return;

            showMuteButton(true);
        }
        else if(!playerIsShowing)
            return;

        View viewOut, viewIn;
        AnimatorListenerAdapter listener;
        ObjectAnimator muteFade;

        if (mediaStarted)
        {
            viewOut = imageButton;
            viewIn = videoPlayer;
            listener = new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // Visibility and z-order are set again and every view is invalidated, both at
                    // once and by posting, so the video surface redraws above the image.
                    videoPlayer.setVisibility(VISIBLE);
                    muteButton.bringToFront();
                    videoPlayer.invalidate();
                    NewsfeedVideoPlayer.this.invalidate();
                    muteButton.invalidate();
                    videoPlayer.postInvalidate();
                    NewsfeedVideoPlayer.this.postInvalidate();
                    // Only this listener sets the flag to true, so the video counts as showing
                    // only after the full 500 ms fade.
                    playerIsShowing = true;
                    animations.clear();
                }
            };
            muteFade = ObjectAnimator.ofFloat(muteButton, "alpha", 0f, 1f);
            // Made visible before the fade starts so the alpha change can be seen;
            // setViewsDefaultState had left its alpha at 0.
            videoPlayer.setVisibility(VISIBLE);
        }
        else
        {
            viewOut = videoPlayer;
            viewIn = imageButton;
            listener = new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    try
                    {
                        // The flag is cleared and the list emptied before releasing, and a release
                        // error is logged rather than thrown out of the animator callback.
                        playerIsShowing = false;
                        animations.clear();
                        releasePlayer();
                    }
                    catch (Exception e)
                    {
                        Log.e("Newsfeed", "videoPlayer had an error while releasing the player");
                    }
                }
            };
            muteFade = ObjectAnimator.ofFloat(muteButton, "alpha", 1f, 0f);
        }

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(viewOut, "alpha", 1f, 0f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(viewIn, "alpha", 0f, 1f);

        // All three animators run for the same 500 ms, so the image, the video and the mute button
        // change together.
        fadeOut.setDuration(500);
        fadeIn.setDuration(500);
        muteFade.setDuration(500);

        // Only fadeOut carries the listener, so the end actions run once per cross-fade.
        fadeOut.addListener(listener);

        animations.add(fadeOut);
        animations.add(fadeIn);
        animations.add(muteFade);

        startAllAnimations();
    }

    private void videoFinishedLoading()
    {
        // The manager is told before anything changes. The video view becomes visible but stays
        // transparent until the fade-in.
        mediaManager.willShowVideoForMessage(currentMessage);
        showLoading(false);
        videoPlayer.setVisibility(VISIBLE);
        mPlayer.l();
    }

    private void videoFinishedPlaying()
    {
        // Completion is reported to the manager before the fade back to the image is requested.
        mediaManager.finishedShowingVideoForMessage(currentMessage);
        switchAnimation(false);
    }

    public void init(NewsfeedStyleAndroid style,
                     INewsfeedMediaManager manager,
                     boolean landscape,
                     final Callable<Void> videoCallback)
    {
        // The black rounded background shows behind the image and the video while neither is
        // opaque.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(NewsfeedUtils.DEFAULT_CORNER_RADIUS);
        gd.setColor(0xFF000000);
        this.setBackground(gd);

        roundedCorners = style.roundedCorners;
        mediaManager = manager;
        isLandscape = landscape;

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. An empty
        // string falls back to white.
        if (!style.videoIconsHexColor.isEmpty())
            iconColor = Color.parseColor(style.videoIconsHexColor);
        else
            iconColor = Color.WHITE;

        instantiatePlayer();

        imageButton = findViewById(R.id.newsfeed_video_image_view);
        imageButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The callback runs on ACTION_DOWN, and returning false leaves the event for the
                // button's own handling. Exceptions from the callback are printed and not passed
                // on.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (videoCallback != null)
                    {
                        try
                        {
                            videoCallback.call();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });

        loadingView = findViewById(R.id.newsfeed_video_loading_view);
        loadingView.setColor(iconColor);

        isSoundOn = false;

        muteButton = findViewById(R.id.newsfeed_video_mute_view);
        muteButton.setInfo(iconColor, isSoundOn, new Callable<Void>()
        {
            @Override
            public Void call()
            {
                muteChanged();
                return null;
            }
        });

        animations = new LinkedList<>();

        // One-shot listener: after the first layout pass it reloads the image, now that the button
        // has a size, if a message was already set. It then removes itself.
        imageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (imageButton.getVisibility() == VISIBLE && currentMessage != null)
                    NewsfeedUtils.setMediaImage(imageButton, currentMessage.getImage(landscape), roundedCorners);
                imageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public boolean changeVideo(NewsfeedMessage message)
    {
        // Animations are stopped before the reset and release, so no listener from the previous
        // video can act on the new one.
        stopAllAnimations();
        setViewsDefaultState();
        releasePlayer();
        playerIsShowing = false;

        currentMessage = message;
        // The image is set before the URL check, so a message without a video still shows its
        // picture and the method returns false with no spinner.
        NewsfeedUtils.setMediaImage(imageButton, message.getImage(isLandscape), roundedCorners);

        String videoURL = message.getVideoURL(isLandscape);
        if (videoURL == null)
            return false;

        Uri uri = Uri.parse(videoURL);
        if (uri == null)
            return false;

        showLoading(true);
        showMuteButton(false);

        h_2 builder = new h_2(0);
        builder.d = uri;
        UriMediaItem mediaItem = new UriMediaItem(builder);

        MediaPlayer mediaPlayer = new MediaPlayer(Velsavio.getActivity());
        boolean closed;
        synchronized (mediaPlayer.h)
        {
            closed = mediaPlayer.k;
            if (closed)
                MediaPlayer.x();
        }
        if (!closed)
            mediaPlayer.v(new q0_2(mediaPlayer, mediaPlayer.e, mediaItem));

        synchronized (mediaPlayer.h) {
            closed = mediaPlayer.k;
            if (closed)
                MediaPlayer.x();
        }
        if (!closed)
            mediaPlayer.v(new m0_2(mediaPlayer, mediaPlayer.e));

        // Callbacks are registered before the view gets the player, and the player that was
        // attached, usually the empty one from releasePlayer, is closed only after the swap.
        setVideoCallbacks(mediaPlayer);
        MediaPlayer emptyPlayer = viewPlayer;
        videoPlayer.setPlayer(mediaPlayer);
        viewPlayer = mediaPlayer;
        if (emptyPlayer != null)
        {
            try
            {
                emptyPlayer.close();
            } catch(Exception ignored) { }
        }

        // The timeout starts last, counting from the moment the new player has been set up.
        startTimeoutTimer();
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Clips every child to the rounded outline. The path is null until a size change occurs
        // with roundedCorners set.
        if (roundedCornersMaskPath != null)
            canvas.clipPath(roundedCornersMaskPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (roundedCorners)
        {
            float radius = NewsfeedUtils.DEFAULT_CORNER_RADIUS;
            // Rebuilt on every size change so the mask always matches the current bounds.
            roundedCornersMaskPath = new Path();
            RectF rect = new RectF(0, 0, w, h);
            roundedCornersMaskPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
    }

    public boolean isPlayingVideo()
    {
        boolean isPlaying = false;
        // Returns false until a player has been adopted and after it is released. Otherwise the
        // answer comes from mPlayer's own state, read while holding its h lock.
        if (mPlayer != null)
        {
            synchronized (mPlayer.h) {
                isPlaying = mPlayer.i == 2;
            }
        }
        return isPlaying;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Only INVISIBLE triggers this, not GONE. The manager hears of the end only if playback
        // was running, and the video is hidden and its player released with no fade.
        if (View.INVISIBLE == visibility && videoPlayer != null)
        {
            if (isPlayingVideo())
                mediaManager.finishedShowingVideoForMessage(currentMessage);
            videoPlayer.setAlpha(0f);
            releasePlayer();
        }
    }

    /**
     * Cancels a running fade-in, then closes the player. The later fade-out then runs
     * releasePlayer, which finds mPlayer null and only swaps in a fresh player.
     */
    public void stopPlayer() {
        this.clearAnimation();
        // If a fade-in is still running, cancelling it fires its end listener, which sets
        // playerIsShowing to true. The switchAnimation(false) below is therefore not skipped.
        if (!playerIsShowing)
            stopAllAnimations();
        if (mPlayer != null)
        {
            try
            {
                mPlayer.close();
            } catch(Exception ignored) { }
            mPlayer = null;
        }
        switchAnimation(false);
    }
}
