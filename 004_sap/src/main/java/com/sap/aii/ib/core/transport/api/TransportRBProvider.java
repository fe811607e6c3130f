/*
 * Builds transport-related messages as BabelMessage objects, each identified by one shared key
 * prefix plus a message-specific suffix. Every method is static and keeps no state, so callers can
 * use any of them in any order. Most methods pass their arguments as a positional Object array. A
 * few choose between two keys based on a flag or on whether an optional caption is filled. Methods
 * that take a Date or IGUID turn it into a string first, using an empty string or the literal
 * "null" when the input is null.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

import java.text.DateFormat;
import java.util.Date;

/**
 * Has no fields besides the constant and no instance methods, so it works only as a namespace for
 * the static factory methods below.
 */
public class TransportRBProvider {

  /**
   * Each key is this prefix joined with a suffix; the trailing dot separates the two. For example,
   * MSG_PREFIX + "EMPTY_ENTITY" gives the full key. Changing the prefix changes the keys for every
   * method at once.
   */
  private static final String MSG_PREFIX = "com.sap.aii.ib.core.transport.api.rb_TransportCsException.";



  public static BabelMessage createMsg_NO_VALID_OBJ_CL_FOUND() {
    return new BabelMessage(MSG_PREFIX + "NO_VALID_OBJ_CL_FOUND", new Object[] {});
  }



  /**
   * The flag picks the key: true gives CL_SUCCESS_ACTIV and false gives VALID_CL_SUCCESS_ACTIV.
   * Neither key takes arguments.
   */
  public static BabelMessage createMsg_VALID_CL_SUCCESS_ACTIV(boolean syscopyMode) {
    if (syscopyMode) {
      return new BabelMessage(MSG_PREFIX + "CL_SUCCESS_ACTIV", new Object[] {});
    } else {
      return new BabelMessage(MSG_PREFIX + "VALID_CL_SUCCESS_ACTIV", new Object[] {});
    }
  }



  public static BabelMessage createMsg_NO_INVALID_OBJ_CL() {
    return new BabelMessage(MSG_PREFIX + "NO_INVALID_OBJ_CL", new Object[] {});
  }



  /**
   * Shares its single clName argument layout with createMsg_DO_MANUAL_POSTPROC2; the two differ
   * only in the key suffix.
   */
  public static BabelMessage createMsg_DO_MANUAL_POSTPROC(String clName) {
    return new BabelMessage(MSG_PREFIX + "DO_MANUAL_POSTPROC", new Object[] {clName});
  }



  /**
   * Uses the DO_MANUAL_POSTPROC2 key with the same one-argument array as the method above.
   */
  public static BabelMessage createMsg_DO_MANUAL_POSTPROC2(String clName) {
    return new BabelMessage(MSG_PREFIX + "DO_MANUAL_POSTPROC2", new Object[] {clName});
  }



  public static BabelMessage createMsg_TPINFO_NOT_FOUND(String clName) {
    return new BabelMessage(MSG_PREFIX + "TPINFO_NOT_FOUND", new Object[] {clName});
  }



  public static BabelMessage createMsg_DEFAULT_DIR_PATCHNAME(String patchName) {
    return new BabelMessage(MSG_PREFIX + "DEFAULT_DIR_PATCHNAME", new Object[] {patchName});
  }



  public static BabelMessage createMsg_DEFAULT_DIR_PATCHDESCR(String patchName) {
    return new BabelMessage(MSG_PREFIX + "DEFAULT_DIR_PATCHDESCR", new Object[] {patchName});
  }



  public static BabelMessage createMsg_ADD_EXPORT_MARKER_FAILED() {
    return new BabelMessage(MSG_PREFIX + "ADD_EXPORT_MARKER_FAILED", new Object[] {});
  }



  public static BabelMessage createMsg_EXPORT_MARKER_ACCESS_FAILED() {
    return new BabelMessage(MSG_PREFIX + "EXPORT_MARKER_ACCESS_FAILED", new Object[] {});
  }



