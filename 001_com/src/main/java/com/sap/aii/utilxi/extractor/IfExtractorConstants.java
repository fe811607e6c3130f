package com.sap.aii.utilxi.extractor;

/**
 * Interface with the collection of all extractor fields.
 */
public interface IfExtractorConstants {

    /** Namespace for the XI System */
    public static final String NAMESPACE_PREFIX_XI_SYSTEM = "http://sap.com/xi/XI/System";

    /** identifier for the DOM element that represents all extractors */
    public static final String EXTRTABLE_TAG = "RDT_EXTRACTOR";
    /** identifier for the DOM element that represents an extractor */
    public static final String EXTRLINE_TAG = "TRD_EXTRACTOR";
    /** identifier for the DOM element that contains the object identification */
    public static final String OBJECTID_TAG = "OBJECT_ID";
    /** identifier for the extractors GUID */
    public static final String EXTRID_TAG = "EXTRACTORID";
    /** identifier for the extractor type */
    public static final String TYPE_TAG = "TYPE";
    /** identifier for the extractors XPATH value */
    public static final String VALUE_TAG = "VALUE";
    /** identifier for the extractors datatype */
    public static final String DATATYPE_TAG = "DATATYPE";
    /** identifier for the extractors multiline indicator */
    public static final String MULTLINE_TAG = "MULTLINE";
    /** identifier for the namespace of the context object */
    public static final String COBJNS_TAG = "COBJNS";
    /** identifier for the name of the context object */
    public static final String COBJNAME_TAG = "COBJNAME";
    /** identifier for the DOM element that containes the context element name and index */
    public static final String CELEM_TAG = "CELEM";
    /** identifier for the name of the context element */
    public static final String CELEMNAME_TAG = "CELEMNAME";
    /** identifier for the index of the context element */
    public static final String CELEMINDX_TAG = "CELEMINDX";

    /** an expression extractor, an extractor without context information, just an expression */
    public static final String EXTRTYPE_XP = "XP";
    /** a context object extractor, with a namespace and the name of the context object */
    public static final String EXTRTYPE_CO = "CO";
    /** context object extractor with type 'T'echnology object (CT) */
    public static final String EXTRTYPE_COTEC = "CT";
    /** a constant extractor, just returning a constant value */
    public static final String EXTRTYPE_KO = "KO";
    /**
     * a context element extractor, the parent extractor must be a context object, the content must be a DOM element
     * below the DOM element for the context object
     */
    public static final String EXTRTYPE_CE = "CE";
    /**
     * the context information must be retrieved from message headers, similar to a context object with technical object
     * flag but the access will be to message headers of the message header and not to DOM Elements.
     */
    public static final String EXTRTYPE_HEADER = "HE";

    /** A built-in extractor. */
    public static final String EXTRTYPE_XB = "XB";

    /** A rules extractor. */
    public static final String EXTRTYPE_RO = "RO";

    /** XML schema datatype string */
    public static final String DATATYPE_STRING = "xsd:string";
    /** XML schema datatype integer */
    public static final String DATATYPE_INTEGER = "xsd:integer";

    /** multiline flag EXTRACTOR is multiline */
    public static final String MULTILINE_TRUE = "X";

    /** the prefix for the message bundle for all of the XI message extractors */
    public static final String RB = "com.sap.aii.utilxi.extractor.rb_all.";

    /** label for setting the value of extractors */
    public static final String LABEL_EXTRACTOR = "LABEL_EXTRACTOR";
}
