package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.List;

/**
 * Retrieve relevant type information from xml definition for a field
 * of an RFC table or structure. 
 */
public class SapElement extends TypeMapping
	implements SapBindingTags, RfcElementProperties
{
	private String abapName;
	/**
	 * Offsets and lengths stay -1 when the definition omits them; callers treat -1 as absent.
	 */
	private int offset1 = -1;
	private int offset2 = -1;
	private int offset4 = -1;
	private int byteLength1 = -1;
	private int byteLength2 = -1;
	private int byteLength4 = -1;
	/**
	 * Default used when no scalar type is given, i.e. for a complex field.
	 */
	private String internalType = "com.sap.mw.jco.JCO.TYPE_STRUCTURE";
	private XsdQName complexType;
	private String xml;

	/**
	 * Retrieve relevant type information from xml definition. 
	 * @param element   XML definition of RFC field.
	 * @throws ProxyGenerationException
	 */
	SapElement( XElement element ) throws ProxyGenerationException
	{
		// Elements that are not IFR fields leave every value at its default, including a null name
		// and xml.
		if ( element.getNamespace().getURI().equals( IFR_NAMESPACE )
			&& element.getLocalName().equals( T_FIELD ) )
		{
			xml = getXmlString( element );
			String namespace = IFR_NAMESPACE;

			List attrs = element.getAttributes();
			for ( int j = 0; j < attrs.size(); j++ )
			{
				XAttribute attr = ( XAttribute ) attrs.get( j );
				if ( attr.getLocalName().equals( A_NAME ) )
				{
					abapName = attr.getValue();
				}
			}
			// Properties and definition are required; if either is missing this throws
			// NullPointerException, and non-numeric text throws NumberFormatException.
			XElement properties = element.getSubElement( T_PROPERTIES, namespace );
			XElement offset1Elem = properties.getSubElement( T_OFFSET_1, namespace );
			if ( offset1Elem != null )
			{
				offset1 = Integer.parseInt( offset1Elem.getText().trim() );
			}
			XElement offset2Elem = properties.getSubElement( T_OFFSET_2, namespace );
			if ( offset2Elem != null )
			{
				offset2 = Integer.parseInt( offset2Elem.getText().trim() );
			}
			XElement offset4Elem = properties.getSubElement( T_OFFSET_4, namespace );
			if ( offset4Elem != null )
			{
				offset4 = Integer.parseInt( offset4Elem.getText().trim() );
			}
			// Definition tells about type
			XElement definition = element.getSubElement( T_DEFINITION, namespace );
			XElement scalarType = definition.getSubElement( T_SCALAR_TYPE, namespace );
			if ( scalarType != null )
			{
				XElement sDefinition = scalarType.getSubElement( T_DEFINITION, namespace );
				// A scalar type must carry a definition with an abapType, otherwise this fails
				// with NullPointerException.
				XElement abapType = sDefinition.getSubElement( T_ABAP_TYPE, namespace );

				internalType = mapAbap2Java( abapType.getText().trim() );
				
				XElement internalLength =
					sDefinition.getSubElement( T_INTERNAL_LENGTH_1, namespace );
				if ( internalLength != null )
				{
					byteLength1 =
						Integer.parseInt( internalLength.getText().trim() );
				}
				XElement internalLength2 =
					sDefinition.getSubElement( T_INTERNAL_LENGTH_2, namespace );
				if ( internalLength2 != null )
				{
					byteLength2 =
						Integer.parseInt( internalLength2.getText().trim() );
				}
				XElement internalLength4 =
					sDefinition.getSubElement( T_INTERNAL_LENGTH_4, namespace );
				if ( internalLength4 != null )
				{
					byteLength4 =
						Integer.parseInt( internalLength4.getText().trim() );
				}

			} else
			{
				XElement complex =
					definition.getSubElement( T_COMPLEX_TYPE, namespace );
				if ( complex != null )
				{
					// A complexType without a name attribute throws here before the null check is
					// reached.
					String name = complex.getAttribute( A_NAME ).getValue();
					if ( name != null )
					{
						String wsdlName = getWsdlName( name );
						complexType = new XsdQName( wsdlName, SAP_NAMESPACE );
					}
				}
			}
		}
	}

	/**
	 * Retrieve the name of corresponding RFC field.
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
		// Structure fields carry no direction of their own.
		return "0" ;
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
		return offset1;
	}

	/**
	 * @return the offset2
	 */
	public int getOffset2()
	{
		return offset2;
	}

	/**
	 * @return the offset4
	 */
	public int getOffset4()
	{
		return offset4;
	}

	/**
	 * @return the xml fragment
	 */
	public String getXml()
	{
		return xml;
	}

}
