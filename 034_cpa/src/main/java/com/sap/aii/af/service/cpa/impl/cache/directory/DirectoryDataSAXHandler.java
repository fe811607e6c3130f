package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.LocalDocumentContext;
import com.sap.aii.af.service.cpa.AlertUdsAttribute;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.SAICACHEContainer;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.SAICACHEProperties;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.ServiceInterfaceDefinitionHandler;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.TempInterfaceObject;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.af.service.cpa.impl.util.ParamMappingHelper;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.AlertConsumer;
import com.sap.aii.af.service.cpa.AlertConsumerType;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.ConditionFragment;
import com.sap.aii.af.service.cpa.ConfigurationProperty;
import com.sap.aii.af.service.cpa.ConfigurationScope;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.ESRParamMappingCPAObject;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.af.service.cpa.HeaderRule;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.IntegrationFlowRule;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InterfaceMapping;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.MappingRecvDetermination;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.NamespaceMapping;
import com.sap.aii.af.service.cpa.ParamMappingCPAObject;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.ReceiverAssignment;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.af.service.cpa.ReceiverInAssignment;
import com.sap.aii.af.service.cpa.SWCVRelation;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.PipelineConfigurationHandler;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPALookupException;
import com.sap.aii.af.service.cpa.impl.object.A1ObjectPropertiesImpl;
import com.sap.aii.af.service.cpa.impl.object.AlertConsumerImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingUserImpl;
import com.sap.aii.af.service.cpa.impl.object.ChannelImpl;
import com.sap.aii.af.service.cpa.impl.object.ConditionFragmentImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationPropertyImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationScopeImpl;
import com.sap.aii.af.service.cpa.impl.object.ESRParamMappingObjectImpl;
import com.sap.aii.af.service.cpa.impl.object.ExtractorImpl;
import com.sap.aii.af.service.cpa.impl.object.HeaderRuleImpl;
import com.sap.aii.af.service.cpa.impl.object.IFlowDescriptionImpl;
import com.sap.aii.af.service.cpa.impl.object.InterfaceDeterminationImpl;
import com.sap.aii.af.service.cpa.impl.object.InterfaceImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingRecvDeterminationImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingStepImpl;
import com.sap.aii.af.service.cpa.impl.object.ModuleConfigImpl;
import com.sap.aii.af.service.cpa.impl.object.ModuleSequenceImpl;
import com.sap.aii.af.service.cpa.impl.object.NamespaceMappingImpl;
import com.sap.aii.af.service.cpa.impl.object.ParamMappingCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.object.PartyIdentifierImpl;
import com.sap.aii.af.service.cpa.impl.object.PartyImpl;
import com.sap.aii.af.service.cpa.impl.object.ReceiverAssignmentImpl;
import com.sap.aii.af.service.cpa.impl.object.ReceiverConfigurationImpl;
import com.sap.aii.af.service.cpa.impl.object.ReceiverInAssignmentImpl;
import com.sap.aii.af.service.cpa.impl.object.SWCVRelationImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceIdentifierImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceUserImpl;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManagedCPAObject;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;
import com.sap.aii.af.service.cpa.impl.util.StringEncoder;
import com.sap.aii.af.service.cpa.impl.util.Util;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * All parse state lives in instance fields, so one instance handles one document at a time.
 * startDocument has to run before any element callback (a SAX parser calls it first), because it
 * creates the transaction lists, the attribute stack and the document context that every other
 * callback uses.
 */
public class DirectoryDataSAXHandler extends DefaultHandler {

	/**
	 * Current version ID
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataSAXHandler.java#1 $";

	/**
	 * Shared tracer for all instances; each method passes its own SIGNATURE string as the trace
	 * location.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * version of the XML the CPA cache can handle (i.e. every update XML with a higher version will be ignored)
	 */
	private static final int MAX_SUPPORTED_VERSION = 150;
	
	// attributes
	private int version;
	/**
	 * Maps an element's local name to the text it held when it last ended. A later element with
	 * the same name overwrites the earlier entry. Object branches read their fields from here and
	 * clear the map at object boundaries, so entries outlive nested children: ChannelObjectId is
	 * still present when a PipelineConfig inside the channel ends.
	 */
	private HashMap<String,String> tagContent = new HashMap<String,String>();
	/**
	 * Text of the element that is currently open. It is set to a fresh builder on each start tag
	 * and to null on each end tag, so text that follows a child's end tag is not collected for the
	 * parent.
	 */
	private StringBuilder currentSAXString = null;
	/**
	 * Element context created in startDocument with 2 as its constructor argument. It receives
	 * every start, end and characters event, and the branches query it for root-level values such
	 * as AllInOneObjectId, ParentURI, ObjectId, iFlowId and Name.
	 */
	private LocalDocumentContext context = null;
	/**
	 * True between a start tag and the next end tag; characters appends to currentSAXString only
	 * while it is set.
	 */
	private boolean tagOpen;
	/**
	 * Section flags that startElement sets and endElement clears for the matching tag. Many
	 * endElement branches act only while the enclosing flag is set; for example, PartyIdentifier
	 * is handled only inside Party. inAttributes and inMetaData switch both SAX callbacks into raw
	 * XML capture. incompatibleAllInOne marks an AllInOne whose version is above
	 * MAX_SUPPORTED_VERSION; such an AllInOne leaves inAllInOne false, so its parts are skipped.
	 */
	private boolean inDelete, inParty, inService, inChannel, inBinding, inAttributes, inMetaData, inHeaderMapping,
						inUsers, inMPPMap, inMPPSplit, inSWCVRelations, 
					    inPartyExtractor, inPartyAgencyExtractor, inPartySchemaExtractor, 
						inServiceExtractor, inExtractor, inAllInOne, inReceiverConfigurations,
						inSenderConnectivity, inReceiverConnectivity, inConditions, inRDSCondshort, 
						inLExtractor, inRExtractor, incompatibleAllInOne;
	/**
	 * Set at the NoReceiverBehaviour start tag and required by the branch that writes
	 * A1ObjectProperties when that element ends.
	 */
	private boolean inNoReceiverBehaviour;
	/**
	 * Lets properties/property elements inside a DynamicReceiverDetermination be collected into
	 * tempParamObjs, in the same way as inside an InterfaceDetermination.
	 */
	private boolean inDynamicReceiverDetermination;
	
	/**
	 * Namespace of the enclosing HeaderMapping element. A nested element whose non-empty namespace
	 * differs from it gets an explicit xmlns declaration when it is re-serialised.
	 */
	private String headerMappingNS= null;
	/**
	 * Raw XML of the current attributes or AdapterTypeMetaData section, rebuilt from SAX events.
	 * Text is HTML-encoded when StringEncoder requires it. The buffer is pushed onto
	 * attributesStack when the section ends.
	 */
	private StringBuilder attributesXMLBuffer = null;
	/**
	 * Re-serialised HeaderMapping section. The next outbound binding or ReceiverConnectivity to
	 * end consumes it and sets it to null.
	 */
	private StringBuilder headerMappingXML = null;
	/**
	 * Finished attribute and metadata XML strings. Each one is pushed when its section ends and
	 * popped by the Channel, binding or AdapterMetaData branch that encloses it. Popping an empty
	 * stack throws EmptyStackException, which that branch's catch records as a parse error for the
	 * object.
	 */
	private Stack<String> attributesStack;
	/**
	 * Ids of the most recently parsed TRD_EXTRACTOR in each extractor section of an AllInOne.
	 * Receiver configurations take the party and service ids; condition fragments take the L and R
	 * ids.
	 */
	private String partyExtractor, partyAgencyExtractor, partySchemaExtractor, serviceExtractor,
		lExtractor, rExtractor;
	/**
	 * receiverConfigurationId belongs to the ReceiverConfiguration being parsed and is stamped
	 * into its ReceiverConfiguration and InterfaceDetermination objects. conditionId is the
	 * current RDS_CONDSHORT condition and is reset to null when that element ends.
	 */
	private String receiverConfigurationId, conditionId;
	/**
	 * Interfaces collected from the Interface elements of the current InterfaceDetermination. The
	 * list is created at its start tag and set to null once the determination has been processed.
	 */
	private List<TempInterfaceObject> tempInterfaceList = null;
	/**
	 * inInterfaceDetermination gates the Interface and properties branches. paramProperties is
	 * true inside a properties element, so that each property end tag becomes a ParamMappingHelper
	 * entry.
	 */
	private boolean inInterfaceDetermination, paramProperties;
	/**
	 * Parameter mappings collected from the latest properties element. updateParamMappingDS
	 * persists them against the next interface determination or dynamic receiver determination to
	 * end, then sets this to null.
	 */
	private List<ParamMappingHelper> tempParamObjs = null;
	/**
	 * The name, guid and type attributes of the open property element. They are reset to empty
	 * strings once that property has been turned into a ParamMappingHelper.
	 */
	private String paramPropertyName = null;
	private String paramPropertyType = null;
	private String paramPropertyId = null;
	/**
	 * SAICACHE_CONT entries keyed by OBJECT_ID + "#" + CONT_ID; for example, object "ab" with
	 * container "1" is stored under "ab#1". They are looked up at document end, so a container may
	 * appear before or after the mapping step that refers to it.
	 */
	private Hashtable<String, SAICACHEContainer> SAICacheContainers = new Hashtable<String, SAICACHEContainer>();
	/**
	 * SAICACHE_PROP entries keyed by OBJECT_ID + "#" + PROP_ID. Only these entries, not the
	 * containers, produce ESR parameter mapping objects in createESRMappings.
	 */
	private Hashtable<String, SAICACHEProperties> SAICacheProperties = new Hashtable<String, SAICACHEProperties>();
	/**
	 * Triples {MappingStepImpl, CONT_ID, PROP_ID} for the mapping steps that name a container or a
	 * property. createESRMappings resolves them in endDocument.
	 */
	private ArrayList<Object[]> mappingStepObjects = new ArrayList<Object[]>();
	/**
	 * True while inside an AlertRule element; it gates the consumer, runtime, label, UDS attribute
	 * and Rule branches.
	 */
	private boolean alertRule;
	/**
	 * One encoded header rule per Rule element of the current AlertRule: seven fields joined by
	 * "###", with an empty field stored as "*NULL*". They are decoded when the AlertRule ends.
	 */
	private List<String> alertRules = null;
	/**
	 * Consumer names of the current AlertRule in the form "DATASTART||name1||name2". The runtime
	 * and error label buffers below use the same form.
	 */
	private StringBuffer alertConsumers = null;
	/** contains the runtimes associated with the rule */
	private StringBuffer alertRuntimes = null;
	/** contains error labels configured for the rule */
	private StringBuffer alertErrorLabels = null;
	/** contains all the uds attributes of a rule*/
	private List<AlertUdsAttribute> alertUdsAttributes = null;
	/** a uds attribute of a rule */
	private AlertUdsAttribute currentAlertUdsAttribute = null;
	/** currently parsing uds attribute*/
	private boolean inUdsAttribute = false;
	/**
	 * IntegrationFlow rule builder
	 */
	private IntegrationFlowRuleBuilder integrationFlowRuleBuilder = null;
	/**
	 * currently parsing IntegrationFlow rule
	 */
	private boolean inIntegrationFlowRule = false;
	/**
	 *	currently parsing the scenario specific parameter section
	 */
	private boolean inScenarioConfiguration = false;
	/**
	 * contains the scenario specific service and parameters
	 */
	private Map<String,String> scenarioSpecificParameters = null;
	/**
	 *  load Interface information for service
	 */
	private ServiceInterfaceDefinitionHandler svcIfDefHandler = null;
	
	/**
	 * currently parsing the IFlow description
	 */
	private boolean inIFlowDesc = false;
	/**
	 * iFlow version the CPA cache can handle (i.e. every iFlow with a higher version will be ignored)
	 */
	private static final int MAX_IFLOW_VERSION = 100;	
	/**
	 * the directory update contains an iFlow with an unsupported (higher) version
	 */
	private boolean incompatibleIFlow = false;
	/**
	 * currently parsing iFlow
	 */
	private String iFlowObjectId = null;
	/**
	 * iFlowId and Name of the iFlow. Both are read from the document root each time a Description
	 * ends.
	 */
	private String iFlowId = null;
	private String iFlowName = null;
	/**
	 * lang attribute of the current Description element, passed unchanged to IFlowDescriptionImpl.
	 */
	private String lang = null;
	/**
	 * the iFlow description has the master language flag
	 */
	private boolean masterLang = false;
	/**
	 * value of the expected (sequenceNbr - 1) from the update XML
	 */
	private int sequenceNbrCheck = -1;
	/**
	 * currently parsing receiver assignments
	 */
	private boolean inReceiverAssignmentList, inReceiverAssignment, inReceiverIds;
	
	/**
	 * Marks that no ReceiverAssignment of the current list has set the assignment type yet.
	 */
	private static final int  ASGMNT_TYPE_UNDEF                   =   -1;

	/**
	 * Assignment type codes. 0, 1 and 2 are operation-independent, operation-dependent and
	 * extended; 8, 9 and 10 are the same three for a wildcard receiver, i.e. the base code plus 8.
	 * endElement compares and assigns these values as plain number literals.
	 */
	private static final int  ASGMNT_TYPE_OP_INDEP                =    0;
	private static final int  ASGMNT_TYPE_OP_DEP                  =    1;
	private static final int  ASGMNT_TYPE_EXTENDED                =    2;
	private static final int  ASGMNT_TYPE_WC_OP_INDEP             =    8;
	private static final int  ASGMNT_TYPE_WC_OP_DEP               =    9;
	private static final int  ASGMNT_TYPE_WC_EXTENDED             =   10;

	/**
	 * The first ReceiverAssignment of a list sets this value. A later assignment of a conflicting
	 * kind throws a ConfigurationException, which is recorded as that assignment's parse error.
	 * The value returns to -1 when the ReceiverAssignmentList ends.
	 */
	private int assignmentType = ASGMNT_TYPE_UNDEF;
	
	/**
	 * Receiver determination mode, taken from the mode attribute of ReceiverAssignmentList:
	 * "extended" gives 1, and any other value or no value gives 0. It also decides whether
	 * DynamicReceiverDeterminations may appear.
	 */
	private static final int RECV_DET_MODE_STANDARD = 0;
	private static final int RECV_DET_MODE_EXTENDED = 1;

	/**
	 * in which mode do we run receiver determinations
	 */
	private int recvDetMode = RECV_DET_MODE_STANDARD;
	/**
	 * Last ReceiverConditionId read inside a ReceiverAssignment. The ReceiverAssignment end branch
	 * reads its own value from tagContent into a local variable with the same name.
	 */
	private String receiverConditionId = null;	
	/**
	 * in a ReceiverConfiguration?
	 */
	private boolean inReceiverConfiguration;
	/**
	 * generated id of the current receiver assignment
	 */
	private String receiverAssignmentId;
	/**
	 * in namespace mapping section
	 */
	private boolean inNamespaceMapping;
	/**
	 * Prefix of the namespace mapping definition
	 */
	private String nsMappingPrefix;
	/**
	 * URI of the namespace mapping definition
	 */
	private String nsMappingURI = null;
	/** reference to cache manager */
	private CacheManager cacheManager;
	/** reference to callback manager */
	private CallbackManager callbackManager;
	/** reference to lookup manager */
	private LookupManager lookupManager;
	/** connection to DB */
	private Connection connection = null;
	/** reference to ConfigurationAccess utility */
	private ConfigurationAccess configAccess = null;

	/// transactions
	
	/** 
	 * CPA Objects that have to be added to cache as part of this transaction. This objects will be added only at the end of the directory cache update parsing
     * assuming that no backend error did occur
	 */ 
	private LinkedList<CPAObject> transactionalCacheUpdateObjects= null; 
	/** 
	 * CPA Objects that have to be remove from cache as part of this transaction. This objects will be removed only at the end of the directory cache update parsing
     * assuming that no backend error did occur
	 */  
	private LinkedList<CPAObject> transactionalCacheDeleteObjects= null;
    /**
	 * CPA Objects that have to be sent in callbacks as part of this transaction. This objects will be added only at the end of the directory cache update parsing
     * assuming that no backend error did occur
	 */ 
	private LinkedList<CPAObject> transactionalCallbackObjects= null;   
    /**
	 * CPA Objects that have to be sent in callbacks as part of this transaction. This objects will be deleted only at the end of the directory cache update parsing
     * assuming that no backend error did occur
	 */ 
	private LinkedList<CPAObject> transactionalCallbackObjectsDel= null;
	/**
	 *  CPA Objects that have to be sent in callbacks as part of this transaction. This can either have ADD , DELETE , MODIFY for each of the Cache objects mentioned in transactionalCallbackObjects
	 *  assuming that no backend error did occur.
	 */
	private LinkedList<Integer> transactionalCallbackMethodTypes= null;
	/** current DirectoryDataParseErrorInfo object*/
    private DirectoryDataParseErrorInfo parseErrorInfo;
        
    /**
     * True inside SXI_PROP; SAICACHE_PROP elements are stored only while it is set.
     */
    private boolean isSXI_Prop;
    /**
     * True inside SXI_CONT; SAICACHE_CONT elements are stored only while it is set.
     */
    private boolean isSXI_Cont;
    
    /**
     * Flavour for the SenderConnectivity binding of the current AllInOne. It is WICO when
     * IcoWildcardUtil.isWico accepts the AllInOne's attributes, otherwise DEFAULT, and it is reset
     * to DEFAULT when the AllInOne ends.
     */
    private BindingImpl.Flavour icoFlavour = BindingImpl.Flavour.DEFAULT;
    
	/**
	 * True while the current ReceiverConfiguration has isGlobal="true". Its Interface elements
	 * then take dummyReceiverBindingId as their receiver connectivity id.
	 */
	private boolean isGlobalRecvConfig; 
	/**
	 * Time-based GUID hex string created for each global receiver configuration. The wildcard
	 * dummy receiver binding written at the end of ReceiverConfigurations carries this id.
	 */
	private String dummyReceiverBindingId;
	/**
	 * Taken from the wildcard attribute of ReceiverConfigurations. It selects the +8 wildcard
	 * assignment codes and decides whether a dummy receiver binding and a dummy receiver
	 * assignment are synthesised.
	 */
	private boolean isReceiverWildcard;
	/**
	 * Set once a ReceiverAssignment of the current list has been persisted. If it is still false
	 * when the list ends and the receiver is a wildcard, a dummy assignment of type 10 is
	 * generated.
	 */
	private boolean recvAsgmntAvailable;
    
	private static final String ALLINONE = "AllInOne";
	/**
	 * Element name whose end tag inside an AllInOne triggers removal of the dependents stored
	 * earlier for that AllInOne.
	 */
	private static final String ALLINONE_OBJECTID = "AllInOneObjectId";
	/**
	 * Separator and empty-field marker of the alert rule encoding. endElement writes these same
	 * strings as literals.
	 */
	private static final String DELIMITER_TOKEN = "###";
	private static final String EMPTY_TOKEN = "*NULL*";

	// constructor
	
