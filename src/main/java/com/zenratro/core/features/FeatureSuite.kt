/*
 * Groups the lifecycle and screen features into one immutable value.
 */
package com.zenratro.core.features

internal data class FeatureSuite(
    val featureLifecycle: FeatureLifecycle,
    val featureScreen: FeatureScreen
)
