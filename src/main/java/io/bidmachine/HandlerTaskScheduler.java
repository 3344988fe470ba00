/*
 * Schedules and cancels expiration tasks on a shared handler, clearing the task's cancelled flag
 * before posting it and setting the flag before removing its callback.
 */
package io.bidmachine;

import scheduling.ExpirationTask;
import utils.UrlValidator;

public final class HandlerTaskScheduler implements ExpirationHandler.TaskScheduler {

    @Override
    public final void scheduleTask(ExpirationTask task, long delay) {
        task.cancelled.set(false);
        UrlValidator.handler.postDelayed(task, delay);
    }

    @Override
    public final void cancelTask(ExpirationTask task) {
        task.cancelled.set(true);
        UrlValidator.handler.removeCallbacks(task);
    }

}
