package com.sap.aii.security.impl.xml;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * The class {@link SAXParserRNIFObject} unmarshals the xml-document from the given <code>InputStream</code>
 * to the belonging class representation {@link RNIFObject}.
 *
 * The parsing of the InputStream depends on the class {@link SAXHandlerRNIFObject}, an internal defined SAX-Handler.
 *
 */
public class SAXParserRNIFObject {

  /**
   * Location object for plain logging.
   */
  private static final Location LOCATION = Location.getLocation(SAXParserRNIFObject.class);

  /**
   * Category object for logging.
   */
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Instantiated RNIFObject. Object that is produced by extracting an XML document.
   */
  private RNIFObject rnifObject = null;

  /**
   * Constructor for <code>{@link SAXParserRNIFObject}</code> without parameters.
   */
  public SAXParserRNIFObject() {
  }

  /**
   * Parses the XML-document for a <code>RNIFObject</code>.<br/>
   * Extract XML document of <code>RNIFObject</code> using a {@link SAXHandlerRNIFObject}
   *
   * @param inStream the <code>InputStream</code> to parse.
   *
   * @exception SAXException if any error occurs while parsing.<br/>
   */
  public void parseRNIFObject(InputStream inStream) throws SAXException {
    // Kept as a string for log messages only.
    final String METHOD = "parseRNIFObject() ";
    this.LOCATION.entering(this.CATEGORY, "Enter SAXParserRNIFObject.{0} with InputStream: {1}.", new Object[] {METHOD, inStream});

    // A new handler per call, so state from an earlier parse never leaks into this one.
    SAXHandlerRNIFObject handler = new SAXHandlerRNIFObject();

    if (this.LOCATION.beDebug()) {
      this.LOCATION.debugT(this.CATEGORY, "SAXParserRNIFObject." + METHOD, "Handler Object: {0} extends DefaultHandler.", new Object[] {"SAXHandlerRNIFObject"});
    }

    // SAXParserFactory defaults to non-namespace-aware, where the handler's sName may be empty, which
    // it rejects; namespace awareness is therefore switched on.
    SAXParserFactory spf = SAXParserFactory.newInstance();
    spf.setNamespaceAware(true);

    if (this.LOCATION.beDebug()) {
      this.LOCATION.debugT(this.CATEGORY, "SAXParserRNIFObject." + METHOD, "Fix SAXParserFactory: {0}. SAP implementation.", new Object[] {"SAXParserFactory.newInstance()"});
    }

    // Do not resolve external entities; keep the parser defaults if the features are unsupported.
    try {
      // Switching these off stops the parser from reading external entity content. If the factory
      // rejects a feature, the exception is swallowed and parsing continues with the
      // implementation's defaults.
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException | SAXException fe) {
    }

    try { // Extract XML data from inStream.
      SAXParser saxParser = spf.newSAXParser();
      saxParser.parse(inStream, handler);

      if (this.LOCATION.beDebug()) {
        this.LOCATION.debugT(this.CATEGORY, "SAXParserRNIFObject." + METHOD, "Parsed InputStream.", new Object[0]);
      }

      // May be null when the document had no Adapter section, even though parsing succeeded.
      this.rnifObject = handler.getRNIFObject();

      if (this.LOCATION.beDebug()) {
        this.LOCATION.debugT(this.CATEGORY, "SAXParserRNIFObject." + METHOD, "Instantiated RNIFObject - Object.", new Object[0]);
      }
    }
    catch (SAXException se) {
      this.CATEGORY.logThrowableT(Severity.ERROR,
                                  this.LOCATION,
                                  "SAXParserRNIFObject." + METHOD,
                                  "SAXException. The underlying parser throws a SAXException while parsing.",
                                  new Object[0],
                                  se);

      // The new exception carries only a message. The cause is kept only in the log.
      throw new SAXException("SAXException in Method: " + METHOD + ". The underlying parser throws a SAXException while parsing.");
    }
    catch(IOException ie) {
      this.CATEGORY.logThrowableT(Severity.ERROR,
                                  this.LOCATION,
                                  "SAXParserRNIFObject." + METHOD,
                                  "IOException. Problem by opening the InputStream.",
                                  new Object[0],
                                  ie);

      throw new SAXException("IOException in Method: " + METHOD + ". Problem by opening the InputStream.");
    }
    catch(ParserConfigurationException pce) {
      this.CATEGORY.logThrowableT(Severity.ERROR,
                                  this.LOCATION,
                                  "SAXParserRNIFObject." + METHOD,
                                  "ParserConfigurationException. A parser cannot be created which satisfies the requested configuration.",
                                  new Object[0],
                                  pce);

      throw new SAXException("ParserConfigurationException in Method: " + METHOD + ". A parser cannot be created which satisfies the requested configuration.");
    }
    finally {
      // Runs on success and on every rethrow, so entering and exiting trace calls stay paired.
      this.LOCATION.exiting();
    }
  }

  /**
   * Result after calling the <code>parseRNIFObject</code> method.
   * If an error occurs, a <code>SAXException</code> will be thrown and no <code>RNIFObject</code> will be retuned.
   *
   * @return RNIFObject the instantiated <code>RNIFObject</code>-Object, which was produced by extracting an XML document.
   */
  public RNIFObject getRNIFObject() {return this.rnifObject;}
}
