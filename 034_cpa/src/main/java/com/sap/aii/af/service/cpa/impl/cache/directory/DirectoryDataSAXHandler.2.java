package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.LocalDocumentContext;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.service.cpa.AlertConsumerType;
import com.sap.aii.af.service.cpa.AlertUdsAttribute;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.ConfigurationProperty;
import com.sap.aii.af.service.cpa.ConfigurationScope;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.IntegrationFlowRule;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.ReceiverAssignment;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.SAICACHEContainer;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.SAICACHEProperties;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.ServiceInterfaceDefinitionHandler;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.TempInterfaceObject;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.object.A1ObjectPropertiesImpl;
import com.sap.aii.af.service.cpa.impl.object.AlertConsumerImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingUserImpl;
import com.sap.aii.af.service.cpa.impl.object.ChannelImpl;
import com.sap.aii.af.service.cpa.impl.object.ConditionFragmentImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationPropertyImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationScopeImpl;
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
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.af.service.cpa.impl.util.ParamMappingHelper;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;
import com.sap.aii.af.service.cpa.impl.util.Util;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns a directory cache update XML into CPA objects and writes them to the
 * cache database over the given connection. Each parsed object is also added to
 * transactionalCacheUpdateObjects, and some to the callback lists. A failure on one object is
 * usually recorded in parseErrorInfo and parsing goes on. Deletions, alert rules, scenario
 * configurations, iFlow descriptions and service interfaces instead stop the whole parse by
 * throwing a SAXException.
 */
public class DirectoryDataSAXHandler extends DefaultHandler {
  /**
   * The trace object.
   */
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataSAXHandler.java#1 $");

  //This variable is meant to support both versions of Dir XML
  private int version;

  // content of the tags parsed so far, keyed by tag name
  private HashMap<String, String> tagContent = new HashMap<String, String>();

  // The received characters will be stored in this StringBuilder
  private StringBuilder currentSAXString = null;

  private LocalDocumentContext context = null;

  private boolean tagOpen;

  private boolean inDelete;
  private boolean inParty;
  private boolean inService;
  private boolean inChannel;
  private boolean inBinding;
  private boolean inAttributes;
  private boolean inMetaData;
  private boolean inHeaderMapping;
  private boolean inUsers;
  private boolean inMPPMap;
  private boolean inMPPSplit;
  private boolean inSWCVRelations;
  private boolean inPartyExtractor;
  private boolean inPartyAgencyExtractor;
  private boolean inPartySchemaExtractor;
  private boolean inServiceExtractor;
  private boolean inExtractor;
  private boolean inAllInOne;
  private boolean inReceiverConfigurations;
  private boolean inSenderConnectivity;
  private boolean inReceiverConnectivity;
  // boolean representing the state that we are within a conditions tag in a A1O XML
  private boolean inConditions;
  // boolean representing the state that we are within a RDSCondshort tag in a A1O XML
  private boolean inRDSCondshort;
  private boolean inLExtractor;
  private boolean inRExtractor;
  private boolean incompatibleAllInOne;
  private boolean inNoReceiverBehaviour;
  private boolean inDynamicReceiverDetermination;
  private String headerMappingNS = null;
  private StringBuilder attributesXMLBuffer = null;
  private StringBuilder headerMappingXML = null;
  private Stack<String> attributesStack;
  private String partyExtractor;
  private String partyAgencyExtractor;
  private String partySchemaExtractor;
  private String serviceExtractor;
  private String lExtractor;
  private String rExtractor;
  private String receiverConfigurationId;
  private String conditionId;

  private List<TempInterfaceObject> tempInterfaceList = null;

  private boolean inInterfaceDetermination;

  private boolean paramProperties;

  private List<ParamMappingHelper> tempParamObjs = null;
  private String paramPropertyName = null;
  private String paramPropertyType = null;
  private String paramPropertyId = null;

  private Hashtable<String, SAICACHEContainer> SAICacheContainers = new Hashtable<String, SAICACHEContainer>();
  private Hashtable<String, SAICACHEProperties> SAICacheProperties = new Hashtable<String, SAICACHEProperties>();
  private ArrayList<Object[]> mappingStepObjects = new ArrayList<Object[]>();

  // Support for Alerts
  private boolean alertRule;
  private List<String> alertRules = null;
  private StringBuffer alertConsumers = null;
  private StringBuffer alertRuntimes = null;
  private StringBuffer alertErrorLabels = null;
  private List<AlertUdsAttribute> alertUdsAttributes = null;
  private AlertUdsAttribute currentAlertUdsAttribute = null;
  private boolean inUdsAttribute = false;
  private IntegrationFlowRuleBuilder integrationFlowRuleBuilder = null;
  private boolean inIntegrationFlowRule = false;

  private boolean inScenarioConfiguration = false;
  private Map<String, String> scenarioSpecificParameters = null;

  private boolean inIFlowDesc = false;
  private boolean incompatibleIFlow = false;
  private String iFlowObjectId = null;
  private String iFlowId = null;
  private String iFlowName = null;
  private String lang = null;
  private boolean masterLang = false;

  private int sequenceNbrCheck = -1;

  private boolean inReceiverAssignmentList;
  private boolean inReceiverAssignment;
  private boolean inReceiverIds;
  private int assignmentType = -1;
  private int recvDetMode = 0;
  private String receiverConditionId = null;
  private boolean inReceiverConfiguration;
  private String receiverAssignmentId;

  private boolean inNamespaceMapping;
  private String nsMappingPrefix;
  private String nsMappingURI = null;

  /**
   * The JDBC Connection instance to use for statement execution.
   */
  private Connection connection = null;

  /**
   * Instance of the <code>ConfigurationAccess</code> class used for writing
   * passwords.
   */
  private ConfigurationAccess configAccess = null;

  private LinkedList<CPAObject> transactionalCacheUpdateObjects = null;
  private LinkedList<CPAObject> transactionalCallbackObjects = null;
  private LinkedList<Integer> transactionalCallbackMethodTypes = null;

  private DirectoryDataParseErrorInfo parseErrorInfo;

  private boolean isSXI_Prop;
  private boolean isSXI_Cont;

