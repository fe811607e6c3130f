package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;
import java.util.Hashtable;

/** **************************************************************************
 * 
 * Descriptor class for the JCo proxies. It holds the method names, argument
 * and result types and the fault message descriptors of a proxy class.
 * 
 ***************************************************************************/
final class JcoBaseProxyDescriptor implements com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptor, Serializable {

  private static final long serialVersionUID = 2009092002L;
  /** name suffix used for fault classes */
  static final String FAULT_EXTENSION = "_Exception";

  /** java class name for proxy */
  protected String name = null;

  /** mapping of wsdl names to java method names */
  protected Hashtable wsdlMethodNames = null;

  /** list of argument type name */
  protected Hashtable argClassNames = null;

  /** list of names of result class */
  protected Hashtable resultClassNames = null;

  /** list of additional return type information */
  protected Hashtable resultTypeNames = null;

  /** list of fault message descriptors */
  protected Hashtable faultMessageDescriptors = null;

  protected Hashtable resultTypeClasses = null;

  protected Class proxyClass = null;

  /** mapping of java method names to ABAP function module names */
  protected Hashtable abapFunctionNames = new Hashtable();

  /**
   * Each method entry's row 0 holds the java name, wsdl name and RFC function name, row 1 the
   * argument class, and later rows the result and optional fault types.
   */
  JcoBaseProxyDescriptor(String name, Object[][][] methodsAndTypes, Class proxyClass) {

    this.name = name;

    wsdlMethodNames = new Hashtable();
    argClassNames = new Hashtable();
    resultClassNames = new Hashtable();
    resultTypeNames = new Hashtable();
    // Fault descriptors are keyed by RFC function name, not by java method name.
    faultMessageDescriptors = new Hashtable(); // key is rfc function name, element is fault message type descriptor

    this.proxyClass = proxyClass;

    String methodName = null;
    String abapMethodName = null;

    // create instances of FaultMessage objects to get TypeDescriptors for them
    for (int i = 0; i < methodsAndTypes.length; i++) {
      Object[][] methods = methodsAndTypes[i];
      for (int j = 0; j < methods.length; j++) {
        Object[] namePair = methods[j];
        // Later rows rely on methodName and abapMethodName set here, so row 0 must come first.
        if (j == 0) {
          // java-proxy-name, wsdl-name and ABAP-RFC-Function-name
          // create mapping for method names and wsdl names
          wsdlMethodNames.put(namePair[1], namePair[0]);
          methodName = (String) namePair[0];
          abapMethodName = (String) namePair[2];
          if (abapMethodName != null) {
            abapFunctionNames.put(methodName, abapMethodName);
          }
        } else if (j == 1) {
          // argument java classname
          argClassNames.put(methodName, namePair[1]);
        } else {
          if (namePair[1] instanceof Class) {
            // Only row 2 without a fault entry records the method's result class.
            if ((j == 2) && (namePair.length < 3)) {
              // remember name of result class
              resultClassNames.put(methodName, ((Class) namePair[1]).getName());
            }
            // create mapping for result names and result descriptors
            resultTypeNames.put(namePair[0], ((Class) namePair[1]).getName());
            // A third element marks a fault type, which is instantiated once here only to read its
            // type descriptor.
            if (namePair.length == 3) {
              try {
                // create new Fault object and get its type descriptor
                AbstractType faultMessage = (AbstractType) ((Class) namePair[2]).newInstance();
                // index for alternative hashtable is abap method name
                faultMessageDescriptors.put(abapMethodName, faultMessage.baseTypeDescriptor);
              } catch (Exception e) {
                // Any failure to build a fault type aborts construction of the whole descriptor.
                throw new JcoProxyRuntimeException("Fault message cannot be instantiated", e);
              }
            }
          } else {
            if ((j == 2) && (namePair.length < 3)) {
              // remember name of result class
              resultClassNames.put(methodName, namePair[1]);
            }
            // create mapping for result names and result descriptors
            resultTypeNames.put(namePair[0], namePair[1]);
            if (namePair.length == 3) {
              try {
                // create new Fault object and get its type descriptor
                Class faultMessageClass = (this.getClassLoader() == null ? Class.forName((String) namePair[2]) : Class.forName(
                    (String) namePair[2], true, this.getClassLoader()));
                AbstractType faultMessage = (AbstractType) faultMessageClass.newInstance();
                // index for alternative hashtable is abap method name
                faultMessageDescriptors.put(abapMethodName, faultMessage.baseTypeDescriptor);
              } catch (Exception e) {
                throw new JcoProxyRuntimeException("Fault message cannot be instantiated", e);
              }
            }

          }
        }
      }
    }

  }

  ClassLoader getClassLoader() {
    return proxyClass == null ? null : proxyClass.getClassLoader();
  }

  BaseTypeDescriptor getFaultMessageDescriptor(String abapMethodName) {
    return (BaseTypeDescriptor) faultMessageDescriptors.get(abapMethodName);
  }

  /**
   * The name of the ABAP function module called for a java method.
   */
  public String getAbapFunctionName(final String methodName) {
    return (String) abapFunctionNames.get(methodName);
  }

  public String getWsdlName(final String methodName) {
    return (String) wsdlMethodNames.get(methodName);
  }

  public String getArgumentClassName(final String methodName) {
    return (String) argClassNames.get(methodName);
  }

  public String getResultClassName(final String methodName) {
    return (String) resultClassNames.get(methodName);
  }

  public Hashtable getResultTypeList(final String methodName) {
    // resultTypeNames holds strings, so this cast fails for any key that is present.
    return (Hashtable) resultTypeNames.get(methodName);
  }

  public String getResultTypeAsString(String methodName) {
    return (String) resultTypeNames.get(methodName);
  }

  public boolean isXml() {
    return false;
  }

  public boolean isJco() {
    return true;
  }

}
