package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.IOUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

/**
 * Class representing an in memory XML stream which can be constructed
 * via SAX events or by subsequent calls to the stream methods.
 */
public class XMLMemoryStream extends XMLStream {
  private static final Logger log = Logger.getLogger(XMLMemoryStream.class.getName());

  protected StringWriter buffer = new StringWriter(); 
  
  /**
   * Constructs an XML stream of the specified mode which will be written
   * to an in memory buffer.
   * For the acceptable modes see <code>XMLStream</code>.
   * @param encoding the encoding the in memory buffer will obtain.
   * @throws UnsupportedEncodingException when the encoding is not supported.
   * @see com.sap.aii.util.xml.api.XMLStream
   */
  public XMLMemoryStream(int mode, String encoding) throws UnsupportedEncodingException {
    super(mode);
    // The encoding is checked before the stream is set up, so an unsupported name fails at
    // construction.
    if (!IOUtil.isEncodingSupported(encoding)) {
      log.error("IBF.aiiutil.001519","Encoding not supported: ",(Throwable)null);
      throw new UnsupportedEncodingException(encoding);
    }
    initStream(buffer, encoding);
    init();
  }

  /**
   * Constructs an XML stream of the specified mode which will write
   * to an in memory buffer with the encoding &quot;UTF-8&quot;.
   * For the acceptable modes see <code>XMLStream</code>.
   * @see com.sap.aii.util.xml.api.XMLStream
   */
  public XMLMemoryStream(int mode) {
    super(mode);
    initStream(buffer, "UTF-8");
    init();
  }

  /**
   * Constructs an XML stream in mode DOCUMENT which will write
   * to an in memory buffer with the encoding &quot;UTF-8&quot;.
   * @see com.sap.aii.util.xml.api.XMLStream
   */
  public XMLMemoryStream() {
    this(XMLStream.DOCUMENT);
  }

  /**
   * Clears this stream for reuse with its current mode and encoding.
   */
  public void clear() {
    // A new writer is used rather than emptying the old one, so a buffer already handed out by
    // getBuffer keeps its earlier content.
    buffer = new StringWriter();
    initStream(buffer, encoding);
    init();
  }

  /**
   * Returns all ever written content of the in memory buffer.
   */
  public String toString() {
     return buffer.toString();
  }

  /**
   * Returns the internal buffer itself to be manipulated
   * carefully by subclasses.
   */
  StringBuffer getBuffer() {
    try {
      // Pending output is flushed first so the returned buffer holds everything written so far. A
      // flush failure is ignored.
      super.flush();
    }
    catch (IOException e) {}  
    return buffer.getBuffer();
  }

  /**
   * Returns a <code>XMLMemory</code> of this in memory buffer.
   * Throws exception if this stream is not well formed.
   */
  public XMLMemory toXML() throws XMLException {
    testWellFormed();
    // Only a non-fragment stream with exactly one closed top-level element can become an
    // XMLMemory. A fragment, or an empty document, gets the ROOT error.
    if ((mode != FRAGMENT) && (closeCount == 1)) {
      buffer.flush();
      try {
        // The text is encoded with the stream's own encoding so that the bytes match the encoding
        // it was set up with.
        return (XMLMemory)(XMLServices.getXML(BlobServices.getBlobFromArray(buffer.toString().getBytes(encoding), XML.MIMETYPE)));
      }
      catch (Exception e) {
        log.error("IBF.aiiutil.001520","Unable to get XML: ",e);
        throw new XMLException(e);
      }
      // Note  closeCount==1 and wellformed imply that there are no start elements left
    } else {
      // is FRAGMENT or closeCount==0
      log.error("IBF.aiiutil.001520","Unable to get XML: ",(Throwable)null);
      throw new XMLException(XMLException.createMsg_ROOT());
    }
  }
  
}
