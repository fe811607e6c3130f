/*
 * String constants naming the XML elements and attributes, plus a few fixed text values, that code
 * reading and writing these documents refers to instead of literals. Fields of an interface are
 * implicitly public static final, and these are compile-time constants, so implementing classes
 * use them unqualified and callers compile the text inline; changing a value means recompiling
 * those callers. Several constants carry the same text (for example "Party", "Service",
 * "Namespace", "Value", "Name", "SWCVId"), so a lookup by any of them matches the same element.
 * XML names are case-sensitive, so "Type" and "TYPE" are different elements.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

/*
A collection of all constants (XML tags) that are used in all parts of the
exchange of XML data. From parsing XML to representing XML.
*/

public interface XMLConstants {
  /**
   * Binding element names; From- and To-prefixed tags below come in matching pairs, and the agency
   * and schema pairs follow further down under FROMPARTYAGENCY_TAG.
   */
  public static final String INBOUNDBINDING_TAG = "InboundBinding";
  public static final String OUTBOUNDBINDING_TAG = "OutboundBinding";

  public static final String FROMPARTYNAME_TAG = "FromPartyName";
  public static final String FROMSERVICENAME_TAG = "FromServiceName";
  public static final String TOPARTYNAME_TAG = "ToPartyName";
  public static final String TOSERVICENAME_TAG = "ToServiceName";

  public static final String FROMINTERFACENAME_TAG = "FromInterfaceName";
  public static final String FROMINTERFACENAMESPACE_TAG = "FromInterfaceNamespace";
  public static final String TOINTERFACENAME_TAG = "ToInterfaceName";
  public static final String TOINTERFACENAMESPACE_TAG = "ToInterfaceNamespace";

  public static final String INBOUNDBINDINGOBJECTID_TAG = "InboundBindingObjectId";
  public static final String OUTBOUNDBINDINGOBJECTID_TAG = "OutboundBindingObjectId";
  public static final String CHANNELOBJECTID_TAG = "ChannelObjectId";

  public static final String INBOUNDBINDINGATTRIBUTES_TAG = "InboundBindingAttributes";
  public static final String OUTBOUNDBINDINGATTRIBUTES_TAG = "OutboundBindingAttributes";

  /**
   * "Party" is also the text of TAG_PARTY and TAG_SUBSTITUDE_PARTY, so all three constants name
   * one element and only the surrounding parent tells their uses apart.
   */
  public static final String PARTY_TAG = "Party";
  public static final String PARTY_OBJECT_ID = "PartyObjectId";
  public static final String PARTYIDENTIFIER_TAG = "PartyIdentifier";
  public static final String AGENCY_TAG = "Agency";
  public static final String SCHEMA_TAG = "Schema";
  public static final String IDENTIFIER_TAG = "Identifier";

  public static final String CHANNEL_TAG = "Channel";
  public static final String PARTYNAME_TAG = "PartyName";
  public static final String SERVICENAME_TAG = "ServiceName";
  public static final String CHANNELNAME_TAG = "ChannelName";
  public static final String OBJECTID_TAG = "ObjectId";

  /**
   * Holds the same text as CHANNELOBJECTID_TAG, so both constants match the same element; changing
   * one without the other would make them name different elements.
   */
  public static final String CHANNEL_OBJECTID_TAG = "ChannelObjectId";

  public static final String ADAPTERNAME_TAG = "AdapterName";
  public static final String ADAPTERNAMESPACE_TAG = "AdapterNamespace";
  public static final String ADAPTERSWCV_TAG = "AdapterSWCV";
  /**
   * Suffixed _ATTR and written in lower case, unlike the capitalised _TAG element names around it.
   */
  public static final String ADAPTERSWCVCAPTION_ATTR = "caption";
  public static final String ENGINETYPE_TAG = "EngineType";
  public static final String ENGINENAME_TAG = "EngineName";

