/*
 * Connection types, each carrying a lowercase string value; NONE carries "not connected".
 */
package com.zenratro.common.enums

enum class ConnectivityType(val value: String) {
    NONE("not connected"),
    WIFI("wifi"),
    MOBILE("mobile"),
    ETHERNET("ethernet"),
    BLUETOOTH("bluetooth"),
}
