package com.sap.aii.ib.bom.cpa.generic;

/**
 * The interface GenericConstants contains the definitions of the Strings used in this package. 
    */
public interface GenericConstants {
    
    /** <p> The constant for the name of the module attribute (generic framework metadata).</p>*/
    public static final String FIELD_MODULENAME = "MODULENAME";
   
    /** <p> The constant for the length of the module name.</p>*/
    public static final int LENGTH_MODULENAME = 256;
    
    /** <p> The constant for the module type attribute (generic framework metadata).</p>*/
    public static final String FIELD_MODULETYPE = "MODULETYPE";
    
    /** <p> The constant for the length of the module type.</p>*/
    public static final int LENGTH_MODULETYPE = 1;
    
   
    // Check-box values
    /** <p> The value of a checked check box. </p>*/
    public static final String CBOX_VALUE_TRUE = "1";
    /** <p> The value of an unchecked check box. */
    public static final String CBOX_VALUE_FALSE = "0";
    
    /** <p> The combo box value for the remote module type.</p>*/
    public static final String CBBOX_VALUE_MODULE_TYPE_REMOTE = "R";
    /** <p> The constant for the local module type.</p>*/
    public static final String CBBOX_VALUE_MODULE_TYPE_LOCAL = "L";
    /** <p> The constant for the direct module type,</p>*/
    public static final String CBBOX_VALUE_MODULE_TYPE_DIRECT = "C";
	    
    /** <p>The constant for the non transportable attribute.</p>*/
    public static final String AMD_NON_TRANSPORTABLE="nonTransportable";
    /** <p> The constant for the remote module type.</p>*/
    public static final String AMD_MODULE_TYPE_REMOTE="remote";
    /** <p>The constant for the local module type.</p>*/
    public static final String AMD_MODULE_TYPE_LOCAL="local";
    /** <p> The constant for the direct module type.</p> */
    public static final String AMD_MODULE_TYPE_DIRECT="direct";   

    //Configuration
    /** <p>The constant for the node tag "CPA".</p>*/
    public static final String CONFIGURATION_NODE_CPA = "cpa";
    /** <p>The constant for the node tag "Binding".</p>*/
    public static final String CONFIGURATION_NODE_BINDING = "binding";
    /** <p> The constant for the node name for a channel.</p>*/
    public static final String CONFIGURATION_NODE_CHANNEL = "channel";
    /** <p> The constant for the node name for a channel template.</p>*/
    public static final String CONFIGURATION_NODE_CHANNEL_TEMPLATE = "channelTemplate";
    /** <p> The value of the node name for a password configuration.</p> */
    public static final String CONFIGURATION_NODE_PWD = "passwords";
      
}
