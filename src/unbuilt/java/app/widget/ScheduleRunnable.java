/*
 * Creates a ScheduledTask for a ViewComponent and records it in the view's task list with its
 * delay and due time. The task is then posted to the Dispatcher, with a delay only when the delay
 * is positive.
 */
package app.widget;

import app.animation.ScheduledTask;
import app.animation.Task2;
import app.animation.ViewComponent;
import app.intent.Dispatcher;

public final class ScheduleRunnable implements Task2 {

    public final Object target;
    public final long delay;

    public ScheduleRunnable(Object target, long delay) {
        this.target = target;
        this.delay = delay;
    }

    @Override
    public final void run() {
        ViewComponent view = (ViewComponent) target;
        ScheduledTask task = new ScheduledTask(view);
        // The task joins the list before its delay and due time are filled in; both are set before
        // it is posted.
        view.tasks.add(task);
        task.delay = this.delay;
        // dueTime is wall-clock time; a delay of 500 at time T gives T + 500.
        task.dueTime = System.currentTimeMillis() + task.delay;

        long taskDelay = task.delay;
        // A delay of 0 or less is posted at once rather than delayed.
        if (taskDelay > 0) {
            Dispatcher.postDelayed(task, taskDelay);
        } else {
            Dispatcher.post(task);
        }
    }
}
