/*
 * Supplies the transport dialogs' texts as BabelMessage objects identified by resource keys. Every
 * key is the shared prefix RB joined to a short KEY_ suffix. Texts without placeholders are built
 * once as static fields that all callers share. Texts that take values are built by static
 * methods, which create a new BabelMessage on each call and pack the arguments into an Object
 * array in parameter order. Callers can take either the ready message or the bare KEY_ string, and
 * no field changes after class initialization.
 */
package com.sap.aii.ib.gui.tools.transport;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * All members are static and the class declares no constructor, so only the implicit default one
 * exists; callers use the fields and methods through the class name.
 */
public class RB_transport {

    /**
     * Prefix of every full key. Its trailing dot is the separator, so RB + KEY_CANCEL_BUTTON gives
     * the bundle path, a dot, then CANCEL_BUTTON; without the dot the path and suffix would run
     * together into a different key.
     */
    public final static String RB = "com.sap.aii.ib.gui.tools.transport.rb_transport.";

    /**
     * RB and each KEY_ string are compile-time constants, so RB + KEY_... is folded during
     * compilation and the order of declarations cannot leave a field built from an unset prefix.
     * Classes that read a KEY_ constant get its value copied into their own compiled code, so
     * changing a value requires recompiling them as well.
     */
    public final static String KEY_CANCEL_BUTTON = "CANCEL_BUTTON";
    /**
     * Built once when the class initializes and then shared by every caller; each static
     * BabelMessage field below follows this pattern, with no arguments attached.
     */
    public final static BabelMessage CANCEL_BUTTON = new BabelMessage(RB + KEY_CANCEL_BUTTON);

    public final static String KEY_CANCEL_NOT_AVAILABLE = "CANCEL_NOT_AVAILABLE";
    public final static BabelMessage CANCEL_NOT_AVAILABLE = new BabelMessage(RB + KEY_CANCEL_NOT_AVAILABLE);

    public final static String KEY_CHOOSE_SOURCE_DIR = "CHOOSE_SOURCE_DIR";
    public final static BabelMessage CHOOSE_SOURCE_DIR = new BabelMessage(RB + KEY_CHOOSE_SOURCE_DIR);

    public final static String KEY_CHOOSE_SOURCE_DIR_MSG = "CHOOSE_SOURCE_DIR_MSG";
    public final static BabelMessage CHOOSE_SOURCE_DIR_MSG = new BabelMessage(RB + KEY_CHOOSE_SOURCE_DIR_MSG);

    public final static String KEY_CLIENT_DIR = "CLIENT_DIR";
    public final static BabelMessage CLIENT_DIR = new BabelMessage(RB + KEY_CLIENT_DIR);

    public final static String KEY_CLOSE_BUTTON = "CLOSE_BUTTON";
    public final static BabelMessage CLOSE_BUTTON = new BabelMessage(RB + KEY_CLOSE_BUTTON);

    public final static String KEY_COLL_QUESTION = "COLL_QUESTION";
    public final static BabelMessage COLL_QUESTION = new BabelMessage(RB + KEY_COLL_QUESTION);

    public final static String KEY_CONFIRM_ACT_RELOC_CL = "CONFIRM_ACT_RELOC_CL";
    public final static BabelMessage CONFIRM_ACT_RELOC_CL = new BabelMessage(RB + KEY_CONFIRM_ACT_RELOC_CL);

    public final static String KEY_CONFIRM_QUESTION = "CONFIRM_QUESTION";

    /**
     * Unlike the fields, each call creates a new message with folder as its single argument, so
     * the value is bound per use rather than shared between callers.
     */
    public final static BabelMessage CONFIRM_QUESTION(Object folder) {
        return new BabelMessage(RB + KEY_CONFIRM_QUESTION, new Object[] { folder });
    }

    public final static String KEY_CONFIRM_RELOC_OBJS = "CONFIRM_RELOC_OBJS";
    public final static BabelMessage CONFIRM_RELOC_OBJS = new BabelMessage(RB + KEY_CONFIRM_RELOC_OBJS);

