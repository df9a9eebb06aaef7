/*
 * Member-less SimpleTypeMarkerBase subtype; asSimpleType, lowerBound and upperBound return it.
 */
package typesystem;

public interface SimpleTypeMarker extends SimpleTypeMarkerBase {}
