/*
 * Draws a chevron-shaped button that points right, or left when the XML attribute left_arrow is
 * true, and keeps its vertical centre on a y coordinate set by the caller. onMeasure fixes the
 * arrow metrics and the view size, and onSizeChanged then builds the chevron path from them, so
 * measuring must come first. Nothing is drawn until a style is applied. Touches run an optional
 * callback on press and repaint after release so the light-grey pressed overlay appears and
 * clears.
 */
package com.velsavio.newsfeed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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

public class NewsfeedArrow extends Button {

    /**
     * Read once from the left_arrow XML attribute and defaulting to false; when true,
     * onSizeChanged mirrors the chevron against the right edge.
     */
    protected boolean isLeftArrow;

    //Arrows style
    private int arrowColor;
    private Paint arrowPaint;
    private Paint clickPaint;
    private Path arrowPath;
    /**
     * Stays false until setStyleFields runs, so onDraw paints nothing before a style is applied.
     */
    private boolean styleIsSet;

    int viewWidth;
    int viewHeight;
    /**
     * Stays 0 until setCenterY is called, so until then the view is placed with its middle at y 0.
     */
    int centerY;

    float margin;
    float arrowWidth;
    float arrowHalfHeight;


    public NewsfeedArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.newsfeed_arrow);
        isLeftArrow = array.getBoolean(R.styleable.newsfeed_arrow_left_arrow, false);

        array.recycle();

        styleIsSet = false;

        // Both paints share this width, so the grey pressed stroke covers the coloured arrow
        // exactly.
        float strokeWidth = NewsfeedUtils.DEFAULT_BUTTON_ICON_STROKE_WIDTH*2.5f;
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
        arrowPaint.setStrokeWidth(strokeWidth);

        clickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickPaint.setStyle(Paint.Style.STROKE);
        clickPaint.setStrokeJoin(Paint.Join.ROUND);
        clickPaint.setStrokeCap(Paint.Cap.ROUND);
        clickPaint.setColor(Color.LTGRAY);
        clickPaint.setStrokeWidth(strokeWidth);

        arrowPath = new Path();


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(styleIsSet){

            canvas.drawPath(arrowPath, arrowPaint);
            // isPressed is maintained by the Button's own touch handling, which still runs because
            // the touch listener returns false.
            if(this.isPressed()) {
                canvas.drawPath(arrowPath, clickPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        margin = NewsfeedUtils.DEFAULT_ARROW_MARGIN;
        arrowWidth = NewsfeedUtils.DEFAULT_ARROW_WIDTH;
        // For example, with a margin of 10 and an arrow width of 10 the size is 70, which is cut
        // down to the spec width when that is smaller, say 50.
        int size = (int)((margin + arrowWidth) * 3.5f);
        size = size > width ? width : size;
        viewWidth = size;
        // The height comes only from arrowWidth and does not look at heightMeasureSpec.
        viewHeight = (int)(2.4f * arrowWidth * 2 * 5.9500003f);

        // onSizeChanged reads margin, arrowWidth, arrowHalfHeight and viewHeight, all of which are
        // set here during measuring.
        arrowHalfHeight = 2*arrowWidth;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Reapplied because viewHeight may have changed, which keeps the view's middle on centerY.
        setY(centerY - viewHeight/2);
        float x1 = margin;
        float x2 = margin + arrowWidth;
        float y = h/2;

        // For example, with w 70, margin 10 and arrowWidth 10, a right arrow has its arms at x 10
        // and its tip at x 20, while a left arrow has its arms at 60 and its tip at 50; the arms
        // sit 20 above and 20 below the middle.
        if(isLeftArrow){
            x1 = w - x1;
            x2 = w - margin - arrowWidth;
        }else{
            x2 = margin + arrowWidth;
        }

        // The points are the top arm, then the tip, then the bottom arm, giving an open
        // two-segment chevron.
        arrowPath = new Path();
        arrowPath.moveTo(x1, y - arrowHalfHeight);
        arrowPath.lineTo(x2, y);
        arrowPath.lineTo(x1, y + arrowHalfHeight);
    }

    public void setCenterY(int y){
        this.centerY = y;
        setY(centerY - viewHeight/2);
    }

    /**
     * Only this overload installs the touch listener, so the other one leaves the arrow without a
     * callback.
     */
    public void setStyle(NewsfeedStyleAndroid style, Callable<Void> callback) {
        setStyleFields(style);
        setClickCallback(callback);
        setClickable(true);
    }

    public void setStyle(NewsfeedStyleAndroid style){
        setStyleFields(style);
    }

    private void setStyleFields(NewsfeedStyleAndroid style){
        // An empty hex string keeps the paint's current colour; a string that Color.parseColor
        // cannot read throws IllegalArgumentException.
        if(!style.arrowHexColor.isEmpty()){
            arrowColor = Color.parseColor(style.arrowHexColor);
            arrowPaint.setColor(arrowColor);
        }

        styleIsSet = true;
    }

    private void setClickCallback(final Callable<Void> callback){
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The callback runs on press rather than release, and any exception it
                        // throws is printed and then swallowed.
                        if(callback!=null){
                            try {
                                callback.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // After 100 ms the task cancels its own Timer, which ends that thread, and
                        // posts invalidate to the UI thread, so the highlight clears once the
                        // pressed state has reset; getContext must be an Activity or the cast
                        // throws.
                        final Timer timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                Activity context = (Activity)getContext();
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        invalidate();
                                    }
                                });
                            }
                        };
                        timer.schedule(task, 100);
                        break;
                }

                // Returning false lets the Button process the event too, which keeps the pressed
                // state and clicks working.
                return false;
            }
        });
    }

}
