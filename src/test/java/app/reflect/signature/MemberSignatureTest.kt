/*
 * Checks that MemberSignature renders a method or constructor as its name followed by its JVM
 * descriptor, using <init> and a V return for constructors.
 */
package app.reflect.signature

import org.junit.Assert.assertEquals
import org.junit.Test

class MemberSignatureTest {

    @Test
    fun methodAndConstructorSignatures() {
        val charAt = String::class.java.getMethod("charAt", Int::class.javaPrimitiveType)
        assertEquals("charAt(I)C", MemberSignature.MethodSignature(charAt).signature())

        val constructor = java.lang.StringBuilder::class.java.getConstructor(CharSequence::class.java)
        assertEquals("<init>(Ljava/lang/CharSequence;)V", MemberSignature.ConstructorSignature(constructor).signature())
    }
}
