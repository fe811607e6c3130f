package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.AIIBlob;
import com.sap.aii.util.blob.api.AIIBlobMemory;
import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.AIIProperties;
import com.sap.aii.util.misc.api.Digest;
import com.sap.aii.util.misc.api.InternalErrorException;
import com.sap.aii.util.misc.api.InvalidArgumentException;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.jdom.Document;
import com.sap.aii.util.xml.jdom.JDOMException;
import com.sap.aii.util.xml.jdom.SAXBuilder;
import com.sap.aii.util.xml.jdom.XMLOutputter;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;
import com.sap.aii.util.xml.xdom.io.XDOMOutputter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Starting point for accessing the XML services of this package.
 * The <code>XML</code> class is the abstract super class of all representations
 * of XML, such as DOM, JDOM or plain Java streams.
 */
public final class XMLServices {

  private static final Logger log = Logger.getLogger(XMLServices.class.getName());

  private static final String NOT_SET = "";

  private XMLServices() {   // factory is not constructable
  }
  
  /**
   * Creates a <code>XML</code> representation from an <code>AIIBlob</code>.
   * If an in-memory blob is given, a <code>XMLloc</code> as an implementation of
   * a <code>XMLMemory</code> will be returned, in all other cases a <code>XMLblob</code> implementation will be returned.
   * @throws InvalidArgumentException if the blob does not have the mime type &lt;xml&gt;.
   * @see com.sap.aii.util.blob.api.AIIBlob
   */
  public static XML getXML(AIIBlob b) throws InvalidArgumentException {
    if (b == null) {
      return null;
    }
    XMLblob x = new XMLblob(b);
    if (b instanceof AIIBlobMemory) {
      try {
        // Loading into memory falls back to the blob-backed form if it fails.
        return new XMLloc(x);
      }
      catch (ResourceException e) {
        return x;
      }
    }
    return x;
  }
  
  /**
   * Reads the XML into the memory.
   */
  public static XMLMemory getXMLIntoMemory(XML x) throws ResourceException {
    if (x instanceof XMLMemory) {
      return (XMLMemory)x;
    }
    return new XMLloc(x);
  }
  
  /**
   * A class named in the AIIProperties setting overrides the JAXP lookup. If that class cannot be
   * loaded, an InternalErrorException is thrown and there is no fallback.
   */
  public static TransformerFactory getTransformerFactory() {
  	TransformerFactory factory = null;
    AIIProperties props = AIIProperties.getInstance();
    String factoryName = props.getProperty("com.sap.aii.util.xml.transformerFactory", NOT_SET);
    if (!factoryName.equals(NOT_SET)) {
      try {
        factory = (TransformerFactory)Class.forName(factoryName).newInstance();
      }
      catch(Exception e) {
      	log.error("IBF.aiiutil.001521","Default TransformerFactory could not be loaded: ",e);
        throw new InternalErrorException(e);
      }
    } else {
    	// TransformerFactory.newInstance() reads property javax.xml.transform.TransformerFactory   
    	// from system property (-D) or System.getProperties()
    	factory = TransformerFactory.newInstance();    
    }
    return factory;
  }
  
  public static SAXParserFactory getParserFactory() {
  	SAXParserFactory factory = null;
    AIIProperties props = AIIProperties.getInstance();
    String factoryName = props.getProperty("com.sap.aii.util.xml.parserFactory", NOT_SET);
    if (!factoryName.equals(NOT_SET)) {
      log.finest("ParserFactory \""+factoryName+"\"");
      try {
        factory = (SAXParserFactory)Class.forName(factoryName).newInstance();
        // The class location is only looked up when finest logging is active.
        if (log.getActiveLevel().compareTo(Level.FINEST)<=0) {
          ClassLoader cl = XMLServices.class.getClassLoader();
          URL url = cl.getResource("javax/xml/parsers/SAXParserFactory.class");
          log.finest("got ParserFactory \""+factory.getClass().getName()+"\" from \""+url+"\"");
        }  
      }
      catch(Exception e) {
        log.error("IBF.aiiutil.001522","ParserFactory could not be loaded: ",e);
        throw new InternalErrorException(e);
      }
    } else {
      // obtain the default implementation
      log.finest("Getting default ParserFactory");  	
      factory = SAXParserFactory.newInstance();
      log.finest("got ParserFactory \""+factory.getClass().getName()+"\"");    
    }
    setParserFactoryDefaults(factory);
    return factory;
  }
  
