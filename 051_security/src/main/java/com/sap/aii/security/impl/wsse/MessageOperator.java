/*
 * Wraps one message and an optional property table, and moves data between the message's payloads
 * and an attachment list used for WS-Security processing. getAttachmentList turns each payload
 * into bytes keyed by its location. setAttachments writes bytes from such a list back into the
 * message attachments whose content ids match, so a caller can extract the data, process it and
 * write it back through the same instance. The three setWSUId methods stamp a generated wsu id and
 * a namespace on the main header, the manifest or the body. getMessageID prefers a MESSAGE_ID
 * entry in the table over the message's own id. Both fields are fixed at construction, and each
 * setter changes the held message in place.
 */
package com.sap.aii.security.impl.wsse;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBManifest;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;
import com.sap.security.core.ws.wss.AttachmentData;
import com.sap.security.core.ws.wss.AttachmentList;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * An instance stays bound to the message given at construction, because no method replaces the
 * field. The setters change that message in place and return the same reference, which lets a
 * caller chain on the result or ignore it.
 */
public class MessageOperator {
	// #### Location and Category ###########################################################
			private static final Location LOCATION = Location
					.getLocation(MessageOperator.class);
			
			/**
			 * Receives the severity-500 error entries written before each exception is thrown, and
			 * the debug traces gated by LOCATION.beDebug().
			 */
			private static final Category CATEGORY = 
				Categories.SECURITY_ROOT;
			
		    /**
		     * May be null. Then getAttachmentList, getPayloadCIDs, getSecurityHeader and
		     * getMessageID return null, setAttachments returns null, and the three setWSUId
		     * methods throw.
		     */
		    private Message message = null;
		    
		    /**
		     * Optional raw property table. Only its MESSAGE_ID key is read, in getMessageID, and
		     * that value is cast to String.
		     */
		    private Hashtable hashtable = null;
		    
		    /**
		     * Both references are stored without copying. Entries the caller adds to the table
		     * later are therefore still seen by getMessageID.
		     */
		    public MessageOperator( Message message, Hashtable hashtable )
		    {
		    	this.message = message;
		    	this.hashtable = hashtable;
		    }
		    
		    /**
		     * Returns the reference given to the constructor, including any changes the setters
		     * have made to it.
		     */
		    public Message getMessage()
		    {
		    	return this.message;
		    }
		    