  /**
   * The text is "ChannelDirection", not "Direction"; TAG_PROGRAM_DIRECTION holds "Direction", so
   * the two are not interchangeable.
   */
  public static final String DIRECTION_TAG = "ChannelDirection";
  public static final String MSGPROT_TAG = "MessageProtocol";
  public static final String MSGPROTVERS_TAG = "MessageProtocolVersion";
  public static final String TRNSPROT_TAG = "TransportProtocol";
  public static final String TRNSPROTVERS_TAG = "TransportProtocolVersion";

  public static final String FROMPARTYAGENCY_TAG = "FromPartyAgency";
  public static final String FROMPARTYSCHEMA_TAG = "FromPartySchema";
  public static final String TOPARTYAGENCY_TAG = "ToPartyAgency";
  public static final String TOPARTYSCHEMA_TAG = "ToPartySchema";

  /**
   * The constant name lacks the Channel prefix but the text is "ChannelAttributes"; match
   * documents by the value, not the constant name.
   */
  public static final String ATTRBTS_TAG = "ChannelAttributes";
  public static final String ADAPTERTYPEDATA_TAG = "AdapterTypeData";

  public static final String PIPELINE_ATTRBTS_TAG = "PipelineAttributes";
  public static final String PIPELINEDATA_TAG = "PipelineData";
  public static final String PIPELINECONFIG_TAG = "PipelineConfig";

  /**
   * These pipeline module tags hold short generic names such as "Position", so they identify a
   * module field only inside the pipeline data element.
   */
  public static final String PIPELINEPOSITION_TAG = "Position";
  public static final String PIPELINEMODULENAME_TAG = "ModuleName";
  public static final String PIPELINEMODULETYPE_TAG = "ModuleType";
  public static final String MODULENS_TAG = "ModuleNs";

  public static final String MODULEDATA_TAG = "ModuleData";
  public static final String MODULECONFIG_TAG = "ModuleConfig";
  public static final String MODULEPARAMNAME_TAG = "ParamName";
  public static final String MODULEPARAMVALUE_TAG = "ParamValue";

  public static final String AMD_TAG = "AdapterMetaData";

  // attributes holding AdapterMetadata
  public static final String TAG_SWC_KEY = "swcKey";
  /**
   * Attribute names here use lower camel case, unlike the element names; the exact casing must
   * match the document.
   */
  public static final String TAG_SWC_ELEMENT_TYPE_ID = "swcElementTypeId";
  public static final String TAG_ADAPTER_TYPE_NAME = "adapterTupeName";
  public static final String TAG_SWC_NS = "swcvNS";
  public static final String TAG_SWC_NAME = "swcName";
  public static final String TAG_SWC_VENDOR = "swcVendor";
  public static final String TAG_SWC_VERSION = "swcVersion";
  public static final String TAG_DEFINITION = "definition";

  /**
   * Holds a URN used as a namespace URI, not a local element name, so it compares against an
   * element's namespace, never its name.
   */
  public static final String NAMESPACE = "urn:sap-com:xi:xiParty";

  // Interface Mapping
  public static final String TAG_INTERFACE = "Interface";
  /**
   * Plural and singular pairs: the plural names a container, the singular each repeated child
   * inside it.
   */
  public static final String TAG_INTERFACES = "Interfaces";
  public static final String TAG_MAPPING_PROGRAM = "MappingProgramm";
  public static final String TAG_MAPPING_PROGRAMMS = "MappingProgramms";
  /**
   * Same text as TAG_IFMNAME and TAG_IFM_NAMESPACE further down, so either set matches the same
   * elements.
   */
  public static final String TAG_MAPPING_NAME = "IFMName";
  public static final String TAG_MAPPING_SWCV_ID = "IFMSwcvId";
  public static final String TAG_MAPPING_NAME_SPACE = "IFMNamespace";

  public static final String TAG_INT_DIRECTION = "IfDirection";
  public static final String TAG_INDEX = "IfNamespace";
  public static final String TAG_OCCURENCE = "IfOccurence";
  public static final String TAG_INT_NAME = "IfName";
  public static final String TAG_INT_NAME_SPACE = "IfNamespace";
  public static final String TAG_INT_NUMBER = "IfNumber";
  public static final String TAG_INT_SWCV = "IfSwcvId";

