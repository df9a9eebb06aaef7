/*
 * Formats nullable prices with one shared format.
 */
package common

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Prices with two decimals and grouped thousands, in Serbian notation: 1500.5 is "1.500,50".
 */
object PriceFormatter {
    @JvmField
    val decimalFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale("sr", "RS")))

    /** Null when there is no amount. */
    @JvmStatic
    fun format(amount: Double?): String? = amount?.let { decimalFormat.format(it) }
}