  /**
   * Namespace handling is required, and a factory that refuses it fails with an
   * InternalErrorException. Turning off external entities is best effort; a factory that does not
   * support it is used unchanged.
   */
  private static void setParserFactoryDefaults(SAXParserFactory factory) {
    try {
      factory.setNamespaceAware(true);
      factory.setFeature("http://xml.org/sax/features/namespaces", true);
      factory.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
      factory.setValidating(false);
    }
    catch(Exception e) {
      log.error("IBF.aiiutil.001523","Internal Error: ",e);
      throw new InternalErrorException(e);
    }
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch(Exception e) {
      // the factory does not support switching off external entities
    }
  }
  
   /**
   * Returns signature data of the given XML in respect to the whole data.
   * This can be used to find out whether XML data has been changed or not.
   * @param xml The input XML
   * @return the computed digest value
   * @throws ResourceException
   */
  public static Digest digest(XML xml) throws ResourceException {
  	return new Digest (BlobServices.getByteArray(xml.getBlob()));
  }

  /**
   * Gets the XML as JDOM.
   * If the internal representation is JDOM, a reference to this will be returned,
   * otherwise a new JDOM object is built up.
   * In the first case it is not guaranteed that you have the only reference to the object.
   */
  public static Document getJDOM(XML xml) throws ResourceException, JDOMException {
    // XDOM input is wrapped rather than copied, so changes made through the JDOM also change the
    // source document.
    if (xml instanceof JDOMXML) {
      return ((JDOMXML)xml).getDocument();
    }
    if (xml instanceof XDOMXML) {
      // attention: the returned JDOM wraps the same XDOM document
      return Document.wrap(((XDOMXML)xml).getDocument());
    }
    return transformXMLtoJDOM(xml);
  }

  private static Document transformXMLtoJDOM(XML xml) throws ResourceException, JDOMException {
    SAXBuilder builder = new SAXBuilder();
    return builder.build(xml.getBlob().getBinaryStream());
  }

  /**
   * Gets the XML as a JDOM-Tree representation.
   * If this tree is already a JDOM-tree a reference to this will be returned,
   * otherwise a new JDOM object is built up.
   */
  public static XML getJDOMXML(XML xml) throws ResourceException, JDOMException {
    if (xml instanceof JDOMXML) {
      return xml;
    }
    return new JDOMXML(transformXMLtoJDOM(xml));
  }

  /**
   * Creates an XML from a JDOM.
   * It will not be copied, in case of invalid input this will be detected
   * only by the final user of this XML.
   */
  public static XML getXML(Document doc) throws IOException {
    return new JDOMXML(doc);
  }
  
  /**
   * Gets the XML as an XDOM.
   * If the internal representation is an XDOM, a reference to this will be returned,
   * otherwise a new XDOM object is built up.
   * In the first case it is not guaranteed that you have the only reference to the object.
   */
  public static XDocument getXDOM(XML xml) throws ResourceException, XDOMException {
    if (xml instanceof XDOMXML) {
      return ((XDOMXML)xml).getDocument();
    }
    if (xml instanceof JDOMXML) {
      // The JDOM result is unwrapped, so the XDOM returned can share state with the JDOM document.
      return ((JDOMXML)xml).getDocument().unwrap();
    }
    return transformXMLtoXDOM(xml);
  }

  private static XDocument transformXMLtoXDOM(XML xml) throws ResourceException, XDOMException {
    XDOMInputter builder = new XDOMInputter();
    return builder.read(xml.getBlob().getBinaryStream());
  }

  
  /**
   * Gets the XML as an XDOM-Tree representation.
   * If this tree is already an XDOM-tree a reference to this will be returned,
   * otherwise a new XDOM object is built up.
   */
  public static XMLMemory getXDOMXML(XML xml) throws ResourceException, XDOMException {
    if (xml instanceof XDOMXML) {
      return (XDOMXML)xml;
    }
    return new XDOMXML(transformXMLtoXDOM(xml));
  }
  
  /**
   * Creates an XML from a XDOM.
   * It will not be copied, in case of invalid input this will be detected
   * only by the final user of this XML.
   */
  public static XMLMemory getXML(XDocument doc) throws ResourceException{
    return new XDOMXML(doc);
  }

  /**
   * Parses x with dh and also returns it held in memory. In-memory input is parsed directly.
   * Otherwise a copy handler records the events during the same parse, so the input is read only
   * once.
   */
  public static XMLMemory getXMLIntoMemoryWhileSAXParse(XML x, SAXHandler dh)
   throws ResourceException, SAXException {
    SAXCopyHandler ch = null;
    SAXHandler run;
    
    if (x instanceof XMLMemory) {
      run = dh;
    } else {
      ch = new SAXCopyHandler();
      run = new SAXHandler(dh);
      run.addHandler(ch);
    }

    try {
      x.SAXparse(run);
    } catch (SAXStopException e) {};

    if (x instanceof XMLMemory) {
      return (XMLMemory)x;
    } else {
      try {
        return getXMLIntoMemory(ch.getCopy());
      } catch (XMLException e) {
        log.error("IBF.aiiutil.001524","Parsing process failed: ",e);
        throw new InternalErrorException(e);
      }
    }
  }
  
