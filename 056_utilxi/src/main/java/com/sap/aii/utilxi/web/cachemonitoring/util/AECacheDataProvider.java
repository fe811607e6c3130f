/*
 * Fetches monitoring data from an adapter engine's cache over HMI and builds the page containers
 * from it. Every public getter goes through select, which opens a new HMI client with the stored
 * URL, user and password and sends the hitlist name plus any filter entries. List getters pass the
 * answer through rows, which records the count line in foundHits and splits the other lines at
 * tabs. Detail getters pass it through document and read fields by local name with text and
 * elements, so getFoundHits reports the most recent list call.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiClientFactory;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterMetaData;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterType;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.CacheStatusContainer;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Channel;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Party;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.PartyIdentifier;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Service;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The cache-data provider of the adapter engine: asks the engine's cache over HMI (service
 * "rwbAdapterAccess", method "select", the parameter "hitlist" naming the data) and turns the
 * answers into the containers of the monitoring pages. Lists come as a count line and one
 * tab-separated line per object; the cache state as a CacheState document.
 */
public class AECacheDataProvider implements IAECacheDataProvider {

  private static final UriElement SERVICE = UriElement.getInstanceFromUriString("rwbAdapterAccess");

  private static final UriElement SELECT = UriElement.getInstanceFromUriString("select");

  private final String url;

  private final String user;

  private final String password;

  /**
   * Holds the count line of the most recent list answer. It is null until a list getter has run,
   * and detail, user and cache-state calls leave it unchanged.
   */
  private String foundHits;

  /**
   * @param url the URL of the engine's HMI servlets, e.g. http://host:port/cpa
   */
  public AECacheDataProvider(String url, String user, String password) {
    this.url = url;
    this.user = user;
    this.password = password;
  }

  private HmiMethodOutput select(String hitlist, Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    // A fresh map is built, so the caller's filter is never changed; since hitlist is put last, it
    // replaces any hitlist key the filter may carry.
    Map<String, String> params = new HashMap<String, String>();
    if (filter != null) {
      params.putAll(filter);
    }
    params.put("hitlist", hitlist);
    // A new client is made for each call, with the caller id from initCaller. User and password
    // are passed as given, null included.
    HmiClient client = HmiClientFactory.createInstance("AE", initCaller(), url)
        .createClient("web", false, SERVICE, user, password, Language.EN, new ApplCompLevel("*", "*"));
    return client.invokeMethod(SELECT, new HmiMethodInput(params));
  }

  /** the rows of a list answer, each split at its tabs; the count line gives the found hits */
  private List<String[]> rows(String hitlist, Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    // String.split drops trailing empty strings, so a trailing newline adds no empty row. An empty
    // answer gives one empty line, which becomes the count, and no rows.
    String[] lines = select(hitlist, filter).getReturnString().split("\n");
    setFoundHits(lines[0]);
    List<String[]> rows = new ArrayList<String[]>();
    for (int i = 1; i < lines.length; i++) {
      // The limit -1 keeps trailing empty fields, so column positions hold: "a\tb\t\t" gives four
      // fields, the last two empty.
      rows.add(lines[i].split("\t", -1));
    }
    return rows;
  }

  public List getParties(Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    List<Party> parties = new ArrayList<Party>();
    for (String[] r : rows("parties", filter)) {
      parties.add(new Party(r[0], r[1]));
    }
    return parties;
  }

  public List getServices(Map filter, String partyId) throws HmiMethodFault, HmiCoreException, IOException {
    List<Service> services = new ArrayList<Service>();
    for (String[] r : rows("services", filter)) {
      // Each services row needs at least eight fields, read from columns 0 to 3 and 5 to 7.
      services.add(new Service(r[0], r[1], r[2], r[3], r[5], r[6], r[7]));
    }
    return services;
  }

  public List getChannels(Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    List<Channel> channels = new ArrayList<Channel>();
    for (String[] r : rows("channels", filter)) {
      Channel channel = new Channel(r[0], r[1], r[2], r[3]);
      // Column 4 carries the direction, which the constructor does not take.
      channel.setDirection(r[4]);
      channels.add(channel);
    }
    return channels;
  }

  public List getReceiverAgreements(Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    List<ReceiverAgreement> agreements = new ArrayList<ReceiverAgreement>();
    for (String[] r : rows("ras", filter)) {
      // Matched against getReceiverAgreement's constructor call, columns 5 and 6 hold the
      // receiving party and service and columns 3 and 4 the interface name and namespace, hence
      // the order of the arguments.
      agreements.add(new ReceiverAgreement(r[0], r[1], r[2], r[5], r[6], r[3], r[4]));
    }
    return agreements;
  }

