/*
 * Four sampling kinds with no attached value.
 */
package com.zenratro.common.enums

enum class SamplingType {

    EXPERIENCE,

    ANALYSIS,

    ANALYSIS_SCREEN,

    REPLAY

}
