package com.sap.aii.messaging.pkg;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.xmb.XMBAckHeader;
import com.sap.aii.messaging.mo.xmb.XMBHopListHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.net.Multipart;
import com.sap.aii.messaging.net.Part;

import java.io.IOException;

/**
 * Profile for XI 3.0 messages. It binds this profile's header and body item classes in
 * itemregistry, and it wraps serializeMessage and parsePart with tracing and a check for the Main
 * header.
 */
class ProfileXMBImpl extends ProfileImpl
 {
    
    
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/pkg/ProfileXMBImpl.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final int TRACE_MAX = 10000;

	public static final String NSURI  = "http://sap.com/xi/XI/Message/30";    


    //################################################################
    // STATIC INITIALIZER
    //################################################################

    static
        {
            // Every item class is resolved while this class is initialised. A missing class
            // becomes an InternalError, so the profile fails to load rather than running with only
            // some items bound.
            try
            {
                /*
                 * profile-dependent items
                 */
                itemregistry.bind(NSURI,"Main",Class.forName("com.sap.aii.messaging.mo.xmb.XMBMessageHeader"));
                itemregistry.bind(NSURI,"TraceHeader",Class.forName("com.sap.aii.messaging.mo.xmb.XMBTraceHeader"));
                itemregistry.bind(NSURI,"Error",Class.forName("com.sap.aii.messaging.mo.xmb.XMBErrorHeader"));
                // Unlike the other items, SystemError is bound under its own namespace rather than
                // NSURI.
                itemregistry.bind("http://sap.com/xi/WebService/xi2.0","SystemError",Class.forName("com.sap.aii.messaging.mo.xmb.XMBSystemError"));
                itemregistry.bind(XMBReliableMessagingHeader.NSURI,XMBReliableMessagingHeader.LCNAME,Class.forName("com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader"));
                itemregistry.bind(XMBHopListHeader.NSURI,XMBHopListHeader.LCNAME,Class.forName("com.sap.aii.messaging.mo.xmb.XMBHopListHeader"));
                itemregistry.bind(XMBAckHeader.NSURI,XMBAckHeader.LCNAME,Class.forName("com.sap.aii.messaging.mo.xmb.XMBAckHeader"));
                itemregistry.bind(NSURI,"Diagnostic",Class.forName("com.sap.aii.messaging.mo.xmb.XMBDiagnosticHeader"));
                itemregistry.bind(NSURI,"DynamicConfiguration",Class.forName("com.sap.aii.messaging.mo.xmb.DynamicConfiguration"));
                // "System" and "DynamicConfiguration" both bind to the same class, so either
                // element name is read into a DynamicConfiguration item.
                itemregistry.bind(NSURI,"System",Class.forName("com.sap.aii.messaging.mo.xmb.DynamicConfiguration"));                
                itemregistry.bind(NSURI,"Manifest",Class.forName("com.sap.aii.messaging.mo.xmb.XMBManifest"));
            }
            catch(ClassNotFoundException cnfe)
            {
                throw new InternalError(cnfe.toString());
            }
        }



    //################################################################
    // ABSTRACT METHOD IMPLEMENTATION
    //################################################################

     public Part serialize(Message intMessage) 
     	throws IOException
     {
         // A null encoding is passed on to the rendering unchanged.
         return serialize(intMessage, null);
     }
     
     /**
     Defines the method that converts an <code>Message</code> message into a
     {@link Part} part.
     
      
     @param	intMessage 	the message that is converted
     @param	enc 	the encoding passed on to the rendering
     @return	the <code>Part</code> part rendered from the <code>Message</code>
     @exception IOException if this profile-dependent parsing/rendering process
                fails, this exception is proposed to be thrown with an explanatory
                error message if possible
             

     */
     public Part serialize(Message intMessage, String enc) 
     	throws IOException
        {
            String SIGNATURE="serialize(Message)";
            
            // The string form of the message is traced up to TRACE_MAX characters. Longer text is
            // cut to its first 10000 characters followed by "...".
            TRACE.entering(SIGNATURE,(intMessage.toString().length()<=TRACE_MAX)?  new Object[]{intMessage.toString()} :  new Object[]{intMessage.toString().substring(0,TRACE_MAX)+"..."});
            
            Part part = new Part();
            // The SOAPAction value includes the quote characters, as the SOAP 1.1 HTTP binding
            // expects a quoted URI.
            part.setHeader("SOAPAction","\"http://sap.com/xi/XI/Message/30\""); 
            try {            
                   serializeMessage(intMessage,part,enc,false);
                  TRACE.debugT(SIGNATURE,PublicCategories.XI_SDK,"Message serialized sucessfully");
                  
            } catch (IOException e) {
                  TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"Caught an IOException during" +
                     "parsing : " + e.getMessage());
                  TRACE.catching(SIGNATURE,e);

                  // The new exception carries only the message text. The original exception is
                  // recorded only through TRACE.catching.
                  throw new IOException("Error during rendering: "+e.getMessage());
            }
            
            TRACE.exiting(SIGNATURE,part);
            
            return part;
        }
        
        
	/**
	Defines the method that converts a {@link Part} part, e.g. 
	a SOAP message, into a generic {@link Message} message.
	
	@param 	extMessage 	the <code>Part</code> part that is to be converted to a <code>Message</code>
	@return	the generic <code>Message</code> message parsed from the <code>Part</code>
	@exception MalformedMessageException if the conversion fails due to a malformed
	                                     incoming message; this exception is proposed
	                                     to be thrown with an explanatory error message
	                                     if possible	
	 */
	public Message parse(Part extMessage) 
	      throws MalformedMessageException
	{
		 String SIGNATURE="parse(Part)";
		 
		 TRACE.entering(SIGNATURE,new Object[]{extMessage});
		 // Parsing always fills a fresh, empty XMB message rather than reusing one.
		 Message message = (Message) XMBMessageOperator.createEmptyXMBMessage();
		 // The dump is built only when trace level 100 is logged, because writeTo serialises the
		 // whole part.
		 if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		 {
	         try
	         {
	           Part outpart = null;         
	           // Kinds 'B' and 'T' are dumped as they are. For 'M', the first body part is taken
	           // as the SOAP part. Any other kind leaves outpart null and is traced as an error.
	           switch(extMessage.getKind())
	           {
	              case 'B' : case 'T':
	              {
	                 outpart = extMessage;
	                 break;
	              }
	              case 'M':
	              {
	                 Multipart   multip = (Multipart)extMessage.getContent();
	                 outpart = (multip.getBodyPart(0));
	                 break;
	              }
	           }
	           if(outpart != null)
	           {
	             String dump = new String((outpart.writeTo()));
	             TRACE.debugT(SIGNATURE,PublicCategories.XI_SDK,"Dump the incomming soap part : MIME={0}; SOAP={1}",
	                new Object[]{extMessage.getContentType(), dump.toString()});
	           }
	           else
	           {
	              TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"Failed to find the SOAP part");
	           }
	         }
	         catch(Exception e)
	         {
	            TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"Caught an Exception during debug dump: "+e.getMessage());
	         }
	      }
	     
	      
		 
		 parsePart(extMessage,message,false);
		 
		 //Message is not valid if main header is null
		 
		 if(message.getHeaderItem(ProfileXMBImpl.NSURI,"Main")==null)
		 {
		    // Without a Main header the message is rejected, whatever else parsing filled in.
		    TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK, "Cannot find Main Header in XMBMessage - check the message version");
		    throw new MalformedMessageException("Cannot find Main Header in XMBMessage - check the message version");
		 }

		 TRACE.exiting(SIGNATURE);
		 return message;
	}
    
}
