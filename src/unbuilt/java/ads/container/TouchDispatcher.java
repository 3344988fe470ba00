/*
 * One touch listener serving three owners, chosen by kind. Kind 0 feeds a MraidWebView's touch
 * tracker and gives the view focus on press or release. Kind 1 schedules or cancels a popup's
 * dismiss task. Any other kind hands the view to the owner on press or release and requests focus.
 * Every branch returns false, so the touch is never consumed and the view still handles it.
 */
package ads.container;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import popup.DismissTask;
import popup.PopupState;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int kind;
    public final Object owner;

    public TouchDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            case 0:
                v.getClass();
                event.getClass();
                ((MraidWebView) this.owner).touchTracker.onTouchEvent(event);
                int action = event.getAction();
                // Actions 0 and 1 are ACTION_DOWN and ACTION_UP; moves and cancels never request
                // focus.
                if (action == 0 || action == 1) {
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                }
                return false;
            case 1:
                PopupState popupState = (PopupState) this.owner;
                DismissTask dismissTask = popupState.dismissTask;
                Handler handler = popupState.handler;
                PopupWindow popupWindow = popupState.popupWindow;
                int popupAction = event.getAction();
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A press inside the shown popup schedules the task; a release cancels it.
                if (popupAction == 0 && popupWindow != null && popupWindow.isShowing() && x >= 0 && x < popupWindow.getWidth() && y >= 0 && y < popupWindow.getHeight()) {
                    // The task runs 250 ms after a press inside the popup's width and height
                    // unless a release arrives first, so only a press held that long triggers it.
                    handler.postDelayed(dismissTask, 250L);
                } else if (popupAction == 1) {
                    handler.removeCallbacks(dismissTask);
                }
                return false;
            default:
                io.bidmachine.iab.vast.activity.f_2 adSessionManager = (io.bidmachine.iab.vast.activity.f_2) this.owner;
                int tapAction = event.getAction();
                if (tapAction == 0 || tapAction == 1) {
                    // Press and release both add the view, so a single tap can add it twice.
                    adSessionManager.O.add(v);
                    if (!v.hasFocus()) {
                        v.requestFocus();
                        return false;
                    }
                }
                return false;
        }
    }
}
