/*
 * Builds the parts of a serial descriptor. Element data goes into parallel lists that are filled
 * together. Class annotations are added to their list directly.
 */
package descriptor

/**
 * Collects a descriptor's annotations and elements; the element lists share one index space.
 */
class DescriptorBuilder {
    val classAnnotations: MutableList<Annotation> = mutableListOf()
    val elementNames: MutableList<String> = mutableListOf()
    val elementDescriptors: MutableList<SerialDescriptor> = mutableListOf()
    val elementAnnotations: MutableList<List<Annotation>> = mutableListOf()
    val elementOptionality: MutableList<Boolean> = mutableListOf()

    /**
     * Appends to all four lists at once, which keeps index i pointing at the same element in each.
     * A duplicate name is added again, not rejected.
     */
    fun element(name: String, descriptor: SerialDescriptor, annotations: List<Annotation> = emptyList(), isOptional: Boolean = false) {
        elementNames.add(name)
        elementDescriptors.add(descriptor)
        elementAnnotations.add(annotations)
        elementOptionality.add(isOptional)
    }
}
