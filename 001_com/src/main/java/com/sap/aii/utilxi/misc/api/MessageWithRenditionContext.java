/*
 * Pairs a message with the rendition context it should use; both are set at construction and only
 * read afterwards.
 */
package com.sap.aii.utilxi.misc.api;

public class MessageWithRenditionContext {
	private Message message;
	private RenditionContext rc;
	
	public MessageWithRenditionContext(Message message, RenditionContext rc) {
		this.message = message;
		this.rc = rc;
	}
	
	public Message getMessage(){
		return message;
	}
	
	public RenditionContext getRenditionContext(){
		return rc;
	}
}
