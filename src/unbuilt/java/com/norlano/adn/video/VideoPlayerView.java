/*
 * A FrameLayout hosts a media-player child view and turns each public command into a numbered
 * message on a work handler, whose handleMessage runs the matching *Async method one at a time in
 * queue order. The work handler runs on a dedicated HandlerThread when the player reports thread
 * type 0, and on the main looper otherwise. Player callbacks move the shared volatile state
 * through UNINITIALIZED, PREPARED, PLAY, PAUSE, STOP, END and ERROR, and every listener
 * notification is posted to the main handler. Detach saves the position and attach rebuilds a
 * released player and seeks back to it. onMeasure sizes the view from the video's dimensions, the
 * scale type or a fixed aspect ratio.
 */
package com.norlano.adn.video;

import android.content.Context;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlano.adn.config.ConfigManager;
import com.norlano.adn.model.AdInfo;
import com.norlano.adn.remote.RemoteConfig;
import com.norlano.adn.report.AdRecorder;
import com.norlano.adn.report.CacheManager;
import com.norlano.adn.report.MediaPlayerListenerWrapper;
import com.norlano.adn.util.Logger;
import com.norlano.adn.util.MessageHandler;
import com.norlano.adn.util.ScreenUtil;
import com.norlano.adn.view.ViewParams;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerView extends FrameLayout implements VideoView, VideoPlayerListener, Handler.Callback {
    public final Handler workHandler;
    public final Handler mainHandler;
    public final MediaType type;

    /**
     * Upper bound for setSpeed, read once per process from the settings with a default of 3.
     */
    public static final int maxSpeed = ConfigManager.getInstance().getSettings().getInt("skvsrmr", 3);
    /**
     * Static, so it is shared by every instance; null means not read yet, and onError fills it on
     * first use.
     */
    public static Boolean endCardEnabled;
    public AdInfo adInfo;
    /**
     * Set once, by the first setDataSource call, and never changed after that.
     */
    public Boolean isLocalSource;

    public String videoPath;
    public volatile MediaPlayerWrapper player;
    public HandlerThread workThread;
    public final SizeCalculator sizeCalculator;
    public AudioManager audioManager;
    /**
     * The instance hash and, later, the ad id are appended to this tag so that log lines from
     * different players can be told apart.
     */
    public String logTag = "ViR-";
    public volatile int videoWidth, videoHeight;
    public int aspectWidth, aspectHeight;
    public final AtomicBoolean muted = new AtomicBoolean(false);
    public final AtomicBoolean seekPending = new AtomicBoolean(false);
    public boolean locked;
    public final AtomicBoolean controllerVisibilityLocked = new AtomicBoolean(false);
    public PlayerListener listener;
    /**
     * Mirrors the ad's cache flag; when it is set, completion, error, detach and free report to
     * CacheManager.
     */
    public final AtomicBoolean cacheEnabled = new AtomicBoolean(false);
    /**
     * Null until the first buffering callback arrives, so setMediaPlayerListener can tell "never
     * buffered" apart from "buffering ended".
     */
    public Boolean buffering;
    public volatile PlayerState state = PlayerState.UNINITIALIZED;

    public ScaleType scaleType = ScaleType.DEFAULT;
    public long startTime = 0;
    public int retryCount = 0;
    public int errorCount = 0;
    /**
     * -1 means no position has been captured yet; getCachePosition fills it in on demand.
     */
    public int cachedPosition = -1;
    /**
     * 0 means unknown, which makes getDuration query the player again; resetState clears it for
     * each new source.
     */
    public volatile int cachedDuration;
    public volatile int pendingSeekPosition;
    /**
     * requestedSpeed is the speed the caller asked for and is kept even when it cannot be applied
     * yet; playbackSpeed is the speed actually set on the player.
     */
    public float playbackSpeed = 1, requestedSpeed = 1;
    public boolean ready = true;
    /**
     * Set by releasePlayer, so the next attach (message 5) rebuilds the player; otherwise
     * reinitialize does nothing.
     */
    public AtomicBoolean needsReinit = new AtomicBoolean(false);
    /**
     * True when a pause stopped active playback; playAsync then resumes instead of starting over,
     * and a saving stop clears it.
     */
    public boolean mResumeOnPlay = false;
    /**
     * Position saved on detach and restored by reinitialize; it is reset to 0 when the player is
     * released after the video ended.
     */
    public int mLastPosition = 0;
    /**
     * 1 for a fresh start and 2 for a resume; onPlay reads it to choose between onStart and
     * onResume.
     */
    public volatile int mType = 1;
    public SimplePositionUpdateListener positionListener;

    public VideoPlayerView(Context context, ViewParams viewParams) {
        super(context);
        this.type = TypeResolver.resolve(viewParams);
        this.logTag += hashCode();
        // The player must exist before the handlers are chosen, because its thread type decides
        // which looper the commands run on.
        createPlayer();

        if (player.getThreadType() == 0) {
            workThread = new HandlerThread("d");
            workThread.start();
            // The work handler is built with this view and the new thread's looper, while listener
            // callbacks keep going to the main looper.
            this.workHandler = new MessageHandler(this, workThread.getLooper());//后台handler
            this.mainHandler = new Handler(Looper.getMainLooper());
        } else {
            this.workHandler = new Handler(Looper.getMainLooper(), this);
            // In main-looper mode both handlers are the same object, so commands and notifications
            // share the UI thread.
            this.mainHandler = this.workHandler;
        }

        Logger.log(logTag, "GDTVideoViewRefactor constructor " + player);

        player.setWorkHandler(workHandler);
        sizeCalculator = new SizeCalculator();
        // Initialization is queued rather than called here, so it runs on the work looper; later
        // commands queue behind it in FIFO order.
        workHandler.sendEmptyMessage(6);
    }

    private void setDataSourceAsync(String path) {
        // resetState runs before the new source is set, so a pending seek or cached duration from
        // the old source is not applied to the new one.
        resetState();
        player.setDataSource(path);
        videoPath = path;
        onSourceSet();
    }

    public final void resetState() {
        seekPending.set(false);
        cachedDuration = 0;
        pendingSeekPosition = 0;
        state = PlayerState.UNINITIALIZED;
    }

    private void setSpeedAsync(float speed) {
        // This check is repeated on the work thread because the state may have changed between
        // posting message 17 and handling it; playbackSpeed is updated only after the player has
        // taken the speed.
        if (player.isValid() && !isNotPlayable() && playbackSpeed != speed) {
            Logger.log(logTag, "Set speed on.");
            player.setSpeed(speed);
            playbackSpeed = speed;
        }
    }

    /**
     * Synchronized and nulled after quitting, so a second call from freeAsync or finalize does
     * nothing; after the looper quits, messages still queued or sent later are not delivered.
     */
    public final synchronized void quitWorkThread() {
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
    }

    public final void releasePlayer() {
        Logger.log(logTag, "releasePlayerAsync");
        player.reset();
        player.release();
        // A video that had already ended rebuilds from position 0 instead of from the saved end
        // position.
        if (state == PlayerState.END) {
            mLastPosition = 0;
        }
        state = PlayerState.UNINITIALIZED;
        needsReinit.set(true);
    }

    public final void reinitialize() {
        if (!needsReinit.get()) {
            return;
        }
        needsReinit.set(false);
        Logger.log(logTag, "reInit, mLastPosition = " + mLastPosition);
        // Each step here runs inside one handler message, so the seek posted by seekTo2 is only
        // handled after the source is set. State is UNINITIALIZED by then, so the seek is normally
        // stored as pending and replayed by onPrepared.
        player.reinit();
        resetState();
        if (mLastPosition > 0) {
            seekTo2(mLastPosition);
        }

        // Unmuted volume is restored at full 1 here, while unmuteAsync and onPlay use 0.8.
        float volume = muted.get() ? 0 : 1;
        player.setVolume(volume, volume);

        if (videoPath != null) {
            player.setDataSource(videoPath);
            onSourceSet();
        } else {
            Logger.log(hashCode() + " reInit failed, path is null");
        }
    }

    public final void onSourceSet() {
    }


    @Override
    public void onSurfaceTextureAvailable() {
        Logger.log(logTag, "onSurfaceTextureAvailable");
    }

    @Override
    public void onViewDestroy() {
        Logger.log(logTag, "onSurfaceTextureDestroyed");
    }

    public View getView() {
        return this;
    }

    public void mute() {
        workHandler.sendEmptyMessage(8);
    }

    public final void muteAsync() {
        try {
            // Muting is skipped when the player is invalid or in ERROR, and the muted flag changes
            // only after setVolume succeeds, so a throwing call leaves the flag as it was.
            if (player.isValid() && state != PlayerState.ERROR) {
                if (!muted.get()) {
                    Logger.log(logTag, "Set volume off.");
                    player.setVolume(0f, 0f);
                    muted.set(true);
                    abandonAudioFocus();
                }
            }
        } catch (Exception e) {
            Logger.log("MediaPlayer set volume off error", e);
        }
    }

    public void unmute() {
        workHandler.sendEmptyMessage(9);
    }

    public final void unmuteAsync() {
        try {
            if (player.isValid() && state != PlayerState.ERROR) {
                if (muted.get()) {
                    Logger.log(logTag, "Set volume on.");
                    player.setVolume(0.8f, 0.8f);
                    muted.set(false);
                    requestAudioFocus();
                }
            }
        } catch (Exception e) {
            Logger.log("MediaPlayer set volume on error", e);
        }
    }

    public void stop2() {
        // An empty message has arg1 and arg2 equal to 0, so this reaches stopAsync(false, false).
        workHandler.sendEmptyMessage(3);
    }

    public void pauseVideo() {
        pause();
    }

    public void playVideo() {
        play();
    }

    public void stopVideo() {
        stop2();
    }

    @Override
    public void pause() {
        workHandler.sendEmptyMessage(2);
    }

    @Override
    public void play() {
        workHandler.sendEmptyMessage(1);
    }

    @Override
    public void seekTo2(int msec) {
        Message message = Message.obtain();
        message.what = 10;
        message.arg1 = msec;
        workHandler.sendMessage(message);
    }

    @Override
    public void release() {
        workHandler.sendEmptyMessage(4);
    }

    /**
     * save forces the seek and pause even when not playing and clears the resume flag; rew picks
     * position 0 over the end. Stopping proceeds from any state except the five rejected below,
     * for example from PLAY or PAUSE.
     */
    public final void stopAsync(boolean save, boolean rew) {
        Logger.log(logTag, "stop() was called.");

        if (state == PlayerState.UNINITIALIZED) {
            Logger.log(logTag, "stop() was called but video is not initialized.");
            return;
        } else if (state == PlayerState.PREPARED) {
            Logger.log(logTag, "stop() was called but video is just prepared, not playing.");
            return;
        } else if (state == PlayerState.STOP) {
            Logger.log(logTag, "stop() was called but video already stopped.");
            return;
        } else if (state == PlayerState.END) {
            Logger.log(logTag, "stop() was called but video already ended.");
            return;
        } else if (state == PlayerState.ERROR) {
            Logger.log(logTag, "stop() was called but video already encountered error.");
            return;
        }

        if (!player.isValid()) {
            Logger.log(logTag, "stop() was called but MediaPlayer is null.");
            return;
        }

        state = PlayerState.STOP;

        // The position is captured before the seek below moves playback to 0 or to the end; STOP
        // is not END, so the player's real position is read.
        cachedPosition = getCurrentPosition();
        abandonAudioFocus();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerListener listener = VideoPlayerView.this.listener;
                if (listener != null) {
                    listener.onStop();
                }
            }
        });

        // With stop2's arguments (false, false), this runs only if playback is active, and then
        // seeks to the duration and pauses.
        if (save || player.isPlaying()) {
            player.seekTo(rew ? 0 : getDuration());
            player.pause();

            refreshController();
        }

        if (save) {
            mResumeOnPlay = false;
        }
    }

    public final void pauseAsync() {
        Logger.log(logTag, "pause() was called");

        if (state == PlayerState.UNINITIALIZED) {
            Logger.log(logTag, "pause() was called but video is not initialized.");
            return;
        } else if (state == PlayerState.PREPARED) {
            Logger.log(logTag, "pause() was called but video is just prepared, not playing.");
            return;
        } else if (state == PlayerState.PAUSE) {
            Logger.log(logTag, "pause() was called but video already paused.");
            return;
        } else if (state == PlayerState.STOP) {
            Logger.log(logTag, "pause() was called but video already stopped.");
            return;
        } else if (state == PlayerState.END) {
            Logger.log(logTag, "pause() was called but video already ended.");
            return;
        } else if (state == PlayerState.ERROR) {
            Logger.log(logTag, "pause() was called but video already encountered error.");
            return;
        }

        if (!player.isValid()) {
            Logger.log(logTag, "pause() was called but MediaPlayer is null.");
            return;
        }

        // State becomes PAUSE even if the player was not actually playing, but mResumeOnPlay is
        // set only when playback really stopped here.
        state = PlayerState.PAUSE;
        if (player.isPlaying()) {
            mResumeOnPlay = true;
            player.pause();
        }

        cachedPosition = getCurrentPosition();
        abandonAudioFocus();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerListener listener = VideoPlayerView.this.listener;
                if (listener != null) {
                    listener.onPause();
                }
            }
        });
    }

    public final void playAsync() {
        Logger.log(logTag, "play() was called");

        // A lock set by message 15 blocks every play request until message 16 clears it and plays.
        if (locked) {
            Logger.log(logTag, "play() was called but video is locked.");
            return;
        } else if (!player.hasDataSource()) {
            Logger.log(logTag, "play() was called but video data source was not set.");
            return;
        } else if (state == PlayerState.PLAY) {
            Logger.log(logTag, "play() was called but video is already playing.");
            return;
        }

        if (!player.isValid()) {
            Logger.log(logTag, "play() was called but MediaPlayer is null.");
            return;
        }

        // Resume path: mType 2 makes onPlay report onResume instead of onStart.
        if (mResumeOnPlay || state == PlayerState.PAUSE) {
            Logger.log(logTag, "play() was called but video is paused, resuming.");
            mResumeOnPlay = false;
            mType = 2;
            player.play();
            onSourceSet();
            requestAudioFocus();
            cachedPosition = getCurrentPosition();
            setSpeed(requestedSpeed);
            return;
        }

        // A finished or stopped video is started over by setting the same path again, which also
        // resets the state to UNINITIALIZED.
        if (state == PlayerState.END || state == PlayerState.STOP) {
            Logger.log(logTag, "play() was called but video already ended/stopped, starting over.");
            mType = 1;
            setDataSourceAsync(videoPath);
            onSourceSet();
            player.play();
            return;
        }

        // Fresh start from PREPARED or UNINITIALIZED; the speed request is applied once setSpeed
        // finds the state playable.
        requestAudioFocus();
        mType = 1;
        player.play();
        setSpeed(requestedSpeed);
    }

    public final void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * requestAudioFocus when playing and not muted.
     */
    public final void requestAudioFocus() {
        if (!muted.get() && state == PlayerState.PLAY) {
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
    }

    public final void attachController() {
    }

    public void lockAndPause() {
        workHandler.sendEmptyMessage(15);
    }

    public void unlockAndPlay() {
        workHandler.sendEmptyMessage(16);
    }

    public final void refreshController() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * PREPARED, PLAY and STOP count as playable, and speed changes are sent only in those states.
     */
    public boolean isNotPlayable() {
        return state == PlayerState.UNINITIALIZED || state == PlayerState.END
              || state == PlayerState.ERROR || state == PlayerState.PAUSE;
    }

    @Override
    public void onPrepared(int videoWidth, int videoHeight) {
        state = PlayerState.PREPARED;
        Logger.log(logTag, "onPrepared width =  " + videoWidth + ",height = " + videoHeight);
        updateVideoSize(videoWidth, videoHeight);
        // A speed requested before preparation is applied here, because requestedSpeed still
        // differs from playbackSpeed.
        setSpeed(requestedSpeed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerListener listener = VideoPlayerView.this.listener;
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });

        if (seekPending.get()) {// seekTo() was called before prepared() so there is a seek pending
            Logger.log(logTag, "Player is prepared and seekTo() was called.");
            // Replayed through a message, so the seek runs on the work looper after this callback
            // returns, by which time the state is PREPARED.
            seekTo2(pendingSeekPosition);
        }
    }

    public void updateVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, so a bad callback cannot wipe the last known
        // dimensions that onMeasure uses.
        if (videoWidth > 0 && videoHeight > 0) {
            sizeCalculator.setVideoSize(videoWidth, videoHeight);
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }

    @Override
    public void onPlay() {
        Logger.log(logTag, "onPlay is called.");
        // The state is set to PLAY before requesting focus, because requestAudioFocus only acts in
        // PLAY.
        state = PlayerState.PLAY;
        requestAudioFocus();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (mType == 2) {
                        listener.onResume();
                    } else {
                        listener.onStart();
                        //listener触发完之后设置音量
                        float volume = muted.get() ? 0 : 0.8f;
                        if (player.isValid() && state != PlayerState.ERROR) {
                            player.setVolume(volume, volume);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBufferingStart() {
        Logger.log(logTag, "onBufferingStart");
        buffering = true;
        notifyBufferingStart();
    }

    /**
     * 通知缓冲开始状态
     */
    public final void notifyBufferingStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerListener listener = VideoPlayerView.this.listener;
                if (listener != null) {
                    listener.onBufferingStart();
                }
            }
        });
    }

    @Override
    public void onBufferingEnd() {
        Logger.log(logTag, "onBufferingEnd");
        buffering = false;
        notifyBufferingEnd();
    }

    /**
     * 通知缓冲结束状态
     */
    public final void notifyBufferingEnd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerListener listener = VideoPlayerView.this.listener;
                if (listener != null) {
                    listener.onBufferingEnd();
                }
            }
        });
    }

    @Override
    public void onCompletion() {
        Logger.log(logTag, "onCompletion");
        // The guard keeps a repeated completion callback from reporting to the cache or notifying
        // the listener twice.
        if (state != PlayerState.END) {
            state = PlayerState.END;
            Logger.log(logTag, "Video is ended.");

            if (cacheEnabled.get()) {
                CacheManager.getInstance().updateCacheState();
            }
            abandonAudioFocus();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener listener = VideoPlayerView.this.listener;
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        Logger.log(logTag, "onVideoSizeChanged width =  " + videoWidth + ",height = " + videoHeight);
        updateVideoSize(videoWidth, videoHeight);
        if (this.videoWidth != 0 && this.videoHeight != 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public void onError(final int what, final Exception e) {
        Logger.logError(logTag, "onPrepared onError =  " + what + ",e = " + e);

        // When an error arrives after completion for an ad, the remote flag is read once per
        // process. If it is 1, the error is dropped with no state change and no notification;
        // otherwise the ad is recorded and error handling continues.
        if (state == PlayerState.END && adInfo != null) {
            if (endCardEnabled == null) {
                adInfo.init();
                endCardEnabled = RemoteConfig.getInt("vieac", "", 0, null) == 1;
            }
            if (endCardEnabled) {
                return;
            }
            AdRecorder.record(adInfo);
        }

        if (cacheEnabled.get()) {
            CacheManager.getInstance().reportError(what);
        }
        // Only the first error moves the state to ERROR and notifies the listener; later errors
        // only reach the cache report.
        if (state != PlayerState.ERROR) {
            state = PlayerState.ERROR;
            abandonAudioFocus();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerListener listener = VideoPlayerView.this.listener;
                    if (listener != null) {
                        listener.onError(what, e);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getCachePosition() {
        // Lazily fills in the -1 sentinel; afterwards this returns the snapshot taken at the last
        // stop, pause or resume instead of the live position.
        if (cachedPosition < 0) {
            cachedPosition = getCurrentPosition();
        }
        return cachedPosition;
    }

    public final void seekToAsync2(int msec) {
        Logger.log(logTag, "seekToAsync() is called.");
        try {
            // If the player is not ready or the seek throws, the target is kept as pending;
            // onPrepared replays it once the state is PREPARED.
            if (isPlayerReady()) {
                player.seekTo(msec);
                seekPending.set(false);
                pendingSeekPosition = 0;
                return;
            }
        } catch (Exception e) {
            Logger.log("MediaPlayer can not seek", e);
        }

        seekPending.set(true);
        pendingSeekPosition = msec;
    }

    public final boolean isPlayerReady() {
        return player.isValid() && state != PlayerState.ERROR && state != PlayerState.UNINITIALIZED;
    }

    @Override
    public int getCurrentPosition() {
        try {
            if (isPlayerReady()) {
                // After completion the duration is reported, so progress shows as full; 0 is
                // returned when the player is not ready or the query throws.
                return state == PlayerState.END ? getDuration() : player.getCurrentPosition();
            }
        } catch (Exception e) {
            Logger.log("MediaPlayer get current position error", e);
        }

        return 0;
    }

    @Override
    public int getDuration() {
        // Only a non-zero duration is cached; a player that reports 0 is asked again on the next
        // call.
        if (cachedDuration == 0) {
            try {
                if (isPlayerReady()) {
                    cachedDuration = player.getDuration();
                }
            } catch (Exception e) {
                Logger.log("MediaPlayer can not get Duration", e);
            }
        }
        return cachedDuration;
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void free() {
        Logger.log(logTag, hashCode() + " free");
        workHandler.sendEmptyMessage(12);
    }

    public final void freeAsync() {
        Logger.log(logTag, "freeAsync");
        if (listener != null) {
            // Called directly on the work thread, unlike the other listener callbacks, which are
            // posted to the main handler.
            listener.onFree();
        }
        VideoViewManager.getInstance().remove(this);
        int current = getCurrentPosition();
        // Cache state is updated only when playback got past 0 and the cache is not already
        // complete.
        if (cacheEnabled.get() && current > 0 && !CacheManager.getInstance().isCacheComplete()) {
            CacheManager.getInstance().updateCacheState();
        }
        player.reset();
        player.free();
        state = PlayerState.UNINITIALIZED;
        // Quitting is the last step, so this message finishes first; commands issued after free on
        // a dedicated thread are not delivered.
        quitWorkThread();
    }

    public PlayerListener getMediaPlayerListener() {
        return listener;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public PlayerState getVideoState() {
        return state;
    }


    @Override
    public void finalize() {
        try {
            super.finalize();
            quitWorkThread();
        } catch (Throwable e) {
        }
    }

    public void setBaseAdInfo(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        this.adInfo = adInfo;
        // The ad id is appended to the log tag on every call, so repeated calls make the tag
        // longer.
        logTag += adInfo.getId();
        cacheEnabled.set(adInfo.isCacheEnabled());

        // The instanceof check stops the listener from being wrapped twice; a null listener is
        // wrapped as well.
        if (!(listener instanceof MediaPlayerListenerWrapper)) {
            this.listener = new MediaPlayerListenerWrapper(this, listener, adInfo);
        }
    }

    @Override
    public void setDataSource(String path) {
        Message message = Message.obtain();
        message.what = 7;
        message.obj = path;
        workHandler.sendMessage(message);
        if (isLocalSource == null) {
            isLocalSource = !path.startsWith("http");
        }
    }

    public void setDisableChangeControllerVisibility(boolean b) {
        controllerVisibilityLocked.set(b);
    }

    public void setMediaController(MediaController mediaController) {
        refreshController();
        attachController();
    }

    public void setMediaPlayerListener(PlayerListener listener) {
        // The wrapper applies only if setBaseAdInfo has already run.
        this.listener = adInfo == null ? listener : new MediaPlayerListenerWrapper(this, listener, adInfo);
        // The last buffering state is replayed so that a listener attached during or after
        // buffering still hears it; this is skipped while no buffering event has happened yet.
        if (listener != null && this.buffering != null) {
            if (buffering) {
                notifyBufferingStart();
            } else {
                notifyBufferingEnd();
            }
        }
    }

    public void setSimplePositionUpdateListener(SimplePositionUpdateListener simplePositionUpdateListener) {
        this.positionListener = simplePositionUpdateListener;
    }

    public void setDynamizationControlPlayerListener(DynamizationControlPlayerListener dynamizationControlPlayerListener) {
    }

    public void setMediaPlayerPositionUpdateListener(MediaPlayerPositionUpdateListener mediaPlayerPositionUpdateListener) {
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    @Override
    public void setSpeed(float speed) {
        // Accepts 0 through maxSpeed inclusive. With a maximum of 3, a request for 4 is ignored. A
        // request for 1.5 while UNINITIALIZED is only stored, and onPrepared later sends it as
        // message 17.
        if (speed > maxSpeed || speed < 0 || speed == playbackSpeed) {
            return;
        }
        this.requestedSpeed = speed;

        if (player.isValid() && !isNotPlayable()) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = speed;
            workHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            // Any Throwable from the player is logged and reported as not playing.
            return isPlayerReady() && player.isValid() && player.isPlaying();
        } catch (Throwable e) {
            Logger.log("isPlaying error", e);
        }
        return false;
    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public int getViewWidth() {
        return getWidth();
    }

    @Override
    public MediaType getType() {
        return type;
    }

    @Override
    public int getPlayerVersion() {
        return player.getPlayerVersion();
    }

    @Override
    public void setTransform(Matrix matrix) {
        player.setTransform(matrix);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public final void loadSource() {
    }

    public void initPlayer() {
        this.player.init();
        // Until message 6 has run, audioManager is null and the focus calls do nothing.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public final void createPlayer() {
        player = PlayerFactory.create(getContext(), this, type);
        // The player view fills the frame, and onMeasure later sizes every child to exactly the
        // frame's measured size.
        addView((View) player, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log(logTag, "attached");
        // Message 5 does nothing unless release set needsReinit; otherwise it rebuilds the player
        // and seeks to mLastPosition.
        VideoViewManager.getInstance().remove(this);
        workHandler.sendEmptyMessage(5);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(logTag, "detach");
        workHandler.sendEmptyMessage(13);
        // The view is registered with VideoViewManager only while its player is valid; attach and
        // free remove it again.
        if (player.isValid()) {
            VideoViewManager.getInstance().add(this);
        }
    }

    public final void onDetachAsync() {
        // getCurrentPosition gives the duration for an ended video, but releasePlayer zeros
        // mLastPosition in that case.
        mLastPosition = getCurrentPosition();
        Logger.log(logTag, "detachedWindowAsync, mLastPosition = " + mLastPosition);
        if (cacheEnabled.get() && mLastPosition > 0 && !CacheManager.getInstance().isCacheComplete()) {
            CacheManager.getInstance().updateCacheState();
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for EXACTLY and AT_MOST and the video's size for
        // UNSPECIFIED.
        int defaultWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int defaultHeight = getDefaultSize(videoHeight, heightMeasureSpec);

        if (videoWidth > 0 && videoHeight > 0) {
            //按视频原比例填充容器大小
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            if (scaleType == ScaleType.CROP && (widthSize != 0 || heightSize != 0)) {
                // Cross-multiplication compares aspect ratios without division. For a 1920x1080
                // video in 1080x1920, 1080·1080 < 1920·1920, so the else branch gives width
                // 1920·1920/1080 = 3413 and height 1920.
                if (videoHeight * widthSize >= videoWidth * heightSize && widthSize != 0) {
                    // For a 1080x1920 video in 1080x1000, 1920·1080 > 1080·1000, so the height
                    // becomes 1920·1080/1080 = 1920.
                    if (videoHeight * widthSize > videoWidth * heightSize || heightSize == 0) {
                        defaultHeight = videoHeight * widthSize / videoWidth;
                    } else {
                        defaultHeight = heightSize;
                    }
                } else {
                    widthSize = videoWidth * heightSize / videoHeight;
                    defaultHeight = heightSize;
                }
                defaultWidth = ScreenUtil.getScreenWidth(getContext());
                int screenHeight = ScreenUtil.getScreenHeight(getContext());
                // The computed width is kept only if it is no larger than the screen height;
                // otherwise the screen width is used. A height that differs from the spec is
                // clamped to the screen height.
                if (widthSize <= screenHeight) {
                    defaultWidth = widthSize;
                }
                if (defaultHeight != heightSize && defaultHeight > screenHeight) {
                    defaultHeight = screenHeight;
                }
            } else if (scaleType == ScaleType.CENTER_CROP) {
                // For a 1000x1000 view and a 1920x1080 video, scaleX ≈ 0.52 and scaleY ≈ 0.93, so
                // the matrix scales x by about 1.78 and y by 1 around the center, filling the view
                // and cropping the sides.
                float scaleX = defaultWidth * 1.0f / videoWidth;
                float scaleY = defaultHeight * 1.0f / videoHeight;
                float maxScale = Math.max(scaleX, scaleY);
                // setScale replaces the copied matrix's contents, so only the scale and pivot here
                // reach the player.
                Matrix matrix = new Matrix(getMatrix());
                matrix.setScale(
                        maxScale / scaleX,
                        maxScale / scaleY,
                        defaultWidth / 2,
                        defaultHeight / 2);
                setTransform(matrix);
            } else {
                Pair<Integer, Integer> dimensions = sizeCalculator.measure(widthMode, heightMode, widthSize, heightSize);
                defaultWidth = dimensions.first;
                defaultHeight = dimensions.second;
            }
        } else if (aspectWidth > 0 && aspectHeight > 0) {
            defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
            defaultHeight = MeasureSpec.getSize(heightMeasureSpec);
            // With a 16:9 aspect in a 1080x1080 spec, 1080·9 = 9720 < 16·1080 = 17280, so the
            // height becomes 9720/16 = 607. In a 2000x900 spec, 18000 > 14400, so the width
            // becomes 14400/9 = 1600.
            int scaledWidth = defaultWidth * aspectHeight;
            int scaledHeight = aspectWidth * defaultHeight;
            if (scaledWidth >= scaledHeight && defaultHeight != 0) {
                if (scaledWidth > scaledHeight || defaultWidth == 0) {
                    defaultWidth = scaledHeight / aspectHeight;
                }
            } else {
                defaultHeight = scaledWidth / aspectWidth;
            }
        }

        setMeasuredDimension(defaultWidth, defaultHeight);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes: 6 init, 7 source, 1 play, 2 pause, 3 stop, 17 speed, 5 reinit, 8 mute, 9 unmute,
        // 10 seek, 12 free, 13 detach, 14 load, 4 release, 15 lock and pause, 16 unlock and play;
        // unknown codes are ignored.
        switch (msg.what) {
            case 6:
                initPlayer();
                break;
            case 7:
                setDataSourceAsync(String.valueOf(msg.obj));
                break;
            case 1:
                playAsync();
                break;
            case 2:
                pauseAsync();
                break;
            case 3:
                stopAsync(msg.arg1 == 1, msg.arg2 == 1);
                break;
            case 17:
                setSpeedAsync((Float) msg.obj);
                break;
            case 5:
                reinitialize();
                break;
            case 8:
                muteAsync();
                break;
            case 9:
                unmuteAsync();
                break;
            case 10:
                seekToAsync2(msg.arg1);
                break;
            case 12:
                freeAsync();
                break;
            case 13:
                onDetachAsync();
                break;
            case 14:
                loadSource();
                break;
            case 4:
                releasePlayer();
                break;
            case 15:
                // locked is set before pausing, so a play message already queued behind this one
                // is refused.
                locked = true;
                pauseAsync();
                break;
            case 16:
                locked = false;
                playAsync();
                break;
            default:
                break;
        }
        // Returning false lets a main-looper Handler built with this callback also run its own
        // handleMessage, which does nothing in the base Handler.
        return false;
    }

    public interface SimplePositionUpdateListener {
    }
}
