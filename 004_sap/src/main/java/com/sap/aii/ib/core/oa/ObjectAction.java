package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.core.auth.acl.ACLAction;

/**
 * The ObjectAction determines the base set of actions which are possible on objects
 */
public enum ObjectAction {
	/**
	 * View an object
	 */
	READ("VIEW", "READ_ELEMENT", ACLAction.READ),
	/**
	 * Modify an object
	 */
	EDIT("CHANGE", "WRITE_ELEMENT", ACLAction.EDIT),
	/**
	 * Create an object
	 */
	CREATE("CREATE", "WRITE_ELEMENT", ACLAction.CREATE),
	/**
	 * Delete an object
	 */
	DELETE("DELETE", "WRITE_ELEMENT", ACLAction.DELETE),
	/**
	 * Update an object
	 */
	UPDATE("CHANGE", "WRITE_ELEMENT", ACLAction.UPDATE),
	/**
	 * Executes an object
	 */
	EXECUTE("VIEW", "READ_ELEMENT", ACLAction.EXECUTE),
	/**
	 * Revert an object
	 */
	REVERT("CHANGE", "WRITE_ELEMENT", ACLAction.REVERT),
	/**
	 * Modify the underlying parts of an object
	 */
	MODIFY("MODIFY", "MODIFY_ELEMENT", ACLAction.MODIFY_UNDERLYING),
	/**
	 * Move an object to a change list
	 */
	MOVETOCL("CHANGE", "WRITE_ELEMENT", ACLAction.MOVETOCL);

	/**
	 * Enums are serialized by name, so this field has no effect.
	 */
	private static final long serialVersionUID = 420L;

	/**
	 * These KBA ids are the action strings OaPermissionException.getBabelMessage matches on;
	 * several constants share "CHANGE" and get the same message.
	 */
	private String kbaActionId; // for kba

	private String fbaActionId; // for fba

	private ACLAction aclActionMapping; // for acl

	public ACLAction getMappedACLAction() {
		return aclActionMapping;
	}

	public String getKBAActionId() {
		return kbaActionId;
	}

	public String getFBAActionId() {
		return fbaActionId;
	}

	/**
	 * Each constant maps to a KBA id, an FBA id and an ACL action; EDIT, UPDATE, REVERT and
	 * MOVETOCL differ only in the ACL action.
	 */
	private ObjectAction(String kbaActionId, String fbaActionId, ACLAction aclAction) {
		this.aclActionMapping = aclAction;
		this.kbaActionId = kbaActionId;
		this.fbaActionId = fbaActionId;
	}
}
