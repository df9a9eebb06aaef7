/*
 * Shows MobileService numbers in a RecyclerView, one row per entry of items plus a single progress
 * row at position items.size while hasMore is true. Binding the progress row calls
 * requestNextPage, which uses the inherited loading flag so the listener is asked at most once
 * until the flag is cleared again. DiffCallback counts rows and tells the two row kinds apart the
 * same way the adapter does, so a change of items or hasMore can be applied as a diff.
 */
package app.ui.spinner

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DispatchingClickListener
import rs.mts.biz.R
import rs.mts.biz.domain.dto.MobileService
import spinner.ServiceSpinner
import java.lang.ref.WeakReference

/**
 * The numbers found so far, followed by a loading row while a further page exists. Showing that
 * row asks the listener for the next page; a tap on a number hands it to the listener.
 */
class PhoneNumberAdapter(private val listener: WeakReference<ServiceSelectionListener>) : BaseSpinnerAdapter() {

    /** The picker's side: a chosen number arrives through ServiceSpinner.Listener, as DispatchingClickListener kind 4 passes it. */
    interface ServiceSelectionListener : ServiceSpinner.Listener {
        fun onNumberChosen(service: MobileService)

        /**
         * Called by requestNextPage both when the progress row is bound and when it is tapped.
         */
        fun onRetryRequested()

        override fun onServiceSelected(service: MobileService) = onNumberChosen(service)
    }

    @JvmField
    var items: List<MobileService> = ArrayList()

    @JvmField
    var hasMore = false

    /**
     * For example, three items with hasMore true give four rows, and position 3 is the progress
     * row.
     */
    override fun getItemCount() = items.size + if (hasMore) 1 else 0

    override fun getItemViewType(position: Int) = if (position < items.size) TYPE_NUMBER else TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_NUMBER) {
            NumberHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_phone_number, parent, false))
        } else {
            // The progress row is built in code rather than inflated: a full-width frame with a
            // centred ProgressBar, held by a plain ViewHolder.
            val row = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(ProgressBar(parent.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
            object : RecyclerView.ViewHolder(row) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class, not the view type, decides how a row is bound.
        if (holder is NumberHolder) {
            val service = items[position]
            holder.number.text = service.subscriberIdentity
            holder.tariff.text = service.productName
            // The service is kept on the holder, which the click listener receives together with
            // the weak listener reference.
            holder.service = service
            holder.itemView.setOnClickListener(DispatchingClickListener(listener, holder, 4))
        } else {
            // The next page is requested once; a tap on the row asks again after a failure.
            holder.itemView.setOnClickListener { requestNextPage() }
            requestNextPage()
        }
    }

    private fun requestNextPage() {
        // A second bind or tap while a request is running returns here without calling the
        // listener again.
        if (loading) return
        loading = true
        listener.get()?.onRetryRequested()
    }

    class NumberHolder(view: View) : ServiceSpinner.ItemHolder(view) {
        val number: TextView = view.findViewById(R.id.phone_number_item_number)
        val tariff: TextView = view.findViewById(R.id.phone_number_item_tariff)
    }

    /** Compares two states of the list, each with its loading row when hasMore is true. */
    class DiffCallback(
        private val oldItems: List<MobileService>,
        private val newItems: List<MobileService>,
        private val oldHasMore: Boolean,
        private val newHasMore: Boolean
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size + if (oldHasMore) 1 else 0

        override fun getNewListSize() = newItems.size + if (newHasMore) 1 else 0

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldIsNumber = oldItemPosition < oldItems.size
            val newIsNumber = newItemPosition < newItems.size
            // A number row never matches the progress row, while two progress rows always match.
            if (!oldIsNumber || !newIsNumber) return oldIsNumber == newIsNumber
            // Items are identified by subscriberIdentity alone, so a changed productName on the
            // same number counts as the same item and is left to areContentsTheSame, which uses
            // full equality.
            return oldItems[oldItemPosition].subscriberIdentity == newItems[newItemPosition].subscriberIdentity
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItemPosition >= oldItems.size || newItemPosition >= newItems.size) return oldItemPosition >= oldItems.size && newItemPosition >= newItems.size
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    companion object {
        const val TYPE_NUMBER = 0
        const val TYPE_LOADING = 1
    }
}
