package com.sap.aii.util.prop.impl;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseRuntimeException;
import com.sap.aii.util.prop.api.PropertyNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Property source that reads and writes properties from and to a XML format.
 *
 */

public class XMLFilePropertySource extends BasicPropertySource {

  private static final Logger log = Logger.getLogger(XMLFilePropertySource.class.getName());
                  
  /** name of file parameter */
  public static final String PARAMETER_FILENAME = "fileName";
  /** name of default properties file */
  public static final String DEFAULT_FILENAME = "properties.xml";
  private String fileName;
  private Properties fileProp;

  private static final String XML_START = "<?xml";

  private static final int MODE_PROP = 0;
  private static final int MODE_XML = 1;

  /**
   * create property source, uses default file name.
   * @exception IOException reading file fails
   */
  public XMLFilePropertySource()
    throws IOException {
    this(DEFAULT_FILENAME);
  }
                                    
  /**
   * create property source from a file
   * @param fileName name of file
   * @exception IOException reading file fails
   */
  public XMLFilePropertySource(String fileName)
    throws IOException {
    this.fileName = fileName;
    fileProp = new Properties();
    // Reading stores into the property set, so it is there first; setPropertySet then finds the
    // fallback settings read from the file. A missing or unreadable file fails with IOException.
    propSet = new PropertiesAdapter(fileProp);
    readFile();
    setPropertySet(propSet);
  }

  /**
   * create property source from a Properties object.
   * @param parameters properties
   * @exception IOException reading file fails
   */
  public XMLFilePropertySource(Properties parameters)
    throws IOException {
    // A missing fileName parameter passes null on as the file name.
    this(parameters.getProperty(PARAMETER_FILENAME));
  }

  /**
   * return property source type
   * @return property source type
   */
  public String getName() {
    return "XMLPropertySource(\"" + fileName + "\")";
  }

  /**
   * return name of local directory for this property source.
   * property sources that may generate directories besides the
   * hierarchy of flush(), like the persistant property source, 
   * must return the name of this local directory.
   */
  protected String getLocalDir() { 
    // The result is null for a bare name such as the default "properties.xml", which has no parent
    // directory.
    return new File(fileName).getParent();
  }

  private int testFileType()
    throws IOException {
    int mode = MODE_PROP;

    FileReader fis = new FileReader(fileName);
    char[] buffer = new char[5];
    int len = fis.read(buffer);
    if (XML_START.equals(new String(buffer, 0, len))) mode = MODE_XML;

    fis.close();

    return mode;
  }

  /**
   * reload hierarchy and file property set from file.
   */
  public void sync() {
    try {
      readFile();
    } catch (IOException e) {
      throw new  BaseRuntimeException(e);
    }
    // The fallback source is resynchronized only after the file has been reloaded successfully. An
    // IOException from readFile ends sync() before this call.
    syncFallbackSource();
  }

  /**
   * store hierarchy in file.
   */
  public void flush() {
    try {
      writeFile();
    } catch (IOException e) {
      throw new  BaseRuntimeException(e);
    } 
  }

  private void readFile()
    throws IOException {
    // read properties
    fileProp.clear();
    FileInputStream fis = new FileInputStream(fileName);
    // The file's contents are loaded into the existing hierarchy under getRoot(). fileProp is
    // cleared first.
    try {
      readXML(fis, "", getRoot());
    } finally {
      fis.close();
    }
  }
                          
  protected void writeFile()
    throws IOException {
    // write properties as-is
    FileOutputStream fos = new FileOutputStream(fileName);
    // The stream is opened, and the file truncated, before serializing, so a failure can leave the
    // file empty or partial.
    try {
      writeXML(getRoot(), fos);
    } finally {
      fos.close();
    }
  }    



  //////////////////////////////////////////////////////////////////////////////////
  // implementation of file format
  //////////////////////////////////////////////////////////////////////////////////


  //-----------
  // write
  //-----------

  private static void writeXML(PropertyNode node, OutputStream out)
    throws IOException {
    try {
      // create a DOM serializer
      TransformerFactory tfac = TransformerFactory.newInstance();
      Transformer trans = tfac.newTransformer();
      trans.setOutputProperty(OutputKeys.INDENT, "yes");
                                
      // create dom document
      DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = fac.newDocumentBuilder();
      Document doc = builder.newDocument();
      Element root = doc.createElement("properties");
      doc.appendChild(root);
      root.appendChild(exportXML(node, doc));


      // write dom document
      trans.transform(new DOMSource(doc), new StreamResult(out));
    }
    catch (Exception e) {
      // Failures are logged and rethrown, so flush() reports them.
      log.error("unexpected exception", e);
      IOException ioe = new IOException(e.toString());
      ioe.initCause(e);
      throw ioe;
    }
  }

  private static Element exportXML(PropertyNode node, Document doc) {
    try {
      // The root node is tagged "root" because readXML looks for exactly that tag under
      // "properties". Descendants are tagged "node".
      Element element = doc.createElement(node.isRoot() ? "root" : "node");
      element.setAttribute("name", node.getName());
      // write current node properties
      String[] names = node.getPropertyNames();
      for (int i = 0; i < names.length; i++) {
        Element entry = doc.createElement("property");
        entry.setAttribute("name", names[i]);
        entry.setAttribute("value", node.getProperty(names[i]));
        element.appendChild(entry);
      }
      // write child nodes properties
      names = node.getNodeNames();
      for (int i = 0; i < names.length; i++) {
        element.appendChild(exportXML(node.getNode(names[i]), doc));
      }
      return element;
    }
    catch (Exception e) {
      log.error("unexpected exception", e);
      return null;
    }
  }


  //-----------
  // read
  //-----------

  private static void importXML(Element element, PropertyNode targetNode) {
    // for child nodes
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() != Node.ELEMENT_NODE) continue;
      Element elem = (Element) node;
      String name = elem.getLocalName();
      if (name.equals("node")) {
        // Each "node" element maps to a child obtained by name from the target. The recursion
        // follows the XML nesting to any depth.
        importXML(elem, targetNode.getNode(elem.getAttribute("name")));
      }
      else if (name.equals("property")) {
        targetNode.setProperty(elem.getAttribute("name"), elem.getAttribute("value"));
      }
    }
  }

  private static void readXML(InputStream in, String rootName, PropertyNode targetNode)
    throws IOException {

    try {
    
      // build dom tree, without resolving external entities
      DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
      fac.setNamespaceAware(true);
      // External entities are not resolved, so parsing reads nothing beyond this file.
      fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
      fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      fac.setExpandEntityReferences(false);
      DocumentBuilder builder = fac.newDocumentBuilder();
      Document doc = builder.parse(in);  
      
      // seek until the root element
      Element docRoot = (Element)doc.getFirstChild();
      for (Node node = docRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
        // Only "root" elements directly under the top element are imported. Several of them are
        // all merged into the same target node.
        if ((node.getNodeType() == Node.ELEMENT_NODE) &&
            (node.getLocalName().equals("root"))) {
          importXML((Element) node, targetNode);
        }
      }

    }
    catch (Exception e) {
      // Parse errors are logged and rethrown, so the constructor and sync() report them.
      log.error("unexpected exception", e);
      IOException ioe = new IOException(e.toString());
      ioe.initCause(e);
      throw ioe;
    }
  }
 
}
