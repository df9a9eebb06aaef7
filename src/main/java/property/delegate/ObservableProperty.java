/*
 * Holds a single value for a property delegate; reads return it, and writes replace it only when
 * shouldSetValue approves the old and new values.
 */
package property.delegate;

import kotlin.reflect.KProperty;

import support.Util;

public abstract class ObservableProperty <V> implements ReadWriteProperty<Object, V> {
   public V value;

   public ObservableProperty(V v) {
      this.value = v;
   }

   @Override
   public V getValue(Object thisRef, KProperty<?> property) {
      Util.checkNotNullParameter(property, "property");
      return this.value;
   }

   @Override
   public void setValue(Object thisRef, KProperty<?> property, V value) {
      Util.checkNotNullParameter(property, "property");
      V oldValue = this.value;
      if (shouldSetValue(property, oldValue, value)) {
         this.value = value;
      }

   }

   /**
    * The default hook accepts every write; an override returning false keeps the old value, and it
    * sees the property along with both values.
    */
   public boolean shouldSetValue(KProperty<?> property, V oldValue, V newValue) {
      return true;
   }
}
