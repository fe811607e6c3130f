package com.sap.aii.utilxi.log.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A log category: a named destination of log messages that is read by
 * administrators (as opposed to the location trace, which is named after the
 * logging class). A category may stand for several target names; a message
 * logged at the category is written to each of them.
 */
public class Category {

    /** Name of the category for messages of the application. */
    public static final String XI_APPLICATION_NAME = "/Applications/XI";
    /** Name of the category for messages of the server. */
    public static final String XI_SERVER_NAME = "/System/Server/XI";

    /** Categories by name. */
    private static final Map<String, Category> categories = new ConcurrentHashMap<String, Category>();

    /** Names this category writes to; the first one is its name. */
    private final String[] names;

    /**
     * Creates a category for one or more names.
     * @param names the target names, at least one
     */
    protected Category(String... names) {
        if (names == null || names.length == 0) {
            throw new IllegalArgumentException("a category needs a name");
        }
        // Cloned so that later changes to the caller's array cannot alter the names.
        this.names = names.clone();
    }

    /**
     * Returns the category of the given name, created on first use.
     * @param name the category name
     * @return the category
     */
    public static Category getCategory(String name) {
        // A null name makes ConcurrentHashMap throw NullPointerException.
        Category cat = categories.get(name);
        if (cat == null) {
            cat = new Category(name);
            // Two threads may both build a category. putIfAbsent keeps the first one, so every
            // caller gets the same instance for a name.
            Category old = categories.putIfAbsent(name, cat);
            if (old != null) {
                cat = old;
            }
        }
        return cat;
    }

    /**
     * Returns the category messages of the application are logged to.
     * @return the application category
     */
    public static Category getXiApplicationCategory() {
        return getCategory(XI_APPLICATION_NAME);
    }

    /**
     * Returns the category messages of the server are logged to.
     * @return the server category
     */
    public static Category getXiServerCategory() {
        return getCategory(XI_SERVER_NAME);
    }

    /**
     * Returns the (first) name of this category.
     * @return the name
     */
    public String getName() {
        return names[0];
    }

    /**
     * Returns all target names of this category.
     * @return the names
     */
    public String[] getNames() {
        // Returns a copy, so callers cannot change the names of a shared category.
        return names.clone();
    }

    public String toString() {
        return getName();
    }
}