		    /**
		     * For each content id in the list, finds the message attachment with that id and
		     * replaces its data and content type. It returns null when there is no message. It
		     * returns the message untouched when the list is null, the message fails
		     * XMBMessageOperator.isValid, or the id set is null or empty. An id with no matching
		     * attachment is skipped silently, but an id with no AttachmentData throws.
		     */
		    public Message setAttachments( AttachmentList attachmentList ) throws IllegalArgumentException
		    {
		    	// The method signature text goes into the exception arguments so the message names
		    	// where the failure happened.
		    	final String METHOD = "setAttachments( AttachmentList )";
		    	
		    	if( this.message == null )
		    		return null;
		    	
		    	if( attachmentList == null )
		    		return message;
		    	
		    	// An invalid message is handed back unchanged instead of raising an error.
		    	if( ! XMBMessageOperator.isValid( message ) )
		    		return message;
		    	
    			// Ids are visited in the key set's iteration order, so no particular attachment
    			// order can be relied on.
    			Set cidSet = attachmentList.getContentIdSet();
    			if( cidSet == null || cidSet.isEmpty() )
    				return message;
    			
    			Iterator it = cidSet.iterator();		    		
    			AttachmentData attachmentData = null;
    			while( it.hasNext() )
    			{ 
    				try
    				{
    					// The cast sits inside the try so that a non-String key reaches the
    					// ClassCastException handler below, which logs and rethrows it as an
    					// IllegalArgumentException.
    					String cid = (String)it.next();
    					attachmentData = attachmentList.getAttachmentData( cid );
    					// Attachments updated earlier in the loop keep their new data when this
    					// throws, because nothing is rolled back.
    					if( attachmentData == null )
    					{
    		    			//  IllegalArgumentException: {0}{1}{2}{3} 
    		    			throw new IllegalArgumentException( 
    		    				LOCATION,"IllArgResourceAccessor_0100", 
    		    				new Object[]{"IllegalArgumentException", METHOD, 
    		    					"NULL", AttachmentData.class.getName() }, null );     		    			
    					}
    					// The payload bytes from the list are wrapped in a Binary, the form
    					// Attachment.setData accepts together with the content type.
    					Binary binary = new Binary( attachmentData.getPayload() );
    					Attachment attachment = message.getAttachment( cid );
    					// An id that names no attachment of this message is ignored rather than
    					// creating a new attachment.
    					if( attachment != null )
    						attachment.setData( binary, attachmentData.getContentType() );
    				}
    				catch( ClassCastException cce )
    				{
    					// The cause is logged at severity 500 before it is rethrown, so it is
    					// recorded even if the caller swallows the exception.
    					CATEGORY.logThrowableT( 500, LOCATION, 
    						"MessageOperator.setAttachments( AttachmentList )", 
    						"ClassCastException. Cid key is not of type String.", 
    						new Object[]{}, cce );
    	    			//  IllegalArgumentException: {0}{1}{2}{3} 
    	    			throw new IllegalArgumentException( 
    	    				LOCATION,"IllArgResourceAccessor_0100", 
    	    				new Object[]{"IllegalArgumentException", METHOD, 
    	    					"Cid key is not of type String.", "Cid" }, cce );     		    			
    				}
    			}
		    	
		    	// The same message object that came in, now carrying the replaced attachment data.
		    	return message;
		    }
		    
		    
	        /**
	         * Builds a list with one entry per payload, keyed by the payload location, holding its
	         * content type and its content converted to bytes by payload type. It returns null for
	         * a null or invalid message and an empty list for a valid message without payloads. A
	         * null payload, a content object that does not match its type, or an unknown type
	         * throws, and the partly built list is discarded.
	         */
	        public AttachmentList getAttachmentList()
	            throws com.sap.aii.security.lib.exception.SecurityException, 
	                   IllegalArgumentException
	        {
            	final String METHOD = "getAttachmentList()";
            	 
            	if( message == null )
            		return null;
            	
	            // These locals are reused across loop iterations; each switch branch either
	            // assigns payloadBytes or throws, so an entry never gets bytes left from the
	            // previous payload.
	            Object content = null;
	            XMBPayload payload = null;
	            byte[] payloadBytes = null;
                AttachmentList attachmentList = null;
                
                // Validity alone decides between returning null and building a list.
                if( XMBMessageOperator.isValid( message ) )
                	attachmentList = new AttachmentList();
                else
                	return attachmentList;
                
                for (Enumeration enumeration = XMBMessageOperator.getPayloads( message ); 
                	enumeration.hasMoreElements();)
                {
                	// A null element in the enumeration aborts the whole conversion instead of
                	// being skipped.
                	payload = ((XMBPayload)enumeration.nextElement());
                	if( payload == null )
                	{
    	    			//  IllegalArgumentException: {0}{1}{2}{3} 
    	    			throw new IllegalArgumentException( 
    	    				LOCATION,"IllArgResourceAccessor_0100", 
    	    				new Object[]{"IllegalArgumentException", METHOD, 
    	    					"NULL", XMBPayload.class.getName() }, null );     		    			
                	}
                	
                	// The content object's class must match the declared type: String for text,
                	// Binary for binary, any serializable object for the third case.
                	content = payload.getContent();
                    switch(payload.getType())
                    {
                    // Text payloads are encoded as UTF-8; for example the content "é" becomes the
                    // two bytes 0xC3 0xA9.
                    case XMBPayload.TYPE_TEXT:
                    	try
                    	{
                    		// Every Java platform must support UTF-8, so the first catch is not
                    		// expected to run; content that is not a String lands in the second
                    		// catch.
                    		payloadBytes = ((String)content).getBytes( "UTF-8" );
                    	}
                    	catch( UnsupportedEncodingException uce )
                    	{
                    		// Both failure paths here are logged, then raised as SecurityException
                    		// rather than IllegalArgumentException, with the cause's message and
                    		// toString in the text.
                    		CATEGORY.logThrowableT( 500, LOCATION, 
                    			"MessageOperator.getAttachmentList()", 
                    			"UnsupportedEncodingException. UTF-8 encoding is not supported.", 
                    			new Object[]{}, uce );
            	            //  SecurityException: {0}{1}{2} 
            	            throw new com.sap.aii.security.lib.exception.SecurityException( 
            	                LOCATION,
            	                "SecurityResourceAccessor_0100", 
            	                new Object[]{"SecurityException", METHOD, 
            	                    "UTF-8 encoding is not supported. Message: " +
            	                    uce.getLocalizedMessage() + ". To-String: " + 
            	                    uce.toString() }, uce );                    		
                    	}
                    	catch( ClassCastException cce )
                    	{
                    		CATEGORY.logThrowableT( 500, LOCATION, 
                    			"MessageOperator.getAttachmentList()", 
                    			"ClassCastException. For XMBPayload.TYPE_TEXT: " + 
                    			"((String)content).getBytes( \"UTF-8\" ).", 
                    			new Object[]{}, cce );
            	            //  SecurityException: {0}{1}{2} 
            	            throw new com.sap.aii.security.lib.exception.SecurityException( 
            	                LOCATION,
            	                "SecurityResourceAccessor_0100", 
            	                new Object[]{"SecurityException", METHOD, 
            	                    "For XMBPayload.TYPE_TEXT: ((String)content)" +
            	                    ".getBytes( \"UTF-8\" ). Message: " +
            	                    cce.getLocalizedMessage() + ". To-String: " +  
            	                    cce.toString() }, cce );                    		
                    	}
                        break;
                    // Binary payloads already hold bytes, so they are taken over directly with no
                    // re-encoding.
                    case XMBPayload.TYPE_BINARY:
                    	try
                    	{
	                        payloadBytes = ((Binary)content).getBytes();                    		
                    	}
                    	catch( ClassCastException cce )
                    	{
                    		CATEGORY.logThrowableT( 500, LOCATION, 
                    			"MessageOperator.getAttachmentList()", 
                    			"ClassCastException. For XMBPayload.TYPE_BINARY: " + 
                    			"((Binary)content).getBytes().", 
                    			new Object[]{}, cce );
            	            //  SecurityException: {0}{1}{2} 
            	            throw new com.sap.aii.security.lib.exception.SecurityException( 
            	                LOCATION,
            	                "SecurityResourceAccessor_0100", 
            	                new Object[]{"SecurityException", METHOD, 
            	                    "For XMBPayload.TYPE_BINARY: ((Binary)content" +
            	                    ").getBytes(). Message: " +
            	                    cce.getLocalizedMessage() + ". To-String: " +  
            	                    cce.toString() }, cce );                    		
                    	}
                        break;
                    // The bytes are the content object in standard Java serialization format. They
                    // begin with the stream header that the ObjectOutputStream constructor writes,
                    // so they differ from the object's own byte form.
                    case XMBPayload.TYPE_JAVA_SERIALIZABLE:
                    	try
                    	{
                    		ByteArrayOutputStream ostream = new ByteArrayOutputStream(); 
                    	    ObjectOutputStream objectStream = new ObjectOutputStream( ostream );
                    	    // A content object that is not Serializable throws
                    	    // NotSerializableException, an IOException, which the catch below maps
                    	    // to SecurityException.
                    	    objectStream.writeObject( content );  

                    	    payloadBytes = ostream.toByteArray();
                    		
                    	    objectStream.flush();
                    	    ostream.close();
                    	}
                    	catch( IOException ioe )
                    	{
                    		CATEGORY.logThrowableT( 500, LOCATION, 
                    			"MessageOperator.getAttachmentList()", 
                    			"IOException. XMBPayload.TYPE_JAVA_SERIALIZABLE.", 
                    			new Object[]{}, ioe );
            	            //  SecurityException: {0}{1}{2} 
            	            throw new com.sap.aii.security.lib.exception.SecurityException( 
            	                LOCATION,
            	                "SecurityResourceAccessor_0100", 
            	                new Object[]{"SecurityException", METHOD, 
            	                    "XMBPayload.TYPE_JAVA_SERIALIZABLE. Message: " +
            	                    ioe.getLocalizedMessage() + ". To-String: " +  
            	                    ioe.toString() }, ioe ); 		
                    	}
                    	break;
                    // Any other type code is rejected, with the numeric code passed as the
                    // offending value.
                    default:
    	    			//  IllegalArgumentException: {0}{1}{2}{3} 
    	    			throw new IllegalArgumentException( 
    	    				LOCATION,"IllArgResourceAccessor_0100", 
    	    				new Object[]{"IllegalArgumentException", METHOD, 
    	    					Integer.toString( payload.getType() ), "Payload-Type" }, null );
                    }
                    
                    // The content type travels with the bytes so that setAttachments can restore
                    // it when writing the data back.
                    AttachmentData attachmentData = new AttachmentData( payload.getContentType(), payloadBytes );
                    // The key is the payload location, the same string getPayloadCIDs returns and
                    // the key setAttachments uses to find attachments by content id.
                    attachmentList.setAttachmentData( payload.getLocation(), attachmentData );
                }
                
	            return attachmentList;
	        }
		    
