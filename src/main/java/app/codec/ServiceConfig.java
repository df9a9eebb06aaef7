/*
 * Maps a category name to its CategoryConfig in a concurrent map. getCategory with a null name
 * throws, since ConcurrentHashMap rejects null keys.
 */
package app.codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The settings of one analytics service, by category ("oper", "maint", ...). */
public final class ServiceConfig {
    public final Map<String, CategoryConfig> categories = new ConcurrentHashMap<>();

    /** The settings of the category, or null when it has none. */
    public CategoryConfig getCategory(String category) {
        return categories.get(category);
    }
}
