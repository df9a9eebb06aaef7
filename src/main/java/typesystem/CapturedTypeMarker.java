/*
 * Member-less marker; anything accepting a TypeVariableMarker also accepts these.
 */
package typesystem;

public interface CapturedTypeMarker extends TypeVariableMarker {}
