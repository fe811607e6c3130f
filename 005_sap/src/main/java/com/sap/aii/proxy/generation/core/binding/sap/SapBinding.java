package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.Wsdl;
import com.sap.aii.proxy.generation.core.WsdlBinding;
import com.sap.aii.proxy.generation.core.WsdlBindingOperation;
import com.sap.aii.proxy.generation.core.WsdlMessage;
import com.sap.aii.proxy.generation.core.WsdlOperation;
import com.sap.aii.proxy.generation.core.WsdlParameter;
import com.sap.aii.proxy.generation.core.WsdlPart;
import com.sap.aii.proxy.generation.core.WsdlPortType;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  Map SAP RFC binding to RFC operations and types for abap2java proxy generation 
 */
public class SapBinding implements SapBindingTags
{
	private String name;
	private XsdQName bindingType;
	private String style;
	/**
	 * Keyed by WSDL operation name; a later operation with the same name replaces the earlier one.
	 */
	private Hashtable operations;
	private Hashtable types;
	/**
	 * Maps each message part element to the operation using it; an element shared by two
	 * operations ends up pointing to the last one added.
	 */
	private Hashtable params;

	/**
	 * Synchronize SAP specific information with WSDL definition.
	 * @param binding  WSDL binding
	 * @param wsdl     WSDL definition
	 * @throws ProxyGenerationException
	 */
	public SapBinding( WsdlBinding binding, Wsdl wsdl )
	throws ProxyGenerationException
	{
		operations = new Hashtable();
		types = new Hashtable();
		params = new Hashtable();

		name = binding.getName();
		bindingType = binding.getType();

		// Types are collected before operations, and the style is read from the SAP binding
		// extension in the same pass.
		addTypes( binding.getExtentions() );
		addOperations( binding.getOperations(), wsdl );
	}

	/**
	 * Insert SAP TYPEs to name map.
	 * @param extentions   List of extensions 
	 * @throws ProxyGenerationException
	 */
	private void addTypes( List extentions ) throws ProxyGenerationException
	{
		for ( int i = 0; i < extentions.size(); i++ )
		{
			XElement ext = ( XElement ) extentions.get( i );
			// Extensions outside the SAP namespace are ignored, as are SAP elements other than
			// binding and type.
			if ( ext.getNamespace().getURI().equals( SAP_NAMESPACE ) )
			{
				if ( ext.getLocalName().equals( T_BINDING ) )
				{
					List attrs = ext.getAttributes();
					for ( int j = 0; j < attrs.size(); j++ )
					{
						XAttribute attr = ( XAttribute ) attrs.get( j );
						// If several style attributes appear, the last one wins; with none, style
						// stays null.
						if ( attr.getLocalName().equals( A_STYLE ) )
							style = attr.getValue();
					}
				}
				else if ( ext.getLocalName().equals( T_TYPE ) )
				{
					this.addType( new SapType( ext ) );
				}
			}
		}
	}

	/**
	 * Insert message parameters to name map.
	 * @param param   WSDL message parameter
	 * @param set     List of corresponding RFC parameters which to insert  
	 */
	private void addElements( WsdlParameter param, Set set, Wsdl wsdl )
	{
		// A missing input, output or fault, or a message not found in the WSDL, adds nothing
		// rather than failing.
		if ( param == null )
		{
			// $JL-NULL$
			return;
		}
		WsdlMessage message = wsdl.getMessage( param.getMessage() );
		if ( message == null )
		{
			// $JL-NULL$
			return;
		}
		List parts = message.getParts();
		for ( int i = 0; i < parts.size(); i++ )
		{
			WsdlPart part = ( WsdlPart ) parts.get( i );
			XsdQName element = part.getElement();
			// Parts typed by a type attribute instead of an element have no element name and are
			// skipped.
			if ( element != null )
				set.add( element );
		}
	}

	/**
	 * Get List of RFC parameters necessary for operation.
	 * @param name  WSDL name of operation  
	 */
	private Set getElements( String name, Wsdl wsdl )
	{
		Set result = new HashSet();
		// With no matching portType or operation the set is empty, so the operation is still
		// registered but no parameter lookup finds it.
		WsdlPortType portType = wsdl.getPortType( bindingType );
		if ( portType == null )
		{
			//$JL-NULL$
			return result;
		}
		WsdlOperation operation = portType.getOperation( name );
		if ( operation == null )
		{
			// $JL-NULL$
			return result;
		}
		addElements( operation.getInput(), result, wsdl );
		addElements( operation.getOutput(), result, wsdl );
		List faults = operation.getFaults();
		for ( int i = 0; i < faults.size(); i++ )
		{
			WsdlParameter fault = ( WsdlParameter ) faults.get( i );
			addElements( fault, result, wsdl );
		}

		return result;
	}

	/**
	 * Insert RFC operations to name map.
	 * @param opers   WSDL binding operations 
	 * @throws ProxyGenerationException
	 */
	private void addOperations(
		Enumeration opers,
		Wsdl wsdl )
	throws ProxyGenerationException
	{
		while ( opers.hasMoreElements() )
		{
			WsdlBindingOperation operation =
				( WsdlBindingOperation ) opers.nextElement();
			String name = operation.getName();
			SapOperation SapOp = new SapOperation( operation );
			this.addOperation( SapOp, getElements( name, wsdl ) );
		}
	}

	/**
	 * Retrieve binding name.
	 * @return Binding name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Retrieve WSDL name of referenced portType.
	 * @return Reference to portType. 
	 */
	public XsdQName getBindingType()
	{
		return bindingType;
	}

	/**
	 * Retrieve style from binding.
	 * @return Style 
	 */
	public String getStyle()
	{
		return style;
	}

	/**
	 * Add RFC operation to SapBinding object
	 * @param operation
	 * @param elements
	 */
	public void addOperation( SapOperation operation, Set elements )
	{
		Iterator iter = elements.iterator();
		while ( iter.hasNext() )
		{
			params.put( iter.next(), operation );
		}
		operations.put( operation.getWsdlName(), operation );
	}

	/**
	 * Retrieve SapOperation to WSDL name.
	 * @returns SapOperation object.
	 */
	public SapOperation getOperation( String name )
	{
		return ( SapOperation )operations.get( name );
	}

	/**
	 * Retrieve SapOperation to RFC parameter name.
	 * @returns SapOperation object.
	 */
	public SapOperation getOperation( XsdQName element )
	{
		return ( SapOperation )params.get( element );
	}

	/**
	 * Retrieve SapOperations
	 */
	public Enumeration getOperations()
	{
		return operations.elements();
	}

	/**
	 * Add SAP specific information to type map.
	 * @param type   type to add.
	 * @throws ProxyGenerationException
	 */
	public void addType( SapType type )
	throws ProxyGenerationException
	{
		// The key is built from the ABAP name in the SAP namespace, so getType must be called with
		// a name in that same form.
		String wsdlName = TypeMapping.getWsdlName( type.getAbapName() );
		String namespace = SapBindingTags.SAP_NAMESPACE;

		XsdQName name = new XsdQName( wsdlName, namespace );
		types.put( name, type );
	}

	/**
	 * Retrieve SapType to XsdQName.
	 * @returns SapType object.
	 */
	public SapType getType( XsdQName name )
	{
		return ( SapType ) types.get( name );
	}

	/**
	 * Retrieve SapTypes
	 */
	public Enumeration getTypes()
	{
		return types.elements();
	}

}
