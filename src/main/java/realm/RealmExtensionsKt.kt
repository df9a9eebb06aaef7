package realm

import io.realm.Realm
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Runs the transaction in the given context on a separate Realm instance opened from this Realm's configuration,
 * and suspends until the transaction has been completed. The separate instance is closed again afterwards.
 */
suspend fun Realm.executeTransactionAwait(context: CoroutineContext = Realm.WRITE_EXECUTOR.asCoroutineDispatcher(), transaction: (Realm) -> (Unit)) {

    // The separate instance is opened, used and closed inside this context, so all of it runs on
    // the context's dispatcher.
    withContext(context) {

        val configuration = this@executeTransactionAwait.configuration

        // Gets a new reference to the Realm to run the transaction on.
        val realm = Realm.getInstance(configuration)
        // use closes the instance even when the transaction throws or is skipped after
        // cancellation.
        realm.use { p ->

            // The transaction is skipped once the coroutine is no longer active.
            if (isActive) {
                // executeTransaction refuses a write on the UI thread, and when the transaction
                // throws it undoes what the transaction did and rethrows the original failure.
                p.executeTransaction(transaction)
            }
        }
    }

    // Refreshed so this instance sees what the transaction wrote.
    refresh()
}
