package com.sap.aii.messaging.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;

//==============================================================================
class StreamXMLWriterImpl extends StreamXMLWriter
{
  //----------------------------------------------------------------------------
  // Interface Services
  //----------------------------------------------------------------------------
 
  public void open( OutputStream out ) 
  {
    // UTF-8 is always supported by the platform, so the exception cannot occur here.
    try
    {
      open( out, "UTF-8" );
    }
    catch( UnsupportedEncodingException ex )
    {
      
    }
  }
  public void open( OutputStream out, String enc ) 
    throws UnsupportedEncodingException
  {
    writer = new BufferedWriter(new OutputStreamWriter(out, enc));    
    // Writer state codes: 0 initial, 1 start tag open, 2 after end tag, 3 start tag open with
    // attributes, 4 after text, 5 closed.
    state = 0; // initial

    wbufpos = 0;
    
    nscontext.clear();
    
    try
    { 
      // Declaration mode is read at open time; changing it afterwards has no effect on the current
      // document.
      if( modexmldecl )
      {
        wwrite("<?xml version='1.0' encoding='" + enc + "'?>");
      }
    }
    catch( IOException ex )
    {
    }
  }
  public void close() throws IOException
  {
    flush();
    state = 5; // terminated
  }
  public void flush() throws IOException
  {
    wflush();
    writer.flush();
  }
  public void setXMLDeclarationMode( boolean val )
  {
    modexmldecl = val;
  }
  public boolean getXMLDeclarationMode()
  {
    return modexmldecl;
  }
  
  //----------------------------------------------------------------------------
  // XML Writing Services
  //----------------------------------------------------------------------------
  
  /**
   * outputs the open markup for the element with the specific qname.
   * 
   * @param qname
   *            the QName of the element
   * @throws IOException
   */
  public void startElement( String qname ) throws IOException
  {
    switch( state )
    {
    // The previous start tag is still open and must be closed with '>' before a child starts.
    case 1: // start tag still open
    case 3: // start tag still open, attributes written
		wwrite('>'); break;
    }
    wwrite('<'); 
    wwrite(qname);
    state = 1;
    nscontext.down();
  }
  /**
   * outputs the end markup for the element with the specific qname.
   * 
   * @param qname
   *            the QName of the element
   * @throws IOException
   */
  public void endElement( String qname) throws IOException
  {
    switch( state )
    {
    // No content was written since the start tag, so the element is closed as an empty tag and
    // qname is not used.
    case 1: 
    case 3: 
		wwrite("/>"); break;
    default: wwrite("</"); wwrite(qname); wwrite('>'); 
    }
    state = 2; // after end of element
    nscontext.up();
  }
  /**
   * outputs the attribute with given qname and value to the current element
   * 
   * @param qname
   *            the QName of the attribute
   * @param value
   *            the attribute value
   * @throws IOException
   */
  public void attribute( String qname, String value ) throws IOException
  {
    switch( state )
    {
    case 1:
    case 3: wwrite(' '); 
    }
    wwrite(qname);
    wwrite('=');
    wwrite(ATTRIBUTE_QUOTE_CHAR);
    writeEscapedAttrValue(value);
    wwrite(ATTRIBUTE_QUOTE_CHAR);
    state = 3;
    // The prefix binding takes effect in the scope opened by the preceding startElement; "xmlns"
    // alone gives cpos = 4 and binds the empty prefix.
    if( qname.startsWith("xmlns") )
    { 
      int cpos = qname.indexOf(':');      
      if( cpos < 0 ) cpos = qname.length()-1;
      nscontext.setBinding(qname.substring(cpos+1), value);
    }
  }
  /**
   * outputs the character value to the current element.
   * 
   * @param value
   *            the character value of the element
   * @throws IOException
   */
  public void characters( String value) throws IOException
  {
    switch( state )
    {
    case 1:
    // The start tag is closed before text; in other states text is appended directly.
    case 3: wwrite('>'); 
    }
    writeEscapedCharValue(value);
    state = 4; // after character content
  }
  //----------------------------------------------------------------------------
  // Namspace Services
  //----------------------------------------------------------------------------
  /**
   * maps a prefix to an URI according to current namespace context.
   * 
   * @param prefix
   *            the prefix to be mapped into an URI
   * @return the mapped URI or <code>null</code> in case of no dedicated
   *         namespace binding was found for the prefix.
   */
	public String mapNamespacePrefixToURI( String prefix )
  { 
		return nscontext.mapPrefixToURI(prefix);
  }
  /**
   * maps an URI to a prefix according to current namespace context.
   * 
   * @param uri
   *            the URI to be mapped into a prefix
   * @return the prefix or <code>null</code> if there is no namespace bound
   *         for the URI
   */
  public String mapNamespaceURIToPrefix( String uri )
  { 
    return nscontext.mapURIToPrefix(uri);
  }
  /**
   * obtains an enumeration containing the currently visible namespace
   * prefixes.
   * 
   * @return the enumerator over all visible namespace prefixes
   */
	public Enumeration getNamespacePrefixes()
  {
    return nscontext.getPrefixes();
  }
  
