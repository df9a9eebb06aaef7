package typesystem;

/**
 * A type as the type-system context sees it; the context answers every query about it.
 */
public interface KotlinTypeMarker {}
