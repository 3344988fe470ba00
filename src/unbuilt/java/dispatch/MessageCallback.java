/*
 * Handles messages for an Android Handler by variant: 0 forwards the message to a MessageHandler,
 * and every other value flushes batched notifications for a set of listener entries. Each flush
 * walks a copy-on-write set, delivers an entry's accumulated flags once if it is pending and not
 * released, and stops early when a newer message of its watched kind is already queued. The flush
 * branches always return true, marking the message handled.
 */
package dispatch;

import android.os.Handler;
import android.os.Message;

import com.adsurge.adn.core.MessageHandler;

import eventbus.EventFinishedCallback;
import eventbus.EventFlags;
import eventbus.EventHandler;
import eventbus.EventListenerEntry;

import eventset.EventListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

import mediacore.FlagSet;
import mediacore.FlagsBuilder;

import mediautil.FinishedEvent;
import mediautil.HandlerWrapper;
import mediautil.ListenerEntry;
import mediautil.ListenerRegistry;

import statebus.StateFinishedCallback;
import statebus.StateHandler;
import statebus.StateListenerEntry;

import states.StateFlags;

public final class MessageCallback implements Handler.Callback {
    public final int variant;

    public final Object target;

    public MessageCallback(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        switch (this.variant) {
            case 0:
                return ((MessageHandler) this.target).handle(message);
            case 1: {
                // Flushes pending listener notifications until another message is queued.
                ListenerRegistry registry = (ListenerRegistry) this.target;
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during callbacks do not disturb this loop.
                for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) registry.listeners) {
                    FinishedEvent event = (FinishedEvent) registry.finishedEvent;
                    if (!entry.released && entry.pending) {
                        FlagSet flags = entry.builder.buildFlags();
                        // The builder is replaced and pending cleared before the callback, so
                        // flags added during onFinished go to the new builder instead of being
                        // lost.
                        entry.builder = new FlagsBuilder(0);
                        entry.pending = false;
                        event.onFinished(entry.listener, flags);
                    }
                    // When message 1 is queued again, the remaining entries stay pending for a
                    // later pass.
                    if (((HandlerWrapper) registry.handlerWrapper).handler.hasMessages(1)) {
                        break;
                    }
                }
                return true;
            }
            case 2: {
                EventListenerSet listenerSet = (EventListenerSet) this.target;
                for (EventListenerEntry entry : (CopyOnWriteArraySet<EventListenerEntry>) listenerSet.listeners) {
                    EventFinishedCallback callback = (EventFinishedCallback) listenerSet.finishedEvent;
                    if (!entry.released && entry.pending) {
                        EventFlags flags = entry.builder.buildEventFlags();
                        // Same flush as above, but the flags come from buildEventFlags, the fresh
                        // builder uses 1, and the loop yields to message 0.
                        entry.builder = new FlagsBuilder(1);
                        entry.pending = false;
                        callback.onFinished(entry.listener, flags);
                    }
                    if (((EventHandler) listenerSet.handlerWrapper).handler.hasMessages(0)) {
                        break;
                    }
                }
                return true;
            }
            default: {
                // Any variant other than 0, 1 and 2 uses the state flavor, which builds state
                // flags, resets with 2 and yields to message 1.
                ListenerRegistry registry = (ListenerRegistry) this.target;
                for (StateListenerEntry entry : (CopyOnWriteArraySet<StateListenerEntry>) registry.listeners) {
                    StateFinishedCallback callback = (StateFinishedCallback) registry.finishedEvent;
                    if (!entry.released && entry.pending) {
                        StateFlags flags = entry.builder.buildStateFlags();
                        entry.builder = new FlagsBuilder(2);
                        entry.pending = false;
                        callback.onFinished(entry.listener, flags);
                    }
                    if (((StateHandler) registry.handlerWrapper).handler.hasMessages(1)) {
                        break;
                    }
                }
                return true;
            }
        }
    }
}
