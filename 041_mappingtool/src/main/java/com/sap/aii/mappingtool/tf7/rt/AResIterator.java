/*
 * Base for single-result iterators that apply their navigation to all of their arguments together.
 * gotoNextContext and gotoNextValue advance every argument even when some of them throw. They then
 * rethrow the first RuntimeException, or failing that the first StreamTransformationException, and
 * later exceptions are dropped. isContextChanged and isLastOne combine the answers of all
 * arguments, and with no arguments both report true.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;

public abstract class AResIterator extends AMTIterator implements IResIterator {

    public AResIterator(GlobalContainer _global) {
        this(0, _global);
    }

    public AResIterator(int argCount, GlobalContainer _global) {
        super(argCount, _global);
    }

    public void gotoNextContext() throws StreamTransformationException {
        RuntimeException ex = null;
        StreamTransformationException stEx = null;
        for (int i = 0; i < argn; i++) {
            try {
                args[i].gotoNextContext();
            } catch (RuntimeException e) {
                // Failures are collected instead of thrown at once, so one failing argument does
                // not leave the others unadvanced.
                if (ex == null)
                    ex = e;
            } catch (StreamTransformationException e) {
                if (stEx == null)
                    stEx = e;
            }
        }
        if (ex != null)
            throw ex;
        if (stEx != null)
            throw stEx;
    }

    public void gotoNextValue() throws StreamTransformationException {
        RuntimeException ex = null;
        StreamTransformationException stEx = null;
        for (int i = 0; i < argn; i++) {
            try {
                args[i].gotoNextValue();
            } catch (RuntimeException e) {
                if (ex == null)
                    ex = e;
            } catch (StreamTransformationException e) {
                if (stEx == null)
                    stEx = e;
            }
        }
        if (ex != null)
            throw ex;
        if (stEx != null)
            throw stEx;
    }

    public boolean isContextChanged() throws StreamTransformationException {
        // The iterator is at a context change only when every argument is; one argument still
        // inside its context makes this false. The loop asks every argument without stopping
        // early.
        boolean cc = true;
        for (int i = 0; i < argn; i++) {
            IResIterator iter = args[i];
            if (!iter.isContextChanged()) {
                cc = false;
            }
        }

        return cc;
    }

    public boolean isLastOne() throws StreamTransformationException {
        for (int i = 0; i < argn; i++) {
            if (!args[i].isLastOne())
                return false;
        }
        return true;
    }

    /**
     * @return Current value
     * @throws StreamTransformationException
     */
    public abstract Object getValue() throws StreamTransformationException;

}
