package com.sap.aii.utilxi.web.rwb;

public interface IVMC_Constants
{
    /**
     * Cache consumer identifiers.
     */
    interface CM_CacheConsumers 
    {
        /**
         * Cache consumer identifiers.
         */
        String IS = "IS";
        String IR = "IR";
        String AE = "AE";
    }

    interface CHAR_CODES {
        char BACKSLASH = '\\';
        char NEWLINE = '\n';
        char TAB = '\t';
    }

    /**
     * Common constants to interpret the User Interface event data.
     */
    interface HmiConstants {
        String MODE_Key = "mode";

        /**
         * Values of MODE_Key; case differs between values, so they are not interchangeable when
         * compared.
         */
        String MODE_Value_Invalidate = "Invalidate";

        String MODE_Value_Select = "SELECT";

        String MODE_Value_Refresh = "Refresh";
        String TABLE_Key = "TABLE";
        String HIT_TABLE_Key = "hitlist";
        String TABLE_Key_Details = "details";
        
        String TABLE_Value_Context = "CONTEXT";
        String TABLE_Value_Group = "GROUP";
        String TABLE_Value_Schemas = "SCHEMAS";
        String TABLE_Value_Agencies = "AGENCIES";
        String TABLE_Value_Data = "DATA";

        // Variants with a trailing '_' for search-fields.
        String TABLE_Value_Schemas_ = "SCHEMAS_";
        String TABLE_Value_Agencies_ = "AGENCIES_";
        String TABLE_Value_Data_ = "DATA_";

        String TABLE_Value_JARS = "JARS";

        String TABLE_Value_SWCS = "SWCS";

        String TABLE_Value_Time = "Time";
        
        String TABLE_Value_F4_SWCS = "F4SWCS";
        
        String TABLE_Value_F4_NameSpaces = "NameSpaces";
        String TABLE_Value_F4_NSforSWCV = "NSforSWCV";
        String TABLE_Value_F4_ProgramNames = "ProgramNames";
        
        String UP_TO_Key = "UPTO";

        //Search mode key
        String SEARCH_MODE_Key = "SEARCHMODE";

        //Search mode values

        //select/group-by
        String SM_Value_GROUPID = "GROUPID";

        //object specific condition
        String SM_Value_MAPPING = "MAPPING";

        //direct node value or attribute value
        String SM_Value_VALUE = "VALUE";

        //All form this program - ABAP - ID mapping table.
        String SM_Value_PROG = "PROGRAM";

        //tab for SWVC based on each GUID in ID mapping
        String SM_Value_SWVC = "SWVC";

        String FIELD_Key_GROUPID = "GROUPID";

        String FIELD_Key_CONTEXT = "CONTEXT";

        String FIELD_Key_AGENCY = "AGENCY";

        String FIELD_Key_SCHEMA = "SCHEMA";

        String FIELD_Key_VALUE = "VALUE";
        
        // Request Parameters for schema search: the respective
        // field key followed by '_'.
        
        String FIELD_Key_AGENCY_ = "AGENCY_";

        String FIELD_Key_SCHEMA_ = "SCHEMA_";

        String FIELD_Key_VALUE_ = "VALUE_";

        //SWCV field

        String FIELD_Key_SWCV = "_SWCV";
                
        //On selecting an entry in the JARS Tab all the fields are available and 
        //added on to the condition . They are based on the value of the fields and the entryModified value.
        String FIELD_Key_JARS_NAMESPACE = "JARS_NAMESPACE";

        String FIELD_Key_JARS_SWCV = "JARS_SWCV";

        String FIELD_Key_JARS_SP = "JARS_SP";

        String FIELD_Key_JARS_NAME_GUID = "JARS_NAME_GUID";

        String FIELD_Key_JARS_NAME = "JARS_NAME";

        String FIELD_Key_JARS_JAR = "JARS_JAR";

        String FIELD_Key_JARS_MODIFIED = "JARS_MODIFIED";

        /**
         * All these fields are for the default search attributes in Process Integration Monitoring (PI)
         */
        String FIELD_Key_PARTY = "party";

        String FIELD_Key_SERVICE = "service";

        String FIELD_Key_CHANNEL = "channel";

        String FIELD_Key_FROMPARTY = "fromparty";

        String FIELD_Key_TOPARTY = "toparty";

        String FIELD_Key_TOSERVICE = "toservice";

        String FIELD_Key_FROMSERVICE = "fromservice";

        String FIELD_Key_INTERFACE = "interface";

        String FIELD_Key_INTERFACE_NAME_SPACE = "namespace";

        String FIELD_Key_FROM_INTERFACE = "fromif";

        String FIELD_Key_FROM_INTERFACE_NAME_SPACE = "fromifns";

        String FIELD_Key_DIRPARTY = "ipdirparty";

        String FIELD_Key_DIRSERVICE = "ipdirservice";

        String FIELD_Key_MAPPING_NAME = "ifmapname";

        String FIELD_Key_MAPPING_NAME_SPACE = "ifmapns";

        String FIELD_Key_MAPPING_SWCV = "ifmapswcv";

        /**
         * The ADMD keys have the same strings as the mapping keys, so request parameters cannot
         * tell the two apart.
         */
        String FIELD_Key_ADMD_NAME = "ifmapname";

        String FIELD_Key_ADMD_NAME_SPACE = "ifmapns";

        String FIELD_Key_ADMD_SWCV = "ifmapswcv";

        String FIELD_Key_CHANNEL_DIRECTION = "direction";

        String FIELD_Key_OBJ_ID = "objid";
        
        
        //Contextual Monitoring Tab Names
        String TABLE_PARTY = "parties";

        String TABLE_SERVICE = "services";

        String TABLE_CHANNEL = "channels";

        String TABLE_RD = "rds";

        String TABLE_ID = "ids";

        String TABLE_SA = "sas";

        String TABLE_RA = "ras";

        String TABLE_IP = "ips";

        String TABLE_IFMAP = "ifmaps";

        String TABLE_ADMD = "admds";
        
        //Table names of detail views

        String TABLE_SINGLE_PARTY = "party";

        String TABLE_SINGLE_CHANNEL = "channel";

        String TABLE_SINGLE_SA = "sa";

        String TABLE_SINGLE_RA = "ra";

        String TABLE_SINGLE_ADMD = "admd";

        String TABLE_SINGLE_SERVICE = "service";

        //Keys for error table 

        String TABLE_OWNER = "owner";

        String TABLE_CONSUMER = "consumer";
        
        //Plain mode Table.
        String NOTIFICATION_TABLE_DATA = "data";
        
        //Metadata error table
        
        String TABLE_ERRORS = "error";
        
        //Metadata Error Table fields.
        
        String FIELD_Key_OWNER = "OWNER";
        
        String FIELD_Key_PERIOD = "PERIOD";
        
        String FIELD_Key_CONSUMER = "CONSUMER";
        
        /**
         * Unlike the other field keys, this value is the constant's own name.
         */
        String FIELD_Key_ERROR_CONTEXT = "FIELD_Key_ERROR_CONTEXT";
        
        
        /**
         * This is the default UPTO value for selective logging. 
         */
        int DEFAULT_UPTO = 2000;
    }
}
