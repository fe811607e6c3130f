/*
 * Everything is a protected static final String, so classes in this package and its subclasses
 * share one set of names; the class has no state or methods. Several constants share one value,
 * such as "name", "namespace", "value", "cardinality" and "targetField", so a lookup by value
 * cannot tell them apart. Indentation places child names under their parent element name.
 */
package com.sap.aii.repclient.api.obj;

/**
 * Element, attribute and value names for XML parsing and building.
 *
 */
public class BOWSDLHelper {
    
    //Common
    protected static final String GLOBAL_NAMESPACE_URI = "urn:sap.com:esi";
    //BOM Node
    protected static final String BUSINESS_OBJECT_MODEL = "businessObjectModel";
    protected static final String NODE_NAME_DESCRIPTION = "description";
    protected static final String NODE_NAME_NODE = "node";
    
    protected static final String ATTRIBUTE_ROOT_NODE_NAME = "rootNodeName";
    protected static final String ATTRIBUTE_ROOT_NODE_NAMESPACE = "rootNodeNamespace";
    protected static final String NODE_ATTRIBUTE_DATA = "data";
    protected static final String NODE_ATTRIBUTE_HAS_UUID = "hasUUID";
    /**
     * Unlike its neighbours, "IsTransformation" starts with an upper-case letter. XML names are
     * case-sensitive, so it must be written exactly so.
     */
    protected static final String NODE_ATTRIBUTE_IS_TRANSFORMATION = "IsTransformation";
    //ASSOCIATION Node
    protected static final String NODE_NAME_ASSOCIATION = "association";
    
    protected static final String ASSOCIATION_PROPERTY_NAME_CARDINALITY = "cardinality";
    /**
     * Written cardinality strings for associations, named after the same four cases as
     * Association.Cardinality (none, one, optional, multiple).
     */
    protected static final String ASSOCIATION_CARDINALITY_VALUE_NONE = "0..1";
    protected static final String ASSOCIATION_CARDINALITY_VALUE_ONE = "1";
    protected static final String ASSOCIATION_CARDINALITY_VALUE_OPTIONAL = "0..N";
    protected static final String ASSOCIATION_CARDINALITY_VALUE_MULTIPLE = "1..N";
    
    protected static final String ASSOCIATION_PROPERTY_NAME_ASSOCIATIONTYPE = "associationType";
    
    /**
     * One string per association type, named after the same five cases as
     * Association.Classification.
     */
    protected static final String ASSOCIATION_TYPE_VALUE_COMPOSITION = "composition";
    protected static final String ASSOCIATION_TYPE_VALUE_INTERNAL = "internal";
    protected static final String ASSOCIATION_TYPE_VALUE_CROSS = "cross";
    protected static final String ASSOCIATION_TYPE_VALUE_DEPENDENT = "dependent";
    protected static final String ASSOCIATION_TYPE_VALUE_ID_TEXT_MAPPING = "idTextMapping";
    
    /**
     * Property names for the source and target fields and the prefix.
     * ASSOCIATION_PROPERTY_NAME_TARGETFIELD has the same value as NODE_NAME_TARGETFIELD further
     * down.
     */
    protected static final String ASSOCIATION_PROPERTY_NAME_SOURCEFIELD = "sourceField";
    protected static final String ASSOCIATION_PROPERTY_NAME_TARGETFIELD = "targetField";
    protected static final String ASSOCIATION_PROPERTY_NAME_DOPREFIX = "doPrefix";
    
    /**
     * Target element names end in BO, BON, Value or Node, the same suffix pattern that the owner,
     * query and source names below follow.
     */
    protected static final String NODE_NAME_TARGET = "target";
    protected static final String NODE_NAME_TARGETBO = "targetBO";
    protected static final String NODE_NAME_TARGETBON = "targetBON";
    protected static final String NODE_NAME_TARGETVALUE = "targetValue";
    protected static final String NODE_NAME_TARGETNODE = "targetNode";
    
    /**
     * Interface element name and the pattern values "action" and "query"; INTERFACE_PATTERN holds
     * the name "pattern".
     */
    protected static final String NODE_NAME_INTERFACE = "interface";
    protected static final String INTERFACE_PATTERN_ACTION = "action";
    protected static final String INTERFACE_PATTERN_QUERY = "query";
    
    protected static final String NODE_NAME_TYPEASSIGNMENT = "typeAssignment";
    
    protected static final String NODE_NAME_PROPERTY = "property";
    /**
     * Attribute "id". ATTRIBUTE_NAME_OBJID further down is the distinct name "objid".
     */
    protected static final String ATTRIBUTE_NAME_ID = "id";
    
    //Action and query
    protected static final String INTERFACE_PATTERN = "pattern";
    
    /**
     * Same value as ASSOCIATION_PROPERTY_NAME_CARDINALITY, but the values below form the action
     * set, named after the four cases of Action.Cardinality.
     */
    protected static final String ACTION_PROPERTY_NAME_CARDINALITY = "cardinality";
    protected static final String ACTION_CARDINALITY_VALUE_NONE = "0";
    protected static final String ACTION_CARDINALITY_VALUE_ONE = "1";
    protected static final String ACTION_CARDINALITY_VALUE_TWO = "2";
    /**
     * Lower-case "m", while the other three values are digits.
     */
    protected static final String ACTION_CARDINALITY_VALUE_MULTIPLE = "m";
    
    /**
     * Action flag property names, named after Action's process-agent, authorization-check and
     * with-reference fields.
     */
    protected static final String ACTION_PROPERTY_NAME_ISPROCESSAGENTACTION = "IsProcessAgentAction";
    protected static final String ACTION_PROPERTY_NAME_EXTENDEDAUTHORITYCHECK = "ExtendedAuthorityCheck";
    protected static final String ACTION_PROPERTY_NAME_WITHREFERENCE = "WithReference";
    
