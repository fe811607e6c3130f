/*
 * Keeps one shared, string-valued XiTypeId object per distinct string, and every constant's object
 * in this class is made through getInstance. getInstance reads an immutable snapshot map without
 * locking. On a miss it falls back to a synchronized method, which checks and extends a master map
 * and then stores a fresh copy as the new snapshot. A second map, built lazily by reflection,
 * links each public static XiTypeId field to its field name. It serves name-to-id and id-to-name
 * lookups and the list getAllXiTypeIds returns, sorted by name ignoring case. getTechnicalKeyTypes
 * builds a separate list from an external provider plus three constants.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.hmi.api.StringAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ids obtained through getInstance are shared: a constant and any later getInstance call with the
 * same string give the same object. The string itself is passed to StringAdapter's constructor.
 */
public class XiTypeId extends StringAdapter
{
  private static final long serialVersionUID = 42L;
  /**
   * Upper bound used by assertValidity: an id may have at most 16 characters. For example,
   * "TypeArisConfObjs" has exactly 16 and is accepted.
   */
  public static int getMaxLength() { return 16; }
  /**
   * Throws the too-long exception carrying the offending string when it has more than
   * getMaxLength() characters: 17 characters fail, 16 or fewer pass. A null argument fails on
   * length() with a NullPointerException before any comparison.
   */
  public void assertValidity(String aString) throws TypeServiceException
  {
    if (aString.length() > getMaxLength())
      throw
        TypeServiceException.newTypeIdIsTooLong
          (
            aString
          );
  }
  
  /**
   * Builds an instance outside the registry. The result is never the object stored in the snapshot
   * or master maps, so comparing it by identity with a constant or a getInstance result finds
   * different objects.
   */
  public XiTypeId(String aString) {super(aString);}
  
  /**
   * Fast path: looks the string up in the current snapshot without taking the lock. Only when
   * there is no snapshot yet, or the string is missing, does it enter the synchronized method,
   * which checks again and registers the string. Equal strings give the same object, e.g.
   * getInstance("FOLDER") == FOLDER.
   */
  public static XiTypeId getInstance(String aString)
  {
    XiTypeId lTypeId;
    
    // Reads the static field once into a local, so the null check and the get below use one
    // snapshot even if another thread stores a newer map in between.
    Map lImmutableExtent=sImmutableExtent;
    // Null until the first registration, which happens when FOLDER is initialized, the first
    // constant declared.
    if(lImmutableExtent==null)
      return updateExtentsIfRequiredAndGetInstance(aString);
      
    // No code here modifies a snapshot map after it is stored in sImmutableExtent. A hit returns
    // the registered instance without locking.
    lTypeId=(XiTypeId)lImmutableExtent.get(aString);
    if(lTypeId!=null)
      return lTypeId;
      
    // A miss means either the string is new or another thread registered it after this snapshot
    // was taken; the synchronized method handles both cases.
    return updateExtentsIfRequiredAndGetInstance(aString);    
  }
  
  // Copy-on-write: readers use the immutable snapshot without locking, writers rebuild it under the lock.
  private static synchronized XiTypeId updateExtentsIfRequiredAndGetInstance(String aString)
  {
    XiTypeId lTypeId;
    
    // The master map is created on the first registration. It holds every id registered so far and
    // is read and written only while the class lock is held.
    if(sMasterExtent==null)
      sMasterExtent=new HashMap();
    
    // Checks again under the lock: another thread may have registered this string after the caller
    // missed in its unlocked snapshot. Returning that stored instance keeps exactly one object per
    // string.
    lTypeId=(XiTypeId)sMasterExtent.get(aString);
    if(lTypeId!=null)
      return lTypeId;
      
    // First registration of this string creates the shared instance, which goes into the master
    // map before the snapshot is rebuilt.
    lTypeId=new XiTypeId(aString);
    sMasterExtent.put(aString,lTypeId);
    // Stores a copy rather than the master itself, so readers holding an older snapshot keep a map
    // that no longer changes while the master keeps growing. Each new id copies all entries: a
    // registration that brings the master to 300 entries copies all 300.
    Map lImmutableExtent=new HashMap(sMasterExtent);
    // The new snapshot, which includes this id, replaces the old one in a single reference
    // assignment. Later fast-path reads find the id without locking.
    sImmutableExtent=lImmutableExtent;
    
    // The returned object is the one now held by both the master and the new snapshot.
    return lTypeId;  
  }
  
  /**
   * Current read-only snapshot, consulted by getInstance without locking and replaced as a whole
   * by each registration.
   */
  private static Map sImmutableExtent;
  /**
   * Growing map of every registered id. Both fields depend on starting null and being filled
   * lazily. If either were moved below the constants and given an initializer, that initializer
   * would run after the constants had registered and would replace the maps they filled.
   */
  private static Map sMasterExtent;

