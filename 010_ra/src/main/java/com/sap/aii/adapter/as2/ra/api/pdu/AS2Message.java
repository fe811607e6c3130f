package com.sap.aii.adapter.as2.ra.api.pdu;

import com.sap.aii.adapter.as2.ra.api.options.CompressionOptions;
import com.sap.aii.adapter.as2.ra.api.options.EncryptionOptions;
import com.sap.aii.adapter.as2.ra.api.options.HTTPOptions;
import com.sap.aii.adapter.as2.ra.api.options.MDNOptions;
import com.sap.aii.adapter.as2.ra.api.options.SigningOptions;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.util.List;
import java.util.Map;

/**
 * This class holds the individual AS2 message which will be sent or received
 * by the AS2 system.
 */
public class AS2Message
{
    /** tracing mechanism */    
    private static final ITrace TRACE = TraceFactory.getTrace(AS2Message.class.getName());    

    /** the HTTP options used for sending the message or used when receiving an HTTP call */    
    private HTTPOptions httpOptions;
    /** the message content */
    private byte[] content;
    /** the filename as specified in the mail header of the message */
    private String fileName;    
    /** the MIME content type as specified in the mail header of the message */
    private String contentType;
    /** the message id of the message */
    private AS2MessageId messageId;
    /** the sender of the message */
    private AS2Name fromName;
    /** the receiver of the message */
    private AS2Name toName;
    /** the sender's email address */
    private String fromEmail;
    /** the subject of the mail */
    private String subject;
    /** the signing options of the message */
    private final SigningOptions signingOptions;
    /** the encryption options of the message */
    private final EncryptionOptions encryptionOptions;
    /** the compression options of the message */
    private final CompressionOptions compressionOptions;
    /** the MDN options of the message */
    private final MDNOptions mdnOptions;

    /** 
     * Determines if the original message was decrypted.
     */
    private boolean isDecrypted = false;
	/** 
     * Determines if the original message was decompressed.
     */
	private boolean isDecompressed = false;
	/** 
     * Determines if the original message's signature was verified.
     */	
	private boolean isVerified = false;
	/** the property handler */
	private PropertyHandler propHandler = null;

	/** list of all Message Attachments in case of Mutipart Mode : Attachments only, or All Attachments */
	private List<AS2MessageAttachmentContent> as2AttachmentList;

	/** A map containing all custom proprietary AS2 headers extracted from the message */
	private Map<String, String> customHeaders;
	
    /**
     * Creates an instance of this class.
     * 
     * @param httpOptions The HTTP options where control data from the businesses process is stored (eg timeout)
     * @param content the content of the message
     * @param fileName the filename to use in the mail header
     * @param contentType the MIME content type of the file
     * @param messageId the message id of the message
     * @param fromName the name of the sender
     * @param toName the name of the receiver
     * @param fromEmail the sender's email address
     * @param subject the subject of the mail
     * @param signingOptions the signing options of the message
     * @param encryptionOptions the encryption options of the message
     * @param compressionOptions the compression options of the message
     * @param mdnOptions the MDN options of the message
     * @param propHandler the PropertyHandler read the information needed for additional handling of the Message
     */
    public AS2Message(HTTPOptions httpOptions, byte[] content, String fileName, String contentType, AS2MessageId messageId,
            AS2Name fromName, AS2Name toName, String fromEmail,
            String subject, SigningOptions signingOptions,
            EncryptionOptions encryptionOptions,
            CompressionOptions compressionOptions, MDNOptions mdnOptions, PropertyHandler propHandler)
    {
        // This passes null for the attachment list and the custom headers, so getAS2AttachmentList
        // and getCustomHeaders return null for messages built this way.
        this(httpOptions, content, fileName,contentType, messageId, fromName, toName, fromEmail, subject, signingOptions, encryptionOptions, compressionOptions, mdnOptions, propHandler,null, null);
    }
    
    
    /**
     * Creates an instance of this class.
     * 
     * @param httpOptions The HTTP options where control data from the businesses process is stored (eg timeout)
     * @param content the content of the message
     * @param fileName the filename to use in the mail header
     * @param contentType the MIME content type of the file
     * @param messageId the message id of the message
     * @param fromName the name of the sender
     * @param toName the name of the receiver
     * @param fromEmail the sender's email address
     * @param subject the subject of the mail
     * @param signingOptions the signing options of the message
     * @param encryptionOptions the encryption options of the message
     * @param compressionOptions the compression options of the message
     * @param mdnOptions the MDN options of the message
     * @param propHandler the PropertyHandler read the information needed for additional handling of the Message
     * @param as2AttachmentList The list of all AS2Message Contents which are contained in a multipart message
     * @param customHeaders a map which holdes all customn (proprietary) headers which were extracted from the message.
     */
    public AS2Message(HTTPOptions httpOptions, byte[] content, String fileName, String contentType, AS2MessageId messageId,
            AS2Name fromName, AS2Name toName, String fromEmail,
            String subject, SigningOptions signingOptions,
            EncryptionOptions encryptionOptions,
            CompressionOptions compressionOptions, MDNOptions mdnOptions, PropertyHandler propHandler, List<AS2MessageAttachmentContent> as2AttachmentList, Map<String,String> customHeaders)
    {
        final String SIGNATURE = "AS2Message(HTTPOptions httpOptions, byte[] content, String fileName, AS2MessageId messageId, AS2Name fromName, AS2Name toName, String fromEmail, String subject, SigningOptions signingOptions, EncryptionOptions encryptionOptions, CompressionOptions compressionOptions, MDNOptions mdnOptions, PropertyHandler propHandler, List<AS2MessageAttachmentContent> as2AttachmentList, Map<String, String> customHeaders)";
        TRACE.entering(SIGNATURE, new Object[] { httpOptions, content, messageId, fromName, toName, fromEmail, subject, signingOptions, encryptionOptions, compressionOptions, mdnOptions, propHandler, as2AttachmentList });
        // All arguments are stored by reference. The content array, the attachment list and the
        // header map are not copied, so later changes by the caller show through the getters.
        this.httpOptions = httpOptions;		
        this.content = content;
        this.fileName = fileName;
        this.contentType = contentType;
        this.messageId = messageId;
        this.fromName = fromName;
        this.toName = toName;
        this.fromEmail = fromEmail;
        this.subject = subject;
        // The four option objects are final and are never replaced after construction. After
        // construction only the file name, the property handler and the three processing flags can
        // change.
        this.signingOptions = signingOptions;
        this.encryptionOptions = encryptionOptions;
        this.compressionOptions = compressionOptions;
        this.mdnOptions = mdnOptions;
        this.propHandler = propHandler;
        this.as2AttachmentList = as2AttachmentList;
        this.customHeaders = customHeaders;
    }
    
