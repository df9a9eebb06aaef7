package app.codec

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Path
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AndroidRuntimeException
import android.view.View
import app.codec.f0_2
import app.codec.k0_2
import app.codec.q
import app.codec.t_2
import app.codec.v
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException

/**
 * Static helpers read shared configuration from q.b(); element-level encode and decode methods
 * delegate to the abstract primitive methods.
 */
abstract class AbstractSerialCodec : l7.d_2, sd.c, sd.a_2, sd.d_2, sd.b_2 {
    companion object {
        @JvmField
        var config: a1.a_2? = null

        @JvmStatic
        @Synchronized
        fun getConfig(): a1.a_2? {
            // Lazy init under the companion lock; a null f0_2.b.a leaves config null, so the next
            // call retries.
            if (config == null) {
                config = f0_2.b.a
            }
            return config
        }

        @JvmStatic
        fun closeInputStream(inputStream : InputStream?) {
            // Null is ignored; IOException is logged and swallowed, other exceptions propagate.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    p6.e_2.n("IOUtil", "closeSecure IOException")
                }
            }
        }

        @JvmStatic
        fun closeOutputStream(outputStream : OutputStream?) {
            // Same as closeInputStream: IOException is logged, not rethrown.
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                    p6.e_2.n("IOUtil", "closeSecure IOException")
                }
            }
        }

        @JvmStatic
        fun getServiceConfig(service : String, category : String) : t_2? {
            val serviceConfig = q.b().a(service)
            if(serviceConfig != null) {
                val item = serviceConfig.a(category)
                if(item != null) {
                    return item.g
                }
            }
            // Reached when the service or category has no entry.
            return null
        }

        @JvmStatic
        fun getChannel2(context: Context, service: String, category: String): String {
            val item = findConfig(service, category)
            val value = item?.c ?: ""
            // A value configured for the category, with the "alltype" fallback, takes priority
            // over the manifest channel.
            if (!TextUtils.isEmpty(value)) {
                val item2 = findConfig(service, category)
                return item2?.c ?: ""
            }
            val config = q.b().a
            if (TextUtils.isEmpty(config.i)) {
                var s = "Unknown"
                try {
                    val applicationInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA
                    )
                    val obj = applicationInfo?.metaData?.get("CHANNEL")?.toString()
                    // A missing value or one over 256 characters becomes "Unknown".
                    s = if (obj == null || obj.length > 256) "Unknown" else obj
                } catch (e: PackageManager.NameNotFoundException) {
                    // s keeps "Unknown" on this path.
                    fb.f_2.y("hmsSdk", "getChannel(): The packageName is not correct!")
                }
                // Kept only if k0_2.b accepts it; otherwise the empty string is cached, and the
                // metadata is read again on the next call.
                config.i = if (k0_2.b("channel", s, 256)) s else ""
            }
            return config.i
        }

        @JvmStatic
        fun getAppId(): String {
            val config = q.b().a
            // config.c is used only when config.d is empty or null.
            val str = if (TextUtils.isEmpty(config.d)) config.c else config.d
            return str
        }

        @JvmStatic
        fun getRegion(): String {
            return q.b().a.e
        }

        @JvmStatic
        fun getContext(): Context {
            return q.b().a.j
        }

        @JvmStatic
        fun isEnabled(service: String, category: String): Boolean {
            val serviceConfig = q.b().a(service)
            if (serviceConfig != null) {
                val item = serviceConfig.a(category)
                if (item != null) {
                    return item.b
                }
            }
            // An unknown service or category counts as disabled.
            return false
        }

        @JvmStatic
        fun getCategoryName(category : Int) : String {
            // Negative and out-of-range values all map to "alltype".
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

        @JvmStatic
        fun buildTag(service: String, category: String, tag: String): String {
            // Only the default service omits the category: ("s","oper","t") gives "s-oper#t",
            // while "_default_config_tag" gives "_default_config_tag#t".
            return if ("_default_config_tag" == service) {
                "$service#$tag"
            } else {
                "$service-$category#$tag"
            }
        }

        @JvmStatic
        fun buildKey(service: String, category: String): String {
            // Same rule as buildTag: ("s","oper") gives "s-oper"; the default service is its own
            // key.
            return if ("_default_config_tag" == service) {
                service
            } else {
                "$service-$category"
            }
        }

        // "alltype" falls back from the "oper" entry to the "maint" entry.
        @JvmStatic
        fun findConfig(service: String, category: String) : v? {
            val serviceConfig = q.b().a(service)
            if (serviceConfig != null) {
                return if ("alltype" == category) {
                    val item = serviceConfig.a("oper")
                    item ?: serviceConfig.a("maint")
                } else {
                    serviceConfig.a(category)
                }
            }
            return null
        }
    }

    fun getUdid(): String {
        val config = q.b().a
        if (TextUtils.isEmpty(config.b)) {
            var str: String? = ""
            try {
                // Calls a static getUDID method by reflection; on any exception caught below, str
                // stays empty.
                str = Class.forName("com.huawei.android.os.BuildEx").getMethod("getUDID").invoke(null) as String?
                fb.f_2.n("hmsSdk", "getUDID success")
            } catch (e: ClassNotFoundException) {
                fb.f_2.y("hmsSdk", "getUDID method invoke failed")
            } catch (e: AndroidRuntimeException) {
                fb.f_2.y("hmsSdk", "getUDID getudid failed, RuntimeException is AndroidRuntimeException")
            } catch (e: NoSuchMethodException) {
                fb.f_2.y("hmsSdk", "getUDID method invoke failed : NoSuchMethodException")
            } catch (e: IllegalAccessException) {
                fb.f_2.y("hmsSdk", "getUDID method invoke failed : Illegal AccessException")
            } catch (e: IllegalArgumentException) {
                fb.f_2.y("hmsSdk", "getUDID method invoke failed : Illegal ArgumentException")
            } catch (e: InvocationTargetException) {
                fb.f_2.y("hmsSdk", "getUDID method invoke failed : InvocationTargetException")
            }
            // An empty or null result is stored too, so the lookup repeats on the next call.
            config.b = str
        }
        return config.b
    }

    fun setOverriddenMembers(member: ib.b_2, overridden: Collection<ib.b_2>) {
        member.l0(overridden)
    }

    abstract fun addOverridden(first: ib.b_2, second: ib.b_2)

    abstract fun addSuppressed(throwable: Throwable, suppressed: Throwable)

    abstract fun createCollectionSerializer(cls: za.d_2<*>, list: List<*>): qd.b_2<*>

    abstract fun createPath(f: Float, f2: Float, f3: Float, f4: Float): Path

    abstract fun findDeserializer(cls : za.d_2<*>, name: String?) : qd.a_2<*>

    abstract fun findEncoder(cls : za.d_2<*>, value : Any) : qd.h_2<*>

    abstract fun flush()

    abstract fun getFontManager() : i1.p_2

    abstract fun getViewAt(i: Int): View

    abstract fun isAttached(): Boolean

    abstract fun isNullValue(): Boolean

    abstract fun postDelayed(runnable: Runnable?)

    abstract fun registerMember(member: ib.b_2)

    abstract fun runOnUiThread(runnable: Runnable?)

    abstract fun setAnnotations(annotations: wd.f_2)

    abstract fun setDisplayMode(i: Int)

    abstract fun setTypeface(
        typeface: Typeface?,
        z: Boolean
    )

    abstract fun shouldEncodeElement(
        serialDescriptor: rd.e_2,
        i: Int
    ): Boolean

    abstract fun withTypeArguments(list: List<*>): AbstractSerialCodec

    abstract override fun A(value: Int)

    abstract override fun D(value: Float)

    abstract override fun F(): Int

    abstract override fun I(value: Long)

    abstract override fun S(): String

    abstract override fun T(): Float

    abstract override fun Z(value: String)

    abstract override fun a0(): Double

    abstract override fun <T> g(serializer: qd.h_2<T>, value: T)

    abstract override fun n(): Boolean

    abstract override fun <T> p(deserializer: qd.a_2<T>): T

    abstract override fun s(value: Double)

    abstract override fun y(value: Boolean)

    /**
     * shouldEncodeElement runs before every element write, but its result is not used, so the
     * value is always written.
     */
    override fun <T> C(descriptor: rd.e_2, i: Int, serializer: qd.h_2<T>, value: T) {
        shouldEncodeElement(descriptor, i)
        g(serializer, value)
    }

    override fun H(descriptor: rd.e_2, i: Int, value: Double) {
        shouldEncodeElement(descriptor, i)
        s(value)
    }

    /**
     * Element reads ignore descriptor and index and take the next value in sequence, so calls must
     * follow element order.
     */
    override fun J(descriptor: rd.e_2, i: Int): Double {
        return a0()
    }

    override fun K(descriptor: rd.e_2, i: Int): Boolean {
        return n()
    }

    override fun O(descriptor: rd.e_2, i: Int): Int {
        return F()
    }

    override fun P() {

    }

    override fun Q(descriptor: rd.e_2, i: Int, value: Long) {
        shouldEncodeElement(descriptor, i)
        I(value)
    }

    override fun R(descriptor: rd.e_2, i: Int, value: Int) {
        shouldEncodeElement(descriptor, i)
        A(value)
    }

    override fun V(descriptor: rd.e_2, i: Int): Long {
        // Requires this to be a vd.n; any other subclass makes the cast throw ClassCastException.
        return (this as vd.n).d.k()
    }

    override fun X(descriptor: rd.e_2, i: Int, value: Boolean) {
        shouldEncodeElement(descriptor, i)
        y(value)
    }

    override fun b0(descriptor: rd.e_2, i: Int): sd.b_2 {
        // Requires this to be a vd.o_2, as does t; j likewise needs a vd.n when the descriptor's
        // f() is false.
        return (this as vd.o_2).b_5(descriptor)
    }

    override fun c0(descriptor: rd.e_2, i: Int, value: String) {
        shouldEncodeElement(descriptor, i)
        Z(value)
    }

    override fun <T> f(serviceClass: Class<T>): T? {
        val findService = B(serviceClass)
        return findService?.get()
    }

    // A null value is returned without decoding when the type is not nullable and no value follows.
    override fun <T : Any> j(descriptor: rd.e_2, i: Int, deserializer: qd.a_2<T?>, value: T?): T? {
        return if (!deserializer.getDescriptor().f() && !(this as vd.n).d.z()) null else p(deserializer)
    }

    override fun <T> l(descriptor: rd.e_2, i: Int, deserializer: qd.a_2<T>, value: T?): T {
        return p(deserializer)
    }

    override fun <T> q(serviceClass: Class<T>): Set<T> {
        return N(serviceClass).get()
    }

    override fun r(descriptor: rd.e_2, i: Int): String {
        return S()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> t(descriptor: rd.e_2, i: Int, serializer: qd.h_2<T>, value: T?) {
        shouldEncodeElement(descriptor, i)
        // Only a null value with the descriptor's f() false reaches m(); every other case writes
        // through g.
        if (serializer.getDescriptor().f() || value != null) {
            (this as vd.o_2).g(serializer as qd.h_2<T?>, value)
        } else {
            (this as vd.o_2).m()
        }
    }

    override fun v(descriptor: rd.e_2, i: Int): Float {
        return T()
    }

    override fun w(): Boolean {
        return false
    }

    override fun x(descriptor: rd.e_2): Int {
        return -1
    }

    override fun z(descriptor: rd.e_2, i: Int, value: Float) {
        shouldEncodeElement(descriptor, i)
        D(value)
    }
}