  /**
   * Constants are created in declaration order during class initialization, each through
   * getInstance. Each is therefore also stored in the registry, and later getInstance calls with
   * the same string return these same objects.
   */
  public static final XiTypeId FOLDER = getInstance("FOLDER") ;
  public static final XiTypeId VIRTUAL_FOLDER = getInstance("VFOLDER");
  public static final XiTypeId LOSTANDFOUND   = getInstance("LOSTANDFOUND") ;
  public static final XiTypeId DOCU	  = getInstance("DOCU") ;
  public static final XiTypeId AUTH_TSRGE = getInstance("AUTH_TSRGE") ;
  public static final XiTypeId DIRBPMPROCESS = getInstance("DirBProcess") ;
  public static final XiTypeId ADAPTERMETADATA = getInstance("AdapterMetaData");
  public static final XiTypeId CHANNELTEMPLATE = getInstance("ChannelTemplate");
  public static final XiTypeId DIRECTORY_VIEW = getInstance("DirectoryView");
  public static final XiTypeId ROUTING_RELATION   = getInstance("RoutingRelation");
  public static final XiTypeId ROUTING_RULE   = getInstance("RoutingRule");
  public static final XiTypeId SCENARIO_20   = getInstance("Scenario");
  public static final XiTypeId ENDPOINT_TYPE_20 = getInstance("ServiceEndpoint");
  public static final XiTypeId SECURITY_TYPE_20 = getInstance("ServiceSecurity");
  public static final XiTypeId PARTY = getInstance("Party");
  public static final XiTypeId SERVICE = getInstance("Service");
  public static final XiTypeId DIR_PROCESS_COMPONENT = getInstance("DirProcComp") ;
  public static final XiTypeId BUSINESSSERVICE = getInstance("BusinessService");
  public static final XiTypeId INBOUND_BINDING = getInstance("InboundBinding");
  public static final XiTypeId P2P_BINDING = getInstance("P2PBinding");
  public static final XiTypeId OUTBOUND_BINDING = getInstance("OutboundBinding");
  public static final XiTypeId CHANNEL = getInstance("Channel");
  public static final XiTypeId MAPPING_RELATION    = getInstance("MappingRelation");
  public static final XiTypeId VAL_MAP   = getInstance("ValueMapping");
  public static final XiTypeId ALL_IN_ONE = getInstance("AllInOne");
  public static final XiTypeId IFLOW = getInstance("IFLOW");
  public static final XiTypeId ALERTRULE = getInstance("AlertRule");
  public static final XiTypeId PIPCONF = getInstance("PipelineConfig");
  public static final XiTypeId AGNC_SCHEMA_OBJECT = getInstance("AgencySchemObj");
  public static final XiTypeId CONF_ASSISTENT_HELP = getInstance("ConfAsstntHelp");
  /**
   * The string "User" differs in case from USER's "user" further down. HashMap keys compare
   * case-sensitively, so the two are separate instances.
   */
  public static final XiTypeId TYPE_SERVICE_USER = getInstance("User");
  public static final XiTypeId XML 	      = getInstance("XML") ;  
  public static final XiTypeId WORKSPACE      = getInstance("workspace") ;
  public static final XiTypeId swcID = getInstance("swc");
  public static final XiTypeId NAMESPACE_DECL = getInstance("namespdecl") ;
  public static final XiTypeId CONN_TEST_OBJECT = getInstance("ConnTestObj");
  public static final XiTypeId TYPE_CONN_TEST_OBJ = getInstance("TypeConntestObj");
  public static final XiTypeId OPERATION = getInstance("ifmoper");
  public static final XiTypeId MESSAGE_TYPE   = getInstance("ifmmessage") ;
  public static final XiTypeId FAULTMESSAGE_TYPE   = getInstance("ifmfaultm") ;
  public static final XiTypeId DATA_TYPE      = getInstance("ifmtypedef") ;
  public static final XiTypeId DT_ENHANCEMENT = getInstance("ifmtypeenh");
  public static final XiTypeId SERVICE_INTERFACE   = getInstance("ifmmessif") ;
  /**
   * Uses the same string as SERVICE_INTERFACE, so getInstance returns the object already
   * registered for it: both constants refer to one instance.
   */
  public static final XiTypeId OLD_MESSAGE_INTERFACE   = getInstance("ifmmessif") ;
  public static final XiTypeId OPERATION_MESSAGE = getInstance("ifmopmess");
  public static final XiTypeId EXTERNAL_DEFINITION = getInstance("ifmextdef") ;
  public static final XiTypeId EXTERNAL_MESSAGE = getInstance("ifmextmes") ;
  public static final XiTypeId CONTEXT_OBJECT = getInstance("ifmcontobj");
  public static final XiTypeId UI_TEXTS = getInstance("ifmuitexts");
  public static final XiTypeId UI_TEXT_VARIANTS = getInstance("ifmuitexvars");
  public static final XiTypeId CLASSIFICATION = getInstance("ifmclsfn"); 
  public static final XiTypeId AGENT        = getInstance("agent"); 
  public static final XiTypeId PROCESS_COMPONENT = getInstance("processcomp");
  public static final XiTypeId USAGE_PROFILE = getInstance("usageProfile");
  public static final XiTypeId TYPE_USAGE_PROFILE = getInstance("TypeUsageProfile");
  public static final XiTypeId ARIS_MODEL      = getInstance("arismodel") ;
  public static final XiTypeId ARIS_OBJDEF     = getInstance("arisobjdef") ;
  public static final XiTypeId ARIS_OBJOCC     = getInstance("arisobjocc") ;
  public static final XiTypeId ARIS_CXNDEF     = getInstance("ariscxndef") ;
  public static final XiTypeId ARIS_CXNOCC     = getInstance("ariscxnocc") ;
  public static final XiTypeId ARIS_TEXTDEF    = getInstance("aristextdef") ;
  public static final XiTypeId ARIS_TEXTOCC    = getInstance("aristextocc") ;
  public static final XiTypeId ARIS_COMDEF     = getInstance("ariscomdef") ;
  public static final XiTypeId ARIS_COMOCC     = getInstance("ariscomocc") ;
  public static final XiTypeId ARIS_FSSHEET    = getInstance("arisfssheet") ;
  
