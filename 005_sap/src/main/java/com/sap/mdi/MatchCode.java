package com.sap.mdi;

/**
 * A match code (search help) of an input field: name, type and title.
 */
public final class MatchCode {

    /**
     * Fields start empty rather than null. MatchCodes.add later keys the code by this name.
     */
    String name = "";
    String type = "";
    String description = "";
    MatchCodes parent;

    MatchCode() {
    }

    public String getName() { return name; }
    public String getType() { return type; }
    public String getDescription() { return description; }
}
