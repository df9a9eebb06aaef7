package typesystem;

/**
 * A list of type arguments: a simple type's own, or an {@link ArgumentList}.
 */
public interface ArgumentListMarker {}
