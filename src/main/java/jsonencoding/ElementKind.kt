/*
 * Distinguishes the four shapes in which an encoded value can be written.
 */
package jsonencoding

/** How a value is written: as an object, a list, a map or a polymorphic object. */
enum class ElementKind {
    OBJ,
    LIST,
    MAP,
    POLY_OBJ
}
