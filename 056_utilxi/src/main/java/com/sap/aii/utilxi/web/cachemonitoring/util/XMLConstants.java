/*
 * Defines string constants for the element names of XML documents, plus one namespace URI and a
 * few fixed text values. They are grouped by the kind of object described: bindings, channels,
 * parties, pipeline modules, mappings, interface determinations, receivers, endpoint profiles,
 * agreements and cache status. There are no methods and no state; every member is an implicitly
 * public static final compile-time constant, which code that builds or reads these documents can
 * reference, or use unqualified by implementing the interface. Many constants share one string, so
 * a name alone does not say which field an element holds; its parent element decides that.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

/**
 * Each value is a compile-time constant, so javac copies it into every class that uses it. After
 * changing a string here, recompile every user, or that user keeps the old text. The static final
 * modifiers below only repeat what interface fields already are.
 */
public interface XMLConstants {

	/**
	 * InboundBinding xml tag
	 */
	static final String INBOUNDBINDING_TAG = "InboundBinding";

	/**
	 * OutboundBinding xml tag
	 */
	static final String OUTBOUNDBINDING_TAG = "OutboundBinding";
	
	/**
	 * FromPartyName xml tag
	 */
	static final String FROMPARTYNAME_TAG = "FromPartyName";

	/**
	 * FromServiceName xml tag
	 */
	static final String FROMSERVICENAME_TAG = "FromServiceName";

	/**
	 * ToPartyName xml tag
	 */
	static final String TOPARTYNAME_TAG = "ToPartyName";

	/**
	 * ToServiceName xml tag
	 */
	static final String TOSERVICENAME_TAG = "ToServiceName";

	/**
	 * FromInterfaceName xml tag
	 */
	static final String FROMINTERFACENAME_TAG = "FromInterfaceName";

	/**
	 * FromInterfaceNamespace xml tag
	 */
	static final String FROMINTERFACENAMESPACE_TAG = "FromInterfaceNamespace";

	/**
	 * ToInterfaceName xml tag
	 */
	static final String TOINTERFACENAME_TAG = "ToInterfaceName";

	/**
	 * ToInterfaceNamespace xml tag
	 */
	static final String TOINTERFACENAMESPACE_TAG = "ToInterfaceNamespace";

	/**
	 * InboundBinding object id xml tag
	 */
	static final String INBOUNDBINDINGOBJECTID_TAG = "InboundBindingObjectId";

	/**
	 * OutboundBinding object id xml tag
	 */
	static final String OUTBOUNDBINDINGOBJECTID_TAG = "OutboundBindingObjectId";

	/**
	 * Channel Object Id xml tag
	 */
	static final String CHANNELOBJECTID_TAG = "ChannelObjectId";

	/**
	 * InboundBindingAttributes xml tag
	 */
	static final String INBOUNDBINDINGATTRIBUTES_TAG = "InboundBindingAttributes";

	/**
	 * OutboundBindingAttributes xml tag
	 */
	static final String OUTBOUNDBINDINGATTRIBUTES_TAG = "OutboundBindingAttributes";

	/**
	 * Party xml tag
	 */
	static final String PARTY_TAG = "Party";

	/**
	 * PartyObjectId xml tag
	 */
	static final String PARTY_OBJECT_ID = "PartyObjectId";

	/**
	 * PartyIdentifier xml tag
	 */
	static final String PARTYIDENTIFIER_TAG = "PartyIdentifier";

	/**
	 * Agency xml tag
	 */
	static final String AGENCY_TAG = "Agency";

	/**
	 * Schema xml tag
	 */
	static final String SCHEMA_TAG = "Schema";

	/**
	 * Identifier xml tag
	 */
	static final String IDENTIFIER_TAG = "Identifier";

	/**
	 * Channel xml tag
	 */
	static final String CHANNEL_TAG = "Channel";

	/**
	 * PartyName xml tag
	 */
	static final String PARTYNAME_TAG = "PartyName";

