package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Enumeration class for the different object states.
 */
public enum ObjectState implements IEnum {
	/** Nothing is known about the state */
	NOT_DEFINED("N", "NOT_DEFINED"),
	/** Not Released */
    NOT_RELEASED("","NOT_RELEASED"),
	/** Released Within Specific Access Areas */
	RELEASE_RESTRICTED("S","RELEASE_RESTRICTED"),
	/** Released */
	RELEASED("R", "RELEASED"),
	/** Deprecated */
	DEPRECATED("D", "DEPRECATED"),
	/** Revoked */
	REVOKED("V", "REVOKED");
    
	/** Serial UID */
    private static final long serialVersionUID = 420L;
	/**
	 * Codes must be unique across constants, because getFromCode resolves a state by its code.
	 */
	private final String code;
	private final BabelMessage label;
	
	/**
	 * The label for this class 
	 */
	public static final BabelMessage LABEL = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.OBJECTSTATE", new Object[0]);

    /**
     * Constructor for creating new object states.
     * @param code The code for the new object
     * @param txtKey The text key for this object state to be used for the label
     */
	ObjectState(String code, String txtKey)
	{
		this.code = code;
		// The text key is appended to the label bundle prefix, so for example "RELEASED" becomes
		// "com.sap.aii.ib.bom.ifr.rb_labels.RELEASED".
		this.label = new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels." + txtKey, new Object[0]);
	}
	
	/**
	 * Getter for property code.
	 * @return The code
	 */
	public String getCode() {
		return this.code;
	}
	
	/**
	 * Getter for property label.
	 * @return The label
	 */
	public BabelMessage getLabel() {
		return this.label;
	}
	
	/**
	 * @return The default object state, i.e. the object state to be set for new objects
	 */
	public static ObjectState getDefaultValue()
	{
		// New objects start as NOT_RELEASED, whose code is the empty string.
		return NOT_RELEASED;
	}

	/**
	 * @param code The code
	 * @return The Enum object for the corresponding code
	 */
	public static ObjectState getFromCode(String code)
	{
		// Unlike the other enums, this declares no checked exception.
		return com.sap.aii.ib.core.util.Enum.getFromCode(ObjectState.class, code);
	}
}
