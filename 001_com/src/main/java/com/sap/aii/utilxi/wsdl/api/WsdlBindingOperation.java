package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  WsdlBindingOperation contains name and global extensions,   
 *  input, output, fault parameters of operation. 
 * 
 * 
 */
public class WsdlBindingOperation extends WsdlNodeExtensible implements WsdlNodeNameable
{

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 42L;
  /**
   * Instance of Logger
   */
  private static final Logger log = Logger.getLogger(WsdlBindingOperation.class.getName());
  private String name;
  private WsdlBindingParameter input;
  private WsdlBindingParameter output;

  private Map<String, WsdlBindingParameter> faults =
    new HashMap<>();

  WsdlBindingOperation(WsdlFactory fact)
  {
    super("operation", fact);
  }

  /**
   * Sets the name.
   * 
   * @param name 
   *          name of the operation.
   * 
   * @see #getName()
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns the name.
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
   * Sets the input parameter.
   * 
   * @param input 
   *          input parameter of operation.
   * 
   * @see #getInput()
   */
  public void setInput(WsdlBindingParameter input)
  {
    // A second input is refused unless allowsUpdate() is true; the log comes before the throw and
    // nothing is changed.
    if (this.input != null && !allowsUpdate()) {
      log.error(
        "IBF.lib_cor.001568",
        "Exception in "+WsdlBindingOperation.class.getSimpleName()+" during setting input: ",
        null );
      throw new WsdlReplacementException(this, this.input);
    }
    
    // The old element is removed before the new one is added, so the operation keeps at most one
    // input child.
    removeElement(this.input);
    addElement(input);
    this.input = input;
  }

  /** does not perform replace check for old input.
   * 
   */
  void setInputWithoutCheck(WsdlBindingParameter input)
  {
    // Used while parsing: if an input already exists, the new one is ignored without notice.
    if(this.input == null) {
      addElement(input);
      this.input = input;
    }
  }
  
  /**
   * Returns the input.
   * 
   * @return Returns the input.
   * 
   * @see #setInput(WsdlBindingParameter)
   */
  public WsdlBindingParameter getInput()
  {
    return input;
  }

  /**
   * Sets the output parameter.
   * 
   * @see #getOutput()
   */
  public void setOutput(WsdlBindingParameter output)
  {
    if (this.output != null && !allowsUpdate()) {
      log.error(
        "IBF.lib_cor.001569",
        "Exception in "+WsdlBindingOperation.class.getSimpleName()+" during setting output: ",
        null  );
      throw new WsdlReplacementException(this, this.output);
    }
    
    removeElement(this.output);
    addElement(output);
    this.output = output;
  }

  /** does not perform replace check for old output.
   * 
   */
  void setOutputWithoutCheck(WsdlBindingParameter output)
  {
    // Used while parsing: a second output is ignored without notice, so the first one is kept.
    if(this.output == null) {
      addElement(output);
      this.output = output;
    }
  }

  /**
   * Returns the output parameter.
   * 
   * @return Returns the output.
   * 
   * @see #setOutput(WsdlBindingParameter)
   */
  public WsdlBindingParameter getOutput()
  {
    return output;
  }

  /**
   * Adds the fault parameter.
   * 
   * @param fault 
   *          the fault parameter that shall be added.
   * 
   * @return the mapped old fault parameter if exists.
   * 
   * @see #getFault(String)
   * @see #getFaults()
   */
  public WsdlBindingParameter putFault(WsdlBindingParameter fault)
  {
    return (WsdlBindingParameter) putNode(faults, fault);
  }
  
  /**
   * Convenience method for putNode.
   * 
   * @see #putFault(WsdlBindingParameter)
   */
  void putFault(Wsdl wsdl, XElement element, WsdlBindingParameter fault)
  {
    putNode(wsdl, element, faults, fault);
  }

  /**
   * Returns the fault parameter of the operation.
   * 
   * @param name 
   *          name of the fault parameter.
   * 
   * @return fault parameter of the operation.
   * 
   * @see #putFault(WsdlBindingParameter)
   * @see #putFault(Wsdl, XElement, WsdlBindingParameter)
   * @see #getFaults()
   */
  public WsdlBindingParameter getFault(String name)
  {
    return faults.get(name);
  }

  /**
   * Returns unmodifiable faults.
   * 
   * @return faults.
   * 
   * @see #getFault(String)
   * @see #putFault(WsdlBindingParameter)
   * @see #putFault(Wsdl, XElement, WsdlBindingParameter)
   */
  public Map getFaults()
  {
    // Returned as a raw Map, so callers must cast values to WsdlBindingParameter.
    return Collections.unmodifiableMap(faults);
  }

  /**
   * Input, output and faults are pointed at their counterparts in oldList after a clone.
   */
  void cloneAddAttributes(List oldList)
  {
    input = (WsdlBindingParameter) getClonedAttribute(oldList, input);
    output = (WsdlBindingParameter) getClonedAttribute(oldList, output);
    faults = getClonedMap(oldList, faults);
  }

}