  private BindingImpl.Flavour icoFlavour = BindingImpl.Flavour.DEFAULT;
  private boolean isGlobalRecvConfig;
  private String dummyReceiverBindingId;
  private boolean isReceiverWildcard;
  private boolean recvAsgmntAvailable;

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
    final String SIGNATURE = "endElement(String, String, String)";
    
    
    // These wrapper tags close before the Channel or binding element that owns them. The attribute
    // XML is pushed onto attributesStack, so the owner's end branch can pop it off the top. Each
    // owner pops exactly once. A binding without an attributes wrapper would therefore pop another
    // object's XML.
    if (sName.equalsIgnoreCase("ChannelAttributes") || sName.equalsIgnoreCase("InboundBindingAttributes") ||
    		sName.equalsIgnoreCase("OutboundBindingAttributes") || sName.equalsIgnoreCase("AllInOneAttributes"))
    {
      inAttributes = false;
      // Only push when no metadata is being collected. Otherwise the buffer still belongs to an
      // open AdapterTypeMetaData block.
      if(!inMetaData) {
        attributesStack.push(attributesXMLBuffer.toString());
        attributesXMLBuffer = null;
      }
    }
    else if (sName.equalsIgnoreCase("AdapterTypeMetaData"))
    {
      // The metadata XML is pushed for the AdapterMetaData branch to pop. A missing push leaves
      // that branch to throw "AdapterTypeMetaData tag expected".
      inMetaData = false;
      // The closing tag is added to the buffer here because the generic append in the final else
      // is skipped once inMetaData is false. Without it the stored metadata XML would be missing
      // its root end tag.
      attributesXMLBuffer.append("</" + qName + ">");
      if(!inMetaData) {
        attributesStack.push(attributesXMLBuffer.toString());
        attributesXMLBuffer = null;
      }
    }
    else if (sName.equalsIgnoreCase("HeaderMapping")) {
      // The namespace is only valid inside this HeaderMapping block, so it is cleared when the
      // block ends.
      inHeaderMapping = false;
      headerMappingNS = null;
      // The closing tag is appended here because inHeaderMapping is already false when the check
      // below runs. Without this line the collected header mapping XML would lack its end tag.
      headerMappingXML.append("</" + qName + ">");
    }
    
