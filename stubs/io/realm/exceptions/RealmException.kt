// Stand-in for Realm's io.realm.exceptions.RealmException.
package io.realm.exceptions

open class RealmException(message: String) : RuntimeException(message)
