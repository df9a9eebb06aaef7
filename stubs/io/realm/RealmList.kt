// Stand-in for Realm's io.realm.RealmList: a list. In a stored object, adding an unmanaged object stores a copy of it, and
// removing an object only unlinks it (it stays stored).
package io.realm

class RealmList<E>(vararg objects: E) : AbstractMutableList<E>() {

    internal val items = ArrayList<Any?>(objects.asList())

    /** The store of the object owning this list; null for an unmanaged list. */
    internal var realmStore: RealmStore? = null

    override val size: Int get() = items.size

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): E = items[index] as E

    override fun add(index: Int, element: E) {
        items.add(index, stored(element))
        modCount++
    }

    @Suppress("UNCHECKED_CAST")
    override fun set(index: Int, element: E): E = items.set(index, stored(element)) as E

    @Suppress("UNCHECKED_CAST")
    override fun removeAt(index: Int): E {
        realmStore?.checkWrite()
        modCount++
        return items.removeAt(index) as E
    }

    /** Deletes every object of the list from the Realm and empties the list; false when it was empty. */
    fun deleteAllFromRealm(): Boolean {
        // On an unmanaged list this throws IllegalStateException, where Realm throws
        // UnsupportedOperationException with the same message.
        val store = realmStore ?: throw IllegalStateException("This method is only available in managed mode.")
        store.checkWrite()
        if (items.isEmpty()) return false
        items.toList().forEach { if (it is RealmObject && it.realmStore === store) store.delete(it) }
        items.clear()
        modCount++
        return true
    }

    /** In a managed list an unmanaged object is replaced by a stored copy of it. */
    private fun stored(element: E): Any? {
        val store = realmStore ?: return element
        store.checkWrite()
        // A null element is kept as is; Realm rejects null in a managed object list.
        return if (element is RealmObject) store.copyIn(element) else element
    }

    internal fun unlink(obj: Any) {
        if (items.removeIf { it === obj }) modCount++
    }

    internal fun restore(saved: List<Any?>, store: RealmStore) {
        items.clear()
        items.addAll(saved)
        modCount++
        realmStore = store
    }
}
