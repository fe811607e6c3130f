/*
 * Shared tag and field names for condition serialization, implemented by Condition and Expression,
 * together with field length limits and resource bundle key prefixes.
 */
package com.sap.aii.ib.bom.condition;

public
interface IfConditionConstants
{
    String CONDTABLE_TAG = "RDT_CONDSHORT";

    /**
     * Root element that Condition reads and writes; each expression becomes one CONDLINE inside
     * it.
     */
    String COND_TAG = "RDS_CONDSHORT";

    String OBJECTID_TAG = "OBJECT_ID";

    String CONDID_TAG = "CONDITIONID";

    String CONDLINE_TAG = "CONDLINE";

    String COMPGROUP_TAG = "COMPGROUP";

    String COUNTER_TAG = "COUNTER";

    String LEXTR_TAG = "LEXTRACTOR";

    String LEXTRID_TAG = "LEXTRACTORID";

    String REXTR_TAG = "REXTRACTOR";

    String REXTRID_TAG = "REXTRACTORID";

    String COMPOP_TAG = "COMPOP";

    String FIELD_CONDITIONID = "CONDITIONID";

    String FIELD_COMPGROUP = "COMPGROUP";

    String FIELD_COUNTER = "COUNTER";

    String FIELD_LEXTRACTORID = "LEXTRACTORID";

    String FIELD_REXTRACTORID = "REXTRACTORID";

    String FIELD_COMPOP = "COMPOP";

    int LENGTH_CONDITION = 0;

    int LENGTH_COMPGROUP = 2;

    int LENGTH_COUNTER = 3;

    int LENGTH_OPERATION = 2;

    String FIELD_XPPREFIX = "XPPREFIX";

    String FIELD_XPNS = "NAMESPACE";

    int LENGTH_XPPREFIX = 255;

    int LENGTH_XPNS = 255;


	  /**
	   * Prefixes that match the literal message keys in Condition and Expression, such as the one
	   * for EXPRESSION_OP_UNKNOWN.
	   */
	  String RB_CONDITION = "com.sap.aii.ib.bom.condition.rb_Condition.";
	  
	  String RB_CONDITION_EX =  "com.sap.aii.ib.bom.condition.rb_ConditionException.";
}
