/*
 * Models two alert priorities as constants, each holding an index into the parallel PRIO and LABEL
 * tables. toString gives the external code, parse maps a code back to a constant, and getLabel
 * builds a bundle key from the label table. Equality and hash use only the index, so a
 * deserialized copy still equals its constant.
 */
package com.sap.aii.ib.bom.alert;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

public final class AlertPriority implements Serializable {
	private static final long serialVersionUID = 42L;
	
	public static final AlertPriority VERY_HIGH = new AlertPriority(0);
    public static final AlertPriority HIGH =      new AlertPriority(1);

    private static final String[] PRIO  = new String[]{"1", "2"};
    private static final String[] LABEL = new String[]{"VERY_HIGH", "HIGH"};
    
    private final int index;
    
    private AlertPriority(int i) {
        index = i;
    }

    public String toString() {
        return PRIO[index];
    }
    
    public BabelMessage getLabel() {
        // The key is the bundle prefix plus LABEL_ and the table entry, e.g. HIGH gives
        // ...rb_alertcategory.LABEL_HIGH.
        return new BabelMessage("com.sap.aii.ib.bom.alert.rb_alertcategory.LABEL_" + LABEL[index], new Object[0]);
    }

    /**
     * @param p
     * @return either HIGH or VERY_HIGH based upon the parameter
     */
    public static AlertPriority parse(final String p) {
        // parse("1") returns VERY_HIGH and parse("2") returns HIGH; any other code, including
        // null, falls back to HIGH.
        if (HIGH.toString().equals(p)) return HIGH;
        if (VERY_HIGH.toString().equals(p)) return VERY_HIGH;
        return HIGH;
    }

    public boolean equals(final Object o) {
        if(this == o) return true;
        return o != null && (o instanceof AlertPriority)
            ?   equals((AlertPriority)o)
            :   false;
    }

    public boolean equals(final AlertPriority p) {
        return p.index == index;
    }

    public int hashCode() {
        return index;
    }
}
