/*
 * Defines the resource-bundle keys and ready-made BabelMessage objects for the ACL authorization
 * descriptions. Each entry is a pair of constants: a KEY_ string holding the bare key, and a
 * BabelMessage built from the shared RB prefix plus that key, with an empty argument array. There
 * is no behaviour, state or call order beyond static initialization. Callers use the BabelMessage
 * for display text and the KEY_ string wherever only the key is needed.
 */
package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * 
 *	
 *      This class holds the message keys and BABEL messages used for
 *		localization of the ACL authorization descriptions
 */
public class RB_acldesc   
{

	/**
	 * The prefix ends with a dot, so RB + key gives a dotted full key; for example, RB +
	 * "DESC_READ" becomes "com.sap.aii.ib.gui.auth.acl.authorization.rb_acldesc.DESC_READ". RB and
	 * every KEY_ field are compile-time String constants, so each full key is folded at compile
	 * time and does not depend on field order.
	 */
	public static final String RB = "com.sap.aii.ib.gui.auth.acl.authorization.rb_acldesc.";
   //      Keys mapped to text for the Keys	
	
	//   Key   : DESC_ACL_MAINTENANCE
	public static final String KEY_DESC_ACL_MAINTENANCE = "DESC_ACL_MAINTENANCE" ;
	/**
	 * Every BabelMessage here gets its own empty Object array, so none of these texts receives
	 * placeholder arguments. A text that needs parameters would need a non-empty array in its
	 * entry.
	 */
	public static final BabelMessage DESC_ACL_MAINTENANCE = new BabelMessage(RB + KEY_DESC_ACL_MAINTENANCE  , new Object [] { 	} );	
	
	//   Key   : DESC_CLASSIFY
	public static final String KEY_DESC_CLASSIFY = "DESC_CLASSIFY" ;
	public static final BabelMessage DESC_CLASSIFY = new BabelMessage(RB + KEY_DESC_CLASSIFY  , new Object [] { 	} );	
	
	//   Key   : DESC_CREATE
	public static final String KEY_DESC_CREATE = "DESC_CREATE" ;
	/**
	 * Plain entries such as DESC_CREATE sit beside _DIR variants such as DESC_CREATE_DIR; each
	 * variant is a separate key with its own message, not derived from the plain one.
	 */
	public static final BabelMessage DESC_CREATE = new BabelMessage(RB + KEY_DESC_CREATE  , new Object [] { 	} );	
	
	//   Key   : DESC_CREATE_DIR
	public static final String KEY_DESC_CREATE_DIR = "DESC_CREATE_DIR" ;
	public static final BabelMessage DESC_CREATE_DIR = new BabelMessage(RB + KEY_DESC_CREATE_DIR  , new Object [] { 	} );	
	
	//   Key   : DESC_CREATE_NONLOCAL_SWCV
	public static final String KEY_DESC_CREATE_NONLOCAL_SWCV = "DESC_CREATE_NONLOCAL_SWCV" ;
	public static final BabelMessage DESC_CREATE_NONLOCAL_SWCV = new BabelMessage(RB + KEY_DESC_CREATE_NONLOCAL_SWCV  , new Object [] { 	} );	
	
	//   Key   : DESC_DEFINE_SP
	public static final String KEY_DESC_DEFINE_SP = "DESC_DEFINE_SP" ;
	public static final BabelMessage DESC_DEFINE_SP = new BabelMessage(RB + KEY_DESC_DEFINE_SP  , new Object [] { 	} );	
	
	//   Key   : DESC_DELETE
	public static final String KEY_DESC_DELETE = "DESC_DELETE" ;
	public static final BabelMessage DESC_DELETE = new BabelMessage(RB + KEY_DESC_DELETE  , new Object [] { 	} );	
	
	//   Key   : DESC_DELETE_DIR
	public static final String KEY_DESC_DELETE_DIR = "DESC_DELETE_DIR" ;
	public static final BabelMessage DESC_DELETE_DIR = new BabelMessage(RB + KEY_DESC_DELETE_DIR  , new Object [] { 	} );	
	
