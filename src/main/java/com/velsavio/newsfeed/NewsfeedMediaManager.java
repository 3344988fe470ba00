/*
 * Decides whether a newsfeed message may play a video by combining a client on/off switch with a
 * device check of memory, CPU core count and OS version, which it reads through native calls. The
 * check runs in the constructor and again whenever a requirement setter accepts a new value. Its
 * result is cached in technicalRequirementsAreMet, which shouldShowVideoForMessage reads. Events
 * for the start and end of a video are forwarded to native code.
 */
package com.velsavio.newsfeed;

/**
 *	Android Newsfeed Media Manager.
*/
public class NewsfeedMediaManager implements INewsfeedMediaManager
{
	/**
	***
	** Contants.
	***
	**/
	// Technical Requirements
	private final long MIN_MEMORY				= 512 * 1000000;
	/**
	 * Built-in floors that serve as defaults for the requirement fields and as the limits the
	 * setters compare new values against.
	 */
	private final int MIN_CORES					= 2;
	private final int MIN_MAJOR					= 4;
	private final int MIN_MINOR					= 2;
	private final int MIN_PATCH					= 0;
	
	/**
	 * Lowest timeout that setVideoTimeoutInSeconds accepts: negative values are ignored and zero
	 * is kept.
	 */
	private final int MIN_TIMEOUT				= 0;

	/**
	***
	** Instance variables.
	***
	**/
	// General
	private int timeout;
	/**
	 * Current requirements, which start at the built-in minimums; minMemory is in bytes.
	 */
	private long minMemory;
	private int minCores;
	private int minMajor;
	private int minMinor;
	private int minPatch;
	/**
	 * Client switch, true by default and changed only by canShowVideo.
	 */
	private boolean clientCanShowVideo;
	/**
	 * Cached result of hasMinimumRequirementsToShowVideo, recomputed after each accepted
	 * requirement change.
	 */
	private boolean technicalRequirementsAreMet;

	/**
	 * Set together with the session flag whenever shouldShowVideoForMessage approves a video.
	 * newsfeedWasClosed clears it, but no method here clears the session flag.
	 */
	private boolean showedVideoAlreadySinceNewsfeedOpen;
	private boolean showedVideoAlreadyInThisSession;
		
	/**
	***
	** INewsfeedMediaManager implementation.
	***
	**/
	// Life cycle.
	public NewsfeedMediaManager()
	{
		// General initialization.
		timeout = 5;
		minMemory = MIN_MEMORY;
		minCores = MIN_CORES;
		minMajor = MIN_MAJOR;
		minMinor = MIN_MINOR;
		minPatch = MIN_PATCH;
		
		clientCanShowVideo = true;
		
		// Runs the device check through the native methods, so they must be linkable when the
		// object is built.
		technicalRequirementsAreMet = hasMinimumRequirementsToShowVideo();
	}
	
	// Technical Requirements
	
	private int getVersionNumberFromString(String str)
	{
		int value;
		
		try
		{
			value = Integer.parseInt(str);
		}
			catch (NumberFormatException e)
		{
			/* A version part that cannot be parsed counts as 0 */
			value = 0;
		}
		
		return value;
	}
	
	/**
	 * Checks memory, then cores, then OS version, and stops at the first failure. The version
	 * string is split on dots, and a missing minor or patch counts as 0: "4.2" becomes 4.2.0 and
	 * passes the default 4.2.0, while "4.1.9" fails because minor 1 is below 2.
	 */
	private boolean hasMinimumRequirementsToShowVideo()
	{
		boolean result = true;
		
		// Check for memory.
		result = (getMemorySize() >= minMemory);
		
		if (result)
		{
			// Check for Number of CPU cores.
			result = (getNumberOfCpuCores() >= minCores);
			
			if (result)
			{
				// Check for os version.
				String oldsversion = getOSVersion();
				String[] split = oldsversion.split("\\.");
				if (split != null && split.length != 0)
				{
					int major = getVersionNumberFromString(split[0]);
					int minor = 0;
					int patch = 0;
					
					if (split.length > 1)
					{
						minor = getVersionNumberFromString(split[1]);
					}
					
					if (split.length > 2)
					{
						patch = getVersionNumberFromString(split[2]);
					}
					
					result = true;
					// Compares part by part, so a higher major passes whatever the minor is; for
					// example, 5.0 passes against 4.2.0.
					if ((major<minMajor) || ((major==minMajor) && (minor<minMinor)) || ((major==minMajor) && (minor==minMinor) && (patch<minPatch)))
					{
						result = false;
					}
				}
				else
				{
					result = false;
				}
			}
		}
		
		return result;
	}
	
