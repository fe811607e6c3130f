package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLServices;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Represents an instance that creates XTree objects from various sources (e.g. Streams)
 */
public class XDOMInputter {

	// Class Logger:
	private static final Logger log = Logger.getLogger(XDOMInputter.class.getName());

	// The factory that creates XTrees (XElements, XNamespaces):
	private XDOMFactory factory = null;	

	/**
	 * The parser is built lazily on the first parse and then reused by every later read on this
	 * instance.
	 */
	private SAXParser parser = null;
	
	public XDOMInputter()
	{
		this.factory = new XDOMFactory();
	}
	
	/**
	 * A null factory is accepted here; every read then fails with an XDOMException.
	 */
	public XDOMInputter(XDOMFactory f)
	{
		this.factory = f;
	}
	
	// -------- Default Interface:	
	
	public XDocument read(InputSource in) throws XDOMException { 

		return parse(in);
	}
	   
	/**
	 * The stream opened from the URL is handed to the parser and closed once parsing ends.
	 */
	public XDocument read(URL url) throws XDOMException 
	{ 
		try {
			// Open Stream from URL:
		   InputStream in = url.openStream();
		   try {
		      InputSource is = new InputSource(in);
		      XDocument doc = parse(is);
		      // Return with the just read XDocument:
		      return doc;
		   } finally {
		      in.close();
		   }
		} 
		catch (IOException ex) { 
		   log.error("IOException in XDOMInputter", ex);
		   throw new XDOMException(ex); 
		} 

	}
	
	public XDocument read(String string) throws XDOMException { 
		return parse(new InputSource(new StringReader(string)));	  
	}
	
	public XDocument read(Reader in) throws XDOMException { 
		return parse(new InputSource(in));	  
	}
		
	public XDocument read(InputStream in) throws XDOMException { 
		return parse(new InputSource(in));	  
	}
	
	/**
	 * The FileInputStream opened here is closed by this method, whether parsing succeeds or
	 * fails.
	 */
	public XDocument read(File file) throws XDOMException { 
		InputStream in;
		try {
			in = new FileInputStream(file);
		} 
		catch (FileNotFoundException ex) {
			throw new XDOMException(ex);	      		
		}
		try {
			return parse(new InputSource(in));
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
				// Nothing more can be done with the stream here
			}
		}
	}
	
	public void setFactory(XDOMFactory f) throws XDOMException { 
		this.factory = f;
	}	

	
	// -------- Actual reading:

	private XDocument parse(InputSource src) throws XDOMException 
	{
		try {
			
			// Checked on every parse because setFactory can replace the factory with null at any
			// time.
			if (factory == null)
			{
			   throw new XDOMException(XDOMException.createMsg_NULL_FACTORY());
			}

			if (parser == null)
			{
				SAXParserFactory saxf = null;
				saxf = XMLServices.getParserFactory();
				try
				{
					SAXParser p = saxf.newSAXParser();
					XMLReader reader = p.getXMLReader();
					// External general and parameter entities are switched off so parsing never
					// pulls in content from outside the input.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					try
					{
						// Not every parser knows this feature, so a SAXException here is swallowed
						// and the parser is still kept.
						reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					}
					catch (SAXException ex)
					{
						// Feature is specific to some parser implementations
					}
					// Assigned only after all features are set, so a failure above leaves the
					// parser null and the next read retries.
					parser = p;
				}
				catch (ParserConfigurationException ex)
				{ 
					throw new XDOMException(XDOMException.createMsg_PARSER_CONF(), ex);			
				}
			}			
			
			// Now create an instance of this Handler with the XDOMFactory:
			XDOMSAXHandler handler = new XDOMSAXHandler(factory);
			// process the parsing:
			parser.parse ( src, handler );
			// Return the resulting XDocument:
			return handler.getDocument();
			
		} catch (IOException ioe) {
			throw new XDOMException(ioe);
		} catch (SAXException se) {
			throw new XDOMException(se);
		} 
	}
	
}
