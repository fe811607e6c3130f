/*
 * Collects message keys and prebuilt BabelMessage objects into one static table that callers
 * reference by name. Each entry is a pair: a KEY_ string constant holds the bare key, and a
 * BabelMessage is built from the prefix RB followed by that key, written out as a single literal.
 * Most messages are created once during class initialization with an empty argument array, and
 * every caller then shares them. Five entries are static methods instead: each wraps one
 * caller-supplied argument and builds a new message on every call. No member depends on call
 * order, and no field is reassigned after initialization.
 */
package com.sap.aii.ib.gui.transport;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Every member is static, so callers reach them as RB_all.NAME without an instance. Entries appear
 * in ordinal string order of their keys. In that order an underscore (95) sorts after any capital
 * letter, and every uppercase-led key comes before the lowercase-led keys gathered at the end.
 * Placing a new pair by the same rule keeps the list searchable by eye.
 */
public class RB_all
{
  /**
   * The trailing dot is the separator before the bare key. The message initializers spell the full
   * key out as a literal rather than concatenating RB, so editing RB alone changes no message. For
   * example, RB followed by KEY_ERROR gives exactly the literal passed to ERROR below. As a
   * compile-time constant, its value is copied into classes compiled against it, and those classes
   * must be recompiled after any change.
   */
  public static final String RB = "com.sap.aii.ib.gui.transport.rb_all.";
  /**
   * The bare key is identical to the paired field's name and to the suffix of that field's full
   * key. Code that needs only the key, not a message object, uses these constants. Each is a
   * compile-time constant inlined into callers, so renaming a key means changing both this string
   * and the literal on the next line, then recompiling the users.
   */
  public static final String KEY_ACTIVATE_CL_MSG = "ACTIVATE_CL_MSG";
  /**
   * This field is not a compile-time constant. The first read of it or of any other BabelMessage
   * field, or the first call of a method at the end, triggers class initialization. That step
   * constructs every shared message here in declaration order; reading only KEY_ strings or RB
   * does not trigger it. An empty array, not null, stands for no arguments. If a constructor call
   * here threw, initialization would fail with ExceptionInInitializerError, and later uses of the
   * class would fail too.
   */
  public static final BabelMessage ACTIVATE_CL_MSG = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.ACTIVATE_CL_MSG", new Object[0]);
  public static final String KEY_ACTIVATE_RELOC_CLS = "ACTIVATE_RELOC_CLS";
  /**
   * There is one instance, handed to every reader of the field, so an identity comparison against
   * this field sees the same object each time.
   */
  public static final BabelMessage ACTIVATE_RELOC_CLS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.ACTIVATE_RELOC_CLS", new Object[0]);

  /**
   * ACTIV_BOX sorts after ACTIVATE_RELOC_CLS because at the sixth character the underscore (95)
   * follows A (65). By the same rule ACT_RELOC_CL comes next, since its underscore at the fourth
   * character follows I (73).
   */
  public static final String KEY_ACTIV_BOX = "ACTIV_BOX";
  public static final BabelMessage ACTIV_BOX = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.ACTIV_BOX", new Object[0]);

  public static final String KEY_ACT_RELOC_CL = "ACT_RELOC_CL";
  public static final BabelMessage ACT_RELOC_CL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.ACT_RELOC_CL", new Object[0]);

  public static final String KEY_BTN_LABEL = "BTN_LABEL";
  public static final BabelMessage BTN_LABEL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.BTN_LABEL", new Object[0]);

  /**
   * BUTTON_REFRESH sorts after BTN_LABEL since U (85) outranks T (84) at the second character.
   * CANCEL_BUTTON then opens the C keys.
   */
  public static final String KEY_BUTTON_REFRESH = "BUTTON_REFRESH";
  public static final BabelMessage BUTTON_REFRESH = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.BUTTON_REFRESH", new Object[0]);

  public static final String KEY_CANCEL_BUTTON = "CANCEL_BUTTON";
  public static final BabelMessage CANCEL_BUTTON = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CANCEL_BUTTON", new Object[0]);

  /**
   * Five CHECK_ keys follow in ordinal order: CONSIDERDELETED, INCLUDEACL, MIGRATION_MODE,
   * SKIPPREVIEW, SYSTEMCOPY. None of them takes arguments.
   */
  public static final String KEY_CHECK_CONSIDERDELETED = "CHECK_CONSIDERDELETED";
  public static final BabelMessage CHECK_CONSIDERDELETED = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CHECK_CONSIDERDELETED", new Object[0]);

  public static final String KEY_CHECK_INCLUDEACL = "CHECK_INCLUDEACL";
  public static final BabelMessage CHECK_INCLUDEACL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CHECK_INCLUDEACL", new Object[0]);

  public static final String KEY_CHECK_MIGRATION_MODE = "CHECK_MIGRATION_MODE";
  public static final BabelMessage CHECK_MIGRATION_MODE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CHECK_MIGRATION_MODE", new Object[0]);
  
  public static final String KEY_CHECK_SKIPPREVIEW = "CHECK_SKIPPREVIEW";
  public static final BabelMessage CHECK_SKIPPREVIEW = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CHECK_SKIPPREVIEW", new Object[0]);
  
