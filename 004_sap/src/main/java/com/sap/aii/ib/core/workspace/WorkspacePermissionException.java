package com.sap.aii.ib.core.workspace;

import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Exception for workspace permission check implementation.
 **/
public class WorkspacePermissionException extends UserAuthorizationException {
	/**
	 * Used only to log a failed caption lookup; the exception is still built.
	 */
	private static final Logger log = Logger.getLogger(WorkspacePermissionException.class.getName());

	private final static long serialVersionUID = 42;
	
	/**
	 * Permission failures default to INFO and are not logged as errors.
	 */
	private static final Level defaultSeverity = Level.INFO;

	/**
	 * Constructor.
	 * @param msg message with key and comment
	 */
	public WorkspacePermissionException(BabelMessage msg) {
		super(msg);
		setSeverity(defaultSeverity);
	}

	/**
	 * Constructor.
	 * @param msg message with key and comment
	 * @param th the cause
	 */
	public WorkspacePermissionException(BabelMessage msg, Throwable th) {
		super(msg, th);
		setSeverity(defaultSeverity);
	}

	/**
	 * Constructor.
	 * @param key - this is NOT the message key but any caption, if workspace is the key then the caption is looked up
	 * @param action for failed operation
	 */
	public WorkspacePermissionException(Object key, String action) {
		// A WorkspaceId passed as the key is shown by its display name in the message.
		super(OaPermissionException.getBabelMessage(getKey(key), action));
		setSeverity(defaultSeverity);
	}

	private static Object getKey(Object key) {
		// if is workspace id, look up workspace and return guid caption as displayname
		// for standard workspace: guid caption is used as parameter, for named workspace: name is used as parameter

		Object ret = key;
		// Other keys, including null, are passed through unchanged.
		if (key != null && (key instanceof WorkspaceId)) {
			try {
				ret = SwcInformationProvider.getInstance().getDisplayName((WorkspaceId) key);
			} catch (ResourceException e) {
				// A failed lookup falls back to the raw id, so the constructor does not throw.
				log.warning("Could not get caption for workspace: " + key, e);
			}
		}
		return ret;
	}

}
