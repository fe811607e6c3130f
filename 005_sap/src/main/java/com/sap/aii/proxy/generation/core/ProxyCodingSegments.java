package com.sap.aii.proxy.generation.core;

/**
 * 
 *         help constants for coding
 * 
 * 
 *         Constants for the central proxy generator class
 * 
 *         !! WARNING !!
 *         only for inner use !!!!
 * 
 *         !! WARNING !!
 * 
 */
interface ProxyCodingSegments extends CodingSegments {

    /**
     * default access level
     */
    static final AccessLevel PUBLIC = AccessLevel.PUBLIC;

    /**
     * default access level
     */
    static final AccessLevel PROTECTED = AccessLevel.PROTECTED;

    /**
     * access level for the constructors
     */
    static final AccessLevel PRIVATE = AccessLevel.PRIVATE;

    /**
     * default acces level
     */
    static final AccessLevel DEFAULT = AccessLevel.DEFAULT;

    /**
     * qualified prefix for FactoryConstants
     */
    static final String FACTORY_CONSTANTS = "com.sap.aii.proxy.framework.core.FactoryConstants.";

    /**
     * Each connection type is emitted as a fully qualified field reference, FACTORY_CONSTANTS plus
     * the field name. The generator only builds the text and never reads the field itself.
     */
    static final String CONNECTION_TYPE_NONE = FACTORY_CONSTANTS + "CONNECTION_TYPE_NONE";
    static final String CONNECTION_TYPE_RFC = FACTORY_CONSTANTS + "CONNECTION_TYPE_JCO";
    static final String CONNECTION_TYPE_XML = FACTORY_CONSTANTS + "CONNECTION_TYPE_XML";


    /**
     * qualified prefix for XsdlConstants
     */
    static final String XSDL_CONSTANTS = "com.sap.aii.proxy.framework.core.XsdlConstants.";

    /**
     * XSD constraint XSDL:simpleType
     */
    static final String XSDL_SIMPLE_TYPE = XSDL_CONSTANTS + "XSDL_SIMPLE_TYPE";

    /**
     * XSD constraint XSDL:complexType
     */
    static final String XSDL_COMPLEX_TYPE = XSDL_CONSTANTS + "XSDL_COMPLEX_TYPE";

    /**
     * XSD constraint XSDL:sequence
     */
    static final String XSDL_SEQUENCE = XSDL_CONSTANTS + "XSDL_SEQUENCE";

    static final String XSDL_ELEMENT = XSDL_CONSTANTS + "WSDL_ELEMENT";
    
    static final String WSDL_SIMPLE_CONTENT = XSDL_CONSTANTS + "WSDL_SIMPLE_CONTENT";
    
    static final String WSDL_MESSAGE = XSDL_CONSTANTS + "WSDL_MESSAGE";
    
    static final String WSDL_MESSAGE_FOR_JCO = XSDL_CONSTANTS + "WSDL_MESSAGE_FOR_JCO";

    /**
     * This is source text for the generated code, not a field access in the generator. JCo is
     * needed only where the generated classes are compiled.
     */
    static final String JCO_STRUCTURE = "com.sap.mw.jco.JCO.TYPE_STRUCTURE";

    static final String JCO_TABLE = "com.sap.mw.jco.JCO.TYPE_TABLE";

    /**
     * This holds -1, the same value as JCO_BYTELENGTH_2 and JCO_BYTELENGTH_4, so code that
     * compares against these constants sees all three as equal.
     */
    static final int JCO_BYTELENGTH_1 = -1;

    static final int JCO_BYTELENGTH_2 = -1;

    static final int JCO_BYTELENGTH_4 = -1;

    /**
     * String unqualified for defaukt namespace
     */
    public static final String UNQUALIFIED = "unqualified";

    /**
     * key name for the descriptor of a base type implementation {@value}.
     */
    public static final String STATIC_DESCRIPTOR = "staticDescriptor";

    /**
     * key name for the descriptor of a base type instance {@value}.
     */
    public static final String DESCRIPTOR = "descriptor";

    /**
     * name for the GenerationInfo instance {@value} in the base type instance
     */
    public static final String GENERATION_INFO = "staticGenerationInfo";