	/**
	 * ServiceName xml tag
	 */
	static final String SERVICENAME_TAG = "ServiceName";

	/**
	 * ChannelName xml tag
	 */
	static final String CHANNELNAME_TAG = "ChannelName";

	/**
	 * ObjectId xml tag
	 */

	static final String OBJECTID_TAG = "ObjectId";

	/**
	 * Channel Object Id xml tag
	 */
	static final String CHANNEL_OBJECTID_TAG = "ChannelObjectId";

	/**
	 * AdapterName xml tag
	 */
	static final String ADAPTERNAME_TAG = "AdapterName";

	/**
	 * AdapterNamespace xml tag
	 */
	static final String ADAPTERNAMESPACE_TAG = "AdapterNamespace";

	/**
	 * AdapterSWCV xml tag
	 */
	static final String ADAPTERSWCV_TAG = "AdapterSWCV";

	/**
	 * EngineType xml tag
	 */
	static final String ENGINETYPE_TAG = "EngineType";

	/**
	 * EngineName xml tag
	 */
	static final String ENGINENAME_TAG = "EngineName";

	/**
	 * ChannelDirection xml tag
	 */
	static final String DIRECTION_TAG = "ChannelDirection";

	/**
	 * MessageProtocol xml tag
	 */
	static final String MSGPROT_TAG = "MessageProtocol";

	/**
	 * MessageProtocolVersion xml tag
	 */
	static final String MSGPROTVERS_TAG = "MessageProtocolVersion";

	/**
	 * TransportProtocol xml tag
	 */
	static final String TRNSPROT_TAG = "TransportProtocol";

	/**
	 * TransportProtocolVersion xml tag
	 */
	static final String TRNSPROTVERS_TAG = "TransportProtocolVersion";

	/**
	 * Agency and schema xml tags of the sender and receiver party identifiers
	 */
	static final String FROMPARTYAGENCY_TAG = "FromPartyAgency";
	/**
	 * Party agency and schema are separate elements here, so code that writes or matches a sender
	 * party identifier needs FROMPARTYAGENCY_TAG and this constant together.
	 */
	static final String FROMPARTYSCHEMA_TAG = "FromPartySchema";
	/**
	 * The receiver side mirrors the sender pair above, one element for agency and one for schema.
	 */
	static final String TOPARTYAGENCY_TAG = "ToPartyAgency";
	static final String TOPARTYSCHEMA_TAG = "ToPartySchema";

	/**
	 * ChannelAttributes xml tag
	 */
	static final String ATTRBTS_TAG = "ChannelAttributes";

	/**
	 * AdapterTypeData xml tag
	 */
	static final String ADAPTERTYPEDATA_TAG = "AdapterTypeData";

	/**
	 * PipelineAttributes xml tag
	 */
	static final String PIPELINE_ATTRBTS_TAG = "PipelineAttributes";

	/**
	 * PipelineData xml tag
	 */
	static final String PIPELINEDATA_TAG = "PipelineData";

	/**
	 * PipelineConfig xml tag
	 */
	static final String PIPELINECONFIG_TAG = "PipelineConfig";

	/**
	 * PipelinePosition xml tag
	 */
	static final String PIPELINEPOSITION_TAG = "Position";

	/**
	 * PipelineModuleName xml tag
	 */
	static final String PIPELINEMODULENAME_TAG = "ModuleName";

	/**
	 * PipelineModuleType xml tag
	 */
	static final String PIPELINEMODULETYPE_TAG = "ModuleType";

	/**
	 * ModuleNs xml tag
	 */
	static final String MODULENS_TAG = "ModuleNs";

	/**
	 * ModuleData xml tag
	 */
	static final String MODULEDATA_TAG = "ModuleData";

	/**
	 * ModuleConfig xml tag
	 */
	static final String MODULECONFIG_TAG = "ModuleConfig";

	/**
	 * ParamName xml tag
	 */
	static final String MODULEPARAMNAME_TAG = "ParamName";

