/*
 * Supplies the fixed registration data for a REST adapter: the getters return constant
 * identifiers, and getModel returns one AdapterMetadata tree that the static initializer builds
 * once, when the class is loaded. That tree describes an outbound channel with one message
 * protocol and an inbound channel with two (REST and POLL). Each protocol is bound to a channel
 * class and to a list of configuration tabs, whose fields are gated by nested condition objects.
 * Tab ids, attribute names and table names are plain strings that must agree across the Tab
 * objects, the tab definitions, the attribute registrations and the table column references. Every
 * caller of getModel shares the same instance, whose fields the initializer assigns directly.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.channel.AuthenticationAttribute;
import com.sap.aii.adapter.rest.ejb.channel.CertificateAttribute;
import com.sap.aii.adapter.rest.ejb.channel.OAuthAttribute;
import com.sap.aii.adapter.rest.ejb.channel.ProxyAttribute;
import com.sap.aii.adapter.rest.ejb.channel.TimeoutAttribute;
import com.sap.aii.adapter.rest.ejb.channel.XSRFTokenAttribute;
import com.sap.aii.adapter.rest.ejb.common.AdapterInfo;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AdapterMetadata;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AndCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeGroup;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeReference;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.AttributeTable;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ChannelDefinition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.EditCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.GuiLabels;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.MessageProtocol;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ModuleProcessorAttributes;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.NotCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.OrCondition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.ProtocolIdentifier;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.Tab;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.TabDefinition;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.TransportProtocol;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.BooleanAttribute;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexArray;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.StringAttribute;
import com.sap.aii.adapter.rest.ejb.config.OperationSource;
import com.sap.aii.adapter.rest.ejb.config.ReceiverSources;
import com.sap.aii.adapter.rest.ejb.poller.FormatAttribute;
import com.sap.aii.adapter.rest.ejb.poller.RESTPollerChannel;
import com.sap.aii.adapter.rest.ejb.poller.RequestAttribute;
import com.sap.aii.adapter.rest.ejb.poller.SAPHostAttribute;
import com.sap.aii.adapter.rest.ejb.receiver.RESTReceiverChannel;
import com.sap.aii.adapter.rest.ejb.receiver.RESTReceiverModel;
import com.sap.aii.adapter.rest.ejb.receiver.ReceiverInputFormatAttribute;
import com.sap.aii.adapter.rest.ejb.receiver.ReceiverOutputFormatAttribute;
import com.sap.aii.adapter.rest.ejb.receiver.ReceiverResultHandlingAttribute;
import com.sap.aii.adapter.rest.ejb.sender.RESTSenderChannel;
import com.sap.aii.adapter.rest.ejb.sender.attributes.ChannelSelection;
import com.sap.aii.adapter.rest.ejb.sender.attributes.HeaderAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.OperationAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.OperationMapping;
import com.sap.aii.adapter.rest.ejb.sender.attributes.QOSAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderInputFormatAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderOutputFormatAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.SenderResultHandlingAttribute;
import com.sap.aii.adapter.rest.ejb.sender.attributes.UrlPattern;
import com.sap.aii.adapter.rest.ejb.sender.attributes.VariableAttribute;

/** 
 * This class provides the static information required for registering the AdapterFramework in the AAIRuntime
 * 
 */
public class RESTAdapterInfo implements AdapterInfo {

    /**
     * Each identifier getter returns a fixed literal, so none of them depend on the model built in
     * the static block.
     */
    @Override
    public String getClassName() {
        return "RestAdapter";
    }

    @Override
    public String getType() {
        // "REST" is also the id passed to the AdapterMetadata constructor and the id of the
        // inbound and outbound REST message protocol, so these values line up.
        return "REST";
    }

    @Override
    public String getLocalizationResource() {
        return "com.sap.aii.adapter.rest.localization.rb_RESTAdapter";
    }

    @Override
    public String getNamespace() {
        return "http://sap.com/xi/XI/System";
    }

    @Override
    public ClassLoader getClassLoader() {
        return RESTAdapter.class.getClassLoader();
    }

