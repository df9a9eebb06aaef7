/*
 * Supplies a 64-byte key stored Base64-encoded in SharedPreferences. It creates the key on first
 * request and can delete it.
 */
package com.zenratro.common.internal.logic.providers

import android.content.SharedPreferences
import android.util.Base64
import com.zenratro.common.internal.models.KeyProvider
import java.security.SecureRandom

class SharedPrefsKeyProvider(mAppSharedPrefs: SharedPreferences) : KeyProvider {
    /**
     * Mutable, so the preferences used by later calls can be swapped.
     */
    var prefs = mAppSharedPrefs

    // Generates and stores a random 64-byte key on first use.
    override fun getRealmKey(): ByteArray {
        val value = prefs.getString("decibel.realm_key", "")!!
        // When no key is stored, a new one is created. Otherwise the stored string is decoded.
        val key = if (value.isEmpty()) {
            val keyBytes = ByteArray(64)
            SecureRandom().nextBytes(keyBytes)
            val keyString = Base64.encodeToString(keyBytes, Base64.DEFAULT)
            prefs.edit().putString("decibel.realm_key", keyString).apply()
            // The key is returned by decoding the stored string, so the first call yields the same
            // bytes as later reads. apply() writes asynchronously.
            Base64.decode(keyString, Base64.DEFAULT)
        } else Base64.decode(value, Base64.DEFAULT)
        return key
    }

    override fun removeRealmKey() {
        // After removal, the next getRealmKey call creates and stores a different random key.
        prefs.edit().remove("decibel.realm_key").apply()
    }

    companion object
}