    /**
     * name for the static ElementProperties instance in the base type
     * implementation {@value}.
     */
    public static final String STATIC_ELEMENTPROP = "staticElementProperties";

    /**
     * parameter/member name for the WSDL name entry in
     * {@link com.sap.aii.proxy.framework.core.XsdlAttributeProperties
     * AttributeProperties} {@value}.
     */
    public static final String WSDL_NAME = "wsdlName";

    /**
     * key name for the set of attributes {@value}.
     */
    public static final String ATTRIBUTES = "attributes";

    /**
     * key name for the set of element meta data {@value}.
     */
    public static final String METADATA = "metadata";

    /**
     * String lable for element access {@value}.
     */
    public static final String VALUE = "Value";

    /**
     * parameter name for values in setter methods {@value}.
     */
    public static final String P_VALUE = "value";

    /**
     * parameter name for index values i table element access {@value}.
     */
    public static final String INDEX = "index";

    /**
     * parameter name for item values in table element access {@value}.
     */
    public static final String ITEM = "item";

    /**
     * parameter name in sublist method {@value}.
     */
    public static final String FROM = "fromIndex";

    /**
     * parameter name in sublist method {@value}.
     */
    public static final String TO = "toIndex";

    /**
     * This includes the call parentheses, so it is meant as an expression in generated code. The
     * V_ constants below are the bare method names for declarations.
     */
    public static final String LIST = "baseList()";

    /**
     * method name for retrieve the wrapped data for table type elements {@value}.
     */
    public static final String DATA_VALUE = "baseTypeData()";

    /**
     * method name for retrieve the wrapped data for table type elements {@value}.
     */
    public static final String V_DATA_VALUE = "baseTypeData";

    /**
     * parameter name for parent type in table implementation {@value}.
     */
    public static final String PARENT = "parent";

    /**
     * method name for retrieve the typeMetaData in the wrapped type data {@value}.
     */
    public static final String METADATA_VALUE = "baseTypeMetaData()";

    /**
     * method name for retrieve the typeMetaData in the wrapped type data {@value}.
     */
    public static final String V_METADATA_VALUE = "baseTypeMetaData";

    /**
     * key name for the mixed content {@value}.
     */
    public static final String SIMPLE_CONTENT = "content";

    /**
     * This is the member name for the connection type in generated code. Its value is one of the
     * CONNECTION_TYPE_ references above.
     */
    public static final String CONNECTION = "connectionType";

    /**
     * This is the member name that the ADD_WSDL_TYPES call fills.
     */
    public static final String RESULT_TYPES = "resultTypes";

    /**
     * default return label in methods {@value}.
     */
    public static final String RESULT = "$result";

    /**
     * default exception label in methods {@value}.
     */
    public static final String EXCEPTION = "e";

    /**
     * This has no '$', unlike A_HELP, so the two produce different identifiers in generated code.
     */
    public static final String A_HELPER = "helper";

    /**
     * key name for the qualified name in serviceFactory metadata description {@value}.
     */
    public static final String NAME = "name";

    /**
     * A trailing '$' marks generator-made identifiers, following the convention of C_DOLLAR.
     */
    public static final String ABSTRACT_TYPE = "abstractType$";

    /**
     * qualifier for variable names {@value}.
     */
    public static final String REQUEST = "request$";

    /**
     * qualifier for variable names {@value}.
     */
    public static final String RESPONSE = "response$";

    /**
     * qualifier for variable names {@value}.
     */
    public static final String IN_P_REQUEST = "$request_";

    /**
     * qualifier for variable names {@value}.
     */
    public static final String IN_P_RESPONSE = "$response_";

    /**
     * qualified prefix for variable names {@value}.
     */
    public static final String PROXY = "proxy$";

    /**
     * This carries the leading dot and the open parenthesis. The caller appends the argument and
     * the closing ")". M_ADD below is the bare name used for declaring the method.
     */
    public static final String ADD = ".add(";

    public static final String M_ADD = "add";

    public static final String M_ADD_ALL = "addAll";

    public static final String M_CONTAINS = "contains";

