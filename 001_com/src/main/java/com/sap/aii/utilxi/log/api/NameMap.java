package com.sap.aii.utilxi.log.api;

import java.util.Hashtable;

/**
 * A mapping of names (logger name, level name, ...) to elements which
 * invents new names if necessary.
 */
public class NameMap extends Hashtable {

    /** Number of default logger names.*/
    private int defaultNameCounter = 0;

    /**
     * Adds an element under a name which is not yet in use. Without a name, a
     * numbered default name is generated; a name already in use gets a
     * numbered suffix.
     *
     * @param name the desired name, may be null
     * @param defaultName base for the generated name, "default" if null
     * @param obj the element to add
     */
    public void put(String name, String defaultName, Object obj) {
        // determine new name as is if none is given
        if (name == null) {
            // A null base falls back to "default", so generated names always have a non-null base.
            if (defaultName == null) {
                defaultName = "default";
            }
            // The counter is never reset and skips names already taken, so the first null name
            // gives "default-1".
            do {
                // One counter is shared by all bases, so put(null, "a", x) then put(null, "b", y)
                // gives "a-1" and then "b-2".
                defaultNameCounter++;
                name = defaultName + "-" + defaultNameCounter;
            }
            while ( containsKey(name));
        }
        // add suffix to name if necessary
        String prefix = name;
        // A generated name is already free at this point, so this loop only renames explicit
        // names.
        int extension = 0;
        // Explicit names that collide get a suffix, so "x" becomes "x(1)", then "x(2)". Numbering
        // restarts on every call.
        while( containsKey(name)) {
            extension++;
            name = prefix + "(" + extension + ")";
        }

        // The two-argument Hashtable put used here does not rename. Level registers through that
        // same put, so a later level with an existing name replaces the earlier one.
        put(name,obj);
    }
}
