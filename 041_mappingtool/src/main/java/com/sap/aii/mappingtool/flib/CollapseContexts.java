package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.IResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collapses contexts. This means that a context is removed if no leaves are
 * emitted for that context.
 */
public final class CollapseContexts implements IResIterator {

    /**
     * List of properties.
     */
    private Map<String, Object> props = new TreeMap<String, Object>();

    /**
     * Argument from which we remove empty contexts.
     */
    private CommonIResIterator arg;
    /**
     * Is this Function used for the first time
     */
    private boolean first = true;

    /**
     * Counts values stepped since the last context switch. It is reset in gotoNextContext.
     */
    private int cur = 0;

    private boolean last = false;

    public CollapseContexts() {
        // Starts out constant. setArgument removes the marker when the argument is not constant.
        setParameter("_const", "");
    }

    /**
     * This method has no sense, now. It is here only to satisfy the
     * {@link com.sap.aii.mappingtool.tf.rt.IResIterator} interface.
     */
    @Override
    public String getValue() {
        return "";
    }

    /**
     * Check whether context has changed.
     */
    @Override
    public boolean isContextChanged() {
        // When no consumer set "notLast" and the argument is constant, the context is ended after
        // 10000 values or at a suppressed value. A constant argument never ends a context on its
        // own.
        if (last && arg.getParameter("_const") != null
                && (cur > 10000 || arg.getValue().equals("_sUpPresSeD_"))) {
            return true;
        }
        // Otherwise the context ends only when the argument reaches its last one.
        return arg.isLastOne();
    }

    @Override
    public boolean isLastOne() {
        return isContextChanged();
    }

    /**
     * Move on to the next context. The argument is advanced only on the
     * first call.
     */
    @Override
    public void gotoNextContext() {
        last = getParameter("notLast") == null;
        // The argument is advanced only on the first call. Later calls just refresh the counter
        // and the constant marker.
        if (first) {
            arg.gotoNextContext();
            first = false;
        }
        setParameter("_const", arg.getParameter("_const"));
        cur = 0;
    }

    @Override
    public void gotoNextValue() {
        cur++;
        // Each value step moves the argument by a whole context, so every argument context becomes
        // one value here.
        arg.gotoNextContext();
        setParameter("_const", arg.getParameter("_const"));
    }

    /**
     * Set arguments
     * 
     * @param pin
     *                of the iterator
     * @param arg
     *                iterator arguments
     */
    @Override
    public void setArgument(int pin, IResIterator arg) {
        // The argument must be a CommonIResIterator, otherwise this throws ClassCastException.
        this.arg = (CommonIResIterator) arg;
        if (arg.getParameter("_const") == null) {
            props.remove("_const");
        }
    }

    /**
     * Set the required parameter
     * 
     * @param name
     *                of the parameter to be set
     * @param value
     *                of the parameter
     */
    @Override
    public void setParameter(String name, Object value) {
        props.put(name, value);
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

}