  /**
   * Create a pretty print of given XML.
   * Character content is trimmed; content consisting solely of whitespace is dropped.
   *
   * @param xml The XML to be processed
   * @param indent The indentation for child elements
   * @return Pretty-printed xml
   */
  public static String prettyPrintXML(XML xml, String indent) {
    try {
      // ISO-8859-1 is only the declared encoding of the in-memory text; the result is returned as
      // a String.
      XMLMemoryStream xml_out = new XMLMemoryStream(XMLStream.DOCUMENT, "ISO-8859-1");
      xml_out.setReadableOutput2(true);
      xml_out.setIndent2(indent);
    
      XMLTrimHandler handler = new XMLTrimHandler(xml_out);
      xml.SAXparse(handler);
    
      return xml_out.toString();
    } catch (Exception ex) {
      log.error("IBF.aiiutil.001525","Unable to access XML object:", ex);
      throw new UnexpectedException(ex);
    }
  }

  /**
   * Validates the XML against the schema.
   * @return null if the XML is valid, otherwise the description of the first error.
   */
  public static String validateXML(InputStream xml, InputStream schema) throws ParserConfigurationException,
      IOException, SAXException, IllegalStateException {
    org.w3c.dom.Document xmlDoc = null;
    org.w3c.dom.Document xsdDoc = null;
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    // Disabling external entities is best effort, as for the SAX factory.
    try {
      f.setFeature("http://xml.org/sax/features/external-general-entities", false);
      f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (ParserConfigurationException e) {
      // the factory does not support switching off external entities
    }
    xmlDoc = null;
    xsdDoc = null;
    DocumentBuilder b = f.newDocumentBuilder();
    xmlDoc = b.parse(new InputSource(xml));
    xsdDoc = b.parse(new InputSource(schema));
    try {
      return validateXML(xmlDoc, xsdDoc);
    } catch (Exception ex) {
      log.error("IBF.aiiutil.001526","Validator not found: ", ex);
      throw new IllegalStateException("Validator not found");
    }
  }

  /**
   * Validates the XML node against the schema node with the configured schema validator,
   * which is loaded and called via reflection.
   * @return null if the XML is valid, otherwise the description of the first error.
   */
  public static String validateXML(Node xml, Node xsd) throws IllegalStateException {
    // The validator class is looked up by name and must declare validate(Node, Node) and
    // getDescriptionOfTheFirstError(). A result that is not a Boolean counts as invalid.
    try {
      AIIProperties props = AIIProperties.getInstance();
      String className = props.getProperty("com.sap.aii.util.xml.schemaValidator",
          "com.sap.engine.lib.schema.validator.SchemaValidator");
      log.finest("SchemaValidator \""+className+"\"");
      Class sv = Class.forName(className);
      Object validator = sv.newInstance();
      Class[] clparams = new Class[2];
      clparams[0] = Node.class;
      clparams[1] = Node.class;
      Method validateMethod = sv.getDeclaredMethod("validate", clparams);
      Object[] params = new Object[2];
      params[0] = xml;
      params[1] = xsd;
      Object result = validateMethod.invoke(validator, params);
      boolean valid = false;
      if (result instanceof Boolean) {
        valid = ((Boolean)result).booleanValue();
      }
      if (valid) {
        return null;
      }
      Method descrMethod = sv.getDeclaredMethod("getDescriptionOfTheFirstError");
      Object descr = descrMethod.invoke(validator);
      return descr.toString();
    } catch (Exception e) {
      log.error("IBF.aiiutil.001527","Error in schema validator: ", e);
      // The exception is matched by class name because the validator classes are only reached
      // through reflection.
      if (e.getClass().getName().endsWith("SchemaException")) {
        throw new IllegalStateException("Schema is not valid " + e.getMessage());
      }
      throw new IllegalStateException("Validator not found");
    }
  }
  
  /**
   * Buffers character events and emits them trimmed at the next element boundary. Whitespace-only
   * runs are dropped, and text split over several events is trimmed as a whole.
   */
  private static class XMLTrimHandler extends SAXCopyHandler {
    
    private StringBuffer content = new StringBuffer(); 
    
    public XMLTrimHandler(XMLMemoryStream xml) {
      super(xml);
    }
    
    public void startElement(String uri, String localName, String qName, 
        Attributes attributes) throws XiSAXException {
      flushContent();
      super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName) 
        throws XiSAXException {
      flushContent();
      super.endElement(uri, localName, qName);
    }
    
    public void characters(char[] ch, int start, int length)
        throws XiSAXException {
      content.append(ch, start, length);
    }
    
    private void flushContent() throws XiSAXException {
      char buffer[] = content.toString().trim().toCharArray();
      if (buffer.length > 0) {
        super.characters(buffer, 0, buffer.length);
      }
      // The buffer is emptied even when nothing was emitted, so whitespace never carries over into
      // the next text.
      content.delete(0, content.length());
    }
  }
  
  /**
   * Implementation of XML with JDOM.
   */
  private static class JDOMXML extends XML {
    private Document doc;
    
    public JDOMXML(Document doc) {
      this.doc = doc;
    }
    
    private byte[] toByteArray() throws ResourceException {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLOutputter outputter = new XMLOutputter();
        outputter.output(doc,baos);
        return baos.toByteArray() ;
      }
      catch (IOException e ) {
        log.error("IBF.aiiutil.001528","Unable to read: ",e);
        throw new ResourceException(e);
      }
    }
    
    public AIIBlob getBlob() throws ResourceException {
      return BlobServices.getBlobFromArray(toByteArray(),"xml");
    }
    
    public void sendToOutputstream(OutputStream out) throws ResourceException {
      try {
         XMLOutputter outputter = new XMLOutputter();
         outputter.output(doc,out);
      }
      catch (IOException e ) {
        throw new ResourceException(e);
      }
    }
    
    public String toString() {
      StringWriter sw = new StringWriter();
      try {
        XMLOutputter outputter = new XMLOutputter();
        outputter.output(doc,sw);
      }
      catch (IOException e) {
        log.error("IBF.aiiutil.001529","Error while toString() :",e);
        return "";
      }
      return sw.toString();
    }

    public Document getDocument() {
      return doc;
    }
  }

