package com.sap.aii.ib.core.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessagePara;

import java.io.Serializable;

/**
 * A category of warning messages (e.g. drop object, overwrite object...)
 * <p>
 * New categories are created with the static factory method of this class.
 */
public class WarnMessageCategory implements Serializable {
  private static final long serialVersionUID = 42L;

  // Resource bundle prefixes
  private static final String RB_SOA = "com.sap.aii.ib.server.oa.rb_all.";
  private static final String RB_WK = "com.sap.aii.ib.server.workspace.rb_all.";
  private static final String RB_IFR = "com.sap.aii.ibrep.server.check.ifr.rb_check.";
  private static final String RB_PECC = "com.sap.aii.ib.server.transport.impl.utils.rb_PreExportConsistencyCheck.";

  // Predefined warning categories.
  public static WarnMessageCategory RESOLVE_BY_DELETION =
      createSimpleCategory("RESOLVE_BY_DELETION",
          new BabelMessage(RB_SOA + "WARN_CONFLICT_DELETION"),
          new BabelMessage(RB_SOA + "DELETE"));
  public static final WarnMessageCategory EDIT_NOT_ORIGINAL =
      createSimpleCategory("EDIT_NOT_ORIGINAL",
          new BabelMessage(RB_SOA + "NOT_ORIGINAL_EDIT_QUESTION"),
          new BabelMessage(RB_SOA + "EDIT"));
  public static final WarnMessageCategory CREATE_NOT_ORIGINAL =
      createSimpleCategory("CREATE_NOT_ORIGINAL",
          new BabelMessage(RB_SOA + "NOT_ORIGINAL_CREATE_QUESTION"),
          new BabelMessage(RB_SOA + "CREATE"));
  public static final WarnMessageCategory DELETE_NOT_ORIGINAL =
      createSimpleCategory("DELETE_NOT_ORIGINAL",
          new BabelMessage(RB_SOA + "NOT_ORIGINAL_DEL_QUESTION"),
          new BabelMessage(RB_SOA + "DELETE"));
  public static final WarnMessageCategory DELETE_WITHOUT_DEPENDENT =
      createSimpleCategory("DELETE_WITHOUT_DEPENDENT",
          new BabelMessage(RB_SOA + "DELETE_WITHOUT_DEPENDENT"),
          new BabelMessage(RB_SOA + "DELETE"));
  public static final WarnMessageCategory EDIT_BY_MODIFICATION =
      createSimpleCategory("EDIT_BY_MODIFICATION",
          new BabelMessage(RB_SOA + "MODIFICATION_QUESTION"),
          new BabelMessage(RB_SOA + "MODIFY"));
  public static final WarnMessageCategory OVERWRITE =
      createSimpleCategory("OVERWRITE",
          new BabelMessage(RB_SOA + "ASK_OVERWRITE"),
          new BabelMessage(RB_SOA + "ASK_OVERWRITE_BUT"));
  public static final WarnMessageCategory RESTORE_HISTORY =
      createSimpleCategory("RESTORE_HISTORY", 
          new BabelMessage(RB_SOA + "EDIT_HISTORIC_VERSION_Q1"),
          new BabelMessage(RB_SOA + "EDIT"));
  
  
  public static final WarnMessageCategory RECREATE_EXISTING =
      createSimpleCategory("RECREATE_EXISTING",
          new BabelMessage(RB_WK + "WARN_EXISTS"),
          new BabelMessage(RB_WK + "NEW_DEF"));

  
  public static final WarnMessageCategory CREATE_DEFAULT_FAULT_DATA =
      createSimpleCategory("CREATE_DEF_FAULT_DATA",
          new MessagePara(new Message[] {
                new BabelMessage(RB_IFR + "FAULT_DATA_MISSING",
                    new Object[] {"ExchangeFaultData", "ExchangeLogData"}),
                new BabelMessage(RB_IFR + "FAULT_DATA_MISSING_A")}),
          new BabelMessage(RB_IFR + "CREATE_DEF_FAULT_DATA_LABEL"));
  
  public static final WarnMessageCategory CHECK_LANGUAGE_SETTING_EDIT = 
      createSimpleCategory("CHECK_LANGUAGE_SETTING_EDIT",
          new MessagePara(new Message[] {
             new BabelMessage(RB_SOA + "EDIT_CHK_LANGUAGE_SETTING"),
             new BabelMessage(RB_SOA + "EDIT_CHK_LANGUAGE_SETTING_A")}),
          new BabelMessage(RB_SOA + "EDIT_CHK_LAN_SETTING_APPLY_BUT"));
  
