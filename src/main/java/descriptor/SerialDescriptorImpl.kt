/*
 * Describes a serializable type as a snapshot of a DescriptorBuilder, copying its element lists
 * into arrays indexed by element position and building a name-to-index map for getElementIndex.
 * Index lookups read those arrays directly, so an index outside their size throws.
 */
package descriptor

import names.CachedNames
import kotlinx.serialization.encoding.CompositeDecoder

internal class SerialDescriptorImpl(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: DescriptorBuilder
) : SerialDescriptor, CachedNames {

    private val classAnnotations: List<Annotation> = builder.classAnnotations
    /**
     * A repeated element name collapses to one entry here, while elementNamesArray keeps every
     * occurrence.
     */
    private val elementNameSet: Set<String> = builder.elementNames.toSet()
    private val elementNamesArray: Array<String> = builder.elementNames.toTypedArray()
    private val elementDescriptors: Array<SerialDescriptor> = builder.elementDescriptors.toTypedArray()
    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val elementOptionality: BooleanArray = builder.elementOptionality.toBooleanArray()
    /**
     * associate keeps the last pair for a repeated key, so with names [a, b, a]
     * getElementIndex("a") returns 2.
     */
    private val elementIndices: Map<String, Int> = elementNamesArray.withIndex().associate { (index, name) -> name to index }
    private val typeParameterDescriptors: Array<SerialDescriptor> = typeParameters.toTypedArray()
    /**
     * hashCodeImpl runs on the first hashCode call only; later calls return the cached value.
     */
    private val hashCodeDelegate = lazy { hashCodeImpl(typeParameterDescriptors) }

    override val elementNames: Set<String>
        get() = elementNameSet

    override val isNullable: Boolean
        get() = false

    override fun hashCode(): Int = hashCodeDelegate.value

    /**
     * Walks the first elementsCount elements. For serial name Point with x and y of serial name
     * kotlin.Int, this prints Point(x: kotlin.Int, y: kotlin.Int), and zero elements print
     * Point().
     */
    override fun toString(): String = (0 until elementsCount).joinToString(", ", "$serialName(", ")") {
        "${getElementName(it)}: ${getElementDescriptor(it).serialName}"
    }

    // -3 marks an unknown element name
    override fun getElementIndex(name: String): Int = elementIndices[name] ?: CompositeDecoder.UNKNOWN_NAME

    override fun getElementName(index: Int): String = elementNamesArray[index]

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    /**
     * Element names, annotations and optionality are not compared, only each element descriptor's
     * serial name and kind. Two descriptors that differ only in element names are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SerialDescriptorImpl) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        for (index in 0 until elementsCount) {
            if (getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName) return false
            if (getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) return false
        }
        return true
    }
}