	/**
	 * ParamValue xml tag
	 */
	static final String MODULEPARAMVALUE_TAG = "ParamValue";

//	----------------------------------------------
//	: xml tags for Configuration objects
//	----------------------------------------------
	static final String AMD_TAG = "AdapterMetaData";

	/**
	 * Names in this block start with a lowercase letter, unlike the capitalised ones above. XML
	 * names are case-sensitive, so swcKey and SwcKey would be different elements.
	 */
	static final String TAG_SWC_KEY = "swcKey";
	static final String TAG_SWC_ELEMENT_TYPE_ID =  "swcElementTypeId";
	static final String TAG_ADAPTER_TYPE_NAME =  "adapterTupeName";
	

	/**
	 * TAG_SWC_NS and TAG_SWC_NAME, with vendor and version below, are four separate elements. None
	 * of them is derived from another.
	 */
	static final String TAG_SWC_NS = "swcvNS";
	static final String TAG_SWC_NAME = "swcName";
	
	static final String TAG_SWC_VENDOR = "swcVendor";
	static final String TAG_SWC_VERSION = "swcVersion";

	/**
	 * The text is lowercase, so it does not match an element spelled Definition.
	 */
	static final String TAG_DEFINITION = "definition";
	
	/**
	 * This is not an element name but the namespace URI, and it is the only URN-form value in the
	 * interface. Pass it where a namespace is expected, such as a namespace-aware element lookup,
	 * not where a local tag name is expected.
	 */
	static final String NAMESPACE = "urn:sap-com:xi:xiParty";
	/** tag for Interface type objects */
	static final String TAG_INTERFACE = "Interface";

//	----------------------------------------------
//	: xml tags for Mapping objects
//	----------------------------------------------
	static final String TAG_INTERFACES = "Interfaces";
	static final String TAG_MAPPING_PROGRAM =  "MappingProgramm";
	static final String TAG_MAPPING_PROGRAMMS =  "MappingProgramms";
	/**
	 * TAG_MAPPING_NAME and TAG_IFMNAME both hold IFMName. Likewise TAG_MAPPING_NAME_SPACE and
	 * TAG_IFM_NAMESPACE both hold IFMNamespace, so either constant matches the same element.
	 */
	static final String TAG_MAPPING_NAME =  "IFMName";
	static final String TAG_MAPPING_SWCV_ID =  "IFMSwcvId";
	static final String TAG_MAPPING_NAME_SPACE =  "IFMNamespace";
	
	static final String TAG_INT_DIRECTION =  "IfDirection";
	static final String TAG_INDEX =  "IfNamespace";
	static final String TAG_OCCURENCE =  "IfOccurence";
	static final String TAG_INT_NAME =  "IfName";
	static final String TAG_INT_NAME_SPACE =  "IfNamespace";
	static final String TAG_INT_NUMBER =  "IfNumber";
	static final String TAG_INT_SWCV =  "IfSwcvId";

	/**
	 * These mapping-program names are generic words (Direction, Name, Namespace) that other groups
	 * reuse with the same text. A lookup by name alone can hit an element from another group
	 * unless it searches below the right parent.
	 */
	static final String TAG_PROGRAM_DIRECTION =  "Direction";
	static final String TAG_PROGRAM_STEP =  "Step";
	static final String TAG_PROGRAM_TYPE =  "MappingType";
	static final String TAG_PROGRAM_NAME =  "Name";
	static final String TAG_PROGRAM_SWCV =  "SWCVId";
	static final String TAG_PROG_NAME_SPACE = "Namespace";
	static final String TAG_IFMNAME = "IFMName";
	static final String TAG_IFM_NAMESPACE = "IFMNamespace";
	static final String TAG_OFMNAME = "OFMName";
	static final String TAG_OFM_NAMESPACE = "OFMNamespace";

	/**
	 * Each collection name in this area has a matching Item constant. How the two nest is set by
	 * the code that writes the XML, not by these strings.
	 */
	static final String TAG_CONT = "Container";
	static final String TAG_CONT_ITEM = "ContainerItem";