	//   Key   : DESC_DELETE_FOLDER
	public static final String KEY_DESC_DELETE_FOLDER = "DESC_DELETE_FOLDER" ;
	/**
	 * DESC_DELETE has three related keys (_DIR, _FOLDER, _OBJECT), each looked up independently
	 * under RB.
	 */
	public static final BabelMessage DESC_DELETE_FOLDER = new BabelMessage(RB + KEY_DESC_DELETE_FOLDER  , new Object [] { 	} );	
	
	//   Key   : DESC_DELETE_OBJECT
	public static final String KEY_DESC_DELETE_OBJECT = "DESC_DELETE_OBJECT" ;
	public static final BabelMessage DESC_DELETE_OBJECT = new BabelMessage(RB + KEY_DESC_DELETE_OBJECT  , new Object [] { 	} );	
	
	//   Key   : DESC_EDIT
	public static final String KEY_DESC_EDIT = "DESC_EDIT" ;
	public static final BabelMessage DESC_EDIT = new BabelMessage(RB + KEY_DESC_EDIT  , new Object [] { 	} );	
	
	//   Key   : DESC_EDIT_DIR
	public static final String KEY_DESC_EDIT_DIR = "DESC_EDIT_DIR" ;
	public static final BabelMessage DESC_EDIT_DIR = new BabelMessage(RB + KEY_DESC_EDIT_DIR  , new Object [] { 	} );	
	
	//   Key   : DESC_EDIT_FOLDER
	public static final String KEY_DESC_EDIT_FOLDER = "DESC_EDIT_FOLDER" ;
	public static final BabelMessage DESC_EDIT_FOLDER = new BabelMessage(RB + KEY_DESC_EDIT_FOLDER  , new Object [] { 	} );	
	
	//   Key   : DESC_EDIT_OBJECT
	public static final String KEY_DESC_EDIT_OBJECT = "DESC_EDIT_OBJECT" ;
	public static final BabelMessage DESC_EDIT_OBJECT = new BabelMessage(RB + KEY_DESC_EDIT_OBJECT  , new Object [] { 	} );	
	
	//   Key   : DESC_EXECUTE
	public static final String KEY_DESC_EXECUTE = "DESC_EXECUTE" ;
	public static final BabelMessage DESC_EXECUTE = new BabelMessage(RB + KEY_DESC_EXECUTE  , new Object [] { 	} );	
	
	//   Key   : DESC_EXPORT
	public static final String KEY_DESC_EXPORT = "DESC_EXPORT" ;
	public static final BabelMessage DESC_EXPORT = new BabelMessage(RB + KEY_DESC_EXPORT  , new Object [] { 	} );	
	
	//   Key   : DESC_EXPORT_DIR
	public static final String KEY_DESC_EXPORT_DIR = "DESC_EXPORT_DIR" ;
	public static final BabelMessage DESC_EXPORT_DIR = new BabelMessage(RB + KEY_DESC_EXPORT_DIR  , new Object [] { 	} );	
	
	//   Key   : DESC_IMPORT
	public static final String KEY_DESC_IMPORT = "DESC_IMPORT" ;
	public static final BabelMessage DESC_IMPORT = new BabelMessage(RB + KEY_DESC_IMPORT  , new Object [] { 	} );	
	
	//   Key   : DESC_IMPORT_DIR
	public static final String KEY_DESC_IMPORT_DIR = "DESC_IMPORT_DIR" ;
	public static final BabelMessage DESC_IMPORT_DIR = new BabelMessage(RB + KEY_DESC_IMPORT_DIR  , new Object [] { 	} );	
	
	//   Key   : DESC_JAVA_PROXY
	public static final String KEY_DESC_JAVA_PROXY = "DESC_JAVA_PROXY" ;
	public static final BabelMessage DESC_JAVA_PROXY = new BabelMessage(RB + KEY_DESC_JAVA_PROXY  , new Object [] { 	} );	
	
	//   Key   : DESC_MODIFY_UNDERLYING
	public static final String KEY_DESC_MODIFY_UNDERLYING = "DESC_MODIFY_UNDERLYING" ;
	/**
	 * Entries are ordered alphabetically by key; keeping that order makes a missing or duplicate
	 * key easy to spot.
	 */
	public static final BabelMessage DESC_MODIFY_UNDERLYING = new BabelMessage(RB + KEY_DESC_MODIFY_UNDERLYING  , new Object [] { 	} );	
	