    public static final String M_CONTAINS_ALL = "containsAll";

    public static final String M_INDEX_OF = "indexOf";

    public static final String M_LAST_INDEX_OF = "lastIndexOf";

    public static final String M_REMOVE = "remove";

    public static final String M_SUB_LIST = "subList";

    public static final String TO_ARRAY = "toArray";

    public static final String ARRAY = "array";

    public static final String GET = "get";

    public static final String AS_LIST = "get_as_list";

    public static final String SET = "set";

    public static final String ATTRIBUTE = "Attribute";

    public static final String ELEMENT = "Element";

    /**
     * The leading dot lets this be appended directly to a receiver expression. For example, M_GET
     * + ATTRIBUTE gives ".getAttribute", the same text as GET_ATTRIBUTE_VALUE.
     */
    public static final String M_GET = ".get";

    public static final String M_SET = ".set";

    public static final String M_HAS = ".has";

    public static final String M_DELETE = ".delete";

    /**
     * This is built from VALUE, so it reads "Value(" and follows any change to VALUE. M_VALUE2 is
     * a separate literal and does not follow.
     */
    public static final String M_VALUE = VALUE + "(";

    public static final String AT = "At";

    public static final String TO_STRING = "toString";

    public static final String FROM_STRING = "fromString";

    public static final String FROM_VALUE = "fromValue";

    public static final String GET_VALUE = "getValue";

    /**
     * generator vnaming convention for local list variables {@value}.
     */
    public static final String P_LIST = " list$";

    /**
     * generator naming convention for interation variables {@value}.
     */
    public static final String P_I = " i$";

    /**
     * This suffix is added to a type name; for example, "Order" gives "OrderHolder".
     */
    public static final String HOLDER = "Holder";

    public static final String HOLDERS = "holders";

    public static final String RPC_HOLDERS = "javax.xml.rpc.holders";

    public static final String UTIL = ".util";

    /**
     * letter to quantify redundant names {@value}.
     */
    public static final char C_DOLLAR = '$';

    public static final char C_DOT = '.';

    /**
     * flag that is used to indicate that no offset in a XSD schema exists for an XML
     * type definition
     */
    public static final int NO_OFFSET = -1;

    /**
     * flag that is used to indicate that an offset in a XSD schema exists for an XML type
     * description
     */
    public static final int OFFSET_EXIST = 0;

    /**
     * default string postfix for value operations. {@value}.
     */
    public static final String M_VALUE2 = "Value";

    /**
     * constant for string object extraction from xml docuement {@value}.
     */
    public static final String AS_STRING = "AsString";

    /**
     * constant for date object extraction from xml docuement {@value}.
     */
    public static final String AS_DATE = "AsDate";

    /**
     * constant for BigDecimal object extraction from xml docuement {@value}.
     */
    public static final String AS_DECIMAL = "AsBigDecimal";

    /**
     * constant for BigInteger object extraction from xml docuement {@value}.
     */
    public static final String AS_INTEGER = "AsBigInteger";

    /**
     * constant for hoolean object extraction from xml docuement {@value}.
     */
    public static final String AS_BOOLEAN = "AsBoolean";

    /**
     * constant for time object extraction from xml docuement {@value}.
     */
    public static final String AS_TIME = "AsTime";

    /**
     * constant for int extraction from xml docuement {@value}.
     */
    public static final String AS_INT = "AsInt";

    /**
     * constant for byte extraction from xml docuement {@value}.
     */
    public static final String AS_BYTE = "AsByte";

    /**
     * constant for long extraction from xml docuement {@value}.
     */
    public static final String AS_LONG = "AsLong";

    /**
     * constant for short extraction from xml docuement {@value}.
     */
    public static final String AS_SHORT = "AsShort";

    /**
     * constant for float extraction from xml docuement {@value}.
     */
    public static final String AS_FLOAT = "AsFloat";

    /**
     * constant for double extraction from xml docuement {@value}.
     */
    public static final String AS_DOUBLE = "AsDouble";

    /**
     * conatant for string array extraction from xml docuement {@value}.
     */
    public static final String AS_STRING_ARRAY = "AsStringArray";

