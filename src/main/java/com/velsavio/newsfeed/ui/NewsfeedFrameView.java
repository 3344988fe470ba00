/*
 * Draws the newsfeed frame: a flat or vertical-gradient fill, an outer border, an inner border
 * around an image area below a title bar, and a centred title. setStyle stores the colours, the
 * title and the image size, and onDraw draws nothing before it has run. onSizeChanged does nothing
 * until setStyle has given an image size. After that, each size change rebuilds any gradient for
 * the new height, recomputes the frame and image rectangles and re-fits the title size.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

public class NewsfeedFrameView extends RelativeLayout {
	private Paint borderPaint, innerBorderPaint, mainFillPaint;
	private TextPaint titlePaint;
	/**
	 * Stays null until setStyle, which also keeps onSizeChanged from running its layout work
	 * early.
	 */
	private Point imageSize;
	/**
	 * frameRect starts empty because the constructor runs before layout has given the view a size.
	 */
	private RectF frameRect, imageRect;

    private int backgroundColor, borderColor, innerBorderColor, backgroundGradientColor;
    private String titleText;
	private boolean styleIsSet, useRoundCorners;

	/**
	 * Both values come from dimension resources and are read once in the constructor.
	 */
	float titleBarHeight, framePadding;

    public NewsfeedFrameView(Context context, AttributeSet attrs) {

        super(context, attrs);

		mainFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mainFillPaint.setStyle(Paint.Style.FILL);
		
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);

		Context activity = NewsfeedUtils.getActivity();
		borderPaint.setStrokeWidth(NewsfeedUtils.DEFAULT_BORDER_STROKE_WIDTH);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setDither(true);
		
		innerBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		innerBorderPaint.setStyle(Paint.Style.STROKE);
		innerBorderPaint.setStrokeWidth(borderPaint.getStrokeWidth());

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
		// A base size of 14 that NewsfeedUtils.setTextSize later adjusts to fit the available
		// bounds.
		titlePaint.setTextSize(14.0f);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setStyle(Paint.Style.FILL);
		
		frameRect = new RectF(0, 0, getWidth(), getHeight());
		imageRect = new RectF();

		titleBarHeight = activity.getResources().getDimension(R.dimen.newsfeed_frame_title_height);
		framePadding = activity.getResources().getDimension(R.dimen.newsfeed_frame_padding);

		styleIsSet = false;
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!styleIsSet)
			return;

        // Both styles fill first and then stroke the border on top.
        if (useRoundCorners) {
            canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, mainFillPaint);
            canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, borderPaint);
            canvas.drawRoundRect(imageRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, innerBorderPaint);
        }
        else {
            // The square case fills and strokes the full view bounds rather than frameRect.
            canvas.drawRect(0, 0, getWidth(), getHeight(), mainFillPaint);
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            canvas.drawRect(imageRect, innerBorderPaint);
        }

		Rect bounds = new Rect();
		titlePaint.getTextBounds(titleText, 0, titleText.length(), bounds);
		// Places the baseline so the text is centred vertically in the title bar; a bar of 40 and
		// a text height of 14 give traceY = 40 - 13 = 27.
		float traceY = titleBarHeight - (titleBarHeight - bounds.height()) / 2;
		// With CENTER alignment, x is the horizontal middle of the view shifted by frameRect's
		// left inset.
		canvas.drawText(titleText, (int) (frameRect.left + getWidth() / 2), frameRect.top + traceY, titlePaint);
	}
	
	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (null == imageSize)
			return;
		
		// A gradient is recreated only when setStyle installed one, so flat fills stay flat. The
		// one built in setStyle used the height at that moment, which may predate layout.
		if (mainFillPaint.getShader() != null) {
			LinearGradient mainFillGradient = new LinearGradient(0, 0, 0, h, backgroundColor, backgroundGradientColor, Shader.TileMode.CLAMP);
	        mainFillPaint.setShader(mainFillGradient);
		}
		
		float strokeWidth = borderPaint.getStrokeWidth();
		// For example, a stroke of 2 and a width of 300 give left 2 and right 296.
		frameRect = new RectF(strokeWidth, strokeWidth, getWidth() - 2 * strokeWidth, getHeight() - 2 * strokeWidth);
		// The image area starts framePadding from the left edge and just below the title bar, and
		// has the exact imageSize.
		imageRect = new RectF(framePadding, titleBarHeight, framePadding + imageSize.x, titleBarHeight + imageSize.y);
		// Re-fits the title within the image width and 95% of the bar height.
		NewsfeedUtils.setTextSize(14.0f, titleText, titlePaint, (int)imageRect.width(), (int)(titleBarHeight * 0.95));
	}

	public void setStyle(NewsfeedStyleAndroid newsfeedStyleAndroid, Point imageSize) {
        useRoundCorners = newsfeedStyleAndroid.roundedCorners;
        titleText = newsfeedStyleAndroid.title;

        if (!newsfeedStyleAndroid.frameBackgroundHexColor.isEmpty()) {
            // If no background colour is given, backgroundColor keeps its previous value, which
            // starts at 0 (fully transparent).
            backgroundColor = Color.parseColor(newsfeedStyleAndroid.frameBackgroundHexColor);
        }

        if (!newsfeedStyleAndroid.frameBorderHexColor.isEmpty()) {
            borderColor = Color.parseColor(newsfeedStyleAndroid.frameBorderHexColor);
            borderPaint.setColor(borderColor);
        }

        if (!newsfeedStyleAndroid.frameInnerBorderHexColor.isEmpty()) {
            innerBorderColor = Color.parseColor(newsfeedStyleAndroid.frameInnerBorderHexColor);
            innerBorderPaint.setColor(innerBorderColor);
        }

        if (!newsfeedStyleAndroid.frameBackgroundGradientHexColor.isEmpty()) {
            backgroundGradientColor = Color.parseColor(newsfeedStyleAndroid.frameBackgroundGradientHexColor);

            LinearGradient mainFillGradient = new LinearGradient(0, 0, 0, getHeight(), backgroundColor, backgroundGradientColor, Shader.TileMode.CLAMP);
            mainFillPaint.setShader(mainFillGradient);
        } else {
            // Without a gradient colour, the fill is the flat background colour.
            mainFillPaint.setColor(backgroundColor);
        }

        if (!newsfeedStyleAndroid.frameTitleHexColor.isEmpty()) {
            int titleColor = Color.parseColor(newsfeedStyleAndroid.frameTitleHexColor);
            titlePaint.setColor(titleColor);
            // Sizes the text to 95% of the current view width; onSizeChanged re-fits it to the
            // image width later.
            NewsfeedUtils.setTextSize(14.0f, titleText, titlePaint, (int) (getWidth() * 0.95), (int) (titleBarHeight * 0.95));
        }

        if (!newsfeedStyleAndroid.textShadowHexColor.isEmpty()) {
            // The shadow colour gets alpha 63 of 255 (255 × 0.25, truncated) and is drawn 2px
            // right and 2px down with a 1px blur.
            int titleShadowColor = NewsfeedUtils.getColorWithAlpha(Color.parseColor(newsfeedStyleAndroid.textShadowHexColor), (int) (255.0f * 0.25f));
            titlePaint.setShadowLayer(1.0f, 2, 2, titleShadowColor);
        }

        // Set last, because a non-null imageSize is what lets onSizeChanged lay the frame out.
        this.imageSize = imageSize;
        styleIsSet = true;

	}
}
