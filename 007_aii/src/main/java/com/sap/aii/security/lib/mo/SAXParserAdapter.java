package com.sap.aii.security.lib.mo;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/** 
 * This is a support class, which takes XML document data from an 
 * {@link java.io.InputStream InputStream} as its input parameter 
 * and parses it into an {@link #getAdapter() Adapter}.
 * 
 * @see					com.sap.aii.security.lib.mo.SAXHandlerAdapter
 */
public class SAXParserAdapter 
{
	private static final Location LOCATION = Location.getLocation ( SAXParserAdapter.class );
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	// the private data
	private Adapter adapter			= null;
	private String version			= null;
	private String messageID 		= null;

	/**
	 * Parses the document contained in @param bis into a Adapter-instance by using
	 * a specific SAXParser and Handler.
     *
	 * @param 		bis is a {@link java.io.InputStream InputStream},
	 * 				from which the document is read.
	 * @exception org.xml.sax.SAXException if
	 * 				<br> - the InputStream is null,
	 * 				<br> - the underlying parser fails while parsing,
	 * 				<br> - the InputStream could not be read,
	 * 				<br> - a corresponding parser cannot be created which satisfies the 
	 * 					   requested configuration.
	 */
	public SAXParserAdapter(InputStream bis) 
			throws SAXException {
		
		// the constructor
		final String METHOD = "SAXParserAdapter( InputStream )";

		// Checked before creating the parser so a null stream gives a clear message instead of a
		// parser failure.
		if ( bis == null ) {
			throw new SAXException("SAXException in Method: " + METHOD
							 + " . The InputStream is NULL." );
		}

		// start the access to the xml-file and catch all possible exceptions
		SAXHandlerAdapter handler   = new SAXHandlerAdapter();	
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handler uses only local names, which a non-namespace-aware parser leaves empty
		factory.setNamespaceAware(true);
		// Must run before newSAXParser, since features set on the factory apply only to parsers
		// created afterwards.
		disableExternalEntities( factory );
   
		// necessary, to read the xml-data
		SAXParser saxParser;
		
		try {
					saxParser 		= factory.newSAXParser();
					// parsing is done by calling of the handler
					saxParser.parse( bis, handler );
					
					// Reached only when the document ends without a closing Adapter element; then
					// adapter stays null while version and messageID may still be set.
					adapter  		= handler.getAdapter();
					version 		= handler.getVersion();
					messageID 		= handler.getMessageID();
		}
		catch ( org.xml.sax.SAXException sae) {
			// A cause means the handler stopped the parse on purpose after the Adapter end tag; no
			// cause means a real parse or validation error. A SAXException from a component
			// constructor in the handler also has no cause and lands in the error branch.
			Exception e = sae.getException();
			// differentiate between the class or SAXParseException's subclasses
			if ( e == null ) {
				// diagnose a trace message
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SAXParserAdapter." + METHOD + " ",
										"SAXException. The underlying parser throws a SAXException while parsing: {0}.",
										new Object[] {factory.getClass().getName()} , sae);
				// Create the SAXException. 
				throw new SAXException("SAXException in Method: " + METHOD
							 + " . The underlying parser throws a SAXException while parsing: " +
										factory.getClass().getName() + "." );		
			}
			else {
				// the handler stops parsing with an embedded exception once the
				// adapter data is complete, so keep what has been parsed
				adapter			= handler.getAdapter();	
				// Same getters as the normal path, since the early stop is the usual way a
				// complete document finishes.
				version			= handler.getVersion();	
				messageID		= handler.getMessageID();
						
						LOCATION.debugT( CATEGORY, "SAXParserAdapter." + METHOD + " ", "Instantiated AdapterData - Object " +
										"in the embedded SAXParseException - branch." , new Object[] {} );
			} 
		}
		catch ( IOException ioe ) {
				// diagnose a trace message
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SAXParserAdapter." + METHOD + " ",
										 "IOException. Problem by opening the InputStream.", 
										 new Object[] {} , ioe);
				// Create the SAXException. 
				throw new SAXException("IOException in Method: " + METHOD
							 + " . Problem by opening the InputStream." );
		}
		catch ( ParserConfigurationException pce ) {
			// diagnose a trace message
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SAXParserAdapter." + METHOD + " ",
								"ParserConfigurationException. " +
								"A parser cannot be created which satisfies the requested configuration: {0}.",
								new Object[] {factory.getClass().getName()} , pce);			
				// Create the SAXException. 
				throw new SAXException("ParserConfigurationException in Method: " + METHOD
							 + " . A parser cannot be created which satisfies the requested " +
							 "configuration: " + factory.getClass().getName() + "." );
		}
	} // end of the constructor SAXParserAdapter

	/**
	 * Switches off the resolution of external entities and DTDs, where the parser supports it.
	 */
	private static void disableExternalEntities( SAXParserFactory factory ) {
		// External general and parameter entities and external DTD loading are switched off so
		// parsing the stream does not fetch outside content.
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for ( int i = 0; i < features.length; i++ ) {
			// Each feature is tried separately so one that the parser does not recognise does not
			// stop the others from being set.
			try {
				factory.setFeature( features[i], false );
			}
			catch ( ParserConfigurationException pce ) {
				// feature not supported by this parser
			}
			catch ( SAXException se ) {
				// feature not supported by this parser
			}
		}
	}

	/**
	 * Returns the parsed <code>Adapter</code>-instance, or null if none was parsed.
	 * @return			<code>Adapter</code>-instance.
	 */	
	public Adapter getAdapter() {
		return adapter;
		}
	
	/**
	 * Returns the parsed <code>version-String</code>, or null if none was parsed.
	 * @return			<code>version-String</code>.
	 */	
	public String getVersion() {
		return version;
	}	
	
	/**
	 * Returns the parsed <code>messageID-String</code>, or null if none was parsed.
	 * @return			<code>messageID-String</code>.
	 */	
	public String getMessageID() {
		return messageID;
	}
	 
	
} // end SAXParserAdapter class
