package com.sap.aii.messaging.pkg;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.AttachmentAttribute;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.wss.Security;
import com.sap.aii.messaging.mo.wsu.Timestamp;
import com.sap.aii.messaging.net.HeaderField;
import com.sap.aii.messaging.net.Multipart;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.util.GUIDFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Default implementation of a SOAP packaging profile with attachments.
 * <dl>
 * <dt>serialization</dt>
 * <dd>
 * Without SOAP part, a single attachment is written as a single part,
 * several attachments (or a forced MEF package) as a multipart, and
 * no attachment as an empty text part. With SOAP part, the rebuilt root
 * document is written either as a single part or as the first body part
 * of a multipart followed by the attachments.
 * </dd>
 * <dt>deserialization</dt>
 * <dd>
 * Without SOAP, all parts are added as attachments. With SOAP, the
 * (first) part is parsed as root document and the following parts
 * are added as attachments.
 * </dd>
 * </dl>
 */
class ProfileImpl extends Profile {
	// -----------------------------------------------------------------
	// constants
    // -----------------------------------------------------------------

    /** Version string. */
	public final static String VERSION_ID =
		"$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/pkg/ProfileImpl.java#1 $";

	/** default tracing */
	private final static Trace TRACE = new Trace(VERSION_ID);
    
   	private final static int MAX_LENGTH = 100;
        
    /** constant for SOAPAttachments namespace URI */
    public final static String NSURI = "http://www.w3.org/TR/2000/NOTE-SOAP-attachments-20001211";
    /** constant for SOAP namespace URI */
    protected final static String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    /** constant for xmlns namespace URI */
    protected final static String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";
    /** constant for SOAP namespace prefix*/
    protected final static String SOAP_PREFIX = "SOAP";
    /** constant for SOAP content type */
    protected final static String SOAP_CONTENT_TYPE = "text/xml; charset=utf-8";
    /** constant for other (optional) SOAP content types */
    protected final static String SOAP_CONTENT_TYPE_OTHER = "text/xml; charset=";
	/** constant for WSU prefix */
	protected final static String WSU_PREFIX = "wsu";
	/** constant for WSU namespace */
	protected final static String WSU_NSURI =
		"http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
        
	// -----------------------------------------------------------------
	// static block
	// -----------------------------------------------------------------

	/** class object of default item */
	private static Class defaultitemclass;

	/** static block */
	static {
		// Runs when ProfileImpl is first loaded, which Profile's static block triggers. A missing
		// class becomes an InternalError, so class initialisation fails rather than leaving the
		// registry half filled.
		try {
			// Register item classes
			// Note: registry is inherited from Profile class
			itemregistry.bind(SOAP_NSURI, "Fault", Class.forName("com.sap.aii.messaging.mo.SOAPFault"));
            // The SOAP 1.2 envelope namespace also maps Fault to SOAPFault, so faults from either
            // SOAP version parse into the same item class.
            itemregistry.bind("http://www.w3.org/2003/05/soap-envelope", "Fault", Class.forName("com.sap.aii.messaging.mo.SOAPFault"));
			itemregistry.bind(Security.NSURI, "Security", Class.forName("com.sap.aii.messaging.mo.wss.Security"));
			itemregistry.bind(Security.NSURI0, "Security", Class.forName("com.sap.aii.messaging.mo.wss.Security"));
			itemregistry.bind(Security.NSURI_2002_MS7, "Security", Class.forName("com.sap.aii.messaging.mo.wss.Security"));
			itemregistry.bind(Security.NSURI_MS4, "Security", Class.forName("com.sap.aii.messaging.mo.wss.Security"));
			itemregistry.bind(Security.NSURI_MS6, "Security", Class.forName("com.sap.aii.messaging.mo.wss.Security"));
			itemregistry.bind(Security.NSURI_MS7, "Security", Class.forName("com.sap.aii.messaging.mo.wss.Security"));

			itemregistry.bind("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Timestamp", Class.forName("com.sap.aii.messaging.mo.wsu.Timestamp"));
			itemregistry.bind(Timestamp.NSURI0, "Timestamp", Class.forName("com.sap.aii.messaging.mo.wsu.Timestamp"));
			itemregistry.bind(Timestamp.NSURI_MS4, "Timestamp", Class.forName("com.sap.aii.messaging.mo.wsu.Timestamp"));
			itemregistry.bind(Timestamp.NSURI_MS6, "Timestamp", Class.forName("com.sap.aii.messaging.mo.wsu.Timestamp"));
			itemregistry.bind(Timestamp.NSURI_MS7, "Timestamp", Class.forName("com.sap.aii.messaging.mo.wsu.Timestamp"));
			defaultitemclass = Class.forName("com.sap.aii.messaging.mo.DefaultItem");
		}
		catch (ClassNotFoundException e) {
			// must not occur
			throw new java.lang.InternalError(e.toString());
		}
	}