  public static final XiTypeId ARIS_MODEL_EXT  = getInstance("arismodelext") ;
  public static final XiTypeId ARIS_OBJDEF_EXT = getInstance("arisobjdefext") ;
  public static final XiTypeId ARIS_OBJOCC_EXT = getInstance("arisobjoccext") ;
  public static final XiTypeId ARIS_CXNDEF_EXT = getInstance("ariscxndefext") ;
  public static final XiTypeId ARIS_CXNOCC_EXT = getInstance("ariscxnoccext") ;
  
  public static final XiTypeId ARIS_EXT_CONFIG    = getInstance("arisextconfig") ;
  public static final XiTypeId ARIS_REPORT     = getInstance("arisreport") ;
  public static final XiTypeId ARIS_MACRO      = getInstance("arismacro") ;
  public static final XiTypeId ARIS_PROFILE    = getInstance("arisprofile") ;
  public static final XiTypeId ARIS_RULEKIND   = getInstance("arisrulekind") ;
  public static final XiTypeId ARIS_COMMONFILE = getInstance("ariscommonfile") ;
  public static final XiTypeId ARIS_FILTER     = getInstance("arisfilter") ;
  public static final XiTypeId ARIS_TEMPLATE   = getInstance("aristemplate") ;
  public static final XiTypeId ARIS_USERDEF_SYMBOL = getInstance("arissymbol") ;
  public static final XiTypeId ARIS_USERDEF_MINISYMBOL = getInstance("arisminisymbol") ;
  public static final XiTypeId ARIS_USERDEF_MODELTYPE = getInstance("arismodeltype") ;
  public static final XiTypeId ARIS_USERDEF_ATTRIBUTE = getInstance("arisattribute") ;
  public static final XiTypeId ARIS_USERDEF_ATTRGROUP = getInstance("arisattrgroup") ;
  
  public static final XiTypeId ARIS_WEBPUBLISHER_FILE = getInstance("ariswpfile");
  public static final XiTypeId ARIS_WEBPUBLISHER_SCRIPT = getInstance("ariswpscript");

  public static final XiTypeId VIRT_ARIS_CONFIGURATION = getInstance("vArisConfigs") ;
  public static final XiTypeId VIRT_ARIS_EVALUTIONS = getInstance("vArisEvaluation") ;
  public static final XiTypeId VIRT_ARIS_CONVENTIONS= getInstance("vArisConventions") ;
  public static final XiTypeId VIRT_ARIS_FILTERS= getInstance("vArisFilters") ;
  public static final XiTypeId VIRT_ARIS_FSSHEETS= getInstance("vArisFSSheets") ;
  public static final XiTypeId VIRT_ARIS_RULEKINDS= getInstance("vArisRuleKind") ;
  public static final XiTypeId VIRT_ARIS_PROFILES= getInstance("vArisProfile") ;
  public static final XiTypeId VIRT_ARIS_LANGUAGES= getInstance("vArisLanguages") ;
  public static final XiTypeId VIRT_ARIS_TEMPLATES= getInstance("vArisTemplates") ;
  public static final XiTypeId VIRT_ARIS_REPORTS= getInstance("vArisReports") ;
  public static final XiTypeId VIRT_ARIS_MACROS= getInstance("vArisMacros") ;
  public static final XiTypeId VIRT_ARIS_SEMATICCHECKS= getInstance("vArisSemChecks") ;
  public static final XiTypeId VIRT_ARIS_COMMON_FILES= getInstance("vArisCommonFiles") ;
  public static final XiTypeId VIRT_ARIS_METHODEXTENSION= getInstance("vArisMethodExt") ;
  
  public static final XiTypeId VIRT_ARIS_USERDEF_SYMBOLS = getInstance("vArisSymbols") ;
  public static final XiTypeId VIRT_ARIS_USERDEF_MINISYMBOLS = getInstance("vArisMiniSymbols") ;
  public static final XiTypeId VIRT_ARIS_USERDEF_MODELTYPES = getInstance("vArisModelTypes") ;
  public static final XiTypeId VIRT_ARIS_USERDEF_ATTRIBUTES = getInstance("vArisAttributes") ;
  public static final XiTypeId VIRT_ARIS_USERDEF_ATTRGROUPS = getInstance("vArisAttrGroups") ;
  
