/*
 * Maps between Message objects and MIME Parts in the SOAP-with-attachments layout, and the ebXML
 * profile reuses its helpers. serializeMessage picks the MIME layout from whether the message has
 * a SOAP part, how many attachments it holds and the ebxml flag. parsePart reverses this: in SOAP
 * mode it turns the envelope into the root document through parseSOAPPart and the remaining body
 * parts into attachments keyed by "cid:" plus their bracket-stripped Content-ID. The class
 * initializer adds the SOAP Fault, WS-Security and Timestamp item classes to the item registry
 * shared by all profiles.
 */
package com.sap.aii.af.sdk.xi.pkg;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.wsu.Timestamp;
import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.net.Multipart;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;

import java.io.IOException;
import java.util.Enumeration;

class ProfileImpl extends Profile {

    /**
       Version of the class
     **/
    public static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/pkg/ProfileImpl.java#1 $";
    /**
     * Trace shared by all methods of this class. Entry and exit traces are mostly guarded by
     * beLogged, so their argument arrays are only built when path tracing is on.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final int MAX_LENGTH = 100;

    /**
     * namespace for SOAP Attachments Extensions
     */
    public static final String NSURI =
        "http://www.w3.org/TR/2000/NOTE-SOAP-attachments-20001211";

    /**
     * namespace for SOAP 1.1
     */
    protected static final String SOAP_NSURI =
        "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * namespace for XML namespace declarations
     */
    protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

    /**
     * SOAP prefix
     */
    protected static final String SOAP_PREFIX = "SOAP";

    /**
     * Content type of the SOAP part with the default UTF-8 encoding
     */
    protected static final String SOAP_CONTENT_TYPE =
        "text/xml; charset=utf-8";

    /**
     * Prefix to which serializeMessage appends the capableOf value. For example, "ISO-8859-1"
     * gives "text/xml; charset=ISO-8859-1".
     */
    protected static final String SOAP_CONTENT_TYPE_OTHER =
        "text/xml; charset=";

    /**
     * WS-Utility prefix
     */
    protected static final String WSU_PREFIX = "wsu";

    /**
     * WS-Utility NamespaceURI
     */
    protected static final String WSU_NSURI =
        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    /**
     * Resolved in the class initializer, so a missing DefaultItem class stops this class from
     * loading.
     */
    private static Class defaultitemclass = null;

    static {
        // The same Security class is bound under six namespace variants, and Timestamp under five,
        // so headers written against any of these namespace versions parse into one type.
        try {
            // SOAP Fault
            itemregistry.bind(SOAP_NSURI, "Fault", Class.forName("com.sap.aii.af.sdk.xi.mo.SOAPFault"));
            itemregistry.bind("http://www.w3.org/2003/05/soap-envelope", "Fault", Class.forName("com.sap.aii.af.sdk.xi.mo.SOAPFault"));
                
            // Security
            itemregistry.bind(Security.NSURI, "Security", Class.forName("com.sap.aii.af.sdk.xi.mo.wss.Security"));
            itemregistry.bind(Security.NSURI0, "Security", Class.forName("com.sap.aii.af.sdk.xi.mo.wss.Security"));
            itemregistry.bind(Security.NSURI_2002_MS7, "Security", Class.forName("com.sap.aii.af.sdk.xi.mo.wss.Security"));
            itemregistry.bind(Security.NSURI_MS4, "Security", Class.forName("com.sap.aii.af.sdk.xi.mo.wss.Security"));
            itemregistry.bind(Security.NSURI_MS6, "Security", Class.forName("com.sap.aii.af.sdk.xi.mo.wss.Security"));
            itemregistry.bind(Security.NSURI_MS7, "Security", Class.forName("com.sap.aii.af.sdk.xi.mo.wss.Security"));

            itemregistry.bind("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Timestamp", Class.forName("com.sap.aii.af.sdk.xi.mo.wsu.Timestamp"));
            itemregistry.bind(Timestamp.NSURI0, "Timestamp", Class.forName("com.sap.aii.af.sdk.xi.mo.wsu.Timestamp"));
            itemregistry.bind(Timestamp.NSURI_MS4, "Timestamp", Class.forName("com.sap.aii.af.sdk.xi.mo.wsu.Timestamp"));
            itemregistry.bind(Timestamp.NSURI_MS6, "Timestamp", Class.forName("com.sap.aii.af.sdk.xi.mo.wsu.Timestamp"));
            itemregistry.bind(Timestamp.NSURI_MS7, "Timestamp", Class.forName("com.sap.aii.af.sdk.xi.mo.wsu.Timestamp"));
            
            defaultitemclass = Class.forName("com.sap.aii.af.sdk.xi.mo.DefaultItem");

        }
        catch (ClassNotFoundException cnf) {
            // Turns a missing item class into an Error during class initialization, so the profile
            // never runs with an incomplete registry.
            throw new InternalError(cnf.toString());
        }
    }