  public List getSenderAgreements(Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    List<SenderAgreement> agreements = new ArrayList<SenderAgreement>();
    for (String[] r : rows("sas", filter)) {
      // Same column layout as the receiver list, with columns 3 and 4 holding the sending
      // interface and its namespace.
      agreements.add(new SenderAgreement(r[0], r[1], r[2], r[5], r[6], r[3], r[4]));
    }
    return agreements;
  }

  public List getADMDs(Map filter) throws HmiMethodFault, HmiCoreException, IOException {
    List<AdapterMetaData> admds = new ArrayList<AdapterMetaData>();
    for (String[] r : rows("admds", filter)) {
      admds.add(new AdapterMetaData(r[0], r[1], r[2], r[3]));
    }
    return admds;
  }

  public List getServiceUsers(String id) throws HmiMethodFault, HmiCoreException, IOException {
    Map<String, String> filter = new HashMap<String, String>();
    filter.put("objid", id);
    List<String> users = new ArrayList<String>();
    // This answer has no count line. Every non-empty line is one user, taken from its first
    // tab-separated field.
    for (String line : select("service", filter).getReturnString().split("\n")) {
      if (line.length() > 0) {
        users.add(line.split("\t")[0]);
      }
    }
    return users;
  }

  public CacheStatusContainer getCacheStatus(String adapter) throws HmiMethodFault, HmiCoreException, IOException {
    try (InputStream in = select("cachestate", null).getReturnStream()) {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
      // Only the first State and Timestamp elements are read, and the timestamp must be a decimal
      // long.
      return new CacheStatusContainer(doc.getElementsByTagName("State").item(0).getTextContent(),
          Long.parseLong(doc.getElementsByTagName("Timestamp").item(0).getTextContent()));
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("Cache state not readable: " + e.getMessage(), e);
    }
  }

  /** the cache's XML document of the object with the given id, read namespace-aware */
  private Document document(String hitlist, String id) throws HmiMethodFault, HmiCoreException, IOException {
    Map<String, String> filter = new HashMap<String, String>();
    filter.put("objid", id);
    try (InputStream in = select(hitlist, filter).getReturnStream()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is needed because text and elements match by local name in any
      // namespace; without it, elements carry no local name and those lookups find nothing.
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().parse(in);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("The " + hitlist + " " + id + " is not readable: " + e.getMessage(), e);
    }
  }

  /** the text of the first element of that local name below the node, or null */
  private static String text(Node node, String tag) {
    // The search covers all descendants in document order, whatever their prefix. Callers pass
    // only a Document or an Element, and any other node would fail the cast.
    NodeList found = node instanceof Document ? ((Document) node).getElementsByTagNameNS("*", tag)
        : ((Element) node).getElementsByTagNameNS("*", tag);
    // A missing element gives null, so a document without some field leaves that property null
    // rather than failing.
    return found.getLength() == 0 ? null : found.item(0).getTextContent();
  }

  private static List<Element> elements(Document doc, String tag) {
    List<Element> list = new ArrayList<Element>();
    NodeList found = doc.getElementsByTagNameNS("*", tag);
    for (int i = 0; i < found.getLength(); i++) {
      list.add((Element) found.item(i));
    }
    return list;
  }

  public Party getParty(String id) throws HmiMethodFault, HmiCoreException, IOException {
    Document doc = document("party", id);
    Party party = new Party(text(doc, "PartyObjectId"), text(doc, "PartyName"));
    List<PartyIdentifier> identifiers = new ArrayList<PartyIdentifier>();
    for (Element e : elements(doc, "PartyIdentifier")) {
      // Searching below each identifier element keeps the Agency, Schema and Identifier of one
      // identifier together.
      identifiers.add(new PartyIdentifier(text(e, "Agency"), text(e, "Schema"), text(e, "Identifier")));
    }
    party.setIdentifiers(identifiers);
    return party;
  }

  /** the cache has no single-service document: its "service" answer lists the service's users */
  public Service getService(String id) {
    throw new UnsupportedOperationException("The cache answers no details of a single service");
  }