        /**
         * Generates a GUID, prefixes it with "wsuid-main-", and sets it as the wsu id attribute of
         * the message's Main header, together with the given namespace. A null message or
         * namespace throws, and so do a null GUID, a missing header or a GUID failure. An invalid
         * message is returned unchanged, with no id set.
         */
        public Message setWSUIdMainHeader( String ns ) throws IllegalArgumentException
        {
            final String METHOD = "setWSUIdMainHeader( String )";
            
            if( message == null )
            {
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException", METHOD,
                                "NULL", Message.class.getName() }, null);
            }
            
            if( ns == null )
            {
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException", METHOD,
                                "NULL", "WSU-Namespace" }, null);
            }
            
            if( XMBMessageOperator.isValid( message ) )
            {
                // A new generator is obtained from the factory on every call; no generator is
                // cached in the instance.
                IGUIDGeneratorFactory iGuidGenFactory =
                        GUIDGeneratorFactory.getInstance();
                IGUIDGenerator iGuidGen =
                        iGuidGenFactory.createGUIDGenerator();
                try
                {
                    // If GUIDVersionException is thrown, the same argument 1 is reported in the
                    // exception text.
                    IGUID wsuIdMainIGUID =
                    iGuidGen.createGUID( 1 );
                    
                    if( wsuIdMainIGUID == null )
                    {
                        // IllegalArgumentException: {0}{1}{2}{3}
                        throw new IllegalArgumentException(
                        LOCATION,
                        "IllArgResourceAccessor_0100",
                        new Object[] { "IllegalArgumentException",
                            METHOD, "NULL", "WSU-Id-Main IGUID" }, null);    
                    }
                    
                    // wsuIdMainString: wsuid-main-XXXXXXXX
                    //                  12345678901
                    String wsuIdMainString = "wsuid-main-".concat(
                            wsuIdMainIGUID.toString());
                    
                    // The header is looked up by the message protocol namespace and the local name
                    // Main. The cast assumes that item is an XMBMessageHeader.
                    XMBMessageHeader xmbMessageHeader = ( XMBMessageHeader )
                    message.getHeaderItem( "http://sap.com/xi/XI/Message/30",
                            "Main" );
                    
                    if( xmbMessageHeader == null )
                    {
                        // IllegalArgumentException: {0}{1}{2}{3}
                        throw new IllegalArgumentException(
                                LOCATION,
                                "IllArgResourceAccessor_0100",
                                new Object[] { "IllegalArgumentException",
                                    METHOD, "NULL",
                                    "XMB-Message-Header" }, null);
                    }
                    
                    // Both the id attribute and its namespace are set on the header object
                    // obtained from the message, so the message itself carries the change.
                    xmbMessageHeader.setWsuIdAttribute(wsuIdMainString);
                    xmbMessageHeader.setIDNamespace(ns);
                    // The check keeps the argument array from being built when debug tracing is
                    // off.
                    if( LOCATION.beDebug() )
                    {
                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD,
                            "WSU-Id-Main-Header: {0}, WSU-Namespace: {1}.",
                            new Object[]{ wsuIdMainString, ns });
                    }
                    
                }
                catch( GUIDVersionException gve )
                {
                    // A GUID generation failure is logged, then surfaced as an
                    // IllegalArgumentException that wraps the original exception.
                    CATEGORY.logThrowableT( 500, LOCATION, "MessageOperator."
                        + METHOD, "GUIDVersionException. Couldn't generate a GUID.",
                        new Object[]{}, gve );
                    
                    // IllegalArgumentException: {0}{1}{2}{3}
                    throw new IllegalArgumentException(
                    LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] { "IllegalArgumentException",
                        METHOD,
                        Integer.toString( 1 ),
                                    "Couldn't generate a GUID." }, gve );
                }
                
            }
            
            return message;
        }
        
        /**
         * Follows the same steps as setWSUIdMainHeader, but targets the Manifest body item and
         * uses the prefix "wsuid-manifest-".
         */
        public Message setWSUIdManifest( String ns ) throws IllegalArgumentException
        {
            final String METHOD = "setWSUIdManifest( String )";
            
            if( message == null )
            {
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException", METHOD,
                                "NULL", Message.class.getName() }, null);
            }
            
            if( ns == null )
            {
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException", METHOD,
                                "NULL", "WSU-Namespace" }, null);
            }
            
            if( XMBMessageOperator.isValid( message ) )
            {
                IGUIDGeneratorFactory iGuidGenFactory =
                        GUIDGeneratorFactory.getInstance();
                IGUIDGenerator iGuidGen =
                        iGuidGenFactory.createGUIDGenerator();
                try
                {
                    IGUID wsuIdManifestIGUID =
                    iGuidGen.createGUID( 1 );
                    
                    if( wsuIdManifestIGUID == null )
                    {
                        // IllegalArgumentException: {0}{1}{2}{3}
                        throw new IllegalArgumentException(
                        LOCATION,
                        "IllArgResourceAccessor_0100",
                        new Object[] { "IllegalArgumentException",
                            METHOD, "NULL", "WSU-Id-Manifest IGUID" }, null);    
                    }
                    
                    // wsuIdManifestString: wsuid-manifest-XXXXXXXX
                    //                      12345678901234567890
                    String wsuIdManifestString = "wsuid-manifest-".concat(
                            wsuIdManifestIGUID.toString());
                    
                    // The manifest is a body item, not a header item, so getBodyItem is used with
                    // the same namespace and the local name Manifest.
                    XMBManifest xmbManifest = ( XMBManifest )
                    message.getBodyItem( "http://sap.com/xi/XI/Message/30",
                            "Manifest" );
                    
                    if( xmbManifest == null )
                    {
                        // IllegalArgumentException: {0}{1}{2}{3}
                        throw new IllegalArgumentException(
                                LOCATION,
                                "IllArgResourceAccessor_0100",
                                new Object[] { "IllegalArgumentException",
                                    METHOD, "NULL",
                                    "XMB-Manifest" }, null);
                    }
                    
                    // The id and namespace are set on the manifest object held by the message, so
                    // no further write-back is needed.
                    xmbManifest.setWsuIdAttribute(wsuIdManifestString);
                    xmbManifest.setIDNamespace(ns);
                    if( LOCATION.beDebug() )
                    {
                        LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD,
                            "WSU-Id-Manifest: {0}, WSU-Namespace: {1}.",
                            new Object[]{ wsuIdManifestString, ns });
                    }
                }
                catch( GUIDVersionException gve )
                {
                    CATEGORY.logThrowableT( 500, LOCATION,
                        "MessageOperator." + METHOD,
                        "GUIDVersionException. Couldn't generate a GUID.",
                        new Object[]{}, gve );
                    
                    // IllegalArgumentException: {0}{1}{2}{3}
                    throw new IllegalArgumentException(
                    LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] { "IllegalArgumentException",
                        METHOD,
                        Integer.toString( 1 ),
                                    "Couldn't generate a GUID." }, gve );
                }
                
            }
            
            return message;
        }        

        /**
         * Like the other two setWSUId methods, but without the isValid check, so it stamps any
         * non-null message. The id, prefixed "wsuid-body-", is set on the message itself through
         * setBodyID rather than on a header or body item.
         */
        public Message setWSUIdBody( String ns ) throws IllegalArgumentException
        {
            final String METHOD = "setWSUIdBody( String )";
            
            if( message == null )
            {
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException", METHOD,
                                "NULL", Message.class.getName() }, null);
            }
            
            if( ns == null )
            {
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException", METHOD,
                                "NULL", "WSU-Namespace" }, null);
            }
            
            IGUIDGeneratorFactory iGuidGenFactory =
                    GUIDGeneratorFactory.getInstance();
            IGUIDGenerator iGuidGen = iGuidGenFactory.createGUIDGenerator();
            try
            {
                IGUID wsuIdBodyIGUID =
                iGuidGen.createGUID( 1 );
                
                if( wsuIdBodyIGUID == null )
                {
                    // IllegalArgumentException: {0}{1}{2}{3}
                    throw new IllegalArgumentException(
                    LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] { "IllegalArgumentException",
                        METHOD, "NULL", "WSU-Id-Body IGUID" }, null);    
                }
                
                // wsuIdBodyString: wsuid-body-XXXXXXXX
                //                  12345678901
                String wsuIdBodyString = "wsuid-body-".concat(
                        wsuIdBodyIGUID.toString());
                
                // Body id and namespace are stored directly on the message, so no item lookup can
                // fail here.
                message.setBodyID(wsuIdBodyString);
                message.setIDNamespace(ns);
                
                if( LOCATION.beDebug() )
                {
                    LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD,
                        "WSU-Id-Body: {0}, WSU-Namespace: {1}.",
                        new Object[]{ wsuIdBodyString, ns });
                }
                
            }
            catch( GUIDVersionException gve )
            {
                CATEGORY.logThrowableT( 500, LOCATION,
                    "MessageOperator." + METHOD,
                    "GUIDVersionException. Couldn't generate a GUID.",
                    new Object[]{}, gve );
                
                // IllegalArgumentException: {0}{1}{2}{3}
                throw new IllegalArgumentException(
                LOCATION,
                "IllArgResourceAccessor_0100",
                new Object[] { "IllegalArgumentException",
                    METHOD,
                    Integer.toString( 1 ),
                                "Couldn't generate a GUID." }, gve );
            }
            
            return message;
        }
        
        /**
         * Returns the locations of all payloads in enumeration order; for example, payloads at "a"
         * and "b" give {"a", "b"}. It returns null when the message is null, invalid or has no
         * payloads, so callers never receive an empty array. A null payload element throws.
         */
        public String[] getPayloadCIDs() throws IllegalArgumentException 
        {
            final String METHOD = "getPayloadCIDs()";
            
            if( message == null )
                return null;
            
            String[] aCID = null;
            
            if( XMBMessageOperator.isValid( message ) )
            {
                Vector vCID = new Vector();
                
                for (Enumeration e = XMBMessageOperator.getPayloads( message ); 
                    e.hasMoreElements();)
                {
                    XMBPayload payload = (XMBPayload)e.nextElement();
                    if( payload == null )
                    {
                        // IllegalArgumentException: {0}{1}{2}{3}
                        throw new IllegalArgumentException(
                        LOCATION,
                        "IllArgResourceAccessor_0100",
                        new Object[] { "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            XMBPayload.class.getName() }, null);    
                    }
                    vCID.add( payload.getLocation() );
                }
                
                // An empty vector leaves aCID null instead of creating a zero-length array.
                if( ! vCID.isEmpty() )
                {
                    aCID = new String[vCID.size()];
                    // vCID.toArray() yields an Object array, so the elements are copied into a
                    // String array of the same size.
                    System.arraycopy(vCID.toArray(), 0, aCID, 0, vCID.size() );
                }
            }
            
            return aCID;
        } 
        
        /**
         * Returns the header item named Security under the given namespace, cast to Security. A
         * null message or namespace gives null instead of throwing.
         */
        public Security getSecurityHeader( String ns )
        {
            if( message == null )
                return null;
            
            if( ns == null )
                return null;            
            
            Security security = ( Security )
                message.getHeaderItem( ns, "Security" );
            
            return security;
        }
        
        /**
         * A MESSAGE_ID entry in the property table takes precedence. Otherwise the id of a valid
         * message is read and turned into a string. It returns null when the message is null, or
         * when there is no table entry and the message is invalid.
         */
        public String getMessageID() throws IllegalArgumentException 
        {
            final String METHOD = "getMessageID()";
            
            if( message == null )
                return null;
            
            String messageID = null;
            boolean setMessageId = false;
            
            // A Hashtable cannot hold null values, so when the key is present the result is
            // non-null. A non-String value makes the cast throw ClassCastException, which this
            // method does not catch.
            if( hashtable != null && hashtable.containsKey( "MESSAGE_ID" ) )
            {
				messageID = ( String) hashtable.get( "MESSAGE_ID" );
				setMessageId = true;      	
            }
        	
        	// The flag, not a null test on messageID, decides whether the message's own id is
        	// consulted.
        	if( XMBMessageOperator.isValid( message ) && ! setMessageId )
            {
                IGUID iGuid = XMBMessageOperator.getMessageId( message );

                messageID = iGuid.toString();
                if( LOCATION.beDebug() )
                {
                    LOCATION.debugT( CATEGORY, "MessageOperator.getMessageID()",
                        "Message-ID: {0}.",
                        new Object[]{ messageID });
                }

                if( messageID == null )
                {
                    // IllegalArgumentException: {0}{1}{2}{3}
                    throw new IllegalArgumentException(
                    LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] { "IllegalArgumentException",
                        METHOD,
                        "NULL",
                        "Message-ID" }, null);    
                }            	
            }
            
            return messageID;
        } 
        
        /**
         * Maps a WS-Security namespace to a version label. Only two namespaces get their own
         * labels. Any other string, including null, falls to the default label, because each
         * comparison calls equals on the literal.
         */
        public static String getWSSEVersion( String wSSENamespace )
        {
        	final String METHOD = "getWSSEVersion( String )";
        	
        	String wSSEVersion = null;
        	
        	if( "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals( wSSENamespace ) )
        		wSSEVersion = "WS Security SAP NW 04 Stack 02";
        	else if( "http://schemas.xmlsoap.org/ws/2002/07/secext".equals( wSSENamespace ) )
        		wSSEVersion = "WS Security 2002 07";
        	else 
        		wSSEVersion = "WS Security SAP NW 04 Stack 04";
        	
            // Traces the input namespace and the chosen label, and only builds the arguments when
            // debug tracing is enabled.
            if( LOCATION.beDebug() )
            {
                LOCATION.debugT( CATEGORY, "MessageOperator." + METHOD,
                    "WSSE-Namespace: {0}; WSSE-Version: {1}.",
                    new Object[]{ wSSENamespace, wSSEVersion });
            }
			
        	return wSSEVersion;
        }
        
}
