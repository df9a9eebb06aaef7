/*
 * Describes a serialized value's shape. The element methods are indexed from 0 to elementsCount -
 * 1.
 */
package descriptor

/**
 * Describes the shape of a serialized value: its name, its kind and its elements, each with a
 * name, annotations and a descriptor of its own.
 */
interface SerialDescriptor {
    val serialName: String
    val kind: SerialKind
    val elementsCount: Int
    val isNullable: Boolean

    /** An inline descriptor wraps the single element it stands for. */
    val isInline: Boolean
        get() = false

    /**
     * Maps a name back to the index that getElementName, getElementAnnotations and
     * getElementDescriptor accept.
     */
    fun getElementIndex(name: String): Int
    fun getElementName(index: Int): String
    fun getElementAnnotations(index: Int): List<Annotation>
    fun getElementDescriptor(index: Int): SerialDescriptor
}
