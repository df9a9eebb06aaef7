/*
 * Joins the type and argument-list roles, so the argument helpers accept simple types.
 */
package typesystem;

public interface SimpleTypeMarkerBase extends KotlinTypeMarker, ArgumentListMarker {}