    @Override
    public String getJNDIKey() {
        return "RESTAdapter";
    }

    
    /**
     * Assigned only in the static initializer and never reassigned afterwards. It is not final, so
     * the static block must finish before getModel can return anything but null; class
     * initialization guarantees that ordering.
     */
    private static AdapterMetadata model_;

    @Override
    public AdapterMetadata getModel() {
        // Hands out the shared instance itself rather than a copy, so anything a caller changes on
        // it is seen by every later caller.
        return RESTAdapterInfo.model_;
    }

    static {
        // The metadata id matches getType, and the rest of the block fills this one object in
        // place.
        RESTAdapterInfo.model_ = new AdapterMetadata("REST");
        RESTAdapterInfo.model_.guiLabels = new GuiLabels("REST Adapter", "REST Adapter");
        // Registers the names that can be set per message as dynamic attributes. The sequence
        // mirrors the optional string attributes registered at the end of the block.
        RESTAdapterInfo.model_.addDynamicAttribute(DynamicHeaderNames.REST_ID);
        RESTAdapterInfo.model_.addDynamicAttribute(DynamicHeaderNames.REST_ID_2);
        RESTAdapterInfo.model_.addDynamicAttribute(DynamicHeaderNames.REST_OPERATION);
        // Written as a literal rather than a constant; it matches the "path" attribute registered
        // near the end of the block.
        RESTAdapterInfo.model_.addDynamicAttribute("path");
        RESTAdapterInfo.model_.addDynamicAttribute(DynamicHeaderNames.REST_RESOURCE);
        RESTAdapterInfo.model_.addDynamicAttribute(DynamicHeaderNames.REST_RESOURCE_2);
        RESTAdapterInfo.model_.addDynamicAttribute(DynamicHeaderNames.REST_SERVICE);
        RESTAdapterInfo.model_.addDynamicAttribute("");
        RESTAdapterInfo.model_.addDynamicAttribute("");
        RESTAdapterInfo.model_.addDynamicAttribute("");
        
        // The outbound side is built before any TabDefinition or attribute is added. Everything
        // the message protocol below refers to is therefore linked by name string, not by object.
        RESTAdapterInfo.model_.outboundChannel = new ChannelDefinition();
        // The HTTP transport lists only REST as a valid message protocol here, while the inbound
        // transport also allows POLL.
        RESTAdapterInfo.model_.outboundChannel.addTransportProtocol(new TransportProtocol("HTTP", "", new GuiLabels("HTTP", "HTTP")).addValidProtocol(new ProtocolIdentifier("REST", "")));
        
        // Builds the receiver protocol as one fluent chain: module sequence entry, principal
        // propagation group, the RESTReceiverChannel class, then eight tabs added in order. Those
        // tabs are general, the tab from RESTReceiverModel, URL, operation, data format, response,
        // headers and errors. The model is passed to RESTReceiverModel while only the GUI labels
        // and dynamic attributes are set on it. The four HTTP method mappings and the extra
        // operation table are guarded by a NotCondition around "out.operationSource.source" equal
        // to "Manual". With "Manual" they are gated off; with any other source they are not.
        RESTAdapterInfo.model_.outboundChannel.addMessageProtocol(new MessageProtocol("REST", "", new GuiLabels("REST", "REST")).processorAttributes(new ModuleProcessorAttributes().addSequenceItem("sap.com/com.sap.aii.adapter.rest.app/RESTAdapterBean", "local", "rest")).addSecurityAttribute(new AttributeGroup("principalPropagationGroup", new GuiLabels("Principal Propagation Properties")).addReference(new AttributeReference("propagatePrincipal"))).channelClass(RESTReceiverChannel.class).addTab(new Tab("out.tabGeneral").addReference(new ProxyAttribute()).addReference(new CertificateAttribute()).addReference(new AuthenticationAttribute()).addReference(new OAuthAttribute("out.oauth")).addReference(new AttributeGroup("oauthVars", new GuiLabels("Access Token Request Variables")).addReference(new AttributeReference("oauthVarsTable").addCondition(new EditCondition("out.oauth.enabled", "1")).addCondition(new EditCondition("out.oauth.flow", "SAMLBearer")))).addReference(new AttributeGroup("oauth20Param", new GuiLabels("OAuth 2.0 Addtional Parameters")).addReference(new AttributeReference("oauth20ParamTable").addCondition(new EditCondition("out.oauth.enabled", "1")).addCondition(new EditCondition("out.oauth.flow", "OAuth20BasicFlow")))).addReference(new XSRFTokenAttribute()).addReference(new TimeoutAttribute())).addTab(RESTReceiverModel.getInterfaceMappingTab(RESTAdapterInfo.model_)).addTab(new Tab("out.tabURLMapping").addReference(new AttributeGroup("securityNote", new GuiLabels("Warning: Parameterizing HTTP Host or Port is a security risk (see SAP Note: 2174651)")).addReference(new AttributeReference("URLPattern"))).addReference(new AttributeReference("FollowRedirects")).addReference(new ComplexArray("out.vars", 10, ReceiverSources.class, "source", "UNUSED")).addReference(new AttributeGroup("customResource", new GuiLabels("Additional Pattern Elements")).addReference(new AttributeReference("resourceTable").addCondition(new NotCondition().addCondition(new EditCondition("out.vars_9.source", "UNUSED")))))).addTab(new Tab("out.tabOperationMapping").addReference(new OperationSource("out.operationSource", "HTTP Operation Source")).addReference(new OperationMapping("out.getMapping", "GET").addCondition(new NotCondition().addCondition(new EditCondition("out.operationSource.source", "Manual")))).addReference(new OperationMapping("out.postMapping", "POST").addCondition(new NotCondition().addCondition(new EditCondition("out.operationSource.source", "Manual")))).addReference(new OperationMapping("out.putMapping", "PUT").addCondition(new NotCondition().addCondition(new EditCondition("out.operationSource.source", "Manual")))).addReference(new OperationMapping("out.deleteMapping", "DELETE").addCondition(new NotCondition().addCondition(new EditCondition("out.operationSource.source", "Manual")))).addReference(new AttributeGroup("customOperation", new GuiLabels("Additional Operation Mapping")).addReference(new AttributeReference("operationTable").addCondition(new NotCondition().addCondition(new EditCondition("out.operationSource.source", "Manual")))))).addTab(new Tab("out.tabDataFormat").addReference(new ReceiverOutputFormatAttribute("out.format")).addReference(new ReceiverInputFormatAttribute("out.inFormat")).addReference(new AttributeGroup("customNamespaces", new GuiLabels("XML/JSON Namespace Mapping")).addReference(new AttributeReference("enableNamespaceMapping").addCondition(new OrCondition().addCondition(new EditCondition("out.format.convert", "1")).addCondition(new EditCondition("out.inFormat.convert", "1")))).addReference(new AttributeReference("tabXmlJsonMapping").addCondition(new EditCondition("enableNamespaceMapping", "1")))).addReference(new AttributeGroup("customConversion", new GuiLabels("Custom XML/JSON Conversion Rules")).addReference(new AttributeReference("tabXmlJsonRules").addCondition(new EditCondition("out.format.convert", "1")))).addReference(new AttributeGroup("XML2JsonNameConversion", new GuiLabels("XML to JSON name mapping")).addReference(new AttributeReference("xml2jsonTable").addCondition(new AndCondition().addCondition(new EditCondition("out.format.convert", "1")).addCondition(new EditCondition("out.format.convertXMLNameToJson", "1"))))).addReference(new AttributeGroup("Json2XmlNameConversion", new GuiLabels("JSON to XML name mapping")).addReference(new AttributeReference("json2xmlTable").addCondition(new AndCondition().addCondition(new EditCondition("out.inFormat.convert", "1")).addCondition(new EditCondition("out.inFormat.convertJSONNameToXML", "1")))))).addTab(new Tab("out.tabResponseDetermination").addReference(new AttributeGroup("responseDetermination", new GuiLabels("Response Type")).addReference(new AttributeReference("responseTable")))).addTab(new Tab("out.tabHeaders").addReference(new AttributeGroup("headers", new GuiLabels("Additional HTTP Headers")).addReference(new AttributeReference("headerTable")))).addTab(new Tab("out.tabErrorHandling").addReference(new ComplexArray("out.errors", 10, ReceiverResultHandlingAttribute.class, "source", "UNUSED"))));
       
        // The inbound definition holds two message protocols, REST for pushed requests and POLL
        // for polling, sharing one HTTP transport.
        RESTAdapterInfo.model_.inboundChannel = new ChannelDefinition();
        // Both valid protocol ids listed here match the ids of the two message protocols added
        // next; each message protocol id needs a matching entry to be offered under this
        // transport.
        RESTAdapterInfo.model_.inboundChannel.addTransportProtocol(new TransportProtocol("HTTP", "", new GuiLabels("HTTP", "HTTP")).addValidProtocol(new ProtocolIdentifier("REST", "")).addValidProtocol(new ProtocolIdentifier("POLL", "")));
        // Builds the sender protocol bound to RESTSenderChannel. The output format attribute is
        // gated by an OrCondition: QOS "BE", QOS "Interface", or QOS "HTTP" with at least one
        // per-method QOS equal to "BE". For example, qos=HTTP with getQOS=EO and postQOS=BE passes
        // through the AndCondition branch.
        RESTAdapterInfo.model_.inboundChannel.addMessageProtocol(new MessageProtocol("REST", "", new GuiLabels("REST", "REST")).processorAttributes(new ModuleProcessorAttributes().addSequenceItem("CallSapAdapter", "local", "rest")).addSecurityAttribute(new AttributeGroup("principalPropagationGroup", new GuiLabels("Principal Propagation Properties")).addReference(new AttributeReference("propagatePrincipal"))).channelClass(RESTSenderChannel.class).addTab(new Tab("in.tabGeneral").addReference(new SenderInputFormatAttribute("in.format")).addReference(new QOSAttribute("in.qos")).addReference(new SenderOutputFormatAttribute("in.outFormat").addCondition(new OrCondition().addCondition(new EditCondition("in.qos.qos", "BE")).addCondition(new EditCondition("in.qos.qos", "Interface")).addCondition(new AndCondition().addCondition(new EditCondition("in.qos.qos", "HTTP")).addCondition(new OrCondition().addCondition(new EditCondition("in.qos.getQOS", "BE")).addCondition(new EditCondition("in.qos.postQOS", "BE")).addCondition(new EditCondition("in.qos.putQOS", "BE")).addCondition(new EditCondition("in.qos.deleteQOS", "BE")))))).addReference(new AttributeGroup("customNamespaces", new GuiLabels("XML/JSON Namespace Mapping")).addReference(new AttributeReference("enableNamespaceMapping").addCondition(new OrCondition().addCondition(new EditCondition("in.format.convert", "1")).addCondition(new EditCondition("in.outFormat.convert", "1")))).addReference(new AttributeReference("tabXmlJsonMapping").addCondition(new EditCondition("enableNamespaceMapping", "1")))).addReference(new AttributeGroup("customConversion", new GuiLabels("Custom XML/JSON Conversion Rules")).addReference(new AttributeReference("tabXmlJsonRules").addCondition(new EditCondition("in.outFormat.convert", "1"))))).addTab(new Tab("in.tabChannel").addReference(new ChannelSelection("in.channel"))).addTab(new Tab("in.tabResourceMapping").addReference(new UrlPattern("in.pattern")).addReference(new ComplexArray("in.vars", 10, VariableAttribute.class, "variable", "UNUSED")).addReference(new AttributeGroup("customResource", new GuiLabels("Additional Attributes", "Additional Attributes")).addReference(new AttributeReference("resourceTable").addCondition(new NotCondition().addCondition(new EditCondition("in.vars_9.variable", "UNUSED")))))).addTab(new Tab("in.tabOperationMapping").addReference(new OperationAttribute("in.operationSource", "Operation").defaultSource("HTTP")).addReference(new OperationMapping("in.getMapping", "GET").addCondition(new OrCondition().addCondition(new EditCondition("in.operationSource.source", "URL")).addCondition(new EditCondition("in.operationSource.source", "GET")).addCondition(new EditCondition("in.operationSource.source", "Header")).addCondition(new EditCondition("in.operationSource.source", "XPath")).addCondition(new EditCondition("in.operationSource.source", "JPath")))).addReference(new OperationMapping("in.postMapping", "POST").addCondition(new OrCondition().addCondition(new EditCondition("in.operationSource.source", "URL")).addCondition(new EditCondition("in.operationSource.source", "GET")).addCondition(new EditCondition("in.operationSource.source", "Header")).addCondition(new EditCondition("in.operationSource.source", "XPath")).addCondition(new EditCondition("in.operationSource.source", "JPath")))).addReference(new OperationMapping("in.putMapping", "PUT").addCondition(new OrCondition().addCondition(new EditCondition("in.operationSource.source", "URL")).addCondition(new EditCondition("in.operationSource.source", "GET")).addCondition(new EditCondition("in.operationSource.source", "Header")).addCondition(new EditCondition("in.operationSource.source", "XPath")).addCondition(new EditCondition("in.operationSource.source", "JPath")))).addReference(new OperationMapping("in.deleteMapping", "DELETE").addCondition(new OrCondition().addCondition(new EditCondition("in.operationSource.source", "URL")).addCondition(new EditCondition("in.operationSource.source", "GET")).addCondition(new EditCondition("in.operationSource.source", "Header")).addCondition(new EditCondition("in.operationSource.source", "XPath")).addCondition(new EditCondition("in.operationSource.source", "JPath")))).addReference(new AttributeGroup("customOperation", new GuiLabels("Additional Operation Mapping")).addReference(new AttributeReference("operationTable").addCondition(new OrCondition().addCondition(new EditCondition("in.operationSource.source", "URL")).addCondition(new EditCondition("in.operationSource.source", "GET")).addCondition(new EditCondition("in.operationSource.source", "Header")).addCondition(new EditCondition("in.operationSource.source", "XPath")).addCondition(new EditCondition("in.operationSource.source", "JPath")))))).addTab(new Tab("in.tabInterfaceMapping").addReference(new AttributeGroup("interfaceMapping", new GuiLabels("XI Message Type (Interface Operation)")).addReference(new AttributeReference("interfaceTable")))).addTab(new Tab("in.tabOutputFormat")).addTab(new Tab("in.tabResultHeader").addReference(new ComplexArray("in.header", 10, HeaderAttribute.class, "source", "UNUSED")).addReference(new AttributeGroup("customHeader", new GuiLabels("Additional HTTP Result Headers", "Additional HTTP Result Headers")).addReference(new AttributeReference("resultHeaderTable").addCondition(new NotCondition().addCondition(new EditCondition("in.header_9.source", "UNUSED")))))).addTab(new Tab("in.tabErrorHandling").addReference(new ComplexArray("in.errors", 10, SenderResultHandlingAttribute.class, "source", "UNUSED"))).addTab(new Tab("in.tabAdvanced")));
        
        // The poller's QOSAttribute is written fully qualified because the sender's QOSAttribute
        // is imported under the same simple name. The poller OAuth variable table checks only
        // "poll.oauth.enabled", with no flow condition. Its namespace table is gated on the flag
        // named enableNamespaceMapping, the same flag name the inbound and outbound tabs use.
        RESTAdapterInfo.model_.inboundChannel.addMessageProtocol(new MessageProtocol("POLL", "", new GuiLabels("REST Polling", "REST Polling")).processorAttributes(new ModuleProcessorAttributes().addSequenceItem("CallSapAdapter", "local", "rest")).channelClass(RESTPollerChannel.class).addTab(new Tab("poll.tabGeneral").addReference(new ProxyAttribute()).addReference(new CertificateAttribute()).addReference(new AuthenticationAttribute()).addReference(new OAuthAttribute("poll.oauth")).addReference(new AttributeGroup("oauthVars", new GuiLabels("Access Token Request Variables")).addReference(new AttributeReference("oauthVarsTable").addCondition(new EditCondition("poll.oauth.enabled", "1")))).addReference(new XSRFTokenAttribute()).addReference(new SAPHostAttribute()).addReference(new TimeoutAttribute()).addReference(new com.sap.aii.adapter.rest.ejb.poller.QOSAttribute("poll.qos"))).addTab(new Tab("poll.tabRequest").addReference(new RequestAttribute("poll.request")).addReference(new AttributeGroup("headers", new GuiLabels("HTTP Headers")).addReference(new AttributeReference("headerTable")))).addTab(new Tab("poll.tabFormat").addReference(new FormatAttribute("poll.format")).addReference(new AttributeGroup("customNamespaces", new GuiLabels("XML/JSON Namespace Mapping")).addReference(new AttributeReference("enableNamespaceMapping").addCondition(new EditCondition("poll.format.convert", "1"))).addReference(new AttributeReference("tabXmlJsonMapping").addCondition(new EditCondition("enableNamespaceMapping", "1"))))));
        
        // Each TabDefinition supplies the label for a tab id; the id string must match the one
        // given to the Tab objects above, or the tab and its label are not linked.
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabGeneral", new GuiLabels("General", "Allgemein")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabChannel", new GuiLabels("Channel Selection")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabInputFormat", new GuiLabels("Request Format")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabResourceMapping", new GuiLabels("REST Resources", "REST Ressourcen")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabOperationMapping", new GuiLabels("REST Operation", "REST Operation")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabInterfaceMapping", new GuiLabels("Operation Determination", "Operations-Auswahl")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabOutputFormat", new GuiLabels("Response Format")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabResultHeader", new GuiLabels("Result HTTP Header")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabErrorHandling", new GuiLabels("Error Handling")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("in.tabAdvanced", new GuiLabels("Advanced", "Erweitert")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("poll.tabGeneral", new GuiLabels("General", "Allgemein")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("poll.tabRequest", new GuiLabels("HTTP Request")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("poll.tabFormat", new GuiLabels("Data Format")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabGeneral", new GuiLabels("General")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabURLMapping", new GuiLabels("REST URL")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabOperationMapping", new GuiLabels("REST Operation")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabDataFormat", new GuiLabels("Data Format")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabInterfaceMapping", new GuiLabels("Operation Rules")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabResponseDetermination", new GuiLabels("Response Determination")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabHeaders", new GuiLabels("HTTP Headers")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabErrorHandling", new GuiLabels("Error Handling")));
        RESTAdapterInfo.model_.addTabDefinition(new TabDefinition("out.tabAdvanced", new GuiLabels("Advanced")));
        // Column attributes are registered by name, and the tables below refer to them by these
        // same strings. The "column." prefix keeps them apart from the channel-level attribute
        // names.
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("customInterfacePattern").required().labels(new GuiLabels("Custom Pattern", "Muster")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.variable").required().labels(new GuiLabels("Variable", "Variable")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.type").required().labels(new GuiLabels("Type", "Type")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.expression").required().labels(new GuiLabels("Expression", "Expression")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.optional").required().labels(new GuiLabels("Optional", "Optional")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.operation").required().labels(new GuiLabels("Operation", "Operation")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.namespace").required().labels(new GuiLabels("Namespace", "Namespace")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.response").required().labels(new GuiLabels("Response", "Antwort")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.responseNamespace").required().labels(new GuiLabels("Response Namespace", "Antwort-Namespace")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.value").required().labels(new GuiLabels("Value", "Wert")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.elementNameConvKey").required().labels(new GuiLabels("Input Name")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.elementNameConvValue").required().labels(new GuiLabels("Target Name")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.headerName").required().labels(new GuiLabels("Header Name")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.source").required().labels(new GuiLabels("Value Source")));
        // The only optional column attribute in this group. In resultHeaderTable it is the one
        // column that may be left empty, while source, expression and header name are required.
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.deflt").optional().labels(new GuiLabels("Default Value")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.headerValue").required().labels(new GuiLabels("Value Pattern")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.oauth20ParamName").required().labels(new GuiLabels("Parameter Name")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.oauth20ParamValue").required().labels(new GuiLabels("Parameter Value")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.oauth20ParamType").required().labels(new GuiLabels("Parameter Type")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("column.qos").required().labels(new GuiLabels("QOS (Enable on General Tab)")));
        // These are the columns of the two conversion tables. Their names are plain words with
        // spaces and are repeated as the public constants at the end of the class.
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("XML Prefix").optional().labels(new GuiLabels("Prefix")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("XML Namespace").optional().labels(new GuiLabels("Namespace")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("XML Tag Name").required().labels(new GuiLabels("Name")));
        // Defaults to an empty string, so a rule row with no type entered still carries a value.
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("Data Type").defaultValue("").optional().labels(new GuiLabels("Type")));
        RESTAdapterInfo.model_.addAttribute(new BooleanAttribute().name("Array Type").optional().labels(new GuiLabels("Array Type")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("Default").optional().labels(new GuiLabels("Default Value")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("XML Namespace").required().labels(new GuiLabels("XML Namespace")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("JSON Prefix").required().labels(new GuiLabels("JSON Prefix")));
        
        // Tables are built by name and list their columns by attribute name: two columns here, XML
        // namespace and JSON prefix.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("tabXmlJsonMapping").optional().labels(new GuiLabels("XML/JSON Namespace Mapping")).addReference("XML Namespace").addReference("JSON Prefix"));
        // Six columns per conversion rule row. Only the tag name column was registered as
        // required; the prefix, namespace, type, array flag and default columns are optional.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("tabXmlJsonRules").optional().labels(new GuiLabels("Custom XML/JSON Conversion Rules")).addReference("XML Namespace").addReference("XML Prefix").addReference("XML Tag Name").addReference("Data Type").addReference("Array Type").addReference("Default"));
        // Shared by the inbound and outbound resource tabs; the same name string is referenced
        // from both tab builds.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("resourceTable").optional().labels(new GuiLabels("Resource Table", "Resource Table")).addReference("column.variable").addReference("column.type").addReference("column.expression").addReference("column.optional"));
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("operationTable").optional().labels(new GuiLabels("Operation Table", "Operation Table")).addReference("column.operation").addReference("column.expression"));
        // The qos column's label points the user to the general tab, where the per-interface QOS
        // option is chosen.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("interfaceTable").optional().labels(new GuiLabels("Interface Table", "Interface Table")).addReference("column.variable").addReference("column.expression").addReference("column.operation").addReference("column.namespace").addReference("column.qos"));
        // Channel-level boolean attributes registered between the tables. propagatePrincipal is
        // the one referenced by both principal propagation groups.
        RESTAdapterInfo.model_.addAttribute(new BooleanAttribute().name("stripWrapper").optional().labels(new GuiLabels("Strip Outer Wrapper Element")));
        RESTAdapterInfo.model_.addAttribute(new BooleanAttribute().name("propagatePrincipal").optional().labels(new GuiLabels("Propagate Principal")));
        // Four columns: operation, namespace, variable and value.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("outInterfaceTable").optional().labels(new GuiLabels("Out Interface Table")).addReference("column.operation").addReference("column.namespace").addReference("column.variable").addReference("column.value"));
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("responseTable").optional().labels(new GuiLabels("Response Table")).addReference("column.operation").addReference("column.namespace").addReference("column.response").addReference("column.responseNamespace"));
        // Referenced by both the receiver and the poller OAuth variable groups, so its two columns
        // serve both.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("oauthVarsTable").optional().labels(new GuiLabels("Access Token Request Variables Table")).addReference("column.variable").addReference("column.value"));
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("headerTable").optional().labels(new GuiLabels("HTTP Header Table")).addReference("column.headerName").addReference("column.headerValue"));
        // Column order here is source, expression, default, header name, the order in which the
        // columns are listed.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("resultHeaderTable").optional().labels(new GuiLabels("Result HTTP Header Table")).addReference("column.source").addReference("column.expression").addReference("column.deflt").addReference("column.headerName"));
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("oauth20ParamTable").optional().labels(new GuiLabels("Addtional OAuth 2.0 Parameters")).addReference("column.oauth20ParamName").addReference("column.oauth20ParamValue").addReference("column.oauth20ParamType"));
        // Both name-conversion tables reuse the same key and value columns, so a change to those
        // column attributes affects both directions.
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("xml2jsonTable").optional().labels(new GuiLabels("XML To JSON Name conversion")).addReference("column.elementNameConvKey").addReference("column.elementNameConvValue"));
        RESTAdapterInfo.model_.addTable(new AttributeTable().name("json2xmlTable").optional().labels(new GuiLabels("XML To JSON Name conversion")).addReference("column.elementNameConvKey").addReference("column.elementNameConvValue"));
        
