/*
 * Wraps blobs and XDOM trees as XML objects, moves XML into memory, builds JAXP factories from
 * configured class names, computes digests, normalizes and pretty-prints XML, and writes namespace
 * prefix mappings as XML. Blob-backed XML is wrapped by XMLblob, which checks the mime type.
 * In-memory content is held by XMLloc as bytes or by XDOMXML as a tree. getXDOM and getXDOMXML
 * reuse an XDOMXML tree instead of parsing again. Normalizing and pretty-printing both SAX-parse
 * into XMLTrimHandler, which trims buffered text before copying it into an XMLMemoryStream.
 * serializeContent and deserializeContent share one NSM/definition layout.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Digest;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class XMLServices
{
    /** Indent (blanks) used for pretty printing of XML */
    public final static String PRETTY_PRINT_INDENT = "   ";
    
    private final static Logger log = Logger.getLogger(XMLServices.class);

    /**
     * Default passed to each factory property lookup; a returned value equal to it selects the
     * JAXP default lookup instead of a named class.
     */
    private static final String NOT_SET = "";
    
    /** Namespace of the xml prefix */
    public static final String NAMESPACE_XML = "http://www.w3.org/XML/1998/namespace"; 
    
    /** Namespace of the xlink prefix */
    public static final String NAMESPACE_XLINK = "http://www.w3.org/1999/xlink";

    /**
     * Element, namespace and attribute names of the prefix mapping layout; both serializeContent
     * and deserializeContent use these, so the written and the read layout stay in step.
     */
    private final static String TAG_NSM           = "NSM";
    private final static String NS_NSM            = "http://sap.com/xi/ib/prefix";
    private final static String TAG_DEF           = "definition";
    private final static String ATT_PREFIX        = "prefix";
    private final static String ATT_NSP           = "uri";


    
    /**
     * Only static members are used; no instances are created.
     */
    private XMLServices()  
    {
    }


    /* ******************************************************************************************** */
    
    /**
     * Returns an instance of XML.
     */
    public static XML getXML(AIIBlob b) throws InvalidArgumentException
    {
        // A null blob yields null rather than an exception.
        if (b==null)
            return null;
        
        // XMLblob is built before the memory check, so every non-null blob has its mime type
        // checked; a blob whose type is not xml raises InvalidArgumentException.
        XMLblob x = new XMLblob(b);
        
        // An in-memory blob is rewrapped as XMLloc so the caller gets an XMLMemory; any other blob
        // stays behind XMLblob and is read when used.
        if (b instanceof AIIBlobMemory)
            try
            {
                return new XMLloc(x);
            }
            catch(ResourceException e)
            {
                /* not expected for a blob that is already in memory */
                throw new UnexpectedException(e);
            }
        else
            return x;
    }
    
    /**
     * Ensures that the xml is stored in a XMLMemory.
     * If not it is copied into a XMLMemory instance.
     * 
     * @param x - xml to copy
     * @return the XMLMemory instance
     * @throws ResourceException 
     */
    public static XMLMemory getXMLIntoMemory(XML x) throws ResourceException
    {
        // Already in memory: the same object is returned and nothing is copied.
        if (x instanceof XMLMemory)
            return (XMLMemory)x;
        
        // XMLloc reads the blob into memory once, through BlobServices.getBlobIntoMemory.
        return new XMLloc(x);
    }

    /**
     * Each call creates a new factory. When property com.sap.aii.util.xml.transformerFactory names
     * a class, it is loaded and instantiated through its no-argument constructor. Any failure
     * there, including a class that is not a TransformerFactory, is logged and rethrown as
     * InternalErrorException.
     */
    public static TransformerFactory getTransformerFactory()
    {
        TransformerFactory factory = null;
        AIIProperties props = AIIProperties.getInstance();
        String factoryName = props.getProperty ("com.sap.aii.util.xml.transformerFactory", NOT_SET);
        if (!factoryName.equals(NOT_SET))
        {
            try {
                factory = (TransformerFactory) Class.forName(factoryName).newInstance();
            }catch(Exception e){
                log.error("IBF.lib_cor.001509", "Default Transformer Factory could not be loaded:", e);
                throw new InternalErrorException(e);
            }
        }
        else
        {
            factory = TransformerFactory.newInstance();
        }
        return factory;
        
    }

    /* *******************************************************************
     * getDocumentBuilderFactory()
     * ******************************************************************* */
    public static DocumentBuilderFactory getDocumentBuilderFactory() throws InternalErrorException
    {
        // Same lookup as getTransformerFactory, using property
        // com.sap.aii.util.xml.documentBuilderFactory. Unlike getParserFactory, no namespace or
        // validation settings are applied, so callers set these themselves.
        DocumentBuilderFactory factory = null;
        AIIProperties props = AIIProperties.getInstance();
        String factoryName = props.getProperty ("com.sap.aii.util.xml.documentBuilderFactory", NOT_SET);
        if (!factoryName.equals(NOT_SET))
        {
            try {
                Class factoryClass = Class.forName(factoryName);
                factory = (DocumentBuilderFactory) factoryClass.newInstance();
            }catch(Exception e){
                log.error("IBF.lib_cor.001510", "Default DocumentBuilderFactory could not be loaded:", e);
                throw new InternalErrorException(e);
            }
        }
        else
        {
            factory = DocumentBuilderFactory.newInstance();
        }
        return factory;
    }

    /**
     * Same lookup as the other factories, using property com.sap.aii.util.xml.parserFactory. Both
     * branches pass through setParserFactoryDefaults, so the factory returned is namespace aware
     * and non-validating.
     */
    public static SAXParserFactory getParserFactory()
    {
        SAXParserFactory factory = null;
        AIIProperties props = AIIProperties.getInstance();
        String factoryName = props.getProperty ("com.sap.aii.util.xml.parserFactory", NOT_SET);
        if (!factoryName.equals(NOT_SET))
        {
            log.finest("ParserFactory \"" + factoryName + "\"");
            
            try {
                factory = (SAXParserFactory) Class.forName(factoryName).newInstance();
                // The class loader lookup runs only when FINEST logging is active. It reports
                // where the SAXParserFactory API class was loaded from, not the implementation
                // class.
                if (log.getActiveLevel().compareTo(Level.FINEST) <= 0) {
                    ClassLoader cl = XMLServices.class.getClassLoader(); 
                    URL url = cl.getResource("javax/xml/parsers/SAXParserFactory.class");
                    log.finest("got ParserFactory \""+factory.getClass().getName()+"\" from \""+url+"\"");
                }
            }catch(Exception e){
                log.error("IBF.lib_cor.001511", "Default SAXParserFactory could not be loaded:", e);
                throw new InternalErrorException(e);
            }
        }
        else
        {
            log.finest("Getting default ParserFactory");
            
            factory = SAXParserFactory.newInstance();
            
            log.finest("got ParserFactory \""+factory.getClass().getName()+"\"");
        }
        setParserFactoryDefaults(factory);
        return factory;
    }


    /**
     * New settings for a secured SAX parser (see XMLFactory): namespace aware and
     * non-validating, like the parsers of getParserFactory. Each call gives a new instance that
     * the caller may adjust before calling done().
     */
    public static SAXFeatures getSAXFeatures()
    {
        return new SAXFeatures(false, true);
    }


    /**
     * With namespace processing on and namespace-prefixes off, SAX reports xmlns declarations as
     * prefix mapping events, not as attributes. A factory that rejects either feature ends in
     * InternalErrorException.
     */
    private static void setParserFactoryDefaults(SAXParserFactory factory)
    {
        try {
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/namespaces", true);
            factory.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
            factory.setValidating(false);
        }catch(Exception e){
            log.error("IBF.lib_cor.001512", "Error setting default namespaces and namespace-prefixes:", e);
            throw new InternalErrorException(e);
        }
    }


    /* ******************************************************************************************** */
    
    /**
     * Calculates the Digest of the xml contents.
     * 
     * @throws ResourceException 
     */
    public static Digest digest(XML xml) throws ResourceException
    {
        // The whole blob is read into a byte array, so the digest covers the raw bytes, including
        // encoding and whitespace, not a normalized form.
        return new Digest(
                BlobServices.getByteArray(xml.getBlob())
                );
    }

    
    /* ******************************************************************************************** */

    /**
     * Returns an XDOM representation of the xml.
     * 
     * @param xml   - the xml to convert
     * 
     * @throws ResourceException 
     * @throws XDOMException
     */
    public static XElement getXDOM(XML xml) throws ResourceException, XDOMException
    {
        // An XDOMXML hands out its own tree object rather than a parsed copy, so changes made by
        // the caller are seen by that XDOMXML.
        if (xml instanceof XDOMXML)
            return ((XDOMXML)xml).getRoot();
        
        return transformXMLtoXDOM(xml);
    }

    /**
     * @throws XDOMException 
     * @throws ResourceException 
     * 
     */
    private static XElement transformXMLtoXDOM(XML xml) throws ResourceException, XDOMException
    {
        // Parses the blob's binary stream into a new tree; both callers check for XDOMXML first,
        // so a tree is never serialized only to be parsed again.
        XDOMInputter builder = new XDOMInputter();
        
        return builder.parse(xml.getBlob().getBinaryStream());
    }

    public static XMLMemory getXDOMXML(XML xml) throws ResourceException, XDOMException
    {
        if (xml instanceof XDOMXML)
            return ((XDOMXML)xml);
        
        return new XDOMXML(transformXMLtoXDOM(xml));
    }
    
    /**
     * The root is stored without copying, so the returned XML and the caller share one tree.
     */
    public static XMLMemory getXML(XElement root)
    {
        return new XDOMXML(root);
    }

    /**
     * Add all Namespace Prefix Mappings to given XElement.
     * @param element
     * @param nsm
     * @see XNamespace
     * @see XDOMFactory#getXNamespace(String, String)
     */
    public static void addNamespaceMapping(XElement element, NamespaceMapping nsm)
    {
        // A null element or a null mapping leaves the element unchanged.
        if( element != null && nsm != null ){
            
            Iterator prefixes = nsm.getPrefixMapping(false).entrySet().iterator();
            Map.Entry entry;
            while(prefixes.hasNext()){
                entry = (Map.Entry)prefixes.next();
                // Each prefix/uri pair of the mapping becomes one XNamespace declaration on the
                // element.
                XNamespace xns = XDOMFactory.getXNamespace((String)entry.getKey(), (String)entry.getValue());  
                element.add(xns);
            }
        }
    }

    /**
     * Calls getXMLIntoMemory() and returns the XMLMemory representation.
     * During the SAX parsing the given handler is feeded.
     * 
     * @param x - xml to parse
     * @param dh - handler that is triggered.
     * @return XMLMemory
     * @throws ResourceException 
     * @throws SAXException 
     */
    public static XMLMemory getXMLIntoMemoryWhileSAXParse(XML x, SAXHandler dh) throws ResourceException, SAXException
    {
        /* xml already in memory: only the given handler runs, otherwise a copy is collected as well */
        SAXCopyHandler ch = null;
        SAXHandler run;
        
        if (x instanceof XMLMemory)
        {
            run   = dh;
        }
        else
        {
            ch    = new SAXCopyHandler();
            // The copier is added to a handler built around dh. One read of the source then serves
            // both the caller's handler and the copy.
            run   = new SAXHandler(dh);
            run.addHandler(ch);
        }
        
        try
        {
            // Only SAXStopException is caught here; any other SAXException reaches the caller.
            // After a stop, the copy holds what the handler chain received up to that point.
            x.SAXparse(run);
        }
        catch(SAXStopException e)
        {
            /* a SAXStopException only ends the parsing */
            log.error("IBF.lib_cor.001514", "Exception in getXMLIntoMemoryWhileSAXParse():", e);
        }
        

        if (x instanceof XMLMemory)
            return (XMLMemory)x;

        try
        {
            // ch is non-null here, because this point is only reached for XML that was not in
            // memory. An XMLException while turning the copy into XMLMemory becomes
            // InternalErrorException.
            return getXMLIntoMemory(ch.getCopy());
        }
        catch(XMLException e)
        {
            XMLServices.log.error("IBF.lib_cor.001513", "Exception raised during SAX parsing process:", e);
            throw new InternalErrorException(e);
        }
    }

    /**
     * Converts xml such that ideosynchasies of the parser or generator are erased.
     * 
     * 
     * Cases:<BR>
     * - parseable:     all whitespace around text content is truncated<BR>
     * <BR>
     * -!parseable:     the content is returned unchanged<BR>
     * 
     * 
     * @param xml
     * @return String containing the standard form of the xml 
     * @throws ResourceException 
     */
    public static String getStandardDisplay(XML xml) throws ResourceException
    {
        // The content is copied into memory first because it may be read twice: once by the parse,
        // and again as raw bytes when parsing fails.
        xml = getXMLIntoMemory(xml);
        
        XMLMemoryStream xml_out = new XMLMemoryStream(XMLStream.ELEMENT);
        xml_out.setReadableOutput2(true);
        
        final XMLTrimHandler handler = new XMLTrimHandler(xml_out);
        handler.setCommentAwareness(true);
        
        try 
        {
            xml.SAXparse(handler);
        } 
        catch (SAXException e) 
        {   /* not parseable: return the raw content */
            // Fallback text is decoded as UTF-8 whatever the document declares.
            return StringUtil.getStringFromUTF8(BlobServices.getByteArray(xml.getBlob()));
        }
        
        return xml_out.toString();
    }

    /**
     * Collects character events between tags and passes them on only at the next start or end tag,
     * with leading and trailing whitespace trimmed; text that is all whitespace is dropped.
     * Example: "\n  abc \n" between two tags reaches the output as "abc", and "\n   " between
     * sibling elements is not written at all.
     */
    private static class XMLTrimHandler extends SAXCopyHandler
    {
        private StringBuffer content;
        
        public XMLTrimHandler(XMLMemoryStream xml)
        {
            super(xml);
            content = new StringBuffer();
        }
        
        
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException
        {
            // Flushing before the tag keeps the text ahead of the tag, in document order.
            flushContent();
            super.startElement(uri, localName, qName, attributes);
        }
        
        
        @Override
        public void endElement(String uri, String localName, String qName) throws XiSAXException
        {
            flushContent();
            super.endElement(uri, localName, qName);
        }
        
        
        @Override
        public void characters(char[] ch, int start, int length) throws XiSAXException
        {
            // SAX may split one text run over several calls, so the pieces are collected and
            // trimmed as a whole; trimming each piece would cut spaces inside the text.
            content.append(ch,start,length);
        }

        private void flushContent() throws XiSAXException
        {
            char[] buffer = content.toString().trim().toCharArray();
            if(buffer.length>0)
                super.characters(buffer,0,buffer.length);
            // The buffer is emptied so that text never carries over into the next element.
            content.delete(0,content.length());
        }
    }
    
    /* ******************************************************************************************** 
    * pretty printing of XML 
    * ******************************************************************************************** */

    /**
     * transformiert ein gegebenes XML in eine ansehnliche Ausgabe (Einrückung)
     *
     * @param xml das zu druckende XML
     *
     * @return string mit verschönertem XML
     */
    public static String prettyPrintXML(XML xml)
    {
        // Uses DOCUMENT level and ISO-8859-1 output with the same trimming as getStandardDisplay.
        // Unlike that method, it does not copy into memory first, and any failure, including
        // unparseable input, becomes UnexpectedException instead of returning the raw content.
        try {
            XMLMemoryStream xml_out = new XMLMemoryStream(XMLStream.DOCUMENT, "ISO-8859-1");
            xml_out.setReadableOutput2(true);
            XMLTrimHandler handler = new XMLTrimHandler(xml_out);
            xml.SAXparse(handler);
            return xml_out.toString();
        }catch(Exception ex){
            log.error("IBF.lib_cor.001515", "Exception raised during pretty printing XML:", ex);
            throw new UnexpectedException(ex);
        }
    }
        
    /* ******************************************************************************************** 
     * serialization / deserialization to XElement 
     * ******************************************************************************************** */

    /**
     * write all Namespace Prefix Mappings into given XMLStream.
     * @param nsm
     * @throws XMLException
     * 
     * @see {@link #deserializeContent(XElement)} for deserialization 
     */
    public static void serializeContent( NamespaceMapping nsm, XMLStream xmlStream ) throws XMLException
    {
        // Writes one NSM element in the NS_NSM namespace holding one unqualified definition child
        // per prefix. Example: mapping p1 to urn:a gives an NSM element containing a definition
        // with prefix="p1" and uri="urn:a".
        xmlStream.openTag( NS_NSM, TAG_NSM );
        
        Iterator entries = nsm.getPrefixMapping(false).entrySet().iterator();
        Map.Entry entry;
        while( entries.hasNext() ){
            entry = (Map.Entry)entries.next();
            xmlStream.openTag( TAG_DEF );
            xmlStream.addAttr( ATT_PREFIX, (String)entry.getKey() );
            xmlStream.addAttr( ATT_NSP, (String)entry.getValue() );
            xmlStream.closeTag( TAG_DEF );
        }
        
        xmlStream.closeTag( NS_NSM, TAG_NSM );
    }

    /**
     * Create a Namespace Prefix Mapping from given element.
     * @param element   wich contains a sub element with serialized Namespace Prefix Mapping.
     * @return the created mapping, null if no further information in given elements were found 
     * @see {@link #serializeContent(NamespaceMapping, XMLStream)} for serialization
     */
    public static NamespaceMapping deserializeContent( XElement element )
    {
        // A missing NSM element yields null, which tells "nothing stored" apart from a stored
        // mapping that is empty.
        XElement nsm = XDOMHelper.findSubElement( element, TAG_NSM, NS_NSM );
        if( nsm == null ){
            return null;
        }

        NamespaceMapping ret = new NamespaceMapping(); 
        // Definitions lacking either attribute are logged and skipped, so the result can hold
        // fewer entries than there are definition elements.
        XElement[] elems = XDOMHelper.select( nsm, TAG_DEF );
        for( int i =0; i<elems.length; i++ ){
            String prefix = elems[i].getAttributeValue( ATT_PREFIX );
            String namespace = elems[i].getAttributeValue( ATT_NSP );
            if( prefix == null || namespace == null ){
                log.warning("Could not deserialize prefix declaration with prefix " + prefix + " and namespace " + namespace );
            }else{
                ret.setGenNamespace( prefix, namespace );
            }
        }
        
        return ret;
    }
    

    /* ******************************************************************************************** 
    * transformiert ein gegebenes XElement in eine ansehnliche Ausgabe (Einrückung)
    * ******************************************************************************************** */

    /**
     * transformiert ein gegebenes XElement in eine ansehnliche Ausgabe (Einrückung)
     *
     * @param element das zu druckende XElement
     *
     */
    public static String prettyPrintXML(XElement element)
    {
        XDOMOutputter outputter = new XDOMOutputter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            outputter.write(element, baos, true, true);
            // The bytes are decoded as UTF-8; an IOException, including an unsupported encoding,
            // becomes UnexpectedException.
            return new String(baos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            log.error("IBF.lib_cor.001516", "Exception raised during pretty printing XML element:", e);
            throw new UnexpectedException(e);
        }
    }

    /**
     * Prettyprints the XML in the given stream 
     *  
     * @param stream
     * @return pretty-printed String of the given stream
     * @throws XDOMException if they occur during transformation of the stream to XML
     */
    public static String prettyPrintXML(InputStream stream) throws XDOMException
    {
        // The whole stream is parsed into a tree before printing; the stream is not closed here.
        XElement elem = (new XDOMInputter()).parse(stream);
        return prettyPrintXML(elem);
    }
    
    /* ******************************************************************************************** */
    
    private static class XMLloc extends XMLMemory
    {
        /**
         * Holds the content as an in-memory blob fetched once in the constructor; getBlob returns
         * that same blob on every call.
         */
        private static final long serialVersionUID = 42L;
        
        private final AIIBlobMemory b;
        
        public XMLloc(XML x) throws ResourceException
        {
            this.b = BlobServices.getBlobIntoMemory(x.getBlob());
        }
        
        public AIIBlobMemory getBlob()
        {
            return b;
        }
    }
    
    private static class XMLblob extends XML
    {
        private final AIIBlob b;
        
        public XMLblob (AIIBlob b) throws InvalidArgumentException
        {
            // The mime type is compared with "xml" ignoring case, so "XML" is accepted as well.
            if (b.getMimeType().equalsIgnoreCase("xml"))
                this.b = b;
            else
            {
                log.error("IBF.lib_cor.001518", "Invalid mime type:", null);
                throw new InvalidArgumentException(XMLException.createMsg_WRONG_MIME(b.getMimeType(), "xml"));
            }
        }
        
        public AIIBlob getBlob()
        {
            return b;
        }
    }
    
    /**
     * Holds only the tree. Bytes are produced by serializing the root on each getBlob,
     * sendToOutputstream or toString call, so later changes to the tree show up in them.
     */
    private static class XDOMXML extends XMLMemory
    {        
        private static final long serialVersionUID = 420L;
        private XElement root;

        public XDOMXML(XElement root)
        {
            this.root = root;
        }
        
        private byte[] toByteArray()
        {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                XDOMOutputter outputter = new XDOMOutputter();
                outputter.write(root, baos);
                return baos.toByteArray();
            }catch (IOException e){
                log.error("IBF.lib_cor.001517", "XMLServices: toByteArray() raised exception:", e);
                throw new UnexpectedException(e);
            }
        }
        
        public AIIBlobMemory getBlob()
        {
            // A new blob is built from a fresh serialization on each call.
            return BlobServices.getBlobFromArray(this.toByteArray(), "xml");
        }
        
        /**
         * Writes straight to the given stream without an intermediate array; an IOException
         * becomes ResourceException.
         */
        public void sendToOutputstream(OutputStream out) throws ResourceException
        {
            try {
                XDOMOutputter outputter = new XDOMOutputter();
                outputter.write(root, out);
            }catch (IOException e){
                throw new ResourceException(e);
            }
        }
        
        /**
         * On an IOException this logs and returns an empty string, while getBlob throws
         * UnexpectedException.
         */
        public String toString() 
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                XDOMOutputter outputter = new XDOMOutputter();
                outputter.write(root, baos);
                return new String(baos.toByteArray(), "UTF-8");
            }catch (IOException e){
                XMLServices.log.error("IBF.lib_cor.001508", "Error in toString()", e);
                return "";
            }
        }

        public XElement getRoot()
        {
           return root;
        }
    }
}
