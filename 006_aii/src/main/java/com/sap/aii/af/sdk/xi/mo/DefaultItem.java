package com.sap.aii.af.sdk.xi.mo;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.SAXParser;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DefaultItem, specifies the default representation for XI message content
 * using an internal DOM tree representation.
 * 
 * Generic item object that keeps the element either as a DOM node
 * or as binary data.
 * Namespace processing is enabled and namespace prefices are kept.
 */
public class DefaultItem extends ItemObject
{
	private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/DefaultItem.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The root element representing this item; may be null if data is retained.
     */
    protected Element             rep;
    /**
     * The root element represented as binary data; may be null if object is retained.
     */
    protected Binary             bin;

    /**
     * Namespace URI of namespace declaration attributes.
     */
    protected final static String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

    /**
     * The JAXP node factory used for creating new nodes.
     */
    protected transient Document  nodefactory;

    /**
     * Feature enabled on the secured DOM and SAX factories.
     */
    private static final String   SECURE_FACTORY_FEATURE_POSITIVE =
    	"http://xml.org/sax/features/namespace-prefixes";
    /**
	 * DOM features used for obtaining secured document builders.
	 */
    private static final DOMFeatures domFeatures = new DOMFeatures(false, true);

    /**
	 * SAX features used for obtaining secured SAX parsers.
	 */
    private static final SAXFeatures saxFeatures;
    
	/** Configuration of the DOM and SAX features **/
	 static {
		 //dom features configuration
		 domFeatures.addPositiveFeature(SECURE_FACTORY_FEATURE_POSITIVE);
		 domFeatures.setXIncludeAware(false);
		 domFeatures.ensureUnique();
		 domFeatures.done();
		 // sax features configuration
	    saxFeatures = new SAXFeatures(false, true);
	    saxFeatures.addPositiveFeature(SECURE_FACTORY_FEATURE_POSITIVE);
	    saxFeatures.setXIncludeAware(false);
	    saxFeatures.ensureUnique();
        saxFeatures.setResourcesPoolSize(64); 
        saxFeatures.done();
	}
	 
    /**
     * Construct a new, empty Item with no qualified names.
     */
    public DefaultItem()
    {
        this(null, null, null);
    }

	/**
	 * Construct a new Item with the specified names.
	 */
	public DefaultItem(String nsuri, String lcname, String defaultPrefix)
	{
    	super(nsuri, lcname, defaultPrefix);
	}