  public static final String KEY_CHECK_SYSTEMCOPY = "CHECK_SYSTEMCOPY";
  public static final BabelMessage CHECK_SYSTEMCOPY = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CHECK_SYSTEMCOPY", new Object[0]);
  
  /**
   * CL_INFO_NOTFOUND sits between the CHECK_ and COL_ groups because at the second character L
   * (76) comes after H (72) and before O (79).
   */
  public static final String KEY_CL_INFO_NOTFOUND = "CL_INFO_NOTFOUND";
  public static final BabelMessage CL_INFO_NOTFOUND = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CL_INFO_NOTFOUND", new Object[0]);

  public static final String KEY_COL_CAPTION = "COL_CAPTION";
  public static final BabelMessage COL_CAPTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_CAPTION", new Object[0]);

  /**
   * COL_CREADATE precedes COL_CREATOR because after CREA, D (68) is below T (84).
   */
  public static final String KEY_COL_CREADATE = "COL_CREADATE";
  public static final BabelMessage COL_CREADATE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_CREADATE", new Object[0]);

  public static final String KEY_COL_CREATOR = "COL_CREATOR";
  public static final BabelMessage COL_CREATOR = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_CREATOR", new Object[0]);

  public static final String KEY_COL_ID = "COL_ID";
  public static final BabelMessage COL_ID = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_ID", new Object[0]);

  public static final String KEY_COL_NAME = "COL_NAME";
  public static final BabelMessage COL_NAME = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_NAME", new Object[0]);

  public static final String KEY_COL_NAMESPACE = "COL_NAMESPACE";
  public static final BabelMessage COL_NAMESPACE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_NAMESPACE", new Object[0]);
  
  public static final String KEY_COL_SP = "COL_SP";
  public static final BabelMessage COL_SP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_SP", new Object[0]);

  public static final String KEY_COL_TYPE = "COL_TYPE";
  public static final BabelMessage COL_TYPE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COL_TYPE", new Object[0]);

  /**
   * COMBO_ keys follow the COL_ group because M (77) comes after L (76) at the third character.
   * CONFIRM_CL_SUBMIT closes the run because N (78) follows M.
   */
  public static final String KEY_COMBO_CL_SELECTION = "COMBO_CL_SELECTION";
  public static final BabelMessage COMBO_CL_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_CL_SELECTION", new Object[0]);

  public static final String KEY_COMBO_DEF_SELECTION = "COMBO_DEF_SELECTION";
  public static final BabelMessage COMBO_DEF_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_DEF_SELECTION", new Object[0]);

  public static final String KEY_COMBO_FOLDER_SELECTION = "COMBO_FOLDER_SELECTION";
  public static final BabelMessage COMBO_FOLDER_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_FOLDER_SELECTION", new Object[0]);

  public static final String KEY_COMBO_GROUP_SELECTION = "COMBO_GROUP_SELECTION";
  public static final BabelMessage COMBO_GROUP_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_GROUP_SELECTION", new Object[0]);

  /**
   * The four COMBO_MODE keys sort by suffix: CMS, then CTS, then FILE, then XI. Each is its own
   * argument-free message, and this class holds no list tying them together.
   */
  public static final String KEY_COMBO_MODECMS = "COMBO_MODECMS";
  public static final BabelMessage COMBO_MODECMS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_MODECMS", new Object[0]);

  public static final String KEY_COMBO_MODECTS = "COMBO_MODECTS";
  public static final BabelMessage COMBO_MODECTS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_MODECTS", new Object[0]);

  public static final String KEY_COMBO_MODEFILE = "COMBO_MODEFILE";
  public static final BabelMessage COMBO_MODEFILE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_MODEFILE", new Object[0]);

  public static final String KEY_COMBO_MODEXI = "COMBO_MODEXI";
  public static final BabelMessage COMBO_MODEXI = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_MODEXI", new Object[0]);
  
  public static final String KEY_COMBO_NSP_SELECTION = "COMBO_NSP_SELECTION";
  public static final BabelMessage COMBO_NSP_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_NSP_SELECTION", new Object[0]);

  /**
   * COMBO_OBJ_SELECTION falls between COMBO_NSP_SELECTION and COMBO_PARTY_SELECTION by the first
   * letter of the suffix. Each COMBO_ key is a separate shared message.
   */
  public static final String KEY_COMBO_OBJ_SELECTION = "COMBO_OBJ_SELECTION";
  public static final BabelMessage COMBO_OBJ_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_OBJ_SELECTION", new Object[0]);

  public static final String KEY_COMBO_PARTY_SELECTION = "COMBO_PARTY_SELECTION";
  public static final BabelMessage COMBO_PARTY_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_PARTY_SELECTION", new Object[0]);

  public static final String KEY_COMBO_PL_SELECTION = "COMBO_PL_SELECTION";
  public static final BabelMessage COMBO_PL_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_PL_SELECTION", new Object[0]);
  
  public static final String KEY_COMBO_SERVICE_SELECTION = "COMBO_SERVICE_SELECTION";
  public static final BabelMessage COMBO_SERVICE_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_SERVICE_SELECTION", new Object[0]);

  public static final String KEY_COMBO_SWC_SELECTION = "COMBO_SWC_SELECTION";
  public static final BabelMessage COMBO_SWC_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_SWC_SELECTION", new Object[0]);

