/*
 * Draws a download-style icon from three open arcs (a wide upper arc and two smaller side arcs),
 * two short horizontal lines along the bottom of the side arcs, and a vertical stem ending in a
 * small down-pointing triangle. It also applies the download-button style colors. onSizeChanged
 * computes every rect and path from iconRect and the icon stroke width, and drawIcon only reads
 * that cached geometry; before the first size change all rects are zero-sized. Each shape has a
 * copy shifted 2 px right and down, which is drawn first with the shadow paint so the main strokes
 * cover it.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

public class NewsfeedGetItButton extends NewsfeedButton
{
    /**
     * Bounding boxes of the three arcs, set in onSizeChanged; each *Shadow rect is the same box
     * moved 2 px in x and y.
     */
    private RectF leftOval = new RectF();
    private RectF rightOval = new RectF();
    private RectF topOval = new RectF();
    private RectF leftOvalShadow = new RectF();
    private RectF rightOvalShadow = new RectF();
    private RectF topOvalShadow = new RectF();
    /**
     * Replaced with a fresh Path on each size change, so stale triangles never accumulate.
     */
    private Path arrowHeadPath = new Path();
    private Path arrowHeadShadowPath = new Path();

    public NewsfeedGetItButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void drawIcon(Canvas canvas)
    {
        // The top arc's horizontal center is the stem's x. The bottom lines stop two stroke widths
        // either side of it to leave room for the stem; with stroke 4 and center 50, the left line
        // ends at 42 and the right one starts at 58.
        float iconCenter = topOval.left + topOval.width() / 2;
        float iconCenterShadow = iconCenter + 2;
        float leftOvalCenter = leftOval.left + leftOval.width() / 2;
        float leftOvalMaxX = iconCenter - iconPaint.getStrokeWidth() * 2;
        // Both bottom lines use leftOval.bottom, because onSizeChanged gives rightOval the same
        // bottom.
        float leftOvalMaxY = leftOval.bottom + 2;
        float rightOvalMinX = iconCenter + iconPaint.getStrokeWidth() * 2;
        float rightOvalCenter = rightOval.left + rightOval.width() / 2;
        // The stem starts at the vertical middle of the side arcs. This is not the onSizeChanged
        // local of the same name, which is the triangle's top.
        float arrowHeadTop = leftOval.bottom - leftOval.height() / 2;
        // The stem ends two stroke widths below the side arcs, inside the triangle that spans from
        // stroke + 3 to 2·stroke + 3 below them; with stroke 4 the stem ends at +8 and the
        // triangle covers +7 to +11, so no gap shows.
        float arrowHeadBottom = leftOval.bottom + iconPaint.getStrokeWidth() * 2 ;
        // Angles run clockwise from 3 o'clock. The top arc goes from 170° (just below the left
        // end) over the top to 360°; the left arc sweeps 90°→270° (its left half); the right arc
        // sweeps 270°→450° (its right half).
        canvas.drawArc(topOvalShadow, 170, 190, false, iconShadowPaint);
        canvas.drawArc(leftOvalShadow, 90, 180, false, iconShadowPaint);
        canvas.drawArc(rightOvalShadow, 270, 180, false, iconShadowPaint);
        canvas.drawLine(iconCenterShadow, arrowHeadTop + 2, iconCenterShadow, arrowHeadBottom + 2, iconShadowPaint);
        canvas.drawLine(leftOvalCenter + 2, leftOvalMaxY, leftOvalMaxX + 2, leftOvalMaxY, iconShadowPaint);
        canvas.drawLine(rightOvalMinX + 2, leftOvalMaxY, rightOvalCenter + 2, leftOvalMaxY, iconShadowPaint);
        canvas.drawPath(arrowHeadShadowPath, iconShadowPaint);
        // The main pass repeats the shadow pass in the same order with iconPaint, so it paints
        // over the shadows.
        canvas.drawArc(topOval, 170, 190, false, iconPaint);
        canvas.drawArc(leftOval, 90, 180, false, iconPaint);
        canvas.drawArc(rightOval, 270, 180, false, iconPaint);
        canvas.drawLine(leftOvalCenter, leftOval.bottom, leftOvalMaxX, leftOval.bottom, iconPaint);
        canvas.drawLine(rightOvalMinX, leftOval.bottom, rightOvalCenter, leftOval.bottom, iconPaint);
        canvas.drawLine(iconCenter, arrowHeadTop, iconCenter, arrowHeadBottom, iconPaint);
        canvas.drawPath(arrowHeadPath, iconPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        float iconStrokeWidth = iconPaint.getStrokeWidth();
        float padding = iconPaint.getStrokeWidth()/2;

        // Splits the icon width 30/40/30. With width 100: cornerSize 30 and oval1Size 40.
        float cornerSize = iconRect.width() * 0.3f;
        float oval1Size = iconRect.width() - 2* cornerSize;

        // Trace with iconRect (0,0,100,…) and stroke 4: topOval top 4, bottom 44; leftOval top
        // 4+2+20=26, bottom 56, left 4, right 34; rightOval top 24, bottom 56, left 66, right 96;
        // topOval left 19, right 81, center 50.
        topOval.top = iconRect.top + iconStrokeWidth;
        topOval.bottom = topOval.top + oval1Size;
        leftOval.top = topOval.top + padding + oval1Size/2;
        leftOval.bottom = leftOval.top + cornerSize;
        // The right arc's box is 2 px taller than the left one, with its top raised and its bottom
        // shared.
        rightOval.top = leftOval.top - 2;
        rightOval.bottom = leftOval.bottom;
        leftOval.left = iconRect.left + iconStrokeWidth;
        leftOval.right = leftOval.left + cornerSize;
        rightOval.right = iconRect.right - iconStrokeWidth;
        rightOval.left = rightOval.right - cornerSize;
        // The top arc spans from the left arc's center to the right arc's center, so its ends meet
        // the side arcs.
        topOval.left = leftOval.right - cornerSize/2;
        topOval.right = rightOval.left + rightOval.width()/2;

        // Triangle: a top edge two stroke widths wide, centered under the top arc, with its tip
        // one stroke width lower. The final lineTo returns to the start before close.
        arrowHeadPath = new Path();
        float arrowHeadCenter = topOval.left + topOval.width()/2;
        float arrowHeadTop = leftOval.bottom + iconPaint.getStrokeWidth() + 3;
        arrowHeadPath.moveTo(arrowHeadCenter - iconPaint.getStrokeWidth(), arrowHeadTop);
        arrowHeadPath.lineTo(arrowHeadCenter + iconPaint.getStrokeWidth(), arrowHeadTop);
        arrowHeadPath.lineTo(arrowHeadCenter, arrowHeadTop + iconPaint.getStrokeWidth());
        arrowHeadPath.lineTo(arrowHeadCenter - iconPaint.getStrokeWidth(), arrowHeadTop);
        arrowHeadPath.close();

        // The shadow triangle is a copy of the main one moved by (2, 2).
        arrowHeadShadowPath = new Path();
        arrowHeadShadowPath.addPath(arrowHeadPath);
        arrowHeadShadowPath.offset(2f, 2f);
        leftOvalShadow.left = leftOval.left + 2;
        leftOvalShadow.right = leftOval.right + 2;
        leftOvalShadow.top = leftOval.top + 2;
        leftOvalShadow.bottom = leftOval.bottom + 2;

        rightOvalShadow.left = rightOval.left + 2;
        rightOvalShadow.right = rightOval.right + 2;
        rightOvalShadow.top = rightOval.top + 2;
        rightOvalShadow.bottom = rightOval.bottom + 2;

        topOvalShadow.left = topOval.left + 2;
        topOvalShadow.right = topOval.right + 2;
        topOvalShadow.top = topOval.top + 2;
        topOvalShadow.bottom = topOval.bottom + 2;
    }

    @Override
    public void setColors(NewsfeedStyleAndroid style)
    {
        // Each style color is applied only when its string is non-empty; an empty string keeps the
        // color already set. Color.parseColor throws IllegalArgumentException for text it cannot
        // read.
        if(!style.downloadButtonBackgroundHexColor.isEmpty())
        {
            backgroundColor = Color.parseColor(style.downloadButtonBackgroundHexColor);
        }

        if(!style.downloadButtonBorderHexColor.isEmpty())
        {
            borderColor = Color.parseColor(style.downloadButtonBorderHexColor);
            borderPaint.setColor(borderColor);
        }

        // The vertical gradient runs from backgroundColor at y 0 to the gradient color at
        // getHeight(), using whatever height the view has when this is called.
        if(!style.downloadButtonBackgroundGradientHexColor.isEmpty())
        {
            backgroundGradientColor = Color.parseColor(style.downloadButtonBackgroundGradientHexColor);
            LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight(), backgroundColor, backgroundGradientColor, Shader.TileMode.CLAMP);
            mainFillPaint.setShader(gradient);
        }
        else
        {
            mainFillPaint.setColor(backgroundColor);
        }

        if(!style.downloadButtonTextHexColor.isEmpty())
        {
            int textColor = Color.parseColor(style.downloadButtonTextHexColor);
            titlePaint.setColor(textColor);
        }

        if(!style.downloadButtonTextOutlineHexColor.isEmpty())
        {
            int shadowColor = Color.parseColor(style.downloadButtonTextOutlineHexColor);
            // The outline color is passed through getColorWithAlpha with 63. It then becomes a
            // text shadow with a 1 px blur, offset 2 px right and down.
            shadowColor = NewsfeedUtils.getColorWithAlpha(shadowColor, 63);
            titlePaint.setShadowLayer(1.0f,2.0f,2.0f,shadowColor);
        }

        if(!style.downloadIconHexColor.isEmpty())
        {
            iconColor = Color.parseColor(style.downloadIconHexColor);
            iconPaint.setColor(iconColor);
        }

        if(!style.downloadIconShadowHexColor.isEmpty())
        {
            iconShadowColor = Color.parseColor(style.downloadIconShadowHexColor);
            iconShadowColor = NewsfeedUtils.getColorWithAlpha(iconShadowColor, 63);
            iconShadowPaint.setColor(iconShadowColor);
        }
    }


    @Override
    public void setIconPosition(NewsfeedStyleAndroid style, boolean landScape)
    {
        // Picks the landscape or the portrait download-icon position from the style.
        iconPosition = landScape ? style.downloadButtonIconLandscapePosition : style.downloadButtonIconPortraitPosition;
    }
}