	static final String TAG_STEP_CONT = "StepContainer";
	static final String TAG_STEP_CONT_ITEM = "StepContainerItem";

	/**
	 * Same text as TAG_PROGRAM_NAME, TAG_NAME, AC_NAME_TAG, AC_CONT_NAME_TAG and USER_NAME_TAG.
	 * Which field a Name element means depends on where it sits.
	 */
	static final String TAG_MAP_PAR_NAME =  "Name";
	static final String TAG_INT_DATA_TYPE =  "InternalDataType";
	static final String TAG_XSD_TYPE = "XSDDataType";

	static final String TAG_STEP_PAR =  "StepParameter";
	static final String TAG_STEP_PAR_ITEM =  "StepParameterItem";
	/**
	 * Value is also held by TAG_VALUE, TAG_NS_VALUE and TAG_P2P_VALUE. All four match one element
	 * name, and they differ only in which group they belong to.
	 */
	static final String TAG_MAP_PAR_VALUE =  "Value";
	static final String TAG_PARAM =  "Parameter";
	static final String TAG_PAR_ITEM = "ParameterItem";

//	----------------------------------------------
//	: xml tags for XiInterfaceMapping objects
//	----------------------------------------------
	static final String TAG_DRD_INTF_MAPPINGS =  "InterfaceMappings";
	/**
	 * Interface-mapping element names begin with If, so they do not share text with the
	 * IFM-prefixed names of the mapping block.
	 */
	static final String TAG_DRD_OPERATION =  "IfOperation";
	static final String TAG_DRD_INTF_MAPPING =  "InterfaceMapping";
	static final String TAG_DRD_MAP_NAME =  "IfMapName";
	static final String TAG_DRD_MAPPING_SWCV =  "IfMapSWCV";
	static final String TAG_DRD_MAPPING_NS =  "IfMapNS";

//	----------------------------------------------
//	: xml tags for ChannelBinding objects
//	----------------------------------------------
	static final String TAG_FPARTY = "FromParty";
	/**
	 * These from and to names are separate elements per side. A channel binding key read with them
	 * is made of one element for each party, service and interface.
	 */
	static final String TAG_FSERVICE = "FromService";
	static final String TAG_TPARTY = "ToParty";
	static final String TAG_TSERVICE = "ToService";
	static final String TAG_FACTION = "FromInterface";
	static final String TAG_FACTIONNS = "FromInterfaceNS";
	/**
	 * TAG_ACTION holds Interface, the same text as TAG_INTERFACE, while TAG_ACTIONNS uses
	 * InterfaceNs. That is a lowercase s, unlike the NS ending of TAG_FACTIONNS.
	 */
	static final String TAG_ACTION = "Interface";
	static final String TAG_ACTIONNS = "InterfaceNs";
	static final String TAG_INTERFACE_SWCV_ID =  "InterfaceSWCVId";

	/**
	 * TAG_NS_S is the plural wrapper name. TAG_NS holds Namespace, the same text as
	 * TAG_PROG_NAME_SPACE, TAG_NAMESPACE and AC_NS_TAG.
	 */
	static final String TAG_NS_S =   "Namespaces";
	static final String TAG_NS =   "Namespace";
	static final String TAG_NS_PREFIX =   "Prefix";
	static final String TAG_NS_VALUE =   "Value";
	static final String TAG_QUALITY = "Quality";

//	----------------------------------------------
//	: xml tags for InboundInterfaceDeterminationAction groups
//	----------------------------------------------
	static final String TAG_IINTERFACES =   "InboundInterfaces";
	/**
	 * The element text is ToInterface, though the constant name says inbound interface. Match by
	 * the string, not by the constant name.
	 */
	static final String TAG_IINTERFACE =   "ToInterface";
	static final String TAG_INTERFACE_NS =   "ToInterfaceNS";
	static final String TAG_INTERFACE_OBJECT_ID =   "InterfaceObjectId";
	/**
	 * SWCVId is also the value of TAG_PROGRAM_SWCV, so both constants read the same element name.
	 */
	static final String TAG_SWCVID = "SWCVId";

//	----------------------------------------------
//	: xml tags for InboundInterfaceDetermination Actions
//	----------------------------------------------
	static final String TAG_SEQ_NR =  "SequenceNr";
	static final String TAG_CONDITION =  "Condition";
	static final String TAG_INT_MAPPING =  "InterfaceMapping";
	static final String TAG_IFMAP_NAME =  "IFMapName";
	static final String TAG_IFMAP_NS =  "IFMapNamespace";
	static final String TAG_FROM_OPR =  "FromOperation";
	static final String TAG_TO_OPR =  "ToOperation";
	
