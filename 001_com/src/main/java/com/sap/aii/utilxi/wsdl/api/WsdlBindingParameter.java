package com.sap.aii.utilxi.wsdl.api;

/**
 *  WsdlBindingParameter contains name and global extensions
 *  of an input, output or fault parameter of a binding operation. 
 * 
 * 
 */
public class WsdlBindingParameter extends WsdlNodeExtensible implements WsdlNodeNameable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 42L;
	
	private String name;

  /**
   * The element name is passed in, so this one class can serve as input, output or fault.
   */
  WsdlBindingParameter(String elementname, WsdlFactory fact) {
		super(elementname,fact);
	}
  
  
  /**
	 * Sets name.
	 * 
	 * @param name 
	 *            the name of the parameter.
	 * 
	 * @see #getName()
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns name.
	 * 
	 * @return Returns the name.
	 * 
	 * @see #setName(String)
	 */
	public String getName() {
		return name;
	}
}
