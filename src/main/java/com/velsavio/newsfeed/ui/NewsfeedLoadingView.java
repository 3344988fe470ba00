/*
 * Draws a ring stroked with a sweep gradient and keeps the view rotating. setGradient insets the
 * drawing rect by the stroke width and rebuilds the shader; it runs at construction, on every size
 * change and on color changes. onDraw strokes a full circle in that rect. rotationAnimation is
 * started from the constructor, started again on attach if it is not running, and cancelled on
 * detach.
 */
package com.velsavio.newsfeed.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.velsavio.newsfeed.NewsfeedUtils;

/**
 * Spinner: a full circle whose sweep gradient fades from color to transparent, rotated while attached.
 */
public class NewsfeedLoadingView extends View
{
    /**
     * rect is written only by setGradient and read by onDraw; it holds the view bounds inset by
     * the stroke width.
     */
    private int color;
    private Rect rect;
    private Paint paint;
    private ObjectAnimator rotationAnimation;

    public NewsfeedLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        color = Color.WHITE;
        rect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(NewsfeedUtils.DEFAULT_VIDEO_LOADING_LINE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        // The view has no size yet at construction, so the rect and shader built here are replaced
        // in onSizeChanged.
        this.setGradient();
        this.startAnimation();
    }

    private void setGradient()
    {
        // getDrawingRect includes the scroll offsets. Each side is then moved in by the full
        // stroke width; for example, 100×100 with stroke 6 gives (6,6,94,94) and a center of
        // (50,50).
        this.getDrawingRect(rect);
        float strokeWidth = paint.getStrokeWidth();

        rect.left = (int) (rect.left + strokeWidth);
        rect.right = (int) (rect.right - strokeWidth);
        rect.bottom = (int) (rect.bottom - strokeWidth);
        rect.top = (int) (rect.top + strokeWidth);

        // The second color, 0, is fully transparent, so the stroke fades around the circle from
        // color to nothing.
        SweepGradient vignetteGradient = new SweepGradient(rect.centerX(), rect.centerY(), color, 0);
        paint.setShader(vignetteGradient);
    }

    private void startAnimation()
    {
        // One full turn every 2000 ms, while attached. Animators must start on a thread with a Looper, so
        // the start is posted to the UI thread.
        rotationAnimation = ObjectAnimator.ofFloat(this, View.ROTATION, 0, 360f);
        rotationAnimation.setDuration(2000);
        rotationAnimation.setRepeatCount(ValueAnimator.INFINITE);
        NewsfeedUtils.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rotationAnimation.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting a running animation, for example the one started
        // from the constructor.
        if (rotationAnimation != null && !rotationAnimation.isStarted())
        {
            rotationAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (rotationAnimation != null)
        {
            rotationAnimation.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A new RectF is built from rect on every draw.
        canvas.drawArc(new RectF(rect.left, rect.top, rect.right, rect.bottom), 0f, 360f, false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setGradient();
    }

    public void setColor(int color)
    {
        this.color = color;
        // The new color takes effect the next time the view is drawn.
        this.setGradient();
    }
}
