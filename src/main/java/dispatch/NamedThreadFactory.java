/*
 * Creates threads that all carry one fixed name, with the variant picked at construction choosing
 * how: 0 and 1 go through ThreadCreator, 3 raises the priority, and every other value makes a
 * plain named thread.
 */
package dispatch;

import com.adsurge.adn.core.ThreadCreator;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int variant;

    public final String name;

    public NamedThreadFactory(String str, int i) {
        this.variant = i;
        this.name = str;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        String str = this.name;
        switch (this.variant) {
            case 0:
                return ThreadCreator.newThread(str, runnable);
            case 1:
                return ThreadCreator.newBackgroundThread(str, runnable);
            case 2:
                return new Thread(runnable, str);
            case 3:
                Thread thread = new Thread(runnable, str);
                // 10 is Thread.MAX_PRIORITY, the highest thread priority Java allows.
                thread.setPriority(10);
                return thread;
            case 4:
                return new Thread(runnable, str);
            default:
                return new Thread(runnable, str);
        }
    }
}
