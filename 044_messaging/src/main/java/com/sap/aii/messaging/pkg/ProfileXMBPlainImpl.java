/*
 * Converts between the XI message model and a plain HTTP part, where the main and
 * reliable-messaging headers travel in one encoded HTTP header and the part body carries the
 * payload. Serialization, reached from the inherited serialize with mef false, writes the encoded
 * header and then either error headers or the first attachment with its attributes. Parsing
 * decodes that header into new header items, fills absent fields with defaults in
 * augumentMessageHeader, and turns the whole body into a single payload; multipart input is
 * rejected.
 */
package com.sap.aii.messaging.pkg;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.AttachmentAttribute;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.NamespaceContext;
import com.sap.aii.messaging.mo.xmb.XMBErrorHeader;
import com.sap.aii.messaging.mo.xmb.XMBManifest;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.srt.xmb.XMBMessageHeaderCodec;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;

/**
The <code>Part</code> representation of an <em>XMB Plain Message</em>, i.e. a message with 
a plain payload whose XI header items are encoded in an HTTP header.

*/
class ProfileXMBPlainImpl extends ProfileXMBImpl
 {

	/**
	 * Namespace of this profile; the header items it builds and reads still use the namespace of
	 * ProfileXMBImpl.
	 */
	public static final String NSURI  = "http://sap.com/xi/WebService/plain1.0";    
	
 	/**
	 The name of the HTTP header were the XI header items are encoded
	 */
    public static final String  XMB_WS_ENCODED = "X-XMB_WS_ENCODED";
    
    /**
    The error code of an application error.
    */
    public static final String XMB_WS_ERROR_CODE = "X-XMB_ERROR_CODE";
    
    /**
    The error text of an application error.
    */
    public static final String XMB_WS_ERROR_TEXT = "X-XMB_ERROR_TEXT";

    /**
     * Header name consulted by parsePart only when X-XMB_WS_ENCODED is missing from the part.
     */
    private static final String QUERY_STRING = ":QUERY_STRING";
    
	//################################################################
    // INSTANCE METHODS
    //################################################################


    protected  void serializeMessage(Message intMessage, Part extPart, String enc, boolean mef)
            throws IOException
       {
            NamespaceContext hnscontext = intMessage.getHeaderNamespaceContext();
            NamespaceContext bnscontext = intMessage.getBodyNamespaceContext();

            XMBMessageHeader xmh = (XMBMessageHeader) intMessage.getHeaderItem(ProfileXMBImpl.NSURI, "Main");
            XMBReliableMessagingHeader xrmh = (XMBReliableMessagingHeader) intMessage.getHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME);
            // The main and reliable-messaging headers are merged into one string carried in a
            // single HTTP header, the same one parsePart decodes.
            String encstr = XMBMessageHeaderCodec.encode(xmh, xrmh);
            extPart.addHeader(XMB_WS_ENCODED, encstr);

            XMBErrorHeader xer = (XMBErrorHeader) intMessage.getHeaderItem(ProfileXMBImpl.NSURI, "Error");
            // An error header with a code takes precedence: the part then gets only the error
            // headers and no content, so any attachment is left out.
            if ((xer != null) && (xer.getErrorCode() != null))
            {
                extPart.addHeader(XMB_WS_ERROR_CODE, xer.getErrorCode());
                extPart.addHeader(XMB_WS_ERROR_TEXT, xer.getAdditionalErrorText());
            }
            else
            {
                // Only attachment index 0 becomes the body and later attachments are not written;
                // with zero attachments the part carries headers but no content.
                if (intMessage.numberOfAttachments() > 0)
                {
                    Attachment res = intMessage.getAttachment(0);

                    // The data is cast to Binary, so an attachment holding any other data type
                    // fails here with a ClassCastException.
                    extPart.setContent(res.getType(), (Binary) res.getData());

                    Enumeration ea = res.getAttributes();
                    // Each attachment attribute becomes an HTTP header with the attribute's name
                    // and value.
                    while (ea.hasMoreElements())
                    {
                        AttachmentAttribute aat = (AttachmentAttribute) ea.nextElement();
                        extPart.addHeader(aat.getName(), aat.getValue());
                    }
                }
            }
       }     		
				
       /**
        * Builds the message from a single-part body: the encoded string fills new main and RM
        * header items, missing values get defaults, and the body content becomes the payload.
        */
       protected  void parsePart(Part extMessage, Message intMessage)
		      throws MalformedMessageException
		{
			// The root document is cleared; the body is stored below as a payload instead.
			intMessage.setRootDocument(null);

			switch(extMessage.getKind())
			{
				case 'B' : case 'T':
					 String[] hlencodedtbl = extMessage.getHeader(XMB_WS_ENCODED);
					 // fall back to the query string when the header is absent
					 if (hlencodedtbl.length == 0)
					 {
						 String[] qstbl = extMessage.getHeader(QUERY_STRING);					 
						 hlencodedtbl = qstbl; 
					 }
					 // With neither header present the string is empty, and decode is still called
					 // with it.
					 String hlencoded = hlencodedtbl.length > 0 ? hlencodedtbl[0] : "";
					 StringWriter content;
					 NamespaceContext hnscontext = null;
					 NamespaceContext bnscontext = null;

					 content = new StringWriter();
					
					 
					 hnscontext = intMessage.getHeaderNamespaceContext();
					 
					 // Namespace contexts are created only when the message lacks them, so
					 // existing ones are kept.
					 if(hnscontext == null)
					 {
						 hnscontext = new NamespaceContext();						 
						 intMessage.setHeaderNamespaceContext(hnscontext);
					 }

					 bnscontext = intMessage.getBodyNamespaceContext();
					 
					 if(bnscontext == null)
					 {
						 bnscontext = new NamespaceContext();
						 intMessage.setBodyNamespaceContext(bnscontext);
					 }
					
					 XMBMessageHeader xmh = new XMBMessageHeader();
					 
					 // Both items are registered before decoding, so decode fills objects already
					 // attached to the message.
					 intMessage.addHeaderItem(ProfileXMBImpl.NSURI, "Main", xmh);

				
					 XMBReliableMessagingHeader xrmh = new XMBReliableMessagingHeader();
					
					 intMessage.addHeaderItem(XMBReliableMessagingHeader.NSURI, XMBReliableMessagingHeader.LCNAME, xrmh);
					 if (hlencoded != null)
					 {
						 
													 XMBMessageHeaderCodec.decode(hlencoded, xmh, xrmh);
					 }
					 // Runs after decoding, so defaults fill only fields the encoded string left
					 // null.
					 augumentMessageHeader(xmh, xrmh);

					 String[] xercodetbl = extMessage.getHeader(XMB_WS_ERROR_CODE);
					 String[] xertexttbl = extMessage.getHeader(XMB_WS_ERROR_TEXT);
					 // Only the first value of each header is used; a code without text yields an
					 // error header with null text, while text without a code is ignored.
					 String xercode = xercodetbl.length > 0 ? xercodetbl[0] : null;
					 String xertext = xertexttbl.length > 0 ? xertexttbl[0] : null;
					 if (xercode != null)
					 {
						 XMBErrorHeader xer = new XMBErrorHeader();
																					
						 xer.setErrorCode(xercode);
						 xer.setAdditionalErrorText(xertext);
						 intMessage.addHeaderItem(ProfileXMBImpl.NSURI, "Error", xer);
					 }
					 intMessage.addBodyItem(ProfileXMBImpl.NSURI,"Manifest", new XMBManifest());                                 
					 
					 String maindocname = "maindocument";
	                 // The whole body becomes the payload named maindocument with the part's
	                 // content type; the content must be a Binary.
	                 XMBMessageOperator.addPayload(intMessage,(Binary)extMessage.getContent(),extMessage.getContentType(),maindocname,"main document",PayloadType.APPLICATION);


					 break;

				case 'M':
				  // Multipart parts always raise an exception; any other kind falls through,
				  // leaving the message unchanged apart from the cleared root document.
				  throw new MalformedMessageException();

			}

		}
		
		
		/**
		 * Sets each default only when its field is null, so decoded values are kept. Interface and
		 * namespace are the exception and are replaced as a pair: a header with interface set but
		 * namespace null ends up with the ws interfaces namespace and interface Anonymous.
		 */
		private static void augumentMessageHeader(XMBMessageHeader xmh, XMBReliableMessagingHeader xrmh)
		{
				XMBParty fparty = xmh.getSenderParty();

				if (fparty == null)
				{
				fparty = new XMBParty("Sender");
				xmh.setSenderParty(fparty);
				}

				// The service default applies to a decoded party too, not only to one created just
				// above.
				if (fparty.getService() == null)
				{
				fparty.setService("AnonymousClient");
				}
									 
				
				if ((xmh.getInterfaceNamespace() == null) || (xmh.getInterface() == null))
				{
					xmh.setInterfaceNamespace("http://sap.com/xi/ws/interfaces/");
					xmh.setInterface("Anonymous"); 

				}
				
				if(xmh.getMessageClass() == null)
				{
					xmh.setMessageClass(MessageClass.APPLICATION_MESSAGE);
				}
											
				if(xmh.getProcessingMode() == null)
				{
					// A message that states no processing mode is treated as synchronous.
					xmh.setProcessingMode(ProcessingMode.SYNCHRONOUS);										
				}

				if(xmh.getMessageId() == null)
				{
					// Each message lacking an id gets a freshly created GUID.
					xmh.setMessageId(GUIDFactory.getInstance().createGUID());										
				}
				
				if(xrmh.getQualityOfService() == null)
				{
					// The quality of service default is written to the RM header, not the main
					// header.
					xrmh.setQualityOfService(QualityOfService.BEST_EFFORT);																				      						
				}				
				
				if(xmh.getTimeSent() == null)
				{
					xmh.setTimeSent(new Datetime());																																
				}
				
				
				
		}

     				
    
}