	public DirectoryDataSAXHandler(DirectoryDataParseErrorInfo parseErrorInfo,
			Connection dbConnection, ConfigurationAccess confAccess) throws CPAException 
	{
		// The constructor throws CPAException unless both the database connection and the
		// ConfigurationAccess are given. Every persisting branch writes through the connection,
		// and password handling writes through configAccess. The cache, callback and lookup
		// managers are process-wide instances fetched once here.
		final String SIGNATURE = "DirectoryDataSAXHandler(CacheMode, DirectoryDataParseErrorInfo, Connection, ConfigurationAccess)";
		TRACE.entering(SIGNATURE,  new Object[]
					{parseErrorInfo, dbConnection, confAccess});

		cacheManager = CacheManager.getInstance();
		callbackManager = CallbackManager.getInstance();
		lookupManager = LookupManager.getInstance();
		this.parseErrorInfo = parseErrorInfo;

				
		// a DB connection must be given
		if (dbConnection != null) {
			connection = dbConnection;
						
			// Make sure ConfigAccess handler is also not null
			if(confAccess != null) {
				configAccess = confAccess;
			} else {
				// throw an exception if the ConfigurationAccess is not provided
				throw new CPAException("ConfigAccess handler must not be null");
			}					
		} else { // throw exception if we do not have proper DB connection
			throw new CPAException("DB connection must not be null");
		}
		
		TRACE.infoT(SIGNATURE, "DirectoryDataSAXHandler initialized.");		
		TRACE.exiting(SIGNATURE);
	}	

	// getter and setter 

	/**
	 * Returns the DB connection.
	 * @return Connection
	 */
	public Connection getConnection(){
		return connection;
	}	
	
	/**
	 * Returns the configAccess.
	 * @return ConfigurationAccess
	 */
	public ConfigurationAccess getConfigAccess(){
		return configAccess;
	}	
	
	// overridden SAX methods
	
    /**
     * Start element for encountered tag
     * @see org.xml.sax.ContentHandler#startElement(String, String, String,
     * Attributes)
     */
    public void startElement(String namespaceURI, String sName, String qName,
        Attributes attrs) throws SAXException {
    	// Brings the context in step first, then branches. Inside an attributes or metadata
    	// section, every element is only re-serialised into attributesXMLBuffer. Otherwise,
    	// HeaderMapping content is re-serialised into headerMappingXML, and other tags set section
    	// flags or take values from their attributes. Every start tag that gets past these
    	// branches opens a fresh text buffer at the end.
    	final String SIGNATURE = "startElement(String, String, String, Attributes)";
    	// The context receives every start tag, including those inside captured sections, so that
    	// its element view matches the document.
    	context.startElement(namespaceURI, sName, qName, attrs);

        if (!inAttributes && !inMetaData) {
            // special case for HeaderMapping. We have to append the tags to get a meaningfull XLST
			if (inHeaderMapping) {
				// A nested element needs its own xmlns declaration when its namespace is non-empty
				// and differs from HeaderMapping's. The prefix is qName minus the local name and
				// the colon; for example, qName "xsl:template" with sName "template" leaves 12 - 8
				// - 1 = 3 characters, "xsl".
				boolean headerNS = false;
				if ( !namespaceURI.equals(headerMappingNS) && ( namespaceURI.length() > 0 ) ) {
					headerNS = true;
				}
				// Attributes are copied as the parser reports them: qualified name, then the value
				// in double quotes.
				if (attrs.getLength() > 0) {
					headerMappingXML.append("<" + qName);
					for (int i = 0; i < attrs.getLength(); i++) {
						headerMappingXML.append(" " + attrs.getQName(i) + "=\"" + attrs.getValue(i) + "\"");
					}
					if ( !headerNS) {
						headerMappingXML.append(">");
					} else {
						headerMappingXML.append(" xmlns:"+qName.substring(0,qName.length()-sName.length()-1)+"=\"" + namespaceURI + "\">");
					}
				} else {
					if ( !headerNS ) {
						headerMappingXML.append("<" + qName + ">");
					} else {
						headerMappingXML.append("<" + qName + " xmlns:"+qName.substring(0,qName.length()-sName.length()-1)+"=\"" + namespaceURI + "\">");
					}
				}
			} else if ( sName.equalsIgnoreCase("DELETED_OBJECTS") ) {
				// Marks the delete section. Each SAPXI_OBJECT_KEY ending inside it removes one
				// object instead of creating one.
				inDelete = true;
            } else if (sName.equalsIgnoreCase("Party")) {
                inParty = true;
            } else if (sName.equalsIgnoreCase("Service")) {
                inService = true;
            } else if (sName.equalsIgnoreCase("Users")) {
                inUsers = true;
            } else if (sName.equalsIgnoreCase("Channel")) {
                inChannel = true;
            } else if (	(sName.equalsIgnoreCase("Binding")) || (sName.equalsIgnoreCase("OutboundBinding")) ||
            		(sName.equalsIgnoreCase("InboundBinding")) ) {
                // Binding, OutboundBinding and InboundBinding all set inBinding, so that a
                // Users/Name inside any of them becomes a BindingUser.
                inBinding = true;
            } else if (sName.equalsIgnoreCase("SenderConnectivity") && inAllInOne){
				// Inside an AllInOne, the connectivity sections act as bindings. The extra flag
				// tells the Users/Name branch which id to attach the user to.
				inBinding = true;
				inSenderConnectivity = true;
			} else if (sName.equalsIgnoreCase("ReceiverConnectivity") && inAllInOne){
				inBinding = true;
				inReceiverConnectivity = true;
			} else if ( sName.equalsIgnoreCase("JAVA_ERRORS") ) {
				// A JAVA_ERRORS element aborts the whole parse instead of being recorded as a
				// per-object error.
				String error = "JavaErrors Tag found in cache update XML.";
				throw new SAXException(error);
            } else if ((sName.equalsIgnoreCase("ChannelAttributes")) ||
                (sName.equalsIgnoreCase("InboundBindingAttributes")) ||
                (sName.equalsIgnoreCase("OutboundBindingAttributes")) ||
                (sName.equalsIgnoreCase("AllInOneAttributes")) ) {
            	if ( !inMetaData ){
                    // Only the content of these wrapper elements is captured, not the wrapper tag
                    // itself. The buffer becomes the owning object's attribute XML when the
                    // section ends.
                    inAttributes = true;
                    attributesXMLBuffer = new StringBuilder();
            	}
            } else if (sName.equalsIgnoreCase("HeaderMapping") && !inMetaData){
				// The HeaderMapping element declares its own prefix whenever its namespace is
				// non-empty, because there is no enclosing header namespace to compare with. Its
				// tag is part of the captured XML.
				inHeaderMapping = true;
				headerMappingNS = namespaceURI;
				headerMappingXML = new StringBuilder();
				Boolean headerNS = false;
				if ( namespaceURI.length() > 0 ) {
					headerNS = true;
				}
				if (attrs.getLength() > 0) {
					headerMappingXML.append("<" + qName);
					for (int i = 0; i < attrs.getLength(); i++) {
						headerMappingXML.append(" " + attrs.getQName(i) + "=\"" + attrs.getValue(i) + "\"");
					}
					if ( !headerNS) {
						headerMappingXML.append('>');
					} else {
						headerMappingXML.append(" xmlns:"+qName.substring(0,qName.length()-sName.length()-1)+"=\"" + namespaceURI + "\">");
					}
				} else {
					if ( !headerNS ) {
						headerMappingXML.append("<" + qName + ">");
					} else {
						headerMappingXML.append("<" + qName + " xmlns:"+qName.substring(0,qName.length()-sName.length()-1)+"=\"" + namespaceURI + "\">");
					}
				}
			} else if (sName.equalsIgnoreCase("AdapterTypeMetaData")) {
				// Unlike the attribute wrappers, metadata capture keeps the AdapterTypeMetaData
				// tag itself together with its attributes, so the popped string is the complete
				// metadata element.
				inMetaData = true;

                    attributesXMLBuffer = new StringBuilder();
                    if (attrs.getLength() > 0) {
                        attributesXMLBuffer.append("<" + qName);
                        for (int i = 0; i < attrs.getLength(); i++) {
                            attributesXMLBuffer.append(" "
                                + attrs.getQName(i)
                                + "=\""
                                + attrs.getValue(i)
                                + "\"");
                        }
                        attributesXMLBuffer.append(">");
                    } else {
                        attributesXMLBuffer.append("<" + qName + ">");
                    }

            } else if (sName.equalsIgnoreCase("MPP_MAP")) {
				inMPPMap = true;
			} else if (sName.equalsIgnoreCase("MPP_SPLIT")){
				inMPPSplit = true;
			} else if (sName.equalsIgnoreCase("SWCV")){
				inSWCVRelations = true;
			} else if (sName.equalsIgnoreCase("PartyExtractor") && inAllInOne ){
				// Each extractor section sets its own flag and also inExtractor. The specific flag
				// decides which id field the next TRD_EXTRACTOR fills.
				inPartyExtractor = true;
				inExtractor = true;
			} else if (sName.equalsIgnoreCase("PartyAgencyExtractor") && inAllInOne ){
				inPartyAgencyExtractor = true;
				inExtractor = true;
			} else if (sName.equalsIgnoreCase("PartySchemaExtractor") && inAllInOne ){
				inPartySchemaExtractor = true;
				inExtractor = true;
			} else if (sName.equalsIgnoreCase("ServiceExtractor") && inAllInOne){
				inServiceExtractor = true;
				inExtractor = true;
			} else if (sName.equalsIgnoreCase("LExtractor") && inAllInOne){
				inLExtractor = true;
				inExtractor = true;
			} else if (sName.equalsIgnoreCase("RExtractor") && inAllInOne){
				inRExtractor = true;
				inExtractor = true;
			} else if (sName.equalsIgnoreCase("AllInOne")) {
				// A missing version attribute changes neither inAllInOne nor incompatibleAllInOne.
				// A non-numeric value throws NumberFormatException out of startElement. A version
				// above MAX_SUPPORTED_VERSION leaves inAllInOne false, so every AllInOne-guarded
				// branch skips this object and only its end tag reports it. The value is stored in
				// the same version field that the iFlow branch also sets.
				String version = attrs.getValue("version");
				if( null != version ) {
					this.version = Integer.parseInt(version);
					if (this.version > MAX_SUPPORTED_VERSION) {
						incompatibleAllInOne=true;
					} else { 
						inAllInOne = true;
						incompatibleAllInOne=false;
						icoFlavour = IcoWildcardUtil.isWico(attrs) ? BindingImpl.Flavour.WICO : BindingImpl.Flavour.DEFAULT;
					}					
				}
			} else if (sName.equalsIgnoreCase("ReceiverConfigurations")
					&& inAllInOne){
				inReceiverConfigurations = true;
				// Only the exact string "true" enables wildcard mode; the comparison is
				// case-sensitive.
				isReceiverWildcard = Boolean.toString(Boolean.TRUE).equals(attrs.getValue("wildcard"));
			} else if (sName.equalsIgnoreCase("Conditions") && inAllInOne){
				inConditions = true;
			} else if(sName.equalsIgnoreCase("RDS_CONDSHORT") && inConditions){
				inRDSCondshort = true;
			} else if(sName.equalsIgnoreCase("Condline") && inRDSCondshort){
				/* no processing */
			} else if (sName.equalsIgnoreCase("ReceiverConfiguration") && inReceiverConfigurations) {
				inReceiverConfiguration = true;
				// A global configuration gets a fixed id and a new time-based GUID for its dummy
				// receiver binding. If version-1 GUIDs are not supported, a default-version GUID
				// is created instead.
				isGlobalRecvConfig = Boolean.toString(Boolean.TRUE).equals(attrs.getValue("isGlobal"));
				if (isGlobalRecvConfig) {
					this.receiverConfigurationId = "<GLOBAL_WC_RECV_CONFIG>";
					IGUID guid;
					try {
						guid = GUIDFactory.getInstance().createGUID(1); // 1 is for timebased GUIDs;
					} catch (GUIDVersionException e) {
						TRACE.catching(SIGNATURE, e);
						guid = GUIDFactory.getInstance().createGUID();
					}
					dummyReceiverBindingId = guid.toHexString();
				}
			} else if (sName.equalsIgnoreCase("Receiver") && inReceiverConfiguration) {				
			    // no processing
			} else if (sName.equalsIgnoreCase("ReceiverIds") && inReceiverAssignment) {				
				// While set, each ReceiverId end tag creates a ReceiverInAssignment linked to the
				// current receiverAssignmentId.
				this.inReceiverIds = true;
			} else if (sName.equalsIgnoreCase("ReceiverAssignmentList")) {
				// RecDet extended supported?
				inReceiverAssignmentList=true;
				// The mode stays in effect for later DynamicReceiverDeterminations and
				// ReceiverAssignment type checks.
				recvDetMode = "extended".equals(attrs.getValue("mode")) ? RECV_DET_MODE_EXTENDED : RECV_DET_MODE_STANDARD;
			} else if (sName.equalsIgnoreCase("ReceiverAssignment") && inReceiverAssignmentList) {
				// extended receiver determination
				inReceiverAssignment=true;
				// Each ReceiverAssignment gets a generated id. The ReceiverInAssignment objects of
				// its ReceiverIds and the ReceiverAssignment written at its end tag all share this
				// id.
				IGUID objectId;
				try {
					objectId = GUIDFactory.getInstance().createGUID(1);
				}
				catch(GUIDVersionException e) {
					TRACE.catching(SIGNATURE, e);
					objectId = GUIDFactory.getInstance().createGUID();
				}
				this.receiverAssignmentId = objectId.toHexString(); 
			} else if (sName.equalsIgnoreCase("NSM") && inAllInOne) {
				inNamespaceMapping = true;
			} else if (sName.equalsIgnoreCase("definition")
					&& inNamespaceMapping) {
				// Prefix and URI come from attributes and are kept until the definition end tag
				// persists the namespace mapping.
				nsMappingPrefix = attrs.getValue("prefix");
				nsMappingURI = attrs.getValue("uri");
			} else if (sName.equalsIgnoreCase("NoReceiverBehaviour") && inAllInOne){
				inNoReceiverBehaviour = true;
			} else if (sName.equalsIgnoreCase("InterfaceDeterminations") && inAllInOne){
				// Restarts the interface sequence-number check for this list of interface
				// determinations. The check is not restarted for each InterfaceDetermination.
				this.sequenceNbrCheck = -1;
			} else if (sName.equalsIgnoreCase("InterfaceDetermination") && inAllInOne){
				inInterfaceDetermination = true;
				// The Interface end tags of this determination fill the list, and the
				// determination's end tag reads it.
				this.tempInterfaceList = new ArrayList<TempInterfaceObject>();
			} else if (sName.equalsIgnoreCase("properties") && (inInterfaceDetermination || inDynamicReceiverDetermination)){
				// Starts a new parameter collection. A properties element that was not consumed is
				// replaced here.
				this.tempParamObjs = new ArrayList<ParamMappingHelper>();
				this.paramProperties = true;
			} else if (sName.equalsIgnoreCase("property") && this.paramProperties){
				// The property's text arrives later through characters and is paired with these
				// attributes at the property end tag.
				paramPropertyName = attrs.getValue("name");
				paramPropertyId = attrs.getValue("guid");
				paramPropertyType = attrs.getValue("type");
			} else if (sName.equalsIgnoreCase("SXI_PROP")){
				isSXI_Prop = true;
			} else if (sName.equalsIgnoreCase("SXI_CONT")){
				isSXI_Cont = true;
	        } else if (sName.equalsIgnoreCase("AlertRule")) {
	        	// Each buffer starts with the DATASTART marker, so the encoded attribute string
	        	// built at the AlertRule end has a marker for every section, even when a section
	        	// has no entries.
	        	alertRule = true;
	        	//Subscriber Rules
	        	alertRules = new ArrayList<String>();
	        	alertConsumers = new StringBuffer();
	        	alertConsumers.append("DATASTART");
	        	//runtimes
	        	alertRuntimes = new StringBuffer();
	        	alertRuntimes.append("DATASTART");
	        	// error labels 
	        	alertErrorLabels = new StringBuffer();
	        	alertErrorLabels.append("DATASTART");
	        	
	        	alertUdsAttributes = new ArrayList<AlertUdsAttribute>();
	        }  else if (sName.equalsIgnoreCase("Rule") && alertRule){
	        	/* no processing */
			} else if (sName.equalsIgnoreCase("UDSAttribute") && alertRule){
				// Name, Operator and Value end tags fill this object while inUdsAttribute is set.
				// The object is kept only if all three were given.
				currentAlertUdsAttribute = new AlertUdsAttribute();
				inUdsAttribute = true;
			} else if (sName.equalsIgnoreCase("IntegrationFlowRules") && alertRule){
				inIntegrationFlowRule = true;
				// The builder reads element values through this callback, i.e. from the live
				// tagContent map, so it sees whatever endElement stored last.
				integrationFlowRuleBuilder = new IntegrationFlowRuleBuilder(new IntegrationFlowRuleBuilder.DataReader() {
					public Map<String, String> getContentMap() {
						return tagContent;
					}
				});
			} else if (sName.equalsIgnoreCase("ScenarioConfiguration") && inAllInOne) {
				// Parameter elements of this section are gathered here and written as one
				// configuration scope when the section ends.
				inScenarioConfiguration = true;
				scenarioSpecificParameters = new HashMap<String,String>();
			} else if (sName.equalsIgnoreCase("iFlow")) {
				// Same scheme as AllInOne, with MAX_IFLOW_VERSION as the limit. An iFlow above the
				// limit leaves inIFlowDesc false, so its Description elements are not turned into
				// objects.
				String version = attrs.getValue("version");
				if (null != version) {
					this.version = Integer.parseInt(version);

					if (this.version > MAX_IFLOW_VERSION) {
						incompatibleIFlow = true;
					} else {
						inIFlowDesc = true;
						incompatibleIFlow = false;
					}
				}
			} else if (sName.equalsIgnoreCase("Description") && inIFlowDesc){
				// masterLang keeps its earlier value when the isMasterLanguage attribute is
				// absent.
				lang = attrs.getValue("lang");
				String masterLangBoolString = attrs.getValue("isMasterLanguage");
				if (null != masterLangBoolString) { 
					masterLang = Boolean.parseBoolean(masterLangBoolString);
				}
			} else if (sName.equalsIgnoreCase("DynamicReceiverDeterminations")) {
				// Dynamic receiver determinations are accepted only after a ReceiverAssignmentList
				// with mode="extended" has set the mode; otherwise the whole parse fails.
				if (recvDetMode != RECV_DET_MODE_EXTENDED) {
					throw new SAXException("DynamicReceiverDetermination tag is only allowed for Extended Receiver Determinations");
				}
			} else if (sName.equalsIgnoreCase("DynamicReceiverDetermination")) {
				inDynamicReceiverDetermination = true;
			}
        } else if (attrs.getLength() > 0) {
            // Inside a captured section, every nested start tag is re-serialised into the buffer
            // together with its attributes.
            attributesXMLBuffer.append("<" + qName);
            for (int i = 0; i < attrs.getLength(); i++) {
                attributesXMLBuffer.append(" "
                    + attrs.getQName(i)
                    + "=\""
                    + attrs.getValue(i)
                    + "\"");
            }
            attributesXMLBuffer.append(">");
        } else {
            attributesXMLBuffer.append("<" + qName + ">");
        }
		// Reached for every start tag that did not throw, whether captured or not.
		tagOpen = true;
		currentSAXString = new StringBuilder();
                
        }

