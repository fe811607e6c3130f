/*
 * Holds a SOAP message as keyed, ordered collections of header items, body items and attachments,
 * along with a root-document attachment that carries the serialized envelope. rebuildRootDocument
 * writes the current items and namespace bindings into that attachment as an Envelope/Header/Body
 * document. reparseRootDocument does the reverse: it reads the attachment and replaces the header
 * items, body items and namespace contexts. Header and body items are stored under a key built
 * from the namespace URI, a caret and the local name, so lookups and deletes only find an item
 * when given the same pair that was used to add it. During parsing, item classes are resolved
 * through a shared registry, and elements the registry does not know fall back to a default item
 * class.
 */
package com.sap.aii.messaging.mo;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.HashedVector;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallableFactory;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Enumeration;

public class Message implements Serializable, Cloneable {
	static public final String VERSION_ID =
		"$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/Message.java#1 $";
	/**
	 * One tracer shared by all instances, created from the version string; each public method
	 * reports entry and exit through it.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	public Message() {
		final String SIGNATURE = "Message()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Copies references, not contents: both messages share the same item vectors, namespace
	 * contexts and root attachment, so a change made through one is seen by the other. clone()
	 * starts from this constructor and then replaces the vectors and contexts.
	 */
	public Message(Message msg) {
		final String SIGNATURE = "Message()";
		TRACE.entering(SIGNATURE, new Object[] {msg});
		profname = msg.profname;
		header = msg.header;
		body = msg.body;
		attachments = msg.attachments;
		
		headercontext = msg.headercontext;
		bodycontext = msg.bodycontext;
		rootDocument = msg.rootDocument;
		nosoappart = msg.nosoappart;
		wsuIdNS = msg.wsuIdNS;
		wsuIdEnvelope = msg.wsuIdEnvelope;
		wsuIdHeader = msg.wsuIdHeader;
		wsuIdBody = msg.wsuIdBody;
		soapNS = msg.soapNS;
		TRACE.exiting(SIGNATURE);
	}

	public String getIDNamespace() {
		return wsuIdNS;
	}
	
	public void setIDNamespace(String wsuIdNS) {
		this.wsuIdNS = wsuIdNS;
	}

	public String getSOAPNamespace() {
		return soapNS;
	}

	public void setSOAPNamespace(String soapNS) {
		this.soapNS = soapNS;
	}

