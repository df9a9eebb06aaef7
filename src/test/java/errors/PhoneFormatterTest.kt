/*
 * Checks that PhoneFormatter stores a phone number as digits with the 381 prefix, however it was
 * typed, and shows a stored number grouped, with a plus.
 */
package errors

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PhoneFormatterTest {

    @Test
    fun normalizeGivesTheStoredFormWhateverTheUserTyped() {
        // A leading 0, a plus, 00 or no prefix all give the same result, and spaces and dashes are
        // dropped.
        assertEquals("381641234567", PhoneFormatter.normalize("064 123 4567"))
        assertEquals("381641234567", PhoneFormatter.normalize("+381 64 123-4567"))
        assertEquals("381641234567", PhoneFormatter.normalize("00381641234567"))
        assertEquals("381641234567", PhoneFormatter.normalize("641234567"))
        assertNull(PhoneFormatter.normalize(""))
        assertNull(PhoneFormatter.normalize(null))
    }

    @Test
    fun formatGroupsTheNationalNumber() {
        assertEquals("+381 64 123 4567", PhoneFormatter.format("381641234567"))
        // A shorter national number is grouped as two, three and three digits.
        assertEquals("+381 60 123 456", PhoneFormatter.format("38160123456"))
        assertNull(PhoneFormatter.format(null))
    }
}
