package com.sap.aii.ib.core.query;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ElementaryQueryCondition</code> is the superclass for all
 * elementary <code>QueryCondition</code>, that is for all <code>QueryConditions</code> that
 * cannot be broken down to other <code>QueryConditions</code>
 */

public abstract class ElementaryQueryCondition implements QueryCondition {

    private static final long serialVersionUID = 420;

    /**
     * The key of that QueryCondition's attribute.
     */
    String key = null;

    /**
     * The operator to be used on this QueryCondition's attribute.
     */
    String op = null;

    /**
     * determines wether this condition should be processed case insensitive.
     */
    boolean isCaseInsensitive = false;

    /**
     * String representing the table on which the entries are stored,
     * that belong to an element group.
     */
    String groupSeparateTable = null;

    /**
     * returns the keys of the elementary query condition
     */
    public List<String> getKeys() {
    	// A fresh one-element list is returned each time, so callers may change it freely; a null
    	// key appears as a single null entry.
    	List<String> v = new ArrayList<>();
    	v.add(key);
    	return v;
    }
    /**
     * returns the operator
     */
    public String getOperator() {
        return op;
    }

    /**
     * returns the isCaseInsensitive flag
     */
    public boolean isCaseInsensitve() {
        // The method name is spelled as it stands; subclasses set the flag, which defaults to case
        // sensitive.
        return isCaseInsensitive;
    }

    /**
     * returns the name of the table on which the entries are stored,
     * that belong to an element group.
     */
    public String getSeparateTableGroup() {
        // Stays null unless a subclass constructor sets it.
        return groupSeparateTable;
    }

    /**
     * returns stringified query condition
     */
    @Override abstract public String toString();
}
