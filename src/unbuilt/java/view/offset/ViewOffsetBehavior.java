package view.offset;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.s0_2;

import behavior.ViewBehavior;

import java.util.WeakHashMap;

/**
 * Behavior that lays a child out through its parent and keeps the child at the
 * position recorded right after that layout.
 */
public abstract class ViewOffsetBehavior extends ViewBehavior {

    /**
     * Created on the first layout and bound to that child. Later passes read and move that view,
     * not the child argument.
     */
    public SampleTableInfo offsetHelper;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Let the parent lay it out by default
        layoutChild(parent, child, layoutDirection);

        // Now let the view offset helper do its thing
        if (offsetHelper == null) {
            offsetHelper = new SampleTableInfo(child);
        }
        // Record the laid-out top and left of the view
        SampleTableInfo helper = offsetHelper;
        View view = (View) helper.data;
        helper.fixedSampleSize = view.getTop();
        helper.sampleCount = view.getLeft();
        // Move the view back to the recorded position
        SampleTableInfo current = offsetHelper;
        View offsetView = (View) current.data;
        // The offsets compare against values just read from the same view, so both come to zero.
        // For example, a recorded top of 40 and a current top of 40 give 0 - (40 - 40) = 0.
        int topOffset = 0 - (offsetView.getTop() - current.fixedSampleSize);
        WeakHashMap viewMap = s0_2.a;
        offsetView.offsetTopAndBottom(topOffset);
        offsetView.offsetLeftAndRight(0 - (offsetView.getLeft() - current.sampleCount));

        // Returning true tells CoordinatorLayout this behavior has laid out the child.
        return true;
    }

    /**
     * Lays the child out through the parent.
     */
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.q(layoutDirection, child);
    }
}
