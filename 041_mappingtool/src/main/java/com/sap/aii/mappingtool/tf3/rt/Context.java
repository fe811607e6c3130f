package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mapping.api.AbstractTrace;

import java.util.Map;

/**
 * <br>Container that hands over global data to user-defined functions.</br>
 */
public class Context implements Container {

    public FunctionWrapper wrapper;

    public Context(FunctionWrapper wrapper) {
        this.wrapper=wrapper; 
    }

	public GlobalContainer getGlobalContainer() {
		return wrapper.global;
	}

    /**
     * <br>Gets a parameter by delegating the call to the FunctionWrapper.</br>
     * @return Object
     */
    public Object getParameter(String name) {
        // These are the wrapped iterator's own parameters, which also hold "_const" and
        // "STRUCTURE_NODE".
        return wrapper.getParameter(name);
    }

    public AbstractTrace getTrace() {
        Map m = getTransformationParameters(); 
        AbstractTrace mt = null;
        if (m != null) {
            // The trace comes from the "MappingTrace" transformation parameter. With no map or no
            // entry, a new no-op DummyTrace is returned.
            mt = (AbstractTrace) m.get("MappingTrace");
        } 
        return (mt != null)?mt:new DummyTrace();
    }

    public Map getTransformationParameters() {
        return getGlobalContainer().getParameters();
    }

    /**
     * <br>Sets a parameter by delegating the call to the FunctionWrapper.</br>
     */
    public void setParameter(String name, Object value) {
        wrapper.setParameter(name, value);
    }
}
