package descriptor

public sealed class SerialKind {
    public object PrimaryKind : SerialKind()
    public object AtomicKind : SerialKind()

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
