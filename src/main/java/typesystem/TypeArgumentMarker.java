package typesystem;

/**
 * One argument of a type: a star projection, or a variance with a type.
 */
public interface TypeArgumentMarker {}
