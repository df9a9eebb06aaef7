/*
 * Checks the TypeCheckingUtils helpers: how selectWriteMode picks a write mode from a descriptor's
 * kind, its map key and the configuration flag; how convertArg turns trimmed text into a target
 * type; how collection classes map between read-only and mutable; and where a proto function's
 * types are read from. Each test builds its own context, module or table, so nothing carries over
 * from one test to the next.
 */
package app.util

import descriptor.DescriptorBuilder
import descriptor.PolymorphicKindBase
import descriptor.SerialDescriptor
import descriptor.SerialDescriptorImpl
import descriptor.SerialKind
import descriptor.StructureKind
import json.SerializerContext
import jsonencoding.ElementKind
import logging.ConfigurationContext
import logging.ErrorReporter
import modules.SerialModule
import org.jetbrains.kotlin.builtins.DefaultBuiltIns
import org.jetbrains.kotlin.metadata.ProtoBuf
import org.jetbrains.kotlin.metadata.deserialization.TypeTable
import org.jetbrains.kotlin.types.Variance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import typesystem.ArgumentVariance
import java.math.BigDecimal
import java.nio.charset.Charset

class TypeCheckingUtilsTest {
    /**
     * Element names are made up as e0, e1 and so on, and the count passed always equals the number
     * of elements given.
     */
    private fun descriptor(name: String, kind: SerialKind, vararg elements: SerialDescriptor): SerialDescriptor {
        val builder = DescriptorBuilder()
        elements.forEachIndexed { index, element -> builder.element("e$index", element) }
        return SerialDescriptorImpl(name, kind, elements.size, emptyList(), builder)
    }

    private val int = descriptor("Int", SerialKind.AtomicKind)
    /**
     * A record of two atomic elements, used both as a plain object and as a map key or value.
     */
    private val point = descriptor("Point", StructureKind.RecordKind, int, int)

    @Test
    fun writeModeFollowsTheKindAndTheMapKey() {
        val plain = SerializerContext(SerialModule(emptyMap()), SerializerContext.Configuration(false))
        fun mode(descriptor: SerialDescriptor, context: SerializerContext = plain) = TypeCheckingUtils.selectWriteMode(context, descriptor)

        assertEquals(ElementKind.LIST, mode(descriptor("List", StructureKind.LIST, int)))
        assertEquals(ElementKind.POLY_OBJ, mode(descriptor("Any", PolymorphicKindBase.SealedClassKind)))
        assertEquals(ElementKind.OBJ, mode(point))
        assertEquals(ElementKind.MAP, mode(descriptor("Map", StructureKind.MAP, int, point)))
        // A key of atomic or enum kind keeps MAP mode, whatever the value's kind.
        assertEquals(ElementKind.MAP, mode(descriptor("Map", StructureKind.MAP, descriptor("Color", SerialKind.ENUM), int)))
        // With the flag off, a map keyed by a structure is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { mode(descriptor("Map", StructureKind.MAP, point, int)) }
        val structured = SerializerContext(SerialModule(emptyMap()), SerializerContext.Configuration(true))
        // With the flag on, the same map is written in LIST mode instead of failing.
        assertEquals(ElementKind.LIST, mode(descriptor("Map", StructureKind.MAP, point, int), structured))

        // a contextual key is judged by the descriptor the module holds for its class
        val contextual = descriptor(BigDecimal::class.java.name, SerialKind.CONTEXTUAL)
        val module = SerialModule(mapOf(BigDecimal::class to int))
        // The contextual descriptor carries BigDecimal's class name and the module maps that class
        // to int, so int is returned. With no entry, the descriptor itself comes back.
        assertSame(int, TypeCheckingUtils.carrierDescriptor(contextual, module))
        assertSame(contextual, TypeCheckingUtils.carrierDescriptor(contextual, SerialModule(emptyMap())))
    }

    private enum class Color { RED }

