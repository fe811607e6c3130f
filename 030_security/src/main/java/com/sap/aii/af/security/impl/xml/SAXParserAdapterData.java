package com.sap.aii.af.security.impl.xml;

import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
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
<br>
<br>
<br><b>Title:</b> SAXParserAdapterData
<br><b>Description:</b> This class implements a SAX parser for the AdapterData Object that is serialized as a XML-Document. <br>
The class uses the SAXParseFactory of Java and SAXParseFactoryImpl of SAP as hardcoded ParserConfiguration. 
Based on the SAXParseFactory a SAXParser object is generated. 
The SAXParser object start the parsing of the parsing of the XML-Document, which is build of a InputStream, with a SAXHandlerAdapterData as HandlerObject.
As result the method getAdapter() returns the parsing result in form of a Adapter Object.
*/

public class SAXParserAdapterData {

	/** 
		Location object of opened permission
		
		@see Location
	*/

	static final Location LOCATION 	= com.sap.tc.logging.Location.getLocation(SAXParserAdapterData.class);

	/** 
		ResourceCategory in which the errors/warnings occur
		
		@see Category
	*/

	static final Category	CATEGORY 	= Categories.SECURITY_ROOT;
	 
	/** adapter returns a adapter object as AdapterDataObject. */

	private Adapter adapter = null;

	/** version contains a String representation of the version number provided by the header of the serialized XML document. */

	private String version	= null;
	
	/** messageID contains a String representation of the messageID number provided by the header of the serialized XML document. */
	
	private String messageID = null;

	/**
		Method starts the parsing process.
		
		@param inStream The InputStream which has to be parsed into a AdapterData Object.
		
		@exception SAXParseException is thrown if an error occured. 
		
		@see Location
	*/	

	public void parseAdapterData( InputStream inStream ) throws SAXParseException{
		final String METHOD = "parseAdapterData() ";
		LOCATION.entering(CATEGORY, "Enter SAXParserAdapterData.{0} with InputStream: {1}.", new Object[]{METHOD, inStream});

		// define handler object that extends DefaultHandler		

		SAXHandlerAdapterData handler = new SAXHandlerAdapterData();
		if ( LOCATION.beDebug() ){ LOCATION.debugT(CATEGORY, "SAXParserAdapterData." + METHOD, "Handler Object: {0} extends DefaultHandler.", new Object[]{"SAXHandlerAdapterData"}); }

		//hard-code parser configuration for specific SAX parsing factory configuration		

		SAXParserFactory factory = new com.sap.engine.lib.jaxp.SAXParserFactoryImpl();
		// the handler uses only local names, which a non-namespace-aware parser leaves empty
		factory.setNamespaceAware(true);

		// disable external entity resolution where the factory supports it
		try {
			// Both features are set before newSAXParser, because a factory only applies features
			// to parsers it creates afterwards. If the factory rejects either one, the exception
			// is swallowed and parsing goes on with the factory's default entity handling.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException pce) {
			// feature not supported by this factory
		}
		catch (SAXException sfe) {
			// feature not supported by this factory
		}

		if (LOCATION.beDebug()) { LOCATION.debugT(CATEGORY, "SAXParserAdapterData." + METHOD, "Fix SAXParserFactory: {0}. SAP implementation.", new Object[]{"com.sap.engine.lib.jaxp.SAXParserFactoryImpl()"}); }
		
		// Every failure inside this block leaves the method as a SAXParseException carrying only a
		// message, while the original cause goes only to the log. The one exception is a
		// SAXException that wraps another exception.
		try{
			
			//create SAX parser object				
			SAXParser saxParser = factory.newSAXParser();

			//define the SAX Parser parsing the XML Document contained by the inputSource using the handler object				
			saxParser.parse( inStream, handler );
			if ( LOCATION.beDebug() ){ LOCATION.debugT(CATEGORY, "SAXParserAdapterData." + METHOD, "Parsed InputStream.", new Object[]{}); }
			
			// Adapter, version and messageID are read from the handler here.
			adapter = handler.getAdapter();
			version = handler.getVersion();
			messageID = handler.getMessageID();
			
			if ( LOCATION.beDebug() ){ LOCATION.debugT(CATEGORY, "SAXParserAdapterData." + METHOD, "Instantiated AdapterData - Object.", new Object[]{}); }
		}
		catch (SAXException se) {
			
			// Verarbeitung der eingebetteten SAXParseException
			
			if (se.getException() == null) { 
				// A SAXException with no wrapped exception counts as a real parse error. The
				// fields keep the values from an earlier call, or null on the first one.
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SAXParserAdapterData." + METHOD, "SAXException. The underlying parser throws a SAXException while parsing.", new Object[]{} , se);
				throw new SAXParseException("SAXException in Method: " +METHOD+ ". The underlying parser throws a SAXException while parsing."); 
			}
			else {
			
				// A SAXException that wraps an exception is treated as an end of parsing, not as
				// an error. Whatever the handler has collected so far is kept, including messageID.
				adapter = handler.getAdapter();
				version = handler.getVersion();
				messageID = handler.getMessageID();
				
				LOCATION.debugT(CATEGORY, "SAXParserAdapterData." + METHOD, "Instantiated AdapterData - Object in the embedded SAXParseException - branch.", new Object[]{}); 
			}
		}
		catch (IOException io) {
			
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SAXParserAdapterData." + METHOD, "IOException. Problem by opening the InputStream.", new Object[]{} , io);
			throw new SAXParseException("IOException in Method: " +METHOD+ ". Problem by opening the InputStream."); 
		}
		catch (ParserConfigurationException pc) {
				
			// Verarbeitung der eingebetteten ParserConfigurationException
				
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SAXParserAdapterData." + METHOD, "ParserConfigurationException. A parser cannot be created which satisfies the requested configuration.", new Object[]{} , pc);
			throw new SAXParseException("ParserConfigurationException in Method: " +METHOD+ ". A parser cannot be created which satisfies the requested configuration."); 
		}
		finally {
			// This runs on success and on every rethrow, so each entering call is paired with
			// exiting.
			LOCATION.exiting();
		}
			
	}
	
	/** 
		getAdapter returns the instantiated Adapter-Object. 
		
		@see Adapter
	*/
	
	public Adapter getAdapter() {
		// Null until parseAdapterData has finished successfully, or has gone through the
		// wrapped-exception branch.
		return adapter;
	}
	
	/** 
		getVersion returns the value of the version-attribute of the processed AdapterData - Object. 
		
		@see String
	*/
	
	public String getVersion() {
		return version;
	}
	
	/** 
		getMessageID returns the message ID of the processed AdapterData - Object. 
		
		@see String
	*/
	
	public String getMessageID() {
			return messageID;
		}

}