    /**
     * Returns if the message content is compressed.
     *  
     * @return <code>true</code> if the message is compressed and <code>false</code> otherwise
     */
    public boolean isCompressed()
    {
        // This always returns false, whatever compressionOptions holds and whatever the
        // isDecompressed flag says.
        return false;
    }
    
    /**
     * Returns the content of the message.
     * 
     * @return the content of the message
     */
    public byte[] getContent()
    {
        // This returns the stored array itself, so writes into it change this message's content.
        return content;
    }

    /**
     * Returns the length of the message content.
     * 
     * @return the length of the message content
     */
    public int getContentLength()
    {
        // This throws NullPointerException if the message was built with null content.
        return content.length;        
    }
    
    /**
     * Returns the sender of the message.
     * 
     * @return the sender of the message
     */
    public AS2Name getFromName()
    {
        return fromName;
    }    

    /**
     * Returns the receiver of the message.
     * 
     * @return the receiver of the message
     */
    public AS2Name getToName()
    {
        return toName;
    }

    /**
     * Returns the sender's email address of the message.
     * 
     * @return the sender's email address
     */
    public String getFromEmail()
    {
        return fromEmail;
    }

    /**
     * Returns the message's subject.
     * 
     * @return the message's subject
     */
    public String getSubject()
    {
        return subject;
    }
    
    /**
     * Returns the message id of the message.
     * 
     * @return the message id of the message
     */
    public AS2MessageId getMessageId()
    {
        return messageId;
    }
    
    /**
     * Returns the signing options of the message.
     * 
     * @return the signing options of the message
     */
    public SigningOptions getSigningOptions()
    {
        return signingOptions;
    }

    /**
     * Returns the encryption options of the message.
     * 
     * @return the encryption options of the message
     */
    public EncryptionOptions getEncryptionOptions()
    {
        return encryptionOptions;
    }

    /**
     * Returns the MDN options of the message.
     * 
     * @return the MDN options of the message
     */
    public MDNOptions getMdnOptions()
    {
        return mdnOptions;
    }    
    
    /**
     * Returns the Compression options of the message.
     * 
     * @return the compression options of the message
     */
    public CompressionOptions getCompressionOptions()
    {
        return compressionOptions;
    }
    
    /**
     * Returns the filename of the message.
     * 
     * @return the filename of the message
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * Returns the MIME content type of the message.
     * 
     * @return the MIME content type of the message
     */
    public String getContentType()
    {
        return contentType;
    }

    /**
     * Returns the http options of the message.
     * 
     * @return the http options
     */
    public HTTPOptions getHttpOptions()
    {
        return httpOptions;
    }

    
    /**
     * Sets the filename of the message.
     * 
     * @param fileName individual filename derived by the user code
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * Returns the propHandler of the message.
     * 
     * @return the propHandler
     */
    public PropertyHandler getPropHandler()
    {
        return propHandler;
    }

    /**
     * Sets the propHandler of the message.
     * 
     * @param propHandler new propHandler
     */
    public void setPropHandler(PropertyHandler propHandler)
    {
        // This replaces the handler given at construction. Null is accepted and stored.
        this.propHandler = propHandler;
    }

	/**
	 * The three processing flags start as false and change only through these setters. They record
	 * what was done to the received message, independent of the option objects.
	 */
	public void setDecrypted(boolean isDecrypted)
	{
		this.isDecrypted = isDecrypted;
	}

	public void setDecompressed(boolean isDecompressed)
	{
		this.isDecompressed = isDecompressed;
	}

	public void setVerified(boolean isVerified)
	{
		this.isVerified = isVerified;
	}

	public boolean isDecrypted()
	{
		return isDecrypted;
	}

	public boolean isDecompressed()
	{
		return isDecompressed;
	}

	public boolean isVerified()
	{
		return isVerified;
	}
	
	/**
	 * This is null when the message was built with the shorter constructor or with a null list.
	 * The caller's list is returned without a copy.
	 */
	public List<AS2MessageAttachmentContent> getAS2AttachmentList()
	{
		return as2AttachmentList;
	}

	/**
	 * This is null when the message was built with the shorter constructor or with a null map. The
	 * caller's map is returned without a copy.
	 */
	public Map<String,String> getCustomHeaders()
	{
		return customHeaders;
	}

}
