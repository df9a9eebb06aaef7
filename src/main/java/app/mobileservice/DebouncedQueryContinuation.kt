package app.mobileservice

import kotlinx.coroutines.delay

// Waits before applying the query so that fast typing triggers a single load
suspend inline fun MobileServiceViewModel.debouncedChangeQuery(query: String?) {
    // If the caller is cancelled during this delay, changeQuery never runs.
    delay(600)
    changeQuery(query)
}
