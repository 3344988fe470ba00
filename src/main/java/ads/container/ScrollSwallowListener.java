/*
 * Swallows scroll gestures: onScroll always reports the scroll as handled, and every other gesture
 * keeps the default behaviour.
 */
package ads.container;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ScrollSwallowListener extends GestureDetector.SimpleOnGestureListener {
    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return true;
    }
}
