package app.types;

/**
 * Holds a lower and an upper bound of the same type.
 */
public final class ApproximationBounds<T> {
    public final T lower;

    public final T upper;

    public ApproximationBounds(T lower, T upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * Equal only when both the lower and the upper bounds match under Intrinsics.areEqual. The type argument
     * is not checked, so bounds of different T can still be equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ApproximationBounds)) {
            return false;
        } else {
            ApproximationBounds that = (ApproximationBounds) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.lower, that.lower)) {
                return false;
            } else {
                return kotlin.jvm.internal.Intrinsics.areEqual(this.upper, that.upper);
            }
        }
    }

    /**
     * Null bounds hash as 0. Lower is weighted by 31, so lower 1, upper 2 gives 33, while the
     * swapped pair gives 63.
     */
    @Override
    public int hashCode() {
        T bound = this.lower;
        int result = (bound != null ? bound.hashCode() : 0) * 31;
        bound = this.upper;
        return result + (bound != null ? bound.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ApproximationBounds(lower=" + this.lower + ", upper=" + this.upper + ')';
    }
}
