/*
 * Hashes a descriptor by folding its fields with the usual 31 multiplier.
 */
package descriptor

/**
 * A hash that agrees with the descriptors' equality: the serial name, the type parameters and
 * each element descriptor's serial name and kind.
 */
internal fun SerialDescriptor.hashCodeImpl(typeParams: Array<SerialDescriptor>): Int {
    var result = serialName.hashCode()
    result = 31 * result + typeParams.contentHashCode()
    // Element names and annotations are left out. A descriptor with no elements hashes to 31 *
    // serialName.hashCode() + typeParams.contentHashCode().
    for (index in 0 until elementsCount) {
        val element = getElementDescriptor(index)
        result = 31 * result + element.serialName.hashCode()
        result = 31 * result + element.kind.hashCode()
    }
    return result
}
