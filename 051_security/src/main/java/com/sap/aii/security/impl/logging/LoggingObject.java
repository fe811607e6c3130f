package com.sap.aii.security.impl.logging;

import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Class that holds the message <code>Envelope</code> unmarshaled from an XML message
 * to be written to the Log-Framework database, plus the collection the message
 * belongs to.
 */
public class LoggingObject implements Serializable {

	// *************************************************************************
	// Members
	//
	
	private static final Location LOCATION = Location.getLocation(LoggingObject.class);
	
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	private Envelope envelope = null;
	
	/**
	 * A single space, not null or "", marks "no collection"; the constructors normalize to the
	 * same value.
	 */
	private String collection = " ";
	
	
	// *************************************************************************
	// Construction
	//
	
	/**
	 * Creates a new LoggingObject.
	 * 
	 * @param XMLString XML-String to be unmarshaled.
	 * @param collection name of collection
	 * @exception XMLScanException if <code>XMLString</code> is NULL or
	 * unmarshaling couldn't be done.
	 */		
	public LoggingObject(String XMLString, String collection)
			throws XMLScanException  {
	
			final String METHOD = "LoggingObject( String, String )";
	
			// The null check is reported as XMLScanException, so callers need only one exception
			// type.
			if (XMLString == null) {
				throw new XMLScanException(
						"IllegalArgumentException in Method: " +
						"LoggingObject( String, String ). The XML-String == NULL.");
			}
			
			// Together with the next branch, null and "" both become " ", and any other value is
			// kept as is.
			if (collection == null) {
				this.collection = " ";		
			}
			
			if ("".equals(collection)) {
				this.collection = " ";
			} else if (collection != null) {
				this.collection = collection;
			}
			
			try {
				// The string is encoded as UTF-8 so the scanner reads bytes; every Java platform
				// supports UTF-8, so the catch below should not run.
				byte[] XMLBytes = XMLString.getBytes("UTF-8");
				InputStream inputStream = new ByteArrayInputStream(XMLBytes);
				StreamXMLScanner scanner = StreamXMLScanner.createInstance();
				scanner.open(inputStream);
	
				// State 0: the scanner is initialized
				if (scanner.state() != 0) {
					throw new XMLScanException(
							"XMLScanException in Method: " +
							"LoggingObject( String, String ). The Scanner is not initialized.");
				}
	
				// Moves the scanner to the first token so unmarshal starts at the root element.
				scanner.next() ;
	
				// The root element is expected to be "Envelope" in this namespace with prefix
				// "mls".
				this.envelope = new Envelope("http://sap.com/xi/XI/Message/30/mls", "Envelope","mls");
	
				envelope.unmarshal(scanner);
	
				// Close is skipped when unmarshal throws, since it is not in a finally block.
				scanner.close();
			} catch (XMLScanException e) {
				CATEGORY.logThrowableT (
					Severity.ERROR, 
					LOCATION, 
					"LoggingObject.LoggingObject( String, String )",
					"XMLScanException. The XML-String couldn't be unmarshaled.",
					new Object[]{ }, 
					e);	
				// The rethrown exception does not carry the original one; details exist only in
				// the log entry above.
				throw new XMLScanException(
						"XMLScanException in Method: " +
						"LoggingObject( String, String ). The XML-String couldn't be unmarshaled.");
			} catch (UnsupportedEncodingException e) {
				CATEGORY.logThrowableT (
					Severity.ERROR, 
					LOCATION, 
					"LoggingObject.LoggingObject( String, String )",
					"UnsupportedEncodingException. UTF-8 encoding is not supported.",
					new Object[]{ }, 
					e);	
				throw new XMLScanException(
						"UnsupportedEncodingException in Method: " +
						"LoggingObject( String, String ). UTF-8 encoding is not supported.");		
			}
			 
	} // End of LoggingObject

	/**
	 * Creates a new LoggingObject.
	 * 
	 * @param inputStream <code>InputStream</code> to be unmarshaled.
	 * @param collection name of collection
	 * @exception XMLScanException if <code>inputSream</code> is NULL or
	 * unmarshaling couldn't be done.
	 */		
	public LoggingObject(InputStream inputStream, String collection)
			throws XMLScanException {
	
			final String METHOD = "LoggingObject( InputStream, String )";
	
			// The stream is not closed here except through scanner.close() on success.
			if (inputStream == null) {
				throw new XMLScanException(
						"IllegalArgumentException in Method: " +
						"LoggingObject( InputStream, String ). The Input-Stream == NULL.");
			}
			
			// if no collection is set	
			if (collection == null) {
				this.collection = " ";		
			}
			
			if ("".equals(collection)) {
				this.collection = " ";
			} else if (collection != null) {
				this.collection = collection;
			}
			
			try {
				StreamXMLScanner scanner = StreamXMLScanner.createInstance();
				scanner.open(inputStream);
	
				// State 0: the scanner is initialized
				if (scanner.state() != 0) {
					throw new XMLScanException(
							"XMLScanException in Method: " +
							"LoggingObject( InputStream, String ). The Scanner is not initialized.");
				}
	
				scanner.next() ;
	
				this.envelope = new Envelope("http://sap.com/xi/XI/Message/30/mls", "Envelope","mls");
	
				envelope.unmarshal(scanner);
	
				scanner.close();
			} catch (XMLScanException e) {
				CATEGORY.logThrowableT (
					Severity.ERROR, 
					LOCATION, 
					"LoggingObject.LoggingObject( InputStream, String )",
					"XMLScanException. The XML-String couldn't be unmarshaled.",
					new Object[]{ }, 
					e);	
				throw new XMLScanException(
						"XMLScanException in Method: " +
						"LoggingObject( InputStream, String ). The XML-String couldn't be unmarshaled.");
			} 
			 
	} // End of LoggingObject
	
	
	// *************************************************************************
	// Methods
	//

	/**
	 * To add this message to a collection.
	 * 
	 * @param collection Collection name.
	 */
	public void setCollection(String collection) throws IllegalArgumentException{
		
		final String METHOD = "setCollection()";

		LOCATION.entering(CATEGORY, 
						  "Enter LoggingObject.{0} with Collection: {1}.",
						  new Object[]{METHOD, collection});
		
		// Collection == NULL
		if (collection == null) {
			// The exit is traced before each throw so entering and exiting calls stay paired.
			LOCATION.exiting();
			// Unlike the constructors, this setter rejects null and "" instead of mapping them to
			// " ".
			throw new IllegalArgumentException("IllegalArgumentException in Method: " +
								   "setCollection(). Collection == NULL.");
		}
		
		// Collection == ""
		if (collection.equals("")) {
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: " +
								   "setCollection(). The Collection == \"\".");
		}
		
		this.collection = collection;
		
		LOCATION.exiting();
		
	} // End of setCollection
	
	
	/**
	 * Retrieves the collection for this message.
	 * 
	 * @return String Collection name for this message.
	 */
	public String getCollection() {
		
		final String METHOD = "getCollection()";

		LOCATION.entering(CATEGORY, "getCollection()");	
		
		LOCATION.exiting(collection);		
		
		return this.collection;
		
	} // End of getCollection	
	
	
	/**
	 * Retrieves the <code>Envelope</code> object for this message.
	 * 
	 * @return <code>Envelope</code> to be logged.
	 */
	public Envelope getEnvelope() {
		
		return this.envelope;
		
	} // End of getEnvelope
	

} // End of LoggingObject
