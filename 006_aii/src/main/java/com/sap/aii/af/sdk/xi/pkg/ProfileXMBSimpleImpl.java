/*
 * Converts between an internal message and a single SOAP 1.1 envelope part. serializeMessage packs
 * the main and reliable-messaging headers into one transport header and writes an envelope whose
 * Body holds either the first attachment or a SOAP fault built from the error header. parsePart
 * does the reverse: it decodes that transport header, scans the envelope, and unmarshals header
 * and body elements through the inherited item registry. It then fills default header values
 * through augumentMessageHeader, maps a received SOAP fault to an error header, and stores the
 * body element as the main payload. Item-level parse failures are collected as text and reported
 * only if the whole parse later throws.
 */
package com.sap.aii.af.sdk.xi.pkg;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.mo.SOAPFault;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBManifest;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBSystemError;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.srt.xmb.XMBMessageHeaderCodec;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallable;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableNode;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Subclass of ProfileXMBImpl that supplies the SOAP-specific serializeMessage and parsePart steps,
 * plus two static helpers for defaulting and error-header creation.
 */
class ProfileXMBSimpleImpl extends ProfileXMBImpl {
    
    
    public static final String NSURI = "http://sap.com/xi/WebService/soap1.1";
    /**
     * Transport header name carrying the encoded main and reliable-messaging headers;
     * serializeMessage writes it and parsePart reads it before any fallback.
     */
    public static final String XMB_WS_ENCODED =  "X-XMB_WS_ENCODED";
    /**
     * Fallback header that parsePart reads only when the encoded header is absent.
     */
    private static final String QUERY_STRING = ":QUERY_STRING";
    /**
     * Class instantiated for any header or body element the item registry has no class for, so
     * unknown elements are still unmarshalled and kept.
     */
    private static Class defaultitemclass;  
    /**
     * SOAP envelope namespace, used to write the SOAP prefix and to match Envelope, Header, Body
     * and Fault while parsing.
     */
    private static final String SOAP_FAULT_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_FAULT_LCNAME = "Fault";
    /**
     * Fault code in the namespace^localname form that SOAPFault.setFaultCode receives here.
     */
    private static final String SOAP_FAULT_CODE = "http://schemas.xmlsoap.org/soap/envelope/^Server";
    private static final String SOAP_FAULT_TEXT = "Server Error";
    
    
    static {
        // Resolved once at class load; if the class cannot be found, static initialisation fails
        // with an InternalError and this class cannot be used.
        try {
            defaultitemclass = Class.forName("com.sap.aii.af.sdk.xi.mo.DefaultItem");
        }
        catch(ClassNotFoundException e) {
            throw new InternalError(e.toString());
        }
    }
    
    
    
    /**
     * Writes intMessage into extPart. Only the first attachment is ever written. A null enc opens
     * the writer with its default encoding and no XML declaration. The part ends up with text/xml
     * content, the encoded header and a fresh Content-ID.
     */
    protected void serializeMessage(Message intMessage, Part extPart, String enc, boolean mef) throws IOException {
        // ---------- Header ----------
        NamespaceContext hnscontext = intMessage.getHeaderNamespaceContext();
        
        
        // Both lookups may return null; they are passed to the codec as they are.
        XMBMessageHeader xmh = (XMBMessageHeader)intMessage.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
        XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)intMessage.getHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
        