    @Test
    fun convertArgTrimsAndConverts() {
        val errors = mutableListOf<String>()
        // Both addError forms record the message, so the count below covers errors with or without
        // a throwable.
        val context = object : ConfigurationContext, ErrorReporter {
            override fun addError(message: String) { errors += message }
            override fun addError(message: String, throwable: Throwable) { errors += message }
        }
        // Text is trimmed before converting, so " a " gives "a".
        assertEquals(" a ".trim(), TypeCheckingUtils.convertArg(context, " a ", String::class.java))
        assertEquals(42, TypeCheckingUtils.convertArg(context, " 42 ", Int::class.javaPrimitiveType!!))
        // Upper-case TRUE converts to true, while "yes" gives null rather than false.
        assertEquals(true, TypeCheckingUtils.convertArg(context, "TRUE", Boolean::class.javaPrimitiveType!!))
        assertNull(TypeCheckingUtils.convertArg(context, "yes", Boolean::class.javaPrimitiveType!!))
        assertEquals(Color.RED, TypeCheckingUtils.convertArg(context, "RED", Color::class.java))
        // A charset is looked up by name, and an unknown name gives null rather than throwing.
        assertEquals(Charset.forName("UTF-8"), TypeCheckingUtils.convertArg(context, "UTF-8", Charset::class.java))
        assertNull(TypeCheckingUtils.convertArg(context, "no-such-charset", Charset::class.java))
        assertNull(TypeCheckingUtils.convertArg(context, "x", java.lang.Long::class.java))
        // Three conversions gave null but only two errors were reported, so a null result alone
        // does not show that a message was added.
        assertEquals(2, errors.size)

        // Long has a static valueOf, while Object has none.
        assertTrue(TypeCheckingUtils.hasStaticValueOf(java.lang.Long::class.java))
        assertFalse(TypeCheckingUtils.hasStaticValueOf(Any::class.java))
    }

    @Test
    fun collectionsMapBetweenReadOnlyAndMutable() {
        val builtIns = DefaultBuiltIns.Instance
        val utils = TypeCheckingUtils.DEFAULT_INSTANCE
        assertTrue(utils.isReadOnlyCollection(builtIns.list))
        assertFalse(utils.isReadOnlyCollection(builtIns.mutableList))
        assertTrue(utils.isMutableCollection(builtIns.mutableList))
        // The read-only List class maps to the MutableList class, and a class that is not a
        // collection, such as String, is refused.
        assertSame(builtIns.mutableList, utils.mapToMutable(builtIns.list))
        assertThrows(IllegalArgumentException::class.java) { utils.mapToMutable(builtIns.string) }
    }

    @Test
    fun protoTypesComeInlineOrFromTheTable() {
        // A type table whose only entry, at index 0, has className 7.
        val table = TypeTable(ProtoBuf.TypeTable.newBuilder().addType(ProtoBuf.Type.newBuilder().setClassName(7)).build())
        // The function names its return type by id 0 instead of inline. buildPartial skips the
        // required-field check that build would make.
        val byId = ProtoBuf.Function.newBuilder().setReturnTypeId(0).buildPartial()
        assertEquals(7, TypeCheckingUtils.functionReturnType(byId, table).className)
        // With no receiver type or id, the results are null and false.
        assertNull(TypeCheckingUtils.functionReceiverType(byId, table))
        assertFalse(TypeCheckingUtils.hasFunctionReceiver(byId))
        assertThrows(IllegalStateException::class.java) {
            // A function with neither an inline return type nor an id fails with
            // IllegalStateException.
            TypeCheckingUtils.functionReturnType(ProtoBuf.Function.newBuilder().buildPartial(), table)
        }
    }

    @Test
    fun smallHelpers() {
        val text = StringBuilder()
        TypeCheckingUtils.appendElement(text, 'a', null)
        TypeCheckingUtils.appendElement(text, null, null)
        // A char is added as itself and a null as the text null, while a transform, when given,
        // decides the text.
        TypeCheckingUtils.appendElement(text, 1, { "<$it>" })
        assertEquals("anull<1>", text.toString())

        assertEquals(listOf(ArgumentVariance.INV, ArgumentVariance.IN, ArgumentVariance.OUT),
            listOf(Variance.INVARIANT, Variance.IN_VARIANCE, Variance.OUT_VARIANCE).map { TypeCheckingUtils.toArgumentVariance(it) })
        assertFalse(TypeCheckingUtils.isProcessCanceledException(IllegalStateException()))
    }
}
