/*
 * Converts between an internal XI message and a SOAP 1.1 part for a simple web-service profile, in
 * both directions. serializeMessage packs the main and reliable-messaging headers into one
 * transport header. It then writes a SOAP envelope whose body holds either the first attachment's
 * data or a SOAP fault built from the error header. parsePart does the reverse: it reads that
 * transport header (or a query-string header), scans the envelope, and unmarshals header and body
 * children through the item registry, using a fallback class for unknown elements. It fills
 * default header values and turns a body fault into an error header before storing the body item
 * as the main payload. Per-item parse errors are collected and appended to the message of any
 * MalformedMessageException that parsing throws.
 */
package com.sap.aii.messaging.pkg;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.DefaultItem;
import com.sap.aii.messaging.mo.Item;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.NamespaceContext;
import com.sap.aii.messaging.mo.SOAPFault;
import com.sap.aii.messaging.mo.xmb.XMBErrorHeader;
import com.sap.aii.messaging.mo.xmb.XMBManifest;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.mo.xmb.XMBSystemError;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.srt.xmb.XMBMessageHeaderCodec;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallable;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

class ProfileXMBSimpleImpl extends ProfileXMBImpl {

  // Simple web service profile: the XI message header and reliable
  // messaging header travel encoded in a transport header, the payload
  // is the plain content of the SOAP body. Errors are sent as SOAP faults.

  public static final String NSURI = "http://sap.com/xi/WebService/soap1.1"; 

  /**
   * Name of the transport header holding the encoded main and reliable-messaging headers;
   * serializeMessage writes it and parsePart reads it first.
   */
  public static final String XMB_WS_ENCODED = "X-XMB_WS_ENCODED"; 
  
  /**
   * Fallback header read by parsePart only when XMB_WS_ENCODED is absent; its first value is
   * decoded exactly like the encoded header.
   */
  private static final String QUERY_STRING = ":QUERY_STRING"; 
      
  /**
   * Class instantiated for any header or body element that has no entry in the item registry.
   */
  private static Class defaultitemclass;

  static {
    // Resolved once at class load; if the class cannot be found, an InternalError is thrown and
    // this profile class fails to initialize.
    try{
      defaultitemclass = Class.forName("com.sap.aii.messaging.mo.DefaultItem");
    }catch(ClassNotFoundException e){
      throw new InternalError(e.toString());
    }
  }
 
  
  /**
   * Used both as the SOAP prefix binding when writing the envelope and to recognise a Fault body
   * item when reading.
   */
  private static final String SOAP_FAULT_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

  private static final String SOAP_FAULT_LCNAME = "Fault";

  /**
   * Fault code set on every fault that serializeMessage produces, with namespace URI and local
   * name joined by a caret.
   */
  private static final String SOAP_FAULT_CODE = "http://schemas.xmlsoap.org/soap/envelope/^Server";

  private static final String SOAP_FAULT_TEXT = "Server Error";


  ProfileXMBSimpleImpl(){
    super(); 
  }
  
