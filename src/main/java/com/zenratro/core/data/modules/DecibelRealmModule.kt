/*
 * Groups the seven Realm model classes into one Realm module, so a Realm configuration can include
 * all of them as a single schema unit.
 */
package com.zenratro.core.data.modules

import com.zenratro.core.data.models.realm.CollectionRealm
import com.zenratro.core.data.models.realm.CustomerConsentRealm
import com.zenratro.core.data.models.realm.CustomerRealm
import com.zenratro.core.data.models.realm.ScreenRealm
import com.zenratro.core.data.models.realm.ScreenRecordingRealm
import com.zenratro.core.data.models.realm.ScreenshotRealm
import com.zenratro.core.data.models.realm.SessionRealm
import io.realm.annotations.RealmModule

/**
 * Because library is true, Realm treats this as a library module, and these classes only join a
 * schema when a configuration adds this module.
 */
@RealmModule(
    classes = [
        CustomerRealm::class,
        CustomerConsentRealm::class,
        SessionRealm::class,
        ScreenRealm::class,
        CollectionRealm::class,
        ScreenRecordingRealm::class,
        ScreenshotRealm::class],
    library = true
)
class DecibelRealmModule
