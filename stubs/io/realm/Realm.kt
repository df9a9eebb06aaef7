// Stand-in for Realm's io.realm.Realm: an in-memory store, because Realm's native library runs only on Android.
package io.realm

import android.content.Context
import android.os.Looper
import io.realm.exceptions.RealmException
import java.io.Closeable
import java.util.IdentityHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A handle on the store of its configuration: all instances opened with the same configuration name see the same
 * objects. Queries return the stored objects themselves, so changing them inside a transaction changes the stored
 * data; copyFromRealm gives detached copies.
 */
class Realm private constructor(val configuration: RealmConfiguration) : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    internal val store: RealmStore = storeFor(configuration)

    private var closed = false

    /** Whether this instance holds the store's write transaction. */
    private var inTransaction = false

    fun <E : RealmObject> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        store.checkSchema(clazz)
        return RealmQuery(this, clazz)
    }

    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        checkOpen()
        return store.create(clazz, primaryKeyValue)
    }

    fun <E : RealmObject> copyFromRealm(realmObject: E): E {
        checkOpen()
        return store.copyOut(realmObject, IdentityHashMap())
    }

    fun <E : RealmObject> copyFromRealm(realmObjects: Iterable<E>): List<E> {
        checkOpen()
        val copies = IdentityHashMap<Any, Any>()
        return realmObjects.map { store.copyOut(it, copies) }
    }

    /**
     * Runs the transaction and commits it. When the transaction throws, everything it did is undone and the same
     * exception is rethrown.
     */
    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        // Realm's default: writes on the UI thread are not allowed.
        if (Looper.getMainLooper()?.isCurrentThread == true) {
            throw RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.")
        }
        check(!inTransaction) { "The Realm is already in a write transaction." }
        store.begin()
        inTransaction = true
        try {
            transaction.execute(this)
            store.commit()
            inTransaction = false
        } catch (t: Throwable) {
            if (inTransaction) {
                inTransaction = false
                store.rollback()
            }
            throw t
        }
    }

    /** Every instance always sees the latest committed data, so there is nothing to advance. */
    fun refresh() {
        checkOpen()
        check(!inTransaction) { "Cannot refresh a Realm instance inside a transaction." }
    }

    override fun close() {
        if (closed) return
        if (inTransaction) {
            inTransaction = false
            store.rollback()
        }
        closed = true
    }

    internal fun checkOpen() {
        check(!closed) { "This Realm instance has already been closed, making it unusable." }
    }

    companion object {

        /** The executor executeTransactionAwait runs its transactions on unless given another context. */
        @JvmField
        val WRITE_EXECUTOR: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "RealmWriteExecutor").apply { isDaemon = true }
        }

        private var initialized = false
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, RealmStore>()

        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            // context is never read, so null passes; Realm throws for a null context.
            if (initialized) return
            initialized = true
            defaultConfiguration = RealmConfiguration.Builder().build()
        }

        @Synchronized
        internal fun isInitialized(): Boolean = initialized

        @JvmStatic
        @Synchronized
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = synchronized(this) { defaultConfiguration }
                ?: throw IllegalStateException("Call `Realm.init(Context)` before calling this method.")
            // Each call makes a new instance with no thread check; Realm caches a
            // reference-counted instance per thread and throws on access from another thread.
            return Realm(configuration)
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm = Realm(configuration)

        private fun storeFor(configuration: RealmConfiguration): RealmStore = synchronized(stores) {
            // Stores are keyed by name alone, so a later configuration with other modules gets the
            // first schema; Realm rejects differing configurations of an open file.
            stores.getOrPut(configuration.name) { RealmStore(configuration.schema) }
        }
    }
}
