/*
 * Draws a 3×3 grid of small rounded squares, each with a shadow copy. The constructor narrows the
 * icon and shadow strokes to 0.7 of the default. onSizeChanged fills both nine-entry path arrays
 * from iconRect, and drawIcon relies on that: it draws all nine shadows first, then all nine
 * squares on top.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.velsavio.newsfeed.NewsfeedStyleAndroid;
import com.velsavio.newsfeed.NewsfeedUtils;

public class NewsfeedMoreGamesButton extends NewsfeedButton
{
    private Path[] squares;
    private Path[] squareShadows;

    public NewsfeedMoreGamesButton(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        iconPaint.setStrokeWidth(NewsfeedUtils.DEFAULT_BUTTON_ICON_STROKE_WIDTH * 0.7f);
        // The shadow stroke matches the reduced icon stroke, so the shadows have the same outline
        // width.
        iconShadowPaint.setStrokeWidth(iconPaint.getStrokeWidth());
        squares = new Path[9];
        squareShadows = new Path[9];
    }

    @Override
    public void drawIcon(Canvas canvas)
    {
        for(int i = 0; i < squareShadows.length; i++)
        {
            canvas.drawPath(squareShadows[i], iconShadowPaint);
        }

        for(int i = 0; i < squares.length; i++)
        {
            canvas.drawPath(squares[i], iconPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        float iconStrokeWidth = iconPaint.getStrokeWidth();
        float padding = iconPaint.getStrokeWidth()/2;

        // Square width and gap come from the icon width. Width 90 with stroke 3 gives squares of
        // (90−27)/3 = 21, a margin of (90−63)/4 = 6.75 and a step of 30.75, so the columns start
        // at 1.5, 32.25 and 63 from the left and the last ends at 84.
        float squareWidth = (iconRect.width() - 9.0f * iconStrokeWidth) / 3.0f;
        float squareMargin = (iconRect.width() - 3.0f*squareWidth) / 4.0f;
        for(int y = 0; y < 3; y++)
        {
            for(int x = 0; x < 3; x++)
            {
                float screenX = iconRect.left + padding + x * (squareWidth + iconStrokeWidth + squareMargin);
                float screenY = iconRect.top + padding + y * (squareWidth + iconStrokeWidth + squareMargin);
                Path square = new Path();
                // Corner radius 1 in both x and y, with the shadow copied from the same path and
                // moved by (2, 2).
                square.addRoundRect(new RectF(screenX, screenY, screenX + squareWidth, screenY + squareWidth), 1, 1, Path.Direction.CW);
                Path squareShadow = new Path(square);
                squareShadow.offset(2,2);
                // Row-major order: index y·3 + x, so row 1, column 2 is index 5.
                squares[y*3 + x] = square;
                squareShadows[y*3 + x] = squareShadow;
            }
        }
    }

    @Override
    public void setIconPosition(NewsfeedStyleAndroid style, boolean landScape)
    {
        iconPosition = landScape ? style.moreGamesButtonIconLandscapePosition : style.moreGamesButtonIconPortraitPosition;
    }
}
