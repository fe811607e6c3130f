package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.AIIBlob;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.ResourceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EmptyStackException;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Abstract super class of all representations of XML, such as DOM, JDOM or plain Java streams.
 */
public abstract class XML {

  public static final String MIMETYPE = "xml";
  private static final Logger logger = Logger.getLogger(XML.class.getName());
  
  /**
   * Shared pool of idle parsers; access to the stack is synchronized on the stack itself.
   */
  private static Stack parsers = new Stack();

  /**
   * Gets a presentation of this XML as BLOB.
   */
  public abstract AIIBlob getBlob() throws ResourceException;
  
  /**
   * Writes this XML to the OutputStream.
   * 
   * @param out the stream to write to.
   */
  public void sendToOutputstream(OutputStream out) throws ResourceException {
    try {
        IOUtil.copyStream(getBlob().getBinaryStream(), out);
    }
    catch (IOException e) {
    	logger.error("IBF.aiiutil.001515","Writing to the OutputStream failed: ",e);
      throw new ResourceException(e);
    }
    
  }
  
  public String toString() {
    // We can not throw an exception here, so the exception text is returned instead.
    try {
      // Sizes the buffer from the blob length to avoid regrowth.
      ByteArrayOutputStream o = new ByteArrayOutputStream(getBlob().length());
      sendToOutputstream(o);
      return o.toString();
    }
    catch (ResourceException e) {
      return e.toString();
    }
  }

  /**
   * Treat this XML as input for a SAX parser and walk through it.
   *
   * @param dh handler of the SAX events, not null.
   */
  public final void SAXparse(DefaultHandler dh) throws ResourceException, SAXException {
    // A controlled handler is parsed through its controller instead of itself.
    if ( dh instanceof ControlledSAXHandler ) {
      SAXparse(((ControlledSAXHandler)dh).getControler());
      return;
    }    
    SAXParser parser = null;
      // We reuse parsers.
      synchronized (parsers) {
        try {
          // An empty pool throws rather than returning null, so the parser stays null and a new
          // one is made.
          parser = (SAXParser)parsers.pop();
        }
        catch (EmptyStackException e) {}
      }
      if (parser == null) {
        try {
          parser = XMLServices.getParserFactory().newSAXParser();
        }
        catch (Exception e) {
           th(e);
        }
      }

      // Parse with a fresh copy of the handler so that the state of the given one is not reused.
      if (dh instanceof SAXHandler) dh = new SAXHandler((SAXHandler)dh, true);
    try {
      parser.parse(getBlob().getBinaryStream(), dh);
    }
    catch (Exception e) {
      th(e);
    }
    finally {
      // The parser goes back to the pool even after a failure. This push is not synchronized,
      // unlike the pop above.
      parsers.push(parser);
    }
  }
  
  /**
   * Always throws. A SAXException is rethrown unchanged, with its message logged again unless it
   * is a XiSAXException. A ResourceException passes through, and anything else is wrapped in one.
   */
  private static void th(Exception e) throws SAXException, ResourceException {
    logger.error("IBF.aiiutil.001517","Error occurred while parsing XML: ",e);
    if (e instanceof SAXException)
    {
      SAXException f = (SAXException)e;
      if(!(f instanceof XiSAXException))
      {
        logger.log(Level.ERROR,"IBF.aiiutil.001516","SAXException from parser: {0} : ",f,f.getMessage());    
      }
      throw f;
    }
    if (e instanceof ResourceException)
      throw (ResourceException)e;
    throw new ResourceException(e);
  }

}
