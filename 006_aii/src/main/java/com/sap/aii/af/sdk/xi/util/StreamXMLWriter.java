package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A push-oriented XML writer for streams. An {@link com.sap.aii.af.sdk.xi.util.StreamXMLWriter} 
 * is the interface used to write XML as a sequence of records. The usage is
 * similar to other well known XML Event APIs, such as SAX.
 * {@link com.sap.aii.af.sdk.xi.util.StreamXMLWriter} was designed for efficient processing of 
 * XML streams -- it is generally implemented as a lightweight layer on top 
 * of a stream.
 * <br>
 * The signature of {@link com.sap.aii.af.sdk.xi.util.StreamXMLWriter} indicates clearly, that no 
 * well-formedness checks are performed: it is up to the client to provide a
 * well-formed record sequence, such as balanced nesting of start and end 
 * elements.
 * <br>
 *	IMPORTANT: Even if the underlying stream is indeed a buffered stream, it is not 
 * guaranteed that data is actually forwarded to the stream, unless the flush() 
 * method is called by the client.
 */
public abstract class StreamXMLWriter implements XMLWriter
{
	/**
	 * The character to be used for quoting attribute values
	 */
	protected static final char ATTRIBUTE_QUOTE_CHAR = '\'';
	
	/**
	 * The entity for the attribute quote char
	 */
	protected static final String ATTRIBUTE_QUOTE_CODE = "&#39;";


	/**
	 * Open an output stream and prepare for writing an XML stream.
	 * <br> 
	 * NOTE: The open() method assumes a UTF-8 encoded output stream.
	 * @param out Output stream to open                        
	 */
	public abstract void open(OutputStream out);



	/**
	 * Open an output stream and prepare for writing an XML stream.
	 * <br> 
	 * NOTE: The client is responsible for specifying the proper character 
	 * encoding set. The character set is written into the attribute 'encoding'
	 * of an &#60;?xml...?&#62; instruction only if enabled by
	 * setXMLDeclarationMode(boolean). 
	 * @param out Output stream to open
	 * @param enc Character encoding
	 * @throws UnsupportedEncodingException Encoding failure
	 */
	public abstract void open(OutputStream out, String enc) throws UnsupportedEncodingException;

						

	/**
	 * Terminate the stream record sequence. It is not specified what happens when
	 * further records are written.
	 * @throws IOException On internal I/O failure
	 */
	public abstract void close() throws IOException;                   



	/**
	 * Force any generated records to be forwarded to the undelying stream.
	 * This method is especially useful for streams, since intermediate 
	 * buffering may cause a poor performance in case the receiver is not
	 * able to handle data fragments. By default, no <code>flush()</code>
	 * is performed until the output is closed.
	 */
	public abstract void flush() throws IOException;
						


	/**
	 * Define, whether the serialized XML includes <em>&#60;?xml...?&#62;</em>
	 * instruction.
	 * @param dp
	 *   A value of <em>true</em> indicates to serialize the <em>&#60;?xml...?&#62;</em> 
	 *   instruction into the XML stream.
	 */
	public abstract void setXMLDeclarationMode(boolean dp);



	/**
	 * Check, whether the serialized XML output includes 
	 * <em>&#60;?xml...?&#62;</em> instruction.
	 * @return
	 *   A value of <em>true</em> indicates, that the serialized XML includes <em>&#60;?xml...?&#62;</em> 
	 *   instruction
	 */
	public abstract boolean getXMLDeclarationMode();



  /**
   * Return a StreamXMLWriter instance.
   * @return StreamXMLWriter instance
   */
  public static StreamXMLWriter createInstance()
  {
    // Every call returns a new, unopened writer; open() must be called before writing.
    return new StreamXMLWriterImpl();
  }
}