	/**
	 * Party is also the value of PARTY_TAG and TAG_SUBSTITUDE_PARTY. The agency, schema and
	 * service names below repeat the substitution block further down.
	 */
	static final String TAG_PARTY =  "Party";
	static final String TAG_PARTY_AGENCY =  "PartyAgency";
	static final String TAG_PARTY_SCHEMA =  "PartySchema";
	static final String TAG_SERVICE =  "Service";

	/**
	 * ReceiverNo, Receivers and Partner are distinct names. TAG_IP_SERVICE shares Service with
	 * TAG_SERVICE and TAG_SUBSTITUDE_SERVICE.
	 */
	static final String TAG_RECEIVER_NR = "ReceiverNo";
	static final String TAG_RECEIVERS = "Receivers";
	static final String TAG_PARTNER = "Partner";
	static final String TAG_IP_SERVICE = "Service";
	static final String TAG_REPOSITORY_NAME = "RepositoryName";
	static final String TAG_REPOSITORY_NS = "RepositoryNS";
	/**
	 * Repository name, namespace and version id are three separate elements. Read one without the
	 * others and the repository object is not fully identified.
	 */
	static final String TAG_REPOSITORY_VERSION_ID =  "RepositoryVersionId";
	static final String TAG_SWCV_NAME =  "SWCVName";
	static final String TAG_TASK =  "Task";
	static final String TAG_SAP_RELEASE =  "SapRelease";
	static final String TAG_RETURN_CODE =  "ReturnCode";
	/**
	 * Timestamp is also held by TAG_DATE in the cache-status block.
	 */
	static final String TAG_TIME_STAMP =  "Timestamp";

	static final String TAG_XML_DATA = "XMLData";
	/**
	 * TAG_STOP_MESSAGE_DATA and TAG_OPTION are element names. The three upper-case constants below
	 * are text values, not tags.
	 */
	static final String TAG_STOP_MESSAGE_DATA =  "WhenNoReceiver";
	static final String TAG_OPTION =  "Option";

	/**
	 * These values are compared as exact strings, for example with String.equals. A value written
	 * as Ignore does not match IGNORE.
	 */
	static final String IGNORE = "IGNORE";
	static final String ERROR = "ERROR";
	static final String RECEIVER = "RECEIVER";
	static final String TAG_VALUE = "Value";
	
	/**
	* local definitions of the TAG.
	* Contains the data for one substitution rule
	*/
	static final String TAG_SUBSTITUDE_RECEIVER = "Receiver";
	/**
	 * The substitution-rule constants repeat the text of TAG_PARTY, TAG_PARTY_AGENCY,
	 * TAG_PARTY_SCHEMA and TAG_SERVICE. Changing one set without the other would make the two
	 * groups disagree on one element.
	 */
	static final String TAG_SUBSTITUDE_PARTY = "Party";
	static final String TAG_SUBSTITUDE_PARTY_AGENCY = "PartyAgency";
	static final String TAG_SUBSTITUDE_PARTY_SCHEMA = "PartySchema";
	static final String TAG_SUBSTITUDE_SERVICE = "Service";
	
