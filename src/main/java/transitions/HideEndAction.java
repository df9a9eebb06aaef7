/*
 * Ends a hide by removing one view from its container and then always invoking the callback. The
 * container is held only weakly, so a pending action does not keep it alive.
 */
package transitions;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;

/**
 * Runs when an item's fade-out ends: the item leaves its container, if the container is still
 * there, and then the listener runs. The action id names the kind of end action; there is one.
 */
public final class HideEndAction implements Runnable {
    public final WeakReference containerReference;
    public final View itemView;
    public final Function0 listener;
    public final int actionId;

    public HideEndAction(WeakReference containerReference, View itemView, Function0 listener, int actionId) {
        this.containerReference = containerReference;
        this.itemView = itemView;
        this.listener = listener;
        this.actionId = actionId;
    }

    @Override
    public void run() {
        Object container = containerReference.get();
        // A cleared reference gives null, which fails instanceof, so removal is skipped but the
        // listener still runs.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeView(itemView);
        }
        listener.invoke();
    }
}
