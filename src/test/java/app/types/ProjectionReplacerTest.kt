/*
 * Checks that ProjectionReplacer maps a captured type constructor back to a projection, and that
 * TypeMapper tells captured types from plain ones.
 */
package app.types

import org.jetbrains.kotlin.builtins.DefaultBuiltIns
import org.jetbrains.kotlin.resolve.calls.inference.CapturedTypeConstructorImpl
import org.jetbrains.kotlin.resolve.calls.inference.createCapturedType
import org.jetbrains.kotlin.types.TypeProjectionImpl
import org.jetbrains.kotlin.types.Variance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ProjectionReplacerTest {
    private val string = DefaultBuiltIns.Instance.stringType

    @Test
    fun capturedConstructorsGiveTheirProjectionAndStarsAnOutProjection() {
        val inString = TypeProjectionImpl(Variance.IN_VARIANCE, string)
        // A plain projection comes back as the very same object.
        assertSame(inString, ProjectionReplacer().get(CapturedTypeConstructorImpl(inString)))

        val anyType = DefaultBuiltIns.Instance.nullableAnyType
        // Marks an out projection of Any? as a star while keeping its kind and type.
        val star = object : TypeProjectionImpl(Variance.OUT_VARIANCE, anyType) {
            override fun isStarProjection() = true
        }
        // The star is turned into a plain out projection over the same Any? type.
        val replaced = ProjectionReplacer().get(CapturedTypeConstructorImpl(star))!!
        assertFalse(replaced.isStarProjection)
        assertEquals(Variance.OUT_VARIANCE, replaced.projectionKind)
        assertSame(anyType, replaced.type)

        // A constructor that is not captured gives null.
        assertNull(ProjectionReplacer().get(string.constructor))
    }

    @Test
    fun typeMapperTellsCapturedTypes() {
        assertEquals(true, TypeMapper.INSTANCE.invoke(createCapturedType(TypeProjectionImpl(Variance.IN_VARIANCE, string)).unwrap()))
        assertEquals(false, TypeMapper.INSTANCE.invoke(string))
    }
}
