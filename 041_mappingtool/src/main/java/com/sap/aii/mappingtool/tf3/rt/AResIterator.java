package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements rudimentary methods of {@link com.sap.aii.mappingtool.tf3.rt.IResIterator IResIterator}.
 */
public abstract class AResIterator implements IResIterator {

    /**
     * Stays true until an argument without a "_const" parameter is set.
     */
    protected boolean constType = true;

    protected CommonIResIterator[] args;

    protected int argn;

    private String name;

    private Map props = new HashMap();

    /**
     * Creates an instance of the AResIterator
     */
    public AResIterator() {
        this(0);
    }

    /**
     * Creates an instance of the AResIterator, with <code>argCount</code> arguments.
     * @param	argCount	number of arguments
     */
    public AResIterator(int argCount) {
        argn = argCount;
        args = new CommonIResIterator[argn];
        // Every iterator starts out marked constant. A subclass that sets "_const" to null reads
        // as non-constant, because getParameter returns null both for a null value and for a
        // missing key.
        setParameter("_const", "");
    }

    /**
     * Returns the arguments.
     * @return	Array of arguments
     */
    public CommonIResIterator[] getArgs() {
        return args;
    }

    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getParameter(String)
     */
    public Object getParameter(String name) {
        return props.get(name);
    }

    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
     */
    public void gotoNextContext() {
        // we call gotoNextContext for all arguments. In case when more than
        // 1 exceptions arise we remember only the first

        RuntimeException ex = null;
        // Each argument is advanced even after an earlier one fails, so all arguments move
        // together.
        for (int i = 0; i < argn; i++) {
            try {
            	args[i].gotoNextContext();
            } catch (RuntimeException e) {
                if (ex == null)
                    ex = e;
            }
        }
        if (ex != null)
            throw ex;

    }
    
    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
     */
    public void gotoNextValue() {
        // we call gotoNextValue for all arguments. In case when more than
        // 1 exceptions arise we remember only the first

        RuntimeException ex = null;
        for (int i = 0; i < argn; i++) {
            try {
            	args[i].gotoNextValue();
            } catch (RuntimeException e) {
                if (ex == null)
                    ex = e;
            }
        }
        if (ex != null)
            throw ex;

    }
    
    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
     */
    public boolean isContextChanged() {
        // True only when every argument reports a change; all arguments are queried. With no
        // arguments the result is true.
        boolean cc = true;
        for (int i = 0; i < argn; i++) {
            CommonIResIterator iter = args[i];
            if (!iter.isContextChanged()) {
                cc = false;
            }
        }
        return cc;
    }

    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
     */
    public boolean isLastOne() {
        // True only when every argument is at its last value; with no arguments the result is
        // true.
        for (int i = 0; i < argn; i++) {
            CommonIResIterator iter = args[i];
            if (!iter.isLastOne()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#setArgument(int, com.sap.aii.mappingtool.tf3.rt.IResIterator)
     */
    public void setArgument(int pin, IResIterator arg) {
        // the argument array grows when a pin beyond the current count is set
        if (pin > argn - 1) {
            CommonIResIterator[] old = args;
            // Example: argn 2 and pin 4 give a length-5 array; slots 2 and 3 stay null until they
            // are set.
            args = new CommonIResIterator[pin + 1];
            for (int i = 0; i < old.length; i++) {
                args[i] = old[i];
            }
            argn = pin + 1;
        }
        args[pin] = arg;

        // One non-constant argument removes "_const" for good, so consumers of this iterator then
        // treat it as non-constant too.
        if (arg.getParameter("_const") == null) {
            props.remove("_const");
            constType = false;
        }
    }

    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#setParameter(String, Object)
     */
    public void setParameter(String name, Object value) {
        props.put(name, value);
    }

    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
     */
    public abstract String getValue();
}
