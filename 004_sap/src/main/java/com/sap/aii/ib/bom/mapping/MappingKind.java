package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.core.util.Enum;
import com.sap.aii.utilxi.core.collections.EnumException;

import java.util.List;

/**
 * Enum for mapping kind, e.g. the different java XML parser.
 */
public final class MappingKind extends Enum {
	public static final long serialVersionUID=1L;

	/**
	 * The empty code identifies this kind, so getFromCode("") resolves to it and "J" resolves to
	 * the JDK parser.
	 */
	public static final MappingKind SAPXMLTOOLTKIT_XML_PARSER = new MappingKind("", "MENU_SAPXMLTOOLTKIT");

	public static final MappingKind JDK_XML_PARSER = new MappingKind("J", "MENU_JDK_XML_PARSER");

	private MappingKind(String aCode, String aResourceid) {

		// The resource id is prefixed with the bundle name and a dot, e.g. "MENU_JDK_XML_PARSER"
		// becomes "com.sap.aii.ib.bom.mapping.rb_mapping.MENU_JDK_XML_PARSER".
		super(aCode, "com.sap.aii.ib.bom.mapping.rb_mapping" + '.' + aResourceid, MappingKind.class);
	}

	/**
	 * Returns an instance of MappingKind based on a provided code.
	 *
	 * @param aCode the code
	 * @return the <code>MappingKind</code>
	 * @throws EnumException if code is undefined. 
	 */
	public static MappingKind getFromCode(String aCode) throws EnumException {
		// The cast holds because lookups are restricted to instances registered under
		// MappingKind.class.
		return (MappingKind) Enum.getFromCode(MappingKind.class, aCode);
	}

	/**
	 * Returns all values.
	 *
	 * @return list of <code>MappingKind</code>
*/
	public static List<MappingKind> getValues() {
		return getValues(MappingKind.class);
	}

}
