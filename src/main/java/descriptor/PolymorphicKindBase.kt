/*
 * Three singleton polymorphic kinds; SerialKind.CONTEXTUAL returns ContextKind from among them.
 */
package descriptor

public sealed class PolymorphicKindBase : SerialKind() {
    public object SealedClassKind : PolymorphicKindBase()

    public object ContextKind : PolymorphicKindBase()

    public object AnnotatedKind : PolymorphicKindBase()
}
