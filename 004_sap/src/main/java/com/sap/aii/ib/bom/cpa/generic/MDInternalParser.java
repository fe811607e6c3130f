package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.api.SAXElement;
import com.sap.aii.utilxi.xml.api.SAXHandler;
import com.sap.aii.utilxi.xml.api.XiSAXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

/**
 * Wrapper for SAX parser to read GAT meta data.
 */
public final class MDInternalParser extends SAXHandler implements DataTags {
  /** Container, where verification messages will be collected. */
  private List<CheckMessage> checkMessages;

  /** Collector of parsed attributes. */
  private Map<AttributeKey, Attribute> myAttributes = new HashMap<AttributeKey, Attribute>();

  /** Collector of tab definitions. */
  private Map<String, TabDefinition> tabDefinitions = new HashMap<String, TabDefinition>();

  /** Sender agreement is unique. */
  private boolean senderAgreementUnique = false;

  /** Currently processed attribute. */
  private Attribute currentAttribute = null;

  /** Currently processed tab definition. */
  private TabDefinition currentTabDefinition = null;

  /** Currently processed transport protocol. */
  private TransportProtocol currentTransport = null;

  /** Currently processed message protocol. */
  private MessageProtocol currentMessage = null;

  /** Currently processed Language. */
  private String language = null;

  /** Currently processed Condition. */
  private BasicCondition condition;

  /** Top level Element: GlobalChannelAttributes. */
  private SAXElement globalChannelAttr = null;

  /** Parsed AttributeReferences: inbound GlobalChannelAttributes. */
  private List<AttributeReference> inglobalChannelAttr = new ArrayList<AttributeReference>();

  /** Parsed AttributeReferences: outbound GlobalChannelAttributes. */
  private List<AttributeReference> outglobalChannelAttr = new ArrayList<AttributeReference>();

  /** Currently processed element. */
  private SAXElement currentElement;

  /** Collector of parsed inbound MessageProtocols. */
  private List<MessageProtocol> inmessages = new ArrayList<MessageProtocol>();

  /** Collector of parsed outbound MessageProtocols. */
  private List<MessageProtocol> outmessages = new ArrayList<MessageProtocol>();

  /** Collector of parsed inbound Transportprotocols. */
  private List<TransportProtocol> intransports = new ArrayList<TransportProtocol>();

  /** Collector of parsed outbound Transportprotocols. */
  private List<TransportProtocol> outtransports = new ArrayList<TransportProtocol>();

  /** Flag, if we parse inbound protocols. */
  private boolean inInbound = false;

  /** Flag, if we parse outbound protocols. */
  private boolean inOutbound = false;

  /** GuiHandlerClass of METADATA. */
  private String guiHandlerClass;

  /** Root Element: ChannelAttributes. */
  private SAXElement channelattrs = null;

  /** Root Element: SecurityAttributes. */
  private SAXElement secattrs = null;

  /** Currently processed attribute group. */
  private AttributeGroup group = null;

  /** Currently processed fixed value. */
  private FixedValue fv = null;

  /** Currently processed attribute reference. */
  private AttributeReference currentRef = null;

  /** ID of currently processed tab. */
  private String tabId = null;

  /** Currently processed message protocol reference. */
  private MessageProtocolRef msgProtoRef = null;

  /** Stack of nested conditions. */
  private Stack<EditCondition> conditionStack = new Stack<EditCondition>();

  /** Cache for language objects. */
  private Map<String, Language> languageMap = new HashMap<String, Language>();

  /** Currently parsed pipeline configuration step. */
  private PipelineConfigStep currentPipelineStep = null;

  /** ModuleConfigItem object for the currently processed module configuration item. */
  private ModuleConfigItem currentModuleItem = null;

  /** Help service query attributes of the current attribute. */
  private Map<String, String> currentHelpServiceQueryAttributeMap = null;

  /** Name of the current help service query attribute. */
  private String currentHelpServiceQueryAttributeName = null;

  /** Value of the current help service query attribute. */
  private String currentHelpServiceQueryAttributeValue = null;

  /** Position of the next step in the module sequence. */
  private int currentPipelineConfigStepPosition = 0;

  /**
   * Parsed references of dynamic attributes.
   */
  private List<AttributeReference> dynamicAttributeReferences = null;

  /**
   * List of dynamic attributes.
   */
  private List<AttributeReference> dynamicAttributes = null;

  /** Numeric tag for SAX parsing. */
  private Integer tagNumber;

  /** Set of parsed ContexConditions. */
  private Set<ContextCondition> usedContextConditions;


  // Attribute names and XML paths. --------------------------------------------------------------
  /** Attribute 'senderAgreementUnique' of the root tag. */
  private static final String ATTR_SENDERAGREEMENTUNIQUE = "senderAgreementUnique";

  /** Attribute 'language' of starttag for tag 'Label'. */
  public static final String ATTR_LANGUAGE = "language";

  /** Attribute 'resourceId' of starttag for tag 'GuiLabels'. */
  private static final String ATTR_RESOURCEID = "resourceId";
  
  /** Attribute 'id' of starttag for tag 'Tab'. */
  private static final String ATTR_TABID = "id";

  /** Map tag names to numeric tags for fast comparison. */
  private static final Map<String, Integer> tagMap = new HashMap<String, Integer>();

  /** A label. */
  public static final String TAG_LABEL = "Label";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_LABEL = 0;

  /** A label. */
  public static final String TAG_GUILABELS = "GuiLabels";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_GUILABELS = 1;

  /** Name of attribute for basic condition. */
  private static final int INT_ATTRIBUTENAME = 2;

  /** Value of value for basic condition. */
  private static final int INT_ATTRIBUTEVALUE = 3;

  /** Hidden condition. */
  private static final int INT_EDITCONDITION = 4;

  /** Name of attribute or attribute group. */
  private static final int INT_NAME = 5;

  /** Tag for reference to particular attribute. */
  private static final String TAG_ATTRIBUTEREF = "AttributeReference";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_ATTRIBUTEREF = 6;

  /** Tag for reference to particular attribute from dynamic attribute table. */
  private static final String TAG_REFERENCENAME = "ReferenceName";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_REFERENCENAME = 7;

  /** Tag for particular attribute. */
  private static final int INT_ATTRIBUTE = 8;

  /** Data type of direct atribute. */
  private static final String TAG_DATATYPE = "DataType";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_DATATYPE = 9;

