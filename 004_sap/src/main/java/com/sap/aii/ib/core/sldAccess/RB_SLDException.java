package com.sap.aii.ib.core.sldAccess;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle accessor class for SLDException
 * 
 */
public class RB_SLDException {

	/**
	 * Resource bundle name
	 */
	public static final String RB = "com.sap.aii.ib.core.sldAccess.rb_SLDException.";

	/**
	 * key for resource bundle entry DEPENDENCIES_CREATION_FAILED
	 */
	public static final String KEY_DEPENDENCIES_CREATION_FAILED = "DEPENDENCIES_CREATION_FAILED";

	/**
	 * Each factory joins the bundle prefix RB with its key and wraps its arguments in order as
	 * message parameters; for example, the key DEPENDENCIES_CREATION_FAILED becomes the name
	 * "com.sap.aii.ib.core.sldAccess.rb_SLDException.DEPENDENCIES_CREATION_FAILED" with one
	 * parameter.
	 */
	public static final BabelMessage DEPENDENCIES_CREATION_FAILED(
			Object aSWCCaption) {
		return new BabelMessage(RB + KEY_DEPENDENCIES_CREATION_FAILED,
				new Object[] { aSWCCaption });
	}

	/**
	 * key for resource bundle entry INCOMPATIBLE_MODEL_VERSIONS
	 */
	public static final String KEY_INCOMPATIBLE_MODEL_VERSIONS = "INCOMPATIBLE_MODEL_VERSIONS";

	public static final BabelMessage INCOMPATIBLE_MODEL_VERSIONS(
			Object aServerVersion) {
		return new BabelMessage(RB + KEY_INCOMPATIBLE_MODEL_VERSIONS,
				new Object[] { aServerVersion });
	}

	/**
	 * key for resource bundle entry INVALID_SWC_GUID
	 */
	public static final String KEY_INVALID_SWC_GUID = "INVALID_SWC_GUID";

	/**
	 * Parameter order is caption first, then GUID, and the bundle text must use them in that
	 * order.
	 */
	public static final BabelMessage INVALID_SWC_GUID(Object aSWCCaption,
			Object aSWCGUID) {
		return new BabelMessage(RB + KEY_INVALID_SWC_GUID, new Object[] {
				aSWCCaption, aSWCGUID });
	}

	/**
	 * key for resource bundle entry INVALID_SWC_KEY
	 */
	public static final String KEY_INVALID_SWC_KEY = "INVALID_SWC_KEY";

	public static final BabelMessage INVALID_SWC_KEY(Object aXiKey) {
		return new BabelMessage(RB + KEY_INVALID_SWC_KEY,
				new Object[] { aXiKey });
	}

	/**
	 * key for resource bundle entry INVALID_SWC_LINK
	 */
	public static final String KEY_INVALID_SWC_LINK = "INVALID_SWC_LINK";

	public static final BabelMessage INVALID_SWC_LINK(Object aLink) {
		return new BabelMessage(RB + KEY_INVALID_SWC_LINK,
				new Object[] { aLink });
	}

	/**
	 * key for resource bundle entry MULTIPLE_XI_CONTENT_SWCVS
	 */
	public static final String KEY_MULTIPLE_XI_CONTENT_SWCVS = "MULTIPLE_XI_CONTENT_SWCVS";

	public static final BabelMessage MULTIPLE_XI_CONTENT_SWCVS(
			Object aSWCCaption) {
		return new BabelMessage(RB + KEY_MULTIPLE_XI_CONTENT_SWCVS,
				new Object[] { aSWCCaption });
	}

	/**
	 * key for resource bundle entry SLDPROCESS_EXCEPTION
	 */
	public static final String KEY_SLDPROCESS_EXCEPTION = "SLDPROCESS_EXCEPTION";
	/* no msg params! */

	public static final BabelMessage SLDPROCESS_EXCEPTION = new BabelMessage(
			RB + KEY_SLDPROCESS_EXCEPTION, new Object[0]);

	/**
	 * key for resource bundle entry SLDSERVER_ACCESS_EXCEPTION
	 */
	public static final String KEY_SLDSERVER_ACCESS_EXCEPTION = "SLDSERVER_ACCESS_EXCEPTION";