    /**
     * Serializes the Message Object into a Part Object
     * @param intMessage
     * @param part
     * @param capableOf
     * @param ebxml
     * @throws IOException
     */
    protected void serializeMessage(Message intMessage, Part part,
                                           String capableOf, boolean ebxml)
        throws IOException {
        // Writes intMessage into the caller's part and replaces that part's content. Callers pass
        // a fresh Part and choose the layout through ebxml.
        final String SIGNATURE = "serializeMessage(Message, Part, boolean)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE, new Object[] { intMessage, part, capableOf, new Boolean(ebxml) });

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "--- Start serialize ---");

        Attachment res;
        String cid;


        // Without a SOAP part, more than one attachment (or ebxml) gives a multipart of all
        // attachments, exactly one gives that attachment as the whole part, and none gives an
        // empty text/plain body.
        boolean nosoap = intMessage.hasNoSOAPPart();
        if (nosoap) {
            /*
             * No SOAP-Header, this is the content
             * of the first attachment.
             */
            if ((intMessage.numberOfAttachments() > 1) || ebxml) {
                /*
                 * Multipart/mixed
                 */
                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Multipart with no SOAP");

                // The boundary wraps a new GUID, so each serialized message gets its own boundary,
                // for example "SAP_" + guid + "_END".
                String mimeBoundary =
                    "SAP_" + GUIDFactory.getInstance().createGUID().toString() +
                    "_END";
                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "MIME boundary: {0}", new Object[] { mimeBoundary });

                Multipart mpart = new Multipart(mimeBoundary);


                // Attachments are copied in enumeration order. Each attachment attribute becomes a
                // MIME header of its body part.
                for (Enumeration e = intMessage.getAttachments(); e.hasMoreElements();  ) {
                    res = (Attachment) e.nextElement();
                    Part apart = new Part();
                    apart.setContent(res.getType(), res.getData());
                    TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Add Attachment with MIME-type {0}",
                            new Object[] { res.getType() });
                    for (Enumeration ea = res.getAttributes();
                         ea.hasMoreElements();
                         ) {
                        AttachmentAttribute aat =
                            (AttachmentAttribute)ea.nextElement();
                        apart.setHeader(aat.getName(), aat.getValue());
                    }
                    mpart.addBodyPart(apart);
                }
                part.setContent(mpart);
            } else /* if number of attachments is <=1 */
            {
                if (intMessage.numberOfAttachments() == 1) {
                    TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Singlepart with no SOAP");

                    // In the single-part case only type and data are copied. The attachment's
                    // attributes are not turned into headers.
                    res = intMessage.getAttachment(0);
                    part.setContent(res.getType(), res.getData());
                } else {
                    TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Nullpart with no SOAP");
                    // A message with neither SOAP part nor attachments still yields a valid part,
                    // with empty text/plain content.
                    part.setContent("text/plain", "");
                }
            }

        } else { // with SOAP

            // The root document is rebuilt before it is read, so the envelope written below
            // matches the message's current state for the requested capableOf.
            intMessage.rebuildRootDocument(capableOf);

            // Extract the Root Doc
            Attachment root = intMessage.getRootDocument();
            // The root document must carry a non-empty Content-ID, because charAt(0) is read from
            // it. Angle brackets are stripped for the file name: "<root-1@host>" gives soapname
            // "root-1@host".
            cid = root.getAttribute("Content-ID");
            String soapname = cid;
            if ((soapname.charAt(0) == '<') &&
                (soapname.charAt(soapname.length() - 1) == '>'))
                soapname = soapname.substring(1, soapname.length() - 1);
            TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Content-ID: {0}", new Object[] { cid });

            // create the holder part for the soap envelope
            Part soappart;
            // Any attachment, or the ebxml flag, makes the top level multipart with the envelope
            // first. Otherwise the envelope alone fills the caller's part.
            if ((intMessage.numberOfAttachments() > 0) || ebxml ) { /* top-level is always a Multipart */

                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Multipart with SOAP");

                soappart = new Part();

                String mimeBoundary =
                    "SAP_" + GUIDFactory.getInstance().createGUID().toString() +
                    "_END";
                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "MIME boundary: {0}", new Object[] { mimeBoundary });

                Multipart mpart = new Multipart(mimeBoundary);

                // The envelope part is added as the first body part while still empty. Its content
                // and headers are set after this branch, in the same way for both layouts.
                mpart.addBodyPart(soappart);

                // The start parameter carries the envelope's Content-ID, and the type parameter
                // marks the root as XML, so readers can find the envelope among the body parts.
                mpart.setStartParam(cid);
                mpart.setTypeParam("text/xml");

                // Copy the attachments
                Part apart;
                for (Enumeration e = intMessage.getAttachments(); e.hasMoreElements();  ) {
                    res = (Attachment) e.nextElement();
                    apart = new Part();
                    apart.setContent(res.getType(), res.getData());
                    TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Add Attachment with MIME-type {0}",
                            new Object[] { res.getType() });

                    for (Enumeration ea = res.getAttributes();
                         ea.hasMoreElements();
                         ) {
                        AttachmentAttribute aat =
                            (AttachmentAttribute)ea.nextElement();
                        apart.setHeader(aat.getName(), aat.getValue());
                    }
                    mpart.addBodyPart(apart);
                }
                part.setContent(mpart);

            } /* if */ else { // (!isMultipart)

                TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Singlepart with SOAP");

                // With no attachments and no ebxml flag, the caller's part itself becomes the
                // envelope part.
                soappart = part; // contains soapenv+body
            } // if

            // Copy the data of the SOAP Envelope into the part
            soappart.setContent(capableOf == null ? SOAP_CONTENT_TYPE : SOAP_CONTENT_TYPE_OTHER + capableOf, root.getData());
            soappart.setHeader("Content-ID", cid);
            String soapcdispo = "attachment;filename=\"" +
                                soapname + ".xml" + "\"";
            soappart.setHeader("Content-Disposition", soapcdispo);

        }

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "--- End serialize ---");

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE);
    }

    /**
     * Serializes a SOAP-Message Object into a SOAP-Message Part.
     * @param intMessage  SOAP-Message to be serialized
     * @return a SOAP-Message-Part
     * @throws IOException
     */
    public Part serialize(Message intMessage) throws IOException {
        return serialize(intMessage, null);
    }
    
    /**
     * Uses ebxml false, so a SOAP message without attachments serializes to a single part.
     */
    public Part serialize(Message intMessage, String capableOf) throws IOException {
        final String SIGNATURE = "serialize(Message)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE, new Object[] { intMessage });

        // A fresh Part per call, which serializeMessage fills and which is returned to the caller.
        Part part = new Part();
        try {
            serializeMessage(intMessage, part, capableOf, false);
        } catch (IOException ioe) {
            // Logged and passed on to the caller as the declared IOException.
            TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an IOException "+ioe.getMessage());
            // After logging, the same exception is rethrown, so callers still see the IOException.
            throw ioe;
        }
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE, part);

        return part;
    }

    /**
     * Creates a Message Object from of this protocol by parsing a Part.
     * @param extMessage message to be parsed
     * @param intMessage message to be filled
     * @param nosoap false if SOAP is expected
     * @throws MalformedMessageException if the parsing fails
     */
    protected void parsePart(Part extMessage, Message intMessage, boolean nosoap)
        throws MalformedMessageException {
        final String SIGNATURE = "parsePart(Part, Message, boolean)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE, new Object[] { extMessage, intMessage, new Boolean(nosoap) });

        /* Set the root Document to null */
        intMessage.setRootDocument(null);

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.debugT(SIGNATURE, Categories.XI_SDK, "KIND = " + extMessage.getKind());

        Part apart;
        Attachment ares;
        String cid;
        String aname;
        String actype;
        Object adata;

        // On the nosoap path every part becomes an attachment and no root document is set. Part
        // kinds other than those listed add nothing.
        if (nosoap) {
            switch ( extMessage.getKind() ) {
            case 'B':
            case 'T':
                ares = new Attachment();
                ares.setData(extMessage.getContent(),
                             extMessage.getContentType());
                for (Enumeration eh = extMessage.getAllHeaders();
                     eh.hasMoreElements();
                     ) {
                    HeaderField hf = (HeaderField)eh.nextElement();
                    ares.setAttribute(hf.getName(), hf.valuesToString());
                }
                // Only this single-part path invents a Content-ID when the header is missing,
                // storing it on the attachment as "<payload-" + hex GUID + "@sap.com>". The key
                // then is "cid:payload-" + hex + "@sap.com".
                String acid = ares.getAttribute("Content-ID");
                if( acid == null ){
                    acid = "<payload-" + GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com>";
                    ares.setAttribute("Content-ID", acid );
                }
                aname = removeBracket(acid);
                intMessage.addAttachment("cid:" + aname, ares);
                break;
            // Every body part, starting at index 0, becomes an attachment, because no envelope is
            // expected here.
            case 'M':
                Multipart mpart = (Multipart)extMessage.getContent();
                // next ones are the attachments in the Multipart
                for (int i = 0; i < mpart.getCount(); i++) {
                    apart = mpart.getBodyPart(i);
                    adata = null;
                    actype = apart.getContentType();
                    // Leaf parts keep their content as it is. A nested multipart is stored in its
                    // written-out form, and its data stays null if writing it throws.
                    switch ( apart.getKind() ) {
                    case 'B':
                    case 'S':
                    case 'T':
                        adata = apart.getContent();
                        break;
                    case 'M':
                        try {
                            adata =
                                    ((Multipart)apart.getContent()).writeTo();
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    ares = new Attachment();
                    ares.setData(adata, actype);
                    for (Enumeration eh = apart.getAllHeaders();
                         eh.hasMoreElements();
                         ) {
                        HeaderField hf = (HeaderField)eh.nextElement();
                        ares.setAttribute(hf.getName(), hf.valuesToString());
                    }
                    
                    
                    cid = ares.getAttribute("Content-ID");
                    aname = removeBracket(cid);
                    intMessage.addAttachment("cid:" + aname, ares);
                }
                break;
            }
        } else {
            // In SOAP mode a single part is the envelope. In a multipart the envelope is taken
            // from body part 0 whatever the start parameter says, and attachments are read from
            // index 1 onward.
            switch ( extMessage.getKind() ) {
            case 'B':
            case 'T':
                parseSOAPPart(extMessage, intMessage);
                break;
            case 'M':
                Multipart mpart = (Multipart)extMessage.getContent();
                // first one is always the default soap message
                apart = mpart.getBodyPart(0);
                // If no first body part is returned, no root document is set, and the attachments
                // that follow are still read.
                if (apart != null) // contains soapenv + body
                {
                    parseSOAPPart(apart, intMessage);
                }
                // next ones are the attachments in the Multipart
                for (int i = 1; i < mpart.getCount(); i++) {
                    apart = mpart.getBodyPart(i);
                    adata = null;
                    actype = apart.getContentType();
                    switch ( apart.getKind() ) {
                    case 'B':
                    case 'S':
                    case 'T':
                        adata = apart.getContent();
                        break;
                    case 'M':
                        try {
                            adata =
                                    ((Multipart)apart.getContent()).writeTo();
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                    ares = new Attachment();
                    ares.setData(adata, actype);
                    for (Enumeration eh = apart.getAllHeaders();
                         eh.hasMoreElements();
                         ) {
                        HeaderField hf = (HeaderField)eh.nextElement();
                        ares.setAttribute(hf.getName(), hf.valuesToString());
                    }
                    cid = ares.getAttribute("Content-ID");
                    aname = removeBracket(cid);
                    intMessage.addAttachment("cid:" + aname, ares);
                }
                break;
            } // switch ( extMessage.getKind() )
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a Message Object from of this protocol by parsing a Part.
     * @param extMessage message to be parsed
     * @return a Message Object
     * @throws MalformedMessageException if the parsing fails
     */
    public Message parse(Part extMessage) throws MalformedMessageException {
        // The one-argument parse expects a SOAP envelope.
        return parse(extMessage, false);
        }

    /**
     * Creates a Message Object from of this protocol by parsing a Part.
     * @param extMessage message to be parsed
     * @param nosoap 
     * @return a Message Object
     * @throws MalformedMessageException if the parsing fails
     */
    public Message parse(Part extMessage, boolean nosoap)
        throws MalformedMessageException {
        final String SIGNATURE = "parse(Part)";
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE, new Object[] { extMessage });

        // Each call fills a new Message, so parsed results never share state.
        Message message = new Message();
        parsePart(extMessage, message, nosoap);
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE);

        return message;
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.af.sdk.xi.pkg.Profile#getName()
     */
    public String getName() {
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE );
        // Always returns the attachments namespace, also for the instance registered under the
        // SOAP envelope namespace and for the ebXML subclass, which does not override this method.
        final String rc = ProfileImpl.NSURI;
        TRACE.exiting(SIGNATURE, rc);
        return rc;
    }

    /**
     * Copies the part's content, content type and all headers into an Attachment and makes it the
     * root document. Only then is reparseRootDocument called, which reads that root document to
     * fill the message header and body, so the order of these two steps matters.
     */
    protected void parseSOAPPart(Part soappart, Message message)
        throws MalformedMessageException {
        final String SIGNATURE = "parseSOAPPart(Part, Message)";
        TRACE.entering(SIGNATURE);
        // Parse SOAP Root Doc, and write it into Message Object
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "--- start parsing SOAP part ---");
        Attachment sres = new Attachment();
        sres.setData(soappart.getContent(), soappart.getContentType());
        // Copy all header from the POST part to the Attachment
        for (Enumeration eh = soappart.getAllHeaders();
             eh.hasMoreElements();
             ) {
            HeaderField hf = (HeaderField)eh.nextElement();
            sres.setAttribute(hf.getName(), hf.valuesToString());
        }
        /* Set the Message with the Rootdoc */
        message.setRootDocument(sres);
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, Categories.XI_SDK, "root document : {0}", new Object[] { sres.getData() });

        // Re-Parse the XDocument of the RootDoc to fill the Message
        // Header and Message Body
        message.reparseRootDocument();
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "--- finish parsing SOAP part ---");
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Strips one pair of enclosing angle brackets: "<a@b>" gives "a@b", while "a@b" and "<a@b" are
     * returned unchanged. Null returns null. A non-null value must be non-empty, since charAt(0)
     * is read first.
     */
    protected static String removeBracket(String aname) {
        if (aname == null) {
            return null;
        }

        if ((aname.charAt(0) == '<') &&
            (aname.charAt(aname.length() - 1) == '>'))
            return aname.substring(1, aname.length() - 1);
        else
            return aname;
    }

}
