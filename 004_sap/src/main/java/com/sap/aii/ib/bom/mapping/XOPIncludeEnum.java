package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.core.collections.EnumException;

import java.util.List;

/**
 * <A> XOP includes indicator class </A>.
 */
public final class XOPIncludeEnum extends com.sap.aii.ib.core.util.Enum {

	public static final long serialVersionUID = 1L;

	/**
	 * The empty code stands for "does not understand", so an unset or blank stored value maps to
	 * this constant.
	 */
	public static final XOPIncludeEnum DOES_NOT_UNDERSTAND_XOP_INCLUDES = new XOPIncludeEnum("", "MENU_NO_XOP_INCLUDES");
	public static final XOPIncludeEnum UNDERSTANDS_XOP_INCLUDES = new XOPIncludeEnum("Y", "MENU_XOP_INCLUDES");

	/**
	 * Constructor private!
	 */
	private XOPIncludeEnum(String code, String resourceId) {
		// The resource id is prefixed with the mapping resource bundle path to build the text key
		// for each value.
		super(code, "com.sap.aii.ib.bom.mapping.rb_mapping." + resourceId, XOPIncludeEnum.class);
	}

	/**
	 * Factory like accessor to the objects from this class.
	 * 
	 * @param code of requested XOPIncludeEnum
	 * @return XOPIncludeEnum object with this code
	 * @throws EnumException
	 */
	public static XOPIncludeEnum getFromCode(String code) throws EnumException {
		// Throws EnumException if no constant has this code.
		return getFromCode(XOPIncludeEnum.class, code);
	}

	/**
	 * Returns a list of all values in this class.
	 * 
	 * @return List of possible values
	 */
	public static List<XOPIncludeEnum> getValues() {
		return getValues(XOPIncludeEnum.class);
	}
}
