/*
 * Serves as a base that is at once a kotlinx.serialization Encoder, Decoder, CompositeEncoder and
 * CompositeDecoder and a ComponentContainer, with a companion of static lookups over
 * AnalyticsConfig. Every element-level encoder except encodeInlineElement calls
 * shouldEncodeElement and then the matching abstract primitive encoder. Every element-level
 * decoder ignores its descriptor and index and reads the next primitive, so the element index
 * alone never chooses what is read. Nested structures reuse the same type, since beginStructure
 * returns an AbstractSerialCodec. The companion helpers resolve per-service, per-category settings
 * from AnalyticsConfig.services and fall back to AnalyticsConfig.global, where getChannel and
 * getUdid store what they compute.
 */
package app.codec

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.view.View
import android.util.Log
import com.google.firebase.components.ComponentContainer
import kotlinx.serialization.*
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.*
import kotlinx.serialization.modules.SerializersModule
import org.jetbrains.kotlin.descriptors.CallableMemberDescriptor
import kotlin.reflect.KClass
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException

/**
 * Static helpers read shared configuration from AnalyticsConfig; element-level encode and decode methods
 * delegate to the abstract primitive methods.
 */
abstract class AbstractSerialCodec : ComponentContainer, CompositeEncoder, Decoder, CompositeDecoder, Encoder {
    companion object {
        @JvmField
        var config: AnalyticsConfig? = null

        @JvmStatic
        @Synchronized
        fun getConfig(): AnalyticsConfig? {
            // Lazy init under the companion lock, from AnalyticsConfig.global on the first call.
            if (config == null) {
                config = AnalyticsConfig.global
            }
            return config
        }

        /**
         * A null stream is a no-op, and an IOException from close() is only logged, so callers
         * never see it; any other exception still propagates.
         */
        @JvmStatic
        fun closeInputStream(inputStream : InputStream?) {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    Log.w("IOUtil", "closeSecure IOException")
                }
            }
        }

        /**
         * Same null and IOException handling as closeInputStream, applied to output streams.
         */
        @JvmStatic
        fun closeOutputStream(outputStream : OutputStream?) {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                    Log.w("IOUtil", "closeSecure IOException")
                }
            }
        }

        /**
         * Returns null when the service has no entry or the category is not found; the category
         * goes to getCategory as given, without the "alltype" fallback that findConfig applies.
         */
        @JvmStatic
        fun getServiceConfig(service : String, category : String) : ServiceConfig? {
            val serviceConfig = AnalyticsConfig.services[service]
            if(serviceConfig != null) {
                val item = serviceConfig.getCategory(category)
                if(item != null) {
                    return item.serviceConfig
                }
            }
            return null
        }

        /**
         * Resolves the channel in order: the category entry's channel if non-empty, then the
         * cached AnalyticsConfig.global.channel, then the manifest meta-data key "CHANNEL".
         * Example: with no category channel and an empty global one, a meta-data value of 300
         * characters becomes "Unknown" before validation.
         */
        @JvmStatic
        fun getChannel(context: Context, service: String, category: String): String {
            val item = findConfig(service, category)
            val value = item?.channel ?: ""
            if (!TextUtils.isEmpty(value)) {
                val item2 = findConfig(service, category)
                return item2?.channel ?: ""
            }
            val config = AnalyticsConfig.global
            if (TextUtils.isEmpty(config.channel)) {
                var s = "Unknown"
                try {
                    val applicationInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA
                    )
                    // toString() lets non-string meta-data values, such as numbers, serve as a
                    // channel; a missing key or missing metaData gives null, which becomes
                    // "Unknown".
                    val obj = applicationInfo?.metaData?.get("CHANNEL")?.toString()
                    s = if (obj == null || obj.length > 256) "Unknown" else obj
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.w("hmsSdk", "getChannel(): The packageName is not correct!")
                }
                // Kept only if AnalyticsConfig.isValid accepts it; otherwise the empty string is cached, and the
                // metadata is read again on the next call.
                config.channel = if (AnalyticsConfig.isValid("channel", s, 256)) s else ""
            }
            return config.channel
        }

        @JvmStatic
        fun getAppId(): String {
            val config = AnalyticsConfig.global
            // config.appId is used only when config.appIdOverride is empty or null.
            val str = if (TextUtils.isEmpty(config.appIdOverride)) config.appId else config.appIdOverride
            return str
        }

        @JvmStatic
        fun getRegion(): String {
            return AnalyticsConfig.global.region
        }

        @JvmStatic
        fun getContext(): Context {
            return AnalyticsConfig.global.context
        }

        /**
         * False unless both the service entry and the category entry exist; like getServiceConfig,
         * it has no "alltype" fallback.
         */
        @JvmStatic
        fun isEnabled(service: String, category: String): Boolean {
            val serviceConfig = AnalyticsConfig.services[service]
            if (serviceConfig != null) {
                val item = serviceConfig.getCategory(category)
                if (item != null) {
                    return item.enabled
                }
            }
            return false
        }

        /**
         * Only 0 through 3 have their own names. Any other value, negatives included, gives
         * "alltype", which findConfig resolves to the "oper" entry, else "maint". Example:
         * getCategoryName(7) returns "alltype".
         */
        @JvmStatic
        fun getCategoryName(category : Int) : String {
            return when(category) {
                0 -> {
                    "oper"
                }
                1 -> {
                    "maint"
                }
                2 -> {
                    "preins"
                }
                3 -> {
                    "diffprivacy"
                }
                else -> {
                    "alltype"
                }
            }
        }

        /**
         * Example: buildTag("svc", "oper", "t") gives "svc-oper#t", while
         * buildTag("_default_config_tag", "oper", "t") drops the category and gives
         * "_default_config_tag#t".
         */
        @JvmStatic
        fun buildTag(service: String, category: String, tag: String): String {
            return if ("_default_config_tag" == service) {
                "$service#$tag"
            } else {
                "$service-$category#$tag"
            }
        }

        /**
         * Same rule as buildTag without the tag, so every category of "_default_config_tag" maps
         * to the one key "_default_config_tag".
         */
        @JvmStatic
        fun buildKey(service: String, category: String): String {
            return if ("_default_config_tag" == service) {
                service
            } else {
                "$service-$category"
            }
        }

        // "alltype" falls back from the "oper" entry to the "maint" entry.
        @JvmStatic
        fun findConfig(service: String, category: String) : CategoryConfig? {
            val serviceConfig = AnalyticsConfig.services[service]
            if (serviceConfig != null) {
                return if ("alltype" == category) {
                    val item = serviceConfig.getCategory("oper")
                    item ?: serviceConfig.getCategory("maint")
                } else {
                    serviceConfig.getCategory(category)
                }
            }
            return null
        }
    }

    /**
     * Reads the identifier through reflection and caches it in AnalyticsConfig.global.udid. Each
     * caught failure is logged and leaves str as "". A ClassCastException from a non-String result
     * is not among the caught types and reaches the caller.
     */
    fun getUdid(): String {
        val config = AnalyticsConfig.global
        if (TextUtils.isEmpty(config.udid)) {
            var str: String? = ""
            try {
                // invoke(null) calls getUDID as a static method, with no receiver.
                str = Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID").invoke(null) as String?
                Log.i("hmsSdk", "getUDID success")
            } catch (e: ClassNotFoundException) {
                Log.w("hmsSdk", "getUDID method invoke failed")
            } catch (e: AndroidRuntimeException) {
                Log.w("hmsSdk", "getUDID getudid failed, RuntimeException is AndroidRuntimeException")
            } catch (e: NoSuchMethodException) {
                Log.w("hmsSdk", "getUDID method invoke failed : NoSuchMethodException")
            } catch (e: IllegalAccessException) {
                Log.w("hmsSdk", "getUDID method invoke failed : Illegal AccessException")
            } catch (e: IllegalArgumentException) {
                Log.w("hmsSdk", "getUDID method invoke failed : Illegal ArgumentException")
            } catch (e: InvocationTargetException) {
                Log.w("hmsSdk", "getUDID method invoke failed : InvocationTargetException")
            }
            // An empty result is stored as well, and TextUtils.isEmpty still treats it as empty,
            // so the next call runs the reflection again.
            config.udid = str
        }
        return config.udid
    }

    fun setOverriddenMembers(member: CallableMemberDescriptor, overridden: Collection<CallableMemberDescriptor>) {
        member.setOverriddenDescriptors(overridden)
    }

    abstract fun addOverridden(first: CallableMemberDescriptor, second: CallableMemberDescriptor)

    abstract fun addSuppressed(throwable: Throwable, suppressed: Throwable)

    abstract fun createCollectionSerializer(cls: KClass<*>, list: List<*>): KSerializer<*>

    abstract fun createPath(f: Float, f2: Float, f3: Float, f4: Float): Path

    abstract fun findDeserializer(cls : KClass<*>, name: String?) : DeserializationStrategy<*>

    abstract fun findEncoder(cls : KClass<*>, value : Any) : SerializationStrategy<*>

    abstract fun flush()

    abstract fun getFontManager() : Any

    abstract fun getViewAt(i: Int): View

    abstract fun isAttached(): Boolean

    abstract fun isNullValue(): Boolean

    abstract fun postDelayed(runnable: Runnable?)

    abstract fun registerMember(member: CallableMemberDescriptor)

    abstract fun runOnUiThread(runnable: Runnable?)

    abstract fun setAnnotations(annotations: SerializersModule)

    abstract fun setDisplayMode(i: Int)

    abstract fun setTypeface(
        typeface: Typeface?,
        z: Boolean
    )

    abstract fun shouldEncodeElement(
        serialDescriptor: SerialDescriptor,
        i: Int
    ): Boolean

    abstract fun withTypeArguments(list: List<*>): AbstractSerialCodec

    abstract override fun encodeInt(value: Int)

    abstract override fun encodeFloat(value: Float)

    abstract override fun decodeInt(): Int

    abstract override fun encodeLong(value: Long)

    abstract override fun decodeString(): String

    abstract override fun decodeFloat(): Float

    abstract override fun encodeString(value: String)

    abstract override fun decodeDouble(): Double

    abstract override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T)

    abstract override fun decodeBoolean(): Boolean

    abstract override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T

    abstract override fun encodeDouble(value: Double)

    abstract override fun encodeBoolean(value: Boolean)

    // Encoder and Decoder both begin a structure: the codec is its own composite encoder and decoder.
    abstract override fun beginStructure(descriptor: SerialDescriptor): AbstractSerialCodec

    /**
     * Element encoders share this shape: shouldEncodeElement(descriptor, i) runs first, then the
     * value goes to the plain encoder. The descriptor and index reach the implementation only
     * through that call.
     */
    override fun <T> encodeSerializableElement(descriptor: SerialDescriptor, i: Int, serializer: SerializationStrategy<T>, value: T) {
        shouldEncodeElement(descriptor, i)
        encodeSerializableValue(serializer, value)
    }

    override fun encodeDoubleElement(descriptor: SerialDescriptor, i: Int, value: Double) {
        shouldEncodeElement(descriptor, i)
        encodeDouble(value)
    }

    /**
     * Element decoders share this shape: descriptor and i are not used, and the next value is read
     * by the matching abstract decoder.
     */
    override fun decodeDoubleElement(descriptor: SerialDescriptor, i: Int): Double {
        return decodeDouble()
    }

    override fun decodeBooleanElement(descriptor: SerialDescriptor, i: Int): Boolean {
        return decodeBoolean()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, i: Int): Int {
        return decodeInt()
    }

    /**
     * Writes nothing, so non-null values of nullable types carry no marker ahead of them.
     */
    override fun encodeNotNullMark() {

    }

    override fun encodeLongElement(descriptor: SerialDescriptor, i: Int, value: Long) {
        shouldEncodeElement(descriptor, i)
        encodeLong(value)
    }

    override fun encodeIntElement(descriptor: SerialDescriptor, i: Int, value: Int) {
        shouldEncodeElement(descriptor, i)
        encodeInt(value)
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, i: Int): Long {
        return decodeLong()
    }

    override fun encodeBooleanElement(descriptor: SerialDescriptor, i: Int, value: Boolean) {
        shouldEncodeElement(descriptor, i)
        encodeBoolean(value)
    }

    /**
     * Unlike the other element encoders, this one skips shouldEncodeElement and ignores i, passing
     * only the descriptor to encodeInline.
     */
    override fun encodeInlineElement(descriptor: SerialDescriptor, i: Int): Encoder {
        return encodeInline(descriptor)
    }

    override fun encodeStringElement(descriptor: SerialDescriptor, i: Int, value: String) {
        shouldEncodeElement(descriptor, i)
        encodeString(value)
    }

    /**
     * Returns null when getProvider finds no provider for serviceClass; otherwise it returns
     * whatever the provider's get() yields.
     */
    override fun <T> get(serviceClass: Class<T>): T? {
        val findService = getProvider(serviceClass)
        return findService?.get()
    }

    // A null value is returned without decoding when the type is not nullable and no value follows.
    override fun <T : Any> decodeNullableSerializableElement(descriptor: SerialDescriptor, i: Int, deserializer: DeserializationStrategy<T?>, value: T?): T? {
        return if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) null else decodeSerializableValue(deserializer)
    }

    /**
     * The previous value passed in is ignored, and the element is always decoded afresh.
     */
    override fun <T> decodeSerializableElement(descriptor: SerialDescriptor, i: Int, deserializer: DeserializationStrategy<T>, value: T?): T {
        return decodeSerializableValue(deserializer)
    }

    /**
     * Unlike get, this uses the provider from setOfProvider without a null check.
     */
    override fun <T> setOf(serviceClass: Class<T>): Set<T> {
        return setOfProvider(serviceClass).get()
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, i: Int): String {
        return decodeString()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> encodeNullableSerializableElement(descriptor: SerialDescriptor, i: Int, serializer: SerializationStrategy<T>, value: T?) {
        shouldEncodeElement(descriptor, i)
        // Only a null value with the descriptor not nullable reaches encodeNull(); every other case writes
        // through encodeSerializableValue.
        if (serializer.descriptor.isNullable || value != null) {
            encodeSerializableValue(serializer as SerializationStrategy<T?>, value)
        } else {
            encodeNull()
        }
    }

    override fun decodeFloatElement(descriptor: SerialDescriptor, i: Int): Float {
        return decodeFloat()
    }

    /**
     * Returning false makes kotlinx.serialization serializers ask decodeElementIndex for each
     * element instead of reading them in declaration order.
     */
    override fun decodeSequentially(): Boolean {
        return false
    }

    /**
     * -1 means the size is unknown, so collections are read element by element through
     * decodeElementIndex until it reports the end.
     */
    override fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        return -1
    }

    /**
     * Same order as the other element encoders: shouldEncodeElement first, then encodeFloat with
     * the value.
     */
    override fun encodeFloatElement(descriptor: SerialDescriptor, i: Int, value: Float) {
        shouldEncodeElement(descriptor, i)
        encodeFloat(value)
    }
}
