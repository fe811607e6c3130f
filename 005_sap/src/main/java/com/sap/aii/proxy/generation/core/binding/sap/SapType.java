package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Retrieve RFC table and structure fields from xml definition. 
 */
public class SapType extends TypeMapping implements SapBindingTags
{
	private String abapName;

	private int byteLength1 = -1;
	private int byteLength2 = -1;
	private int byteLength4 = -1;
	private Map elements = new Hashtable();
	private String internalType = "com.sap.mw.jco.JCO.TYPE_STRUCTURE";
	private XsdQName complexType;
	private String xml;

	/**
	 * Retrieve RFC table and structure fields from xml definition.
	 * @param element      XML fragment of RFC table or structure.
	 * @throws ProxyGenerationException
	 */
	SapType( XElement element ) throws ProxyGenerationException
	{
		if ( element.getNamespace().getURI().equals( SAP_NAMESPACE )
			&& element.getLocalName().equals( T_TYPE ) )
		{
			String namespace = IFR_NAMESPACE;

			// Kept XML excludes the field list, which is stored separately as SapElement objects.
			xml = TypeMapping.getXmlString(
				getElement( element, namespace ) );

			List attrs = element.getAttributes();
			for ( int j = 0; j < attrs.size(); j++ )
			{
				XAttribute attr = ( XAttribute ) attrs.get( j );
				if ( attr.getLocalName().equals( A_NAME ) )
				{
					abapName = attr.getValue();
				}
			}
			// Need container to retrieve definition part
			XElement container = element.getSubElement( T_CONTAINER, namespace );

			XElement definition = container.getSubElement( T_DEFINITION, namespace );
			XElement scalarType = definition.getSubElement( T_SCALAR_TYPE, namespace );
			if ( scalarType != null )
			{
				// For a scalar type the lengths, fields and abapType are read from the nested
				// definition, which must exist.
				definition = scalarType.getSubElement( T_DEFINITION, namespace );
			}
			else
			{
				// In case of complex types
				XElement complex =
					definition.getSubElement( T_COMPLEX_TYPE, namespace );
				if ( complex != null )
				{
					String name = complex.getAttribute( A_NAME ).getValue();
					if ( name != null )
					{
						String wsdlName = getWsdlName( name );
						complexType = new XsdQName( wsdlName, SAP_NAMESPACE );
					}
				}
			}
			// Complex types read their lengths and fields from the container definition itself.
			XElement internalLength1Elem =
				definition.getSubElement( T_INTERNAL_LENGTH_1, namespace );
			if ( internalLength1Elem != null )
			{
				byteLength1 = Integer.parseInt( internalLength1Elem.getText().trim() );
			}
			XElement internalLength2Elem =
				definition.getSubElement( T_INTERNAL_LENGTH_2, namespace );
			if ( internalLength2Elem != null )
			{
				byteLength2 = Integer.parseInt( internalLength2Elem.getText().trim() );
			}
			XElement internalLength4Elem =
				definition.getSubElement( T_INTERNAL_LENGTH_4, namespace );
			if ( internalLength4Elem != null )
			{
				byteLength4 = Integer.parseInt( internalLength4Elem.getText().trim() );
			}
			XElement fieldsElem = definition.getSubElement( T_FIELDS, namespace );
			if ( fieldsElem != null )
			{
				// This element contains the fields.
				addElements( fieldsElem );
			}

			// Read after the fields, so a table or structure without abapType keeps the structure
			// default.
			XElement abapType = definition.getSubElement( T_ABAP_TYPE, namespace );
			if ( abapType != null )
			{
				internalType = mapAbap2Java( abapType.getText().trim() );
			}
		}
	}

	/**
	 * Retrieve fields.
	 * @param element    XML fragment of RFC structure fields.
	 * @throws ProxyGenerationException
	 */
	private void addElements( XElement element ) throws ProxyGenerationException
	{
		XElement elem;
		XElement[] elements = element.getSubElements();
		for ( int i = 0; i < elements.length; i++ )
		{
			elem = elements[i];
			// Only IFR field children count; anything else in the list is skipped.
			if ( elem.getLocalName().equals( T_FIELD )
				&& elem.getNamespace().getURI().equals( IFR_NAMESPACE ) )
			{
				SapElement sapElement = new SapElement( elements[i] );
				// Fields with the same WSDL name overwrite each other in the map.
				this.elements.put( TypeMapping.getWsdlName( sapElement.getAbapName() ), sapElement );
			}
		}
	}

	/**
	 * Remove fields.
	 * @param element
	 * @return a clone of container element  without fields.
	 */
	private static XElement getElement( XElement element, String namespace )
	{
		XElement retVal = null;

		try
		{
			// Clone first so the fields stay in the caller's element for addElements to read.
			retVal = ( XElement ) element.clone();

			XElement container = retVal.getSubElement( T_CONTAINER, namespace );
			if ( container != null )
			{
				XElement definition = container.getSubElement( T_DEFINITION, namespace );
				if ( definition != null)
				{
					XElement fields = definition.getSubElement( T_FIELDS, namespace );
					if ( fields != null )
					{
						definition.remove( fields );
					}
				}
			}
		}
		catch( Throwable t )
		{
			throw rethrow( t );
		}

		return retVal;
	}

	/**
	 * @return the abapName
	 */
	public String getAbapName()
	{
		return abapName;
	}

	/**
	 * @return the byteLength1
	 */
	public int getByteLength1()
	{
		return byteLength1;
	}

	/**
	 * @return the byteLength2
	 */
	public int getByteLength2()
	{
		return byteLength2;
	}

	/**
	 * @return the byteLength4
	 */
	public int getByteLength4()
	{
		return byteLength4;
	}


	/**
	 * @return the elements
	 */
	public Map getElements()
	{
		return elements;
	}

	/**
	 * Retrieve SapElement to WSDL field name
	 * @param name      WSDL name of field
	 * @return SapElement
	 */
	public SapElement getSapElement( String name )
	{
		return ( SapElement ) elements.get( name );
	}

	/**
	 * @return the internalType
	 */
	public String getInternalType()
	{
		return internalType;
	}

	/**
	 * Retrieve reference to complexType. Returns null if no reference.
	 * @return reference to complexType
	 */
	public XsdQName getComplexType()
	{
		return complexType;
	}

	/**
	 * @return the xml fragment
	 */
	public String getXml()
	{
		return xml;
	}

	/**
	 * Rethrow any throwable unchanged without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		throw ( T ) thrown;
	}

}
