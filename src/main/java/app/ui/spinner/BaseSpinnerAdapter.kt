/*
 * Gives paged RecyclerView adapters one shared loading flag, which subclasses read and set before
 * requesting more.
 */
package app.ui.spinner

import androidx.recyclerview.widget.RecyclerView

/**
 * A list that loads page by page. loading is true while a further page is requested, so that the
 * next one is asked for only once the current request has ended.
 */
abstract class BaseSpinnerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    var loading = false
}
