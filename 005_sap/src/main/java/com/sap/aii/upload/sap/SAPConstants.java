/*
 * String constants shared by the upload code: namespaces, type tags for upload keys, attribute
 * names and values, data-type kinds, directions and parameter classes. The class holds only static
 * fields and cannot be instantiated.
 */
package com.sap.aii.upload.sap;

public class SAPConstants {

    /**
     * Only static members are used, and the private constructor keeps other classes from creating
     * instances.
     */
    private SAPConstants () {} // never called

    /** Feature name AKH */
    public static final String FEATURE_AKH = "AKH";
    
    public static final String NAMESPACE_IFR  = "urn:sap-com:ifr";
    /**
     * Same value as the NAMESPACE that SAPUploadCommon uses for its XML tags.
     */
    public static final String NAMESPACE_META = "urn:sap-com:ifr:v2:metamodel";

    // Type tags used with R/3 upload
    public static final String TYPE_FUNCTION    = "rfc";
    public static final String TYPE_BOBJ        = "bobj";
    public static final String TYPE_BAPI        = "bapi";
    /**
     * SAPUploadCommon.addDataType uses this as the link type for structures and table types.
     */
    public static final String TYPE_TYPEDEF     = "type";
    /**
     * Matches the literal "docu" link type that SAPUploadCommon.addDocumentation writes.
     */
    public static final String TYPE_DOCU        = "docu";
    public static final String TYPE_IDOC        = "idoc";
    public static final String TYPE_IDOCMESSAGE = "imsg";
    public static final String TYPE_IDOCTYPE    = "ityp";
    public static final String TYPE_IDOCSEGMENT = "iseg";
    public static final String TYPE_IDOCEXTENSION = "iext";
    public static final String TYPE_AKH   = "akh";
    public static final String TYPE_AKHPOP= "akhpop";
    public static final String TYPE_OKS   = "oks";
    
    // Attribute names
    public static final String PROP_PUBLISHED   = "isPublished";
    public static final String PROP_OUTBOUND    = "isOutbound";
    public static final String PROP_DESCRIPTION = "description";
    public static final String PROP_RELEASED    = "released";
    public static final String PROP_AKHNODE     = "akhNode";

    // Attribute values
    public static final String RELEASED_NO       = "no";
    public static final String RELEASED_INTERNAL = "internal";
    public static final String RELEASED_EXTERNAL = "external";
    public static final String RELEASED_OBSOLETE = "obsolete";
    
    /**
     * addDataType writes these as the type attribute of complexType: tableType for table types and
     * structure for structures; scalar is not used there.
     */
    public static final String DATATYPE_TABLE     = "tableType";
    public static final String DATATYPE_SCALAR    = "scalar";
    public static final String DATATYPE_STRUCTURE = "structure";
    
    // Direction values
    public static final String DIRECTION_IN    = "in";
    public static final String DIRECTION_OUT   = "out";
    public static final String DIRECTION_INOUT = "inout";
    
    // Method parameter classes
    public static final String PARAM_CLASS_EXPORT   = "export";
    public static final String PARAM_CLASS_IMPORT   = "import";
    public static final String PARAM_CLASS_IMPORTEXPORT = "import_export";
    public static final String PARAM_CLASS_CHANGING = "changing";
    public static final String PARAM_CLASS_TABLE    = "tables";

    /** Key name used to lookup BObj's semantic attribute */
    public static final String BOBJ_KEY_SEMANTIC  = "semantic";

}
