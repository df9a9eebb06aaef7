/*
 * Realm record of one screenshot: a file path and a focus time.
 */
package com.zenratro.core.data.models.realm

import io.realm.RealmObject

open class ScreenshotRealm(
    var filePath: String = "",
    var focusTime: Long = 0L
) : RealmObject()