  /**
   * Implementation of XML with XDOM.
   */
  private static class XDOMXML extends XMLMemory {
    private XDocument doc;
    
    public XDOMXML(XDocument doc) {
      this.doc = doc;
    }
    
    private byte[] toByteArray() {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XDOMOutputter outputter = new XDOMOutputter();
        outputter.write(doc,baos);
        return baos.toByteArray() ;
      }
      catch (IOException e ) {
        log.error("IBF.aiiutil.001528","Unable to read: ",e);
        throw new UnexpectedException(e);
      }
    }
    
    public AIIBlob getBlob() {
      return BlobServices.getBlobFromArray(toByteArray(),"xml");
    }
    
    public void sendToOutputstream(OutputStream out) throws ResourceException {
      try {
         XDOMOutputter outputter = new XDOMOutputter();
         outputter.write(doc,out);
      }
      catch (IOException e ) {
        throw new ResourceException(e);
      }
    }
    
    public String toString() {
      StringWriter sw = new StringWriter();
      try {
        XDOMOutputter outputter = new XDOMOutputter();
        outputter.write(doc,sw);
      }
      catch (IOException e) {
        log.error("IBF.aiiutil.001529","Error while toString() :",e);
        return "";
      }
      return sw.toString();
    }

    public XDocument getDocument() {
      return doc;
    }
  }
  
  /**
   * Implementation of a <code>XML</code> backed up by a BLOB.
   * When an object of this class is created it is checked that the given blob has
   * correct mime type &lt;xml&gt; but no validity respect to the XML specification is checked.
   */
  private static class XMLblob extends XML {
    
    private AIIBlob b;

     /**
     * Constructor.
     * Checks that the blobs type represents an XML type.
     * @throws XMLInvalidArgumentException if the &lt;blob&gt; is of wrong mime type.
     */
    public XMLblob(AIIBlob b) throws XMLInvalidArgumentException {
      // The mime type is compared ignoring case. A null blob throws a NullPointerException here.
      if (b.getMimeType().equalsIgnoreCase(XML.MIMETYPE)) {
        this.b = b;
      } else {
        throw new XMLInvalidArgumentException(XMLException.createMsg_WRONG_MIME(b.getMimeType(), XML.MIMETYPE));
      }
    }

    public AIIBlob getBlob() {
      return b;
    }
  }
  
  /**
   * Implementation of a <code>XMLMemory</code> by loading into a
   * <code>BlobMemory</code> allowing all operations of <code>XMLMemory</code>.
   */
  private static class XMLloc extends XMLMemory {

    /**
     * A fixed value, so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 42;


    private AIIBlobMemory b;
    
    /**
     * Constructs the in memory XML. No verification will happen, if broken
     * XML is forwarded this might be detected later on.
     * The input will be first loaded into a <code>BlobMemory</code> instance
     */
    public XMLloc(XML x) throws ResourceException {
      b = BlobServices.getBlobIntoMemory(x.getBlob());
    }
    
    public AIIBlob getBlob() {
      return b;
    }
  }
}
