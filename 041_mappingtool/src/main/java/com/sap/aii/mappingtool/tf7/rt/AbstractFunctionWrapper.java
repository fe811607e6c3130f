package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;

/**
 * Caches one computed value per position. The subclass hook is called at most once until
 * navigation invalidates the cache.
 */
public abstract class AbstractFunctionWrapper extends AResIterator {

    protected Object lastValue = null;

    private boolean valueCached = false;

    public AbstractFunctionWrapper(GlobalContainer _global) {
        super(_global);
    }

    public AbstractFunctionWrapper(int argCount, GlobalContainer _global) {
        super(argCount, _global);
    }

    public Object getValue() throws StreamTransformationException {
        if (!valueCached) {
            cacheValue();
        }
        return lastValue;
    }

    private void cacheValue() throws StreamTransformationException {
        calculateCurrentValue();
        valueCached = true;
    }

    public void gotoNextContext() throws StreamTransformationException {
        lastValue = null;
        super.gotoNextContext();
        // In eager mode the value is computed immediately, unless the context is empty. A constant
        // function is computed even for an empty context.
        valueCached = false;
        if (!AMappingProgram.isLazyOn()) {
            if (!isContextChanged() || isConstant()) {
                cacheValue();
            }
        }
    }



    public void gotoNextValue() throws StreamTransformationException {
        super.gotoNextValue();
        // Stepping onto a context change keeps the previously cached value.
        if (!isContextChanged()) {
            valueCached = false;
        }
        if (!AMappingProgram.isLazyOn()) {
            if (!isConstant() && !isContextChanged()) {
                cacheValue();
            }
        }
    }

    /**
     * To be implemented by each concrete sub class to calculate the current
     * function value and store it in lastValue. Every time when the method is
     * called the result should belong to the current context.
     */
    protected abstract void calculateCurrentValue()
            throws StreamTransformationException;

}