  public static BabelMessage createMsg_ALREADY_EXPORTED(String entity) {
    return new BabelMessage(MSG_PREFIX + "ALREADY_EXPORTED", new Object[] {entity});
  }



  public static BabelMessage createMsg_EMPTY_ENTITY(String entity) {
    return new BabelMessage(MSG_PREFIX + "EMPTY_ENTITY", new Object[] {entity});
  }



  /**
   * Hands the caller's params array to the constructor without checking it, so the number and
   * order of its entries must match the placeholders defined for MIG_EXPORT_SUCC.
   */
  public static BabelMessage createMsg_MIG_EXPORT_SUCC(Object[] params) {
    return new BabelMessage(MSG_PREFIX + "MIG_EXPORT_SUCC", params);
  }



  public static BabelMessage createMsg_PARSERCHA_CONT_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "PARSERCHA_CONT_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_AGREEMENT_CONT_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "AGREEMENT_CONT_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_RECDET_CONT_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "RECDET_CONT_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_INTDET_CONT_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "INTDET_CONT_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_VALMAPGROUP_CONT_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "VALMAPGROUP_CONT_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_SCENARIO_CONT_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "SCENARIO_CONT_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_EXPRTABLE_SUCC_CMS(String tpListCaption) {
    return new BabelMessage(MSG_PREFIX + "EXPRTABLE_SUCC_CMS", new Object[] {tpListCaption});
  }



  /**
   * Argument order is fixed as list caption first, then the transport request.
   */
  public static BabelMessage createMsg_EXPRTABLE_SUCC_CTS(String tpListCaption,
      String ctsTransportRequest) {
    return new BabelMessage(MSG_PREFIX + "EXPRTABLE_SUCC_CTS", new Object[] {tpListCaption,
        ctsTransportRequest});
  }



  public static BabelMessage createMsg_INFO_CMS_NOTIFIED() {
    return new BabelMessage(MSG_PREFIX + "INFO_CMS_NOTIFIED", new Object[] {});
  }



  public static BabelMessage createMsg_RETRY_CMS_TRANSPORT() {
    return new BabelMessage(MSG_PREFIX + "RETRY_CMS_TRANSPORT", new Object[] {});
  }



  public static BabelMessage createMsg_CMS_EXPORT_ASS() {
    return new BabelMessage(MSG_PREFIX + "CMS_EXPORT_ASS", new Object[] {});
  }



  /**
   * sysCopyMode picks the key, IMPORTED_SYSCOPY_ENTITY when true and IMPORTED_MIG_ENTITY when
   * false. The same objects array goes to either key unchanged, so both keys must expect the same
   * arguments.
   */
  public static BabelMessage createMsg_IMPORTED_MIG_ENTITY(boolean sysCopyMode, Object[] objects) {
    if (sysCopyMode) {
      return new BabelMessage(MSG_PREFIX + "IMPORTED_SYSCOPY_ENTITY", objects);
    } else {
      return new BabelMessage(MSG_PREFIX + "IMPORTED_MIG_ENTITY", objects);
    }
  }



  /**
   * Takes the date as an already formatted string, unlike createMsg_EXPCL and createMsg_DATE,
   * which format a Date themselves.
   */
  public static BabelMessage createMsg_EXTERNAL_IMPORT_CL(String date) {
    return new BabelMessage(MSG_PREFIX + "EXTERNAL_IMPORT_CL", new Object[] {date});
  }



  public static BabelMessage createMsg_EXT_IMPORT_CL_DESCR() {
    return new BabelMessage(MSG_PREFIX + "EXT_IMPORT_CL_DESCR", new Object[] {});
  }



  public static BabelMessage createMsg_EXPORTLIST(String swcvCaption) {
    return new BabelMessage(MSG_PREFIX + "EXPORTLIST", new Object[] {swcvCaption});
  }



  /**
   * The key suffix is DIREXPLIST2 even though the method name has no 2.
   */
  public static BabelMessage createMsg_DIREXPLIST() {
    return new BabelMessage(MSG_PREFIX + "DIREXPLIST2", new Object[] {});
  }