  public static final String KEY_COMBO_SYS_SELECTION = "COMBO_SYS_SELECTION";
  public static final BabelMessage COMBO_SYS_SELECTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.COMBO_SYS_SELECTION", new Object[0]);

  public static final String KEY_CONFIRM_CL_SUBMIT = "CONFIRM_CL_SUBMIT";
  public static final BabelMessage CONFIRM_CL_SUBMIT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.CONFIRM_CL_SUBMIT", new Object[0]);

  /**
   * DOUBLE_FORMAT_FLAG precedes DOWNLOAD_MODE since U (85) comes before W (87) at the third
   * character.
   */
  public static final String KEY_DOUBLE_FORMAT_FLAG = "DOUBLE_FORMAT_FLAG";
  public static final BabelMessage DOUBLE_FORMAT_FLAG = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.DOUBLE_FORMAT_FLAG", new Object[0]);

  public static final String KEY_DOWNLOAD_MODE = "DOWNLOAD_MODE";
  public static final BabelMessage DOWNLOAD_MODE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.DOWNLOAD_MODE", new Object[0]);

  public static final String KEY_ERROR = "ERROR";
  public static final BabelMessage ERROR = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.ERROR", new Object[0]);

  public static final String KEY_EXISTIN_VERSION = "EXISTIN_VERSION";
  public static final BabelMessage EXISTIN_VERSION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.EXISTIN_VERSION", new Object[0]);

  /**
   * EXPORT_RECURSIVELY comes before EXP_OPT because O (79) precedes the underscore (95) at the
   * fourth character.
   */
  public static final String KEY_EXPORT_RECURSIVELY = "EXPORT_RECURSIVELY";
  public static final BabelMessage EXPORT_RECURSIVELY = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.EXPORT_RECURSIVELY", new Object[0]);
  
  public static final String KEY_EXP_OPT = "EXP_OPT";
  public static final BabelMessage EXP_OPT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.EXP_OPT", new Object[0]);

  public static final String KEY_EXTERNAL_EXPORT = "EXTERNAL_EXPORT";
  public static final BabelMessage EXTERNAL_EXPORT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.EXTERNAL_EXPORT", new Object[0]);

  /**
   * INCLUDE_ keys precede INCL_DEP_ keys because at the fifth character U (85) is below the
   * underscore (95).
   */
  public static final String KEY_INCLUDE_NAMESPACE_DEFINITION = "INCLUDE_NAMESPACE_DEFINITION";
  public static final BabelMessage INCLUDE_NAMESPACE_DEFINITION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.INCLUDE_NAMESPACE_DEFINITION", new Object[0]);

  public static final String KEY_INCLUDE_SWCV_DEFINITION = "INCLUDE_SWCV_DEFINITION";
  public static final BabelMessage INCLUDE_SWCV_DEFINITION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.INCLUDE_SWCV_DEFINITION", new Object[0]);

  public static final String KEY_INCL_DEP_ARISOBJS = "INCL_DEP_ARISOBJS";
  public static final BabelMessage INCL_DEP_ARISOBJS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.INCL_DEP_ARISOBJS", new Object[0]);

  public static final String KEY_INCL_DEP_XIOBJS = "INCL_DEP_XIOBJS";
  public static final BabelMessage INCL_DEP_XIOBJS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.INCL_DEP_XIOBJS", new Object[0]);

  public static final String KEY_INVALID_TPLIST_NAME = "INVALID_TPLIST_NAME";
  public static final BabelMessage INVALID_TPLIST_NAME = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.INVALID_TPLIST_NAME", new Object[0]);
  
  public static final String KEY_ITEM_IMPORTED_OBJECTS = "ITEM_IMPORTED_OBJECTS";
  public static final BabelMessage ITEM_IMPORTED_OBJECTS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.ITEM_IMPORTED_OBJECTS", new Object[0]);

  /**
   * The LABEL_ group is the longest run here and stays in ordinal order. A key that is a prefix of
   * another sorts first, which places each _TT key directly after its shorter neighbour.
   */
  public static final String KEY_LABEL_ADDCL = "LABEL_ADDCL";
  public static final BabelMessage LABEL_ADDCL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_ADDCL", new Object[0]);

  public static final String KEY_LABEL_ADDSINGLE = "LABEL_ADDSINGLE";
  public static final BabelMessage LABEL_ADDSINGLE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_ADDSINGLE", new Object[0]);

  public static final String KEY_LABEL_ADDSWCV = "LABEL_ADDSWCV";
  public static final BabelMessage LABEL_ADDSWCV = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_ADDSWCV", new Object[0]);

  public static final String KEY_LABEL_CHOOSE_FILE = "LABEL_CHOOSE_FILE";
  public static final BabelMessage LABEL_CHOOSE_FILE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_CHOOSE_FILE", new Object[0]);

  /**
   * LABEL_COUNT follows LABEL_CHOOSE_FILE since O (79) outranks H (72) at the second letter after
   * LABEL_.
   */
  public static final String KEY_LABEL_COUNT = "LABEL_COUNT";
  public static final BabelMessage LABEL_COUNT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_COUNT", new Object[0]);

  public static final String KEY_LABEL_EXPORTPATH = "LABEL_EXPORTPATH";
  public static final BabelMessage LABEL_EXPORTPATH = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_EXPORTPATH", new Object[0]);

