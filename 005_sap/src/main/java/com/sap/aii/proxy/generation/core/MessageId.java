/*
 * Defines the message keys used by proxy generation exceptions in this package. Each constant
 * carries an id, and getResourceBundleName points every one of them at the same bundle, RB. The
 * constructor is private, so these constants are the only instances.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;

/**
 * contains all messages to java proxies exceptions
 * 
 */

final class MessageId extends ProxyGenerationException.MessageId
{
  /**
   * Base name of the resource bundle for every id in this class.
   */
  private static final String RB = "com.sap.aii.proxy.generation.core.rb_proxyGen";

  /**
   * The ids starting with xmsg_ serve as keys into the RB bundle.
   */
  static final MessageId NOT_ALLOWED_ROOT = new MessageId("xmsg_NOT_ALLOWED_ROOT");

  static final MessageId ERROR_IN_SCHEMA = new MessageId("xmsg_ERROR_IN_SCHEMA");

  static final MessageId NO_TYPE_FOR_ELEMENT = new MessageId("xmsg_NO_TYPE_FOR_ELEMENT");

  static final MessageId SIMPLE_TYPE_EXPECTED = new MessageId("xmsg_SIMPLE_TYPE_EXPECTED");

  static final MessageId NO_GLOBAL_ELEM = new MessageId("xmsg_NO_GLOBAL_ELEM");

  static final MessageId NOT_SUPPROTED = new MessageId("xmsg_NOT_SUPPROTED");

  static final MessageId STYPE_NOT_EXIST = new MessageId("xmsg_STYPE_NOT_EXIST");

  static final MessageId NEEDED_ATTRIBUTE = new MessageId("xmsg_NEEDED_ATTRIBUTE");

  static final MessageId NO_TYPE_DEF = new MessageId("xmsg_NO_TYPE_DEF");

  static final MessageId BASE_MISSING = new MessageId("xmsg_BASE_MISSING");

  static final MessageId NO_TYPE_FOR_ATTRIBUTE = new MessageId("xmsg_NO_TYPE_FOR_ATTRIBUTE");

  static final MessageId CIRCLE_IN_TYPEDEF = new MessageId("xmsg_CIRCLE_IN_TYPEDEF");

  static final MessageId NOT_ALLOWED_TAG = new MessageId("xmsg_NOT_ALLOWED_TAG");

  static final MessageId MISSING_BINDING = new MessageId("xmsg_MISSING_BINDING");

  static final MessageId NOT_ALLOWED_ATTRIBUTE = new MessageId("xmsg_NOT_ALLOWED_ATTRIBUTE");

  static final MessageId NEEDED_TYPEDEF = new MessageId("xmsg_NEEDED_TYPEDEF");

  /**
   * From here on the ids are written-out text, some with a {0} placeholder for an argument.
   */
  static final MessageId LOCAL_TYPE_FOR_PART = new MessageId("part with local typedef");

  static final MessageId MISSING = new MessageId("Misssing {0}");

  static final MessageId MISSING_TYPEDERF_FOR_BASE = new MessageId("part with local typedef");

  static final MessageId UNEXPECTED_ELEMENT = new MessageId("Unexpected element in elmentlist");

  static final MessageId NO_PACKAGE_NAME = new MessageId("PackageName nicht gesetzt");

  static final MessageId NO_GLOBAL_ATT_GR = new MessageId(
      "Die globale AttributeGroup {0} ist nicht definiert.");

  static final MessageId NO_GLOBAL_GROUP = new MessageId("Die globale Group {0} ist nicht definiert.");

  /**
   * @see com.sap.aii.proxy.generation.api.ProxyGenerationException.MessageId#getResourceBundleName()
   */
  @Override
  protected String getResourceBundleName()
  {
    // The same bundle for every constant, whichever message it is.
    return RB;
  }

  /**
   * Constructor.
   * 
   * @param id
   *          key
   */
  private MessageId(String id)
  {
    // Private, so no messages can be added from outside this class.
    super(id);
  }

}
