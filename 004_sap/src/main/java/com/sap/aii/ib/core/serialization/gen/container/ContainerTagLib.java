package com.sap.aii.ib.core.serialization.gen.container;

/**
 * XML related information for all generations of containers. Please note that the string tags in this interface must never be changed since they are
 * part of the external API = XML attributes
 */
public interface ContainerTagLib {

	/** Container tag constant. */
	public final static String TAG_CONTAINER = "container";

	/** Container Element tag constant. */
	public final static String TAG_CNTELEMENT = "element";

	/** CDATA tag constant */
	public final static String CDATA_START = "<![CDATA[";

	/** CDATA close tag constant */
	public final static String CDATA_CLOSE = "]]>";

	/** Container key attribute constant. */
	public final static String ATTR_CNTKEY = "key";

	/** Container element name attributes constant. */
	public final static String ATTR_ELEMNAME = "name";

	/** Container element GUID attribute constant. */
	public final static String ATTR_ELEMGUID = "guid";

	/** Container element type descriptor attribute constant. */
	public final static String ATTR_ELEMTYPETYP = "typetype";

	/** Container element type attribute constant. */
	public final static String ATTR_ELEMTYPE = "type";

	/** Container element table status attribute constant. */
	public final static String ATTR_ELEMISTABLE = "isTable";

	/** Container element input direction attribute constant. */
	public final static String ATTR_ELEMISINPUT = "isInput";

	/** Container element output direction attribute constant. */
	public final static String ATTR_ELEMISOUTPUT = "isOutput";

	/** Container element trigger attribute constant. */
	public final static String ATTR_ELEMTRIGGER = "trigger";

	/** implementation independent tag constant for boolean values. */
	public final static String VALUE_TRUE = "true";
	/**
	 * These strings are compared with equals when read, so matching is case-sensitive: "True" is
	 * not recognised.
	 */
	public final static String VALUE_FALSE = "false";

}
