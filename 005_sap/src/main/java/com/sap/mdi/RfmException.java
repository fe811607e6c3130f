package com.sap.mdi;

/**
 * An exception a function module can raise: its name and text.
 */
public final class RfmException {

    private final String name;
    private final String description;
    /**
     * Set by RfmExceptions.add when the exception joins a list; null until then.
     */
    RfmExceptions parent;

    RfmException(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
