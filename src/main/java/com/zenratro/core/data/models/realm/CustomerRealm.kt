/*
 * Realm customer record, unique by id, holding lists of its sessions and consents.
 */
package com.zenratro.core.data.models.realm

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Because id is the primary key, Realm rejects a plain insert of a second customer with an
 * existing id.
 */
open class CustomerRealm(
    @PrimaryKey
    var id: Long = 0L,
    var accountId: Long = 0L,
    var propertyId: Long = 0L,
    var sessions: RealmList<SessionRealm> = RealmList(),
    var consents: RealmList<CustomerConsentRealm> = RealmList(),
): RealmObject()
