package com.sap.aii.mappingtool.tf7.rt;

import java.lang.reflect.Method;

/**
 * Special "iterator" that wraps method
 */
public interface MethodImplementedIterator extends MTIterator {
  /**
   * Sets the instance.
   */
  public void setInstance(Object _instance);

  /**
   * Sets the method.
   */
  public void setMethod(Method _method);

  /**
   * Returns the method.
   */
  public Method getMethod();

  /**
   * Returns the instance.
   */
  public Object getInstance();

  /**
   * Returns the signature.
   */
  public MethodSignature getSignature();

  /**
   * Returns the methodArgs.
   * 
   * @return java.lang.Object[]
   */
  public Object[] getMethodArgs();

}
