/*
 * Compile-time constants: performance thresholds, worker intervals, screenshot limits, touch
 * shifts, connectivity strings, the SDK label and icon strings. Because they are const val, their
 * values are inlined into callers when those callers compile, so code built against an old value
 * keeps it until it is rebuilt.
 */
package com.zenratro.common.constants

public object Constants {
    public const val PERFORMANCE_MIN_BATTERY_LEVEL: Double = 20.0
    public const val PERFORMANCE_MIN_MEMORY_MB: Int = 128
    public const val PERFORMANCE_MIN_PROCESSORS_COUNT: Int = 4

    public const val WIFI_WORKER_REPEAT_INTERVAL: Long = 30L
    /**
     * Tied to the repeat interval so it always stays five units below it: a repeat of 30 gives 25,
     * and editing the repeat value moves both.
     */
    public const val WIFI_WORKER_FLEX_INTERVAL: Long = WIFI_WORKER_REPEAT_INTERVAL - 5

    public const val MAX_SCREENSHOT_LIMIT: Int = 100
    public const val VIEW_MAX_SCREENSHOT_LIMIT: Int = 10

    public const val TOUCH_PIX_SHIFT: Int = 5
    public const val TOUCH_PRESS_SHIFT: Int = 200

    public const val REACHABILITY_SERVER: String = "https://www.google.com"
    public const val NO_WIFI: String = "The type of internet connection is not WIFI"

    public const val ANDROID: String = "Android"



    public const val DECIBEL_SDK: String = "\uD83D\uDD36DecibelSdk\uD83D\uDD37 (\uD83C\uDF4D)"

    /**
     * The icon strings below are internal, so unlike the public values above they are visible only
     * inside this module.
     */
    internal const val FEATURE_GOAL_ICON: String = "\uD83C\uDFC6"
    internal const val FEATURE_ERROR_ANALYTICS_ICON: String = "\uD83D\uDC1E"
    internal const val FEATURE_DIMENSION_ICON: String = "\uD83E\uDDCA"
    internal const val FEATURE_FORM_ANALYTICS_ICON: String = "\uD83D\uDCCB"
    internal const val FEATURE_HTTP_ERROR_ICON: String = "\uD83D\uDC1B"
    internal const val FEATURE_SESSION_REPLAY_ICON: String = "\uD83D\uDCF9"
    internal const val FEATURE_SCREEN_ICON: String = "\uD83D\uDDA5"
    internal const val FEATURE_TOUCH_ICON: String = "\uD83C\uDFAF"
    internal const val FEATURE_MASKING_ICON: String = "\uD83C\uDFAD"

    internal const val INTERNAL_LIFECYCLE_ICON: String = "♻️"
    internal const val INTERNAL_DATABASE_ICON: String = "\uD83D\uDCBE"
    internal const val INTERNAL_WORKER_ICON: String = "\uD83D\uDC77"
    internal const val INTERNAL_WINDOW_ICON: String = "\uD83E\uDE9F"
    internal const val INTERNAL_PREVIOUS_ICON: String = "⬅️"
    internal const val INTERNAL_ERROR_ICON: String = "\uD83D\uDEA8"

    internal const val VIDEO_GENERATOR_ICON: String = "\uD83C\uDFAC"
}
