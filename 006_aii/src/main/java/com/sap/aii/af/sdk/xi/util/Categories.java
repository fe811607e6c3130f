/*
 * Declares the adapter framework's trace categories as static constants, each obtained from
 * Category.getCategory with a parent category and a name, so every header gets one category below
 * the inherited XI_SDK category and its Parse, Render or other child categories below that. Static
 * initializers run in declaration order, and Java rejects a forward reference to a later field by
 * simple name, so each parent constant must stay above the children that use it.
 */
package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * Define all public categories to be used for Logging & Tracing in the XI adapter framework.
 */
public class Categories extends PublicCategories {

    ////////////////////////////////////////////////////////////////////////////
    // Message header categories
    ////////////////////////////////////////////////////////////////////////////
    public static final Category MAIN_HEADER = Category.getCategory(XI_SDK, "MainHeader");
    /**
     * Both children take MAIN_HEADER as parent, not XI_SDK, giving a two-level tree; the same
     * pattern repeats for every header group below.
     */
    public static final Category MAIN_HEADER_PARSE = Category.getCategory(MAIN_HEADER, "MainHeaderParse");
    public static final Category MAIN_HEADER_RENDER = Category.getCategory(MAIN_HEADER, "MainHeaderRender");

    public static final Category PAYLOAD_REFERENCE = Category.getCategory(XI_SDK, "PayloadReference");
    public static final Category PAYLOAD_REFERENCE_PARSE = Category.getCategory(PAYLOAD_REFERENCE,
            "PayloadReferenceParse");
    public static final Category PAYLOAD_REFERENCE_RENDER = Category.getCategory(PAYLOAD_REFERENCE,
            "PayloadReferenceRender");
    public static final Category ACK_HEADER = Category.getCategory(XI_SDK, "AckHeader");
    public static final Category ACK_HEADER_PARSE = Category.getCategory(ACK_HEADER, "AckHeaderParse");
    public static final Category ACK_HEADER_RENDER = Category.getCategory(ACK_HEADER, "AckHeaderRender");
    /**
     * Passport categories follow the same layout: one parent under XI_SDK, then a parse child and
     * a render child.
     */
    public static final Category PASSPORT_HEADER = Category.getCategory(XI_SDK, "PassportHeader");
    public static final Category PASSPORT_HEADER_PARSE = Category.getCategory(PASSPORT_HEADER, "PassportHeaderParse");
    public static final Category PASSPORT_HEADER_RENDER = Category.getCategory(PASSPORT_HEADER,
            "PassportHeaderRender");
    public static final Category HOPLIST_HEADER = Category.getCategory(XI_SDK, "HopListHeader");
    public static final Category HOPLIST_HEADER_PARSE = Category.getCategory(HOPLIST_HEADER, "HopListHeaderParse");
    public static final Category HOPLIST_HEADER_RENDER = Category.getCategory(HOPLIST_HEADER, "HopListHeaderRender");
    public static final Category ERROR_HEADER = Category.getCategory(XI_SDK, "ErrorHeader");
    /**
     * In this group the render child is declared before the parse child; only the parent
     * ERROR_HEADER has to come before them.
     */
    public static final Category ERROR_HEADER_RENDER = Category.getCategory(ERROR_HEADER, "ErrorHeaderRender");
    public static final Category ERROR_HEADER_PARSE = Category.getCategory(ERROR_HEADER, "ErrorHeaderParse");

    /** Category for XMBParty*/
    public static final Category XMBPARTY = Category.getCategory(XI_SDK, "XMBParty");

    /** Category for ReliableMessagingHeader*/
    public static final Category RELIABLE_MESSAGING_HEADER = Category.getCategory(XI_SDK, "ReliableMessagingHeader");
    /**
     * The reliable messaging group has four children under RELIABLE_MESSAGING_HEADER, adding Set
     * and Get beside Parse and Render.
     */
    public static final Category RELIABLE_MESSAGING_HEADER_PARSE = Category.getCategory(RELIABLE_MESSAGING_HEADER,
            "ReliableMessagingHeaderParse");
    public static final Category RELIABLE_MESSAGING_HEADER_RENDER = Category.getCategory(RELIABLE_MESSAGING_HEADER,
            "ReliableMessagingHeaderRender");
    public static final Category RELIABLE_MESSAGING_HEADER_SET = Category.getCategory(RELIABLE_MESSAGING_HEADER,
            "ReliableMessagingHeaderSet");
    public static final Category RELIABLE_MESSAGING_HEADER_GET = Category.getCategory(RELIABLE_MESSAGING_HEADER,
            "ReliableMessagingHeaderGet");

} // Categories
