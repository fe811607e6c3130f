/*
 * Holds shared constants in three nested interfaces: escape characters, cache consumer
 * identifiers, and the keys, values and default limit that HmiConstants defines for request modes,
 * table names, search modes and field names. Every member is a compile-time constant, implicitly
 * public, static and final because it is declared in an interface, so code that reads one gets the
 * value inlined at compile time. Several constants in HmiConstants share one string value, so code
 * that maps a value back to a constant name cannot tell those constants apart.
 */
package com.sap.aii.utilxi.web.rwb;

public interface IVMC_Constants {
 /**
  * Interface members are implicitly public static final, so the explicit modifiers below change
  * nothing; each char constant is the single escape character itself, not a two-character string.
  */
 public interface CHAR_CODES {
	 static final char BACKSLASH = '\\';
	 static final char NEWLINE = '\n';
	 static final char TAB = '\t';
 }//public interface CHAR_CODES
	 
 public interface CM_CacheConsumers{
	 /**
	  * Unlike IR and AE, whose values equal their names, IS maps to a different,
	  * underscore-wrapped string.
	  */
	 public static final String IS = "_INTEGRATION_SERVER_";
	 public static final String IR = "IR";
	 public static final String AE = "AE";
    }//public interface CM_CacheConsumers

 
	 
 public interface  HmiConstants {

	/**
	 * Mode values keep mixed casing, so a case-sensitive String.equals check must use them exactly
	 * as written.
	 */
	String MODE_Key = "mode";
	String MODE_Value_Invalidate = "Invalidate";
	String MODE_Value_Select = "SELECT";
	String MODE_Value_Refresh = "Refresh";
	String MODE_Value_XSDDeleteAll = "XSDDeleteAll";
	/**
	 * TABLE_Key and HIT_TABLE_Key hold the same value, so either one names the same key.
	 */
	String TABLE_Key = "hitlist";
	String HIT_TABLE_Key = "hitlist";
	String TABLE_Key_Details = "details";
	String TABLE_Value_Context = "CONTEXT" ;
	String TABLE_Value_Group = "GROUP" ;
	String TABLE_Value_Schemas = "SCHEMAS";
	String TABLE_Value_Agencies = "AGENCIES";
	String TABLE_Value_Data  = "DATA";
	/**
	 * These three differ from SCHEMAS, AGENCIES and DATA only by the trailing underscore, as the
	 * underscored FIELD_Key variants below do.
	 */
	String TABLE_Value_Schemas_ = "SCHEMAS_";
	String TABLE_Value_Agencies_ = "AGENCIES_";
	String TABLE_Value_Data_  = "DATA_";
	String TABLE_Value_JARS  = "JARS";
	String TABLE_Value_SWCS  = "SWCS";
	String TABLE_Value_Time = "Time";
	String TABLE_Value_F4_SWCS = "F4SWCS";
	String TABLE_Value_F4_NameSpaces = "NameSpaces";
	String TABLE_Value_F4_NSforSWCV = "NSforSWCV";
	String TABLE_Value_F4_ProgramNames = "ProgramNames";

	
	String UP_TO_Key = "UPTO";

	String SEARCH_MODE_Key = "SEARCHMODE";
	/**
	 * Shares its value with FIELD_Key_GROUPID.
	 */
	String SM_Value_GROUPID = "GROUPID"; 
	String SM_Value_MAPPING = "MAPPING"; 
	String SM_Value_VALUE = "VALUE"; 
	String SM_Value_PROG = "PROGRAM"; 
	String SM_Value_SWVC = "SWVC"; 

	String FIELD_Key_GROUPID = "GROUPID";
	String FIELD_Key_CONTEXT = "CONTEXT";
	String FIELD_Key_AGENCY = "AGENCY";
	String FIELD_Key_SCHEMA = "SCHEMA";
	String FIELD_Key_VALUE =  "VALUE";
  
	String FIELD_Key_AGENCY_ = "AGENCY_";
	String FIELD_Key_SCHEMA_ = "SCHEMA_";
	String FIELD_Key_VALUE_ =  "VALUE_";
  
	String FIELD_Key_SWCV =  "_SWCV";
  
	String FIELD_Key_JARS_NAMESPACE =  "JARS_NAMESPACE";
	String FIELD_Key_JARS_SWCV =  "JARS_SWCV";
	String FIELD_Key_JARS_SP =  "JARS_SP";
	String FIELD_Key_JARS_NAME_GUID =  "JARS_NAME_GUID";
	String FIELD_Key_JARS_NAME =  "JARS_NAME";
	String FIELD_Key_JARS_JAR =  "JARS_JAR";
	String FIELD_Key_JARS_MODIFIED =  "JARS_MODIFIED";
  

