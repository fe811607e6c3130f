package com.sap.aii.utilxi.auth.api;

/**
 * Each constant wraps a lower-case name used as the role name.
 */
public enum ServerRoles
{
	//these values must exist as groups in ums
	DISPLAY("display"),
	DEVELOP("develop"),
	CONFIGURE("configure"),
	ORGANIZE("organize"),
	CMSTRANSPORTER("cmstransporter"),
	ADMINISTER("administer"),
	SUPPORT("support");

	private final String _roleName;

	ServerRoles(String pRoleName)
	{
		_roleName = pRoleName;
	}

	/**
	 *
	 * @return The role name
	 */
	public String getRoleName()
	{
		return _roleName;
	}
}
