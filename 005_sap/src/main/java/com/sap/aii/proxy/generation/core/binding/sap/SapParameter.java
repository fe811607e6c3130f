package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.List;

/**
 * Retrieve relevant type information from xml definition. 
 */
public class SapParameter extends TypeMapping
	implements SapBindingTags, RfcElementProperties
{
	private String abapName;

	private boolean isUnicode1 = true;
	private boolean isUnicode2 = false;
	private boolean isUnicode4 = false;
	private int byteLength1 = -1;
	private int byteLength2 = -1;
	private int byteLength4 = -1;
	private String internalType = "com.sap.mw.jco.JCO.TYPE_STRUCTURE";
	/**
	 * Stays "-1" for elements that are not IFR parameters.
	 */
	private String direction = "-1";
	private XsdQName complexType;
	private String xml;

	/**
	 * Retrieve type information from xml.
	 * @param element    XML fragment of operation parameter.
	 * @param isUnicode1
	 * @param isUnicode2
	 * @param isUnicode4
	 * @throws ProxyGenerationException
	 */
	SapParameter( XElement element, boolean isUnicode1, boolean isUnicode2, boolean isUnicode4 )
		throws ProxyGenerationException
	{
		this.isUnicode1 = isUnicode1;
		this.isUnicode2 = isUnicode2;
		this.isUnicode4 = isUnicode4;

		if ( element.getNamespace().getURI().equals( IFR_NAMESPACE )
			&& element.getLocalName().equals( T_PARAMETER ) )
		{
			xml = getXmlString( element );
			String namespace = IFR_NAMESPACE;

			List attrs = element.getAttributes();
			for ( int j = 0; j < attrs.size(); j++ )
			{
				XAttribute attr = ( XAttribute ) attrs.get( j );
				if ( attr.getLocalName().equals( A_NAME ) )
					abapName = attr.getValue();
			}
			// Use ifr class attribute to specify direction.
			XElement properties = element.getSubElement( T_PROPERTIES, namespace );
			XElement classAttr =
				properties.getSubElement( T_CLASS, namespace );

			direction = mapIfrClass2Jco( classAttr.getText().trim() );

			// Definition has complex type or scalar type definition.
			XElement definition = element.getSubElement( T_DEFINITION, namespace );

			// A complex type takes precedence; lengths and the scalar JCo type are then left at
			// their defaults.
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
			} else
			{
				XElement typeDef = definition.getSubElement( T_SCALAR_TYPE, namespace );
				if ( typeDef != null )
				{
					// The nested definition of a scalarType, or failing that of an abapType,
					// replaces the outer one; either may be null.
					definition = typeDef.getSubElement( T_DEFINITION, namespace );
				} else
				{
					typeDef = definition.getSubElement( T_ABAP_TYPE, namespace );
					if ( typeDef != null )
					{
						definition = typeDef.getSubElement( T_DEFINITION, namespace );
					}
				}
				if ( definition != null )
				{
					XElement abapType = definition.getSubElement( T_ABAP_TYPE, namespace );
					if ( abapType != null )
					{
						internalType =
							mapAbap2Java( abapType.getText().trim() );
					}

					XElement internalLength =
						definition.getSubElement( T_INTERNAL_LENGTH_1, namespace );
					if ( internalLength != null )
					{
						byteLength1 =
							Integer.parseInt( internalLength.getText().trim() );
					}
					XElement internalLength2 =
						definition.getSubElement( T_INTERNAL_LENGTH_2, namespace );
					if ( internalLength2 != null )
					{
						byteLength2 =
							Integer.parseInt( internalLength2.getText().trim() );
					}
					XElement internalLength4 =
						definition.getSubElement( T_INTERNAL_LENGTH_4, namespace );
					if ( internalLength4 != null )
					{
						byteLength4 =
							Integer.parseInt( internalLength4.getText().trim() );
					}
				}
			}
		}
	}

	/**
	 * Retrieve the name of corresponding RFC parameter.
	 * @return the name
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
	 * Retrieve reference to complexType. Return null if no reference.
	 * @return reference to complexType
	 */
	public XsdQName getComplexType()
	{
		return complexType;
	}

	/**
	 * @return the direction
	 */
	public String getDirection()
	{
		return direction;
	}

	/**
	 * @return the internalType
	 */
	public String getInternalType()
	{
		return internalType;
	}

	/**
	 * @return the offset1
	 */
	public int getOffset1()
	{
		// A parameter always starts at offset 0 in every layout its operation supports, and -1
		// marks an unsupported layout.
		return isUnicode1 ? 0 : -1;
	}

	/**
	 * @return the offset2
	 */
	public int getOffset2()
	{
		return isUnicode2 ? 0 : -1;
	}

	/**
	 * @return the offset4
	 */
	public int getOffset4()
	{
		return isUnicode4 ? 0 : -1;
	}

	/**
	 * @return the xml fragment
	 */
	public String getXml()
	{
		return xml;
	}

}