  public static final XiTypeId GLOBAL_TYPE_RFC_REQUEST = getInstance("rfcreqcmplx") ;
  public static final XiTypeId GLOBAL_TYPE_RFC_RESPONSE= getInstance("rfcrescmplx") ;
  public static final XiTypeId GLOBAL_TYPE_RFC_EXCEPTION= getInstance("rfcexcmplx") ;
  public static final XiTypeId GLOBAL_TYPE_EXT= getInstance("ifmextcmplx") ;
  public static final XiTypeId GLOBAL_TYPE_IDOC= getInstance("icmplx") ;
  
  
  public static final XiTypeId MAPPING          = getInstance("MAPPING") ;
  public static final XiTypeId MAPPING_TEST          = getInstance("MAPPING_TEST") ;
  public static final XiTypeId XI_TRANSFORMATION= getInstance("XI_TRAFO") ;
  public static final XiTypeId TRANSFORMATION_JAR  = getInstance("TRAFO_JAR") ;
  public static final XiTypeId MAPPING_TEMPLATE = getInstance("MAP_TEMPLATE") ;
  public static final XiTypeId FUNCTION_LIBRARY = getInstance("FUNC_LIB") ;
  public static final XiTypeId FUNCTION_LIBRARY_PROGRAM = getInstance("FUNC_LIB_PROG") ;
  public static final XiTypeId FUNCTION_LIBRARY_JAR = getInstance("FUNC_LIB_JAR") ;
  public static final XiTypeId ARCHIVE_PROGRAM  = getInstance("MAP_ARCHIVE_PRG") ; 
  public static final XiTypeId EXTERNAL_PROGRAM  = getInstance("MAP_EXT_PROG") ; 
  public static final XiTypeId IDENTITY_PROGRAM  = getInstance("MAP_IDENTY_PROG") ; 
  public static final XiTypeId MAP_FILE_NAME  = getInstance("MAP_FILE_NAME") ; 
  public static final XiTypeId MAP_IMPORTED_XSD_XML  = getInstance("MAP_IMP_XSD_XML") ; 
  public static final XiTypeId MAP_HELPER = getInstance("MAP_HELPER");
  
  public static final XiTypeId REPBPMPROCESS = getInstance("RepBProcess") ;
  public static final XiTypeId REPBAMPROCESS = getInstance("RepBAMProcess") ;
  public static final XiTypeId REPSUBPROCESS = getInstance("RepSUBProcess") ;
  public static final XiTypeId REPPATPROCESS = getInstance("RepPATProcess") ;
  
  public static final XiTypeId ALERT_CATEGORY= getInstance("AlertCategory") ;
  
  public static final XiTypeId CLASSIC_FUNCTION = getInstance("rfc") ;
  public static final XiTypeId CLASSIC_FUNCTION_MSG = getInstance("rfcmsg") ;
  public static final XiTypeId CLASSIC_TYPEDEF = getInstance("type") ;
  public static final XiTypeId CLASSIC_IDOC = getInstance("idoc") ;
  public static final XiTypeId CLASSIC_IDOCMESSAGE = getInstance("imsg") ;
  public static final XiTypeId CLASSIC_IDOCTYPE = getInstance("ityp") ;
  public static final XiTypeId CLASSIC_IDOCSEGMENT = getInstance("iseg") ;
  public static final XiTypeId CLASSIC_IDOCEXTENSION = getInstance("iext") ;

  public static final XiTypeId processID = getInstance("process") ;
  public static final XiTypeId processStepID = getInstance("processstep") ;
  
  public static final XiTypeId BUSINESS_SYSTEM_EXT_TYPE = getInstance("BusinessSystem");
  public static final XiTypeId LANDSCAPE_ELEMENT_EXT_TYPE = getInstance("LandscapeElement");
  public static final XiTypeId SWC_EXT_TYPE = getInstance("ExtSwc");
  public static final XiTypeId SWC_LINE_EXT_TYPE = getInstance("ExtSwcLine");
  public static final XiTypeId PRODUCT_EXT_TYPE = getInstance("Product");   
  public static final XiTypeId MAIN_INSTANCE_EXT_TYPE = getInstance("MainInstance");
  public static final XiTypeId KEY_MAPPING_EXT_TYPE = getInstance("KeyMapping");
  public static final XiTypeId ADAPTER_ATTRIBUTE_EXT_TYPE = getInstance("AdapterAttribute");
  public static final XiTypeId SEC_STORE_EXT_TYPE = getInstance("SecStoreElement");
  public static final XiTypeId XI_2_0_TRANSPORT_ENTITY_EXT_TYPE = getInstance("TpEntity2.0");
  /**
   * The reflective name map skips private constants, because it keeps only public static fields.
   * Their objects still reach that map through the public aliases below.
   */
  private static final XiTypeId XI_3_0_TRANSPORT_ENTITY_EXT_TYPE = getInstance("TpEntity3.0");
  private static final XiTypeId XI_7_0_TRANSPORT_ENTITY_EXT_TYPE = getInstance("TpEntity7.0");
  /**
   * Aliases: these public names hold the same objects as the private constants above. Since no
   * other public field holds those objects, typeIdToVariableName reports these alias names for
   * them.
   */
  public static final XiTypeId TP_ENTITY_LAST_RELEASE_EXT_TYPE = XI_3_0_TRANSPORT_ENTITY_EXT_TYPE;
  public static final XiTypeId TP_ENTITY_CURRENT_RELEASE_EXT_TYPE = XI_7_0_TRANSPORT_ENTITY_EXT_TYPE;
  public static final XiTypeId TRANSPORT_SERVICE_ME_TYPE = getInstance("tpServiceMe");
  public static final XiTypeId ALERT_CATEGORY_TYPE = getInstance("AlertCategoryT");
  