  /**
   * Builds the outgoing part in two places: the encoded headers go into a transport header, and
   * the envelope becomes the text/xml content. A null enc writes no XML declaration and uses the
   * writer's default encoding.
   */
  protected void serializeMessage(Message intMessage, Part extPart, String enc, boolean mef) throws IOException {
    NamespaceContext hnscontext = intMessage.getHeaderNamespaceContext();
    NamespaceContext bnscontext = intMessage.getBodyNamespaceContext();

    // serialize main header
    XMBMessageHeader xmh = (XMBMessageHeader)intMessage.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
    // May be null; the codec receives whatever the message holds.
    XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)intMessage.getHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);

    // The headers travel only in this transport header, so the envelope written below never
    // contains a SOAP:Header element.
    String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh);
    extPart.addHeader(XMB_WS_ENCODED, encstr);
    
    // serialize main document and body to xml 
    StreamXMLWriter writer = StreamXMLWriter.createInstance();
    BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
    // With an explicit encoding the XML declaration is switched on, so the receiver can read the
    // encoding from the document itself.
    if(enc != null){
      writer.setXMLDeclarationMode(true);
      writer.open(ostream, enc);
    }else{
      writer.open(ostream);
    }

    // Stays null when there is neither an error code nor an attachment, which yields an empty
    // SOAP:Body.
    Item vitem = null;
    
    // soap body, either as payload or soap fault
    writer.startElement("SOAP:Envelope");
    writer.attribute("xmlns:SOAP", SOAP_FAULT_NSURI);
    writer.startElement("SOAP:Body");
    
    XMBErrorHeader xer = (XMBErrorHeader)intMessage.getHeaderItem("http://sap.com/xi/XI/Message/30", "Error");
    // Only an error header with a non-null code produces a fault; an error header without a code
    // falls through to the attachment-as-payload branch.
    if((xer != null) && (xer.getErrorCode() != null)){
      String afaultnsuri = xer.getApplicationFaultMessageNamespace();
      String afaultlcname = xer.getApplicationFaultMessage();
      
      // Both fields null means a generic system error; if either is set, the first attachment is
      // treated as the application fault element and placed inside the fault detail.
      if((afaultnsuri == null) && (afaultlcname == null)){
        // generic XI system error
        XMBSystemError dcnode = new XMBSystemError();
        dcnode.setCode(xer.getErrorCode());
        dcnode.setText(xer.getAdditionalErrorText());
        // soap fault,with dcnode a detail content
        XMLMarshallableNode sfdetail = new XMLMarshallableNode("","detail","");
        sfdetail.addContent(dcnode);
        vitem = new SOAPFault();
        ((SOAPFault)vitem).setFaultCode(SOAP_FAULT_CODE);
        ((SOAPFault)vitem).setFaultString(SOAP_FAULT_TEXT);
        ((SOAPFault)vitem).setDetail(sfdetail);
      }else{
        // special element
        if(intMessage.numberOfAttachments() > 0){
          // Only the first attachment is ever used; any further attachments are not serialized.
          Attachment res = intMessage.getAttachment(0);
          try{
            vitem = new DefaultItem();
            ((DefaultItem)vitem).setData((Binary)(res.getData()));
          }catch(XMLScanException e){
            // Here a malformed application-fault payload aborts serialization with an IOException,
            // whereas the payload branch below turns the same failure into a system-error fault.
            throw new IOException(e.toString());
          }
        }
        XMLMarshallableObject dcnode = (XMLMarshallableObject)vitem;
        XMLMarshallableNode sfdetail = new XMLMarshallableNode("","detail","");
        sfdetail.addContent(dcnode);
        vitem = new SOAPFault();
        ((SOAPFault)vitem).setFaultCode(SOAP_FAULT_CODE);
        ((SOAPFault)vitem).setFaultString(SOAP_FAULT_TEXT);
        ((SOAPFault)vitem).setDetail(sfdetail);
      }
    }else if(intMessage.numberOfAttachments() > 0){
      Attachment res = intMessage.getAttachment(0);
      try{
        vitem = new DefaultItem();
        ((DefaultItem)vitem).setData((Binary)(res.getData()));
      }catch(XMLScanException e){
        // A payload that cannot be parsed is replaced by a fault carrying code PARSING.GENERAL, so
        // the receiver still gets well-formed XML.
        XMBSystemError dcnode = new XMBSystemError();
        dcnode.setCode("PARSING.GENERAL");
        dcnode.setText("Parsing error: payload not well-formed");
        // soap fault,with dcnode a detail content
        XMLMarshallableNode sfdetail = new XMLMarshallableNode("","detail","");
        sfdetail.addContent(dcnode);
        vitem = new SOAPFault();
        ((SOAPFault)vitem).setFaultCode(SOAP_FAULT_CODE);
        ((SOAPFault)vitem).setFaultString(SOAP_FAULT_TEXT);
        ((SOAPFault)vitem).setDetail(sfdetail);
      }
    }
    if(vitem != null){
      vitem.marshal(writer);
    }
    
    writer.endElement("SOAP:Body");
    writer.endElement("SOAP:Envelope");
    
    // Flushing and closing before toBinary ensures the buffer holds the complete envelope.
    writer.flush();
    writer.close();

    String soapname = new StringBuffer().append("soap-").append(GUIDFactory.getInstance().createGUID().toHexString()).append("@messaging.example").toString();
    String soapcid = new StringBuffer().append("<").append(soapname).append(">").toString();

    extPart.setContent("text/xml", ostream.toBinary());
    extPart.addHeader("Content-ID", soapcid);
  }

  /**
   * Only part kinds 'B' and 'T' are parsed, 'M' is rejected, and any other kind leaves the message
   * with just its root document cleared.
   */
  protected void parsePart(Part extMessage, Message intMessage) throws MalformedMessageException{
    // Cleared for every part kind, including those that get no further processing.
    intMessage.setRootDocument(null);
    
    switch(extMessage.getKind()){
    case 'B':
    case 'T':
      
      String[] hlencodedtbl = extMessage.getHeader(XMB_WS_ENCODED);
      // The code relies on getHeader returning an empty array rather than null when the header is
      // missing.
      if(hlencodedtbl.length == 0){
        hlencodedtbl = extMessage.getHeader(QUERY_STRING);
      }
      
      // When both headers are missing, an empty string is later handed to the decoder.
      String hlencoded = (hlencodedtbl.length > 0) ? hlencodedtbl[0] : "";
          
      ByteArrayInputStream istream = null;
      StreamXMLScanner scanner = StreamXMLScanner.createInstance();
      // Collects failures of individual items, which do not abort parsing; if parsing later fails,
      // this text is appended to the exception message.
      StringWriter errwriter = new StringWriter();

      try{
        
        byte[] soapinbytes = extMessage.writeContentTo();
        istream = new ByteArrayInputStream(soapinbytes);
        
        scanner.open(istream);
        // Moves the scanner onto the first element, which must be the Envelope.
        scanner.next();
        
        NamespaceContext hnscontext = intMessage.getHeaderNamespaceContext();
        // Contexts are created on demand so that namespace declarations found below always have a
        // target.
        if(hnscontext == null){
          hnscontext = new NamespaceContext();
          intMessage.setHeaderNamespaceContext(hnscontext);
        }
        NamespaceContext bnscontext = intMessage.getBodyNamespaceContext();
        if(bnscontext == null){
          bnscontext = new NamespaceContext();
          intMessage.setBodyNamespaceContext(bnscontext);
        }

        if(scanner.atStartElement("http://schemas.xmlsoap.org/soap/envelope/", "Envelope")){
          XMLScanner.AttributeSet attrs = scanner.getAttributes();
          for(int ai=0;ai<attrs.size();ai++){
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            
            // xmlns declarations on the Envelope go into both contexts, those on Header only into
            // the header context, and those on Body only into the body context; other attributes
            // are ignored.
            if(ansuri.equals("http://www.w3.org/2000/xmlns/")){
              hnscontext.setBinding(alcname,avalue);
              bnscontext.setBinding(alcname,avalue);
            }else if(ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")){
              
            }
            
          }
          
          // header
          scanner.next(); // go to header element
          
          if(scanner.atStartElement("http://schemas.xmlsoap.org/soap/envelope/", "Header")){
            attrs = scanner.getAttributes();
            for(int ai=0;ai<attrs.size();ai++){
              String ansuri = attrs.getNSURI(ai);
              String alcname = attrs.getLCName(ai);
              String avalue = attrs.getValue(ai);
              
              if(ansuri.equals("http://www.w3.org/2000/xmlns/")){
                hnscontext.setBinding(alcname,avalue);
              }else if(ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")){
                
              }
              
            }
            
            scanner.next(); // go to next item in header
            Class cls;
            // Each loop pass expects unmarshal to consume one child element; the loop ends at the
            // first position that is not a start element.
            while(scanner.atStartElement()){
              String nsuri = scanner.getNSURI();
              String lcname = scanner.getLCName();
              
              // An element without a registered class falls back to DefaultItem. For example, an
              // unknown element x^Foo is kept as a generic item rather than being dropped.
              cls = Profile.itemregistry.lookup(nsuri, lcname, false);
              if (cls == null) {
                cls = defaultitemclass;
              }
              try {
                Item item = (Item)cls.newInstance();
                item.unmarshal(scanner);
                intMessage.addHeaderItem(nsuri, lcname, item);
              }catch(Exception e){
                // The failure is recorded and the loop continues with the next element.
                errwriter.write("Error occured during parsing header item "+nsuri+"^"+lcname+" using class "+cls+" --- "+e.toString()+"; ");
              }
            }
            
            if(!scanner.takeEndElement("http://schemas.xmlsoap.org/soap/envelope/", "Header")){
              throw new XMLScanException("Unexpected content in SOAP:Header");
            }
            
          }
          
          // The main and reliable-messaging headers are created with mustUnderstand set when the
          // SOAP header did not supply them, so decoding and defaulting always have objects to
          // fill.
          XMBMessageHeader xmh = (XMBMessageHeader)intMessage.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
          if (xmh == null) {
            xmh = new XMBMessageHeader();
            xmh.setMustUnderstand(true);
            intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Main", xmh);
          }
          XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader)intMessage.getHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
          if (xrmh == null) {
            xrmh = new XMBReliableMessagingHeader();
            xrmh.setMustUnderstand(true); 
            intMessage.addHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, xrmh);
          }
          
          if(hlencoded != null){
            // Decodes into the same objects that may already hold values unmarshalled from
            // SOAP:Header.
            XMBMessageHeaderCodec.decode(hlencoded, xmh, xrmh);
          }
          
          // Must run after decoding, so that defaults only fill fields the transport header left
          // empty.
          augumentMessageHeader(xmh,xrmh);
          
          // body
          if(scanner.atStartElement("http://schemas.xmlsoap.org/soap/envelope/", "Body")){
            attrs = scanner.getAttributes();
            for(int ai=0;ai<attrs.size();ai++){
              String ansuri = attrs.getNSURI(ai);
              String alcname = attrs.getLCName(ai);
              String avalue = attrs.getValue(ai);
              
              if(ansuri.equals("http://www.w3.org/2000/xmlns/")){
                bnscontext.setBinding(alcname,avalue);
              }else if(ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")){
                
              }
              
            }
            scanner.next(); // go to next item in body
          
            // Holds the instance created for the most recent body child, so with several children
            // only the last becomes the payload.
            XMLMarshallable item = null;
            Class cls;
            while(scanner.atStartElement()){
              String nsuri = scanner.getNSURI();
              String lcname = scanner.getLCName();
              
              cls = Profile.itemregistry.lookup(nsuri, lcname, false);
              if (cls == null) {
                cls = defaultitemclass;
              }
              try {
                item = (XMLMarshallable)cls.newInstance();
                item.unmarshal(scanner);
              }catch(Exception e){
                errwriter.write("Error occured during parsing body item "+nsuri+"^"+lcname+" using class "+cls+" --- "+e.toString()+"; ");
              }
            }
            
            if(item != null){
              // A Fault is recognised by namespace and local name, and the cast relies on the
              // registry mapping that element to SOAPFault.
              if (item.getNamespaceURI().equals(SOAP_FAULT_NSURI)
                  && item.getLocalName().equals(SOAP_FAULT_LCNAME)) {
                // fault handling
                SOAPFault soapfault = (SOAPFault)item;
                // look into fault details
                XMLMarshallableNode sfdetail = soapfault.getFaultDetail();
                String sfstr = soapfault.getFaultString();
    
                if (sfdetail != null) {
                  int dcsize = sfdetail.getContentSize();
                  XMLMarshallable dcnode = null;
    
                  // Takes the first marshallable detail child and skips other content nodes.
                  for (int i = 0; i < dcsize; i++) {
                    Object dco = sfdetail.getContentNode(i);
                    if (dco instanceof XMLMarshallable) {
                      dcnode = (XMLMarshallable)dco;
                      break;
                    }
                  }
                  // From here on the payload becomes the first marshallable detail child instead
                  // of the whole fault. If the detail has no such child, the fault stays the payload.
                  if (dcnode != null)
                    item = dcnode;
                  // Four outcomes. An empty detail gives an adapter parsing error; an XI
                  // SystemError becomes an XIServer error with its code and text; an XI Error
                  // element is used as is; anything else becomes an application error.
                  if (dcnode == null) {
                    // empty detail in fault
                    XMBErrorHeader xer = createXMBErrorHeader("XIAdapter", "PARSING", "ADAPTER.SOAP_EXCEPTION",
                        new StringBuffer().append("soap fault: ").append(sfstr).toString());
                    intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                  } else if ("http://sap.com/xi/WebService/xi2.0".equals(dcnode.getNamespaceURI()) && "SystemError".equals(dcnode.getLocalName())) {
                    // wrap XI fault into an error header 
                    XMBSystemError xse = (XMBSystemError)dcnode;
                    XMBErrorHeader xer = createXMBErrorHeader("XIServer", "UNKNOWN", xse.getCode(), xse.getText());
                    intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                  } else if ("http://sap.com/xi/XI/Message/30".equals(dcnode.getNamespaceURI()) && "Error".equals(dcnode.getLocalName())) {
                    // XI error header
                    XMBErrorHeader xer = (XMBErrorHeader)dcnode;
                    intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                  } else {
                    // some application error
                    XMBErrorHeader xer = createXMBErrorHeader("Application", "UNKNOWN", "APPLICATION_ERROR",
                        "application fault");
                    // Recording the fault element's namespace and name lets serializeMessage later
                    // choose its application-fault branch, which checks exactly these two fields.
                    xer.setApplicationFaultMessageNamespace(dcnode.getNamespaceURI());
                    xer.setApplicationFaultMessage(dcnode.getLocalName());
                    intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                  }
                } else {
                  // no detail in fault
                  XMBErrorHeader xer = createXMBErrorHeader("XIAdapter", "PARSING", "ADAPTER.SOAP_EXCEPTION",
                      new StringBuffer().append("soap fault: ").append(sfstr).toString());
                  intMessage.addHeaderItem("http://sap.com/xi/XI/Message/30", "Error", xer);
                }
                
              } 

              // store the body item as main payload
              StreamXMLWriter writer = StreamXMLWriter.createInstance();
              BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
              writer.open(ostream);
              
              item.marshal(writer);

              writer.flush();
              writer.close();            
              Binary payloadstr = ostream.toBinary();            
              
              // A fresh manifest body item is added before the payload is attached under the fixed
              // name maindocument.
              intMessage.addBodyItem("http://sap.com/xi/XI/Message/30", "Manifest", new XMBManifest());

              String maindocname = "maindocument";
              XMBMessageOperator.addPayload(intMessage, payloadstr, "text/xml", maindocname, "main document", PayloadType.APPLICATION); 
              
            }
            
            if(!scanner.takeEndElement("http://schemas.xmlsoap.org/soap/envelope/", "Body")){
              throw new XMLScanException("Unexpected content in SOAP:Body");
            }
            
          }

          if(!scanner.takeEndElement("http://schemas.xmlsoap.org/soap/envelope/", "Envelope")){
            throw new XMLScanException("Unexpected content in SOAP:Envelope");
          }
        }else{
          // This is caught by the handler below and rethrown with the collected item errors
          // appended.
          throw new MalformedMessageException("No SOAP Envelope");
        }
      }catch(Exception e){
        errwriter.flush();
        String erraddtext = errwriter.toString(); 
        
        // Every failure is rewrapped, including MalformedMessageException itself; a cause without
        // a message contributes the text "null".
        throw new MalformedMessageException(e.getMessage()+"; "+erraddtext);
      }finally{
        try{
          // Close failures are swallowed so they cannot replace the exception already in flight.
          scanner.close();
        }catch(XMLScanException e){
          
        }
          
        try{
          istream.close();
        }catch(IOException e){
          
        }
        
      }
      
      break;
    case 'M':
      // Parts of kind 'M' are always rejected, with no message.
      throw new MalformedMessageException();
    default:
      break;
    }
  }
  
  /**
   * Fills gaps in the headers so every parsed message has routing data. For example, with no
   * sender party, a party "Sender" with service AnonymousClient is created.
   */
  private static void augumentMessageHeader(XMBMessageHeader xmh, XMBReliableMessagingHeader xrmh){

    XMBParty fparty = xmh.getSenderParty();
    if(fparty == null){
      fparty = new XMBParty("Sender");
      xmh.setSenderParty(fparty);
    }
    
    if(fparty.getService() == null){
      fparty.setService("AnonymousClient");
    }
    
    // The interface name becomes Anonymous when either the namespace or the name is missing, even
    // if the name itself was present.
    if((xmh.getInterfaceNamespace() == null) || (xmh.getInterface() == null)){
      xmh.setInterface("Anonymous");
    }
    // Applied unconditionally, so any decoded interface namespace is always overwritten.
    xmh.setInterfaceNamespace("http://sap.com/xi/ws/interfaces/");

    if(xmh.getMessageClass() == null){
      xmh.setMessageClass(MessageClass.APPLICATION_MESSAGE);
    }
    if(xmh.getProcessingMode() == null){
      xmh.setProcessingMode(ProcessingMode.SYNCHRONOUS);
    }
    // A missing message id gets a fresh GUID, so two anonymous requests never share an id.
    if(xmh.getMessageId() == null){
      xmh.setMessageId(GUIDFactory.getInstance().createGUID());
    }
    
    // Defaults complete a synchronous best-effort application message when the sender specified
    // nothing.
    if(xrmh.getQualityOfService() == null){
      xrmh.setQualityOfService(QualityOfService.BEST_EFFORT);
    }

    if(xmh.getTimeSent() == null){
      xmh.setTimeSent(new Datetime());
    }
    
  }
  
  /**
   * Every error header built here has mustUnderstand set; the four arguments map directly to
   * category, area, code and additional text.
   */
  private static XMBErrorHeader createXMBErrorHeader(String cat, String area, String code,
      String text) {
    XMBErrorHeader xer = new XMBErrorHeader();
    xer.setMustUnderstand(true);

    xer.setErrorCategory(cat);
    xer.setErrorArea(area);
    xer.setErrorCode(code);
    xer.setAdditionalErrorText(text);
    return xer;
  }

}