  public static final WarnMessageCategory CHECK_LANGUAGE_SETTING_COPY = 
      createSimpleCategory("CHECK_LANGUAGE_SETTING_COPY",
          new MessagePara(new Message[] {
             new BabelMessage(RB_SOA + "SWCV_LANGUAGE_CONFLICT"),
             new BabelMessage(RB_SOA + "SWCV_LANGUAGE_CONFLICT_A")}),
          new BabelMessage(RB_SOA + "SWCV_LAN_CONFLICT_EXEC_BUT"));
  
  public static final WarnMessageCategory CHECK_LANGUAGE_SETTING_TRANSFER = 
      createSimpleCategory("CHECK_LANGUAGE_SETTING_TRANSFER",
          new MessagePara(new Message[] {
             new BabelMessage(RB_SOA + "SWCV_LANGUAGE_CONFLICT"),
             new BabelMessage(RB_SOA + "SWCV_LANGUAGE_CONFLICT_B")}),
          new BabelMessage(RB_SOA + "SWCV_LAN_CONFLICT_EXEC_BUT"));
  
  
  public static final WarnMessageCategory CREATE_COL_INVALID =
             createSimpleCategory("CREATE_COL_INVALID",
          new MessagePara(new Message[] {
             new BabelMessage(RB_SOA + "CREATE_INVALID_COL"),
             new BabelMessage(RB_SOA + "CREATE_INVALID_COL_2")}),
          new BabelMessage(RB_SOA + "YES"));
  
  public static final WarnMessageCategory CONTINUE_INCONSISTENT_EXPORT =
      createSimpleCategory("CONTINUE_INCONSISTENT_EXPORT",
          new MessagePara(new Message[] {
                new BabelMessage(RB_PECC + "ASK_TO_CONTINUE")}),
                new BabelMessage(RB_PECC + "CONTINUE"));

  // Instance Members:
  private final String id;
  private final Message question;
  private Message error;

  private BabelMessage yesButton;

  private Class<? extends Serializable> type;
  private Serializable defaultValue;
  private Serializable cancelValue;

  /** Constructor */
  protected WarnMessageCategory(String id, Message question) {
    if (id == null)
      throw new InvalidArgumentException("id", id);
    this.id = id;
    this.question = question;
    // Until setErrorMessage is called, cancelling reports the question itself.
    error = question; // Default error message is the same as question
  }

  // -----------------------------------------------------------------------
  // The static method to create a new category
  // -----------------------------------------------------------------------
  /**
   * This method creates a category that has as value a Boolean. The
   * question and the yes button text are specified as messages.
   * 
   * @param id
   *          A unique category id.
   * @param question
   *          The question that asks the user for the action
   * @param yes
   *          The text to display on the yes button.
   * @return The created WarnMessageCategory
   */
  public static WarnMessageCategory createSimpleCategory(String id,
    Message question, BabelMessage yes) {

    // Every simple category is a yes/no choice: the answer type is Boolean, the default is TRUE
    // and the cancel value is FALSE.
    WarnMessageCategory cat = new WarnMessageCategory(id, question);
    cat.type = Boolean.class;
    cat.defaultValue = Boolean.TRUE;
    cat.cancelValue = Boolean.FALSE;

    cat.yesButton = yes;

    return cat;
  }

  // -----------------------------------------------------------------------
  // Some public methods to get value of instance Members
  // -----------------------------------------------------------------------
  /**
   * @return Returns the Id of this category. The Id is a user string that
   *         identifies uniquely a category
   */
  public final String getId() {
    return id;
  }

  /**
   * @return Returns the message that is used to ask the user what to do
   *         with an object in case of controllable inconsistencies.
   */
  public final Message getQuestion() {
    return question;
  }

  /**
   * @return Returns the error message fired when the user cancels dialog
   *         (i.e. canceled option). By default this is the question itself.
   */
  public Message getErrorMessage() {
    return error;
  }

  /**
   * @param errorMsg
   *          The error message to set, replacing the default error message,
   *          which is the same as question.
   */
  public void setErrorMessage(Message errorMsg) {
    error = errorMsg;
  }

  /**
   * @return Returns the text to display on the yes button options.
   */
  public BabelMessage getYesButtonText() {
    return yesButton;
  }

  /**
   * @return Returns the cancelValue.
   */
  public Serializable getCancelValue() {
    return cancelValue;
  }

  /**
   * @return Returns the defaultValue.
   */
  public Serializable getDefaultValue() {
    return defaultValue;
  }

  /**
   * @return Returns the type.
   */
  public Class<? extends Serializable> getType() {
    return type;
  }

  // -----------------------------------------------------------------------
  // Other Object overriding methods
  // -----------------------------------------------------------------------
  /** checks equality based on id */
  public boolean equals(Object obj) {
    if (!(obj instanceof WarnMessageCategory))
      return false;
    return id.equals(((WarnMessageCategory) obj).id);
  }

  /** hash code based on id */
  public int hashCode() {
    return id.hashCode();
  }
  
  public String toString() {
    return id;
  }

}
