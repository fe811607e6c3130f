/*
 * Runs a queue-to-queue function once over each argument's complete value stream, then serves its
 * results one value at a time from a cached queue. The first gotoNextContext calls cacheQueue,
 * which drains each argument into a typed array, gives the method a fresh ResultListImpl to fill,
 * and executes it. After that, navigation only pops that cache. lastValue mirrors the head of the
 * cache and becomes null at a boundary, which isContextChanged reports when the cache is empty or
 * its head is the CC marker.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * IResIterator to bridge AbstractMethodImplementedIterator with getContext interface
 * by pre-caching the whole result in advance
 */
public class Q2QFunctionWrapper extends FunctionWrapper {
    /**
     * Set in a finally block, so a method that failed is not run again on later calls.
     */
    protected boolean queueCached = false;
    protected ResultListImpl cache = new ResultListImpl();

    public Q2QFunctionWrapper(MethodSignature sign, GlobalContainer cont) {
        super(sign, cont);
        setConstant(false);
    }

    public Object getValue() {
        return lastValue;
    }

    public void gotoNextContext() throws StreamTransformationException {
        //Reset context
        if (queueCached) {
            // Skips whatever is left of the current context, then pops the CC marker that ends it.
            while (!isContextChanged()) {
                gotoNextValue();
            }
            movePtr();
        } else {
            cacheQueue();
        }

        if (isContextChanged()) {
            lastValue = null;
        } else {
            setLastValue();
        }
    }

    public void gotoNextValue() {
        // At a boundary this does nothing; only gotoNextContext moves past a CC marker.
        if (queueCached && !isContextChanged()) {
            movePtr();
            if(!isContextChanged()) {
                setLastValue();
            }
        }
    }

    private void setLastValue() {
        lastValue = cache.get();
    }

    public boolean isContextChanged() {
        return cache.isEmpty() || ResultList.CC.equals(cache.get());
    }

    public boolean isLastOne() {
        return queueCached && cache.isEmpty();
    }

    private void cacheQueue() throws StreamTransformationException {
        if (queueCached) {
            return;
        }
        for (int i = 0; i < args.length; i++) {
            IResIterator argi = args[i];
            argi.gotoNextContext();
            List list = new ArrayList();
            // A constant argument contributes its single value and no context markers.
            if (argi.getParameter("_const") != null) {
                list.add(argi.getValue());
            } else {
                // A CC goes between contexts but not after the last one, so contexts [a,b] and [c]
                // become a, b, CC, c.
                while (!argi.isLastOne()) {
                    while (!argi.isContextChanged()) {
                        list.add(argi.getValue());
                        argi.gotoNextValue();
                    }

                    if (!argi.isLastOne()) {
                        list.add(ResultList.CC);
                        argi.gotoNextContext();
                    }
                }
            }

            int idx = getSignature().getArgIndices()[i];
            getMethodArgs()[idx] = MethodImplementedIteratorHelper.convertListToTypedArray(list,
                    getSignature().getMethodArgClasses()[idx], this);
        }
        cache = new ResultListImpl();
        getMethodArgs()[getSignature().getResIndices()[0]] = cache;
        // The last method argument slot always receives the container.
        getMethodArgs()[getMethodArgs().length - 1] = container;
        try {
            MethodImplementedIteratorHelper.executeMethod(this, profiler);
        } catch (BaseRuntimeException e) {
            throw new BaseRuntimeException(e.getMessage(), e);
        } finally {
            queueCached = true;
        }
    }

    private void movePtr() {
        cache.pop();
    }
}
