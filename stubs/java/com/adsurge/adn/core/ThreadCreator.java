// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.core;

import android.os.Process;

public final class ThreadCreator {
    private ThreadCreator() { }

    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }

    /** The thread lowers itself to background priority before it runs the runnable. */
    public static Thread newBackgroundThread(String name, Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, name);
    }
}
