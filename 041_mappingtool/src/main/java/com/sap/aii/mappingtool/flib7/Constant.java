/*
 * Iterator that yields one fixed string, taken from the "value" parameter. It never moves: both
 * navigation calls do nothing, and it always reports a context change and a last element.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

public class Constant extends AResIterator {
    private String val;

    public Constant(GlobalContainer _global) {
        super(_global);
    }
    public Object getValue() {
        return val; 
    }
    public void gotoNextContext() {
    }
    public void gotoNextValue() {
    }
    public boolean isContextChanged() {
        return true;
    }
    public boolean isLastOne() {
        return true;
    }
    public void setParameter(String name, Object value) {
        // val stays null until a "value" parameter arrives; other names go to the superclass.
        if ("value".equals(name)) 
            val = value.toString();
        else
            super.setParameter(name, value);
    }

}