    /**
     * Read the XML attributes of the enclosing element.
     *
     * @param scanner  The scanner used for reading the attributes.
     */
  	protected void readAttributes(XMLScanner scanner) throws XMLScanException
  	{
        super.readAttributes(scanner);
        /* add the namespace prefices required for storing this node */
		Enumeration pe = scanner.getNamespacePrefixes();
		while (pe.hasMoreElements())
		{
			String prfx = (String)pe.nextElement();
			// Each in-scope prefix becomes an xmlns or xmlns:prefix attribute on the root, so the
			// stored subtree stays resolvable when it is detached from its original document.
			rep.setAttributeNS(XMLNS_NSURI, (prfx.length() > 0 ? "xmlns:"+prfx : "xmlns"), scanner.mapNamespacePrefixToURI(prfx));
		}
		/* add the attributes required for storing this node */
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ai++)
		{
			/* read in each of the attributes in full by namespace URI, qname, and value */
			String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			// Attributes are stored by qualified name so the original prefix survives; the SOAP
			// attributes captured by the superclass are kept here as well.
			rep.setAttributeNS(ansuri, attrs.getQName(ai), avalue);
		}
	}
    
    /**
     * Write the XML attributes of the enclosing element.
     *
     * @param writer  The writer used for reading the attributes.
     */
	protected void writeAttributes(XMLWriter writer) throws IOException
	{
	    /* we need the writer only, for its namespace prefix mapping capabilities */
		NamedNodeMap attrs = rep.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Node attr = attrs.item(i);
			/* get the namespace declaration attributes and only write those required within the current context */
			if (!XMLNS_NSURI.equals(attr.getNamespaceURI()))
			{
				writer.attribute(attr.getNodeName(), attr.getNodeValue());
			}
			else
			{
				/* check whether the prefix currently has this mapping or is mapped to the same URI within this context */
				String pfx = writer.mapNamespaceURIToPrefix(attr.getNodeValue());
				// A declaration is skipped only when the writer already maps this URI to the same
				// prefix; a new URI, a different prefix, or a prefix bound elsewhere in scope
				// forces it to be written again.
				if (pfx == null || (!pfx.equals(attr.getLocalName()) && !"xmlns".equals(attr.getLocalName()) && !attr.getNodeValue().equals(writer.mapNamespacePrefixToURI(attr.getLocalName()))))
				{
					/* first definition or mapping differs, use it */
					writer.attribute(attr.getNodeName(), attr.getNodeValue());
				}
			}
		}
	}
    
    /**
     * Read the content of the enclosing element.
     *
     * @param scanner  The scanner being used.
     */
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		/* read in the XML contents in full as a DOM tree */
		Element node = rep;
		// Depth starts at 1 for the root element that is already open; the loop ends on the end
		// tag that brings it back to 0.
		int depth = 1;
		while (depth > 0)
		{
			int state = scanner.state();
			switch (state)
			{
			// The scanner states are numbered 1 for a start tag, 2 for an end tag and 3 for text;
			// any other state, such as a comment, aborts the read.
			case 1: /* start element */
				/* instantiate a child element accordingly and re-register with the scanner */
				Element chelem = nodefactory.createElementNS(scanner.getNSURI(), scanner.getQName());
				node.appendChild(chelem);
				depth++;
				/* register the attributes of the new child element */
				XMLScanner.AttributeSet attrs = scanner.getAttributes();
				for (int ai = 0; ai < attrs.size(); ai++)
				{
					chelem.setAttributeNS(attrs.getNSURI(ai), attrs.getQName(ai), attrs.getValue(ai));
				}
				/* read the next node to be inserted as a child of the current node */
				scanner.next();
				// The child becomes the current parent only after its attributes are read, because
				// the scanner's attribute set changes on next().
				node = chelem;
				break;
			case 2: /* end element */
				/* up to the parent node */
				if (--depth > 0)
				{
					scanner.next();
					node = (Element)node.getParentNode();
				}
				break;
			case 3: /* character data */
				/* create and append a text node, then loop around */
				Text chtext = nodefactory.createTextNode(scanner.getValue());
				node.appendChild(chtext);
				scanner.next();
				break;
			default:
				throw new XMLScanException("scanner in unexpected state: " + state);
			}
		}
	}
    
    /**
     * Write the content of this element.
     * 
     * @param writer  The writer to use.
     */
	protected void writeContent(XMLWriter writer) throws IOException
    {
    	/* write out the child nodes of the root element */
    	for (Node chnode = rep.getFirstChild(); chnode != null; chnode = chnode.getNextSibling())
    	{
   			writeNode(chnode, writer);
   		}
	}

    /**
     * Recursively write out the given node and the entire tree below it to the
     * supplied XMLWriter. Only element and text nodes are written.
     * 
     * @param node   The tree node to start with; may be null.
     * @param writer The writer to use.
	 */
    protected void writeNode(Node node, XMLWriter writer) throws IOException
    {
        // Comments, processing instructions and other node types fall through the switch and are
        // dropped from the output.
        if ( node == null ) return;
        switch (node.getNodeType())
        {  	
	    case Node.ELEMENT_NODE: 
	        String qname = node.getNodeName();
            writer.startElement(qname);
            
	        // Write the attributes:
	        NamedNodeMap attrs = node.getAttributes(); 
	        for (int i=0; i<attrs.getLength(); i++) 
	        {
	        	Node attr = attrs.item(i);
	            writer.attribute(attr.getNodeName(), attr.getNodeValue());
	        }
	        // Recursively call writeNode for all child nodes:
            for (Node chnode = node.getFirstChild(); chnode != null; chnode = chnode.getNextSibling()) {
	            writeNode(chnode, writer);
            }
            writer.endElement(qname);
            break;
        case Node.TEXT_NODE:
            writer.characters( node.getNodeValue() );
            break;
        }
    }

	/**
	 * Read the XMLable data from the specified scanner into this item without
	 * applying any translation so that the item obeys its own rules on parsing; 
	 * implemented as a bulk parse into an internal DOM tree.
	 *
	 * @param scanner the scanner to read from.
	 * @exception XMLScanException in case of invalid input data.
	 */
	public void unmarshal(XMLScanner scanner) throws XMLScanException
	{
		/* save the qualified names of the encapsulating Item element and its
		       default namespace prefix */
		setNamespaceURI(scanner.getNSURI());
		setLocalName(scanner.getLCName());
		String qname = scanner.getQName();
		// For example, a qname of "ns1:Payload" gives "ns1" as the default prefix, and "Payload"
		// gives the empty prefix.
		int cpos = qname.indexOf(':');
		if (cpos < 0)
		{
			setDefaultPrefix("");
		}
		else
		{
			setDefaultPrefix(qname.substring(0, cpos));
		}
		/* drop the binary representation, the DOM tree takes over */
		bin = null;
		DocumentBuilder db = null;
		try
		{
			/* Instantiate the DOM representation for this XI item object. */
			// secured document builder
			db         = XMLFactory.getSecuredDocumentBuilder(domFeatures);
			nodefactory = db.newDocument();
			
			// This uses the nsuri field set by setNamespaceURI above; the root element is created
			// in a fresh document whose node factory is then used for every descendant.
			rep = nodefactory.createElementNS(nsuri, qname);
			nodefactory.appendChild(rep);
		}
		catch (Exception e)
		{
			throw new XMLScanException("failed to instantiate a dom node", e);
		}
		finally{
		// The builder is returned to the feature pool even when creation fails; the document it
		// produced stays usable afterwards.
		XMLFactory.dispose(db, domFeatures);}
		
		/* read in attributes and contents now, they will be added to the root element */
		super.unmarshal(scanner);
	}

	/**
	 * Get a String representation of the XMLable data by writing it to a buffer. 
	 */
	public String getDataAsString() throws IOException
	{
		if (bin != null)
		{
			// The stored bytes are returned as they are, with no re-serialisation, so the original
			// declarations and formatting are kept.
			return bin.toString("UTF-8");
		}
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		writer.open(ostream);
		marshal(writer);
		// The writer must be flushed before the stream is read, or buffered output would be
		// missing from the result.
		writer.flush();
		writer.close();
		return ostream.toString("UTF-8");
	}
	
	/**
	 * Return a binary representation of the XMLable data. 
	 */
	public Binary getDataAsBinary() throws IOException
	{
		if (bin != null)
		{
			return bin;
		}
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		writer.open(ostream);
		marshal(writer);
		writer.flush();
		writer.close();
		return ostream.toBinary();
	}
	
    /**
     * Modify the content of this item; the data is kept as binary
     * and only its root element names are parsed.
     */
    public void setData(String value) throws XMLScanException
    {
    	setData(new Binary(value));
    }

    /**
     * Modify the content of this item; the data is kept as binary
     * and only its root element names are parsed.
     */
	public void setData(Binary value) throws XMLScanException
	{
		final String SIGNATURE = "setData(Binary)";
    	/* act as if we had set an arbitrary XMLMarshallable object */
    	bin = value;
    	// Only the root element's names are parsed here; the DOM is built lazily by getElement().
    	rep = null;
		SAXParser parser = null;
		try {
			RootElementHandler handler = new RootElementHandler();
			BinaryBufferInputStream in = new BinaryBufferInputStream(bin);
			
			// secured parser
			parser = XMLFactory.getSecuredSAXParser(saxFeatures);
			
			// The handler throws after the first start tag, so a large payload is never read past
			// its root element.
			parser.parse(in, handler);
		} catch (RootElementException re) {
			TRACE.debugT(SIGNATURE, 
			"Exception thrown on purpose to stop further parsing.", new Object[] {re});
	    } catch (Exception e) {
	    	// Parse failures are only traced; the binary is still stored and the names keep their
	    	// previous values.
	    	TRACE.traceThrowable(500, SIGNATURE, e);
		}
		finally{
        XMLFactory.dispose(parser, saxFeatures);}
	}
	
	/**
	 * Set the element representing this item, replacing its contents.
	 * The element is used by reference, it is not copied.
	 * 
	 * @param elem  The contents to be represented for this item.
	 */
	public void setElement(Element elem)
	{
    	// After this the caller and this item share the element, so later changes on either side
    	// show up in both.
    	rep = elem;
    	bin = null;
    	// Nodes are created by readContent only; an element set here is never extended by scanning
    	// without a new unmarshal.
    	nodefactory = null;
	}
	
	/**
	 * Get the reference to the internal element representing this item.
	 * If necessary, this will be lazily instantiated using the setData(Binary)
	 * data that was being set before.
	 * 
	 * @return The XML data contents represented by this item.
	 */
	public Element getElement()
	{
		if (bin != null)
		{
			Binary data = bin;
			try {
				StreamXMLScanner scanner = StreamXMLScanner.createInstance();
				BinaryBufferInputStream istream = null;
				istream = new BinaryBufferInputStream(bin);
				scanner.open(istream);
				// Unmarshal expects the scanner to be positioned on the root start tag.
				scanner.next(); // ensure scanner is ready for use
				rep = null;
				unmarshal(scanner);
				scanner.close();
				bin = null;
			} catch (XMLScanException xse) {
				bin = data;
				rep = null;
				TRACE.traceThrowable(500, "getElement()", xse);
			}
		}
		return rep;
	}

	 /**
	  * Serialize this item as an XML-Element using the supplied XMLWriter instance. 
	  * 
	  * @param writer The XMLWriter instance to use for writing the XML data.
	  * @throws IOException if an I/O error occurs.
	  */
	public void marshal(XMLWriter writer) throws IOException
	{
		if (bin != null) {
			SAXParser parser = null;
			try {
				XMLWriterHandler handler = new XMLWriterHandler(writer);
				BinaryBufferInputStream in = new BinaryBufferInputStream(bin);
				
				// secured parser
				parser = XMLFactory.getSecuredSAXParser(saxFeatures);
				
				// Re-parsing the binary streams its events to the writer without building a DOM.
				parser.parse(in, handler);
				if (handler.error != null) {
					throw handler.error;
				}
			} catch (Exception e) {
				if (e instanceof IOException) {
					throw (IOException)e;
				} else {
					throw new IOException("Parsing Error: " + e);
				}
			}
			finally{
			XMLFactory.dispose(parser, saxFeatures);}
		} else {
			super.marshal(writer);
		}
	}
	
	/**
	 * SAX handler that transfers the parsed events to an XML writer.
	 */
	static class XMLWriterHandler extends DefaultHandler
	{
		private XMLWriter writer;
		/**
		 * Character chunks are gathered here because SAX may split a single text run across
		 * several callbacks; they are written as one block before the next tag.
		 */
		private StringBuffer cdatabuffer;
		/**
		 * The buffer holds alternating attribute name and URI pairs taken from startPrefixMapping,
		 * which SAX delivers before the matching startElement.
		 */
		private Vector nsdeclbuffer;
		/**
		 * The first I/O error reported by the writer, if any.
		 */
		IOException error;
		
		/**
		 * Create a handler writing to the given writer.
		 * 
		 * @param writer XMLWriter instance
		 */
		public XMLWriterHandler(XMLWriter writer) {
			this.writer = writer;
			this.cdatabuffer = new StringBuffer();
			this.nsdeclbuffer = new Vector();
		}
		
		public void characters(char[] ch, int start, int length) {
			cdatabuffer.append(ch, start, length);
		}

		public void endDocument() {
			try {
				if(cdatabuffer.length() > 0) {
					writer.characters(cdatabuffer.toString());
					this.cdatabuffer.setLength(0);
				}
			} catch(IOException ioe) {
				if (error == null) error = ioe;
			}
		}
		
		public void endElement(String namespaceURI, String localName, String qName) {
			try {
				if(cdatabuffer.length() > 0) {
					writer.characters(cdatabuffer.toString());
					this.cdatabuffer.setLength(0);
				}	
				writer.endElement(qName);
			} catch(IOException ioe) {
				if (error == null) error = ioe;
			}
		}
		
		public void ignorableWhitespace(char[] ch, int start, int length) {
			cdatabuffer.append(ch, start, length);
		}
		
		public void startDocument() {
			
		}
		
		public void startElement(String namespaceURI, String localName, String qName, Attributes  attrib) {
			try {
				if(cdatabuffer.length() > 0) {
					writer.characters(cdatabuffer.toString());
					this.cdatabuffer.setLength(0);
				}	
				writer.startElement(qName);
				// set Namespace Declaration
				for(int i = 0; i < nsdeclbuffer.size(); i += 2) {
					writer.attribute((String)nsdeclbuffer.get(i), (String)nsdeclbuffer.get(i+1));
				}
				this.nsdeclbuffer.clear();			
				// set the Attributes
				for (int i=0; i<attrib.getLength(); i++) 
				{
					String aqname = attrib.getQName(i);
					// Declarations were already written from nsdeclbuffer, so xmlns attributes
					// from the namespace-prefixes feature are skipped to avoid writing them twice.
					if(!aqname.startsWith("xmlns")) {
						writer.attribute(aqname, attrib.getValue(i));
					}
		        }
			} catch(IOException ioe) {
				if (error == null) error = ioe;
			}
		}
		
		public void startPrefixMapping(String prefix, String uri)
		throws SAXException {
			if (prefix.length() > 0) nsdeclbuffer.add( "xmlns:"+prefix );
			else 	 				 nsdeclbuffer.add( "xmlns" );
			nsdeclbuffer.add( uri );
		}
	}
	
	/**
	 * This method analyses the embedded XML document to remove
	 * unused namespace declarations.
	 */
	public void removeUnusedNS()
	{
		// first parse the document and collect all used name spaces in a hashset
		HashSet<String> usedNS = new HashSet<String>();
		if (getElement() == null) return;
		getUsedNSPrefixes(rep, usedNS);
		NamedNodeMap attributes = rep.getAttributes();
		LinkedList<Attr> toRemove = new LinkedList<Attr>();
		// Attributes to remove are collected first, because removing them while iterating would
		// shift the live NamedNodeMap indices.
		for(int i = 0, length = attributes.getLength(); i < length ; i++)
		{
			Attr attr = (Attr) attributes.item(i);
			// Only prefixed declarations are candidates; the default xmlns declaration has no
			// prefix and is always kept.
			if("xmlns".equals(attr.getPrefix()) && !usedNS.contains(attr.getLocalName()))
			{
				toRemove.add(attr);
			}
		}
		for(Attr attr : toRemove)
		{
			rep.removeAttributeNode(attr);
		}
	}
	
	/**
	 * This method recursively collects all namespace prefixes used within an xml document.
	 * @param el            node to be analyzed
	 * @param usedNS        the collected used namespace prefixes 
	 */
	private void getUsedNSPrefixes(Element el, HashSet<String> usedNS)
	{
		String prefix = el.getPrefix();
		if(prefix != null && prefix.length() > 0 && !"xmlns".equals(prefix))
		{
			usedNS.add(prefix);
		}
		NamedNodeMap attributes = el.getAttributes();
		for(int i = 0, length = attributes.getLength(); i < length ; i++)
		{
			Attr attr = (Attr) attributes.item(i);
			String aPrefix = attr.getPrefix();
			if(aPrefix != null && aPrefix.length() > 0 && !"xmlns".equals(aPrefix))
			{
				usedNS.add(aPrefix);
			}
		}
		NodeList childNodes = el.getChildNodes();
		for(int i = 0, length = childNodes.getLength(); i < length ; i++)
		{
			Node node = childNodes.item(i);
			if(node instanceof Element)
			{
				getUsedNSPrefixes((Element)node, usedNS);
			}
		}
	}
	
	class RootElementHandler extends DefaultHandler {   
		public void startElement(String namespaceURI, String localName, String qName, 
				Attributes attrs) throws RootElementException {
			// The results are written straight into the enclosing item's name fields.
			nsuri = namespaceURI; lcname = localName;
			int d = qName.indexOf(':');
			if(d > 0) defaultPrefix = qName.substring(0,d);
			else      defaultPrefix = "";
			// The exception ends the parse on purpose once the root names are known.
			throw new RootElementException("Stopping further parsing.");
		}

		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			final String SIGNATURE = "resolveEntity(String, String)";
			TRACE.errorT(SIGNATURE, 
				"XML Doctype definitions are not allowed! Removing.");
			// An empty stream is returned so external entities resolve to nothing instead of being
			// fetched.
			return new InputSource(new ByteArrayInputStream(new byte[0]));
		}
	};
	
	class RootElementException extends SAXException {
		private static final long serialVersionUID = -7060687369290910735L;
		
		public RootElementException(String message) {
			super(message);
		}
		public RootElementException() {
		}
	};
}
