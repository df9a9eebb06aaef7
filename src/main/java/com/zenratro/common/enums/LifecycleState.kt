/*
 * Lifecycle states with no values; declaration order differs from lifecycle order, so ordinals do
 * not rank them.
 */
package com.zenratro.common.enums

enum class LifecycleState {
    INITIALIZED,
    CREATED,
    DESTROYED,
    STARTED,
    STOPPED,
    RESUMED,
    PAUSED
}