  /** Usage of direct atribute. */
  private static final String TAG_USAGE = "Usage";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_USAGE = 10;

  /** Default of direct atribute. */
  private static final String TAG_DEFAULT = "Default";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_DEFAULT = 11;

  /** Length of direct atribute. */
  private static final String TAG_LENGTH = "Length";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_LENGTH = 12;

  /** Or condition. */
  private static final int INT_ORCONDITION = 13;

  /** FixedValue. */
  private static final String TAG_FIXEDVALUE = "FixedValue";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_FIXEDVALUE = 14;

  /** Value of a fixed value. */
  private static final String TAG_vALUE = "value";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_vALUE = 15;

  /** AttributeGroup. */
  private static final String TAG_ATTRIBUTEGROUP = "AttributeGroup";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_ATTRIBUTEGROUP = 16;

  /** And condition. */
  private static final int INT_ANDCONDITION = 17;

  /** Flag of direct atribute. */
  private static final int INT_FLAG = 18;

  /** Value of a help service query attribute or module configuration item. */
  private static final int INT_VALUE = 19;

  /** Name of version attribute. */
  private static final String TAG_VERSION = "Version";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_VERSION = 20;

  /** Name of Help service query attribute. */
  private static final String TAG_HELP_SERVICE_QUERY_ATTRIBUTE = "HelpServiceQueryAttribute";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_HELP_SERVICE_QUERY_ATTRIBUTE = 21;

  /** List of security attributes. */
  private static final String TAG_SECURITYATTRIBUTES = "SecurityAttributes";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_SECURITYATTRIBUTES = 22;
  
  /** Name of help service an attribute might get its value from. */
  private static final String TAG_HELP_SERVICE_NAME = "HelpServiceName";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_HELP_SERVICE_NAME = 23;

  /** Channel attribute of transport protocol. */
  private static final String TAG_CHANNELATTRIBUTES = "ChannelAttributes";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_CHANNELATTRIBUTES = 24;

  /** Valid message protocol reference. */
  private static final String TAG_VALIDMESSAGEPROTO = "ProtocolIdentifier";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_VALIDMESSAGEPROTO = 25;
  
  /** Name of the 'help service query attributes' subnode. */
  private static final String TAG_HELP_SERVICE_QUERY_ATTRIBUTES = "HelpServiceQueryAttributes";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_HELP_SERVICE_QUERY_ATTRIBUTES = 26;

  /** A transport protocol. */
  private static final String TAG_TRANSPORTPROTOCOL = "TransportProtocol";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_TRANSPORTPROTOCOL = 27;

  /** Type of ModuleSequenceItem. Requires a value out of: remote, local, direct */
  private static final String TAG_TYPE = "Type";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_TYPE = 28;
  
  /** Key for a ModuleSequenceItem's or a ConfigModuleItem's namespace. */
  private static final String TAG_KEY = "Key";
  
  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_KEY = 29;
  
  /** A message protocol. */
  private static final String TAG_MESSAGEPROTOCOL = "MessageProtocol";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_MESSAGEPROTOCOL = 30;

  /** Processing step in the module sequence*/
  private static final String TAG_MODULESEQUENCEITEM = "ModuleSequenceItem";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_MODULESEQUENCEITEM = 31;

  /** Global channel attributes. */
  private static final String TAG_GLOBALCHANNELATTRIBUTES = "GlobalChannelAttributes";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_GLOBALCHANNELATTRIBUTES = 32;

  /** Module sequence. */
  private static final String TAG_MODULESEQUENCE = "ModuleSequence";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_MODULESEQUENCE = 33;

  /** Attribute table. */
  private static final String TAG_ATTRIBUTETABLE = "AttributeTable";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_ATTRIBUTETABLE = 34;

  /** Inbound META-DATA element. */
  private static final String TAG_INBOUND = "Inbound";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_INBOUND = 35;

  /** Outbound META-DATA element. */
  private static final String TAG_OUTBOUND = "Outbound";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_OUTBOUND = 36;

  /** Root element of XML tree. */
  private static final String TAG_ROOT = "AdapterTypeMetaData";

  /** Intermediate integer tag for unmarshalling. */
  private static final int INT_ROOT = 37;

  /** Configuration item of a module. */
  private static final String TAG_MODULECONFIGITEM = "ModuleConfigItem";
  
  /** Intermediate integer tag for unmarshalling.*/
  private static final int INT_MODULECONFIGITEM = 39;

  /** Top level element for dynamic attributes. */
  private static final String TAG_DYNAMIC_ATTRIBUTES = "DynamicAttributes";

  /** Intermediate integer tag for unmarshalling.*/
  private static final int INT_DYNAMIC_ATTRIBUTES = 40;

  /** Name of class that handles top-level tab for a transport protocol.*/
  private static final String TAG_GUIHANDLERCLASS = "GuiHandlerClass";

  /** Intermediate integer tag for unmarshalling.*/
  private static final int INT_GUIHANDLERCLASS = 41;

  /** Not condition. */
  private static final int INT_NOTCONDITION = 42;

  /** TabDefinition. */
  private static final String TAG_TABDEFINITION = "TabDefinition";

  /** Intermediate integer tag for unmarshalling.*/
  private static final int INT_TABDEFINITION = 43;

  /** Tab. */
  private static final String TAG_TAB = "Tab";

  /** Intermediate integer tag for unmarshalling.*/
  private static final int INT_TAB = 44;

