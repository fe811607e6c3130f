package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WsdlBinding contains global extensions, name, type and operations of a
 * binding element.
 * 
 * 
 */
public class WsdlBinding extends WsdlNodeExtensible implements WsdlNodeNameable
{

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 42L;
  private String name;
  /**
   * The type is a qualified name, meant to refer to the port type this binding implements.
   */
  private XName type;

  /**
   * Operations are keyed by name; a second operation with the same name is handled by putNode.
   */
  private Map<String, WsdlBindingOperation> operations =
    new HashMap<>();

  WsdlBinding(WsdlFactory fact)
  {
    super("binding", fact);
  }

  /**
   * Sets name.
   * 
   * @param name 
   *            the binding name to set.
   * 
   * @see #getName()
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns name.
   * 
   * @return Returns the name.
   * 
   * @see #setName(String)
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the type.
   * 
   * @param type 
   *           the type of the binding.
   * 
   * @see #getType()
   */
  public void setType(XName type)
  {
    this.type = type;
  }

  /**
   * Returns type.
   * 
   * @return Returns the type.
   * 
   * @see #setType(XName)
   */
  public XName getType()
  {
    return type;
  }

  /**
   * Adds a binding operation to and XMLized binded operation to the document.
   * 
   * @see #putOperation(Wsdl, XElement, WsdlBindingOperation)
   * @see #getOperation(String)
   * @see #getOperations()
   */
  public WsdlBindingOperation putOperation(WsdlBindingOperation operation)
  {
    return (WsdlBindingOperation) putNode(operations, operation);
  }
  
  /**
   * Convenience method for putNode.
   * 
   * @see #putOperation(WsdlBindingOperation) 
   */
  void putOperation(Wsdl wsdl, XElement element, WsdlBindingOperation operation)
  {
    // Takes the owning Wsdl so a duplicate can be reported against the whole document while
    // parsing.
    putNode(wsdl, element, operations, operation);
  }

  /**
   * Returns the binding operation.
   * 
   * @param name 
   *          the name of the desired operation
   */
  public WsdlBindingOperation getOperation(String name)
  {
    return operations.get(name);
  }
  
  /**
   * Returns unmodifiable binding operations
   * 
   * @return operations
   * 
   * @see #putOperation(WsdlBindingOperation)
   * @see #putOperation(Wsdl, XElement, WsdlBindingOperation)
   * @see #getOperation(String)
   */
  public Map<String, WsdlBindingOperation> getOperations()
  {
    return Collections.unmodifiableMap(operations);
  }
  
  /**
   * Only the operations map is remapped after cloning; name and type are plain values.
   */
  void cloneAddAttributes(List oldList)
  {
    operations = getClonedMap(oldList, operations);
  }
}
