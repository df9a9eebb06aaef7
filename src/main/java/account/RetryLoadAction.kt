/*
 * Retry callback for the error state that reruns the fragment's loadData.
 */
package account

class RetryLoadAction(private val fragment: OverviewFragment) : () -> Unit {

    override fun invoke() {
        fragment.loadData()
    }
}
