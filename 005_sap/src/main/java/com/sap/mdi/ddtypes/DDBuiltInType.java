package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoRecord;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Wraps the SAP data types which don't have a reference to a domain etc. 
 * This may represent data types at field, domain or data element level.
 */

public class DDBuiltInType extends DDType {
	/**
	 * Fields start as a single blank or zero so the getters return a value even when a constructor
	 * leaves them unset; the parameter constructor never sets inttype or intlen.
	 */
	private String datatype = " ";
	private String inttype = " ";
	private int leng = 0;
	private int intlen = 0;
	private int decimals = 0;
	/**
	 * Lookup keys are upper case; isBuiltIn upper-cases its argument before checking, so "char"
	 * and "Char" both match "CHAR".
	 */
	private static final HashSet datatypes = new HashSet(Arrays.asList(new String[] {
		"ACCP",
		"CHAR",
		"CLNT",
		"CUKY",
		"CURR",
		"DATS",
		"DEC",
		"FLTP",
		"INT1",
		"INT2",
		"INT4",
		"LANG",
		"LCHR",
		"LRAW",
		"NUMC",
		"PREC",
		"QUAN",
		"RAW",
		"RSTR",
		"SSTR",
		"STRG",
		"TIMS",
		"VARC",
		"UNIT" }));

	/**
	 * Creates a built-in type from parameters
	 * @param datatype The SAP data type
	 * @param leng The length of the type
	 * @param decimals The number of decimal places
	 */
	public DDBuiltInType(String datatype, int leng, int decimals) {
		// Built-in types have no factory of their own; the parent is attached afterwards through
		// setParent.
		super(null);
		this.datatype = datatype;
		this.leng = leng;
		this.decimals = decimals;
	}

	/**
	 * Creates a built-in type from a DFIES record.
	 * @param dfies The DFIES value from which to read data
	 */
	public DDBuiltInType(JcoRecord dfies) {
		super(null);
		this.datatype = dfies.getString("DATATYPE");
		this.inttype = dfies.getString("INTTYPE");
		this.leng = dfies.getInt("LENG");
		this.intlen = dfies.getInt("INTLEN");
		this.decimals = dfies.getInt("DECIMALS");
	}

	/**
	 * Creates a built-in type from a DFIES record.
	 * The SAP data type is taken from <code>type</code> rather
	 * than the DFIES record.
	 * @param dfies The DFIES value from which to read data
	 * @param type The SAP data type
	 */
	public DDBuiltInType(JcoRecord dfies, String type) {
		super(null);
		// Only DATATYPE comes from the argument; every other value is still read from the DFIES
		// record.
		this.datatype = type;
		this.inttype = dfies.getString("INTTYPE");
		this.leng = dfies.getInt("LENG");
		this.intlen = dfies.getInt("INTLEN");
		this.decimals = dfies.getInt("DECIMALS");
	}

	/**
	 * Returns the SAP type as a string.
	 * @return type
	 */
	public String getDatatype() {
		return datatype;
	}

	/**
	 * Returns the ABAP memory type as a string.
	 * @return inttype
	 */
	public String getInttype() {
		return inttype;
	}

	/**
	 * Returns the length of this type within ABAP memory.
	 * @return length
	 */
	public int getIntlen() {
		return intlen;
	}

	/**
	 * Returns the dictionary length LENG, which can differ from the memory length returned by
	 * getIntlen.
	 */
	public int getDDLeng() {
		return leng;
	}

	/**
	 * Returns the number of decimal places of this type.
	 * @return decimals
	 */
	public int getDecimals() {
		return decimals;
	}

	/**
	 * Static method to determine whether a given data type is a SAP built-in
	 * data type. This method does not check if there is an existing DDIC
	 * object that happens to have the same name (e.g. SYST table).
	 * @param datatype
	 * @return true if the given data type is a SAP built-in type, false otherwise
	 */
	public static boolean isBuiltIn(String datatype) {
		// A null datatype throws NullPointerException here rather than returning false.
		return datatypes.contains(datatype.toUpperCase());
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// For example "com.sap.mdi.ddtypes.DDBuiltInType CHAR 10"; decimals and the internal type
		// are not included.
		return getClass().getName() + " " + this.datatype + " " + this.leng;
	}

}
