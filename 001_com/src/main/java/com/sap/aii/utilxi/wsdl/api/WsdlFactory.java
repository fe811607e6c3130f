package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.Serializable;

/**
 * Factory class to create WSDL nodes. 
 * Holds information about update allowance.
 */
public class WsdlFactory implements Serializable
{

	private static final long serialVersionUID = 420L;
	private static final XName N_DOCUMENTATION;
	private static final WsdlFactory allowFact;
	private static final WsdlFactory forbidFact;
	private final boolean allowUpdate;
	static
	{
		// The documentation name is built once in the WSDL 1.1 namespace, so elements from
		// createDocumentation pass the namespace and name check in WsdlNode.setDocumentation.
		final XNamespace N_WSDL = XDOMFactory.getXNamespace("http://schemas.xmlsoap.org/wsdl/");
		N_DOCUMENTATION = XDOMFactory.getXName("documentation", N_WSDL);
		// getInstance hands out only these two objects and the constructor is private, so each
		// policy has one shared factory.
		allowFact = new WsdlFactory(true);
		forbidFact = new WsdlFactory(false);
	}

	/**
	 * Creates a factory with the given replacement policy.
	 * 
	 * If replacement is not allowed it is not allowed to set documentations 
	 * for WsdlNodes more than once. In the same way it is not allowed to put
	 * named nodes with the same name more than once.
	 * If replacement is allowed, documentations and named nodes in WsdlNodes
	 * can be replaced.
	 * 
	 * @param replacementAllowed
	 */
	private WsdlFactory(final boolean replacementAllowed)
	{
		super();
		// The flag is final. Nodes read it through allowsUpdate for as long as they exist, so a
		// node's replacement policy never changes after creation.
		allowUpdate = replacementAllowed;
	}

	/**
	 * Returns the replacement policy of this <code>WsdlFactory</code>.
	 * If this factory is set to allow replacement WsdlNodes created
	 * by this factory do also allow replacement.
	 */
	public boolean allowsReplacement()
	{
		return (allowUpdate);
	}

	public WsdlBinding createBinding()
	{
		return new WsdlBinding(this);
	}

	public WsdlBindingParameter createBindingFaultParameter()
	{
		// The element name "fault" makes these nodes sort last among WSDL nodes when sub elements
		// are normalized.
		return new WsdlBindingParameter("fault", this);
	}

	public WsdlBindingParameter createBindingInputParameter()
	{
		return new WsdlBindingParameter("input", this);
	}

	public WsdlBindingOperation createBindingOperation()
	{
		return new WsdlBindingOperation(this);
	}

	public WsdlBindingParameter createBindingOutputParameter()
	{
		return new WsdlBindingParameter("output", this);
	}

	public XElement createDocumentation()
	{
		// Each call returns a new, empty element.
		return new XElement(N_DOCUMENTATION);
	}
	
	public XElement createUsePolicy()
	{
		// The render comparator treats any element named UsingPolicy like documentation, so this
		// element sorts to the front.
		XElement policy = new XElement(XDOMFactory.getXName(
				"UsingPolicy","http://schemas.xmlsoap.org/ws/2004/09/policy"));		
		// The required attribute is placed in the WSDL namespace with the fixed value "true".
		policy.add( new XAttribute(
				"required", "http://schemas.xmlsoap.org/wsdl/","true") );
		return policy;
	}

	public WsdlParameter createFaultParameter()
	{
		return new WsdlParameter("fault", this);
	}

	public WsdlImport createImport(final String namespace, final String location)
	{
		return new WsdlImport(namespace, location, this);
	}

	public WsdlParameter createInputParameter()
	{
		return new WsdlParameter("input", this);
	}

	public WsdlMessage createMessage()
	{
		return new WsdlMessage(this);
	}

	public WsdlOperation createOperation()
	{
		return new WsdlOperation(this);
	}

	public WsdlParameter createOutputParameter()
	{
		return new WsdlParameter("output", this);
	}
	
	
	public WsdlOperationPolicy createOperationPolicy()
	{
		// Policy nodes sort before types, messages, port types and bindings when sub elements are
		// normalized.
		return new WsdlOperationPolicy("Policy", this);
	}
	
	

	public WsdlPart createPart()
	{
		return new WsdlPart(this);
	}

	public WsdlPort createPort()
	{
		return new WsdlPort(this);
	}

	public WsdlPortType createPortType()
	{
		return new WsdlPortType(this);
	}

	public WsdlService createService()
	{
		return new WsdlService(this);
	}

	public WsdlTypes createTypes()
	{
		return new WsdlTypes(this);
	}

	public Wsdl createWsdl()
	{
		return new Wsdl(this);
	}

	/**
	 * Returns the instance of <code>WsdlFactory</code>. 
	 * If <code>replacementAllowed</code> is <code>true</code> the returned 
	 * <code>WsdlFactory</code> is allowed to replace documentations and names
	 * on <code>WsdlNode</code>. 
	 * Otherwise if <code>replacementAllowed</code> is <code>false</code> any
	 * replacement of documentation or name will cause an exception to be thrown.
	 * 
	 * @param replacementAllowed if set to true this factory allows replacement 
	 *         on <code>WsdlNode</code>.
	 * @return the instance of <code>WsdlFactory</code>.
	 * 
	 * @see #allowsReplacement()
	 * @see WsdlNode#setDocumentation(XElement)
	 * @see WsdlReplacementException
	 */
	public static WsdlFactory getInstance(final boolean replacementAllowed)
	{
		// Every call with the same flag returns the same object.
		if (replacementAllowed)
		{
			return allowFact;
		}
		return forbidFact;
	}
}
