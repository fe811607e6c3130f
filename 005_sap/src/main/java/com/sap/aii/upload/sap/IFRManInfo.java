/*
 * Keeps a fixed in-memory table of RFC function names and answers two questions about it: which
 * names are known, and what direction and component a given name has. A static initializer runs
 * once when the class is loaded and turns each table row into an RfcInfo in a name-keyed map.
 * Every listed name is marked published, and any unlisted name maps to one shared unpublished
 * default. Callers first obtain the single instance through getInstance, then call getRfcList for
 * the name set or getRfcInfo for per-name details; both read the static state the initializer
 * built, so the order of those two calls does not matter.
 */
package com.sap.aii.upload.sap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Only the static initializer reads the rfcs table to build shared lookup state; the instance
 * methods answer queries from that state, so every caller sees the same data no matter which
 * object reference it holds.
 */
class IFRManInfo {

  /**
   * Each row holds nine strings, but this class reads only three of them: column 0 is the RFC
   * name, column 1 the direction code, and column 5 the component. Direction codes in use are "O",
   * "I", "B" and the empty string. A name may appear in more than one row; for example
   * L_PO_READ_MDE has component "LO" in one row and "" in a later one. The lookup map keeps the
   * last row for a name, because HashMap.put replaces the earlier value. The name set keeps a
   * duplicate name only once.
   */
  private static String[][] rfcs = {
    {"BAPI_BANKACCT_GET_HIERARCHY", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_COND_DECRE_BAL_POOLS", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_PAYM_ITEM_POST_RECEIVER", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_PAYM_ITEM_POST_CLEARING", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_PAYM_ITEM_POST_ITEM", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_STANDING_ORDER_CREATE", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_STANDING_ORDER_DELETE", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_BANK_STATEMENT_EXEC", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_BANK_STATEMENT_GET", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_CHEQUE_ORDER", "", "", "", "0", "BANKING", "", "", "P"},
    {"BKK_RFC_SET_STATE_ISSUED", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_COND_CALC_AFTER_WHTAX", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_COND_FORW_EXPENSES_COUNT", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_COND_CLOSE_GET_DATA", "", "", "", "0", "BANKING", "", "", "P"},
    {"CRM_MOM_INV_AVCHECK_GET", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"CRM_MOM_PRICELIST_XML_RESPONSE", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"BAPI_TRANSACTION_COMMIT", "", "", "", "0", "", "40B", "", "P"},
    {"BAPI_TRANSACTION_ROLLBACK", "", "", "", "0", "", "40B", "", "P"},
    {"QIRF_SEND_INSP_DATA_FOR_WL", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"CRM_MOM_CUST_ACC_XML_REQUEST", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"QIRF_SEND_REQUIRMENTS_GET_DATA", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_SEND_CATALOG_DATA", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_ORIGINAL_VALUES", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_SAMPLE_VALUES", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_FEATURE_VALUES", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_ALL_DATA_VALUES", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_USAGE_DECISION", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_INSP_POINT", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"QIRF_GET_DEFECT_ITEMS", "I", "Y", "", "0", "LO", "46B", "46C", "P"},
    {"CRM_MOM_PRICELIST_XML_REQUEST", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"APO_BAPI_SBC_ATP_RESPONSE", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"ARCHIV_REQUEST", "O", "", "", "0", "BASIS", "", "", "P"},
    {"ARCHIV_SEND", "O", "", "", "0", "BASIS", "", "", "P"},
    {"ARCHIV_BARCODE_INSERT_RFC", "O", "", "", "0", "BASIS", "", "", "P"},
    {"BAPI_BARCODE_SENDLIST", "I", "", "", "0", "BASIS", "", "", "P"},
    {"IDOC_INBOUND_SINGLE", "", "", "", "0", "", "", "", "P"},
    {"SX_OBJECT_RECEIVE", "B", "", "Y", "0", "BASIS", "", "", "P"},
    {"SX_OBJECT_STATUS_RECEIVE", "B", "", "Y", "0", "BASIS", "", "", "P"},
    {"XCHGVERSION", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"XCHGPARAMS", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_REGISTER", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_DEREGISTER", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_GETCALLSTATE", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_WAITFORCALL", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_CANCELWAIT", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"APO_BAPI_SBC_ATP", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"SPS_ANSWER", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_DEFLECT", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_MAKECALL", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_CONSULT", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_BTRANSFER", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"BBP_BC_SHIPMNTNOTIFICATION_ADD", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"SPS_TRANSFER", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_CONFERENCE", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_RECONNECT", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_HOLD", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_UNHOLD", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_ALTERNATE", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_DROPPARTY", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_DROPCALL", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"CRM_MOM_CUST_ACC_XML_CHANGE", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"SPS_DROPALL", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_NEW_CALL", "I", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_CALL_ENDED", "I", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_GETCALLINFO", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_SETCALLINFO", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SMUM_TP_RESPONSE", "", "", "", "0", "BASIS", "46D", "46D", "P"},
    {"SPS_APPENDCALLINFO", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_DELETECALLINFO", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SMON_TRACE_SET", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SMON_TRACE_UPLOAD", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SMON_TRACE_EXPLAIN", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SMON_COMP_STATE_RETRIEVE", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_AGENTLOGIN", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_AGENTLOGOUT", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_SETWORKMODE", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_GETWORKMODE", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_GETQUEUES", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_PDLISTTRANSFER", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_PD_STATUS", "I", "", "Y", "0", "BASIS", "", "", "P"},
    {"SPS_MODIFY_PDCALL", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"MEASUREM_POINT_READ_DIALOG_BUF", "I", "", "", "0", "", "", "", "P"},
    {"SPS_STATCAMPAIGN", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"MEASUREM_POINT_ARRAY_DIAL_BUF", "I", "", "", "0", "", "", "", "P"},
    {"SPS_DELETE_PDCALL", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"MEASUREM_POINT_UPD_PYEAR", "I", "", "", "0", "", "", "", "P"},
    {"SPS_CAMPAIGNS_GET", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"MEASUREM_ENTRYLIST_READ_DB", "I", "", "", "0", "", "", "", "P"},
    {"SPS_ASSIGNED_CAMPAIGNS_GET", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"BBP_CT_LOAD_CREATE", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"MEASUREM_DOCUM_READ_LAST_BUF", "I", "", "", "0", "", "", "", "P"},
    {"SPS_GET_LINES_PER_SERVER", "I", "", "Y", "0", "BASIS", "", "", "P"},
    {"MEASUREM_DOCUM_READ_FIRST", "I", "", "", "0", "", "", "", "P"},
    {"SPS_GENERIC", "O", "", "Y", "0", "BASIS", "", "", "P"},
    {"MEASUREM_DOCUM_READ_NEAREST", "I", "", "", "0", "", "", "", "P"},
    {"SXMI_LOGON", "I", "", "", "0", "BASIS", "", "", "P"},
    {"CRM_MOM_CUST_ACC_XML_RESPONSE", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"MEASUREM_DOCUM_READ_INTERVAL", "I", "", "", "0", "", "", "", "P"},
    {"BBP_BC_POACKNOWLEDGMENT_ADD", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"MEASUREM_DOCUM_CANCEL_ARRAY", "I", "", "", "0", "", "", "", "P"},
    {"SXMI_LOGMSG_ENTER", "I", "", "", "0", "BASIS", "", "", "P"},
    {"APO_BAPI_SBC_RFQ_ACKNOWLEDGE", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"SXMI_XBP_JOB_OPEN", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_ADD_ABAP_STEP", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_ADD_EXTPGM_STEP", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_CLOSE", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_ABORT", "I", "", "", "0", "BASIS", "", "", "P"},
    {"CRM_MOM_PRICELIST_XML_NEW", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"SXMI_XBP_JOB_ABAP_STEP_MODIFY", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_EXTPGM_STEP_MODFY", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_START_ASAP", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_START_IMMEDIATELY", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_STATUS_CHECK", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_COUNT", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_STATUS_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_PROTOCOL_READ", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_SPOOLLIST_READ", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_JOB_DEFINITION_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_CURRENT_RESOURCES_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_ RESOURCES_ON_DATE_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_SRV_RES_ON_DATE_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XBP_VARIANT_INFO_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"CRM_MOM_ASN_SEND", "O", "", "", "0", "CRM", "46D", "46D", "P"},
    {"SXMI_LOGOFF", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_VERSIONS_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_LOG_SELECT", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_MESSAGE_FORMATS_UPLOAD", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XOM_RMGS_QUERY", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XOM_DEVICES_QUERY", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SXMI_XOM_JOBS_CALLBACK", "I", "", "", "0", "BASIS", "", "", "P"},
    {"CRM_MOM_ORDER_MAINTAIN", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"SXMI_XOM_DEVICES_CALLBACK", "I", "", "", "0", "BASIS", "", "", "P"},
    {"APO_BAPI_SBC_CREATE_RFQ", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"INBOUND_IDOC_PROCESS", "B", "", "", "0", "BASIS", "31I", "31I", "P"},
    {"IDOC_INBOUND_ASYNCHRONOUS", "B", "", "", "0", "BASIS", "", "", "P"},
    {"IDOCTYPES_FOR_MESTYPE_READ", "I", "", "", "0", "BASIS", "", "", "P"},
    {"IDOCTYPE_READ_COMPLETE", "I", "", "", "0", "BASIS", "", "", "P"},
    {"IDOC_RECORD_READ", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SEGMENT_READ_COMPLETE", "I", "", "", "0", "BASIS", "", "", "P"},
    {"EDI_DATA_INCOMING", "I", "", "", "0", "BASIS", "", "", "P"},
    {"EDI_STATUS_INCOMING", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SD_CCARD_AUTH_CALL_RFC", "O", "", "", "0", "LO", "", "", "P"},
    {"CREDIT_CARD_SETTLEMENT", "I", "", "", "0", "FI", "", "", "P"},
    {"CREDIT_CARD_SETTLEMENT_RSP", "I", "", "", "0", "FI", "", "", "P"},
    {"TB_DATAFEED_RATE_REQUEST", "I", "", "", "0", "FI", "", "", "P"},
    {"TB_DATAFEED_RATE_RECEIVE_ASYN", "I", "", "", "0", "FI", "", "", "P"},
    {"TB_DATAFEED_RATE_RESET_REALTIM", "I", "", "", "0", "FI", "", "", "P"},
    {"L_PO_READ_MDE", "I", "", "", "0", "LO", "", "", "P"},
    {"CONTROL_RECIPE_DOWNLOAD", "O", "", "Y", "0", "LO", "", "", "P"},
    {"CONTROL_RECIPE_AVAILABLE", "O", "", "Y", "0", "LO", "", "", "P"},
    {"CONTROL_RECIPE_PULL", "I", "", "Y", "0", "LO", "", "", "P"},
    {"CONTROL_RECIPE_PULL_SINGLE", "I", "", "Y", "0", "LO", "", "", "P"},
    {"PROCESS_MESS_UPLOAD", "I", "", "Y", "0", "LO", "", "", "P"},
    {"PROCESS_MESS_DOWNLOAD", "O", "", "Y", "0", "LO", "", "", "P"},
    {"PROCESS_MESS_GET_RETURN_CODE", "O", "", "Y", "0", "LO", "", "", "P"},
    {"CRM_MOM_CND_PRCHECK_GET", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"PROC_CHAR_GET_LIST_WITH_DETAIL", "I", "", "Y", "0", "LO", "", "", "P"},
    {"PROC_CHAR_HELPVALUES_GET", "I", "", "Y", "0", "LO", "", "", "P"},
    {"MEASUREM_DOCUM_RFC_SINGLE_001", "I", "", "", "0", "LO", "", "", "P"},
    {"MEASUREM_DOCUM_RFC_SINGLE_002", "I", "", "", "0", "LO", "", "", "P"},
    {"MEASUREM_POINT_RFC_SINGLE_002", "I", "", "", "0", "LO", "", "", "P"},
    {"FUNC_LOCATION_RFC_002", "I", "", "", "0", "LO", "", "", "P"},
    {"CLOI_CHANGES_UPL_31", "I", "", "", "0", "LO", "", "", "P"},
    {"CLOI_MESSAGES_TEXT_GET", "I", "", "", "0", "LO", "", "", "P"},
    {"APO_BAPI_SBC_RFQ_RESULT", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"CLOI_QUEUE_CHECK", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_SEND_INSP_REQUIRMENTS", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_SEND_INSP_DATA_FOR_WL", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_SEND_REQUIRMENTS_GET_DATA", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_SEND_COMMIT_TO_QM", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_SEND_CATALOG_DATA", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_SEND_CATALOG_TYPES", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_GET_ORIGINAL_VALUES", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_GET_SAMPLE_VALUES", "I", "", "", "0", "LO", "", "45B", "P"},
    {"APO_BAPI_SBC_TS_REQUEST_CREATE", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"QIRF_GET_FEATURE_VALUES", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_GET_ALL_DATA_VALUES", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_GET_USAGE_DECISION", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_GET_INSP_POINT", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_GET_DEFECT_ITEMS", "I", "", "", "0", "LO", "", "45B", "P"},
    {"QIRF_SEND_INSP_DATA_FOR_WL2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_SEND_REQUIRMENTS_GET_DAT2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_SEND_CATALOG_DATA2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_INSPPOINT_GETLIST", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_NOTIFY_FUNCTION", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_GET_ORIGINAL_VALUES2", "I", "", "", "0", "LO", "", "", "P"},
    {"BBP_BID_PORTAL", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"CRM_MOM_ORDER_RESPONSE_SEND", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"QIRF_GET_SAMPLE_VALUES2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_GET_FEATURE_VALUES2", "I", "", "", "0", "LO", "", "", "P"},
    {"SMUM_TPUSER", "", "", "", "0", "BASIS", "46D", "46D", "P"},
    {"QIRF_GET_ALL_DATA_VALUES2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_GET_USAGE_DECISION2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_GET_INSP_POINT2", "I", "", "", "0", "LO", "", "", "P"},
    {"QIRF_GET_DEFECT_ITEMS2", "I", "", "", "0", "LO", "", "", "P"},
    {"PM_ORDER_EXTERN_SCHED_DIALOG", "O", "", "", "0", "LO", "", "", "P"},
    {"PM_ORDER_EXTERN_SCHED_DEFAULT", "O", "", "", "0", "LO", "", "", "P"},
    {"PM_ORDER_EXTERN_SCHED_APPOINT", "O", "", "", "0", "LO", "", "", "P"},
    {"CRM_MOM_CND_XCBL_RESPONSE", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"PM_ORDER_EXTERN_BOOK_DEFAULT", "O", "", "", "0", "LO", "", "", "P"},
    {"READ_WORKLOAD", "O", "", "", "0", "LO", "", "", "P"},
    {"PM_ORDER_EXTERN_MASTER_DATA", "I", "", "", "0", "LO", "", "", "P"},
    {"APO_BAPI_SBC_TS_RECEIVE", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"CRM_MOM_ORDER_GETSTATUS", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"BAPI_BANKACCT_GET_LIST", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"BAPI_PAYM_ITEM_GET_LIST", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"BBP_XML_ASN_DISTRIBUTE", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"BAPI_PAYM_ITEM_POST_SENDER", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"BAPI_COND_POST_DECRE_BALANCES", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"BAPI_STANDING_ORDER_CHANGE", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"BAPI_STANDING_ORDER_GET_LIST", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"BAPI_STANDING_ORDER_GET_DETAIL", "I", "", "Y", "0", "BANKING", "", "", "P"},
    {"ISP_AD_DESIGN", "O", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_PRICING_TS", "I", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_CHIFFRENR_GET", "I", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_POSITION", "O", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_POSITION_DIALOG", "O", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_TECH_SYSTEM_START", "O", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_ADPRODORDER_SAVE", "O", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_ADPRODORDER_CANCEL", "O", "", "", "0", "IS-M", "", "", "P"},
    {"BAPI_POEC_XML_SEND", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"ISP_ADPRODORDER_UPDATE_ISPAM", "I", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_STATUS_UPDATE_TS", "O", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_STATUS_UPDATE_ISPAM", "I", "", "", "0", "IS-M", "", "", "P"},
    {"ISP_PRODUCTION_FINISHED", "I", "", "", "0", "IS-M", "", "", "P"},
    {"CRM_MOM_CND_XCBL_SET", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"BUTP_TPORG", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"ISP_ADPROOFDATA_GET", "O", "", "", "0", "IS-M", "", "", "P"},
    {"API_SEMBPS_ADHOCPACKAGE_SET", "", "", "Y", "0", "SEM", "", "", "P"},
    {"ISP_STATUS_GET", "O", "", "", "0", "IS-M", "", "", "P"},
    {"API_SEMBPS_AREA_GETDETAIL", "", "", "Y", "0", "SEM", "", "", "P"},
    {"ISP_STATUS_GET_ALL", "B", "", "", "0", "IS-M", "", "", "P"},
    {"BBP_BC_INVOICE_CREATE", "", "", "", "0", "BBP", "46D", "46D", "P"},
    {"API_SEMBPS_CHA_VALUES_GET", "", "", "Y", "0", "SEM", "", "", "P"},
    {"ISP_GP_DATA_GET", "I", "", "", "0", "IS-M", "", "", "P"},
    {"API_SEMBPS_FUNCTION_EXECUTE", "", "", "Y", "0", "SEM", "", "", "P"},
    {"ISP_EXT_ADPRODORDER_SAVE", "I", "", "", "0", "IS-M", "", "", "P"},
    {"API_SEMBPS_GETDATA", "", "", "Y", "0", "SEM", "", "", "P"},
    {"APO_BAPI_SBC_TS_CREATE", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"ISP_EXCHANGE_ERRORMESSAGES", "I", "", "", "0", "IS-M", "", "", "P"},
    {"API_SEMBPS_PLANSTRUCTURE_GET", "", "", "", "0", "SEM", "", "", "P"},
    {"RFC_DETERMINE_JURISDICTION", "O", "", "", "0", "FI", "", "", "P"},
    {"API_SEMBPS_PLEVEL_GETDETAIL", "", "", "Y", "0", "SEM", "", "", "P"},
    {"L_PO_READ_MDE", "I", "", "", "0", "", "", "", "P"},
    {"RFC_CALCULATE_TAXES", "O", "", "", "0", "FI", "", "", "P"},
    {"API_SEMBPS_POST", "", "", "Y", "0", "SEM", "", "", "P"},
    {"RFC_CALCULATE_TAXES1", "O", "", "", "0", "FI", "", "", "P"},
    {"API_SEMBPS_SEQUENCE_EXECUTE", "", "", "Y", "0", "SEM", "", "", "P"},
    {"RFC_CALCULATE_TAXES_DOC", "O", "", "", "0", "FI", "", "", "P"},
    {"API_SEMBPS_SETDATA", "", "", "Y", "0", "SEM", "", "", "P"},
    {"RFC_UPDATE_TAXES_DOC", "O", "", "", "0", "FI", "", "", "P"},
    {"RFC_FORCE_TAXES_DOC", "O", "", "", "0", "FI", "", "", "P"},
    {"SWO_QUERY_OBJTYPES", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_API_OBJTYPES", "I", "", "", "0", "BASIS", "", "", "P"},
    {"RPY_BOR_TREE_INIT", "I", "", "", "0", "BASIS", "", "", "P"},
    {"RPY_BOR_TREE_EXPAND", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_OBJTYPE_INFO", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_OBJTYPE_INFOS", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_OBJTYPE_DOCU", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_BASEDATA", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_KEYFIELDS", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_ATTRIBUTES", "I", "", "", "0", "BASIS", "", "", "P"},
    {"APO_BAPI_SBC_TS_REQUEST_RECEIV", "", "", "", "0", "APO", "46C", "46C", "P"},
    {"SWO_QUERY_METHODS", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_EVENTS", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_PARAMETERS", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_QUERY_RETURNCODES", "I", "", "", "0", "BASIS", "", "", "P"},
    {"DDIF_FIELDINFO_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_TYPE_INFO_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_CREATE", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_INVOKE", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_FREE", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_OBJECT_ID_GET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"CRM_MOM_INVOICE_SEND", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"SWO_OBJECT_ID_SET", "I", "", "", "0", "BASIS", "", "", "P"},
    {"SWO_SET_ENVIRONMENT", "I", "", "", "0", "BASIS", "", "", "P"},
    {"CRM_DATAEXCHANGE_BBP_CREATE", "", "", "", "0", "CRM", "46D", "46D", "P"},
    {"BAPI_COND_VAL_DECRE_BALANCES", "", "", "Y", "0", "BANKING", "", "", "P"},
    {"BAPI_BANKACCT_GET_LIST_ALL", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_BANKACCT_GET_DETAIL", "", "", "", "0", "BANKING", "", "", "P"},
    {"BAPI_BANKACCT_GET_BUPA", "", "", "", "0", "BANKING", "", "", "P"}
  };

  /**
   * Holds the attributes of one RFC name as read from the table. Instances are created only inside
   * this class and handed out as shared objects, so a caller that changes a field changes it for
   * every later lookup of that name.
   */
  public static class RfcInfo {
    /**
     * Copied from column 1 of a table row, or the empty string for the default entry. It is never
     * null for any object this class creates, which is what lets isOutbound call equals on it
     * without a null check.
     */
    String direction;
    /**
     * Copied from column 5 of a table row, for example "BASIS", "CRM" or "LO". Many rows have an
     * empty string here, and the default entry also uses an empty string.
     */
    String component;
    /**
     * Set to true for every entry built from the table and to false only for the shared default,
     * so it tells whether a looked-up name was found in the table at all.
     */
    boolean published;

    /**
     * Treats both "O" and "B" as outbound. For example, SX_OBJECT_RECEIVE with "B" and XCHGVERSION
     * with "O" both return true. SXMI_LOGON with "I", BAPI_TRANSACTION_COMMIT with an empty
     * direction, and any unknown name (through the default's empty direction) all return false.
     */
    public boolean isOutbound(){
      return (direction.equals("O") || direction.equals("B"));
    }

    /**
     * Returns true for any name taken from the table and false for names that fell back to the
     * default. This makes it the way to tell a listed name from an unknown one.
     */
    public boolean isPublished(){
      return published;
    }
  }

  /**
   * Starts out null and is filled by the first getInstance call. The instance itself holds no
   * fields; it only gives access to the static data.
   */
  private static IFRManInfo instance = null;
  /**
   * Maps each RFC name to its RfcInfo. It is fully filled by the static initializer before any
   * method can run, and no method here changes it afterward.
   */
  private static Map rfcInfos;
  /**
   * Starts out null and is built on the first getRfcList call, then kept and returned on later
   * calls. Its contents match the keys of rfcInfos, since both come from column 0 of the same
   * rows.
   */
  private static Set rfcSet = null;
  /**
   * A single shared fallback object returned for every name that is not in the table, so unknown
   * lookups never create new objects and never return null.
   */
  private static RfcInfo defaultRfcInfo;

  static {
    // Java runs this block once, when the class is initialized, so the map and default are ready
    // before getInstance or any instance method can be called.
    rfcInfos = new HashMap();
    // Rows are processed in table order. The order matters only for names listed more than once,
    // where the later row's values are the ones left in the map.
    for (int i=0; i<rfcs.length; i++){
      RfcInfo ri = new RfcInfo();
      // Column 1 becomes the direction that isOutbound tests.
      ri.direction = rfcs[i][1];
      // Column 5 becomes the component. The version-like and other columns between and after these
      // are not read here.
      ri.component = rfcs[i][5];
      // Marking every table entry published is what separates found names from the default, which
      // is the only object with published set to false.
      ri.published = true;
      // put replaces any earlier entry for the same name. For L_PO_READ_MDE the later row, with an
      // empty component, overwrites the earlier one with "LO".
      rfcInfos.put(rfcs[i][0], ri);
    }
    // Empty direction and component give the default a non-null direction, so isOutbound returns
    // false for it instead of failing, and getRfcInfo callers can read the component without a
    // null check.
    defaultRfcInfo = new RfcInfo();
    defaultRfcInfo.direction = "";
    defaultRfcInfo.component = "";
    // false is the only signal an unknown name produces, since the default's direction and
    // component can also occur on real table rows.
    defaultRfcInfo.published = false;
  }

  /**
   * A private constructor means getInstance is the only way outside this class to get an object.
   */
  private IFRManInfo() {}

  /**
   * Returns a singleton instance of IFRMan RFC information.
   */
  public static IFRManInfo getInstance(){
    // Creates the object on the first call and returns the same object on every later call.
    if (instance == null){
      instance = new IFRManInfo();
    }
    return instance;
  }

  /**
   * Returns the set of all known RFC names.
   */
  public Set getRfcList() {
    // The set is built on the first call and reused afterward, so later calls cost nothing beyond
    // the null check.
    if (rfcSet == null){
      rfcSet = new HashSet();
      // Adding every row's column 0 to a HashSet collapses duplicate names, such as
      // QIRF_GET_SAMPLE_VALUES, which appears in two rows, into one element. The set therefore has
      // fewer elements than the table has rows whenever a name repeats.
      for (int i=0; i<rfcs.length; i++){
        rfcSet.add(rfcs[i][0]);
      }
    }
    // The returned set is the cached object itself, not a copy, so any change a caller makes to it
    // is seen by all later getRfcList calls.
    return rfcSet;
  }

  /**
   * Returns direction and component of a given RFC function name,
   * or an unpublished default entry for unknown names.
   */
  public RfcInfo getRfcInfo(String rfc) {
    // Lookup is by exact string match on column 0, so a name that differs in case or spacing from
    // the table entry is not found. A null name is also not found, because HashMap allows a null
    // key and get simply returns null for it.
    RfcInfo ret = (RfcInfo) rfcInfos.get(rfc);
    // An unknown name, such as one not in the table, is answered with the shared default:
    // isOutbound returns false, isPublished returns false, and the component is an empty string.
    if (ret == null){
      ret = defaultRfcInfo;
    }
    // The result is never null. It is either the table entry for the name or the shared default,
    // and in both cases it is the same object returned to every caller asking about that name.
    return ret;
  }

}