  public static final String KEY_LABEL_FILES = "LABEL_FILES";
  public static final BabelMessage LABEL_FILES = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_FILES", new Object[0]);

  public static final String KEY_LABEL_LOADING_SWCV = "LABEL_LOADING_SWCV";
  public static final BabelMessage LABEL_LOADING_SWCV = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_LOADING_SWCV", new Object[0]);

  public static final String KEY_LABEL_MODE = "LABEL_MODE";
  public static final BabelMessage LABEL_MODE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_MODE", new Object[0]);

  public static final String KEY_LABEL_NUMEXPORTED = "LABEL_NUMEXPORTED";
  public static final BabelMessage LABEL_NUMEXPORTED = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_NUMEXPORTED", new Object[0]);

  public static final String KEY_LABEL_SAVE_PROTOCOL = "LABEL_SAVE_PROTOCOL";
  public static final BabelMessage LABEL_SAVE_PROTOCOL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SAVE_PROTOCOL", new Object[0]);

  public static final String KEY_LABEL_SELECTGROUPSOURCE = "LABEL_SELECTGROUPSOURCE";
  public static final BabelMessage LABEL_SELECTGROUPSOURCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTGROUPSOURCE", new Object[0]);

  public static final String KEY_LABEL_SELECTOBJECTS = "LABEL_SELECTOBJECTS";
  public static final BabelMessage LABEL_SELECTOBJECTS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTOBJECTS", new Object[0]);

  public static final String KEY_LABEL_SELECTPARTYSOURCE = "LABEL_SELECTPARTYSOURCE";
  public static final BabelMessage LABEL_SELECTPARTYSOURCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTPARTYSOURCE", new Object[0]);

  public static final String KEY_LABEL_SELECTSERVICESOURCE = "LABEL_SELECTSERVICESOURCE";
  public static final BabelMessage LABEL_SELECTSERVICESOURCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTSERVICESOURCE", new Object[0]);
  
  public static final String KEY_LABEL_SELECTSWCVSOURCE = "LABEL_SELECTSWCVSOURCE";
  public static final BabelMessage LABEL_SELECTSWCVSOURCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTSWCVSOURCE", new Object[0]);

  /**
   * The _TT variant is a separate key with its own message object. Nothing in this class links it
   * to LABEL_SELECTSWCVSOURCE, so renaming one leaves the other untouched.
   */
  public static final String KEY_LABEL_SELECTSWCVSOURCE_TT = "LABEL_SELECTSWCVSOURCE_TT";
  public static final BabelMessage LABEL_SELECTSWCVSOURCE_TT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTSWCVSOURCE_TT", new Object[0]);
  
  /**
   * LABEL_SELECTSYSTEMSOURCE follows the SWCV pair because, after SELECTS, Y (89) comes after W
   * (87).
   */
  public static final String KEY_LABEL_SELECTSYSTEMSOURCE = "LABEL_SELECTSYSTEMSOURCE";
  public static final BabelMessage LABEL_SELECTSYSTEMSOURCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTSYSTEMSOURCE", new Object[0]);
  
  public static final String KEY_LABEL_SELECTWSSOURCE = "LABEL_SELECTWSSOURCE";
  public static final BabelMessage LABEL_SELECTWSSOURCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTWSSOURCE", new Object[0]);
  
  public static final String KEY_LABEL_SELECTWSSOURCE_TT = "LABEL_SELECTWSSOURCE_TT";
  public static final BabelMessage LABEL_SELECTWSSOURCE_TT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECTWSSOURCE_TT", new Object[0]);
  
  /**
   * LABEL_SELECT_TPMAINTAINANCE comes after the LABEL_SELECTWS pair because the underscore after
   * SELECT (95) outranks W (87).
   */
  public static final String KEY_LABEL_SELECT_TPMAINTAINANCE = "LABEL_SELECT_TPMAINTAINANCE";
  public static final BabelMessage LABEL_SELECT_TPMAINTAINANCE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SELECT_TPMAINTAINANCE", new Object[0]);

  public static final String KEY_LABEL_SHOW_RESULT_OBJECTS = "LABEL_SHOW_RESULT_OBJECTS";
  public static final BabelMessage LABEL_SHOW_RESULT_OBJECTS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SHOW_RESULT_OBJECTS", new Object[0]);

  public static final String KEY_LABEL_SP = "LABEL_SP";
  public static final BabelMessage LABEL_SP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SP", new Object[0]);

  /**
   * The two LABEL_SP_CREATED_ keys share everything up to the last segment, where A precedes B.
   */
  public static final String KEY_LABEL_SP_CREATED_AT = "LABEL_SP_CREATED_AT";
  public static final BabelMessage LABEL_SP_CREATED_AT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SP_CREATED_AT", new Object[0]);

  public static final String KEY_LABEL_SP_CREATED_BY = "LABEL_SP_CREATED_BY";
  public static final BabelMessage LABEL_SP_CREATED_BY = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_SP_CREATED_BY", new Object[0]);

  public static final String KEY_LABEL_TARGET = "LABEL_TARGET";
  public static final BabelMessage LABEL_TARGET = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_TARGET", new Object[0]);