    public final static String KEY_CONVERTED_X_TO_Y_XIOBJS = "CONVERTED_X_TO_Y_XIOBJS";

    /**
     * The array keeps parameter order, so futureFormat is element 0 and currentFormat is element
     * 1; swapping them at a call site swaps where the two formats land in the text.
     */
    public final static BabelMessage CONVERTED_X_TO_Y_XIOBJS(Object futureFormat, Object currentFormat) {
        return new BabelMessage(RB + KEY_CONVERTED_X_TO_Y_XIOBJS, new Object[] { futureFormat, currentFormat });
    }

    public final static String KEY_EXPORT_DESCRIPTION = "EXPORT_DESCRIPTION";
    public final static BabelMessage EXPORT_DESCRIPTION = new BabelMessage(RB + KEY_EXPORT_DESCRIPTION);

    public final static String KEY_EXPORT_DIALOG_MSG = "EXPORT_DIALOG_MSG";

    /**
     * Takes release as its only element; EXPORT_DIALOG_TITLE below takes release separately and
     * builds its own message, so neither reuses the other.
     */
    public final static BabelMessage EXPORT_DIALOG_MSG(Object release) {
        return new BabelMessage(RB + KEY_EXPORT_DIALOG_MSG, new Object[] { release });
    }

    public final static String KEY_EXPORT_DIALOG_TITLE = "EXPORT_DIALOG_TITLE";

    public final static BabelMessage EXPORT_DIALOG_TITLE(Object release) {
        return new BabelMessage(RB + KEY_EXPORT_DIALOG_TITLE, new Object[] { release });
    }

    public final static String KEY_EXPORT_FINISHED = "EXPORT_FINISHED";

    /**
     * n is typed Object, so a primitive count is boxed on the way in, e.g. passing 5 stores an
     * Integer 5 as the only argument; this method neither checks nor formats it.
     */
    public final static BabelMessage EXPORT_FINISHED(Object n) {
        return new BabelMessage(RB + KEY_EXPORT_FINISHED, new Object[] { n });
    }

    public final static String KEY_EXPORT_FINISHED_2 = "EXPORT_FINISHED_2";

    /**
     * Same shape as EXPORT_FINISHED but under a separate key, so the two can carry different text
     * for the same count.
     */
    public final static BabelMessage EXPORT_FINISHED_2(Object n) {
        return new BabelMessage(RB + KEY_EXPORT_FINISHED_2, new Object[] { n });
    }

    public final static String KEY_EXPORT_TITLE = "EXPORT_TITLE";
    public final static BabelMessage EXPORT_TITLE = new BabelMessage(RB + KEY_EXPORT_TITLE);

    public final static String KEY_EXPORT_WAIT_MSG = "EXPORT_WAIT_MSG";
    public final static BabelMessage EXPORT_WAIT_MSG = new BabelMessage(RB + KEY_EXPORT_WAIT_MSG);

    public final static String KEY_FILE_NOT_EXISTS = "FILE_NOT_EXISTS";
    public final static BabelMessage FILE_NOT_EXISTS = new BabelMessage(RB + KEY_FILE_NOT_EXISTS);

    public final static String KEY_FOLDER = "FOLDER";
    public final static BabelMessage FOLDER = new BabelMessage(RB + KEY_FOLDER);

    public final static String KEY_IMPORTED_X_XIOBJS = "IMPORTED_X_XIOBJS";

    /**
     * Same single-argument pattern as EXPORT_FINISHED; only the key suffix differs.
     */
    public final static BabelMessage IMPORTED_X_XIOBJS(Object n) {
        return new BabelMessage(RB + KEY_IMPORTED_X_XIOBJS, new Object[] { n });
    }

    public final static String KEY_IMPORT_BUTTON_LABEL = "IMPORT_BUTTON_LABEL";
    public final static BabelMessage IMPORT_BUTTON_LABEL = new BabelMessage(RB + KEY_IMPORT_BUTTON_LABEL);

    public final static String KEY_IMPORT_CLISACT_MANUAL_DONE = "IMPORT_CLISACT_MANUAL_DONE";
    public final static BabelMessage IMPORT_CLISACT_MANUAL_DONE = new BabelMessage(RB + KEY_IMPORT_CLISACT_MANUAL_DONE);

