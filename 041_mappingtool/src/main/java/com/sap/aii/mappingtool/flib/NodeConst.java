package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.AResIterator;
import com.sap.aii.mappingtool.tf.rt.IResIterator;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Gets a value in argument tree. Position of the value is within the parent
 * context is determined by parameter nnumber.
 */
public class NodeConst extends AResIterator {

    {
        value = "";
    }

    /**
     * Zero-based position taken from "nnumber". An unparseable value keeps the previous number.
     */
    private int num = 0;

    /**
     * value found at the requested position
     */
    private String value;

    /**
     * true once the value has been determined
     */
    private boolean initialized;

    /**
     * current value position
     */
    private int cur;

    /**
     * <code>Logger</code> instance
     */
    private static final Logger logger = Logger.getLogger(NodeConst.class);

    public NodeConst() {
        value = "";
        initialized = false;
    }

    /**
     * Returns value.
     *
     * @return String
     */

    public String getValue() {
        return value;
    }

    /**
     * Walks the argument up to position num and stores the value found there.
     */
    private void init() {
        // Runs once. Positions count values across contexts and skip empty ones, and num 0 picks
        // the first value. If the argument reports its last one first, the value read last is
        // kept.
        CommonIResIterator iter = argsiters[0];
        iter.gotoNextContext();
        gotoNextNonEmptyContext();
        for (int i = 0; i <= num; i++) {
            value = iter.getValue();
            iter.gotoNextValue();
            if (iter.isContextChanged()) {
                gotoNextNonEmptyContext();
            }
            if (iter.isLastOne()) {
                break;
            }
        }
        // Later contexts reuse this value, so the node acts as a constant.
        initialized = true;
        setParameter("_const", Boolean.TRUE);
    }

    private void gotoNextNonEmptyContext() {
        // Skips empty contexts but never moves past the last one.
        while ((argsiters[0].isContextChanged()) && (!argsiters[0].isLastOne())) {
            argsiters[0].gotoNextContext();
        }
    }

    /**
     * Go to next value, if possible.
     */
    public void gotoNextValue() {
        // Only counts steps. The argument is not touched after init.
        cur++;
    }

    /**
     * Initalize counters. Determines the value on the first call.
     */
    public void gotoNextContext() {
        if (!initialized) {
            init();
        }
        cur = 0;
    }

    /**
     * Check whether it is the context changed.
     *
     * @return true if it is really the changed one else not
     */
    public boolean isContextChanged() {
        // A context ends only without "notLast", after 10000 steps or when the stored value is the
        // suppression marker. With "notLast" set it never ends.
        if ((this.getParameter("notLast") == null )
                && (cur > 10000 || value
                        .equals("_sUpPresSeD_"))) {
            return true;
        }
        return false;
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
        super.setArgument(pin, arg);
        // Always marks itself constant, whatever the argument is.
        setParameter("_const", "");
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
        super.setParameter(name, value);
        if ("nnumber".equals(name)) {
            try {
                // A null value throws NullPointerException, which is not caught.
                num = Integer.parseInt(value.toString());
            } catch (NumberFormatException ex) {
                logger.debug("Unparseable string", ex);
            }
        }
    }

}
