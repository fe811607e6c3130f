package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.util.PayloadType;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Payload of an XMB message, consisting of a payload reference
 * (location, name, description, type, role, document name) and
 * an optional content attachment.
 */
public   class   XMBPayload
    implements  Serializable
{
    /**
     * Type codes. getType reports only TYPE_EMPTY or TYPE_BINARY. The other codes are never
     * returned by this class.
     */
    static public final int TYPE_UNKNOWN = -1;
    static public final int TYPE_EMPTY = 0;
    static public final int TYPE_TEXT = 1;
    static public final int TYPE_BINARY = 2;
    static public final int TYPE_JAVA_SERIALIZABLE = 3;

    // reference
    private XMBPayloadReference reference;
    // content
    private Attachment data;
    
    /** gets reference of the payload
    *
    * @return reference
    * 
    */
    protected
            XMBPayloadReference  
            getReference( )
    {
        // Returns the field itself, so changes the caller makes to it also change this payload.
        return reference;
    }

    /** sets reference of the payload
    *
    * @param reference reference
    * 
    */
    protected
            void  
            setReference( XMBPayloadReference reference )
    {
        // Passing null makes every reference getter return null until a reference setter or
        // setContent creates a new reference.
        this.reference = reference;
    }

    /** gets content of payload element
     *
     * @return content
     * 
     */
    protected
            Attachment   
            getData( )
    {
        return data;
    }

    /** sets content of payload element
     *
     * @param data attachment
     * 
     */
    protected
            void   
            setData( Attachment data )
    {
        // Setting null drops the content and its attributes, and getType goes back to TYPE_EMPTY.
        // Unlike setContent, this never creates a reference.
        this.data = data;
    }

    // content
	 
    /** gets type of payload content
    *
    * @return type
    * 
    */
    public
            int   
            getType( )
    {
        // Any attached data counts as binary, whatever its content type or Java type.
        return (data != null)? TYPE_BINARY : TYPE_EMPTY;
    }

    /** gets Content-Type attachment of payload
    *
    * @return content type
    * 
    */
    public
            String  
            getContentType( )
    {
        // Null when no content exists, not an empty string.
        return (data != null)? data.getType() : null;
    }

    /** gets content of payload as java object
    *
    * @return content
    * 
    */
    public
            Object   
            getContent( )
    {
        return (data != null)? data.getData() : null;
    }

    /** sets content of payload
    *
    * @param obj data as java object
    * @param ct content type as simple string without any type params
    * 
    */
    public
            void  
            setContent( Object obj, String ct )
    {
        // The attachment is created lazily on the first content or attribute write, and is then
        // reused so that its attributes survive.
        if (data == null)
        {
            data = new Attachment();
        }
        // The new content and type replace the old ones, but attributes set earlier on the same
        // attachment are kept.
        data.setData(obj, ct);
        //make sure a payload reference exists
        if(reference==null)
        {
        	// The reference is created only if absent, so a location or name set before the
        	// content is kept.
        	reference = new XMBPayloadReference();
        }
    }
/**
    * sets content of binary payload
    *
    * @param obj binary content
    * @param ct content type as simple string without any type params
    * @see com.sap.aii.messaging.lang.Binary
    * 
    */
    public	
    		void   
    		setContent( Binary obj, String ct )
	{
        // Same lazy creation as the Object variant. A Binary is passed on with its content type.
        if (data == null)
        {
            data = new Attachment();
        }

        // Java picks this overload only when the argument's static type is Binary. A Binary held
        // in an Object variable goes to the Object variant instead.
        data.setData(obj, ct);
        //make sure a payload reference exists
        if(reference==null)
        {
        	reference = new XMBPayloadReference();
        }
	}

    /** gets content attribute from payload element
    *
    * @param name name of the attribute
    * @return value
    * 
    */
    public
            String   getContentAttribute( String name )
    {
        return (data != null)? data.getAttribute(name) : null;
    }

    /** sets content attribute to payload element
    *
    * @param name name of the attribute
    * @param value value of attribute
    * 
    */
    public
            void  
            setContentAttribute( String name, String value )
    {
        // Unlike setContent, setting an attribute creates the attachment but not the reference.
        if (data == null)
        {
            // From here getType reports TYPE_BINARY and getContentType no longer returns null just
            // because of missing content, even though no content has been set.
            data = new Attachment();
        }
        data.setAttribute(name, value);
        
    }

    /** deletes specified attribute from payload element
    *
    * @param name name of the attribute
    * 
    */
    public
            void   
            deleteContentAttribute( String name )
    {
        // Deleting or clearing attributes without content does nothing and does not create an
        // attachment.
        if (data != null)
            data.deleteAttribute(name);
    }

    /** gets all attribute keys from payload element
    *
    * @return content attributes as Enumeration
    * 
    */
    public
            Enumeration   
            getContentAttributes( )
    {
        // Returns null, not an empty Enumeration, when no content exists, so callers must check
        // for null.
        return (data != null)? data.getAttributes() : null;
    }

    /** clears all attributes from payload element
    *
    */
    public
            void  
            clearContentAttributes( )
    {
        if (data != null)
            data.clearAttributes();
    }

    /** gets location of payload
    *
    * @return the location string
    * 
    */
    public
            String   
            getLocation( )
    {
        // Every reference getter returns null while no reference exists.
        return (reference != null)? reference.getXlinkHref() : null;
    }

    /**
    * sets location of payload
    *
    * @param location new location string
    * 
    */
    public
            void  setLocation( String location )
    {
        // Every reference setter creates the reference on first use, so the order in which setters
        // are called does not matter.
        if (reference == null)
        {
            reference = new XMBPayloadReference();
        }
        // A later call overwrites the location. Passing null clears it but keeps the reference.
        reference.setXlinkHref(location);
		
    }

    /** gets payload element name attribute
    *
    * @return name string
    *
    */
    public
            String   
            getPayloadName( )
    {
        return (reference != null)? reference.getPayloadName() : null;
    }

    /** sets payload element name attribute
    *
    * @param payloadName new name string
    *
    */
    public
            void   
            setPayloadName( String payloadName )
    {
        if (reference == null)
        {
            reference = new XMBPayloadReference();
        }
        reference.setPayloadName(payloadName);
    }
 
    /**
    * gets payload element description attribute
    *
    * @return description string
    *
    */
    public
            String   
            getPayloadDescription( )
    {
		
        return (reference != null)? reference.getPayloadDescription() : null;
    }

    /**
    * sets payload element description attribute
    *
    * @param payloadDescription new description string
    *
    */
    public
            void   
            setPayloadDescription( String payloadDescription )
    {
        if (reference == null)
        {
            reference = new XMBPayloadReference();
        }
        reference.setPayloadDescription(payloadDescription);
    }

    /**
    * gets payload element type attribute
    *
    * @return payload type
    *
    */
    public
            PayloadType  
            getPayloadType( )
    {
        return (reference != null)? reference.getPayloadType() : null;
    }

    /** sets payload element type attribute
    *
    * @param payloadType new payload type
    *
    */
    public
            void   
			setPayloadType( PayloadType payloadType )
    {
        if (reference == null)
        {
            reference = new XMBPayloadReference();
        }
        reference.setPayloadType(payloadType);
	}

    /**
    * sets name, description and type of the payload element
    *
    * @param payloadName new name string
    * @param payloadDescription new description string
    * @param payloadType new payload type
    *
    */
    public
            void   
            setPayloadKeys( 
                String payloadName, 
                String payloadDescription, 
				PayloadType payloadType )
    {
        // All three keys are overwritten together, including with nulls.
        if (reference == null)
        {
            // Creating the reference here means a payload with only keys still has a reference,
            // while getType stays TYPE_EMPTY.
            reference = new XMBPayloadReference();
        }
        reference.setPayloadName(payloadName);
        reference.setPayloadDescription(payloadDescription);
        reference.setPayloadType(payloadType);
    }

    /**
    * gets payload element role attribute
    *
    * @return string object of the role attribute
    *
    */
    public
            String   
            getRole( )
    {
        return (reference != null)? reference.getXlinkRole() : null;
    }

    
    /** sets payload element role attribute
    *
    * @param role new role string
    * 
    */
    public
            void   
            setRole( String role )
    {
        if (reference == null)
        {
            reference = new XMBPayloadReference();
        }
        reference.setXlinkRole(role);
    }
	
    /** 
    * gets payload element document name attribute
    *
    * @return document name string or null.
    * 
    */
    public
            String   
            getDocumentName( )
    {
        return (reference != null)? reference.getDocumentName() : null;
    }
    
    /**
    *
    * sets payload element document name attribute
    *
    * @param documentName new document name string
    * 
    */
    public
            void  
            setDocumentName( String documentName )
    {
        if (reference == null)
        {
            reference = new XMBPayloadReference();
        }
        reference.setDocumentName(documentName);
    }
	
	
    /**
    *
    * gets size of payload (payload body)
    *
    * @return size of payload as an int
    * 
    */
    public
            int   
            getSize( )
    {
        // No content means size 0, the same as an empty attachment.
        Object content = (data != null) ? data.getData() : null;
        // Only Binary content has a size. Any other object counts as 0, so a String such as "abc"
        // set through the Object variant gives 0, not 3.
        return (content instanceof Binary) ? ((Binary) content).length() : 0;
    }
}
