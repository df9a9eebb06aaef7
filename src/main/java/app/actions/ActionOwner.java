package app.actions;

/**
 * What holds an action item.
 */
public interface ActionOwner {
}
