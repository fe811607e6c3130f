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
 * Adaptation of the services of XML to AIIBlob, JDOM and XDOM.<br>
 * <ul>
 * <li>XMLloc embeds XML data in memory to a AIIBlob.(it puts it in memory)</li>
 * <li>XMLServices.getXMLIntoMemory() gets the data in memory (if it is huge a OutOfMemoryError will be thrown)</li>
 * <li>XMLServices.getXML() returns an XML instance for the given data.</li>
 * </ul>
 *
 */
public final class XMLServices
{
  private XMLServices()
  {
  }

  //~ Static fields/initializers ---------------------------------------------

private static final Logger log = Logger.getLogger(XMLServices.class.getName());
  /**
   * An empty property value counts as unset, so the platform default factory is used.
   */
  private static final String NOT_SET = "";

  //~ Methods ----------------------------------------------------------------

  /**
   * This methods returns an XML instance with the blob behind.<br>
   * In memory blobs give an XMLMemory instance.
   */
  public static XML getXML(AIIBlob b)
      throws InvalidArgumentException
  {
    // A null blob gives a null XML rather than an exception.
    if (b == null)
    {
      return null;
    } // end of if ()

    // The MIME check in XMLblob happens first, so a non-xml blob fails even when it is in memory.
    XMLblob x = new XMLblob(b);
    if (b instanceof AIIBlobMemory)
    {
      try
      {
        return(new XMLloc(x));
      } catch(ResourceException re)
      {
        // If copying into memory fails, the plain blob wrapper is returned instead, so the result
        // is then not an XMLMemory.
        return x;
      }
    }
    return x;
  }

  /**
   * This method has the semantic to return a XMLMemory instance.<br>
   * An XMLMemory instance brings the guarantee to be keept in memory.<br>
   * This method is designed to be called with XML instances of indefinite 
   * origin to be sure to have data in memory. It does not care about the size.
   * @param x the XML instance
   * @return a XMLMemory instance
   * @throws ResourceException may occur if the reading from the (not) in memory data 
   * fails.
   */
  public static XMLMemory getXMLIntoMemory(XML x)
                                    throws ResourceException
  {
    // An XMLMemory is returned as is; anything else is read fully into memory regardless of size.
    if (x instanceof XMLMemory)
    {
      return (XMLMemory) x;
    }
    return new XMLloc(x);
  }

  /**
   * Return the TransformerFactory selected by the defaults
   *
   * @return an instance of a javax.xml.transform.TransformerFactory
   */
public static TransformerFactory getTransformerFactory() 
  {
    TransformerFactory factory = null;

    AIIProperties props = AIIProperties.getInstance();
    String factoryName = props.getProperty("com.sap.aii.util.xml.transformerFactory", NOT_SET);

    if (!factoryName.equals(NOT_SET))
    {
      try
      {
        // A configured class that is missing or not a TransformerFactory is an internal error, not
        // a fallback to the default.
        factory = (TransformerFactory) Class.forName(factoryName).newInstance();
      } catch(Exception e)
      {
    	  throw new InternalErrorException(e);
      }
    } else
    {
      factory = TransformerFactory.newInstance();
    }

    return(factory);
  }

  /**
   * Return the SAXParserFactory selected by the defaults
   *
   * @return an instance of a javax.xml.parsers.SAXParserFactory
   */
  public static SAXParserFactory getParserFactory()
  {
    SAXParserFactory factory = null;

    AIIProperties props = AIIProperties.getInstance();
    String factoryName = props.getProperty("com.sap.aii.util.xml.parserFactory", NOT_SET);

    if (!factoryName.equals(NOT_SET))
    {
      log.finest("ParserFactory \"" + factoryName + "\"");

      try
      {
        factory = (SAXParserFactory) Class.forName(factoryName).newInstance();
        // The class loader lookup is done only at FINEST to avoid its cost otherwise.
        if (log.getActiveLevel().compareTo(Level.FINEST) <= 0)
        {
          // do this only in case of FINEST
          ClassLoader cl = XMLServices.class.getClassLoader();
          URL url = cl.getResource("javax/xml/parsers/SAXParserFactory.class");
          log.finest("got ParserFactory \"" + factory.getClass().getName() + "\" from \"" + url + "\"");
        }
      } catch(Exception e)
      {
        throw new InternalErrorException(e);
      }
    } else
    {
      log.finest("Getting default ParserFactory");
      factory = SAXParserFactory.newInstance();
      log.finest("got ParserFactory \"" + factory.getClass().getName() + "\"");
    }

    // Defaults are applied to every factory, configured or default, so all parsers behave the
    // same.
    setParserFactoryDefaults(factory);
    return(factory);
  }

