/*
 * Platforms, each carrying a lowercase name in its platform field.
 */
package com.zenratro.common.enums

enum class PlatformType(val platform:String){
    NONE("none"),
    ANDROID("android"),
    FLUTTER("flutter"),
}
