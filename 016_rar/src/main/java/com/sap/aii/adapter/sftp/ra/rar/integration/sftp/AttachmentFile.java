package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

/**
* 
* Helper Class that holds the name of a file, the sftp-specific attributes it is bound to,
* its content (byte[]), whether it is optional and an optional local file name.
*
*/
public class AttachmentFile {
	private String filename;
	private boolean optional;
	
	private FAttributes sftpAttributes = null;
	private byte[] bytes;
	
	private String localFileName = null;
	
	
	
	public FAttributes getSftpAttributes() {
		return sftpAttributes;
	}

	public void setSftpAttributes(FAttributes sftpAttributes) {
		this.sftpAttributes = sftpAttributes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public AttachmentFile(String filename) {
		super();
		this.filename = filename;
		this.optional = false;
	}
	
	public String getFilename() {
		return filename;
	}
	
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public boolean isOptional() {
		return optional;
	}
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections and equals(Object) still
	 * compare by identity.
	 */
	public boolean equals(AttachmentFile attach) {
		return this.filename.equals(attach.getFilename());
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}
}
