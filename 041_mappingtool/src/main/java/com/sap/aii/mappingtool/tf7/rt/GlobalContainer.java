/*
 * Declares the shared context handed to the operations of a mapping: a name-keyed parameter store
 * plus the input and output headers, parameters and attachments, and the trace. FunctionWrapper
 * reads input parameter values from it by name.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;

import java.util.Map;

/**
 * Global context for all operations
 */
public interface GlobalContainer {
  public void setParameter(String name, Object value);

  public Object getParameter(String name);

  public InputHeader getInputHeader();

  public InputParameters getInputParameters();

  public InputAttachments getInputAttachments();

  public OutputHeader getOutputHeader();

  public OutputParameters getOutputParameters();

  public AbstractTrace getTrace();

  public Map getParameters();

  public OutputAttachments getOutputAttachments();

  public void copyInputAttachments();
}