    // While attribute or metadata XML is being collected, the inner tags are only copied into the
    // buffer as raw text. They must not be treated as CPA tags. This matters because names like
    // Name or Value also appear inside adapter attributes.
    if((!inAttributes && !inMetaData)) { // skip string operations on Attribute and MetaData parsing
      // Tags nested in a header mapping are copied as raw XML and are not interpreted as CPA tags.
      if (inHeaderMapping) {
        headerMappingXML.append("</" + qName + ">");
      } else {
        // UDS attribute children are kept in currentAlertUdsAttribute instead. This stops their
        // Name and Value from overwriting tagContent entries of the surrounding alert.
        if(!inUdsAttribute) { // skip storing UdsAttribute elements
          // tagContent is flat and keyed by local name only. A later tag with the same name
          // overwrites an earlier one, for example Name inside Users. An element with no text is
          // stored as "" rather than null. Branches that clear tagContent decide where one
          // object's data ends.
          tagContent.put(sName, currentSAXString != null ? currentSAXString.toString() : ""); // remember current tag content
        }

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
            objectId = (String) tagContent.get("ChannelObjectId");
            channelName = (String) tagContent.get("ChannelName");
            String partyName = (String) tagContent.get("PartyName");
            String serviceName = (String) tagContent.get("ServiceName");
            String engineType = (String) tagContent.get("EngineType");
            String engineName = (String) tagContent.get("EngineName");
            adapterType = (String) tagContent.get("AdapterName");
            adapterNamespace = (String) tagContent.get("AdapterNamespace");
            adapterSWCV = (String) tagContent.get("AdapterSWCV");
            // ChannelDirection is required. If the tag is missing, the trim call throws, and the
            // catch below records that as a parse error for this channel.
            Direction direction = Direction.getDirectionFromDBFlag(((String) tagContent.get("ChannelDirection")).trim()
                                                                   .toUpperCase(Locale.ENGLISH));

            String msgProt = (String) tagContent.get("MessageProtocol");
            String msgProtVers = (String) tagContent.get("MessageProtocolVersion");
            String transProt = (String) tagContent.get("TransportProtocol");
            String transProtVers = (String) tagContent.get("TransportProtocolVersion");

            String fromPartyAgency = (String) tagContent.get("FromPartyAgency");
            String fromPartySchema = (String) tagContent.get("FromPartySchema");
            String toPartyAgency = (String) tagContent.get("ToPartyAgency");
            String toPartySchema = (String) tagContent.get("ToPartySchema");

            // To be used in the error info, if an exception is thrown
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ChannelName", channelName});
            semanticalKey.add(new String[] {"ChannelObjectId", objectId});
            TRACE.debugT(SIGNATURE, "Channel object ({0}) parsed from cache update XML. AdapterType: {1}", new Object[] {objectId,
                                                                                                                         adapterType});
            // This pops the attributes that the ChannelAttributes end tag pushed just before this
            // element closed.
            String attributesXML = (String) attributesStack.pop();
            if (attributesXML == null) {
              String error = "ChannelAttributes tag expected but not available.";
              throw new Exception(error);
            }
            // An empty ChannelAttributes tag is treated by throwing an Exception.
            if (attributesXML.trim().length() == 0) {
              String error = "ChannelAttributes tag is empty.";
              throw new Exception(error);
            }
            String attributes = XMLUtil.addLeadingXMLProlog(attributesXML);

            ChannelImpl channel = new ChannelImpl(objectId, partyName, serviceName, channelName, engineType, engineName,
                                              adapterType, adapterNamespace, adapterSWCV, direction, msgProt, msgProtVers, transProt,
                                              transProtVers, fromPartyAgency, fromPartySchema, toPartyAgency, toPartySchema, attributes);

            // Check if schema is available with adapter cache or not
            try {
              SchemaManager schemaManager = SchemaManager.getInstance();
              schemaManager.getSchemaDefinition(CPAObjectType.CHANNEL, adapterType, adapterSWCV, adapterNamespace, direction);
              TRACE.debugT(SIGNATURE, "Schema available for {0}", new Object[] {SQLUtil.getAdapterTypeSchemaKey(channel, true)});

            } catch (Exception ex) {
              TRACE.catching(SIGNATURE, ex);
              String error = "Schema not available for " + SQLUtil.getAdapterTypeSchemaKey(channel, true) + ".";
              throw new CPAException(error, ex);
            }

            // The object is added before the database write. If a later step throws, the catch
            // removes it again with removeLast. That only works because nothing else is added to
            // the list in between.
            transactionalCacheUpdateObjects.add(channel); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList1 = true;

            // Type 1 is the callback method type used for channels. Alert consumers and adapter
            // metadata use the same value.
            int type = 1;
            transactionalCallbackObjects.add(channel); // add this object to callback list that is used for callbacks only in case all object are parsed well
            transactionalCallbackMethodTypes.add(new Integer(type));
            addedToTXList2 = true;

            // A null result means the adapter metadata key could not be resolved. This is handled
            // as a parse error below.
            SchemaManagedCPAObject schemaManagedObject = channel.parseXMLAttributes();
            if (schemaManagedObject != null) {
              String originalAttributes = attributes;
              HashMap<String, String> pwds = new HashMap<String, String>();
              // Passwords are taken out of the attribute XML before the object is written to the
              // database. They are stored separately through configAccess.
              attributes = Util.parsePwdsFromAttributes(originalAttributes, pwds, channel.getObjectId());
              // replace the attributes with the changed ones
              CPAObjectAccessor.setValueAsString(channel, "Attributes", attributes);

              // The finally block puts the scrambled passwords back even if the write fails. This
              // keeps the in-memory object, which is also on the callback list, consistent with
              // the XML it was parsed from.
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
            // Undo only the additions that actually happened, so the three transaction lists stay
            // the same length and in the same order.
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
          // Clearing here ends the channel's scope. PipelineConfig and ModuleConfig tags that
          // follow must bring their own ChannelObjectId.
          tagContent.clear();
        } else if (sName.equals("PipelineConfig") && inChannel) {
          // In order to be consistent to the order of the parsing and handling of the PipelineConfig we
          // have to check, that between PipelineHeader and CompletePipelineHeader we have a Channel before
          // we save anything to disc
          String channelId = null;

          boolean addedToTXList = false;
          int position = 0;
          try {
            channelId = (String) tagContent.get("ChannelObjectId");
            // A missing or non-numeric Position throws here. It is recorded against the owning
            // channel, and the message shows position 0.
            position = Integer.parseInt((String) tagContent.get("Position"));
            String moduleName = (String) tagContent.get("ModuleName");
            String moduleType = (String) tagContent.get("ModuleType");
            String moduleNS = (String) tagContent.get("ModuleNs");
            TRACE.debugT(SIGNATURE, "PipelineConfig object ({0}) parsed from cache update XML.",
                         new Object[] {channelId});


            ModuleSequence moduleSeq =
              new ModuleSequenceImpl(channelId, position, moduleName, moduleType, moduleNS);
            transactionalCacheUpdateObjects.add(moduleSeq); // add this object to list that will be persisted in case all objects are parsed well
            addedToTXList = true;
            DBAccess.modifyOrWriteDB(moduleSeq, connection);
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            if (addedToTXList) {
              transactionalCacheUpdateObjects.removeLast(); // remove object again if exception is thrown here or in dml statement building method
            }
            // PipelineConfig and ModuleConfig errors are reported under the type Channel, using
            // the channel's semantic key.
            String objType = "Channel";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String partyName = (String) tagContent.get("PartyName");
            String serviceName = (String) tagContent.get("ServiceName");
            String channelName = (String) tagContent.get("ChannelName");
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

          boolean addedToTXList = false;
          String paramName = null;
          try {
            channelId = (String) tagContent.get("ChannelObjectId");
            String moduleNS = (String) tagContent.get("ModuleNs");
            paramName = (String) tagContent.get("ParamName");
            String paramValue = (String) tagContent.get("ParamValue");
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
            String partyName = (String) tagContent.get("PartyName");
            String serviceName = (String) tagContent.get("ServiceName");
            String channelName = (String) tagContent.get("ChannelName");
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
            objectId = (String) tagContent.get("OutboundBindingObjectId");
            String toParty = (String) tagContent.get("ToPartyName");
            String toService = (String) tagContent.get("ToServiceName");
            String toAction = (String) tagContent.get("ToInterfaceName");
            String toActionNS = (String) tagContent.get("ToInterfaceNamespace");
            String fromParty = (String) tagContent.get("FromPartyName");
            String fromService = (String) tagContent.get("FromServiceName");
            String channelId = (String) tagContent.get("ChannelObjectId");
            adapterType = (String) tagContent.get("AdapterName");
            adapterNamespace = (String) tagContent.get("AdapterNamespace");
            adapterSWCV = (String) tagContent.get("AdapterSWCV");
            interfaceVersion = (String) tagContent.get("InterfaceVersion");
            validationMode = (String) tagContent.get("ValidationMode");
            virScanMode = (String) tagContent.get("VirusScanMode");

            semanticalKey.add(new String[] {"FromPartyName", fromParty});
            semanticalKey.add(new String[] {"FromServiceName", fromService});
            semanticalKey.add(new String[] {"ToPartyName", toParty});
            semanticalKey.add(new String[] {"ToServiceName", toService});
            semanticalKey.add(new String[] {"ToInterfaceName", toAction});
            semanticalKey.add(new String[] {"ToInterfaceNamespace", toActionNS});

            // without an outbound binding id this is a ReceiverConnectivity of an All in One
            if (objectId == null) {
              objectId = (String) tagContent.get("ReceiverConnectivityId");
              a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              engineType = (String) tagContent.get("EngineType");
              engineName = (String) tagContent.get("EngineName");
              semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
              objType = "AllInOne";
            } else
            {
              semanticalKey.add(new String[] {"OutboundBindingObjectId", objectId});
            }

            // Set the value to * if there is no value
            if (toParty == null) {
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
            // A missing validation mode is stored as "0", which means validation is off.
            if (validationMode == null) {
              // default is false (0)
              validationMode = "0";
            }

            TRACE.debugT(SIGNATURE, "OutboundBinding object ({0}) parsed from cache update XML.", new Object[] {objectId});
            // This pops the attributes pushed by the OutboundBindingAttributes or
            // AllInOneAttributes end tag. Empty attributes are allowed and give null.
            String attributesXML = (String) attributesStack.pop();
            String attributes = null;
            if (attributesXML != null && attributesXML.length() > 0)
            {
              attributes = XMLUtil.addLeadingXMLProlog((attributesXML == null) ? "" : attributesXML);
            }

            String headerMappingConfig = null;
            // The header mapping collected for this binding is used once and then dropped. This
            // keeps it from reaching the next binding.
            if (headerMappingXML != null && headerMappingXML.length() > 0) {
              headerMappingConfig = XMLUtil.addLeadingXMLProlog(headerMappingXML.toString());
              headerMappingXML = null;
            }
            BindingImpl outboundBinding = null;

            // The constructor used for an AllInOne connectivity also takes the engine and the
            // AllInOne id.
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
          // Clearing here keeps the binding's ids from being taken for the next binding in the
          // same document.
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
            objectId = (String) tagContent.get("InboundBindingObjectId");
            String fromParty = (String) tagContent.get("FromPartyName");
            String fromService = (String) tagContent.get("FromServiceName");
            String fromAction = (String) tagContent.get("FromInterfaceName");
            String fromActionNS = (String) tagContent.get("FromInterfaceNamespace");
            String toParty = (String) tagContent.get("ToPartyName");
            String toService = (String) tagContent.get("ToServiceName");
            String channelId = (String) tagContent.get("ChannelObjectId");
            adapterType = (String) tagContent.get("AdapterName");
            adapterNamespace = (String) tagContent.get("AdapterNamespace");
            adapterSWCV = (String) tagContent.get("AdapterSWCV");
            interfaceVersion = (String) tagContent.get("InterfaceVersion");
            validationMode = (String) tagContent.get("ValidationMode");
            virScanMode = (String) tagContent.get("VirusScanMode");

            // Inside an AllInOne, the flavour comes from the current AllInOne's icoFlavour.
            // Outside one, a binding counts as TO_WICO only if IcoWildcardUtil recognises it from
            // tagContent.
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
              a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              engineType = (String) tagContent.get("EngineType");
              engineName = (String) tagContent.get("EngineName");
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
            String attributesXML = (String) attributesStack.pop();
            String attributes = null;
            if (attributesXML != null && attributesXML.length() > 0) {
              attributes = XMLUtil.addLeadingXMLProlog((attributesXML == null) ? "" : attributesXML);
            }

            BindingImpl inboundBinding = null;

             // For a SenderConnectivity, the AllInOneObjectId is also the binding's object id. A
             // BindingUser inside it is keyed the same way, below.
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
            // A wildcard-flavoured binding is still stored when no schema object can be built.
            // Only a binding that is neither schema-backed nor wildcard is rejected.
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
            // objType reads "AllInOne" for a SenderConnectivity, so the error is reported against
            // the integrated configuration.
            String error = "Could not parse " + objType + " with ObjectId: " + objectId + " AdapterType: " + adapterType + "|" +
                           adapterNamespace + "|" + adapterSWCV + ": ";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
          tagContent.clear();
        } else if (sName.equals("PartyIdentifier") && inParty) {

          String partyName = null;
          boolean addedToTXList = false;
          try {
            partyName = (String) tagContent.get("PartyName");
            String partyAgency = (String) tagContent.get("Agency");
            String partySchema = (String) tagContent.get("Schema");
            String partyIdentifier = (String) tagContent.get("Identifier");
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
            String objectId = (String) tagContent.get("PartyObjectId");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"PartyObjectId", objectId});
            String error = "Could not parse PartyIdentifier.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("Party")) {

          inParty = false;
          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            String objectId = (String) tagContent.get("PartyObjectId");
            String partyName = (String) tagContent.get("PartyName");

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

          String partyName = null;
          String serviceName = null;
          boolean addedToTXList = false;
          try {
            partyName = (String) tagContent.get("PartyName");
            serviceName = (String) tagContent.get("ServiceName");
            String serviceSchema = (String) tagContent.get("Schema");
            String serviceIdentifier = (String) tagContent.get("Identifier");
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
            String objectId = (String) tagContent.get("ServiceObjectId");
            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ServiceObjectId", objectId});
            String error = "Could not parse ServiceIdentifier.";
            ParseError objectError = new ParseError(error, ex);
            parseErrorInfo.addObjectParseError(objType, semanticalKey, objectError);
          }
        } else if (sName.equals("Name") && inService && inUsers) {

          String partyName = null;
          String serviceName = null;
          boolean addedToTXList = false;
          try {
            partyName = (String) tagContent.get("PartyName");
            serviceName = (String) tagContent.get("ServiceName");
            String serviceUsername = (String) tagContent.get("Name");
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
            String objectId = (String) tagContent.get("ServiceObjectId");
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
            String bindingUsername = (String) tagContent.get("Name");
            String bindingObjectId = null;
            // The binding id is chosen by context. A SenderConnectivity uses the AllInOne id,
            // matching the inbound binding above. A ReceiverConnectivity uses its own id. A plain
            // binding uses whichever of the outbound or inbound ids is present.
            if (inSenderConnectivity) // for all-in-one
            {
              bindingObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            } else if (inReceiverConnectivity) {
              bindingObjectId = (String) tagContent.get("ReceiverConnectivityId");
            } else
            {
              bindingObjectId = (String) tagContent.get("OutboundBindingObjectId");
               // otherwise it is an inbound binding
              if(bindingObjectId == null)
               bindingObjectId = (String) tagContent.get("InboundBindingObjectId");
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
            // The owner type is not known at this point, so the error is reported as "unknown"
            // with whatever id can be found.
            String objType = "unknown";
            LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
            String bindingObjectId = (String) tagContent.get("OutboundBindingObjectId");
            if (bindingObjectId == null) { // check for allinone
              bindingObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
              if(bindingObjectId == null) // check for inbound binding
                 semanticalKey.add(new String[] {"InboundBindingObjectId",(String) tagContent.get("InboundBindingObjectId")});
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
            String objectId = (String) tagContent.get("ServiceObjectId");
            String partyName = (String) tagContent.get("PartyName");
            String serviceName = (String) tagContent.get("ServiceName");
            String serviceType = (String) tagContent.get("ServiceType");
            String isThirdPartyStr = (String) tagContent.get("IsThirdParty");
            String isNWBPMProcess = (String) tagContent.get("isNWBPMProcess");

            semanticalKey.add(new String[] {"PartyName", partyName});
            semanticalKey.add(new String[] {"ServiceName", serviceName});
            semanticalKey.add(new String[] {"ServiceObjectId", objectId});
            TRACE.debugT(SIGNATURE, "Service object ({0}) parsed from cache update XML.", new Object[] {objectId});
            // The flags are false when missing, and false for any text other than "true" in any
            // case.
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

          String objType = sName;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          boolean addedToTXList2 = false;

          try {
            String objectId = (String) tagContent.get("AdapterMetaDataObjectId");
            String adapterType = (String) tagContent.get("AdapterName");
            String adapterNamespace = (String) tagContent.get("AdapterNamespace");
            String adapterSWCV = (String) tagContent.get("AdapterSWCV");
            String SWCVElementTypeId = (String) tagContent.get("SWCVElementTypeId");
            String SWCVVendor = (String) tagContent.get("SWCVVendor");
            String SWCVName = (String) tagContent.get("SWCVName");
            String SWCVVersion = (String) tagContent.get("SWCVVersion");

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

            // This pops the metadata pushed when the AdapterTypeMetaData end tag was handled.
            String attributesXML = (String) attributesStack.pop();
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
          // Deletions are nested in DELETED_OBJECTS and are handled one SAPXI_OBJECT_KEY at a
          // time.
          tagContent.clear();
          // The following lines process the outer delete part of the cache update XML
        } else if (sName.equalsIgnoreCase("DELETED_OBJECTS")) {
          inDelete = false;
        } else if (sName.equalsIgnoreCase("SAPXI_OBJECT_KEY") && inDelete) {

          String objectType = (String) tagContent.get("OBJECT_TYPE");
          String objectId = (String) tagContent.get("OBJECT_ID");

          // Unlike object creation, a failing delete is not recorded as a parse error. It is
          // rethrown as a SAXException and ends the whole parse.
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
              final String swcv = (String) tagContent.get("VERSION_ID");
              // A missing or non-numeric SP_NUMBER throws here, and the delete fails through the
              // catch below.
              final int spVersion = Integer.parseInt((String) tagContent.get("SP_NUMBER"));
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
            String objectId = (String) tagContent.get("OBJECT_ID");
            String swcv = (String) tagContent.get("VERSION_ID");
            // Each of these integer fields must be present and numeric. Otherwise the mapping step
            // is recorded as a parse error.
            int spVersion = Integer.parseInt((String) tagContent.get("VERSION_SP"));
            int direction = Integer.parseInt((String) tagContent.get("DIRECTION"));
            int step = Integer.parseInt((String) tagContent.get("STEP"));

            semanticalKey.add(new String[] {"OBJECT_ID", objectId});
            semanticalKey.add(new String[] {"VERSION_ID", swcv});
            semanticalKey.add(new String[] {"VERSION_SP", String.valueOf(spVersion)});
            semanticalKey.add(new String[] {"DIRECTION", String.valueOf(direction)});
            semanticalKey.add(new String[] {"STEP", String.valueOf(step)});

            int multiplicity = Integer.parseInt((String) tagContent.get("MAPREQUIRED"));
            String mappingType = (String) tagContent.get("MAPTYPE");
            String stepNS = (String) tagContent.get("STEP_NS");
            String stepObjectId = (String) tagContent.get("STEP_VERSION_ID");
            String stepSWCV = (String) tagContent.get("STEP_VERSION_ID");
            int stepSPVersion = Integer.parseInt((String) tagContent.get("STEP_VERSION_SP"));
            String mappingProgram = (String) tagContent.get("PROG");
            String mappingNS = (String) tagContent.get("MAPNS");
            String mappingName = (String) tagContent.get("MAPNAME");
            String ifmNS = (String) tagContent.get("IFMNS");
            String ifmName = (String) tagContent.get("IFMNAME");
            String ofmNS = (String) tagContent.get("OFMNS");
            String ofmName = (String) tagContent.get("OFMNAME");

            String sxiContID = (String) tagContent.get("CONT_ID");
            String sxiPropID = (String) tagContent.get("PROP_ID");

            MappingStepImpl mappingStepObj =
              new MappingStepImpl(objectId, swcv, spVersion, direction, step, multiplicity, mappingType,
                                  stepNS, stepObjectId, stepSWCV, stepSPVersion, mappingProgram, mappingNS,
                                  mappingName, ifmNS, ifmName, ofmNS, ofmName);

            transactionalCacheUpdateObjects.add(mappingStepObj); // add this object to list that will be persisted in case all objects are parsed
            // well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(mappingStepObj, connection);

            // Mapping steps that refer to a container or property are kept in mappingStepObjects
            // with those ids. This lets them be matched later with the SAICACHE entries gathered
            // below.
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
          String innerXML = (String) tagContent.get("CONTAINER");
          String mGUID = (String) tagContent.get("OBJECT_ID");
          String containerID = (String) tagContent.get("CONT_ID");
          SAICACHEContainer sai_cont = new SAICACHEContainer(mGUID, containerID, innerXML);
          // Containers are keyed as objectId#containerId, for example "A1#2". A second entry with
          // the same key replaces the first.
          SAICacheContainers.put(mGUID + "#" + containerID, sai_cont);
          // support for SXI_Properties
        } else if (sName.equalsIgnoreCase("SXI_PROP")) {
          isSXI_Prop = false;
        } else if (sName.equalsIgnoreCase("SAICACHE_PROP") && isSXI_Prop) {
          String innerXML = (String) tagContent.get("PROPERTY");
          String mGUID = (String) tagContent.get("OBJECT_ID");
          String propertyID = (String) tagContent.get("PROP_ID");
          SAICACHEProperties sai_prop = new SAICACHEProperties(mGUID, propertyID, innerXML);
          // Properties use the same objectId#propertyId key scheme as containers.
          SAICacheProperties.put(mGUID + "#" + propertyID, sai_prop);
        } else if (sName.equalsIgnoreCase("MPP_SPLIT")) {
          inMPPSplit = false;
        } else if (sName.equalsIgnoreCase("SMPPSPLIT") && inMPPSplit) {
          // Split entries are not stored. Only their collected content is discarded.
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("SWCV")) {
          this.inSWCVRelations = false;
        } else if (sName.equalsIgnoreCase("SXI_SWCV_LAYER") && inSWCVRelations) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          String objType = sName;
          boolean addedToTXList = false;
          try {
            String topSWCV = (String) tagContent.get("TOP_SWCV");
            // PRIO must be numeric. Otherwise the relation is recorded as a parse error.
            int priority = Integer.parseInt((String) tagContent.get("PRIO"));

            semanticalKey.add(new String[] {"TOP_SWCV", topSWCV});
            semanticalKey.add(new String[] {"PRIO", String.valueOf(priority)});

            String baseSWCV = (String) tagContent.get("BASE_SWCV");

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
            String objectId = (String) tagContent.get("EXTRACTORID");
            semanticalKey.add(new String[] {"EXTRACTORID", objectId});
            String type = (String) tagContent.get("TYPE");
            String value = (String) tagContent.get("VALUE");
            String dataType = (String) tagContent.get("DATATYPE");
            // The flag is read from MULTILINE, or from MULTLINE when MULTILINE is absent. If
            // neither is present, trim throws and this becomes a parse error.
            String multiline =
              (tagContent.get("MULTILINE") != null) ? ((String) tagContent.get("MULTILINE")).trim() : ((String) tagContent.get("MULTLINE")).trim();
            String cObjNs = (String) tagContent.get("COBJNS");
            String cObjName = (String) tagContent.get("COBJNAME");

            ExtractorImpl extractorObj =
              new ExtractorImpl(objectId, type, value, dataType, multiline, cObjNs, cObjName);

            transactionalCacheUpdateObjects.add(extractorObj); // add this object to list that will be persisted in case all objects are parsed
            // well
            addedToTXList = true;

            // The extractor id is remembered for whichever wrapper is open. The
            // ReceiverConfiguration and CONDLINE branches pick it up later. If wrappers are
            // reused, the last extractor overwrites earlier ones.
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
        } else if (sName.equalsIgnoreCase("AllInOne")) {
          // An unsupported AllInOne is reported only once its end tag is reached. Child objects
          // that were parsed before then are not removed here.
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
          // The flavour is reset so it does not carry over to a following AllInOne.
          icoFlavour = BindingImpl.Flavour.DEFAULT;
        } else if (sName.equalsIgnoreCase("ReceiverConfigurations") && inAllInOne) {

          // A wildcard receiver gets one synthetic outbound binding with placeholder routing
          // values and the TO_RECVAGREEMENT flavour. The Interface branch links global receiver
          // configurations to it through dummyReceiverBindingId.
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
          // These resets stop one ReceiverConfiguration's id and global flag from carrying over to
          // the next one.
          inReceiverConfiguration = false;
          receiverConfigurationId = null;
          isGlobalRecvConfig = false;
          tagContent.clear();
        } else

        if (sName.equalsIgnoreCase("ReceiverId") && inReceiverConfiguration) {
          // An empty ReceiverId is treated as absent, so the Receiver branch below generates an id
          // for it.
          receiverConfigurationId = tagContent.get("ReceiverId");
          if (receiverConfigurationId.equals(""))
            receiverConfigurationId = null;
          tagContent.clear();
          // if receiverconfigurationId is not found then it is an old A1o CONFIG XML where
          // ReceiverconfigurationId tag is not found, so generate a guid
        } else if (sName.equalsIgnoreCase("Receiver") && inReceiverConfigurations) {

          // Receiver configurations from older XML have no id, so a new GUID is generated. If
          // version 1 GUIDs are not supported, the default version is used instead.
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
            if (TRACE.beLogged(100)) {
              TRACE.debugT(
                           SIGNATURE,
                           "ReceiverConfigurationId was not found in ReceiverConfiguration. This ReceiverConfiguration is from an old Configuration XML and a GUID {0} was generated for it",
                           new Object[] {objectId});
            }
          } else {
            if (TRACE.beLogged(100)) {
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

            // The receiver configuration uses whichever party and service extractor ids were
            // parsed most recently.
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
          inInterfaceDetermination = false;
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          boolean ifDetHasError = false;
          InterfaceDeterminationImpl interfaceDeterminationObj = null;
          try {

            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});

            // MappingRequired must be numeric. Values 0 and 2 give a single interface, 3 gives
            // multi-mapping, and anything else is rejected.
            int mappingRequired = Integer.parseInt((String) tagContent.get("MappingRequired"));

            // initialize default values
            String interfaceName = null;
            String interfaceNamespace = null;
            String receiverConnectivityId = null;
            String interfaceConditionId = (String) tagContent.get("InterfaceConditionId");
            String interfaceMappingName = (String) tagContent.get("IntfMappingName");
            String interfaceMappingNamespace = (String) tagContent.get("IntfMappingNamespace");
            String interfaceMappingObjectId = (String) tagContent.get("IntfMappingObjectId");
            String interfaceMappingSWCV = (String) tagContent.get("IntfMappingSwcvId");
            String fromOperation = (String) tagContent.get("FromOperation");
            String fromXmlRoot = (String) tagContent.get("FromXmlRoot");
            String fromXmlRootNamespace = (String) tagContent.get("FromXmlRootNamespace");
            int sequenceNumber = -1;

            // From version 120 on, operation and xml root come as a pair. Having one without the
            // other is a configuration error, so this InterfaceDetermination is recorded as a
            // parse error.
            if (version >= 120) {
              final boolean operationPresent = !StringUtils.isBlank(fromOperation);
              final boolean fromXmlRootPresent = !StringUtils.isBlank(fromXmlRoot);
              if (operationPresent && !fromXmlRootPresent) {
                throw (ConfigurationException) TRACE.throwing(SIGNATURE,
                  new ConfigurationException(
                    "InterfaceDetermination object is configured as operation-dependent but has not declared a xml root tag"));
              }
              if (!operationPresent && fromXmlRootPresent) {
                throw (ConfigurationException) TRACE.throwing(SIGNATURE,
                  new ConfigurationException(
                    "InterfaceDetermination object is configured as operation-independent but has got declared a xml root tag"));
              }
            }

            // For multi-mapping, the determination itself names no interface or connectivity. The
            // interfaces are persisted as separate objects after this try block.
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
                TempInterfaceObject tempInterfaceObject = tempInterfaceList.iterator().next();
                interfaceName = tempInterfaceObject.getInterfaceName();
                interfaceNamespace = tempInterfaceObject.getInterfaceNamespace();
                receiverConnectivityId = tempInterfaceObject.getReceiverConnectivityId();
                sequenceNumber = tempInterfaceObject.getSequenceNumber();
              } else
              {

                // older schema versions keep the interface directly in the InterfaceDetermination tag
                if (version >= 120) {
                  throw new SAXException("Interface structure in InterfaceDetermination inconsistent");
                }

                interfaceName = (String) tagContent.get("InterfaceName");
                interfaceNamespace = (String) tagContent.get("InterfaceNamespace");
                receiverConnectivityId = (String) tagContent.get("ReceiverConnectivityId");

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

            if (TRACE.beLogged(100)) {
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
          // Interface rows are written only when the multi-mapping determination itself was
          // persisted without error.
          if (!ifDetHasError &&
              null != interfaceDeterminationObj &&
              interfaceDeterminationObj.getMappingRequired() == InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
            String interfaceDeterminationId = interfaceDeterminationObj.getObjectId();
            String allInOneObjectId = interfaceDeterminationObj.getAllInOneObjectId();
            boolean interfaceAddedToTXList = false;
            LinkedList<String[]> interfaceSemanticalKey = new LinkedList<String[]>();
            // intfPosition counts from 1 and goes up only after a successful write, so positions
            // have no gaps. For example, if the second of three interfaces fails, the stored
            // positions are 1 and 2.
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
          // The collected interfaces belong to this determination only. They are dropped so the
          // next one starts fresh.
          tempInterfaceList = null;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("Interface") && inInterfaceDetermination) {

          String interfaceName = (String) (tagContent.get("InterfaceName"));
          String interfaceNamespace = (String) (tagContent.get("InterfaceNamespace"));
          // for a global receiver configuration the shared dummy receiver binding is used
          String receiverConnectivityId =
            (!isGlobalRecvConfig) ? (String) (tagContent.get("ReceiverConnectivityId")) : dummyReceiverBindingId;

          int sequenceNumber = 0;
          if (tagContent.get("SequenceNumber") != null)
            sequenceNumber = Integer.parseInt((String) tagContent.get("SequenceNumber"));

          // Sequence numbers inside one determination must be either all 0 or 1, 2, 3 without
          // gaps. For example, 0,0 and 1,2,3 pass, while 0,1 and 1,3 and 1,0 fail. A failure here
          // is thrown straight out of endElement rather than recorded.
          if (sequenceNumber != 0 && sequenceNbrCheck == 0 || // inconsistent sequence in one Multibinding-Tag 
              sequenceNbrCheck > 0 && sequenceNumber != sequenceNbrCheck + 1 ||
              sequenceNbrCheck > 0 && sequenceNumber == 0) {

              throw (SAXException) TRACE.throwing(SIGNATURE, new SAXException("Sequence Numbers of Interfaces inconsistent"));

          } 
          sequenceNbrCheck = sequenceNumber;
          
          tempInterfaceList.add(new TempInterfaceObject(interfaceName, interfaceNamespace, receiverConnectivityId, sequenceNumber));
          if (TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, "Interface parsed with IfName={0} , IfNS={1} , RecConId={2}, seqNbr={3}", new Object[] {interfaceName,
                                                                                                                            interfaceNamespace,
                                                                                                                            receiverConnectivityId,
                                                                                                                            Integer.valueOf(sequenceNumber)});
          }

        } else if (sName.equalsIgnoreCase("properties") && (inInterfaceDetermination || inDynamicReceiverDetermination)) {
          paramProperties = false;
        } else if (sName.equalsIgnoreCase("property") && paramProperties) {
          // The text content of the property is its value. Id, type and name were kept when the
          // start tag was read.
          String value = currentSAXString.toString();

          ParamMappingHelper paramHelper = new ParamMappingHelper(paramPropertyId, paramPropertyType, paramPropertyName, value, null);
          // The property fields are reset to "" after use, so a later property that lacks them
          // does not inherit this one's values.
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
          // The condition id applies to all CONDLINE entries that follow, until the RDS_CONDSHORT
          // ends.
          conditionId = (String) tagContent.get("CONDITIONID");
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("CONDLINE") && inRDSCondshort) {

          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {
            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            String compGroup = (String) tagContent.get("COMPGROUP");
            String counter = (String) tagContent.get("COUNTER");

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"CONDITIONID", conditionId});
            semanticalKey.add(new String[] {"COMPGROUP", compGroup});
            semanticalKey.add(new String[] {"COUNTER", counter});

            // COMPGROUP and COUNTER must be numeric. Otherwise the fragment is recorded as a parse
            // error.
            int fragmentGroup = Integer.parseInt(compGroup);
            int fragmentGroupIndex = Integer.parseInt(counter);

            String fragmentOperator = (String) tagContent.get("COMPOP");

            // The left and right operands are the extractor ids most recently recorded by the
            // LExtractor and RExtractor wrappers.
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
          // Every ReceiverId inside ReceiverIds is linked to the current receiverAssignmentId.
          String receiverId = (String) tagContent.get("ReceiverId");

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

            if (TRACE.beLogged(100)) {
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

            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});

            String fromOperation = (String) tagContent.get("FromOperation");
            String fromXmlRoot = (String) tagContent.get("FromXmlRoot");
            String fromXmlRootNs = (String) tagContent.get("FromXmlRootNamespace");
            String receiverConditionId = (String) tagContent.get("ReceiverConditionId");

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"FROMOPERATION", fromOperation});
            semanticalKey.add(new String[] {"RECEIVERCONDITIONID", receiverConditionId});

            // operation-dependent only if operation, xml root and its namespace are all given
            if (fromOperation != null && fromXmlRoot != null && fromXmlRootNs != null) {
              if ((assignmentType == 0)
                  || (assignmentType == 8)) {
                throw (ConfigurationException) TRACE.throwing("AssignmentType is Operation-Independent and there is a Operation-Dependent Configuration-Item found",
                  new ConfigurationException("Inconsistent ReceiverAssignment Configuration: mixing of operation-dependent and operation-independent receiver assignments within one AllInOne-Configuration is not supported"));
              } else if (assignmentType == -1) {
                assignmentType =
                    (isReceiverWildcard ? 9 : 1);
              }
            } else
            {
              // recvDetMode 1 selects extended receiver determination, which accepts only types 2
              // or 10.
              if (recvDetMode == 1) {
                if (assignmentType != -1 && (assignmentType != 2 && assignmentType != 10)) {
                  throw (ConfigurationException) TRACE.throwing(
                    "AssignmentType is standard and there is an extended Configuration-Item found",
                    new ConfigurationException("Inconsistent ReceiverAssignment Configuration: mixing of standard and extended receiver assignments within one AllInOne-Configuration is not supported."));
                } else if (assignmentType == -1) {
                  assignmentType =
                      (isReceiverWildcard ? 10 : 2);
                }
              } else
              {
                if (assignmentType == 1 || assignmentType == 9) {
                  throw (ConfigurationException) TRACE.throwing(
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
            // This records that the list had at least one assignment, which stops the wildcard
            // fallback below from adding a dummy.
            recvAsgmntAvailable = true;

            DBAccess.modifyOrWriteDB(receiverAssignmentObj, connection);

            if (TRACE.beLogged(100)) {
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
          // A wildcard receiver without any assignment still needs one. A dummy is added with type
          // 10, extended wildcard, and no operation or condition.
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
              if (TRACE.beLogged(100)) {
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
          // The type and availability flags belong to one list and are reset for the next one.
          assignmentType = -1;
          recvAsgmntAvailable = false;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("ReceiverIds")) {
          inReceiverIds = false;
        } else if (sName.equalsIgnoreCase("ReceiverConditionId") && inReceiverAssignment) {
          // The value is only logged here. The ReceiverAssignment branch reads its own copy from
          // tagContent.
          receiverConditionId = tagContent.get("ReceiverConditionId");
          if(TRACE.beLogged(100)) {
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

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});
            semanticalKey.add(new String[] {"PREFIX", nsMappingPrefix});

            // Now that the definition tag is complete, create the namespace mapping
            NamespaceMappingImpl namespaceMappingObj =
              new NamespaceMappingImpl(a1ObjectId, nsMappingPrefix, nsMappingURI);

            transactionalCacheUpdateObjects.add(namespaceMappingObj); // add this object to list that will be persisted in case all objects are
            // parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(namespaceMappingObj, connection);

            if (TRACE.beLogged(100)) {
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
          // The prefix and URI are reset so the next definition cannot reuse them.
          nsMappingPrefix = null;
          nsMappingURI = null;
        } else if (sName.equalsIgnoreCase("NoReceiverBehaviour") && inNoReceiverBehaviour) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {

            final String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            String ifNoReceiverFoundString = (String) tagContent.get("IfNoReceiverFound");
            String defaultReceiverId = (String) tagContent.get("DefaultReceiverId");
            final String scenarioId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"ParentURI"});

            semanticalKey.add(new String[] {"AllInOneObjectId", a1ObjectId});

            // IfNoReceiverFound must be numeric. Otherwise the properties are recorded as a parse
            // error.
            int ifNoReceiverFound = Integer.parseInt(ifNoReceiverFoundString);
            A1ObjectPropertiesImpl a1oObjectPropertiesObj =
              new A1ObjectPropertiesImpl(a1ObjectId, ifNoReceiverFound, defaultReceiverId, scenarioId);

            transactionalCacheUpdateObjects.add(a1oObjectPropertiesObj); // add this object to list that will be persisted in case all objects are
            // parsed well
            addedToTXList = true;

            DBAccess.modifyOrWriteDB(a1oObjectPropertiesObj, connection);

            if (TRACE.beLogged(100)) {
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
          final String alertID = (String) tagContent.get("ObjectId");
          final String payloadin = (String) tagContent.get("PayloadInAlert");
          final String alertName = (String) tagContent.get("Name");
          final String severity = (String) tagContent.get("Severity");
          final String ruleType = (String) tagContent.get("RuleType");
          final String blockTime = (String) tagContent.get("BlockTime");
          final String suppressTime = (String) tagContent.get("SuppressionTime");
          // The consumer attributes are packed into one string in this order: consumers, runtimes,
          // labels and UDS attributes, each separated by "**". Then come "DATASTART" and severity,
          // rule type, block time and suppression time, separated by "||". For example, with no
          // runtimes or labels: "||C1**null**null**...**DATASTART||2||ERROR||0||0". Each list
          // buffer already starts with "||", and a null buffer appears as "null".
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
          // A missing rule type defaults to AlertConsumerType.ERROR, and missing times default to
          // "0".
          attribs.append((ruleType != null) ? (Object) ruleType : (Object) AlertConsumerType.ERROR);
          attribs.append("||");
          attribs.append((blockTime != null) ? blockTime : "0");
          attribs.append("||");
          attribs.append((suppressTime != null) ? suppressTime : "0");

          AlertConsumerImpl consumerImpl = null;
          boolean addedToTXList = false;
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
            // Rule strings are split on '#' characters, because StringTokenizer treats each
            // character of "###" as a delimiter and drops empty tokens. Empty fields therefore
            // travel as "*NULL*", so each rule always gives seven tokens, in the order built by
            // the Rule branch. They are turned back into "" here.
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

          // The alert state is cleared so the next AlertRule starts empty.
          alertRules = null;
          alertRule = false;
          alertConsumers = null;
          alertRuntimes = null;
          alertErrorLabels = null;
          alertUdsAttributes = null;
        } else if (sName.equalsIgnoreCase("ConsumerName") && alertRule) {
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
          // A UDS attribute is kept only when name, operator and value are all set. Incomplete
          // ones are dropped without an error.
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

          String fromParty = (String) tagContent.get("FromPartyName");
          // Empty fields are stored as "*NULL*" so the tokenizing in the AlertRule branch keeps
          // every position. These tags must be present, because a missing one throws here.
          fromParty = (fromParty.equals("")) ? "*NULL*" : fromParty;

          String fromService = (String) tagContent.get("FromServiceName");
          fromService = (fromService.equals("")) ? "*NULL*" : fromService;

          String toParty = (String) tagContent.get("ToPartyName");
          toParty = (toParty.equals("")) ? "*NULL*" : toParty;

          String toService = (String) tagContent.get("ToServiceName");
          toService = (toService.equals("")) ? "*NULL*" : toService;

          String infName = (String) tagContent.get("InterfaceName");
          infName = (infName.equals("")) ? "*NULL*" : infName;

          String namespace = (String) tagContent.get("InterfaceNamespace");
          namespace = (namespace.equals("")) ? "*NULL*" : namespace;

          String ruleID = (String) tagContent.get("RuleId");

          // The fields are joined with "###" in this order: rule id, from party, from service, to
          // party, to service, interface and namespace.
          alertRules.add(ruleID + "###" + fromParty + "###" + fromService + "###" + toParty +
              "###" + toService + "###" + infName + "###" + namespace);
        } else if(sName.equalsIgnoreCase("Rule") && alertRule && inIntegrationFlowRule) {
          // Inside IntegrationFlowRules, the builder collects the rule. The rules are persisted
          // when the AlertRule closes.
          integrationFlowRuleBuilder.endNewRule();
        }else if(sName.equalsIgnoreCase("IntegrationFlowRules") && alertRule) {
          inIntegrationFlowRule = false;
        }else if (sName.equalsIgnoreCase("ScenarioConfiguration") && inAllInOne) {
          final String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
          // The scope uses the AllInOne id both as its own id and as the owner id.
          final String ruleId = a1ObjectId;
          try {
            ConfigurationScope configScope = new ConfigurationScopeImpl(ruleId, ConfigurationScope.ConfigurationScopeType.ICO, a1ObjectId);
            transactionalCacheUpdateObjects.add(configScope);
            DBAccess.writeToDB(configScope, connection);
            for (String propertyName : scenarioSpecificParameters.keySet()){
              if (propertyName != null) {
                // Parameter names are stored in lower case, using the English locale so the result
                // does not depend on the default locale. Null names are skipped. Two names that
                // differ only in case are both written under the same lower-case name.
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
          final String paramName = (String)tagContent.get("Name");
          final String paramValue = (String)tagContent.get("Value");
          // A repeated parameter name replaces the earlier value.
          scenarioSpecificParameters.put(paramName, paramValue);
        } else if (sName.equalsIgnoreCase("IFlow") && inIFlowDesc) {
          if (incompatibleIFlow) {
            // An unsupported iFlow version ends the whole parse when its end tag is reached.
            throw new SAXException("Unsupported IFlow version ");
          }
          inIFlowDesc = false;
          tagContent.clear();
        } else if (sName.equalsIgnoreCase("Description") && inIFlowDesc) {

          iFlowObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"ObjectId"});
          iFlowId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"iFlowId"});
          iFlowName = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"Name"});
          final String descr = (String)tagContent.get("Description");
          try {
            // The master-language flag is stored as 1 or 0.
            IFlowDescription ifd = new IFlowDescriptionImpl(iFlowObjectId, iFlowId, iFlowName, descr, lang, masterLang? 1 : 0);
            transactionalCacheUpdateObjects.add(ifd);
            DBAccess.modifyOrWriteDB(ifd, connection);
          } catch(CPAException cpae){
            TRACE.catching(SIGNATURE, cpae);
            throw new SAXException("Exception while creating IFlowDescriptionImpl");
          }
        }
        
        else if (sName.equalsIgnoreCase("ServiceInterface")){
          try {
            // Service interfaces are built from the current tagContent by the definition handler.
            // Any failure ends the parse.
            getServiceInterfaceDefinitionHandler().endCreationTag(tagContent);                        
          }catch (Exception e){
            TRACE.catching(SIGNATURE, e);
            throw new SAXException("Exception while handling ServiceInterfaceDefinition", e);
          }        
        } else if (sName.equalsIgnoreCase("DynamicReceiverDetermination")) {
          LinkedList<String[]> semanticalKey = new LinkedList<String[]>();
          boolean addedToTXList = false;
          try {
            String a1ObjectId = context.getElementAsString(LocalDocumentContext.Level.ROOT, new String[] {"AllInOneObjectId"});
            String fromOperation = (String) tagContent.get("FromOperation");
            String fromXmlRoot = (String) tagContent.get("FromXmlRoot");
            String fromXmlRootNs = (String) tagContent.get("FromXmlRootNamespace");
            String intfMapName = (String) tagContent.get("IntfMappingName");
            String intfMapNamespace = (String) tagContent.get("IntfMappingNamespace");
            String intfMapObjectId = (String) tagContent.get("IntfMappingObjectId");
            String intfMapSwcv = (String) tagContent.get("IntfMappingSwcvId");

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

            if (TRACE.beLogged(100)) {
              TRACE.debugT(SIGNATURE, "Persisted MappingRecvDetermination for AllInOne Id {0} and operation {1}", new Object[] {a1ObjectId,
                                                                                                                                 fromOperation});
            }

            // Parameter mappings collected for this AllInOne are attached to the new
            // determination's object id.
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
      // Inner tags of attribute or metadata blocks are copied back as raw closing tags, so the
      // buffered XML stays well formed.
      attributesXMLBuffer.append("</" + qName + ">");
    }
    // Marks that no element is open any more.
    tagOpen = false;
    // Resetting here means text between this end tag and the next start tag is not counted as
    // content of the next element. It also means a branch that reads currentSAXString after this
    // point gets null.
    currentSAXString = null; // to avoid inputs between tag ends and next starts
    // The document context must see every end tag, and only after this method has handled it. The
    // branches above read ROOT-level values such as AllInOneObjectId from the context, so those
    // values must still be there while the branches run. Keep this as the last call.
    context.endElement(namespaceURI, sName, qName); // must be the last call in this method

  }

}
