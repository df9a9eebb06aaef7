/*
 * The trailing 6 sets the mask bits for the second and third arguments (2 and 4), so they take
 * their defaults of 1 and false and the 3 and true passed in are ignored. withFlexibility returns
 * a copy with only the flexibility changed, and toString prints the codes by name. A flexibility
 * code of 0 has no name and throws NullPointerException.
 */
package types.javaattrs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class JavaTypeAttributesTest {

    @Test
    fun maskBitsTakeTheDefaultsAndWithFlexibilityCopiesTheRest() {
        val attributes = JavaTypeAttributes(2, 3, true, null, 6)
        assertEquals(2, attributes.howThisTypeIsUsed)
        assertEquals(1, attributes.flexibility)
        assertFalse(attributes.isForAnnotationParameter)

        val flexible = attributes.withFlexibility(2)
        assertEquals(JavaTypeAttributes(2, 2, false, null), flexible)
        assertEquals(1, attributes.flexibility)
        assertEquals(
            "JavaTypeAttributes(howThisTypeIsUsed=COMMON, flexibility=FLEXIBLE_UPPER_BOUND, " +
                "isForAnnotationParameter=false, upperBoundOfTypeParameter=null)",
            flexible.toString()
        )
    }

    @Test
    fun aNullCodeIsRefused() {
        assertThrows(NullPointerException::class.java) { JavaTypeAttributes(2, 1, false, null).withFlexibility(0) }
    }
}
