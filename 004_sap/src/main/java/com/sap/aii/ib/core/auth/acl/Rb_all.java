/*
 * Supplies localized texts for the ACL package from the rb_all bundle. For most entries there is a
 * getter returning a new BabelMessage and a _str twin returning text from
 * BabelMessage.createString. Both build their key from RB plus the entry name and use the same
 * argument array. The exceptions and ACLTypeRegistration in this package call the BabelMessage
 * getters.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Package-private, so only classes in this package can call these getters.
 */
class Rb_all {

	/**
	 * Prefix with a trailing dot: RB + "LABEL_UME_ROLE" yields
	 * com.sap.aii.ib.core.auth.acl.rb_all.LABEL_UME_ROLE, which is distinct from the rb_acl keys
	 * in RB_acl.
	 */
	private static String RB = "com.sap.aii.ib.core.auth.acl.rb_all.";
	
	/**
	 * Creates a new message object per call, so callers never share an instance; the key literal
	 * is repeated in the _str twin, and the two must stay in step.
	 */
	public static BabelMessage getERROR_BASE_NOT_FOUND() {
		return new BabelMessage(RB + "ERROR_BASE_NOT_FOUND", new Object[0]);
	}

	/**
	 * Returns text for the same key and arguments, for callers that need a String rather than a
	 * BabelMessage.
	 */
	public static String getERROR_BASE_NOT_FOUND_str() {
		return BabelMessage.createString(RB + "ERROR_BASE_NOT_FOUND", new Object[0]);
	}

	public static BabelMessage getERROR_PERMISSION_DENIED() {
		return new BabelMessage(RB + "ERROR_PERMISSION_DENIED", new Object[0]);
	}

	public static String getERROR_PERMISSION_DENIED_str() {
		return BabelMessage.createString(RB + "ERROR_PERMISSION_DENIED", new Object[0]);
	}

	/**
	 * The name is wrapped unchanged, and possibly null, as the only argument;
	 * PrincipalNotFoundException passes its principalName here.
	 */
	public static BabelMessage getERROR_PRINCIPAL_NOT_FOUND(Object principalName) {
		return new BabelMessage(RB + "ERROR_PRINCIPAL_NOT_FOUND", new Object[]{principalName});
	}

	public static String getERROR_PRINCIPAL_NOT_FOUND_str(Object principalName) {
		return BabelMessage.createString(RB + "ERROR_PRINCIPAL_NOT_FOUND", new Object[]{principalName});
	}

	/**
	 * The action labels ACL_MAINT through WRITE live in this bundle, while the other action labels
	 * come from RB_acl.
	 */
	public static BabelMessage getLABEL_ACTION_ACL_MAINT() {
		return new BabelMessage(RB + "LABEL_ACTION_ACL_MAINT", new Object[0]);
	}

	public static String getLABEL_ACTION_ACL_MAINT_str() {
		return BabelMessage.createString(RB + "LABEL_ACTION_ACL_MAINT", new Object[0]);
	}

	public static BabelMessage getLABEL_ACTION_EXECUTE() {
		return new BabelMessage(RB + "LABEL_ACTION_EXECUTE", new Object[0]);
	}

	public static String getLABEL_ACTION_EXECUTE_str() {
		return BabelMessage.createString(RB + "LABEL_ACTION_EXECUTE", new Object[0]);
	}

	public static BabelMessage getLABEL_ACTION_OWNER() {
		return new BabelMessage(RB + "LABEL_ACTION_OWNER", new Object[0]);
	}

	public static String getLABEL_ACTION_OWNER_str() {
		return BabelMessage.createString(RB + "LABEL_ACTION_OWNER", new Object[0]);
	}

	public static BabelMessage getLABEL_ACTION_READ() {
		return new BabelMessage(RB + "LABEL_ACTION_READ", new Object[0]);
	}

	public static String getLABEL_ACTION_READ_str() {
		return BabelMessage.createString(RB + "LABEL_ACTION_READ", new Object[0]);
	}

	public static BabelMessage getLABEL_ACTION_UPDATE() {
		return new BabelMessage(RB + "LABEL_ACTION_UPDATE", new Object[0]);
	}

