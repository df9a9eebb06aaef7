package app.util

/** A value kept for reuse, as TypeCheckingUtils.cachedValue holds it. */
class CachedValue(val value: Any?)
