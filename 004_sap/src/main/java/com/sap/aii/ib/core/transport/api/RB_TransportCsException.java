/*
 * Pairs short string keys with BabelMessage objects whose full key is the shared RB prefix
 * followed directly by the short key. Keys that take no arguments get one BabelMessage, created
 * when the class is initialized and held in a static final field. Keys that take arguments get a
 * static factory that packs its parameters, in call order, into a new Object array and returns a
 * new BabelMessage on every call. No other state exists and no call order is required: a caller
 * reads a field or calls a factory and passes the result on. Entries run in ascending character
 * order of their key text.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * All members are static, and since no constructor is written Java supplies a public no-argument
 * one that nothing here needs. Keys sort by character code, with digits before capital letters and
 * capital letters before the underscore, so a new entry belongs at the point that comparison gives
 * rather than at the end.
 */
public class RB_TransportCsException
{

	/**
	 * The trailing dot is the only separator between prefix and short key: RB + "ZIP_FAILED" is
	 * the prefix text followed at once by ZIP_FAILED, so no short key should begin with a dot. RB
	 * and every KEY_ string are compile-time constants, so each concatenation is folded by the
	 * compiler and inlined into any class that reads it; changing a value here needs those classes
	 * recompiled.
	 */
	public static final String RB = "com.sap.aii.ib.core.transport.api.rb_TransportCsException.";

	/**
	 * The short key repeats the member name after the KEY_ prefix and is public, so other code can
	 * name the key without the RB prefix. Reading a KEY_ constant alone does not initialize this
	 * class, because it is a constant variable the compiler inlines.
	 */
	public static final String KEY_ACCESS_2_IMPORTFILELIST_FAILED = "ACCESS_2_IMPORTFILELIST_FAILED";
	/**
	 * Created once during class initialization and shared by every reader of the field; the empty
	 * array supplies zero arguments. Reading this or any other BabelMessage field runs the whole
	 * static initializer, which builds every field-held message in declaration order.
	 */
	public static final BabelMessage ACCESS_2_IMPORTFILELIST_FAILED = new BabelMessage(RB + KEY_ACCESS_2_IMPORTFILELIST_FAILED, new Object[0]);