  /**
   * Mapping program tags use plain names; "Name", "Namespace" and "SWCVId" also appear as
   * USER_NAME_TAG, TAG_NS and TAG_SWCVID.
   */
  public static final String TAG_PROGRAM_DIRECTION = "Direction";
  public static final String TAG_PROGRAM_STEP = "Step";
  public static final String TAG_PROGRAM_TYPE = "MappingType";
  public static final String TAG_PROGRAM_NAME = "Name";
  public static final String TAG_PROGRAM_SWCV = "SWCVId";
  public static final String TAG_PROG_NAME_SPACE = "Namespace";

  // additional Tags from DRD for interface mapping
  public static final String TAG_IFMNAME        = "IFMName";
  public static final String TAG_IFM_NAMESPACE = "IFMNamespace";
  /**
   * OFMName and OFMNamespace have no counterpart among the mapping tags above.
   */
  public static final String TAG_OFMNAME        = "OFMName";
  public static final String TAG_OFM_NAMESPACE = "OFMNamespace";

  /**
   * Same text as TAG_INT_MAPPING, but the child names differ by case: "IfMapName" here against
   * "IFMapName" in TAG_IFMAP_NAME, which XML treats as different elements.
   */
  public static final String TAG_DRD_INTF_MAPPING = "InterfaceMapping";
  public static final String TAG_DRD_MAP_NAME    = "IfMapName";
  public static final String TAG_DRD_MAPPING_SWCV  = "IfMapSWCV";
  public static final String TAG_DRD_MAPPING_NS  = "IfMapNS";

// Receiver Determination
  public static final String TAG_FPARTY = "FromParty";
  /**
   * "FromParty" and the like are separate elements from FROMPARTYNAME_TAG ("FromPartyName") and
   * its siblings.
   */
  public static final String TAG_FSERVICE = "FromService";
  public static final String TAG_TPARTY = "ToParty";
  public static final String TAG_TSERVICE = "ToService";
  public static final String TAG_FACTION = "FromInterface";
  public static final String TAG_FACTIONNS  = "FromInterfaceNS";
  public static final String TAG_ACTION     = "Iinterface";
  public static final String TAG_ACTIONNS   = "IinterfaceNS";
  public static final String TAG_INTERFACE_SWCV_ID = "InterfaceSWCVId";

  /**
   * A Namespaces container holding Namespace children, each with a Prefix and a Value; "Value" is
   * shared with TAG_VALUE.
   */
  public static final String TAG_NS_S  = "Namespaces";
  public static final String TAG_NS    = "Namespace";
  public static final String TAG_NS_PREFIX    = "Prefix";
  public static final String TAG_NS_VALUE     = "Value";

// Interface Determination
  public static final String TAG_QUALITY    = "Quality";
  /**
   * The container is "InboundInterfaces" but each child is "ToInterface", with its namespace in
   * "ToInterfaceNS".
   */
  public static final String TAG_IINTERFACES   = "InboundInterfaces";
  public static final String TAG_IINTERFACE    = "ToInterface";
  public static final String TAG_INTERFACE_NS   = "ToInterfaceNS";
  public static final String TAG_INTERFACE_OBJECT_ID = "InterfaceObjectId";
  public static final String TAG_SWCVID = "SWCVId";
  public static final String TAG_SEQ_NR = "SequenceNr";
  public static final String TAG_CONDITION = "Condition";
  public static final String TAG_INT_MAPPING = "InterfaceMapping";
  public static final String TAG_IFMAP_NAME = "IFMapName";
  public static final String TAG_IFMAP_NS   = "IFMapNamespace";
  /**
   * These four texts equal the TAG_SUBSTITUDE_* values below, so only the enclosing Receiver
   * element separates the two uses.
   */
  public static final String TAG_PARTY   = "Party";
  public static final String TAG_PARTY_AGENCY   = "PartyAgency";
  public static final String TAG_PARTY_SCHEMA   = "PartySchema";
  public static final String TAG_SERVICE   = "Service";

