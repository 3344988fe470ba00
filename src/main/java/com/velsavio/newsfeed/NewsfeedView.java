/*
 * Renders one news message at a time inside a framed board with back-to-game, get-it, more-games
 * and close buttons, paging arrows, position dots and a media area that shows a video or an image.
 * Construction inflates the layout, wires each control's click callback to the owning activity or
 * to dismissal, and shows the first message. Paging goes through displayMessage, which moves a
 * wrapping index kept alongside the current message and reports each shown message to native code
 * and to the optional media manager. If any required child view is missing, setup stops and the
 * view reports itself invalid through isValid.
 */
package com.velsavio.newsfeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velsavio.framework.Velsavio;
import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.ui.NewsfeedArrow;
import com.velsavio.newsfeed.ui.NewsfeedBackToGameButton;
import com.velsavio.newsfeed.ui.NewsfeedCloseButton;
import com.velsavio.newsfeed.ui.NewsfeedDotsLayout;
import com.velsavio.newsfeed.ui.NewsfeedFrameView;
import com.velsavio.newsfeed.ui.NewsfeedGetItButton;
import com.velsavio.newsfeed.ui.NewsfeedMediaView;
import com.velsavio.newsfeed.ui.NewsfeedMoreGamesButton;

import java.util.concurrent.Callable;

public class NewsfeedView extends RelativeLayout {
    /**
     * Starts at -1 so the first displayMessage call with next set to true lands on index 0.
     */
    private int currentMessageIndex;
    private int totalMessages;
    private boolean isLandscape;
    private INewsfeedMediaManager mediaManager;

    private NewsfeedStyleAndroid style;

    private Point imageSize;
    private NewsfeedMessage currentMessage;

    private NewsfeedFrameView frameView;
    private NewsfeedDotsLayout dotsLayout;

    private NewsfeedBackToGameButton backButton;
    private NewsfeedGetItButton downloadButton;
    private NewsfeedMoreGamesButton moreGamesButton;
    private Button backgroundButton;
    private NewsfeedArrow leftArrow;
    private NewsfeedArrow rightArrow;
    private NewsfeedCloseButton closeButton;
    private NewsfeedMediaView mediaView;

    private NewsfeedActivity activity;

    /**
     * Implemented in native code; displayMessage calls it with the message's id each time a
     * message is shown.
     */
    public native void newsfeedMessageDisplayed(int messageID);

    public NewsfeedView(Context context, AttributeSet attrs, NewsfeedStyleAndroid style, NewsfeedActivity activity, 
                        INewsfeedMediaManager mediaManager, Point imageSize, NewsfeedMessage firstMessage, int totalMessages, boolean isLandscape) {
        super(context, attrs);

        this.style = style;

        // With a null style nothing else is assigned and init never runs, so isValid returns false
        // and every child view field stays null.
        if(this.style != null) {
            this.isLandscape = isLandscape;
            this.imageSize = imageSize;

            this.activity = activity;
            this.mediaManager = mediaManager;

            this.totalMessages = totalMessages;
            this.currentMessageIndex = -1;
            this.currentMessage = firstMessage;

            init();
        }
    }

    private NewsfeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged (int w,int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float inner_padding = NewsfeedUtils.getActivity().getResources().getDimension(R.dimen.newsfeed_close_button_inner_padding);
        float buttonSize = Velsavio.getActivity().getResources().getDimension(R.dimen.newsfeed_frame_close_button_height);

        float padding = Velsavio.getActivity().getResources().getDimension(R.dimen.newsfeed_frame_padding);

        // The half sizes use integer division before being added to the float paddings. With
        // w=1080, imageSize.x=800, inner padding 10 and button size 60, x = 540 + 400 + 10 - 60 =
        // 890, close to the frame's right edge.
        float x =  w / 2 + imageSize.x / 2 + inner_padding - buttonSize;
        // With h=1920, imageSize.y=600, inner padding 10, button size 60 and frame padding 20, y =
        // 960 - 300 + 10 - 60 - 20 = 590, so the button sits above the top of the image area.
        float y = h / 2 - imageSize.y / 2 + inner_padding - buttonSize - padding;

        closeButton.setPosition(new Point((int) x, (int)y));
    }

