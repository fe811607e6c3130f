package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.AIIBlob;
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
 * This class represents an instance of XML.<br>This class
 * is not a representation of a XML DOM document but gives
 * access to the XML data through a blob.<br>
 * The XML is processed by SAX parsing; the parsers are kept
 * in a pool for later use.
 * @see com.sap.aii.util.xml.api.XMLException
 * @see com.sap.aii.util.xml.api.XMLServices
 *
 */
public abstract class XML
{
  /** A static string to indicate the generic MIME type for XML   */
  public static final String MIMETYPE   = "xml";

  //~ Static variables/initializers ------------------------------------------

  private static final Logger logger = Logger.getLogger(XML.class.getName());

  //~ Instance variables -----------------------------------------------------

  /** The local parsers are stored in a stack for later use */
  private static Stack parsers = new Stack();

  //~ Methods ----------------------------------------------------------------

  /**
   * Return the Blob behind this XML.
   * @return the blob.
   * @throws ResourceException only if we can't get the data.
   */
  public abstract AIIBlob getBlob() throws ResourceException;

  /**
   * Send the string value of this XML instance to a given OutputStream.
   *
   * @param os   Outputstream
   *
   * @throws ResourceException  if there is an IO exception
   */
  public void sendToOutputstream(OutputStream os)
                          throws ResourceException
		{
    // The blob stream is handed to IOUtil.copyStream; whether it is closed depends on that
    // utility.
    try
    {
      IOUtil.copyStream(getBlob().getBinaryStream(),os);
    } catch(IOException ioe)
    {
      throw new ResourceException(ioe);
    }
  }

  /**
   * Return the string value of this XML instance.
   *
   * @return  this XML as a string.
   */
  public String toString()
  {
    try
    {
      // The blob length only sizes the initial buffer; content is decoded with the platform
      // default charset by toString().
      ByteArrayOutputStream o = new ByteArrayOutputStream(this.getBlob().length());
      this.sendToOutputstream(o);
      return(o.toString());
    } catch(ResourceException re)
    {
      // Failures are not thrown here: the exception text becomes the returned string, so callers
      // cannot tell content from error.
      return(re.toString());
    }
  }

  /**
   * Start an SAX-like parsing of the XML Data.
   * @param  dh     the DefaultHandler or subclass to fill with data.
   * @throws ResourceException  for InputOutput exception while fetching the data
   * @throws SAXException   thown by the parser or passed through from the DefaultHandler
   */
  public final void SAXparse(DefaultHandler dh) 
  				throws ResourceException,
           SAXException
  {
    // A ControlledSAXHandler is never parsed directly; the parse is redirected to its controller,
    // which may itself recurse if it is controlled.
    if (dh instanceof ControlledSAXHandler)
    {
      // call again with controlling handler
      SAXparse(((ControlledSAXHandler)dh).getControler());
      return;
    }
    SAXParser parser = null;  // take them from the pool if possible
    // The pool is shared by all XML instances, so popping must be synchronized.
    synchronized (parsers)
    {
      try
      {
        // An empty pool throws EmptyStackException, which is swallowed so a new parser is created
        // below.
        parser = (SAXParser) parsers.pop();
      } catch(EmptyStackException ee) {};
    }

    if (parser == null)
    {
      try
      {
        parser = XMLServices.getParserFactory().newSAXParser();
      } catch(Exception e)
      {
        // th always throws, so parser is non-null after this block.
        th(e);
      }
    }
	 // A SAXHandler is wrapped in a new SAXHandler with the flag true before parsing; the wrapper,
	 // not the caller's handler, is passed to the parser.
	 if (dh instanceof SAXHandler)
	 {
	   // wrap another one in between to prevent
	   // the asynchrone call:
	   dh = new SAXHandler((SAXHandler)dh,true);		 
	 }
    try
    {
      parser.parse(this.getBlob().getBinaryStream(),dh);
    } catch(Exception e)
    {
      // Every parse failure is routed through th so callers only see SAXException or
      // ResourceException.
      th(e);
    } finally
    {
      // The parser goes back to the pool even after a failed parse, and this push is outside the
      // synchronized block used for pop.
      parsers.push(parser);
    }
  }

   /**
    * Rethrows SAXException and ResourceException unchanged and wraps anything else in a
    * ResourceException; it never returns normally.
    */
   private static void th(Exception e)
                          throws SAXException,
                               ResourceException
   {
     if (e instanceof SAXException)
     {
       SAXException f = (SAXException) e;
       // XiSAXException comes from handler processing and is rethrown without logging; other
       // SAXExceptions are logged as parser errors.
       if (!(f instanceof XiSAXException))
       {
         // only log in case of parser exception, don't log Exception thrown
         // during SAX processing.
         logger.error("SAXException from parser: " + f.getMessage(),f.getException());
       }
       throw f;
     }

     if (e instanceof ResourceException)
     {
       throw ((ResourceException) e);
     }

     throw new ResourceException(e);

   }

}