  static {
    tagMap.put(TAG_LABEL, INT_LABEL);
    tagMap.put(TAG_LABEL, INT_LABEL);
    tagMap.put(TAG_GUILABELS, INT_GUILABELS);
    tagMap.put("AttributeName", INT_ATTRIBUTENAME);
    tagMap.put("AttributeValue", INT_ATTRIBUTEVALUE);
    tagMap.put("EditCondition", INT_EDITCONDITION);
    tagMap.put("Name", INT_NAME);
    tagMap.put(TAG_ATTRIBUTEREF, INT_ATTRIBUTEREF);
    tagMap.put(TAG_REFERENCENAME, INT_REFERENCENAME);
    tagMap.put("Attribute", INT_ATTRIBUTE);
    tagMap.put(TAG_DATATYPE, INT_DATATYPE);
    tagMap.put(TAG_USAGE, INT_USAGE);
    tagMap.put(TAG_DEFAULT, INT_DEFAULT);
    tagMap.put(TAG_LENGTH, INT_LENGTH);
    tagMap.put("OrCondition", INT_ORCONDITION);
    tagMap.put(TAG_FIXEDVALUE, INT_FIXEDVALUE);
    tagMap.put(TAG_vALUE, INT_vALUE);
    tagMap.put(TAG_ATTRIBUTEGROUP, INT_ATTRIBUTEGROUP);
    tagMap.put("AndCondition", INT_ANDCONDITION);
    tagMap.put("Flag", INT_FLAG);
    tagMap.put("Value", INT_VALUE);
    tagMap.put(TAG_VERSION, INT_VERSION);
    tagMap.put(TAG_HELP_SERVICE_QUERY_ATTRIBUTE, INT_HELP_SERVICE_QUERY_ATTRIBUTE);
    tagMap.put(TAG_SECURITYATTRIBUTES, INT_SECURITYATTRIBUTES);
    tagMap.put(TAG_HELP_SERVICE_NAME, INT_HELP_SERVICE_NAME);
    tagMap.put(TAG_CHANNELATTRIBUTES, INT_CHANNELATTRIBUTES);
    tagMap.put(TAG_VALIDMESSAGEPROTO, INT_VALIDMESSAGEPROTO);
    tagMap.put(TAG_HELP_SERVICE_QUERY_ATTRIBUTES, INT_HELP_SERVICE_QUERY_ATTRIBUTES);
    tagMap.put(TAG_TRANSPORTPROTOCOL, INT_TRANSPORTPROTOCOL);
    tagMap.put(TAG_TYPE, INT_TYPE);
    tagMap.put(TAG_KEY, INT_KEY);
    tagMap.put(TAG_MESSAGEPROTOCOL, INT_MESSAGEPROTOCOL);
    tagMap.put(TAG_MODULESEQUENCEITEM, INT_MODULESEQUENCEITEM);
    tagMap.put(TAG_GLOBALCHANNELATTRIBUTES, INT_GLOBALCHANNELATTRIBUTES);
    tagMap.put(TAG_MODULESEQUENCE, INT_MODULESEQUENCE);
    tagMap.put(TAG_ATTRIBUTETABLE, INT_ATTRIBUTETABLE);
    tagMap.put(TAG_INBOUND, INT_INBOUND);
    tagMap.put(TAG_OUTBOUND, INT_OUTBOUND);
    tagMap.put(TAG_ROOT, INT_ROOT);
    tagMap.put(TAG_MODULECONFIGITEM, INT_MODULECONFIGITEM);
    tagMap.put(TAG_DYNAMIC_ATTRIBUTES, INT_DYNAMIC_ATTRIBUTES);
    tagMap.put(TAG_GUIHANDLERCLASS, INT_GUIHANDLERCLASS);
    tagMap.put("NotCondition", INT_NOTCONDITION);
    tagMap.put(TAG_TABDEFINITION, INT_TABDEFINITION);
    tagMap.put(TAG_TAB, INT_TAB);
  }

  /**
   * Gets the class that will handle the user interface tab for this protocol.
   *
   * @return  see above
   */
  String getGuiHandlerClass() {
    return guiHandlerClass;
  }

  /**
   * Return the global meta data attributes.
   *
   * @return  global meta data attributes
   */
  List<Attribute> getAttributes() {
    return new ArrayList<Attribute>(myAttributes.values());
  }

  /**
   * Gets the dynamic attributes.
   *
   * @return  dynamic attributes
   */
  List<AttributeReference> getDynamicAttributes() {
    if (dynamicAttributes == null) {
      if (dynamicAttributeReferences == null) {
        dynamicAttributes = new ArrayList<AttributeReference>(0);
      } else {
        // The list is resolved only on the first call and cached. After that the raw references
        // are dropped, so later calls return the same list even if myAttributes changes.
        dynamicAttributes = makeAttributeReferenceList(dynamicAttributeReferences, true);
        dynamicAttributeReferences = null;
      }
    }
    return dynamicAttributes;
  }

  /**
   * Return the global channel attributes by direction.
   *
   * @param   inbound   called for inbound channel
   * @param   filtered  filtered for existing attributes
   * @return  global channel attributes
   */
  List<AttributeReference> getGlobalChannelAttributes(boolean inbound, boolean filtered) {
    if (inbound) {
      return makeAttributeReferenceList(inglobalChannelAttr, filtered);
    } else {
      return makeAttributeReferenceList(outglobalChannelAttr, filtered);
    }
  }

  /**
   * Return the global channel attributes by direction, without modifying
   * the containers.
   *
   * @param   inbound   called for inbound channel
   * @return  global channel attributes
   */
  List<AttributeReference> getGlobalChannelAttributes(boolean inbound) {
    return getGlobalChannelAttributes(inbound, true);
  }

  /**
   * Make a modified attribute reference list with resolved attributes.
   *
   * @param   attributeReferences   base list
   * @param   filtered  filtered for existing attributes
   * @return  modified attribute reference list
   */
  private List<AttributeReference> makeAttributeReferenceList(
      List<AttributeReference> attributeReferences,
      boolean filtered
      ) {
    AttributeReference ref;
    int s = attributeReferences.size();
    if (s == 0) {
      // An empty input comes back as the same list instance, not as a copy.
      return attributeReferences;
    }

    // This is a shallow copy, so removals do not touch the base list. The references themselves
    // are shared, though, so setAttr also changes the objects held in the base list.
    List<AttributeReference> result = new ArrayList<AttributeReference>(attributeReferences);
    for (int i = 0; i < s; i++) {
      ref = result.get(i);
      if (myAttributes.containsKey(ref.getKey())) {
        ref.setAttr(myAttributes.get(ref.getKey()));
      } else if (filtered) {
        // Removing the entry shifts later entries one place left, so the bound and the index are
        // both stepped back. For example, with 3 references where the second is unknown, i=1 is
        // removed, s becomes 2 and i becomes 0 again, and the next pass looks at the former third
        // entry at index 1.
        result.remove(i);
        --s;
        --i;
      }
    }
    return result;
  }

  /**
   * Return inbound transport protoocols.
   *
   * @return  inbound transport protoocols
   */
  List<TransportProtocol> getInTransportProtocols() {
    return intransports;
  }

  /**
   * Return outbound transport protoocols.
   *
   * @return  outbound transport protoocols
   */
  List<TransportProtocol> getOutTransportProtocols() {
    return outtransports;
  }

