/*
 * Fixed set of eight primitive type names, in the typesafe-enum style. The constructor is private,
 * so the eight constants are the only instances, and == comparison between them works. getName and
 * toString both return the plain keyword, which SelectionFilterAttribute stores as an attribute's
 * original type, the same text Class.getName gives for the matching primitive.
 */
package com.sap.aii.rwb.util.filter;

public class SelectionFilterType {
	
	private static final String _BYTE		= "byte";
	private static final String _SHORT		= "short";
	private static final String _INT		= "int";
	private static final String _LONG		= "long";
	private static final String _FLOAT		= "float";
	private static final String _DOUBLE		= "double";
	private static final String _BOOLEAN	= "boolean";
	private static final String _CHAR		= "char";
	
	
	private String  value;

	// No other instances can be created
	private SelectionFilterType(String value) {
		this.value = value;
	}
	
	public static final SelectionFilterType BYTE		= new SelectionFilterType( _BYTE );
	public static final SelectionFilterType SHORT		= new SelectionFilterType( _SHORT );
	public static final SelectionFilterType INT			= new SelectionFilterType( _INT );
	public static final SelectionFilterType LONG		= new SelectionFilterType( _LONG );
	public static final SelectionFilterType FLOAT		= new SelectionFilterType( _FLOAT );
	public static final SelectionFilterType DOUBLE		= new SelectionFilterType( _DOUBLE );
	public static final SelectionFilterType BOOLEAN		= new SelectionFilterType( _BOOLEAN );	
	public static final SelectionFilterType CHAR		= new SelectionFilterType( _CHAR );	

	/**
	 * Same as getName, so string concatenation prints the keyword, for example "int".
	 */
	public String toString(){
		return value;
	}
	
	public String getName() {
		return value;
	}		
}
