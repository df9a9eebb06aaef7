/*
 * As both an ArrayList and a marker, it can be filled like a list and passed wherever a marker is
 * expected.
 */
package typesystem;

import java.util.ArrayList;

/**
 * Type arguments held apart from any type.
 */
public final class ArgumentList extends ArrayList<TypeArgumentMarker> implements ArgumentListMarker {
    public ArgumentList(int initialCapacity) {
        super(initialCapacity);
    }
}
