/*
 * Draws a speaker icon as vector paths on an image button and switches between a sound-on look
 * with two arcs and a muted look with a cross. onSizeChanged rebuilds every path from the view
 * width, and onDraw paints them in the translucent icon colour, adding a grey overlay while the
 * button is pressed. setInfo sets the colour, the default state and the callback. A touch-down
 * flips the state and runs that callback, and videoChanged restores the default. The view's
 * context must be an Activity, because the touch-up redraw is posted through runOnUiThread.
 */
package com.velsavio.newsfeed.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.velsavio.newsfeed.NewsfeedUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class NewsfeedMuteButton extends ImageButton {
    /**
     * These paths stay empty until onSizeChanged builds them, so nothing is drawn before the first
     * layout.
     */
    private Path speakerPath, wave1Path, wave2Path, soundOffPath;
    private Paint fillPaint, strokePaint, clickFillPaint, clickStrokePaint;
    private int color;
    /**
     * setInfo and videoChanged copy this value into soundOn.
     */
    private boolean soundOnDefaultValue;
    private boolean soundOn;

    public NewsfeedMuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        float stroke_width = NewsfeedUtils.DEFAULT_BUTTON_ICON_STROKE_WIDTH;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeWidth(stroke_width);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Strokes use 0.8 of the shared width, so the waves and cross are thinner than the
        // outlined speaker body.
        strokePaint.setStrokeWidth(stroke_width * 0.8f);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        clickFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Grey with alpha 80 out of 255, so the pressed overlay darkens the icon without hiding
        // it.
        clickFillPaint.setARGB(80, 105, 105, 105);
        clickFillPaint.setStrokeWidth(stroke_width);

        clickStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickStrokePaint.setStyle(Paint.Style.STROKE);
        clickStrokePaint.setColor(clickFillPaint.getColor());
        clickStrokePaint.setStrokeWidth(stroke_width * 0.8f);

        // The paints must already exist here because setInfo colours them. With no callback,
        // touches do not toggle until setInfo is called again with one.
        setInfo(Color.WHITE, false, null);

        speakerPath = new Path();
        wave1Path = new Path();
        wave2Path = new Path();
        soundOffPath = new Path();
    }

    /**
     * The same geometry is drawn with either paint pair, so the pressed overlay lines up exactly
     * with the icon.
     */
    private void drawPaths(Canvas canvas, Paint fillPaint, Paint strokePaint) {
        canvas.drawPath(speakerPath, fillPaint);
        if (soundOn) {
            canvas.drawPath(wave1Path, strokePaint);
            canvas.drawPath(wave2Path, strokePaint);
        } else {
            canvas.drawPath(soundOffPath, strokePaint);
        }
    }

    private void setClickCallback(final Callable<Void> callback) {
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The state flips only when a callback is set. If the callback throws, the
                    // exception is printed and the flipped state is kept.
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (callback != null) {
                                soundOn = !soundOn;
                                if (callback != null) {
                                    callback.call();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        invalidate();
                        break;
                    // After a 100 ms delay the view redraws on the UI thread so the pressed
                    // overlay is cleared. The timer cancels itself so its thread ends.
                    case MotionEvent.ACTION_UP:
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
                // Returning false leaves the event to ImageButton's own handling, which keeps the
                // pressed state and click listeners working.
                return false;
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas, fillPaint, strokePaint);
        if (isPressed()) {
            drawPaths(canvas, clickFillPaint, clickStrokePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float max_size = NewsfeedUtils.DEFAULT_VIDEO_ICON_WIDTH;
        // For an icon size of 40 and a width of 100: base_offset is min(30, 10) = 10, top_y 24,
        // final_y 36, difference 12 and last_x 16.4.
        float base_offset = Math.min((w - max_size) / 2, 0.1f * w);
        // base_offset never exceeds 0.1w, so for any non-negative width initial_x equals
        // base_offset.
        float initial_x = Math.min(base_offset, 0.2f * w);
        float top_y = base_offset + (max_size * 0.35f);
        float final_y = base_offset + max_size - (max_size * 0.35f);
        float difference = final_y - top_y;
        float last_x = initial_x + (0.5f * max_size * 0.32f);

        // Speaker body
        speakerPath = new Path();
        // The body is a rectangle from initial_x to last_x between top_y and final_y. It then
        // flares to the full icon height at half the icon size to the right.
        speakerPath.moveTo(initial_x, final_y);
        speakerPath.lineTo(initial_x, top_y);
        speakerPath.lineTo(last_x, top_y);
        speakerPath.lineTo(initial_x + 0.5f * max_size, base_offset);
        speakerPath.lineTo(initial_x + 0.5f * max_size, base_offset + max_size);
        speakerPath.lineTo(last_x, final_y);
        speakerPath.close();

        // Sound waves: an inner arc and a larger outer one
        RectF oval = new RectF(
                initial_x + 0.5f * max_size,
                base_offset + max_size * 0.3f,
                initial_x + 0.5f * max_size + 2f * (last_x - initial_x),
                base_offset + max_size - 0.3f * max_size);

        wave1Path = new Path();
        // Angles run clockwise from three o'clock, so 300 + 105 ends at 45 degrees and the arc
        // sits to the right of the cone. The oval is 2 × (last_x − initial_x) wide, which is 12.8
        // in the example.
        wave1Path.addArc(oval, 300, 105f);
        // The outer oval grows on every side by 0.7 × 0.35 of the icon size (9.8 for size 40) and
        // sweeps to 60 degrees.
        float press_offset = 0.7f * (max_size * 0.35f);
        oval.top -= press_offset;
        oval.bottom += press_offset;
        oval.left -= press_offset;
        oval.right += press_offset;
        wave2Path = new Path();
        wave2Path.addArc(oval, 300, 120f);

        // Cross drawn next to the speaker when muted
        float x1 = initial_x + 0.5f * max_size + (last_x - initial_x) + 2 * strokePaint.getStrokeWidth();
        float y1 = top_y;
        float line_dimension = difference + strokePaint.getStrokeWidth();
        soundOffPath = new Path();
        // The first diagonal runs down-right across a square of side line_dimension. rMoveTo
        // returns to the top-right corner, and the second diagonal runs down-left.
        soundOffPath.moveTo(x1, y1);
        soundOffPath.rLineTo(line_dimension, line_dimension);
        soundOffPath.rMoveTo(0, -line_dimension);
        soundOffPath.rLineTo(-line_dimension, line_dimension);
    }

    public void setInfo(int color, boolean soundOnDefaultValue, Callable<Void> callback) {
        // An alpha of 178 out of 255 leaves the icon about 70 percent opaque.
        this.color = NewsfeedUtils.getColorWithAlpha(color, 178);
        strokePaint.setColor(this.color);
        fillPaint.setColor(this.color);
        this.soundOnDefaultValue = soundOnDefaultValue;
        soundOn = soundOnDefaultValue;
        // Each call replaces the touch listener. A null callback stops touches from toggling the
        // state.
        setClickCallback(callback);
        invalidate();
    }

    public void videoChanged() {
        // Resets the icon to the default state, whatever the user toggled.
        soundOn = soundOnDefaultValue;
        invalidate();
    }
}
