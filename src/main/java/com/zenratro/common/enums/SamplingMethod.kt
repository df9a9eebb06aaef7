/*
 * Sampling methods with integer codes 0 to 2, plus 1000 for UNEXPECTED.
 */
package com.zenratro.common.enums

enum class SamplingMethod(val value: Int){
    RANDOM(0),
    WEIGHTED(1),
    PURPOSEFUL(2),
    UNEXPECTED(1000)
}