    public final static String KEY_IMPORT_CLISTACT_AUTOMATIC = "IMPORT_CLISTACT_AUTOMATIC";
    public final static BabelMessage IMPORT_CLISTACT_AUTOMATIC = new BabelMessage(RB + KEY_IMPORT_CLISTACT_AUTOMATIC);

    public final static String KEY_IMPORT_CLISTACT_AUTOMATIC_ERR = "IMPORT_CLISTACT_AUTOMATIC_ERR";
    public final static BabelMessage IMPORT_CLISTACT_AUTOMATIC_ERR = new BabelMessage(RB + KEY_IMPORT_CLISTACT_AUTOMATIC_ERR);

    public final static String KEY_IMPORT_CLISTACT_MANUAL = "IMPORT_CLISTACT_MANUAL";
    public final static BabelMessage IMPORT_CLISTACT_MANUAL = new BabelMessage(RB + KEY_IMPORT_CLISTACT_MANUAL);

    public final static String KEY_IMPORT_CLIST_NAME = "IMPORT_CLIST_NAME";

    /**
     * IMPORT_CLIST_NAME and IMPORT_CLIST_NAME_HISTORIC both take one name but use distinct keys,
     * so the caller's choice of method alone decides which text is produced.
     */
    public final static BabelMessage IMPORT_CLIST_NAME(Object name) {
        return new BabelMessage(RB + KEY_IMPORT_CLIST_NAME, new Object[] { name });
    }

    public final static String KEY_IMPORT_CLIST_NAME_HISTORIC = "IMPORT_CLIST_NAME_HISTORIC";

    public final static BabelMessage IMPORT_CLIST_NAME_HISTORIC(Object name) {
        return new BabelMessage(RB + KEY_IMPORT_CLIST_NAME_HISTORIC, new Object[] { name });
    }

    public final static String KEY_IMPORT_DESCRIPTION = "IMPORT_DESCRIPTION";
    public final static BabelMessage IMPORT_DESCRIPTION = new BabelMessage(RB + KEY_IMPORT_DESCRIPTION);

    public final static String KEY_IMPORT_ERROR_TITLE = "IMPORT_ERROR_TITLE";
    public final static BabelMessage IMPORT_ERROR_TITLE = new BabelMessage(RB + KEY_IMPORT_ERROR_TITLE);

    public final static String KEY_IMPORT_FAILED = "IMPORT_FAILED";
    public final static BabelMessage IMPORT_FAILED = new BabelMessage(RB + KEY_IMPORT_FAILED);

    public final static String KEY_IMPORT_FINISHED = "IMPORT_FINISHED";

    /**
     * Shares the single-argument shape with N_IMPORT_FINSISHED further down; they are separate
     * keys, and picking one does not imply the other.
     */
    public final static BabelMessage IMPORT_FINISHED(Object n) {
        return new BabelMessage(RB + KEY_IMPORT_FINISHED, new Object[] { n });
    }

    public final static String KEY_IMPORT_MENUITEM_TITLE_DIR = "IMPORT_MENUITEM_TITLE_DIR";
    public final static BabelMessage IMPORT_MENUITEM_TITLE_DIR = new BabelMessage(RB + KEY_IMPORT_MENUITEM_TITLE_DIR);

    public final static String KEY_IMPORT_MENUITEM_TITLE_REP = "IMPORT_MENUITEM_TITLE_REP";
    public final static BabelMessage IMPORT_MENUITEM_TITLE_REP = new BabelMessage(RB + KEY_IMPORT_MENUITEM_TITLE_REP);

    public final static String KEY_IMPORT_RELOC_DESCRIPTION = "IMPORT_RELOC_DESCRIPTION";
    public final static BabelMessage IMPORT_RELOC_DESCRIPTION = new BabelMessage(RB + KEY_IMPORT_RELOC_DESCRIPTION);

    public final static String KEY_IMPORT_RELOC_MENUITEM_TITLE_REP = "IMPORT_RELOC_MENUITEM_TITLE_REP";
    public final static BabelMessage IMPORT_RELOC_MENUITEM_TITLE_REP = new BabelMessage(RB + KEY_IMPORT_RELOC_MENUITEM_TITLE_REP);