	public static String getLABEL_ACTION_UPDATE_str() {
		return BabelMessage.createString(RB + "LABEL_ACTION_UPDATE", new Object[0]);
	}

	public static BabelMessage getLABEL_ACTION_WRITE() {
		return new BabelMessage(RB + "LABEL_ACTION_WRITE", new Object[0]);
	}

	public static String getLABEL_ACTION_WRITE_str() {
		return BabelMessage.createString(RB + "LABEL_ACTION_WRITE", new Object[0]);
	}

	/**
	 * UME labels used by ACLTypeRegistration: the plain form labels the type, and the _NAME form
	 * labels its NAME attribute.
	 */
	public static BabelMessage getLABEL_UME_GROUP() {
		return new BabelMessage(RB + "LABEL_UME_GROUP", new Object[0]);
	}

	public static String getLABEL_UME_GROUP_str() {
		return BabelMessage.createString(RB + "LABEL_UME_GROUP", new Object[0]);
	}

	public static BabelMessage getLABEL_UME_GROUP_NAME() {
		return new BabelMessage(RB + "LABEL_UME_GROUP_NAME", new Object[0]);
	}

	public static String getLABEL_UME_GROUP_NAME_str() {
		return BabelMessage.createString(RB + "LABEL_UME_GROUP_NAME", new Object[0]);
	}

	public static BabelMessage getLABEL_UME_ROLE() {
		return new BabelMessage(RB + "LABEL_UME_ROLE", new Object[0]);
	}

	public static String getLABEL_UME_ROLE_str() {
		return BabelMessage.createString(RB + "LABEL_UME_ROLE", new Object[0]);
	}

	public static BabelMessage getLABEL_UME_ROLE_NAME() {
		return new BabelMessage(RB + "LABEL_UME_ROLE_NAME", new Object[0]);
	}

	public static String getLABEL_UME_ROLE_NAME_str() {
		return BabelMessage.createString(RB + "LABEL_UME_ROLE_NAME", new Object[0]);
	}

	public static BabelMessage getLABEL_UME_USER() {
		return new BabelMessage(RB + "LABEL_UME_USER", new Object[0]);
	}

	public static String getLABEL_UME_USER_str() {
		return BabelMessage.createString(RB + "LABEL_UME_USER", new Object[0]);
	}

	public static BabelMessage getLABEL_UME_USER_NAME() {
		return new BabelMessage(RB + "LABEL_UME_USER_NAME", new Object[0]);
	}

	public static String getLABEL_UME_USER_NAME_str() {
		return BabelMessage.createString(RB + "LABEL_UME_USER_NAME", new Object[0]);
	}

	/**
	 * Labels for not inheriting and for inheriting from the parent; each has the usual message and
	 * _str forms.
	 */
	public static BabelMessage getLABEL_DO_NOT_INHERIT_FROM_PARENT() {
		return new BabelMessage(RB + "LABEL_DO_NOT_INHERIT_FROM_PARENT", new Object[0]);
	}

	public static String getLABEL_DO_NOT_INHERIT_FROM_PARENT_str() {
		return BabelMessage.createString(RB + "LABEL_DO_NOT_INHERIT_FROM_PARENT", new Object[0]);
	}

	public static BabelMessage getLABEL_INHERIT_FROM_PARENT() {
		return new BabelMessage(RB + "LABEL_INHERIT_FROM_PARENT", new Object[0]);
	}

	public static String getLABEL_INHERIT_FROM_PARENT_str() {
		return BabelMessage.createString(RB + "LABEL_INHERIT_FROM_PARENT", new Object[0]);
	}

	/**
	 * The key is exposed as a public constant, unlike the inline literals above; its spelling must
	 * match the bundle entry exactly.
	 */
	public static final String KEY_ERR0R_TRANSFER_PERMISSION_DENIED = "ERR0R_TRANSFER_PERMISSION_DENIED";
	
	/**
	 * Builds a new message with the parameter as its sole argument; there is no _str form, so the
	 * text is only available through the message object.
	 */
	public static final BabelMessage ERR0R_TRANSFER_PERMISSION_DENIED( 
	      Object parameter 
	) {
	   return
	      new BabelMessage( 
	         RB + KEY_ERR0R_TRANSFER_PERMISSION_DENIED, 
      new Object[]{parameter} );
	}

}