	/**
	 * Header-mapping element names. TAG_TYP holds Type, the same text as AC_CONT_TYPE_NAME, while
	 * TYPE_TAG further down is the upper-case TYPE.
	 */
	static final String TAG_HEADER_MAPPINGS = "HeaderMappings";
	static final String TAG_TYP = "Type";
	static final String TAG_CONT_OBJ_NAME = "ContextObjectName";
	static final String TAG_CONT_OBJ_NS = "ContextObjectNS";
	/**
	 * Fieldname uses a lowercase n, so FieldName would not match it.
	 */
	static final String TAG_FIELD_NAME = "Fieldname";

	/**
	 * ExtractorTable xml tag
	 */
	static final String EXTRTABLE_TAG = "RDT_EXTRACTOR";
	
	/**
	 * ExtractorLine xml tag
	 */
	static final String EXTRLINE_TAG = "TRD_EXTRACTOR";

	/**
	 * ExtractorId xml tag
	 */
	static final String EXTRID_TAG = "EXTRACTORID";
	
	/**
	 * Type xml tag 
	 */
	static final String TYPE_TAG = "TYPE";
	
	/**
	 * Value xml tag 
	 */
	static final String VALUE_TAG = "VALUE";
	
	/**
	 * DataType xml tag 
	 */
	static final String DATATYPE_TAG = "DATATYPE";
	
	/**
	 * MultirowTag xml tag 
	 */
	static final String MULTLINE_TAG = "MULTLINE";
	
	/**
	 * CobjNs xml tag
	 */
	static final String COBJNS_TAG = "COBJNS";
	
	/**
	 * CobjName xml tag
	 */
	static final String COBJNAME_TAG = "COBJNAME";
	
	/**
	 * Celem xml tag
	 */
	static final String CELEM_TAG = "CELEM";
	
	/**
	 * CelemName xml tag
	 */
	static final String CELEMNAME_TAG = "CELEMNAME";
	
	/**
	 * Celem index xml tag
	 */
	static final String CELEMINDX_TAG = "CELEMINDX";
	
	/**
	 * P2P direction values
	 */
	static final String REQUEST = "Request";
	/**
	 * These three are direction values, not tags, and sit beside the one-letter direction codes
	 * below.
	 */
	static final String RESPONSE = "Response";
	static final String FAULT = "Fault";
	/**
	 * The outbound and inbound codes are single letters, O and I. Code that compares them must use
	 * exactly these one-character strings.
	 */
	static final String DIRECTION_OUTBOUND = "O";
	static final String DIRECTION_INBOUND = "I";
	
	
	/**
	 * xml base tag for user data
	 */
	static final String USERS_TAG = "Users";
	