  /**
   * SAX2 end element. Turns the content of the finished tag into CPA objects,
   * persists them or handles deletions.
   * @param namespaceURI
   *            Current namespaceuri or empty string if not existing.
   * @param sName
   *            Local name of the element.
   * @param qName
   *            Qualified name of the element.
   */
  @Override
  public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
    // Mirrors startElement. It first closes captured sections, then, unless still inside one,
    // records the element's text and dispatches on the local name. Object branches share a
    // pattern: read fields from tagContent, build the object, append it to
    // transactionalCacheUpdateObjects, write it to the database, and on failure remove the last
    // list entry and record a ParseError so parsing continues. Deletion, alert rule, scenario,
    // service interface and iFlow failures throw SAXException instead, which ends the parse.
    final String SIGNATURE = "endElement(String, String, String)";
    
    
    if (sName.equalsIgnoreCase("ChannelAttributes") || sName.equalsIgnoreCase("InboundBindingAttributes") ||
    		sName.equalsIgnoreCase("OutboundBindingAttributes") || sName.equalsIgnoreCase("AllInOneAttributes"))
    {
      inAttributes = false;
      if(!inMetaData) {
        // The finished attribute XML waits on the stack until the enclosing Channel or binding end
        // tag pops it.
        attributesStack.push(attributesXMLBuffer.toString());
        attributesXMLBuffer = null;
      }
    }
    else if (sName.equalsIgnoreCase("AdapterTypeMetaData"))
    {
      inMetaData = false;
      // The closing tag is added here because capture mode is already off, so the generic append
      // at the end of this method is skipped.
      attributesXMLBuffer.append("</" + qName + ">");
      if(!inMetaData) {
        attributesStack.push(attributesXMLBuffer.toString());
        attributesXMLBuffer = null;
      }
    }
    else if (sName.equalsIgnoreCase("HeaderMapping")) {
      // The closing tag is written here. inHeaderMapping is now false, so the branch below does
      // not write it a second time.
      inHeaderMapping = false;
      headerMappingNS = null;
      headerMappingXML.append("</" + qName + ">");
    }
    
    if((!inAttributes && !inMetaData)) { // skip string operations on Attribute and MetaData parsing
      if (inHeaderMapping) {
        headerMappingXML.append("</" + qName + ">");
      } else {
        if(!inUdsAttribute) { // skip storing UdsAttribute elements
          // An element with no text is stored as an empty string. This includes a parent whose
          // text buffer was nulled by its last child's end tag.
          tagContent.put(sName, currentSAXString != null ? currentSAXString.toString() : ""); // remember current tag content
        }

        // A channel is written only after its adapter schema is known and its attribute XML has
        // been parsed. It is queued both for the cache and for callbacks.
        if (sName.equalsIgnoreCase("Channel")) {
          inChannel = false;

          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objectId = null;
          String channelName = null;
          String adapterType = null;
          String adapterNamespace = null;
          String adapterSWCV = null;
          boolean addedToTXList1 = false;
          boolean addedToTXList2 = false;
          try {
            objectId = tagContent.get("ChannelObjectId");
            channelName = tagContent.get("ChannelName");
            String partyName = tagContent.get("PartyName");
            String serviceName = tagContent.get("ServiceName");
            String engineType = tagContent.get("EngineType");
            String engineName = tagContent.get("EngineName");
            adapterType = tagContent.get("AdapterName");
            adapterNamespace = tagContent.get("AdapterNamespace");
            adapterSWCV = tagContent.get("AdapterSWCV");
            // ChannelDirection is required: a missing value makes trim throw NullPointerException,
            // which is recorded as this channel's parse error.
            Direction direction = Direction.getDirectionFromDBFlag(tagContent.get("ChannelDirection").trim()
                                                                   .toUpperCase(Locale.ENGLISH));

            String msgProt = tagContent.get("MessageProtocol");
            String msgProtVers = tagContent.get("MessageProtocolVersion");
            String transProt = tagContent.get("TransportProtocol");
            String transProtVers = tagContent.get("TransportProtocolVersion");

            String fromPartyAgency = tagContent.get("FromPartyAgency");
            String fromPartySchema = tagContent.get("FromPartySchema");
            String toPartyAgency = tagContent.get("ToPartyAgency");
            String toPartySchema = tagContent.get("ToPartySchema");

            // To be used in the error info, if an exception is thrown
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ChannelName", channelName});
            semanticalKey.add(new String[] {"ChannelObjectId", objectId});
            TRACE.debugT(SIGNATURE, "Channel object ({0}) parsed from cache update XML. AdapterType: {1}", new Object[] {objectId,
                                                                                                                         adapterType});
            // Takes the ChannelAttributes XML pushed when that section ended inside this channel.
            String attributesXML = attributesStack.pop();
            if (attributesXML == null) {
              String error = "ChannelAttributes tag expected but not available.";
              throw new Exception(error);
            }
            // An empty ChannelAttributes tag is treated by throwing an Exception.
            if (attributesXML.trim().length() == 0) {
              String error = "ChannelAttributes tag is empty.";
              throw new Exception(error);
            }
            // The stored attributes are a standalone XML document with a prolog.
            String attributes = XMLUtil.addLeadingXMLProlog(attributesXML);

            ChannelImpl channel = new ChannelImpl(objectId, partyName, serviceName, channelName, engineType, engineName,
                                              adapterType, adapterNamespace, adapterSWCV, direction, msgProt, msgProtVers, transProt,
                                              transProtVers, fromPartyAgency, fromPartySchema, toPartyAgency, toPartySchema, attributes);

            // Check if schema is available with adapter cache or not
            try {
              // Checks the schema before anything is queued or written, so a channel with an
              // unknown adapter type leaves no traces in the transaction lists.
              SchemaManager schemaManager = SchemaManager.getInstance();
              schemaManager.getSchemaDefinition(CPAObjectType.CHANNEL, adapterType, adapterSWCV, adapterNamespace, direction);
              TRACE.debugT(SIGNATURE, "Schema available for {0}", new Object[] {SQLUtil.getAdapterTypeSchemaKey(channel, true)});

            } catch (Exception ex) {
              TRACE.catching(SIGNATURE, ex);
              String error = "Schema not available for " + SQLUtil.getAdapterTypeSchemaKey(channel, true) + ".";
              throw new CPAException(error, ex);
            }

            transactionalCacheUpdateObjects.add(channel); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList1 = true;

            // 1 is the callback method code used for every insert or update queued in this class.
            // The types list must stay the same length as transactionalCallbackObjects, because
            // the commit walks both lists together.
            int type = 1;
            transactionalCallbackObjects.add(channel); // add this object to callback list that is used for callbacks only in case all object are parsed well
            transactionalCallbackMethodTypes.add(new Integer(type));
            addedToTXList2 = true;

            // A null SchemaManagedCPAObject rejects the channel below after it was queued, and the
            // catch removes it from the lists again.
            SchemaManagedCPAObject schemaManagedObject = channel.parseXMLAttributes();
            if (schemaManagedObject != null) {
              String originalAttributes = attributes;
              HashMap<String, String> pwds = new HashMap<String, String>();
              // Passwords are taken out of the attribute XML into pwds before the database write
              // and are stored through configAccess, so the database row holds the attributes
              // returned here.
              attributes = Util.parsePwdsFromAttributes(originalAttributes, pwds, channel.getObjectId());
              // replace the attributes with the changed ones
              CPAObjectAccessor.setValueAsString(channel, "Attributes", attributes);

              // The finally block also runs when the database write fails, so the in-memory
              // channel always gets the scrambled passwords back. The failure still reaches the
              // outer catch.
              try {
                // write passwords
                configAccess.writeEntries(pwds);
                // now store channel into cache database
                DBAccess.modifyOrWriteDB(channel, connection);
              } finally {
                // put the scrambled passwords back into the attributes
                CPAObjectAccessor.setValueAsString(channel, "Attributes", Util.enricheAttributesWithScrambledPwds(attributes, pwds,
                                                                                                                  channel.getObjectId()));
              }
            } else
            {
              throw new CPAException("SchemaManagedCPAObject could not be created for Channel " + objectId +
                ". AdapterMetadata key not fully specified.");
            }
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            // The flags make sure only entries this branch added are removed, which keeps the
            // update list and the paired callback lists aligned.
            if (addedToTXList1) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement building method
            }
            if (addedToTXList2) {
              transactionalCallbackObjects.removeLast();
              transactionalCallbackMethodTypes.removeLast();
            }
            String error = "Could not parse Channel '" + channelName + "'(ObjectId: " + objectId + ") AdapterType: " + adapterType + "|" +
                           adapterNamespace + "|" + adapterSWCV + ": ";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          // Cleared after success or failure, so the next object does not see this channel's
          // fields.
          tagContent.clear();
        } else if (sName.equals("PipelineConfig") && inChannel) {
          // In order to be consistent to the order of the parsing and handling of the PipelineConfig we
          // have to check, that between PipelineHeader and CompletePipelineHeader we have a Channel before
          // we save anything to disc
          String channelId = null;

          // tagContent is not cleared here, so the channel's own fields remain available for later
          // module elements and for the Channel end tag. ChannelObjectId must have ended before
          // this element.
          boolean addedToTXList = false;
          int position = 0;
          try {
            channelId = tagContent.get("ChannelObjectId");
            // Position must be a decimal integer; otherwise the NumberFormatException goes to the
            // catch and the error text shows position 0.
            position = Integer.parseInt(tagContent.get("Position"));
            String moduleName = tagContent.get("ModuleName");
            String moduleType = tagContent.get("ModuleType");
            String moduleNS = tagContent.get("ModuleNs");
            TRACE.debugT(SIGNATURE, "PipelineConfig object ({0}) parsed from cache update XML.",
                         new Object[] {channelId});


            ModuleSequence moduleSeq =
              new ModuleSequenceImpl(channelId, position, moduleName, moduleType, moduleNS);
            transactionalCacheUpdateObjects.add(moduleSeq); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            // Module sequences are written and queued for the cache but not for callbacks.
            DBAccess.modifyOrWriteDB(moduleSeq, connection);
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement building method
            }
            String objType = "Channel";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String partyName = tagContent.get("PartyName");
            String serviceName = tagContent.get("ServiceName");
            String channelName = tagContent.get("ChannelName");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ChannelName", channelName});
            semanticalKey.add(new String[] {"ChannelObjectId", channelId});
            String error = "Could not parse PipelineConfig (Position " + position + ")";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }

        } else if (sName.equals("ModuleConfig") && inChannel) {
          // In order to be consistent to the order of the parsing and handling of the PipelineConfig we
          // have to check, that between PipelineHeader and CompletePipelineHeader we have a Channel before
          // we save anything to disc
          String channelId = null;

          // A module parameter keyed by channel, module namespace and ParamName. Like
          // PipelineConfig, it leaves tagContent for the enclosing channel.
          boolean addedToTXList = false;
          String paramName = null;
          try {
            channelId = tagContent.get("ChannelObjectId");
            String moduleNS = tagContent.get("ModuleNs");
            paramName = tagContent.get("ParamName");
            String paramValue = tagContent.get("ParamValue");
            TRACE.debugT(SIGNATURE, "ModuleConfig object ({0}) parsed from cache update XML.",
                         new Object[] {channelId});

            ModuleConfig moduleConfig = new ModuleConfigImpl(channelId, moduleNS, paramName, paramValue);
            transactionalCacheUpdateObjects.add(moduleConfig); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            DBAccess.modifyOrWriteDB(moduleConfig, connection);

          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String objType = "Channel";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String partyName = tagContent.get("PartyName");
            String serviceName = tagContent.get("ServiceName");
            String channelName = tagContent.get("ChannelName");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ChannelName", channelName});
            semanticalKey.add(new String[] {"ChannelObjectId", channelId});
            String error = "Could not parse ModuleConfig (ParamName " + paramName + ")";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("OutboundBinding")
            || (sName.equalsIgnoreCase("ReceiverConnectivity") && inAllInOne)) 
        {
          // ReceiverConnectivity inside an AllInOne is handled as an outbound binding.
          inBinding  = false;
          inReceiverConnectivity = false;

          // All inOne object with an outbound binding of role "Receiver"
          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objectId = null;
          String adapterType = null;
          String adapterNamespace = null;
          String adapterSWCV = null;
          String interfaceVersion = null;
          String validationMode = null;
          String engineType = null;
          String engineName = null;
          String a1ObjectId = null;
          String virScanMode = null;

          boolean addedToTXList1 = false;

          try {
            objectId = tagContent.get("OutboundBindingObjectId");
            String toParty = tagContent.get("ToPartyName");
            String toService = tagContent.get("ToServiceName");
            String toAction = tagContent.get("ToInterfaceName");
            String toActionNS = tagContent.get("ToInterfaceNamespace");
            String fromParty = tagContent.get("FromPartyName");
            String fromService = tagContent.get("FromServiceName");
            String channelId = tagContent.get("ChannelObjectId");
            adapterType = tagContent.get("AdapterName");
            adapterNamespace = tagContent.get("AdapterNamespace");
            adapterSWCV = tagContent.get("AdapterSWCV");
            interfaceVersion = tagContent.get("InterfaceVersion");
            validationMode = tagContent.get("ValidationMode");
            virScanMode = tagContent.get("VirusScanMode");

            semanticalKey.add(new String[] {"FromPartyName", fromParty});
            semanticalKey.add(new String[] {"FromServiceName", fromService});
            semanticalKey.add(new String[] {"ToPartyName", toParty});
            semanticalKey.add(new String[] {"ToServiceName", toService});
            semanticalKey.add(new String[] {"ToInterfaceName", toAction});
            semanticalKey.add(new String[] {"ToInterfaceNamespace", toActionNS});

            // without an outbound binding id this is a ReceiverConnectivity of an All in One
            if (objectId == null) {
              // Without OutboundBindingObjectId, the connectivity id is used as the binding id and
              // the AllInOne id is read from the document root. Error reports then use the
              // AllInOne type.
              objectId = tagContent.get("ReceiverConnectivityId");
              a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              engineType = tagContent.get("EngineType");
              engineName = tagContent.get("EngineName");
              semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
              objType = "AllInOne";
            } else
            {
              semanticalKey.add(new String[] {"OutboundBindingObjectId", objectId});
            }

            // Set the value to * if there is no value
            if (toParty == null) {
              // Absent key fields are stored as "*" instead of null, so every binding has all six
              // key parts.
              toParty = "*";
            }
            if (toService == null) {
              toService = "*";
            }
            if (toAction == null) {
              toAction = "*";
            }
            if (toActionNS == null) {
              toActionNS = "*";
            }
            if (fromParty == null) {
              fromParty = "*";
            }
            if (fromService == null) {
              fromService = "*";
            }
            // An absent ValidationMode is stored as "0".
            if (validationMode == null) {
              // default is false (0)
              validationMode = "0";
            }

            TRACE.debugT(SIGNATURE, "OutboundBinding object ({0}) parsed from cache update XML.", new Object[] {objectId});
            // An empty captured string leaves attributes null instead of producing a document that
            // has only a prolog.
            String attributesXML = attributesStack.pop();
            String attributes = null;
            if (attributesXML != null && attributesXML.length() > 0)
            {
              attributes = XMLUtil.addLeadingXMLProlog((attributesXML == null) ? "" : attributesXML);
            }

            String headerMappingConfig = null;
            // The header mapping belongs to this binding only. The buffer is dropped so the next
            // binding starts without one.
            if (headerMappingXML != null && headerMappingXML.length() > 0) {
              headerMappingConfig = XMLUtil.addLeadingXMLProlog(headerMappingXML.toString());
              headerMappingXML = null;
            }
            BindingImpl outboundBinding = null;

            // AllInOne receiver bindings also carry engine type, engine name and the AllInOne id.
            // Both constructors use the DEFAULT flavour.
            if (a1ObjectId != null) {
              outboundBinding = new BindingImpl(objectId, fromParty, fromService, toParty, toService, toActionNS, toAction,
                                           Direction.OUTBOUND, channelId, adapterType, adapterNamespace, adapterSWCV,
                                            headerMappingConfig, attributes, interfaceVersion, validationMode, virScanMode, engineType, engineName, a1ObjectId,
                                            BindingImpl.Flavour.DEFAULT);
            } else
           {
              outboundBinding = new BindingImpl(objectId, fromParty, fromService, toParty, toService, toActionNS, toAction,
                                           Direction.OUTBOUND, channelId, adapterType, adapterNamespace, adapterSWCV,
                                           headerMappingConfig, attributes, interfaceVersion, validationMode, virScanMode, BindingImpl.Flavour.DEFAULT);
           }
            transactionalCacheUpdateObjects.add(outboundBinding); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList1 = true;

            // Same password and persistence sequence as for channels, but outbound bindings are
            // not queued for callbacks.
            SchemaManagedCPAObject schemaManagedObject = outboundBinding.parseXMLAttributes();
            if (schemaManagedObject != null) {
              String originalAttributes = attributes;
              HashMap<String, String> pwds = new HashMap<String, String>();
              attributes = Util.parsePwdsFromAttributes(originalAttributes, pwds, outboundBinding.getObjectId());
              // replace the attributes with the changed ones
              CPAObjectAccessor.setValueAsString(outboundBinding, "Attributes", attributes);

              try {
                // write passwords
                configAccess.writeEntries(pwds);
                // now store binding into cache database
                DBAccess.modifyOrWriteDB(outboundBinding, connection);
              } finally {
                // put the scrambled passwords back into the attributes
                CPAObjectAccessor.setValueAsString(outboundBinding, "Attributes", Util.enricheAttributesWithScrambledPwds(attributes, pwds,
                                                                                                                outboundBinding.getObjectId()));
              }
            }
            else
            {
              throw new CPAException("SchemaManagedCPAObject could not be created for Binding " + objectId +
                ". AdapterMetadata key not fully specified.");
            }
          }
          catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList1) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse " + sName + " with ObjectId: " + objectId + " AdapterType: " + adapterType + "|" +
                           adapterNamespace + "|" + adapterSWCV + ": ";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equals("InboundBinding") || (sName.equalsIgnoreCase("SenderConnectivity") && inAllInOne))
        {
          // All inOne object with an Inbound binding of role "Sender"
          inBinding  = false;
          inSenderConnectivity = false;
          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objectId = null;
          String adapterType = null;
          String adapterNamespace = null;
          String adapterSWCV = null;
          String interfaceVersion = null;
          String validationMode = null;
          String engineType = null;
          String engineName = null;
          String a1ObjectId = null;
          String virScanMode = null;

          BindingImpl.Flavour flavour = BindingImpl.Flavour.DEFAULT;

          boolean addedToTXList1 = false;

          try {
            objectId = tagContent.get("InboundBindingObjectId");
            String fromParty = tagContent.get("FromPartyName");
            String fromService = tagContent.get("FromServiceName");
            String fromAction = tagContent.get("FromInterfaceName");
            String fromActionNS = tagContent.get("FromInterfaceNamespace");
            String toParty = tagContent.get("ToPartyName");
            String toService = tagContent.get("ToServiceName");
            String channelId = tagContent.get("ChannelObjectId");
            adapterType = tagContent.get("AdapterName");
            adapterNamespace = tagContent.get("AdapterNamespace");
            adapterSWCV = tagContent.get("AdapterSWCV");
            interfaceVersion = tagContent.get("InterfaceVersion");
            validationMode = tagContent.get("ValidationMode");
            virScanMode = tagContent.get("VirusScanMode");

            // Inside an AllInOne, the flavour comes from the AllInOne's wildcard attribute.
            // Outside one, tagContent decides whether this is a binding to a wildcard ICO.
            if (inAllInOne)
            {
              flavour = icoFlavour;
            } else if (IcoWildcardUtil.isToWicoBinding(tagContent))
            {
              flavour = BindingImpl.Flavour.TO_WICO;
            }


            semanticalKey.add(new String[] {"FromPartyName", fromParty});
            semanticalKey.add(new String[] {"FromServiceName", fromService});
            semanticalKey.add(new String[] {"ToPartyName", toParty});
            semanticalKey.add(new String[] {"ToServiceName", toService});
            semanticalKey.add(new String[] {"FromInterfaceName", fromAction});
            semanticalKey.add(new String[] {"FromInterfaceNamespace", fromActionNS});

            // without an inbound binding id this is a SenderConnectivity of an All in One
            if (objectId == null) {
              // Without InboundBindingObjectId, this is the AllInOne's SenderConnectivity. The
              // AllInOne id then serves as the binding id as well as its AllInOne id.
              a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              engineType = tagContent.get("EngineType");
              engineName = tagContent.get("EngineName");
              semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
              objType = "AllInOne";
            } else
            {
              semanticalKey.add(new String[] {"InboundBindingObjectId", objectId});
            }

            // Set the value to * if there is no value
            if (fromParty == null) {
              fromParty = "*";
            }
            if (fromService == null) {
              fromService = "*";
            }
            if (fromAction == null) {
              fromAction = "*";
            }
            if (fromActionNS == null) {
              fromActionNS = "*";
            }
            if (toParty == null) {
              toParty = "*";
            }
            if (toService == null) {
              toService = "*";
            }
            if (validationMode == null) {
              // default is false (0)
              validationMode = "0";
            }

            TRACE.debugT(SIGNATURE, "{0} object ({1}) parsed from cache update XML.", new Object[] {sName, objectId});
            String attributesXML = attributesStack.pop();
            String attributes = null;
            if (attributesXML != null && attributesXML.length() > 0) {
              attributes = XMLUtil.addLeadingXMLProlog((attributesXML == null) ? "" : attributesXML);
            }

            BindingImpl inboundBinding = null;

             if(a1ObjectId != null) {
              inboundBinding = new BindingImpl(a1ObjectId, fromParty, fromService, toParty, toService, fromActionNS, fromAction,
                                           Direction.INBOUND, channelId, adapterType, adapterNamespace, adapterSWCV,
                                           null, attributes, interfaceVersion, validationMode,
                                           virScanMode, engineType, engineName, a1ObjectId, flavour);
             }
            else {
             inboundBinding = new BindingImpl(objectId, fromParty, fromService, toParty, toService, fromActionNS, fromAction,
                                           Direction.INBOUND, channelId, adapterType, adapterNamespace, adapterSWCV,
                                           null, attributes, interfaceVersion, validationMode,
                                           virScanMode, flavour);
            }
            transactionalCacheUpdateObjects.add(inboundBinding); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList1 = true;

            SchemaManagedCPAObject schemaManagedObject = inboundBinding.parseXMLAttributes();
            // The binding is persisted when a schema object exists or when
            // IcoWildcardUtil.isNoWico rejects its flavour. Only a binding that has neither is
            // rejected.
            if (schemaManagedObject != null || !IcoWildcardUtil.isNoWico(flavour)) {
              String originalAttributes = attributes;
              HashMap<String, String> pwds = new HashMap<String, String>();
              attributes = Util.parsePwdsFromAttributes(originalAttributes, pwds, inboundBinding.getObjectId());
              // replace the attributes with the changed ones
              CPAObjectAccessor.setValueAsString(inboundBinding, "Attributes", attributes);

              try {
                // write passwords
                configAccess.writeEntries(pwds);
                // now store binding into cache database
                DBAccess.modifyOrWriteDB(inboundBinding, connection);
              } finally {
                // put the scrambled passwords back into the attributes
                CPAObjectAccessor.setValueAsString(inboundBinding, "Attributes", Util.enricheAttributesWithScrambledPwds(attributes, pwds,
                                                                                                                 inboundBinding.getObjectId()));
              }
            }
            else
            {
              throw new CPAException("SchemaManagedCPAObject could not be created for Binding " + objectId +
                ". AdapterMetadata key not fully specified.");
            }
          }
          catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList1) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse " + objType + " with ObjectId: " + objectId + " AdapterType: " + adapterType + "|" +
                           adapterNamespace + "|" + adapterSWCV + ": ";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equals("PartyIdentifier") && inParty) {

          String partyName = null;
          boolean addedToTXList = false;
          // tagContent is kept, so the enclosing Party's PartyName and PartyObjectId are still
          // present when the Party ends. Only CPAException is caught here; runtime exceptions
          // leave endElement.
          try {
            partyName = tagContent.get("PartyName");
            String partyAgency = tagContent.get("Agency");
            String partySchema = tagContent.get("Schema");
            String partyIdentifier = tagContent.get("Identifier");
            PartyIdentifier partyId = new PartyIdentifierImpl(partyName, partyAgency, partySchema, partyIdentifier);
            TRACE.debugT(SIGNATURE, "PartyIdentifier object ({0}) parsed from cache update XML.",
                         new Object[] {partyId.getObjectId()});
            transactionalCacheUpdateObjects.add(partyId); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(partyId, connection);
          } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }

