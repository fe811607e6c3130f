/*
 * Groups several field service listeners so callers can get the union of their field names or walk
 * the listeners in array order.
 */
package com.sap.aii.ib.gui.editor.subnav;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class CompoundServiceListener {
    protected IFieldServiceListener[] listeners;

    public CompoundServiceListener(IFieldServiceListener[] listeners) {
        super();
        this.listeners = listeners;
    }

    public String[] getFields() {
        // A TreeSet drops names that several listeners share and sorts the rest, so {b, a} and {a,
        // c} yield [a, b, c].
        Set s = new TreeSet();
        for (int i = 0; i < listeners.length; i++)
            s.addAll(listeners[i].getFields());
        return (String[]) s.toArray(new String[s.size()]);
    }

    public Iterator getListeners() {
        return Arrays.asList(listeners).iterator();
    }
}