	public static final BabelMessage SLDSERVER_ACCESS_EXCEPTION(Object aHost) {
		return new BabelMessage(RB + KEY_SLDSERVER_ACCESS_EXCEPTION,
				new Object[] { aHost });
	}

	/**
	 * key for resource bundle entry SLDSERVER_CONFIG_EXCEPTION
	 */
	public static final String KEY_SLDSERVER_CONFIG_EXCEPTION = "SLDSERVER_CONFIG_EXCEPTION";

	public static final BabelMessage SLDSERVER_CONFIG_EXCEPTION(Object aProblem) {
		return new BabelMessage(RB + KEY_SLDSERVER_CONFIG_EXCEPTION,
				new Object[] { aProblem });
	}

	/**
	 * key for resource bundle entry SLDSERVER_NOT_KNOWN
	 */
	public static final String KEY_SLDSERVER_NOT_KNOWN = "SLDSERVER_NOT_KNOWN";
	/* no msg params! */

	public static final BabelMessage SLDSERVER_NOT_KNOWN = new BabelMessage(RB
			+ KEY_SLDSERVER_NOT_KNOWN, new Object[0]);

	/**
	 * key for resource bundle entry SWCLINES_IMPORT_PROCESS_FAILED
	 */
	public static final String KEY_SWCLINES_IMPORT_PROCESS_FAILED = "SWCLINES_IMPORT_PROCESS_FAILED";

	public static final BabelMessage SWCLINES_IMPORT_PROCESS_FAILED(
			Object aSldServerCaption) {
		return new BabelMessage(RB + KEY_SWCLINES_IMPORT_PROCESS_FAILED,
				new Object[] { aSldServerCaption });
	}

	/**
	 * key for resource bundle entry SWC_ACCESS_EXCEPTION
	 */
	public static final String KEY_SWC_ACCESS_EXCEPTION = "SWC_ACCESS_EXCEPTION";

	public static final BabelMessage SWC_ACCESS_EXCEPTION(Object aXiKey) {
		return new BabelMessage(RB + KEY_SWC_ACCESS_EXCEPTION,
				new Object[] { aXiKey });
	}

	/**
	 * key for resource bundle entry SWC_IMPORT_PROCESS_EXCEPTION
	 */
	public static final String KEY_SWC_IMPORT_PROCESS_EXCEPTION = "SWC_IMPORT_PROCESS_EXCEPTION";

	public static final BabelMessage SWC_IMPORT_PROCESS_EXCEPTION(
			Object aSldServerCaption) {
		return new BabelMessage(RB + KEY_SWC_IMPORT_PROCESS_EXCEPTION,
				new Object[] { aSldServerCaption });
	}

	/**
	 * key for resource bundle entry SWC_IN_MORE_THEN_ONE_LINE
	 */
	public static final String KEY_SWC_IN_MORE_THEN_ONE_LINE = "SWC_IN_MORE_THEN_ONE_LINE";

	public static final BabelMessage SWC_IN_MORE_THEN_ONE_LINE(Object aSWCCaption) {
		return new BabelMessage(RB + KEY_SWC_IN_MORE_THEN_ONE_LINE,
				new Object[] { aSWCCaption });
	}

	/**
	 * key for resource bundle entry SWC_LINE_IMPORT_PROCESS_FAILED
	 */
	public static final String KEY_SWC_LINE_IMPORT_PROCESS_FAILED = "SWC_LINE_IMPORT_PROCESS_FAILED";

	/**
	 * Line caption comes first and the server caption second.
	 */
	public static final BabelMessage SWC_LINE_IMPORT_PROCESS_FAILED(
			Object aSWCLineCaption, Object aSldServerCaption) {
		return new BabelMessage(RB + KEY_SWC_LINE_IMPORT_PROCESS_FAILED,
				new Object[] { aSWCLineCaption, aSldServerCaption });
	}

	/**
	 * key for resource bundle entry SWC_WITHOUT_LINE
	 */
	public static final String KEY_SWC_WITHOUT_LINE = "SWC_WITHOUT_LINE";

	public static final BabelMessage SWC_WITHOUT_LINE(Object aSWCCaption) {
		return new BabelMessage(RB + KEY_SWC_WITHOUT_LINE,
				new Object[] { aSWCCaption });
	}
}
