package typesystem;

/**
 * The constructor of a type, such as the class List of List<String>.
 */
public interface TypeConstructorMarker {}