  /**
   * Return inbound message protoocols.
   *
   * @return  inbound message protoocols
   */
  public List<MessageProtocol> getInMessageProtocols() {
    return inmessages;
  }

  /**
   * Return outbound message protoocols.
   *
   * @return  outbound message protoocols
   */
  public List<MessageProtocol> getOutMessageProtocols() {
    return outmessages;
  }

  /**
   * Reacts on start tag.
   *
   * @param   uri           namespace
   * @param   localName     name of the element in the namespace
   * @param   qName         qualified name
   * @param   attributes    attributes of the start tag
   * @throws  XiSAXException  processing canceled
   *
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes)
  throws XiSAXException {
    tagNumber = tagMap.get(localName);
    if (tagNumber == null) {
      return;
    }

    BabelMessage msg;
    String resourceId;

    switch (tagNumber.intValue()) {
      case INT_LABEL:  // Label of direct attribute or group.
        language = attributes.getValue(ATTR_LANGUAGE);
        break;
      case INT_GUILABELS: // BabelMessage of the label
        // Tags are looked up by local name only, so the namespace prefix plays no part. A name
        // missing from this map is ignored in both startElement and endElement.
        resourceId = attributes.getValue(ATTR_RESOURCEID);
        if (resourceId != null) {
          currentElement = getElement();
          msg = new BabelMessage(resourceId, new Object[0]);
          // This check runs independently of the chain below, so a GuiLabels directly under a
          // TabDefinition is also tested against the enclosing containers.
          if (isParent(currentElement, TAG_TABDEFINITION)) {
            currentTabDefinition.setBabelMessage(msg);
          }
          // The ancestor checks run from the most specific container outward. A FixedValue sits
          // inside an Attribute, so it must be tested first, or its labels would go to the
          // attribute.
          if (isBelow(currentElement, TAG_FIXEDVALUE)) {
            fv.setBabelMessage(msg);
          } else if (isBelow(currentElement, "Attribute")) {
            currentAttribute.setBabelMessage(msg);
          } else if (isBelow(currentElement, TAG_ATTRIBUTETABLE)) {
            currentAttribute.setBabelMessage(msg);
          } else if (isBelow(currentElement, TAG_ATTRIBUTEGROUP)) {
            group.setBabelMessage(msg);
          } else if (isBelow(currentElement, TAG_TRANSPORTPROTOCOL)) {
            if (currentTransport != null) {
              currentTransport.setBabelMessage(msg);
            }
          } else if (isBelow(currentElement, TAG_MESSAGEPROTOCOL)) {
            if (currentMessage != null) {
              currentMessage.setBabelMessage(msg);
            }
          }
        }
        break;
      case INT_ATTRIBUTENAME:  // Name of attribute for first-level basic condition.
        condition = getBasicCondition();
        if (condition != null) {
          condition.setNamespace(attributes.getValue("namespace"));
        }
        break;
      case INT_EDITCONDITION:  // Hides a reference.
        conditionStack.push(new BasicCondition());
        break;
      case INT_NAME:  // Name of attribute or attribute group or dynamic attribute.
        if (currentAttribute != null) {
          currentAttribute.setNamespace(attributes.getValue("namespace"));
        }
        break;
      case INT_ATTRIBUTEREF:  // Reference to an attribute or AttributeGroup.
        currentRef = new AttributeReference();
        if (tabId != null) {
          currentRef.setTabId(tabId);
        }
        if (group != null) {
          currentRef.setGroup(group);
        }
        break;
      case INT_REFERENCENAME:  // Name of attribute of dynamic attribute table reference.
        if (currentRef != null) {
          currentRef.setNamespace(attributes.getValue("namespace"));
        }
        break;
      case INT_ATTRIBUTE:  // Direct attribute.
        currentAttribute = new Attribute();
        // Only the exact string "true" marks a password; a missing attribute or any other value
        // means false.
        currentAttribute.setPassword("true".equals(attributes.getValue("isPassword")));
        // A malformed context string throws here and aborts the parse.
        currentAttribute.setContextCondition(makeContextCondition(attributes.getValue("context")));
        break;
      case INT_ORCONDITION:  // Introduces a set of conditions with OR logic.
        conditionStack.push(new OrCondition());
        break;
      case INT_FIXEDVALUE:  // Fixed value of an attribute.
        fv = new FixedValue();
        break;
      case INT_ATTRIBUTEGROUP:  // Group of attributes.
        group = new AttributeGroup();
        break;
      case INT_ANDCONDITION:  // Introduces a set of conditions with AND logic.
        conditionStack.push(new AndCondition());
        break;
      case INT_SECURITYATTRIBUTES: // Start of SecurityAttributes.
        secattrs = getElement();
        break;
      case INT_CHANNELATTRIBUTES: // Start of ChannelAttribute.
        channelattrs = getElement();
        break;
      case INT_VALIDMESSAGEPROTO:
        msgProtoRef = new MessageProtocolRef();
        break;
      case INT_HELP_SERVICE_QUERY_ATTRIBUTES:
        currentHelpServiceQueryAttributeMap = new HashMap<String, String>();
        break;
      case INT_TRANSPORTPROTOCOL: // Start of transport protocol.
        currentTransport = new TransportProtocol();
        break;
      case INT_MESSAGEPROTOCOL: // Start of message protocol.
        currentMessage = new MessageProtocol();
        break;
      case INT_MODULESEQUENCEITEM: // Start of pipeline configuration item.
        currentPipelineStep = new PipelineConfigStep("");
        // The position counts up across the items of one ModuleSequence, starting at 0. It is
        // reset to 0 when the ModuleSequence closes.
        currentPipelineStep.setPosition(currentPipelineConfigStepPosition++);
        break;
      case INT_GLOBALCHANNELATTRIBUTES: // List of global (channel) attributes.
        globalChannelAttr = getElement();
        // Each GlobalChannelAttributes start replaces the list for its direction, so a later block
        // discards references gathered by an earlier one.
        if (inInbound) {
          inglobalChannelAttr = new ArrayList<AttributeReference>();
        } else if (inOutbound) {
          outglobalChannelAttr = new ArrayList<AttributeReference>();
        }
        break;
      case INT_ATTRIBUTETABLE: // Start of attribute table.
        currentAttribute = new TableAttribute();
        currentAttribute.setDataType("isTable");
        break;
      case INT_INBOUND: // Start of inbound section.
        inInbound = true;
        break;
      case INT_OUTBOUND:  // Start of outbound section.
        inOutbound = true;
        break;
      case INT_ROOT:
        senderAgreementUnique = "true".equals(attributes.getValue(ATTR_SENDERAGREEMENTUNIQUE));
        break;
      case INT_MODULECONFIGITEM: // Start of ModuleConfigItem
        currentModuleItem = new ModuleConfigItem();
        break;
      case INT_DYNAMIC_ATTRIBUTES:
        dynamicAttributeReferences = new ArrayList<AttributeReference>();
        break;
      case INT_NOTCONDITION:  // Negates the enclosed condition.
        conditionStack.push(new NotCondition());
        break;
      case INT_TABDEFINITION:
        // The index is the number of tab definitions stored so far, so the first one gets 0.
        currentTabDefinition = new TabDefinition(attributes.getValue(ATTR_TABID),tabDefinitions.size());
        break;
      case INT_TAB:
        tabId = attributes.getValue(ATTR_TABID);
        // A Tab inside an AttributeGroup does not stop parsing. An error is collected and the tab
        // id is still applied to the references that follow.
        if (group != null) {
          appendMessage(new CheckMessage(
              new BabelMessage("com.sap.aii.ib.bom.cpa.generic.rb_all.TAB_IN_GROUP",
                  new Object[] {group.getName(), tabId}),
              Level.ERROR
          ));
        }
        break;
      default:
        break;
    }
  }

  /**
   * Makes a new context condition from a context string.  
   *
   * @param context the context string, e.g. <code>C4C</code>,
   * <code>!C4C</code>, <code>Email=NO</code> etc. May be null.
   * @return the context condition respectively. Null if the context string
   * is null.
   * @throws XiSAXException If the parsing of the context string fails.
   */
  private ContextCondition makeContextCondition(String context) throws XiSAXException {
    // A null context yields no condition and is not recorded in usedContextConditions.
    if (context == null) return null;
    ContextCondition contextCondition = deriveContextCondition(context);
    if (usedContextConditions == null) {
      usedContextConditions = new HashSet<ContextCondition>();
    }
    usedContextConditions.add(contextCondition);
    return contextCondition;
  }