    /**
     * constant for Byte[] (byte[]) object extraction from xml docuement {@value}.
     */
    public static final String AS_BYTE_ARRAY = "AsByteArray";

    /**
     * string value for 'true' {@value}.
     */
    public static final String TRUE = "true";

    /**
     * string value for 'false' {@value}.
     */
    public static final String FALSE = "false";

    /**
     * suffix method name for the runtime test which is used to check if a generated
     * method is available in the UDT implementation class {@value}.
     */
    public static final String EXISTS_METHOD = "methodExists";

    /**
     * This holds the same text as EXISTS_METHOD, so the two must be changed together where
     * generated code relies on the names matching.
     */
    public static final String EXISTS_METHOD_HELP = "methodExists";

    public static final String CLASS = ".class";

    public static final String VALUE_OF = ".valueOf(";

    /**
     * This is "." plus the text of METADATA_VALUE and has to be kept in step with it by hand.
     */
    public static final String GET_METADATA = ".baseTypeMetaData()";

    public static final String GET_ATTRIBUTE_VALUE = ".getAttribute";

    public static final String SET_ATTRIBUTE_VALUE = ".setAttributeValue(";

    public static final String GET_ELEMENT_VALUE = ".getElement";

    public static final String HAS_ATTRIBUTE_VALUE = ".hasAttributeValue(";

    public static final String HAS_ELEMENT_VALUE = ".hasElementValue(";

    public static final String SET_ELEMENT_VALUE = ".setElementValue(";

    public static final String GET_CLASS_NAME = ".getClass().getName()";

    public static final String NEW_ELEMENT_METADATA = "newElementMetadata(";

    /**
     * removes an element value in the internl representation {@value}.
     */
    public static final String DELETE_ELEMENT_VALUE = ".deleteElementValue(";

    public static final String DELETE_ATTRIBUTE_VALUE = ".deleteAttributeValue(";

    /**
     * metod for the uodate of the internal object representation list {@value}.
     */
    public static final String ADD_WSDL_METHOD = ".addWsdlMethodName(";

    /**
     * method for MetaData access {@value}.
     */
    public static final String GET_PROXY_DESCRIPTOR = ".getDescriptor ();";

    /**
     * method for the update of the resultTypes list indicating the possible mapping types
     * for a mixed content type {@value}.
     */
    public static final String ADD_WSDL_TYPES = ".addResultTypes(";

    /**
     * The open parenthesis is included, so the caller supplies the arguments and ")".
     */
    public static final String SEND = "send$(";

    public static final String GET_NEW_LIST = "getNewList(";

    public static final String CREATE_DESCRIPTOR = "createNewBaseTypeDescriptor(";

    public static final String NEW_BASE_PROXY_DESCRIPTOR = "com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory.createNewBaseProxyDescriptor";

    public static final String SET_ELEMENTPROPERTIES = "descriptorSetElementProperties(";

    /**
     * The leading space and "throw" come first, then the factory call is opened. The caller
     * appends the argument and ");". For example, adding "name);" gives " throw
     * createExceptionWrongExceptionType$(name);".
     */
    public static final String THROW_WRONG_EXCEPTION = " throw createExceptionWrongExceptionType$(";

    public static final String THROW_WRONG_TYPE_EXCEPTION = " throw createExceptionWrongType$(";

    public static final String ILLEGAL_ARGUMENT_EX = "createIllegalArgumentException(";

    public static final String SET_ATTRIBUTEPROPERTIES = "descriptorSetAttributeProperties(";

    public static final String CREATE_ELEMENTPROPERTIES = "createElementProperties(";

    public static final String HAS = "isSet";

    public static final String DELETE = "unset";

    public static final String IS_DEFAULTED = "isDedfaulted";

    /**
     * This suffix is added to a type name; for example, "Order" gives "Order_List".
     */
    public static final String S_TABLE = "_List";

    public static final String S_EXCEPTION = "_Exception";

    // fully qualified class names

    public static final String ATTRIBUTE_PROPERTIES_CLASS = "com.sap.aii.proxy.framework.core.XsdlAttributeProperties";

