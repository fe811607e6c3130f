package com.sap.aii.af.sdk.xi.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;

/**
 * Implementation of an {@link StreamXMLWriter}.
 */
class StreamXMLWriterImpl extends StreamXMLWriter
{
  /**
   * String constant used internally to indicate a non-specified value.
   */
  private final static String NO_VALUE_STRING = "";



  /**
   * Size of internal writer buffer.
   */
  final private static int WRITER_BUFFER_SIZE = 512;



  /**
   * Writer on the underlying output stream.
   */
  private Writer writer;
  
  
  
  /**
   * Mapper for namespace prefixes to URIs for the current element.
   */
  private XMLNamespaceContext nscontext = new XMLNamespaceContext();

  
	/**
	 * Buffering performed on writer.
	 */
	private char[] writerbuf = new char[WRITER_BUFFER_SIZE];

  
  
  /**
   * Current content of buffer.
   */
  private int wbufpos;

  
  
  /**
   * Current internal writer state.
   */
  private int state = -1;



  /**
   * <em>True</em> indicates to write <em>&#60;?xml ... ?&#62;</em>.
   */
  private boolean modexmldecl;
  
  
	/**
	 * @see StreamXMLWriter#open(OutputStream)       
	 */
	public void open(OutputStream out)
	{
    // Passes UTF-8 through to the encoding overload, so the declaration, if enabled, names UTF-8.
    try{
      open(out, "UTF-8");
    }
    catch(UnsupportedEncodingException uee){
      // UTF-8 is always supported
    }
	}    



	/**
	 * @see StreamXMLWriter#open(OutputStream, String)                      
	 */
	public void open(OutputStream out, String enc) throws UnsupportedEncodingException
	{
    // Each open() wraps the stream anew; any unflushed data of an earlier writer is not carried
    // over.
    writer = new BufferedWriter (new OutputStreamWriter (out, enc));
		// State codes: 0 open, 1 start tag still open, 2 after an end tag, 3 after an attribute, 4
		// after text, 5 closed.
		this.state = 0;
    this.wbufpos = 0;
    this.nscontext.clear();
    
    try{
      // The declaration is written only if the mode was set before open(); setting it afterwards
      // does not affect this stream.
      if( modexmldecl )
        wwrite("<?xml version='1.0' encoding='"+enc+"'?>");
    }
    catch(IOException ie){
      // ignored
    }
}
	


	/**
	 * @see StreamXMLWriter#close()      
	 */
	public void close() throws IOException
	{
		// first, flush anything written not already flushed
    this.flush();
    
    // mark writer as closed
    this.state = 5;
    
    // the writer is not closed, so the underlying OutputStream stays open
	}		
	
	
	
  /**
   * @see StreamXMLWriter#flush()      
   */
  public void flush() throws IOException
  {
    // Both the local char buffer and the BufferedWriter must be emptied; flushing only one leaves
    // data held back.
    this.wflush();
    this.writer.flush();
  }  
	
		                     


	/**
	 * @see StreamXMLWriter#setXMLDeclarationMode(boolean)                     
	 */
	public void setXMLDeclarationMode(boolean dp)
	{
		this.modexmldecl = dp;
	}
	
	
	
	/**
	 * @see StreamXMLWriter#getXMLDeclarationMode()                     
	 */
	public boolean getXMLDeclarationMode()
	{
		return this.modexmldecl;
	}                           
	
	
	
	/**
	 * @see XMLWriter#startElement(String)
	 */
	public void startElement(String qname) throws IOException       
	{
		// if necessary, close start element first
		switch( this.state )
		{
			// States 1 and 3 mean the start tag is still open, and it is closed with '>' before a
			// child begins.
			case 1:
			case 3:		
				wwrite('>');
				break;
		}
				
		// print element start
		wwrite('<');
		wwrite(qname);
		
		// set current internal state
		this.state = 1;
                        
    // A new namespace level is opened for this element; xmlns attributes written next bind in it.
    this.nscontext.down();
	}



	/**
	 * @see XMLWriter#endElement(String)
	 */
	public void endElement(String qname) throws IOException
	{
		switch( this.state )
		{
			// When nothing was written since the start tag, the element is closed as empty, for
			// example <a/> instead of <a></a>.
			case 1:
			case 3:
				// close start element with a full close
				wwrite("/>");
				break;
			
			default:
				// close element with a corresponding end element
				wwrite("</");
				wwrite(qname);
				wwrite('>');
				break;
		}
		
		this.state = 2;
    // The element's namespace level is dropped only after its end is written.
    this.nscontext.up();
	}



	/**
	 * @see XMLWriter#attribute(String, String)
	 */
	public void attribute(String qname, String value) throws IOException
	{
		// separate from element name or previous attribute, if necessary
		switch( this.state )
		{
			// A separating space is needed only after the element name or a previous attribute; in
			// other states none is written, so attributes belong directly after startElement.
			case 1:
			case 3:
				wwrite(' ');
				break;
		}
		
		// write attribute
		wwrite(qname);
		wwrite('=');
    // Values are quoted with the apostrophe, which is why the escaping also replaces that
    // character.
    wwrite(ATTRIBUTE_QUOTE_CHAR);
		writeEscapedAttrValue(value);
	  wwrite(ATTRIBUTE_QUOTE_CHAR);
		
		this.state = 3;
    
    // update namespace mapping, if necessary
    if( qname.startsWith("xmlns") )
    {
      // For "xmlns:p" the prefix is "p"; for a plain "xmlns" cpos becomes length-1, so
      // substring(cpos+1) gives "" for the default namespace.
      int cpos = qname.indexOf(':');
      if( cpos < 0 )
        cpos = qname.length()-1;
      
      // Bound after the text is written, using the raw unescaped value as the URI.
      this.nscontext.setBinding(qname.substring(cpos+1), value);
    }
      
	}



