/*
 * Keeps a tree of properties in an XML file. The constructor reads the file into the root node,
 * sync re-reads it and then syncs the fallback source, and flush rewrites the whole tree. The file
 * has a "properties" document element with a "root" child; each level holds "property" elements
 * with name and value attributes and nested "node" elements. readXML and importXML turn that
 * layout into PropertyNode calls, and exportXML builds it back from the node's property and child
 * names. Read, parse and write failures come out as IOException, which sync and flush wrap in
 * BaseRuntimeException.
 */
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * PropertySource to read & write a file containing a PropertySet
 * using XML
 *
 */
public class XMLFilePropertySource extends BasicPropertySource {

    /**
     * The static XML helpers use this to log errors before rethrowing them.
     */
    final static private Logger log = Logger.getLogger(XMLFilePropertySource.class.getName());

    /**
     * Naming Context Key for the file name
     * 
     */
    public final static String PARAMETER_FILENAME = "fileName";
    
    /**
     * Default file name
     * 
     */
    public final static String DEFAULT_FILENAME = "properties.xml";
    

    /**
     * The same path is opened for reading and for writing, and getLocalDir uses its parent
     * directory.
     */
    private String fileName;
    /**
     * This is cleared before each read and wrapped in a PropertiesAdapter as the property set.
     */
    private java.util.Properties fileProp;

    /**
     * Constructor using default file name
     * 
     */
    public XMLFilePropertySource() throws java.io.IOException {
        this(DEFAULT_FILENAME);
    }

    /**
     * Constructor using a parameter file
     * 
     * @param fileName the filename
     */
    public XMLFilePropertySource(String fileName) throws java.io.IOException {
        super();
        this.fileName = fileName;
        fileProp = new java.util.Properties();
        // If the file is missing or cannot be parsed, this throws IOException and no instance is
        // created.
        readFile();
        setPropertySet(new PropertiesAdapter(fileProp));
    }
    
    /**
     * Constructor using properties
     * 
     * @param parameters      The properties containing the parameters
     * 
     */
    public XMLFilePropertySource(Properties parameters) throws IOException {
        // The file name comes from the "fileName" entry of the given parameters.
        this(parameters.getProperty(PARAMETER_FILENAME));
    }
 
    // implementing abstract class
    public String getName() {
        return "XMLPropertySource(\"" + fileName + "\")";
    }

    /* (non-Javadoc)
     * @see com.sap.aii.util.prop.impl.BasicPropertySource#getLocalDir()
     */
    protected String getLocalDir() {
        // File.getParent returns null for a name without a directory part, such as the default
        // "properties.xml".
        return new File(fileName).getParent();
    }
    
    private final static String XML_START = "<?xml";
    private final static int MODE_PROP = 0;
    private final static int MODE_XML = 1;
    /**
     * Reads up to five characters and compares them with "<?xml". A file starting "<?xml version"
     * gives MODE_XML, and a file starting "a=b" gives MODE_PROP.
     */
    private int testFileType()  throws java.io.IOException {

        int mode = MODE_PROP;        
        FileReader fis = new FileReader(fileName);
        char[] buffer = new char[5];
        // read may return fewer than five characters, so only the characters read are compared,
        // and a shorter start stays MODE_PROP.
        int len = fis.read(buffer);
        if ( XML_START.equals(new String(buffer, 0, len)) ) {
            mode = MODE_XML;
        }
        fis.close();
        
        return mode;
    }

    // implementing abstract class
    public void sync()  {
        try {
            readFile();
        }
        catch (IOException e) {
            throw new BaseRuntimeException(e);
        }
        // The fallback source is synced only after this file was read successfully; a read failure
        // throws before this line.
        syncFallbackSource();
    }

    // implementing abstract class
    public void flush()  {
        try {
            // The whole tree is written out and replaces the previous file content.
            writeFile();
        }
        catch (IOException e) {
            throw new BaseRuntimeException(e);
        }
    }


    /**
     * reading file into the fileProp object
     */
    private void readFile() throws java.io.IOException {

        // Clearing first makes a re-read drop keys that vanished from the file; if parsing fails
        // readXML throws an IOException.
        fileProp.clear();
        // The stream is closed in the finally block, even when parsing throws.
        java.io.FileInputStream fis = new java.io.FileInputStream(fileName);
        try {
            readXML(fis, "", getRoot());
        } finally {
            fis.close();
        }
    }
    
