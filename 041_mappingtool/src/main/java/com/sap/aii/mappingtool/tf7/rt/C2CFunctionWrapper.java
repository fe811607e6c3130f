/*
 * Drives a method that takes whole contexts. cacheContext gathers one context from every argument
 * into typed arrays and runs the method once. The result list the method filled becomes the cache
 * that navigation then walks value by value. Context changes in that cache are marker entries, and
 * lastValue tracks the current head.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * This implementation of IResIterator wraps a method that processes
 * a whole context of values at once.
 */
public class C2CFunctionWrapper extends FunctionWrapper {

    protected ResultListImpl cache = new ResultListImpl();

    /**
     * Becomes true once a cacheContext call finds every argument at its last context.
     */
    protected boolean last = false;

    public C2CFunctionWrapper(MethodSignature sign, GlobalContainer cont) {
        super(sign, cont);
        setConstant(false);
    }

    public Object getValue() {
        return lastValue;
    }

    /**
     * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#isContextChanged()
     */
    public boolean isContextChanged() {
        return cache.isEmpty() || "__cC_".equals(cache.get());
    }

    /**
     * @see com.sap.aii.mappingtool.tf7.rt.AResIterator#isLastOne()
     */
    public boolean isLastOne() {
        return last && cache.isEmpty();
    }

    /**
     * Moves the current context.
     */
    public void gotoNextContext() throws StreamTransformationException {
        while (!isContextChanged()) { // skip to context change
            gotoNextValue();
        }
        // A waiting marker is consumed; with no marker and the end not yet reached, the next
        // context is computed.
        if (!cache.isEmpty() && "__cC_".equals(cache.get())) {
            movePtr();
        } else if (!last) {
            cacheContext();
        }
        // The global parameter must hold a Boolean, or the cast and unboxing fail; when it is
        // true, an empty context keeps the previous value.
        boolean retainlastValueofPreviousContext = ((Boolean) global
                .getParameter("retainlastValueofPreviousContext"))
                .booleanValue();
        if (isContextChanged()) {
            if (!retainlastValueofPreviousContext) {
                lastValue = null;
            }
        } else {
            setLastValue();
        }
    }

    private void movePtr() {
        cache.pop();
    }

    /**
     * moves to next value iterator
     */
    public void gotoNextValue() {
        // Never pops past a marker, and lastValue changes only when the new head is a value.
        if (!isContextChanged()) {
            movePtr();
            if (!isContextChanged()) {
                setLastValue();
            }
        }
    }

    private void setLastValue() {
        lastValue = cache.get();
    }

    private void cacheContext() throws StreamTransformationException {
        last = true;
        for (int i = 0; i < args.length; i++) {
            IResIterator argi = args[i];
            argi.gotoNextContext();
            // In lazy mode the value is read once here and discarded before the argument's values
            // are collected.
            if (AMappingProgram.isLazyOn()) {
                argi.getValue();
            }
            List list = new ArrayList();
            if (argi.getParameter("_const") != null) {
                list.add(argi.getValue());
            } else {
                while (!argi.isContextChanged()) {
                    list.add(argi.getValue());
                    argi.gotoNextValue();
                }
            }
            if (!argi.isLastOne()) {
                last = false;
            }
            // The signature maps argument position i to its slot in the method's parameter array,
            // and the list becomes an array of that slot's declared class.
            int idx = getSignature().getArgIndices()[i];
            Object methodArg = MethodImplementedIteratorHelper
                    .convertListToTypedArray(list, getSignature()
                            .getMethodArgClasses()[idx], this);
            getMethodArgs()[idx] = methodArg;
        }
        // A fresh result list goes into the result slot and the container into the final slot, so
        // the method writes straight into the cache that navigation reads.
        cache = new ResultListImpl();
        getMethodArgs()[getSignature().getResIndices()[0]] = cache;
        getMethodArgs()[getMethodArgs().length - 1] = container;
        try {
            MethodImplementedIteratorHelper.executeMethod(this, profiler);
        } catch (BaseRuntimeException e) {
            throw new BaseRuntimeException(e.getMessage(), e);
        }
    }
}
