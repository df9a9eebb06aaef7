/*
 * When a period is picked from the listing's dropdown, the pair at that position supplies the
 * month and the year. Both are set on the activity, and then loadData reloads the listing.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import kotlin.Pair;
import rs.mts.biz.ui.ListingActivity;

public final class ListingDateClickListener implements AdapterView.OnItemClickListener {
    public final List<Pair<Integer, Integer>> dateValues;
    public final ListingActivity activity;

    public ListingDateClickListener(List<Pair<Integer, Integer>> dateValues,
                                    ListingActivity activity) {
        this.dateValues = dateValues;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long it) {
        // dateValues has to line up with the dropdown's items, because position indexes it
        // directly.
        Pair<Integer, Integer> selected = dateValues.get(position);
        int first = ((Number) selected.component1()).intValue();
        int second = ((Number) selected.component2()).intValue();
        // Both setters run before loadData, so the reload sees the new month and year together.
        activity.setMonth(first);
        activity.setYear(second);
        activity.loadData();
    }

}
