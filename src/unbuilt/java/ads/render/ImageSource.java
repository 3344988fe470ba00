/*
 * A Source that keeps a TaskDispatcher reference as its source.
 */
package ads.render;

import app.dispatch4.TaskDispatcher;

public final class ImageSource implements Source {
    public final TaskDispatcher source;

    public ImageSource(TaskDispatcher source) {
        super();
        this.source = source;
    }
}
