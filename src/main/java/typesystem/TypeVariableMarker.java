/*
 * Member-less marker extending KotlinTypeMarker; asCapturedType returns this type.
 */
package typesystem;

public interface TypeVariableMarker extends KotlinTypeMarker {}
