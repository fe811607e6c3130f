package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xsd.api.XsdQName;

/**
 * Holds one message part. It refers to a schema element, a type, or both, exactly as they were
 * declared.
 */
public class WsdlPart {
	protected String name;
	/**
	 * The qualified name is resolved against the namespaces in scope on the part element.
	 */
	protected XsdQName element;
	protected XsdQName type;

	/**
	 * Sets the name of the WSDL message part.
	 * @param name of the WSDL message part
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the WSDL message part.
	 * @return name of the WSDL message part
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the reference to an XSD element for this WSDL part.
	 * @param element qualified name of the XSD element
	 */
	public void setElement(XsdQName element) {
		this.element = element;
	}

	/**
	 * Returns the reference to an XSD element for this WSDL part.
	 * @return qualified name of the XSD element
	 */
	public XsdQName getElement() {
		return element;
	}

	/**
	 * Sets the reference to an XSD type for this WSDL part.
	 * @param type qualified name of the XSD type
	 */
	public void setType(XsdQName type) {
		this.type = type;
	}

	/**
	 * Returns the reference to an XSD type for this WSDL part.
	 * @return qualified name of the XSD type
	 */
	public XsdQName getType() {
		return type;
	}
}
