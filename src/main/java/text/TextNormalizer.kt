/*
 * Transliterates each character by looking up its lower-case form in a map of the thirty
 * lower-case Cyrillic letters, then restoring any capital.
 */
package text

/**
 * Serbian Cyrillic to Latin script, letter by letter ("Београд" becomes "Beograd"); other
 * characters stay as they are.
 */
object TextNormalizer {
    private val latin = mapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'ђ' to "đ", 'е' to "e", 'ж' to "ž",
        'з' to "z", 'и' to "i", 'ј' to "j", 'к' to "k", 'л' to "l", 'љ' to "lj", 'м' to "m", 'н' to "n",
        'њ' to "nj", 'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'ћ' to "ć", 'у' to "u",
        'ф' to "f", 'х' to "h", 'ц' to "c", 'ч' to "č", 'џ' to "dž", 'ш' to "š"
    )

    @JvmStatic
    fun normalize(value: String): String = buildString {
        // Works one character at a time, so one Cyrillic letter may become two Latin ones.
        for (char in value) {
            val lower = latin[char.lowercaseChar()]
            when {
                lower == null -> append(char)
                // Only the first Latin letter is capitalised, so "Љубав" becomes "Ljubav", not
                // "LJubav".
                char.isUpperCase() -> append(lower.replaceFirstChar { it.uppercaseChar() })
                else -> append(lower)
            }
        }
    }
}
