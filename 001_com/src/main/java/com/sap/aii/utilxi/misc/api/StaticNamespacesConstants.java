/*
 * Defines fixed namespace URI strings as public static final constants, and the private
 * constructor keeps the class from being instantiated. Because each constant is a static final
 * String set from a literal, it is a compile-time constant that the Java compiler copies into the
 * classes that use it. A changed value therefore only reaches those callers after they are
 * recompiled.
 */
package com.sap.aii.utilxi.misc.api;

/**
 *  This class provides some static XI namespaces.<br><br>
 *  <table border="1" width=100%>
 *  <tr><th>KEY</th><th>Value</th></tr>
 *  <tr><td>NAMESPACE_BUSINESS</td><td>urn:sap-com:document:sap:business</td></tr>
 *  <tr><td>NAMESPACE_TYPE</td><td>urn:sap-com:document:sap:types</td></tr>
 *  <tr><td>NAMESPACE_DOCU</td><td>urn:sap-com:document:sap:docu</td></tr>
 *  <tr><td>NAMESPACE_MISC</td><td>urn:sap-com:document:sap:misc</td></tr>
 *  <tr><td>NAMESPACE_ACKNOWLEDGMENT</td><td>http://sap.com/xi/internal</td></tr>
 *  <tr><td>NAMESPACE_PREFIX_SAP</td><td>http://sap.com/</td></tr>
 *  <tr><td>NAMESPACE_PREFIX_XI</td><td>http://sap.com/xi/XI</td></tr>
 *  <tr><td>NAMESPACE_PREFIX_XI_SYSTEM</td><td>http://sap.com/xi/XI/System</td></tr>
 *  <tr><td>NAMESPACE_SPLIT_MERGE_MAPPING</td><td>http://sap.com/xi/XI/SplitAndMerge</td></tr>
 *  </table>
 */
public class StaticNamespacesConstants
{
	private StaticNamespacesConstants ()
	{
		// do nothing
	}

	/** 							=	"urn:sap-com:document:sap:business" */
	public static final String NAMESPACE_BUSINESS = "urn:sap-com:document:sap:business";

	/** 							= 	"urn:sap-com:document:sap:types" */
	public static final String NAMESPACE_TYPE = "urn:sap-com:document:sap:types";

	/** 							= 	"urn:sap-com:document:sap:docu" */
	public static final String NAMESPACE_DOCU = "urn:sap-com:document:sap:docu";

	/** 							= 	"urn:sap-com:document:sap:misc" */
	public static final String NAMESPACE_MISC = "urn:sap-com:document:sap:misc";

	/**
	 * Unlike its neighbours, this constant has no doc comment, though its value matches the entry
	 * in the class table.
	 */
	public static final String NAMESPACE_ACKNOWLEDGMENT = "http://sap.com/xi/internal";

	/** 							= 	"http://sap.com/" */
	public static final String NAMESPACE_PREFIX_SAP = "http://sap.com/";

	/** 							= 	"http://sap.com/xi/XI"	*/
	public static final String NAMESPACE_PREFIX_XI = "http://sap.com/xi/XI";

	/** 							= 	"http://sap.com/xi/XI/System" */
	public static final String NAMESPACE_PREFIX_XI_SYSTEM = "http://sap.com/xi/XI/System";

	/**
	 * The value is NAMESPACE_PREFIX_XI followed by "/SplitAndMerge", just as
	 * NAMESPACE_PREFIX_XI_SYSTEM is that prefix followed by "/System". The two are written out as
	 * literals rather than built from the prefix.
	 */
	public static final String NAMESPACE_SPLIT_MERGE_MAPPING = "http://sap.com/xi/XI/SplitAndMerge";
}
