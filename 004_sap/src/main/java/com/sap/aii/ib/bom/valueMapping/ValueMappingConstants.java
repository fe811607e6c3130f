/*
 * String and length constants for value mapping: label bundle prefix and keys, attribute field
 * names, field lengths, table names, and the element names and entry name used by the migration
 * file format.
 */
package com.sap.aii.ib.bom.valueMapping;

public interface ValueMappingConstants {
    //RB
    public static final String VALUEMAPPING_LABELS_RESOURCE_BUNDLE_ID =
        "com.sap.aii.ibdir.bom.valueMapping.rb_valueMapping.";

    //TISTypes
    public static final String LABEL_TYPEID_VALUE_MAPPING = "LABEL_TYPEID_VALUE_MAPPING";
    
    /**
     * The constant name ends in SCHEMA, but the key it holds ends in "_OBJ"; callers get that key
     * string.
     */
    public static final String LABEL_TYPEID_VALUE_MAPPING_SCHEMA = "LABEL_TYPEID_VALUE_MAPPING_OBJ"; 
    //Value Mapping attributes
    public static final String FIELD_AGENCY = "AGENCY";
    /**
     * The field name constant holds "SCHEME" and the value field holds "VMVALUE", so stored names
     * do not always match the constant names.
     */
    public static final String FIELD_SCHEMA = "SCHEME";
    public static final String FIELD_GROUPID = "GROUPID";
    public static final String FIELD_INTERNALID = "INTERNALID";
    public static final String FIELD_VALUE = "VMVALUE";
    public static final String FIELD_GROUP_NAME = "GROUPNAME";
    
    //Value Mapping labels
    public static final String LABEL_AGENCY = "SYSTEM";
    public static final String LABEL_INTERNALID = "INTERNALID";
    public static final String LABEL_SCHEMA = "OBJECT_TYPE_NAME";
    public static final String LABEL_GROUPID = "GROUPID";
    public static final String LABEL_VALUE = "LABEL_VALUE";
    public static final String LABEL_GRPNAME = "LABEL_GRPNAME";
    
    
    /**
     * Length limits for the value-mapping fields; the numbers are used as given and are not
     * derived here.
     */
    public static final int LENGTH_AGENCY = 130;
    public static final int LENGTH_SCHEMA = 120; 
    public static final int LENGTH_NAME   = 120;
    public static final int LENGTH_GROUP_ID   = 36;
    public static final int LENGTH_VALUE = 100;
    public static final int LENGTH_GRPNAME   = 60;
    
    //Names of Tables
    public static final String TABLE_KEY_VALUEMAPPING = "VALMAPGRP";
    /**
     * Differs from TABLE_KEY_VALUEMAPPING only by the final "P", so the two are easy to swap by
     * mistake.
     */
    public static final String TABLE_DATA_VALUEMAPPING = "VALMAPGR" ;
    public static final String TABLE_DATA_VALMAPPING_NAM = "VALMAPN";  
    
    //Resouce Bundle 
    public static final String RB_VALUE_MAPPING_EX = "com.sap.aii.ib.bom.valueMapping.rb_ValueMappingException";
      
    /*File Format of the migration file*/
    public static final String XstartTag       = "Valuemapping";
    /**
     * Short element and attribute names of the migration XML. Xentry is a file name rather than an
     * element name.
     */
    public static final String Xrepresentation = "rep";
    public static final String Xgroupid        = "gid";
    public static final String Xcontext        = "ctx";
    public static final String Xagency         = "acy";
    public static final String Xscheme         = "scm";
    public static final String Xvalue          = "val";
    public static final String Xentry          = "valueMappings.xml";
    
}