	String FIELD_Key_PARTY =  "party";
	String FIELD_Key_SERVICE =  "service";
	String FIELD_Key_CHANNEL =  "channel";

	String FIELD_Key_FROMPARTY =  "fromparty";
	String FIELD_Key_TOPARTY =  "toparty";
	String FIELD_Key_TOSERVICE =  "toservice";
	String FIELD_Key_FROMSERVICE =  "fromservice";

	String FIELD_Key_INTERFACE =  "interface";
	String FIELD_Key_INTERFACE_NAME_SPACE =  "namespace";
	String FIELD_Key_FROM_INTERFACE =  "fromif";
	String FIELD_Key_FROM_INTERFACE_NAME_SPACE =  "fromifns";

	String FIELD_Key_DIRPARTY =  "ipdirparty";
	String FIELD_Key_DIRSERVICE =  "ipdirservice";
	String FIELD_Key_MAPPING_NAME =  "ifmapname";
	String FIELD_Key_MAPPING_NAME_SPACE =  "ifmapns";
	String FIELD_Key_MAPPING_SWCV =  "ifmapswcv";

	/**
	 * The ADMD field keys carry the same values as the mapping keys above, one for one.
	 */
	String FIELD_Key_ADMD_NAME =  "ifmapname";
	String FIELD_Key_ADMD_NAME_SPACE =  "ifmapns";
	String FIELD_Key_ADMD_SWCV =  "ifmapswcv";

	String FIELD_Key_CHANNEL_DIRECTION = "direction";
	String FIELD_Key_OBJ_ID = "objid";
	String FIELD_Key_PROCESS_COMPONENT = "pc";
	String FIELD_Key_AC_NAME = "acname";
	/**
	 * Same value as FIELD_Key_INTERFACE_NAME_SPACE.
	 */
	String FIELD_Key_AC_NAME_SPACE =  "namespace";
	String FIELD_Key_AC_SWCV =  "swcvid";
	String TABLE_AC = "acs";
	String TABLE_PARTY = "parties";
	String TABLE_SERVICE = "services";
	String TABLE_CHANNEL = "channels";
	String TABLE_RD = "rds" ;
	String TABLE_ID = "ids" ;
	String TABLE_SA = "sas" ;
	String TABLE_RA = "ras" ;
	String TABLE_IP = "ips" ;
	String TABLE_IFMAP = "ifmaps" ;
	String TABLE_ADMD = "admds" ;
	String TABLE_PROCESS_COMPONENT = "pcs";
	String TABLE_P2PAGREEMENT = "p2ps";

	/**
	 * TABLE_SINGLE_PARTY, TABLE_SINGLE_CHANNEL and TABLE_SINGLE_SERVICE share their values with
	 * FIELD_Key_PARTY, FIELD_Key_CHANNEL and FIELD_Key_SERVICE.
	 */
	String TABLE_SINGLE_AC = "ac" ;
	String TABLE_SINGLE_PARTY = "party";
	String TABLE_SINGLE_CHANNEL = "channel";
	String TABLE_SINGLE_SA = "sa" ;
	String TABLE_SINGLE_RA = "ra" ;
	String TABLE_SINGLE_ADMD = "admd" ;
	String TABLE_SINGLE_SERVICE = "service" ;
	String TABLE_SINGLE_P2PAGREEMENT = "p2p" ;
	
	String TABLE_OWNER = "owner" ;
	String TABLE_CONSUMER = "consumer" ;
	String NOTIFICATION_TABLE_DATA = "data" ;

	String TABLE_ERRORS = "error" ; ///error table

	String FIELD_Key_OWNER = "OWNER"; 
	String FIELD_Key_PERIOD = "PERIOD"; 
	String FIELD_Key_CONSUMER = "CONSUMER"; 
	String FIELD_Key_CONSUMER_MODE = "CONSUMER_MODE"; 
	/**
	 * Its value is its own constant name, unlike the other FIELD_Key members.
	 */
	String FIELD_Key_ERROR_CONTEXT = "FIELD_Key_ERROR_CONTEXT"; 

  /**
   * The only int member of HmiConstants; although static final is written out explicitly, it is
   * still implicitly public like the strings.
   */
  static final int DEFAULT_UPTO = 2000 ;
	String TABLE_CACHE_STATUS = "cachestate" ;
	
}//public interface HmiConstants
	 
}//public interface IVMC_Constants
