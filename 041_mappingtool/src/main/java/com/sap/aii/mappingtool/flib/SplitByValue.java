/*
 * Inserts extra context changes into the value stream of a single argument iterator, choosing
 * where by the "type" parameter: at empty values, where a value differs from the previous one, or
 * between every pair of values. The chosen delegate moves arg forward and raises ccInserted, and
 * isContextChanged and getValue treat that flag as a context change. A "type" must be set before
 * navigation, because the delegate is only created in setParameter.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.IResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.Map;
import java.util.TreeMap;

/*
 * Splits contexts by one of several criteria
 */
public final class SplitByValue implements IResIterator
{
    /**
     * Shared with the delegates: true while an inserted context change is pending; the next
     * delegate gotoNextValue clears it.
     */
    private boolean ccInserted = false;
    private boolean last;
    private IDelegate delegate;
    private int cur;
    private Map props = new TreeMap();
    private CommonIResIterator arg;
    private boolean first;

    /**
     * Seeds "_const" so that setArgument can drop it when the argument carries none.
     */
    public SplitByValue() {
		setParameter("_const", "");
		first = true;
    }

	public Object getParameter(String name) { return props.get(name); }

    public String getValue()
    {
        if (isContextChanged()) return "_cc_";
        return arg.getValue();
    }

    public void gotoNextContext()
    {
        cur = 0;
        // Marks this iterator as last unless its own consumer has set "notLast" on it.
        last = getParameter("notLast") == null;
        if(first){
        	arg.gotoNextContext();
        	delegate.insertCcIfNeeded();
        	first = false;
        	return;
        }
        // Skips the rest of the current context, then takes one more step to consume the change
        // itself.
        while (!isContextChanged()) {
        	gotoNextValue();
        }
        gotoNextValue();
    }

    public void gotoNextValue()
    {
    	cur++;
        delegate.gotoNextValue();
		// Mirrors arg's "_const" after every step, so the null check in isContextChanged follows
		// the argument.
		setParameter("_const", arg.getParameter("_const"));
    }

    public boolean isContextChanged()
    {
    	if ( arg.isContextChanged() || ccInserted ) return true;
    	if (!last) return false;
    	if (getParameter("_const") == null) return false;
		// For a constant argument, this ends the context after 10000 values, or at a suppressed
		// value.
		if (cur > 10000 || arg.getValue().equals("_sUpPresSeD_")) return true;
		return false;
    }

    public boolean isLastOne() { return arg.isLastOne(); }

    public void setArgument(int pin, IResIterator arg)
    {
        this.arg = (CommonIResIterator)arg;
        if (arg.getParameter("_const") == null) props.remove("_const");
        // Tells the argument that another iterator consumes it, so the argument does not treat
        // itself as last.
        arg.setParameter("notLast", Boolean.TRUE);
    }

    public void setParameter(String name, Object value)
    {
        if ("type".equals(name)) {
            if ("Empty value".equals(value.toString())) delegate = new SplitByEmpty();
            else if ("Value changed".equals(value.toString())) delegate = new SplitByChange();
            else if ("Each value".equals(value.toString())) delegate = new SplitByEach();
        }
        props.put(name, value);
    }

    private interface IDelegate
    {
        void insertCcIfNeeded();
        void gotoNextValue();
    }

    private class SplitByEmpty implements IDelegate
    {
        public void gotoNextValue()
        {
            // Example: for A, "", B the empty value is reported as "_cc_" and then skipped, giving
            // A, change, B.
            if (ccInserted) {
                ccInserted = false;
                arg.gotoNextValue();
            }
            else if (arg.isContextChanged()) {
                arg.gotoNextContext();
            }
            else {
                arg.gotoNextValue();
            }
            insertCcIfNeeded();
        }

        public void insertCcIfNeeded()
        {
            // getValue yields "_cc_" at a real context change, so a boundary never counts as
            // empty.
            if ("".equals(getValue())) ccInserted = true;
        }
    }

    private class SplitByChange implements IDelegate
    {
        private String oldValue;

        public void gotoNextValue()
        {
            if (ccInserted) ccInserted = false;
            else {
                if (arg.isContextChanged()) {
                    arg.gotoNextContext();
                    // Forgets the previous value, so the first value of each original context
                    // never causes a split.
                    oldValue = null;
                }
                else arg.gotoNextValue();
                insertCcIfNeeded();
            }
        }

        public void insertCcIfNeeded()
        {
            if (!arg.isContextChanged()) {
                String value = arg.getValue();
                // Example: for 1, 1, 2 the flag is raised while arg already holds 2, and the next
                // step only clears it, giving 1, 1, change, 2.
                if (oldValue != null && !value.equals(oldValue)) ccInserted = true;
                oldValue = value;
            }
        }
    }

    private class SplitByEach implements IDelegate
    {
        public void gotoNextValue()
        {
            if (ccInserted) ccInserted = false;
            else if (arg.isContextChanged()) {
                arg.gotoNextContext();
            }
            else {
                arg.gotoNextValue();
                // Gives each value its own context unless the argument itself ends the context
                // here.
                if (!arg.isContextChanged()) ccInserted = true;
            }
        }

        public void insertCcIfNeeded() { }
    }
}
