package visibility;

/**
 * An ad view that can be shown or hidden; LockRunnable sets its visibility and then locks it.
 */
public abstract class VisibilityChanger {
    public boolean locked;

    public abstract void setVisible(boolean visible);
}
