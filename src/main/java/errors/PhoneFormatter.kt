/*
 * Normalize strips every non-digit and then settles the country prefix. Format runs normalize
 * first, so it accepts raw input as well as stored numbers.
 */
package errors

/**
 * Serbian phone numbers: normalize turns what a user types into the stored form (381641234567),
 * and format writes the stored form for reading (+381 64 123 4567).
 */
object PhoneFormatter {
    /**
     * Keeps the digits only. A leading 00 is dropped, a leading 0 becomes 381, and a number
     * without a country code gets 381. Null when there are no digits.
     */
    @JvmStatic
    fun normalize(text: String?): String? {
        val digits = text?.filter { it.isDigit() }
        return when {
            digits.isNullOrEmpty() -> null
            // This check must come before the single-0 case, or "00381641234567" would become
            // "3810381641234567".
            digits.startsWith("00") -> digits.substring(2)
            digits.startsWith("0") -> "381" + digits.substring(1)
            digits.startsWith("381") -> digits
            else -> "381$digits"
        }
    }

    /** Null when there is no number. */
    @JvmStatic
    fun format(phone: String?): String? {
        val digits = normalize(phone) ?: return null
        val national = digits.removePrefix("381")
        // The number is left unsplit when it has no 381 or its national part is under six digits:
        // "0049301234" gives "+49301234".
        if (national == digits || national.length < 6) return "+$digits"
        // Example: 381641234567 gives the national part 641234567, which is split 2-3-rest as
        // "+381 64 123 4567".
        return "+381 ${national.substring(0, 2)} ${national.substring(2, 5)} ${national.substring(5)}"
    }
}
