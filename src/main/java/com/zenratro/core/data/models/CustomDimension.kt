/*
 * Sealed serializable base whose subclasses each supply a name; kotlinx serializes them
 * polymorphically.
 */
package com.zenratro.core.data.models

import kotlinx.serialization.Serializable

@Serializable
sealed class CustomDimension: CollectionType() {
    abstract val name: String
}