        // Routing data travels in a transport header, not in the envelope, which is why the
        // written envelope has no SOAP:Header element.
        String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh);
        
        
        extPart.addHeader(XMB_WS_ENCODED, encstr);
        
        
        // ---------- Body ----------
        NamespaceContext bnscontext = intMessage.getBodyNamespaceContext();

        StreamXMLWriter writer = StreamXMLWriter.createInstance();        
        
        // In-memory buffer collecting the whole envelope, turned into a Binary only after the
        // writer is closed.
        BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
        // An explicit encoding also turns on the XML declaration, so the declared and actual
        // encodings match.
        if(enc != null) {
            writer.setXMLDeclarationMode(true);
            writer.open(ostream, enc);
        }
        else {
            writer.open(ostream);
        }
        
        
        // Stays null when there is no usable error header and no attachment, in which case an
        // empty SOAP:Body is written.
        Item vitem = null;
        
        
        // --- envelope ---------------------------------------------------------
        writer.startElement("SOAP:Envelope");
        {
            // Declares the SOAP prefix on the Envelope so that every later SOAP:-prefixed element
            // resolves to the envelope namespace.
            writer.attribute("xmlns:SOAP", SOAP_FAULT_NSURI);
            

            
            // --- ( --- body ---------------------------------------------------------
            writer.startElement("SOAP:Body");
            {
                //is error header not present anymore ==> must search for Error in attachments
                //there could be no attachment ==> no payload
                
                XMBErrorHeader xer = (XMBErrorHeader)intMessage.getHeaderItem("http://sap.com/xi/XI/Message/30", "Error");
                
                // An error header counts only when it has an error code; an error header with a
                // null code is serialized as a normal payload.
                if(xer != null && xer.getErrorCode() != null) {
                    //payload is an error!
                    String afaultnsuri = xer.getApplicationFaultMessageNamespace();
                    String afaultlcname = xer.getApplicationFaultMessage();
                    // Both application-fault fields null means a system error; parsePart fills
                    // these fields for application faults, so such faults take the else branch.
                    if(afaultnsuri == null && afaultlcname == null) { 
                        //system error
                       
                        XMBSystemError dcnode = new XMBSystemError();
                        // The error code and additional text become the system-error element
                        // placed inside the fault detail.
                        dcnode.setCode(xer.getErrorCode());
                        dcnode.setText(xer.getAdditionalErrorText());
                        
                        // Detail element with empty namespace and prefix, so it is written
                        // unqualified as the SOAP 1.1 detail element.
                        XMLMarshallableNode sfdetail = new XMLMarshallableNode("", "detail", ""); // TODO: give some nsprefix ??
                        sfdetail.addContent(dcnode);
                        
                        // Every fault written here carries the fixed Server code and the fixed
                        // "Server Error" string; the specific error lives only in the detail.
                        vitem = new SOAPFault();
                        ((SOAPFault)vitem).setFaultCode(SOAP_FAULT_CODE);
                        ((SOAPFault)vitem).setFaultString(SOAP_FAULT_TEXT);
                        ((SOAPFault)vitem).setDetail(sfdetail);
                    }
                    else {
                        // application error: the FIRST attachment is the fault payload
                        if(intMessage.numberOfAttachments()>0 ) {
                            // For an application fault the first attachment holds the fault
                            // payload, which is parsed as XML into a DefaultItem.
                            Attachment res = intMessage.getAttachment(0);
                            try {
                                vitem = new DefaultItem();
                                ((DefaultItem)vitem).setData(res.getData());
                            }
                            catch(XMLScanException e) {
                                // An unparsable fault payload aborts serialization with an
                                // IOException, unlike the normal-payload branch, which writes a
                                // parsing fault instead.
                                throw new IOException(e.toString());
                            }
                        }
                        // The parsed application-fault item becomes the content of the fault
                        // detail.
                        XMLMarshallableObject dcnode = (XMLMarshallableObject)vitem;
                        
                        XMLMarshallableNode sfdetail = new XMLMarshallableNode("", "detail", ""); // TODO: give some nsprefix ??
                        sfdetail.addContent(dcnode);
                        
                        vitem = new SOAPFault();
                        ((SOAPFault)vitem).setFaultCode(SOAP_FAULT_CODE);
                        ((SOAPFault)vitem).setFaultString(SOAP_FAULT_TEXT);
                        ((SOAPFault)vitem).setDetail(sfdetail);
                    }
                }
                else {
                    // normal payload
                    
                    // ---- payload ----
                    if(intMessage.numberOfAttachments()>0 ) {
                        // take the FIRST attachment as payload
                        
                        Attachment res = intMessage.getAttachment(0);

                        // Attachment bytes are parsed as XML; if parsing fails the receiver still
                        // gets a well-formed envelope, carrying a PARSING.GENERAL system-error
                        // fault.
                        try {
                            // TODO: create DefaultItem even when it consists of SystemError
                            vitem = new DefaultItem();
                            ((DefaultItem)vitem).setData(res.getData());

                        }
                        catch(XMLScanException e) {
                            XMBSystemError dcnode = new XMBSystemError();
                            dcnode.setCode("PARSING.GENERAL");
                            dcnode.setText("Parsing error: payload not well-formed");

                            XMLMarshallableNode sfdetail = new XMLMarshallableNode("", "detail", "");
                            sfdetail.addContent(dcnode);

                            vitem = new SOAPFault();
                            ((SOAPFault)vitem).setFaultCode(SOAP_FAULT_CODE);
                            ((SOAPFault)vitem).setFaultString(SOAP_FAULT_TEXT);
                            ((SOAPFault)vitem).setDetail(sfdetail);
                        }

                    }
                }
                
                
                // The chosen payload or fault is marshalled directly as the only child of
                // SOAP:Body.
                if(vitem != null) { vitem.marshal(writer); }
            }
            
            // End tags are closed in reverse order of the start tags: Body, then Envelope.
            writer.endElement("SOAP:Body");
            
        }
        writer.endElement("SOAP:Envelope");
        
        
        
        // Flushed and closed before toBinary so the buffer holds the complete document.
        writer.flush();
        writer.close();
        
        
        // A new GUID per call gives each part a unique Content-ID, wrapped in angle brackets as
        // MIME Content-ID values are.
        String soapname = "soap-" + GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com";
        String soapcid = "<" + soapname + ">";
        
        // Content is attached only after the writer is closed; the same buffer object stays owned
        // by the part.
        extPart.setContent("text/xml", ostream.toBinary());
        
        
        extPart.addHeader("Content-ID", soapcid);
    }
    
    
    
    
    
    
    /**
     * Fills intMessage from extPart. Kinds 'B' and 'T' are parsed as a SOAP envelope and 'M' is
     * rejected. Any other kind matches no case and returns without reading content, leaving only
     * the cleared root document.
     */
    protected void parsePart(Part extMessage, Message intMessage) throws MalformedMessageException {
        // The root document is cleared before parsing, so a previous value never survives a parse.
        intMessage.setRootDocument(null);
        
        
        switch(extMessage.getKind()) {
            case 'B':
            case 'T': {
                
                // ---------- header ----------
                String[] hlencodedtbl = extMessage.getHeader(XMB_WS_ENCODED);
                // getHeader results are checked by length, so an absent header is an empty array;
                // then the fallback header is tried.
                if(hlencodedtbl.length == 0) { hlencodedtbl = extMessage.getHeader(QUERY_STRING); }
                // With neither header present the encoded string is empty rather than null.
                String hlencoded = hlencodedtbl.length>0 ? hlencodedtbl[0] : "";
                
                
                
                
                
                // Declared outside the try so the finally block can close it.
                ByteArrayInputStream istream = null;
                
                StreamXMLScanner scanner = StreamXMLScanner.createInstance();
                
                // Collects item-level failures that don't stop parsing; the text is only used in
                // the exception message built in the catch below.
                StringWriter errwriter = new StringWriter();
                
                try {
                    //establish stream to read from message payload 
                    byte[] soapinbytes = extMessage.writeContentTo();
                    
                    // The whole content is read into memory before scanning.
                    istream = new ByteArrayInputStream(soapinbytes);
                    
                    scanner.open(istream);
                    // Advances onto the first element so the Envelope check below can inspect it.
                    scanner.next();
                    

                    
                    // get header/body namespace context
                    NamespaceContext hnscontext = intMessage.getHeaderNamespaceContext();
                    // Missing namespace contexts are created and attached so that later bindings
                    // are stored on the message itself.
                    if(hnscontext == null) {
                        hnscontext = new NamespaceContext();
                        intMessage.setHeaderNamespaceContext(hnscontext);
                    }
                    NamespaceContext bnscontext = intMessage.getBodyNamespaceContext();
                    if(bnscontext == null) {
                        bnscontext = new NamespaceContext();
                        intMessage.setBodyNamespaceContext(bnscontext);
                    }
                    
                    
                    
                    // ------------------
                    if(!scanner.atStartElement(SOAP_FAULT_NSURI, "Envelope")) { throw new MalformedMessageException("No SOAP Envelope"); }
                    
                    
                    // xmlns declarations on the Envelope are in scope for both Header and Body, so
                    // each one is bound in both contexts; other attributes are ignored.
                    XMLScanner.AttributeSet attrs = scanner.getAttributes();
                    for(int ai=0; ai<attrs.size(); ai++) {
                        String ansuri = attrs.getNSURI(ai);
                        String alcname = attrs.getLCName(ai);
                        String avalue = attrs.getValue(ai);
                        
                        if(ansuri.equals("http://www.w3.org/2000/xmlns/")) {
                            hnscontext.setBinding(alcname, avalue);
                            bnscontext.setBinding(alcname, avalue);
                        }
                        else if(ansuri.equals(SOAP_FAULT_NSURI)) {
                            // ignore
                        }
                    }
                    
                    // Moves to the first child of the Envelope; Header is optional, so this may
                    // already be Body.
                    scanner.next();
                    
                    
                    
                    // ---------- ( ---------- header ---------- 
                    if(scanner.atStartElement(SOAP_FAULT_NSURI, "Header")) {
                        attrs = scanner.getAttributes();
                        for(int ai=0; ai<attrs.size(); ai++) {
                            String ansuri = attrs.getNSURI(ai);
                            String alcname = attrs.getLCName(ai);
                            String avalue = attrs.getValue(ai);
                            
                            // Declarations on SOAP:Header apply only to header items, so only the
                            // header context receives them.
                            if(ansuri.equals("http://www.w3.org/2000/xmlns/")) {
                                hnscontext.setBinding(alcname, avalue);
                            }
                            else if(ansuri.equals(SOAP_FAULT_NSURI)) {
                                // ignore
                            }
                        }
                        
                        
                        
                        // Each child element of the Header is unmarshalled and added as a header
                        // item under its own namespace and local name.
                        scanner.next();
                        while(scanner.atStartElement()) {
                            String nsuri = scanner.getNSURI();
                            String lcname = scanner.getLCName();
                            
                            Class cls = itemregistry.lookup(nsuri, lcname, false);
                            // Unregistered elements fall back to DefaultItem, so no header element
                            // is dropped just for being unknown.
                            if(cls == null) { cls = defaultitemclass; }
                            
                            try {
                                Item item = (Item)cls.newInstance();
                                item.unmarshal(scanner);
                                intMessage.addHeaderItem(nsuri, lcname, item);
                            }
                            catch(Exception e) {
                                // A failing header item is recorded and skipped, and the loop
                                // continues with the next element.
                                errwriter.write("Error occured during parsing header item " + nsuri + "^" + lcname + " using class " + cls + " --- " + e.toString() + "; ");
                            }
                            
                        }
                        
                        
                        
                        // ----------) ---------- header ---------- 
                        if(!scanner.takeEndElement(SOAP_FAULT_NSURI, "Header")) { throw new XMLScanException("Unexpected content in SOAP:Header"); }
                    }
                    
                    
                    // The main and reliable-messaging headers are created as mustUnderstand items
                    // when absent, so the codec and augumentMessageHeader always receive non-null
                    // objects.
                    XMBMessageHeader xmh = (XMBMessageHeader)intMessage.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
                    if(xmh == null) { xmh = new XMBMessageHeader(); xmh.setMustUnderstand(true); intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh); }
                    XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)intMessage.getHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
                    if(xrmh == null) { xrmh = new XMBReliableMessagingHeader(); xrmh.setMustUnderstand(true); intMessage.addHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, xrmh); }
                    // Values decoded from the transport header are written into the two header
                    // objects, on top of whatever the SOAP header supplied.
                    if(hlencoded != null) { XMBMessageHeaderCodec.decode(hlencoded, xmh, xrmh); }

                    
                    // Runs after decoding, so defaults fill only the fields that neither the
                    // envelope nor the transport header set.
                    augumentMessageHeader(xmh, xrmh);                   
                    
                    
                    
                    // ---------- ( ---------- body ---------- 
                    if(scanner.atStartElement(SOAP_FAULT_NSURI, "Body")) {
                        attrs = scanner.getAttributes();
                        for(int ai=0; ai<attrs.size(); ai++) {
                            String ansuri = attrs.getNSURI(ai);
                            String alcname = attrs.getLCName(ai);
                            String avalue = attrs.getValue(ai);
                            
                            // Body declarations go only to the body context, mirroring the header
                            // handling.
                            if(ansuri.equals("http://www.w3.org/2000/xmlns/")) {
                                bnscontext.setBinding(alcname, avalue);
                            }
                            else if(ansuri.equals(SOAP_FAULT_NSURI)) {
                                // ignore
                            }
                        }
                        
                        
                        
                        scanner.next();
                        // Overwritten on each iteration, so only the last Body child reaches the
                        // payload; when its unmarshal throws, item still holds the instance
                        // created for it.
                        XMLMarshallable item = null;
                        while(scanner.atStartElement()) {
                            String nsuri = scanner.getNSURI();
                            String lcname = scanner.getLCName();
                            
                            Class cls = itemregistry.lookup(nsuri, lcname, false);
                            if(cls == null) { cls = defaultitemclass; }
                            
                            try {
                                item = (XMLMarshallable)cls.newInstance();
                                item.unmarshal(scanner);
                            }
                            catch(Exception e) {
                                errwriter.write("Error occured during parsing body item " + nsuri + "^" + lcname + " using class " + cls + " --- " + e.toString() + "; ");
                            }
                        }
                        
                        
                        // A Body with no child elements leaves item null, so no manifest or
                        // payload is added.
                        if(item != null) {
                            // SOAP Fault exception ?
                            if(item.getNamespaceURI().equals(SOAP_FAULT_NSURI) && item.getLocalName().equals(SOAP_FAULT_LCNAME)) {
                                // soap fault received from server
                                SOAPFault soapfault = (SOAPFault)item;
                                
                                XMLMarshallableNode sfdetail = soapfault.getFaultDetail();
                                String sfstr = soapfault.getFaultString();
                                if(sfdetail != null) {
                                    // The first marshallable node in the detail is chosen; nodes
                                    // of other types, such as text, are skipped.
                                    int dcsize = sfdetail.getContentSize();
                                    XMLMarshallable dcnode = null;
                                    for(int i=0; i<dcsize; i++) {
                                        Object dco = sfdetail.getContentNode(i);
                                        if(dco instanceof XMLMarshallable) {
                                            dcnode = (XMLMarshallable)dco;
                                            break;
                                        }
                                    }
                                    // the fault detail content becomes the payload
                                    if(dcnode != null) { item = dcnode; }
                                    
                                    
                                    // A fault whose detail has no element gets an adapter error
                                    // header that carries the fault string.
                                    if(dcnode == null) { // no xmb error header
                                        // add XMBErrorHeader for adapter error !
                                        XMBErrorHeader xer = createXMBErrorHeader("XIAdapter",
                                                                                  "PARSING", // prog area
                                                                                  "ADAPTER.SOAP_EXCEPTION",
                                                                                  "soap fault: " + sfstr);
                                        intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                                    }
                                    else {
                                        // A SystemError element in the xi2.0 namespace is mapped
                                        // to an XIServer error header with its code and text.
                                        if("http://sap.com/xi/WebService/xi2.0".equals(dcnode.getNamespaceURI()) && "SystemError".equals(dcnode.getLocalName()) ) {
                                            /* add XMBErrorHeader with data mapped from XMBSystemError to indicate error */
                                            XMBSystemError xse = (XMBSystemError)dcnode;
                                            XMBErrorHeader xer = createXMBErrorHeader("XIServer",
                                                                                      "UNKNOWN", // prog area                                                                              
                                                                                      xse.getCode(),
                                                                                      xse.getText());
                                            intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                                        }
                                        else if("http://sap.com/xi/XI/Message/30".equals(dcnode.getNamespaceURI()) && "Error".equals(dcnode.getLocalName()) ) {
                                            /* make error header a protocol header and add it to message */
                                            XMBErrorHeader xer = (XMBErrorHeader)dcnode;
                                            // An Error element in the message namespace is already
                                            // an error header and is added as it is.
                                            intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                                        }
                                        else {
                                            /* add XMBErrorHeader indicating error category 'Application' */
                                            XMBErrorHeader xer = createXMBErrorHeader("Application",
                                                                                      "UNKNOWN", // prog area
                                                                                      "APPLICATION_ERROR",
                                                                                      "application fault");
                                            // Storing the fault element's namespace and name makes
                                            // serializeMessage treat this as an application fault
                                            // and write the payload back as the fault detail.
                                            xer.setApplicationFaultMessageNamespace(dcnode.getNamespaceURI());
                                            xer.setApplicationFaultMessage(dcnode.getLocalName());
                                            intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                                        }
                                    }
                                }
                                else { // no details at all
                                    // add XMBErrorHeader for adapter error !
                                    XMBErrorHeader xer = createXMBErrorHeader("XIAdapter",
                                                                              "PARSING", // prog area
                                                                              "ADAPTER.SOAP_EXCEPTION",
                                                                              "soap fault: " + sfstr);
                                    // A fault with no detail at all gets the same adapter error
                                    // header as a detail without an element.
                                    intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                                }
                            }
                            
                            
                            
                            // The chosen item, whether a plain body element or fault detail
                            // content, is marshalled again into bytes to form the payload.
                            StreamXMLWriter writer = StreamXMLWriter.createInstance();        

                            BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
                            writer.open(ostream);
                            item.marshal(writer);
                            writer.flush();
                            writer.close();
                            
                            Binary payloadstr = ostream.toBinary();
                            
                            // A manifest is added to the body before the payload, and the payload
                            // is then registered as the text/xml main document of APPLICATION
                            // type.
                            intMessage.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", new XMBManifest()); 
                            String maindocname = "maindocument";
                            XMBMessageOperator.addPayload(intMessage,
                                                          payloadstr, 
                                                          "text/xml", 
                                                          maindocname, 
                                                          "main document", 
                                                          PayloadType.APPLICATION);
                        }
                        

                        // ----------) ---------- body ---------- 
                        if(!scanner.takeEndElement(SOAP_FAULT_NSURI, "Body")) { throw new XMLScanException("Unexpected content in SOAP:Body"); }
                    }
                    

                    
                    
                    
                    
                    // ---------- ---------- ---------- ---------- 
                    if(!scanner.takeEndElement(SOAP_FAULT_NSURI, "Envelope")) { throw new XMLScanException("Unexpected content in SOAP:Envelope"); }
                }
                catch(Exception e) {
                    // Every failure, including the explicit envelope check, is rethrown as a
                    // MalformedMessageException whose message is the original message, "; ", then
                    // the collected item errors, for example "No SOAP Envelope; ".
                    errwriter.flush();
                    String erraddtext = errwriter.toString();
                    
                    throw new MalformedMessageException(e.getMessage() + "; " + erraddtext);
                }
                finally {
                    // Close failures are ignored so they cannot replace the exception already
                    // being thrown.
                    try { scanner.close(); } catch(XMLScanException e) {}
                    try { if(istream != null) { istream.close(); } } catch(IOException e) {}
                }
                
                
                // message OK
                break;
            }
            // Kind 'M' is always rejected with a MalformedMessageException that has no message.
            case 'M': {
                throw new MalformedMessageException();                
            }
        }
    }
    
    
    /**
     * Fills missing routing data. A missing sender gets a party named "Sender" with service
     * AnonymousClient. A missing interface name or namespace sets the name to "Anonymous". The
     * interface namespace is then set to the fixed ws interfaces URI in every case, so an incoming
     * Order interface in urn:x leaves here as Order in that fixed namespace. Message class,
     * processing mode, message id, quality of service and send time get defaults only when null.
     */
    private static void augumentMessageHeader(XMBMessageHeader xmh, XMBReliableMessagingHeader xrmh) {
        XMBParty fparty = xmh.getSenderParty();
        if(fparty == null) { fparty = new XMBParty("Sender"); xmh.setSenderParty(fparty); }
        if(fparty.getService() == null) { fparty.setService("AnonymousClient"); }
        
        if(xmh.getInterfaceNamespace() == null || xmh.getInterface() == null) { xmh.setInterface("Anonymous"); }
        xmh.setInterfaceNamespace("http://sap.com/xi/ws/interfaces/");
        
        if(xmh.getMessageClass() == null) { xmh.setMessageClass(MessageClass.APPLICATION_MESSAGE); }
        
        if(xmh.getProcessingMode() == null) { xmh.setProcessingMode(ProcessingMode.SYNCHRONOUS); }
        
        if(xmh.getMessageId() == null) { xmh.setMessageId(GUIDFactory.getInstance().createGUID()); }
        if(xrmh.getQualityOfService() == null) { xrmh.setQualityOfService(QualityOfService.BEST_EFFORT); }
        if(xmh.getTimeSent() == null) { xmh.setTimeSent(new Datetime()); }
    }
    
    /**
     * Builds a mustUnderstand error header from category, area, code and text; parsePart uses it
     * for adapter, server and application faults.
     */
    private static XMBErrorHeader createXMBErrorHeader(String cat, String area, String code, String text) {
        XMBErrorHeader xer = new XMBErrorHeader();
        xer.setMustUnderstand(true);
        xer.setErrorCategory(cat);
        xer.setErrorArea(area);
        xer.setErrorCode(code);
        xer.setAdditionalErrorText(text);
        return xer;
    }          
}
