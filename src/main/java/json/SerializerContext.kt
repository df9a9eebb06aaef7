/*
 * Both parts are fixed at construction, so a context never points elsewhere once made.
 */
package json

import modules.SerialModule

/** What encoding reads from its format: the module of contextual descriptors and the settings. */
class SerializerContext(val serializersModule: SerialModule, val configuration: Configuration) {

    class Configuration(val allowStructuredMapKeys: Boolean)
}