    public static final XiTypeId ONLY_WS_AND_NS_DEF = getInstance("OnlyWsNsDef");
    
    public static final XiTypeId DIRECTORY_CONTENT_EXT_TYPE = getInstance("DirContent");
    public static final XiTypeId DIRECTORY_CONTAINER_EXT_TYPE = getInstance("DirContainer");
    public static final XiTypeId NS_INCLUDE_SWC_DEF = getInstance("NsincludeSwcDef");
    public static final XiTypeId OBJECTLIST_INCLUDE_SWC_DEF = getInstance("ClincludeSwcDef");

    public static final XiTypeId UME_ROLE_EXT_TYPE = getInstance("umeRole");
    public static final XiTypeId UME_GROUP_EXT_TYPE = getInstance("umeGroup");
    public static final XiTypeId UME_USER_EXT_TYPE = getInstance("umeUser");
    
    public static final XiTypeId ACL_VIRTUAL_ROOT = getInstance("aclVirtualRoot");
    public static final XiTypeId ACL_INVALID_KEY = getInstance("aclInvalidKey");
    
    //---Types
    public static final XiTypeId TYPE_ALL_IN_ONE= getInstance("TypeAllInOne");
    public static final XiTypeId TYPE_IFLOW= getInstance("TypeIFLOW");
    public static final XiTypeId TYPE_ALERTRULE= getInstance("TypeAlertRule");
    public static final XiTypeId TYPE_PIPCONF= getInstance("TypePiplineConf");
    public static final XiTypeId TYPE_COMMUNICATION_PARTY = getInstance("CommuniParty");
    public static final XiTypeId TYPE_COMMUNICATION_COMPONENT = getInstance("CommuniComponent");


  public static final XiTypeId TYPE_DIRBPMPROCESS = getInstance("TypeDirBProcess") ;
  public static final XiTypeId TYPE_BUSINESSSERVICE = getInstance("TypeBSService") ;
  public static final XiTypeId TYPE_BUSINESSSYSTEM = getInstance("TypeBSSystem") ;
  public static final XiTypeId TYPE_DIRECTORY_VIEW   = getInstance("DirView") ;
  public static final XiTypeId TYPE_ALL_REP_OBJECTS = getInstance("TypeAllRepObjs") ;
  public static final XiTypeId TYPE_ALL_SEARCHABLE_OBJECTS = getInstance("TypeAllSerObjs") ;
  public static final XiTypeId TYPE_FOLDER_OBJECTS = getInstance("TypeFolderObjs") ;
  public static final XiTypeId TYPE_PARTYLESSSERVICE = getInstance("TypePartylessSrv") ;
  public static final XiTypeId TYPE_GROUPING_FOLDER = getInstance("TypeGroupFolder") ;
  public static final XiTypeId TYPE_MODEL_OBJECTS = getInstance("TypeModelObjects") ;
  public static final XiTypeId TYPE_CONFIG_OBJECTS = getInstance("TypeConfObjects") ;
  
  public static final XiTypeId TYPE_ARIS_MODEL       = getInstance("TypeArisModel") ;
  public static final XiTypeId TYPE_ARIS_OBJDEF      = getInstance("TypeArisObjDef") ;
  public static final XiTypeId TYPE_ARIS_CXNDEF      = getInstance("TypeArisCxnDef") ;
  public static final XiTypeId TYPE_ARIS_MODEL_EXT   = getInstance("TypeArisModelEx") ;
  public static final XiTypeId TYPE_ARIS_OBJDEF_EXT  = getInstance("TypeArisObjDefEx") ;
  public static final XiTypeId TYPE_ARIS_OBJOCC_EXT  = getInstance("TypeArisObjOccEx") ;
  public static final XiTypeId TYPE_ARIS_CXNDEF_EXT  = getInstance("TypeArisCxnDefEx") ;
  public static final XiTypeId TYPE_ARIS_CXNOCC_EXT  = getInstance("TypeArisCxnOccEx") ;
  public static final XiTypeId TYPE_ARIS_EXT_CONFIG  = getInstance("TypeArisExtConf") ;
  public static final XiTypeId TYPE_ARIS_COMDEF      = getInstance("TypeArisComDef") ;
  public static final XiTypeId TYPE_ARIS_TEXTDEF     = getInstance("TypeArisTextDef") ;
  public static final XiTypeId TYPE_ARISCONFIG_OBJECTS = getInstance("TypeArisConfObjs") ;
  public static final XiTypeId TYPE_ARIS_COMMONFILE  = getInstance("TypeArisComFile") ;
  public static final XiTypeId TYPE_ARIS_WEBPUBLISHER_FILE  = getInstance("TypeArisWPFile") ;
  public static final XiTypeId TYPE_ARIS_WEBPUBLISHER_SCRIPT  = getInstance("TypeArisWPScript") ;
  public static final XiTypeId TYPE_ARIS_FILTER      = getInstance("TypeArisFilter") ;
  public static final XiTypeId TYPE_ARIS_MACRO       = getInstance("TypeArisMacro") ;
  public static final XiTypeId TYPE_ARIS_FSSHEET     = getInstance("TypeArisFSSheet") ;
  public static final XiTypeId TYPE_ARIS_TEMPLATE    = getInstance("TypeArisTemplate") ;
  public static final XiTypeId TYPE_ARIS_REPORT      = getInstance("TypeArisReport") ;
  public static final XiTypeId TYPE_XI_REPORT        = getInstance("TypeXIReport") ;
  public static final XiTypeId TYPE_ARIS_SYMBOL      = getInstance("TypeASymbol") ;
  public static final XiTypeId TYPE_ARIS_MINISYMBOL  = getInstance("TypeAMiniSymbol") ;
  public static final XiTypeId TYPE_ARIS_MODELTYPE   = getInstance("TypeAModeltype") ;
  public static final XiTypeId TYPE_ARIS_ATTRIBUTE   = getInstance("TypeAAttribute") ;
  public static final XiTypeId TYPE_ARIS_ATTRGROUP   = getInstance("TypeAAttrGroup") ;

