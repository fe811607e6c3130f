package com.sap.aii.af.security.impl;

import com.sap.tc.logging.Location;

/**
 * Enumeration class describing the mode of message security.
 */

public class Mode {
    /**
     * The class literal is resolved once by name and cached in modeClass, so later loads reuse the
     * same Class object for the logging location.
     */
    static final Location LOCATION = Location.getLocation(Mode.modeClass == null ? Mode.modeClass = classForName("com.sap.aii.af.security.impl.Mode")
                                                                            : Mode.modeClass);
    private static final String _SERVER = "SERVER";
    private static final String _CLIENT = "CLIENT";

    // String representation of the enumeration
    private String value;

    // Subtypes of the enumeration
    /** The server side of the communication */
    public static final Mode SERVER = new Mode(_SERVER);

    /** The client side of the communication */
    public static final Mode CLIENT = new Mode(_CLIENT);

    /**
     * Protected, so only the constants below and subclasses create instances; value is kept as
     * given.
     */
    protected Mode(String i_value) {
        this.value = i_value;
    }

    static Class modeClass;

    /**
     * A missing class is rethrown as an error, not a checked exception, so static initialisation
     * need not declare it.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
