/*
 * Shows either an image button or a NewsfeedVideoPlayer for a message; both are found by id in
 * init. displayMessage stores the message and plays video only when asked and the message has a
 * valid video for the current orientation; otherwise it shows the image. Each branch makes its own
 * view visible, hides the other and brings its view to the front. init has to run before
 * displayMessage, since both child views are null until then. A layout listener, removed after its
 * first call, re-applies the image once the button has been laid out.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.INewsfeedMediaManager;
import com.velsavio.newsfeed.NewsfeedMessage;
import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

import java.util.concurrent.Callable;

public class NewsfeedMediaView extends RelativeLayout
{
    private INewsfeedMediaManager mediaManager;
    private ImageButton imageButton;
    private NewsfeedVideoPlayer videoPlayer;
    private boolean isLandscape;
    private NewsfeedMessage currentMessage;
    private boolean roundedCorners;

    public NewsfeedMediaView(Context context, AttributeSet attrs) {super(context, attrs);
    }

    private boolean changeImage(NewsfeedMessage message)
    {
        // An invalid image returns false and leaves both views' visibility as it was.
        if(!message.imageIsValid(isLandscape))
        {
            return false;
        }

        imageButton.setVisibility(VISIBLE);
        videoPlayer.setVisibility(INVISIBLE);
        imageButton.bringToFront();
        NewsfeedUtils.setMediaImage(imageButton, message.getImage(isLandscape), roundedCorners);
        return true;
    }

    /**
     * The views are switched before the player is asked, so the player stays visible whatever
     * changeVideo returns.
     */
    private boolean changeVideo(NewsfeedMessage message)
    {
        imageButton.setVisibility(INVISIBLE);
        videoPlayer.setVisibility(VISIBLE);
        videoPlayer.bringToFront();
        return videoPlayer.changeVideo(message);
    }

    public boolean displayMessage(NewsfeedMessage message,  boolean playVideo)
    {
        this.currentMessage = message;
        // Validity depends on the orientation given to init.
        if(playVideo && message.videoIsValid(isLandscape))
        {
            return this.changeVideo(message);
        }
        else
        {
            return this.changeImage(message);
        }
    }

    public void init(NewsfeedStyleAndroid style, INewsfeedMediaManager mediaManager, boolean isLandscape, final Callable<Void> actionCallback, final Callable<Void> imageCallback)
    {
        this.isLandscape = isLandscape;
        this.mediaManager = mediaManager;
        roundedCorners = style.roundedCorners;
        imageButton = (ImageButton)findViewById(R.id.newsfeed_image_view);
        imageButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN calls imageCallback. Returning false leaves the event
                // unconsumed, so the button's normal touch and click handling still run. An
                // exception from the callback is printed and ignored.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(imageCallback != null)
                    {
                        try
                        {
                            imageCallback.call();
                        }
                        catch(Exception e){e.printStackTrace();}
                    }
                }
                return false;
            }
        });

        videoPlayer = (NewsfeedVideoPlayer)findViewById(R.id.newsfeed_video_view);
        videoPlayer.init(style, mediaManager, isLandscape, actionCallback);

        // The listener runs once: it reapplies the current message's image unless the video player
        // is visible, then removes itself.
        imageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (videoPlayer.getVisibility() != View.VISIBLE)
                {
                    NewsfeedMediaView.this.changeImage(currentMessage);
                }
                imageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public boolean isPlayingVideo()
    {
        // True only when the player is visible and reports that it is playing.
        return this.isShowingVideoPlayer() && this.videoPlayer.isPlayingVideo();
    }

    public boolean isShowingVideoPlayer()
    {
        // The null check covers calls made before init.
        return videoPlayer != null && videoPlayer.getVisibility() == View.VISIBLE;
    }

    public void stopVideo()
    {
        if(videoPlayer != null)
        {
            videoPlayer.stopPlayer();
        }
    }
}