            String objType = "Party";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String objectId = tagContent.get("PartyObjectId");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"PartyObjectId", objectId});
            String error = "Could not parse PartyIdentifier.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("Party")) {

          // A Party is written after its identifiers, because its end tag follows theirs in the
          // XML.
          inParty = false;
          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            String objectId = tagContent.get("PartyObjectId");
            String partyName = tagContent.get("PartyName");

            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"PartyObjectId", objectId});

            TRACE.debugT(SIGNATURE, "Party object ({0}) parsed from cache update XML.", new Object[] {objectId});

            Party party = new PartyImpl(objectId, partyName);
            transactionalCacheUpdateObjects.add(party); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(party, connection);
          } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse Party object.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equals("ServiceIdentifier") && inService) {

          // The enclosing Service's PartyName and ServiceName, already in tagContent, key the
          // identifier. tagContent is kept for the Service end tag.
          String partyName = null;
          String serviceName = null;
          boolean addedToTXList = false;
          try {
            partyName = tagContent.get("PartyName");
            serviceName = tagContent.get("ServiceName");
            String serviceSchema = tagContent.get("Schema");
            String serviceIdentifier = tagContent.get("Identifier");
            ServiceIdentifier serviceId =
              new ServiceIdentifierImpl(partyName, serviceName, serviceSchema, serviceIdentifier);
            TRACE.debugT(SIGNATURE, "ServiceIdentifier object ({0}) parsed from cache update XML.",
                         new Object[] {serviceId.getObjectId()});
            transactionalCacheUpdateObjects.add(serviceId); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            DBAccess.modifyOrWriteDB(serviceId, connection);
          } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String objType = "Service";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String objectId = tagContent.get("ServiceObjectId");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ServiceObjectId", objectId});
            String error = "Could not parse ServiceIdentifier.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("Name") && inService && inUsers) {

          // A Name element is a service user only inside Service/Users. This branch comes before
          // the binding and UDS attribute branches, which also react to Name.
          String partyName = null;
          String serviceName = null;
          boolean addedToTXList = false;
          try {
            partyName = tagContent.get("PartyName");
            serviceName = tagContent.get("ServiceName");
            String serviceUsername = tagContent.get("Name");
            ServiceUser serviceUser = new ServiceUserImpl(partyName, serviceName, serviceUsername);
            TRACE.debugT(SIGNATURE, "ServiceUser object ({0}) parsed from cache update XML.",
                         new Object[] {serviceUser.getObjectId()});
            transactionalCacheUpdateObjects.add(serviceUser); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            DBAccess.modifyOrWriteDB(serviceUser, connection);
          } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String objType = "Service";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String objectId = tagContent.get("ServiceObjectId");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ServiceObjectId", objectId});
            String error = "Could not parse ServiceUsers.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("Name") && inBinding && inUsers) {

          boolean addedToTXList = false;
          try {
            String bindingUsername = tagContent.get("Name");
            String bindingObjectId = null;
            // The binding id depends on the enclosing section: the AllInOne id for
            // SenderConnectivity, ReceiverConnectivityId for ReceiverConnectivity, otherwise the
            // outbound id with a fall back to the inbound id.
            if (inSenderConnectivity) // for all-in-one
            {
              bindingObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            } else if (inReceiverConnectivity) {
              bindingObjectId = tagContent.get("ReceiverConnectivityId");
            } else
            {
              bindingObjectId = tagContent.get("OutboundBindingObjectId");
               // otherwise it is an inbound binding
              if(bindingObjectId == null)
               bindingObjectId = tagContent.get("InboundBindingObjectId");
            }
            BindingUser bindingUser = new BindingUserImpl(bindingObjectId, bindingUsername);
            TRACE.debugT(SIGNATURE, "BindingUser object ({0}) parsed from cache update XML.",
                         new Object[] {bindingUser.getObjectId()});
            transactionalCacheUpdateObjects.add(bindingUser); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            DBAccess.modifyOrWriteDB(bindingUser, connection);
          } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            // The error key repeats the id selection in a shorter form, falling back from the
            // outbound id to the AllInOne id and then to the inbound id.
            String objType = "unknown";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String bindingObjectId = tagContent.get("OutboundBindingObjectId");
            if (bindingObjectId == null) { // check for allinone
              bindingObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              if(bindingObjectId == null) // check for inbound binding
                 semanticalKey.add(new String[] {"InboundBindingObjectId",tagContent.get("InboundBindingObjectId")});
              else
                semanticalKey.add(new String[] {"AllInOneObjectId", bindingObjectId});
            } else
            {
              semanticalKey.add(new String[] {"OutboundBindingObjectId", bindingObjectId});
            }
            String error = "Could not parse BindingUsers.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("Users")) {
          inUsers = false;
        } else if (sName.equals("Service")) {
          inService = false;
          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {
            String objectId = tagContent.get("ServiceObjectId");
            String partyName = tagContent.get("PartyName");
            String serviceName = tagContent.get("ServiceName");
            String serviceType = tagContent.get("ServiceType");
            String isThirdPartyStr = tagContent.get("IsThirdParty");
            String isNWBPMProcess = tagContent.get("isNWBPMProcess");

            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ServiceObjectId", objectId});
            TRACE.debugT(SIGNATURE, "Service object ({0}) parsed from cache update XML.", new Object[] {objectId});
            // IsThirdParty and isNWBPMProcess default to false when absent and are true only for
            // "true", in any letter case.
            Service service = new ServiceImpl(objectId, partyName, serviceName, serviceType,
                                              (isThirdPartyStr == null) ? false : new Boolean(isThirdPartyStr).booleanValue(),
                                              (isNWBPMProcess == null) ? false : new Boolean(isNWBPMProcess).booleanValue());
            transactionalCacheUpdateObjects.add(service); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            DBAccess.modifyOrWriteDB(service, connection);
          } catch (CPAException ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse Service object.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equals("AdapterMetaData")) {

          // Differs from the AdapterTypeMetaData element, whose raw XML was pushed on
          // attributesStack; that element must have ended inside this one.
          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          boolean addedToTXList2 = false;

          try {
            String objectId = tagContent.get("AdapterMetaDataObjectId");
            String adapterType = tagContent.get("AdapterName");
            String adapterNamespace = tagContent.get("AdapterNamespace");
            String adapterSWCV = tagContent.get("AdapterSWCV");
            String SWCVElementTypeId = tagContent.get("SWCVElementTypeId");
            String SWCVVendor = tagContent.get("SWCVVendor");
            String SWCVName = tagContent.get("SWCVName");
            String SWCVVersion = tagContent.get("SWCVVersion");

            semanticalKey.add(new String[] {"AdapterMetaDataObjectId", objectId});
            semanticalKey.add(new String[] {"AdapterName", adapterType});
            semanticalKey.add(new String[] {"AdapterNamespace", adapterNamespace});
            semanticalKey.add(new String[] {"AdapterSWCV", adapterSWCV});
            semanticalKey.add(new String[] {"SWCVElementTypeId", SWCVElementTypeId});
            semanticalKey.add(new String[] {"SWCVVendor", SWCVVendor});
            semanticalKey.add(new String[] {"SWCVName", SWCVName});
            semanticalKey.add(new String[] {"SWCVVersion", SWCVVersion});
            TRACE.debugT(SIGNATURE, "AdapterMetaData object ({0}) parsed from cache update XML. AdapterType: {1}",
                         new Object[] {objectId, adapterType});

            // Takes the metadata XML pushed when AdapterTypeMetaData ended.
            String attributesXML = attributesStack.pop();
            if (attributesXML == null) {
              String error = "AdapterTypeMetaData tag expected but not available.";
              throw new Exception(error);
            }
            String metaData = XMLUtil.addLeadingXMLProlog(attributesXML);

            AdapterTypeMetaData adapterMetaData =
              new AdapterTypeMetaData(objectId, adapterType, adapterNamespace, adapterSWCV, SWCVElementTypeId, SWCVVendor,
                                      SWCVName, SWCVVersion, metaData);

            // perform this check here such that failures will be handled correctly
            SchemaManager.getInstance().parseSchema(adapterMetaData);

            // Metadata is queued for the cache and, with type 1, for callbacks. The schema was
            // parsed above, so a bad schema never reaches the lists.
            transactionalCacheUpdateObjects.add(adapterMetaData); // add this object to list that will be persisted in case all objects are parsed
                                                                  // well
            addedToTXList = true;

            transactionalCallbackObjects.add(adapterMetaData); // add this object to callback list that is used for callbacks only in case all
                                                               // object are parsed well
            transactionalCallbackMethodTypes.add(new Integer(1));
            addedToTXList2 = true;

            DBAccess.modifyOrWriteDB(adapterMetaData, connection);
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            if (addedToTXList2) {
              transactionalCallbackObjects.removeLast();
              transactionalCallbackMethodTypes.removeLast();
            }

            String error = "Could not parse AdapterMetaData object.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
          // The following lines process the outer delete part of the cache update XML
        } else if (sName.equalsIgnoreCase("DELETED_OBJECTS")) {
          inDelete = false;
        } else if (sName.equalsIgnoreCase("SAPXI_OBJECT_KEY") && inDelete) {

          // Each SAPXI_OBJECT_KEY names one object by OBJECT_TYPE (compared case-insensitively)
          // and OBJECT_ID. Database rows are deleted at once, while cache removals wait in the
          // transaction lists until the commit.
          String objectType = tagContent.get("OBJECT_TYPE");
          String objectId = tagContent.get("OBJECT_ID");

          try {
            if ("Channel".equalsIgnoreCase(objectType)) {
              removeChannel(objectId);
            } else if ("Binding".equalsIgnoreCase(objectType) || "InboundBinding".equalsIgnoreCase(objectType) ||
                       "OutboundBinding".equalsIgnoreCase(objectType)) {
              removeBinding(objectId);
            } else if ("Party".equalsIgnoreCase(objectType)) {
              removeParty(objectId);
            } else if ("Service".equalsIgnoreCase(objectType)) {
              removeService(objectId);
            } else if ("MetaData".equalsIgnoreCase(objectType) || "AdapterMetaData".equalsIgnoreCase(objectType)) {
              removeMetaData(objectId);
            } else if ("workspace".equalsIgnoreCase(objectType)) {
              // a delta entry to notify the delete of a swcv
              removeSWCVRelation(objectId);
            } else if("MAPPING".equalsIgnoreCase(objectType)) {
              // Mapping deletions also need VERSION_ID and SP_NUMBER. A missing or non-numeric
              // SP_NUMBER fails the whole parse through the catch below.
              final String swcv = tagContent.get("VERSION_ID");
              final int spVersion = Integer.parseInt(tagContent.get("SP_NUMBER"));
              removeInterfaceMapping(objectId, swcv, spVersion);
            } else  if("XI_TRAFO".equalsIgnoreCase(objectType)) { // deltas for deleted XI_TRAFO objects are ignored
              //nothing to do
            }else if ("AllInOne".equalsIgnoreCase(objectType)) {
              removeAllInOne(objectId);
            } else if ("AlertRule".equalsIgnoreCase(objectType)) {
              removeAlert(objectId);
            } else if ("IFLOW".equalsIgnoreCase(objectType)){
              removeIFlowDescription(objectId);
            } else if (ServiceInterfaceDefinitionHandler.matchesDeletionObjectType(objectType)){
              // Service interface definition types go to the lazily created helper, which shares
              // this handler's transaction lists.
              getServiceInterfaceDefinitionHandler().endDeletionTag(tagContent);
            } else
           {
              String warning =
                "Couldn't delete CPAObject (" + objectId + ") because of unknown Type: " + objectType;
              TRACE.warningT(SIGNATURE, warning);
            }
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error =
              "Couldn't delete CPAObject " + objectType + " (Id: " + objectId + "). Reason: " + ex;
            // A failed deletion is not recorded as a parse error; it ends the parse.
            throw new SAXException(error, ex);
          }
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("MPP_MAP")) {
          inMPPMap = false;
        } else if (sName.equalsIgnoreCase("SMPPMAP3") && inMPPMap) {
          // creating the mapping step object and putting it to the cache update
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objType = sName;
          boolean addedToTXList = false;
          try {
            // All numeric fields must parse as int. VERSION_SP, DIRECTION and STEP are read before
            // the key is built, so a bad value there leaves the semantic key empty.
            String objectId = tagContent.get("OBJECT_ID");
            String swcv = tagContent.get("VERSION_ID");
            int spVersion = Integer.parseInt(tagContent.get("VERSION_SP"));
            int direction = Integer.parseInt(tagContent.get("DIRECTION"));
            int step = Integer.parseInt(tagContent.get("STEP"));

            semanticalKey.add(new String[] {"OBJECT_ID", objectId});
            semanticalKey.add(new String[] {"VERSION_ID", swcv});
            semanticalKey.add(new String[] {"VERSION_SP", String.valueOf(spVersion)});
            semanticalKey.add(new String[] {"DIRECTION", String.valueOf(direction)});
            semanticalKey.add(new String[] {"STEP", String.valueOf(step)});

            int multiplicity = Integer.parseInt(tagContent.get("MAPREQUIRED"));
            String mappingType = tagContent.get("MAPTYPE");
            String stepNS = tagContent.get("STEP_NS");
            String stepObjectId = tagContent.get("STEP_OBJECT_ID");
            String stepSWCV = tagContent.get("STEP_VERSION_ID");
            int stepSPVersion = Integer.parseInt(tagContent.get("STEP_VERSION_SP"));
            String mappingProgram = tagContent.get("PROG");
            String mappingNS = tagContent.get("MAPNS");
            String mappingName = tagContent.get("MAPNAME");
            String ifmNS = tagContent.get("IFMNS");
            String ifmName = tagContent.get("IFMNAME");
            String ofmNS = tagContent.get("OFMNS");
            String ofmName = tagContent.get("OFMNAME");

            String sxiContID = tagContent.get("CONT_ID");
            String sxiPropID = tagContent.get("PROP_ID");

            MappingStepImpl mappingStepObj =
              new MappingStepImpl(objectId, swcv, spVersion, direction, step, multiplicity, mappingType,
                                  stepNS, stepObjectId, stepSWCV, stepSPVersion, mappingProgram, mappingNS,
                                  mappingName, ifmNS, ifmName, ofmNS, ofmName);

            transactionalCacheUpdateObjects.add(mappingStepObj); // add this object to list that will be persisted in case all objects are parsed
            // well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(mappingStepObj, connection);

            // Steps that name an SXI container or property are resolved in createESRMappings at
            // document end, after all SAICACHE entries have been read.
            if((sxiContID != null && !sxiContID.isEmpty())||
               (sxiPropID != null && !sxiPropID.isEmpty()))
            {
              mappingStepObjects.add(new Object[]{mappingStepObj, sxiContID, sxiPropID});
            }

          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown
            }
            String error = "Could not parse MappingStep object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
          // support for mapping container
        } else if (sName.equalsIgnoreCase("SXI_CONT")) {
          isSXI_Cont = false;
        } else if (sName.equalsIgnoreCase("SAICACHE_CONT") && isSXI_Cont) {
          // A later entry with the same object id and container id replaces the earlier one.
          String innerXML = tagContent.get("CONTAINER");
          String mGUID = tagContent.get("OBJECT_ID");
          String containerID = tagContent.get("CONT_ID");
          SAICACHEContainer sai_cont = new SAICACHEContainer(mGUID, containerID, innerXML);
          SAICacheContainers.put(mGUID + "#" + containerID, sai_cont);
          // support for SXI_Properties
        } else if (sName.equalsIgnoreCase("SXI_PROP")) {
          isSXI_Prop = false;
        } else if (sName.equalsIgnoreCase("SAICACHE_PROP") && isSXI_Prop) {
          String innerXML = tagContent.get("PROPERTY");
          String mGUID = tagContent.get("OBJECT_ID");
          String propertyID = tagContent.get("PROP_ID");
          SAICACHEProperties sai_prop = new SAICACHEProperties(mGUID, propertyID, innerXML);
          SAICacheProperties.put(mGUID + "#" + propertyID, sai_prop);
        } else if (sName.equalsIgnoreCase("MPP_SPLIT")) {
          inMPPSplit = false;
        } else if (sName.equalsIgnoreCase("SMPPSPLIT") && inMPPSplit) {
          // Split entries are not turned into objects; their fields are only discarded.
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("SWCV")) {
          this.inSWCVRelations = false;
        } else if (sName.equalsIgnoreCase("SXI_SWCV_LAYER") && inSWCVRelations) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objType = sName;
          boolean addedToTXList = false;
          try {
            String topSWCV = tagContent.get("TOP_SWCV");
            // PRIO must be an integer; otherwise the relation is recorded as a parse error.
            int priority = Integer.parseInt(tagContent.get("PRIO"));

            semanticalKey.add(new String[] {"TOP_SWCV", topSWCV});
            semanticalKey.add(new String[] {"PRIO", String.valueOf(priority)});

            String baseSWCV = tagContent.get("BASE_SWCV");

            SWCVRelationImpl swcvRelationObj = new SWCVRelationImpl(topSWCV, priority, baseSWCV);

            transactionalCacheUpdateObjects.add(swcvRelationObj); // add this object to list that will be persisted in case all objects
            // are parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(swcvRelationObj, connection);
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse SWCVRelation object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("PartyExtractor") && inAllInOne) {
          inPartyExtractor = false;
          inExtractor = false;
        } else if (sName.equalsIgnoreCase("PartyAgencyExtractor") && inAllInOne) {
          inPartyAgencyExtractor = false;
          inExtractor = false;
        } else if (sName.equalsIgnoreCase("PartySchemaExtractor") && inAllInOne) {
          inPartySchemaExtractor = false;
          inExtractor = false;
        } else if (sName.equalsIgnoreCase("ServiceExtractor") && inAllInOne) {
          inServiceExtractor = false;
          inExtractor = false;
        } else if (sName.equalsIgnoreCase("LExtractor") && inAllInOne) {
          inLExtractor = false;
          inExtractor = false;
        } else if (sName.equalsIgnoreCase("RExtractor") && inAllInOne) {
          inRExtractor = false;
          inExtractor = false;
        } else if (sName.equalsIgnoreCase("TRD_EXTRACTOR") && inExtractor) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objType = sName;
          boolean addedToTXList = false;
          try {
            String objectId = tagContent.get("EXTRACTORID");
            semanticalKey.add(new String[] {"EXTRACTORID", objectId});
            String type = tagContent.get("TYPE");
            String value = tagContent.get("VALUE");
            String dataType = tagContent.get("DATATYPE");
            // The value is read from MULTILINE or, if that is absent, from MULTLINE. If both are
            // absent, trim throws and the extractor is recorded as a parse error.
            String multiline =
              (tagContent.get("MULTILINE") != null) ? tagContent.get("MULTILINE").trim() : tagContent.get("MULTLINE").trim();
            String cObjNs = tagContent.get("COBJNS");
            String cObjName = tagContent.get("COBJNAME");

            ExtractorImpl extractorObj =
              new ExtractorImpl(objectId, type, value, dataType, multiline, cObjNs, cObjName);

            transactionalCacheUpdateObjects.add(extractorObj); // add this object to list that will be persisted in case all objects are parsed
            // well
            addedToTXList = true;

            // The first active section flag decides which field gets the id. The id is read later
            // by Receiver (party and service) or by CONDLINE (L and R).
            if (inPartyExtractor)
              partyExtractor = objectId;
            else if (inPartyAgencyExtractor)
              partyAgencyExtractor = objectId;
            else if (inPartySchemaExtractor)
              partySchemaExtractor = objectId;
            else if (inServiceExtractor)
              serviceExtractor = objectId;
            else if (inLExtractor)
              lExtractor = objectId;
            else if (inRExtractor)
              rExtractor = objectId;

            DBAccess.modifyOrWriteDB(extractorObj, connection);
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse Extractor object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equalsIgnoreCase(ALLINONE_OBJECTID) && inAllInOne) {
          // An AllInOne that comes again replaces its dependents: their ids are new at each parse,
          // so the old ones are removed before the new ones below are parsed.
          String objectId = tagContent.get(ALLINONE_OBJECTID);
          try {
            // A failure here ends the whole parse instead of being recorded.
            removeAllInOne(objectId);
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Couldn't replace CPAObject AllInOne (Id: " + objectId + "). Reason: " + ex;
            throw new SAXException(error, ex);
          }
        } else if (sName.equalsIgnoreCase("AllInOne")) {
          // An AllInOne skipped because of its version is reported once here, with its id read
          // from the document root.
          if (incompatibleAllInOne) {
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            semanticalKey.add(new String[] {"AllInOneObjectId", context.getElementAsString(LocalDocumentContext.Level.ROOT,
                                                                                           new String[] {"AllInOneObjectId"})});
            TRACE.errorT(SIGNATURE, "Unsupported AllInOne object version for object ID {0}",
                         new Object[] {context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"})});
            String error = "Unsupported Integrated Configuration object version.";
            ParseError objectError = new ParseError(error, new IllegalArgumentException(error));
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          tagContent.clear();
          inAllInOne = false;
          // Reset so the next AllInOne starts with the default flavour.
          icoFlavour = BindingImpl.Flavour.DEFAULT;
        } else if (sName.equalsIgnoreCase("ReceiverConfigurations") && inAllInOne) {

          // The synthetic binding is OUTBOUND, has "<dummy>" in all six key fields and the
          // TO_RECVAGREEMENT flavour, and is keyed by dummyReceiverBindingId, which the Interface
          // elements of the global receiver refer to.
          if (isReceiverWildcard) {// Synthesize a default receiver binding
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            boolean addedToTXList = false;
            try {

              String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
              semanticalKey.add(new String[] {"ReceiverConfigurationId", receiverConfigurationId});
              BindingImpl dummyRecvBindingImpl =
                  new BindingImpl(dummyReceiverBindingId, "<dummy>", "<dummy>", "<dummy>", "<dummy>", "<dummy>", "<dummy>",
                                  Direction.OUTBOUND, null, null, null, null, null, null, null, null, null, null,
                                  null, a1ObjectId, BindingImpl.Flavour.TO_RECVAGREEMENT);
              transactionalCacheUpdateObjects.add(dummyRecvBindingImpl); // add this object to list that will be persisted in case all objects are parsed
              // well
              addedToTXList = true;

              DBAccess.modifyOrWriteDB(dummyRecvBindingImpl, connection);
            } catch (Exception e) {
              TRACE.catching(SIGNATURE, e);
              if (addedToTXList) {
                transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
                // building method
              }
              String error = "Could not create Dummy Receiver Binding object.";
              ParseError objectError = new ParseError(error, e);
              parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
            }
          }
          inReceiverConfigurations = false;
        } else if (sName.equalsIgnoreCase("ReceiverConfiguration") && inReceiverConfigurations) {
          inReceiverConfiguration = false;
          // The id is reset, so the next configuration either reads its own ReceiverId or gets a
          // generated GUID.
          receiverConfigurationId = null;
          isGlobalRecvConfig = false;
          tagContent.clear();
        } else

        if (sName.equalsIgnoreCase("ReceiverId") && inReceiverConfiguration) {
          // An empty ReceiverId is treated as absent, which triggers GUID generation at the
          // Receiver end tag.
          receiverConfigurationId = tagContent.get("ReceiverId");
          if (receiverConfigurationId.equals(""))
            receiverConfigurationId = null;
          tagContent.clear();
          // if receiverconfigurationId is not found then it is an old A1o CONFIG XML where
          // ReceiverconfigurationId tag is not found, so generate a guid
        } else if (sName.equalsIgnoreCase("Receiver") && inReceiverConfigurations) {

          if (receiverConfigurationId == null) {
            IGUID objectId;
            try {
              objectId = GUIDFactory.getInstance().createGUID(1);
            } catch (GUIDVersionException e) {
              TRACE.catching(SIGNATURE, e);
              // fall back to the default GUID version
              objectId = GUIDFactory.getInstance().createGUID();
            }

            receiverConfigurationId = objectId.toHexString();
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(
                           SIGNATURE,
                           "ReceiverConfigurationId was not found in ReceiverConfiguration. This ReceiverConfiguration is from an old Configuration XML and a GUID {0} was generated for it",
                           new Object[] {objectId});
            }
          } else {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(
                           SIGNATURE,
                           "ReceiverConfigurationId was found in ReceiverConfiguration. This ReceiverConfiguration is from a new Configuration XML and has the ReceiverConfigurationId {0}",
                           new Object[] {receiverConfigurationId});
            }
          }
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"ReceiverConfigurationId", receiverConfigurationId});

            // The condition slot holds the fixed value "<empty>". The four extractor ids are the
            // latest ones parsed in this AllInOne.
            ReceiverConfigurationImpl receiverConfigurationObj =
              new ReceiverConfigurationImpl(receiverConfigurationId, a1ObjectId, "<empty>", partyExtractor, partyAgencyExtractor, partySchemaExtractor,
                                            serviceExtractor);
            transactionalCacheUpdateObjects.add(receiverConfigurationObj); // add this object to list that will be persisted in case all objects are
            // parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(receiverConfigurationObj, connection);
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse ReceiverConfiguration object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("InterfaceDetermination") && inAllInOne) {
          // Builds one InterfaceDetermination from MappingRequired. The value 3 creates it without
          // interface fields and adds one Interface per collected entry afterwards. The values 0
          // and 2 need exactly one collected interface, or, below version 120, read it from the
          // determination's own fields. Any other value is a parse error.
          inInterfaceDetermination = false;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          boolean ifDetHasError = false;
          InterfaceDeterminationImpl interfaceDeterminationObj = null;
          try {

            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});

            // MappingRequired must be an integer; a missing or non-numeric value records a parse
            // error.
            int mappingRequired = Integer.parseInt(tagContent.get("MappingRequired"));

            // initialize default values
            String interfaceName = null;
            String interfaceNamespace = null;
            String receiverConnectivityId = null;
            String interfaceConditionId = tagContent.get("InterfaceConditionId");
            String interfaceMappingName = tagContent.get("IntfMappingName");
            String interfaceMappingNamespace = tagContent.get("IntfMappingNamespace");
            String interfaceMappingObjectId = tagContent.get("IntfMappingObjectId");
            String interfaceMappingSWCV = tagContent.get("IntfMappingSwcvId");
            String fromOperation = tagContent.get("FromOperation");
            String fromXmlRoot = tagContent.get("FromXmlRoot");
            String fromXmlRootNamespace = tagContent.get("FromXmlRootNamespace");
            int sequenceNumber = -1;

            // From version 120 on, an operation and an XML root must be either both given or both
            // blank. For example, FromOperation "op" with an empty FromXmlRoot is rejected.
            if (version >= 120) {
              final boolean operationPresent = !StringUtils.isBlank(fromOperation);
              final boolean fromXmlRootPresent = !StringUtils.isBlank(fromXmlRoot);
              if (operationPresent && !fromXmlRootPresent) {
                throw TRACE.throwing(SIGNATURE,
                  new ConfigurationException(
                    "InterfaceDetermination object is configured as operation-dependent but has not declared a xml root tag"));
              }
              if (!operationPresent && fromXmlRootPresent) {
                throw TRACE.throwing(SIGNATURE,
                  new ConfigurationException(
                    "InterfaceDetermination object is configured as operation-independent but has got declared a xml root tag"));
              }
            }

            if (mappingRequired == 3) {
              // multi mapping: interface values stay at their defaults
              interfaceDeterminationObj =
                  new InterfaceDeterminationImpl(a1ObjectId, // String parentObjectId
                                                 receiverConfigurationId, // String recConfigId
                                                 interfaceConditionId, // String condId
                                                 receiverConnectivityId, // String recId
                                                 interfaceName, // String interfaceName
                                                 interfaceNamespace, // String interfaceNS
                                                 interfaceMappingName, // String name
                                                 interfaceMappingNamespace, // String ns
                                                 interfaceMappingObjectId, // String objectId
                                                 interfaceMappingSWCV, // String swcv
                                                 mappingRequired, // int required
                                                 fromOperation, // String fromOperation
                                                 fromXmlRoot, // String fromXmlRoot
                                                 fromXmlRootNamespace, // String fromXmlRootNamespace
                                                 sequenceNumber);

              updateParamMappingDS(a1ObjectId, interfaceDeterminationObj);
            } else if (mappingRequired == 0 || mappingRequired == 2) {

              // a single interface line
              if (tempInterfaceList != null && tempInterfaceList.size() == 1) {
                // The single collected interface supplies name, namespace, receiver connectivity
                // and sequence number.
                TempInterfaceObject tempInterfaceObject = tempInterfaceList.iterator().next();
                interfaceName = tempInterfaceObject.getInterfaceName();
                interfaceNamespace = tempInterfaceObject.getInterfaceNamespace();
                receiverConnectivityId = tempInterfaceObject.getReceiverConnectivityId();
                sequenceNumber = tempInterfaceObject.getSequenceNumber();
              } else
              {

                // older schema versions keep the interface directly in the InterfaceDetermination tag
                if (version >= 120) {
                  // From version 120 on, a missing or multiple Interface list is an error for
                  // modes 0 and 2.
                  throw new SAXException("Interface structure in InterfaceDetermination inconsistent");
                }

                interfaceName = tagContent.get("InterfaceName");
                interfaceNamespace = tagContent.get("InterfaceNamespace");
                receiverConnectivityId = tagContent.get("ReceiverConnectivityId");

              }

              interfaceDeterminationObj =
                  new InterfaceDeterminationImpl(a1ObjectId, receiverConfigurationId, interfaceConditionId, receiverConnectivityId,
                                                 interfaceName, interfaceNamespace, interfaceMappingName, interfaceMappingNamespace,
                                                 interfaceMappingObjectId, interfaceMappingSWCV, mappingRequired, fromOperation,
                                                 fromXmlRoot, fromXmlRootNamespace, sequenceNumber);
              updateParamMappingDS(a1ObjectId, interfaceDeterminationObj);
              tagContent.get("properties");
            } else
            {
              throw new SAXException("MappingRequired value in InterfaceDetermination is unknown");
            }
            transactionalCacheUpdateObjects.add(interfaceDeterminationObj); // add this object to list that will be persisted in case all objects
            // are parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(interfaceDeterminationObj, connection);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Persisted InterfaceDetermination for receiver {0} with {1} interfaces", new Object[] {receiverConfigurationId,
                                                                                                                              Integer.valueOf(tempInterfaceList.size())});
            }

          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            ifDetHasError = true;
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }

            String error = "Could not parse InterfaceDetermination object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          // Interfaces are written only after their determination succeeded, each as its own
          // transaction entry. Positions count only persisted interfaces: with entries A, B and C
          // where B fails, A gets position 1 and C gets 2.
          if (!ifDetHasError &&
              null != interfaceDeterminationObj &&
              interfaceDeterminationObj.getMappingRequired() == InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
            String interfaceDeterminationId = interfaceDeterminationObj.getObjectId();
            String allInOneObjectId = interfaceDeterminationObj.getAllInOneObjectId();
            boolean interfaceAddedToTXList = false;
            LinkedList<String[]> interfaceSemanticalKey = new LinkedList<String[]>();
            int intfPosition = 1;
            for (TempInterfaceObject tempIfObj : tempInterfaceList) {
              interfaceAddedToTXList = false;
              try {
                interfaceSemanticalKey.add(new String[] {"AllInOneObjectId", allInOneObjectId});
                interfaceSemanticalKey.add(new String[] {"InterfacecDeterminationId", interfaceDeterminationId});
                interfaceSemanticalKey.add(new String[] {"InterfaceName", tempIfObj.getInterfaceName()});
                interfaceSemanticalKey.add(new String[] {"InterfaceNamespace", tempIfObj.getInterfaceNamespace()});
                interfaceSemanticalKey.add(new String[] {"ReceiverCOnnectivityId", tempIfObj.getReceiverConnectivityId()});
                InterfaceImpl interfaceObj =
                  new InterfaceImpl(allInOneObjectId,
                                    interfaceDeterminationId,
                                    tempIfObj.getInterfaceName(),
                                    tempIfObj.getInterfaceNamespace(),
                                    tempIfObj.getReceiverConnectivityId(),
                                    tempIfObj.getSequenceNumber(),
                                    intfPosition);
                transactionalCacheUpdateObjects.add(interfaceObj);
                interfaceAddedToTXList = true;
                DBAccess.modifyOrWriteDB(interfaceObj, connection);
                intfPosition++; // only counted for interfaces that were persisted
              } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                if (interfaceAddedToTXList) {
                  transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
                }
                String error = "Could not parse Interface object.";
                ParseError objectError = new ParseError(error, e);
                parseErrorInfo.addObjectParseError("AllInOne", interfaceSemanticalKey, objectError);
              }
            }

          }
          tempInterfaceList = null;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("Interface") && inInterfaceDetermination) {

          // Interface fields are buffered, not persisted; the enclosing InterfaceDetermination
          // writes them.
          String interfaceName = tagContent.get("InterfaceName");
          String interfaceNamespace = tagContent.get("InterfaceNamespace");
          // for a global receiver configuration the shared dummy receiver binding is used
          String receiverConnectivityId =
            (!isGlobalRecvConfig) ? tagContent.get("ReceiverConnectivityId") : dummyReceiverBindingId;

          // A missing SequenceNumber counts as 0.
          int sequenceNumber = 0;
          if (tagContent.get("SequenceNumber") != null)
            sequenceNumber = Integer.parseInt(tagContent.get("SequenceNumber"));

          // Within one InterfaceDeterminations list, sequence numbers must be either all 0 or
          // consecutive from the first value. 0,0,0 and 1,2,3 pass, while 0,1 and 1,3 and 2,0
          // throw. The check value is reset only at an InterfaceDeterminations start tag, so 1,2
          // in one determination forces the next determination to start at 3. The exception ends
          // the parse.
          if (sequenceNumber != 0 && sequenceNbrCheck == 0 || // inconsistent sequence in one Multibinding-Tag 
              sequenceNbrCheck > 0 && sequenceNumber != sequenceNbrCheck + 1 ||
              sequenceNbrCheck > 0 && sequenceNumber == 0) {

              throw TRACE.throwing(SIGNATURE, new SAXException("Sequence Numbers of Interfaces inconsistent"));

          } 
          sequenceNbrCheck = sequenceNumber;
          
          tempInterfaceList.add(new TempInterfaceObject(interfaceName, interfaceNamespace, receiverConnectivityId, sequenceNumber));
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Interface parsed with IfName={0} , IfNS={1} , RecConId={2}, seqNbr={3}", new Object[] {interfaceName,
                                                                                                                            interfaceNamespace,
                                                                                                                            receiverConnectivityId,
                                                                                                                            Integer.valueOf(sequenceNumber)});
          }

        } else if (sName.equalsIgnoreCase("properties") && (inInterfaceDetermination || inDynamicReceiverDetermination)) {
          paramProperties = false;
        } else if (sName.equalsIgnoreCase("property") && paramProperties) {
          // The value is the property's own text. An empty element yields an empty string, because
          // startElement created the buffer.
          String value = currentSAXString.toString();

          ParamMappingHelper paramHelper = new ParamMappingHelper(paramPropertyId, paramPropertyType, paramPropertyName, value, null);
          // Cleared so the next property does not inherit these attribute values.
          paramPropertyId = "";
          paramPropertyType = "";
          paramPropertyName = "";

          tempParamObjs.add(paramHelper);

        } else if (sName.equalsIgnoreCase("Conditions")) {
          inConditions = false;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("RDS_CONDSHORT") && inConditions) {
          inRDSCondshort = false;
          conditionId = null;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("CONDITIONID") && inRDSCondshort) {
          // Every CONDLINE that follows inside this RDS_CONDSHORT uses this condition id.
          conditionId = tagContent.get("CONDITIONID");
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("CONDLINE") && inRDSCondshort) {

          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {
            // Each condition line becomes one fragment keyed by COMPGROUP and COUNTER, both
            // integers, and refers to the latest L and R extractor ids.
            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            String compGroup = tagContent.get("COMPGROUP");
            String counter = tagContent.get("COUNTER");

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"CONDITIONID", conditionId});
            semanticalKey.add(new String[] {"COMPGROUP", compGroup});
            semanticalKey.add(new String[] {"COUNTER", counter});

            int fragmentGroup = Integer.parseInt(compGroup);
            int fragmentGroupIndex = Integer.parseInt(counter);

            String fragmentOperator = tagContent.get("COMPOP");

            ConditionFragmentImpl conditionFragmentObj =
              new ConditionFragmentImpl(a1ObjectId, conditionId, fragmentGroup, fragmentGroupIndex, lExtractor, rExtractor,
                                        fragmentOperator);

            transactionalCacheUpdateObjects.add(conditionFragmentObj); // add this object to list that will be persisted in case all objects are
            // parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(conditionFragmentObj, connection);
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse Condition object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          tagContent.clear();

          // NOTE: The Tagcontent between start and endtag will be written to receiverId overwriting
          // each time a new ReceiverId comes
        } else if (sName.equalsIgnoreCase("ReceiverId") && inReceiverIds) {
          // Each ReceiverId links one receiver to the current assignment id; several ReceiverIds
          // yield several links.
          String receiverId = tagContent.get("ReceiverId");

          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"ReceiverAssignmentId", receiverAssignmentId});
            semanticalKey.add(new String[] {"ReceiverId", receiverId});

            ReceiverInAssignmentImpl receiverInAssignmentObj =
              new ReceiverInAssignmentImpl(receiverAssignmentId, receiverId, a1ObjectId);

            transactionalCacheUpdateObjects.add(receiverInAssignmentObj); // add this object to list that will be persisted in case all objects
            // are parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(receiverInAssignmentObj, connection);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Persisted Association of receiver id {0} to receiver assignment id {1}", new Object[] {receiverId,
                                                                                                                              receiverAssignmentId});
            }
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse ReceiverInAssignment object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }

          // Note here we dont clear the tagcontent due to the above reason
        } else if (sName.equalsIgnoreCase("ReceiverAssignment") && inReceiverAssignmentList) {
          inReceiverAssignment = false;

          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            // The assignment's kind is derived from the presence of FromOperation, FromXmlRoot and
            // FromXmlRootNamespace, combined with recvDetMode and isReceiverWildcard.
            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});

            String fromOperation = tagContent.get("FromOperation");
            String fromXmlRoot = tagContent.get("FromXmlRoot");
            String fromXmlRootNs = tagContent.get("FromXmlRootNamespace");
            String receiverConditionId = tagContent.get("ReceiverConditionId");

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"FROMOPERATION", fromOperation});
            semanticalKey.add(new String[] {"RECEIVERCONDITIONID", receiverConditionId});

            // operation-dependent only if operation, xml root and its namespace are all given
            if (fromOperation != null && fromXmlRoot != null && fromXmlRootNs != null) {
              // An operation-dependent assignment conflicts with an already set
              // operation-independent type (0 or 8). The first one sets the type to 9 for a
              // wildcard receiver, else to 1. For example, with a wildcard receiver, a first
              // assignment with operation, root and namespace sets 9; a later one in standard mode
              // without them finds 9 and throws.
              if ((assignmentType == 0)
                  || (assignmentType == 8)) {
                throw TRACE.throwing("AssignmentType is Operation-Independent and there is a Operation-Dependent Configuration-Item found",
                  new ConfigurationException("Inconsistent ReceiverAssignment Configuration: mixing of operation-dependent and operation-independent receiver assignments within one AllInOne-Configuration is not supported"));
              } else if (assignmentType == -1) {
                assignmentType =
                    (isReceiverWildcard ? 9 : 1);
              }
            } else
            {
              // Without the full operation triple, extended mode sets 10 or 2 and rejects any
              // other type already set, while standard mode sets 8 or 0 and rejects 1 or 9. A
              // conflict throws ConfigurationException, which is recorded as a parse error for
              // this assignment only.
              if (recvDetMode == 1) {
                if (assignmentType != -1 && (assignmentType != 2 && assignmentType != 10)) {
                  throw TRACE.throwing(
                    "AssignmentType is standard and there is an extended Configuration-Item found",
                    new ConfigurationException("Inconsistent ReceiverAssignment Configuration: mixing of standard and extended receiver assignments within one AllInOne-Configuration is not supported."));
                } else if (assignmentType == -1) {
                  assignmentType =
                      (isReceiverWildcard ? 10 : 2);
                }
              } else
              {
                if (assignmentType == 1 || assignmentType == 9) {
                  throw TRACE.throwing(
                    "AssignmentType is Operation-Dependent and there is a Operation-Independent Configuration-Item found",
                    new ConfigurationException("Inconsistent ReceiverAssignment Configuration: mixing of operation-dependent and operation-independent receiver assignments within one AllInOne-Configuration is not supported."));
                } else if (assignmentType == -1) {
                  assignmentType =
                      (isReceiverWildcard ? 8 : 0);
                }
              }
              fromOperation = "[<none>]";
            }
            ReceiverAssignmentImpl receiverAssignmentObj =
              new ReceiverAssignmentImpl(receiverAssignmentId, a1ObjectId, assignmentType, fromXmlRoot, fromXmlRootNs,
                                         fromOperation,
                                         receiverConditionId);

            transactionalCacheUpdateObjects.add(receiverAssignmentObj); // add this object to list that will be persisted in case all objects
            // are parsed well
            addedToTXList = true;
            // Tells the list end that no dummy assignment is needed.
            recvAsgmntAvailable = true;

            DBAccess.modifyOrWriteDB(receiverAssignmentObj, connection);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Persisted ReceiverAssignment for operation {0} and condition id {1}", new Object[] {fromOperation,
                                                                                                                            receiverConditionId});
            }
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse ReceiverAssignment object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }

          // initialize for the next receiver assignment
          receiverAssignmentId = null;
          tagContent.clear();

        } else if (sName.equalsIgnoreCase("ReceiverAssignmentList")) {
          inReceiverAssignmentList = false;
          // With a wildcard receiver and no assignment persisted in this list, a catch-all
          // assignment of type 10 with no operation, root or condition is written.
          if (!recvAsgmntAvailable && isReceiverWildcard) {
            // without any receiver assignment a dummy wildcard ReceiverAssignment is generated
            boolean addedToTXList = false;
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            try {
              String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});

              semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
              IGUID objectId;
              try {
                objectId = GUIDFactory.getInstance().createGUID(1);
              } catch (GUIDVersionException e) {
                TRACE.catching(SIGNATURE, e);
                // fall back to the default GUID version
                objectId = GUIDFactory.getInstance().createGUID();
              }
              ReceiverAssignment dummyAssignment =
                new ReceiverAssignmentImpl(objectId.toHexString(), a1ObjectId, 10, null, null, null,
                                           null);
              transactionalCacheUpdateObjects.add(dummyAssignment); // add this object to list that will be persisted in case all objects
              // are parsed well
              addedToTXList = true;
              recvAsgmntAvailable = true;
              DBAccess.modifyOrWriteDB(dummyAssignment, connection);
              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE,
                             "Persisted dummy ReceiverAssignment for ExtendedRecvDetermination with wildcard receiver for ico {0}",
                             new Object[] {a1ObjectId});
              }
            } catch (Exception e) {
              TRACE.catching(SIGNATURE, e);
              if (addedToTXList) {
                transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
                // building method
              }
              String error = "Could not parse ReceiverAssignment object.";
              ParseError objectError = new ParseError(error, e);
              parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
            }
          }
          // Both values are reset so the next AllInOne's list starts fresh.
          assignmentType = -1;
          recvAsgmntAvailable = false;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("ReceiverIds")) {
          inReceiverIds = false;
        } else if (sName.equalsIgnoreCase("ReceiverConditionId") && inReceiverAssignment) {
          // The value is also kept in tagContent, where the ReceiverAssignment end tag reads it.
          receiverConditionId = tagContent.get("ReceiverConditionId");
          if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Within ReceiverAssignment, parsed ReceiverConditionId: {0}", new Object[] {(receiverConditionId != null) ? receiverConditionId : "null"});
          }
        } else if (sName.equalsIgnoreCase("NSM")) {
          inNamespaceMapping = false;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("definition") && inNamespaceMapping) {

          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {
            // For the current aio object ID and the namespace-prefix value.
            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});

            // One mapping per definition element, using the prefix and URI taken from its
            // attributes at the start tag.
            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"PREFIX", nsMappingPrefix});

            // Now that the definition tag is complete, create the namespace mapping
            NamespaceMappingImpl namespaceMappingObj =
              new NamespaceMappingImpl(a1ObjectId, nsMappingPrefix, nsMappingURI);

            transactionalCacheUpdateObjects.add(namespaceMappingObj); // add this object to list that will be persisted in case all objects are
            // parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(namespaceMappingObj, connection);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Persisted NamespaceMapping for AllInOne object {0} : Prefix= {1} with URI= {2}", new Object[] {a1ObjectId,
                                                                                                                                     nsMappingPrefix,
                                                                                                                                     nsMappingURI});
            }

          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse ReceiverAssignment object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          // Cleared so a following definition without attributes does not reuse these values.
          nsMappingPrefix = null;
          nsMappingURI = null;
        } else if (sName.equalsIgnoreCase("NoReceiverBehaviour") && inNoReceiverBehaviour) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            // IfNoReceiverFound must be an integer. The scenario id is the root-level ParentURI.
            final String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            String ifNoReceiverFoundString = tagContent.get("IfNoReceiverFound");
            String defaultReceiverId = tagContent.get("DefaultReceiverId");
            final String scenarioId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"ParentURI"});

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});

            int ifNoReceiverFound = Integer.parseInt(ifNoReceiverFoundString);
            A1ObjectPropertiesImpl a1oObjectPropertiesObj =
              new A1ObjectPropertiesImpl(a1ObjectId, ifNoReceiverFound, defaultReceiverId, scenarioId);

            transactionalCacheUpdateObjects.add(a1oObjectPropertiesObj); // add this object to list that will be persisted in case all objects are
            // parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(a1oObjectPropertiesObj, connection);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Persisted A1OObjectProperties with IfNoReceiverFound= {0} and DefaultReceiverId= {1} and ScenarioId= {2}",
                           new Object[] {Integer.valueOf(ifNoReceiverFound), defaultReceiverId, scenarioId});
            }

          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse NoReceiverBehaviour object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("AlertRule")) {
          final String alertID = tagContent.get("ObjectId");
          final String payloadin = tagContent.get("PayloadInAlert");
          final String alertName = tagContent.get("Name");
          final String severity = tagContent.get("Severity");
          final String ruleType = tagContent.get("RuleType");
          final String blockTime = tagContent.get("BlockTime");
          final String suppressTime = tagContent.get("SuppressionTime");
          // The sections are joined with "**", and the settings follow a final DATASTART with "||"
          // between them. For example, consumers c1 and c2, no runtimes or labels, and Severity 2
          // with no RuleType, BlockTime or SuppressionTime give
          // "DATASTART||c1||c2**DATASTART**DATASTART**<uds>**DATASTART||2||<ERROR>||0||0", where
          // <uds> is AlertUdsAttribute.toString's output and <ERROR> is the ERROR consumer type.
          StringBuilder attribs  = new StringBuilder();
          attribs.append((Object) alertConsumers);
          attribs.append("**");
          attribs.append((Object) alertRuntimes);
          attribs.append("**");
          attribs.append((Object) alertErrorLabels);
          attribs.append("**");
          attribs.append(AlertUdsAttribute.toString(alertUdsAttributes));
          attribs.append("**");
          attribs.append("DATASTART");
          attribs.append("||");
          attribs.append(severity);
          attribs.append("||");
          attribs.append((ruleType != null) ? (Object) ruleType : (Object) AlertConsumerType.ERROR);
          attribs.append("||");
          attribs.append((blockTime != null) ? blockTime : "0");
          attribs.append("||");
          attribs.append((suppressTime != null) ? suppressTime : "0");

          AlertConsumerImpl consumerImpl = null;
          boolean addedToTXList = false;
          // The consumer is queued for the cache and, with type 1, for callbacks. If persisting
          // fails, the three entries are removed and the parse ends.
          try {
            consumerImpl = new AlertConsumerImpl(alertID, payloadin, alertName, attribs.toString());
            this.transactionalCacheUpdateObjects.add(consumerImpl);
            this.transactionalCallbackObjects.add(consumerImpl);
            this.transactionalCallbackMethodTypes.add(Integer.valueOf(1));
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(consumerImpl, connection);
          } catch (CPAException e) {
            if (addedToTXList) {
              this.transactionalCacheUpdateObjects.removeLast();
              this.transactionalCallbackObjects.removeLast();
              this.transactionalCallbackMethodTypes.removeLast();
            }
            throw new SAXException("Exception while creating AlertConsumerImpl", e);
          }
          try {

            // Integration flow rules are built from the persisted consumer, so they come after it.
            // The builder is dropped so the next AlertRule starts without one.
            if (integrationFlowRuleBuilder != null && consumerImpl != null) {
              integrationFlowRuleBuilder.endAlert(consumerImpl);
              List<IntegrationFlowRule> integrationFlowRules = integrationFlowRuleBuilder
                  .getIntegrationFlowRule();
              for (IntegrationFlowRule iFlowRule : integrationFlowRules) {
                this.transactionalCacheUpdateObjects.add(iFlowRule);
                DBAccess.modifyOrWriteDB(iFlowRule, connection);
              }
              integrationFlowRuleBuilder = null;
            }
          } catch (CPAException e) {
            throw new SAXException("Exception while creating IntegrationFlowRules", e);
          }
          try {
            // Each encoded rule is split with StringTokenizer, which treats every '#' as a
            // delimiter and skips empty tokens. That is why empty fields were stored as "*NULL*";
            // they are mapped back to "" here. Seven tokens are read per rule.
            for (String str : alertRules) {
              StringTokenizer tokenizer = new StringTokenizer(str, "###");
              String temp = tokenizer.nextToken();
              String ruleID = (temp.equals("*NULL*")) ? "" : temp;
              temp = tokenizer.nextToken();
              String fromParty = (temp.equals("*NULL*")) ? "" : temp;
              temp = tokenizer.nextToken();
              String fromService = (temp.equals("*NULL*")) ? "" : temp;
              temp = tokenizer.nextToken();
              String toParty = (temp.equals("*NULL*")) ? "" : temp;
              temp = tokenizer.nextToken();
              String toService = (temp.equals("*NULL*")) ? "" : temp;
              temp = tokenizer.nextToken();
              String infName = (temp.equals("*NULL*")) ? "" : temp;
              temp = tokenizer.nextToken();
              String namespace = (temp.equals("*NULL*")) ? "" : temp;
              HeaderRuleImpl ruleImpl = new HeaderRuleImpl(ruleID, fromParty, fromService,
                  toParty, toService, infName, namespace, alertID);
              this.transactionalCacheUpdateObjects.add(ruleImpl);
              DBAccess.modifyOrWriteDB(ruleImpl, connection);
            }
          } catch (CPAException e) {
            throw new SAXException("Exception while creating HeaderRuleImpl", e);
          }

          // Buffers are released so the branches below react only inside the next AlertRule.
          alertRules = null;
          alertRule = false;
          alertConsumers = null;
          alertRuntimes = null;
          alertErrorLabels = null;
          alertUdsAttributes = null;
        } else if (sName.equalsIgnoreCase("ConsumerName") && alertRule) {
          // Each consumer name is appended with "||" after the DATASTART marker.
          final String value = currentSAXString.toString();
          alertConsumers.append("||");
          alertConsumers.append(value);
        } else if (sName.equalsIgnoreCase("RuntimeName") && alertRule) {
          final String value = currentSAXString.toString();
          alertRuntimes.append("||");
          alertRuntimes.append(value);
        } else if (sName.equalsIgnoreCase("LabelId") && alertRule) {
          final String value = currentSAXString.toString();
          alertErrorLabels.append("||");
          alertErrorLabels.append(value);
        } else if (sName.equalsIgnoreCase("UDSAttribute") && alertRule && inUdsAttribute) {
          // A UDS attribute is kept only when name, operator and value were all given; an
          // incomplete one is dropped without an error.
          if (currentAlertUdsAttribute.getAttribute() != null &&
                  currentAlertUdsAttribute.getOperator() != null &&
                          currentAlertUdsAttribute.getValue() != null) {
            alertUdsAttributes.add(currentAlertUdsAttribute);
          }
          inUdsAttribute = false;
        }
        else if (sName.equalsIgnoreCase("Name") && alertRule && inUdsAttribute) {
          currentAlertUdsAttribute.setAttribute(currentSAXString.toString().trim());
        }
        else if (sName.equalsIgnoreCase("Operator") && alertRule && inUdsAttribute) {
          currentAlertUdsAttribute.setOperator(currentSAXString.toString().trim());
        }
        else if (sName.equalsIgnoreCase("Value") && alertRule && inUdsAttribute) {
          currentAlertUdsAttribute.setValue(currentSAXString.toString().trim());
        }
        else if (sName.equalsIgnoreCase("Rule") && alertRule && !inIntegrationFlowRule) {

          // Every field except RuleId is read with equals, so an absent field throws
          // NullPointerException. An empty value becomes "*NULL*", which keeps the "###"-joined
          // string at seven tokens.
          String fromParty = tagContent.get("FromPartyName");
          fromParty = (fromParty.equals("")) ? "*NULL*" : fromParty;

          String fromService = tagContent.get("FromServiceName");
          fromService = (fromService.equals("")) ? "*NULL*" : fromService;

          String toParty = tagContent.get("ToPartyName");
          toParty = (toParty.equals("")) ? "*NULL*" : toParty;

          String toService = tagContent.get("ToServiceName");
          toService = (toService.equals("")) ? "*NULL*" : toService;

          String infName = tagContent.get("InterfaceName");
          infName = (infName.equals("")) ? "*NULL*" : infName;

          String namespace = tagContent.get("InterfaceNamespace");
          namespace = (namespace.equals("")) ? "*NULL*" : namespace;

          String ruleID = tagContent.get("RuleId");

          alertRules.add(ruleID + "###" + fromParty + "###" + fromService + "###" + toParty +
              "###" + toService + "###" + infName + "###" + namespace);
        } else if(sName.equalsIgnoreCase("Rule") && alertRule && inIntegrationFlowRule) {
          // Inside IntegrationFlowRules, a Rule end closes the builder's current rule instead of
          // adding a header rule.
          integrationFlowRuleBuilder.endNewRule();
        }else if(sName.equalsIgnoreCase("IntegrationFlowRules") && alertRule) {
          inIntegrationFlowRule = false;
        }else if (sName.equalsIgnoreCase("ScenarioConfiguration") && inAllInOne) {
          // The ICO scope uses the AllInOne id both as its rule id and as the scoped object. Each
          // parameter becomes a property under that rule with its name lower-cased in
          // Locale.ENGLISH, which keeps the stored name independent of the server locale. Any
          // failure ends the parse.
          final String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
          final String ruleId = a1ObjectId;
          try {
            ConfigurationScope configScope = new ConfigurationScopeImpl(ruleId, ConfigurationScope.ConfigurationScopeType.ICO, a1ObjectId);
            transactionalCacheUpdateObjects.add(configScope);
            DBAccess.writeToDB(configScope, connection);
            for (String propertyName : scenarioSpecificParameters.keySet()){
              if (propertyName != null) {
                String name = propertyName.toLowerCase(Locale.ENGLISH);
                String value = scenarioSpecificParameters.get(propertyName);
                ConfigurationProperty configProp = new ConfigurationPropertyImpl(ruleId, name, value);
                transactionalCacheUpdateObjects.add(configProp);
                DBAccess.writeToDB(configProp, connection);
              }
            }
          }catch(Exception cpae){
            TRACE.catching(SIGNATURE, cpae);
            throw new SAXException("Exception while creating ConfigurationScopeImpl", cpae);
          }
          scenarioSpecificParameters.clear();
          scenarioSpecificParameters = null;
          tagContent.clear();
          inScenarioConfiguration = false;
        }else if (sName.equalsIgnoreCase("Parameters") && inScenarioConfiguration){
          // Do nothing - wait for next param.
        }else if (sName.equalsIgnoreCase("Parameter") && inScenarioConfiguration){
          // A repeated parameter name overwrites the earlier value. A null name is skipped when
          // the scope is written.
          final String paramName = tagContent.get("Name");
          final String paramValue = tagContent.get("Value");
          scenarioSpecificParameters.put(paramName, paramValue);
        } else if (sName.equalsIgnoreCase("IFlow") && inIFlowDesc) {
          if (incompatibleIFlow) {
            throw new SAXException("Unsupported IFlow version ");
          }
          inIFlowDesc = false;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("Description") && inIFlowDesc) {

          // Each Description of an accepted iFlow becomes one IFlowDescriptionImpl. ObjectId,
          // iFlowId and Name are root-level values of the document, and the master flag is stored
          // as 1 or 0.
          iFlowObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"ObjectId"});
          iFlowId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"iFlowId"});
          iFlowName = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"Name"});
          final String descr = tagContent.get("Description");
          try {
            IFlowDescription ifd = new IFlowDescriptionImpl(iFlowObjectId, iFlowId, iFlowName, descr, lang, masterLang? 1 : 0);
            transactionalCacheUpdateObjects.add(ifd);
            DBAccess.modifyOrWriteDB(ifd, connection);
          } catch(CPAException cpae){
            TRACE.catching(SIGNATURE, cpae);
            throw new SAXException("Exception while creating IFlowDescriptionImpl");
          }
        }
        
        else if (sName.equalsIgnoreCase("ServiceInterface")){
          // The helper reads the collected fields itself; any failure ends the parse.
          try {
            getServiceInterfaceDefinitionHandler().endCreationTag(tagContent);                        
          }catch (Exception e){
            TRACE.catching(SIGNATURE, e);
            throw new SAXException("Exception while handling ServiceInterfaceDefinition", e);
          }        
        } else if (sName.equalsIgnoreCase("DynamicReceiverDetermination")) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {
            // Operation and XML root fields of the determination are taken as given, without the
            // checks used for interface determinations.
            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            String fromOperation = tagContent.get("FromOperation");
            String fromXmlRoot = tagContent.get("FromXmlRoot");
            String fromXmlRootNs = tagContent.get("FromXmlRootNamespace");
            String intfMapName = tagContent.get("IntfMappingName");
            String intfMapNamespace = tagContent.get("IntfMappingNamespace");
            String intfMapObjectId = tagContent.get("IntfMappingObjectId");
            String intfMapSwcv = tagContent.get("IntfMappingSwcvId");

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"FROMOPERATION", fromOperation});

            MappingRecvDeterminationImpl mapRecvDetObject = new MappingRecvDeterminationImpl(a1ObjectId, fromOperation,
                                                                                             fromXmlRoot, fromXmlRootNs,
                                                                                             intfMapName, intfMapNamespace,
                                                                                             intfMapObjectId, intfMapSwcv);
            transactionalCacheUpdateObjects.add(mapRecvDetObject); // add this object to list that will be persisted in case all objects are parsed
            // well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(mapRecvDetObject, connection);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Persisted MappingRecvDetermination for AllInOne Id {0} and operation {1}", new Object[] {a1ObjectId,
                                                                                                                                 fromOperation});
            }

            // Parameter mappings collected inside this element are bound to the new object's id.
            updateParamMappingDS(a1ObjectId, mapRecvDetObject.getObjectId());
          } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement
              // building method
            }
            String error = "Could not parse MappingRecvDetermination object.";
            ParseError objectError = new ParseError(error, e);
            parseErrorInfo.addObjectParseError("AllInOne", semanticalKey, objectError);
          }
          inDynamicReceiverDetermination = false;
        }
      }
    }
    else { // xml attributes currently being parsed, do NOT compute
      // Inside a captured section, the end tag is only re-serialised.
      attributesXMLBuffer.append("</" + qName + ">");
    }
    tagOpen = false;
    currentSAXString = null; // to avoid inputs between tag ends and next starts
    context.endElement(namespaceURI, sName, qName); // must be the last call in this method

  }


    /**
     * Runs once at document end. For each mapping step recorded with an SXI container or property
     * id, it looks up the SAICACHE entries under the step's internal object id and fails the whole
     * update if neither exists. Every line of a found property entry becomes an ESR parameter
     * mapping object keyed by the step's SWCV, SP version, direction and step. A container without
     * a property produces no objects.
     */
    private void createESRMappings() throws CPAException
    {
    	final String SIGNATURE = "createESRMappings()"; //$NON-NLS-1$
    	TRACE.entering(SIGNATURE);
    	
    	for (Object[] element : mappingStepObjects) 
    	{
    		Object[] tmp = element;
    		
    		MappingStepImpl tmpMappingStep = (MappingStepImpl) tmp[0];
			String object_Id = tmpMappingStep.getInternalObjectId();
			String containerID = (String) tmp[1];
			String propertyID = (String) tmp[2]; 
			SAICACHEContainer tmpContainer = SAICacheContainers.get(object_Id + "#" + containerID);
			SAICACHEProperties tmpProp = SAICacheProperties.get(object_Id + "#" + propertyID);
			
			// A step whose container and property are both missing fails the whole update through
			// endDocument.
			if (tmpContainer == null && tmpProp == null)
			{
			    String errorMsg = "Can find neither operation mapping parameters nor message mapping parameters with object id=[" +
				object_Id + "] for MappingStepImpl=" +
				tmpMappingStep.getStringRepresentation(); 

			  throw new CPAException(errorMsg);
			}
			
			String swcvID    = tmpMappingStep.getSWCV();
			int spVersion    = tmpMappingStep.getSPVersion();
			int direction    = tmpMappingStep.getDirection();
			int step         = tmpMappingStep.getStep();
    		
			if (tmpProp != null)
			{
			    for (ParamMappingHelper propLine : tmpProp.propLines)
			    {
				String propName = propLine.getParamPropertyName();
				String propType = propLine.getParamPropertyType();
				String propDirection = propLine.getParamPropertyDirection();
				String opMappingName = null;
				String mmMappingValue = null;
				// A property line with a non-empty type carries a message mapping value. A line
				// with an empty type puts its value into the operation mapping name instead.
				if (propType.length() > 0)
				    mmMappingValue = propLine.getParamPropertyValue();
				else
				    opMappingName = propLine.getParamPropertyValue();

				ESRParamMappingObjectImpl ESR_Obj = new ESRParamMappingObjectImpl(object_Id, swcvID, spVersion, direction, step, opMappingName, propType, propName, mmMappingValue, propDirection);
				transactionalCacheUpdateObjects.add(ESR_Obj);
				DBAccess.modifyOrWriteDB(ESR_Obj, connection);

				if (TRACE.beLogged(Trace.SEVERITY_INFO))
				{
				    TRACE.infoT(SIGNATURE,"ESRParamMappingObject created successfully:" + ESR_Obj.getStringRepresentation()); //$NON-NLS-1$
				}
			    }
			}
		}
    	TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Created on first use with the transaction lists of the current document, so it must not be
     * called before startDocument. Objects it queues are committed with the rest.
     */
    private ServiceInterfaceDefinitionHandler getServiceInterfaceDefinitionHandler()
    {
	if (svcIfDefHandler == null)
	{
	    svcIfDefHandler = new ServiceInterfaceDefinitionHandler(cacheManager, lookupManager,
	    		connection, transactionalCacheDeleteObjects, transactionalCacheUpdateObjects);
	}
	return svcIfDefHandler;
    }


	/**
	 * Deletes the interface mappings and mapping steps that match object id, SWCV and SP version,
	 * and the ESR parameter mappings that match object id and SWCV only. Each kind has its own
	 * lookup. A lookup failure is traced at debug level and skips only that kind. Only objects
	 * currently in the cache are queued for cache removal, while database rows go in every case.
	 */
	private void removeInterfaceMapping(String objectId, String swcv, int spVersion) throws CPAException
	{
		final String SIGNATURE = "removeInterfaceMapping(String, String, int)"; //$NON-NLS-1$
		Object[] logParams = new Object[] {objectId, swcv, Integer.valueOf(spVersion)};
		TRACE.entering(SIGNATURE, logParams);
		
		// deleting interface mappings, mapping steps and parameter mappings from the DB and queueing them for cache removal
		try 
		{
			Collection<InterfaceMapping> ifMappings = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE_MAPPING,
				objectId, swcv, Integer.valueOf(spVersion));
			for (InterfaceMapping ifMapping : ifMappings)
			{
				DBAccess.deleteFromDB(ifMapping, connection);
				if (cacheManager.cacheItemExists(ifMapping))
				{
					transactionalCacheDeleteObjects.add((CPAObject)ifMapping);
				}
			}
		} catch (CPALookupException e) 
		{
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.catching(SIGNATURE, e);
			}
		}
		
		try 
		{
			Collection<MappingStep> mappingSteps = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.MAPPING_STEP,
				objectId, swcv, Integer.valueOf(spVersion));
			for (MappingStep mappingStep : mappingSteps)
			{
				DBAccess.deleteFromDB(mappingStep, connection);
				if (cacheManager.cacheItemExists(mappingStep))
				{
					transactionalCacheDeleteObjects.add((CPAObject)mappingStep);
				}
			}
		} catch (CPALookupException e) 
		{
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.catching(SIGNATURE, e);
			}
		}
		try 
		{
			Collection<ESRParamMappingCPAObject> cpaObjectsByPartialKey = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.ESRPARAMETERMAPPING, objectId, swcv);
			for (ESRParamMappingCPAObject cpaObj : cpaObjectsByPartialKey)
			{
				DBAccess.deleteFromDB(cpaObj, connection);
				if (cacheManager.cacheItemExists(cpaObj))
				{
					transactionalCacheDeleteObjects.add((CPAObject)cpaObj);
				}
			}
		} catch (CPALookupException e) 
		{
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.catching(SIGNATURE, e);
			}
		}
		TRACE.exiting(SIGNATURE);
	}


    /**
     * Removes every SWCV relation whose partial key is the given SWCV id. A failed lookup is
     * traced and ignored.
     */
    private void removeSWCVRelation(String objectId) throws CPAException
    {
        final String SIGNATURE = "removeSWCVRelation(String)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] {objectId});
        try
        {
          Collection<SWCVRelation> relations = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.SWCV_RELATION, objectId);
          Iterator<SWCVRelation> it = relations.iterator();
          while (it.hasNext())
          {
            SWCVRelation relation = it.next();
            DBAccess.deleteFromDB(relation, connection);
            if (cacheManager.cacheItemExists(relation))
            {
                transactionalCacheDeleteObjects.add((CPAObject)relation);
            }
          }
        }
        catch (CPALookupException e)
        {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
          {
              TRACE.catching(SIGNATURE, e);
          }
        }

        TRACE.exiting(SIGNATURE);
    }



    /**
     * Deletes the channel's module sequences and module configs first, then the channel itself if
     * it is cached. A channel that is not cached only produces a warning, but its modules are
     * still deleted.
     */
    private void removeChannel (String objectId) throws Exception
    {
        final String SIGNATURE = "removeChannel()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);

        LinkedList<ModuleSequence> list = lookupManager.getModuleSequenceByChannelId(objectId);
        Iterator<ModuleSequence> it = list.iterator();
        while (it.hasNext())
        {
          ModuleSequence modSequence = it.next();
          DBAccess.deleteFromDB(modSequence, connection);
          if (cacheManager.cacheItemExists(modSequence))
          {
            transactionalCacheDeleteObjects.add((CPAObject)modSequence);
          }

        }
        
        LinkedList<ModuleConfig> mcList = lookupManager.getModuleConfigByChannelId(objectId);
        Iterator<ModuleConfig> mcIt = mcList.iterator();
        while (mcIt.hasNext())
        {
          ModuleConfig modConfig = mcIt.next();
          DBAccess.deleteFromDB(modConfig, connection);
          if (cacheManager.cacheItemExists(modConfig))
          {
            transactionalCacheDeleteObjects.add((CPAObject)modConfig);
          }
        }

        ChannelImpl channel =  new ChannelImpl(objectId);
        if (cacheManager.cacheItemExists(channel))
        {
          // The channel is re-read through the lookup manager, so the queued copy is the full
          // object. It goes to both the cache-delete and the callback-delete list, and its stored
          // passwords are removed through configAccess.
          channel = (ChannelImpl)lookupManager.getCPAObject(CPAObjectType.CHANNEL, objectId);
          DBAccess.deleteFromDB(channel, connection);
          transactionalCacheDeleteObjects.add(channel);
          transactionalCallbackObjectsDel.add(channel);
          channel.deletePasswordAttributes(configAccess);
        }
        else
        {
          TRACE.warningT(SIGNATURE, "Cannot delete channel with id=" + objectId + ". Channel not found in CPA cache!");
        }


        TRACE.exiting(SIGNATURE);
    }


    /**
     * Deletes the binding if it is cached, then all of its binding users. Dummy bindings have no
     * password attributes to remove.
     */
    private void removeBinding (String objectId) throws Exception
    {
        final String SIGNATURE = "removeBinding()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);

        BindingImpl binding =  new BindingImpl(objectId);
        if (cacheManager.cacheItemExists(binding))
        {
          binding = (BindingImpl)lookupManager.getCPAObject(CPAObjectType.BINDING, objectId);
          DBAccess.deleteFromDB(binding, connection);
          transactionalCacheDeleteObjects.add(binding);
          if (!IcoWildcardUtil.isDummyBinding(binding))
          {
            binding.deletePasswordAttributes(configAccess);
          }
        }
        else
        {
          TRACE.warningT(SIGNATURE, "Cannot delete binding with id=" + objectId + ". Binding not found in CPA cache!");
        }

        // Users are looked up even when the binding is not cached, using the object built from the
        // id alone.
        LinkedList<BindingUser> list = lookupManager.getBindingUsersByBinding(binding);
        Iterator<BindingUser> it = list.iterator();
        while (it.hasNext())
        {
          BindingUser bindingUser = it.next();
          DBAccess.deleteFromDB(bindingUser, connection);
          if (cacheManager.cacheItemExists(bindingUser))
          {
            transactionalCacheDeleteObjects.add((CPAObject)bindingUser);
          }
        }


        TRACE.exiting(SIGNATURE);
    }


    /**
     * Acts only on a cached party: its identifiers are deleted first, then the party itself. An
     * uncached id is ignored without a warning.
     */
    private void removeParty (String objectId) throws Exception
    {
        final String SIGNATURE = "removeParty()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);

        Party party = new PartyImpl(objectId, true);
        if (cacheManager.cacheItemExists(party))
        {
          party = lookupManager.getCPAObject(CPAObjectType.PARTY, objectId);

          LinkedList<PartyIdentifier> list = lookupManager.getPartyIdentifiersByParty(party);
          Iterator<PartyIdentifier> it = list.iterator();
          while (it.hasNext())
          {
            PartyIdentifier partyId = it.next();
            DBAccess.deleteFromDB(partyId, connection);
            if (cacheManager.cacheItemExists(partyId))
            {
              transactionalCacheDeleteObjects.add((CPAObject)partyId);
            }
          }

          DBAccess.deleteFromDB(party, connection);
          transactionalCacheDeleteObjects.add(party);
        }

        TRACE.exiting(SIGNATURE);
    }



      /**
       * Acts only on a cached service: identifiers and users are deleted before the service
       * itself. An uncached id is ignored without a warning.
       */
      private void removeService(String objectId) throws Exception
      {
          final String SIGNATURE = "removeService()"; //$NON-NLS-1$
          TRACE.entering(SIGNATURE);

          Service service = new ServiceImpl(objectId);
          if (cacheManager.cacheItemExists(service))
          {
            service = lookupManager.getCPAObject(CPAObjectType.SERVICE, objectId);
            LinkedList<ServiceIdentifier> list = lookupManager.getServiceIdentifiersByService(service);
            Iterator<ServiceIdentifier> it = list.iterator();
            while (it.hasNext())
            {
              ServiceIdentifier serviceId = it.next();
              DBAccess.deleteFromDB(serviceId, connection);
              if (cacheManager.cacheItemExists(serviceId))
              {
                transactionalCacheDeleteObjects.add((CPAObject)serviceId);
              }
            }
            
            LinkedList<ServiceUser> suList = lookupManager.getServiceUserByService(service);
            Iterator<ServiceUser> suIt = suList.iterator();
            while (suIt.hasNext())
            {
              ServiceUser serviceUser = suIt.next();
              DBAccess.deleteFromDB(serviceUser, connection);
              if (cacheManager.cacheItemExists(serviceUser))
              {
                transactionalCacheDeleteObjects.add((CPAObject)serviceUser);
              }
            }

            DBAccess.deleteFromDB(service, connection);
            transactionalCacheDeleteObjects.add(service);
          }

          TRACE.exiting(SIGNATURE);
      }


      /**
       * Queues cached metadata for cache removal and a deletion callback. An uncached id is
       * ignored.
       */
      private void removeMetaData(String objectId) throws Exception
      {
          final String SIGNATURE = "removeMetaData()"; //$NON-NLS-1$
          TRACE.entering(SIGNATURE);

          AdapterTypeMetaData metaData = new AdapterTypeMetaData(objectId);
          if (cacheManager.cacheItemExists(metaData))
          {
        	metaData = lookupManager.getCPAObject(InternalCPAObjectType.ADAPTERTYPE_METADATA, objectId);
            DBAccess.deleteFromDB(metaData, connection);
            transactionalCacheDeleteObjects.add(metaData);
            transactionalCallbackObjectsDel.add(metaData);
          }

          TRACE.exiting(SIGNATURE);
      }


      /**
       * For a cached alert consumer, deletes its header rules and integration flow rules by alert
       * id, each in its own try so one failing row does not stop the rest. It then deletes the
       * consumer and queues a deletion callback.
       */
      private void removeAlert(String objectId) throws Exception
      {
          final String SIGNATURE = "removeAlert()"; //$NON-NLS-1$
          TRACE.entering(SIGNATURE);

          AlertConsumer alert = new AlertConsumerImpl(objectId);
          if (cacheManager.cacheItemExists(alert))
          {
            alert = lookupManager.getCPAObject(InternalCPAObjectType.ALERT_CONSUMER, objectId);

            Collection<HeaderRule> headerRules = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.HEADER_RULE,
                                                                                    alert.getAlertId());
            Iterator<HeaderRule> hrIt = headerRules.iterator();
            while (hrIt.hasNext())
            {
              HeaderRule rule = hrIt.next();
              try
              {
                DBAccess.deleteFromDB(rule, connection);
                if (cacheManager.cacheItemExists(rule))
                {
                  transactionalCacheDeleteObjects.add((CPAObject)rule);
                }
              }
              catch (Exception e)
              {
                TRACE.catching(SIGNATURE,e);
              }
            }
            Collection<IntegrationFlowRule> iflowRules = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.IFLOW_ALERT_RULE,
                                                                                    alert.getAlertId());
            Iterator<IntegrationFlowRule> iflowIt = iflowRules.iterator();
            while (iflowIt.hasNext())
            {
              IntegrationFlowRule iflowRule = iflowIt.next();
              try
              {
                DBAccess.deleteFromDB(iflowRule, connection);
                if (cacheManager.cacheItemExists(iflowRule))
                {
                  transactionalCacheDeleteObjects.add((CPAObject)iflowRule);
                }
              }
              catch (Exception e)
              {
                TRACE.catching(SIGNATURE,e);
              }
            }
            
            
            DBAccess.deleteFromDB(alert, connection);
            transactionalCacheDeleteObjects.add(alert);
            transactionalCallbackObjectsDel.add(alert);
            
          }

          TRACE.exiting(SIGNATURE);
      }


      /**
       * Deletes every description whose ObjectId matches. Any failure is only traced, so a failed
       * iFlow deletion does not end the parse.
       */
      private void removeIFlowDescription(String objectId) throws Exception
      {
          final String SIGNATURE = "removeIFlowDescription(String)"; //$NON-NLS-1$
          if (TRACE.beLogged(Trace.SEVERITY_PATH))
          {
              TRACE.entering(SIGNATURE, new Object[]{ objectId });
          }

          try
          {
            Collection<IFlowDescription> iFlowDescriptions = lookupManager.getCPAObjectsByPartialKey(
              InternalCPAObjectType.IFLOW_DESCRIPTION, "ObjectId", objectId); //$NON-NLS-1$
            Iterator<IFlowDescription> itNew = iFlowDescriptions.iterator();
            while (itNew.hasNext())
            {
              IFlowDescription iFlowDescription = itNew.next();
              DBAccess.deleteFromDB(iFlowDescription, connection);
              if (cacheManager.cacheItemExists(iFlowDescription))
              {
                transactionalCacheDeleteObjects.add((CPAObject)iFlowDescription);
              }
            }
          }
          catch (Exception e)
          {
            TRACE.catching(SIGNATURE,e);
          }

          if (TRACE.beLogged(Trace.SEVERITY_PATH))
          {
              TRACE.exiting(SIGNATURE);
          }
      } // removeIFlowDescription


    

  /**
   * Removes all linked ojects (i.e. extractors) in case the root object (i.e.
   * interface-determination) is removed from the cache.
   *
   * The objects are removed in the following order: receiver configurations
   * (with their extractors), parameter mappings, interface determinations,
   * interfaces, bindings, condition fragments (with their extractors),
   * namespace mappings, receiver in-assignments, receiver assignments,
   * mapping receiver determinations, A1 object properties and finally the
   * pipeline configuration.
   */
  private void removeAllInOne(String objectId) throws Exception {
    final String SIGNATURE = "removeAllInOne()";
    TRACE.entering(SIGNATURE);

    // Each group sits in its own try, so a failing lookup or delete is traced and the remaining
    // groups still run. The pipeline removal at the end is outside any try, so its failure reaches
    // the caller.
    try {
      // removing from recvr config
      Collection<ReceiverConfiguration> recvConfigs = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.RECEIVER_CONFIGURATION, objectId);
      for (ReceiverConfiguration recvConfig : recvConfigs) {
        // Extractors are removed through the ids that the receiver configuration refers to, before
        // the configuration itself.
        String partyExtractorId = recvConfig.getPartyExtractorId();
        String partyAgencyExtractorId = recvConfig.getPartyAgencyExtractorId();
        String partySchemaExtractorId = recvConfig.getPartySchemaExtractorId();
        String serviceExtractorId = recvConfig.getServiceExtractorId();
        if (partyExtractorId != null) {
          removeExtractor(partyExtractorId);
        }

        if (partyAgencyExtractorId != null) {
          removeExtractor(partyAgencyExtractorId);
        }

        if (partySchemaExtractorId != null) {
          removeExtractor(partySchemaExtractorId);
        }

        if (serviceExtractorId != null) {
          removeExtractor(serviceExtractorId);
        }

        DBAccess.deleteFromDB(recvConfig, connection);
        if (cacheManager.cacheItemExists(recvConfig)) {
          transactionalCacheDeleteObjects.add(recvConfig);
        }
      }

      // removing the parameter mappings
      Collection<ParamMappingCPAObject> paramMappingObjs = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.PARAMETERMAPPING, objectId);
      for (ParamMappingCPAObject paramMappingCPAObject : paramMappingObjs) {
        try {
          DBAccess.deleteFromDB(paramMappingCPAObject, connection);
          if (cacheManager.cacheItemExists(paramMappingCPAObject)) {
            transactionalCacheDeleteObjects.add(paramMappingCPAObject);
          }
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
        }
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing from interf det
      Collection<InterfaceDetermination> ifceDets = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.INTERFACE_DETERMINATION, objectId);
      for (InterfaceDetermination ifceDet : ifceDets) {
        DBAccess.deleteFromDB(ifceDet, connection);
        if (cacheManager.cacheItemExists(ifceDet)) {
          transactionalCacheDeleteObjects.add(ifceDet);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      Collection<Interface> ifs = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE,
          objectId);
      for (Interface interf : ifs) {
        DBAccess.deleteFromDB(interf, connection);
        if (cacheManager.cacheItemExists(interf)) {
          transactionalCacheDeleteObjects.add(interf);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing from binding
      Collection<Binding> a1Bindings = lookupManager.getCPAObjectsByPartialKey(CPAObjectType.BINDING,
          objectId);
      // Bindings go through removeBinding, so their passwords and users are removed too.
      for (Binding binding : a1Bindings) {
        removeBinding(binding.getObjectId());
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {

      // removing the condition fragments and their extractors
      Collection<ConditionFragment> condFrgmnts = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.CONDITION_FRAGMENT, objectId);
      for (ConditionFragment conditionFragment : condFrgmnts) {

        String lExtractor = conditionFragment.getLExtractorId();
        String rExtractor = conditionFragment.getRExtractorId();

        if (lExtractor != null) {
          removeExtractor(lExtractor);
        }

        if (rExtractor != null) {
          removeExtractor(rExtractor);
        }

        DBAccess.deleteFromDB(conditionFragment, connection);
        if (cacheManager.cacheItemExists(conditionFragment)) {
          transactionalCacheDeleteObjects.add(conditionFragment);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing from namespace mapping
      Collection<NamespaceMapping> namespaceMappings = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.NAMESPACE_MAPPING, objectId);

      for (NamespaceMapping namespaceMapping : namespaceMappings) {
        DBAccess.deleteFromDB(namespaceMapping, connection);
        if (cacheManager.cacheItemExists(namespaceMapping)) {
          transactionalCacheDeleteObjects.add(namespaceMapping);
        }
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // Receiver In Assignment
      Collection<ReceiverInAssignment> receiverInAssignments = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT, objectId);
      for (ReceiverInAssignment receiverInAssignment : receiverInAssignments) {
        DBAccess.deleteFromDB(receiverInAssignment, connection);
        if (cacheManager.cacheItemExists(receiverInAssignment)) {
          transactionalCacheDeleteObjects.add(receiverInAssignment);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // Receiver Assignment
      Collection<ReceiverAssignment> receiverAssignments = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.RECEIVER_ASSIGNMENT, objectId);
      for (ReceiverAssignment receiverAssignment : receiverAssignments) {
        DBAccess.deleteFromDB(receiverAssignment, connection);
        if (cacheManager.cacheItemExists(receiverAssignment)) {
          transactionalCacheDeleteObjects.add(receiverAssignment);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // Mapping receiver determinations
      Collection<MappingRecvDetermination> mappingRecvDeterminations = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.MAP_RECV_DETERMINATION, objectId);

      for (MappingRecvDetermination mappingRecvDetermination : mappingRecvDeterminations) {
        DBAccess.deleteFromDB(mappingRecvDetermination, connection);
        if (cacheManager.cacheItemExists(mappingRecvDetermination)) {
          transactionalCacheDeleteObjects.add(mappingRecvDetermination);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing A1ObjectProperties
      A1ObjectProperties a1ObjectProperties = lookupManager.getCPAObject(
          InternalCPAObjectType.A1O_PROPS, objectId);
      // A missing A1ObjectProperties entry ends up in the catch and is only traced.
      DBAccess.deleteFromDB(a1ObjectProperties, connection);

      if (cacheManager.cacheItemExists(a1ObjectProperties)) {
        transactionalCacheDeleteObjects.add(a1ObjectProperties);
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    // Runs last and without a local catch.
    PipelineConfigurationHandler.removePipelineConfiguration(objectId,
        lookupManager, cacheManager, connection,
        transactionalCacheDeleteObjects);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Removes one extractor by id. Any failure, including an unknown id, is traced and swallowed.
   */
  private void removeExtractor(String objectId) {
    final String SIGNATURE = "removeExtractor()";
    TRACE.entering(SIGNATURE);

    try {
      Extractor extractor = lookupManager.getCPAObject(InternalCPAObjectType.EXTRACTOR, objectId);

      DBAccess.deleteFromDB(extractor, connection);

      if (cacheManager.cacheItemExists(extractor)) {
        transactionalCacheDeleteObjects.add(extractor);
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public void startDocument() throws SAXException {
    // Fresh transaction lists for each document. mappingStepObjects, the SAICACHE tables and
    // tagContent are created with the instance and are not reset here.
    transactionalCacheUpdateObjects = new LinkedList<CPAObject>();
    transactionalCacheDeleteObjects = new LinkedList<CPAObject>();
    transactionalCallbackObjects = new LinkedList<CPAObject>();
    transactionalCallbackObjectsDel = new LinkedList<CPAObject>();
    transactionalCallbackMethodTypes = new LinkedList<Integer>();
    attributesStack = new Stack<String>();

    // Every later SAX callback forwards its event to this context.
    context = new LocalDocumentContext(2);
    context.startDocument();
  }

  @Override
  public void endDocument() throws SAXException {
    final String SIGNATURE = "endDocument()";
    TRACE.entering(SIGNATURE);
    try {
      // ESR mappings are created only now because SAICACHE entries may follow the mapping steps in
      // the XML. A missing entry fails the whole update.
      createESRMappings();
    } catch (CPAException e) {
      throw new SAXException("Could not create ESR mappings!", e);
    }
    TRACE.infoT(SIGNATURE, "Cache update XML successfully parsed.");
    context.endDocument();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Commits the parsed update to memory and to the cluster in this order: queued removals, queued
   * additions, the batched cache data write, a full or delta refresh broadcast, then deletion
   * callbacks and insert/update callbacks. Removals run before additions, so an object that this
   * update both removed and re-added ends up in the cache. Cluster and database failures are
   * rethrown as CPAException, and the batch access is closed in every case.
   */
  public void putParsedObjsIntoCacheAndBroadcast(
      final boolean isFullRefresh) throws CPAException {
    final String SIGNATURE = "putParsedObjsIntoCacheAndBroadcast(boolean)";
    TRACE.entering(SIGNATURE);

    ClusterController cc = StartupManager.getClusterController();
    CacheDBAccess cacheDBAccess = null;
    try {
      TRACE.debugT(SIGNATURE,
          "Updating memory cache for transactional cache update.");
      cc.updateCache(13);

      cacheDBAccess = new CacheDBAccess();
      cacheDBAccess.setPreparedStatementForWrite();
      if (isFullRefresh) {
        // mark the cache data as coming from a full refresh
        cacheDBAccess.setFullRefresh(1);
      }
      //1) Perform cache remove operations
      for (Iterator<CPAObject> iter = transactionalCacheDeleteObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        // Event code 2 is sent for removed and added objects alike. Cache events use 3 for removal
        // and 1 for addition.
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
        cacheManager.removeCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 3, cacheDBAccess);
      }

      //2) Perform cache update operations
      for (Iterator<CPAObject> iter = transactionalCacheUpdateObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        cacheManager.addCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 1,
            cacheDBAccess);
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
      }

      // write the batched cache data
      if (cacheDBAccess != null) {
        cacheDBAccess.executeBatchWrite();
      }

      // Inform all the other cluster members on the updation of the cache
      if (isFullRefresh) {
        // A full refresh is announced as such; any other update is announced as a delta.
        StartupManager.getClusterController().broadcastFullRefreshEvent();
      } else {
        StartupManager.getClusterController().communicateDeltaRefreshEvent();
      }

      //3) Perform registered callback methods
      TRACE.debugT(SIGNATURE, "Processing registered callback methods.");

      /*
       * A) Process callbacks for deletions
       */
      for (Iterator<CPAObject> iter = transactionalCallbackObjectsDel.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        // Deletion callbacks use method code 3 and are dispatched by object name. Objects of any
        // other kind get no callback.
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, 3);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {

          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj, 3);

        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ALERT_CONSUMER.toString())) {
          callbackManager.performAlertRuleCallback((AlertConsumer) curObj, 3);
        }

      }

      /*
       * B) Process callbacks for update/insert
       */
      Iterator<Integer> typesIter = transactionalCallbackMethodTypes.iterator();
      // Types are consumed in step with the callback objects. The two lists must have equal
      // length, which the paired add and removeLast calls during parsing maintain.
      for (Iterator<CPAObject> iter = transactionalCallbackObjects.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        int curType = typesIter.next().intValue();
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, curType);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj,
              curType);

        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ALERT_CONSUMER.toString())) {
          callbackManager.performAlertRuleCallback((AlertConsumer) curObj,
              curType);
        }

      }
    } catch (CPAClusterException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update cluster. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    } catch (CPADBException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update db. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    } finally {
      if (cacheDBAccess != null) {
        cacheDBAccess.closeConnection();
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Runs the same cache and cluster sequence as putParsedObjsIntoCacheAndBroadcast, but without
   * the full-refresh flag or a refresh broadcast. Alert consumers get no callbacks here.
   */
  public void putParsedObjsIntoCacheAndBroadcastTest()
      throws CPAException {
    final String SIGNATURE = "putParsedObjsIntoCacheAndBroadcast(boolean)";
    TRACE.entering(SIGNATURE);

    ClusterController cc = StartupManager.getClusterController();
    try {
      TRACE.debugT(SIGNATURE,
          "Updating memory cache for transactional cache update.");
      cc.updateCache(13);
      CacheDBAccess cacheDBAccess = null;
      cacheDBAccess = new CacheDBAccess();
      cacheDBAccess.setPreparedStatementForWrite();
      //1) Perform cache remove operations
      for (Iterator<CPAObject> iter = transactionalCacheDeleteObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
        cacheManager.removeCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 3, cacheDBAccess);
      }

      //2) Perform cache update operations
      for (Iterator<CPAObject> iter = transactionalCacheUpdateObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        cacheManager.addCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 1,
            cacheDBAccess);
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
      }

      // write the batched cache data
      if (cacheDBAccess != null) {
        cacheDBAccess.executeBatchWrite();
        // The batch access is closed right after the batch write.
        cacheDBAccess.closeConnection();
      }

      //3) Perform registered callback methods
      TRACE.debugT(SIGNATURE, "Processing registered callback methods.");

      /*
       * A) Process callbacks for deletions
       */
      for (Iterator<CPAObject> iter = transactionalCallbackObjectsDel.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, 3);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {

          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj, 3);

        }

      }

      /*
       * B) Process callbacks for update/insert
       */
      Iterator<Integer> typesIter = transactionalCallbackMethodTypes.iterator();
      for (Iterator<CPAObject> iter = transactionalCallbackObjects.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        int curType = typesIter.next().intValue();
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, curType);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj,
              curType);

        }

      }
    } catch (CPAClusterException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update cluster. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    } catch (CPADBException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update db. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    }

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public void characters(final char[] buf, final int off, final int len)
      throws SAXException {
    // Routes text by state. SAX may deliver one element's text in several calls, so text is always
    // appended, never replaced.
    context.characters(buf, off, len);

    if (inAttributes || inMetaData) {
      // The parser has already decoded entities such as &lt;, so captured text is HTML-encoded
      // again when StringEncoder says that is required before it is appended to the XML buffer.
      if (StringEncoder.isHTMLEncodeRequired(buf, off, len)) {
        attributesXMLBuffer.append(StringEncoder.HTMLEncode(new String(buf, off,
            len)));
      } else {
        attributesXMLBuffer.append(buf, off, len);
      }

    } else if (inHeaderMapping) {
      if (StringEncoder.isHTMLEncodeRequired(buf, off, len)) {
        headerMappingXML.append(StringEncoder.HTMLEncode(new String(buf, off,
            len)));
      } else {
        headerMappingXML.append(buf, off, len);
      }
    } else if (tagOpen) {
      if (currentSAXString == null) {
        currentSAXString = new StringBuilder();
      }
      currentSAXString.append(buf, off, len);
    }
  }

  /**
   * Binds the collected parameter mappings to the interface determination's object id.
   */
  private void updateParamMappingDS(final String a1ObjectId,
      final InterfaceDetermination interfaceDeterminationObj) throws CPAException {
    updateParamMappingDS(a1ObjectId, interfaceDeterminationObj.getObjectId());
  }

  /**
   * Persists each collected parameter mapping against the referenced object and the AllInOne, then
   * drops the list so it is used once. With no collected list, nothing happens.
   */
  private void updateParamMappingDS(final String a1ObjectId,
      final String referenceObjectId) throws CPAException {
    if (tempParamObjs != null) {
      for (ParamMappingHelper paramHelper : tempParamObjs) {
        ParamMappingCPAObjectImpl cpaObjectImpl = new ParamMappingCPAObjectImpl(
            paramHelper.getParamPropertyId(), referenceObjectId, a1ObjectId,
            paramHelper.getParamPropertyName(),
            paramHelper.getParamPropertyType(),
            paramHelper.getParamPropertyValue());
        transactionalCacheUpdateObjects.add(cpaObjectImpl);
        DBAccess.modifyOrWriteDB(cpaObjectImpl, connection);
      }
      tempParamObjs = null;
    }
  }
}
