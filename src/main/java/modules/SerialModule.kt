/*
 * Looks up contextual descriptors by class in a fixed map and wraps a hit in a new Serializer; a
 * class not in the map gives null.
 */
package modules

import descriptor.SerialDescriptor
import kotlin.reflect.KClass

/** The descriptors picked at run time for contextual values, by class. */
class SerialModule(private val contextual: Map<KClass<*>, SerialDescriptor>) {

    class Serializer(val descriptor: SerialDescriptor)

    /** The serializer registered for the class, or null when there is none. */
    fun getContextual(kClass: KClass<*>, typeArgumentsSerializers: List<Any?>): Serializer? =
        contextual[kClass]?.let { Serializer(it) }
}
