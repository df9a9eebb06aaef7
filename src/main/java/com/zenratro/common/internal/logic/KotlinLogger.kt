package com.zenratro.common.internal.logic

import mu.KLogger
import mu.KotlinLogging
import org.slf4j.LoggerFactory
import org.slf4j.spi.LocationAwareLogger

/**
 * A [Logger] implementation through the Kotlin API.
 *
 * @param tag (Optional) The tag prefix for log messages.
 */
class KotlinLogger(
    private val tag: String = "\uD83D\uDD36ExampleSdk\uD83D\uDD37 (\uD83C\uDF4D)"
) : Logger {

    private val logger: KLogger = run {
        // This lambda exists only so its class name can supply the logger name below.
        val func: () -> Unit = {}
        // Logger name: the enclosing class name, without file-class or lambda suffixes.
        var name = func.javaClass.name
        // E.g. "a.b.FileKt$x$1" gives "a.b.File" and "a.b.C$x$1" gives "a.b.C".
        name = when {
            name.contains("Kt\$") -> name.substringBefore("Kt\$")
            name.contains("\$") -> name.substringBefore("\$")
            else -> name
        }
        val underlyingLogger = LoggerFactory.getLogger(name)
        // The location-aware wrapper is used only when the SLF4J backend supports caller location.
        KotlinLogging.logger(underlyingLogger)
    }

    override fun log(message: String, e: Throwable?) {
        if (e != null) {
            // The throwable is passed on and also appended to the message text.
            logger.error(e) { "$tag::$message -> $e" }
        } else {
            logger.debug { "$tag::$message" }
        }
    }
}
