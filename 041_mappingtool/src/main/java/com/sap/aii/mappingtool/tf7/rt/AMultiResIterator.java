/*
 * Base for functions that produce several result streams at once. Each result index gets its own
 * MultiOutIterator, which reads from its own ResultListImpl cache, where context changes are
 * stored as a marker entry. Subclasses fill all caches together in cacheMore, reading one context
 * per argument through cacheContext. The outer last and valueCached flags are shared by every
 * output iterator, and parameter and argument calls on an output iterator go to the outer object,
 * so all outputs see one configuration.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.AMappingProgram;

import java.util.List;

public abstract class AMultiResIterator extends AMTIterator implements
        MultiResIterator {

    protected ResultListImpl[] cache;

    protected IResIterator[] iters;

    protected int resn;

    protected boolean last = false;

    private boolean valueCached = false;

    protected AMultiResIterator(int _argCount, int _resCount,
            GlobalContainer _global) {
        super(_argCount, _global);
        resn = _resCount;
        iters = new IResIterator[resn];
        cache = new ResultListImpl[resn];
        setConstant(false);
        for (int i = 0; i < resn; i++) {
            iters[i] = new MultiOutIterator(i, global);
            cache[i] = new ResultListImpl();
        }
    }

    protected void markAll() {
        for (int i = 0; i < resn; i++) {
            ResultListImpl list = cache[i];
            if (list != null) {
                list.mark();
            }
        }
    }

    protected abstract void cacheMore() throws StreamTransformationException;

    /**
     * Appending a context change to every cache at once keeps the outputs aligned context by
     * context.
     */
    protected void addCcToAll() {
        for (int i = 0; i < resn; i++) {
            ResultListImpl list = cache[i];
            if (list != null) {
                list.addContextChange();
            }
        }
    }


    public IResIterator getIterator(int i) {
        return iters[i];
    }

    protected void cacheContext(IResIterator argi, List list)
            throws StreamTransformationException {
        // Callers set the flag true before cacheMore; it is cleared if any argument still has
        // contexts left, so last stays true only once every argument is exhausted.
        argi.gotoNextContext();
        // A constant argument contributes exactly one value per context; any other argument is
        // copied value by value up to its context change.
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
    }

    protected class MultiOutIterator extends AResIterator {

        private Object lastValue = null;

        private int num;

        MultiOutIterator(int n, GlobalContainer _global) {
            super(_global);
            setConstant(false);
            num = n;
        }

        public Object getParameter(String n) {
            return AMultiResIterator.this.getParameter(n);
        }

        /**
         * In lazy mode an exhausted cache is refilled on demand, and a leading marker is discarded
         * so that the head is a value; at a context change the previous value is returned instead
         * of the marker.
         */
        public Object getValue() throws StreamTransformationException {
            if (AMappingProgram.isLazyOn()) {
                if (AMultiResIterator.this.valueCached
                        && cache[num].isEmpty()) {
                    return lastValue;
                } else if (AMultiResIterator.this.last
                        && cache[num].isEmpty()) {
                    AMultiResIterator.this.last = true;
                    cacheMore();
                }
                if (!cache[num].isEmpty()
                        && "__cC_"
                                .equals(cache[num]
                                        .get())) {
                    cache[num].pop();
                }
            }
            if (isContextChanged()) {
                return lastValue;
            }
            lastValue = cache[num].get();
            return lastValue;
        }

        public void gotoNextContext() throws StreamTransformationException {
            lastValue = null;
            AMultiResIterator.this.valueCached = false;
            // Skips the rest of the current context; gotoNextValue never pops a marker, so the
            // loop stops at the marker or at an empty cache.
            while (!isContextChanged()) {
                gotoNextValue();
            }
            // A waiting marker is consumed; with no marker and more input possible, last is set
            // before cacheMore so the subclass can clear it, and in eager mode valueCached records
            // that a fresh batch was loaded.
            if (!cache[num].isEmpty()
                    && "__cC_".equals(cache[num].get())) {
                cache[num].pop();
            } else if (!AMultiResIterator.this.last) {
                AMultiResIterator.this.last = true;
                if (!AMappingProgram.isLazyOn()) {
                    cacheMore();
                    AMultiResIterator.this.valueCached = true;
                }
                cache[num].pop();
            }
        }

        public void gotoNextValue() {
            // Only value entries are popped, so repeated calls stop at the context boundary
            // instead of crossing it.
            if (!cache[num].isEmpty()
                    && !"__cC_".equals(cache[num].get())) {
                cache[num].pop();
            }
        }

        public boolean isContextChanged() {
            return cache[num].isEmpty() || "__cC_"
                    .equals(cache[num].get());
        }

        /**
         * Reports the end only when input is exhausted and this output has nothing left.
         */
        public boolean isLastOne() {
            return AMultiResIterator.this.last
                    && cache[num]
                            .isEmpty();
        }

        public void setArgument(int pin, IResIterator arg) {
            AMultiResIterator.this.setArgument(pin, arg);
        }

        public void setParameter(final String _name, Object _value) {
            AMultiResIterator.this.setParameter(_name, _value);
        }

    }

}