  public static final String KEY_LABEL_TYP = "LABEL_TYP";
  public static final BabelMessage LABEL_TYP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_TYP", new Object[0]);

  public static final String KEY_LABEL_USERS = "LABEL_USERS";
  public static final BabelMessage LABEL_USERS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.LABEL_USERS", new Object[0]);

  /**
   * MESS_COMP_EXP, MODIFY_TL_NAME and the MSG_ keys follow the LABEL_ group because M follows L.
   * Among themselves they sort by the second character: E (69), O (79), S (83).
   */
  public static final String KEY_MESS_COMP_EXP = "MESS_COMP_EXP";
  public static final BabelMessage MESS_COMP_EXP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MESS_COMP_EXP", new Object[0]);

  public static final String KEY_MODIFY_TL_NAME = "MODIFY_TL_NAME";
  public static final BabelMessage MODIFY_TL_NAME = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MODIFY_TL_NAME", new Object[0]);

  /**
   * The MSG_ keys run to MSG_SAVE_FILE. MSG_MSGLIST falls after the MSG_EXPORT_ entries because M
   * (77) follows E (69) just after the first underscore.
   */
  public static final String KEY_MSG_EXCEPTION = "MSG_EXCEPTION";
  public static final BabelMessage MSG_EXCEPTION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXCEPTION", new Object[0]);

  public static final String KEY_MSG_EXPORT_ERROR = "MSG_EXPORT_ERROR";
  public static final BabelMessage MSG_EXPORT_ERROR = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXPORT_ERROR", new Object[0]);

  public static final String KEY_MSG_EXPORT_RUNNING = "MSG_EXPORT_RUNNING";
  public static final BabelMessage MSG_EXPORT_RUNNING = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXPORT_RUNNING", new Object[0]);
  
  public static final String KEY_MSG_EXPORT_STOP_FILE = "MSG_EXPORT_STOP_FILE";
  public static final BabelMessage MSG_EXPORT_STOP_FILE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXPORT_STOP_FILE", new Object[0]);
  
  /**
   * The CMS and FILE success messages are distinct keys and distinct objects. A caller picks one
   * by field name, and this class holds no logic choosing between them.
   */
  public static final String KEY_MSG_EXPORT_SUCCESS_CMS = "MSG_EXPORT_SUCCESS_CMS";
  public static final BabelMessage MSG_EXPORT_SUCCESS_CMS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXPORT_SUCCESS_CMS", new Object[0]);

  public static final String KEY_MSG_EXPORT_SUCCESS_FILE = "MSG_EXPORT_SUCCESS_FILE";
  public static final BabelMessage MSG_EXPORT_SUCCESS_FILE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXPORT_SUCCESS_FILE", new Object[0]);

  public static final String KEY_MSG_EXPORT_WARNING = "MSG_EXPORT_WARNING";
  public static final BabelMessage MSG_EXPORT_WARNING = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_EXPORT_WARNING", new Object[0]);

  public static final String KEY_MSG_MSGLIST = "MSG_MSGLIST";
  public static final BabelMessage MSG_MSGLIST = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_MSGLIST", new Object[0]);

  public static final String KEY_MSG_NO_REFS_SELECTED = "MSG_NO_REFS_SELECTED";
  public static final BabelMessage MSG_NO_REFS_SELECTED = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_NO_REFS_SELECTED", new Object[0]);

  public static final String KEY_MSG_SAVE_FILE = "MSG_SAVE_FILE";
  public static final BabelMessage MSG_SAVE_FILE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.MSG_SAVE_FILE", new Object[0]);

  /**
   * The order here is NOTE, NOTE_CL, NOT_FOUND, then NO_CL_FOUND. NOTE is a prefix of NOTE_CL, so
   * it sorts first. NOTE_ precedes NOT_ since E (69) is below the underscore (95). NO_ comes last
   * because its underscore (95) outranks T (84).
   */
  public static final String KEY_NOTE = "NOTE";
  public static final BabelMessage NOTE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.NOTE", new Object[0]);

  public static final String KEY_NOTE_CL = "NOTE_CL";
  public static final BabelMessage NOTE_CL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.NOTE_CL", new Object[0]);

  public static final String KEY_NOT_FOUND = "NOT_FOUND";
  public static final BabelMessage NOT_FOUND = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.NOT_FOUND", new Object[0]);

  public static final String KEY_NO_CL_FOUND = "NO_CL_FOUND";
  public static final BabelMessage NO_CL_FOUND = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.NO_CL_FOUND", new Object[0]);

  /**
   * NO_CL_FOUND_INFO follows NO_CL_FOUND because a key that is a prefix of another sorts first.
   * The two are independent messages with separate objects.
   */
  public static final String KEY_NO_CL_FOUND_INFO = "NO_CL_FOUND_INFO";
  public static final BabelMessage NO_CL_FOUND_INFO = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.NO_CL_FOUND_INFO", new Object[0]);

  public static final String KEY_QUESTION_REPEAT = "QUESTION_REPEAT";
  public static final BabelMessage QUESTION_REPEAT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.QUESTION_REPEAT", new Object[0]);

  public static final String KEY_REJECT_BOX = "REJECT_BOX";
  public static final BabelMessage REJECT_BOX = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.REJECT_BOX", new Object[0]);

