/*
 * Supplies a Realm key as bytes, which may be null, and removes it.
 */
package com.zenratro.common.internal.models

interface KeyProvider {
    fun getRealmKey(): ByteArray?
    fun removeRealmKey()
}