  public static final String TAG_RECEIVER_NR = "ReceiverNo";
  public static final String TAG_RECEIVERS   = "Receivers";
  public static final String TAG_STOP_MESSAGE_DATA = "WhenNoReceiver";

  public static final String TAG_OPTION   = "Option";

  public static final String TAG_SUBSTITUDE_RECEIVER   = "Receiver";
  public static final String TAG_SUBSTITUDE_PARTY     = "Party";
  public static final String TAG_SUBSTITUDE_PARTY_AGENCY  = "PartyAgency";
  public static final String TAG_SUBSTITUDE_PARTY_SCHEMA  = "PartySchema";
  public static final String TAG_SUBSTITUDE_SERVICE  = "Service";

  /**
   * the options for the values of the WhenNoReceiver tag
   */
  public static final String IGNORE = "IGNORE";
  /**
   * These are element text values, not tag names; compare them case-sensitively in upper case.
   */
  public static final String ERROR = "ERROR";
  public static final String RECEIVER = "RECEIVER";

  public static final String TAG_PARTNER   = "Partner";
  /**
   * Yet another constant with the text "Service".
   */
  public static final String TAG_IP_SERVICE   = "Service";
// Integration Process
  public static final String TAG_REPOSITORY_NAME = "RepositoryName";
  /**
   * The IntegrationProccess container keeps one field per tag in this group, including the
   * timestamp, which it stores as text.
   */
  public static final String TAG_REPOSITORY_NS = "RepositoryNS";
  public static final String TAG_REPOSITORY_VERSION_ID = "RepositoryVersionId";
  public static final String TAG_SWCV_NAME = "SWCVName";
  public static final String TAG_TASK = "Task";
  public static final String TAG_SAP_RELEASE = "SapRelease";
  public static final String TAG_RETURN_CODE = "ReturnCode";
  public static final String TAG_TIME_STAMP = "Timestamp";
  public static final String TAG_XML_DATA = "XMLData";

// Extractors
  public static final String TAG_VALUE = "Value";
  public static final String TAG_HEADER_MAPPINGS = "HeaderMappings";
  public static final String TAG_TYP = "Type";
  public static final String TAG_CONT_OBJ_NAME = "ContextObjectName";
  public static final String TAG_CONT_OBJ_NS = "ContextObjectNS";
  public static final String TAG_FIELD_NAME = "Fieldname";

  /**
   * Upper-case extractor table tags; "TYPE" and "VALUE" differ from TAG_TYP ("Type") and TAG_VALUE
   * ("Value") only by case, so they name different elements.
   */
  public static final String EXTRTABLE_TAG = "RDT_EXTRACTOR";
  public static final String EXTRLINE_TAG = "TRD_EXTRACTOR";
  public static final String EXTRID_TAG = "EXTRACTORID";
  public static final String TYPE_TAG = "TYPE";
  public static final String VALUE_TAG = "VALUE";
  public static final String DATATYPE_TAG = "DATATYPE";
  public static final String MULTLINE_TAG = "MULTLINE";
  public static final String COBJNS_TAG = "COBJNS";
  public static final String COBJNAME_TAG = "COBJNAME";
  public static final String CELEM_TAG = "CELEM";
  public static final String CELEMNAME_TAG = "CELEMNAME";
  public static final String CELEMINDX_TAG = "CELEMINDX";

  /**
   * Same text as MappingProgram.DIRECTION_OUT, DIRECTION_IN and DIRECTION_FAULT, so direction
   * strings from either set compare equal.
   */
  public static final String REQUEST  = "Request";
  public static final String RESPONSE = "Response";
  public static final String FAULT    = "Fault";

  /**
   * One-letter codes, so outbound and inbound compare as "O" and "I".
   */
  public static final String DIRECTION_OUTBOUND = "O";
  public static final String DIRECTION_INBOUND  = "I";

  public static final String USERS_TAG = "Users";
  /**
   * "Name" is also the text of TAG_PROGRAM_NAME.
   */
  public static final String USER_NAME_TAG = "Name";

}
