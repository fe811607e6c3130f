package com.sap.aii.af.security.impl.xml;

import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.logging.RNIFObject;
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
<br><b>Title:</b> SAXParserRNIFObject
<br><b>Description:</b> This class implements a SAX parser for the RNIFObject Object that is serialized as a XML-Document. <br>
The class uses the SAXParseFactory of Java and SAXParseFactoryImpl of SAP as hardcoded ParserConfiguration. 
Based on the SAXParseFactory a SAXParser object is generated. 
The SAXParser object start the parsing of the parsing of the XML-Document, which is build of a InputStream, with a SAXHandlerRNIFObject as HandlerObject.
As result the method getRNIFObject() returns the parsing result in form of a RNIFObject Object.
*/

public class SAXParserRNIFObject {

	/** 
		Location object of opened permission
		
		@see Location
	*/

	static final Location LOCATION 	= com.sap.tc.logging.Location.getLocation(SAXParserRNIFObject.class);

	/** 
		ResourceCategory in which the errors/warnings occur
		
		@see Category
	*/

	static final Category	CATEGORY 	= Categories.SECURITY_ROOT;
	
	/** rnifObject contains the parsed RNIFObject. */

	private RNIFObject rnifObject = null;

	/**
		Method starts the parsing process.
		
		@param inStream The InputStream which has to be parsed into a RNIF Object.
		
		@exception SAXParseException is thrown if an error occured. 
		
		@see Location
	*/	

	public void parseRNIFObject( InputStream inStream ) throws SAXParseException{
		// Same flow as SAXParserAdapterData, except that every SAXException is an error here,
		// including one that wraps another exception. So no partial result is ever kept.
		final String METHOD = "parseRNIFObject() ";
		LOCATION.entering(CATEGORY, "Enter SAXParserRNIFObject.{0} with InputStream: {1}.", new Object[]{METHOD, inStream});

		// define handler object that extends DefaultHandler		

		SAXHandlerRNIFObject handler = new SAXHandlerRNIFObject();
		if ( LOCATION.beDebug() ){ LOCATION.debugT(CATEGORY, "SAXParserRNIFObject." + METHOD, "Handler Object: {0} extends DefaultHandler.", new Object[]{"SAXHandlerRNIFObject"}); }

		//hard-code parser configuration for specific SAX parsing factory configuration		

		SAXParserFactory factory = new com.sap.engine.lib.jaxp.SAXParserFactoryImpl();
		// the handler uses only local names, which a non-namespace-aware parser leaves empty
		factory.setNamespaceAware(true);

		// disable external entity resolution where the factory supports it
		try {
			// The factory is configured before newSAXParser so that the parser it creates has
			// these features. An unsupported feature is ignored silently.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException pce) {
			// feature not supported by this factory
		}
		catch (SAXException sfe) {
			// feature not supported by this factory
		}

		if (LOCATION.beDebug()) { LOCATION.debugT(CATEGORY, "SAXParserRNIFObject." + METHOD, "Fix SAXParserFactory: {0}. SAP implementation.", new Object[]{"com.sap.engine.lib.jaxp.SAXParserFactoryImpl()"}); }
		
		try{
			
			//create SAX parser object				
			SAXParser saxParser = factory.newSAXParser();

			//define the SAX Parser parsing the XML Document contained by the inputSource using the handler object				
			saxParser.parse( inStream, handler );
			if ( LOCATION.beDebug() ){ LOCATION.debugT(CATEGORY, "SAXParserRNIFObject." + METHOD, "Parsed InputStream.", new Object[]{}); }
			
			// Assigned only after parse returns normally. On any exception rnifObject keeps its
			// value from an earlier call, or stays null.
			rnifObject = handler.getRNIFObject();
			
			if ( LOCATION.beDebug() ){ LOCATION.debugT(CATEGORY, "SAXParserRNIFObject." + METHOD, "Instantiated RNIFObject - Object.", new Object[]{}); }
		}
		catch (SAXException se) {
			
			// The SAXException goes only to the log; the SAXParseException thrown next holds just
			// a message.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SAXParserRNIFObject." + METHOD, "SAXException. The underlying parser throws a SAXException while parsing.", new Object[]{} , se);
			throw new SAXParseException("SAXException in Method: " +METHOD+ ". The underlying parser throws a SAXException while parsing.");
		
		}
		catch (IOException io) {
			
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SAXParserRNIFObject." + METHOD, "IOException. Problem by opening the InputStream.", new Object[]{} , io);
			throw new SAXParseException("IOException in Method: " +METHOD+ ". Problem by opening the InputStream."); 
		}
		catch (ParserConfigurationException pc) {
				
			// Verarbeitung der eingebetteten ParserConfigurationException
				
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "SAXParserRNIFObject." + METHOD, "ParserConfigurationException. A parser cannot be created which satisfies the requested configuration.", new Object[]{} , pc);
			throw new SAXParseException("ParserConfigurationException in Method: " +METHOD+ ". A parser cannot be created which satisfies the requested configuration."); 
		}
		finally {
			// Runs on every exit path, so each entering call gets its matching exiting.
			LOCATION.exiting();
		}
			
	}
	
	/** 
		getRNIFObject returns the instantiated RNIFObject-Object. 
		
		@see RNIFObject
	*/
	
	public RNIFObject getRNIFObject() {
		// Null until parseRNIFObject has finished without an exception.
		return rnifObject;
	}
	
}