  public static final XiTypeId TYPE_MESSAGETYPE = getInstance("TypeMessageType") ;
  public static final XiTypeId TYPE_DATATYPE = getInstance("TypeDataType") ;
  public static final XiTypeId TYPE_DTENHANCEMENT = getInstance("TypeEnhancement") ;
  public static final XiTypeId TYPE_CONTOBJECT = getInstance("TypeContextObj") ;
  public static final XiTypeId TYPE_UITEXTS = getInstance("TypeUITexts") ;
  public static final XiTypeId TYPE_UITEXT_VARIANTS = getInstance("TypeUITextVars") ;
  public static final XiTypeId TYPE_FAULTMESSAGETYPE = getInstance("TypeFMessageType") ;
  public static final XiTypeId TYPE_CLASSIC_RFC = getInstance("TypeClassicRFC") ;
  public static final XiTypeId TYPE_CLASSIC_RFC_MSG = getInstance("TypeClassRFCMsg") ;
  public static final XiTypeId TYPE_CLASSIC_IDOC    = getInstance("TypeClassicIDOC") ;
  public static final XiTypeId TYPE_SIMPLE_XSD      = getInstance("TypeSimpleXsd") ;
  public static final XiTypeId TYPE_EXTERNAL_DEFINITION  = getInstance("TypeExternalDef") ;
  public static final XiTypeId TYPE_EXTERNAL_MESSAGE  = getInstance("TypeExternalMes") ;

  public static final XiTypeId TYPE_MAPPING = getInstance("TypeMapping") ;
  public static final XiTypeId TYPE_XITRANSFORMATION = getInstance("TypeXiTransform") ;
  public static final XiTypeId TYPE_FUNCTION_LIBRARY = getInstance("TypeFLib") ;
  public static final XiTypeId TYPE_TRANSFORMATIONJAR = getInstance("TypeTransformJar") ;
  public static final XiTypeId TYPE_MAPPING_TEMPLATE = getInstance("TypeMapTemplate") ;
  public static final XiTypeId TYPE_ARCHIVE_PROGRAM = getInstance("TypeMapArchvPrg") ;
  public static final XiTypeId TYPE_EXTERNAL_PROGRAM = getInstance("TypeMapExtPrg") ;
  
  public static final XiTypeId TYPE_REPBPMPROCESS = getInstance("TypeRepBProcess") ;
  public static final XiTypeId TYPE_REPBAMPROCESS = getInstance("TypeBAMProcess") ;
  public static final XiTypeId TYPE_REPSUBPROCESS = getInstance("TypeSUBProcess") ;
  public static final XiTypeId TYPE_REPPATPROCESS = getInstance("TypePATProcess") ;
  public static final XiTypeId TYPE_MAPPINGRELATION = getInstance("TypeMappingRel") ;
  public static final XiTypeId TYPE_ROUTINGRELATION = getInstance("TypeRoutingRel") ;
  public static final XiTypeId TYPE_ROUTINGRULE = getInstance("TypeRoutingRul") ;
  public static final XiTypeId TYPE_PARTY = getInstance("TypeParty") ;
  public static final XiTypeId TYPE_DIR_PROCESS_COMPONENT = getInstance("TypeDirProcComp") ;
  public static final XiTypeId TYPE_ADAPTERMETADATA = getInstance("TypeAdapterMD");
  public static final XiTypeId TYPE_CHANNELTEMPLATE = getInstance("TypeChanTempl");
  public static final XiTypeId TYPE_SERVICE = getInstance("TypeService");
  public static final XiTypeId TYPE_CHANNEL = getInstance("TypeChannel");
  public static final XiTypeId TYPE_P2P_BINDING = getInstance("TypeP2PBdng");
  public static final XiTypeId TYPE_INBOUND_BINDING = getInstance("TypeInboundBdng");
  public static final XiTypeId TYPE_OUTBOUND_BINDING = getInstance("TypeOutboundBdng");
  public static final XiTypeId TYPE_INBOUND_CHANNEL = getInstance("TypeInboundChl");
  public static final XiTypeId TYPE_OUTBOUND_CHANNEL = getInstance("TypeOutboundChl"); 
  public static final XiTypeId TYPE_AGENT = getInstance("TypeAgent");
  public static final XiTypeId TYPE_PROCESS_COMPONENT = getInstance("TypeProcessCmp") ;
  public static final XiTypeId TYPE_VAL_MAP = getInstance("TypeValueMapping");
  public static final XiTypeId TYPE_CLASSIFICATION = getInstance("TypeClfn");

