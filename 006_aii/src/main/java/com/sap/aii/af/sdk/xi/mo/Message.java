/*
 * Holds a SOAP message as keyed, ordered lists of header items, body items and attachments,
 * together with namespace bindings for the header and the body and the wsu Id values of envelope,
 * header and body. rebuildRootDocument writes header and body into an envelope, stores it in the
 * root document attachment and sets that attachment's MIME attributes. reparseRootDocument goes
 * the other way: it strips any DOCTYPE declaration and entity references, then refills the item
 * lists and namespace contexts, picking item classes from the item registry. Changes to items
 * reach the root document only after a rebuild, and a reparse needs a root document to have been
 * set first. The copy constructor shares all state with its source, while clone gives the copy its
 * own lists, contexts, attachments and root document.
 */
package com.sap.aii.af.sdk.xi.mo;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.HashedVector;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableFactory;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Enumeration;

public class Message implements Serializable, Cloneable{
	
    private static final long serialVersionUID = -170782808609631260L;

    /**
	 * Version ID for class {@link Message}
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/Message.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Namespace URI that the scanner reports for xmlns declarations; reparseRootDocument compares
	 * attribute namespaces against it to tell namespace declarations apart from ordinary
	 * attributes.
	 */
	protected static final String XMLNS_NSURI =	"http://www.w3.org/2000/xmlns/";

	/**
	 * SOAP 1.1 envelope namespace, the default for soapNS; reparseRootDocument accepts only this
	 * one and the SOAP 1.2 namespace as the namespace of the root element.
	 */
	private static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * SOAP 1.2 envelope namespace; when soapNS equals it, rebuildRootDocument picks the
	 * application/soap+xml content types instead of text/xml.
	 */
	private static final String SOAP12_NSURI = "http://www.w3.org/2003/05/soap-envelope";
	
    /**
     * Fixed prefix for the envelope elements on rebuild, whatever prefix the parsed document used:
     * an input "soap-env:Envelope" is written back as "SOAP:Envelope".
     */
    private static final String SOAP_PREFIX = "SOAP";
	
    /**
     * This and the next two names can appear as prefixes in a namespace context;
     * rebuildRootDocument writes such a binding as a SOAP-prefixed attribute instead of an xmlns
     * declaration.
     */
    private static final String MUST_UNDERSTAND = "mustUnderstand";
	
    private static final String ACTOR = "actor";

	private static final String ENC_STYLE = "encodingStyle";

	// Major and minor SOAP version are bound like prefixes.
	// Note - later uses these values as 'attribute names', rather
	// than prefixes per se. See usage in rebuildRootDocument()
	private static final String VERSION_MINOR = "versionMinor";

	private static final String VERSION_MAJOR = "versionMajor";
	
    /**
     * Content type used when rebuilding without an explicit encoding; the _OTHER variants get the
     * encoding name appended, so "ISO-8859-1" gives "text/xml; charset=ISO-8859-1".
     */
    private static final String SOAP_CONTENT_TYPE = "text/xml; charset=utf-8";
    
    private static final String SOAP_CONTENT_TYPE_OTHER = "text/xml; charset=";

	private static final String SOAP12_CONTENT_TYPE = "application/soap+xml; charset=utf-8";

	private static final String SOAP12_CONTENT_TYPE_OTHER = "application/soap+xml; charset=";

	private static final String WSU_PREFIX = "wsu";

	private static final String WSU_NSURI =	"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

	/**
	 * Marker searched for in the raw root document bytes; a DOCTYPE found there is cut out before
	 * parsing.
	 */
	private static final String DOCTYPE_DEF = "<!DOCTYPE";

    /**
     * Start of a CDATA section; removeEntityRefs uses it to skip over an '&' that has no closing
     * semicolon.
     */
    private static final String CDATA_DEF = "<![CDATA[";