    /**
     * writing file from the fileProp object
     */
    
    protected void writeFile() throws java.io.IOException {
        
        // Opening the stream truncates the existing file, so a write that fails leaves it empty or
        // partial.
        java.io.FileOutputStream fos = new java.io.FileOutputStream(fileName);
        // Transform errors are logged inside writeXML and thrown as IOException, so flush fails.
        try {
            writeXML(getRoot(), fos);
        } finally {
            fos.close();
        }
    }
    
    private static void writeXML( PropertyNode node, OutputStream out ) throws java.io.IOException {
        try {
            TransformerFactory tfac = TransformerFactory.newInstance();
            Transformer trans = tfac.newTransformer();
            // Indented output puts each element on its own line.
            trans.setOutputProperty("indent", "yes");
            
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = fac.newDocumentBuilder();
            
            Document doc = builder.newDocument();
            Element root = doc.createElement( "properties" );
            doc.appendChild( root );
            root.appendChild( exportXML(node, doc) );
            
            trans.transform( new DOMSource(doc), new StreamResult(out) );
            
        }
        catch( Exception e ) {
            log.error("unexpected exception", e ); 
            throw new IOException("unexpected exception", e);
        }
    }

    /**
     * Builds a "root" element for the root node and a "node" element for any other, each with a
     * name attribute. Properties come first, then child nodes by recursion. For example, property
     * a=1 plus child x with b=2 gives root, property a, then node x containing property b. On any
     * exception it logs and returns null.
     */
    private static Element exportXML(PropertyNode node, Document doc) {
        
        try {
            Element element = doc.createElement( node.isRoot() ? "root" : "node" );
            element.setAttribute( "name", node.getName() );
            String[] names = node.getPropertyNames();
            for( int i=0; i<names.length; i++ ) {
                Element entry = doc.createElement( "property" );
                entry.setAttribute( "name", names[i] );
                entry.setAttribute( "value", node.getProperty( names[i]) );
                element.appendChild( entry );
            }
            
            names = node.getNodeNames();
            for( int i=0; i<names.length; i++ )
                element.appendChild( exportXML(node.getNode(names[i]), doc) );
            
            return element;
        }
        catch( Exception e ) {
            log.error("unexpected exception", e ); 
        }
        return null;
    }
    
    /**
     * Copies the "property" children of the element into the target node,
     * descending recursively into "node" children.
     */
    private static void importXML( Element element, PropertyNode targetNode ) {
        
        // Text, comment and other non-element children are skipped, and elements other than "node"
        // and "property" are ignored.
        for( Node node=element.getFirstChild(); node!=null; node=node.getNextSibling() ) {
            if( node.getNodeType() == Node.ELEMENT_NODE ) {
                Element elem = (Element)node;
                String name = elem.getLocalName();
                if( name.equals("node") )
                    importXML( elem, targetNode.getNode(elem.getAttribute("name")) );
                else if( name.equals("property") )
                    targetNode.setProperty( elem.getAttribute("name"), elem.getAttribute("value") );
            }
        }
    }
    

    private static void readXML( InputStream in, String rootName, PropertyNode targetNode ) throws java.io.IOException {
        try {
            DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
            // local names are only available from a namespace aware parser
            fac.setNamespaceAware(true);
            // These three features stop the parser from resolving external entities and loading
            // external DTDs.
            fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            fac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = fac.newDocumentBuilder();
            
            // A parse error is a SAXException, caught below and rethrown as IOException.
            Document doc = builder.parse(in);
            // Assumes the first child is the document element; a leading comment or processing
            // instruction would make this cast fail and the error is logged and thrown.
            Element docRoot = (Element)doc.getFirstChild();
            
            // Only "root" children of the document element are imported; if there are several,
            // they all merge into the same target node.
            for( Node node=docRoot.getFirstChild(); node!=null; node=node.getNextSibling() ) {
                if( node.getNodeType() == Node.ELEMENT_NODE && node.getLocalName().equals("root") )
                    importXML( (Element)node, targetNode );
            }
        }
        catch( Exception e ) {
            // The cause is kept in the IOException so callers can see the parser or I/O error.
            log.error("unexpected exception", e ); 
            throw new IOException("unexpected exception", e);
        }
    }
}