  /**
   * Parses a context string in order to derive a matching ContextCondition.
   *
   * @return the derived context condition.
   * @throws XiSAXException, if the context string fails to parse.
   */
  private ContextCondition deriveContextCondition(String context) throws XiSAXException {
    String contextId;
    Boolean value;
    // A context without '=' must itself be an admissible context id, for example "C4C". With '='
    // at an index above 0, the text must split into exactly an id and a value, for example
    // "Email=NO".
    int index = context.indexOf('=');
    if (index == -1) {
      if (ContextCondition.isAdmissibleContext(context)) {
        return new ContextCondition(context, true);
      }      
    } else if (index > 0) {
      // StringTokenizer skips empty tokens. So "a=" gives one token and is rejected, "a=b=c" gives
      // three and is rejected, and repeated '=' signs collapse into one separator.
      StringTokenizer stringTokenizer = new StringTokenizer(context, "=");
      if (stringTokenizer.countTokens() == 2) {
        contextId = stringTokenizer.nextToken();
        if (ContextCondition.isAdmissibleContext(contextId)) {
          value = ContextCondition.getContextValue(stringTokenizer.nextToken());         
          if (value != null) {
            return new ContextCondition(contextId, value);
          }            
        }
      }
    }      
    // This is reached for a leading '=', a wrong token count, an inadmissible id, or a value that
    // getContextValue does not map.
    throw new XiSAXException(new BabelMessage("com.sap.aii.ib.bom.cpa.generic.rb_all.INVALID_CONTEXT", 
      new Object[]{context, ContextCondition.getStringOfAdmissibleContexts()}));
  }
  
