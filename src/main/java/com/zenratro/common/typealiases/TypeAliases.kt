package com.zenratro.common.typealiases

import android.graphics.Bitmap

/**
 * A type alias for byte array.
 */
typealias Data = ByteArray

/**
 * A type alias for image bitmap data.
 */
typealias ImageData = Bitmap

/**
 * A type alias for error.
 */
typealias Error = Throwable
