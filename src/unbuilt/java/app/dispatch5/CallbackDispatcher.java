/*
 * Listener event whose behaviour is fixed by an integer kind set at construction. invoke casts its
 * argument to PlaybackListener and switches on kind; every branch except 19 only calls getClass,
 * which throws NullPointerException for a null listener and otherwise does nothing. Kind 19 treats
 * the listener as a FontInfo and sets its status to 1. The five-argument constructor always sets
 * kind to 19, while the int constructor accepts any kind.
 */
package app.dispatch5;

import app.util.ListenerEvent;
import app.util.ResultCallback;

import java.io.IOException;

import playback.EventFlags;

import source.AdResponseInfo;
import source.LoadData;

public final class CallbackDispatcher implements ListenerEvent, ResultCallback {
    /**
     * Final, so a given instance takes the same invoke branch on every call.
     */
    public final int kind;

    public CallbackDispatcher(PlaybackSnapshot snapshot, AdResponseInfo responseInfo, LoadData loadData, IOException iOException, boolean flag) {
        // Instances built with this constructor always take the FontInfo branch in invoke.
        this.kind = 19;
    }

    @Override
    public void onResult(Object obj, EventFlags flags) {
        // The cast is the only effect here: a non-null argument that is not a PlaybackListener
        // throws ClassCastException, and null passes through.
        PlaybackListener listener = (PlaybackListener) obj;
    }

    @Override
    public void invoke(Object obj) {
        int i = this.kind;
        // Casting before the switch means an argument of the wrong type fails with
        // ClassCastException whatever the kind.
        PlaybackListener listener = (PlaybackListener) obj;
        switch (i) {
            case 0:
                // getClass acts as a null check: a null listener throws NullPointerException,
                // otherwise nothing happens.
                listener.getClass();
                return;
            case 1:
                listener.getClass();
                return;
            case 2:
                listener.getClass();
                return;
            // Kinds 3, 14 and 17 share the default branch, which also catches every value outside
            // 0 to 28, such as -1 or 40.
            case 3:
            case 14:
            case 17:
            default:
                listener.getClass();
                return;
            case 4:
                listener.getClass();
                return;
            case 5:
                listener.getClass();
                return;
            case 6:
                listener.getClass();
                return;
            case 7:
                listener.getClass();
                return;
            case 8:
                listener.getClass();
                return;
            case 9:
                listener.getClass();
                return;
            case 10:
                listener.getClass();
                return;
            case 11:
                listener.getClass();
                return;
            case 12:
                listener.getClass();
                return;
            case 13:
                listener.getClass();
                return;
            case 15:
                listener.getClass();
                return;
            case 16:
                listener.getClass();
                return;
            case 18:
                listener.getClass();
                return;
            case 19:
                // Kind 19 needs the listener to be a FontInfo; otherwise the cast throws
                // ClassCastException before status is written.
                FontInfo info = (FontInfo) listener;
                info.getClass();
                info.status = 1;
                return;
            case 20:
                listener.getClass();
                return;
            case 21:
                listener.getClass();
                return;
            case 22:
                listener.getClass();
                return;
            case 23:
                listener.getClass();
                return;
            case 24:
                listener.getClass();
                return;
            case 25:
                listener.getClass();
                return;
            case 26:
                listener.getClass();
                return;
            case 27:
                listener.getClass();
                return;
            case 28:
                listener.getClass();
                return;
        }
    }

    /**
     * Any int is accepted; a value with no case of its own, such as 3 or 99, takes the default
     * branch in invoke.
     */
    public CallbackDispatcher(int i) {
        this.kind = i;
    }
}
