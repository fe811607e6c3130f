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

public class DirectoryDataSAXHandler extends DefaultHandler {

	/**
	 * Current version ID
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataSAXHandler.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * version of the XML the CPA cache can handle (i.e. every update XML with a higher version will be ignored)
	 */
	private static final int MAX_SUPPORTED_VERSION = 150;
	
	// attributes
	private int version;
	private HashMap<String,String> tagContent = new HashMap<String,String>();
	private StringBuilder currentSAXString = null;
	private LocalDocumentContext context = null;
	private boolean tagOpen;
	private boolean inDelete, inParty, inService, inChannel, inBinding, inAttributes, inMetaData, inHeaderMapping,
						inUsers, inMPPMap, inMPPSplit, inSWCVRelations, 
					    inPartyExtractor, inPartyAgencyExtractor, inPartySchemaExtractor, 
						inServiceExtractor, inExtractor, inAllInOne, inReceiverConfigurations,
						inSenderConnectivity, inReceiverConnectivity, inConditions, inRDSCondshort, 
						inLExtractor, inRExtractor, incompatibleAllInOne;
	private boolean inNoReceiverBehaviour;
	private boolean inDynamicReceiverDetermination;
	
	private String headerMappingNS= null;
	private StringBuilder attributesXMLBuffer = null;
	private StringBuilder headerMappingXML = null;
	private Stack<String> attributesStack;
	private String partyExtractor, partyAgencyExtractor, partySchemaExtractor, serviceExtractor,
		lExtractor, rExtractor;
	private String receiverConfigurationId, conditionId;
	private List<TempInterfaceObject> tempInterfaceList = null;
	private boolean inInterfaceDetermination, paramProperties;
	private List<ParamMappingHelper> tempParamObjs = null;
	private String paramPropertyName = null;
	private String paramPropertyType = null;
	private String paramPropertyId = null;
	private Hashtable<String, SAICACHEContainer> SAICacheContainers = new Hashtable<String, SAICACHEContainer>();
	private Hashtable<String, SAICACHEProperties> SAICacheProperties = new Hashtable<String, SAICACHEProperties>();
	private ArrayList<Object[]> mappingStepObjects = new ArrayList<Object[]>();
	private boolean alertRule;
	private List<String> alertRules = null;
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
	private String iFlowId = null;
	private String iFlowName = null;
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
	
	private static final int  ASGMNT_TYPE_UNDEF                   =   -1;

	private static final int  ASGMNT_TYPE_OP_INDEP                =    0;
	private static final int  ASGMNT_TYPE_OP_DEP                  =    1;
	private static final int  ASGMNT_TYPE_EXTENDED                =    2;
	private static final int  ASGMNT_TYPE_WC_OP_INDEP             =    8;
	private static final int  ASGMNT_TYPE_WC_OP_DEP               =    9;
	private static final int  ASGMNT_TYPE_WC_EXTENDED             =   10;

	private int assignmentType = ASGMNT_TYPE_UNDEF;
	
	private static final int RECV_DET_MODE_STANDARD = 0;
	private static final int RECV_DET_MODE_EXTENDED = 1;

	/**
	 * in which mode do we run receiver determinations
	 */
	private int recvDetMode = RECV_DET_MODE_STANDARD;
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
        
    private boolean isSXI_Prop;
    private boolean isSXI_Cont;
    
    private BindingImpl.Flavour icoFlavour = BindingImpl.Flavour.DEFAULT;
    
	private boolean isGlobalRecvConfig; 
	private String dummyReceiverBindingId;
	private boolean isReceiverWildcard;
	private boolean recvAsgmntAvailable;
    
	private static final String ALLINONE = "AllInOne";
	private static final String ALLINONE_OBJECTID = "AllInOneObjectId";
	private static final String DELIMITER_TOKEN = "###";
	private static final String EMPTY_TOKEN = "*NULL*";

	// constructor
	
