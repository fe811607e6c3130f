package com.sap.aii.security.lib.mo;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * This is a SAX handler, which collects the adapter data of an XML document
 * and builds an {@link #getAdapter() Adapter} from it.
 * 
 * @see					com.sap.aii.security.lib.mo.SAXParserAdapter
 */
public class SAXHandlerAdapter extends DefaultHandler 
{

	/** Location */
	private static final Location LOCATION = Location.getLocation( SAXHandlerAdapter.class );
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	// global declaration of the private data
	private Adapter adapter				= null;
	
	private AdapterDirection adapterDirection	= null;
	private AdapterNamespace adapterNamespace			= null;	
	private AdapterSWCV adapterSWCV				= null;	
	private AdapterType adapterType				= null;
	
	private String version				= null;
	private String messageID			= null;

	// element
	private String element				= null;		

	// possible which part is parsed at the moment
	private static final int PART_UNINITIALIZED 	= -1;
	/**
	 * Part codes decide which field character data goes to; an element outside these three blocks
	 * leaves part unchanged, so its text is routed by the enclosing part.
	 */
	private static final int ADAPTER		= 0;
	private static final int VERSION				= 1;
	private static final int MESSAGE_ID			= 2;
	
	/**
	 * Starts as PART_UNINITIALIZED so text before any known element falls to the default branch
	 * and is ignored.
	 */
	private int part 								= PART_UNINITIALIZED;
	
	// used by echoText()
	private StringBuffer stringBuffer = null;

	/**
	 * Get the Adapter corresponding to the SAX-compliant data.
	 *
	 * @return 		the current Adapter
	 */
	public Adapter getAdapter() {
			return adapter;
	}	
	
	/**
	 * Get the Version of the AdapterData
	 * corresponding to the SAX-compliant data.
	 *
	 * @return 		the current Version of the current Adapter
	 */
	public String getVersion() { return version; }	
	
	/**
	 * Get the MessageID corresponding to the SAX-compliant data.
	 *
	 * @return 		the current MessageID of the current Adapter
	 */
	public String getMessageID() { return messageID; }	

	/**
	 * Nothing to do at the start of the document.
	 */
	public void startDocument () throws SAXException { }

	/**
	 * Nothing to do at the end of the document.
	 */
	public void endDocument () throws SAXException { }
	
	/**
	 * Initializes the parsing of the current element and assigns the global
	 * variables, e.g. part accordingly.
	 * The current element is stored in the globale variable element.
	 * 
	 * @param namespaceURI which is not used.
     * @param sName which contains the local name of the current element. 
	 * @param qName which is not used.
	 * @param			attrs which is not used.
	 * @exception		SAXException thrown if the value of the element is empty.
	 */
	public void startElement(String namespaceURI, String sName, String qName, 
								Attributes attrs) 
			throws SAXException
	{
		String METHOD = "startElement( String, String, String, Attributes )";
		
		// evaluation of the current element
		String eName = sName;         // element local name (without prefix)
		
		// check eName for empty
		if ( "".equals(eName)) {	
					 		// create the SAXException for this case
				throw new SAXException( "SAXHandlerAdapter.startElement( String, String, String, Attributes )" +
							 ". The value of the element eName is empty." );
		}
		
		// assign the global variables accordingly
		if ( "MessageID".equals( eName ) ) {
			// Part switches on element start; element then records the innermost element name so
			// characters can tell a child like AdapterType from its parent.
			part 			= MESSAGE_ID;
		}
		else if ( "Version".equals( eName ) ) {
			part 			= VERSION;
		}	
		else if ( "Adapter".equals( eName ) ) {
			part 			= ADAPTER;
		} 
		
		// initialize the element
		element = eName;
		stringBuffer = new StringBuffer();
	}

	/**
	 * Finalizes the parsing of the entire Adapter.
	 * 
	 * @param 		namespaceURI which is not used.
     * @param 		sName which gives the local name of the current element. 
	 * @param 		qName which is not used.
	 * @exception	SAXException thrown if the value of the element is empty, the Adapter
	 * 				could not be created, or to stop parsing once the Adapter is complete.
	 */
	public void endElement(String namespaceURI,  String sName, String qName)
			throws SAXException
	{
		String METHOD = "endElement( String, String, String )"; 			
		
		// evaluation of the current element
		String eName = sName;         // element local name (without prefix)
		
		// check eName for empty
		if ( "".equals(eName)) {		
			 		// create the SAXException for this case
				throw new SAXException( "SAXHandlerAdapter.endElement( String, String, String )" +
							 ". The value of the element eName is empty." );
		}	

		// deliver the collected character data of the element that ends here
		if ( stringBuffer != null ) {
			String text = stringBuffer.toString();
			stringBuffer = null;
			if ( eName.equals( element ) && text.length() > 0 ) {
				characters( text.toCharArray(), 0, text.length() );
			}
		}

		// create an instance of the corresponding component
		if ( "MessageID".equals( eName ) ) {
			part 			= PART_UNINITIALIZED;
		} else if ( "Version".equals( eName ) ) {
			part 			= PART_UNINITIALIZED;
		} else if ( "Adapter".equals( eName ) ) {
			
			try {
				// All four components may still be null if their elements were missing; the
				// Adapter constructor is relied on to reject that, which surfaces here as a
				// SAXException.
				adapter = new Adapter ( adapterType, adapterSWCV,  adapterNamespace, adapterDirection );
			}
			catch ( com.sap.aii.security.lib.exception.IllegalArgumentException iae ) {
					// log the failure
						CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SAXHandlerAdapter." + METHOD,
								 "IllegalArgumentException. The value of the element: {0} is NULL.", new Object[] {element} , iae); 
									
						// Create the SAXException. 
						SAXException se = new SAXException("IllegalArgumentException" +
							 " in Method: " + METHOD + ". The value of the element: "
								 + element + " is NULL.");	
						throw se;
			}
			
			// Reset before throwing so the handler state is consistent even though parsing stops.
			part = PART_UNINITIALIZED;

			// stop parsing by throwing a SAXException with an embedded exception;
			// SAXParserAdapter recognises the embedded exception and keeps the parsed data.
			
			// Create an embedded Exception.
			Exception e = new Exception("End of Adapter Data parsing");
			
			// Create an embedded SAXException. 
			SAXException se = new SAXException(e);
			// Throwing with an embedded cause is how the end of the Adapter block stops the parse
			// early; SAXParserAdapter treats a SAXException carrying a cause as success and keeps
			// the data, so later content in the document is never read.
			throw se;
		}
		element = null;
	}

	/**
 	 * Assigns the current parsed character data to the corresponding "eName" which is previously
	 * appended to the global variable "element". In case this method can not assign the character data, 
	 * it throws a SAXException and writes a message to the logging area.
     *
	 * @param 		ch is char[] which is used to store all characters between the elements
	 * 				in <eName>..</eName> which might be needed
	 * @param 		start is int which is used to define the start of the actual charater
	 * 				array
	 * @param 		length is int which is used to get the entire length of the actual 
	 * 				character array 
	 * @exception	SAXException thrown if an adapter component like AdapterType, AdapterSWCV,
	 * 				AdapterNamespace or AdapterDirection could not be generated. 
	 */
	public void characters (char ch[], int start, int length) 
			throws SAXException
	{
		String METHOD = "characters( char, int, int )"; 			

		// collect the chunks of an open element until it ends
		if ( stringBuffer != null ) {
			stringBuffer.append( ch, start, length );
			return;
		}

		// possible to store the characters in other base types
		String value = new String(ch, start, length);
			
		// Chunks of one element are collected above and delivered here once, when the element ends.
		switch ( part ) {	
			case ADAPTER:	
					try {
						// Whitespace between child elements arrives here with element cleared,
						// so it matches no child and is ignored.
						if ( "AdapterType".equals( element ) ) {
							adapterType		= new AdapterType( value );
						}
						else if ( "AdapterSWCV".equals( element ) ) {
							adapterSWCV		= new AdapterSWCV( value );							
						}
						else if ( "AdapterNamespace".equals( element ) ) {
							adapterNamespace		= new AdapterNamespace( value );
						}
						else if ( "AdapterDirection".equals( element ) ) {
							adapterDirection		= new AdapterDirection( value );
						} 
					}
					catch ( com.sap.aii.security.lib.exception.IllegalArgumentException iae ) {
						// log the failure
							CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SAXHandlerAdapter." + METHOD,
									 "IllegalArgumentException. The value of the element: {0} is not supported: {1}.",
									 new Object[] {element, value} , iae); 
										
							// Create the SAXException. 
							throw new SAXException("IllegalArgumentException" +
								 " in Method: " + METHOD + ". The value of the element: "
									 + element + " is not supported: " + value + ".");	
						}
				break;
			case MESSAGE_ID:
						// assign the value only if the message id has been parsed
						if ( "MessageID".equals( element ) ) {
							messageID = value;
						}
				break;
			case VERSION:
						// assign the value only if the version has been parsed
						if ( "Version".equals( element ) ) {
							version = value;
						}		
				break;
			default:	
					// character data outside the known parts is ignored
				break;
		}		  				
	}

	
	/**
	 * Passes the current StringBuffer to concatinateString() and resets the StringBuffer.
	 * @exception		SAXException thrown if the concatination of a string did not work properly.
	 */	
	private void echoText () throws SAXException
	{
		// Null means nothing has been collected.
		if (stringBuffer == null) 
			return; 	
		
		// get the data from the stringBuffer
		String value = "" + stringBuffer;
		concatinateString(value);
		
		stringBuffer = null;
	}
	
	/**
	 * Receives the collected character data; does nothing.
	 * @exception		SAXException never thrown.
	 */	
	private void concatinateString (String s) throws SAXException
	{
	}

} // end SAXHandlerAdapter class
