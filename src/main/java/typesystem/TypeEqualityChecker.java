/*
 * Single-method contract that compares two simple types for equality.
 */
package typesystem;

public interface TypeEqualityChecker {
    boolean equalTypes(SimpleTypeMarkerBase a, SimpleTypeMarkerBase b);
}
