/*
 * Builds one static lookup table that turns textual error codes into integer ids, filled when the
 * class is initialized. init first loads a block of codes that all get id 1001, then writes the
 * remaining codes. Because HashMap.put replaces an existing value, a key written later keeps the
 * later id. The accessor hands out the shared map itself and refills it through init if it finds
 * the map empty. Nothing here removes entries, and Map.get returns null for a code absent from the
 * table.
 */
package com.sap.aii.af.service.statistic.impl;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeIdMapping
{
  /**
   * One map is shared by every caller, and HashMap keeps one id per key, so a repeated put of the
   * same code replaces the older id. Keys are matched exactly, including case, spaces and hyphens,
   * so a key such as "URI_EXCEPTION in CX_XMS_SYSERR_MAPPING" is found only by that exact string.
   */
  static HashMap<String, Integer> CODE_TO_ID_MAP =
      new HashMap<String, Integer>();

  /**
   * Runs once, when the JVM initializes the class, so the table is already filled before any
   * caller can reach getErrorCodeToErrorIdMap.
   */
  static
  {
    init();
  }

  /**
   * Calling this again does not change the contents: every call writes the same keys with the same
   * final ids, because put overwrites an existing entry instead of adding a second one. It is
   * protected, so subclasses can also trigger a refill.
   */
  protected static void init()
  {
    // This call must stay first. The 1001 defaults are written before the specific ids below, so
    // when a code appears in both places the later put wins. For example, CONFIGURATION_ERROR
    // holds 1001 after this call and 1100 once init finishes.
    mapAllMSErrorConstantsToGeneralError();

    // The codes from here through GENERAL_EXCEPTION share id 1200, and many ids below are also
    // shared by several codes. The mapping therefore cannot be reversed from id to a single code.
    CODE_TO_ID_MAP.put("EXCEPTION_DURING_EXECUTE", new Integer(1200));
    CODE_TO_ID_MAP.put("INCORRECT_PARAMTERIZATION", new Integer(1200));
    CODE_TO_ID_MAP.put("WRONG_INPUT_PARAMETER_TYPE", new Integer(1200));
    CODE_TO_ID_MAP.put("NO_MESSAGE_OBJECT", new Integer(1200));
    CODE_TO_ID_MAP.put("WRONG_OUTPUT_PARAMETER_TYPE", new Integer(1200));
    CODE_TO_ID_MAP.put("RUNTIME_EXCEPTION", new Integer(1200));
    CODE_TO_ID_MAP.put("STREAM_TRANSFORMATION_EX", new Integer(1200));
    CODE_TO_ID_MAP.put("GENERIC", new Integer(1200));
    CODE_TO_ID_MAP.put("INCORRECT_PARAMETER", new Integer(1200));
    CODE_TO_ID_MAP.put("CX_XMS_SYSERR_MAPPING", new Integer(1200));
    CODE_TO_ID_MAP.put("NO_RECEIVER", new Integer(1200));
    CODE_TO_ID_MAP.put("NO_SENDER", new Integer(1200));
    CODE_TO_ID_MAP.put("PARAMTERIZATION_ERROR", new Integer(1200));
    // This value does not last: RESOURCE_EXCEPTION is written again further down with 1220, and
    // that later value is what lookups return.
    CODE_TO_ID_MAP.put("RESOURCE_EXCEPTION", new Integer(1200));
    CODE_TO_ID_MAP.put("CX_XMS_SYSERR_MAPPING_PAR.TX_MISSING_IMAP", new Integer(
            1200));
    CODE_TO_ID_MAP.put("CX_XMS_SYSERR_MAPPING_PAR.TX_MISSING_STEP_CONT", new Integer(
            1200));
    CODE_TO_ID_MAP.put("GENERAL_EXCEPTION", new Integer(1200));

    CODE_TO_ID_MAP.put("RESOURCE_NOT_FOUND", new Integer(1220));
    CODE_TO_ID_MAP.put("NO_CLASS", new Integer(1220));
    CODE_TO_ID_MAP.put("CANNOT_READ_SWCV_LAYERS", new Integer(1220));
    CODE_TO_ID_MAP.put("FOUND_TOO_MANY_RESOURCES", new Integer(1220));
    CODE_TO_ID_MAP.put("NO_MAPPING_PROGRAM_FOUND", new Integer(1220));
    CODE_TO_ID_MAP.put("RELATION_NOT_UNIQUE", new Integer(1220));
    CODE_TO_ID_MAP.put("CANNOT_INSTANCIATE_CLASS", new Integer(1220));
    CODE_TO_ID_MAP.put("MISSING_PERMISSION", new Integer(1220));
    CODE_TO_ID_MAP.put("LINKAGE_ERROR", new Integer(1220));
    CODE_TO_ID_MAP.put("UNEXPECTED_CLASS_NOT_FOUND", new Integer(1220));
    CODE_TO_ID_MAP.put("CONSTRUCTOR_EXCEPTION", new Integer(1220));
    CODE_TO_ID_MAP.put("NO_CONSTRUCTOR", new Integer(1220));
    CODE_TO_ID_MAP.put("NOT_PUBLIC", new Integer(1220));
    // This replaces the 1200 stored under the same key earlier in this method, so
    // RESOURCE_EXCEPTION finally maps to 1220.
    CODE_TO_ID_MAP.put("RESOURCE_EXCEPTION", new Integer(1220));
    // The key is the whole literal text, spaces and hyphen included, and only a caller passing
    // exactly this string gets 1220.
    CODE_TO_ID_MAP.put(
        "RUNTIME_EXCEPTION_CONSTR - in CX_XMX_SYSERR_MAPPING",
        new Integer(1220));

    // OUT_OF_MEMORY is the only code in this method that gets 1400.
    CODE_TO_ID_MAP.put("OUT_OF_MEMORY", new Integer(1400));

    CODE_TO_ID_MAP.put("SAX_EXCEPTION", new Integer(1230));
    CODE_TO_ID_MAP.put("TRANSFORMER", new Integer(1230));
    CODE_TO_ID_MAP.put("URI_EXCEPTION in CX_XMS_SYSERR_MAPPING",
        new Integer(1230));
    CODE_TO_ID_MAP.put("NO_TRANSFORMER_FACTORY", new Integer(1230));

    // The ids from here to STRING_GEN_ERR fall in 1100 to 1121, and codes with the same id share
    // it with no further distinction.
    CODE_TO_ID_MAP.put("NO_RECEIVER_ASSIGNMENT", new Integer(1111));

    CODE_TO_ID_MAP.put("NO_SENDER_AGREEMENT", new Integer(1121));

    CODE_TO_ID_MAP.put("NO_INTERFACE_DET_OBJECTS", new Integer(1100));
    CODE_TO_ID_MAP.put("NO_RECEIVER_BINDING", new Integer(1120));

    CODE_TO_ID_MAP.put("PAYLOAD_PARSE_EXCEPTION", new Integer(1100));

    CODE_TO_ID_MAP.put("NO_CHANNELS_FOUND", new Integer(1110));

    CODE_TO_ID_MAP.put("NO_MATCHING_INTERFACE_DET_OBJECTS", new Integer(1100));
    CODE_TO_ID_MAP.put("MULTIPLE_INTERFACE_DET", new Integer(1101));
    CODE_TO_ID_MAP.put("NO_OP_DEPENDENT_REC_DET", new Integer(1111));
    CODE_TO_ID_MAP.put("ERROR_CLONING_MESSAGE", new Integer(1110));
    CODE_TO_ID_MAP.put("NO_MESSAGE_HEADER_CREATED", new Integer(1110));
    CODE_TO_ID_MAP.put("NO_LOOKUP_FOR_RECEIVER_BINDING", new Integer(1111));
    CODE_TO_ID_MAP.put(
        "NO_STRING_GERNEATION_FOR_CONDITION",
        new Integer(1110));
    CODE_TO_ID_MAP.put("IF_CONDITION_ERROR", new Integer(1100));
    CODE_TO_ID_MAP.put("IF_DETERMINATION_NOT_FOUND", new Integer(1100));

    CODE_TO_ID_MAP.put(
        "CANNOT_SPLIT_SYNC_MESSAGE",
        new Integer(1101));
    CODE_TO_ID_MAP.put("MESSAGE_SPLIT_ERROR", new Integer(1110));

    CODE_TO_ID_MAP.put("NO_RECEIVER_FOUND", new Integer(1111));
    // This replaces the 1001 set by mapAllMSErrorConstantsToGeneralError, so a lookup of
    // CONFIGURATION_ERROR returns 1100.
    CODE_TO_ID_MAP.put("CONFIGURATION_ERROR", new Integer(1100));

    CODE_TO_ID_MAP.put("STRING_GEN_ERR", new Integer(1100));

    CODE_TO_ID_MAP.put("SCHEMA_NOT_FOUND", new Integer(1302));
    CODE_TO_ID_MAP.put("XML_VALIDATION_ERROR", new Integer(1300));

    CODE_TO_ID_MAP.put("CHANNEL_DETERMINATION_FAILED", new Integer(1405));
    CODE_TO_ID_MAP.put("MODULE_PROCESSOR_LOOKUP_FAILED", new Integer(1401));
    CODE_TO_ID_MAP.put("DELIVERY_ERROR", new Integer(1401));
    CODE_TO_ID_MAP.put("CHANNEL_ERROR", new Integer(1410));

    // Both HTTP keys were first set to 1001 in the default block, and these two lines move them to
    // 1006. HTTP_MALFORMED_URL is not repeated here, so it keeps 1001.
    CODE_TO_ID_MAP.put("HTTP_INVALID_CREDENTIALS", new Integer(1006));
    CODE_TO_ID_MAP.put("HTTP_TRANSMISSION_ERROR", new Integer(1006));

    CODE_TO_ID_MAP.put("ERROR_PARSING_PI_MESSAGE", new Integer(1010));

    CODE_TO_ID_MAP.put("ERROR_PARSING_PI_RESPONSE", new Integer(1011));

    CODE_TO_ID_MAP.put("ERROR_READING_EX_PROFILE", new Integer(1030));

    // Only an explicit lookup of the key UNRECOGNIZED returns 9999. An unknown code is not sent
    // here, and get returns null for it.
    CODE_TO_ID_MAP.put("UNRECOGNIZED", new Integer(9999));

    CODE_TO_ID_MAP.put("FILE_INITIALIZATION_ERROR", new Integer(1501));
    CODE_TO_ID_MAP.put("FILE_CHANNEL_NOT_ACTIVATED", new Integer(1502));
    CODE_TO_ID_MAP.put("FILE_PAYLOADCODEPAGE_ERROR", new Integer(1503));
    CODE_TO_ID_MAP.put("FILE_PROCESSING_ERROR", new Integer(1503));

    //Mapping Codes for CIDX and RNIF

    CODE_TO_ID_MAP.put("CIDX_PROCESSING_ERROR", new Integer(1600));
    // The three families use the same suffix order with parallel ids: CIDX runs 1600 to 1606, RNIF
    // 1700 to 1706 and RNIF11 5000 to 5006. For example, each *_DELIVERY_FAILURE key ends in 3.
    CODE_TO_ID_MAP.put("CIDX_RECOVERABLE_ERROR", new Integer(1601));
    CODE_TO_ID_MAP.put("CIDX_UNRECOVERABLE_ERROR", new Integer(1602));
    CODE_TO_ID_MAP.put("CIDX_DELIVERY_FAILURE", new Integer(1603));
    CODE_TO_ID_MAP.put("CIDX_SYNC_DELIVERY_NOT_SUPPORTED", new Integer(1604));
    CODE_TO_ID_MAP.put("CIDX_MESSAGE_CREATION_FAILURE", new Integer(1605));
    CODE_TO_ID_MAP.put("CIDX_OUT_OF_MEMORY_ERROR", new Integer(1606));
    CODE_TO_ID_MAP.put("RNIF_PROCESSING_ERROR", new Integer(1700));
    CODE_TO_ID_MAP.put("RNIF_RECOVERABLE_ERROR", new Integer(1701));
    CODE_TO_ID_MAP.put("RNIF_UNRECOVERABLE_ERROR", new Integer(1702));
    CODE_TO_ID_MAP.put("RNIF_DELIVERY_FAILURE", new Integer(1703));
    CODE_TO_ID_MAP.put("RNIF_SYNC_DELIVERY_NOT_SUPPORTED", new Integer(1704));
    CODE_TO_ID_MAP.put("RNIF_MESSAGE_CREATION_FAILURE", new Integer(1705));
    CODE_TO_ID_MAP.put("RNIF_OUT_OF_MEMORY_ERROR", new Integer(1706));
    CODE_TO_ID_MAP.put("RNIF11_PROCESSING_ERROR", new Integer(5000));
    CODE_TO_ID_MAP.put("RNIF11_RECOVERABLE_ERROR", new Integer(5001));
    CODE_TO_ID_MAP.put("RNIF11_UNRECOVERABLE_ERROR", new Integer(5002));
    CODE_TO_ID_MAP.put("RNIF11_DELIVERY_FAILURE", new Integer(5003));
    CODE_TO_ID_MAP.put("RNIF11_SYNC_DELIVERY_NOT_SUPPORTED", new Integer(5004));
    CODE_TO_ID_MAP.put("RNIF11_MESSAGE_CREATION_FAILURE", new Integer(5005));
    CODE_TO_ID_MAP.put("RNIF11_OUT_OF_MEMORY_ERROR", new Integer(5006));

    // JMS Adapter.

    CODE_TO_ID_MAP.put("JMS_PROCESSING_ERROR", new Integer(2100));
    // JMS_PROCESSING_ERROR and ERROR_WRITE_JMS_MESSAGE_BODY both map to 2100, while the
    // unsupported message type gets its own 2101.
    CODE_TO_ID_MAP.put("UNSUPPORTED_JMS_MSG_TYPE", new Integer(2101));
    CODE_TO_ID_MAP.put("ERROR_WRITE_JMS_MESSAGE_BODY", new Integer(2100));

    CODE_TO_ID_MAP.put("JMS_ADAPTER_ERR_CHARSET_CONVERSION", new Integer(2111));
    CODE_TO_ID_MAP.put(
        "JMS_ADAPTER_DYNAMIC_HEADERS_MISSING",
        new Integer(2112));

    CODE_TO_ID_MAP.put("JMS_CANNOT_COMMENCE_PROCESSING", new Integer(2120));
    CODE_TO_ID_MAP.put("JMS_CHANNEL_NOT_FOUND", new Integer(2121));
    CODE_TO_ID_MAP.put("JMS_ADAPTER_OOM", new Integer(2122));

    CODE_TO_ID_MAP.put("BC_PROCESSING_ERROR", new Integer(2200));
    CODE_TO_ID_MAP.put("MPA_PROCESSING_ERROR", new Integer(2300));

    // RFC Adapter.

    CODE_TO_ID_MAP.put("RFC_PROCESSING_ERROR", new Integer(2400));
    // The RFC ids count up from the generic 2400 in the order written: receiver processing 2401,
    // static 2402, repository 2403.
    CODE_TO_ID_MAP.put("RFC_RECEIVER_PROCESSING_ERROR", new Integer(2401));
    CODE_TO_ID_MAP.put("RFC_RECEIVER_STATIC_ERROR", new Integer(2402));
    CODE_TO_ID_MAP.put("RFC_RECEIVER_REPOSITORY_ERROR", new Integer(2403));

    CODE_TO_ID_MAP.put("BLACKLISTED_STARTUP", new Integer(1800));
    CODE_TO_ID_MAP.put("BLACKLISTED_FAILOVER", new Integer(1801));

    // The JDBC processing, code page, access key table and message pending codes all collapse to
    // 1903. Only initialization, activation, out of memory and invalid channel get their own ids.
    CODE_TO_ID_MAP.put("JDBC_ADAPTER_INITIALIZATION_ERROR", new Integer(1901));
    CODE_TO_ID_MAP.put("JDBC_CHANNEL_NOT_ACTIVATED", new Integer(1902));
    CODE_TO_ID_MAP.put("JDBC_ADAPTER_PROCESSING_ERROR", new Integer(1903));
    CODE_TO_ID_MAP.put(
        "JDBC_ADAPTER_PAYLOADCODEPAGE_ERROR",
        new Integer(1903));
    CODE_TO_ID_MAP.put("DATABASE_ACCESSKEYTABLE_ERROR", new Integer(1903));
    CODE_TO_ID_MAP.put(
        "JDBC_ADAPTER_MESSAGEPENDING_ERROR",
        new Integer(1903));
    CODE_TO_ID_MAP.put("JDBC_ADAPTER_OOM", new Integer(1904));
    CODE_TO_ID_MAP.put("JDBC_INVALID_CHANNEL", new Integer(1905));

    // The SOAP codes use 2001 to 2006 and the mail codes 3002 to 3006 with matching last digits,
    // so MAIL_CHANNEL_STOPPED and SOAP_CHANNEL_STOPPED both end in 6.
    CODE_TO_ID_MAP.put("SOAP_CHANNEL_SETUP_ERROR", new Integer(2001));
    CODE_TO_ID_MAP.put("SOAP_CHANNEL_NOT_ACTIVATED", new Integer(2002));
    CODE_TO_ID_MAP.put("SOAP_ADAPTER_PROCESSING_ERROR", new Integer(2003));
    CODE_TO_ID_MAP.put("SOAP_ADAPTER_OOM", new Integer(2004));
    CODE_TO_ID_MAP.put("SOAP_CHANNEL_NOT_FOUND", new Integer(2005));
    CODE_TO_ID_MAP.put("SOAP_CHANNEL_STOPPED", new Integer(2006));

    CODE_TO_ID_MAP.put("MAIL_CHANNEL_NOT_ACTIVATED", new Integer(3002));
    CODE_TO_ID_MAP.put("MAIL_ADAPTER_PROCESSING_ERROR", new Integer(3003));
    CODE_TO_ID_MAP.put("MAIL_ADAPTER_OOM", new Integer(3004));
    CODE_TO_ID_MAP.put("MAIL_CHANNEL_NOT_FOUND", new Integer(3005));
    CODE_TO_ID_MAP.put("MAIL_CHANNEL_STOPPED", new Integer(3006));

    CODE_TO_ID_MAP.put("IDOC_PRE_PROCESSING_ERROR", new Integer(4001));
    CODE_TO_ID_MAP.put("IDOC_PROCESSING_ERROR", new Integer(4002));
    CODE_TO_ID_MAP.put("IDOC_PARSING_ERROR", new Integer(4003));
    CODE_TO_ID_MAP.put("IDOC_OUT_OF_MEMORY_EXCEPTION", new Integer(4004));
    CODE_TO_ID_MAP.put("IDOC_CONFIGURATION_EXCEPTION", new Integer(4005));
    CODE_TO_ID_MAP.put("IDOC_SQL_EXCEPTION", new Integer(4006));

    CODE_TO_ID_MAP.put("HTTP_PROCESSING_ERROR", new Integer(6001));
    CODE_TO_ID_MAP.put("HTTP_OUT_OF_MEMORY_ERROR", new Integer(6002));
    CODE_TO_ID_MAP.put("HTTP_MESSAGE_CREATION_ERROR", new Integer(6003));
    CODE_TO_ID_MAP.put("HTTP_ERROR_READING_RESPONSE_BODY", new Integer(6004));
    CODE_TO_ID_MAP.put("HTTP_ERROR_SENDING_REQUEST", new Integer(6005));
    CODE_TO_ID_MAP.put("HTTP_WRONG_STATUS_CODE", new Integer(6006));

  }

  /**
   * Writes the default id 1001 for a fixed list of codes. It is called only from init, and it
   * depends on running before init's own puts so that the specific ids there can override these
   * defaults.
   */
  private static void mapAllMSErrorConstantsToGeneralError()
  {
    CODE_TO_ID_MAP.put("CONFIGURATION_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("DUPLICATE_MESSAGE", new Integer(1001));
    CODE_TO_ID_MAP.put("EVENT_HANDLER_UNAVAILABLE", new Integer(1001));
    CODE_TO_ID_MAP.put("INVALID_PARAMETER", new Integer(1001));
    CODE_TO_ID_MAP.put("MESSAGE_EXPIRED", new Integer(1001));
    CODE_TO_ID_MAP.put("INVALID_MESSAGE_FORMAT", new Integer(1001));
    CODE_TO_ID_MAP.put("INVALID_PAYLOAD_FORMAT", new Integer(1001));
    CODE_TO_ID_MAP.put("RETRY_CONTROL", new Integer(1001));
    CODE_TO_ID_MAP.put("GENERAL_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("CALL_CONSUMER_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("SEND_CONSUMER_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("REQUEST_CONSUMER_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("RECEIVE_CONSUMER_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("QUEUE_STARTUP_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("MESSAGE_INVALID", new Integer(1001));
    CODE_TO_ID_MAP.put("INBOUND_DELIVERY_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("UNKNOWN_VALIDITY", new Integer(1001));
    CODE_TO_ID_MAP.put("CALL_COMMAND_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("RECEIVE_COMMAND_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("SEND_COMMAND_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("MISSING_PERSIST_DURATION", new Integer(1001));
    CODE_TO_ID_MAP.put("DB_FIELD_LENGTH_CHECK", new Integer(1001));
    CODE_TO_ID_MAP.put("PERSISTING_MESSAGE_FAILED", new Integer(1001));
    CODE_TO_ID_MAP.put("REMOVING_MESSAGES_FAILED", new Integer(1001));
    CODE_TO_ID_MAP.put("REMOVING_SEQ_DATA_FAILED", new Integer(1001));
    CODE_TO_ID_MAP.put("REMOVING_SEQ_NBR_FAILED", new Integer(1001));
    CODE_TO_ID_MAP.put("MESSAGE_STORE_ACCESS_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("STORE_ACTION_FAILED", new Integer(1001));
    CODE_TO_ID_MAP.put("ADMIN_ACTION_FAILED", new Integer(1001));
    CODE_TO_ID_MAP.put("MESSAGE_FAILED_BY_ADMIN_ACTION", new Integer(1001));
    // Both HTTP entries here are overwritten with 1006 later in init, so lookups never return this
    // 1001 for them.
    CODE_TO_ID_MAP.put("HTTP_TRANSMISSION_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("HTTP_INVALID_CREDENTIALS", new Integer(1001));
    CODE_TO_ID_MAP.put("HTTP_MALFORMED_URL", new Integer(1001));
    CODE_TO_ID_MAP.put("JMS_RECONNECT_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("JMS_TRANSMISSION_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("MESSAGE_CONTROLLER_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("API_SEND_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("API_CALL_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("API_MESSAGE_FACTORY_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("SERVICES_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("SERVICES_TRANSMITTER_UNAVAILABLE", new Integer(1001));
    CODE_TO_ID_MAP.put("RESOURCES_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("SAP_RESOURCES_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("CLUSTER_COMMUNICATION_ERROR", new Integer(1001));
    CODE_TO_ID_MAP.put("FAILED_TO_SET_CLUSTER_LOCK", new Integer(1001));
    CODE_TO_ID_MAP.put("SEQUENCE_TERMINATED", new Integer(1001));
    CODE_TO_ID_MAP.put("SEQUENCER_ERROR", new Integer(1001));
  }

  /**
   * Returns the live shared map, not a copy, so a change made by one caller is seen by every other
   * caller. If the map has been emptied, for example by clear() through this returned reference,
   * init fills it again before returning it. A map that is non-empty but partly altered is
   * returned unchanged.
   */
  public static Map<String, Integer> getErrorCodeToErrorIdMap()
  {
    if (CODE_TO_ID_MAP == null || CODE_TO_ID_MAP.size() == 0)
    {
      init();
    }
    // Every call returns the same map object, so callers that keep a reference see a later refill
    // without calling this method again.
    return CODE_TO_ID_MAP;
  }
}