  /**
   * Message export caption.
   * 
   * @param vsName
   *            name of versionset
   * @param compCaption
   *            caption of component
   * @param triggerDate
   *            timestamp
   * @param vsId
   *            versionset id
   * @return instance of BabelMessage
   */
  public static BabelMessage createMsg_EXPCL(String vsName, String compCaption, Date triggerDate,
      IGUID vsId) {
    // The empty default means a null triggerDate gives an empty argument instead of a
    // NullPointerException from the formatter.
    String dateAsString = "";
    if (triggerDate != null) {
      // Builds a new formatter on each call with SHORT style for both date and time in the default
      // locale, so the text depends on the JVM's locale.
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      dateAsString = df.format(triggerDate);
    }


    // A non-empty caption selects EXPCL2 with the caption as the fourth argument. A null or empty
    // caption selects EXPCL with three arguments. For example, ("VS1", "", null, null) gives EXPCL
    // with {"VS1", "", "null"}.
    if (compCaption != null && compCaption.length() > 0) {
      // vsName is passed as given, while vsId becomes its hex string or the literal "null", so
      // only the version set id is guarded against null here.
      return new BabelMessage(MSG_PREFIX + "EXPCL2", new Object[] {vsName, dateAsString,
          (vsId == null ? "null" : vsId.toHexString()), compCaption});
    } else {
      return new BabelMessage(MSG_PREFIX + "EXPCL", new Object[] {vsName, dateAsString,
          (vsId == null ? "null" : vsId.toHexString())});
    }
  }



  public static BabelMessage createMsg_SNAPSHOT_NAME(int spLabel) {
    // The "" + spLabel concatenation passes the label as a decimal string, for example 7 becomes
    // "7", instead of a boxed Integer.
    return new BabelMessage(MSG_PREFIX + "SNAPSHOT_NAME", new Object[] {"" + spLabel});
  }



  public static BabelMessage createMsg_SNAPSHOT_DESC(int spLabel) {
    // Uses the same int-to-string conversion as createMsg_SNAPSHOT_NAME.
    return new BabelMessage(MSG_PREFIX + "SNAPSHOT_DESC", new Object[] {"" + spLabel});
  }