    public void setStyle(NewsfeedStyleAndroid style) {
        // Restyling happens only when the style id changes; Objects.equals also treats two null
        // ids as equal. The media view is not restyled here.
        if(!java.util.Objects.equals(style.styleId, this.style.styleId)) {

            dotsLayout.setStyle(style);
            frameView.setStyle(style,imageSize);
        
            backButton.setStyle(style,isLandscape);
            downloadButton.setStyle(style,isLandscape);
            moreGamesButton.setStyle(style,isLandscape);
            leftArrow.setStyle(style);
            rightArrow.setStyle(style);
            closeButton.setStyle(style);
            
            this.style = style;
        }
    }


    private void init() {
        // Each required child lookup below follows the same pattern: on a missing view it logs,
        // clears the references through invalidateView and returns, leaving later controls
        // unwired.
        View.inflate(getContext(), R.layout.newsfeed_layout, this);

        frameView = (NewsfeedFrameView) findViewById(R.id.newsfeed_frame);
        if(frameView == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_frame!");
            invalidateView();
            return;
        }

        frameView.setStyle(style,imageSize);

        backButton = (NewsfeedBackToGameButton) findViewById(R.id.newsfeed_back_to_game_button);
        if(backButton == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_back_to_game_button!");
            invalidateView();
            return;
        }
  
        // The back, get-it and more-games buttons take their titles from the first message;
        // displayMessage refreshes them for each later message.
        backButton.setStyle(style,currentMessage.backToGameButtonText, new Callable<Void>() {
            @Override
            public Void call() {
                callDismiss(NewsfeedView.this);
                return null;
            }
        },isLandscape);

        downloadButton = (NewsfeedGetItButton) findViewById(R.id.newsfeed_download_button);
        if(downloadButton == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_download_button!");
            invalidateView();
            return;
        }

        downloadButton.setStyle(style, currentMessage.getItNowButtonText, new Callable<Void>() {
            @Override
            public Void call() {
                NewsfeedView.getActivity(NewsfeedView.this).onClickedGetItNowButton();
                return null;
            }
        },isLandscape);


        moreGamesButton = (NewsfeedMoreGamesButton) findViewById(R.id.newsfeed_more_games_button);
        if(moreGamesButton == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_more_games_button!");
            invalidateView();
            return;
        }

        moreGamesButton.setStyle(style, currentMessage.moreGamesButtonText, new Callable<Void>() {
            @Override
            public Void call() {
                NewsfeedView.getActivity(NewsfeedView.this).showMoreGames();
                return null;
            }
        },isLandscape);

        backgroundButton = (Button) findViewById(R.id.newsfeed_background_button);
        // The background button is optional: when it is absent, setup continues without failing,
        // and tapping outside the frame simply does nothing.
        if(backgroundButton != null) {
            backgroundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDismiss(NewsfeedView.this);
                }
            });
        }

        leftArrow = (NewsfeedArrow) findViewById(R.id.newsfeed_left_arrow);
        if(leftArrow == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_left_arrow!");
            invalidateView();
            return;
        }

        leftArrow.setStyle(style,new Callable<Void>() {
            @Override
            public Void call() {
                NewsfeedView.getActivity(NewsfeedView.this).onClickedPreviousButton();
                return null;
            }
        });

        rightArrow = (NewsfeedArrow) findViewById(R.id.newsfeed_right_arrow);
        if(rightArrow == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_right_arrow!");
            invalidateView();
            return;
        }

        rightArrow.setStyle(style,new Callable<Void>() {
            @Override
            public Void call() {
                NewsfeedView.getActivity(NewsfeedView.this).onClickedNextButton();
                return null;
            }
        });

        // Paging arrows only make sense with more than one message; with 0 or 1 they are hidden.
        setArrowsVisibility(totalMessages > 1);

        closeButton = (NewsfeedCloseButton) findViewById(R.id.newsfeed_close_button);
        if(closeButton == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_close_button!");
            invalidateView();
            return;
        }

        closeButton.setStyle(style,new Callable<Void>() {
            @Override
            public Void call() {
                callDismiss(NewsfeedView.this);
                return null;
            }
        });

        dotsLayout = (NewsfeedDotsLayout) findViewById(R.id.newsfeed_dots_layout);
        if(dotsLayout == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_dots_layout!");
            invalidateView();
            return;
        }

        dotsLayout.setStyle(style);
        dotsLayout.setNumberOfDots(totalMessages);

        mediaView = (NewsfeedMediaView) findViewById(R.id.newsfeed_media_view);
        if(mediaView == null) {
            Log.e("Newsfeed", "Failed to find layout newsfeed_media_view!");
            invalidateView();
            return;
        }

        // The media view is sized to the image size before its init so that video and image
        // content fill the same area.
        mediaView.getLayoutParams().height = this.imageSize.y;
        mediaView.getLayoutParams().width = this.imageSize.x;

        mediaView.init(style, mediaManager, isLandscape, new Callable<Void>() {
            @Override
            public Void call() {
                NewsfeedView.callVideoWasPressed(NewsfeedView.this);
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() {
                NewsfeedView.callImageWasPressed(NewsfeedView.this);
                return null;
            }
        });

        // The first message goes through the same path as later paging, with next set to true,
        // which moves the index from -1 to 0.
        if(!this.displayMessage(currentMessage, true)) {
            Log.e("Newsfeed", "Failed to set message media!");
            invalidateView();
            return;
        }

        // The manager is told the board opened only after the first message displayed
        // successfully.
        if(mediaManager != null) {
            mediaManager.newsfeedWasOpened();
        }
    }

    /**
     * These static helpers give the anonymous callbacks a way to reach this view's private state
     * and methods.
     */
    public static NewsfeedActivity getActivity(NewsfeedView view) {
        return view.activity;
    }

    public static void callImageWasPressed(NewsfeedView view) {
        view.imageWasPressed();
    }

    public static void callVideoWasPressed(NewsfeedView view) {
        view.videoWasPressed();
    }

    public static void callDismiss(NewsfeedView view) {
        view.dismiss();
    }

    public void stopVideo() {
        mediaView.stopVideo();
    }

    /**
     * The URL argument is not read; the media view is told to play video only when the current
     * message has a valid video for the current orientation, otherwise it falls back to the image.
     */
    private boolean setVideo(String videoURL) {
        if(currentMessage.videoIsValid(isLandscape)) {
            return mediaView.displayMessage(currentMessage, true);
        }
        else {
            return mediaView.displayMessage(currentMessage, false);
        }
    }

    /**
     * The activity closes the board first, then the manager, if present, is told the newsfeed was
     * closed.
     */
    private void dismiss() {
        activity.dismissBoard();

        if(mediaManager != null) {
            mediaManager.newsfeedWasClosed();
        }
    }

    /**
     * Pressing the media reports the current message and its index to the manager and then acts
     * exactly like the get-it button.
     */
    private void videoWasPressed() {
        if(mediaManager != null) {
            mediaManager.videoWasPressed(currentMessage, currentMessageIndex);
        }

        activity.onClickedGetItNowButton();
    }

    private void imageWasPressed() {
        if(mediaManager != null) {
           mediaManager.imageWasPressed(currentMessage, currentMessageIndex);
        }

        activity.onClickedGetItNowButton();
    }

    /**
     * Clearing frameView is what makes isValid return false; mediaView and backgroundButton keep
     * their references.
     */
    private void invalidateView() {
        Log.e("Newsfeed", "Invalidating views");
        this.frameView = null;
        this.dotsLayout = null;
        this.backButton = null;
        this.downloadButton = null;
        this.moreGamesButton = null;
        this.leftArrow = null;
        this.rightArrow = null;
        this.closeButton = null;
        this.imageSize = null;
    }

    private void setArrowsVisibility(boolean visible) {

        int visibility;
        if(visible) {
            // INVISIBLE rather than GONE keeps the arrows' space in the layout, so the other
            // controls do not shift.
            visibility = VISIBLE;
        }
        else {
            visibility = INVISIBLE;
        }

        this.leftArrow.setVisibility(visibility);
        this.rightArrow.setVisibility(visibility);
    }

    public void setArrowsCenterY(int y) {
        this.leftArrow.setCenterY(y);
        this.rightArrow.setCenterY(y);
    }

    public void setButtonMaxHeight(int outerMaxHeight) {
        // Only the back button is checked and it is only ever shrunk: a layout height of 120 with
        // a max of 100 becomes 100 minus the small-device margin, cast to int.
        if(this.backButton.getLayoutParams().height > outerMaxHeight) {
            this.backButton.setHeight((int) (outerMaxHeight - NewsfeedUtils.DEFAULT_SMALL_DEVICES_MARGIN));
        }
    }

    public boolean isPlayingVideo() {
        return mediaView.isPlayingVideo();
    }

    public void newsfeedBoardFinishedShowingVideo() {
        // Assumes a media manager was supplied; unlike other callers this does not check it for
        // null.
        mediaManager.finishedShowingVideoForMessage(currentMessage);
    }

    public boolean displayMessage(NewsfeedMessage message, boolean next) {
        boolean validMessage = false;
        // An invalid message is rejected before any state changes, so the index, dots and buttons
        // stay on the previous message.
        if(!message.isValid()) {
            return validMessage;
        }

        // Playback ending is reported for the message being replaced, since currentMessage is only
        // overwritten further down.
        if(mediaView.isPlayingVideo()) {
            mediaManager.finishedShowingVideoForMessage(currentMessage);
        }

        // The index moves by one in the given direction and wraps. With 3 messages, next from 2
        // gives 3, which wraps to 0, and previous from 0 gives -1, which wraps to 2. The caller
        // must pass the message that matches that direction, because the index is not derived from
        // the message.
        if(next) {
            currentMessageIndex = currentMessageIndex + 1;

            if(currentMessageIndex >= totalMessages) {
                currentMessageIndex = 0;
            }
        }
        else {
            currentMessageIndex = currentMessageIndex - 1;

            if(currentMessageIndex < 0) {
                currentMessageIndex = totalMessages - 1;
            }                
        }

        currentMessage = message;

        // Video is used only when a manager exists and asks for it; otherwise the message must
        // supply a non-null image for the current orientation.
        if(mediaManager != null && mediaManager.shouldShowVideoForMessage(message, isLandscape, currentMessageIndex)) {
            validMessage = this.setVideo(this.currentMessage.getVideoURL(isLandscape));
        }
        else {
            Bitmap bmp = message.getImage(isLandscape);
            if(mediaView != null && bmp != null) {
                validMessage = mediaView.displayMessage(this.currentMessage, false);
            }
            else {
                Log.e("Newsfeed", "image view for news_content was null. Trying to get next message");
                validMessage = false;
            }
        }

        // Info popups hide the back and more-games buttons but keep their space in the layout; the
        // get-it button stays visible.
        this.backButton.setVisibility(message.isInfoPopup ? View.INVISIBLE:View.VISIBLE);
        this.moreGamesButton.setVisibility(message.isInfoPopup ? View.INVISIBLE:View.VISIBLE);

        // Dots, the native notification and the button titles are updated even when the media
        // could not be set, so a false return still leaves the view on the new index.
        this.dotsLayout.setSelectedDot(currentMessageIndex);

        this.newsfeedMessageDisplayed(message.messageID);

        this.backButton.setTitleText(currentMessage.backToGameButtonText);
        this.moreGamesButton.setTitleText(currentMessage.moreGamesButtonText);
        this.downloadButton.setTitleText(currentMessage.getItNowButtonText);

        return validMessage;
    }

    public boolean isValid() {
        // A view counts as usable only if it was built with a style and init found the frame; any
        // failed lookup clears frameView.
        return this.style != null && this.frameView != null;
    }
};
