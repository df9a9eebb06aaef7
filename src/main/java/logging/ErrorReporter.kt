/*
 * Two overloads: one takes a plain message, the other also carries the cause.
 */
package logging

/** Receives the errors met while a configuration is read. */
interface ErrorReporter {
    fun addError(message: String)

    fun addError(message: String, throwable: Throwable)
}
