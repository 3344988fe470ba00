package com.velsavio.newsfeed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.velsavio.framework.Velsavio;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 *	Android Newsfeed Utilities class.
*/
public class NewsfeedUtils
{
	/**
	***
	** Globals.
	***
	**/
	public static final float DEFAULT_TITLE_SIZE					= 14f;
	public static final float DEFAULT_BUTTON_TITLE_SIZE				= 11.2f;
	
	/**
	 * These are computed during class initialization from the current activity's display density.
	 * The class must not be loaded before Velsavio.getActivity() returns an activity, and the
	 * values are not refreshed later.
	 */
	public static final float DEFAULT_CORNER_RADIUS					= getPixelsFromDps(5);
	
	public static final float DEFAULT_BUTTON_ICON_WIDTH				= getPixelsFromDps(18);
	public static final float DEFAULT_BUTTON_ICON_STROKE_WIDTH		= getPixelsFromDps(1.5f);
	
	/**
	 * Subtracts the stroke on both sides so the stroked arrow stays within 8dp. At density 2 this
	 * is 16 - 2*3 = 10 px.
	 */
	public static final float DEFAULT_ARROW_WIDTH					= getPixelsFromDps(8) - 2 * DEFAULT_BUTTON_ICON_STROKE_WIDTH;
	public static final float DEFAULT_ARROW_MARGIN					= getPixelsFromDps(11);
	
	public static final float DEFAULT_SMALL_DEVICES_MARGIN			= getPixelsFromDps(4);
	
	public static final float DEFAULT_DOT_WIDTH						= getPixelsFromDps(10);
	/**
	 * The gap between dots equals one dot width.
	 */
	public static final float DEFAULT_DOT_MARGIN					= DEFAULT_DOT_WIDTH;
	
	public static final float DEFAULT_VIDEO_LOADING_LINE_WIDTH		= getPixelsFromDps(10);
	public static final float DEFAULT_VIDEO_ICON_WIDTH				= getPixelsFromDps(12);
	
	public static final float DEFAULT_BORDER_STROKE_WIDTH			= getPixelsFromDps(1);
	
	/**
	 ***
	 ** Methods.
	 ***
	 **/
	public static Activity getActivity()
	{
		return Velsavio.getActivity();
	}
	
	/**
	 * Creates a Paint object suitable for drawing when the user presses an item.
	 */
	public static Paint getClickPaint()
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	        p.setStyle(Paint.Style.FILL);
		// Alpha 80 of 255 gives a translucent grey overlay.
		p.setARGB(80, 105, 105, 105);
		return p;
	}
	
	/**
	 * Shorcut to get a color with an alpha value.
	 */
	public static int getColorWithAlpha(int colour, int alpha)
	{
        // Alphas outside 1..254 return the colour unchanged with its own alpha. For example,
        // (0xFF336699, 128) gives 0x80336699.
        return (alpha < 1 || alpha > 254) ? colour : (alpha << 24 | (colour & 0x00ffffff));
    }

    public static float getPixelsFromDps(float dps)
    {
    	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, Velsavio.getActivity().getResources().getDisplayMetrics());
    }
    
    public static void setMediaImage(ImageButton button, Bitmap bitmap, boolean padding)
    {
    	if (padding)
    	{
    		RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(button.getResources(), bitmap);
        	// The media buttons scale the image with fitXY, so the drawable fills the view and the
        	// radius is in view pixels, as for the frame and the video mask.
        	// The rounding (setCornerRadius) draws through the bitmap shader only above a 0.05 radius.
        	drawable.setCornerRadius(DEFAULT_CORNER_RADIUS);
    		button.setImageDrawable(drawable);
    	}
    	else
    	{
    		button.setImageBitmap(bitmap);
    	}
    }
    
    public static void setTextSize(float idealTextSize, String text, TextPaint paint, int maximumWidth, int maximumHeight)
    {
    	// The ideal size is in dp and is scaled by density, not scaledDensity, so the user font
    	// scale is not applied.
    	float textSize = idealTextSize * Velsavio.getActivity().getResources().getDisplayMetrics().density;
		paint.setTextSize(textSize);
		
		if (maximumWidth > 0 && maximumHeight > 0)
		{
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			
			// Shrinks by one pixel per step until the text fits. The loop is skipped unless both
			// limits are positive.
			while (bounds.width() > maximumWidth || bounds.height() > maximumHeight)
			{
				paint.setTextSize(--textSize);
				paint.getTextBounds(text, 0, text.length(), bounds);
			}
		}
    }
}
