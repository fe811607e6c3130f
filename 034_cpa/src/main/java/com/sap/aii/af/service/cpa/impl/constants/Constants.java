package com.sap.aii.af.service.cpa.impl.constants;

import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;

/**
 * Class constants contains all constants needed by more than one implementation-class
 */
public class Constants {

  /**
   * Define the encoding for xml serialisation by java.
   */
  public final static String DEFAULT_ENCODING = "UTF-8";

  /**
   * Common name for all objects used to represent the attributes of CPAObjects defined by an XML schema.
   */
  public final static String ATTRIBUTES_OBJECT_NAME = "Attributes";

  /**
   * Common name for all objects used to store the history of CPAObjects.
   */
  public final static String HISTORY_OBJECT_NAME = "History";
  /**
   * Common name for all table(s) used to store the history of CPAObjects in db.
   */
  public final static String HISTORY_TABLE_NAME = "XI_AF_CPA_HISTORY";

  /**
   * Common name for all objects used to represent the flags of CPAObjects.
   */
  public final static String FLAG_OBJECT_NAME = "Flag";

  /**
   * Common name for all table(s) used to store the flags of CPAObjects in db.
   */
  public final static String FLAG_TABLE_NAME = "XI_AF_CPA_FLAGS";

  /**
   * Returns the table name to which the CPAObject with the given <code>type</code> is mapped to.
   * @param type a CPAObjectType
   * @return the table name to which the CPAObject with the given <code>type</code> is mapped to.<br>
   *         "undefined" if no valid CPAObjectType is given.
   */
  public static String getTableName(CPAObjectType type) {
    // Any type not listed below, including null, falls through and yields "undefined" rather than
    // an exception.
    String tableName = "undefined";
    // Comparison is by reference, so only the exact constant instances match; an equal but
    // distinct object gets "undefined".
    if (type == InternalCPAObjectType.ADAPTERTYPE_METADATA) {
      // Table names here are at most 18 characters; a new entry should keep within that length to
      // match the existing ones.
      tableName = "XI_AF_CPA_METADATA";
    } else if (type == CPAObjectType.BINDING) {
      tableName = "XI_AF_CPA_BINDING";
    } else if (type == CPAObjectType.BINDING_USER) {
      tableName = "XI_AF_CPA_BIND_USR";
    } else if (type == CPAObjectType.CHANNEL) {
      tableName = "XI_AF_CPA_CHANNEL";
    } else if (type == CPAObjectType.MODULE_CONFIG) {
      tableName = "XI_AF_CPA_MOD_CONF";
    } else if (type == InternalCPAObjectType.MODULE_SEQUENCE) {
      tableName = "XI_AF_CPA_MOD_SEQ";
    } else if (type == CPAObjectType.PARTY) {
      tableName = "XI_AF_CPA_PARTY";
    } else if (type == CPAObjectType.PARTY_IDENTIFIER) {
      tableName = "XI_AF_CPA_PARTY_ID";
    } else if (type == CPAObjectType.SERVICE) {
      tableName = "XI_AF_CPA_SERVICE";
    } else if (type == CPAObjectType.SERVICE_IDENTIFIER) {
      tableName = "XI_AF_CPA_SRV_ID";
    } else if (type == CPAObjectType.SERVICE_USER) {
      tableName = "XI_AF_CPA_SRV_USR";
    } else if (type == InternalCPAObjectType.MAPPING) {
      tableName = "XI_AF_CPA_MAPPING";
    } else if (type == InternalCPAObjectType.MAPPING_ARCHIVE) {
      tableName = "XI_AF_CPA_MAP_ARCH";
    } else if (type == InternalCPAObjectType.MAPPING_STEP) {
      tableName = "XI_AF_CPA_MAP_STEP";
    } else if (type == InternalCPAObjectType.INTERFACE_MAPPING) {
      tableName = "XI_AF_CPA_MAP_IFCE";
    } else if (type == InternalCPAObjectType.SWCV_RELATION) {
      tableName = "XI_AF_CPA_SWCV_REL";
    } else if (type == InternalCPAObjectType.EXTRACTOR) {
      tableName = "XI_AF_CPA_EXTRACT";
    } else if (type == InternalCPAObjectType.RECEIVER_CONFIGURATION) {
      tableName = "XI_AF_CPA_RECEIVER";
    } else if (type == InternalCPAObjectType.INTERFACE_DETERMINATION) {
      tableName = "XI_AF_CPA_IFCE_DET";
    } else if (type == InternalCPAObjectType.CONDITION_FRAGMENT) {
      tableName = "XI_AF_CPA_COND";
    } else if (type == InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT) {
      tableName = "XI_AF_CPA_RX_IN_AM";
    } else if (type == InternalCPAObjectType.RECEIVER_ASSIGNMENT) {
      tableName = "XI_AF_CPA_REC_ASMT";
    } else if (type == InternalCPAObjectType.NAMESPACE_MAPPING) {
      tableName = "XI_AF_CPA_NSM";
    } else if (type == InternalCPAObjectType.A1O_PROPS) {
      tableName = "XI_AF_CPA_A1O_PROP";
    } else if (type == InternalCPAObjectType.INTERFACE) {
      tableName = "XI_AF_CPA_IF";
    } else if (type == InternalCPAObjectType.PARAMETERMAPPING) {
      tableName = "XI_AF_CPA_PAR_MAP";
    } else if (type == InternalCPAObjectType.ESRPARAMETERMAPPING) {
      tableName = "XI_AF_CPA_ESR_PAR";
    } else if (type == InternalCPAObjectType.ALERT_CONSUMER) {
      tableName = "XI_AF_CPA_ALE_CON";
    } else if (type == InternalCPAObjectType.HEADER_RULE) {
      tableName = "XI_AF_CPA_HDR_RUL";
    } else if (type == InternalCPAObjectType.CONFIGURATION_SCOPE) {
      tableName = "XI_AF_CPA_CFG_SCPE";
    } else if (type == InternalCPAObjectType.CONFIGURATION_PROPERTY) {
      tableName = "XI_AF_CPA_CFG_PROP";
    } else if (type == InternalCPAObjectType.IFLOW_DESCRIPTION) {
      tableName = "XI_AF_CPA_IFL_DESC";
    } else if (type == InternalCPAObjectType.IFLOW_ALERT_RULE) {
      tableName = "XI_AF_CPA_IFL_RULE";
    } else if (type == InternalCPAObjectType.SVC_IF_DEFINITION) {
      tableName = "XI_AF_CPA_SVC_IF";
    } else if (type == InternalCPAObjectType.MAP_RECV_DETERMINATION) {
      // A new object type needs a branch here, otherwise its table name silently becomes
      // "undefined".
      tableName = "XI_AF_CPA_MAP_RECD";
    } // end of else if
    
    return tableName;
  }
}
