/*
 * Realm record of a type tag and a string payload; id and timeOffset default to Long.MAX_VALUE.
 */
package com.zenratro.core.data.models.realm

import io.realm.RealmObject

open class CollectionRealm(
    var id: Long = Long.MAX_VALUE,
    var timeOffset: Long = Long.MAX_VALUE,
    var type: String = "",
    var data: String = ""
) : RealmObject()