  /**
   * Reacts on end tag.
   *
   * @param   uri   namespace
   * @param   localName   name of the element in the namespace
   * @param   qName   qualified name
   */
  public void endElement(String uri, String localName, String qName) {
    // End tags are resolved through the same map as start tags, so the two switches must stay in
    // step.
    tagNumber = tagMap.get(localName);
    if (tagNumber == null) {
      return;
    }
    switch (tagNumber.intValue()) {
      case INT_LABEL:  // Label of direct attribute or group.
        Language lang = getLanguage(language);
        currentElement = getElement();
        // The ancestors are checked in the same most-specific-first order as for GuiLabels, so
        // that a fixed value's label does not land on its attribute.
        if (isBelow(currentElement, TAG_FIXEDVALUE)) {
          // Label of a fixed value.
          fv.addLabel(lang, currentElement.getText());
        } else if (isBelow(currentElement, "Attribute")) {
          // Label of an attribute.
          currentAttribute.addLabel(lang, currentElement.getText());
        } else if (isBelow(currentElement, TAG_ATTRIBUTETABLE)) {
          // Label of an attribute.
          currentAttribute.addLabel(lang, currentElement.getText());
        } else if (isBelow(currentElement, TAG_ATTRIBUTEGROUP)) {
          // Label of an attribute group.
          group.addLabel(lang, currentElement.getText());
        } else if (isBelow(currentElement, TAG_TABDEFINITION)) {
          // Default label of a tab.
          currentTabDefinition.addLabel(lang, currentElement.getText());       
        } else if (isBelow(currentElement, TAG_TRANSPORTPROTOCOL)) {
          // Tab label of a transport protocol.
          if (currentTransport != null) {
            currentTransport.addLabel(lang, currentElement.getText());
          }
        } else if (isBelow(currentElement, TAG_MESSAGEPROTOCOL)) {
          // Tab default label of a message protocol.
          if (currentMessage != null) {
            currentMessage.addLabel(lang, currentElement.getText());
          }
        }
        break;
      case INT_ATTRIBUTENAME:  // Name of attribute for first-level basic condition.
        condition = getBasicCondition();
        if (condition != null) {
          condition.setName(getElement().getText());
        }
        break;
      case INT_ATTRIBUTEVALUE:  // Value for first-level basic condition.
        condition = getBasicCondition();
        if (condition != null) {
          condition.addValue(getElement().getText());
        }
        break;
      case INT_EDITCONDITION:  // Hides a reference.
        processCondition();
        break;
      case INT_NAME:  // Name of attribute or attribute group or dynamic attribute.
        // Name is matched by its direct parent, not by ancestors, because the same tag names
        // attributes, groups, protocols, modules and query attributes.
        currentElement = getElement();
        if (isParent(currentElement, "Attribute")) {
          currentAttribute.setName(currentElement.getText());
        } else if (isParent(currentElement, TAG_ATTRIBUTETABLE)) {
          currentAttribute.setName(currentElement.getText());
        } else if (isParent(currentElement, TAG_ATTRIBUTEGROUP)) {
          group.setName(currentElement.getText());
        } else if (isParent(currentElement, TAG_VALIDMESSAGEPROTO)) {
          msgProtoRef.setName(currentElement.getText());  
        } else if (isParent(currentElement, TAG_TRANSPORTPROTOCOL)) {
          if (currentTransport != null) {
            currentTransport.setProtocolName(currentElement.getText());
          }
        } else if (isParent(currentElement, TAG_MESSAGEPROTOCOL)) {
          if (currentMessage != null) {
            currentMessage.setProtocolName(currentElement.getText());
          }
        } else if (isParent(currentElement, TAG_MODULESEQUENCEITEM)) {
          // Module names and config items are kept only while a MessageProtocol is open.
          if (currentMessage != null && currentPipelineStep != null) {
            currentPipelineStep.setModuleName(currentElement.getText());
          }
        } else if (isParent(currentElement, TAG_MODULECONFIGITEM)) {
          if (currentMessage != null && currentModuleItem != null) {
            currentModuleItem.setParamName(currentElement.getText());
          }
        } else if (isParent(currentElement, TAG_HELP_SERVICE_QUERY_ATTRIBUTE)) {
          currentHelpServiceQueryAttributeName = currentElement.getText();
        }
        break;
      case INT_ATTRIBUTEREF:  // Reference to an attribute or AttributeGroup.
        currentElement = getElement();
        // Security attributes win over channel attributes when both blocks are open. A reference
        // inside a protocol but outside both blocks is dropped.
        if (isBelow(currentElement, TAG_TRANSPORTPROTOCOL)) {
          if (secattrs != null) {
            currentTransport.addSecurityAttribute(currentRef);
          } else if (channelattrs != null) {
            currentTransport.addChannelAttribute(currentRef);
          }
        } else if (isBelow(currentElement, TAG_MESSAGEPROTOCOL)) {
          if (secattrs != null) {
            currentMessage.addSecurityAttribute(currentRef);
          } else if (channelattrs != null) {
            currentMessage.addChannelAttribute(currentRef);
          }
        } else if (isParent(currentElement, TAG_ATTRIBUTETABLE)) {
          ((TableAttribute) currentAttribute).addColumn(currentRef);
        } else if (globalChannelAttr != null) {
          // When globalChannelAttr is open, anything not inbound goes to the outbound list.
          if (inInbound) {
            inglobalChannelAttr.add(currentRef);
          } else {
            outglobalChannelAttr.add(currentRef);
          }
        } else if (isParent(currentElement, TAG_DYNAMIC_ATTRIBUTES)) {
          dynamicAttributeReferences.add(currentRef);
        }
        // The reference is cleared so that a condition closing after it finds no reference and
        // produces a warning.
        currentRef = null;
        break;
      case INT_REFERENCENAME:  // Name of attribute of dynamic attribute table reference.
        if (currentRef != null) {
          currentRef.setName(getElement().getText());
        }
        break;
      case INT_ATTRIBUTE:  // Direct attribute.
        addCurrentAttribute();
        break;
      case INT_DATATYPE:  // Data type of direct attribute.
        currentAttribute.setDataType(getElement().getText());
        break;
      case INT_USAGE:  // Usage of direct attribute.
        currentElement = getElement();
        if (isParent(currentElement, "Attribute") || isParent(currentElement, TAG_ATTRIBUTETABLE)) {
          // The comparison ignores case. Any usage other than "required" sets the flag to false.
          String value = currentElement.getText().toLowerCase();
          currentAttribute.setRequired("required".equals(value));
        }
        break;
      case INT_DEFAULT:  // Default of direct attribute.
        currentAttribute.setDefaultValue(getElement().getText());
        break;
      case INT_LENGTH:  // Length of direct attribute.
        // value  has to be set only in case of a normal attribute
        currentElement = getElement();
        // An empty Length is skipped. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException. Length under an AttributeTable is not applied.
        if (isParent(currentElement, "Attribute") && !currentElement.getText().equals("")) {
          int length = Integer.valueOf(currentElement.getText());
          currentAttribute.setLength(length);
        }
        break;
      case INT_ORCONDITION:  // Introduces a set of conditions with OR logic.
        processCondition();
        break;
      case INT_FIXEDVALUE:  // Fixed value of an attribute.
        // The fixed value is attached at its end tag and then cleared, so a stray value tag
        // afterwards has no effect.
        if (fv != null) {
          currentAttribute.addFixedValue(fv);
          fv = null;
        }
        break;
      case INT_vALUE:  // Value of a fixed value.
        if (fv != null) {
          fv.setValue(getElement().getText());
        }
        break;
      case INT_ATTRIBUTEGROUP:  // Group of attributes.
        group = null;
        break;
      case INT_ANDCONDITION:  // Introduces a set of conditions with AND logic.
        processCondition();
        break;
      case INT_FLAG:  // Flag of direct attribute.
        currentAttribute.addFlag(getElement().getText());
        break;
      case INT_VALUE:  // Value of help service query attribute or module configuration item.
        currentElement = getElement();
        if (isParent(currentElement, TAG_HELP_SERVICE_QUERY_ATTRIBUTE)) {
          currentHelpServiceQueryAttributeValue = currentElement.getText();
        } else if (isParent(currentElement, TAG_MODULECONFIGITEM) && currentMessage != null && currentModuleItem != null) {
          currentModuleItem.setParamValue(currentElement.getText());
        }
        break;
      case INT_VERSION: // Version of a protocol or protocol reference.
        currentElement = getElement();
        if (isParent(currentElement, TAG_VALIDMESSAGEPROTO)) {
          msgProtoRef.setVersion(currentElement.getText());
        } else if (isParent(currentElement, TAG_TRANSPORTPROTOCOL)) {
          if (currentTransport != null) {
            currentTransport.setProtocolVersion(currentElement.getText());
          }
        } else if (isParent(currentElement, TAG_MESSAGEPROTOCOL)) {
          if (currentMessage != null) {
            currentMessage.setProtocolVersion(currentElement.getText());
          }
        }
        break;
      case INT_HELP_SERVICE_QUERY_ATTRIBUTE:
        currentHelpServiceQueryAttributeMap.put(currentHelpServiceQueryAttributeName,
                                                currentHelpServiceQueryAttributeValue);
        break;
      case INT_SECURITYATTRIBUTES: // End of SecurityAttributes.
        secattrs = null;
        break;
      case INT_HELP_SERVICE_NAME:
        currentAttribute.setHelpServiceName(getElement().getText());
        break;
      case INT_CHANNELATTRIBUTES: // End of ChannelAttribute.
        channelattrs = null;
        break;
      case INT_VALIDMESSAGEPROTO:
        if (msgProtoRef != null) {
          currentTransport.addMessageProtocolRef(msgProtoRef);
          msgProtoRef = null;
        }
        break;
      case INT_HELP_SERVICE_QUERY_ATTRIBUTES:
        currentAttribute.setHelpServiceQueryAttributes(currentHelpServiceQueryAttributeMap);
        currentHelpServiceQueryAttributeMap = null;
        break;
      case INT_TRANSPORTPROTOCOL: // end of transport protocol.
        // A protocol outside both the Inbound and Outbound sections is not stored, but it is still
        // cleared.
        if (inInbound) {
          intransports.add(currentTransport);
        } else if (inOutbound) {
          outtransports.add(currentTransport);
        }
        currentTransport = null;
        break;
      case INT_TYPE:
        currentElement = getElement();
        if (isParent(currentElement, TAG_MODULESEQUENCEITEM)) {
          if (currentMessage != null && currentPipelineStep != null) {
            String moduleType = currentElement.getText();
            // Type maps "remote" to 'R', "local" to 'L' and "direct" to 'C'. Any other text leaves
            // the step's type unchanged.
            if (moduleType.equals("remote")) {
              currentPipelineStep.setModuleType('R');
            } else if (moduleType.equals("local")) {
              currentPipelineStep.setModuleType('L');              
            } else if (moduleType.equals("direct")) {
              currentPipelineStep.setModuleType('C');
            }
          }
        }
      break; 
      case INT_KEY:
        currentElement = getElement();
        if (isParent(currentElement, TAG_MODULESEQUENCEITEM)) {
          if (currentMessage != null && currentPipelineStep != null) {
            currentPipelineStep.setModuleNs(currentElement.getText());
          }
        }
        // The parent check is repeated here because Key belongs to both ModuleSequenceItem and
        // ModuleConfigItem.
        if (isParent(currentElement, TAG_MODULECONFIGITEM)) {
          if (currentMessage != null && currentModuleItem != null) {
            currentModuleItem.setModuleNs(currentElement.getText());
          }
        }
      break; 
      case INT_MESSAGEPROTOCOL: // end of message protocol.
        if (inInbound) {
          inmessages.add(currentMessage);
        } else if (inOutbound) {
          outmessages.add(currentMessage);
        }
        currentMessage = null;
        break;
      case INT_MODULESEQUENCEITEM:
        currentMessage.addPipelineConfigItem(currentPipelineStep);
        currentPipelineStep = null;
        break;
      case INT_GLOBALCHANNELATTRIBUTES: // end of list of global (channel) attributes.
        globalChannelAttr = null;
        break;
      case INT_MODULESEQUENCE:
        // Resetting the counter makes the next sequence number its steps from 0 again.
        currentPipelineConfigStepPosition = 0;
        break;
      case INT_ATTRIBUTETABLE: // end of attribute table.
        addCurrentAttribute();
        break;
      case INT_INBOUND: // end of inbound section.
        inInbound = false;
        break;
      case INT_OUTBOUND: // end of outbound section.
        inOutbound = false;
        break;
      // Resolution is done only at the end of the root, so a reference may come before the
      // attribute or tab definition it names.
      case INT_ROOT:
        // all references to ProtocolIdentifier, ChannelAttribute, TransportAttribute, MessageAttribute
        // and PipelineStep in sub-elements have been collected
        Iterator inTransportIt = intransports.iterator();
        while (inTransportIt.hasNext()) {
          TransportProtocol tp = (TransportProtocol) inTransportIt.next();
          tp.resolveRefs(myAttributes,tabDefinitions);
          // Transport protocols are matched only against message protocols of the same direction.
          tp.resolveMessageProtocols(inmessages);
        }
        Iterator outTransportIt = outtransports.iterator();
        while (outTransportIt.hasNext()) {
          TransportProtocol tp = (TransportProtocol) outTransportIt.next();
          tp.resolveRefs(myAttributes,tabDefinitions);
          tp.resolveMessageProtocols(outmessages);
        }
        Iterator inMessageIt = inmessages.iterator();
        while (inMessageIt.hasNext()) {
          MessageProtocol mp = (MessageProtocol) inMessageIt.next();
          mp.resolveRefs(myAttributes,tabDefinitions);
        }
        Iterator outMessageIt = outmessages.iterator();
        while (outMessageIt.hasNext()) {
          MessageProtocol mp = (MessageProtocol) outMessageIt.next();
          mp.resolveRefs(myAttributes,tabDefinitions);
        }
        Iterator attributeIt = myAttributes.values().iterator();
        while (attributeIt.hasNext()) {
          Attribute attr = (Attribute) attributeIt.next();
          // An attribute without a DataType defaults to "xsd:string". Tables already carry
          // "isTable" from their start tag.
          if (attr.getDataType() == null) {
            attr.setDataType("xsd:string");
          }
          if (attr instanceof TableAttribute) {
            ((TableAttribute) attr).resolveRefs(myAttributes);
          }
        }
        // Global channel references keep unresolved entries here; filtering happens only later, in
        // makeAttributeReferenceList.
        resolveRefs(inglobalChannelAttr, myAttributes, tabDefinitions);
        resolveRefs(outglobalChannelAttr, myAttributes, tabDefinitions);
        break;
      case INT_MODULECONFIGITEM:
        currentMessage.addModuleConfigItem(currentModuleItem);
        currentModuleItem = null;
        break;
      case INT_DYNAMIC_ATTRIBUTES:
        break;
      case INT_GUIHANDLERCLASS:
        guiHandlerClass = getElement().getText();
        break;
      case INT_NOTCONDITION: // Negates the enclosed condition.
        processCondition();
        break;
      case INT_TABDEFINITION:
        addCurrentTabDefinition(); 
        break;
      case INT_TAB:
        tabId = null;
        break;
      default:
        break;
    }
  }

