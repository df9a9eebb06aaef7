/*
 * kotlinx.serialization record wrapping a FeatureAppMisc value alongside the two fields every
 * SessionDataTypeBase subtype must supply.
 */
package com.zenratro.core.data.models.api

import com.zenratro.core.features.FeatureAppMisc
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("aM")
internal data class SessionDataTypeAppMisc(
    val d: FeatureAppMisc,
    override val o: Long,
    override val t: String
): SessionDataTypeBase()
