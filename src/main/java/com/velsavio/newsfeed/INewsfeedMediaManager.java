/*
 * Contract between the newsfeed board and its media handler: the board reports opening, closing,
 * image and video presses with the message and its index, and video start and finish. It also asks
 * whether a message's video should play, and the setters hold the video timeout and device
 * requirements.
 */
package com.velsavio.newsfeed;

/**
 *	What the newsfeed board asks of and tells its media manager.
 */
public interface INewsfeedMediaManager
{
	void canShowVideo(boolean isTrue);
	void finishedShowingVideoForMessage(NewsfeedMessage message);
	int getVideoTimeoutInSeconds();
	void imageWasPressed(NewsfeedMessage message, int index);
	void newsfeedWasClosed();
	void newsfeedWasOpened();
	void setVideoCPUCoresRequirement(int cores);
	void setVideoMemoryRequirement(long memoryInMb);
	void setVideoOSRequirement(int major, int minor, int patch);
	void setVideoTimeoutInSeconds(int timeout);
	boolean shouldShowVideoForMessage(NewsfeedMessage message, boolean isLandscape, int timeoutInSeconds);
	void videoWasPressed(NewsfeedMessage message, int index);
	void willShowVideoForMessage(NewsfeedMessage message);
}
