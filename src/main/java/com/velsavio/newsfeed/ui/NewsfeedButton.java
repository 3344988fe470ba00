/*
 * Abstract base for the newsfeed buttons, which draws a rounded or square frame with a flat or
 * gradient fill, a centred title, a subclass icon and a translucent overlay while pressed.
 * setStyle applies colours and corner style and asks the subclass for its IconPosition.
 * onSizeChanged then fits the title and places iconRect and the title origin for that position,
 * and subclasses read iconRect to build their icons. iconPosition and titleText must both be set
 * before the first layout, because onSizeChanged switches on the former and measures the latter.
 * Touches run an optional callback on press and repaint after release.
 */
package com.velsavio.newsfeed.ui;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.velsavio.newsfeed.IconPosition;
import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public abstract class NewsfeedButton extends Button {

    //Button colors, paints and layout
    protected int borderColor, backgroundColor, backgroundGradientColor;
    protected int iconColor, iconShadowColor;
    protected Paint mainFillPaint;
    private Paint clickPaint;
    protected Paint borderPaint;
    protected TextPaint titlePaint;
    protected Paint iconPaint;
    protected Paint iconShadowPaint;
    /**
     * Icon bounds, shared with subclasses and replaced on each size change; drawIcon
     * implementations read it to place their paths.
     */
    protected RectF iconRect;
    private Point titleOrigin;
    /**
     * Read in onDraw to pick between drawRoundRect and drawRect; setStyle sets it from the style.
     */
    private boolean useRoundCorners;
    private RectF frameRect;
    /**
     * Stays false until setStyle runs, and until then onDraw paints only the plain Button.
     */
    private boolean styleIsSet;

    protected IconPosition iconPosition;

    protected String titleText;

    public NewsfeedButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mainFillPaint.setStyle(Paint.Style.FILL);

        clickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clickPaint.setStyle(Paint.Style.FILL);
        // This is a gray with alpha 80 out of 255, roughly a third opaque, so the pressed state
        // tints everything underneath instead of hiding it.
        clickPaint.setARGB(80, 105, 105, 105);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(NewsfeedUtils.DEFAULT_BORDER_STROKE_WIDTH);

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(14.0f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setStyle(Paint.Style.FILL);
        Typeface typeface = Typeface.create("sans-serif", Typeface.BOLD);
        titlePaint.setTypeface(typeface);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(NewsfeedUtils.DEFAULT_BUTTON_ICON_STROKE_WIDTH);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);

        iconShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconShadowPaint.setStrokeWidth(iconPaint.getStrokeWidth());
        iconShadowPaint.setStyle(Paint.Style.STROKE);
        iconShadowPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);

        // getWidth and getHeight are 0 during construction, so this rectangle is empty until
        // onSizeChanged replaces it.
        frameRect = new RectF(0f, 0f, getWidth(), getHeight());
        iconRect = new RectF();
        titleOrigin = new Point();

        styleIsSet = false;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(styleIsSet){
            // Rounded and square frames both draw the fill first and then the border over it.
            if(useRoundCorners){
                canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, mainFillPaint);
                canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, borderPaint);
            }else{
                canvas.drawRect(0, 0, getWidth(), getHeight(), mainFillPaint);
                canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            }
            // titlePaint is centre-aligned, so titleOrigin.x is the horizontal centre of the text,
            // and y is its baseline.
            canvas.drawText(titleText, titleOrigin.x, titleOrigin.y, titlePaint);

            drawIcon(canvas);

            // The overlay is painted after the title and icon so that it tints all of them.
            if(this.isPressed()){
                if(useRoundCorners){
                    canvas.drawRoundRect(frameRect, NewsfeedUtils.DEFAULT_CORNER_RADIUS, NewsfeedUtils.DEFAULT_CORNER_RADIUS, clickPaint);
                }else{
                    canvas.drawRect(0, 0, getWidth(), getHeight(), clickPaint);
                }
            }
        }
    }

    /**
     * This does nothing by default; subclasses override it to stroke their icon into iconRect with
     * iconPaint and iconShadowPaint.
     */
    public void drawIcon(Canvas canvas){

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt here because the gradient spans from y 0 to the new height, running top to
        // bottom. A style without a gradient colour keeps its flat fill.
        if (mainFillPaint.getShader() != null) {
            Shader horizontalGradient = new LinearGradient(0f , 0, 0, h, backgroundColor, backgroundGradientColor, Shader.TileMode.CLAMP);
            mainFillPaint.setShader(horizontalGradient);
        }

        int iconSize = (int)NewsfeedUtils.DEFAULT_BUTTON_ICON_WIDTH;
        float iconTitleSpacing = NewsfeedUtils.getPixelsFromDps(8);
        float strokeSize = borderPaint.getStrokeWidth();
        // For example, a stroke of 2 on a 100 by 40 view gives a frame of (2, 2, 96, 36).
        float roundedRectInset = strokeSize*2.0f;
        frameRect = new RectF(
                borderPaint.getStrokeWidth(),
                borderPaint.getStrokeWidth(),
                getWidth()-roundedRectInset,
                getHeight()-roundedRectInset);

        float iconX;
        float iconY;

        float titleX;
        float titleY;

        // A null iconPosition throws NullPointerException here, so setStyle or setIconPosition
        // must run before the view is first sized.
        switch (iconPosition){
            case LEFT:
                NewsfeedUtils.setTextSize(
                        11.2f,
                        titleText,
                        titlePaint,
                        (int)(w-iconSize-iconTitleSpacing-(2*mainFillPaint.getStrokeWidth())),
                        (int)(h-(2*mainFillPaint.getStrokeWidth())));

                Rect titleRect = new Rect();
                titlePaint.getTextBounds(titleText, 0, titleText.length(), titleRect);
                float iconTitleSize = iconSize + iconTitleSpacing + titleRect.width();

                // Places the icon first and the title after it, with the pair centred together.
                // Example: w 200, h 50, icon 24, spacing 8, title width 60 gives a group of 92,
                // iconX 54, iconY 13 and a title centre of 54+8+24+30 = 116.
                iconX = (w/2) - (iconTitleSize/2f);
                iconY = (h/2) - (iconSize/2);
                titleX = (int)(iconX + iconTitleSpacing + iconSize + (titleRect.width()/2));
                // Adding half the text height to the middle pushes the baseline down so the glyphs
                // sit roughly centred vertically; w/2 and h/2 are integer divisions.
                titleY = (h/2) + (titleRect.height()/2);
                break;
            case RIGHT:
                NewsfeedUtils.setTextSize(
                        11.2f,
                        titleText,
                        titlePaint,
                        (int)(w-iconSize-iconTitleSpacing-(2*mainFillPaint.getStrokeWidth())),
                        (int)(h-(2*mainFillPaint.getStrokeWidth())));

                Rect titleRect2 = new Rect();
                titlePaint.getTextBounds(titleText, 0, titleText.length(), titleRect2);
                float iconTitleSize2 = iconSize + iconTitleSpacing + titleRect2.width();

                titleY = (h/2) + (titleRect2.height()/2);
                // This reverses LEFT: the group starts at the same x, but the title comes first.
                // With the same numbers, the title centre is 54+30 = 84 and the icon starts after
                // the text plus the spacing, at 84+30+8 = 122.
                titleX = (int)((w/2) - (iconTitleSize2/2f)+(titleRect2.width()/2));
                iconX = titleX + (titleRect2.width()/2) + iconTitleSpacing;
                iconY = (h/2) - (iconSize/2);

                break;
            case LEFT_TOP:
                NewsfeedUtils.setTextSize(
                        11.2f,
                        titleText,
                        titlePaint,
                        (int)(w-(2*mainFillPaint.getStrokeWidth())),
                        (int)(h-(2*mainFillPaint.getStrokeWidth())-iconSize));

                Rect titleRect3 = new Rect();
                titlePaint.getTextBounds(titleText, 0, titleText.length(), titleRect3);
                float verticalSpacing = mainFillPaint.getStrokeWidth() + iconTitleSpacing;
                float textBoxHeight = iconSize + verticalSpacing + titleRect3.height();

                // When the stack will not fit, the free height is split into three equal gaps.
                // Example: h 50, icon 24, text height 12 gives a box of 36 and a spacing of 14/3,
                // about 4.67, so iconY is about 4.67 and the title baseline about 45.33.
                if(textBoxHeight > (h-(2*mainFillPaint.getStrokeWidth())-iconSize)){
                    textBoxHeight = titleRect3.height() + iconSize;
                    verticalSpacing = (h-(2*mainFillPaint.getStrokeWidth())-textBoxHeight)/3.0f;
                    textBoxHeight = textBoxHeight + verticalSpacing;
                }

                iconX = (w-iconSize)/2;
                iconY = mainFillPaint.getStrokeWidth() + verticalSpacing;
                titleX = (int)(w/2);
                titleY = mainFillPaint.getStrokeWidth() + verticalSpacing + textBoxHeight;
                break;
            case RIGHT_TOP:
                NewsfeedUtils.setTextSize(
                        11.2f,
                        titleText,
                        titlePaint,
                        (int)(w-(2*mainFillPaint.getStrokeWidth())),
                        (int)(h-(2*mainFillPaint.getStrokeWidth())-iconSize));

                Rect titleRect4 = new Rect();
                titlePaint.getTextBounds(titleText, 0, titleText.length(), titleRect4);

                // Unlike LEFT_TOP, this case puts the title above the icon; the spacing shrinks by
                // the same three-way split when the stack overflows.
                float isoVerticalSpacing = mainFillPaint.getStrokeWidth() + iconTitleSpacing;
                float spaceHeight = iconSize + isoVerticalSpacing + titleRect4.height();
                if(spaceHeight > (h-(2*mainFillPaint.getStrokeWidth())-iconSize)){
                    float yOffset = titleRect4.height() + iconSize;
                    isoVerticalSpacing = (h-(2*mainFillPaint.getStrokeWidth())-yOffset)/3.0f;
                }

                titleX = (int)(w/2);
                titleY = titleRect4.height() + (mainFillPaint.getStrokeWidth() + isoVerticalSpacing);


                iconX = (w-iconSize)/2;
                // The icon's top sits one spacing below the title baseline.
                iconY = isoVerticalSpacing + titleY;

                break;
            // This also covers any other IconPosition value and lays out like LEFT, except that
            // the baseline drops by the full text height instead of half.
            default:
                NewsfeedUtils.setTextSize(
                        11.2f,
                        titleText,
                        this.titlePaint,
                        (int)(w-iconSize-iconTitleSpacing-(2*mainFillPaint.getStrokeWidth())),
                        (int)(h-(2*mainFillPaint.getStrokeWidth())));

                Rect defaultTitleRect = new Rect();
                titlePaint.getTextBounds(titleText, 0, titleText.length(), defaultTitleRect);
                float splashIconTitleSize = iconSize + iconTitleSpacing + defaultTitleRect.width();
                iconX = (w/2) - (splashIconTitleSize/2f);
                iconY = (h/2) - (iconSize/2);
                titleX = (int)(iconX + iconTitleSpacing + iconSize + (defaultTitleRect.width()/2));
                titleY = (h/2)+(defaultTitleRect.height());
                break;
        }

        // The icon is a square whose side is iconSize; subclasses derive their own geometry from
        // it.
        iconRect = new RectF(iconX, iconY, iconX + iconSize, iconY + iconSize);
        titleOrigin.x = (int)titleX;
        titleOrigin.y = (int)titleY;
    }

    public void setColors(NewsfeedStyleAndroid style){
        // An empty hex string leaves the field unchanged, so backgroundColor stays 0, which is
        // fully transparent, unless some style supplies it; it has to be parsed before the
        // gradient below is built.
        if(!style.buttonBackgroundHexColor.isEmpty()){
            backgroundColor = Color.parseColor(style.buttonBackgroundHexColor);
        }
        if(!style.buttonBorderHexColor.isEmpty()){
            borderColor = Color.parseColor(style.buttonBorderHexColor);
            borderPaint.setColor(borderColor);
        }
        if(!style.buttonBackgroundGradientHexColor.isEmpty()){
            backgroundGradientColor = Color.parseColor(style.buttonBackgroundGradientHexColor);
            // getHeight is 0 before layout, so this gradient is only a first shader, and
            // onSizeChanged replaces it with one that spans the real height.
            Shader horizontalGradient = new LinearGradient(
                    0f, 0, 0, getHeight(),
                    backgroundColor,
                    backgroundGradientColor,
                    Shader.TileMode.CLAMP);

            mainFillPaint.setShader(horizontalGradient);
        }else{
            // Without a gradient color the fill uses backgroundColor.
            mainFillPaint.setColor(backgroundColor);
        }

        if(!style.frameTitleHexColor.isEmpty()){
            int textColor = Color.parseColor(style.frameTitleHexColor);
            titlePaint.setColor(textColor);
        }

        if(!style.textShadowHexColor.isEmpty()){
            int shadowColor = Color.parseColor(style.textShadowHexColor);
            shadowColor = NewsfeedUtils.getColorWithAlpha(shadowColor, 63);
            // The title shadow has a blur radius of 1 and is offset 2 px right and down.
            titlePaint.setShadowLayer(1.0f, 2.0f, 2.0f, shadowColor);
        }

        if(!style.iconHexColor.isEmpty()){
            iconColor = Color.parseColor(style.iconHexColor);
            iconPaint.setColor(iconColor);
        }

        if(!style.iconShadowHexColor.isEmpty()){
            iconShadowColor = Color.parseColor(style.iconShadowHexColor);
            iconShadowColor = NewsfeedUtils.getColorWithAlpha(iconShadowColor, 63);
            iconShadowPaint.setColor(iconShadowColor);
        }
    }

    public abstract void setIconPosition(NewsfeedStyleAndroid style, boolean isLandscape);

    /**
     * Sets the corner style, colours and icon position, then enables drawing; it neither lays out
     * again nor sets titleText.
     */
    public void setStyle(NewsfeedStyleAndroid style, boolean isLandScape) {
        useRoundCorners = style.roundedCorners;
        setColors(style);
        setIconPosition(style, isLandScape);
        styleIsSet = true;
    }

    public void setTitleText(String text){
        // This returns early for null, for empty text and for the very String object already held,
        // in which case there is no relayout.
        if(text == null || text.isEmpty() || text == titleText){
            return;
        }

        titleText = text;
        // Runs the layout again at the current size so the title is refitted and the icon moves to
        // match the new text width.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public void setStyle(NewsfeedStyleAndroid style, String text, Callable<Void> callback, boolean isLandscape) {
        // The text is stored without a relayout or the null check that setTitleText applies, and
        // it must be non-null before the view is sized or drawn.
        titleText = text;
        setStyle(style, isLandscape);
        setClickCallback(callback);
        setClickable(true);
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
                        // After 100 ms the task cancels its own Timer and posts invalidate to the
                        // UI thread, which clears the overlay once the pressed state has reset;
                        // getContext must be an Activity or the cast throws.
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

                // Returning false passes the event on to the Button's own handling, which sets the
                // isPressed state that onDraw checks.
                return false;
            }
        });
    }

}
