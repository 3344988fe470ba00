package com.velsavio.newsfeed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *	Android Newsfeed Message class.
 */
public class NewsfeedMessage
{
	/**
	 ***
	 ** Instance variables.
	 ***
	 **/
    // Handling.
    Integer messageID;
    boolean hasUpsellLink;

    // Button texts
    String getItNowButtonText = "GET IT NOW";
    String moreGamesButtonText = "MORE GAMES";
    String backToGameButtonText = "BACK TO GAME";



    // Image.
	Bitmap messageBitmapLandscape;
	Bitmap messageBitmapPortrait;

	// Video.
	String videoLandscape;
	String videoPortrait;
	
	// What kind of popup.
    boolean isInfoPopup;
	
	/**
	 ***
	 ** Constructor.
	 ***
	 **/
	public NewsfeedMessage(Integer messageID, boolean hasUpsellLink, String getItNowButtonText, String moreGamesButtonText, String backToGameButtonText, String videoPortrait, String videoLandscape)
	{
		this.messageID = messageID;
        this.hasUpsellLink = hasUpsellLink;

		// Null or empty texts keep the field defaults.
		if (getItNowButtonText != null && !getItNowButtonText.isEmpty())
        {
            this.getItNowButtonText = getItNowButtonText;
        }

        if (moreGamesButtonText != null && !moreGamesButtonText.isEmpty())
        {
            this.moreGamesButtonText = moreGamesButtonText;
        }

        if (backToGameButtonText != null && !backToGameButtonText.isEmpty())
        {
            this.backToGameButtonText = backToGameButtonText;
        }

		// An empty URL leaves the field null, so videoIsValid reports no video for that
		// orientation.
		if (!videoPortrait.equals(""))
		{
			// An invalid URL is logged and dropped, which also leaves the field null.
			validateVideo(videoPortrait, false);
		}

        if (!videoLandscape.equals(""))
        {
            validateVideo(videoLandscape, true);
        }


    }
	
	/**
	 ***
	 ** Public methods.
	 ***
	 **/
	/**
	 * Get the image for this message.
	 *
	 * @param isLandscape		If this is true, we will return the landscape image. Otherwise, the portrait one.
	 * @return	Returns an {@link android.graphics.Bitmap} with the image.
	 */
	public Bitmap getImage(boolean isLandscape)
	{
		// May return null until preloadImage has stored a bitmap for that orientation.
		return (isLandscape ? messageBitmapLandscape : messageBitmapPortrait);
	}
	
	/**
	 * Get the video URL for this message, or null if it doesn't exist.
	 *
	 * @return	Returns the video URL.
	 */
	public String getVideoURL(boolean isLandscape)
	{
		return (isLandscape ? videoLandscape : videoPortrait);
	}
	
	/**
	 * Get whether if the image for this message is valid.
	 *
	 * @return	Returns whether if the image is valid.
	 */
	public boolean imageIsValid(boolean isLandscape)
	{
		return (isLandscape ? messageBitmapLandscape != null : messageBitmapPortrait != null);
	}
	/**
	 * Get whether if the video for this message is valid.
	 *
	 * @return	Returns whether if the video is valid.
	 */
	public boolean videoIsValid(boolean isLandscape)
	{
		return (isLandscape ? videoLandscape != null : videoPortrait != null);
	}
	/**
	 * Get whether if this message is valid.
	 *
	 * @return	Returns whether if the message is valid. A message is valid if it has a valid {@link com.velsavio.newsfeed.NewsfeedMessage#messageID ID} and has a valid image in either landscape or portrait mode.
	 */
	public boolean isValid()
	{
		// Needs an ID above 0 and at least one orientation's bitmap. Videos do not count.
		return (messageID > 0 && (imageIsValid(true) || imageIsValid(false)));
	}
	/**
	 * Preload the image for this message.
	 *
	 * @param imageBytes	The read image binary data.
	 * @param isLandscape	The desired orientation.
	 */
	public void preloadImage(byte[] imageBytes, boolean isLandscape)
	{
		Log.i("NewsfeedMessage", new StringBuilder().append("Preloading message ").append(messageID).append(" - ").append(isLandscape ? "landscape" : "portrait").append(".").toString());
		
		// BitmapFactory returns null for undecodable bytes. The image then stays invalid, but
		// listeners are still notified.
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		
		if (isLandscape)
		{
			messageBitmapLandscape = bitmap;
		}
		else
		{
			messageBitmapPortrait = bitmap;
		}
		
		// Call native listeners.
		onPreloadComplete();
	}

	/**
	 * Validates the video url, and saves it.
	 *
	 * @param videoURL		Video URL, hosted somewhere.
	 * @param isLandscape	The desired orientation.
	 */
	public void validateVideo(String videoURL, boolean isLandscape)
	{
		Log.i("Newsfeed", new StringBuilder().append("Preloading video message ").append(messageID).append(" - ").append(isLandscape ? "landscape" : "portrait").append(".").toString());
		
		try
		{
			// The URL object is discarded. Construction is only used to throw
			// MalformedURLException, and the URL must then also pass both checks below.
			new URL (videoURL);
			
			// Validate the URL
			if (!URLUtil.isValidUrl(videoURL) || !Patterns.WEB_URL.matcher(videoURL).matches())
			{
				Log.e("Newsfeed", new StringBuilder().append("Error while preloading video message ").append(messageID).append(" - ").append(isLandscape ? "landscape" : "portrait").append(" url: ").append(videoURL).append(" - invalid URL").toString());
				return;
			}
		}
		catch (MalformedURLException e)
		{
			Log.e("Newsfeed", new StringBuilder().append("Error while preloading video message ").append(messageID).append(" - ").append(isLandscape ? "landscape" : "portrait").append(" url: ").append(videoURL).append(" .").toString());
			return;
		}

		if (isLandscape)
		{
			videoLandscape = videoURL;
		}
		else
		{
			videoPortrait = videoURL;
		}
	}

	
	/**
	 ***
	 ** Native functions.
	 ***
	 **/
	public native void onPreloadComplete();
}
