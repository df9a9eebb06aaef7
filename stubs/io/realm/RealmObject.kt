// Stand-in for Realm's io.realm.RealmObject: the base class of the models. A stored ("managed") object knows the in-memory
// store that holds it.
package io.realm

abstract class RealmObject {

    /** The store holding this object; null while the object is unmanaged, and again after it was deleted. */
    @Transient
    internal var realmStore: RealmStore? = null

    /** Deletes this object from the Realm; lists and fields that pointed at it no longer do. */
    fun deleteFromRealm() {
        val store = realmStore ?: throw IllegalStateException("Object not managed by Realm, so it cannot be removed.")
        store.delete(this)
    }
}
