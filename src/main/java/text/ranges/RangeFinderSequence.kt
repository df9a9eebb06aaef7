package text.ranges

/**
 * Splits input, from start, into the ranges between finder matches; finder gives a match's (index,
 * length) or null. With limit > 0 at most limit ranges result, the last holding the rest of input.
 */
class RangeFinderSequence(
    private val input: CharSequence,
    private val start: Int,
    private val limit: Int,
    private val finder: (CharSequence, Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {

    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {

        private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue

        // The next value to return from `next()` call.
        private var nextItem: IntRange? = null

        // The start index of the next range, the end of the previous one.
        private var cursor = start.coerceIn(0, input.length)

        // The index in [input] the next search will start at.
        // Equal to `cursor`, except when previous finder match was empty.
        // This avoids infinitely recognizing the same empty match.
        private var nextSearchIndex = cursor

        // The number of ranges computed so far,
        // counted only if limit > 0
        private var matchCount: Int = 0

        private fun computeNext() {
            // A negative index means the last range was already returned.
            if (nextSearchIndex < 0) {
                nextState = 0 // Done
                nextItem = null
            } else {
                // Reached the limit or there's no more text. Add the remaining substring as a range.
                if ((limit > 0 && (++matchCount >= limit)) || nextSearchIndex > input.length) {
                    // With cursor at input.length this range is empty, e.g. length 5 gives 5..4.
                    nextItem = cursor..input.lastIndex
                    nextSearchIndex = -1
                } else {
                    // Find the next match
                    val match = finder(input, nextSearchIndex)
                    if (match != null) {
                        val (index, length) = match
                        nextItem = cursor until index
                        // Example: cursor 0 and a match at 3 with length 2 give range 0..2 and
                        // cursor 5.
                        cursor = index + length
                        // An empty match moves the search one position further
                        // so that it is not found again.
                        nextSearchIndex = cursor + if (length == 0) 1 else 0
                    } else {
                        // No more matches.
                        //
                        // Add the rest of input as the last range
                        // and stop searching.
                        nextItem = cursor..input.lastIndex
                        nextSearchIndex = -1
                    }
                }
                nextState = 1 // Set to continue
            }
        }

        override fun next(): IntRange {
            if (nextState == -1)
                computeNext()
            if (nextState == 0)
                throw NoSuchElementException()
            val answer = nextItem
            nextItem = null
            nextState = -1 // Mark as unknown

            // Not null here, since state 1 is only set together with a range.
            return answer as IntRange
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                computeNext()
            return nextState == 1
        }
    }
}
