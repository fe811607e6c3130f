/*
 * Turns a reflected method into a result iterator. The current value comes from invoking method on
 * instance with each argument's current value, followed by a Container as the last argument.
 * AResIterator moves all arguments forward. The result is then recomputed at once unless
 * AMappingProgram reports lazy mode; in lazy mode getValue computes it on first use. setMethod and
 * setInstance must be called before any value is computed.
 */
package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tf3.AMappingProgram;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * <br>this class is the encapsulation for function calls.</br>
 */
public class FunctionWrapper extends AResIterator {

	protected final Logger logger = Logger.getLogger(FunctionWrapper.class);
		
    protected Object instance;

    protected Method method;

    /**
     * Has one slot per argument plus a final slot for the container.
     */
    protected Object[] methodArgs;

    protected Container container;

    protected String lastValue = "_sUpPresSeD_";

    /**
     * Null when the one-argument constructor is used; Context.getGlobalContainer returns it as it
     * is.
     */
    GlobalContainer global;

    private boolean valueCached = false;

    /**
     * Creates an instance of the FunctionWrapper, with <code>argCount</code> arguments.
     * @param	argCount	number of arguments
     */
    public FunctionWrapper(int argCount) {
        this(argCount, null);
    }

    public FunctionWrapper(int argCount, GlobalContainer cont) {
        super(argCount);
        methodArgs = new Object[argCount + 1];
        args = new CommonIResIterator[argCount];
        container = new Context(this);
        global = cont;
    }

   
    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextContext()
     */
	public void gotoNextContext() {
		lastValue = "_sUpPresSeD_";
        super.gotoNextContext();
        valueCached = false;
       // In eager mode an empty new context skips the computation. Arguments that are all
       // constants are still computed, because a constant has a value outside any context.
       if (!AMappingProgram.isLazyOn() && (!isContextChanged() || constType)) {
  		   cacheValue();
  	    }
    }
    
    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
     */
	public void gotoNextValue() {
		super.gotoNextValue();
		// At a context border the cached flag stays set, so getValue keeps returning the previous
		// value.
		if (!isContextChanged())
			valueCached = false;

		// in !lazy mode we always want to cache values
		if (!AMappingProgram.isLazyOn() && !constType && !isContextChanged()) {
			cacheValue();
		}

	}

   
    /**
     * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#getValue()
     */
    public String getValue() {
        if (!valueCached) {
        	cacheValue();
        }
        return lastValue;
    }

    private void cacheValue() {
  		calculateCurrentValue();
  		valueCached = true;
    }

    private void calculateCurrentValue() {
        for (int i = 0; i < argn; i++) {
            methodArgs[i] = args[i].getValue();
            // Example: with two arguments where the second yields "__cC_", the method is not
            // invoked and the result is "_sUpPresSeD_".
            if ("_sUpPresSeD_".equals(methodArgs[i])
                    || "__cC_".equals(methodArgs[i])) { 
                lastValue = "_sUpPresSeD_"; 
                return; 
            } 
        }
        methodArgs[argn] = container;
        try {
            Object res = method.invoke(instance, methodArgs);
            lastValue = (String) res;
            return;
		} catch (InvocationTargetException ex) {
				// This catch must come before the Exception catch because
				// InvocationTargetException is a subclass of it. The message reports the exception
				// thrown inside the method.
				String text = "Exception:[" + ex.getTargetException() + "] in class ";
				text +=  instance.getClass().getName() + " method "
						+ method.getName();
				List list = Arrays.asList(methodArgs);
				text += list.toString();
				throw new BaseRuntimeException(text, ex);
			
        } catch (Exception ex) {
            String text = "Exception:[" + ex.toString() + "] in class ";
            text += instance.getClass().getName() + " method "
                    + method.getName();
            List list = Arrays.asList(methodArgs);
            text += list.toString();
			throw new BaseRuntimeException(text, ex);
        } catch (java.lang.Error err) {
			// write a log entry
			String text = "Error:[" + err.toString() + "] in class ";
			text +=  instance.getClass().getName() + " method " + method.getName();
			List list = Arrays.asList(methodArgs);
			text += list.toString();
			// Errors are logged together with the argument list and then rethrown unchanged, not
			// wrapped.
			logger.log(Level.ERROR, null, "IBF.mrtlib.000602", "The following error occured - {0}",err , 
					new Object[] {text});  
			throw err;
		}
    }
    
    /**
     * <br>Sets the method for a dispatch.</br>
     * @param method the method to invoke
     */
    public void setMethod(Method method) {
        this.method = method;
    }
    
    /**
     * <br>Sets the instance for the wrapper.</br>
     * @param obj the instance the method is invoked on
     */
    public void setInstance(Object obj) {
        instance = obj;
    }
}