	/**
	 * user name xml tag
	 */
	static final String USER_NAME_TAG = "Name";
	//----------------------------------------------
	// : Constants for P2P Endpoint Configurations
	//----------------------------------------------
	static final String TAG_INSWCV = "InterfaceSWCV"; 
	/**
	 * TAG_VAL_MODE and VAL_MODE_TAG hold the same ValidationMode text.
	 */
	static final String TAG_VAL_MODE = "ValidationMode";
	static final String TAG_HAS_SERVER_CONFIG = "HasServerConfig";
	static final String TAG_HAS_CLIENT_CONFIG = "HasClientConfig";
	static final String TAG_ASSGMT = "Assignment";
	/**
	 * ObjectId is also held by OBJECTID_TAG, so an assignment object id and a general object id
	 * share one element name.
	 */
	static final String TAG_ASSGMT_OBJID = "ObjectId";
	static final String TAG_P2P_OBJID = "P2PBindingObjectId";
	static final String TAG_SERVER = "Server";
	static final String TAG_CLIENT = "Client";
	/**
	 * Profile type and name, and assignment type and name, are four separate elements. The two
	 * ExistInRuntime names differ in form (Exist versus Exists), so each must be matched by its
	 * own constant.
	 */
	static final String TAG_PROF_TYPE = "ProfileType";
	static final String TAG_PROFE_NAME = "ProfileName";
	static final String TAG_ASSGM_TYPE = "AssignmentType";
	static final String TAG_ASSGM_NAME = "AssignmentName";
	static final String TAG_ASS_EX_RUNTIME = "AssignmentExistInRuntime";
	static final String TAG_PROF_EX_RUN = "ProfileExistsInRuntime";
	static final String TAG_PROFILE = "Profile";
	static final String TAG_PROPERTY = "Property";
	static final String TAG_NAME = "Name";
	static final String TAG_NAMESPACE = "Namespace";
	static final String TAG_STATE = "State";
	static final String TAG_P2P_VALUE = "Value";
	static final String TAG_LOG_PORTS = "LogicalPorts";
	static final String TAG_LOG_PORT = "LogicalPort";
	/**
	 * Number is a separate name from TAG_INT_NUMBER, which holds IfNumber.
	 */
	static final String TAG_P2P_NUMBER = "Number";
	static final String TAG_P2P_INF_NAME = "InterfaceName";
	/**
	 * InterfaceNamespace is not the same text as TAG_ACTIONNS or TAG_INTERFACE_NS.
	 */
	static final String TAG_P2P_INF_NAME_SPACE = "InterfaceNamespace" ;
	static final String TAG_RUNT_CONF_ID = "RuntimeConfigId";
	// : Agreement Const
	static final String AC_NAME_TAG = "Name";
	static final String AC_NS_TAG = "Namespace";
	static final String AC_SWCV_TAG = "SwcvId";
	static final String AC_DESC_TAG ="Description";
	static final String AC_CAT = "Category";
	static final String AC_ALIAS = "Alias";
	static final String AC_CL_TAG = "Class";
	static final String AC_PRIOR_TAG = "Priority";
	static final String AC_MAXDIL_TAG = "MaxNrDelivery";
	static final String AC_EXP_TIME_TAG = "ExpiryTime";
	static final String AC_SHOT_TEXT_TAG = "Shorttext";
	static final String AC_LONG_TEXT_TAG = "Longtext";
	/**
	 * Container is also the value of TAG_CONT, so agreement containers and mapping containers use
	 * one element name.
	 */
	static final String AC_CONT = "Container";
	static final String AC_CONT_NAME_TAG = "Name";
	/**
	 * Type and Description here share text with TAG_TYP and AC_DESC_TAG.
	 */
	static final String AC_CONT_TYPE_NAME = "Type";
	static final String AC_CONT_DESC_TYPE = "Description";
	
	static final String VAL_MODE_TAG = "ValidationMode";
	/**
	 * Same text as TAG_INSWCV; the two constants name one element.
	 */
	static final String AGR_INT_SWCV_TAG = "InterfaceSWCV";
	/**
	 * Attributes is not the same as ATTRBTS_TAG, which holds ChannelAttributes.
	 */
	static final String ARRT_TAG = "Attributes";
	
	/**
	 * NamespaceMappingData and NSM are separate names; which one wraps the other is decided by the
	 * code that writes them.
	 */
	static final String NS_MAP_TAG = "NamespaceMappingData";
	static final String NSM_TAG = "NSM";
	/**
	 * TAG_CACHESTATUS holds CacheState, while TAG_CACHE_STATE holds State, the same text as
	 * TAG_STATE.
	 */
	static final String TAG_CACHESTATUS ="CacheState";
	static final String TAG_SYSTEM ="System";
	static final String TAG_CACHE_STATE = "State";
	static final String TAG_ERROR = "Error";
	/**
	 * TAG_DATE holds Timestamp, equal to TAG_TIME_STAMP, despite its name.
	 */
	static final String TAG_DATE = "Timestamp";
	/**
	 * Each XML element name in this block is paired with an Indicator name, so the confirmation
	 * and cache-update data each have two elements.
	 */
	static final String TAG_CONF_XML = "ConfirmationXML";
	static final String TAG_CACHE_UPDATE_XML = "CacheUpdateXML";
	static final String TAG_CONF_XML_INDICATOR = "ConfirmationXMLIndicator";
	static final String TAG_CACHE_UPDATE_XML_INDICATOR = "CacheUpdateXMLIndicator";

	
	
}
