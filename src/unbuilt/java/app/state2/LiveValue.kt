package app.state2

import android.content.Context
import app.dispatch4.TaskDispatcher
import executors.TaskExecutor
import observers.StateListener
import dispatch.ActionRunnable

/**
 * Holds a value and notifies its [StateListener]s when it changes.
 */
abstract class LiveValue(
    context: Context,
    private val dispatcher: TaskDispatcher
) {

    /**
     * Guarded by lock together with value.
     */
    private val listeners = mutableSetOf<StateListener>()
    private var value: Any? = null
    private val lock = Any()

    /**
     * Application [Context].
     */
    protected val appContext = context.applicationContext

    abstract fun compute(): Any?

    abstract fun onActive()

    /**
     * Performed when the last listener has been removed.
     */
    abstract fun onInactive()

    /**
     * Add observer subscriber.
     */
    fun addListener(listener: StateListener) =
        synchronized(lock) {
            val added = listeners.add(listener)
            // onActive fires only when a real addition makes the set non-empty.
            if (added && listeners.size == 1) {
                onActive()
            }
        }

    /**
     * Remove observer subscriber.
     */
    fun removeListener(listener: StateListener) =
        synchronized(lock) {
            val removed = listeners.remove(listener)
            // onInactive fires only when a real removal empties the set; removing an unknown
            // listener does nothing.
            if (removed && listeners.isEmpty()) {
                onInactive()
            }
        }

    /**
     * Stores a new value and notifies the current listeners.
     */
    fun setValue(value: Any?) {
        synchronized(lock) {
            // A stored null always counts as a change, so setting null repeatedly notifies each
            // time.
            if (this.value == null || this.value != value) {
                this.value = value
                // Copied under the lock so later add or remove calls cannot alter the set being
                // notified.
                val listeners = listeners.toList()
                // notify a snapshot of the listeners on the dispatcher's executor
                (dispatcher.state as TaskExecutor).execute(ActionRunnable(29, listeners, this))
            }
        }
    }
}