  //----------------------------------------------------------------------------
  // Helper Methods
  //----------------------------------------------------------------------------
  
	private void writeEscapedAttrValue( String value ) throws IOException
	{
		for (int i=0; i<value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
			case '&': wwrite("&#38;"); break;
			case '<': wwrite("&#60;"); break;
			case '>': wwrite("&#62;"); break;
			// Only the single quote is escaped among quotes, since attributes are always delimited
			// by it.
			case '\'': wwrite(ATTRIBUTE_QUOTE_CODE); break;
			default: wwrite(c);
			}
		}
	}

  private void writeEscapedCharValue( String value ) throws IOException
  {
    for (int i=0; i<value.length();i++)
    {
      char c = value.charAt(i);
      switch(c)
      {
      case '&': wwrite("&#38;"); break;
      case '<': wwrite("&#60;"); break;
      case '>': wwrite("&#62;"); break;
      default: wwrite(c);
      break;
      }
    }
  }

  // buffered string write
  private void wwrite(String s) throws IOException
  {
    if( s == null )
      return;
    // The buffer is flushed first so the string fits; if it is still too long, it goes straight to
    // the writer.
    if( wbufpos + s.length() >= WRITER_BUFFER_SIZE )
      wflush();
    if( wbufpos + s.length() < WRITER_BUFFER_SIZE )
    {
      // Example: with wbufpos 500 and a 20-character string, the buffer is flushed and the string
      // copied to positions 0 to 19.
      s.getChars(0,s.length(),writerbuf,wbufpos);      
      wbufpos += s.length();
    }
    else
    {
      if( wbufpos > 0 )
        wflush();
      writer.write(s);      
    }
  }
  
  // buffered character writer
  private void wwrite(char c) throws IOException
  {
    // The last slot stays unused; flushing at 511 keeps the same rule as the string writer.
    if( wbufpos + 1 >= WRITER_BUFFER_SIZE )
      wflush();
    writerbuf[wbufpos++] = c;
  }
  
  private void wflush() throws IOException
  {
    if( wbufpos > 0 )
      writer.write(writerbuf,0,wbufpos);
    wbufpos = 0;
  }

  //----------------------------------------------------------------------------
  // Members
  //----------------------------------------------------------------------------
  
  private static final String NO_VALUE_STRING = "";          
	
  private static final int WRITER_BUFFER_SIZE = 512;
  private Writer writer;
  private char [] writerbuf = new char[WRITER_BUFFER_SIZE];
  private int wbufpos;
  private int state = -1;
	private XMLNamespaceContext nscontext = new XMLNamespaceContext();
	private boolean modexmldecl;
} // class
//==============================================================================
