package realm

import io.realm.BaseRealm
import io.realm.Realm
import io.realm.RealmCache
import io.realm.exceptions.RealmException
import io.realm.internal.OsSharedRealm
import io.realm.log.RealmLog
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Runs the transaction in the given context on a separate Realm instance opened from this Realm's configuration,
 * and suspends until the transaction has been completed. The separate instance is closed again afterwards.
 */
suspend fun Realm.executeTransactionAwait(context: CoroutineContext = BaseRealm.i.asCoroutineDispatcher(), transaction: (Realm) -> (Unit)) {

    // The separate instance is opened, used and closed inside this context, so all of it runs on
    // the context's dispatcher.
    withContext(context) {

        val configuration = this@executeTransactionAwait.configuration

        // Gets a new reference to the Realm to run the transaction on.
        val realm = configuration?.let { RealmCache.getCache(configuration.path, true).doCreateRealmOrGetFromCache(it, Realm::class.java, OsSharedRealm.VersionID.LIVE) } ?: throw IllegalArgumentException("A non-null RealmConfiguration must be provided")
        // use closes the instance even when the transaction throws or is skipped after
        // cancellation.
        realm.use { p ->

            // The transaction is skipped once the coroutine is no longer active.
            if (isActive) {
                p.checkIfValid()
                // Checked before beginTransaction so a refused write never leaves a transaction
                // open.
                if (p.sharedRealm.capabilities.isMainThread && !p.configuration.isAllowWritesOnUiThread) {
                    throw RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.")
                }

                p.checkIfValid()
                p.sharedRealm.beginTransaction()
                try {
                    transaction.invoke(p)
                    // The callback may have closed or invalidated the instance, so validity is
                    // checked again before committing.
                    p.checkIfValid()
                    p.sharedRealm.commitTransaction()
                } catch (t: Throwable) {
                    // A failure during commit can leave no open transaction; cancel only when one
                    // is still open.
                    if (p.isInTransaction) {
                        p.checkIfValid()
                        p.sharedRealm.cancelTransaction()
                    } else {
                        RealmLog.b("Could not cancel transaction, not currently in a transaction.")
                    }
                    // Rethrown so the caller sees the original failure, not a cancel error.
                    throw t
                }
            }
        }
    }

    o()
}
