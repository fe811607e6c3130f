/*
 * Declares the trace categories for message header handling as a tree of constants rooted in the
 * inherited XI_SDK category. Each constant is obtained from Category.getCategory with a parent and
 * a name. Most header kinds get a parent category with Parse and Render children, so that parsing
 * and rendering of one header each have their own category below a shared one.
 */
package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;

public class Categories extends PublicCategories {
	
	/**
	 * Static initializers run in declaration order, so each parent constant such as MAIN_HEADER
	 * must stay above the children that pass it to getCategory; moved below them, it would still
	 * be null when they are built.
	 */
	public final static Category MAIN_HEADER = Category.getCategory(XI_SDK, "MainHeader");	
	public final static Category MAIN_HEADER_PARSE = Category.getCategory(MAIN_HEADER, "MainHeaderParse");	
	public final static Category MAIN_HEADER_RENDER = Category.getCategory(MAIN_HEADER, "MainHeaderRender");	
	
	public final static Category PAYLOAD_REFERENCE = Category.getCategory(XI_SDK, "PayloadReference");
	public final static Category PAYLOAD_REFERENCE_PARSE = Category.getCategory(PAYLOAD_REFERENCE, "PayloadReferenceParse");	
	public final static Category PAYLOAD_REFERENCE_RENDER = Category.getCategory(PAYLOAD_REFERENCE, "PayloadReferenceRender");	
	
	public final static Category ACK_HEADER = Category.getCategory(XI_SDK, "AckHeader");
	public final static Category ACK_HEADER_PARSE = Category.getCategory(ACK_HEADER, "AckHeaderParse");
	public final static Category ACK_HEADER_RENDER = Category.getCategory(ACK_HEADER, "AckHeaderRender");
	
	public final static Category HOPLIST_HEADER = Category.getCategory(XI_SDK, "HopListHeader");
	public final static Category HOPLIST_HEADER_PARSE = Category.getCategory(HOPLIST_HEADER, "HopListHeaderParse");
	public final static Category HOPLIST_HEADER_RENDER = Category.getCategory(HOPLIST_HEADER, "HopListHeaderRender");
	
	public final static Category ERROR_HEADER = Category.getCategory(XI_SDK, "ErrorHeader");	
	public final static Category ERROR_HEADER_RENDER = Category.getCategory(ERROR_HEADER, "ErrorHeaderRender");	
	public final static Category ERROR_HEADER_PARSE = Category.getCategory(ERROR_HEADER, "ErrorHeaderParse");
	
    /**
     * Unlike the other header kinds, XMBPARTY has no child categories.
     */
    public final static Category XMBPARTY = Category.getCategory(XI_SDK, "XMBParty"); 
      
    /**
     * Besides Parse and Render, the reliable messaging header also gets Set and Get children.
     */
    public final static Category RELIABLE_MESSAGING_HEADER = Category.getCategory(XI_SDK, "ReliableMessagingHeader");
    public final static Category RELIABLE_MESSAGING_HEADER_PARSE = Category.getCategory(RELIABLE_MESSAGING_HEADER, "ReliableMessagingHeaderParse");
    public final static Category RELIABLE_MESSAGING_HEADER_RENDER = Category.getCategory(RELIABLE_MESSAGING_HEADER, "ReliableMessagingHeaderRender");
    public final static Category RELIABLE_MESSAGING_HEADER_SET = Category.getCategory(RELIABLE_MESSAGING_HEADER, "ReliableMessagingHeaderSet");
    public final static Category RELIABLE_MESSAGING_HEADER_GET = Category.getCategory(RELIABLE_MESSAGING_HEADER, "ReliableMessagingHeaderGet");
    
    
}