  public static final String KEY_REJECT_CLS = "REJECT_CLS";
  public static final BabelMessage REJECT_CLS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.REJECT_CLS", new Object[0]);

  public static final String KEY_REJECT_RELOC_CLS = "REJECT_RELOC_CLS";
  public static final BabelMessage REJECT_RELOC_CLS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.REJECT_RELOC_CLS", new Object[0]);

  /**
   * RELOCATED_VERSION precedes RELOCATE_OBJECTS since D (68) is below the underscore (95) at the
   * ninth character. RELOCATION_INFO1 follows both because I (73) outranks E (69) at the eighth
   * character. The RELOC_ keys close the group because an underscore at the sixth character
   * outranks A.
   */
  public static final String KEY_RELOCATED_VERSION = "RELOCATED_VERSION";
  public static final BabelMessage RELOCATED_VERSION = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.RELOCATED_VERSION", new Object[0]);

  public static final String KEY_RELOCATE_OBJECTS = "RELOCATE_OBJECTS";
  public static final BabelMessage RELOCATE_OBJECTS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.RELOCATE_OBJECTS", new Object[0]);

  public static final String KEY_RELOCATION_INFO1 = "RELOCATION_INFO1";
  public static final BabelMessage RELOCATION_INFO1 = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.RELOCATION_INFO1", new Object[0]);

  public static final String KEY_RELOC_BUTT_INFO = "RELOC_BUTT_INFO";
  public static final BabelMessage RELOC_BUTT_INFO = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.RELOC_BUTT_INFO", new Object[0]);

  public static final String KEY_RELOC_CL = "RELOC_CL";
  public static final BabelMessage RELOC_CL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.RELOC_CL", new Object[0]);

  /**
   * SP_ENTRY_DEVLINE sits between the RELOC_ keys and the TITLE_ group, as S falls between R and
   * T.
   */
  public static final String KEY_SP_ENTRY_DEVLINE = "SP_ENTRY_DEVLINE";
  public static final BabelMessage SP_ENTRY_DEVLINE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.SP_ENTRY_DEVLINE", new Object[0]);

  /**
   * The TITLE_ keys run through TITLE_TRANSPORTPAGE. Like the rest, each is a shared instance
   * created at class initialization, so reading one repeatedly allocates nothing new.
   */
  public static final String KEY_TITLE_ADDCL = "TITLE_ADDCL";
  public static final BabelMessage TITLE_ADDCL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_ADDCL", new Object[0]);

  public static final String KEY_TITLE_ADDSINGLE = "TITLE_ADDSINGLE";
  public static final BabelMessage TITLE_ADDSINGLE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_ADDSINGLE", new Object[0]);

  public static final String KEY_TITLE_CHANGELIST = "TITLE_CHANGELIST";
  public static final BabelMessage TITLE_CHANGELIST = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_CHANGELIST", new Object[0]);

  public static final String KEY_TITLE_COMP_EXP = "TITLE_COMP_EXP";
  public static final BabelMessage TITLE_COMP_EXP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_COMP_EXP", new Object[0]);

  public static final String KEY_TITLE_CROSSSELECTSOURCEPAGE = "TITLE_CROSSSELECTSOURCEPAGE";
  public static final BabelMessage TITLE_CROSSSELECTSOURCEPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_CROSSSELECTSOURCEPAGE", new Object[0]);
  
  public static final String KEY_TITLE_DIRSELECTSOURCEPAGE = "TITLE_DIRSELECTSOURCEPAGE";
  public static final BabelMessage TITLE_DIRSELECTSOURCEPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_DIRSELECTSOURCEPAGE", new Object[0]);
  
  public static final String KEY_TITLE_OPENDIRTRANSPORT = "TITLE_OPENDIRTRANSPORT";
  public static final BabelMessage TITLE_OPENDIRTRANSPORT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_OPENDIRTRANSPORT", new Object[0]);
  
  public static final String KEY_TITLE_OPENREPTRANSPORT = "TITLE_OPENREPTRANSPORT";
  public static final BabelMessage TITLE_OPENREPTRANSPORT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_OPENREPTRANSPORT", new Object[0]);
  
  public static final String KEY_TITLE_OVERVIEWPAGE = "TITLE_OVERVIEWPAGE";
  public static final BabelMessage TITLE_OVERVIEWPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_OVERVIEWPAGE", new Object[0]);
	
  public static final String KEY_TITLE_PREVIEWPAGE = "TITLE_PREVIEWPAGE";
  public static final BabelMessage TITLE_PREVIEWPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_PREVIEWPAGE", new Object[0]);

  public static final String KEY_TITLE_PROBLEM_SAVE = "TITLE_PROBLEM_SAVE";
  public static final BabelMessage TITLE_PROBLEM_SAVE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_PROBLEM_SAVE", new Object[0]);

  public static final String KEY_TITLE_PROPAGATIONLIST = "TITLE_PROPAGATIONLIST";
  public static final BabelMessage TITLE_PROPAGATIONLIST = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_PROPAGATIONLIST", new Object[0]);

  public static final String KEY_TITLE_RELOC_CLS = "TITLE_RELOC_CLS";
  public static final BabelMessage TITLE_RELOC_CLS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_RELOC_CLS", new Object[0]);

