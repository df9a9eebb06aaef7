/*
 * Six singleton structure kinds; because each is an object, identity comparison tells them apart.
 */
package descriptor

public sealed class StructureKind : SerialKind() {
    public object ListKind : StructureKind()

    public object MapKind : StructureKind()

    public object PolymorphicKind : StructureKind()

    public object RecordKind : StructureKind()

    public object EnumKind : StructureKind()

    public object OptionalKind : StructureKind()

    /**
     * LIST and MAP return the same singletons as ListKind and MapKind.
     */
    public companion object {
        public val LIST: StructureKind get() = ListKind

        public val MAP: StructureKind get() = MapKind
    }
}