  /**
   * Separate from TYPE_SERVICE_USER's "User", because string keys differ by case.
   */
  public static final XiTypeId USER = getInstance("user");
  public static final XiTypeId CHANGELIST = getInstance("changelist") ;
  public static final XiTypeId PROPAGATIONLIST= getInstance("propagationlist") ;
  public static final XiTypeId VIRTUAL_SWCID = getInstance("virtualSwcId") ;
  public static final XiTypeId TRANSPORT_INFO = getInstance("transportInfo");
  public static final XiTypeId VIRTUAL_EXTERN_DATA = getInstance( "externdata" ) ;
  public static final XiTypeId SEARCH_FOLDER= getInstance("searchFolder");
  public static final XiTypeId SEARCH_FOLDER_ROOT= getInstance("searchFolderRoot");
  public static final XiTypeId WORK_CONTEXT_ROOT= getInstance("_workContextRoot");
  public static final XiTypeId DATE_ITEM = getInstance("dateItem");
  public static final XiTypeId CA_CATEGORY_ROOT= getInstance("categoryRoot");
  public static final XiTypeId INTERFACE = getInstance("Interface");
  public static final XiTypeId USER_ROLE = getInstance("UserRole");
  
  public static final XiTypeId TYPE_PROCESS = getInstance("TypeProcess");
  public static final XiTypeId TYPE_PROCESSSTEP = getInstance("TypeProcessStep");
  
  public static final XiTypeId TYPE_INTERFACE_OBJECTS = getInstance("TypeInterfaceO") ;
  public static final XiTypeId TYPE_MAPPING_OBJECTS = getInstance("TypeMappingO") ;
  public static final XiTypeId TYPE_SCENARIO_OBJECTS = getInstance("TypeScenarioO") ;
  public static final XiTypeId TYPE_IMPORTED_OBJECTS = getInstance("TypeImportedO") ;
  public static final XiTypeId TYPE_UNDERLYING_OBJECTS = getInstance("TypeUnderlyingO") ;
  public static final XiTypeId TYPE_ADAPTER_OBJECTS = getInstance("TypeAdapterO") ;
  public static final XiTypeId TYPE_WORK_AREAS_OBJECTS = getInstance("TypeWorkAreasObj") ;

  public static final XiTypeId BUSINESS_OBJECT = getInstance("BO_Object") ;
  public static final XiTypeId BO_DERIVATOR = getInstance("BO_DERIVATOR") ;
  public static final XiTypeId BO_NODE = getInstance("BO_Node") ;
  public static final XiTypeId BO_QUERY = getInstance("BO_Query") ;
  public static final XiTypeId BO_ACTION = getInstance("BO_Action") ;
  public static final XiTypeId BO_ASSOCIATION = getInstance("BO_Association") ;
  public static final XiTypeId BO_STATUS_VARIABLE = getInstance("BO_StatusVar") ;
  public static final XiTypeId BO_STATUS_SCHEMA = getInstance("BO_StatusSchema") ;
  public static final XiTypeId BO_ENHANCEMENT = getInstance("BO_Enh") ;

  public static final XiTypeId TYPE_BUSINESS_OBJECT = getInstance("TypeBO") ;
  public static final XiTypeId TYPE_BO_DERIVATOR = getInstance("TypeBODerivator") ;
  public static final XiTypeId TYPE_BO_NODE = getInstance("TypeBONode") ;
  public static final XiTypeId TYPE_BO_ASSOCIATION = getInstance("TypeBOAsso") ;
  public static final XiTypeId TYPE_BO_ACTION = getInstance("TypeBOAction") ;
  public static final XiTypeId TYPE_BO_QUERY = getInstance("TypeBOQuery") ;
  public static final XiTypeId TYPE_BO_STATUS_VARIABLE = getInstance("TypeBOStatusVar");
  public static final XiTypeId TYPE_BO_STATUS_SCHEMA = getInstance("TypeBOStatusSch");
  public static final XiTypeId TYPE_BO_ENHANCEMENT = getInstance("TypeBOEnh");
    
  public static final XiTypeId TYPE_SERVICE_INTERFACE   = getInstance("TypeServiceIf") ;
  public static final XiTypeId TYPE_OPERATION = getInstance("TypeOperation") ;
  
  public static final XiTypeId BTM_TASK_TYPE = getInstance("BTMTaskType");
  public static final XiTypeId TYPE_BTM_TASK_TYPE = getInstance("BTMTaskTypeT");
  public static final XiTypeId BTM_TASK_AGENT = getInstance("BTMTaskAgent");
  public static final XiTypeId TYPE_BTM_TASK_AGENT = getInstance("BTMTaskAgentT");

  public static final XiTypeId UPLOAD_CLASSIC_IDOC = getInstance("iload_idoc");
  public static final XiTypeId UPLOAD_CLASSIC_FUNCTION = getInstance("iload_rfc");
  public static final XiTypeId UPLOAD_AKH_NODE = getInstance("iload_akh");  

