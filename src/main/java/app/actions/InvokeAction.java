package app.actions;

/**
 * A simple action item that just calls the callback passed to its constructor.
 */
public final class InvokeAction extends ActionItem {
    public final kotlin.jvm.functions.Function0 callback;

    public InvokeAction(kotlin.jvm.functions.Function0 callback, String label, boolean visible, String name, boolean checkable) {
        super(name, checkable);

        this.callback = callback;
    }

    /**
     * The callback runs on every call with nothing cached, and the result is always -1.
     */
    @Override
    public long computeValue() {
        this.callback.invoke();
        return -1L;
    }
}
