package com.sap.aii.mappingtool.flib;

import com.sap.aii.mappingtool.tf.rt.AResIterator;

/**
 * If the Boolean expression value is true, the value "trueval" is output
 * otherwise the value that is suppressed in the UI is transferred. The Boolean
 * expression value has to be established by a preceding function.
 */

public class IfWithoutElse extends AResIterator {

    private boolean isFinal = false;

    public IfWithoutElse() {
        // Two arguments: pin 0 is the condition and pin 1 is the value.
        super(2);
    }

    public String getValue() {
        String args1 = argsiters[1].getValue();
        String ret;
        // In final mode the condition is checked here. Otherwise moveToNextRealValue has already
        // skipped false conditions, so the value is returned as is.
        if (isFinal) {
            String arg0 = argsiters[0].getValue();
            if ("_sUpPresSeD_".equals(arg0)) {
                ret = "_sUpPresSeD_";
            } else {
                ret = Bool.toBoolean(arg0) ? args1 : "_sUpPresSeD_";
            }
        } else {
            ret = args1;
        }
        return ret;
    }

    public void gotoNextContext() {
        super.gotoNextContext();
        if (!isFinal) {
            moveToNextRealValue();
        }
    }

    public void gotoNextValue() {
        super.gotoNextValue();
        // A constant true condition takes over the value's constancy. A constant false condition
        // ends the context.
        if (argsiters[0].getParameter("_const") != null) {
            String value = argsiters[0].getValue();
            if (Bool.toBoolean(value)) {
                setParameter("_const", argsiters[1].getParameter("_const"));
            } else {
                setContextChanged(true);
            }
        }
        if (!isFinal) {
            moveToNextRealValue();
        }
    }

    public void setParameter(String name, Object value) {
        super.setParameter(name, value);
        // Any "default" parameter, even null, switches on final mode, and it is never switched
        // off.
        if ("default".equals(name)) {
            isFinal = true;
        }
    }

    // Skips values whose condition is suppressed or false.
    private void moveToNextRealValue() {
        // The loop stops at the context end, so a context whose conditions are all false yields no
        // value.
        while (!isContextChanged()
                && ("_sUpPresSeD_".equals(argsiters[0].getValue()) || !Bool
                        .toBoolean(argsiters[0].getValue()))) {
            super.gotoNextValue();
        }
    }
}
