/*
 * Draws a custom close button: a filled, bordered frame (square or rounded) with an X and a dark
 * copy of the X shifted 1dp down, plus an overlay while pressed. setStyle supplies the colours,
 * the corner mode and optionally a touch callback, and onDraw draws nothing beyond the base Button
 * until it has run. onSizeChanged builds the gradient, the frame rectangle and both X paths from
 * the new size, and onDraw only reads them. The measured size is taken straight from the parent's
 * specs.
 */
package com.velsavio.newsfeed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.velsavio.mccharon.R;
import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class NewsfeedCloseButton extends Button {

	/**
	 * The two diagonal strokes of the X, rebuilt on every size change around the view centre.
	 */
	Path xPath;
    Path xShadowPath;
    /**
     * View bounds inset on every side by the inner padding dimension; the fill, border and rounded
     * press overlay all use it.
     */
    RectF frameRect;
    Point center;
    /**
     * Bottom colour of the background gradient; setStyle falls back to the background colour,
     * which gives a flat fill.
     */
    private int backgroundGradientColor;

	/**
	 * clickPaint comes from NewsfeedUtils and is drawn over the button only while it is pressed.
	 */
	private Paint backgroundPaint, borderPaint, xPaint, shadowPaint, clickPaint;
    /**
     * styleIsSet gates all custom drawing; useRoundCorners chooses rounded or square rectangles
     * for the fill, border and overlay.
     */
    private boolean styleIsSet, useRoundCorners;

	public NewsfeedCloseButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);

		xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		xPaint.setStrokeJoin(Paint.Join.ROUND);
		xPaint.setStrokeCap(Paint.Cap.ROUND);
		xPaint.setStyle(Paint.Style.STROKE);
		// The X stroke is 1.5 times the default icon stroke width.
		xPaint.setStrokeWidth(1.5f * NewsfeedUtils.DEFAULT_BUTTON_ICON_STROKE_WIDTH);

        clickPaint = NewsfeedUtils.getClickPaint();

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setStrokeCap(Paint.Cap.ROUND);
        // The shadow has the same width, caps and joins as the X, so it reads as an offset copy;
        // alpha 90 of 255 on black is about 35% opacity.
        shadowPaint.setStrokeWidth(xPaint.getStrokeWidth());
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(90);

		center = new Point();
	}

    /**
     * The callback fires on ACTION_DOWN, not on release, and any exception it throws is printed
     * and swallowed. Returning false leaves the event to Button's own handling, which keeps
     * isPressed() in step with the finger. On ACTION_UP a redraw is scheduled 100 ms later so the
     * pressed overlay is cleared after the press state has changed.
     */
    private void setClickCallback(final Callable<Void> callback) {
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (null != callback) {
                            try {
                                callback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A new Timer is made for each release, and its task cancels it, so the
                        // timer thread ends after this single run.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        invalidate();
                                    }
                                });
                            }
                        }, 100);
                        break;
                }
                return false;
            }
        });
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // Before setStyle, only the base Button's drawing appears.
        if (!styleIsSet)
            return;

        if (useRoundCorners) {
            canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS , NewsfeedUtils.DEFAULT_CORNER_RADIUS, backgroundPaint);
            canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS , NewsfeedUtils.DEFAULT_CORNER_RADIUS, borderPaint);
        }
        else {
            canvas.drawRect(frameRect, backgroundPaint);
            canvas.drawRect(frameRect, borderPaint);
        }

        // The shadow is drawn before the X, so the X covers it and only a 1dp dark edge shows
        // below each stroke.
        canvas.drawPath(xShadowPath, shadowPaint);
        canvas.drawPath(xPath, xPaint);

        // The overlay is drawn last so it tints everything. In the square case it covers the whole
        // view, not just frameRect.
        if (isPressed()) {
            if (useRoundCorners)
                canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, clickPaint);
            else
                canvas.drawRect(0, 0, getWidth(), getHeight(), clickPaint);
        }
	}
	
	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are used whatever the mode, so the button takes exactly the space the parent
		// offers.
		int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight= View.MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(sizeWidth, sizeHeight);
	}
	
	@Override
	public void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The gradient runs from backgroundPaint's current colour at the top to
		// backgroundGradientColor at the bottom, so setStyle must run before layout for either
		// colour to apply. Without a gradient colour the gradient ends in the background colour.
		LinearGradient backgroundGradient = new LinearGradient(0, 0, 0, getHeight(), backgroundPaint.getColor(), backgroundGradientColor, Shader.TileMode.CLAMP);
        // Once the shader is set, it decides the fill colour in place of the paint's flat colour.
        backgroundPaint.setShader(backgroundGradient);

        Resources res = NewsfeedUtils.getActivity().getResources();
        float padding = res.getDimension(R.dimen.newsfeed_close_button_inner_padding);
		// For example, w = h = 48 and padding = 6 give a frame from 6 to 42, 36 wide.
		frameRect = new RectF(padding, padding, w - padding, h - padding);

		// The X spans 45% of the frame width; a 36-wide frame gives xDim = 16.2.
		float xDim = 0.45f * frameRect.width();

        //pair of diagonal lines
        xPath = new Path();
        //first diagonal line
        xPath.moveTo(w * 0.5f - xDim / 2, h * 0.5f - xDim / 2);
        xPath.rLineTo(xDim, xDim);
        //second diagonal line
        xPath.rMoveTo(0, -xDim);
        // Traced with w = h = 48 and xDim = 16.2: the first line runs from (15.9, 15.9) to (32.1,
        // 32.1), the pen moves up to (32.1, 15.9), and the second line runs to (15.9, 32.1).
        xPath.rLineTo(-xDim, xDim);

        xShadowPath = new Path(xPath);
        // The shadow is a copy of the finished X path moved down by 1dp.
        xShadowPath.offset(0, NewsfeedUtils.getPixelsFromDps(1));
	}

    /**
     * A null position leaves the view where it is; otherwise setX and setY place it at the given
     * coordinates.
     */
    public void setPosition(Point position) {
        if (null != position) {
            this.setY(position.y);
            this.setX(position.x);
        }
    }

    /**
     * An empty hex string leaves that paint's current colour unchanged. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setStyle(NewsfeedStyleAndroid newsfeedStyleAndroid) {
        useRoundCorners = newsfeedStyleAndroid.roundedCorners;

        if (!newsfeedStyleAndroid.closeButtonBackgroundHexColor.isEmpty()) {
            int backgroundColor = Color.parseColor(newsfeedStyleAndroid.closeButtonBackgroundHexColor);
            backgroundPaint.setColor(backgroundColor);
        }

        if (!newsfeedStyleAndroid.closeButtonBorderHexColor.isEmpty()) {
            int borderColor = Color.parseColor(newsfeedStyleAndroid.closeButtonBorderHexColor);
            borderPaint.setColor(borderColor);
        }

        // Without a gradient colour, the gradient ends in the background colour chosen just above,
        // so the fill is flat.
        if (!newsfeedStyleAndroid.closeButtonBackgroundGradientHexColor.isEmpty()) {
            backgroundGradientColor = Color.parseColor(newsfeedStyleAndroid.closeButtonBackgroundGradientHexColor);
        } else {
            backgroundGradientColor = backgroundPaint.getColor();
        }

        if (!newsfeedStyleAndroid.closeButtonXColor.isEmpty()) {
            int xColor = Color.parseColor(newsfeedStyleAndroid.closeButtonXColor);
            xPaint.setColor(xColor);
        }

        styleIsSet = true;
    }

    /**
     * Installs the touch listener and makes the view clickable before applying the colours.
     */
    public void setStyle(NewsfeedStyleAndroid newsfeedStyleAndroid, Callable<Void> clickCallback) {
        setClickCallback(clickCallback);
        this.setClickable(true);

        setStyle(newsfeedStyleAndroid);
    }
}