    /**
     * These class names are written verbatim into generated source, so renaming a framework class
     * means updating its string here.
     */
    public static final String BASE_TYPE_IMPL = "com.sap.aii.proxy.framework.core.AbstractType";

    public static final String BASE_TYPE = "com.sap.aii.proxy.framework.core.BaseType";

    public static final String TABLE_BASE = "com.sap.aii.proxy.framework.core.AbstractList";

    public static final String BASE_OUTBOUND_PROXY = "com.sap.aii.proxy.framework.core.AbstractProxy";

    public static final String BASE_INBOUND_PROXY = "com.sap.aii.proxy.framework.core.AbstractProxyInbound";

    public static final String DATA_CLASS = "com.sap.aii.proxy.framework.core.BaseTypeData";

    public static final String BASE_TYPE_DESCRIPTOR = "com.sap.aii.proxy.framework.core.BaseTypeDescriptor";

    public static final String BASE_PROXY_DESCRIPTOR = "com.sap.aii.proxy.framework.core.BaseProxyDescriptor";

    public static final String BASE_APPLICTION_EXCEPTION = "com.sap.aii.proxy.framework.core.ApplicationFaultException";
    public static final String SYSTEM_EXCEPTION = "com.sap.aii.proxy.framework.core.SystemFaultException";

    public static final String BASE_TYPE_EXCEPTION = "com.sap.aii.proxy.framework.core.DataAccessException";

    public static final String ELEMNTPROPERTIES = "com.sap.aii.proxy.framework.core.XsdlElementProperties";

    public static final String GENERATION_INFO_TYPE = "com.sap.aii.proxy.framework.core.GenerationInfo";

    public static final String ATTRIBUTES_CLASS = "Attributes";

    public static final String METADATA_CLASS = "MetaData";

    public static final String TYPE_METADATA = "typeMetadata";

    public static final String METADATA_TYPE_CLASS = "com.sap.aii.proxy.framework.core.TypeMetaData";

    public static final String ELEMENT_METADATA = "com.sap.aii.proxy.framework.core.ElementMetaData";

    public static final String ATTRIBUTE_METADATA = "com.sap.aii.proxy.framework.core.AttributeMetaData";

    public static final String METADATA_JCO = "com.sap.aii.proxy.framework.core.JcoMetaData";

    public static final String ENUMERATION_CLASS = "com.sap.aii.proxy.framework.core.EnumerationType";

    public static final String UTIL_LIST = "java.util.List";

    public static final String HOLDER_INTERFACE = "javax.xml.rpc.holders.Holder";

    /**
     * constant suffix for static vraiable name for the serialization id {@value}.
     */
    public static final String SER_ID = "serialVersionUID";

    /**
     * constant interface name for Serializable interface {@value}.
     */
    public static final String SERIALIZABALE = "java.io.Serializable";

    public static final String REMOTE_EXCEPTION = "java.rmi.RemoteException";

    public static final String CREATE_EXCEPTION = "javax.ejb.CreateException";

    public static final String EJB_OBJECT_OUTBOUND = "com.sap.aii.proxy.framework.core.AbstractProxyRemote";

    public static final String EJB_HOME_OUTBOUND = "javax.ejb.EJBHome";

    public static final String EJB_LOCAL_HOME_OUTBOUND = "javax.ejb.EJBLocalHome";

    public static final String SESSION_BEAN_OUTBOUND = "com.sap.aii.proxy.framework.core.AbstractProxyBean";

    public static final String REMOTE_INBOUND = "com.sap.aii.proxy.framework.core.AbstractProxyInboundRemote";

    public static final String EJB_HOME_INBOUND = "com.sap.aii.proxy.framework.core.AbstractProxyInboundHome";

    public static final String EJB_LOCAL_HOME_INBOUND = "com.sap.aii.proxy.framework.core.AbstractProxyInboundLocalHome";

    public static final String SESSION_BEAN_INBOUND = "com.sap.aii.proxy.framework.core.AbstractProxyInboundBean";

    public static final String BEAN_MESSAGE = "com.sap.aii.proxy.framework.core.BeanMessage";

    public static final String P_BEAN_MESSAGE = "beanMessage$";

