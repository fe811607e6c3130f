package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.adapter.xi.ms.XIXMLPayload;
import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.StrictConversionConfiguration;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.provider.module.ModuleConfigurationProvider;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * A session bean implementation of the Strict Conversion Module. It converts the XML main payload
 * of a message into plain text according to the module configuration.
 */
public class StrictConversionBean implements SessionBean, Module {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/StrictConversionBean.java#1 $";

  // set up trace file
  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final long serialVersionUID = 42L;

  // constant strings
  private static final String UNEXPECTED_ERROR =
      "An error occurred while converting data using the StrictXml2PlainBean module";
  private static final String ENCODING = "UTF-8";

  /*
   * ------------------------------------------- Methods for Seesion Bean -------------------------
   */
  public void setSessionContext(SessionContext sessionContext) throws EJBException, RemoteException {
  }

  public void ejbCreate() throws EJBException, RemoteException {
  }

  public void ejbRemove() throws EJBException, RemoteException {
  }

  public void ejbActivate() throws EJBException, RemoteException {
  }

  public void ejbPassivate() throws EJBException, RemoteException {
  }

  /*
   * ------------------------------------------- Module Interface Implementation
   * --------------------------
   */

  /**
   * Implementation of Module.process(). Implements the transforamtion of an incoming XI message
   * passed in a ModuleData instance. The principal data is expected to be a Message, while
   * the payload is expected to contain XML data.
   * 
   * @param moduleContext - the context created for this particular module call in the adapter
   *        framework's module pipeline
   * @param inputModuleData - the input data passed to the module processor
   * @return the result of the module processor call, as a module data instance
   * @throws ModuleException on all error during transformation
   */
  public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
      throws ModuleException {
    final String SIGNATURE = "process(ModuleContext, ModuleData)";

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] { moduleContext, inputModuleData });
    }

    // this is our result, for now nothing has changed
    ModuleData result = inputModuleData;

    // the configuration read from the module context
    StrictConversionConfiguration cfg = new StrictConversionConfiguration();

    Object obj = null;
    Message msg = null;

    try {
      // read the module configuration from the module context
      cfg.init(new ModuleConfigurationProvider(moduleContext));
    }
    catch (ConfigurationException e) {
      TRACE.catching(SIGNATURE, e);

      ModuleException me =
          new ModuleException("An error occurred while inizializing the StrictXml2PlainBean module configuration",
              e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    try {
      // get the principal data
      obj = inputModuleData.getPrincipalData();

      if (obj == null) {
        // this is an unexpected error
        TRACE.errorT(SIGNATURE, "Input ModuleData contains only null as XI message");

        ModuleException me =
            new ModuleException("Input ModuleData contains only null as XI message");
        TRACE.throwing(SIGNATURE, me);
        throw me;
      }

      // make sure we've got a reference to a message object
      msg = (Message) obj;
    }
    catch (ClassCastException e) {
      // This branch is reached only when the cast fails. obj is non-null here because the null
      // case has already thrown, and a ModuleException is not caught by this handler.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
          "Input ModuleData does not contain an object that implements the XI message interface. The object class is: {0}",
          new Object[] { obj.getClass().getName() });

      ModuleException me =
          new ModuleException(
              "Input ModuleData does not contain an object that implements the XI message interface. The object class is: "
                  + obj.getClass().getName(), e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    // next, get the main payload
    XMLPayload payload = msg.getDocument();

    if (payload == null) {
      TRACE.errorT(SIGNATURE, "XI message does not have a main payload");

      ModuleException me = new ModuleException("XI message does not have a main payload");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    // create a new log entry
    Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS, "STRICT_XML2PLAIN_START");

    // create the output stream
    BinaryBufferOutputStream out = new BinaryBufferOutputStream();
    Writer outWriter;

    try {
      // create writer
      outWriter = new OutputStreamWriter(out, ENCODING);
    }
    catch (UnsupportedEncodingException e) {
      TRACE.catching(SIGNATURE, e);

      // We are using UTF-8, so this will never happen
      ModuleException me = new ModuleException(UNEXPECTED_ERROR, e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    // now provide an input Stream for the XML data of the payload
    InputStream in = payload.getInputStream();

    // declation of variable to hold the number of records converted
    int recordCount = 0;

    try {
      // convert xml to plain text
      recordCount = convertXml2Plain(cfg, in, outWriter);
      // The writer must be flushed before the buffer is read below, otherwise bytes still held by
      // the writer would be missing from the payload.
      outWriter.flush();

    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);

      // This should be the only remaining kind of exception
      ModuleException me = new ModuleException(UNEXPECTED_ERROR, e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    finally {
      // finally close the stream
      try {
        outWriter.close();
      }
      catch (IOException e) {
        TRACE.catching(SIGNATURE, e);

        // we ignore this one here
      }
    }

    // now create the new XMBPayload with byte contents
    XMBPayload xmbPayload = new XMBPayload();
    // The byte content replaces the main payload. result is the same ModuleData object whose
    // message was modified in place, not a copy.
    xmbPayload.setContent(out.toBinary(), cfg.getContentType());

    try {
      // as final step, set the new payload for our message
      msg.setDocument(new XIXMLPayload(xmbPayload));
    }
    catch (PayloadFormatException e) {
      TRACE.catching(SIGNATURE, e);

      ModuleException me = new ModuleException(UNEXPECTED_ERROR, e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    // finally, add a final log entry
    Audit.addAuditLogEntry(msg.getMessageKey(), AuditLogStatus.SUCCESS,
        "STRICT_XML2PLAIN_SUCCESS", new Object[] { new Integer(recordCount) });

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE, result);
    }

    return result;
  }

  /**
   * Method to do the actual conversion from xml2plain.
   */
  public static int convertXml2Plain(StrictConversionConfiguration cfg, InputStream in, Writer out)
      throws ModuleException {
    final String SIGNATURE =
        "convertXml2Plain(StrictConversionConfiguration, InputStream, OutputStream)";

    TRACE.entering(SIGNATURE, new Object[] { cfg, in, out });

    // Check whether a fixed line width is configured.
    // If so, set up a FixedLineWidthWriter.
    if (cfg.hasFixedLineWidth()) {
      // Wrapping happens before the handlers are created, so both header and body output are
      // broken into fixed-width lines.
      out = new FixedLineWidthWriter(out, cfg.getFixedLineWidth(), cfg.getLineSeparator());
    }

    // create the handler for the SAX callbacks
    StrictConversionSaxHandler handler = new StrictConversionSaxHandler(cfg, out);

    // start SAX processing of XML data using a secured SAX parser
    SAXParser parser = null;
    try {
      // Namespaces and namespace prefixes are enabled so the handlers receive both namespace URIs
      // and qualified names.
      SAXFeatures saxFeatures = new SAXFeatures(false, true);
      saxFeatures.addPositiveFeature("http://xml.org/sax/features/namespaces");
      saxFeatures.addPositiveFeature("http://xml.org/sax/features/namespace-prefixes");
      parser = XMLFactory.getSecuredSAXParser(saxFeatures);

      // set input stream
      InputStream inputStream = in;

      // if header line type is not set to 'none'
      if (cfg.hasHeaderLine()) {
        // Header type 2 writes configured text. Type 1 takes the header from the XML itself, which
        // needs a separate first parse.
        if (cfg.getHeaderLineType() == 2) {
          // write the configured header line
          out.write(cfg.getHeaderLine());
        }
        else if (cfg.getHeaderLineType() == 1) {

          // read to byte and do parsing to create a new inputstream
          byte[] xmlContent = getInputStreamContent(in);
          inputStream = new ByteArrayInputStream(xmlContent);

          try {
            // create a header sax handler to parse header node value
            parser.parse(inputStream, new StrictConversionSaxHeaderHandler(cfg, out));
          }
          catch (TerminateSaxParsingException tspe) {
            // do nothing. this exception was thrown to terminate parser
          }
          finally {
            // create another inputstream from bytearray for parsing of remaining xml content
            inputStream = new ByteArrayInputStream(xmlContent);
          }
        }
      }

      parser.parse(inputStream, handler);
    }
    catch (ParserConfigurationException e) {
      TRACE.catching(SIGNATURE, e);

      // this is an unexpected error
      ModuleException me = new ModuleException(UNEXPECTED_ERROR, e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    catch (SAXException e) {
      TRACE.catching(SIGNATURE, e);

      // we need to check whether this is a StrictConversionException
      ModuleException me;

      if (e instanceof StrictConversionSaxException) {
        // this is a conversion exception

        StrictConversionSaxException sce = (StrictConversionSaxException) e;
        // When the SAX exception wraps a conversion error, that error becomes the cause instead of
        // the wrapper, so its XML element stack is kept in the message.
        me = new ModuleException(UNEXPECTED_ERROR, sce.getConversionException());
      }
      else {
        // this is an differnent error
        me = new ModuleException(UNEXPECTED_ERROR, e);
      }

      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    catch (IOException e) {
      TRACE.catching(SIGNATURE, e);

      // This should be the only remaining kind of exception
      ModuleException me = new ModuleException(UNEXPECTED_ERROR, e);
      TRACE.throwing(SIGNATURE, me);
      throw me;

    }
    finally {
      // release the parser in all cases
      XMLFactory.dispose(parser);
    }

    // The count is read only after a successful parse. Any failure has already been thrown above.
    int result = handler.getRecordCount();

    TRACE.exiting(SIGNATURE, new Integer(result));

    return result;
  }

  /**
   * This method is used to get the byte array content of given inputstream.
   * 
   * @param is InputStream
   * @return byte[]
   * @throws IOException
   */
  private static byte[] getInputStreamContent(InputStream is) throws IOException {
    byte[] buf = new byte[1024];
    // The initial capacity is only a size hint; the buffer grows as needed. The stream is read to
    // its end but is not closed here.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length * 3);
    int n = 0;
    while ((n = is.read(buf)) != -1) {
      baos.write(buf, 0, n);
    }
    return baos.toByteArray();
  } // getInputStreamContent
}
