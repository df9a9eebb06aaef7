/*
 * Device classes, each carrying a lowercase string value.
 */
package com.zenratro.common.enums

enum class DeviceType(val value: String){
    PHONE("phone"),
    TABLET("tablet")
}
