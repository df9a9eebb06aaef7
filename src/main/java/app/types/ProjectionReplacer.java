package app.types;

import org.jetbrains.kotlin.resolve.calls.inference.CapturedTypeConstructor;
import org.jetbrains.kotlin.types.TypeConstructor;
import org.jetbrains.kotlin.types.TypeConstructorSubstitution;
import org.jetbrains.kotlin.types.TypeProjection;
import org.jetbrains.kotlin.types.TypeProjectionImpl;

/**
 * Replaces a captured type constructor key with its projection. When the projection
 * is a star projection, an out-variance projection of its type is returned instead.
 */
public final class ProjectionReplacer extends TypeConstructorSubstitution {
    /**
     * Get a replacement for the specified key.
     *
     * @param key the key indicating the type to be replaced.
     * @return the replacement projection, or null if no replacement is required.
     */
    @Override
    public TypeProjection get(TypeConstructor key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        final CapturedTypeConstructor cast;
        // Keys that are not a CapturedTypeConstructor get no replacement.
        if (key instanceof CapturedTypeConstructor) {
            cast = (CapturedTypeConstructor) key;
        } else {
            cast = null;
        }
        if (cast == null) {
            return null;
        }
        // For a star projection, only its type is kept and wrapped as an out-variance projection. Otherwise
        // the stored projection is returned unchanged.
        return cast.getProjection().isStarProjection() ? new TypeProjectionImpl(org.jetbrains.kotlin.types.Variance.OUT_VARIANCE, cast.getProjection().getType())
                : cast.getProjection();
    }
}
