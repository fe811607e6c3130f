/*
 * Reads the named parameter from the global container on every getValue call, so a later change to
 * it is seen. Navigation does nothing, and the node reports both a context change and last-one at
 * all times.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;

/**
 * Constant IResIterator delivering the value of a global parameter
 */
public class VarNodeWrapper extends AResIterator {

    private String name;

    public VarNodeWrapper(String _name, GlobalContainer _global) {
        super(0, _global);
        name = _name;
        setConstant(true);
    }

    public Object getValue() throws StreamTransformationException {
        return global.getParameter(name);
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
}
