package com.velsavio.newsfeed;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.velsavio.framework.ThreadingContext;
import com.velsavio.framework.Velsavio;
import com.velsavio.mccharon.R;

/**
 *	Android Newsfeed controller. The engine builds it with the messages (images already preloaded)
 *	and the style, sets the media manager's requirements, and calls show(). The board is put over
 *	the current Velsavio activity, paged here, and removed on dismiss; get-it and more-games go
 *	back to the engine.
 */
public class NewsfeedActivity
{
	public INewsfeedMediaManager mediaManager = new NewsfeedMediaManager();

	private final NewsfeedMessage[] messages;
	private final NewsfeedStyleAndroid style;
	private final Point imageSize;
	private final boolean isLandscape;
	private int currentIndex;
	private NewsfeedView view;

	public NewsfeedActivity(NewsfeedMessage[] messages, NewsfeedStyleAndroid style, Point imageSize, boolean isLandscape)
	{
		this.messages = messages;
		this.style = style;
		this.imageSize = imageSize;
		this.isLandscape = isLandscape;
	}

	public void show()
	{
		Velsavio.queueEvent(ThreadingContext.AndroidUi, new Runnable()
		{
			@Override
			public void run()
			{
				Activity activity = Velsavio.getActivity();
				currentIndex = 0;
				view = new NewsfeedView(activity, null, style, NewsfeedActivity.this, mediaManager, imageSize, messages[0], messages.length, isLandscape);
				activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// After each layout (the first, a rotation) the arrows are centred on the image.
				view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
				{
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
					{
						View media = v.findViewById(R.id.newsfeed_media_view);
						Rect image = new Rect(0, 0, media.getWidth(), media.getHeight());
						((ViewGroup) v).offsetDescendantRectToMyCoords(media, image);
						((NewsfeedView) v).setArrowsCenterY(image.centerY());
					}
				});
			}
		});
	}

	public void dismissBoard()
	{
		if (view != null)
		{
			view.stopVideo();
			((ViewGroup) view.getParent()).removeView(view);
			view = null;
		}
	}

	public void onClickedNextButton()
	{
		currentIndex = (currentIndex + 1) % messages.length;
		view.displayMessage(messages[currentIndex], true);
	}

	public void onClickedPreviousButton()
	{
		currentIndex = (currentIndex + messages.length - 1) % messages.length;
		view.displayMessage(messages[currentIndex], false);
	}

	public void onClickedGetItNowButton()
	{
		newsfeedGetItNow(messages[currentIndex].messageID);
	}

	public void showMoreGames()
	{
		newsfeedShowMoreGames();
	}

	// Native calls (through JNI): the engine owns the store links.
	private native void newsfeedGetItNow(int messageID);
	private native void newsfeedShowMoreGames();
}
