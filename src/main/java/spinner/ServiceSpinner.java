/*
 * Groups the picker's row holder and selection listener in one class that cannot be instantiated.
 * Each row keeps its service in a public mutable field, so a click handler can read it.
 */
package spinner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import rs.mts.biz.domain.dto.MobileService;

/**
 * Pieces of a list of numbers to pick from: the row holder, which keeps the service it shows, and
 * the listener told which service was picked (app.callbacks.DispatchingClickListener kind 4 holds
 * the listener weakly and passes it the holder's service).
 */
public final class ServiceSpinner {

    /**
     * Private, so the class only groups its nested types.
     */
    private ServiceSpinner() {
    }

    public interface Listener {
        void onServiceSelected(MobileService service);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_INDEX = 0;

        /** The service shown in this row; null until one is bound. */
        public MobileService service;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
