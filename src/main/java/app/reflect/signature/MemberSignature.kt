/*
 * Wraps getters, setters, methods, constructors and classes in one sealed type whose signature()
 * returns a JVM-style member string. Getter and setter forms take their string from the Kotlin
 * metadata signature. The method form delegates to MethodSignatures, and the constructor and class
 * forms build an <init>(...)V string from type descriptors.
 */
package app.reflect.signature

import descriptors.TypeDescriptors
import org.jetbrains.kotlin.metadata.jvm.deserialization.JvmMemberSignature
import reflection.MethodSignatures
import java.lang.reflect.Constructor
import java.lang.reflect.Method

sealed class MemberSignature {

    abstract fun signature(): String

    class GetterSignature(val property: JvmMemberSignature) : MemberSignature() {

        /**
         * Computed once when the object is built, so repeated signature() calls return the same
         * string without reading the property again.
         */
        val signature = property.asString()

        override fun signature(): String = signature
    }

    class SetterSignature(val property: JvmMemberSignature) : MemberSignature() {

        /**
         * Cached at construction in the same way as the getter form.
         */
        val signature = property.asString()

        override fun signature(): String = signature
    }

    class MethodSignature(val method: Method) : MemberSignature() {

        override fun signature(): String = MethodSignatures.signature(method)
    }

    class ConstructorSignature(val constructor: Constructor<*>) : MemberSignature() {

        override fun signature(): String {
            // Parameter descriptors are joined with no separator, so a constructor with no
            // parameters yields <init>()V.
            return constructor.parameterTypes.joinToString(
                separator = "",
                prefix = "<init>(",
                postfix = ")V"
            ) { TypeDescriptors.descriptor(it) }
        }
    }

    class ClassSignature(clazz: Class<*>) : MemberSignature() {

        /**
         * declaredMethods has no defined order, so sorting by name, then overloads by their full
         * string, keeps the signature stable across runs.
         */
        val sortedMethods: List<Method> =
            clazz.declaredMethods.sortedWith { left, right -> compareValues(left.name, right.name).takeIf { it != 0 } ?: compareValues(left.toString(), right.toString()) }

        override fun signature(): String {
            // Joins the return-type descriptors of the declared methods rather than their
            // parameter types, so the order fixed by sortedMethods decides the resulting string.
            return sortedMethods
                .joinToString(
                    separator = "",
                    prefix = "<init>(",
                    postfix = ")V"
                ) { TypeDescriptors.descriptor(it.returnType) }
        }
    }
}
