/*
 * Holds the title, corner style, colors and button icon placements for the newsfeed popup as
 * public fields that other code reads or fills directly. Passing true to the boolean constructor
 * fills every field with a built-in default look. Passing false, or using the no-argument
 * constructor, leaves every field null or false, so the caller must set the fields itself.
 */
package com.velsavio.newsfeed;

/**
 *	Android Newsfeed Style class.
 */
public class NewsfeedStyleAndroid
{
	/**
	 ***
	 ** Fields.
	 ***
	 **/
	public String styleId;
	
	// General
	public boolean roundedCorners;
	/**
	 * Heading text; the default look uses "VELSAVIO NEWS".
	 */
	public String title;
	
	// Texts
	public String textHexColor;
		
		// Shadow
		public String textShadowHexColor;
		
		
	// Frame
	public String frameBackgroundHexColor;
	/**
	 * Colors are held as strings, such as "#333B47" in the defaults: a '#' followed by six hex
	 * digits.
	 */
	public String frameBackgroundGradientHexColor;
	public String frameBorderHexColor;
	public String frameInnerBorderHexColor;
	public String frameTitleHexColor;
	
	// Button
	public String buttonBackgroundHexColor;
	/**
	 * A button has a background, a gradient and a border color, and the download button adds text
	 * and text outline colors.
	 */
	public String buttonBackgroundGradientHexColor;
	public String buttonBorderHexColor;
	// Button - download
	public String downloadButtonBackgroundHexColor;
	public String downloadButtonBackgroundGradientHexColor;
	public String downloadButtonBorderHexColor;
	public String downloadButtonTextHexColor;
	public String downloadButtonTextOutlineHexColor;

    /**
     * Icon placement for each button, set separately for portrait and landscape. The default look
     * puts all three icons on top in portrait; in landscape the download icon goes right and the
     * other two go left.
     */
    public IconPosition downloadButtonIconPortraitPosition;
	public IconPosition backToGameButtonIconPortraitPosition;
    public IconPosition moreGamesButtonIconPortraitPosition;
	
	public IconPosition downloadButtonIconLandscapePosition;
	public IconPosition backToGameButtonIconLandscapePosition;
    public IconPosition moreGamesButtonIconLandscapePosition;

	
	// Close
	public String closeButtonBackgroundHexColor;
	public String closeButtonBackgroundGradientHexColor;
	public String closeButtonBorderHexColor;
	public String closeButtonXColor;
	
	// Icon
	public String iconHexColor;
	public String downloadIconHexColor;
	// Icon - shadow
	public String iconShadowHexColor;
	// Icon - download
	public String downloadIconShadowHexColor;
	
	// Arrows
	public String arrowHexColor;
	
	// Dots
	public String dotBackgroundColor;
	/**
	 * An unselected dot has a single color, while a selected dot has both a background and a
	 * gradient color.
	 */
	public String selectedDotBackgroundHexColor;
	public String selectedDotGradientHexColor;
	
	// Video icons.
	public String videoIconsHexColor;
	
	
	/**
	 ***
	 ** Constructor.
	 ***
	 **/
	public NewsfeedStyleAndroid(boolean isDummy)
	{
		// Set default values.
		if (isDummy)
		{
			// Id given only to the built-in look; the other paths leave styleId null.
			styleId = "useDefaultStyle";
			
			// General
			roundedCorners = false;
			title = "VELSAVIO NEWS";
			
			// Texts
			textHexColor = "#FFFFFF";
			
				// Shadow
				textShadowHexColor = "#1C2125";
				
				
			// Frame
			frameBackgroundHexColor = "#333B47";
			frameBackgroundGradientHexColor = "#323740";
			frameBorderHexColor = "#6E7278";
			frameInnerBorderHexColor = "#000000";
			frameTitleHexColor = "#FFFFFF";
			
			// Button
			buttonBackgroundHexColor = "#495462";
			buttonBackgroundGradientHexColor = "#2d323a";
			buttonBorderHexColor = "#3A4245";
			// Button - download
			downloadButtonBackgroundHexColor = "#A0C341";
			downloadButtonBackgroundGradientHexColor = "#5F922A";
			downloadButtonBorderHexColor = "#3A4245";
			downloadButtonTextHexColor = "#FFFFFF";
			downloadButtonTextOutlineHexColor = "#1C2125";
			
			// Close
			closeButtonBackgroundHexColor = "#B12518";
			closeButtonBackgroundGradientHexColor = "#7C160F";
			closeButtonBorderHexColor = "#BF4A4C";
			closeButtonXColor = "#FFFFFF";
			
			// Icon
			iconHexColor = "#FFFFFF";
			downloadIconHexColor = "#FFFFFF";
			// Icon - shadow
			iconShadowHexColor ="#1C2125";
			// Icon - download
			downloadIconShadowHexColor ="#1C2125";
			
			// Button icon positions
			downloadButtonIconPortraitPosition = IconPosition.TOP;	
			backToGameButtonIconPortraitPosition = IconPosition.TOP;
			moreGamesButtonIconPortraitPosition = IconPosition.TOP;
			
			downloadButtonIconLandscapePosition = IconPosition.RIGHT;	
			moreGamesButtonIconLandscapePosition = IconPosition.LEFT;
			backToGameButtonIconLandscapePosition = IconPosition.LEFT;
		
			// Arrows
			arrowHexColor = "#FFFFFF";	
			
			// Dots
			dotBackgroundColor = "#303542";
			selectedDotBackgroundHexColor = "#8894a7";
			selectedDotGradientHexColor = "#5b6a82";
			
			// Video icons.
			videoIconsHexColor = "#FFFFFF";
		}
	}
	
	/**
	 * Leaves every field null or false, the same as passing false to the other constructor.
	 */
	public NewsfeedStyleAndroid()
	{
		
	}
}
