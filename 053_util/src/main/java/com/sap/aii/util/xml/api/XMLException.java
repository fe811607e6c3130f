/*
 * Each static factory builds a BabelMessage whose key is MSG_PREFIX followed by a fixed suffix,
 * with any arguments passed along as message parameters. An XMLException carries either such a
 * message or a wrapped cause exception, and both are handed to BaseException.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

/**
 * This file tries to bundle all Exceptions thrown by the xml
 * library.
 *
 */
public class XMLException extends BaseException
{
    //~ Static fields/initializers -------------------------------------------
  
  private static final long serialVersionUID = 42L;
  /**
   * Message keys are this prefix plus the suffix, e.g. MSG_PREFIX + "ROOT".
   * XMLInvalidArgumentException.RB holds the same literal, so keys from both classes share one
   * prefix.
   */
  static final String MSG_PREFIX = "com.sap.aii.util.xml.api.rb_exception."; 
  /** Indicate a wrong mime type                                  */
  public static BabelMessage createMsg_WRONG_MIME(String actualType, String requiredType)
  {
  	// Parameter order is actual type first, then required type; XMLblob passes the blob's MIME
  	// type and XML.MIMETYPE ("xml").
  	return new BabelMessage(MSG_PREFIX + "WRONG_MIME",actualType,requiredType);
  }
  public static BabelMessage createMsg_ADD_TEXT ()
  {
  	return new BabelMessage(MSG_PREFIX + "ADD_TEXT");
  }
  public static BabelMessage createMsg_ADD_PI ()
  {
  	return new BabelMessage(MSG_PREFIX + "ADD_PI");
  }
  public static BabelMessage createMsg_ADD_ATTR ()
  {
  	return new BabelMessage(MSG_PREFIX + "ADD_ATTR");
  }
  public static BabelMessage createMsg_ADD_COMMENT ()
  {
  	return new BabelMessage(MSG_PREFIX + "ADD_COMMENT");
  }
  public static BabelMessage createMsg_ADD_DTD ()
  {
  	return new BabelMessage(MSG_PREFIX + "ADD_DTD");
  }
  public static BabelMessage createMsg_DUPL_ATTR (String name)
  {
  	// Only the attribute name is passed as a parameter.
  	return new BabelMessage(MSG_PREFIX + "DUPL_ATTR",name);
  }
  public static BabelMessage createMsg_RESERVED_PREFIX (String prefix)
  {
  	return new BabelMessage(MSG_PREFIX + "RESERVED_PREFIX",prefix);
  }
  public static BabelMessage createMsg_DUPL_NAMESP (String prefix)
  {
  	return new BabelMessage(MSG_PREFIX + "DUPL_NAMESP",prefix);
  }
  /** Indicate a name is not well formed                          */
  public static BabelMessage createMsg_ILLEGAL_NAME (String name)
  {
  	return new BabelMessage(MSG_PREFIX + "ILLEGAL_NAME",name);
  }
  public static BabelMessage createMsg_NAME_MATCH (String openingtag, String closingtag)
  {
  	return new BabelMessage(MSG_PREFIX + "NAME_MATCH",openingtag, closingtag);
  }
  public static BabelMessage createMsg_NO_OPEN_TAG ()
  {
  	return new BabelMessage(MSG_PREFIX + "NO_OPEN_TAG");
  }
  public static BabelMessage createMsg_PREFIX_NOT_DEF (String prefix)
  {
  	return new BabelMessage(MSG_PREFIX + "PREFIX_NOT_DEF",prefix);
  }
  public static BabelMessage createMsg_UNKNOWN_NAMESP (String uri)
  {
  	return new BabelMessage(MSG_PREFIX + "UNKNOWN_NAMESP",uri);
  }
  public static BabelMessage createMsg_WELL_FORMED (String elementName)
  {
  	return new BabelMessage(MSG_PREFIX + "WELL_FORMED",elementName);
  }
  public static BabelMessage createMsg_ROOT ()
  {
  	// XMLMemoryStream.toXML raises this when the stream is in FRAGMENT mode or closeCount is not
  	// exactly 1.
  	return new BabelMessage(MSG_PREFIX + "ROOT");
  }
  public static BabelMessage createMsg_ILLEGAL_CHAR(String hexvalue, String context)
  {
    // The hex value and its context are passed in that order.
    return new BabelMessage(MSG_PREFIX + "ILLEGAL_CHAR",hexvalue,context);
  }
  public static BabelMessage createMsg_STREAM_CLOSED()
  {
    return new BabelMessage(MSG_PREFIX + "STREAM_CLOSED");
  }
  
  //~ Constructors -----------------------------------------------------------
  
  /**
   * Constructs a XMLException from a message.
   */
    public XMLException(BabelMessage m)
    {
        // Used with the keys built by the createMsg_ factories above.
        super(m);
    }

    /**
     * Constructs a XMLException exception for a e.
     */
    public XMLException(Exception e)
    {
        // Wraps a cause; XMLMemoryStream.toXML uses it for any failure while building the
        // XMLMemory from its buffer.
        super(e);
    }
}
