/*
 * Backs a dropdown spinner that displays values while matching typed text against latinValues,
 * which is read at the same indexes. NameFilter builds a new list from the display values, and
 * publishResults swaps it into filteredValues and notifies the view. The count, item and view
 * lookups all read filteredValues. findMatch maps a displayed or normalized value to its
 * latinValues entry.
 */
package app.ui.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import rs.mts.biz.R
import text.TextNormalizer
import java.util.Locale

class FilterableSpinnerAdapter(
    val latinValues: List<String>,
    val values: List<String>
) :
    BaseAdapter(), Filterable {

    private val filter: NameFilter = NameFilter()
    /**
     * Starts as a copy of every value, so an unfiltered spinner shows the full list.
     */
    var filteredValues: MutableList<String> = values.toMutableList()

    override fun getCount() = filteredValues.size

    override fun getItem(i: Int) = filteredValues[i]

    override fun getItemId(i: Int) = i.toLong()

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {
        var convertView = view

        if (convertView === null) {
            val inflater = LayoutInflater.from(parent.context)
            convertView = inflater.inflate(R.layout.item_spinner_dropdown, parent, false)
        }
        // The cast requires the root of item_spinner_dropdown to be a TextView, and a recycled
        // view is reused without inflating again.
        val tv = convertView as TextView
        tv.text = filteredValues[i]
        return tv
    }

    override fun getFilter() = filter

    inner class NameFilter : Filter() {

        private val serbianLocale = Locale("sr", "rs")

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val resultsList = mutableListOf<String>()
            // Lowercasing with the Serbian locale and removing spaces means input such as "Ab C"
            // is searched as "abc".
            val stringToFilter = constraint?.toString()?.lowercase(serbianLocale)
                ?.replace(" ", "")
            if (stringToFilter.isNullOrEmpty()) {
                resultsList.addAll(values)
            } else {
                // A match at index i of latinValues adds values[i], so the two lists must line up.
                // For example, the entry "abcdefg" is also tested as "06efg".
                latinValues.forEachIndexed { i, v ->
                    val lowerCaseValue = v.lowercase(serbianLocale)
                    // Also match with the first four characters replaced by "06"
                    if (lowerCaseValue.contains(stringToFilter)
                        || ("06" + lowerCaseValue.substring(4))
                            .contains(stringToFilter)
                    ) {
                        resultsList.add(values[i])
                    }
                }
            }

            val result = FilterResults()
            result.values = resultsList
            result.count = resultsList.size

            return result
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Null results become an empty list rather than null, so getCount and getItem keep
            // working.
            filteredValues = (results?.values as MutableList<String>?) ?: mutableListOf()
            notifyDataSetChanged()
        }
    }

    fun findMatch(value: String?): String? {
        return if (value != null) {
            // A value found in values returns the latinValues entry at the same index, guarded by
            // its size. Otherwise the input is normalized and returned only if it appears in
            // latinValues.
            val index = values.indexOf(value)
            if (index == -1) {
                val convertedValue = TextNormalizer.normalize(value)

                if (convertedValue in latinValues) {
                    convertedValue
                } else {
                    null
                }
            } else {
                if (index < latinValues.size) {
                    latinValues[index]
                } else {
                    null
                }
            }
        } else {
            null
        }
    }
}
