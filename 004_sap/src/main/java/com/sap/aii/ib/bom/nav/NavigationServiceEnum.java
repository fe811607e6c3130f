/*
 * Declares a fixed set of navigation service codes, each a singleton instance of the shared Enum
 * base class, created from its code string. getFromCode turns a code string back into its instance
 * through the base class's lookup, keyed by this class.
 */
package com.sap.aii.ib.bom.nav;

public class NavigationServiceEnum extends com.sap.aii.ib.core.util.Enum  {

    /**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 42L;

    protected NavigationServiceEnum(String code) {
        super(code);
    }

    public final static NavigationServiceEnum GENERIC_DISPATCHER          = new NavigationServiceEnum("GENERIC_DISPATCHER");

    public final static NavigationServiceEnum FOLDER_CONTENT              = new NavigationServiceEnum("FOLDER_CONTENT");

    public final static NavigationServiceEnum FOLDER_CLOSURE              = new NavigationServiceEnum("FOLDER_CLOSURE");

    public final static NavigationServiceEnum NAMESPACE_CONTENT           = new NavigationServiceEnum("NAMESPACE_CONTENT");

    public final static NavigationServiceEnum WORKSPACE_CONTENT           = new NavigationServiceEnum("WORKSPACE_CONTENT");

    public final static NavigationServiceEnum SWCLINE_CONTENT             = new NavigationServiceEnum("SWCLINE_CONTENT");

    public final static NavigationServiceEnum VIRTUAL_FOLDER_CONTENT   = new NavigationServiceEnum("VIRTUAL_FOLDER_CONTENT");

    public final static NavigationServiceEnum F4_HELP   = new NavigationServiceEnum("F4_HELP");



    /**
     * Delegates to the base Enum lookup with this class as the key, then casts the result; what
     * happens for an unknown code is decided by the base class.
     */
    public static NavigationServiceEnum getFromCode(String code) {
        return (NavigationServiceEnum)com.sap.aii.ib.core.util.Enum.getFromCode(NavigationServiceEnum.class,code);
    }


}
