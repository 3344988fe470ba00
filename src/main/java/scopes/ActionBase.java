package scopes;

/** Base type of the actions; SuspendAction is one. */
public interface ActionBase {
}
