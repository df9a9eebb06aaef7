/*
 * Contract for a delegate that reads and writes a property's value.
 */
package property.delegate;

import kotlin.reflect.KProperty;

public interface ReadWriteProperty<T, V>{
   V getValue(T thisRef, KProperty<?> property);

   void setValue(T thisRef, KProperty<?> property, V value);
}