	public DirectoryDataSAXHandler(DirectoryDataParseErrorInfo parseErrorInfo,
			Connection dbConnection, ConfigurationAccess confAccess) throws CPAException 
	{
		// The signature text is used only for tracing and names a parameter the constructor does
		// not take.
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
    	final String SIGNATURE = "startElement(String, String, String, Attributes)";
    	// The document context is fed every element before any branching, so it sees the full
    	// element sequence even for tags this handler ignores or copies.
    	context.startElement(namespaceURI, sName, qName, attrs);

        // While inside an attributes or metadata block every element is copied into
        // attributesXMLBuffer instead of being interpreted, so tag names such as Party or Binding
        // inside those blocks never switch parser state.
        if (!inAttributes && !inMetaData) {
            // special case for HeaderMapping. We have to append the tags to get a meaningfull XLST
			if (inHeaderMapping) {
				boolean headerNS = false;
				// A child element is treated as carrying its own namespace only when its URI is
				// non-empty and differs from the HeaderMapping root's, so nested elements in the
				// root namespace are copied without repeating the declaration.
				if ( !namespaceURI.equals(headerMappingNS) && ( namespaceURI.length() > 0 ) ) {
					headerNS = true;
				}
				if (attrs.getLength() > 0) {
					headerMappingXML.append("<" + qName);
					for (int i = 0; i < attrs.getLength(); i++) {
						// Attribute values are copied verbatim between double quotes without
						// re-escaping, so the rebuilt fragment is only well formed if the values
						// hold no quote or angle-bracket characters after parsing.
						headerMappingXML.append(" " + attrs.getQName(i) + "=\"" + attrs.getValue(i) + "\"");
					}
					if ( !headerNS) {
						headerMappingXML.append(">");
					} else {
						// The prefix is cut from the qualified name by dropping the local name and
						// the colon, e.g. qName "ns1:Field" with sName "Field" gives "ns1"; this
						// assumes the element is written with a prefix whenever its URI is
						// non-empty.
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
                inBinding = true;
            } else if (sName.equalsIgnoreCase("SenderConnectivity") && inAllInOne){
				inBinding = true;
				inSenderConnectivity = true;
			} else if (sName.equalsIgnoreCase("ReceiverConnectivity") && inAllInOne){
				inBinding = true;
				inReceiverConnectivity = true;
			} else if ( sName.equalsIgnoreCase("JAVA_ERRORS") ) {
				// An error section in the update aborts parsing, so no partial data from a failed
				// directory export is applied.
				String error = "JavaErrors Tag found in cache update XML.";
				throw new SAXException(error);
            } else if ((sName.equalsIgnoreCase("ChannelAttributes")) ||
                (sName.equalsIgnoreCase("InboundBindingAttributes")) ||
                (sName.equalsIgnoreCase("OutboundBindingAttributes")) ||
                (sName.equalsIgnoreCase("AllInOneAttributes")) ) {
            	// This check is always true here because the outer condition already excludes
            	// inMetaData; a fresh buffer is started for each attributes block.
            	if ( !inMetaData ){
                    inAttributes = true;
                    attributesXMLBuffer = new StringBuilder();
            	}
            } else if (sName.equalsIgnoreCase("HeaderMapping") && !inMetaData){
				// HeaderMapping is only recognised outside metadata; its namespace is remembered
				// so that nested elements can tell whether they need their own xmlns declaration.
				inHeaderMapping = true;
				headerMappingNS = namespaceURI;
				headerMappingXML = new StringBuilder();
				Boolean headerNS = false;
				// Unlike nested elements, the root of a header mapping declares its namespace
				// whenever it has one, because nothing above it in the copied fragment declares
				// it.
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
				// Setting inMetaData routes all following elements to the buffer branch until the
				// matching end tag clears the flag, and the buffer starts with the
				// AdapterTypeMetaData element itself.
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
				// The AllInOne version gates the whole object: above MAX_SUPPORTED_VERSION (150)
				// it is marked incompatible and inAllInOne stays false, so every nested branch
				// that requires inAllInOne is skipped. A missing version attribute leaves both
				// flags unchanged, and a non-numeric one throws NumberFormatException out of the
				// parser.
				String version = attrs.getValue("version");
				if( null != version ) {
					this.version = Integer.parseInt(version);
					if (this.version > MAX_SUPPORTED_VERSION) {
						incompatibleAllInOne=true;
					} else { 
						inAllInOne = true;
						incompatibleAllInOne=false;
						// The wildcard flavour is decided only for supported AllInOne objects and
						// otherwise keeps its last value.
						icoFlavour = IcoWildcardUtil.isWico(attrs) ? BindingImpl.Flavour.WICO : BindingImpl.Flavour.DEFAULT;
					}					
				}
			} else if (sName.equalsIgnoreCase("ReceiverConfigurations")
					&& inAllInOne){
				inReceiverConfigurations = true;
				// Only the exact lowercase string "true" enables the wildcard flag; any other
				// value or a missing attribute gives false.
				isReceiverWildcard = Boolean.toString(Boolean.TRUE).equals(attrs.getValue("wildcard"));
			} else if (sName.equalsIgnoreCase("Conditions") && inAllInOne){
				inConditions = true;
			} else if(sName.equalsIgnoreCase("RDS_CONDSHORT") && inConditions){
				inRDSCondshort = true;
			} else if(sName.equalsIgnoreCase("Condline") && inRDSCondshort){
				/* no processing */
			} else if (sName.equalsIgnoreCase("ReceiverConfiguration") && inReceiverConfigurations) {
				inReceiverConfiguration = true;
				// A global receiver configuration gets a fixed marker id and a freshly generated
				// binding id, because the update XML supplies neither for it.
				isGlobalRecvConfig = Boolean.toString(Boolean.TRUE).equals(attrs.getValue("isGlobal"));
				if (isGlobalRecvConfig) {
					this.receiverConfigurationId = "<GLOBAL_WC_RECV_CONFIG>";
					IGUID guid;
					try {
						// A time-based GUID is requested first; if that version is not available,
						// the default GUID kind is used so parsing can continue.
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
				this.inReceiverIds = true;
			} else if (sName.equalsIgnoreCase("ReceiverAssignmentList")) {
				// RecDet extended supported?
				inReceiverAssignmentList=true;
				// The mode is set anew for every ReceiverAssignmentList, and any value other than
				// "extended" falls back to standard mode.
				recvDetMode = "extended".equals(attrs.getValue("mode")) ? RECV_DET_MODE_EXTENDED : RECV_DET_MODE_STANDARD;
			} else if (sName.equalsIgnoreCase("ReceiverAssignment") && inReceiverAssignmentList) {
				// extended receiver determination
				inReceiverAssignment=true;
				// Each receiver assignment gets its own generated id, with the same fallback from
				// time-based to default GUIDs as for global receiver configurations.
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
				nsMappingPrefix = attrs.getValue("prefix");
				nsMappingURI = attrs.getValue("uri");
			} else if (sName.equalsIgnoreCase("NoReceiverBehaviour") && inAllInOne){
				inNoReceiverBehaviour = true;
			} else if (sName.equalsIgnoreCase("InterfaceDeterminations") && inAllInOne){
				// Resetting the sequence check here means sequence numbers are validated per
				// InterfaceDeterminations block, starting from -1 so the first entry is expected
				// to have sequence number 0.
				this.sequenceNbrCheck = -1;
			} else if (sName.equalsIgnoreCase("InterfaceDetermination") && inAllInOne){
				inInterfaceDetermination = true;
				// A new list per InterfaceDetermination keeps the interfaces of one determination
				// from leaking into the next.
				this.tempInterfaceList = new ArrayList<TempInterfaceObject>();
			} else if (sName.equalsIgnoreCase("properties") && (inInterfaceDetermination || inDynamicReceiverDetermination)){
				// The parameter list is started only when properties appear inside an interface
				// determination or a dynamic receiver determination; properties elsewhere are
				// ignored.
				this.tempParamObjs = new ArrayList<ParamMappingHelper>();
				this.paramProperties = true;
			} else if (sName.equalsIgnoreCase("property") && this.paramProperties){
				// These values are held until the property's end tag, where its text content is
				// available; missing attributes leave them null.
				paramPropertyName = attrs.getValue("name");
				paramPropertyId = attrs.getValue("guid");
				paramPropertyType = attrs.getValue("type");
			} else if (sName.equalsIgnoreCase("SXI_PROP")){
				isSXI_Prop = true;
			} else if (sName.equalsIgnoreCase("SXI_CONT")){
				isSXI_Cont = true;
	        } else if (sName.equalsIgnoreCase("AlertRule")) {
	        	alertRule = true;
	        	//Subscriber Rules
	        	alertRules = new ArrayList<String>();
	        	// Each collector starts with the marker "DATASTART" so that an alert rule without
	        	// entries still produces a non-empty value.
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
				currentAlertUdsAttribute = new AlertUdsAttribute();
				inUdsAttribute = true;
			} else if (sName.equalsIgnoreCase("IntegrationFlowRules") && alertRule){
				inIntegrationFlowRule = true;
				// The rule builder reads element texts through tagContent, so it sees whatever the
				// end-tag handling has stored there at the time it asks.
				integrationFlowRuleBuilder = new IntegrationFlowRuleBuilder(new IntegrationFlowRuleBuilder.DataReader() {
					public Map<String, String> getContentMap() {
						return tagContent;
					}
				});
			} else if (sName.equalsIgnoreCase("ScenarioConfiguration") && inAllInOne) {
				inScenarioConfiguration = true;
				scenarioSpecificParameters = new HashMap<String,String>();
			} else if (sName.equalsIgnoreCase("iFlow")) {
				// The iFlow version is checked against MAX_IFLOW_VERSION (100) and stored in the
				// same version field as AllInOne, so whichever element came last determines its
				// value.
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
				// Without an isMasterLanguage attribute the master language flag keeps the value
				// from the previous description.
				lang = attrs.getValue("lang");
				String masterLangBoolString = attrs.getValue("isMasterLanguage");
				if (null != masterLangBoolString) { 
					masterLang = Boolean.parseBoolean(masterLangBoolString);
				}
			} else if (sName.equalsIgnoreCase("DynamicReceiverDeterminations")) {
				// Dynamic receiver determinations require the enclosing ReceiverAssignmentList to
				// be in extended mode; otherwise the whole update is rejected.
				if (recvDetMode != RECV_DET_MODE_EXTENDED) {
					throw new SAXException("DynamicReceiverDetermination tag is only allowed for Extended Receiver Determinations");
				}
			} else if (sName.equalsIgnoreCase("DynamicReceiverDetermination")) {
				inDynamicReceiverDetermination = true;
			}
        } else if (attrs.getLength() > 0) {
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
		// Text collection restarts at every start tag, so only the characters after the most
		// recent opening tag are kept as that element's content.
		tagOpen = true;
		currentSAXString = new StringBuilder();
                
        }
}