  /**
   * Sets appropriate defaults for the ParserFactory by NAMESPACE aware
   * , FEATURE namespaces, FEATURE namespace-prefixes, VALIDATING 
   */
  private static void setParserFactoryDefaults(SAXParserFactory factory)
  {

    try
    {
      // Namespace awareness together with namespace-prefixes off means prefix attributes are not
      // reported as ordinary attributes.
      factory.setNamespaceAware(true);

      factory.setFeature("http://xml.org/sax/features/namespaces", true);
      factory.setFeature("http://xml.org/sax/features/namespace-prefixes", false);

      factory.setValidating(false);
    } catch(Exception e)
    {
      // Failing to set these required settings is treated as an internal error.
      throw new InternalErrorException(e);
    }

    try
    {
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // These features are optional: a factory that rejects them is still used.
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch(Exception e)
    {
      // features not supported by this factory
    }

  }
  /**
   * Return a digest of the given XML instance
   *
   * @param xml the XML instance to digest
   *
   * @return the calculated digest of the xml
   *
   * @exception ResourceException if there is an IO exception
   */
  public static Digest digest(XML xml)
                       throws ResourceException
  {
    // The whole content is read into a byte array before digesting, so memory use grows with
    // document size.
    return(new Digest(BlobServices.getByteArray(xml.getBlob())));
  }

  /**
   * Return to a given XML instance the representation in form of
   * a JDOM construct.
   *
   * @param xml the XML instance to transform
   *
   * @return the object representation of the XML instance
   *
   * @throws JDOMException if the XML data are not well formed
   * the build process of XML fails.
   *
   * @exception ResourceException if there is an IO exception
   */
  public static Document getJDOM(XML xml)
                          throws ResourceException,
                                 JDOMException
  {
    if (xml instanceof JDOMXML)
    {
      return((JDOMXML) xml).getDocument();
    }
    if (xml instanceof XDOMXML)
    {
      // The XDOM document is wrapped, not reparsed.
      return Document.wrap(((XDOMXML) xml).getDocument());
    }
    return transformXMLtoJDOM(xml);
  }

  private static Document transformXMLtoJDOM(XML xml)
                               throws com.sap.aii.util.misc.api.ResourceException,
                                        JDOMException
  {
    SAXBuilder builder = new SAXBuilder();
    // Content that is not already a JDOM or XDOM document is reparsed from the blob stream.
    return(builder.build(xml.getBlob().getBinaryStream()));
  }

  /**
   * Return to a given XML instance the JDOMXML implementation of XML.<br>
   * <b>Note:</b> the function fails for not well formed input XML
   *
   * @param xml the XML instance to convert
   *
   * @return the resulting JDOMXML instance
   *
   * @throws ResourceException if there is an IO exception
   * @throws JDOMException if the XML data are not well formed.
   */
  public static XML getJDOMXML(XML xml)
                        throws ResourceException,
                               JDOMException
  {
    if (xml instanceof JDOMXML)
    {
      return(xml);
    }
    // An XDOMXML is reparsed here from serialized bytes rather than wrapped as in getJDOM.
    return(new JDOMXML(transformXMLtoJDOM(xml)));
  }

  /**
   * Get an XML instance from an given JDOM implementation of the
   * com.sap.aii.util.xml representation.
   *
   * @param doc the jdom document implemenation to transform
   *
   * @return the resulting XML instance
   *
   * @throws IOException if the Document could not be written to a stream.
   */
  public static XML getXML(Document doc)
                    throws IOException
  {
    return(new JDOMXML(doc));
  }

  /**
   * Return to a given XML instance the representation in form of
   * a XDOM construct.
   *
   * @param xml the XML instance to transform
   *
   * @return the object representation of the XML instance
   *
   * @throws XDOMException if   error occurs durindg the build process.
   *
   * @exception ResourceException if there is an IO exception
   */
  public static XDocument getXDOM(XML xml)
                           throws ResourceException,
                                  XDOMException     
  {
    if (xml instanceof XDOMXML)
    {
      return ((XDOMXML) xml).getDocument();
    }
    if (xml instanceof JDOMXML)
    {
      // A JDOM document is unwrapped to its XDOM content, the reverse of the wrap used in getJDOM.
      return ((JDOMXML) xml).getDocument().unwrap();
    }
    return transformXMLtoXDOM(xml);
  }
  
  /**
   * Transform from a non XDocument XML to XDOM
   * @param xml XML to transform
   * @return transformed XDOM
   * @throws ResourceException if the data could not be read
   * @throws XDOMException if   error occurs durindg the build process.
   */
  private static XDocument transformXMLtoXDOM(XML xml)
                               throws ResourceException, XDOMException
  {
    XDOMInputter builder = new XDOMInputter();
    return(builder.read(xml.getBlob().getBinaryStream()));
  }
  
  /**
   * Return to a given XML instance the XDOMXML implementation of XML.
   *
   * @param xml the XML instance to convert
   * @return the resulting XDOMXML instance
   * @throws ResourceException if there is an IO exception
   */
  public static XMLMemory getXDOMXML(XML xml)
                       throws ResourceException,
                              XDOMException
  {
    if (xml instanceof XDOMXML)
    {
      return((XDOMXML) xml);
    }
    return new XDOMXML(transformXMLtoXDOM(xml));
  }
  
  /**
   * Get an XML instance from an given XDOM implementation of the
   * com.sap.aii.util.xml representation.
   * @param doc the XDOM document implementation to transform
   * @return the resulting XML instance
   */
  public static XMLMemory getXML(XDocument doc) throws ResourceException
  {
    return(new XDOMXML(doc));
  }
    
  /**
   * This method is designed to register a handler to an XML instance.
   * Its purpose is to have the XML in memory after the parsing.<br>
   * A SAXStopException thrown during the parsing is ignored.
   * If the xml is not an XMLMemory instance a temp. copy of the SAXParse will
   * be done.
   * @param x the XML instance to parse
   * @param dh the handler to call for any SAXParserEvent
   * @return an XMLMemory instance. If the original XML instance
   * was like this the reference is returned. Otherwise a temp. XMLMemory
   * instance is build.
   * @throws ResourceException
   * @throws SAXException
   */
  static public XMLMemory getXMLIntoMemoryWhileSAXParse(  XML x, 
                                                          SAXHandler dh)
                                         throws   ResourceException,
                                                  SAXException
  {
    SAXCopyHandler ch = null;
    SAXHandler run;
    // In-memory input is parsed with the caller's handler only; other input gets a wrapper that
    // also copies every event.
    if (x instanceof XMLMemory)
    {
      run = dh; 
    } else
    {
      ch = new SAXCopyHandler();
      run = new SAXHandler(dh);
      run.addHandler(ch);
    }
    try
    {
      // A SAXStopException ends parsing early without error; for non-memory input the copy then
      // holds only the events seen until the stop.
      x.SAXparse(run);
    } catch(SAXStopException e)
    {
    }
    if (x instanceof XMLMemory)
    {
      return (XMLMemory) x;
    } else
    {
      try
    	{
        // The copy must be well formed; an XMLException here is treated as an internal error,
        // since it came from parsed input.
        return getXMLIntoMemory(ch.getCopy());
      } //end of try
      catch(XMLException e)
      {
        throw new InternalErrorException(e);
      }
    }
  }  

  /**
   * This method returns the pretty printed XML.
   *
   * @param xml the given XMl
   * @param indent the indent string for one level
   *
   * @return the pretty print version of the given XML.
   */
  public static String prettyPrintXML(XML xml, String indent)
  {
    try
    {
      // Output is built in ISO-8859-1 and returned as a string; any failure, including parse
      // errors, becomes an UnexpectedException.
      XMLMemoryStream xml_out = new XMLMemoryStream(XMLStream.DOCUMENT,"ISO-8859-1");
      xml_out.setReadableOutput2(true);
      xml_out.setIndent2(indent);
      XMLTrimHandler handler  = new XMLTrimHandler(xml_out);
      xml.SAXparse(handler);
      return xml_out.toString();
    }
    catch(Exception ex)
    {
      throw new UnexpectedException(ex);
    }
  }

  //stream variant of the method validateXML, see below
  public static String validateXML(InputStream xml, InputStream schema) 
                                                                    throws ParserConfigurationException, 
                                                                           IOException, SAXException,
                                                                           IllegalStateException
  {
     org.w3c.dom.Document xmlDoc = null;
     org.w3c.dom.Document xsdDoc = null; 
     DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
     f.setNamespaceAware(true);
     try
     {
       // do not resolve external entities
       f.setFeature("http://xml.org/sax/features/external-general-entities", false);
       f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
     }
     catch(ParserConfigurationException ex)
     {
       // features not supported by this factory
     }
     // Both documents are parsed with the same builder before validation; parse errors propagate
     // as SAXException.
     xmlDoc=null;
     xsdDoc=null;
     DocumentBuilder b = f.newDocumentBuilder();
     xmlDoc = b.parse(new InputSource (xml));
     xsdDoc = b.parse(new InputSource (schema));
     try
     {     
       return validateXML(xmlDoc, xsdDoc);
     }
     catch(Exception ex)
     {
       // Any failure from validation is reported as a missing validator, including an invalid
       // schema.
       throw new IllegalStateException("Validator not found");
     }
  }
     
/**
  * Checks xml instance against schema definition provided as parsing results.
  * The schema validator class must be in the classpath.
  * 
  * @param xml org.w3c.dom.Node - parsing result of xml to be checked
  * @param xsd org.w3c.dom.Node - parsing result of schema definition
  * @return java.lang.String - null if validation successful, validation error string
  *
  */
  public static String validateXML(Node xml, Node xsd) throws IllegalStateException
  {
    try
    {
      AIIProperties props = AIIProperties.getInstance();
      String className = 
       props.getProperty("com.sap.aii.util.xml.schemaValidator",
                         "com.sap.engine.lib.schema.validator.SchemaValidator");
      
      log.finest("SchemaValidator \"" + className + "\"");
       
      // The validator is loaded by name at runtime, so it needs only to be on the classpath and to
      // have validate(Node, Node).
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
      // Any result that is not a Boolean counts as invalid.
      if (result instanceof Boolean)
      {
        valid = ((Boolean)result).booleanValue();
      }
      if (valid)
      {
        return null;
      }
      else
      {
        Method descrMethod = sv.getDeclaredMethod("getDescriptionOfTheFirstError");
        Object descr = descrMethod.invoke(validator);
        return descr.toString();
      }
    }
    catch(Exception e)
    {
      // The exception class is matched by name suffix because the schema exception type is not
      // compiled against.
      if (e.getClass().getName().endsWith("SchemaException"))
      {
        throw new IllegalStateException("Schema is not valid "+e.getMessage());
      }
      log.error("error in schema validator",e);
      throw new IllegalStateException("Validator not found");
    }
  }
 
 /**
  * This class is intended to use for pretty print functions
  * 
  */
 
 private static class XMLTrimHandler extends SAXCopyHandler
 {
   private StringBuffer content = new StringBuffer();
 
   public XMLTrimHandler( XMLMemoryStream xml)
   {
     super(xml);
   }
 
   public void startElement(String uri, String localName, 
		   						String qName, Attributes attributes)
   									throws XiSAXException
   {
     // Collected text is trimmed and emitted before each tag, so whitespace-only text between
     // elements disappears.
     flushContent();
     super.startElement(uri, localName, qName, attributes);
   }
 
   public void endElement(String uri, String localName, String qName)
       										throws XiSAXException
   {
     flushContent();
     super.endElement(uri, localName, qName);
   }
 
   public void characters(char[] ch, int start, int length)
       								throws XiSAXException
   {
     // Text is only collected here; SAX may split one text node into several calls, and trimming
     // must see the whole run.
     content.append(ch, start, length);
   }
 
   private void flushContent() throws XiSAXException
   {
     char[] buffer = content.toString().trim().toCharArray();
     if (buffer.length > 0)
     {
       super.characters(buffer, 0, buffer.length);
     }
     // The buffer is cleared even when the trimmed text was empty.
     content.delete(0, content.length());
   }
  }
  
  //~ Inner Classes ----------------------------------------------------------

    private static class JDOMXML
    extends XML
{
  //~ Instance variables -----------------------------------------------------

  private Document doc;

  //~ Constructors -----------------------------------------------------------

  public JDOMXML (Document doc)
  {
    this.doc = doc;
  }

  //~ Methods ----------------------------------------------------------------

  private byte[] toByteArray()
                      throws  ResourceException
  {
    try {
        ByteArrayOutputStream   baos = new ByteArrayOutputStream ();
        XMLOutputter            outputter = new XMLOutputter ();
    
        // The document is serialized again on every call, so repeated getBlob calls cost a full
        // write each time.
        outputter.output(doc, baos);
        
        return (baos.toByteArray());
    } catch (IOException e) {
        throw new ResourceException (e);
    }
  }

  public AIIBlob getBlob()
             throws ResourceException
  {
    return(BlobServices.getBlobFromArray(toByteArray(),XML.MIMETYPE));
  }

  public void sendToOutputstream(OutputStream os)
                          throws ResourceException
  {
    try {
        XMLOutputter   outputter = new XMLOutputter ();
        
        outputter.output(doc, os);
    } catch (IOException e) {
        throw new ResourceException (e);
    }
  }

  public String toString()
  {
    StringWriter sw = new StringWriter ();
    try {
        XMLOutputter   outputter = new XMLOutputter ();
    
        outputter.output(doc, sw);
    } catch (IOException e) {
        log.error("error while toString()",e);
        // On an output error the failure is logged and an empty string is returned.
        return "";
    }

    return(sw.toString());
  }

  public Document getDocument()
  {
    return (doc);
  }
}


/**
 * Always in memory because the document object itself is held; the blob is produced by serializing
 * it.
 */
private static class XDOMXML
    extends XMLMemory
{
  //~ Instance variables -----------------------------------------------------

  private XDocument doc;

  //~ Constructors -----------------------------------------------------------

  public XDOMXML (XDocument doc)
  {
    this.doc = doc;
  }

  //~ Methods ----------------------------------------------------------------

  private byte[] toByteArray()
  {
    try {
        ByteArrayOutputStream   baos = new ByteArrayOutputStream ();
        XDOMOutputter           outputter = new XDOMOutputter ();
    
        outputter.write(doc, baos);
        
        return (baos.toByteArray());
    } catch (IOException e) {
        // Writing into a byte array is not expected to fail, so an IOException is unexpected.
        throw new UnexpectedException (e);
    }
  }

  public AIIBlob getBlob()
  {
    return(BlobServices.getBlobFromArray(toByteArray(),XML.MIMETYPE));
  }

  public void sendToOutputstream(OutputStream os)
                          throws ResourceException
  {
    try {
        XDOMOutputter   outputter = new XDOMOutputter ();
        
        outputter.write(doc, os);
    } catch (IOException e) {
        throw new ResourceException (e);
    }
  }

  public String toString()
  {
    StringWriter sw = new StringWriter ();
    try {
        XDOMOutputter   outputter = new XDOMOutputter ();
        
        outputter.write(doc, sw);
    } catch (IOException e) {
        log.error("error in toString()",e);
        return "";
    }
    
    return(sw.toString());
  }

  public XDocument getDocument()
  {
    return (doc);
  }
}


private static class XMLblob
    extends XML
{
  //~ Instance variables -----------------------------------------------------

  private AIIBlob b;

  //~ Constructors -----------------------------------------------------------

  public XMLblob (AIIBlob b)
           throws  XMLInvalidArgumentException
  {
    // Only blobs whose MIME type equals xml, ignoring case, are accepted.
    if (b.getMimeType().equalsIgnoreCase(XML.MIMETYPE))
    {
      this.b = b;
    } else
    {
      throw new XMLInvalidArgumentException (XMLException.createMsg_WRONG_MIME(b.getMimeType(),XML.MIMETYPE));
    }
  }

  //~ Methods ----------------------------------------------------------------

  public AIIBlob getBlob()
  {
    return(b);
  }
}


private static class XMLloc
    extends XMLMemory
{
  //~ Static variables/initializers ------------------------------------------

  private static final long serialVersionUID = 42L;

  //~ Instance variables -----------------------------------------------------

  private AIIBlobMemory b;

  //~ Constructors -----------------------------------------------------------

  public XMLloc (XML x)
          throws  ResourceException
  {
    // The content is copied into memory at construction, so later reads need no IO.
    b = BlobServices.getBlobIntoMemory(x.getBlob());
  }

  //~ Methods ----------------------------------------------------------------

  public AIIBlob getBlob()
  {
    return(b);
  }
}


}