        // Required and marked non-transportable. This is the attribute the receiver URL tab places
        // inside the security warning group.
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("URLPattern").labels(new GuiLabels("URL Pattern")).passwordReference("HttpPassword").required().nonTransportable());
        // Boolean defaults are given as the strings "1" and "0", the same form the EditConditions
        // compare against.
        RESTAdapterInfo.model_.addAttribute(new BooleanAttribute().name("FollowRedirects").labels(new GuiLabels("Follow Server Redirects on HTTP GET calls")).defaultValue("1"));
        
        // Optional string attributes matching the dynamic attribute names, including the literal
        // "path", so each can also be set in the channel.
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("operation").optional().labels(new GuiLabels("REST Operation", "REST Operation")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("service").optional().labels(new GuiLabels("REST Service", "REST Service")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("resource").optional().labels(new GuiLabels("REST Resource", "REST Resource")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("id").optional().labels(new GuiLabels("REST ID", "REST ID")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("resource2").optional().labels(new GuiLabels("REST Resource 2", "REST Resource 2")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("id2").optional().labels(new GuiLabels("REST ID 2", "REST ID 2")));
        RESTAdapterInfo.model_.addAttribute(new StringAttribute().name("path").optional().labels(new GuiLabels("REST Path", "REST Path")));
        // Starts as "0", so the namespace mapping tables, gated on this flag equal to "1", stay
        // hidden until the user enables it.
        RESTAdapterInfo.model_.addAttribute(new BooleanAttribute().name("enableNamespaceMapping").defaultValue("0").labels(new GuiLabels("Enable Namespace Mapping")));
    }
    
    /**
     * Equals the label of the tabXmlJsonMapping table and of the customNamespaces group, so code
     * that searches by label finds both.
     */
    public static final String TABLE_JSON_NAMESPACE_LABEL = "XML/JSON Namespace Mapping";
    /**
     * Same string as COL_CONVERT_ELEMENT_NS. Both constants name the one "XML Namespace" attribute
     * used by the two conversion tables.
     */
    public static final String COL_CONVERT_XML_NS = "XML Namespace";
    public static final String COL_CONVERT_JSON_NS = "JSON Prefix";
    
    /**
     * The following constants repeat the column names of tabXmlJsonRules. If a literal in the
     * static block is renamed, the matching constant must change with it.
     */
    public static final String TABLE_JSON_ELEMENTS_LABEL = "Custom XML/JSON Conversion Rules";
    public static final String COL_CONVERT_ELEMENT_PREFIX = "XML Prefix";
    public static final String COL_CONVERT_ELEMENT_NS = "XML Namespace";
    public static final String COL_CONVERT_ELEMENT_LOCAL = "XML Tag Name";
    public static final String COL_CONVERT_ELEMENT_TYPE = "Data Type";
    public static final String COL_CONVERT_ELEMENT_DEFAULT = "Default";
    public static final String COL_CONVERT_ELEMENT_IS_ARRAY = "Array Type";
    
    /**
     * Same name as the boolean flag registered last in the static block and tested by the
     * namespace mapping conditions.
     */
    public static final String FLAG_ENABLE_NAMESPACE_ID = "enableNamespaceMapping";
}