    /**
     * Predefined XML entities that removeEntityRefs keeps; any other named reference is deleted.
     */
    private static final String SPECIAL_SYMBOLS[] = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};

    /**
     * Item class used for any header or body element the registry has no class for.
     */
    private static Class<?> defaultitemclass;

	/**
	 * Registry mapping element namespace and local name to an Item class, consulted for each
	 * header and body element during a reparse.
	 */
	private static XMLMarshallableFactory itemregistry;

	static {
	    // Runs once when the class loads: fetches the item registry, loads the default item class
	    // by name and triggers the profile registrations.
	    String SIG = "<clinit>";
	    String className = "com.sap.aii.af.sdk.xi.mo.DefaultItem"; 
		try {
            itemregistry = XMLMarshallableFactory.getInstance();
		    defaultitemclass = Class.forName(className);
		    // the SOAP profiles register their item classes (SOAP fault, WS-Security headers)
		    // when loaded; a parsed envelope needs them to read its items as such
		    com.sap.aii.af.sdk.xi.pkg.Profile.getInstance();
		    TRACE.infoT(SIG, 
		            "Item registry is {0}, default item class is {1}", 
		            new Object[] {itemregistry, defaultitemclass});
		} 
		catch (ClassNotFoundException e) {
		    TRACE.getLocation().traceThrowableT(500, SIG, 
		            "Cannot find the class {0}", new Object[] {className}, e);
			// InternalError makes class initialization fail, so Message cannot be used at all when
			// the default item class is missing.
			throw new InternalError(e.toString());
		}
	}

	
	/**
	 * Profile name; only stored, returned and reset by clear here.
	 */
	private String profname;

	/**
	 * Header items in document order, each keyed by namespace URI and local name joined with '^'.
	 */
	private HashedVector header = new HashedVector();

	private HashedVector body = new HashedVector();

	/**
	 * Attachments in insertion order, keyed by the caller-supplied name; cloneAttachments keeps
	 * both key and order.
	 */
	private HashedVector attachments = new HashedVector();

	/**
	 * Prefix-to-URI bindings written as attributes on the Header element; null until a reparse,
	 * clearHeaderItems or a setter supplies one.
	 */
	private NamespaceContext headercontext;

	private NamespaceContext bodycontext;		
	
    /**
     * Serialized envelope as an attachment; rebuildRootDocument writes it and reparseRootDocument
     * reads it.
     */
    private Attachment rootDocument;
    
    /**
     * Flag only stored and returned here; none of the methods shown consult it.
     */
    private boolean nosoappart;
    
	/**
	 * Namespace bound to the wsu prefix on rebuild; a reparse replaces it with the namespace of
	 * any Id attribute it accepts.
	 */
	private String wsuIdNS = WSU_NSURI;

    /**
     * When non-null, rebuild declares the wsu prefix on Envelope and writes this value as wsu:Id;
     * the header and body Id fields work the same way on their elements.
     */
    private String wsuIdEnvelope;
    
    private String wsuIdHeader;
    
    private String wsuIdBody;

	/**
	 * SOAP namespace written on rebuild; reparse overwrites it with the namespace found on the
	 * root element.
	 */
	private String soapNS = SOAP_NSURI;
	
	/**
	 * 
	 * Creates a new Message instance.
	 */
	public Message() {
		String SIGNATURE = "Message()"; 
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Copies field references only, so the new message shares its item lists, attachment list,
	 * contexts and root document with msg; a change through one message shows in the other. clone
	 * replaces the shared parts afterwards.
	 */
	public Message(Message msg) {
	    String SIGNATURE = "Message(Message)"; 
	    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	        TRACE.entering(SIGNATURE, new Object[] {msg});
	    }
			
	    this.profname = msg.profname;
	    this.header = msg.header;
	    this.body = msg.body;
	    this.attachments = msg.attachments;
	    this.headercontext = msg.headercontext;
	    this.bodycontext = msg.bodycontext;
	    this.rootDocument = msg.rootDocument;
	    this.nosoappart = msg.nosoappart;
	    this.wsuIdNS = msg.wsuIdNS;
	    this.wsuIdEnvelope = msg.wsuIdEnvelope;
	    this.wsuIdHeader = msg.wsuIdHeader;
	    this.wsuIdBody = msg.wsuIdBody;
	    this.soapNS = msg.soapNS;

	    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	        TRACE.exiting(SIGNATURE);
	    }
	}

	/**
	 * Returns the target namespace used to identify message headers and message body.
	 * 
	 * <pre>
	 * 	&lt;soap-env:Envelope xmlns:soap-env=&quot;http://schemas.xmlsoap.org/soap/envelope/&quot;
	 *                     xmlns:wsu=&lt;idnamespace&gt;
	 *                     wsu:Id=&quot;CreditCardNumber1524951953&quot;&gt;
	 * 	&lt;soap-env:Header wsu:Id=&quot;_f9d8540aff54f06b10b675df9c234a52&quot;&gt;
	 * 	&lt;soap-env:Body wsu:Id=&quot;_4b98751232664b17ea739a27cf5e37d6&quot;&gt;
	 * 	....
	 * </pre>
	 * @return The target namespace.
	 */
	public String getIDNamespace() {
		return this.wsuIdNS;
	}

	/**
	 * @param wsuIdNS The target namespace to set.
	 */
	public void setIDNamespace(String wsuIdNS) {
		this.wsuIdNS = wsuIdNS;
	}
	
	/**
	 * Returns the namespace used for the SOAP namespace.
	 * @return java.lang.String
	 */
	public String getSOAPNamespace() {
		return this.soapNS;
	}

	/**
	 * Sets the namespace used for the SOAP namespace.
	 */
	public void setSOAPNamespace(String soapNS) {
		this.soapNS = soapNS;
	}

	/**
	 * Accepts the WS-Security utility namespace, matched by its suffix so any scheme works, or any
	 * namespace under the older WS schemas path that ends in "/utility"; only attributes named Id
	 * in such a namespace are recorded as envelope, header or body Ids.
	 */
	private static boolean isValidIDNamespace(String iduri) {
    	return iduri.endsWith("docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
    		|| (iduri.startsWith("http://schemas.xmlsoap.org/ws/")
    			&&
    		    iduri.endsWith("/utility"));
	}
	
	public String getProfile() {
		String SIGNATURE = "getProfile()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, profname);
		return profname;
	}

	public boolean hasNoSOAPPart() {
	    return nosoappart;
	}
	
	public void setNoSOAPPart(boolean yesOrNo){ 
	    this.nosoappart = yesOrNo;
	}
	
	public void setProfile(String prof) {
		String SIGNATURE = "setProfile(String)";
		TRACE.entering(SIGNATURE);
		profname = prof;
		TRACE.exiting(SIGNATURE);
	}

	public String getEnvelopeID() {
	    return wsuIdEnvelope;
	}
	
	public void setEnvelopeID(String id) {
	    wsuIdEnvelope = id;
	}
	
	public String getHeaderID() {
	    return wsuIdHeader;
	}
	
	public void setHeaderID(String id) {
	    wsuIdHeader = id;
	}

	public String getBodyID() {
	    return wsuIdBody;
	}

	
	public void setBodyID(String id) {
	    wsuIdBody = id;
	}
	
	public int numberOfHeaderItems() {
		String SIGNATURE = "numberOfHeaderItems(String)";
		TRACE.entering(SIGNATURE);
		// The count is the size of the header list, so duplicates are counted as the list holds
		// them.
		TRACE.exiting(SIGNATURE, new Integer(header.size()));
		return header.size();
	}

	public Item getHeaderItem(String nsuri, String lcname) {
		String SIGNATURE = "getHeaderItem(String, String)"; 
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		// Lookup key is namespace and local name joined by '^': namespace "urn:a" with local name
		// "Main" gives "urn:a^Main"; add, insert and delete build the same key.
		Item headerItem = (Item) header.get(nsuri + '^' + lcname);
		TRACE.exiting(SIGNATURE, headerItem);
		return headerItem;
	}

	public Item getHeaderItem(int index) {
		String SIGNATURE = "getHeaderItem(int)"; 
		TRACE.entering(SIGNATURE, new Object[] {new Integer(index)});
		// Positional access into the header list, in the order items were added, inserted or
		// parsed.
		Item headerItem = (Item) header.get(index);
		TRACE.exiting(SIGNATURE, headerItem);
		return headerItem;		
	}

	public Enumeration getHeaderItems() {
		String SIGNATURE = "getHeaderItems()"; 
		TRACE.entering(SIGNATURE);
		Enumeration headerItems = header.items(); 
		TRACE.exiting(SIGNATURE, headerItems);
		return headerItems;
	}

	public void addHeaderItem(String nsuri, String lcname, Item item) {
		String SIGNATURE = "addHeaderItem(String, String, Item)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname, item});
		}
		// Item goes under the composite key at the end of the list, which is also where rebuild
		// writes it.
		header.add(nsuri + '^' + lcname, item);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.exiting(SIGNATURE);
		}
	}

	public void insertHeaderItem(String nsuri, String lcname, int index, Item item) {
		String SIGNATURE = "insertHeaderItem(String, String, int, Item)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, 
		            new Object[] {nsuri, lcname, new Integer(index), item});
		}
		// Places the item at the given position, so rebuild writes it before those that now follow
		// it.
		header.insert(nsuri + '^' + lcname, index, item);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.exiting(SIGNATURE);
		}
	}

	public void deleteHeaderItem(String nsuri, String lcname) {
		String SIGNATURE = "deleteHeaderItem(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		header.delete(nsuri + '^' + lcname);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteHeaderItem(int index) {
		String SIGNATURE = "deleteHeaderItem(int)";
		TRACE.entering(SIGNATURE);
 		header.delete(index);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Besides removing items, empties the header bindings and creates a context when there was
	 * none, so the context is non-null afterwards.
	 */
	public void clearHeaderItems() {
		String SIGNATURE = "clearHeaderItems()"; 
		TRACE.entering(SIGNATURE);
		header.clear();
		if (headercontext == null) {
		    headercontext = new NamespaceContext();
		}
		else {
			headercontext.clearBindings();
		}
		TRACE.exiting(SIGNATURE);
	}

	public NamespaceContext getHeaderNamespaceContext() {
		String SIGNATURE = "getHeaderNamespaceContext()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, headercontext);
		return headercontext;
	}

	public void setHeaderNamespaceContext(NamespaceContext context) {
		String SIGNATURE = "setHeaderNamespaceContext(NamespaceContext)";
		TRACE.entering(SIGNATURE, new Object[] {context});
		headercontext = context;
		TRACE.exiting(SIGNATURE);
	}

	public int numberOfBodyItems() {
		String SIGNATURE = "numberOfBodyItems()"; 
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Integer(body.size()));
		return body.size();
	}

	public Item getBodyItem(String nsuri, String lcname) {
		String SIGNATURE = "getBodyItem(String, String)"; 
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		Item item = (Item) body.get(nsuri + '^' + lcname);
		TRACE.exiting(SIGNATURE, item);
		return item;
	}

	public Item getBodyItem(int index) {
		String SIGNATURE = "getBodyItem(int)"; 
		TRACE.entering(SIGNATURE, new Object[] {new Integer(index)});
		Item item = (Item) body.get(index);
		TRACE.exiting(SIGNATURE, item);
		return item;
	}

	public Enumeration getBodyItems() {
		String SIGNATURE = "getBodyItems()"; 
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, body.items());
		return body.items();
	}

	public void addBodyItem(String nsuri, String lcname, Item item) {
		String SIGNATURE = "addBodyItem(String, String, Item)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname, item});
		}
		body.add(nsuri + '^' + lcname, item);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.exiting(SIGNATURE);
		}
	}

	public void insertBodyItem(String nsuri, String lcname, int index, Item item) {
		String SIGNATURE = "insertBodyItem(String, String, int, Item)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, 
		            new Object[] {nsuri, lcname, new Integer(index), item});
		}
		body.insert(nsuri + '^' + lcname, index, item);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.exiting(SIGNATURE);
		}
	}

	public void deleteBodyItem(String nsuri, String lcname) {
		String SIGNATURE = "deleteBodyItem(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		body.delete(nsuri + '^' + lcname);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteBodyItem(int index) {
		String SIGNATURE = "deleteBodyItem(int)";
		TRACE.entering(SIGNATURE, new Object[] {new Integer(index)});
		body.delete(index);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Unlike clearHeaderItems, leaves the body namespace context as it is.
	 */
	public void clearBodyItems() {
		String SIGNATURE = "clearBodyItems()"; 
		TRACE.entering(SIGNATURE);
		body.clear();
		TRACE.exiting(SIGNATURE);
	}

	public NamespaceContext getBodyNamespaceContext() {
		String SIGNATURE = "getBodyNamespaceContext()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, bodycontext);
		return bodycontext;
	}

	public void setBodyNamespaceContext(NamespaceContext context) {
		String SIGNATURE = "setBodyNamespaceContext(NamespaceContext)";
		TRACE.entering(SIGNATURE, new Object[] {context});
		bodycontext = context;
		TRACE.exiting(SIGNATURE);
	}
	
	public int numberOfAttachments() {
		String SIGNATURE = "numberOfAttachments()"; 
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Integer(attachments.size()));
		return attachments.size();
	}

	/**
	 * Looks up by the name given when the attachment was added or inserted.
	 */
	public Attachment getAttachment(String name) {
		String SIGNATURE = "setProfile()";
		TRACE.entering(SIGNATURE);
		Attachment att = (Attachment) attachments.get(name);
		TRACE.exiting(SIGNATURE, att);
		return att;
	}

	public Attachment getAttachment(int index) {
		String SIGNATURE = "setProfile()";
		TRACE.entering(SIGNATURE);
		Attachment att = (Attachment) attachments.get(index);
		TRACE.exiting(SIGNATURE, att);
		return att;
	}

	public Enumeration getAttachments() {
		String SIGNATURE = "getAttachments()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, attachments.items());
		return attachments.items();
	}

	public void addAttachment(String name, Attachment item) {
		String SIGNATURE = "addAttachment(String, Attachment)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, new Object[] {name, item});
		}
		attachments.add(name, item);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.exiting(SIGNATURE);
		}
	}

	public void insertAttachment(String name, int index, Attachment item) {
		String SIGNATURE = "insertAttachment(String, int, Attachment)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, 
		            new Object[] {name, new Integer(index), item});
		}
		attachments.insert(name, index, item);
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.exiting(SIGNATURE);
		}
	}

	public void deleteAttachment(String name) {
		String SIGNATURE = "deleteAttachment(String)";
		TRACE.entering(SIGNATURE, new Object[] {name});
		attachments.delete(name);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteAttachment(int index) {
		String SIGNATURE = "deleteAttachment(int)";
		TRACE.entering(SIGNATURE, new Object[] {new Integer(index)});
		attachments.delete(index);
		TRACE.exiting(SIGNATURE);
	}

	public void clearAttachments() {
		String SIGNATURE = "clearAttachments()"; 
		TRACE.entering(SIGNATURE);
		attachments.clear();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @param enc:
	 *            if <code>!= null</code> then all String instances should be
	 *            encoded with the according encoding. If <code> == null</code>
	 *            then the encoding will be set to utf-8 and the XML declaration
	 *            will not be added to the output.
	 */
	public void rebuildRootDocument(String enc) throws IOException {
		// Writes Envelope, Header and Body with the fixed SOAP prefix into an in-memory buffer,
		// then stores the bytes as the root document's data; header and body items marshal
		// themselves in list order. Items added since the last rebuild appear in the root document
		// only after this call.
		String SIGNATURE = "rebuildRootDocument(String)";
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.getLocation().traceThrowableT(200, SIGNATURE, 
		            "Entering rebuildRootDocument(" + enc + ")", 
		            new Exception("Dump stack trace"));
		}
		
		try {
		    TRACE.debugT(SIGNATURE, "rebuilding message {0} / {1}", new Object[] {this, this.getClass().getName()});
		    StreamXMLWriter writer = StreamXMLWriter.createInstance();
		    BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		    // With an encoding the writer also emits the XML declaration; without one, the
		    // document has no declaration and the content type falls back to utf-8.
		    if (enc != null) {
		        // with an explicit encoding the XML declaration is written as well
		        writer.setXMLDeclarationMode(true);
		        writer.open(ostream, enc);
		    } else
		        writer.open(ostream);

		    // The SOAP prefix is declared on Envelope with soapNS, which is why the context loops
		    // below skip any binding for that prefix.
		    writer.startElement(Message.SOAP_PREFIX + ":" + "Envelope");
		    writer.attribute("xmlns:" + Message.SOAP_PREFIX, soapNS);
	        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	            TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
	                    "<SOAP:Envelope> --- Opening Envelope root element");
	        }
	        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	        	TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
	        			"NSDecl xmlns:{0} = {1}", new Object[] {Message.SOAP_PREFIX, soapNS});	
	        }
			
			TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
					"wsuIdEnvelope:{0},wsuIdHeader:{1},wsuIdBody:{2}", 
					new Object[] {wsuIdEnvelope, wsuIdHeader, wsuIdBody });

			// The wsu prefix is declared on each element that gets an Id, so header and body can
			// carry it even when the envelope has none.
			if (null != wsuIdEnvelope) {
			    writer.attribute("xmlns:" + WSU_PREFIX, wsuIdNS);
				writer.attribute(WSU_PREFIX + ":" + "Id", wsuIdEnvelope);
			}
			
			TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
					"headercontext:{0}\r\n\r\nbodycontext:{1}", 
					new Object[] {headercontext, bodycontext });
		    
		    writer.startElement(Message.SOAP_PREFIX + ":" + "Header");
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
			            "<SOAP:Header> --- Opening Header root element");
			}
			
			if (null != wsuIdHeader) {
			    writer.attribute("xmlns:" + WSU_PREFIX, wsuIdNS);
				writer.attribute(WSU_PREFIX + ":" + "Id", wsuIdHeader);
			}

		    if (headercontext != null) {
		    	for (NamespaceBinding nsbind : headercontext.getBindings()) {
					String pfx = nsbind.getPrefix();
					TRACE.debugT(SIGNATURE, "SOAP:Header -- next attribute '{0}'", new Object[] { pfx });
					// With a header Id the wsu prefix was just declared, so a context binding for
					// wsu is skipped to avoid writing it twice; without an Id the binding is
					// written like any other.
					if ((null != wsuIdHeader) && WSU_PREFIX.equals(pfx))
						continue;

		    	    String uri = nsbind.getURI();
		    	    if (!Message.SOAP_PREFIX.equals(pfx)) {
		    	    	String attrNs = null;
						// A binding for mustUnderstand, actor or encodingStyle becomes a
						// SOAP-prefixed attribute: mustUnderstand bound to "1" is written as
						// SOAP:mustUnderstand="1".
						if (MUST_UNDERSTAND.equals(pfx) || ACTOR.equals(pfx)
								|| ENC_STYLE.equals(pfx))
	    	    			// bind mustUnderstand, actor and encodingStyle attributes with the SOAP prefix.
	    	    			// Later uses as an ATTRIBUTE name (rather than a prefix per se)
	    	    			attrNs = Message.SOAP_PREFIX + ":" + pfx;
						else if (VERSION_MAJOR.equals(pfx)
								|| VERSION_MINOR.equals(pfx))
							attrNs = pfx;
		    	    	else
		    	    		attrNs = pfx.length() > 0 ? "xmlns:" + pfx : "xmlns";
						TRACE.debugT(SIGNATURE, "SOAP:Header -- writing '{0}'", new Object[] { attrNs });
		    			writer.attribute(attrNs, uri);
		    	    }
		    	}
		    }

		    // Each header item writes its own element through the shared writer, in list order,
		    // inside the open Header element.
		    for (Enumeration read = this.getHeaderItems(); read.hasMoreElements();) {
		    	Item item = (Item) read.nextElement();
		    	item.marshal(writer);
		    }
   		    writer.endElement(Message.SOAP_PREFIX + ":" + "Header");

		    // Done creating the header part

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
			            "</SOAP:Header> --- Closing Header root element");
			}

			// Beginning with the body part 

		    writer.startElement(Message.SOAP_PREFIX + ":" + "Body");
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
			            "<SOAP:Body> --- Opening Body root element");
			}
			
			if (null != wsuIdBody) {
			    writer.attribute("xmlns:" + WSU_PREFIX, wsuIdNS);
				writer.attribute(WSU_PREFIX + ":" + "Id", wsuIdBody);
			}

		    if (bodycontext != null) {
		    	for (NamespaceBinding nsbind : bodycontext.getBindings()) {
					String pfx = nsbind.getPrefix();
					TRACE.debugT(SIGNATURE, "SOAP:Body -- next attribute '{0}'", new Object[] { pfx });
					if ((null != wsuIdBody) && WSU_PREFIX.equals(pfx))
						continue;

		    	    String uri = nsbind.getURI();

		    	    if (!Message.SOAP_PREFIX.equals(pfx)) {
		    	    	String attrNs = null;
		    	    	// In the body only mustUnderstand gets the SOAP prefix; actor and
		    	    	// encodingStyle bindings here fall through to ordinary xmlns declarations.
		    	    	if (MUST_UNDERSTAND.equals(pfx))
	    	    			// bind mustUnderstand attribute with the SOAP prefix. Later uses as an
	    	    			// ATTRIBUTE name (rather than a prefix per se)
	    	    			attrNs = Message.SOAP_PREFIX + ":" + pfx;
		    	    	else if (VERSION_MAJOR.equals(pfx)
		    	    			|| VERSION_MINOR.equals(pfx))
		    	    		attrNs = pfx;
		    	    	else
		    	    		attrNs = pfx.length() > 0 ? "xmlns:" + pfx : "xmlns";
						TRACE.debugT(SIGNATURE, "SOAP:Body -- writing '{0}'", new Object[] { attrNs });
		    			writer.attribute(attrNs, uri);
		    	    }
		    	}
		    }

		    for (Enumeration read = this.getBodyItems(); read.hasMoreElements();) {
		    	Item item = (Item) read.nextElement();
		    	item.marshal(writer);
		    }
   		    writer.endElement(Message.SOAP_PREFIX + ":" + "Body");
   		    
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
			            "</SOAP:Body> --- Closing Body root element");
			}
		    
		    writer.endElement(Message.SOAP_PREFIX + ":" + "Envelope");
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
			            "</SOAP:Envelope> --- Closing Envelope root element");
			}
		    // Flushing and closing before toBinary below lets the buffer hold the complete
		    // document.
		    writer.flush();
		    writer.close();

            // A message without a root document gets a new one here.
            if (rootDocument == null) {
                rootDocument = new Attachment();
            }
            
            // An existing Content-ID is kept, so repeated rebuilds keep the same identity;
            // otherwise a GUID in hex gives a new name that is used for both Content-ID and the
            // file name.
            String cid = rootDocument.getAttribute("Content-ID");
            if (cid == null) {
                String soapname = "soap-" + GUIDFactory.getInstance().createGUID().toHexString() + "@vendor.example"; 
                rootDocument.setAttribute("Content-ID", "<" + soapname + ">");
                rootDocument.setAttribute("Content-Disposition", "attachment;filename=\"" + soapname + ".xml\"");
                rootDocument.setAttribute("Content-Description", "SOAP");
            }
    	    String srestype;
    	    // Set the value of Content-Type attributes differently, depending on the SOAP namespace.
    	    if (SOAP12_NSURI.equals(soapNS)) {
    	    	srestype = (null == enc) ? SOAP12_CONTENT_TYPE : SOAP12_CONTENT_TYPE_OTHER + enc;
    	    }
    	    else {
    	    	srestype = (null == enc) ? SOAP_CONTENT_TYPE : SOAP_CONTENT_TYPE_OTHER + enc;
    	    }

	    	rootDocument.setData(ostream.toBinary(), srestype);
    	    
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "--- output document ---\r\n\r\n" + rootDocument.getData().toString());
			}
			
		} finally {
		    TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * sets header and content from root document if available
	 */
	public void reparseRootDocument() throws MalformedMessageException {
		// Replaces the header and body items, both namespace contexts and any Ids found in the
		// root document's data. Needs rootDocument to be set, since its data is read at once; scan
		// errors surface as MalformedMessageException.
		String SIGNATURE = "reparseRootDocument()"; 
		TRACE.entering(SIGNATURE);
		TRACE.debugT(SIGNATURE, "parsing message {0} / {1}", new Object[] {this, this.getClass().getName()});
		StreamXMLScanner scanner = StreamXMLScanner.createInstance();
		Binary data = rootDocument.getData();
		Binary doctypeString = new Binary(DOCTYPE_DEF);
		// Works on the raw bytes, before any XML parsing, so the scanner never sees the DOCTYPE.
		int doctypeStart = data.indexOf(doctypeString);
		if (doctypeStart >= 0) {
		    TRACE.errorT(SIGNATURE, "XML Doctype definitions are not allowed! Removing.");
			try {
			    // Find the end of the definitions.
				int doctypeEnd = data.indexOf('>', doctypeStart);
				int subsetStart = data.indexOf('[', doctypeStart);
				if (subsetStart >= 0 && subsetStart < doctypeEnd) {
					doctypeEnd = data.indexOf('>', data.indexOf(']', subsetStart));
				}
		
				// Remove definitions.
				Binary documentStart = data.substring(0, doctypeStart);
				// Everything after the DOCTYPE is kept; only that remainder is scanned for entity
				// references.
				Binary rest = data.substring(doctypeEnd + 1);
				
				// Now remove entity references.
				rest = removeEntityRefs(rest);				
				
			    data = documentStart.concat(rest);
			} catch (Exception ex) {
			    TRACE.errorT(SIGNATURE, "XML Doctype definitions were NOT successfully removed!.");
			}
			TRACE.infoT(SIGNATURE, "XML Doctype definitions and references successfully removed.");
		}
		BinaryBufferInputStream istream = new BinaryBufferInputStream(data);
		StringWriter swrt = new StringWriter();

		try {
			// The first next() moves the scanner onto the root element so that its name and
			// attributes can be checked.
			scanner.open(istream);
			scanner.next();

			// Contexts and item lists are reset before reading, so the result holds only what this
			// document contains.
			if (this.headercontext == null)
				headercontext = new NamespaceContext();
			else
				headercontext.clearBindings();
			if (this.bodycontext == null)
				bodycontext = new NamespaceContext();
			else
				bodycontext.clearBindings();
			header.clear();
			body.clear();

			// Anything other than a start element at the root is rejected with the scanner state
			// in the message.
			if (!scanner.atStartElement()) {
				throw new MalformedMessageException("No SOAP Envelope but "
						+ scanner.state() + " {" + scanner.getNSURI() + "}"
						+ scanner.getLCName());
			}
			String envnsuri = scanner.getNSURI();
			String envlcname = scanner.getLCName();
			TRACE.debugT(SIGNATURE, "Root element NSURI:{0}, localname:{1}", 
			    new Object[] { envnsuri, envlcname });
			
			// Both namespace and local name must match: an Envelope in any other namespace, or a
			// root with another name, is rejected.
			if ((!SOAP_NSURI.equals(envnsuri) && !SOAP12_NSURI.equals(envnsuri)) 
				|| !"Envelope".equals(envlcname)) {
				throw new MalformedMessageException("No SOAP Envelope. Data contains no valid soap namespace. Value in message is \"" + envnsuri + "\". Required values are \"" + SOAP_NSURI + "\" or \"" + SOAP12_NSURI + "\".");
			}

			this.soapNS = envnsuri;
			
			// traverse attr and add xmlns binding to both header and content binding 
			XMLScanner.AttributeSet attrs = scanner.getAttributes();
			for (int ai=0; ai < attrs.size() ; ai++) {
				String ansuri = attrs.getNSURI(ai);
				String alcname = attrs.getLCName(ai);
				String avalue = attrs.getValue(ai);
				TRACE.debugT(SIGNATURE, "SOAP-Envelope attribute #{0}, NSURI:{1}, localname:{2}, value:{3}.", 
					new Object[] {
						Integer.valueOf(ai),
						ansuri,
						alcname,
						avalue
					});

				// An attribute whose value equals the envelope namespace, normally the SOAP prefix
				// declaration, is skipped because rebuild writes that declaration itself.
				if (avalue.equals(envnsuri)) {
				    TRACE.debugT(SIGNATURE, "Skipping NSURI {0}", 
						new Object[] {ansuri, avalue});
				}
				else if (ansuri.equals(Message.XMLNS_NSURI)) {
					TRACE.debugT(SIGNATURE, "Binding in both header and body context '{0}' to '{1}'", 
						new Object[] {alcname, avalue});
					// Envelope declarations go into both contexts; since a prefix already bound is
					// left alone, the first binding seen for a prefix wins.
					if (!headercontext.prefixBound(alcname)) headercontext.setBinding(
						alcname, avalue);
					if (!bodycontext.prefixBound(alcname)) bodycontext.setBinding(alcname,
						avalue);

				} else if (isValidIDNamespace(ansuri)) {
					TRACE.debugT(SIGNATURE, "NSURI {0} is valid, alcname is '{1}'", 
							new Object[] {ansuri, alcname} );
					// Only an attribute named Id in an accepted utility namespace sets the
					// envelope Id, and it also switches wsuIdNS to that namespace.
					if (alcname.equals("Id")) {
						this.wsuIdEnvelope = avalue;
						this.wsuIdNS = ansuri;
					}
				}
			}

			// Header is optional: if the next element is not Header in the envelope namespace,
			// parsing goes straight to the Body check.
			scanner.next();
			if (scanner.atStartElement(envnsuri, "Header")) {
				// traverse attr and add xmlns binding to header binding  
				attrs = scanner.getAttributes();
				for (int ai = 0; ai < attrs.size(); ai++) {
					String ansuri = attrs.getNSURI(ai);
					String alcname = attrs.getLCName(ai);
					String avalue = attrs.getValue(ai);
					TRACE.debugT(SIGNATURE, "SOAP-Header attribute #{0}, NSURI:{1}, localname:{2}, value:{3}.", 
							new Object[] {
								Integer.valueOf(ai),
								ansuri,
								alcname,
								avalue
							});
					// Header-level declarations are added only for prefixes the envelope did not
					// bind.
					if (ansuri.equals(Message.XMLNS_NSURI) && !headercontext.prefixBound(alcname)) {
						headercontext.setBinding(alcname, avalue);
						TRACE.debugT(SIGNATURE, "Header context (inline) bound '{0}' to '{1}'", 
								new Object[] {alcname, avalue });
					} 
				    else
                        if (ansuri.equals(envnsuri)) {
                            TRACE.debugT(SIGNATURE, "Header -- skipping NSURI {0}", 
            						new Object[] {ansuri});
                        }
				    
			    	else if (isValidIDNamespace(ansuri)) {
			    		TRACE.debugT(SIGNATURE, "Header -- NSURI {0} is valid, alcname is '{1}'", 
			    				new Object[] {ansuri, alcname});
			    		if (alcname.equals("Id")) {
			    		    this.wsuIdHeader = avalue;
			    		    this.wsuIdNS = ansuri;
			    		}
			    	}   // end isValidIDNamespace
					
				} // for

				scanner.next();
				// The loop never advances the scanner itself, so each item's unmarshal must
				// consume its whole element and leave the scanner on what follows.
				while (scanner.atStartElement()) {
					String nsuri = scanner.getNSURI();
					String lcname = scanner.getLCName();
					// Elements without a registered class are read with the default item class, so
					// unknown headers are kept rather than dropped.
					Class cls = itemregistry.lookup(nsuri, lcname, false);
					if (cls == null)
					{
						cls = defaultitemclass;
						TRACE.warningT(SIGNATURE, Categories.XI_SDK, "found a non XI header soap header item"); 
					}
					try {
						Item item = (Item) cls.newInstance();
						item.setNamespaceURI(nsuri);
						item.setLocalName(lcname);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
						            "Header element NSURI = {0}; LCName={1}; ItemClass={2}",
						            new Object[]{nsuri, lcname, item.getClass()});
						}

						// Skip the security header attributes.
						if (Security.class.equals(item.getClass())){
							TRACE.debugT(SIGNATURE, "Skipping the security header attributes.");
						}
						else {
						    XMLScanner.AttributeSet itemAttributes = scanner.getAttributes();
						    for (int ai = 0; ai < itemAttributes.size(); ai++) {
						        String ansuri = itemAttributes.getNSURI(ai);
						        String alcname = itemAttributes.getLCName(ai);
						        String avalue = itemAttributes.getValue(ai);
						        boolean prefixBound = headercontext.prefixBound(alcname);
						        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						            TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
                                    "Header item {0} attribute NSURI={1}; LCName={2}; value={3}; prefixBound:{4}",
                                    new Object[] {item, ansuri, alcname, avalue, Boolean.valueOf(prefixBound)});
						        }
						        // Declarations found on a header item's own element are moved up
						        // into the header context, so a rebuild writes them on the Header
						        // element.
						        if (ansuri.equals(Message.XMLNS_NSURI) && !prefixBound) {
						            headercontext.setBinding(alcname, avalue);
						            TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
						                    "Header context bound '{0}' to '{1}'", 
						                    new Object[] {alcname, avalue});
						        } 

						        else if (ansuri.equals(envnsuri)) {
						            TRACE.debugT(SIGNATURE, "Header -- skipping NSURI {0}", 
						                    new Object[] {ansuri});
						        }

						    }
						}
						item.unmarshal(scanner);
						addHeaderItem(nsuri, lcname, item);
					}
					catch (XMLScanException e) {
						TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
							"Error during parsing header item " // NOTTR
								+ nsuri + "^" + lcname + " using " // NOTTR
								+ cls + " at " + scanner.getNSURI() + "^" // NOTTR
								+ scanner.getLCName() + "/" + scanner.getValue() // NOTTR
								+ " caused by --- " + e.getMessage()); // NOTTR
						TRACE.catching(SIGNATURE, e);
						// Scan errors are traced with the current scanner position and rethrown,
						// then converted by the outer catch.
						throw e;
					}
					catch (IllegalAccessException e) {
						TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
							"class or initializer is not accessible. " // NOTTR
								+ cls + " --- " + e.getMessage()); //NOTTR
						// Instantiation and access failures are traced and then abort the parse
						// as a scan error.
						TRACE.catching(SIGNATURE, e);
						// Reflection failures are rethrown as scan errors, so the caller gets a
						// MalformedMessageException for them as well.
						throw new XMLScanException(e.toString());
					}
					catch (InstantiationException e) {
						TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
							"object cannot be instantiated" // NOTTR
								+ cls + " --- " + e.getMessage()); // NOTTR
						throw new XMLScanException(e.toString());
					}

				 
				}

				// After the last item the scanner must be at the Header end tag; anything else
				// there aborts the parse.
				if (!scanner.takeEndElement(envnsuri, "Header"))
					throw new XMLScanException("Unexpected content in <SOAP:Header>");
			}

			// Body is optional too; when missing, the envelope end tag must follow directly.
			if (scanner.atStartElement(envnsuri, "Body")) {
				// traverse attr and add xmlns binding to content binding
			
				attrs = scanner.getAttributes();
				for (int ai=0; ai < attrs.size() ; ai++) {
					String ansuri = attrs.getNSURI(ai);
					String alcname = attrs.getLCName(ai);
					String avalue = attrs.getValue(ai);
					TRACE.debugT(SIGNATURE, "SOAP-Body attribute #{0}, NSURI:{1}, localname:{2}, value:{3}.", 
						new Object[] {
							Integer.valueOf(ai),
							ansuri,
							alcname,
							avalue
						});
					// Body declarations go into the body context only, again leaving prefixes
					// already bound by the envelope untouched.
					if (ansuri.equals(Message.XMLNS_NSURI) && 
							!bodycontext.prefixBound(alcname)) {
						bodycontext.setBinding(alcname, avalue);
						TRACE.debugT(SIGNATURE, "Body context (inline) bound '{0}' to '{1}'", 
								new Object[] {alcname, avalue});
				}
			    else
                    if (ansuri.equals(envnsuri)) {
                        TRACE.debugT(SIGNATURE, "Body -- skipping NSURI {0}", 
        						new Object[] {ansuri});
                    }
				
			    	else if (isValidIDNamespace(ansuri)) {
			    		TRACE.debugT(SIGNATURE, "Body -- NSURI {0} is valid, alcname is '{1}'", 
			    				new Object[] {ansuri, alcname});
			    		if (alcname.equals("Id")) {
			    		    this.wsuIdBody = avalue;
			    		    this.wsuIdNS = ansuri;
			    		}
			    	}   // end isValidIDNamespace
				}			
				scanner.next();
				while (scanner.atStartElement()) {
					String nsuri = scanner.getNSURI();
					String lcname = scanner.getLCName();
					Class cls = itemregistry.lookup(nsuri, lcname, false);
					// Body elements without a registered class also fall back to the default item
					// class, here without a warning.
					if (cls == null) {
						cls = defaultitemclass;
				    }
					try {
						Item item = (Item) cls.newInstance();
						item.setNamespaceURI(nsuri);
						item.setLocalName(lcname);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
						            "parse body element nsuri = {0}; lcname={1}; itemclass={2}",
						            new Object[]{nsuri, lcname, item.getClass()});
						}
						item.unmarshal(scanner);
						addBodyItem(nsuri, lcname, item);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						    TRACE.debugT(SIGNATURE, Categories.XI_SDK, 
						            "add body element nsuri = {0}; lcname={1}; item={2}",
						            new Object[]{nsuri, lcname, item});
						}
					}
					catch (XMLScanException e) {
						TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
							"Error during parsing body item " // NOTTR
								+ nsuri + "^" + lcname + " using " // NOTTR
								+ cls + " at " + scanner.getNSURI() + "^" // NOTTR
								+ scanner.getLCName() + "/" + scanner.getValue() // NOTTR
								+ " caused by --- " + e.getMessage()); // NOTTR
						TRACE.catching(SIGNATURE, e);
						throw e;
					}
					catch (IllegalAccessException e) {
						TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
								"class or initializer is not accessible. " // NOTTR
								+ cls + " --- " + e.getMessage()); // NOTTR
						TRACE.catching(SIGNATURE, e);
						throw new XMLScanException(e.toString());
					}
					catch (InstantiationException e) {
						TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
								 "object cannot be instantiated" // NOTTR
								+ cls + " --- " + e.getMessage()); // NOTTR
						throw new XMLScanException(e.toString());
					  }

					}

				// After the last body item the scanner must be at the Body end tag.
				if (!scanner.takeEndElement(envnsuri, "Body"))
					throw new XMLScanException("Unexpected content in SOAP:Body");
			}

			// The envelope must close right after the Body, or after the Header when there is no
			// Body.
			if (!scanner.takeEndElement(envnsuri, "Envelope"))
				throw new XMLScanException("Unexpected content in SOAP:Envelope");

		} catch (XMLScanException e) {
			TRACE.errorT(SIGNATURE, Categories.XI_SDK, 
					"Error during parsing the SOAP part --- " + e.getMessage()); // NOTTR
			// The scan error's message and cause carry over into the MalformedMessageException.
			throw new MalformedMessageException(e.getMessage(), e);
		} finally {
			try {
				// Close failures of scanner and stream are ignored, so they cannot hide the
				// outcome of the parse.
				scanner.close();
			} catch (XMLScanException e) {
			}
			try {
				istream.close();
			} catch (java.io.IOException f) {
			}
		}
		TRACE.exiting(SIGNATURE);
	}

    /**
     * Removes all XML entity references. Predefined entities from 
     * SPECIAL_SYMBOLS and character references are kept.
     * @param data   <code>Binary</code> with data to be processed.
     * @return  The input <code>Binary</code> with all entity references 
     *          removed. If the input <code>Binary</code> does not contain 
     *          any entity references, it will be returned with no changes.
     */
    private Binary removeEntityRefs(Binary data) {
        // Works on a String copy of the data: each '&' up to the next ';' is a candidate; the five
        // predefined entities and character references starting with "&#" stay, any other
        // reference is deleted. "a&foo;b&amp;c" becomes "ab&amp;c".
        String SIGNATURE = "removeDoctypeDefs(Binary)"; // NOTTR
        TRACE.entering(SIGNATURE);
        StringBuilder tempContainer = new StringBuilder(data.toString());
        tempContainer.trimToSize();
        // Position of the first CDATA section and its end; used only when an '&' has no ';' after
        // it.
        int cdataStart = tempContainer.indexOf(CDATA_DEF);
        int cdataEnd = tempContainer.indexOf("]]>", cdataStart);
        int referenceStart = tempContainer.indexOf("&");
        while (referenceStart >= 0) {
            int referenceEnd = tempContainer.indexOf(";", referenceStart);
            boolean specialSymbol = false;
            if (referenceEnd >= 0) {
                // The candidate runs from '&' through ';' inclusive, matching how SPECIAL_SYMBOLS
                // are written.
                String refName = tempContainer.substring(referenceStart, referenceEnd + 1);
                for (String sym : SPECIAL_SYMBOLS) {
                    if (sym.equals(refName) || (refName != null && refName.startsWith("&#"))) {
                        specialSymbol = true;
                        break;  // No reason to check the rest of the 
                                // symbols
                    }
                }
                // If this is not a special symbol, then remove it.
                if (!specialSymbol) {
                    // After deleting, referenceEnd is moved back by the removed length so the next
                    // search starts near where the reference was.
                    tempContainer = tempContainer.delete(referenceStart, referenceEnd + 1);
                    referenceEnd -= refName.length();
                    TRACE.debugT(SIGNATURE, // NOTTR
                        "XML Doctype reference removed: " + refName); // NOTTR
                } 
                    referenceStart = tempContainer.indexOf("&", referenceEnd); // Find the next reference.
            } 
            else {
                // No corresponding semicolon.
                if (cdataStart >= 0) { // Is there a CDATA section?
                    // Yes, skip it and try again.
                    referenceEnd = cdataEnd;
                    // Find the next CDATA section.
                    cdataStart = tempContainer.indexOf(CDATA_DEF, referenceEnd);
                    cdataEnd = tempContainer.indexOf("]]>", cdataStart);
                    referenceStart = tempContainer.indexOf("&", referenceEnd);
                } 
                else {
                    // Nothing left that could end a reference.
                    break;
                }
            }
        }
        // The result is rebuilt from the String form, so the Binary returned is a new object even
        // when nothing was removed.
        data = new Binary(tempContainer.toString());
        TRACE.exiting(SIGNATURE);
        return data;
    }

    public Attachment getRootDocument() {
        String SIGNATURE = "getRootDocument()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, rootDocument);
        return rootDocument;
    }

    public void setRootDocument(Attachment rootDocument) {
        String SIGNATURE = "setRootDocument(Attachment)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
		    TRACE.entering(SIGNATURE, new Object[] {rootDocument});
		}
        this.rootDocument = rootDocument;
    	if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
    	    TRACE.exiting(SIGNATURE);
    	}
    }

    /**
     * This method clears the message completly, so it can be reused in total.
     */
	public synchronized void clear() {
        // Resets profile, items, attachments and root document, and ends with both namespace
        // contexts null; Ids, soapNS, wsuIdNS and the no-SOAP-part flag keep their values.
        String SIGNATURE = "clear()";
		TRACE.entering(SIGNATURE);
    	setProfile(null);
    	
	    clearHeaderItems();
	    clearBodyItems();
	    clearAttachments();
	    setHeaderNamespaceContext(null);
	    setBodyNamespaceContext(null);
	    rootDocument = null;
	    TRACE.exiting(SIGNATURE);
	}

	///////////////////////////////////////////////////////////////////
	// Interface Cloneable
	///////////////////////////////////////////////////////////////////

	/**
	 * Returns a clone of the message with copied item lists, namespace
	 * contexts, attachments and root document.
	 */
    @Override
    public synchronized Object clone() {
        // Starts from the copy constructor, which shares everything, then gives the copy its own
        // lists, contexts, attachments and root document so later adds or deletes on one message
        // do not reach the other.
        String SIGNATURE = "clone()";
		TRACE.entering(SIGNATURE);
	    Message m = new Message(this);
	    
	    m.header = (HashedVector) header.clone();
	    m.body = (HashedVector) body.clone();
	    m.attachments = cloneAttachments(attachments);
	    
	    if (headercontext != null) { 
	        m.headercontext = (NamespaceContext) headercontext.clone();
	    }

	    if (bodycontext != null) {
	        m.bodycontext = (NamespaceContext) bodycontext.clone();
	    }
	    
	    if (rootDocument != null) {
            // The new root document receives the same Binary object that getData returns, and
            // every attribute name and value of the original.
            m.rootDocument = new Attachment();
            m.rootDocument.setData(rootDocument.getData());
            for (Enumeration attributes = rootDocument.getAttributes(); attributes.hasMoreElements();){
                AttachmentAttribute attribute = (AttachmentAttribute) attributes.nextElement();
                m.rootDocument.setAttribute(attribute.getName(), attribute.getValue());
            }
	    }
	    
		TRACE.exiting(SIGNATURE, m);
		return m;
	}

	private HashedVector cloneAttachments(HashedVector attachments) {
	    // Builds a list of the same size with each attachment cloned under its original key,
	    // keeping the order.
	    String SIGNATURE = "cloneAttachments(HashedVector)";
	    TRACE.entering(SIGNATURE);
	    HashedVector result = new HashedVector(attachments.size());
	    for(int i = 0; i < attachments.size(); i++){
	        Attachment att = (Attachment)attachments.get(i);
	        String key = attachments.getKey(i);
			result.add(key, att.clone());
	    }
	    TRACE.exiting(SIGNATURE, result);
	    return result;
	}
}