  public static final XiTypeId PVC_ENTITY = getInstance("pvcEntity") ;
  public static final XiTypeId VERSION_CONFLICT = getInstance("versionConflict") ;
  public static final XiTypeId VERSION_CONFLICT_LIST = getInstance("versConflList") ;
  
  public static final XiTypeId SWCLINE= getInstance("swcLine");
  public static final XiTypeId NAMESPACE= getInstance("namespace");
  public static final XiTypeId UNKNOWN_TYPE= getInstance("unknown");

  public static final XiTypeId TEST = getInstance("test");
  public static final XiTypeId MME_CAD = getInstance("mme_cad");
  public static final XiTypeId MME_CA = getInstance("mme_ca");
  public static final XiTypeId TYPE_MME_CA = getInstance("Typemme_ca");
  public static final XiTypeId MME=getInstance("mme");
  public static final XiTypeId TYPE_MME_OBJECTS=getInstance("TypeMME");
  
  /**
   * Builds a new list on each call: everything XiTypeIdListProvider.getArisTypes() returns,
   * followed by FOLDER, WORKSPACE and CHANGELIST in that order. Callers may change the returned
   * list without affecting other calls.
   */
  public static List getTechnicalKeyTypes(){
     ArrayList list = new ArrayList(); 
     list.addAll(XiTypeIdListProvider.getArisTypes());
     list.add(XiTypeId.FOLDER);
     list.add(XiTypeId.WORKSPACE);
     list.add(XiTypeId.CHANGELIST);
     return list;
  }
  /**
   * Map from id to field name, built lazily by getTypeIdToVariableMap and null until first use.
   */
  private static BijectiveMap typeIdToVariable;
    
  /**
   * Returns each id held by a public static XiTypeId field, ordered by field name ignoring case.
   * Ids created only at run time through getInstance have no field, so they never appear here.
   */
  public static XiTypeId [] getAllXiTypeIds()
  { 
    // Compares field names ignoring case, so lowercase names such as swcID and processID sort
    // among the uppercase names instead of after all of them.
    final Comparator comp = new Comparator()
    {
      public int compare(Object o1, Object o2) {
        return ((String)o1).compareToIgnoreCase((String)o2);
      }
    };
    // The map's values are the field names. The typed array argument yields a String[] that
    // Arrays.sort can order with the comparator.
    String[] names = (String[])getTypeIdToVariableMap().values().toArray (new String[0]);
    // Example: SWC_EXT_TYPE, swcID and SWCLINE sort in that order, since compareToIgnoreCase puts
    // '_' before 'i' and 'i' before 'l'.
    Arrays.sort (names,comp);
    
    XiTypeId [] result = new XiTypeId [names.length];
    // Turns each sorted name back into its id through the inverse lookup, so the result array
    // follows the name order position by position.
    for (int i=0; i<names.length; i++)
      result [i] = variableNameToTypeId (names[i]);
    return result;
  }

  /**
   * Inverse lookup from a field name to the constant held in that field, e.g. "FOLDER" gives
   * FOLDER. Uses the same lazily built map as the other lookups.
   */
  public static XiTypeId variableNameToTypeId (String name)
  {
    return (XiTypeId) getTypeIdToVariableMap().getKey (name);
  }

  /**
   * Forward lookup from an id to the name of the public static field holding it, e.g. FOLDER gives
   * "FOLDER".
   */
  public static String typeIdToVariableName (XiTypeId id)
  {
    return (String) getTypeIdToVariableMap().get (id);
  }

  // Built lazily by reflection over the public static XiTypeId constants of this class.
  private static BijectiveMap getTypeIdToVariableMap()
  {
    // Built on the first call and reused afterwards. Calling this static method first completes
    // class initialization, so every constant field already holds its instance when the fields are
    // read.
    if (typeIdToVariable == null)
    {
      typeIdToVariable = new BijectiveMap();
      
      Class cl = XiTypeId.class;
      // getDeclaredFields also returns private fields and the Map, BijectiveMap and long statics,
      // which the filter below removes.
      Field[] fields = cl.getDeclaredFields();
      for (int i=0; i<fields.length; i++)
      {
        Field f = fields[i];
        
        int mod = f.getModifiers();
        // Keeps only fields that are public, static and declared with exactly the type XiTypeId.
        // This excludes the two private constants and every other static field.
        if (Modifier.isPublic (mod) && Modifier.isStatic (mod)
              && f.getType().equals (cl) )
        {
          String name = f.getName();
          XiTypeId tid = null;
          try
          {
            // The field is static, so no instance is passed. Any exception from the read or the
            // cast is swallowed by the empty catch, and that field is left out of the map.
            tid = (XiTypeId) f.get (null);
            // Keyed by id, with the field name as value. When two public fields hold one object,
            // as SERVICE_INTERFACE and OLD_MESSAGE_INTERFACE do, both puts use the same key. Which
            // name remains is then up to BijectiveMap's put and to the order getDeclaredFields
            // returns, which is unspecified.
            typeIdToVariable.put (tid, name);
          }
          catch (Exception e) {}
        }
      }
    }
    return typeIdToVariable;
  }

}
