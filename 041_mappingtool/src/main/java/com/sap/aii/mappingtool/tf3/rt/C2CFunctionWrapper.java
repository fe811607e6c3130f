package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wrapper for functions that process a whole context at once; the results are
 * cached in a {@link ResultListImpl} and iterated from there.
 */
public class C2CFunctionWrapper extends FunctionWrapper {

    /**
     * Results of one call for the current context; "__cC_" entries mark context borders within it.
     */
    protected ResultListImpl cache = new ResultListImpl();

    protected boolean last = false;
    
    protected int ptr = 0;
    
    /**
     * Creates an instance of the C2CFunctionWrapper, with <code>argCount</code> arguments.
     * @param	argCount	number of arguments
     */
    public C2CFunctionWrapper(int argCount) {
        this(argCount, null);
    }

    public C2CFunctionWrapper(int argCount, GlobalContainer cont) {
    	super(argCount,cont);
        // Argument layout: one String[] per input, then the result list, then the container, hence
        // two extra slots.
        methodArgs = new Object[argCount + 2];
        // A null "_const" makes consumers that take this as an argument non-constant.
        setParameter("_const", null);
    }

   
    public String getValue() {
        // the current value is maintained by the navigation methods
        return lastValue;
    }

    public boolean isContextChanged() {
        // we are after the cache border -> context for sure has changed
        // OR we are pointing on the context border mark
		   return ptr == cache.size() || "__cC_".equals(cache.get(ptr));
    }

    public boolean isLastOne() {
        return last && ptr == cache.size();
    }

    public void gotoNextContext() {
		while ( !isContextChanged() ) {
			gotoNextValue();
		}		

		// Steps over a border mark at ptr. When there is no mark and the cache is used up, the
		// next context is fetched unless the last one has already been read.
		if (ptr < cache.size() && "__cC_".equals(cache.get(ptr))) {
            movePtr();
		} else if (!last) {
            cacheContext();
        }

		// The global parameter must hold a Boolean; a missing value fails when it is unboxed.
		boolean retainlastValueofPreviousContext = ((Boolean)global.getParameter("retainlastValueofPreviousContext")).booleanValue();
        
		if ( isContextChanged() ) {
			if (!retainlastValueofPreviousContext) lastValue = "_sUpPresSeD_";
		} else {
			lastValue = (String)cache.get(ptr);
		}
    }

    private void movePtr() {
        ptr++;
        // Keeps ptr at no more than cache.size().
        if (ptr > cache.size()) ptr--;
    }
    
    public void gotoNextValue() {
        // a context border mark is not crossed here; that is left to gotoNextContext
        if (ptr > -1 && ptr < cache.size() && "__cC_".equals(cache.get(ptr))) ptr--;
        movePtr();
		lastValue = isContextChanged() ? lastValue : (String)cache.get(ptr);
    }

    private void cacheContext() {
        // Stays true only if every argument reports isLastOne after its context has been read.
        last = true;
		for (int i = 0; i < args.length; i++) {
            CommonIResIterator argi = args[i];
			argi.gotoNextContext();
            List list = new ArrayList();
            // A constant contributes exactly one value per call.
            if(argi.getParameter("_const") != null) {
                // argi is a constant that's why we can add its value even in case of outside context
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
            String[] methodArg = new String[list.size()];
            list.toArray(methodArg);
            methodArgs[i] = methodArg;
        }
        cache = new ResultListImpl();
        methodArgs[argn] = cache;
        methodArgs[argn + 1] = container;
        try {
            method.invoke(instance, methodArgs);
		} catch (InvocationTargetException ex) {
            ex.getTargetException().printStackTrace();
            String text = "Exception:[" + ex.getTargetException() + "] in class ";
            text +=  instance.getClass().getName() + " method "
                    + method.getName();
            List list = Arrays.asList(args);
            text += list.toString();
            throw new BaseRuntimeException(text);
        } catch (IllegalAccessException ex) {
            String text = "Exception:[" + ex.toString() + "] in class ";
            text += instance.getClass().getName() + " method "
                    + method.getName();
            List list = Arrays.asList(args);
            text += list.toString();
            throw new BaseRuntimeException(text);
        } finally {
            // Runs even when the call fails, so ptr and lastValue always point at the start of the
            // new cache.
            ptr = 0;
	        lastValue = "_sUpPresSeD_";
        }
	}
}
