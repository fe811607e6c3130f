/*
 * Builds BabelMessage objects for XDOM errors by appending a key name to the shared prefix RB. The
 * methods that take a parameter create a new message on each call and pass that one argument to
 * it. The static fields are single instances created when the class loads and shared by every
 * user.
 */
package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * <p> 
 * <B>Class description.</B>
 * 
 * Description of exceptions used in parsing.
 * 
 * <p>
 * 
 */
public class  RB_exception{
    /** Resource Bundle */
    public static final String RB = "com.sap.aii.utilxi.xml.xdom.rb_exception.";
    /** INVALID_LOCALNAME */
    public static final BabelMessage INVALID_LOCALNAME(Object par){
        // The full key is RB followed by "INVALID_LOCALNAME", so changing RB renames every key
        // built here.
        return new BabelMessage(RB+"INVALID_LOCALNAME", par);
    }
    /** INVALID_PREFIX */
    public static final BabelMessage INVALID_PREFIX(Object par){
        // A fresh message is created on each call, so par is not shared between callers.
        return new BabelMessage(RB+"INVALID_PREFIX", par);
    }
    /** INVALID_XPATH */
    public static final BabelMessage INVALID_XPATH(Object par){
        // The key is RB plus "INVALID_XPATH".
        return new BabelMessage(RB+"INVALID_XPATH", par);
    }
    /** IO_ERROR */
    public static final BabelMessage IO_ERROR(Object par){
        // The key is RB plus "IO_ERROR".
        return new BabelMessage(RB+"IO_ERROR", par);
    }
    /** NAMESPACE_UNDEFINED */
    public static final BabelMessage NAMESPACE_UNDEFINED = 
            new BabelMessage(RB+"NAMESPACE_UNDEFINED");
    /** NM_EMPTY_PREFIX */
    public static final BabelMessage NM_EMPTY_PREFIX = 
            new BabelMessage(RB+"NM_EMPTY_PREFIX");
    /** NO_URI */
    public static final BabelMessage NO_URI = 
            new BabelMessage(RB+"NO_URI");
    /** NULL_FACTORY */
    public static final BabelMessage NULL_FACTORY = 
            new BabelMessage(RB+"NULL_FACTORY");
    /** PARENT */
    public static final BabelMessage PARENT = 
            new BabelMessage(RB+"PARENT");
    /** PARSER_CONF */
    public static final BabelMessage PARSER_CONF = 
            new BabelMessage(RB+"PARSER_CONF");
    /** PARSER_ERROR */
    public static final BabelMessage PARSER_ERROR(Object par){
        // This is a method rather than a shared constant because each parser error passes its own
        // argument.
        return new BabelMessage(RB+"PARSER_ERROR", par);
    }
    /** UNDEFINED_PREFIX */
    public static final BabelMessage UNDEFINED_PREFIX = 
            new BabelMessage(RB+"UNDEFINED_PREFIX");
}
