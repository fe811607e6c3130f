package com.sap.aii.adapter.xi.util;

/**
 * This interface contains constants used in the XI adapter core.
 * 
 */
public interface Constants {

  // XI error related constants
  public static final String ERROR_CODE_GENERAL = "GENERAL";

  /* XI error categories */
  public static final String ERROR_CATEGORY_ROUTING = "ROUTING";

  // XI routing namespace related constants.
  public static final String XI_ROUTING_NS = "http://sap.com/xi/XI/Message/30/routing";

  /**
   * Keys in the routing namespace used to carry interface determination data with the message.
   */
  public static final String XI_ROUTING_IFDET_HASH_PROP = "InterfaceDeterminationHash";
  public static final String XI_ROUTING_IFDET_MSGTYPE = "SourceMessageType";
  public static final String XI_ROUTING_IFDET_MSGNS = "SourceMessageTypeNS";
  public static final String XI_ROUTING_IFDET_FROM_OP = "InterfaceFromOperation";

  public static final String XI_ROUTING_MANUAL_IF_DET = "ManualInterfaceDeterminationId";

  public static final String ERROR_CATEGORY_MAPPING = "MAPPING";

  public static final String MESSAGES_TAG = "Messages";

  public static final String MESSAGE_TAG = "Message";

  /**
   * The prolog declares UTF-8, so text built with it must be encoded with ENCODING_UTF8 to match.
   */
  public static final String XML_PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

  /**
   * Namespace for split and merge functionality.
   */
  public static final String SPLIT_AND_MERGE_NS = "http://sap.com/xi/XI/SplitAndMerge";

  /**
   * Start Messages tag.
   */
  public static final String START_MESSAGES = "<sxi:Messages xmlns:sxi=\"" + SPLIT_AND_MERGE_NS
      + "\">";

  /**
   * End Messages tag.
   */
  public static final String END_MESSAGES = "</sxi:Messages>";

  /**
   * Start Message one tag.
   */
  public static final String START_MESSAGE_ONE = "<sxi:Message1>";

  /**
   * End Message one tag.
   */
  public static final String END_MESSAGE_ONE = "</sxi:Message1>";

  /* XI error categories */
  public static final String ERROR_CATEGORY_XML_VALIDATION = "XML_VALIDATION";

  /**
   * Charset name matching the encoding declared in XML_PROLOG.
   */
  public static final String ENCODING_UTF8 = "UTF-8";

}
