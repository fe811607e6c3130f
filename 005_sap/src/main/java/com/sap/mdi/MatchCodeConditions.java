/*
 * Collects match code selection conditions in a Vector in the order they are added; duplicates and
 * nulls are kept as given.
 */
package com.sap.mdi;

import java.util.Vector;

/**
 * The selection conditions for match code values.
 */
public final class MatchCodeConditions {

    final Vector conditions = new Vector();

    public MatchCodeConditions() {
    }

    public void add(MatchCodeCondition condition) {
        conditions.addElement(condition);
    }

    public int getSize() {
        return conditions.size();
    }
}