  public Channel getChannel(String id) throws HmiMethodFault, HmiCoreException, IOException {
    Document doc = document("channel", id);
    Channel channel = new Channel(text(doc, "ChannelObjectId"), text(doc, "PartyName"), text(doc, "ServiceName"),
        text(doc, "ChannelName"));
    channel.setAdapterType(new AdapterType(text(doc, "AdapterName"), text(doc, "AdapterNamespace"),
        text(doc, "AdapterSWCV")));
    channel.setEngineType(text(doc, "EngineType"));
    channel.setEngineName(text(doc, "EngineName"));
    channel.setDirection(text(doc, "ChannelDirection"));
    channel.setMsgProt(text(doc, "MessageProtocol"));
    channel.setMsgProtVers(text(doc, "MessageProtocolVersion"));
    channel.setTrnsProt(text(doc, "TransportProtocol"));
    channel.setTrnsProtVers(text(doc, "TransportProtocolVersion"));
    channel.setFromPartyAgency(text(doc, "FromPartyAgency"));
    channel.setFromPartySchema(text(doc, "FromPartySchema"));
    channel.setToPartyAgency(text(doc, "ToPartyAgency"));
    channel.setToPartySchema(text(doc, "ToPartySchema"));
    channel.setAttributes(attributes(doc));
    ArrayList<String[]> pipeline = new ArrayList<String[]>();
    // Each pipeline entry is an array of position, module name, module type and module namespace,
    // in document order. ModuleConfig entries below hold namespace, parameter name and value.
    for (Element e : elements(doc, "PipelineConfig")) {
      pipeline.add(new String[] {text(e, "Position"), text(e, "ModuleName"), text(e, "ModuleType"), text(e, "ModuleNs")});
    }
    channel.setPipelineConfig(pipeline);
    ArrayList<String[]> modules = new ArrayList<String[]>();
    for (Element e : elements(doc, "ModuleConfig")) {
      modules.add(new String[] {text(e, "ModuleNs"), text(e, "ParamName"), text(e, "ParamValue")});
    }
    channel.setModuleConfig(modules);
    return channel;
  }

  /** the attribute document inside the channel document's "Attributes" element, or null */
  private static XML attributes(Document doc) throws IOException {
    List<Element> found = elements(doc, "Attributes");
    // Only the first Attributes element counts; text and comment children are skipped, and the
    // first element child is the one used.
    for (Node n = found.isEmpty() ? null : found.get(0).getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          // The element is serialised with a default transformer and its bytes are wrapped as an
          // XML blob, apart from the channel document. With no element child the method returns
          // null.
          XMLServices.getTransformerFactory().newTransformer().transform(new DOMSource(n), new StreamResult(out));
          return XMLServices.getXML(BlobServices.getBlobFromArray(out.toByteArray(), XML.MIMETYPE));
        } catch (Exception e) {
          throw new IOException("The channel's attributes are not readable: " + e.getMessage(), e);
        }
      }
    }
    return null;
  }

  public ReceiverAgreement getReceiverAgreement(String id) throws HmiMethodFault, HmiCoreException, IOException {
    Document doc = document("ra", id);
    // The id comes from InboundBindingObjectId here and from OutboundBindingObjectId for sender
    // agreements; agreement then fills the channel, software component version and validation
    // mode.
    return agreement(doc, new ReceiverAgreement(text(doc, "InboundBindingObjectId"), text(doc, "FromPartyName"),
        text(doc, "FromServiceName"), text(doc, "ToPartyName"), text(doc, "ToServiceName"), text(doc, "ToInterfaceName"),
        text(doc, "ToInterfaceNamespace")));
  }

  public SenderAgreement getSenderAgreement(String id) throws HmiMethodFault, HmiCoreException, IOException {
    Document doc = document("sa", id);
    return agreement(doc, new SenderAgreement(text(doc, "OutboundBindingObjectId"), text(doc, "FromPartyName"),
        text(doc, "FromServiceName"), text(doc, "ToPartyName"), text(doc, "ToServiceName"), text(doc, "FromInterfaceName"),
        text(doc, "FromInterfaceNamespace")));
  }

  /** the channel, software component version and validation mode of an agreement document */
  private static <A extends Agreement> A agreement(Document doc, A agreement) {
    agreement.setChannelId(text(doc, "ChannelObjectId"));
    agreement.setSWCV(text(doc, "InterfaceSWCV"));
    agreement.setValMode(text(doc, "ValidationMode"));
    return agreement;
  }

  public AdapterMetaData getADMD(String id) throws HmiMethodFault, HmiCoreException, IOException {
    Document doc = document("admd", id);
    // The four values are passed in the same constructor order that getADMDs takes from columns 0
    // to 3.
    return new AdapterMetaData(text(doc, "ObjectId"), text(doc, "swcName"), text(doc, "adapterTupeName"),
        text(doc, "swcvNS"));
  }

  public String getFoundHits() {
    return foundHits;
  }

  public void setFoundHits(String foundHits) {
    this.foundHits = foundHits;
  }

  public String initURL() {
    return url;
  }

  public String initCaller() {
    // This is the caller id that select creates every HMI client with.
    return "RWB";
  }
}
