/*
 * Part is a fun interface, so any lambda that returns text can stand for a piece of the schema.
 */
package schema

/**
 * A schema as its fingerprint reads it: the current version, the version a migration is heading
 * to while one runs, and the tables by name.
 */
class Schema(val current: Part, val migration: Part?, val tables: Map<String, Part>) {

    /** A piece of the schema that tells what it is. */
    fun interface Part {
        fun describe(): String
    }
}
