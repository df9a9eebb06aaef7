/*
 * Two singleton kinds, ObjectKind and ClassKind, closing one sealed SerialKind branch.
 */
package descriptor

public sealed class SealedKind : SerialKind() {
    public object ObjectKind : SealedKind()

    public object ClassKind : SealedKind()
}
