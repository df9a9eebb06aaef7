package typesystem;

/**
 * A type that ranges from a lower to an upper bound, both simple types.
 */
public interface FlexibleTypeMarker extends KotlinTypeMarker {}
