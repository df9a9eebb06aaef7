/*
 * Realm-persisted session record: its screens are held in a RealmList, and because every field has
 * a default, Kotlin generates the no-argument constructor Realm needs.
 */
package com.zenratro.core.data.models.realm

import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date

open class SessionRealm(
    var id: String = "",
    var leadId: String = "",
    var ipHandling: Int = 0,
    var startDate: Date? = null,
    var screens: RealmList<ScreenRealm> = RealmList()
) : RealmObject()
