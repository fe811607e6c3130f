/*
 * Abstract contract for writing XML to an output stream through startElement, attribute,
 * characters and endElement calls, plus namespace lookups. createInstance returns the package
 * implementation. A caller opens a stream, with an optional encoding, issues the calls in document
 * order, then flushes or closes.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

//==============================================================================
public abstract class StreamXMLWriter implements XMLWriter
{
  //----------------------------------------------------------------------------
  // Services
  //----------------------------------------------------------------------------

  abstract public void open( OutputStream out);
  /**
   * The encoding name is given to the stream writer; a name it does not support raises
   * UnsupportedEncodingException.
   */
  abstract public void open( OutputStream out, String enc)
    throws UnsupportedEncodingException;
  abstract public void close() throws IOException;
  abstract public void flush() throws IOException;
  abstract public void setXMLDeclarationMode( boolean modeXMLDeclaration );
  abstract public boolean getXMLDeclarationMode();
  
  static public StreamXMLWriter createInstance()
  {
    return new StreamXMLWriterImpl();
  }
  
  //----------------------------------------------------------------------------
  // Namespace Support
  //----------------------------------------------------------------------------
  
  abstract public Enumeration getNamespacePrefixes();
  abstract public String mapNamespaceURIToPrefix( String nsuri );
  abstract public String mapNamespacePrefixToURI( String prefix );
  
  //----------------------------------------------------------------------------
  // XML Support
  //----------------------------------------------------------------------------
  
  abstract public void characters( String value) throws IOException;
  abstract public void attribute( String qname, String value) throws IOException;
  abstract public void endElement( String qname) throws IOException;
  abstract public void startElement( String qname) throws IOException;
  
  //----------------------------------------------------------------------------
  // Constants
  //----------------------------------------------------------------------------
  
  protected static final char ATTRIBUTE_QUOTE_CHAR = '\'';
  /**
   * Numeric reference for the apostrophe, used in attribute values because they are enclosed in
   * single quotes.
   */
  protected static final String ATTRIBUTE_QUOTE_CODE = "&#39;";
} // class
//==============================================================================
