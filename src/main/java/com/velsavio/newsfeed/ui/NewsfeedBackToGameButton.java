/*
 * Draws a "back" icon inside the button frame: an open door outline with a left-pointing arrow
 * leaving through a gap in its left side. Each time the size changes, both paths and their shadow
 * copies are rebuilt from the icon rectangle laid out by the base class. Each shadow is drawn
 * first, offset by 2 px to the right and down, and the icon strokes are drawn over it.
 */
package com.velsavio.newsfeed.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.velsavio.newsfeed.NewsfeedStyleAndroid;

public class NewsfeedBackToGameButton extends NewsfeedButton {

    private Path doorPath;
    private Path doorShadowPath;
    private Path arrowPath;
    private Path arrowShadowPath;

    public NewsfeedBackToGameButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        doorPath = new Path();
        doorShadowPath = new Path();
        arrowPath = new Path();
        arrowShadowPath = new Path();
    }

    @Override
    public void drawIcon(Canvas canvas) {
        // Both shadows are drawn before both strokes, so no shadow lands on top of any icon line.
        canvas.drawPath(arrowShadowPath, iconShadowPaint);
        canvas.drawPath(doorShadowPath, iconShadowPaint);

        canvas.drawPath(doorPath, iconPaint);
        canvas.drawPath(arrowPath, iconPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This must run first, because the base class computes iconRect and the text layout that
        // the paths below depend on.
        super.onSizeChanged(w, h, oldw, oldh);

        float strokeWidth = iconPaint.getStrokeWidth();
        float raisePlankValue = strokeWidth*3;
        float shorterSideValue = strokeWidth*4;
        float midPlankValue = iconPaint.getStrokeWidth();
        float arrowHeadSpan = iconRect.width()*0.3f;
        float arrowHeadSize = arrowHeadSpan-(strokeWidth*2);
        float arrowLength = iconRect.width() - arrowHeadSpan - (strokeWidth*2);

        float offsetX = iconRect.left;
        // This always reduces to the stroke width s, because the height terms cancel out.
        float offsetY = (iconRect.height() - (iconRect.height()-(strokeWidth*2)))/2.0f;

        // Worked example with an iconRect width and height of 30 and s of 2: head span 9, head
        // size 5, arrow length 17, so offsetX becomes left plus 8.5.
        offsetX = offsetX + arrowHeadSpan + (strokeWidth*2) - (arrowHeadSpan/2);
        arrowPath = new Path();

        // Continuing the example, the shaft starts at left plus 17, half a stroke above the
        // centre, runs 17 to the left, and the two 5-unit head strokes then meet at its left end.
        arrowPath.moveTo(offsetX + (arrowLength/2), iconRect.centerY() + offsetY - 0.75f*strokeWidth);
        arrowPath.rLineTo(-arrowLength, 0);
        arrowPath.rLineTo(arrowHeadSize, -arrowHeadSize);
        arrowPath.rMoveTo(-arrowHeadSize, arrowHeadSize);
        arrowPath.rLineTo(arrowHeadSize, arrowHeadSize);

        arrowShadowPath = new Path(arrowPath);
        arrowShadowPath.offset(2.0f, 2.0f);

        doorPath = new Path();
        // Continuing the example with centre C, the door starts at C-4, rises to C-13, crosses 17,
        // drops to C+13, returns, and stops at C+6, which leaves a gap from C-4 to C+6 where the
        // arrow passes.
        doorPath.moveTo(offsetX, iconRect.centerY() + offsetY - raisePlankValue);
        // The int cast binds before the negation and the division, so the halving is integer
        // division.
        doorPath.rLineTo(0, -(int)iconRect.height()/2 + raisePlankValue);
        doorPath.rLineTo(arrowLength, 0);
        doorPath.rLineTo(0, iconRect.height() - (strokeWidth*2));
        doorPath.rLineTo(-arrowLength, 0);
        doorPath.rLineTo(0, -iconRect.height()/2 + shorterSideValue);

        doorShadowPath = new Path(doorPath);
        doorShadowPath.offset(2.0f, 2.0f);
    }

    @Override
    public void setIconPosition(NewsfeedStyleAndroid style, boolean isLandscape) {
        // Picks the landscape or portrait icon position from the style; the base class reads it in
        // onSizeChanged.
        this.iconPosition = isLandscape ? style.backToGameButtonIconLandscapePosition : style.backToGameButtonIconPortraitPosition;
    }
}
