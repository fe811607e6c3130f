/*
 * Declares the messages of this package's resource bundle; each constant or factory builds a
 * BabelMessage whose key is the RB prefix plus the message name, and the factories pass one
 * argument into the message.
 */
package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_map_util {


/**
 * Prefix ending in a dot; each key below appends its own name to it.
 */
public final static String RB            = "com.sap.aii.ib.core.mapping.util.rb_map_util.";
public final static BabelMessage LABEL_IMPORTED_XML_MESS    = new BabelMessage(RB+"LABEL_IMPORTED_XML_MESS",new Object[]{});
public final static BabelMessage LABEL_IMPORTED_XSD_MESS    = new BabelMessage(RB+"LABEL_IMPORTED_XSD_MESS",new Object[]{});
/**
 * Programs.createArchiveXiKey uses this message and passes the rejected key as its argument.
 */
public final static BabelMessage MESS_NOT_A_ARCHIVE_PROG_KEY(Object par){ return new BabelMessage(RB+"MESS_NOT_A_ARCHIVE_PROG_KEY",new Object[]{par}); }
public final static BabelMessage MESS_NOT_A_MAP_DIRECTION(Object par){ return new BabelMessage(RB+"MESS_NOT_A_MAP_DIRECTION",new Object[]{par}); }
public final static BabelMessage MESS_NOT_A_RFC(Object par){ return new BabelMessage(RB+"MESS_NOT_A_RFC",new Object[]{par}); }
public final static BabelMessage MESS_NOT_A_RFC_MESS(Object par){ return new BabelMessage(RB+"MESS_NOT_A_RFC_MESS",new Object[]{par}); }
public final static BabelMessage MESS_NOT_A_XML_XSD_MESS(Object par){ return new BabelMessage(RB+"MESS_NOT_A_XML_XSD_MESS",new Object[]{par}); }

}