    /**
     * Indentation places "key", with its "type" and "xPath" attributes, inside "semanticKeys", and
     * "Weak" as a type value.
     */
    protected static final String NODE_NAME_SEMANTIC_KEYS = "semanticKeys";
        protected static final String NODE_NAME_KEY = "key";
        protected static final String ATTRIBUTE_NAME_TYPE = "type";
        protected static final String ATTRIBUTE_NAME_XPATH = "xPath";
            protected static final String TYPE_WEAK = "Weak";
    
    protected static final String NODE_NAME_PROPERTIES = "properties";
        protected static final String PROPERTY_CREATE_ENABLED = "CREATE_ENABLED";
        protected static final String PROPERTY_TEXT_OBJECT_ID = "TEXT_OBJECT_ID";
    
    protected static final String ATTRIBUTE_NAME_OBJID = "objid";
    protected static final String NODE_NAME_VALUE = "value";
    
    protected static final String NODE_NAME_UITEXTS = "uitexts";
    
    //Node
    //DTB
    protected static final String PROPERTY_ENABLED = "ENABLED";
    protected static final String PROPERTY_DELETE_ENABLED = "DELETE_ENABLED";
    protected static final String PROPERTY_UPDATE_ENABLED = "UPDATE_ENABLED";
    protected static final String PROPERTY_TRANSIENT_KEY = "TRANSIENT_KEY";
    
    //DTE
    protected static final String PROPERTY_READ_ONLY = "READ_ONLY";
    protected static final String PROPERTY_MANDATORY = "MANDATORY";
    protected static final String PROPERTY_DEFAULT_VALUE = "DEFAULT_VALUE";
    protected static final String PROPERTY_DYNAMIC_VALUE_SET = "DYNAMIC_VALUE_SET";
    protected static final String PROPERTY_ENHANCED_SEARCH_ENABLED = "ENHANCED_SEARCH_ENABLED";
    /**
     * The constant name mentions an XPath, but its value is the plain property name "DESCRIPTION".
     */
    protected static final String PROPERTY_DESC_XPATH = "DESCRIPTION";
    protected static final String PROPERTY_VALUE_SET = "VALUE_SET";
    
        /**
         * Indented under the DTE properties. Its value is all lower-case "parameterbinding",
         * without the camel case of the other element names.
         */
        protected static final String NODE_NAME_PARAMETERBINDING = "parameterbinding";
        
        //Node VALUESETQUERY
        protected static final String NODE_NAME_VALUESETQUERY = "valueSetQuery";
            /**
             * Query names follow the same BO/BON suffix pattern as the target and owner names,
             * with an extra BOQ suffix.
             */
            protected static final String NODE_NAME_QUERYBO = "queryBO";
            protected static final String NODE_NAME_QUERYBON = "queryBON";
            protected static final String NODE_NAME_QUERYBOQ = "queryBOQ";
            protected static final String NODE_NAME_CONTEXTASSIGNMENT = "contextAssignment";
            protected static final String NODE_NAME_TARGETFIELD = "targetField";
            protected static final String NODE_NAME_SOURCEBO = "sourceBO";
            protected static final String NODE_NAME_SOURCEBON = "sourceBON";
            protected static final String NODE_NAME_SOURCEVALUE = "sourceValue";
            protected static final String ATTRIBUTE_NAME_CONSTANT = "constant";
        
    //BO
    protected static final String PROPERTY_AUTH_CHECK = "AUTH_CHECK";
    /**
     * BO-level property names, spelled in upper case like the node properties above.
     */
    protected static final String PROPERTY_ACL = "ACL";
    
        protected static final String NODE_NAME_OWNER = "owner";
        protected static final String NODE_NAME_OWNERBO = "ownerBO";
        protected static final String NODE_NAME_OWNERBON = "ownerBON";
        protected static final String NODE_NAME_OWNERDETAIL = "ownerDetail";
        
        //Property subtree
        protected static final String ATTRIBUTE_NAME_ISFINAL = "isFinal";
        /**
         * ATTRIBUTE_NAME_NAME and GENERIC_NAME are both "name", and ATTRIBUTE_NAME_NAMESPACE and
         * GENERIC_NAMESPACE are both "namespace"; either constant of a pair yields the same
         * string.
         */
        protected static final String ATTRIBUTE_NAME_NAME = "name";
        protected static final String ATTRIBUTE_NAME_NAMESPACE = "namespace";
        /**
         * Same value as NODE_NAME_VALUE; one names an attribute, the other an element.
         */
        protected static final String ATTRIBUTE_NAME_VALUE = "value";
        protected static final String ATTRIBUTE_NAME_PARAMETER = "parameter"; 
        
        //generic
        protected static final String GENERIC_NAME = "name";
        protected static final String GENERIC_NAMESPACE = "namespace";
        
        //generic values
        protected static final String TRUE = "true";
        /**
         * Lower-case, unlike AdapterMetadata.TRUE and FALSE, so a case-sensitive comparison of
         * "true" with "TRUE" fails.
         */
        protected static final String FALSE = "false";
        // BoEnhancement document
        protected static final String BO_ENH_MODEL
         = "boEnhModel";
        protected static final String NODE_NAME_ENHANCED
         = "enhanced";
        protected static final String NODE_NAME_NAMESPACEDECLARATIONS
         = "namespaceDeclarations";
        /**
         * The mapping element name is followed by its "prefix" and "uri" attribute names.
         */
        protected static final String NODE_NAME_NAMESPACEMAPPING = "namespaceMapping";
        protected static final String ATTRIBUTE_NAME_PREFIX = "prefix";
        protected static final String ATTRIBUTE_NAME_URI = "uri";
        
}
