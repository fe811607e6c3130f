package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.AResIterator;

/**
 * Constant.
 */
public class Constant extends AResIterator {

    /**
     * value of the constant
     */
    private String val;

    @Override
    public String getValue() {
        // This stays null until the "value" parameter is set.
        return this.val;
    }

    /**
     * Constant never changes it's context.
     * 
     * @return false
     */
    @Override
    public boolean isContextChanged() {
        // Because of this, consumers rely on their own 10000-step cut-off to end a context over a
        // constant.
        return false;
    }

    /**
     * A dummy call. Nothing happens
     */
    @Override
    public void gotoNextContext() {
    }

    // Constant is not interested if someone wants to go to the next value.
    /**
     * Set the required parameter
     * 
     * @param name
     *                of the parameter to be set
     * @param value
     *                of the parameter
     */
    @Override
    public final void setParameter(String name, Object value) {
        if ("value".equals(name)) {
            // A null value throws NullPointerException. The value is also stored with the other
            // parameters.
            this.val = value.toString();
        }
        super.setParameter(name, value);
    }

}
