/*
 * Signals that the user lacks permission for an object operation, and each constructor starts the
 * instance at severity INFO. The reference-and-action constructor builds its message through
 * getBabelMessage, which turns an action id into an rb_oa resource-bundle key.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/** Thrown by ObjectAccess if the user has no permission for the operation */
public class OaPermissionException extends UserAuthorizationException {

	private static final long serialVersionUID = 42L;
	private static final String RB = "com.sap.aii.ib.core.oa.rb_oa.";

	private static final String NO_EDIT_PERMISSION = "NO_EDIT_PERMISSION";
	private static final String NO_MODIFY_PERMISSION = "NO_MODIFY_PERMISSION";
	private static final String NO_VIEW_PERMISSION = "NO_VIEW_PERMISSION";
	private static final String NO_CREATE_PERMISSION = "NO_CREATE_PERMISSION";
	private static final String NO_DELETE_PERMISSION = "NO_DELETE_PERMISSION";
	private static final String NO_UNKNOWN_ACTION_PERMISSION = "NO_UNKNOWN_ACTION_PERMISSION";
	private static final String NO_CREATE_PERMISSION_FOLDER = "NO_CREATE_PERMISSION_FOLDER";

	private static final Level defaultSeverity = Level.INFO;

	/**
	 * Use other constructors
	 * @param msg
	 */
	public OaPermissionException(BabelMessage msg) {
		super(msg);
		setSeverity(defaultSeverity);
	}

	public OaPermissionException(BabelMessage msg, Throwable th) {
		super(msg, th);
		setSeverity(defaultSeverity);
	}

	public OaPermissionException(XiReference ref, String action) {
		super(getBabelMessage(ref, action));
		setSeverity(defaultSeverity);
	}

	/**
	 * The ids tested are the kba ids of ObjectAction. For example, EDIT, UPDATE, REVERT and
	 * MOVETOCL all carry CHANGE and so map to NO_EDIT_PERMISSION, while READ and EXECUTE both
	 * carry VIEW.
	 */
	public static BabelMessage getBabelMessage(Object key, String action) {

		// maps the action id to the message key of the resource bundle
		if ("CHANGE".equals(action)) {
			return new BabelMessage(RB + NO_EDIT_PERMISSION, new Object[] { key });
		} else if ("DELETE".equals(action)) {
			return new BabelMessage(RB + NO_DELETE_PERMISSION, new Object[] { key });
		} else if ("CREATE".equals(action)) {

			// Creating in a folder gets its own message with no arguments, so the key is not
			// shown. Any other key, including one that is not an XiReference, gets the general
			// create message.
			if (key instanceof XiReference
					&& XiTypeId.FOLDER.equals(((XiReference) key).getTypeId())) {
				return new BabelMessage(RB + NO_CREATE_PERMISSION_FOLDER, new Object[] { });
			} else {
				return new BabelMessage(RB + NO_CREATE_PERMISSION, new Object[] { key });
			}
		} else if ("VIEW".equals(action)) {
			return new BabelMessage(RB + NO_VIEW_PERMISSION, new Object[] { key });
		} else if ("MODIFY".equals(action)) {
			return new BabelMessage(RB + NO_MODIFY_PERMISSION, new Object[] { key });
		} else {
			// Any other id, including null or a different letter case, falls back to the
			// unknown-action message, because each comparison is an exact equals.
			return new BabelMessage(RB + NO_UNKNOWN_ACTION_PERMISSION, new Object[] { key });
		}
	}
}
