package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.IResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.Map;
import java.util.TreeMap;

public class Dummer implements IResIterator {

    /**
     * This holds the "value" parameter and defaults to "".
     */
    private String value;

    /**
     * <code>true</code> if no iterator marked this one as "notLast".
     */
    private boolean last;

    /**
     * Current position.
     */
    private int cur;

    private CommonIResIterator arg;

    private Map props = new TreeMap();

    public Dummer() {
        super();
        this.value = "";
        // Starts out constant. setArgument removes the marker when the argument is not constant.
        setParameter("_const", "");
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

    public String getValue() {
        if (arg.isContextChanged()) {
            // While the argument is at a context change, this returns the marker "_cc_" instead of
            // the stored value.
            return "_cc_";
        }
        return this.value;
    }

    /**
     * Go to the next context of the argument.
     */
    public void gotoNextContext() {
        // Unlike CollapseContexts, this advances the argument on every call and recomputes the
        // last flag each time.
        cur = 0;
        last = (getParameter("notLast") == null);
        arg.gotoNextContext();
        setParameter("_const", arg.getParameter("_const"));
    }

    public void gotoNextValue() {
        cur++;
        // We should not increase postion if our arg is pointing on the context.
        if (!arg.isContextChanged()) {
            arg.gotoNextValue();
        }
        setParameter("_const", arg.getParameter("_const"));
    }

    /**
     * Is the context changed
     * 
     */
    public boolean isContextChanged() {
        // Uses the same cut-off as the other iterators here: 10000 steps, or a suppressed argument
        // value. It applies only when this is the last consumer and is marked constant.
        if (last
                && getParameter("_const") != null
                && (cur > 10000 || arg.getValue().equals(
                        "_sUpPresSeD_"))) {
            return true;
        }
        return arg.isContextChanged();
    }

    /**
     * Check whether it's last
     * 
     * @return true if it is really the last one else false
     */
    public boolean isLastOne() {
        return arg.isLastOne();
    }

    /**
     * Set arguments
     * 
     * @param pin
     *                of the iterator
     * @param arg
     *                iterator arguments
     */
    public void setArgument(int pin, IResIterator arg) {
        this.arg = (CommonIResIterator) arg;
        if (arg.getParameter("_const") == null) {
            props.remove("_const");
        }
        // Marks the argument as not last, so its own cut-off checks, which test that parameter,
        // stay off.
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
        if ("value".equals(name)) {
            this.value = value.toString();
        }
        props.put(name, value);
    }
}
