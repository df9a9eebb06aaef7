/*
 * Realm record of one screen: start, end and total time, plus its collection records kept in list
 * order.
 */
package com.zenratro.core.data.models.realm

import io.realm.RealmList
import io.realm.RealmObject

open class ScreenRealm (
    var id: Long = Long.MAX_VALUE,
    var startTime: Long = Long.MAX_VALUE,
    var name: String = "",
    var endTime: Long = 0L,
    var totalTime: Long = 0L,
    var collections: RealmList<CollectionRealm> = RealmList()
) : RealmObject()