  public static final String KEY_TITLE_SELECTED_FOLDERS = "TITLE_SELECTED_FOLDERS";
  public static final BabelMessage TITLE_SELECTED_FOLDERS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_FOLDERS", new Object[0]);

  public static final String KEY_TITLE_SELECTED_NAMESPACES = "TITLE_SELECTED_NAMESPACES";
  public static final BabelMessage TITLE_SELECTED_NAMESPACES = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_NAMESPACES", new Object[0]);
  
  /**
   * TITLE_SELECTED_SP precedes TITLE_SELECTOBJECTSPAGE because after SELECT, E (69) comes before O
   * (79). All SELECTED_ keys therefore stay together ahead of the later SELECT keys.
   */
  public static final String KEY_TITLE_SELECTED_OBJECTS = "TITLE_SELECTED_OBJECTS";
  public static final BabelMessage TITLE_SELECTED_OBJECTS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_OBJECTS", new Object[0]);

  public static final String KEY_TITLE_SELECTED_PARTIES = "TITLE_SELECTED_PARTIES";
  public static final BabelMessage TITLE_SELECTED_PARTIES = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_PARTIES", new Object[0]);

  public static final String KEY_TITLE_SELECTED_SCENARIOS = "TITLE_SELECTED_SCENARIOS";
  public static final BabelMessage TITLE_SELECTED_SCENARIOS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_SCENARIOS", new Object[0]);
	
  public static final String KEY_TITLE_SELECTED_SERVICES = "TITLE_SELECTED_SERVICES";
  public static final BabelMessage TITLE_SELECTED_SERVICES = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_SERVICES", new Object[0]);
  
  public static final String KEY_TITLE_SELECTED_SP = "TITLE_SELECTED_SP";
  public static final BabelMessage TITLE_SELECTED_SP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTED_SP", new Object[0]);

  public static final String KEY_TITLE_SELECTOBJECTSPAGE = "TITLE_SELECTOBJECTSPAGE";
  public static final BabelMessage TITLE_SELECTOBJECTSPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTOBJECTSPAGE", new Object[0]);

  public static final String KEY_TITLE_SELECTREQUESTPAGE = "TITLE_SELECTREQUESTPAGE";
  public static final BabelMessage TITLE_SELECTREQUESTPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTREQUESTPAGE", new Object[0]);

  public static final String KEY_TITLE_SELECTSOURCEPAGE = "TITLE_SELECTSOURCEPAGE";
  public static final BabelMessage TITLE_SELECTSOURCEPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTSOURCEPAGE", new Object[0]);

  public static final String KEY_TITLE_SUMMARYPAGE = "TITLE_SUMMARYPAGE";
  public static final BabelMessage TITLE_SUMMARYPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_SUMMARYPAGE", new Object[0]);
	
  /**
   * TITLE_TRANSPORTLIST precedes TITLE_TRANSPORTPAGE since L (76) is below P (80).
   */
  public static final String KEY_TITLE_TRANSPORTLIST = "TITLE_TRANSPORTLIST";
  public static final BabelMessage TITLE_TRANSPORTLIST = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_TRANSPORTLIST", new Object[0]);

  public static final String KEY_TITLE_TRANSPORTPAGE = "TITLE_TRANSPORTPAGE";
  public static final BabelMessage TITLE_TRANSPORTPAGE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TITLE_TRANSPORTPAGE", new Object[0]);

  /**
   * TT_ keys precede the TXT_ keys because T (84) is below X (88) at the second character.
   */
  public static final String KEY_TT_ADDCL = "TT_ADDCL";
  public static final BabelMessage TT_ADDCL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_ADDCL", new Object[0]);

  public static final String KEY_TT_ADDROW = "TT_ADDROW";
  public static final BabelMessage TT_ADDROW = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_ADDROW", new Object[0]);

  public static final String KEY_TT_ADDSINGLE = "TT_ADDSINGLE";
  public static final BabelMessage TT_ADDSINGLE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_ADDSINGLE", new Object[0]);

  public static final String KEY_TT_ADDSWCV = "TT_ADDSWCV";
  public static final BabelMessage TT_ADDSWCV = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_ADDSWCV", new Object[0]);

  public static final String KEY_TT_DELETEROW = "TT_DELETEROW";
  public static final BabelMessage TT_DELETEROW = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_DELETEROW", new Object[0]);

  public static final String KEY_TT_DESELECTALL = "TT_DESELECTALL";
  public static final BabelMessage TT_DESELECTALL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_DESELECTALL", new Object[0]);

  public static final String KEY_TT_OBJECT_DELETED = "TT_OBJECT_DELETED";
  public static final BabelMessage TT_OBJECT_DELETED = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_OBJECT_DELETED", new Object[0]);

  public static final String KEY_TT_SELECTALL = "TT_SELECTALL";
  public static final BabelMessage TT_SELECTALL = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TT_SELECTALL", new Object[0]);

  public static final String KEY_TXT_ALLUSERS = "TXT_ALLUSERS";
  public static final BabelMessage TXT_ALLUSERS = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TXT_ALLUSERS", new Object[0]);

  public static final String KEY_TXT_SELTYP = "TXT_SELTYP";
  public static final BabelMessage TXT_SELTYP = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.TXT_SELTYP", new Object[0]);