	public static final String KEY_ACCESS_2_IMPORTFILE_FAILED = "ACCESS_2_IMPORTFILE_FAILED";
	/**
	 * Unlike the field form, this factory returns a new BabelMessage per call. Its argument lands
	 * at index 0: ACCESS_2_IMPORTFILE_FAILED("x") passes a one-element array holding "x", and a
	 * null argument still gives a one-element array whose slot is null, never a null array.
	 */
	public static final BabelMessage ACCESS_2_IMPORTFILE_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_ACCESS_2_IMPORTFILE_FAILED, new Object[] { param });
	}
	/**
	 * Field and factory forms are not interchangeable for callers: turning
	 * ADD_EXPORT_MARKER_FAILED into a method, or a method into a field, changes every use from a
	 * name to a call or back, so each reference must be edited.
	 */
	public static final String KEY_ADD_EXPORT_MARKER_FAILED = "ADD_EXPORT_MARKER_FAILED";
	public static final BabelMessage ADD_EXPORT_MARKER_FAILED = new BabelMessage(RB + KEY_ADD_EXPORT_MARKER_FAILED, new Object[0]);

	/**
	 * A separate key from ADD_EXPORT_MARKER_FAILED despite the shared stem; it sorts right after
	 * it because the shorter key is a prefix of the longer one, and the two produce distinct key
	 * strings and distinct instances.
	 */
	public static final String KEY_ADD_EXPORT_MARKER_FAILEDEX = "ADD_EXPORT_MARKER_FAILEDEX";
	public static final BabelMessage ADD_EXPORT_MARKER_FAILEDEX = new BabelMessage(RB + KEY_ADD_EXPORT_MARKER_FAILEDEX, new Object[0]);

	public static final String KEY_AGREEMENT_CONT_CAPTION = "AGREEMENT_CONT_CAPTION";
	/**
	 * The final modifier fixes only the reference: any assignment to AGREEMENT_CONT_CAPTION
	 * elsewhere fails to compile, so every reader gets the object built during initialization.
	 */
	public static final BabelMessage AGREEMENT_CONT_CAPTION = new BabelMessage(RB + KEY_AGREEMENT_CONT_CAPTION, new Object[0]);

	public static final String KEY_ALREADY_EXPORTED = "ALREADY_EXPORTED";
	/**
	 * No check is made on the argument; whatever the caller passes, including null, goes into
	 * index 0 unchanged, and the key string is the same on every call.
	 */
	public static final BabelMessage ALREADY_EXPORTED(Object param)
	{
		return new BabelMessage(RB + KEY_ALREADY_EXPORTED, new Object[] { param });
	}
	/**
	 * CANT_CLOSE_CLASSIC_EXPORT_FILE through CANT_CLOSE_NCLASSIC_IMPORT_FILE are six separate
	 * zero-argument keys that share a stem and nothing else; each builds its own key string and
	 * holds its own shared instance.
	 */
	public static final String KEY_CANT_CLOSE_CLASSIC_EXPORT_FILE = "CANT_CLOSE_CLASSIC_EXPORT_FILE";
	public static final BabelMessage CANT_CLOSE_CLASSIC_EXPORT_FILE = new BabelMessage(RB + KEY_CANT_CLOSE_CLASSIC_EXPORT_FILE, new Object[0]);

	public static final String KEY_CANT_CLOSE_CLASSIC_IMPORT_FILE = "CANT_CLOSE_CLASSIC_IMPORT_FILE";
	public static final BabelMessage CANT_CLOSE_CLASSIC_IMPORT_FILE = new BabelMessage(RB + KEY_CANT_CLOSE_CLASSIC_IMPORT_FILE, new Object[0]);

	/**
	 * CANT_CLOSE_EXPORT_FILE follows both CANT_CLOSE_CLASSIC entries because C sorts before E at
	 * the first character where the keys differ.
	 */
	public static final String KEY_CANT_CLOSE_EXPORT_FILE = "CANT_CLOSE_EXPORT_FILE";
	public static final BabelMessage CANT_CLOSE_EXPORT_FILE = new BabelMessage(RB + KEY_CANT_CLOSE_EXPORT_FILE, new Object[0]);

	public static final String KEY_CANT_CLOSE_IMPORT_FILE = "CANT_CLOSE_IMPORT_FILE";
	public static final BabelMessage CANT_CLOSE_IMPORT_FILE = new BabelMessage(RB + KEY_CANT_CLOSE_IMPORT_FILE, new Object[0]);

	/**
	 * The NCLASSIC pair follows CANT_CLOSE_IMPORT_FILE because N comes after I; a new CANT_CLOSE
	 * key would be placed by the same comparison.
	 */
	public static final String KEY_CANT_CLOSE_NCLASSIC_EXPORT_FILE = "CANT_CLOSE_NCLASSIC_EXPORT_FILE";
	public static final BabelMessage CANT_CLOSE_NCLASSIC_EXPORT_FILE = new BabelMessage(RB + KEY_CANT_CLOSE_NCLASSIC_EXPORT_FILE, new Object[0]);

	public static final String KEY_CANT_CLOSE_NCLASSIC_IMPORT_FILE = "CANT_CLOSE_NCLASSIC_IMPORT_FILE";
	public static final BabelMessage CANT_CLOSE_NCLASSIC_IMPORT_FILE = new BabelMessage(RB + KEY_CANT_CLOSE_NCLASSIC_IMPORT_FILE, new Object[0]);

	public static final String KEY_CANT_MOVE_FILE = "CANT_MOVE_FILE";
	/**
	 * CANT_MOVE_FILE is a factory while CANT_MOVE_FILE_DIAG just below is a field; because the
	 * shorter key is a prefix of the longer, the two stay next to each other in sorted order.
	 */
	public static final BabelMessage CANT_MOVE_FILE(Object param)
	{
		return new BabelMessage(RB + KEY_CANT_MOVE_FILE, new Object[] { param });
	}
	/**
	 * With an empty argument array, a caller that needs to supply values under this key would have
	 * to build its own BabelMessage from RB + KEY_CANT_MOVE_FILE_DIAG, since the field offers no
	 * way to pass any.
	 */
	public static final String KEY_CANT_MOVE_FILE_DIAG = "CANT_MOVE_FILE_DIAG";
	public static final BabelMessage CANT_MOVE_FILE_DIAG = new BabelMessage(RB + KEY_CANT_MOVE_FILE_DIAG, new Object[0]);


	public static final String KEY_CANT_MOVE_IMPORTFILE = "CANT_MOVE_IMPORTFILE";
	public static final BabelMessage CANT_MOVE_IMPORTFILE(Object param)
	{
		return new BabelMessage(RB + KEY_CANT_MOVE_IMPORTFILE, new Object[] { param });
	}
	/**
	 * CHANGELIST_RESET_FAILED precedes CHANGE_TPSTATE_FAILED: at the seventh character L meets the
	 * underscore, and the underscore sorts after every capital letter.
	 */
	public static final String KEY_CHANGELIST_RESET_FAILED = "CHANGELIST_RESET_FAILED";
	public static final BabelMessage CHANGELIST_RESET_FAILED = new BabelMessage(RB + KEY_CHANGELIST_RESET_FAILED, new Object[0]);

	public static final String KEY_CHANGE_TPSTATE_FAILED = "CHANGE_TPSTATE_FAILED";
	public static final BabelMessage CHANGE_TPSTATE_FAILED = new BabelMessage(RB + KEY_CHANGE_TPSTATE_FAILED, new Object[0]);

	/**
	 * For the same reason CLASSIC_IMPORT_FAILED sits before CL_SUCCESS_ACTIV: A at the third
	 * position sorts ahead of the underscore.
	 */
	public static final String KEY_CLASSIC_IMPORT_FAILED = "CLASSIC_IMPORT_FAILED";
	public static final BabelMessage CLASSIC_IMPORT_FAILED = new BabelMessage(RB + KEY_CLASSIC_IMPORT_FAILED, new Object[0]);

	public static final String KEY_CL_SUCCESS_ACTIV = "CL_SUCCESS_ACTIV";
	public static final BabelMessage CL_SUCCESS_ACTIV = new BabelMessage(RB + KEY_CL_SUCCESS_ACTIV, new Object[0]);

	public static final String KEY_CMS_COMM_EXC = "CMS_COMM_EXC";
	/**
	 * The one-argument CMS_ factories all share this shape: CMS_COMM_EXC(e) stores e at index 0 of
	 * a new array. Two calls with the same e still return two distinct objects, so comparing
	 * results with == reports them as different.
	 */
	public static final BabelMessage CMS_COMM_EXC(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_COMM_EXC, new Object[] { param });
	}
	public static final String KEY_CMS_CONNECT_FAILED = "CMS_CONNECT_FAILED";
	public static final BabelMessage CMS_CONNECT_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_CONNECT_FAILED, new Object[] { param });
	}
	public static final String KEY_CMS_EXPORT_ASS = "CMS_EXPORT_ASS";
	/**
	 * Field-held messages are single instances, so CMS_EXPORT_ASS == CMS_EXPORT_ASS holds for
	 * every caller, unlike messages built by the factories.
	 */
	public static final BabelMessage CMS_EXPORT_ASS = new BabelMessage(RB + KEY_CMS_EXPORT_ASS, new Object[0]);

	public static final String KEY_CMS_EXPORT_FAILED = "CMS_EXPORT_FAILED";
	public static final BabelMessage CMS_EXPORT_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_EXPORT_FAILED, new Object[] { param });
	}
	public static final String KEY_CMS_EXPORT_SIM_SUC = "CMS_EXPORT_SIM_SUC";
	public static final BabelMessage CMS_EXPORT_SIM_SUC = new BabelMessage(RB + KEY_CMS_EXPORT_SIM_SUC, new Object[0]);

	public static final String KEY_CMS_FAILURE_DETAILS = "CMS_FAILURE_DETAILS";
	public static final BabelMessage CMS_FAILURE_DETAILS = new BabelMessage(RB + KEY_CMS_FAILURE_DETAILS, new Object[0]);

	public static final String KEY_CMS_INVALID_DATA = "CMS_INVALID_DATA";
	public static final BabelMessage CMS_INVALID_DATA(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_INVALID_DATA, new Object[] { param });
	}
	public static final String KEY_CMS_JAR_NOT_AVAILABLE = "CMS_JAR_NOT_AVAILABLE";
	public static final BabelMessage CMS_JAR_NOT_AVAILABLE = new BabelMessage(RB + KEY_CMS_JAR_NOT_AVAILABLE, new Object[0]);

	public static final String KEY_CMS_LOG_DETAILS = "CMS_LOG_DETAILS";
	public static final BabelMessage CMS_LOG_DETAILS = new BabelMessage(RB + KEY_CMS_LOG_DETAILS, new Object[0]);

	/**
	 * CMS_NOT_ACTIV4WSCV comes before CMS_NOT_ACTIVATED because the digit 4 sorts ahead of any
	 * capital letter at the fourteenth character.
	 */
	public static final String KEY_CMS_NOT_ACTIV4WSCV = "CMS_NOT_ACTIV4WSCV";
	public static final BabelMessage CMS_NOT_ACTIV4WSCV = new BabelMessage(RB + KEY_CMS_NOT_ACTIV4WSCV, new Object[0]);

	public static final String KEY_CMS_NOT_ACTIVATED = "CMS_NOT_ACTIVATED";
	public static final BabelMessage CMS_NOT_ACTIVATED(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_NOT_ACTIVATED, new Object[] { param });
	}
	public static final String KEY_CMS_SERVER_EXC = "CMS_SERVER_EXC";
	public static final BabelMessage CMS_SERVER_EXC(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_SERVER_EXC, new Object[] { param });
	}
	public static final String KEY_CMS_WS_NOT_FOUND = "CMS_WS_NOT_FOUND";
	/**
	 * Two arguments, kept in call order: CMS_WS_NOT_FOUND(a, b) passes {a, b}, so a is at index 0
	 * and b at index 1; swapping the call's arguments swaps their slots.
	 */
	public static final BabelMessage CMS_WS_NOT_FOUND(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_CMS_WS_NOT_FOUND, new Object[] { param1, param2 });
	}
	public static final String KEY_CMS_WS_NOT_FOUND_HR = "CMS_WS_NOT_FOUND_HR";
	/**
	 * The _HR entry is its own key taking one argument, not an overload of CMS_WS_NOT_FOUND; the
	 * two names differ, so a call with two values only compiles against the entry above.
	 */
	public static final BabelMessage CMS_WS_NOT_FOUND_HR(Object param)
	{
		return new BabelMessage(RB + KEY_CMS_WS_NOT_FOUND_HR, new Object[] { param });
	}
	public static final String KEY_COMPLETE_DIR_CONTENT = "COMPLETE_DIR_CONTENT";
	/**
	 * COMPLETE_DIR_CONTENT precedes COMPONENT because L sorts before O at the fifth character.
	 */
	public static final BabelMessage COMPLETE_DIR_CONTENT = new BabelMessage(RB + KEY_COMPLETE_DIR_CONTENT, new Object[0]);

	public static final String KEY_COMPONENT = "COMPONENT";
	/**
	 * The argument is stored as the Object given; nothing in this method converts it to text or
	 * checks its type.
	 */
	public static final BabelMessage COMPONENT(Object param)
	{
		return new BabelMessage(RB + KEY_COMPONENT, new Object[] { param });
	}
	public static final String KEY_CONS_TEST_FAILED = "CONS_TEST_FAILED";
	public static final BabelMessage CONS_TEST_FAILED = new BabelMessage(RB + KEY_CONS_TEST_FAILED, new Object[0]);

	public static final String KEY_CREATION_OF_EXPORTFILE_FAILED = "CREATION_OF_EXPORTFILE_FAILED";
	/**
	 * Each call builds its array anew, so a later call cannot alter the array held by an earlier
	 * message; the element, however, is the caller's object reference and is not copied here.
	 */
	public static final BabelMessage CREATION_OF_EXPORTFILE_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_CREATION_OF_EXPORTFILE_FAILED, new Object[] { param });
	}
	public static final String KEY_CTS_DESCR_CAPTION = "CTS_DESCR_CAPTION";
	public static final BabelMessage CTS_DESCR_CAPTION = new BabelMessage(RB + KEY_CTS_DESCR_CAPTION, new Object[0]);

	public static final String KEY_CTS_NOT_CONFIGURED = "CTS_NOT_CONFIGURED";
	/**
	 * Zero-argument CTS_ entries such as CTS_NOT_CONFIGURED and CTS_SERVICE_NOT_FOUND are shared
	 * fields, while CTS_PREFIX among them is a factory; checking the member's form before use
	 * avoids a compile error from writing a field as a call.
	 */
	public static final BabelMessage CTS_NOT_CONFIGURED = new BabelMessage(RB + KEY_CTS_NOT_CONFIGURED, new Object[0]);

	public static final String KEY_CTS_OWNER_CAPTION = "CTS_OWNER_CAPTION";
	public static final BabelMessage CTS_OWNER_CAPTION = new BabelMessage(RB + KEY_CTS_OWNER_CAPTION, new Object[0]);

	public static final String KEY_CTS_PREFIX = "CTS_PREFIX";
	/**
	 * CTS_PREFIX requires exactly one argument even though it sits among field-held CTS_ entries;
	 * like every one-argument factory here it always yields an array of length one.
	 */
	public static final BabelMessage CTS_PREFIX(Object param)
	{
		return new BabelMessage(RB + KEY_CTS_PREFIX, new Object[] { param });
	}
	public static final String KEY_CTS_REQUESTID_CAPTION = "CTS_REQUESTID_CAPTION";
	public static final BabelMessage CTS_REQUESTID_CAPTION = new BabelMessage(RB + KEY_CTS_REQUESTID_CAPTION, new Object[0]);

	public static final String KEY_CTS_RESOURCE_EXCEPTION = "CTS_RESOURCE_EXCEPTION";
	public static final BabelMessage CTS_RESOURCE_EXCEPTION = new BabelMessage(RB + KEY_CTS_RESOURCE_EXCEPTION, new Object[0]);

	public static final String KEY_CTS_SERVICE_NOT_FOUND = "CTS_SERVICE_NOT_FOUND";
	public static final BabelMessage CTS_SERVICE_NOT_FOUND = new BabelMessage(RB + KEY_CTS_SERVICE_NOT_FOUND, new Object[0]);

	public static final String KEY_CTS_TRIGGER_FAILED = "CTS_TRIGGER_FAILED";
	public static final BabelMessage CTS_TRIGGER_FAILED = new BabelMessage(RB + KEY_CTS_TRIGGER_FAILED, new Object[0]);

	public static final String KEY_DATE = "DATE";
	/**
	 * DATE takes any Object, so no formatting or type check happens at this point; a caller that
	 * passes a String and one that passes another type both get a one-element array.
	 */
	public static final BabelMessage DATE(Object param)
	{
		return new BabelMessage(RB + KEY_DATE, new Object[] { param });
	}
	public static final String KEY_DEFAULT_DIR_PATCHDESCR = "DEFAULT_DIR_PATCHDESCR";
	/**
	 * DEFAULT_DIR_PATCHDESCR and DEFAULT_DIR_PATCHNAME are separate one-argument keys; the DESCR
	 * form sorts first because D precedes N.
	 */
	public static final BabelMessage DEFAULT_DIR_PATCHDESCR(Object param)
	{
		return new BabelMessage(RB + KEY_DEFAULT_DIR_PATCHDESCR, new Object[] { param });
	}
	public static final String KEY_DEFAULT_DIR_PATCHNAME = "DEFAULT_DIR_PATCHNAME";
	public static final BabelMessage DEFAULT_DIR_PATCHNAME(Object param)
	{
		return new BabelMessage(RB + KEY_DEFAULT_DIR_PATCHNAME, new Object[] { param });
	}
	public static final String KEY_DIREXPLIST = "DIREXPLIST";
	/**
	 * DIREXPLIST takes an argument while DIREXPLIST2 takes none; the trailing 2 makes a different
	 * key, and placing it directly after shows how a digit-suffixed key extends its base in sorted
	 * order.
	 */
	public static final BabelMessage DIREXPLIST(Object param)
	{
		return new BabelMessage(RB + KEY_DIREXPLIST, new Object[] { param });
	}
	public static final String KEY_DIREXPLIST2 = "DIREXPLIST2";
	public static final BabelMessage DIREXPLIST2 = new BabelMessage(RB + KEY_DIREXPLIST2, new Object[0]);

	/**
	 * DIR_CONT_SWCV_CAPTION follows the DIREXPLIST pair because E at the fourth character sorts
	 * ahead of the underscore.
	 */
	public static final String KEY_DIR_CONT_SWCV_CAPTION = "DIR_CONT_SWCV_CAPTION";
	public static final BabelMessage DIR_CONT_SWCV_CAPTION = new BabelMessage(RB + KEY_DIR_CONT_SWCV_CAPTION, new Object[0]);

	public static final String KEY_DO_MANUAL_POSTPROC = "DO_MANUAL_POSTPROC";
	/**
	 * DO_MANUAL_POSTPROC and DO_MANUAL_POSTPROC2 both take one argument, so the compiler cannot
	 * tell a wrong choice apart; calling the other one yields a message under the other key with
	 * no error.
	 */
	public static final BabelMessage DO_MANUAL_POSTPROC(Object param)
	{
		return new BabelMessage(RB + KEY_DO_MANUAL_POSTPROC, new Object[] { param });
	}
	public static final String KEY_DO_MANUAL_POSTPROC2 = "DO_MANUAL_POSTPROC2";
	public static final BabelMessage DO_MANUAL_POSTPROC2(Object param)
	{
		return new BabelMessage(RB + KEY_DO_MANUAL_POSTPROC2, new Object[] { param });
	}
	public static final String KEY_EMPTY_ENTITY = "EMPTY_ENTITY";
	/**
	 * EMPTY_ENTITY always builds a one-element array, so the argument count reaching the
	 * constructor is one regardless of what the caller passes.
	 */
	public static final BabelMessage EMPTY_ENTITY(Object param)
	{
		return new BabelMessage(RB + KEY_EMPTY_ENTITY, new Object[] { param });
	}
	public static final String KEY_EMPTY_EXPORT_NSUPPORTED = "EMPTY_EXPORT_NSUPPORTED";
	/**
	 * EMPTY_EXPORT_NSUPPORTED and its _A form are two zero-argument keys; the bare key, being a
	 * prefix of the suffixed one, sorts first.
	 */
	public static final BabelMessage EMPTY_EXPORT_NSUPPORTED = new BabelMessage(RB + KEY_EMPTY_EXPORT_NSUPPORTED, new Object[0]);

	public static final String KEY_EMPTY_EXPORT_NSUPPORTED_A = "EMPTY_EXPORT_NSUPPORTED_A";
	public static final BabelMessage EMPTY_EXPORT_NSUPPORTED_A = new BabelMessage(RB + KEY_EMPTY_EXPORT_NSUPPORTED_A, new Object[0]);

	public static final String KEY_EMPTY_LIST = "EMPTY_LIST";
	/**
	 * EMPTY_LIST and EMPTY_TRANSPORT are zero-argument fields in sorted position after the
	 * EMPTY_EXPORT pair, since L and T follow E.
	 */
	public static final BabelMessage EMPTY_LIST = new BabelMessage(RB + KEY_EMPTY_LIST, new Object[0]);

	public static final String KEY_EMPTY_TRANSPORT = "EMPTY_TRANSPORT";
	public static final BabelMessage EMPTY_TRANSPORT = new BabelMessage(RB + KEY_EMPTY_TRANSPORT, new Object[0]);

	public static final String KEY_ERR_COLLISIONS_DURING_IMPORT = "ERR_COLLISIONS_DURING_IMPORT";
	/**
	 * The ERR_ factories from here to ERR_INVALID_TYPE_FOR_EXPORT take one argument each, except
	 * ERR_INTEGRATION_FAILED, which is a zero-argument field.
	 */
	public static final BabelMessage ERR_COLLISIONS_DURING_IMPORT(Object param)
	{
		return new BabelMessage(RB + KEY_ERR_COLLISIONS_DURING_IMPORT, new Object[] { param });
	}
	public static final String KEY_ERR_EXPORT_FAILED = "ERR_EXPORT_FAILED";
	public static final BabelMessage ERR_EXPORT_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_ERR_EXPORT_FAILED, new Object[] { param });
	}
	public static final String KEY_ERR_IMPORT_FAILED = "ERR_IMPORT_FAILED";
	public static final BabelMessage ERR_IMPORT_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_ERR_IMPORT_FAILED, new Object[] { param });
	}
	public static final String KEY_ERR_INTEGRATION_FAILED = "ERR_INTEGRATION_FAILED";
	/**
	 * ERR_INTEGRATION_FAILED sorts between ERR_IMPORT_FAILED and ERR_INVALID_DEVLINETYPE: M before
	 * N at the sixth character, then T before V at the seventh.
	 */
	public static final BabelMessage ERR_INTEGRATION_FAILED = new BabelMessage(RB + KEY_ERR_INTEGRATION_FAILED, new Object[0]);

	public static final String KEY_ERR_INVALID_DEVLINETYPE = "ERR_INVALID_DEVLINETYPE";
	public static final BabelMessage ERR_INVALID_DEVLINETYPE(Object param)
	{
		return new BabelMessage(RB + KEY_ERR_INVALID_DEVLINETYPE, new Object[] { param });
	}
	public static final String KEY_ERR_INVALID_TYPE_FOR_EXPORT = "ERR_INVALID_TYPE_FOR_EXPORT";
	public static final BabelMessage ERR_INVALID_TYPE_FOR_EXPORT(Object param)
	{
		return new BabelMessage(RB + KEY_ERR_INVALID_TYPE_FOR_EXPORT, new Object[] { param });
	}
	public static final String KEY_EXPCL = "EXPCL";
	/**
	 * Three arguments go to indexes 0, 1 and 2 in call order: EXPCL(x, y, z) builds {x, y, z}, an
	 * array of length three even when some of them are null.
	 */
	public static final BabelMessage EXPCL(Object param1, Object param2, Object param3)
	{
		return new BabelMessage(RB + KEY_EXPCL, new Object[] { param1, param2, param3 });
	}
	public static final String KEY_EXPCL2 = "EXPCL2";
	/**
	 * Takes a ready-made array and hands that same reference to the constructor with no copy made
	 * here, so later writes by the caller to its elements go to the array this message received. A
	 * null array is passed on as null, and the length is whatever the caller built.
	 */
	public static final BabelMessage EXPCL2(Object[] params)
	{
		return new BabelMessage(RB + KEY_EXPCL2, params);
	}
	public static final String KEY_EXPORTLIST = "EXPORTLIST";
	public static final BabelMessage EXPORTLIST(Object param)
	{
		return new BabelMessage(RB + KEY_EXPORTLIST, new Object[] { param });
	}
	public static final String KEY_EXPORT_LOCKED_BY = "EXPORT_LOCKED_BY";
	/**
	 * EXPORT_LOCKED_BY takes one argument, EXPORT_LOCKED_BY2 two and EXPORT_LOCKED_BY_DIAG one;
	 * they are three keys, ordered this way because the digit 2 sorts before the underscore.
	 */
	public static final BabelMessage EXPORT_LOCKED_BY(Object param)
	{
		return new BabelMessage(RB + KEY_EXPORT_LOCKED_BY, new Object[] { param });
	}
	public static final String KEY_EXPORT_LOCKED_BY2 = "EXPORT_LOCKED_BY2";
	public static final BabelMessage EXPORT_LOCKED_BY2(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_EXPORT_LOCKED_BY2, new Object[] { param1, param2 });
	}
	public static final String KEY_EXPORT_LOCKED_BY_DIAG = "EXPORT_LOCKED_BY_DIAG";
	public static final BabelMessage EXPORT_LOCKED_BY_DIAG(Object param)
	{
		return new BabelMessage(RB + KEY_EXPORT_LOCKED_BY_DIAG, new Object[] { param });
	}
	public static final String KEY_EXPORT_SIMULATION_SUC = "EXPORT_SIMULATION_SUC";
	public static final BabelMessage EXPORT_SIMULATION_SUC = new BabelMessage(RB + KEY_EXPORT_SIMULATION_SUC, new Object[0]);

	public static final String KEY_EXPORT_SUCCESSFUL = "EXPORT_SUCCESSFUL";
	public static final BabelMessage EXPORT_SUCCESSFUL = new BabelMessage(RB + KEY_EXPORT_SUCCESSFUL, new Object[0]);

	public static final String KEY_EXPRTABLE_SUCC_CMS = "EXPRTABLE_SUCC_CMS";
	public static final BabelMessage EXPRTABLE_SUCC_CMS(Object param)
	{
		return new BabelMessage(RB + KEY_EXPRTABLE_SUCC_CMS, new Object[] { param });
	}
	public static final String KEY_EXPRTABLE_SUCC_CTS = "EXPRTABLE_SUCC_CTS";
	/**
	 * EXPRTABLE_SUCC_CTS takes two arguments while EXPRTABLE_SUCC_CMS takes one, so switching a
	 * call between them also means changing the argument count or the code will not compile.
	 */
	public static final BabelMessage EXPRTABLE_SUCC_CTS(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_EXPRTABLE_SUCC_CTS, new Object[] { param1, param2 });
	}
	public static final String KEY_EXTERNAL_IMPORT_CL = "EXTERNAL_IMPORT_CL";
	/**
	 * EXTERNAL_IMPORT_CL, EXTERN_DATA and EXT_IMPORT_CL_DESCR run in this order because A precedes
	 * the underscore at the seventh character, and E precedes it at the fourth.
	 */
	public static final BabelMessage EXTERNAL_IMPORT_CL(Object param)
	{
		return new BabelMessage(RB + KEY_EXTERNAL_IMPORT_CL, new Object[] { param });
	}
	public static final String KEY_EXTERN_DATA = "EXTERN_DATA";
	public static final BabelMessage EXTERN_DATA = new BabelMessage(RB + KEY_EXTERN_DATA, new Object[0]);

	public static final String KEY_EXT_IMPORT_CL_DESCR = "EXT_IMPORT_CL_DESCR";
	public static final BabelMessage EXT_IMPORT_CL_DESCR = new BabelMessage(RB + KEY_EXT_IMPORT_CL_DESCR, new Object[0]);

	public static final String KEY_FAILURE_DETAILS = "FAILURE_DETAILS";
	public static final BabelMessage FAILURE_DETAILS = new BabelMessage(RB + KEY_FAILURE_DETAILS, new Object[0]);

	public static final String KEY_FORCE_MODE_HEADER = "FORCE_MODE_HEADER";
	/**
	 * FORCE_MODE_HEADER precedes FOUND_NO_EXPORT_OBJECTS since R sorts before U at the third
	 * character.
	 */
	public static final BabelMessage FORCE_MODE_HEADER = new BabelMessage(RB + KEY_FORCE_MODE_HEADER, new Object[0]);

	public static final String KEY_FOUND_NO_EXPORT_OBJECTS = "FOUND_NO_EXPORT_OBJECTS";
	public static final BabelMessage FOUND_NO_EXPORT_OBJECTS = new BabelMessage(RB + KEY_FOUND_NO_EXPORT_OBJECTS, new Object[0]);

	public static final String KEY_I2X_CREATION_FAILED = "I2X_CREATION_FAILED";
	/**
	 * The I2X_ entries sort ahead of the IMPORT entries because the digit 2 at the second
	 * character comes before M.
	 */
	public static final BabelMessage I2X_CREATION_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_I2X_CREATION_FAILED, new Object[] { param });
	}
	public static final String KEY_I2X_TO_XI_FAILED = "I2X_TO_XI_FAILED";
	public static final BabelMessage I2X_TO_XI_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_I2X_TO_XI_FAILED, new Object[] { param });
	}
	public static final String KEY_IMPORTED_MIG_ENTITY = "IMPORTED_MIG_ENTITY";
	/**
	 * IMPORTED_MIG_ENTITY and IMPORTED_SYSCOPY_ENTITY each need all three arguments; the array is
	 * always length three, in the order the call lists them.
	 */
	public static final BabelMessage IMPORTED_MIG_ENTITY(Object param1, Object param2, Object param3)
	{
		return new BabelMessage(RB + KEY_IMPORTED_MIG_ENTITY, new Object[] { param1, param2, param3 });
	}
	public static final String KEY_IMPORTED_SYSCOPY_ENTITY = "IMPORTED_SYSCOPY_ENTITY";
	public static final BabelMessage IMPORTED_SYSCOPY_ENTITY(Object param1, Object param2, Object param3)
	{
		return new BabelMessage(RB + KEY_IMPORTED_SYSCOPY_ENTITY, new Object[] { param1, param2, param3 });
	}
	public static final String KEY_IMPORTFOLDER_ACCESS_FAILED = "IMPORTFOLDER_ACCESS_FAILED";
	/**
	 * IMPORTFOLDER_ACCESS_FAILED sorts after the IMPORTED_ entries, E before F, and before the
	 * IMPORT_ entries, F before the underscore.
	 */
	public static final BabelMessage IMPORTFOLDER_ACCESS_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_IMPORTFOLDER_ACCESS_FAILED, new Object[] { param });
	}
	public static final String KEY_IMPORT_CL_CONSISTENT = "IMPORT_CL_CONSISTENT";
	/**
	 * IMPORT_CL_CONSISTENT and IMPORT_CL_INCONSISTENT are separate zero-argument fields; one is
	 * not derived from the other.
	 */
	public static final BabelMessage IMPORT_CL_CONSISTENT = new BabelMessage(RB + KEY_IMPORT_CL_CONSISTENT, new Object[0]);

	public static final String KEY_IMPORT_CL_INCONSISTENT = "IMPORT_CL_INCONSISTENT";
	public static final BabelMessage IMPORT_CL_INCONSISTENT = new BabelMessage(RB + KEY_IMPORT_CL_INCONSISTENT, new Object[0]);

	public static final String KEY_IMPORT_LOCKED_BY = "IMPORT_LOCKED_BY";
	/**
	 * The IMPORT_LOCKED_BY trio takes one, two and one arguments, matching the EXPORT_LOCKED_BY
	 * trio entry by entry.
	 */
	public static final BabelMessage IMPORT_LOCKED_BY(Object param)
	{
		return new BabelMessage(RB + KEY_IMPORT_LOCKED_BY, new Object[] { param });
	}
	public static final String KEY_IMPORT_LOCKED_BY2 = "IMPORT_LOCKED_BY2";
	public static final BabelMessage IMPORT_LOCKED_BY2(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_IMPORT_LOCKED_BY2, new Object[] { param1, param2 });
	}
	public static final String KEY_IMPORT_LOCKED_BY_DIAG = "IMPORT_LOCKED_BY_DIAG";
	public static final BabelMessage IMPORT_LOCKED_BY_DIAG(Object param)
	{
		return new BabelMessage(RB + KEY_IMPORT_LOCKED_BY_DIAG, new Object[] { param });
	}
	public static final String KEY_IMPORT_SUCC = "IMPORT_SUCC";
	/**
	 * IMPORT_SUCC is a prefix of IMPORT_SUCCESSFUL and so sorts first; the two build different key
	 * strings though one text extends the other.
	 */
	public static final BabelMessage IMPORT_SUCC = new BabelMessage(RB + KEY_IMPORT_SUCC, new Object[0]);

	public static final String KEY_IMPORT_SUCCESSFUL = "IMPORT_SUCCESSFUL";
	public static final BabelMessage IMPORT_SUCCESSFUL = new BabelMessage(RB + KEY_IMPORT_SUCCESSFUL, new Object[0]);

	public static final String KEY_INFO_CMS_NOTIFIED = "INFO_CMS_NOTIFIED";
	public static final BabelMessage INFO_CMS_NOTIFIED = new BabelMessage(RB + KEY_INFO_CMS_NOTIFIED, new Object[0]);

	public static final String KEY_INFO_CTS_NOTIFIED = "INFO_CTS_NOTIFIED";
	public static final BabelMessage INFO_CTS_NOTIFIED = new BabelMessage(RB + KEY_INFO_CTS_NOTIFIED, new Object[0]);

	public static final String KEY_INTDET_CONT_CAPTION = "INTDET_CONT_CAPTION";
	public static final BabelMessage INTDET_CONT_CAPTION = new BabelMessage(RB + KEY_INTDET_CONT_CAPTION, new Object[0]);

	public static final String KEY_INVALID_ARGUMENT = "INVALID_ARGUMENT";
	/**
	 * INVALID_ARGUMENT takes two fixed arguments; adding the S gives INVALID_ARGUMENTS below,
	 * whose caller-built array may have any length, zero included, or be a null reference, and is
	 * passed on unchanged.
	 */
	public static final BabelMessage INVALID_ARGUMENT(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_INVALID_ARGUMENT, new Object[] { param1, param2 });
	}
	public static final String KEY_INVALID_ARGUMENTS = "INVALID_ARGUMENTS";
	/**
	 * As with EXPCL2, the given array itself goes to the constructor, so callers must build it
	 * before the call because the method is not declared with varargs.
	 */
	public static final BabelMessage INVALID_ARGUMENTS(Object[] params)
	{
		return new BabelMessage(RB + KEY_INVALID_ARGUMENTS, params);
	}
	public static final String KEY_INVALID_IMPORTFILENAME = "INVALID_IMPORTFILENAME";
	public static final BabelMessage INVALID_IMPORTFILENAME(Object param)
	{
		return new BabelMessage(RB + KEY_INVALID_IMPORTFILENAME, new Object[] { param });
	}
	public static final String KEY_INVALID_LINK_COMBINATION = "INVALID_LINK_COMBINATION";
	/**
	 * INVALID_LINK_COMBINATION and INVALID_NAMESPACE_LINK_KEY_SIZE take no arguments, so each is
	 * one instance created during class initialization.
	 */
	public static final BabelMessage INVALID_LINK_COMBINATION = new BabelMessage(RB + KEY_INVALID_LINK_COMBINATION, new Object[0]);

	public static final String KEY_INVALID_NAMESPACE_LINK_KEY_SIZE = "INVALID_NAMESPACE_LINK_KEY_SIZE";
	public static final BabelMessage INVALID_NAMESPACE_LINK_KEY_SIZE = new BabelMessage(RB + KEY_INVALID_NAMESPACE_LINK_KEY_SIZE, new Object[0]);

	public static final String KEY_INVALID_SP_LABEL = "INVALID_SP_LABEL";
	public static final BabelMessage INVALID_SP_LABEL(Object param)
	{
		return new BabelMessage(RB + KEY_INVALID_SP_LABEL, new Object[] { param });
	}
	public static final String KEY_INVALID_ZIP_FORMAT = "INVALID_ZIP_FORMAT";
	/**
	 * INVALID_ZIP_FORMAT, UNZIP_FAILED and ZIP_FAILED are three different keys; nothing links them
	 * except their names.
	 */
	public static final BabelMessage INVALID_ZIP_FORMAT = new BabelMessage(RB + KEY_INVALID_ZIP_FORMAT, new Object[0]);

	public static final String KEY_LINK_RESOLVING_FAILED = "LINK_RESOLVING_FAILED";
	public static final BabelMessage LINK_RESOLVING_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_LINK_RESOLVING_FAILED, new Object[] { param });
	}
	public static final String KEY_LOCK_DENIED = "LOCK_DENIED";
	/**
	 * LOCK_DENIED is a field and UNLOCK_DENIED further down is a separate field; each carries its
	 * own key string.
	 */
	public static final BabelMessage LOCK_DENIED = new BabelMessage(RB + KEY_LOCK_DENIED, new Object[0]);

	public static final String KEY_MARKER_FILE_CONTENT = "MARKER_FILE_CONTENT";
	public static final BabelMessage MARKER_FILE_CONTENT(Object param)
	{
		return new BabelMessage(RB + KEY_MARKER_FILE_CONTENT, new Object[] { param });
	}
	public static final String KEY_META_DATA_ACCESS_FAILED = "META_DATA_ACCESS_FAILED";
	public static final BabelMessage META_DATA_ACCESS_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_META_DATA_ACCESS_FAILED, new Object[] { param });
	}
	public static final String KEY_MIGRATION_LOCKED_BY = "MIGRATION_LOCKED_BY";
	/**
	 * Unlike EXPORT_LOCKED_BY and IMPORT_LOCKED_BY, MIGRATION_LOCKED_BY is a zero-argument field,
	 * so no value can be passed with it.
	 */
	public static final BabelMessage MIGRATION_LOCKED_BY = new BabelMessage(RB + KEY_MIGRATION_LOCKED_BY, new Object[0]);

	public static final String KEY_MIGRATION_SOURCE_NOT_FOUND = "MIGRATION_SOURCE_NOT_FOUND";
	public static final BabelMessage MIGRATION_SOURCE_NOT_FOUND(Object param)
	{
		return new BabelMessage(RB + KEY_MIGRATION_SOURCE_NOT_FOUND, new Object[] { param });
	}
	public static final String KEY_MIG_EXPORT_LOCKED_BY_DIAG = "MIG_EXPORT_LOCKED_BY_DIAG";
	/**
	 * MIG_EXPORT_LOCKED_BY_DIAG likewise takes no argument, while EXPORT_LOCKED_BY_DIAG takes one;
	 * MIG_EXPORT_SUCC below takes three.
	 */
	public static final BabelMessage MIG_EXPORT_LOCKED_BY_DIAG = new BabelMessage(RB + KEY_MIG_EXPORT_LOCKED_BY_DIAG, new Object[0]);

	public static final String KEY_MIG_EXPORT_SUCC = "MIG_EXPORT_SUCC";
	public static final BabelMessage MIG_EXPORT_SUCC(Object param1, Object param2, Object param3)
	{
		return new BabelMessage(RB + KEY_MIG_EXPORT_SUCC, new Object[] { param1, param2, param3 });
	}
	public static final String KEY_MIXED_TPFILES_NOT_SUPP = "MIXED_TPFILES_NOT_SUPP";
	/**
	 * MIXED_TPFILES_NOT_SUPP follows the MIG_ entries because X sorts after G at the third
	 * character.
	 */
	public static final BabelMessage MIXED_TPFILES_NOT_SUPP = new BabelMessage(RB + KEY_MIXED_TPFILES_NOT_SUPP, new Object[0]);

	public static final String KEY_MSG_EXPORT_SUCCESS_CMS = "MSG_EXPORT_SUCCESS_CMS";
	public static final BabelMessage MSG_EXPORT_SUCCESS_CMS = new BabelMessage(RB + KEY_MSG_EXPORT_SUCCESS_CMS, new Object[0]);

	public static final String KEY_MSG_MISSING_RIGHTS_FOR_ADM = "MSG_MISSING_RIGHTS_FOR_ADM";
	public static final BabelMessage MSG_MISSING_RIGHTS_FOR_ADM = new BabelMessage(RB + KEY_MSG_MISSING_RIGHTS_FOR_ADM, new Object[0]);

	public static final String KEY_MULTI_EXPLIST = "MULTI_EXPLIST";
	public static final BabelMessage MULTI_EXPLIST = new BabelMessage(RB + KEY_MULTI_EXPLIST, new Object[0]);

	public static final String KEY_MULTI_EXPLIST_DESC = "MULTI_EXPLIST_DESC";
	/**
	 * MULTI_EXPLIST_DESC takes one argument while MULTI_EXPLIST above takes none; the longer key
	 * follows its prefix.
	 */
	public static final BabelMessage MULTI_EXPLIST_DESC(Object param)
	{
		return new BabelMessage(RB + KEY_MULTI_EXPLIST_DESC, new Object[] { param });
	}
	public static final String KEY_NAMESPACES = "NAMESPACES";
	public static final BabelMessage NAMESPACES = new BabelMessage(RB + KEY_NAMESPACES, new Object[0]);

	public static final String KEY_NON_CLASSIC_IMPORT_FAILED = "NON_CLASSIC_IMPORT_FAILED";
	public static final BabelMessage NON_CLASSIC_IMPORT_FAILED = new BabelMessage(RB + KEY_NON_CLASSIC_IMPORT_FAILED, new Object[0]);

	public static final String KEY_NOT_AVAILABLE = "NOT_AVAILABLE";
	public static final BabelMessage NOT_AVAILABLE = new BabelMessage(RB + KEY_NOT_AVAILABLE, new Object[0]);

	public static final String KEY_NO_CMS_ACTIVATED_REP = "NO_CMS_ACTIVATED_REP";
	/**
	 * NO_CMS_ACTIVATED_REP comes after NOT_AVAILABLE because T at the third character sorts before
	 * the underscore.
	 */
	public static final BabelMessage NO_CMS_ACTIVATED_REP = new BabelMessage(RB + KEY_NO_CMS_ACTIVATED_REP, new Object[0]);

	public static final String KEY_NO_CONTENT_IN_TPFILE = "NO_CONTENT_IN_TPFILE";
	public static final BabelMessage NO_CONTENT_IN_TPFILE = new BabelMessage(RB + KEY_NO_CONTENT_IN_TPFILE, new Object[0]);

	public static final String KEY_NO_INVALID_OBJ_CL = "NO_INVALID_OBJ_CL";
	public static final BabelMessage NO_INVALID_OBJ_CL = new BabelMessage(RB + KEY_NO_INVALID_OBJ_CL, new Object[0]);

	public static final String KEY_NO_METADATA_CONSUMER = "NO_METADATA_CONSUMER";
	public static final BabelMessage NO_METADATA_CONSUMER(Object param)
	{
		return new BabelMessage(RB + KEY_NO_METADATA_CONSUMER, new Object[] { param });
	}
	public static final String KEY_NO_NAMESPACE_FOUND_IN = "NO_NAMESPACE_FOUND_IN";
	/**
	 * NO_NAMESPACE_FOUND_IN takes one argument while NO_NAMESPACE_FOUND_IN_A takes none, the same
	 * one-and-zero pairing used by SWCV_NOT_PART_OF_SYSTEM and its _A form.
	 */
	public static final BabelMessage NO_NAMESPACE_FOUND_IN(Object param)
	{
		return new BabelMessage(RB + KEY_NO_NAMESPACE_FOUND_IN, new Object[] { param });
	}
	public static final String KEY_NO_NAMESPACE_FOUND_IN_A = "NO_NAMESPACE_FOUND_IN_A";
	public static final BabelMessage NO_NAMESPACE_FOUND_IN_A = new BabelMessage(RB + KEY_NO_NAMESPACE_FOUND_IN_A, new Object[0]);

	public static final String KEY_NO_SLDSWCV_FOUND = "NO_SLDSWCV_FOUND";
	public static final BabelMessage NO_SLDSWCV_FOUND = new BabelMessage(RB + KEY_NO_SLDSWCV_FOUND, new Object[0]);

	public static final String KEY_NO_TP_TIMES = "NO_TP_TIMES";
	public static final BabelMessage NO_TP_TIMES(Object param)
	{
		return new BabelMessage(RB + KEY_NO_TP_TIMES, new Object[] { param });
	}
	public static final String KEY_NO_VALID_OBJ_CL_FOUND = "NO_VALID_OBJ_CL_FOUND";
	public static final BabelMessage NO_VALID_OBJ_CL_FOUND = new BabelMessage(RB + KEY_NO_VALID_OBJ_CL_FOUND, new Object[0]);

	public static final String KEY_OBJECTLIST = "OBJECTLIST";
	public static final BabelMessage OBJECTLIST = new BabelMessage(RB + KEY_OBJECTLIST, new Object[0]);

	public static final String KEY_OBJS_RELOCATED = "OBJS_RELOCATED";
	/**
	 * OBJECTLIST, OBJS_RELOCATED and OBJ_ALREADY_IN_CL sort as E, then S, then the underscore at
	 * the fourth character.
	 */
	public static final BabelMessage OBJS_RELOCATED = new BabelMessage(RB + KEY_OBJS_RELOCATED, new Object[0]);

	public static final String KEY_OBJ_ALREADY_IN_CL = "OBJ_ALREADY_IN_CL";
	/**
	 * OBJ_ALREADY_IN_CL takes three arguments while OBJ_ALREADY_IN_CL_A takes one; choosing
	 * between them fixes how many values travel with the message.
	 */
	public static final BabelMessage OBJ_ALREADY_IN_CL(Object param1, Object param2, Object param3)
	{
		return new BabelMessage(RB + KEY_OBJ_ALREADY_IN_CL, new Object[] { param1, param2, param3 });
	}
	public static final String KEY_OBJ_ALREADY_IN_CL_A = "OBJ_ALREADY_IN_CL_A";
	public static final BabelMessage OBJ_ALREADY_IN_CL_A(Object param)
	{
		return new BabelMessage(RB + KEY_OBJ_ALREADY_IN_CL_A, new Object[] { param });
	}
	public static final String KEY_OPEN_CL_NSUPPORTED = "OPEN_CL_NSUPPORTED";
	public static final BabelMessage OPEN_CL_NSUPPORTED(Object param)
	{
		return new BabelMessage(RB + KEY_OPEN_CL_NSUPPORTED, new Object[] { param });
	}
	public static final String KEY_PARSERCHA_CONT_CAPTION = "PARSERCHA_CONT_CAPTION";
	public static final BabelMessage PARSERCHA_CONT_CAPTION = new BabelMessage(RB + KEY_PARSERCHA_CONT_CAPTION, new Object[0]);

	public static final String KEY_PARSING_FAILED = "PARSING_FAILED";
	public static final BabelMessage PARSING_FAILED = new BabelMessage(RB + KEY_PARSING_FAILED, new Object[0]);

	public static final String KEY_PARSING_METADATA_FAILED = "PARSING_METADATA_FAILED";
	/**
	 * PARSING_METADATA_FAILED takes one argument while PARSING_FAILED is a zero-argument field;
	 * PARSERCHA_CONT_CAPTION sorts before both, since E precedes I.
	 */
	public static final BabelMessage PARSING_METADATA_FAILED(Object param)
	{
		return new BabelMessage(RB + KEY_PARSING_METADATA_FAILED, new Object[] { param });
	}
	public static final String KEY_POST_IMPORT_WRN = "POST_IMPORT_WRN";
	public static final BabelMessage POST_IMPORT_WRN = new BabelMessage(RB + KEY_POST_IMPORT_WRN, new Object[0]);

	public static final String KEY_RECDET_CONT_CAPTION = "RECDET_CONT_CAPTION";
	public static final BabelMessage RECDET_CONT_CAPTION = new BabelMessage(RB + KEY_RECDET_CONT_CAPTION, new Object[0]);

	public static final String KEY_RELEASE_300 = "RELEASE_300";
	/**
	 * RELEASE_300 and RELEASE_710 come before RELEASE_DEFAULT because digits sort ahead of
	 * letters; RELEASE_INFO, unlike these three, is a one-argument factory.
	 */
	public static final BabelMessage RELEASE_300 = new BabelMessage(RB + KEY_RELEASE_300, new Object[0]);

	public static final String KEY_RELEASE_710 = "RELEASE_710";
	public static final BabelMessage RELEASE_710 = new BabelMessage(RB + KEY_RELEASE_710, new Object[0]);

	public static final String KEY_RELEASE_DEFAULT = "RELEASE_DEFAULT";
	public static final BabelMessage RELEASE_DEFAULT = new BabelMessage(RB + KEY_RELEASE_DEFAULT, new Object[0]);

	public static final String KEY_RELEASE_INFO = "RELEASE_INFO";
	public static final BabelMessage RELEASE_INFO(Object param)
	{
		return new BabelMessage(RB + KEY_RELEASE_INFO, new Object[] { param });
	}
	public static final String KEY_RENAMING_OF_TRANSFILE_FAILED = "RENAMING_OF_TRANSFILE_FAILED";
	/**
	 * Two arguments in call order: RENAMING_OF_TRANSFILE_FAILED(a, b) builds {a, b}.
	 */
	public static final BabelMessage RENAMING_OF_TRANSFILE_FAILED(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_RENAMING_OF_TRANSFILE_FAILED, new Object[] { param1, param2 });
	}
	public static final String KEY_RETRY_CMS_TRANSPORT = "RETRY_CMS_TRANSPORT";
	/**
	 * RETRY_CMS_TRANSPORT precedes RETRY_TRANSPORT since C sorts before T at the seventh
	 * character.
	 */
	public static final BabelMessage RETRY_CMS_TRANSPORT = new BabelMessage(RB + KEY_RETRY_CMS_TRANSPORT, new Object[0]);

	public static final String KEY_RETRY_TRANSPORT = "RETRY_TRANSPORT";
	public static final BabelMessage RETRY_TRANSPORT = new BabelMessage(RB + KEY_RETRY_TRANSPORT, new Object[0]);

	public static final String KEY_RISK_INCONSISTENCIES = "RISK_INCONSISTENCIES";
	public static final BabelMessage RISK_INCONSISTENCIES = new BabelMessage(RB + KEY_RISK_INCONSISTENCIES, new Object[0]);

	public static final String KEY_SCA_FAILURE_DETAILS = "SCA_FAILURE_DETAILS";
	public static final BabelMessage SCA_FAILURE_DETAILS = new BabelMessage(RB + KEY_SCA_FAILURE_DETAILS, new Object[0]);

	public static final String KEY_SCENARIO_CONT_CAPTION = "SCENARIO_CONT_CAPTION";
	public static final BabelMessage SCENARIO_CONT_CAPTION = new BabelMessage(RB + KEY_SCENARIO_CONT_CAPTION, new Object[0]);

	public static final String KEY_SDA_FAILURE_DETAILS = "SDA_FAILURE_DETAILS";
	public static final BabelMessage SDA_FAILURE_DETAILS = new BabelMessage(RB + KEY_SDA_FAILURE_DETAILS, new Object[0]);

	public static final String KEY_SDA_NOT_FOUND = "SDA_NOT_FOUND";
	public static final BabelMessage SDA_NOT_FOUND = new BabelMessage(RB + KEY_SDA_NOT_FOUND, new Object[0]);

	public static final String KEY_SERVICE_NOT_SUPP = "SERVICE_NOT_SUPP";
	public static final BabelMessage SERVICE_NOT_SUPP = new BabelMessage(RB + KEY_SERVICE_NOT_SUPP, new Object[0]);

	public static final String KEY_SNAPSHOT_DESC = "SNAPSHOT_DESC";
	/**
	 * SNAPSHOT_DESC and SNAPSHOT_NAME each take one argument and differ only in their key strings.
	 */
	public static final BabelMessage SNAPSHOT_DESC(Object param)
	{
		return new BabelMessage(RB + KEY_SNAPSHOT_DESC, new Object[] { param });
	}
	public static final String KEY_SNAPSHOT_NAME = "SNAPSHOT_NAME";
	public static final BabelMessage SNAPSHOT_NAME(Object param)
	{
		return new BabelMessage(RB + KEY_SNAPSHOT_NAME, new Object[] { param });
	}
	public static final String KEY_SOLVE_PROBLEM_AND_START = "SOLVE_PROBLEM_AND_START";
	public static final BabelMessage SOLVE_PROBLEM_AND_START = new BabelMessage(RB + KEY_SOLVE_PROBLEM_AND_START, new Object[0]);

	public static final String KEY_SP_EXISTS_ALREADY = "SP_EXISTS_ALREADY";
	public static final BabelMessage SP_EXISTS_ALREADY(Object param)
	{
		return new BabelMessage(RB + KEY_SP_EXISTS_ALREADY, new Object[] { param });
	}
	public static final String KEY_SP_NUMBER_NOT_EQUAL = "SP_NUMBER_NOT_EQUAL";
	/**
	 * SP_NUMBER_NOT_EQUAL keeps its two arguments in order at indexes 0 and 1; SP_EXISTS_ALREADY
	 * above takes one.
	 */
	public static final BabelMessage SP_NUMBER_NOT_EQUAL(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_SP_NUMBER_NOT_EQUAL, new Object[] { param1, param2 });
	}
	public static final String KEY_STATE_CONFLICT = "STATE_CONFLICT";
	/**
	 * Every STATE_ entry from STATE_CONFLICT to STATE_WAITING4EXP is a zero-argument field, so
	 * each is one shared instance and the same field always yields the same reference.
	 */
	public static final BabelMessage STATE_CONFLICT = new BabelMessage(RB + KEY_STATE_CONFLICT, new Object[0]);

	public static final String KEY_STATE_EXPORTED = "STATE_EXPORTED";
	public static final BabelMessage STATE_EXPORTED = new BabelMessage(RB + KEY_STATE_EXPORTED, new Object[0]);

	public static final String KEY_STATE_EXPORTED2 = "STATE_EXPORTED2";
	/**
	 * STATE_EXPORTED2 sorts before STATE_EXP_FAILED because O precedes the underscore at the tenth
	 * character.
	 */
	public static final BabelMessage STATE_EXPORTED2 = new BabelMessage(RB + KEY_STATE_EXPORTED2, new Object[0]);

	public static final String KEY_STATE_EXP_FAILED = "STATE_EXP_FAILED";
	public static final BabelMessage STATE_EXP_FAILED = new BabelMessage(RB + KEY_STATE_EXP_FAILED, new Object[0]);

	public static final String KEY_STATE_EXP_WITH_ADOPT = "STATE_EXP_WITH_ADOPT";
	public static final BabelMessage STATE_EXP_WITH_ADOPT = new BabelMessage(RB + KEY_STATE_EXP_WITH_ADOPT, new Object[0]);

	public static final String KEY_STATE_HIDDEN = "STATE_HIDDEN";
	public static final BabelMessage STATE_HIDDEN = new BabelMessage(RB + KEY_STATE_HIDDEN, new Object[0]);

	public static final String KEY_STATE_IMPORTED = "STATE_IMPORTED";
	public static final BabelMessage STATE_IMPORTED = new BabelMessage(RB + KEY_STATE_IMPORTED, new Object[0]);

	public static final String KEY_STATE_IMP_FAILED = "STATE_IMP_FAILED";
	public static final BabelMessage STATE_IMP_FAILED = new BabelMessage(RB + KEY_STATE_IMP_FAILED, new Object[0]);

	public static final String KEY_STATE_NEW = "STATE_NEW";
	public static final BabelMessage STATE_NEW = new BabelMessage(RB + KEY_STATE_NEW, new Object[0]);

	public static final String KEY_STATE_NOTIF_CANCELLED = "STATE_NOTIF_CANCELLED";
	public static final BabelMessage STATE_NOTIF_CANCELLED = new BabelMessage(RB + KEY_STATE_NOTIF_CANCELLED, new Object[0]);

	public static final String KEY_STATE_OVERWRITTEN = "STATE_OVERWRITTEN";
	public static final BabelMessage STATE_OVERWRITTEN = new BabelMessage(RB + KEY_STATE_OVERWRITTEN, new Object[0]);

	public static final String KEY_STATE_UNCHANGED = "STATE_UNCHANGED";
	public static final BabelMessage STATE_UNCHANGED = new BabelMessage(RB + KEY_STATE_UNCHANGED, new Object[0]);

	public static final String KEY_STATE_UNKNOWN = "STATE_UNKNOWN";
	/**
	 * STATE_UNKNOWN and the later UNKNOWN are different keys with different key strings.
	 */
	public static final BabelMessage STATE_UNKNOWN = new BabelMessage(RB + KEY_STATE_UNKNOWN, new Object[0]);

	public static final String KEY_STATE_UNSUPP_ATT = "STATE_UNSUPP_ATT";
	public static final BabelMessage STATE_UNSUPP_ATT = new BabelMessage(RB + KEY_STATE_UNSUPP_ATT, new Object[0]);

	public static final String KEY_STATE_UNSUPP_VALUE = "STATE_UNSUPP_VALUE";
	public static final BabelMessage STATE_UNSUPP_VALUE = new BabelMessage(RB + KEY_STATE_UNSUPP_VALUE, new Object[0]);

	public static final String KEY_STATE_WAITING4EXP = "STATE_WAITING4EXP";
	public static final BabelMessage STATE_WAITING4EXP = new BabelMessage(RB + KEY_STATE_WAITING4EXP, new Object[0]);

	public static final String KEY_STREAM_TO_I2X_FAILED = "STREAM_TO_I2X_FAILED";
	/**
	 * STREAM_TO_I2X_FAILED is a zero-argument field, while I2X_TO_XI_FAILED takes one argument.
	 */
	public static final BabelMessage STREAM_TO_I2X_FAILED = new BabelMessage(RB + KEY_STREAM_TO_I2X_FAILED, new Object[0]);

	public static final String KEY_SWCV_NOT_PART_OF_SYSTEM = "SWCV_NOT_PART_OF_SYSTEM";
	public static final BabelMessage SWCV_NOT_PART_OF_SYSTEM(Object param)
	{
		return new BabelMessage(RB + KEY_SWCV_NOT_PART_OF_SYSTEM, new Object[] { param });
	}
	public static final String KEY_SWCV_NOT_PART_OF_SYSTEM_A = "SWCV_NOT_PART_OF_SYSTEM_A";
	public static final BabelMessage SWCV_NOT_PART_OF_SYSTEM_A = new BabelMessage(RB + KEY_SWCV_NOT_PART_OF_SYSTEM_A, new Object[0]);

	public static final String KEY_TEXTS = "TEXTS";
	public static final BabelMessage TEXTS = new BabelMessage(RB + KEY_TEXTS, new Object[0]);

	public static final String KEY_TOO_MANY_SWCVS_IN_PROPAGAT = "TOO_MANY_SWCVS_IN_PROPAGAT";
	public static final BabelMessage TOO_MANY_SWCVS_IN_PROPAGAT = new BabelMessage(RB + KEY_TOO_MANY_SWCVS_IN_PROPAGAT, new Object[0]);

	public static final String KEY_TPINFO_NOT_FOUND = "TPINFO_NOT_FOUND";
	/**
	 * TPINFO_NOT_FOUND takes one argument and sorts before the TRANSPORT_ entries because P
	 * precedes R.
	 */
	public static final BabelMessage TPINFO_NOT_FOUND(Object param)
	{
		return new BabelMessage(RB + KEY_TPINFO_NOT_FOUND, new Object[] { param });
	}
	public static final String KEY_TRANSPORT_ERROR = "TRANSPORT_ERROR";
	public static final BabelMessage TRANSPORT_ERROR(Object param)
	{
		return new BabelMessage(RB + KEY_TRANSPORT_ERROR, new Object[] { param });
	}
	public static final String KEY_TRANSPORT_MODES_DISABLED = "TRANSPORT_MODES_DISABLED";
	/**
	 * TRANSPORT_MODES_DISABLED and its _A form are zero-argument fields placed between the
	 * one-argument TRANSPORT_ERROR and TRANSPORT_REQUEST.
	 */
	public static final BabelMessage TRANSPORT_MODES_DISABLED = new BabelMessage(RB + KEY_TRANSPORT_MODES_DISABLED, new Object[0]);

	public static final String KEY_TRANSPORT_MODES_DISABLED_A = "TRANSPORT_MODES_DISABLED_A";
	public static final BabelMessage TRANSPORT_MODES_DISABLED_A = new BabelMessage(RB + KEY_TRANSPORT_MODES_DISABLED_A, new Object[0]);

	public static final String KEY_TRANSPORT_REQUEST = "TRANSPORT_REQUEST";
	public static final BabelMessage TRANSPORT_REQUEST(Object param)
	{
		return new BabelMessage(RB + KEY_TRANSPORT_REQUEST, new Object[] { param });
	}
	public static final String KEY_UNKNOWN = "UNKNOWN";
	public static final BabelMessage UNKNOWN = new BabelMessage(RB + KEY_UNKNOWN, new Object[0]);

	public static final String KEY_UNLOCK_DENIED = "UNLOCK_DENIED";
	public static final BabelMessage UNLOCK_DENIED = new BabelMessage(RB + KEY_UNLOCK_DENIED, new Object[0]);

	public static final String KEY_UNSUPPORTED_EXPORT_OBJECT_LINK = "UNSUPPORTED_EXPORT_OBJECT_LINK";
	/**
	 * From UNSUPPORTED_EXPORT_OBJECT_LINK to UNSUPPORTED_SOURCETYPE every entry is a one-argument
	 * factory; UNSUPPORTED_SP_EX is a field, and the XI entries below are fields too.
	 */
	public static final BabelMessage UNSUPPORTED_EXPORT_OBJECT_LINK(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_EXPORT_OBJECT_LINK, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_EXPORT_SOURCE_TYPE = "UNSUPPORTED_EXPORT_SOURCE_TYPE";
	public static final BabelMessage UNSUPPORTED_EXPORT_SOURCE_TYPE(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_EXPORT_SOURCE_TYPE, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_IMPORT_FILE = "UNSUPPORTED_IMPORT_FILE";
	public static final BabelMessage UNSUPPORTED_IMPORT_FILE(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_IMPORT_FILE, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_IMPORT_SOURCE_TYPE = "UNSUPPORTED_IMPORT_SOURCE_TYPE";
	public static final BabelMessage UNSUPPORTED_IMPORT_SOURCE_TYPE(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_IMPORT_SOURCE_TYPE, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_IMPORT_TYPE = "UNSUPPORTED_IMPORT_TYPE";
	public static final BabelMessage UNSUPPORTED_IMPORT_TYPE(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_IMPORT_TYPE, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_RELEASE_PREFIX = "UNSUPPORTED_RELEASE_PREFIX";
	public static final BabelMessage UNSUPPORTED_RELEASE_PREFIX(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_RELEASE_PREFIX, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_SOURCETYPE = "UNSUPPORTED_SOURCETYPE";
	/**
	 * UNSUPPORTED_SOURCETYPE and UNSUPPORTED_IMPORT_SOURCE_TYPE are different keys; the text and
	 * the underscore both matter when choosing one.
	 */
	public static final BabelMessage UNSUPPORTED_SOURCETYPE(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_SOURCETYPE, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_SP_EX = "UNSUPPORTED_SP_EX";
	public static final BabelMessage UNSUPPORTED_SP_EX = new BabelMessage(RB + KEY_UNSUPPORTED_SP_EX, new Object[0]);

	public static final String KEY_UNSUPPORTED_TYPE_DIR = "UNSUPPORTED_TYPE_DIR";
	/**
	 * UNSUPPORTED_TYPE_DIR and UNSUPPORTED_TYPE_REP each take one argument; D before R sets their
	 * order.
	 */
	public static final BabelMessage UNSUPPORTED_TYPE_DIR(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_TYPE_DIR, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_TYPE_REP = "UNSUPPORTED_TYPE_REP";
	public static final BabelMessage UNSUPPORTED_TYPE_REP(Object param)
	{
		return new BabelMessage(RB + KEY_UNSUPPORTED_TYPE_REP, new Object[] { param });
	}
	public static final String KEY_UNSUPPORTED_XI1_0_IMPORT = "UNSUPPORTED_XI1_0_IMPORT";
	/**
	 * UNSUPPORTED_XI1_0_IMPORT precedes UNSUPPORTED_XI30 because the digit 1 sorts before 3;
	 * UNSUPPORTED_XI30_A follows its prefix.
	 */
	public static final BabelMessage UNSUPPORTED_XI1_0_IMPORT = new BabelMessage(RB + KEY_UNSUPPORTED_XI1_0_IMPORT, new Object[0]);

	public static final String KEY_UNSUPPORTED_XI30 = "UNSUPPORTED_XI30";
	public static final BabelMessage UNSUPPORTED_XI30 = new BabelMessage(RB + KEY_UNSUPPORTED_XI30, new Object[0]);

	public static final String KEY_UNSUPPORTED_XI30_A = "UNSUPPORTED_XI30_A";
	public static final BabelMessage UNSUPPORTED_XI30_A = new BabelMessage(RB + KEY_UNSUPPORTED_XI30_A, new Object[0]);

	public static final String KEY_UNZIP_FAILED = "UNZIP_FAILED";
	public static final BabelMessage UNZIP_FAILED = new BabelMessage(RB + KEY_UNZIP_FAILED, new Object[0]);

	public static final String KEY_VALID_CL_SUCCESS_ACTIV = "VALID_CL_SUCCESS_ACTIV";
	public static final BabelMessage VALID_CL_SUCCESS_ACTIV = new BabelMessage(RB + KEY_VALID_CL_SUCCESS_ACTIV, new Object[0]);

	public static final String KEY_VALMAPGROUP_CONT_CAPTION = "VALMAPGROUP_CONT_CAPTION";
	public static final BabelMessage VALMAPGROUP_CONT_CAPTION = new BabelMessage(RB + KEY_VALMAPGROUP_CONT_CAPTION, new Object[0]);

	public static final String KEY_VERSIONSETID = "VERSIONSETID";
	/**
	 * VERSIONSETID takes one argument, which is passed on in a one-element array like the other
	 * single-argument factories.
	 */
	public static final BabelMessage VERSIONSETID(Object param)
	{
		return new BabelMessage(RB + KEY_VERSIONSETID, new Object[] { param });
	}
	public static final String KEY_WAIT_FOR_NOTIFICATION = "WAIT_FOR_NOTIFICATION";
	public static final BabelMessage WAIT_FOR_NOTIFICATION = new BabelMessage(RB + KEY_WAIT_FOR_NOTIFICATION, new Object[0]);

	public static final String KEY_WARN_MESSAGE = "WARN_MESSAGE";
	public static final BabelMessage WARN_MESSAGE = new BabelMessage(RB + KEY_WARN_MESSAGE, new Object[0]);

	public static final String KEY_WORKSPACE = "WORKSPACE";
	/**
	 * WORKSPACE sorts before the WRKSP_ entries because O precedes R at the second character.
	 */
	public static final BabelMessage WORKSPACE = new BabelMessage(RB + KEY_WORKSPACE, new Object[0]);

	public static final String KEY_WRKSP_DOES_NOT_EXIST = "WRKSP_DOES_NOT_EXIST";
	public static final BabelMessage WRKSP_DOES_NOT_EXIST(Object param)
	{
		// WRKSP_DOES_NOT_EXIST takes one argument while WRKSP_DOES_NOT_EXIST_H takes none;
		// likewise WRKSP_NON_REG takes one and WRKSP_NON_REG_D none.
		return new BabelMessage(RB + KEY_WRKSP_DOES_NOT_EXIST, new Object[] { param });
	}
	public static final String KEY_WRKSP_DOES_NOT_EXIST_H = "WRKSP_DOES_NOT_EXIST_H";
	public static final BabelMessage WRKSP_DOES_NOT_EXIST_H = new BabelMessage(RB + KEY_WRKSP_DOES_NOT_EXIST_H, new Object[0]);

	public static final String KEY_WRKSP_NON_REG = "WRKSP_NON_REG";
	public static final BabelMessage WRKSP_NON_REG(Object param)
	{
		return new BabelMessage(RB + KEY_WRKSP_NON_REG, new Object[] { param });
	}
	public static final String KEY_WRKSP_NON_REG_D = "WRKSP_NON_REG_D";
	public static final BabelMessage WRKSP_NON_REG_D = new BabelMessage(RB + KEY_WRKSP_NON_REG_D, new Object[0]);

	public static final String KEY_WRKSP_NOT_FOUND = "WRKSP_NOT_FOUND";
	/**
	 * WRKSP_NOT_FOUND takes two arguments and WRKSP_NOT_FOUND4VS one; WRKSP_NON_REG sorts before
	 * both because N precedes T.
	 */
	public static final BabelMessage WRKSP_NOT_FOUND(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_WRKSP_NOT_FOUND, new Object[] { param1, param2 });
	}
	public static final String KEY_WRKSP_NOT_FOUND4VS = "WRKSP_NOT_FOUND4VS";
	public static final BabelMessage WRKSP_NOT_FOUND4VS(Object param)
	{
		return new BabelMessage(RB + KEY_WRKSP_NOT_FOUND4VS, new Object[] { param });
	}
	public static final String KEY_WRONG_NAMESPACE = "WRONG_NAMESPACE";
	/**
	 * WRONG_NAMESPACE takes two arguments in call order, while WRONG_NAMESPACE_A takes none.
	 */
	public static final BabelMessage WRONG_NAMESPACE(Object param1, Object param2)
	{
		return new BabelMessage(RB + KEY_WRONG_NAMESPACE, new Object[] { param1, param2 });
	}
	public static final String KEY_WRONG_NAMESPACE_A = "WRONG_NAMESPACE_A";
	public static final BabelMessage WRONG_NAMESPACE_A = new BabelMessage(RB + KEY_WRONG_NAMESPACE_A, new Object[0]);

	public static final String KEY_ZIP_FAILED = "ZIP_FAILED";
	/**
	 * Last entry; in this order only a key that compares greater than ZIP_FAILED, such as one
	 * starting ZIP_G, would belong after it.
	 */
	public static final BabelMessage ZIP_FAILED = new BabelMessage(RB + KEY_ZIP_FAILED, new Object[0]);

}
