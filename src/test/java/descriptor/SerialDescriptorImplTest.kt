/*
 * Checks how SerialDescriptorImpl reports its kind and elements, prints itself and compares.
 * Equality and hash depend on the serial name and the elements but not on element names.
 */
package descriptor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SerialDescriptorImplTest {
    private val int = SerialDescriptorImpl("Int", SerialKind.PrimaryKind, 0, emptyList(), DescriptorBuilder())

    /**
     * Builds a record whose elements all use the int descriptor, named as given.
     */
    private fun point(vararg names: String, serialName: String = "Point"): SerialDescriptorImpl {
        val builder = DescriptorBuilder()
        names.forEach { builder.element(it, int) }
        return SerialDescriptorImpl(serialName, StructureKind.RecordKind, names.size, emptyList(), builder)
    }

    @Test
    fun kindElementsAndEquality() {
        val point = point("x", "y")
        assertSame(StructureKind.RecordKind, point.kind)
        assertEquals(setOf("x", "y"), point.elementNames)
        assertEquals(1, point.getElementIndex("y"))
        // An unknown name gives -3, so a caller must not test for -1.
        assertEquals(-3, point.getElementIndex("z"))
        assertSame(int, point.getElementDescriptor(0))
        // Printed as the serial name, followed by each element's name and its descriptor's serial
        // name.
        assertEquals("Point(x: Int, y: Int)", point.toString())

        // element names are not compared, element kinds and counts are
        assertEquals(point, point("a", "b"))
        assertEquals(point.hashCode(), point("a", "b").hashCode())
        assertNotEquals(point, point("x"))
        assertNotEquals(point, point("x", "y", serialName = "Other"))
    }
}
