/*
 * Defines the shared vocabulary of the query wire format: element and attribute names used to
 * build and read the XML that carries query requests and results, a marker for null values, and
 * the encoding name. Classes implement this interface to use the names unqualified.
 * QueryResultParser3_0 reads results by walking the headerInfo, colDef, matrix, r and c elements
 * named here.
 */
package com.sap.aii.repclient.query;

public interface QueryInputOutputSerialization3_0 {

	public static final String NULL_VALUE = "_NULL_"; 

	public static final String TYPES_TAG = "types";
	public static final String CONDITION_TAG = "condition";
	public static final String RESULT_TAG = "result";
	public static final String TYPE_TAG = "type";
	public static final String KEY_TAG = "key";
	public static final String VSPEC_TAG = "vspec";
	public static final String VAL_TAG = "val";
	public static final String OP_TAG = "op";
	public static final String LOW_TAG = "low";
	public static final String HIGH_TAG = "high";
	public static final String SINGLE_TAG = "single";
	public static final String INTERVAL_TAG = "interval";
	public static final String COMPLEX_TAG = "complex";
	public static final String ELEMENTARY_TAG = "elementary";
	public static final String ATTRIB_TAG = "attrib";
	
	/**
	 * Result layout read by the parser: headerInfo holds colDef, whose def children map a pos
	 * attribute to a type attribute naming the column; matrix holds one r element per row with one
	 * c element per column.
	 */
	public static final String HEADERINFO_TAG = "headerInfo";
	public static final String MATRIX_TAG = "matrix";
	public static final String ROWS_TAG = "rows";
	public static final String COLS_TAG = "cols";
	public static final String KEYELEM_TAG = "keyElem";
	public static final String TYPEINFO_TAG = "typeInfo";
	public static final String MESSAGES_TAG = "messages";
	public static final String C_TAG = "c";
	public static final String R_TAG = "r";
	public static final String COLDEF_TAG = "colDef";
	public static final String DEF_TAG = "def";
	/**
	 * A simple cell wraps one typed child, strg, int, bool, bin or date, which the parser turns
	 * into String, Integer, Boolean, String and Timestamp.
	 */
	public static final String SIMPLE_TAG = "simple";
	public static final String STRG_TAG = "strg";
	public static final String INT_TAG = "int";
	public static final String BOOL_TAG = "bool";
	public static final String BIN_TAG = "bin";
	public static final String DATE_TAG = "date";
	
	public static final String GENERAL_QUERY_REQUEST_TAG = "generalQueryRequest";
	public static final String QUERY_RESULT_TAG = "queryResult";
	
	public static final String ARRAY_TAG = "array";
	public static final String QUERY_CONTEXT_TAG = "qc";
	public static final String CHANGELIST_CONTEXT_TAG = "clCxt";
	public static final String SWCLIST_DEF_TAG= "swcListDef";
	public static final String SWCINFO_LIST_TAG = "swcInfoList";
	public static final String SWC_TAG = "swc";
	
	public static final String DELMODE_ATTRIBUTE = "delMode";
	/**
	 * This attribute name and DEF_TAG share the text def, so the same word is used both as element
	 * and as attribute name.
	 */
	public static final String DEFINTION_ATTRIBUTE = "def";
	public static final String UNDERLYING_ATTRIBUTE = "underL";
	public static final String QUERYCONTEXT_TYPE_ATTRIBUTE = "qcType";
	public static final String CONSIDERCHANGELIST_ATTRIBUTE = "consider";
	
	/**
	 * A ref carries a vc child with the swcGuid attribute and a key child with typeID and oid
	 * attributes; a qref wraps a ref.
	 */
	public static final String QREF_TAG = "qref";
	public static final String REF_TAG = "ref";
	public static final String VC_TAG = "vc";
	
	public static final String ELEM_TAG = "elem";
	public static final String NS_TAG = "nsp";
	public static final String VC_TYPE_ATTRIBUTE = "vcType";
	
	/**
	 * Same text as TYPE_TAG; the parser reads it as an attribute of each def to get the column's
	 * id.
	 */
	public static final String TYPE_ATTRIBUTE = "type";
	public static final String COUNT_ATTRIBUTE = "count";
	public static final String POS_ATTRIBUTE = "pos";
	public static final String NAME_ATTRIBUTE = "name";
	public static final String ID_ATTRIBUTE = "id";
	public static final String SWCGUID_ATTRIBUTE = "swcGuid";
	public static final String TYPEID_ATTRIBUTE = "typeID";
	public static final String ISUNDERLYING_ATTRIBUTE = "isUL";
	public static final String OID_ATTRIBUTE = "oid";
	
	public static final String QUERY_ENCODING = "UTF-8";

	
}
