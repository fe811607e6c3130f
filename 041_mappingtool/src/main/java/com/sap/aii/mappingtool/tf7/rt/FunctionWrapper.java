/*
 * Turns a reflected Java method into a single-result function node. The constructor sizes an
 * argument array from a MethodSignature and puts a Context in its last slot, and setParameter
 * copies named parameters into their slots. calculateCurrentValue then converts each input
 * iterator's current value into the slot its signature index names, and invokes the method through
 * MethodImplementedIteratorHelper, storing the outcome in the inherited lastValue. setMethod must
 * be called before any value is calculated; the instance from setInstance is the invocation
 * target.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.utilxi.log.api.Logger;

import java.lang.reflect.Method;

/*
 * Wrapper for Java objects
 */
public class FunctionWrapper extends AbstractFunctionWrapper implements MethodImplementedIterator {
  protected final Logger logger = Logger.getLogger(FunctionWrapper.class);
  /**
   * The Context built in the constructor; the same object sits in the last slot of methodArgs.
   */
  protected Container container;
  protected Method method = null;

  private MethodSignature signature;
  protected Object instance = null;
  /**
   * One slot per Java method argument; message-argument slots are rewritten on each calculation,
   * while parameter slots keep what setParameter put there.
   */
  protected Object[] methodArgs;

  public FunctionWrapper(MethodSignature sign, GlobalContainer cont) {
    // The base class is told only the count of message arguments, which excludes named parameters,
    // ResultList slots and the trailing Container.
    super(sign.getArgCount(), cont);
    setSignature(sign);
    setMethodArgs(new Object[sign.getMethodArgClasses().length]);
    container = new Context(this);
    // Fills the slot MethodSignature reserves for Container.class as the last argument class.
    getMethodArgs()[getMethodArgs().length - 1] = container;
  }

  /**
   * Reads the named value from the InputParameters of the shared global container.
   */
  protected Object getParameterValue(String pName) {
    return global.getInputParameters().getValue(pName);
  }

  /**
   * main logic
   */
  protected void calculateCurrentValue() throws StreamTransformationException {
    // convert operation arguments and execute the method

    boolean suppressFound = false;
    boolean nullFound = false;
    boolean xsiNilFound = false;

    // The loop breaks at the first null or marker, so at most one flag is ever set and the method
    // is not invoked for that value.
    for (int i = 0; i < argn; i++) {
      int idx = getSignature().getArgIndices()[i];

      Object value = args[i].getValue();

      // The signature index maps input i to its Java argument slot, and the value is converted to
      // that slot's class.
      getMethodArgs()[idx] = MethodImplementedIteratorHelper.convertObjectToType(value, getSignature().getMethodArgClasses()[idx], this);

      Object methodArg = getMethodArgs()[idx];
      if (MTIterator.SUPPRESS.equals(methodArg)) {
        suppressFound = true;
        break;
      } else if (null == methodArg) {
        nullFound = true;
        break;
      } else if (MTIterator.XSI_NIL.equals(methodArg)) {
        xsiNilFound = true;
        break;
      }
    }

    // A null argument yields a null result, SUPPRESS or XSI_NIL yields the same marker, and only a
    // fully converted argument set reaches the invocation.
    if (nullFound) {
      lastValue = null;
    } else if (suppressFound) {
      lastValue = MTIterator.SUPPRESS;
    } else if (xsiNilFound) {
      lastValue = MTIterator.XSI_NIL;
    } else {
      lastValue = MethodImplementedIteratorHelper.executeMethod(this, profiler);
    }
  }

  /**
   * Returns the signature.
   * 
   * @return com.sap.aii.mappingtool.tf7.rt.MethodSignature
   */
  public MethodSignature getSignature() {
    return signature;
  }

  /**
   * Sets the signature.
   * 
   * @param _signature
   *          The signature to set
   */
  public void setSignature(MethodSignature _signature) {
    signature = _signature;
  }

  /**
   * Returns the methodArgs.
   * 
   * @return java.lang.Object[]
   */
  public Object[] getMethodArgs() {
    return methodArgs;
  }

  /**
   * Sets the methodArgs.
   * 
   * @param _methodArgs
   *          The methodArgs to set
   */
  private void setMethodArgs(Object[] _methodArgs) {
    methodArgs = _methodArgs;
  }

  /**
   * Passed to Method.invoke as the target object; for a static method Method.invoke ignores it.
   */
  public void setInstance(Object _instance) {
    instance = _instance;
  }

  public void setMethod(Method _method) {
    method = _method;
  }

  public Method getMethod() {
    return method;
  }

  public Object getInstance() {
    return instance;
  }
  
  public void setParameter(String _name, Object _value) {
    super.setParameter(_name, _value);
    // Besides the base-class storage, writes the value into its method argument slot when the
    // signature names it; other names affect only the base class.
    MethodImplementedIteratorHelper.putParamToMethodArgs(_name, _value, this);
    
  }

}