  /**
   * Add the parsed tab definition.
   */
  private void addCurrentTabDefinition() {
    // Definitions are keyed by id, so a later definition with the same id replaces the earlier
    // one.
    tabDefinitions.put(currentTabDefinition.getId(), currentTabDefinition);
    currentTabDefinition = null;
  }

  /**
   * Add the parsed attribute.
   */
  private void addCurrentAttribute() {
    // Attributes are keyed by getKey, so a duplicate key replaces the earlier attribute.
    myAttributes.put(currentAttribute.getKey(), currentAttribute);
    currentAttribute = null;
  }

  /**
   * Process a condition unstack.
   */
  private void processCondition() {
    EditCondition childCondition;
    EditCondition parentCondition;
    // The stack holds the open conditions. With one left, it is the outermost one and is attached
    // to the current reference. With more, it is added to the enclosing condition. With none,
    // nothing happens.
    int size = conditionStack.size();
    if (size == 1) {
      // Only this one on stack.
      if (currentRef != null) {
        currentRef.setEditCondition(conditionStack.pop());
      } else {
        // Condition without reference.
        appendMessage(
            new CheckMessage(
                new BabelMessage("com.sap.aii.ib.bom.cpa.generic.rb_all.CONDITION_NO_REFERENCE",
                    new Object[] { conditionStack.pop() }),
                Level.WARNING
            ));
      }
    } else if (size > 1) {
      // Embedded conditions, properly nested.
      childCondition = conditionStack.pop();
      parentCondition = conditionStack.peek();
      // Only complex conditions accept children. Nesting under a basic condition drops the child
      // and records a warning.
      if (parentCondition instanceof ComplexCondition) {
        ((ComplexCondition) parentCondition).addCondition(childCondition);
      } else {
        appendMessage(new CheckMessage(new BabelMessage("com.sap.aii.ib.bom.cpa.generic.rb_all.INADMISSIBLE_NESTING",
                                                        new Object[] { parentCondition, childCondition }),
        Level.WARNING));
      }
    }
  }