  public static final String KEY_VERI_TEST_EXPORT = "VERI_TEST_EXPORT";
  public static final BabelMessage VERI_TEST_EXPORT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.VERI_TEST_EXPORT", new Object[0]);
  
  /**
   * XI30COMPA_MODE precedes XMSG_TWO_TRANSPORTS_ENABLED since I (73) is below M (77) at the second
   * character. The digits are ordinary characters of the key and appear unchanged in the full
   * literal.
   */
  public static final String KEY_XI30COMPA_MODE = "XI30COMPA_MODE";
  public static final BabelMessage XI30COMPA_MODE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.XI30COMPA_MODE", new Object[0]);

  /**
   * Keys are case-sensitive strings, so XMSG_ and xMSG_ name unrelated entries. The uppercase-led
   * key comes first because X is 88 and x is 120.
   */
  public static final String KEY_XMSG_TWO_TRANSPORTS_ENABLED = "XMSG_TWO_TRANSPORTS_ENABLED";
  public static final BabelMessage XMSG_TWO_TRANSPORTS_ENABLED = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.XMSG_TWO_TRANSPORTS_ENABLED", new Object[0]);

  /**
   * The lowercase-led keys start here and run to the end. Among them xMSG_ precedes xfld_ and
   * xmsg_ since M (77) is below f (102) and m (109).
   */
  public static final String KEY_xMSG_RELOCATION_OK = "xMSG_RELOCATION_OK";
  public static final BabelMessage xMSG_RELOCATION_OK = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xMSG_RELOCATION_OK", new Object[0]);

  /**
   * The xfld_ pair is ordered OBJECT before TYPE, and both are argument-free shared instances.
   */
  public static final String KEY_xfld_OBJECT = "xfld_OBJECT";
  public static final BabelMessage xfld_OBJECT = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xfld_OBJECT", new Object[0]);

  public static final String KEY_xfld_TYPE = "xfld_TYPE";
  public static final BabelMessage xfld_TYPE = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xfld_TYPE", new Object[0]);

  /**
   * Parameterized messages have KEY_ constants too, so code that needs only the key does not have
   * to call the method.
   */
  public static final String KEY_xmsg_CONTAINS_LINK = "xmsg_CONTAINS_LINK";
  /**
   * Each call builds a new message whose argument array has length one and holds par. For example,
   * two calls with the same string give two distinct objects, so == between them is false. Because
   * par is a plain Object rather than varargs, an array passed in is stored as the single element,
   * not spread out. Passing null still gives a length-one array holding null. Declaring the method
   * final stops a subclass from declaring a static method with the same signature.
   */
  public static final BabelMessage xmsg_CONTAINS_LINK(Object par) { return new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_CONTAINS_LINK", new Object[]{ par }); }

  /**
   * This is a field, not a method, even though its neighbours take an argument. Callers write it
   * without parentheses, so turning it into a method would break every such reference at compile
   * time.
   */
  public static final String KEY_xmsg_IN_CHANGELIST = "xmsg_IN_CHANGELIST";
  public static final BabelMessage xmsg_IN_CHANGELIST = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_IN_CHANGELIST", new Object[0]);

  public static final String KEY_xmsg_NO_DOWNPORT_TYPE = "xmsg_NO_DOWNPORT_TYPE";
  /**
   * Built the same way as xmsg_CONTAINS_LINK: one caller-supplied value, a new object per call,
   * and no caching between calls.
   */
  public static final BabelMessage xmsg_NO_DOWNPORT_TYPE(Object par) { return new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_NO_DOWNPORT_TYPE", new Object[]{ par }); }

  public static final String KEY_xmsg_WRONG_CATEGORY = "xmsg_WRONG_CATEGORY";
  /**
   * Unlike the three WRONG_ builders that follow, this entry takes no arguments. CATEGORY sorts
   * first among the WRONG_ keys since C is below S and T.
   */
  public static final BabelMessage xmsg_WRONG_CATEGORY = new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_WRONG_CATEGORY", new Object[0]);

  public static final String KEY_xmsg_WRONG_SP = "xmsg_WRONG_SP";
  /**
   * xmsg_WRONG_SP precedes xmsg_WRONG_SWC because, after the S, P (80) is below W (87).
   */
  public static final BabelMessage xmsg_WRONG_SP(Object par) { return new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_WRONG_SP", new Object[]{ par }); }

  public static final String KEY_xmsg_WRONG_SWC = "xmsg_WRONG_SWC";
  /**
   * Each call builds a new one-argument message. Argument order never arises, since each of these
   * builders takes exactly one value.
   */
  public static final BabelMessage xmsg_WRONG_SWC(Object par) { return new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_WRONG_SWC", new Object[]{ par }); }

  /**
   * This is the last entry, placed after WRONG_SWC because T follows S. The extra space before the
   * equals sign does not change the value.
   */
  public static final String KEY_xmsg_WRONG_TYPE  = "xmsg_WRONG_TYPE";
  /**
   * This is the last of the five parameterized builders. All five wrap their value the same way,
   * so any change to argument handling must be repeated in each of them.
   */
  public static final BabelMessage xmsg_WRONG_TYPE(Object par) { return new BabelMessage("com.sap.aii.ib.gui.transport.rb_all.xmsg_WRONG_TYPE", new Object[]{ par }); }
}
