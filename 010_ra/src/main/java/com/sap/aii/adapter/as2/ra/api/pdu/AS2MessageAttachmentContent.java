package com.sap.aii.adapter.as2.ra.api.pdu;

/**
 * This class holds the individual AS2 message content 
 * which will be sent or received by the AS2 system.
 */
public class AS2MessageAttachmentContent
{
	
	/** the Content Id of the attachment*/
	private String contentId;

	/** the Content Type of the attachment*/
	private String contentType;

	/** the Content Disposition of the attachment*/
	private String contentDisposition;

	/** the Content Description of the attachment*/
	private String contentDescription;

	/** the message content */
	private byte[] content;


	/** determines if it is the main payload */
	private boolean isMainPayload;

	
	/**
	 * 
	 * @param contentId
	 * @param contentType
	 * @param contentDisposition
	 * @param contentDescription
	 * @param content The Attachment content as bytes / or payload
	 * @param isMainPayload Flag wether it is the main payload
	 */
	public AS2MessageAttachmentContent(String contentId, String contentType, String contentDisposition,
			String contentDescription, byte[] content, boolean isMainPayload) 
	{
		super();
		this.contentId = contentId;
		this.contentType = contentType;
		this.contentDisposition = contentDisposition;
		this.contentDescription = contentDescription;
		// The array is stored by reference and getContent returns that same array.
		this.content = content;
		this.isMainPayload = isMainPayload;
	}
	
	/**
	 * 
	 * @param contentId
	 * @param contentType
	 * @param contentDisposition
	 * @param contentDescription
	 * @param content The Attachment content as bytes / or payload
	 */
	public AS2MessageAttachmentContent(String contentId, String contentType, String contentDisposition,
			String contentDescription, byte[] content) 
	{
		// This form leaves isMainPayload false. Call setMainPayload to mark the main payload
		// afterwards.
		super();
		this.contentId = contentId;
		this.contentType = contentType;
		this.contentDisposition = contentDisposition;
		this.contentDescription = contentDescription;
		this.content = content;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * The main-payload flag is the only field that can change after construction.
	 */
	public void setMainPayload(boolean isMainPayload) {
		this.isMainPayload = isMainPayload;
	}

	public boolean isMainPayload() {
		return isMainPayload;
	}
	
	

}
