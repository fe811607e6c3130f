package com.sap.aii.proxy.generation.core.binding.sap;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.WsdlBindingOperation;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * SAP specific information of an RFC operation.
 */
public class SapOperation implements SapBindingTags
{
	private String wsdlName;
	private String abapName;
	/**
	 * Keyed by the WSDL form of each parameter's ABAP name; duplicates overwrite.
	 */
	private Hashtable parameters = new Hashtable();
	/**
	 * One-byte layout is assumed always present; only the two- and four-byte flags are read from
	 * the container properties.
	 */
	private boolean isUnicode1 = true;
	private boolean isUnicode2 = false;
	private boolean isUnicode4 = false;
	private String xml = null;

	public SapOperation()
	{
	}

	/**
	 * Retrieve SAP extentions of WSDL binding operation and save WSDL names.  
	 * @param operation     WSDL binding operation
	 * @throws ProxyGenerationException
	 */
	SapOperation( WsdlBindingOperation operation ) throws ProxyGenerationException
	{
		this.wsdlName =  operation.getName();
		this.abapName =  TypeMapping.getAbapName( this.wsdlName );

		addParameters( operation.getExtentions() );
	}

	/**
	 * Add SAP specific information to parameter map.
	 * @param extentions    List of extentions. 
	 * @throws ProxyGenerationException
	 */
	private void addParameters( List extentions )
	throws ProxyGenerationException
	{
		for ( int i = 0; i < extentions.size(); i++ )
		{
			XElement ext = ( XElement ) extentions.get( i );
			if ( ext.getNamespace().getURI().equals( IFR_NAMESPACE ) )
			{
				if ( ext.getLocalName().equals( T_CONTAINER ) )
				{
					String namespace = ext.getNamespace().getURI(); 

					// Stores the container without its parameters and exceptions, which are kept
					// separately as SapParameter objects.
					xml = TypeMapping.getXmlString(
						getElement( ext, namespace ) );

					XElement properties = ext.getSubElement( T_PROPERTIES, namespace );
					if ( properties != null)
					{
						XElement unicode2Elem =
							properties.getSubElement( T_UNICODE_2, namespace );
						if ( unicode2Elem != null)
						{
							isUnicode2 = unicode2Elem.getText().trim().equals( TRUE );
						}
						XElement unicode4Elem =
							properties.getSubElement( T_UNICODE_4, namespace );
						if ( unicode4Elem != null)
						{
							isUnicode4 = unicode4Elem.getText().trim().equals( TRUE );
						}
					}
					// The flags must be read before this loop, because each parameter copies them
					// when it is built.
					XElement definition = ext.getSubElement( T_DEFINITION, namespace );
					XElement parameters =
						definition.getSubElement( T_PARAMETERS, namespace );
					XElement element;
					XElement[] elements = parameters.getSubElements();
					for ( int j = 0; j < elements.length; j++ )
					{
						element = elements[j];
						if ( element.getNamespace().getURI().equals( IFR_NAMESPACE )
							&& element.getLocalName().equals( T_PARAMETER ) )
						{
							SapParameter parameter = 
								new SapParameter(
									element,
									isUnicode1,
									isUnicode2,
									isUnicode4 );
							addParameter( parameter );
						}
					}
				}
			}
		}
	}

	/**
	 * Remove parameters and exceptions.
	 * @param element     Container element
	 * @return a clone without parameters and exceptions
	 */
	private static XElement getElement( XElement element, String namespace )
	{
		XElement retVal = null;

		try
		{
			// Works on a clone so removing children leaves the extension passed in untouched.
			retVal = ( XElement ) element.clone();
	
			XElement definition = retVal.getSubElement( T_DEFINITION, namespace );
			if ( definition != null)
			{
				XElement parameters = definition.getSubElement( T_PARAMETERS, namespace );
				if ( parameters != null )
				{
					definition.remove( parameters );
				}
				XElement exceptions = definition.getSubElement( T_EXCEPTIONS, namespace );
				if ( exceptions != null )
				{
					definition.remove( exceptions );
				}
			}
		}
		catch( Throwable t )
		{
			// Any failure from clone propagates unchanged, even checked ones, without being
			// declared.
			throw rethrow( t );
		}

		return retVal;
	}

	/**
	 * @return the WSDL name of operation.
	 */
	public String getWsdlName()
	{
		return wsdlName;
	}

	/**
	 * @return the abapName
	 */
	public String getAbapName()
	{
		return abapName;
	}

	/**
	 * Insert SapParameter to parameter map.
	 * @param parameter    Parameter to insert.
	 * @throws ProxyGenerationException
	 */
	public void addParameter( SapParameter parameter )
		throws ProxyGenerationException
	{
		parameters.put( TypeMapping.getWsdlName( parameter.getAbapName() ), parameter );
	}

	/**
	 * Retrieve SapParameter to WSDL name.
	 * @returns SapParameter object.
	 */
	public SapParameter getParameter( String name )
	{
		return ( SapParameter )parameters.get( name );
	}

	/**
	 * @return the parameters
	 */
	public Map getParameters()
	{
		// Returns the live map, so changes by callers affect this operation.
		return parameters;
	}

	/**
	 * @return the isUnicode1
	 */
	public boolean isUnicode1()
	{
		return isUnicode1;
	}

	/**
	 * @return the isUnicode2
	 */
	public boolean isUnicode2()
	{
		return isUnicode2;
	}

	/**
	 * @return the isUnicode4
	 */
	public boolean isUnicode4()
	{
		return isUnicode4;
	}

	/**
	 * @return the xml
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
