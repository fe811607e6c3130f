/*
 * Converts keys between service interfaces, operations and operation messages by naming rules,
 * keeping the namespace unchanged. An operation's name is the interface name, a dot and the
 * operation name, or just the interface name when the two are equal. An operation message key
 * reuses the operation's name and namespace and adds Request or Response as a further element.
 * Type checks are assertions, so they run only when assertions are enabled.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

public class IfrKeyComputation {
  private IfrKeyComputation() {
  }
  final static public String REQUEST = "Request";
  final static public String RESPONSE = "Response";
  final static public String OPERATION_SEPARATOR = ".";
  private static final String RB = "com.sap.aii.ib.bom.ifr.rb_all.";

  /**
   * Example: interface Orders with operation create gives the operation name Orders.create, while
   * operation Orders gives just Orders.
   */
  public static XiKey getOperationKey(XiKey serviceIfKey, String operationName) {
    assert XiTypeId.SERVICE_INTERFACE.equals(serviceIfKey.getTypeId()) : "Operation key must not be computed for " + serviceIfKey; 
    String namespace = serviceIfKey.getNamespace();
    String name = serviceIfKey.getName();
    // The name is only added up to the operation name if its not the same
    if (!name.equals(operationName))
      name = name + OPERATION_SEPARATOR + operationName;   
    return XiKey.getNameInstance(XiTypeId.OPERATION, name, namespace);
  }
  
  /**
   * Keeps the message key's name and namespace and drops its Request or Response part.
   */
  public static XiKey getOperationKey(XiKey operationMessageKey) {
    assert XiTypeId.OPERATION_MESSAGE.equals(operationMessageKey.getTypeId()) : "Operation key must not be computed for " + operationMessageKey; 
    String namespace = operationMessageKey.getNamespace();
    String name = operationMessageKey.getName();
    return XiKey.getNameInstance(XiTypeId.OPERATION, name, namespace);
  }
  
  /**
   * Cuts the name at its first dot, so Orders.create gives Orders; a name without a dot is kept
   * whole.
   */
  public static XiKey getServiceIfKey(XiKey operationKey) {
    assert XiTypeId.OPERATION.equals(operationKey.getTypeId()) : "Service Interface Key must not be computed for " + operationKey;
    String namespace = operationKey.getNamespace();
    String name = operationKey.getName();
    int pos = name.indexOf('.');
    if (pos >= 0)
      name = name.substring(0, pos);
    return XiKey.getNameInstance(XiTypeId.SERVICE_INTERFACE, name, namespace);  
  }
  
  /**
  * @param operationKey
  */
  public static String getOperationName(XiKey operationKey) {
    // Returns the text after the first dot, so Orders.create gives create; a name without a dot is
    // returned whole, which matches the equal-name case in getOperationKey.
    assert XiTypeId.OPERATION.equals(operationKey.getTypeId()) : " Operation name must not be computed for " + operationKey;
    String name = operationKey.getName();
    int pos = name.indexOf('.');
    if (pos >= 0)
         name = name.substring(pos + 1, name.length());
    return name;
  }
  
  public static String getOperationName(XiKey serviceInterfaceKey, XiKey operationKey)
    throws OperationComputationException {
    // The null checks come before the assertions, so a null key always ends in
    // OperationComputationException.
    if (serviceInterfaceKey == null)
      throw new OperationComputationException(RB_all.SIF_KEY_NULL);
    if (operationKey == null)
      throw new OperationComputationException(RB_all.OP_KEY_NULL);
     
    assert XiTypeId.OPERATION.equals(operationKey.getTypeId()) : " Operation name must not be computed for " + operationKey;
    assert XiTypeId.SERVICE_INTERFACE.equals(serviceInterfaceKey.getTypeId()) : " The specified key " + serviceInterfaceKey + " does not correspond to the service interface"; 
    String serviceInterfaceName = serviceInterfaceKey.getName();
    String opName = operationKey.getName(); 

    // operation key is of the form serviceinterface.operationName
    // The name is only added up to the operation name if its not the same
    if (serviceInterfaceName.equals(opName)) {
      return opName;
    }
    if (opName.indexOf(serviceInterfaceName) == -1) {
      throw new OperationComputationException(RB_all.OPNAMEEXCEPTION(serviceInterfaceName, opName));
    }
    // Removes the interface name and the separator from the front: Orders and Orders.create give
    // create.
    opName = opName.substring(serviceInterfaceName.length() + OPERATION_SEPARATOR.length());
    return opName;
  }
  
  /**
   * Retrieves the XiKey of an operation message
   * @param isRequest true for the request message, false for the response message
   * @return operation message key
   */
  public static XiKey getOperationMessage(XiKey operationKey, boolean isRequest) {
    assert XiTypeId.OPERATION.equals(operationKey.getTypeId()) : "Operation Message must not be computed for " + operationKey;
    String subname;
    if (isRequest)
      subname = REQUEST;
    else
      subname = RESPONSE;
    // Example: operation Orders.create with isRequest true gives a message key named Orders.create
    // in the same namespace, with Request as its subname.
    return XiKey.getInstance(XiTypeId.OPERATION_MESSAGE, operationKey.getName(), operationKey.getNamespace(), subname);  
  }

  /**
   * Returns true, if the operation message key represents a request
   * @param operationMessageKey
   */
  public static boolean isRequest(XiKey operationMessageKey) {
    assert XiTypeId.OPERATION_MESSAGE.equals(operationMessageKey.getTypeId()) : "Direction must not be computed for " + operationMessageKey;
    // Key element 2 is the subname set by getOperationMessage; any value other than exactly
    // Request counts as a response.
    return operationMessageKey.getKeyElement(2).equals(REQUEST);
  }
}
