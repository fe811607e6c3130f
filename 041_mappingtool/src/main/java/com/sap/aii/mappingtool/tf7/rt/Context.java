package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;

import java.util.Map;

/**
 * A Container bound to a single iterator. Parameters are read from and written to the iterator's
 * own property map, while headers and the trace come from its global container.
 */
public class Context implements Container {

  private AMTIterator wrapper;

  public Context(AMTIterator _wrapper) {
    wrapper = _wrapper;
  }

  public GlobalContainer getGlobalContainer() {
    return wrapper.getGlobalContainer();
  }

  /**
   * @return Input header
   */
  @Override
  public InputHeader getInputHeader() {
    return wrapper.getGlobalContainer().getInputHeader();
  }

  /**
   * @return Input parameters
   */
  public InputParameters getInputParameters() {
    return wrapper.getGlobalContainer().getInputParameters();
  }

  /**
   * @return Output header
   */
  public OutputHeader getOutputHeader() {
    return wrapper.getGlobalContainer().getOutputHeader();
  }

  /**
   * @return Output parameters
   */
  public OutputParameters getOutputParameters() {
    return wrapper.getGlobalContainer().getOutputParameters();
  }

  /**
   * @param name
   *            the name of the parameter to search for
   * @return the Object containing the parameter value or <code>null</code>
   *         if a parameter with the specified name could not be found
   */
  @Override
  public Object getParameter(String name) {
    return wrapper.getParameter(name);
  }

  /**
   * @return Trace for debugging, tracing and logging.
   */
  public AbstractTrace getTrace() {
    return wrapper.getGlobalContainer().getTrace();
  }

  @Override
  public void setParameter(String name, Object value) {
    wrapper.setParameter(name, value);
  }

  public AMTIterator getWrapper() {
    return wrapper;
  }

  public Map getTransformationParameters() {
    // Returns every entry of the input header as the transformation parameters.
    return getInputHeader().getAll();
  }
}
