/*
 * Checks that a subclass of AbstractSerialCodec that supplies only primitive reads and writes can
 * carry a generated serializer's value both ways. ListCodec appends each written primitive to one
 * queue, reads them back from its front, and hands out element indices in declaration order. The
 * test encodes a Reading, decodes it with the same codec, and expects an equal value and an empty
 * queue. The queue is the only state the two halves share, so each encoded value must be fully
 * decoded before the next one is written.
 */
package app.codec

import android.graphics.Path
import android.graphics.Typeface
import android.view.View
import com.google.firebase.components.ComponentContainer
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import org.jetbrains.kotlin.descriptors.CallableMemberDescriptor
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.reflect.KClass

class AbstractSerialCodecTest {
    /**
     * Holds one field of each primitive the codec stores, plus a nullable string so that the null
     * path is taken.
     */
    @Serializable
    data class Reading(val name: String, val count: Int, val total: Long, val ratio: Double, val scale: Float,
                       val active: Boolean, val note: String?)

    /** Writes the primitives to a list and reads them back in the same order; the rest is unused. */
    class ListCodec : AbstractSerialCodec() {
        /**
         * Holds the written values in order. Decoding removes them from the front, so it must ask
         * for the same types in the same order they were written.
         */
        val values = ArrayDeque<Any?>()
        /**
         * The next element index to hand out while decoding. Reading has no nested class, so one
         * counter is enough.
         */
        private var index = 0

        override val serializersModule: SerializersModule = EmptySerializersModule()
        /**
         * The same codec serves as the structure's encoder and decoder, and the counter restarts
         * at 0 for each structure.
         */
        override fun beginStructure(descriptor: SerialDescriptor): AbstractSerialCodec = also { index = 0 }
        override fun endStructure(descriptor: SerialDescriptor) {}
        /**
         * Gives 0, 1 and so on up to elementsCount - 1, then DECODE_DONE. For Reading's seven
         * fields that is 0 to 6, each decoded once, in the order they were written.
         */
        override fun decodeElementIndex(descriptor: SerialDescriptor) =
            if (index < descriptor.elementsCount) index++ else CompositeDecoder.DECODE_DONE
        /**
         * Every element is written; skipping one would shift each later value in the queue onto
         * the wrong field.
         */
        override fun shouldEncodeElement(serialDescriptor: SerialDescriptor, i: Int) = true
        /**
         * The generated serializer then calls back into this codec. Values reach the queue only
         * through the primitive overrides below, which are the only methods that touch it.
         */
        override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) = serializer.serialize(this, value)
        override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T = deserializer.deserialize(this)
        override fun encodeInt(value: Int) { values.addLast(value) }
        override fun encodeLong(value: Long) { values.addLast(value) }
        override fun encodeFloat(value: Float) { values.addLast(value) }
        override fun encodeDouble(value: Double) { values.addLast(value) }
        override fun encodeString(value: String) { values.addLast(value) }
        override fun encodeBoolean(value: Boolean) { values.addLast(value) }
        override fun encodeNull() { values.addLast(null) }
        /**
         * Each cast must match the written type; for example, a Long read with decodeInt would
         * throw ClassCastException.
         */
        override fun decodeInt() = values.removeFirst() as Int
        override fun decodeLong() = values.removeFirst() as Long
        override fun decodeFloat() = values.removeFirst() as Float
        override fun decodeDouble() = values.removeFirst() as Double
        override fun decodeString() = values.removeFirst() as String
        override fun decodeBoolean() = values.removeFirst() as Boolean
        /**
         * A non-null value is only looked at and left for the decode that follows, while a null is
         * taken off here.
         */
        override fun decodeNotNullMark() = if (values.first() != null) true else { values.removeFirst(); false }
        override fun decodeNull(): Nothing? = values.removeFirst() as Nothing?

        override fun addOverridden(first: CallableMemberDescriptor, second: CallableMemberDescriptor) = TODO()
        override fun addSuppressed(throwable: Throwable, suppressed: Throwable) = TODO()
        override fun createCollectionSerializer(cls: KClass<*>, list: List<*>): KSerializer<*> = TODO()
        override fun createPath(f: Float, f2: Float, f3: Float, f4: Float): Path = TODO()
        override fun findDeserializer(cls: KClass<*>, name: String?): DeserializationStrategy<*> = TODO()
        override fun findEncoder(cls: KClass<*>, value: Any): SerializationStrategy<*> = TODO()
        override fun flush() = TODO()
        override fun getFontManager(): Any = TODO()
        override fun getViewAt(i: Int): View = TODO()
        override fun isAttached() = TODO()
        override fun isNullValue() = TODO()
        override fun postDelayed(runnable: Runnable?) = TODO()
        override fun registerMember(member: CallableMemberDescriptor) = TODO()
        override fun runOnUiThread(runnable: Runnable?) = TODO()
        override fun setAnnotations(annotations: SerializersModule) = TODO()
        override fun setDisplayMode(i: Int) = TODO()
        override fun setTypeface(typeface: Typeface?, z: Boolean) = TODO()
        override fun withTypeArguments(list: List<*>): AbstractSerialCodec = TODO()
        override fun <T> getProvider(serviceClass: Class<T>): java.util.function.Supplier<T> = TODO()
        override fun <T> setOfProvider(serviceClass: Class<T>): java.util.function.Supplier<Set<T>> = TODO()
        /**
         * Bytes, shorts, chars, enums and inline values have no storage here, and each of these
         * calls throws NotImplementedError.
         */
        override fun encodeByte(value: Byte) = TODO()
        override fun encodeShort(value: Short) = TODO()
        override fun encodeChar(value: Char) = TODO()
        override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) = TODO()
        override fun encodeInline(descriptor: SerialDescriptor): Encoder = TODO()
        override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) = TODO()
        override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) = TODO()
        override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) = TODO()
        override fun decodeByte(): Byte = TODO()
        override fun decodeShort(): Short = TODO()
        override fun decodeChar(): Char = TODO()
        override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = TODO()
        override fun decodeInline(descriptor: SerialDescriptor): Decoder = TODO()
        override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte = TODO()
        override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short = TODO()
        override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char = TODO()
        override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder = TODO()
    }

    @Test
    fun valueRoundTripsThroughTheElementMethods() {
        val codec = ListCodec()
        // The first value holds 1L shl 40, which is 1099511627776 and beyond Int range, so a Long
        // cut down to Int would not compare equal. The second uses an empty string, -1, zeros,
        // false and a null note.
        for (value in listOf(Reading("meter", 3, 1L shl 40, 0.25, 1.5f, true, "ok"), Reading("", -1, 0, 0.0, 0f, false, null))) {
            codec.encodeSerializableValue(Reading.serializer(), value)
            assertEquals(value, codec.decodeSerializableValue(Reading.serializer()))
            // An empty queue shows that decoding took exactly what encoding added, so the second
            // value starts with nothing left over.
            assertEquals(0, codec.values.size)
        }
    }
}