	// -----------------------------------------------------------------
	// internal methods
	// -----------------------------------------------------------------

	/**
	 * Worker method, extracts a message internal object model and stores it in 
	 * the provided Part.
	 *
	 * @param	intMessage	<code>Message</code>-object with message in internal model
	 * @param	extPart	    <code>Part</code>-object with message in external, serial model
	 * @param   enc         encoding to be used
     * @param   mef         flag to indicate whether complete mef package should be created
	 */
	protected void serializeMessage(Message intMessage, Part extPart, String enc, boolean mef)
		throws IOException {
		String SIGNATURE = "serializeMessage(Message, Part, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { intMessage, extPart, enc, new Boolean(mef) });

		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "--- Start serialize ---");

		// create MIME part for SOAP and MIME attachments
		//   -> boundary always generated

        boolean nosoap = intMessage.hasNoSOAPPart();

        if (nosoap) {
            // mef forces a multipart even with zero or one attachment. For example, one attachment
            // with mef true gives a multipart holding a single body part.
            if ((intMessage.numberOfAttachments() > 1) || mef) {
                // - multipart, but no SOAP
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Multipart with no SOAP");

				// create MIME boundary
				String mimeBoundary =
					"SAP_" + GUIDFactory.getInstance().createGUID().toString() + "_END";
				TRACE.debugT(
					SIGNATURE,
					PublicCategories.XI_SDK,
					"MIME boundary: {0}",
					new Object[] { mimeBoundary });

    		    // The boundary comes from a fresh GUID on every call, so two serialisations of the
    		    // same message differ byte for byte.
    		    Multipart mpart = new Multipart(mimeBoundary);
	    	    for (Enumeration e = intMessage.getAttachments(); e.hasMoreElements();) {
		    	    // create body part with extracted raw contents
			        Attachment res = (Attachment) e.nextElement();
			        Part apart = new Part();
                    apart.setContent(res.getType(), (Binary)res.getData());
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.XI_SDK,
						"Add Attachment with MIME-type {0}",
						new Object[] { res.getType()});

					// Each attachment attribute becomes a MIME header of its body part, which is
					// how Content-ID and similar values survive the round trip through parsePart.
					for (Enumeration ea = res.getAttributes(); ea.hasMoreElements();) {
						AttachmentAttribute aat = (AttachmentAttribute) ea.nextElement();
						apart.setHeader(aat.getName(), aat.getValue());
					}
                    mpart.addBodyPart(apart);
                }
                // store final MIME structure
                extPart.setContent(mpart);
            } else if (intMessage.numberOfAttachments() == 1) {
                // - single part without SOAP
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Singlepart with no SOAP");
                Attachment res = intMessage.getAttachment(0);
                extPart.setContent(res.getType(), (Binary)res.getData());
            } else {
                // - empty part -> basically an error but we don't complain ...
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Nullpart with no SOAP");
                // Zero attachments without SOAP and without mef yields an empty text/plain part.
                // No exception is raised.
                extPart.setContent("text/plain", "");
            }
        } else {
            // - with SOAP
            
		    // rebuild root document with the given encoding
		    intMessage.rebuildRootDocument(enc);

		    Attachment root = intMessage.getRootDocument();
		    // The root document must carry a non-empty Content-ID. A null value fails on the
		    // charAt below, and an empty one throws StringIndexOutOfBoundsException.
		    String soapcid = root.getAttribute("Content-ID");
		    String soapname = soapcid;

		    if (soapname.charAt(0) == '<' && soapname.charAt(soapname.length() - 1) == '>') {
		    	soapname = soapname.substring(1, soapname.length() - 1);
		    }
		    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Content-ID: {0}", new Object[] { soapcid });

		    Part soappart;
		    // Any attachment, or mef, puts the envelope into a multipart. Without either, the
		    // envelope alone fills extPart.
		    if ((intMessage.numberOfAttachments() > 0) || mef) {
			    // - multipart, with SOAP

			    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Multipart with SOAP");
			
			    // create body part for the SOAP envelope
			    soappart = new Part();

			    // create MIME boundary
			    String mimeBoundary =
				    "SAP_" + GUIDFactory.getInstance().createGUID().toString() + "_END";
			    TRACE.debugT(
				    SIGNATURE,
				    PublicCategories.XI_SDK,
				    "MIME boundary: {0}",
				    new Object[] { mimeBoundary });

			    Multipart mpart = new Multipart(mimeBoundary);
			    // The envelope is added as body part 0 while still empty and filled further down
			    // through the same reference. It must stay first, because parsePart treats body
			    // part 0 as the SOAP envelope.
			    mpart.addBodyPart(soappart);
			    // The start parameter names the root part by its Content-ID, so it must match the
			    // Content-ID header set on soappart below.
			    mpart.setStartParam(soapcid);
			    mpart.setTypeParam("text/xml");

                for (Enumeration e = intMessage.getAttachments(); e.hasMoreElements();) {
                    // create body part with extracted raw contents
                    Attachment res = (Attachment) e.nextElement();
					Part apart = new Part();
                    apart.setContent(res.getType(), (Binary)res.getData());
					TRACE.debugT(
						SIGNATURE,
						PublicCategories.XI_SDK,
						"Add Attachment with MIME-type {0}",
						new Object[] { res.getType()});

					for (Enumeration ea = res.getAttributes(); ea.hasMoreElements();) {
						AttachmentAttribute aat = (AttachmentAttribute) ea.nextElement();
						apart.setHeader(aat.getName(), aat.getValue());
					}
                    mpart.addBodyPart(apart); 
                }
			    // store final MIME structure
			    extPart.setContent(mpart);
		    } else {
			    // - singlepart with SOAP

			    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Singlepart with SOAP");

			    // In the single-part case the envelope is written straight into the caller's part,
			    // so the content and header settings below apply to extPart itself.
			    soappart = extPart;
		    }
		    // encode SOAP envelope
		    soappart.setContent(
			    (enc == null)
				    ? SOAP_CONTENT_TYPE
				    : SOAP_CONTENT_TYPE_OTHER + enc,
			    (Binary)root.getData());

		    // write attributes to part from root document
		    soappart.setHeader("Content-ID", soapcid);

		    String soapcdispo = "attachment;filename=\"" + soapname + ".xml\"";
		    soappart.setHeader("Content-Disposition", soapcdispo);

        }
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "--- End serialize ---");

		TRACE.exiting(SIGNATURE);
	}

	// -----------------------------------------------------------------
	// interface methods
	// -----------------------------------------------------------------

	/**
	 * Serializes an internal message into a <code>Part</code>-structure
	 * using the default encoding.
	 */
	public Part serialize(Message intMessage)
		throws IOException {
        // A null encoding selects the UTF-8 SOAP content type in serializeMessage.
        return this.serialize(intMessage, null);
    }
        
	/**
	 * Serializes an internal message into a <code>Part</code>-structure
	 * using the provided encoding.
	 */
	public Part serialize(Message intMessage, String enc)
		throws IOException {
        
		String SIGNATURE = "serialize(Message)";
		TRACE.entering(SIGNATURE, new Object[] { intMessage });

        Part part = new Part();
		try {
			// mef is always false here.
			serializeMessage(intMessage, part, enc, false);
        } catch (IOException e) {
            // logged and passed on to the caller
            TRACE.errorT(
                SIGNATURE,
                PublicCategories.XI_SDK,
                "Caught an IOException " + e.getMessage());
            throw e;
        }
        TRACE.exiting(SIGNATURE, part);
        return part;
        
	}

	/**
	 * Worker method, deserializes a part into the provided message. With
	 * SOAP, this calls the <code>parseSOAPPart</code> method for the first
	 * part (if multipart) and adds all following parts as attachments.
	 * Without SOAP, all parts are added as attachments.
	 *
	 * @param	extMessage	<code>Part</code> object extracted (or to be packaged)
	 * @param	intMessage	normal message
     * @param   nosoap      flag to indicate that message has no SOAP
	 */
	protected void parsePart(Part extMessage, Message intMessage, boolean nosoap)
		throws MalformedMessageException {
		String SIGNATURE = "parsePart(Part, Message, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { extMessage, intMessage, new Boolean(nosoap) });

		// remove previous root document
		intMessage.setRootDocument(null);

		TRACE.debugT("parsePart(Part, Message, boolean)",
            PublicCategories.XI_SDK,
			"KIND = " + extMessage.getKind());

	    // Without SOAP, no root document is set; all content ends up as attachments.
	    if (nosoap) {    
            switch (extMessage.getKind()) {
                case 'B' :
                case 'T' :
                    // this is an attachment
                    Attachment ares = new Attachment();
                    ares.setData(extMessage.getContent(), extMessage.getContentType());

                    // copy part headers as attachment attributes
                    for (Enumeration eh = extMessage.getAllHeaders(); eh.hasMoreElements();) {
                        HeaderField hf = (HeaderField) eh.nextElement();
                        ares.setAttribute(hf.getName(), hf.valuesToString());
                    }

                    // set Content-ID if necessary
                    String acid = ares.getAttribute("Content-ID");
                    // A missing Content-ID is generated, so every single-part attachment gets a
                    // non-null key.
                    if (acid == null) {
                        acid = "<payload-" + GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com>";
                        ares.setAttribute("Content-ID", acid);
                    }
                    // remove < > from Content-ID
                    String aname = removeBracket(acid);
                    // Attachments are keyed as "cid:" plus the unbracketed ID. For example,
                    // "<a@b>" is stored under "cid:a@b", matching cid: references in the SOAP
                    // body.
                    intMessage.addAttachment("cid:" + aname, ares);
                    break;

                // Without SOAP, every body part becomes an attachment, including the first one.
                case 'M' :
                    Multipart mpart = (Multipart) extMessage.getContent();
                    for (int i = 0; i < mpart.getCount() ; i++) {
                        Part apart = mpart.getBodyPart(i);
                        Object adata = null;
                        String actype = apart.getContentType(); 
                        // Only kinds T, B, S and M are read. Any other kind leaves adata null, and
                        // the attachment is still added.
                        switch (apart.getKind()) {
                            case 'T' :
                            case 'B' :
                            case 'S' :
								adata = apart.getContent();
								break;

                            case 'M' :
								// A nested multipart is flattened to its serialised form. Any
								// failure is swallowed and leaves adata null.
								try {
									adata = ((Multipart) apart.getContent()).writeTo();
								}
								catch (Exception e) {
								}
								break;
                        }

						Attachment res = new Attachment();
						res.setData(adata, actype);

                        // copy part headers as attachment attributes
                        for (Enumeration eh = apart.getAllHeaders(); eh.hasMoreElements();) {
                            HeaderField hf = (HeaderField) eh.nextElement();
                            res.setAttribute(hf.getName(), hf.valuesToString());
                        }

                        // process Content-ID, referenced within SOAP-part 
                        String cidpar = res.getAttribute("Content-ID");
                        // remove '<' and '>'
                        String amname = removeBracket(cidpar);
                        // Unlike the single-part case, no Content-ID is generated here. A part
                        // without one is stored under "cid:null", and later such parts share that
                        // key.
                        intMessage.addAttachment("cid:" + amname, res);
                    }
                    break;
            }
        } else {
            // SOAP parsing

            switch (extMessage.getKind()) {
                // A single part is parsed entirely as the envelope, so the message has no
                // attachments.
                case 'B' :
                case 'T' :
                    // without attachments
                    parseSOAPPart(extMessage, intMessage);
                    break;
    
                case 'M' :
                    Multipart mpart = (Multipart) extMessage.getContent();
                    // parse first part as SOAP envelope
    
                    Part apart = mpart.getBodyPart(0);
                    // Body part 0 is the envelope, mirroring serializeMessage's order. It is
                    // parsed only when present.
                    if (apart != null) {
                        parseSOAPPart(apart, intMessage);
                    }
                    // parse only the attachments as such 
                    for (int i = 1; i < mpart.getCount() ; i++) {
                        // The loop starts at 1, so the envelope is never added again as an
                        // attachment.
                        apart = mpart.getBodyPart(i);
                        Object adata = null;
                        String actype = apart.getContentType(); 
                        switch (apart.getKind()) {
                            case 'T' :
                            case 'B' :
                            case 'S' :
								adata = apart.getContent();
								break;

                            case 'M' :
								try {
									adata = ((Multipart) apart.getContent()).writeTo();
								}
								catch (Exception e) {
								}
								break;
                        }

						Attachment res = new Attachment();
						res.setData(adata, actype);

                        // copy part headers as attachment attributes
                        for (Enumeration eh = apart.getAllHeaders(); eh.hasMoreElements();) {
                            HeaderField hf = (HeaderField) eh.nextElement();
                            res.setAttribute(hf.getName(), hf.valuesToString());
                        }

                        // process Content-ID, referenced within SOAP-part 
                        String cidpar = res.getAttribute("Content-ID");
                        // remove '<' and '>'
                        String amname = removeBracket(cidpar);
                        intMessage.addAttachment("cid:" + amname, res);
                    }
                    break;
            }
        }
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Deserializes a part into an internal message. This method assumes
	 * that the part has a SOAP envelope.
	 *
	 * @param	extMessage	<code>Part</code> object extracted (or to be packaged)
	 */
	public Message parse(Part extMessage)
                throws MalformedMessageException {
        // delegate to other parse with nosoap set to false
        return parse(extMessage, false);
    }

	/**
	 * Deserializes a part into an internal message.
	 *
	 * @param	extMessage	<code>Part</code> object extracted (or to be packaged)
     * @param   nosoap      boolean flag to determine whether the message should
     *                      not be parsed as SOAP document
	 */
	public Message parse(Part extMessage, boolean nosoap)
		throws MalformedMessageException {
		String SIGNATURE = "parse(Part)";
		TRACE.entering(SIGNATURE, new Object[] { extMessage });

		// Each call builds a new Message, so the shared singleton keeps no per-message state
		// between parses.
		Message message = new Message();

		parsePart(extMessage, message, nosoap);

		TRACE.exiting(SIGNATURE);

		return message;
	}


	/**
	 * Returns the name of this (SOAP) packaging profile.
	 */
	public String getName() {
		String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, NSURI);

		return NSURI;
	}

	/**
	 * Worker method, sets the SOAP part as root document of the message
	 * and reparses it.
	 *
	 * @param	soappart	root document encoded as MIME body part
	 * @param   message     retrieved message object
	 */
	protected void parseSOAPPart(Part soappart, Message message)
		throws MalformedMessageException {
		String SIGNATURE = "parseSOAPPart(Part, Message)";
		TRACE.entering(SIGNATURE);

		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "--- start parsing SOAP part ---");

		Attachment sres = new Attachment();
		// Part headers are copied so that the root keeps its Content-ID, which serializeMessage
		// reads back.
		sres.setData(soappart.getContent(), soappart.getContentType());

		// copy part headers as attachment attributes
		for (Enumeration eh = soappart.getAllHeaders(); eh.hasMoreElements();) {
			HeaderField hf = (HeaderField) eh.nextElement();
			sres.setAttribute(hf.getName(), hf.valuesToString());
		}
		// set as root document
		message.setRootDocument(sres);

		// The root must be set before reparseRootDocument below, which works on the document just
		// installed.
		TRACE.debugT(
			SIGNATURE,
			PublicCategories.XI_SDK,
			"root document : {0}",
			new Object[] { sres.getData()});

		// reparse root document
		message.reparseRootDocument();

		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "--- finish parsing SOAP part ---");

		TRACE.exiting(SIGNATURE);
	}

	// -----------------------------------------------------------------
	// static helper methods
	// -----------------------------------------------------------------

    /**
     * Removes '<' and '>' from aname (typically for Cid or Content-Id).
     * Returns null for null, returns an unchanged attribute value for
     * all values not starting with "<" and ending with ">". For other
     * values returns a substring with leading and trailing brackets
     * removed.
     *
     * @param aname   attribute value
     * @return substring (without brackets) or original string
     */
    protected static String removeBracket(String aname) {
    	// An empty string throws StringIndexOutOfBoundsException at charAt(0). "<" alone is
    	// returned unchanged, because its last character is not '>'. "<>" gives "".
    	if (aname == null) {
    		return null;
    	} else if (aname.charAt(0) == '<' && aname.charAt(aname.length() - 1) == '>') {
    		return aname.substring(1, aname.length() - 1);
    	} else {
    		return aname;
    	}
    }
}
