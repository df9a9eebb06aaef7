package property.delegate

import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.reflect.KProperty

class ObservablePropertyTest {

    @Test
    fun theHookSeesTheOldAndTheNewValueAfterEachSet() {
        val changes = mutableListOf<Pair<String, String>>()
        val delegate = object : ObservableProperty<String>("a") {
            override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
                changes += "$oldValue -> $newValue (now ${this.value})" to property.name
            }
        }
        var name: String by delegate
        name = "b"
        name = "c"
        assertEquals(listOf("a -> b (now b)" to "name", "b -> c (now c)" to "name"), changes)
        assertEquals("c", name)
    }
}
