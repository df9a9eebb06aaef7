/*
 * Declares an empty internal class with no members or behavior.
 */
package com.zenratro.core.features

internal class FeatureAppMiscKt
