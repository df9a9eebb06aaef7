package descriptor

public sealed class SerialKind {
    public object PrimaryKind : SerialKind()
    public object AtomicKind : SerialKind()

    public companion object {
        /** Enums are structured as StructureKind.EnumKind. */
        public val ENUM: SerialKind get() = StructureKind.EnumKind

        /** A descriptor whose serializer the module picks by class at run time. */
        public val CONTEXTUAL: SerialKind get() = PolymorphicKindBase.ContextKind
    }

    /**
     * The hash follows the simple class name, which matches the identity equality of singleton
     * kinds.
     */
    override fun hashCode(): Int = toString().hashCode()
    /**
     * The !! is safe here because every subtype is a named object, e.g. "ListKind".
     */
    override fun toString(): String = this::class.simpleName!!
}