  /**
   * Adds a message to the surveillance container.
   *
   * @param   message   message to be appended.
   */
  private void appendMessage(CheckMessage message) {
    // The list is created lazily, so getCheckMessages can tell "no messages" apart by returning
    // null.
    if (checkMessages == null) {
      checkMessages = new ArrayList<CheckMessage>();
    }
    checkMessages.add(message);
  }

  /**
   * Has the current element the proposed parent?
   *
   * @param   element     current element
   * @param   tagName      qualified name of searched parent tag
   * @return  <code>true</code> if the parent is the searched parent; <code>false</code> otherwise
   */
  private static boolean isParent(SAXElement element, String tagName) {
    // This checks only the direct parent, not further ancestors.
    return element.getParent().getName().equals(tagName);
  }

  /**
   * Is the current element member of a subtree of the proposed parent?
   *
   * @param   element     current element
   * @param   tagName      qualified name of searched parent tag
   * @return  <code>true</code> if the element is member of the searched subtree; <code>false</code> otherwise
   */
  private static boolean isBelow(SAXElement element, String tagName) {
    SAXElement elem = element;
    // The element itself counts as a match, so an element named tagName is "below" itself.
    while (elem != null && !elem.getName().equals(tagName)) {
      elem = elem.getParent();
    }
    if (elem == null) {
      return false;
    } else {
      return elem.getName().equals(tagName);
    }
  }

  /**
   * Return the basic condition on the top of the stack. The method returns null,
   * if there is no basic condition on top of the stack.
   *
   * @return  basic condition on the top of the stack
   */
  private BasicCondition getBasicCondition() {
    // Names and values apply only when the innermost open condition is basic, which means directly
    // under an EditCondition.
    if (conditionStack.isEmpty()) {
      return null;
    }
    Object top = conditionStack.peek();
    if (top instanceof BasicCondition) {
      return (BasicCondition) top;
    } else {
      return null;
    }
  }

  /**
   * Returns the language object for an internal language code, using a cache.
   *
   * @param   internalCode  internal language code like 'EN'
   * @return  the language object
   */
  private Language getLanguage(String internalCode) {
    Language lang;
    // containsKey is used so that a cached null result, or a null code, is not looked up again.
    if (languageMap.containsKey(internalCode)) {
      return languageMap.get(internalCode);
    } else {
      lang = Language.getLanguageByInternalCode(internalCode);
      languageMap.put(internalCode, lang);
      return lang;
    }
  }

  /**
   * Return the sender agreement flag. The flag controls, if the adapter accepts only
   * inbound channels from the same party and component.
   *
   * @return  sender agreement flag
   */
  boolean isSenderAgreementUnique() {
    return senderAgreementUnique;
  }

  /**
   * Get the array of all cumulated check messages.
   *
   * @return  array of all cumulated check messages
   */
  CheckMessage[] getCheckMessages() {
    if (checkMessages == null) {
      // When no message was collected, this returns null rather than an empty array.
      return null;
    }
    return checkMessages.toArray(new CheckMessage[checkMessages.size()]);
  }

  /**
   * Extend list of attribute referenes by attribute object.
   *
   * @param   attributeReferences   list of attribute references
   * @param   attributes    map of parsed attributes
   * @param   tabDefinitions    map of parsed tab definitions
   */
  static void resolveRefs(List<AttributeReference> attributeReferences, Map<AttributeKey, Attribute> attributes, Map<String, TabDefinition> tabDefinitions) {
    Iterator it = attributeReferences.iterator();
    while (it.hasNext()) {
      AttributeReference ref = (AttributeReference) it.next();
      // The tab definition is always set, to null when the tab id is unknown or absent. The
      // attribute is set only when it exists.
      ref.setTabDefinition(tabDefinitions.get(ref.getTabId()));
      if (attributes.containsKey(ref.getKey())) {
        ref.setAttr(attributes.get(ref.getKey()));
      }
    }
  }

  /**
   * Returns the tabDefinitions.
   *
   * @return tabDefinitions
   */
  public Map<String, TabDefinition> getTabDefinitions() {
    return tabDefinitions;
  }
  
  /**
   * Returns the set of parsed ContextConditions. 
   *
   * @return The set of parsed ContextConditions. May be null.
   */
  public final Set<ContextCondition> getUsedContextConditions() {
    // This is null when no attribute carried a context.
    return usedContextConditions;
  }

}
