package app.types;

import xc.c1_2;
import xc.o0_2;
import xc.q0;
import xc.r0_2;
import xc.t0_2;

/**
 * Replaces a captured type constructor key with its projection. When the projection
 * reports d(), an out-variance projection of its type is returned instead.
 */
public final class ProjectionReplacer extends q0 {
    /**
     * Get a replacement for the specified key.
     *
     * @param key the key indicating the type to be replaced.
     * @return the replacement projection, or null if no replacement is required.
     */
    @Override
    public r0_2 g(o0_2 key) {
        t2.b_2.r(key, "key");
        final kc.b_2 cast;
        // Keys that are not kc.b_2 get no replacement.
        if (key instanceof kc.b_2) {
            cast = (kc.b_2) key;
        } else {
            cast = null;
        }
        if (cast == null) {
            return null;
        }
        // When d() holds, only b() is kept and wrapped as an out-variance projection. Otherwise
        // the stored projection is returned unchanged.
        return cast.c().d() ? new t0_2(c1_2.OUT_VARIANCE, cast.c().b())
                : cast.c();
    }
}
