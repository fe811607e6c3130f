/*
 * Gives a function access to its named parameters, the trace, the global container, the message
 * headers and the input and output mapping parameters.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;

import java.util.Map;

public interface Container {

    public Object getParameter(String name);

    public void setParameter(String name, Object o);

    public AbstractTrace getTrace();

    public GlobalContainer getGlobalContainer();

    public InputHeader getInputHeader();

    public InputParameters getInputParameters();

    public OutputHeader getOutputHeader();

    public OutputParameters getOutputParameters();

    public Map getTransformationParameters();

}
