/*
 * Serbian Cyrillic letters become Latin, with Њ, Џ and Љ becoming two letters, while digits,
 * punctuation and Latin text stay as they are.
 */
package text

import org.junit.Assert.assertEquals
import org.junit.Test

class TextNormalizerTest {

    @Test
    fun cyrillicBecomesLatinAndTheRestStays() {
        assertEquals("Beograd", TextNormalizer.normalize("Београд"))
        assertEquals("Njegoševa 12, Džep", TextNormalizer.normalize("Његошева 12, Џеп"))
        assertEquals("ljubav", TextNormalizer.normalize("љубав"))
        assertEquals("Novi Sad", TextNormalizer.normalize("Novi Sad"))
    }
}