    public final static String KEY_IMPORT_SKIPPED = "IMPORT_SKIPPED";

    /**
     * Takes a count n, while IMPORT_SKIPPED_NOTE below is a fixed field with no argument; a caller
     * that needs both builds them separately.
     */
    public final static BabelMessage IMPORT_SKIPPED(Object n) {
        return new BabelMessage(RB + KEY_IMPORT_SKIPPED, new Object[] { n });
    }

    public final static String KEY_IMPORT_SKIPPED_NOTE = "IMPORT_SKIPPED_NOTE";
    public final static BabelMessage IMPORT_SKIPPED_NOTE = new BabelMessage(RB + KEY_IMPORT_SKIPPED_NOTE);

    public final static String KEY_IMPORT_TITLE = "IMPORT_TITLE";

    /**
     * The variant that takes importDir is a method, whereas IMPORT_TITLE_30 and
     * IMPORT_TITLE_30_DIR below are fixed fields, so only this title can embed a directory.
     */
    public final static BabelMessage IMPORT_TITLE(Object importDir) {
        return new BabelMessage(RB + KEY_IMPORT_TITLE, new Object[] { importDir });
    }

    public final static String KEY_IMPORT_TITLE_30 = "IMPORT_TITLE_30";
    public final static BabelMessage IMPORT_TITLE_30 = new BabelMessage(RB + KEY_IMPORT_TITLE_30);

    public final static String KEY_IMPORT_TITLE_30_DIR = "IMPORT_TITLE_30_DIR";
    public final static BabelMessage IMPORT_TITLE_30_DIR = new BabelMessage(RB + KEY_IMPORT_TITLE_30_DIR);

    public final static String KEY_IMPORT_TITLE_CURR_RELEASE_DIR = "IMPORT_TITLE_CURR_RELEASE_DIR";
    public final static BabelMessage IMPORT_TITLE_CURR_RELEASE_DIR = new BabelMessage(RB + KEY_IMPORT_TITLE_CURR_RELEASE_DIR);

    public final static String KEY_IMPORT_TITLE_CURR_RELEASE_REP = "IMPORT_TITLE_CURR_RELEASE_REP";
    public final static BabelMessage IMPORT_TITLE_CURR_RELEASE_REP = new BabelMessage(RB + KEY_IMPORT_TITLE_CURR_RELEASE_REP);

    public final static String KEY_IMPORT_WAIT_MSG = "IMPORT_WAIT_MSG";
    public final static BabelMessage IMPORT_WAIT_MSG = new BabelMessage(RB + KEY_IMPORT_WAIT_MSG);

    public final static String KEY_IMPORT_WAIT_PREVIEW_MSG = "IMPORT_WAIT_PREVIEW_MSG";
    public final static BabelMessage IMPORT_WAIT_PREVIEW_MSG = new BabelMessage(RB + KEY_IMPORT_WAIT_PREVIEW_MSG);

    public final static String KEY_IMPORT_WARNING_MSG = "IMPORT_WARNING_MSG";

    /**
     * truncateDate is stored unchanged as the only argument; nothing here converts or formats it.
     */
    public final static BabelMessage IMPORT_WARNING_MSG(Object truncateDate) {
        return new BabelMessage(RB + KEY_IMPORT_WARNING_MSG, new Object[] { truncateDate });
    }

    public final static String KEY_IMPORT_WITH_INTEGRATION_COLL = "IMPORT_WITH_INTEGRATION_COLL";

    /**
     * Two arguments in fixed order: actualReleaseGuiText is element 0 and
     * actualReleaseRepositoryText is element 1.
     */
    public final static BabelMessage IMPORT_WITH_INTEGRATION_COLL(Object actualReleaseGuiText, Object actualReleaseRepositoryText) {
        return new BabelMessage(RB + KEY_IMPORT_WITH_INTEGRATION_COLL, new Object[] { actualReleaseGuiText, actualReleaseRepositoryText });
    }

