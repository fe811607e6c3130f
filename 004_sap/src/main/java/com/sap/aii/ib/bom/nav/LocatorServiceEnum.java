package com.sap.aii.ib.bom.nav;

import java.io.Serializable;

/**
 *
 * A Enumeration containing types of services that can be
 * invoked using the locator.The services are based on
 * implementation specific to server.
 */
public class LocatorServiceEnum extends com.sap.aii.ib.core.util.Enum implements Serializable  {

	/**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Protected so only this class and subclasses add constants; each code is registered in the
	 * base Enum and looked up by getFromCode.
	 */
	protected LocatorServiceEnum(String code) {
		super(code);
	}

	/**
	 * refers to the service invoked to return the repository design object
	 * associated with a bom wrapper.
	 */
    public final static LocatorServiceEnum REPOSITORY_DESIGN_OBJECT = new LocatorServiceEnum("REPOSITORY_DESIGN_OBJECT");

    /**
     * The cast relies on the base lookup returning an instance registered for LocatorServiceEnum.
     */
    public static LocatorServiceEnum getFromCode(String code) {
        return (LocatorServiceEnum)com.sap.aii.ib.core.util.Enum.getFromCode(LocatorServiceEnum.class, code);
    }

}
