/*
 * Holds the match codes of one parameter field of a business object method, in the order they were
 * added, reachable by position or by name through a SmartCollection.
 */
package com.sap.mdi;

/**
 * The match codes of a parameter field of a business object method.
 */
public final class MatchCodes {

    ObjectFactory bof;
    String objectType;
    String objectName;
    String methodName;
    String parameterName;
    String fieldName;
    private final SmartCollection items = new SmartCollection();

    MatchCodes() {
    }

    /**
     * Sets the back-link before storing; a match code whose name is already present replaces the
     * stored one at its old position.
     */
    void add(MatchCode matchCode) {
        matchCode.parent = this;
        items.add(matchCode, matchCode.name);
    }

    public MatchCode getMatchCode(int index) { return (MatchCode) items.getItem(index); }
    public MatchCode getMatchCode(String name) { return (MatchCode) items.getItem(name); }
    public int getSize() { return items.getSize(); }
}
