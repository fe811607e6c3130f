/*
 * Reads adapter identification, a version string and a message ID from an XML document through SAX
 * callbacks. startElement records the open section in part and the element name in key. characters
 * stores text into the field chosen by part and key, and endElement closes sections. When the
 * Adapter element closes, the four adapter parts gathered so far become an Adapter and parsing is
 * aborted by throwing. Version and MessageID are therefore only captured if they appear before the
 * Adapter element ends, and callers read the results through the getters once the parse call has
 * thrown.
 */
package com.sap.aii.af.security.impl.xml;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.af.security.impl.xml.mls.AdapterDirection;
import com.sap.aii.af.security.impl.xml.mls.AdapterNamespace;
import com.sap.aii.af.security.impl.xml.mls.AdapterSWCV;
import com.sap.aii.af.security.impl.xml.mls.AdapterType;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAXHandlerAdapterData
 * 
 * @see org.xml.sax.helpers.DefaultHandler
 *  
 */
public class SAXHandlerAdapterData extends DefaultHandler {

  static final Location LOCATION = Location.getLocation( SAXHandlerAdapterData.class );
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * adapter is set only when the Adapter element closes. The four fields below hold its parts
	 * until then and stay null when their child element never appears or has no text.
	 */
	private Adapter adapter = null;
	private AdapterDirection adapterDirection = null;
	private AdapterNamespace adapterNamespace = null;
	private AdapterSWCV adapterSWCV = null;
	private AdapterType adapterType = null;
	private String version = null;
	private String messageID = null;
	private String key = null;

	/**
	 * Section codes for part. PART_UNINITIALIZED means text is ignored until a MessageID, Version
	 * or Adapter element opens again.
	 */
	private static final int PART_UNINITIALIZED = -1;
	private static final int ADAPTER_DATA = 0;
	private static final int VERSION = 1;
	private static final int MESSAGE_ID = 2;

	private int part = PART_UNINITIALIZED;
	private StringBuffer textBuffer = null;

	public Adapter getAdapter() {
		return this.adapter;
	}
	
	public String getVersion(){
		return this.version;
	}
	
	public String getMessageID(){
		return this.messageID;
	}

	////////////////////////////////////////////////////////////////////
	// Event handlers.
	////////////////////////////////////////////////////////////////////


	/**
	 * Receive notification of the <b>start</b> of the document.
	 */
	public void startDocument() throws SAXException {
      
	}

	/**
	 * 
	 * Receive notification of the <b>end</b> of the document.
	 * 
	 * @throws SAXException
	 */
	public void endDocument() throws SAXException {
		
	}

	/**
	 * 
	 * Receive notification of the <b>beginning</b> of an element.
	 * 
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @param attrs  
	 * @throws SAXException
	 */
	public void startElement(String namespaceURI, String sName, String qName,
			Attributes attrs) throws SAXException {

		final String METHOD = "startElement()";

		String eName = sName; // element name
		if ("".equals(eName)) {
			throw new SAXException(
					"SAXHandlerAdapterData.startElement(). The value of the element eName is empty.");
		}

		// Elements with other names leave part unchanged, so the children of Adapter keep
		// ADAPTER_DATA.
		if ("MessageID".equals(eName)) {
			part = MESSAGE_ID;
		}
		if ("Version".equals(eName)) {
			part = VERSION;
		} else if ("Adapter".equals(eName)) {
			part = ADAPTER_DATA;
		}
		// key holds the name of the element just opened and is cleared when an element closes.
		// characters() uses it together with part to choose the target field.
		key = eName;
	}

	/**
	 * 
	 * Receive notification of the <b>end</b> of an element.
	 * @param namespaceURI
	 * @param sName
	 * @param qName
	 * @throws SAXException
	 */
	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		final String METHOD = "endElement()";

		String eName = sName; // element name
		if ("".equals(eName)) {
			throw new SAXException(
					"SAXHandlerAdapterData.endElement(). The value of the element eName is empty.");
		}
		
		if ("MessageID".equals(eName)) {		  
	    part = PART_UNINITIALIZED;
		}
		if ("Version".equals(eName)) {     
			part = PART_UNINITIALIZED;
		} else if ("Adapter".equals(eName)) {
			try{
		  // If Adapter rejects the gathered parts with this package's IllegalArgumentException,
		  // the error is logged and rethrown as a SAXException, which also ends parsing.
		  this.adapter = new Adapter( this.adapterType, 
		  								            this.adapterSWCV, 
		  								            this.adapterNamespace, 
		  								            this.adapterDirection );
			}catch( IllegalArgumentException illegalArgumentException ){
			  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
			  												"SAXHandlerAdapterData.endElement()", 
			  												"IllegalArgumentException. The value of the element: {0} is NULL.",
															new Object[]{key},
			                      illegalArgumentException );
				throw new SAXException( "IllegalArgumentException in Method: endElement(). The value of the element: " 
				                        + key + " is NULL." );
			}

			
			part = PART_UNINITIALIZED;
			
			// Throwing is how parsing ends after the Adapter element: the parser passes the
			// exception out of its parse call, so the caller gets a SAXException even when the
			// data was read and then reads getAdapter(). key is not cleared on this path.
			throw new SAXException(new SAXParseException( "End of Adapter Data parsing" )); // stops parsing
		}
		key = null;
	}

	/**
	 * Receive notification of character data. Adjacent characters are not
	 * concatenated.
	 * 
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException {
		final String METHOD = "characters()";
		// Each call assigns only this chunk, untrimmed, so a field holds the text of the last
		// characters() call for its element.
		String s = new String( buf, offset, len );

    switch (part) {

			case ADAPTER_DATA:
				try {
		      // key is null after a child closes, so whitespace between children matches no
		      // branch. Text directly inside Adapter before its first child has key "Adapter" and
		      // is also ignored.
		      if ("AdapterType".equals(key)) {
		        adapterType = new AdapterType( s );
		      } else if ("AdapterSWCV".equals(key)) {
		        this.adapterSWCV = new AdapterSWCV( s );
		      } else if ("AdapterNamespace".equals(key)) {
		        this.adapterNamespace = new AdapterNamespace( s );
		      } else if ("AdapterDirection".equals(key)) {
		      	this.adapterDirection = new AdapterDirection(s);
		      }
				} catch (IllegalArgumentException illegalargumentException) {
				  CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
		                              "SAXHandlerAdapterData.characters()", 
		                              "IllegalArgumentException. The value of the element: {0} is not supported.",
		                              new Object[]{key},
		                              illegalargumentException );
		      throw new SAXException( "IllegalArgumentException in Method: characters(). The value of the element: " 
		                              + key + " is not" + " supported." );
				}
				break;
				
				
			case VERSION:
				if ("Version".equals(key)) {
						version = s;
				}
				break;
				
			case MESSAGE_ID:
				if ("MessageID".equals(key)) {
					messageID = s;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 
	 * private
	 * 
	 * 
	 * Resets the stringbuffer and processes its current content.
	 * 
	 * @throws SAXException
	 */
	private void echoText() throws SAXException {
		if (textBuffer == null) {
			return;
		}

		String s = "" + textBuffer;
		this.concatinateString( s );
		textBuffer = null;

	}
	
	
	private void concatinateString( String text ) throws SAXException {
	//returns nothing  
	}
	
}
