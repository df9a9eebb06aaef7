/*
 * Realm record of a recorded screen, unique by screenId, with a parent reference, a root file path
 * and an ordered screenshot list.
 */
package com.zenratro.core.data.models.realm

import com.zenratro.common.enums.ScreenType
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The type field holds a ScreenType string value, starting at UNDEFINED, because Realm cannot
 * store enums.
 */
open class ScreenRecordingRealm (
    @PrimaryKey
    var screenId: Long = 0L,
    var screenName: String = "",
    var type: String =  ScreenType.UNDEFINED.value,
    var hasParentFragment: Boolean = false,
    var parent: String = "",
    var rootFilePath: String = "",
    var screenshots: RealmList<ScreenshotRealm> = RealmList()
) : RealmObject()