	/**
	 * Accepts the OASIS WSS utility namespace and the xmlsoap.org utility namespaces.
	 */
	private static boolean isValidIDNamespace(String iduri) {
		return iduri.endsWith("docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
				|| (iduri.startsWith("http://schemas.xmlsoap.org/ws/") && iduri.endsWith("/utility"));
	}

	
	
	public String getProfile() {
		final String SIGNATURE = "getProfile()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, profname);
		return profname;
	}

	public boolean hasNoSOAPPart() {
		return nosoappart;
	}
	public void setNoSOAPPart(boolean nosoappart) {
		this.nosoappart = nosoappart;
	}
	
	public void setProfile(String prof) {
		final String SIGNATURE = "setProfile(String)";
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
	
	/**
	 * Uses the signature text for trace output only; it has no effect on the count returned.
	 */
	public int numberOfHeaderItems() {
		final String SIGNATURE = "numberOfHeaderItems(String)";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, Integer.valueOf(header.size()));
		return header.size();
	}
	
	/**
	 * Builds the lookup key as namespace URI, '^' and local name, so ("urn:x", "Main") looks up
	 * "urn:x^Main". A null URI is appended by StringBuffer as the text "null", so it matches only
	 * items that were also added with a null URI.
	 */
	public Item getHeaderItem(String nsuri, String lcname) {
		final String SIGNATURE = "getHeaderItem(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		Item headerItem = (Item) header.get(new StringBuffer().append(nsuri).append('^').append(lcname).toString());
		TRACE.exiting(SIGNATURE, headerItem);
		return headerItem;
	}
	
	/**
	 * Indexes follow the order in which items were added or inserted into the header vector.
	 */
	public Item getHeaderItem(int index) {
		final String SIGNATURE = "getHeaderItem(int)";
		TRACE.entering(SIGNATURE, new Object[] {Integer.valueOf(index)});
		Item headerItem = (Item) header.get(index);
		TRACE.exiting(SIGNATURE, headerItem);
		return headerItem;
	}

	public Enumeration getHeaderItems() {
		final String SIGNATURE = "getHeaderItems()";
		TRACE.entering(SIGNATURE);
		Enumeration headerItems = header.items();
		TRACE.exiting(SIGNATURE, headerItems);
		return headerItems;
	}

	/**
	 * Uses the same composite key as the lookup methods; the index-based methods see the item in
	 * the position the vector gives it.
	 */
	public void addHeaderItem(String nsuri, String lcname, Item item) {
		final String SIGNATURE = "addHeaderItem(String, String, Item)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname, item});
		header.add(new StringBuffer().append(nsuri).append('^').append(lcname).toString(), item);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * The index positions the item within the ordering, while the composite key still allows
	 * lookup by name afterwards.
	 */
	public void insertHeaderItem(String nsuri, String lcname, int index, Item item) {
		final String SIGNATURE = "insertHeaderItem(String, String, int, Item)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname, Integer.valueOf(index), item});
		header.insert(new StringBuffer().append(nsuri).append('^').append(lcname).toString(), index, item);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteHeaderItem(String nsuri, String lcname) {
		final String SIGNATURE = "deleteHeaderItem(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		header.delete(new StringBuffer().append(nsuri).append('^').append(lcname).toString());
		TRACE.exiting(SIGNATURE);
	}

	public void deleteHeaderItem(int index) {
		final String SIGNATURE = "deleteHeaderItem(int)";
		TRACE.entering(SIGNATURE);
		header.delete(index);
		TRACE.exiting(SIGNATURE);
	}

	public void clearHeaderItems() {
		final String SIGNATURE = "clearHeaderItems()";
		TRACE.entering(SIGNATURE);
		header.clear();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Null until it is set or until reparseRootDocument creates it; rebuildRootDocument skips the
	 * header bindings while it is null.
	 */
	public NamespaceContext getHeaderNamespaceContext() {
		final String SIGNATURE = "getHeaderNamespaceContext()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, headercontext);
		return headercontext;
	}

	public void setHeaderNamespaceContext(NamespaceContext context) {
		final String SIGNATURE = "setHeaderNamespaceContext(NamespaceContext)";
		TRACE.entering(SIGNATURE, new Object[] {context});
		headercontext = context;
		TRACE.exiting(SIGNATURE);
	}




	public int numberOfBodyItems() {
		final String SIGNATURE = "numberOfBodyItems()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, Integer.valueOf(body.size()));
		return body.size();
	}
	
	/**
	 * Body items use the same "URI^localname" key scheme as header items, but in a separate
	 * vector, so the same pair can exist in both.
	 */
	public Item getBodyItem(String nsuri, String lcname) {
		final String SIGNATURE = "getBodyItem(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		Item item = (Item) body.get(new StringBuffer().append(nsuri).append('^').append(lcname).toString());
		TRACE.exiting(SIGNATURE, item);
		return item;
	}
	
	public Item getBodyItem(int index) {
		final String SIGNATURE = "getBodyItem(int)";
		TRACE.entering(SIGNATURE, new Object[] {Integer.valueOf(index)});
		Item item = (Item) body.get(index);
		TRACE.exiting(SIGNATURE, item);
		return item;
	}

	/**
	 * items() is called twice, so the enumeration passed to the trace and the one returned are
	 * separate objects, and tracing does not consume the caller's enumeration.
	 */
	public Enumeration getBodyItems() {
		final String SIGNATURE = "getBodyItems()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, body.items());
		return body.items();
	}

	public void addBodyItem(String nsuri, String lcname, Item item) {
		final String SIGNATURE = "addBodyItem(String, String, Item)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname, item});
		body.add(new StringBuffer().append(nsuri).append('^').append(lcname).toString(), item);
		TRACE.exiting(SIGNATURE);
	}

	public void insertBodyItem(String nsuri, String lcname, int index, Item item) {
		final String SIGNATURE = "insertBodyItem(String, String, int, Item)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname, Integer.valueOf(index), item});
		body.insert(new StringBuffer().append(nsuri).append('^').append(lcname).toString(), index, item);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteBodyItem(String nsuri, String lcname) {
		final String SIGNATURE = "deleteBodyItem(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {nsuri, lcname});
		body.delete(new StringBuffer().append(nsuri).append('^').append(lcname).toString());
		TRACE.exiting(SIGNATURE);
	}

	public void deleteBodyItem(int index) {
		final String SIGNATURE = "deleteBodyItem(int)";
		TRACE.entering(SIGNATURE, new Object[] {Integer.valueOf(index)});
		body.delete(index);
		TRACE.exiting(SIGNATURE);
	}

	public void clearBodyItems() {
		final String SIGNATURE = "clearBodyItems()";
		TRACE.entering(SIGNATURE);
		body.clear();
		TRACE.exiting(SIGNATURE);
	}

	public NamespaceContext getBodyNamespaceContext() {
		final String SIGNATURE = "getBodyNamespaceContext()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, bodycontext);
		return bodycontext;
	}

	public void setBodyNamespaceContext(NamespaceContext context) {
		final String SIGNATURE = "setBodyNamespaceContext(NamespaceContext)";
		TRACE.entering(SIGNATURE, new Object[] {context});
		bodycontext = context;
		TRACE.exiting(SIGNATURE);
	}




	public int numberOfAttachments() {
		final String SIGNATURE = "numberOfAttachments()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, Integer.valueOf(attachments.size()));
		return attachments.size();
	}
	
	/**
	 * Attachments are keyed by the plain name passed to addAttachment, without any namespace part.
	 */
	public Attachment getAttachment(String name) {
		final String SIGNATURE = "setProfile()";
		TRACE.entering(SIGNATURE);
		Attachment att = (Attachment) attachments.get(name);
		TRACE.exiting(SIGNATURE, att);
		return att;
	}
	
	public Attachment getAttachment(int index) {
		final String SIGNATURE = "setProfile()";
		TRACE.entering(SIGNATURE);
		Attachment att = (Attachment) attachments.get(index);
		TRACE.exiting(SIGNATURE, att);
		return att;
	}

	public Enumeration getAttachments() {
		final String SIGNATURE = "getAttachments()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, attachments.items());
		return attachments.items();
	}

	public void addAttachment(String name, Attachment item) {
		final String SIGNATURE = "addAttachment(String, Attachment)";
		TRACE.entering(SIGNATURE, new Object[] {name, item});
		attachments.add(name, item);
		TRACE.exiting(SIGNATURE);
	}

	public void insertAttachment(String name, int index, Attachment item) {
		final String SIGNATURE = "insertAttachment(String, int, Attachment)";
		TRACE.entering(SIGNATURE, new Object[] {name, Integer.valueOf(index), item});
		attachments.insert(name, index, item);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteAttachment(String name) {
		final String SIGNATURE = "deleteAttachment(String)";
		TRACE.entering(SIGNATURE, new Object[] {name});
		attachments.delete(name);
		TRACE.exiting(SIGNATURE);
	}

	public void deleteAttachment(int index) {
		final String SIGNATURE = "deleteAttachment(int)";
		TRACE.entering(SIGNATURE, new Object[] {Integer.valueOf(index)});
		attachments.delete(index);
		TRACE.exiting(SIGNATURE);
	}

	public void clearAttachments() {
		final String SIGNATURE = "clearAttachments()";
		TRACE.entering(SIGNATURE);
		attachments.clear();
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Serializes the header and body items into a new SOAP envelope and stores it as the data of
	 * the root attachment, creating that attachment and its MIME headers when missing. A null enc
	 * writes no XML declaration and labels the content as utf-8; otherwise the declaration is
	 * written and enc goes into the charset.
	 */
	public void rebuildRootDocument(String enc) throws IOException {
		final String SIGNATURE = "rebuildRootDocument(String,String)";
		TRACE.entering(SIGNATURE);
		StreamXMLWriter writer = StreamXMLWriter.createInstance();
		BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		if (enc != null) {
			writer.setXMLDeclarationMode(true);
			writer.open(ostream, enc);
		}
		else {
			writer.open(ostream);
		}
		// Records whether the wsu prefix still has to be declared. It becomes false once the
		// Envelope declares it, so Header and Body only declare it themselves when the Envelope
		// carried no ID.
		boolean wsunsdecl = true;
		writer.startElement("SOAP:Envelope");
		writer.attribute("xmlns:SOAP", soapNS);
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<SOAP:Envelope> --- Opening Envelope root element");
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "NSDecl xmlns:{0} = {1}", new Object[] {"SOAP", soapNS});
		// The Envelope gets the wsu declaration and ID only when an envelope ID is set; wsuIdNS is
		// written as the prefix's namespace.
		if (wsuIdEnvelope != null) {
			wsunsdecl = false;
			writer.attribute("xmlns:wsu", wsuIdNS);
			writer.attribute("wsu:Id", wsuIdEnvelope);
		}
		writer.startElement("SOAP:Header");
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<SOAP:Header> --- Opening Header root element");
		// Copies the stored header bindings as namespace declarations on SOAP:Header. The SOAP and
		// wsu prefixes are skipped because this method writes those itself, and repeating them
		// would produce duplicate attributes. An empty prefix becomes a default "xmlns"
		// declaration.
		if (headercontext != null) {
			for (Enumeration bindings = headercontext.getBindings(); bindings.hasMoreElements();) {
				NamespaceBinding nsbind = (NamespaceBinding)bindings.nextElement();
				String pfx = nsbind.getPrefix();
				if (!"SOAP".equals(pfx) && !"wsu".equals(pfx))
					writer.attribute((pfx.length() > 0) ? new StringBuffer("xmlns:").append(pfx).toString() : "xmlns", nsbind.getURI());
			}
		}
		// When the Envelope had no ID, the Header declares xmlns:wsu itself before using the
		// wsu:Id attribute; with both Envelope and Header IDs set, the declaration appears only
		// once, on the Envelope.
		if (wsuIdHeader != null) {
			if (wsunsdecl)
				writer.attribute("xmlns:wsu", wsuIdNS);
			writer.attribute("wsu:Id", wsuIdHeader);
		}
		// Each item writes its own element through the shared writer, in vector order, so the item
		// order in the document matches the index order.
		for (Enumeration items = getHeaderItems(); items.hasMoreElements();)
			((Item)items.nextElement()).marshal(writer);
		writer.endElement("SOAP:Header");
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "</SOAP:Header> --- Closing Header root element");
		writer.startElement("SOAP:Body");
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "<SOAP:Body> --- Opening Body root element");
		// Same binding rules as for the header, but taken from the body context and written on
		// SOAP:Body.
		if (bodycontext != null) {
			for (Enumeration bindings = bodycontext.getBindings(); bindings.hasMoreElements();) {
				NamespaceBinding nsbind = (NamespaceBinding)bindings.nextElement();
				String pfx = nsbind.getPrefix();
				if (!"SOAP".equals(pfx) && !"wsu".equals(pfx))
					writer.attribute((pfx.length() > 0) ? new StringBuffer("xmlns:").append(pfx).toString() : "xmlns", nsbind.getURI());
			}
		}
		if (wsuIdBody != null) {
			if (wsunsdecl)
				writer.attribute("xmlns:wsu", wsuIdNS);
			writer.attribute("wsu:Id", wsuIdBody);
		}
		for (Enumeration items = getBodyItems(); items.hasMoreElements();)
			((Item)items.nextElement()).marshal(writer);
		writer.endElement("SOAP:Body");
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "</SOAP:Body> --- Closing Body root element");
		writer.endElement("SOAP:Envelope");
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "</SOAP:Envelope> --- Closing Envelope root element");
		// The writer must be flushed and closed before the buffer is turned into a Binary below,
		// otherwise buffered output could be missing from the stored data.
		writer.flush();
		writer.close();
		// An existing root attachment is reused, so its attributes, including a previously
		// generated Content-ID, survive a rebuild.
		if (rootDocument == null)
			rootDocument = new Attachment();
		String cid = rootDocument.getAttribute("Content-ID");
		// Identity headers are generated only when there is no Content-ID. The name is "soap-"
		// plus a new GUID in hex plus a fixed domain suffix. It is wrapped in angle brackets for
		// Content-ID, and the same name plus ".xml" is used as the filename.
		if (cid == null) {
			StringBuffer buffer = new StringBuffer("soap-");
			buffer.append(GUIDFactory.getInstance().createGUID().toHexString());
			buffer.append("@sap.com");
			String soapname = buffer.toString();
			rootDocument.setAttribute("Content-ID",
				new StringBuffer("<").append(soapname).append(">").toString());
			rootDocument.setAttribute("Content-Disposition",
				new StringBuffer("attachment;filename=\"").append(soapname).append(".xml\"").toString());
			rootDocument.setAttribute("Content-Description", "SOAP");
		}
		String srestype;
		// The content type follows the envelope namespace and the encoding. For example, SOAP 1.1
		// with enc "ISO-8859-1" gives "text/xml; charset=ISO-8859-1", and SOAP 1.2 with a null enc
		// gives the fixed utf-8 soap+xml type.
		if (SOAP12_NSURI.equals(soapNS))
			srestype = enc == null ? SOAP12_CONTENT_TYPE : new StringBuffer(SOAP12_CONTENT_TYPE_OTHER).append(enc).toString();
		else
			srestype = enc == null ? SOAP_CONTENT_TYPE : new StringBuffer(SOAP_CONTENT_TYPE_OTHER).append(enc).toString();
		rootDocument.setData(ostream.toBinary(), srestype);
		TRACE.exiting(SIGNATURE, enc);
	}

	/**
	 * Parses the root attachment's data back into this message. The root element must be a SOAP
	 * 1.1 or 1.2 Envelope; Header and Body are each optional, but nothing else may follow them
	 * inside the Envelope. All scan failures come out as MalformedMessageException.
	 */
	public void reparseRootDocument() throws MalformedMessageException {
		final String SIGNATURE = "reparseRootDocument()";
		TRACE.entering(SIGNATURE);
		StreamXMLScanner scanner = StreamXMLScanner.createInstance();
		// The root attachment must be non-null and hold Binary data; the cast fails otherwise.
		BinaryBufferInputStream istream = new BinaryBufferInputStream((Binary)rootDocument.getData());
		StringWriter swriter = new StringWriter();
		try {
			scanner.open(istream);
			scanner.next();
			// Contexts are reset before parsing so that bindings from an earlier parse or rebuild
			// do not mix with the new ones. Envelope, header and body IDs are only overwritten
			// when the document carries them.
			if (headercontext == null)
				headercontext = new NamespaceContext();
			else
				headercontext.clearBindings();
			if (bodycontext == null)
				bodycontext = new NamespaceContext();
			else
				bodycontext.clearBindings();
			// Existing items are discarded; after a successful parse the vectors contain only the
			// items found in the document.
			header.clear();
			body.clear();
			String envnsuri;
			if (scanner.atStartElement()) {
				envnsuri = scanner.getNSURI();
				String envlcname = scanner.getLCName();
				// Accepts either SOAP namespace and records the one found in soapNS, so a later
				// rebuild writes the same version and content type.
				if ((SOAP_NSURI.equals(envnsuri) || SOAP12_NSURI.equals(envnsuri)) && "Envelope".equals(envlcname)) {
					soapNS = envnsuri;
					XMLScanner.AttributeSet attrs = scanner.getAttributes();
					for (int ai = 0; ai < attrs.size(); ++ai) {
						String ansuri = attrs.getNSURI(ai);
						String alcname = attrs.getLCName(ai);
						String avalue = attrs.getValue(ai);
						// Namespace declarations on the Envelope are in scope for both Header and
						// Body, so they are copied into both contexts. Declarations on Header or
						// Body only go into their own context.
						if (ansuri.equals(XMLNS_NSURI)) {
							headercontext.setBinding(alcname, avalue);
							bodycontext.setBinding(alcname, avalue);
						}
						else if (!ansuri.equals(envnsuri) && isValidIDNamespace(ansuri) && alcname.equals("Id")) {
							wsuIdEnvelope = avalue;
							wsuIdNS = ansuri;
						}
					}
					// Moves past the Envelope start tag so the scanner sits on its first child.
					scanner.next();
				}
				else
					throw new MalformedMessageException(new StringBuffer("No SOAP Envelope but ")
					.append(scanner.state()).append(" {").append(scanner.getNSURI())
					.append("}").append(scanner.getLCName()).toString());
			}
			else
				throw new MalformedMessageException(new StringBuffer("No SOAP Envelope but ")
				.append(scanner.state()).append(" {").append(scanner.getNSURI())
				.append("}").append(scanner.getLCName()).toString());
			// A message without a Header element is accepted and simply leaves the header empty.
			if (scanner.atStartElement(envnsuri, "Header")) {
				XMLScanner.AttributeSet attrs = scanner.getAttributes();
				for (int ai = 0; ai < attrs.size(); ++ai) {
					String ansuri = attrs.getNSURI(ai);
					String alcname = attrs.getLCName(ai);
					String avalue = attrs.getValue(ai);
					if (ansuri.equals(XMLNS_NSURI))
						headercontext.setBinding(alcname, avalue);
					else if (!ansuri.equals(envnsuri) && isValidIDNamespace(ansuri) && alcname.equals("Id")) {
						wsuIdHeader = avalue;
						wsuIdNS = ansuri;
					}
				}
				scanner.next();
				// Each child start element becomes one item. The loop relies on unmarshal
				// consuming the whole element, so that the scanner then rests on the next sibling
				// or on the Header end tag.
				while (scanner.atStartElement()) {
					String nsuri = scanner.getNSURI();
					String lcname = scanner.getLCName();
					Class cls = itemregistry.lookup(nsuri, lcname, false);
					// Elements unknown to the registry are still kept, as instances of the default
					// item class, with a warning in the trace.
					if (cls == null) {
						cls = defaultitemclass;
						TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "found a non XI header soap header item");
					}
					// Scan errors are rethrown and abort the whole parse. Instantiation or access
					// failures are logged and then abort the parse as a scan error.
					try {
						// The item class needs an accessible no-argument constructor; otherwise
						// the errors below turn the failure into a scan error that aborts the
						// whole parse.
						Item item = (Item)cls.newInstance();
						item.setNamespaceURI(nsuri);
						item.setLocalName(lcname);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "parse header element nsuri = {0}; lcname={1}; itemclass={2}", new Object[] { nsuri, lcname, item.getClass() });
						item.unmarshal(scanner);
						// Items are added under the same "URI^localname" key that getHeaderItem
						// uses, so a parsed item can be looked up by its element name.
						addHeaderItem(nsuri, lcname, item);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "add header element nsuri = {0}; lcname={1}; item={2}", new Object[] { nsuri, lcname, item });
					}
					catch (XMLScanException e) {
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							new StringBuffer("Error during parsing header item ")
							.append(nsuri).append("^").append(lcname)
							.append(" using ").append(cls)
							.append(" at ").append(scanner.getNSURI()).append("^")
							.append(scanner.getLCName()).append("/")
							.append(scanner.getValue())
							.append(" caused by --- ").append(e.getMessage()).toString()
						);
						TRACE.catching(SIGNATURE, e);
						throw e;
					}
					catch (IllegalAccessException e) {
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							new StringBuffer("class or initializer is not accessible. ")
							.append(cls).append(" --- ")
							.append(e.getMessage()).toString()
						);
						TRACE.catching(SIGNATURE, e);
						throw new XMLScanException(e.toString());
					}
					catch (InstantiationException e) {
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							new StringBuffer("object cannot be instantiated")
							.append(cls).append(" --- ")
							.append(e.getMessage()).toString()
						);
						throw new XMLScanException(e.toString());
					}
				}
				// Any content after the last header item other than the Header end tag aborts the
				// parse.
				if (!scanner.takeEndElement(envnsuri, "Header"))
					throw new XMLScanException("Unexpected content in <SOAP:Header>");
			}
			// Body parsing follows the same steps as the header, but unregistered elements fall
			// back silently, without a warning.
			if (scanner.atStartElement(envnsuri, "Body")) {
				XMLScanner.AttributeSet attrs = scanner.getAttributes();
				for (int ai = 0; ai < attrs.size(); ++ai) {
					String ansuri = attrs.getNSURI(ai);
					String alcname = attrs.getLCName(ai);
					String avalue = attrs.getValue(ai);
					if (ansuri.equals(XMLNS_NSURI))
						bodycontext.setBinding(alcname, avalue);
					else if (!ansuri.equals(envnsuri) && isValidIDNamespace(ansuri) && alcname.equals("Id")) {
						wsuIdBody = avalue;
						wsuIdNS = ansuri;
					}
				}
				scanner.next();
				while (scanner.atStartElement()) {
					String nsuri = scanner.getNSURI();
					String lcname = scanner.getLCName();
					Class cls = itemregistry.lookup(nsuri, lcname, false);
					if (cls == null)
						cls = defaultitemclass;
					try {
						Item item = (Item)cls.newInstance();
						item.setNamespaceURI(nsuri);
						item.setLocalName(lcname);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "parse body element nsuri = {0}; lcname={1}; itemclass={2}", new Object[] { nsuri, lcname, item.getClass() });
						item.unmarshal(scanner);
						addBodyItem(nsuri, lcname, item);
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "add body element nsuri = {0}; lcname={1}; item={2}", new Object[] { nsuri, lcname, item });
					}
					catch (XMLScanException e) {
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							new StringBuffer("Error during parsing body item ")
							.append(nsuri).append("^").append(lcname)
							.append(" using ").append(cls)
							.append(" at ").append(scanner.getNSURI()).append("^")
							.append(scanner.getLCName()).append("/")
							.append(scanner.getValue())
							.append(" caused by --- ").append(e.getMessage()).toString()
						);
						TRACE.catching(SIGNATURE, e);
						throw e;
					}
					catch (IllegalAccessException e) {
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							new StringBuffer("class or initializer is not accessible. ")
							.append(cls).append(" --- ")
							.append(e.getMessage()).toString()
						);
						TRACE.catching(SIGNATURE, e);
						throw new XMLScanException(e.toString());
					}
					catch (InstantiationException e) {
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
							new StringBuffer("object cannot be instantiated")
							.append(cls).append(" --- ")
							.append(e.getMessage()).toString()
						);
						throw new XMLScanException(e.toString());
					}
				}
				if (!scanner.takeEndElement(envnsuri, "Body"))
					throw new XMLScanException("Unexpected content in SOAP:Body");
			}
			// The Envelope end must follow directly after Header/Body, so an unknown sibling
			// element makes the message malformed.
			if (!scanner.takeEndElement(envnsuri, "Envelope"))
				throw new XMLScanException("Unexpected content in SOAP:Envelope");
		}
		catch (XMLScanException e) {
			TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
				new StringBuffer("Error during parsing the SOAP part --- ")
				.append(e.getMessage()).toString()
			);
			// The scan exception is kept as the cause, so callers see one exception type whether
			// the envelope shape or an item failed.
			throw new MalformedMessageException(e.getMessage(), e);
		}
		finally {
			// Close errors are ignored so that they cannot replace an exception already thrown
			// from the parse.
			try { scanner.close(); } catch (XMLScanException ignore) { }
			try { istream.close(); } catch (IOException ignore) { }
		}
		TRACE.exiting(SIGNATURE);
	}

	public Attachment getRootDocument() {
		final String SIGNATURE = "getRootDocument()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, rootDocument);
		return rootDocument;
	}

	public void setRootDocument(Attachment rootDocument) {
		final String SIGNATURE = "setRootDocument(Attachment)";
		TRACE.entering(SIGNATURE, new Object[] {rootDocument});
		this.rootDocument = rootDocument;
		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Resets the profile, all three item vectors, both namespace contexts and the root document.
	 * The SOAP namespace, the wsu namespace and IDs, and the no-SOAP-part flag keep their values.
	 */
	public synchronized void clear() {
		final String SIGNATURE = "clear()";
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

	/**
	 * Unlike the copy constructor, gives the copy its own cloned vectors, so adding or deleting
	 * items in one message does not change the other. Namespace contexts are replaced by new
	 * NamespaceContext objects instead of the originals.
	 */
	public synchronized Object clone() {
		final String SIGNATURE = "clone()";
		TRACE.entering(SIGNATURE);
		Message m = new Message(this);
		m.header = (HashedVector)header.clone();
		m.body = (HashedVector)body.clone();
		m.attachments = (HashedVector)attachments.clone();
		if (headercontext != null)
			m.headercontext = new NamespaceContext();
		if (bodycontext != null)
			m.bodycontext = new NamespaceContext();
		// The copy gets its own root attachment carrying the same data and every attribute of the
		// original, so setting attributes on one does not affect the other.
		if (rootDocument != null) {
			m.rootDocument = new Attachment();
			m.rootDocument.setData((Binary)rootDocument.getData());
			for (Enumeration ae = rootDocument.getAttributes(); ae.hasMoreElements();) {
				AttachmentAttribute aa = (AttachmentAttribute)ae.nextElement();
				m.rootDocument.setAttribute(aa.getName(), aa.getValue());
			}
		}		
		TRACE.exiting(SIGNATURE, m);
		return m;
	}


	private String profname;
	/**
	 * Header items keyed by "URI^localname"; the order of the vector defines the order in which
	 * they are serialized.
	 */
	private HashedVector header = new HashedVector();
	private HashedVector body = new HashedVector();
	/**
	 * Attachments keyed by their plain name, separate from the root document.
	 */
	private HashedVector attachments = new HashedVector();

	private NamespaceContext headercontext;
	private NamespaceContext bodycontext;
	/**
	 * The attachment holding the serialized envelope; written by rebuildRootDocument and read by
	 * reparseRootDocument.
	 */
	private Attachment rootDocument;
	private boolean nosoappart;
	
	/**
	 * Defaults to the OASIS utility namespace and SOAP 1.1, so a new message serializes as SOAP
	 * 1.1 until a parse or setter changes them.
	 */
	private String wsuIdNS = WSU_NSURI;
	private String wsuIdEnvelope;
	private String wsuIdHeader;
	private String wsuIdBody;
	private String soapNS = SOAP_NSURI;

	static {
		try {
			itemregistry = XMLMarshallableFactory.getInstance();
			defaultitemclass = Class.forName("com.sap.aii.messaging.mo.DefaultItem");
		}
		catch (ClassNotFoundException e) { throw new InternalError(e.toString()); }
	}

	/**
	 * Namespace of namespace-declaration attributes; reparseRootDocument uses it to tell prefix
	 * declarations apart from ordinary attributes.
	 */
	protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";
	private static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP12_NSURI = "http://www.w3.org/2003/05/soap-envelope";
	private static final String SOAP_PREFIX = "SOAP";
	private static final String SOAP_CONTENT_TYPE = "text/xml; charset=utf-8";
	private static final String SOAP_CONTENT_TYPE_OTHER = "text/xml; charset=";
	private static final String SOAP12_CONTENT_TYPE = "application/soap+xml; charset=utf-8";
	private static final String SOAP12_CONTENT_TYPE_OTHER = "application/soap+xml; charset=";
	private static final String WSU_PREFIX = "wsu";
	private static final String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	private static Class defaultitemclass;
	private static XMLMarshallableFactory itemregistry;
}