  public static BabelMessage createMsg_STATE_WAITING4EXP() {
    return new BabelMessage(MSG_PREFIX + "STATE_WAITING4EXP", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_EXPORTED() {
    return new BabelMessage(MSG_PREFIX + "STATE_EXPORTED", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_IMPORTED() {
    return new BabelMessage(MSG_PREFIX + "STATE_IMPORTED", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_EXP_FAILED() {
    return new BabelMessage(MSG_PREFIX + "STATE_EXP_FAILED", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_IMP_FAILED() {
    return new BabelMessage(MSG_PREFIX + "STATE_IMP_FAILED", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_UNKNOWN() {
    return new BabelMessage(MSG_PREFIX + "STATE_UNKNOWN", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_NOTIFICATION_CANCELLED() {
    // The key suffix is STATE_NOTIF_CANCELLED, which is shorter than the method name.
    return new BabelMessage(MSG_PREFIX + "STATE_NOTIF_CANCELLED", new Object[] {});
  }



  public static BabelMessage createMsg_MULTI_EXPLIST() {
    return new BabelMessage(MSG_PREFIX + "MULTI_EXPLIST", new Object[] {});
  }



  public static BabelMessage createMsg_MULTI_EXPLIST_DESC(String swcvCaption) {
    return new BabelMessage(MSG_PREFIX + "MULTI_EXPLIST_DESC", new Object[] {swcvCaption});
  }



  public static BabelMessage createMsg_EMPTY_TRANSPORT() {
    return new BabelMessage(MSG_PREFIX + "EMPTY_TRANSPORT", new Object[] {});
  }



  public static BabelMessage createMsg_DIR_CONT_SWCV_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "DIR_CONT_SWCV_CAPTION", new Object[] {});
  }



  /**
   * The argument order is caption first, then id, both as strings that the caller has already
   * prepared.
   */
  public static BabelMessage createMsg_CMS_WS_NOT_FOUND(String swcvCaption, String swcvId) {
    return new BabelMessage(MSG_PREFIX + "CMS_WS_NOT_FOUND", new Object[] {swcvCaption, swcvId});
  }



  public static BabelMessage createMsg_NOT_AVAILABLE() {
    return new BabelMessage(MSG_PREFIX + "NOT_AVAILABLE", new Object[] {});
  }



  public static BabelMessage createMsg_WAIT_FOR_NOTIFICATION() {
    return new BabelMessage(MSG_PREFIX + "WAIT_FOR_NOTIFICATION", new Object[] {});
  }



  public static BabelMessage createMsg_NO_NAMESPACE_FOUND_IN(String wkName) {
    return new BabelMessage(MSG_PREFIX + "NO_NAMESPACE_FOUND_IN", new Object[] {wkName});
  }



  public static BabelMessage createMsg_NO_NAMESPACE_FOUND_IN_A() {
    return new BabelMessage(MSG_PREFIX + "NO_NAMESPACE_FOUND_IN_A", new Object[] {});
  }



  public static BabelMessage createMsg_TRANSPORT_MODES_DISABLED() {
    return new BabelMessage(MSG_PREFIX + "TRANSPORT_MODES_DISABLED", new Object[] {});
  }



  public static BabelMessage createMsg_TRANSPORT_MODES_DISABLED_A() {
    return new BabelMessage(MSG_PREFIX + "TRANSPORT_MODES_DISABLED_A", new Object[] {});
  }



  public static BabelMessage createMsg_EXPORT_SIM_SUC() {
    // The key carries a CMS_ prefix and is different from EXPORT_SIMULATION_SUC, which
    // createMsg_EXPORT_SIMULATION_SUC uses.
    return new BabelMessage(MSG_PREFIX + "CMS_EXPORT_SIM_SUC", new Object[] {});
  }



  public static BabelMessage createMsg_EXPORT_SIMULATION_SUC() {
    return new BabelMessage(MSG_PREFIX + "EXPORT_SIMULATION_SUC", new Object[] {});
  }



  public static BabelMessage createMsg_CMS_WS_NOT_FOUND_HR(IGUID swcvId) {
    // A null swcvId becomes the literal string "null"; otherwise its hex string is used.
    return new BabelMessage(MSG_PREFIX + "CMS_WS_NOT_FOUND_HR", new Object[] {swcvId == null
        ? "null" : swcvId.toHexString()});
  }



  public static BabelMessage createMsg_STATE_EXP_WITH_ADOPT() {
    return new BabelMessage(MSG_PREFIX + "STATE_EXP_WITH_ADOPT", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_UNSUPP_VALUE() {
    return new BabelMessage(MSG_PREFIX + "STATE_UNSUPP_VALUE", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_UNSUPP_ATT() {
    return new BabelMessage(MSG_PREFIX + "STATE_UNSUPP_ATT", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_CONFLICT() {
    return new BabelMessage(MSG_PREFIX + "STATE_CONFLICT", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_NEW() {
    return new BabelMessage(MSG_PREFIX + "STATE_NEW", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_OVERWRITTEN() {
    return new BabelMessage(MSG_PREFIX + "STATE_OVERWRITTEN", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_UNCHANGED() {
    return new BabelMessage(MSG_PREFIX + "STATE_UNCHANGED", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_HIDDEN() {
    return new BabelMessage(MSG_PREFIX + "STATE_HIDDEN", new Object[] {});
  }



  public static BabelMessage createMsg_STATE_EXPORTED2() {
    return new BabelMessage(MSG_PREFIX + "STATE_EXPORTED2", new Object[] {});
  }



  public static BabelMessage createMsg_CMS_LOG_DETAILS() {
    // Uses BabelMessage.createBoldMessage with just the key and no argument array, so it goes
    // through a different construction path from every other method here.
    return BabelMessage.createBoldMessage(MSG_PREFIX + "CMS_LOG_DETAILS");
  }



  public static BabelMessage createMsg_COMPONENT(String componentCaption) {
    return new BabelMessage(MSG_PREFIX + "COMPONENT", new Object[] {componentCaption});
  }



  public static BabelMessage createMsg_DATE(Date date) {
    // Follows the same null handling and SHORT/SHORT formatting as createMsg_EXPCL, so a null date
    // gives an empty argument.
    String dateAsString = "";
    if (date != null) {
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      dateAsString = df.format(date);
    }
    return new BabelMessage(MSG_PREFIX + "DATE", new Object[] {dateAsString});
  }



  public static BabelMessage createMsg_VERSIONSETID(IGUID versionsetId) {
    // Both branches of the conditional already produce a String, so the result is either the hex
    // id or "null".
    return new BabelMessage(MSG_PREFIX + "VERSIONSETID", new Object[] {""
        + (versionsetId == null ? "null" : versionsetId.toHexString())});
  }



  public static BabelMessage createMsg_IMPORT_SUCCESSFUL() {
    return new BabelMessage(MSG_PREFIX + "IMPORT_SUCCESSFUL", new Object[] {});
  }



  public static BabelMessage createMsg_EXPORT_SUCCESSFUL() {
    return new BabelMessage(MSG_PREFIX + "EXPORT_SUCCESSFUL", new Object[] {});
  }



  public static BabelMessage createMsg_NO_TP_TIMES(IGUID transportId) {
    // Passes the IGUID object itself rather than its hex string, unlike createMsg_VERSIONSETID and
    // createMsg_CMS_WS_NOT_FOUND_HR.
    return new BabelMessage(MSG_PREFIX + "NO_TP_TIMES", new Object[] {transportId});
  }



  public static BabelMessage createMsg_MSG_MISSING_RIGHTS_FOR_ADMIN_TP() {
    return new BabelMessage(MSG_PREFIX + "MSG_MISSING_RIGHTS_FOR_ADMIN_TP", new Object[] {});
  }



  public static BabelMessage createMsg_INFO_CTS_NOTIFIED() {
    return new BabelMessage(MSG_PREFIX + "INFO_CTS_NOTIFIED", new Object[] {});
  }



  public static BabelMessage createMsg_CTS_OWNER_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "CTS_OWNER_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_TRANSPORT_REQUEST(String ctsRequest) {
    return new BabelMessage(MSG_PREFIX + "TRANSPORT_REQUEST", new Object[] {ctsRequest});
  }



  public static BabelMessage createMsg_CTS_REQUESTID_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "CTS_REQUESTID_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_CTS_DESCR_CAPTION() {
    return new BabelMessage(MSG_PREFIX + "CTS_DESCR_CAPTION", new Object[] {});
  }



  public static BabelMessage createMsg_OBJS_RELOCATED() {
    return new BabelMessage(MSG_PREFIX + "OBJS_RELOCATED", new Object[] {});
  }



  public static BabelMessage createMsg_IMPORT_SUCC() {
    return new BabelMessage(MSG_PREFIX + "IMPORT_SUCC", new Object[] {});
  }



  public static BabelMessage createMsg_WARN_MESSAGE() {
    return new BabelMessage(MSG_PREFIX + "WARN_MESSAGE", new Object[] {});
  }



  public static BabelMessage createMsg_POST_IMPORT_WRN() {
    return new BabelMessage(MSG_PREFIX + "POST_IMPORT_WRN", new Object[] {});
  }



  public static BabelMessage createMsg_CTS_IMPORT_CLID(String tpRequestId) {
    // The key suffix is CTS_PREFIX rather than a name matching the method, and it takes the
    // request id as its single argument.
    return new BabelMessage(MSG_PREFIX + "CTS_PREFIX", new Object[] {tpRequestId});
  }



  public static BabelMessage createMsg_CTS_IMPORT_CLDESC() {
    // The key suffix is IMPORT_CL_CONSISTENT, which does not follow the method name.
    return new BabelMessage(MSG_PREFIX + "IMPORT_CL_CONSISTENT", new Object[] {});
  }
}
