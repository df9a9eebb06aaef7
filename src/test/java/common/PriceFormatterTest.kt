/*
 * Checks that PriceFormatter gives two decimals, with a dot between thousands and a comma before
 * decimals, for a Double or an Int, and gives null for null.
 */
package common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PriceFormatterTest {

    @Test
    fun pricesHaveTwoDecimalsAndSerbianSeparators() {
        assertEquals("1.500,50", PriceFormatter.format(1500.5))
        assertEquals("0,99", PriceFormatter.format(0.99))
        assertEquals("1.500,00", PriceFormatter.decimalFormat.format(1500))
        assertNull(PriceFormatter.format(null))
    }
}