	// Life cycle.
	@Override
	public void canShowVideo(boolean isTrue)
	{
		// Takes effect on the next shouldShowVideoForMessage call; the device check is not re-run.
		clientCanShowVideo = isTrue;
	}
	@Override
	public void finishedShowingVideoForMessage(NewsfeedMessage message)
	{
		// Forwards to native code; the message is not passed on.
		newsfeedFinishedShowingVideo();
	}
	@Override
	public int getVideoTimeoutInSeconds()
	{
		int result = 0;
				
		result = timeout;
		
		return result;
	}
	@Override
	public void imageWasPressed(NewsfeedMessage message, int index)
	{
	}
	@Override
	public void newsfeedWasClosed()
	{
		// Only the per-open flag is reset here; the session flag stays set.
		showedVideoAlreadySinceNewsfeedOpen = false;
	}
	@Override
	public void newsfeedWasOpened()
	{
	}
	@Override
	public void setVideoCPUCoresRequirement(int cores)
	{
		// Values at or below MIN_CORES are ignored, so the requirement can only be set above the
		// default.
		if (cores != minCores && cores > MIN_CORES)
		{
			minCores = cores;
			
			technicalRequirementsAreMet = hasMinimumRequirementsToShowVideo();
		}
	}
	@Override
	public void setVideoMemoryRequirement(long memoryInMb)
	{
		// Only values above 512 MB that differ from the current one are taken; MIN_MEMORY is in
		// bytes (a MB counted as 1,000,000).
		if (memoryInMb * 1000000 != minMemory && memoryInMb * 1000000 > MIN_MEMORY)
		{
			minMemory = memoryInMb * 1000000;
			
			// Re-runs the device check with the new memory floor.
			technicalRequirementsAreMet = hasMinimumRequirementsToShowVideo();
		}
	}
	@Override
	public void setVideoOSRequirement(int major, int minor, int patch)
	{
		if ( ! ( minMajor == major && minMinor == minor && minPatch == patch ) )
		{
			// A triple is refused only when each of its parts is at or below the built-in minimum.
			// For example, 4.1.0 is refused, but 4.1.5 is taken because its patch is above 0.
			if ( ! ( (major <= MIN_MAJOR) && (minor <= MIN_MINOR) && (patch <= MIN_PATCH) ) )
			{
				minMajor = major;
				minMinor = minor;
				minPatch = patch;
				
				technicalRequirementsAreMet = hasMinimumRequirementsToShowVideo();
			}
		}
	}
	@Override
	public void setVideoTimeoutInSeconds(int timeout)
	{
		if (timeout < MIN_TIMEOUT)
		{
			return;
		}
		
		this.timeout = timeout;
	}
	@Override
	public boolean shouldShowVideoForMessage(NewsfeedMessage message, boolean isLandscape, int timeoutInSeconds)
	{
		// Sanity checks.
		if (!message.videoIsValid(isLandscape))
		{
			return false;
		}
		
		// Uses the cached device check, while the client switch is read at call time.
		boolean showVideoForMessage = ( clientCanShowVideo && technicalRequirementsAreMet );
		
		if (showVideoForMessage)
		{
			// Both flags are set only when a video is approved, never when the message has no
			// video for this orientation.
			showedVideoAlreadyInThisSession = true;
			showedVideoAlreadySinceNewsfeedOpen = true;
		}
		
		return showVideoForMessage;
	}
	@Override
	public void videoWasPressed(NewsfeedMessage message, int index)
	{
	}
	@Override
	public void willShowVideoForMessage(NewsfeedMessage message)
	{
		newsfeedWillShowVideo();
	}
	
	// Native calls (through JNI).
	private native long getMemorySize();
	private native int getNumberOfCpuCores();
	private native String getOSVersion();
	/**
	 * Native notifications that the will-show and finished-showing callbacks raise around video
	 * playback.
	 */
	public native void newsfeedFinishedShowingVideo();
	public native void newsfeedWillShowVideo();
}
