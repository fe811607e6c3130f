package com.sap.aii.af.security.impl.xml;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Utility class for writing well formed XML data to a stream. The class is no
 * really efficient XML writer in general. It is tuned for writing large bodies
 * of text data which does not require markup elements.
 * </p>
 * <p>
 * For example:
 *
 * <pre>
 * OutputStream out = ...;
 * StreamXMLWriter xml = new StreamXMLWriter();
 * 
 * xml.open(out, &quot;utf-8&quot;);
 * xml.startElement(&quot;root&quot;);
 * xml.attribute(&quot;version&quot;, &quot;12&quot;);
 * xml.startElement(&quot;body&quot;);
 * xml.characters(&quot;...&quot;);
 * xml.endElement(&quot;body&quot;);
 * xml.startElement(&quot;sub&quot;);
 * xml.characters(&quot;value&quot;);
 * xml.endElement(&quot;sub&quot;);
 * xml.endElement(&quot;root&quot;);
 * xml.close();
 * 
 * out.close();
 * </pre>
 *
 * The output document is then:
 *
 * <pre>
 * &lt;?xml version='1.0' encoding='utf-8'?&gt;&lt;root version='12'&gt;&lt;body&gt;...&lt;/body&gt;&lt;sub&gt;value&lt;/sub&gt;&lt;/root&gt;
 * </pre>
 */
public class StreamXMLWriter implements XMLWriter {

	static final Location LOCATION = Location.getLocation(StreamXMLWriter.class);

	private OutputStreamWriter writer;
	/**
	 * The writer tracks which state it is in so that a start tag can stay open for attributes. The
	 * closing '>' or '/>' is written only by the next call, which decides which one is needed.
	 */
	private int state = STATE_UNINITIALIZED;
	
	protected static final char ATTRIBUTE_QUOTE_CHAR = '\'';
	protected static final String ATTRIBUTE_QUOTE_CODE = "&#39;";

	/**
	 * Bind the writer to a stream and write the XML header.
	 */
	public void open(OutputStream out, String enc)
		throws IOException, UnsupportedEncodingException {
		// The same enc string is passed to the stream writer and written into the header, so the
		// declared encoding and the actual byte encoding always match.
		writer = new OutputStreamWriter(out,enc);
		state = STATE_INITIALIZED;
		writer.write("<?xml version='1.0' encoding='" + enc + "'?>");
	}

	/**
	 * Close the writer. 
	 */
	public void close() throws IOException {
		writer.close();
		state = STATE_TERMINATED;
	}

	public void flush() throws IOException {
		writer.flush();
	}

	public void startElement(String qname) throws IOException {
		switch(state) {
			case STATE_START_ELEMENT :
			case STATE_ATTRIBUTE :
				// If the previous start tag is still open it is closed first, so nesting like
				// <root><body> comes out as written.
				writer.write('>');
		}
		
		writer.write('<');
		writer.write(qname);
		state = STATE_START_ELEMENT;
	}

	
	public void endElement(String qname) throws IOException {
		switch(state) {
			case STATE_START_ELEMENT :
			case STATE_ATTRIBUTE :
				// An element with no content or characters after its start tag is self-closed,
				// e.g. <body/>, and qname is not written again. No check is made that qname
				// matches the open element.
				writer.write("/>");
				break;				
			default:
				writer.write("</");
				writer.write(qname);
				writer.write('>');
					
		}
		state = STATE_END_ELEMENT;
	}
	
	
	/**
	 * Writes an attribute with an escaped value.
	 * No check is performed if the qname is well formed, if the attribute has been previously written out and so on.
	 */
	public void attribute(String qname, String value) throws IOException {
		
		switch(state) {
			case STATE_START_ELEMENT :
			case STATE_ATTRIBUTE :
				// The space separates the attribute from the element name or the previous
				// attribute. Calling attribute in any other state writes the text after '>' or
				// into content, which is not well formed.
				writer.write(' ');
				
		}

		writer.write(qname);
		writer.write('=');
		// The value is quoted with a single quote, so that is the quote character escaped inside
		// the value. A double quote is written as is.
		writer.write(ATTRIBUTE_QUOTE_CHAR);
		writeEscapedAttrValue(value);
		writer.write(ATTRIBUTE_QUOTE_CHAR);
		state = STATE_ATTRIBUTE;
	}
	
	

	public void characters(String value) throws IOException {
		switch(state) {
			case STATE_START_ELEMENT :
			case STATE_ATTRIBUTE :
				writer.write('>');
		}

		// The value is written escaped, so '<', '>' and '&' in the text do not end up as markup.
		writeEscapedCharValue(value);
		state = STATE_CHARACTERS;
	}


	/**
	 * Writes out an attribute value escaping charactes: ['\'' | '<' | '>' | '&']   
	 * %% why not &amp;apos; and &amp;quot; ??
	 * No check is performed if the qname is well formed, if the attribute has been previously written out and so on.
	 */
	private void writeEscapedAttrValue(String value) throws IOException {
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			
			switch(c) {
				// Numeric character references are used here, e.g. "a<b" becomes a&#60;b.
				case '<'  : writer.write("&#60;"); break;
				case '>'  : writer.write("&#62;"); break;
				case '\'' : writer.write(ATTRIBUTE_QUOTE_CODE); break;
				case '&'  : writer.write("&#38;"); break;
				default   : writer.write(c);
			}
		}
	}



	/**
	 * Writes out attribute's char value escaping charactes: ['<' | '>' | '&']
	 * Used for element text content
	 */	
	private void writeEscapedCharValue(String value) throws IOException {
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			
			switch(c) {
				case '<' : writer.write("&#60;"); break;
				case '>' : writer.write("&#62;"); break;
				case '&' : writer.write("&#38;"); break;
				default  : writer.write(c);
			}
		}
	}


}
