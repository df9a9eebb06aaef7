package com.zenratro.common.internal.logic

/**
 * A Result monad providing functionality, and control flow ie. likened to a functional approach of a try-catch block.
 *
 * @param T The Type to bind results.
 * @property Expected The provided result captures a State where the positive
 * execution process lead to a predefined, known/expected conclusion.
 * @property Unexpected The provided result captures a State where the positive
 * execution process lead to an unknown/unexpected outcome.
 */
sealed class Result<out T> {

    /**
     * The provided result captures a State where the positive execution process lead to a predefined,
     * known/expected conclusion.
     */
    data class Expected<T>(val result: T) : Result<T>()

    /**
     * The provided result captures a State where the positive execution process lead to an unknown/unexpected outcome.
     *
     * @property code (Optional) The code to denote the type of failure captured.
     * @property message The message to explain [Unexpected].
     */
    data class Unexpected(val code: Int = 500, val message: String) : Result<Nothing>()
}
