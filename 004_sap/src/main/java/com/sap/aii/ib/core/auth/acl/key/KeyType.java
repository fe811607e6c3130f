package com.sap.aii.ib.core.auth.acl.key;

/**
 * 
 * Types of ACL relevant root keys
 * 
 */

public enum KeyType {

	/**
	 * The tokens are the first field of the ids built by calcObjectId, for example "W,<hex id>";
	 * changing them breaks ids already stored.
	 */
	VIRTUAL_ROOT("V"), WORKSPACE("W"), NAMESPACE("N"), XIOBJECT("X");
	
	/**
	 * Enums serialize by name, so this field has no effect.
	 */
	private static final long serialVersionUID = 420L;
	
	private String token;
	
	KeyType(String token) {
		this.token = token;
	}

	/**
	 * @return token
	 */
	public String getToken() {
		return token;
	}
	
	/**
	 * Map token to KeyType
	 * @param type
	 * 		token
	 * @return
	 * 		KeyType
	 */
	public static KeyType getFromString(String type) {
		for(KeyType kt : KeyType.values()) {
			if(kt.getToken().equals(type)) {
				return kt;
			}
		}
		// Returns null for an unknown or null token, so callers must check the result.
		return null;
	}
	
}