    public static final String SESSION_CONTEXT = "javax.ejb.SessionContext";

    public static final String REMOVE_EXCEPTION = "javax.ejb.RemoveException";

    public static final String HOME = "Home";

    public static final String LOCAL_HOME = "LocalHome";

    public static final String REMOTE = "Remote";

    public static final String LOCAL = "Local";

    public static final String BEAN = "Bean";

    public static final String CREATE = "create";

    public static final String EJB_CREATE = "ejbCreate";

    public static final String EJB_REMOVE = "ejbRemove";

    public static final String EJB_ACTIVATE = "ejbActivate";

    public static final String EJB_PASSIVATE = "ejbPassivate";

    public static final String EJB_SESSION_CONTEXT = "setSessionContext";

    public static final String P_SESSION_CONTEXT = "sessionContext";

    /**
     * common private/public segment fpr the creation of MessageSpecifier instances {@value}.
     */
    public static final String MESSAGE_SPECIFIER = "messageSpecifier";

    public static final String SET_MESSAGE_SPECIFIER = ".setMessageSpecifier$(";

    public static final String GET_SPECIFIER = ".getMessageSpecifier()";

    public static final String GENRATION_INFO = "generationInfo";

    public static final String JCO_RUNTIME_METADATA = "jcoRuntimeMetaData";

    // --------------------------------------------------------------------------------------------
    // help definitions for access proxy intern class names

    public static final String C_MESSAGE_SPECIFIER = "com.sap.aii.proxy.framework.core.MessageSpecifier";

    /**
     * This holds the same class name as GENERATION_INFO_TYPE.
     */
    public static final String C_GENRATION_INFO = "com.sap.aii.proxy.framework.core.GenerationInfo";
    public static final String C_DESCRIPTOR = "com.sap.aii.proxy.framework.core.Descriptor";

    public static final String C_JCO_RUNTIME_METADATA = "com.sap.aii.proxy.framework.core.JcoRuntimeMetaData";

    /**
     * This is the String form of C_DOLLAR, for use in string concatenation.
     */
    public static final String DOLLAR = "$";

    public static final String IMPL = "Impl";

    public static final String INVOKE_BEAN = "invokeMethod";

    /**
     * This holds the same text as INVOKE_BEAN.
     */
    public static final String INVOKE = "invokeMethod";

    public static final String GET_MESSAGENAME = ".getWsldMessageName()";

    public static final String GET_DOC = ".getMessageType()";

    public static final String METHOD_NAME = "methodName$";

    public static final String GET_M_TYPE = "requestType";

    public static final String CLEAR = ".clear()";

    public static final String CREATE_SYSTEM_EXCEPTION = "createException(";

    /**
     * This constaznt defines the catch block for the standard ejb operation that is
     * intercepted ({@value})
     */
    public static final String CATCH_FAULT = "}" + "" + "catch (" + "com.sap.aii.proxy.framework.core.FaultException"
            + " e$) {" + // NOTRANS //$NON-NLS-1$
            NEW_LINE + "return new " + BEAN_MESSAGE + "(e$ , " + "proxy$." + MESSAGE_SPECIFIER + // NOTRANS
            ");" + "}" + "" + "}" + NEW_LINE; //$NON-NLS-1$

    // --------------------------------------------------------------------------------------------
    // InBound Proxy specific definitin block

    /**
     * Inbound proxy specific interface name modification statement ({@value}).
     */
    public static final String HELP_IN = "InHelp";

    /**
     * Unlike A_HELPER, this name carries '$'.
     */
    public static final String A_HELP = "helper$";

    public static final String HELP_CLASS = "com.sap.aii.proxy.framework.core.AbstractProxyInbound.Helper";

    /**
     * This is a prefix for inbound variable names; the '$' keeps it in the generator's own naming
     * pattern.
     */
    public static final String P_IN = "in$";

    public static final String RUNTIME = "runtime";

    public static final String SELECTOR = "selector";

    /**
     * This is source text for a type, used together with ARGS to declare an argument array
     * parameter.
     */
    public static final String OBJECT_ARRAY = "Object[]";

    public static final String ARGS = "args";
}
