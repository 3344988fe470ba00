/*
 * Draws one page-indicator dot: a filled circle, with a smaller gradient-filled circle on top when
 * the dot is selected. The paints come from setStyle, and onDraw draws nothing until both are set.
 * onMeasure picks the diameter and bottom margin from the available height, and onSizeChanged
 * builds both circles from those values. onSizeChanged reads backgroundPaint's stroke width and
 * selectedPaint's colour, so setStyle must run before the first size change.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.velsavio.newsfeed.NewsfeedUtils;

class NewsfeedDotView extends View {
	private Paint backgroundPaint, selectedPaint;
	private Path backgroundCircle, selectedCircle;

    private int gradientColor;
	private int	dotWidth; 
	private int bottomMargin; 
	
	private boolean isSelected = false;
	
	public NewsfeedDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (null == backgroundPaint || null == selectedPaint)
			return;
		
		canvas.drawPath(backgroundCircle, backgroundPaint);
		
		if (isSelected) {
			canvas.drawPath(selectedCircle, selectedPaint);
		}
	}
	
	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int sizeHeight= View.MeasureSpec.getSize(heightMeasureSpec);
		
		// If the height fits a default-size dot plus its margin, the dot keeps the default width
		// and a margin of half that width below it. Otherwise the margin becomes the small-device
		// margin and the dot shrinks to the height minus that margin.
		boolean isBigEnough = sizeHeight >= (int)NewsfeedUtils.DEFAULT_DOT_WIDTH + (int)NewsfeedUtils.DEFAULT_DOT_MARGIN;
		bottomMargin = isBigEnough ? ((int)NewsfeedUtils.DEFAULT_DOT_WIDTH / 2) : (int) NewsfeedUtils.DEFAULT_SMALL_DEVICES_MARGIN;
		dotWidth = isBigEnough ? ((int)NewsfeedUtils.DEFAULT_DOT_WIDTH) : sizeHeight - (int) NewsfeedUtils.DEFAULT_SMALL_DEVICES_MARGIN;
		
		// The view is exactly one dot wide, and its height adds the bottom margin.
		setMeasuredDimension(dotWidth, dotWidth + bottomMargin);
	}
	
	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The centre sits one radius plus bottomMargin plus twice the stroke width above the
		// bottom. For example, dotWidth 10, h 15, bottomMargin 5 and stroke 0 give y = 15 - 5 - 5
		// = 5.
		Point center = new Point(dotWidth / 2, h - dotWidth / 2 - bottomMargin - (int)backgroundPaint.getStrokeWidth() * 2);
		// The selected circle's radius is smaller by twice the icon stroke width, truncated to an
		// int.
		int selectedCircleSecondRadiusFactor = (int) (NewsfeedUtils.DEFAULT_BUTTON_ICON_STROKE_WIDTH * 2);		
		
		backgroundCircle = new Path();
		backgroundCircle.addCircle(center.x, center.y, dotWidth / 2, Path.Direction.CW);
		
		selectedCircle = new Path();
		selectedCircle.addCircle(center.x, center.y, dotWidth / 2 - selectedCircleSecondRadiusFactor, Path.Direction.CW);
		
		// The gradient runs diagonally across the dot from the selected colour to gradientColor
		// and clamps outside that span.
		LinearGradient selectedGradient = new LinearGradient(0, center.y - dotWidth / 2, dotWidth / 2, center.y + dotWidth / 2, selectedPaint.getColor(), gradientColor, Shader.TileMode.CLAMP);
        selectedPaint.setShader(selectedGradient);
	}
	
	@Override
	public void setSelected(boolean isSelected) {
		// Redraws only when the state actually changes.
		if (isSelected != this.isSelected) {
			this.isSelected = isSelected;
			invalidate();
		}
	}
	
	public void setStyle(Paint backgroundPaint, Paint selectedPaint, int selectedPaintGradientColor, boolean isSelected) {
		this.backgroundPaint = backgroundPaint;
		this.selectedPaint = selectedPaint;
		this.isSelected = isSelected;
		this.gradientColor = selectedPaintGradientColor;
		
		this.invalidate();
	}
}
