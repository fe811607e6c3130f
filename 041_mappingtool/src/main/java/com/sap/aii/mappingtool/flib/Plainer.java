package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.IResIterator;

import java.util.Map;
import java.util.TreeMap;

/**
 * Object of this particular kind of the
 * ExtendedResIterator uncoherent layer of the
 * Transformation Engine are used to remove empty contexts from output
 * tree when plain
 * output  is generated.
 */
public final class Plainer implements IResIterator {

    /**
     * Is this Function used for the first time
     */
    private boolean first = true;
    /**
     * Argument over which this function is calculated
     */
    private IResIterator arg;

    /**
     * List of properties.
     */
    private Map props = new TreeMap();

    /**
     * true if the argument has no more contexts to deliver.
     */
    private boolean noMoreContexts;

    private boolean last;

    private int cur;

    public Plainer() {
        // Starts out constant. setArgument removes the marker for a non-constant argument, and
        // skipDummyValues clears it.
        setParameter("_const", "");
        noMoreContexts = false;
    }

    /**
     * Get the value of the parameter with the specified name
     *
     * @param name
     *                of the required parameter
     * @return value of the parameter <code>name</code>
     */
    public Object getParameter(String name) {
        return props.get(name);
    }

    /**
     * The value of the current node
     *
     * @return the value of the node
     */
    public String getValue() {
        return arg.getValue();
    }

    /**
     * Skip empty contexts to the next context, this method is supposed to be
     * called from above level iterator node.
     */
    public void gotoNextContext() {
        cur = 0;
        last = (getParameter("notLast") == null);
        // The first call opens the argument and skips leading empty contexts. Any later call
        // reports no more contexts, so all argument contexts are flattened into one.
        if (first) {
            arg.gotoNextContext();
            skipDummyValues();
            first = false;
        } else {
            noMoreContexts = true;
        }
    }

    /**
     * Go to next value, that is the same as gotoNextValue for isContextChanged
     * if false, check for possible dummy values and then go to next context.
     */
    public void gotoNextValue() {
        cur++;
        // At a boundary the argument is not stepped. skipDummyValues then moves it to the next
        // non-empty context.
        if (!arg.isContextChanged()) {
            arg.gotoNextValue();
        }
        skipDummyValues();
    }

    /**
     * Is contect changed
     *
     * @return true if the context is last and is changed
     */
    public boolean isContextChanged() {
        // The 10000-step cut-off needs the constant marker, which is cleared once skipDummyValues
        // has run.
        if (last && getParameter("_const") != null && cur > 10000) {
            return true;
        }
        return noMoreContexts;
    }

    /**
     * Is last one
     *
     * @return true if it is the last, false otherwise
     */
    public boolean isLastOne() {
        // This is true only after a second gotoNextContext call or once the argument reports its
        // last one.
        return noMoreContexts;
    }

    /**
     * Set the arguments of the iterator
     *
     * @param pin
     *                argument pin
     * @param arg
     *                arguments
     */
    public void setArgument(int pin, IResIterator arg) {
        this.arg = arg;
        if (arg.getParameter("_const") == null) {
            props.remove("_const");
        }
        // Marks the argument as not last, so its own cut-off checks stay off.
        arg.setParameter("notLast", Boolean.TRUE);
    }

    /**
     * Set the required parameter
     *
     * @param name
     *                of the parameter to be set
     * @param value
     *                of the parameter
     */
    public void setParameter(String name, Object value) {
        props.put(name, value);
    }

    /**
     * This core method jumps strait up and down to bypass
     * empty contexts.
     */
    private void skipDummyValues() {
        Object constant = arg.getParameter("_const");
        // Jumps across contexts while the argument is at a context change, or is constant with a
        // suppressed value. It stops at the argument's last one and re-reads the constant marker
        // after each jump.
        while ((arg.isContextChanged() || (constant != null && arg
                        .getValue().equals("_sUpPresSeD_")))
                && !arg.isLastOne()) {
            arg.gotoNextContext();
            constant = arg.getParameter("_const");
        }
        // A constant argument at this point is rejected with IllegalStateException.
        if (constant != null) {
            throw new IllegalStateException(
                    "It should not ever be that removeContexts is "
                            + "constant");
        }
        // Reaching here means constant is null, so this always clears the constant marker.
        setParameter("_const", constant);
        // Once the argument is at its last one, no further contexts are reported.
        if (arg.isLastOne()) {
            noMoreContexts = true;
        }
    }

}
