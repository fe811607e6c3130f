// Stand-in for the logging API's Category (com.sap.tc.logging.Category): a named node of the
// category tree, mapped onto a java.util.logging.Logger named "cat:" + path.
package com.sap.tc.logging;

import java.util.logging.Logger;

public class Category {

    private static final Category ROOT = new Category("");

    private final String name;
    final Logger logger;

    private Category(String name) {
        this.name = name;
        this.logger = Logger.getLogger(name.length() == 0 ? "cat" : "cat:" + name);
    }

    public static Category getRoot() {
        return ROOT;
    }

    /** Returns the child category of parent with the relative name (separator "/"). */
    public static Category getCategory(Category parent, String name) {
        String full = parent == null || parent.name.length() == 0 ? name : parent.name + "/" + name;
        return new Category(full);
    }

    public String getName() {
        return "/" + name;
    }
}
