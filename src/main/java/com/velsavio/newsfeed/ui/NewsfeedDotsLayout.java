/*
 * Lays out a row of page-indicator dots, one per page, each followed by a spacer the width of one
 * dot. setStyle must run first, or setNumberOfDots does nothing. The two paints and the gradient
 * colour are handed to every dot, so all dots share the same Paint objects. Children alternate
 * between dot and spacer, so dot i is child 2i, and setSelectedDot relies on that layout.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

public class NewsfeedDotsLayout extends LinearLayout {

	private Paint backgroundPaint, selectedPaint;
	private int gradientColor;
	private boolean styleIsSet;

	/**
	 * Selection index kept across rebuilds, because setNumberOfDots marks the dot at this index as
	 * selected.
	 */
	private int selectedDotIndex = 0; 

	public NewsfeedDotsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		styleIsSet = false;
		
		backgroundPaint = new Paint();
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
		selectedPaint = new Paint();
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStyle(Paint.Style.FILL);
	}
	
	public void setNumberOfDots(int numberOfDots) {
		if (!styleIsSet)
			return;
		
		//reset dots
		removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) NewsfeedUtils.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int index = 0; index < numberOfDots; index++) {
			// With a null root, the layout_ attributes on the inflated root are not applied.
			NewsfeedDotView dot = (NewsfeedDotView) inflater.inflate(R.layout.newsfeed_dot, null);
			if (null == dot)
				return;

			dot.setStyle(backgroundPaint, selectedPaint, gradientColor, index == selectedDotIndex);
			this.addView(dot);
			
			// The condition is false only for a single dot, so a spacer follows every dot,
			// including the last, unless there is exactly one dot; three dots give six children.
			if (1 != numberOfDots || index != numberOfDots - 1){
				View separator = new Space(NewsfeedUtils.getActivity());
				separator.setLayoutParams(new LinearLayout.LayoutParams((int)NewsfeedUtils.DEFAULT_DOT_WIDTH, 1));
				this.addView(separator);
			}
		}
	}
	
	public void setSelectedDot(int dotIndex) {
		int childCount = this.getChildCount();
		// getChildAt returns null for an index past the last child, which the null check below
		// catches.
		if (dotIndex >= 0 && dotIndex < childCount) {
			NewsfeedDotView currentSelectedDot = (NewsfeedDotView) this.getChildAt(selectedDotIndex * 2);
			NewsfeedDotView newSelectedDot = (NewsfeedDotView) this.getChildAt(dotIndex * 2);
			if (null != newSelectedDot) {
				if (null != currentSelectedDot)
					currentSelectedDot.setSelected(false);
				newSelectedDot.setSelected(true);
				selectedDotIndex = dotIndex;
			}
		}
	}

    public void setStyle(NewsfeedStyleAndroid style) {
        if (!style.dotBackgroundColor.isEmpty())
            backgroundPaint.setColor(Color.parseColor(style.dotBackgroundColor));

        if (!style.selectedDotBackgroundHexColor.isEmpty())
            selectedPaint.setColor(Color.parseColor(style.selectedDotBackgroundHexColor));

        // Without a gradient colour, the selected dot's gradient ends in its own colour and looks
        // flat.
        if (!style.selectedDotGradientHexColor.isEmpty())
            gradientColor = Color.parseColor(style.selectedDotGradientHexColor);
        else
            gradientColor = selectedPaint.getColor();

        styleIsSet = true;
    }
}
