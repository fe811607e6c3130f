package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.Map;

/**
 * Instances of this class are passed to context dependent functions. It introduces
 * lazy calculation for variable arguments and a possibility to simulate context changes
 */
public class Context implements Container {
  private FunctionWrapper wrapper;

  /**
   * The wrapper's parameters, arguments and global container are all read through it live.
   */
  public Context(FunctionWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Returns iterators for lazy calculation of variable arguments
   * @return iterators
   */
  public CommonIResIterator[] getIterators() {
    // Returns the wrapper's own array, so advancing these iterators moves the function's
    // arguments.
    return wrapper.argsiters;
  }
  
  public CommonIResIterator getIterator(int i) {
    return wrapper.argsiters[i];
  }

  /**
   * Introduces additional context change in this context
   */
  public void insertContextChange() {
    // The current position reads as a context change. Clearing anv makes the wrapper's next
    // gotoNextValue only reset the flag instead of advancing the arguments.
    wrapper.cc = true;
    wrapper.anv = false;
  }

  /**
   * Gets parameter of server context, e.g.<br>
   * sapparams : Map of SAP mapping parameters
   * @param name name of parameter
   * @return value, null if not found
   */
  public Object getParameter(String name) {
    return wrapper.getParameter(name);
  }

  /**
   * Sets parameter in server context.
   */
  public void setParameter(String name, Object value) {
    wrapper.setParameter(name, value);
  }

  /**
   * Get mapping trace object used for mapping traces
   * @return mapping trace, if provided, otherwise a dummy trace
   */
  public AbstractTrace getTrace() {
    // "sapparams" must hold a Map before this is called; only the "MappingTrace" entry may be
    // missing.
    Map m = (Map) getParameter("sapparams");
    AbstractTrace mt = (AbstractTrace) m.get("MappingTrace");
    // note that the returned trace must not be null!
    return mt != null ? mt : new DummyTrace();
  }

  /**
   * Access global container of application. This container is used to share data
   * between functions.
   * @return global container
   */
  public GlobalContainer getGlobalContainer() {
    // null when the wrapper was built without a GlobalContainer.
    return wrapper.global;
  }

}
