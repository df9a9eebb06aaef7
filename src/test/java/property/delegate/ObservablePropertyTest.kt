/*
 * Checks that ObservableProperty stores a new value only when shouldSetValue returns true, and
 * otherwise keeps the old one.
 */
package property.delegate

import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.reflect.KProperty

class ObservablePropertyTest {

    @Test
    fun aSetIsStoredOnlyWhenShouldSetValueApprovesIt() {
        val delegate = object : ObservableProperty<String>("a") {
            override fun shouldSetValue(property: KProperty<*>, oldValue: String, newValue: String) = newValue.length > oldValue.length
        }
        var name: String by delegate
        name = "bb"
        assertEquals("bb", name)
        // "c" is shorter than "bb", so the set is refused and "bb" stays.
        name = "c"
        assertEquals("bb", name)
    }
}
