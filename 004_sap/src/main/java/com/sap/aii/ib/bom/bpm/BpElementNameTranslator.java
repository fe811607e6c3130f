package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Hashtable;

/**
  * Class BpElementNameTranslator.
  * 
  * This class implements a mechanism to translate XPath element names into a 
  * valid name defined by Restriction XIElementName.
  */
public class BpElementNameTranslator extends BpCollection implements Cloneable, BpConstants
{

    // prefix of the check message keys
    protected static final String RB_CHECK = "com.sap.aii.ib.bom.bpm.rb_check.";
	protected static final String mc_duplicate_name = "CONTAINER_DUPLICATE_NAME";
	protected static final String mc_invalid_name = "CONTAINER_INVALID_NAME";



	private Hashtable m_elements = new Hashtable();
	private Hashtable m_strings = new Hashtable();
	private static Logger m_logger = Logger.getLogger(BpElementNameTranslator.class.getName());



	/**
	  * Constructor, creates a new instance of BpElementNameTranslator.
	  */
	public BpElementNameTranslator(){
	}

	/** 
	  * Returns a valid element name for an arbitrary string. The name is chosen according to the following scheme:
	  *   - if a name was already generated for the arbitrary string, that name is returned.
	  *   - if the arbitrary string is a valid element name that does not yet exist in the container,
	  *     the arbitrary string is used as element name.
	  *   - otherwise "_" and a sequence number are appended to the arbitrary string (shortened to
	  *     26 characters), or to "Element" if the arbitrary string is not a valid element name.
	  * Each generated element name is registered internally to avoid conflicts.
	  * @param any_name "something" that might be used as element name. This thing is more or less understood as string.
	  * @param container container in which the element name has to be unique
	  * @return element name generated for "any_name", or an empty string if no unique name was found
	  */
	public String XPathNameToElementName(String any_name, Container container) throws BpmModelException
	{
		// A cached mapping is returned even if the name has since been added to the container.
		String element_name = (String)m_strings.get(any_name);


		if( element_name != null && !element_name.equals("") )
		{
			return element_name;
		}
		else if(    ContainerElement.isValidName(any_name)
			     && !container.elementExists(any_name) )
		{
			m_elements.put(any_name, any_name);
			m_strings.put(any_name, any_name);
			return any_name;
		}
		else
		{
			String new_name = any_name;

			if( !ContainerElement.isValidName(new_name) )
			{
				// any_name is not a valid XI element name
				// => use a name beginning with "Element_" and add a number to ensure uniqueness

				new_name = "Element";
			}
			
			// Capped at 26 characters, leaving room for "_" and up to a five-digit counter.
			if( new_name.length() > 26 ){
				new_name = new_name.substring(0,26);
			}
	


			int count = 0;
			String generated_name = "";

			do
			{
				count++;

				// Produces names like "Element_1", "Element_2" and so on; container elements and
				// names already generated here are skipped, so the result is unique within the container.
				generated_name = new_name + "_" + new Integer(count).toString();
				if(    ! container.elementExists(generated_name)
				    && ! m_elements.containsKey(generated_name) )
				{
					m_elements.put(generated_name, any_name);
					m_strings.put(any_name, generated_name);
					break;
				}

			} while ( count <= 99999 );


			// Up to 99999 attempts are made; if all of them are taken, count reaches 100000 and an
			// empty string is returned, with nothing recorded.
			if( count <= 99999)
			{
				return generated_name;

			}
			else
			{
				return "";

			}
		}
	}

	/** 
	  * Returns the original name corresponding to the given element name.
	  * @param element_name internal name of the given xpath name
	  * @return xpath name corresponding to the given element name
	  */
	public String ElementNameToXPathName(String element_name) throws BpmModelException
	{
		String XPath_name = (String)m_elements.get(element_name);

		// Names that were never registered are returned unchanged.
		if( XPath_name != null && !XPath_name.equals("") )
		{
			return XPath_name;
		}
		else
		{
			return element_name;
		}
	}


	/**
	  * Removes all registered names.
	  */
	public void clear(){
		m_elements.clear();
		m_strings.clear();
	}
}