	//   Key   : DESC_MOVETOCL
	public static final String KEY_DESC_MOVETOCL = "DESC_MOVETOCL" ;
	public static final BabelMessage DESC_MOVETOCL = new BabelMessage(RB + KEY_DESC_MOVETOCL  , new Object [] { 	} );	
	
	//   Key   : DESC_OWNER
	public static final String KEY_DESC_OWNER = "DESC_OWNER" ;
	public static final BabelMessage DESC_OWNER = new BabelMessage(RB + KEY_DESC_OWNER  , new Object [] { 	} );	
	
	//   Key   : DESC_PATCH_SP
	public static final String KEY_DESC_PATCH_SP = "DESC_PATCH_SP" ;
	public static final BabelMessage DESC_PATCH_SP = new BabelMessage(RB + KEY_DESC_PATCH_SP  , new Object [] { 	} );	
	
	//   Key   : DESC_PUBLISH
	public static final String KEY_DESC_PUBLISH = "DESC_PUBLISH" ;
	public static final BabelMessage DESC_PUBLISH = new BabelMessage(RB + KEY_DESC_PUBLISH  , new Object [] { 	} );	
	
	//   Key   : DESC_READ
	public static final String KEY_DESC_READ = "DESC_READ" ;
	public static final BabelMessage DESC_READ = new BabelMessage(RB + KEY_DESC_READ  , new Object [] { 	} );	
	
	//   Key   : DESC_RELEASE_CTS
	public static final String KEY_DESC_RELEASE_CTS = "DESC_RELEASE_CTS" ;
	public static final BabelMessage DESC_RELEASE_CTS = new BabelMessage(RB + KEY_DESC_RELEASE_CTS  , new Object [] { 	} );	
	
	//   Key   : DESC_RELEASE_TRANSFER
	public static final String KEY_DESC_RELEASE_TRANSFER = "DESC_RELEASE_TRANSFER" ;
	public static final BabelMessage DESC_RELEASE_TRANSFER = new BabelMessage(RB + KEY_DESC_RELEASE_TRANSFER  , new Object [] { 	} );	
	
	//   Key   : DESC_REVERT
	public static final String KEY_DESC_REVERT = "DESC_REVERT" ;
	public static final BabelMessage DESC_REVERT = new BabelMessage(RB + KEY_DESC_REVERT  , new Object [] { 	} );	
	
	//   Key   : DESC_TAKEOVERCL
	public static final String KEY_DESC_TAKEOVERCL = "DESC_TAKEOVERCL" ;
	public static final BabelMessage DESC_TAKEOVERCL = new BabelMessage(RB + KEY_DESC_TAKEOVERCL  , new Object [] { 	} );	
	
	//   Key   : DESC_UPDATE_UNDERLYING_SWCV
	public static final String KEY_DESC_UPDATE_UNDERLYING_SWCV = "DESC_UPDATE_UNDERLYING_SWCV" ;
	/**
	 * As in every entry, the key string equals the field name without its KEY_ prefix, so the
	 * field name shows which bundle key it resolves to.
	 */
	public static final BabelMessage DESC_UPDATE_UNDERLYING_SWCV = new BabelMessage(RB + KEY_DESC_UPDATE_UNDERLYING_SWCV  , new Object [] { 	} );	
	
	//   Key   : DESC_WRITE
	public static final String KEY_DESC_WRITE = "DESC_WRITE" ;
	public static final BabelMessage DESC_WRITE = new BabelMessage(RB + KEY_DESC_WRITE  , new Object [] { 	} );	
	
	//   Key   : DESC_WRITE_DIR
	public static final String KEY_DESC_WRITE_DIR = "DESC_WRITE_DIR" ;
	/**
	 * A new description follows the same pattern: a KEY_ constant, then a BabelMessage built from
	 * RB plus that key with an empty argument array.
	 */
	public static final BabelMessage DESC_WRITE_DIR = new BabelMessage(RB + KEY_DESC_WRITE_DIR  , new Object [] { 	} );	
	
}
