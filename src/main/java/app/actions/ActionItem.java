/*
 * Abstract named action: subclasses supply computeValue, and toString returns the name.
 * cachedValue starts at -1 until something stores another value, and the constructor leaves owner
 * unset.
 */
package app.actions;

public abstract class ActionItem {
    public final String name;

    public final boolean checkable;

    public ActionOwner owner;

    public long cachedValue;

    public ActionItem(String name, boolean checkable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");

        this.name = name;
        this.checkable = checkable;
        this.cachedValue = -1L;
    }

    public abstract long computeValue();

    @Override
    public String toString() {
        return this.name;
    }
}