    public final static String KEY_IMPORT_WITH_INTEGRATION_FINISHED = "IMPORT_WITH_INTEGRATION_FINISHED";

    /**
     * Takes a single releaseGuiText, unlike IMPORT_WITH_INTEGRATION_COLL above, which needs both
     * texts.
     */
    public final static BabelMessage IMPORT_WITH_INTEGRATION_FINISHED(Object releaseGuiText) {
        return new BabelMessage(RB + KEY_IMPORT_WITH_INTEGRATION_FINISHED, new Object[] { releaseGuiText });
    }

    public final static String KEY_IMPORT_XI10_MESSAGE2 = "IMPORT_XI10_MESSAGE2";
    public final static BabelMessage IMPORT_XI10_MESSAGE2 = new BabelMessage(RB + KEY_IMPORT_XI10_MESSAGE2);

    public final static String KEY_IMPORT_XI10_MESSAGE3 = "IMPORT_XI10_MESSAGE3";

    /**
     * IMPORT_XI10_MESSAGE2 above is a field because it takes no value; this one is a method
     * because it carries ap3RelText.
     */
    public final static BabelMessage IMPORT_XI10_MESSAGE3(Object ap3RelText) {
        return new BabelMessage(RB + KEY_IMPORT_XI10_MESSAGE3, new Object[] { ap3RelText });
    }

    public final static String KEY_INFO_CL_GEN2 = "INFO_CL_GEN2";

    public final static BabelMessage INFO_CL_GEN2(Object name) {
        return new BabelMessage(RB + KEY_INFO_CL_GEN2, new Object[] { name });
    }

    public final static String KEY_MOVED_TO_IMPORTED = "MOVED_TO_IMPORTED";

    /**
     * importedDirectory is passed as given, as the only element of the argument array.
     */
    public final static BabelMessage MOVED_TO_IMPORTED(Object importedDirectory) {
        return new BabelMessage(RB + KEY_MOVED_TO_IMPORTED, new Object[] { importedDirectory });
    }

    public final static String KEY_NO = "NO";
    /**
     * NO, and likewise YES and the button fields, are shared static instances; every caller
     * receives the same object.
     */
    public final static BabelMessage NO = new BabelMessage(RB + KEY_NO);

    public final static String KEY_NO_COLL_BUTTON = "NO_COLL_BUTTON";
    public final static BabelMessage NO_COLL_BUTTON = new BabelMessage(RB + KEY_NO_COLL_BUTTON);

    public final static String KEY_N_CONFLICT_OCC1 = "N_CONFLICT_OCC1";
    /**
     * A fixed field with no argument, whereas N_CONLFICTS_OCC below takes a count n; they are
     * separate keys, not one message with an optional parameter.
     */
    public final static BabelMessage N_CONFLICT_OCC1 = new BabelMessage(RB + KEY_N_CONFLICT_OCC1);

    public final static String KEY_N_CONLFICTS_OCC = "N_CONLFICTS_OCC";

    public final static BabelMessage N_CONLFICTS_OCC(Object n) {
        return new BabelMessage(RB + KEY_N_CONLFICTS_OCC, new Object[] { n });
    }

    public final static String KEY_N_CONVERTED_X_OBJS = "N_CONVERTED_X_OBJS";

    /**
     * Each N_ method from here down wraps exactly one argument and builds a fresh message per
     * call.
     */
    public final static BabelMessage N_CONVERTED_X_OBJS(Object n) {
        return new BabelMessage(RB + KEY_N_CONVERTED_X_OBJS, new Object[] { n });
    }

    public final static String KEY_N_EXCEPTION_SUPP = "N_EXCEPTION_SUPP";

    public final static BabelMessage N_EXCEPTION_SUPP(Object n) {
        return new BabelMessage(RB + KEY_N_EXCEPTION_SUPP, new Object[] { n });
    }

    public final static String KEY_N_FOLL_EX_SUPP = "N_FOLL_EX_SUPP";

    public final static BabelMessage N_FOLL_EX_SUPP(Object n) {
        return new BabelMessage(RB + KEY_N_FOLL_EX_SUPP, new Object[] { n });
    }

