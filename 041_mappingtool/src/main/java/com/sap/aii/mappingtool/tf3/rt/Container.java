/*
 * Interface that gives user functions named parameters, a trace, the shared global container and
 * the transformation parameter map.
 */
package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mapping.api.AbstractTrace;

import java.util.Map;

/**
 * Container hands over global data to user-defined functions.
 */
public interface Container {

    public Object getParameter(String name);

    public void setParameter(String name, Object value);

    public AbstractTrace getTrace();
     
    public GlobalContainer getGlobalContainer();

    public Map getTransformationParameters();
}
