/*
 * Holds string constants for WSDL element names, attribute names, namespace URIs and namespace
 * prefixes. WsdlRenderer extends this class to use them unqualified; the public ones are also
 * usable by callers. The element names are paired with WSDL_URI, except the policy-related ones,
 * which the renderer places in the policy or idempotency namespaces.
 */
package com.sap.aii.utilxi.wsdl.api;

/**
 * Container for static tags and attribute names in WSDL.
 */

public class WsdlTags {
	// names and strings
	
	public static final String T_USE_POLICY      = "UsingPolicy";
    /**
     * Element name for a policy node when it is rendered in the WSDL_WSP namespace.
     */
    public static final String T_POLICY          = "Policy";
    /**
     * Element name for the reference that an operation emits to its policy, in the WSDL_WSP
     * namespace.
     */
    public static final String T_POLICY_REF      = "PolicyReference";
    public static final String T_DEFINITIONS     = "definitions";
    public static final String T_IMPORT          = "import";
    public static final String T_DOCUMENTATION   = "documentation";
    public static final String T_TYPES           = "types";
    public static final String T_MESSAGE         = "message";
    public static final String T_PART            = "part";
    public static final String T_PORTTYPE        = "portType";
    public static final String T_PORT            = "port";
    public static final String T_BINDING         = "binding";
    public static final String T_SERVICE         = "service";
    public static final String T_OPERATION       = "operation";
    public static final String T_INPUT           = "input";
    public static final String T_OUTPUT          = "output";
    public static final String T_FAULT           = "fault";
    /**
     * Element name, in the WSDL_SAPIDP namespace, that the renderer emits only for policies whose
     * idempotent flag is true.
     */
    public static final String T_IDEMPOTENCE     = "Idempotency";

    /**
     * Namespace of every non-policy element the renderer creates; URIs compare as exact strings,
     * so the trailing slash matters.
     */
    static final String WSDL_URI               = "http://schemas.xmlsoap.org/wsdl/";
    /**
     * Differs from WSDL_URI only by the missing trailing slash, so it is a distinct namespace
     * under exact comparison.
     */
    static final String FALSE_WSDL_URI                = "http://schemas.xmlsoap.org/wsdl";
    static final String WSDL_WSP               = "http://schemas.xmlsoap.org/ws/2004/09/policy";
    /**
     * Namespace of the policy Id attribute written by the renderer.
     */
    static final String WSDL_WSU               = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    /**
     * Same text as WSDL_WSP plus a trailing slash; the renderer uses it for the Idempotency
     * element's optional attribute.
     */
    static final String WSDL_N0                = "http://schemas.xmlsoap.org/ws/2004/09/policy/";
    static final String WSDL_SAPIDP            = "http://www.sap.com/710/soap/features/idempotency/";

    /**
     * Prefix bound to WSDL_WSP when the root of a service-interface WSDL declares the namespaces.
     */
    static final String WSP                    = "wsp";
    /**
     * Prefix bound to WSDL_WSU in that same root declaration.
     */
    static final String WSU                    = "wsu";
    /**
     * Unqualified attribute name that holds the "#OP_" reference on a PolicyReference element.
     */
    static final String URI                   = "URI";
    static final String N0                    = "n0";
    static final String SAPIDP                  = "sapidp";

    /**
     * Attribut-Name für name
     */
    public static final String A_NAME                       = "name";
    /**
     * Attribut-Name für targetNamespace
     */
    public static final String A_TARGETNAMESPACE            = "targetNamespace";
    /**
     * Attribut-Name für type
     */
    public static final String A_TYPE                       = "type";
    /**
     * Attribut-Name für element
     */
    public static final String A_ELEMENT                    = "element";
    /**
     * Attribut-Name für message
     */
    public static final String A_MESSAGE                    = "message";

    /**
     * Attribute für parameter order
     */
    public static final String A_PARAMETER_ORDER            = "parameterOrder";

    /**
     * Attribut-Name für namespace
     */
    public static final String A_NAMESPACE                  = "namespace";
    
    /**
     * Attribut-Name für location
     */
    public static final String A_LOCATION                   = "location";

    /**
     * Attribute for Policy to set namespace prefix
     */
    public static final String A_OPTIONAL                   = "optional";

    /**
     * Attribute for Operation to set URI to Policy 
     */
    public static final String A_ID                 = "Id";

    /**
     * Attribut-Name für schemaLocation
     */
    public static final String A_SCHEMALOCATION             = "schemaLocation";
    
    /**
     * Name für noNamespaceSchemaLocation
     */
    public static final String A_NONAMESPACESCHEMALOCATION  = "noNamespaceSchemaLocation";

    /**
     * The namespace for the schema instance
     */
    public static final String XML_SCHEMA_INSTANCE_URI = "http://www.w3.org/2001/XMLSchema-instance";
}