	/**
	 * @see XMLWriter#characters(String)
	 */
	public void characters(String value) throws IOException
	{
		// close element start, if necessary
		switch( this.state )
		{
			// No break: after closing the open start tag, control falls through so the text is
			// always written.
			case 1:
			case 3:
				wwrite('>');
				
			default:
        // print character value
        writeEscapedCharValue(value);
		}
    
		// Text can be written more than once in a row; the writer stays in state 4 without extra
		// characters in between.
		this.state = 4;
	}



  /**
   * @see XMLWriter#mapNamespacePrefixToURI(String)
   */
  public String mapNamespacePrefixToURI(String prefix)
  {
    return this.nscontext.mapPrefixToURI(prefix);
  }



  /**
   * @see XMLWriter#mapNamespaceURIToPrefix(String)
   */
  public String mapNamespaceURIToPrefix(String uri)
  {
    return this.nscontext.mapURIToPrefix(uri);
  }



  /**
   * @see XMLWriter#getNamespacePrefixes
   */
  public Enumeration getNamespacePrefixes()
  {
    return this.nscontext.getPrefixes();
  }



	/**
	 * Write the given attribute value, automatically escaping all
	 * escaped characters. The following characters with special meanings 
	 * within XML will be written to the output stream as corresponding character 
	 * references.
	 * <table>
	 * <tr><th>Character</th><th>Character reference</th></tr>
	 * <tr><td>&amp;</td><td>&amp;#38;</td></tr>
	 * <tr><td>'</td><td>&amp;#39;</td></tr>
	 * <tr><td>&lt;</td><td>&amp;#60;</td></tr>
	 * <tr><td>&gt;</td><td>&amp;#62;</td></tr>
	 * </table>
	 * @param value Attribute to write
	 * @throws IOException On internal I/O failure
	 */
	private void writeEscapedAttrValue(String value) throws IOException
	{
		for( int i = 0 ; i < value.length() ; i++ )
		{
			char c = value.charAt(i);
			switch( c )
			{
				case '&':                       
					wwrite("&#38;");
					break;            
				// Only the apostrophe is escaped because it is the quote character; double quotes
				// pass through unchanged.
				case ATTRIBUTE_QUOTE_CHAR:                     
					wwrite(ATTRIBUTE_QUOTE_CODE);
					break;                                          
				case '<':                       
					wwrite("&#60;");
					break;            
				case '>':                       
					wwrite("&#62;");
					break;                                          
				default:                             	
					wwrite(c);	
				break;														
			}
		}
	}  



	/**
	 * Write the given character value, automatically escaping all
	 * escaped characters. The following characters with special meanings 
	 * within XML will be written to the output stream as corresponding character 
	 * references.
	 * <table>
	 * <tr><th>Character</th><th>Character reference</th></tr>
	 * <tr><td>&amp;</td><td>&amp;#38;</td></tr>
	 * <tr><td>&lt;</td><td>&amp;#60;</td></tr>
	 * <tr><td>&gt;</td><td>&amp;#62;</td></tr>
	 * </table>
	 * @param value Character data to write
	 * @throws IOException On internal I/O failure
	 */
	private void writeEscapedCharValue(String value) throws IOException
	{
		// Unlike attribute values, apostrophes are written as they are in text.
		for( int i = 0 ; i < value.length() ; i++ )
		{
			char c = value.charAt(i);
			switch( c )
			{
				case '&':                       
					wwrite("&#38;");
					break;            
				case '<':                       
					wwrite("&#60;");
					break;            
				case '>':                       
					wwrite("&#62;");
					break;                                          
				default:                             	
					wwrite(c);	
				break;														
			}
		}
	}  



  /**
   * Write a string to the internal buffer.
   * @param s String to write
   */
  private void wwrite(String s) throws IOException
  {
    // A null string writes nothing instead of failing.
    if( s == null )
      return;

    // if necessary, empty current writer buffer
    if( wbufpos + s.length() >= WRITER_BUFFER_SIZE )
      this.wflush();

    // After the flush the buffer is empty, so this fails only for strings of 512 chars or more,
    // which are written straight through.
    if( wbufpos + s.length() < WRITER_BUFFER_SIZE )
    { 
      // copy data into buffer          
      s.getChars(0, s.length(), writerbuf, wbufpos);
      wbufpos += s.length();
    }
    else
    {
      // buffer unchanged, writer buffer is still empty -- but the 
      // string is too long: print immediately and unbuffered
      
      if( this.wbufpos > 0 )
        this.wflush();
        
      // Long strings skip the local buffer, but they still go through the BufferedWriter.
      this.writer.write(s);
    }
  }
          



  /**
   * Write a single character to the internal buffer.
   * @param c Character to write
   */
  private void wwrite(char c) throws IOException
  {
    // if necessary, empty buffer
    if( wbufpos + 1 >= WRITER_BUFFER_SIZE )
      wflush();
    
    writerbuf[wbufpos++] = c;
  }
  
          


  /**
   * Force all cached data to be written to the writer.
   */
  private void wflush() throws IOException
  {
    // An empty buffer writes nothing; the position is always reset.
    if( wbufpos > 0 )
      writer.write(writerbuf, 0, wbufpos);
      
    wbufpos = 0;
  }
    	
}
