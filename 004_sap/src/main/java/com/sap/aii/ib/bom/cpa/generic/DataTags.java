package com.sap.aii.ib.bom.cpa.generic;

/**
	<p>The interface DataTags contains the definitions of the Strings used in this package.</p>
*/
public interface DataTags {

	//Metadata...datatypes
	
	/** <p>The adapter data tag of the meta data.</p> */
	public static final String TAG_ADAPTERTYPEDATA = "AdapterTypeData";
	/** <p>The attribute tag. */
	public static final String TAG_ATTRIBUTE = "Attribute";
	/** <p>The name tag. */
	public static final String TAG_NAME = "Name";
	/** <p>The namespace tag. */
	public static final String TAG_NAMESPACE = "Namespace";
	/** <p>The value tag. */
	public static final String TAG_VALUE = "Value";
	/** <p>The field tag. */
	public static final String TAG_FIELD = "Field";
	/** <p>The tag for a row.</p> */
	public static final String TAG_ROW = "Row";
	/** <p>The tag of the field name.</p>*/
	public static final String TAG_FIELDNAME = "Fieldname";
	/** <p>The field value tag.</p>*/
	public static final String TAG_FIELDVALUE = "Fieldvalue";
	/** <p>The tag of the attribute flag.</p>*/
	public static final String TAG_FLAG = "Flag";
	
	//Attributes
	
	/** <p>The table atribute. */
	public static final String ATTR_TABLE = "isTable";    
	/** <p>The password attribute. */
	public static final String ATTR_PASSWORD = "isPassword";
	/** <p>The password encryption attribute.</p> */
	public static final String ATTR_ENCRYPTION="encryption";
	/** <p>The data type attribute.</p> */
	public static final String ATTR_DATATYPE="dataType";      
	/** <p>The attribute id of the secure storage.</p>*/
	public static final String ATTR_SEC_STORE_ID = "secStoreId";
	/** <p>The string data type value.</p> */
	public static final String ATTR_VALUE_STRING_DATATYPE="xsd:string";
	/** <p>The boolean data type value.</p> */
	public static final String ATTR_VALUE_BOOLEAN_DATATYPE="xsd:boolean";
	/** <p>The integer data type value.</p> */
	public static final String ATTR_VALUE_INTEGER_DATATYPE="xsd:integer";
	/** <p>The time period data type value.</p> */
	public static final String ATTR_VALUE_TIMEPERIOD_DATATYPE="xsd:timePeriod";
	/** <p>The binary data type value.</p> */
	public static final String ATTR_VALUE_BINARY_DATATYPE="xsd:binary";
	/** <p>The true value.</p> */
	public static final String ATTR_VALUE_TRUE="true";     
	/** <p>The plain encryption value.</p> */
	public static final String ATTR_VALUE_ENCRYPTION_PLAIN="plain";
	/** <p>The hard wired value.</p> */
	public static final String ATTR_VALUE_ENCRYPTION_HARD_WIRED="hw";
	/** <p>The secure store encryption value.</p> */
	public static final String ATTR_VALUE_ENCRYPTION_SEC_STORE="secStore";
	       	
	//Context Conditions...
	
	/** <p> The context.</p>*/
	public static final String CONTEXT = "context";    
 
	/** <p>The tag for the edit condition.</p>*/
	public static final String TAG_EDITCONDITION = "EditCondition";
	
   	/** <p>The tag of the OR-Tag.</p>*/
	public static final String TAG_ORCONDITION = "OrCondition";
	
    /** <p> The tag of the AND-Tag.</p>*/
	public static final String TAG_ANDCONDITION = "AndCondition";
		
    /** <p> The tag representing the Not condition.</p>*/
	public static final String TAG_NOTCONDITION = "NotCondition";
 
	/** <p> The attribute name.</p>*/
    public static final String TAG_ATTRIBUTENAME = "AttributeName";
        
    /** <p>The namespace attribute.</p>*/
    public static final String ATTR_NAMESPACE = "namespace";
    
	/** <p> The attribute value.</p>*/
    public static final String TAG_ATTRIBUTEVALUE = "AttributeValue";
  
    
}
