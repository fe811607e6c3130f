package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.IResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.Map;
import java.util.TreeMap;

/**
 * Checks if more values exist for argument expression in the current context.
 */
public class Exists implements IResIterator {

    /**
     * true, if the argument has no more values in the current context.
     */
    private boolean noMoreValsInThisContext = false;

    /**
     * Current position.
     */
    private int cur;

    /**
     * <code>true</code> if no iterator marked this one as "notLast".
     * Otherwise <code>false</code>.
     */
    private boolean last = false;

    /**
     * List of parameters
     */
    private Map params = new TreeMap();

    /**
     * The arguments for execution of the function
     */
    private CommonIResIterator arg;

    /**
     * Becomes true when a new context is requested after the argument has already reported its
     * last one.
     */
    private boolean overLast = false;

    private boolean lastContextReached = false;

    /**
     * Default constructor.
     */
    public Exists() {
        // Starts out constant. setArgument removes the marker for a non-constant argument.
        setParameter("_const", Boolean.TRUE);
    }

    /**
     * Get parameter.
     *
     * @param name
     *                parameter name
     * @return parameter value
     */
    public Object getParameter(String name) {
        return params.get(name);
    }

    /**
     * Get value.
     *
     * @return <code>false</code> if no more values exist for the argument
     *         expression in the current context otherwise <code>true</code>
     *
     */
    public String getValue() {
        return Bool.toString(!noMoreValsInThisContext);
    }

    /**
     * Go to next context.
     */
    public void gotoNextContext() {
        last = getParameter("notLast") == null;
        arg.gotoNextContext();
        // The first time the argument is at its last one, this is only recorded. The next call
        // moves past the end and drops the constant marker.
        if (arg.isLastOne()) {
            if (lastContextReached) {
                overLast = true;
                setParameter("_const", null);
            } else {
                lastContextReached = true;
            }
        }
        // Once past the end, the counter and the result stay frozen.
        if (!overLast) {
            cur = 0;
            checkForMoreValues();
        }
    }

    /**
     * Go to next value.
     *
     */
    public void gotoNextValue() {
        cur++;
        // Never steps the argument across a context boundary.
        if (!arg.isContextChanged()) {
            arg.gotoNextValue();
        }
        checkForMoreValues();
    }

    /**
     * Check if the context has changed.
     *
     * @return <code>true</code> if context has changed and is the last one
     *         otherwise, <code>false</code>
     */
    public boolean isContextChanged() {
        // Apart from the 10000-step cut-off for a constant last consumer, only moving past the end
        // ends a context.
        if (last && getParameter("_const") != null && cur > 10000) {
            return true;
        }
        return overLast;
    }

    /**
     * Check if it is the last one.
     *
     * @return <code>true</code> if the argument is at its last one and the
     *         context has changed
     */
    public boolean isLastOne() {
        return arg.isLastOne() && (isContextChanged() || overLast);
    }

    /**
     * Set the arguments.
     *
     * @param pin
     *                place in the parameter list
     * @param arg
     *                the argument to be set
     */
    public void setArgument(int pin, IResIterator arg) {
        // Only pin 0 is iterated. Every pin still affects the constant marker and is marked
        // notLast.
        if (pin == 0) {
            this.arg = (CommonIResIterator) arg;
        }
        if (arg.getParameter("_const") == null) {
            params.remove("_const");
        }
        arg.setParameter("notLast", Boolean.TRUE);
    }

    /**
     * Set the parameter.
     *
     * @param name
     *                parameter name
     * @param value
     *                parameter value
     */
    public void setParameter(String name, Object value) {
        params.put(name, value);
    }

    /**
     * An argument at a context change gives "false". The constant marker is TRUE only if at least
     * one value was stepped, so an empty context at position 0 gives "false" with no marker. A
     * constant argument always forces TRUE.
     */
    private void checkForMoreValues() {
        if (arg.isContextChanged()) {
            noMoreValsInThisContext = true;
            setParameter("_const", cur > 0 ? Boolean.TRUE : null);
        } else {
            noMoreValsInThisContext = false;
            setParameter("_const", null);
        }
        if (arg.getParameter("_const") != null) {
            setParameter("_const", Boolean.TRUE);
        }
    }
}
