package com.sap.aii.ib.core.nav;

/**
 * A virtual folder with a role and a navigation cursor.
 */
public interface IVirtualFolder
{

	public Role getRole();

	public INavigationCursor getCursor();

	/**
	 * Enumeration of folder roles, looked up by code, carrying an explicit ordinal.
	 */
	public static class Role extends com.sap.aii.ib.core.util.Enum
	{

		private static final long serialVersionUID = 420L; // interim serialUID

		public static Role getFromCode(String code)
		{
			// Looks the role up among the Role instances by code.
			return getFromCode(Role.class, code);
		}

		protected Role(String name, int ordinal, String code)
		{
			// The ordinal is stored here instead of being passed to the superclass, and getOrdinal
			// returns it.
			super(name, code);
			this.ordinal = ordinal;
		}

		private final int ordinal;

		public int getOrdinal()
		{
			return ordinal;
		}

	}

}