    public final static String KEY_N_GENERATED_CL = "N_GENERATED_CL";

    public final static BabelMessage N_GENERATED_CL(Object n) {
        return new BabelMessage(RB + KEY_N_GENERATED_CL, new Object[] { n });
    }

    public final static String KEY_N_IMPORTED_OBJS = "N_IMPORTED_OBJS";

    public final static BabelMessage N_IMPORTED_OBJS(Object n) {
        return new BabelMessage(RB + KEY_N_IMPORTED_OBJS, new Object[] { n });
    }

    public final static String KEY_N_IMPORT_FINSISHED = "N_IMPORT_FINSISHED";

    public final static BabelMessage N_IMPORT_FINSISHED(Object n) {
        return new BabelMessage(RB + KEY_N_IMPORT_FINSISHED, new Object[] { n });
    }

    public final static String KEY_N_KONFLICTLIST = "N_KONFLICTLIST";

    /**
     * Unlike the neighbouring N_ methods that take n, this one takes importedDir as its only
     * argument.
     */
    public final static BabelMessage N_KONFLICTLIST(Object importedDir) {
        return new BabelMessage(RB + KEY_N_KONFLICTLIST, new Object[] { importedDir });
    }

    public final static String KEY_N_MOVED_FILE = "N_MOVED_FILE";

    public final static BabelMessage N_MOVED_FILE(Object n) {
        return new BabelMessage(RB + KEY_N_MOVED_FILE, new Object[] { n });
    }

    public final static String KEY_N_SOLVE_CONFLICTS = "N_SOLVE_CONFLICTS";
    public final static BabelMessage N_SOLVE_CONFLICTS = new BabelMessage(RB + KEY_N_SOLVE_CONFLICTS);

    public final static String KEY_OK_BUTTON = "OK_BUTTON";
    public final static BabelMessage OK_BUTTON = new BabelMessage(RB + KEY_OK_BUTTON);

    public final static String KEY_QUESTION_REPEAT = "QUESTION_REPEAT";
    public final static BabelMessage QUESTION_REPEAT = new BabelMessage(RB + KEY_QUESTION_REPEAT);

    public final static String KEY_RELOCATE_CLS = "RELOCATE_CLS";
    public final static BabelMessage RELOCATE_CLS = new BabelMessage(RB + KEY_RELOCATE_CLS);

    public final static String KEY_SERVER_DIR = "SERVER_DIR";
    public final static BabelMessage SERVER_DIR = new BabelMessage(RB + KEY_SERVER_DIR);

    public final static String KEY_WITH_COLL_BUTTON = "WITH_COLL_BUTTON";
    public final static BabelMessage WITH_COLL_BUTTON = new BabelMessage(RB + KEY_WITH_COLL_BUTTON);

    public final static String KEY_WITH_COLL_QUESTION = "WITH_COLL_QUESTION";

    /**
     * Takes importedDir, while WITH_COLL_BUTTON above is a fixed field, so the question text can
     * vary but the button text cannot.
     */
    public final static BabelMessage WITH_COLL_QUESTION(Object importedDir) {
        return new BabelMessage(RB + KEY_WITH_COLL_QUESTION, new Object[] { importedDir });
    }

    public final static String KEY_WITH_ENDPOINT = "WITH_ENDPOINT";
    public final static BabelMessage WITH_ENDPOINT = new BabelMessage(RB + KEY_WITH_ENDPOINT);

    public final static String KEY_WITH_MAPPING = "WITH_MAPPING";
    public final static BabelMessage WITH_MAPPING = new BabelMessage(RB + KEY_WITH_MAPPING);

    public final static String KEY_WITH_SECURITY = "WITH_SECURITY";
    public final static BabelMessage WITH_SECURITY = new BabelMessage(RB + KEY_WITH_SECURITY);

    public final static String KEY_YES = "YES";
    /**
     * Last entry. Every message here follows the same layout: a KEY_ suffix, then either a static
     * field with no arguments or a static method that builds a fresh message from its parameters.
     */
    public final static BabelMessage YES = new BabelMessage(RB + KEY_YES);
 }
