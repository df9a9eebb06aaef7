// Stand-in for Realm's io.realm.RealmResults: the objects a query found, as a read-only list.
package io.realm

class RealmResults<E : RealmObject> internal constructor(
    private val realm: Realm,
    private val found: MutableList<E>
) : AbstractList<E>() {

    override val size: Int get() = found.size

    override fun get(index: Int): E = found[index]

    /** Deletes every found object from the Realm; false when nothing was found. */
    fun deleteAllFromRealm(): Boolean {
        realm.checkOpen()
        realm.store.checkWrite()
        if (found.isEmpty()) return false
        found.forEach { if (it.realmStore === realm.store) realm.store.delete(it) }
        found.clear()
        return true
    }
}
