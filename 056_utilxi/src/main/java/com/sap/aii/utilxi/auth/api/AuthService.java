/*
 * Declares one permission check: given a principal, a criteria map and action identifiers (usually
 * the nested constants), it returns whether access is granted, or throws AuthServiceException.
 */
package com.sap.aii.utilxi.auth.api;

import java.security.Principal;
import java.util.Map;

public interface AuthService {

	public interface ActionIds {
		public static final String AddRemove = "ADDREMOVE";
		public static final String Change = "CHANGE";
		public static final String Create = "CREATE";
		public static final String Delete = "DELETE";
		public static final String Execute = "EXECUTE";
		public static final String View = "VIEW";
	}

	public boolean hasPermission(Principal aPrincipal, Map aCriteria, String[] aActionIds) throws AuthServiceException;

}
