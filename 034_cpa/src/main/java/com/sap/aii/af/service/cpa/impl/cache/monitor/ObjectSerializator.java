/*
 * Turns CPA cache objects into two formats for cache monitoring. The list methods build text that
 * starts with a count line, followed by one tab-separated row per party, service, channel,
 * agreement, adapter metadata entry or SWCV relation. The single-object methods write one XML
 * document through an XMLMemoryStream and return its blob as bytes. Private helpers embed parsed
 * attribute strings, header mappings, namespace mappings, extractor data and binding users.
 * Service listing and sender-agreement XML also query the shared static LookupManager. Failures
 * are logged through the class logger and rethrown as HmiMethodFault, carrying either the cause's
 * own babel message or one keyed under the RB prefix.
 */
package com.sap.aii.af.service.cpa.impl.cache.monitor;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.SWCVRelation;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.extractor.HeaderMappingConstants;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.web.cachemonitoring.util.CacheConstants;
import com.sap.aii.utilxi.web.cachemonitoring.util.XMLConstants;
import com.sap.aii.utilxi.web.cachemonitoring.util.input.InputConstants;
import com.sap.aii.utilxi.web.rwb.IVMC_Constants;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * Class ObjectSerializator. Serialize each type CPA Objects into remote syntax.
 */
public class ObjectSerializator implements
		IVMC_Constants.CHAR_CODES, XMLConstants, HeaderMappingConstants,
		CacheConstants, InputConstants {

	/**
	 * Shared lookup handle obtained once when the class loads; getServiceIdentifiers and
	 * serializeAgreementUserList both query it for data that the passed objects do not carry
	 * themselves.
	 */
	static LookupManager lookupManager = LookupManager.getInstance();
	/**
	 * Prefix joined with a key constant to form a resource key for BabelMessage, e.g.
	 * RB+CPA_EXC_TEXT gives "com.sap.aii.af.service.cpa.impl.cache.monitor.rb_exc.CPA_EXC_TEXT".
	 */
	public static final String RB = "com.sap.aii.af.service.cpa.impl.cache.monitor.rb_exc.";
	public static final String CPA_EXC_TEXT = "CPA_EXC_TEXT";
	/**
	 * Key used only for the UTF-8 decoding failure in serializeHeaderMapping, where the encoding
	 * name is passed as the message argument.
	 */
	public static final String UNSUPPORTED_EN_EXC = "UNSUPPORTED_EN_EXC";

	protected static final Logger this_logger = Logger
			.getLogger(ObjectSerializator.class.getName());

	/**
	 * Method serializePartyList Serialize the structure with party Objects into
	 * String.
	 *
	 * @param list
	 *            of Party objetcts
	 * @return String with following structure: listLength/n [Obj1 id]/t [party
	 *         name]/t/n
	 */

	public static String serializePartyList(List list) {
		// The first line is the item count, so the reader knows how many rows follow; each party
		// row ends with a tab before the newline, e.g. two parties give
		// "2\n<id1>\t<name1>\t\n<id2>\t<name2>\t\n". The list must be non-null and hold only Party
		// objects, otherwise the size call or the cast fails.
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(list.size()));
		sb.append('\n');
		for (int i = 0; i < list.size(); i++) {

			Party party = (Party) list.get(i);
			sb.append(party.getObjectId());
			sb.append('\t');
			sb.append(party.getParty());
			sb.append('\t');
			sb.append('\n');
		}
		return sb.toString();

	}

	/**
	 * Method serializeServiceUserList.
	 *
	 * @param list
	 * @return
	 */
	public static String serializeServiceUserList(List<ServiceUser> list) {
		// Unlike the other list serializers, no count line is written: the output is one user name
		// per row followed by a tab, and an empty list yields an empty string.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < list.size(); i++) {
			ServiceUser user = list.get(i);
			sb.append(user.getServiceUser());
			sb.append('\t');
			sb.append('\n');
		}

		return sb.toString();

	}

	/**
	 * Method serializeServiceList.
	 * Service and TechService
	 * @param slist
	 * @return
	 */
	public static String serializeServiceList(List slist) throws HmiMethodFault {

		// Writes the count line first, then one row per service: object id, party, service,
		// service type, a fixed "ae" column, then the logical system, technical system and doc
		// destination identifiers looked up for that service.
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(slist.size()));
		sb.append('\n');
		// The identifier lookup runs inside the loop, so a CPAException on any service aborts the
		// whole listing and no partial string is returned.
		try {

			for (int i = 0; i < slist.size(); i++) {

				Service service = (Service) slist.get(i);
				sb.append(service.getObjectId());
				sb.append('\t');
				sb.append(service.getParty());
				sb.append('\t');
				sb.append(service.getService());
				sb.append('\t');
				sb.append(service.getServiceType());
				sb.append('\t');
				sb.append("ae");           // Active
				sb.append('\t');

				// The three finders scan the same identifier list, and each takes the first
				// identifier whose schema matches, or an empty string; e.g. identifiers
				// [LogicalSystem "A", TechnicalSystem "B"] give the columns "A", "B" and "".
				List ilist = getServiceIdentifiers(service);

				sb.append(findLogSystemSys(ilist));
				sb.append('\t');
				sb.append(findTecSys(ilist));
				sb.append('\t');
				sb.append(findDDI(ilist));
				sb.append('\n');
			}
		} catch (CPAException e) {

			// The CPAException is logged with its stack trace and replaced by the generic
			// CPA_EXC_TEXT message, with the cause kept attached.
			this_logger.error("Error getting Service Identifiers", e);
			throw new HmiMethodFault(new BabelMessage(RB+CPA_EXC_TEXT, new Object[0]), e);
		}
		return sb.toString();
	}

	/**
	 * Invoke LU methods to find service identifiers for the service.
	 *
	 * @param service
	 * @return
	 * @throws CPAException
	 */
	private static LinkedList getServiceIdentifiers(Service service)
			throws CPAException {
		// Copies the lookup result into a fresh LinkedList, so the caller works on its own list
		// rather than the one the LookupManager returned.
		LinkedList newList = new LinkedList();
		List ilist = lookupManager.getServiceIdentifiersByService(service);
		newList.addAll(ilist);
		return newList;
	}

	private static String findTecSys(List ilist) {
		for (int j = 0; j < ilist.size(); j++) {
			ServiceIdentifier ser = (ServiceIdentifier) ilist.get(j);
			// Schema comparison is exact and case-sensitive; a null schema would throw on equals.
			String schema = ser.getServiceSchema();
			if (schema.equals("TechnicalSystem")) {
				return ser.getServiceIdentifier();
			}
		}
		return "";
	}

	private static String findLogSystemSys(List ilist) {
		for (int j = 0; j < ilist.size(); j++) {
			ServiceIdentifier ser = (ServiceIdentifier) ilist.get(j);
			if (ser.getServiceSchema().equals("LogicalSystem")) {
				return ser.getServiceIdentifier();
			}
		}
		return "";
	}

	private static String findDDI(List ilist) {
		for (int j = 0; j < ilist.size(); j++) {
			ServiceIdentifier ser = (ServiceIdentifier) ilist.get(j);
			if (ser.getServiceSchema().equals("DocDestinationID")) {
				return ser.getServiceIdentifier();
			}
		}
		return "";
	}

	/**
	 * Method serializeChannelList. List of channels
	 *
	 * @param list
	 * @return String string description of the channels
	 */
	public static String serializeChannelList(List<Channel> list) {

		// Uses the same count-line layout as the party list; each row ends with the direction code
		// from convertDirString instead of a trailing tab.
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(list.size()));
		sb.append('\n');
		for (int i = 0; i < list.size(); i++) {
			Channel channel = list.get(i);
			sb.append(channel.getObjectId());
			sb.append('\t');
			sb.append(channel.getParty());
			sb.append('\t');
			sb.append(channel.getService());
			sb.append('\t');
			sb.append(channel.getChannelName());
			sb.append('\t');
			sb.append(convertDirString(channel.getDirection()));
			sb.append('\n');
		}

		return sb.toString();
	}

	/**
	 * Sets the direction of the channels to correct strings - according to
	 * SendList syntax.
	 *
	 * @param direction
	 *            of the channel
	 * @return String with direction
	 */

	protected static String convertDirString(Direction direction) {
		// The direction must not be null, since equals is called on it; anything other than
		// INBOUND or OUTBOUND maps to "*".
		if (direction.equals(Direction.INBOUND)) {
			return "I";
		} else if (direction.equals(Direction.OUTBOUND)) {
			return "O";
		} else {
			return "*"; // default value in send list when direction is none
		}

	}

	/**
	 * Method serializeRAgreementList.
	 *
	 * @param list
	 * @return String with all receiver agreements
	 */

	public static String serializeRAgreementList(List<Binding> list) {
		// Receiver and sender agreement lists share one row layout, so both public methods
		// delegate to serializeAgreementList and produce identical formats.
		return serializeAgreementList(list);

	}

	/**
	 * Method serializeSAgreementList.
	 *
	 * @param list
	 * @return String with all sender agreements
	 */

	public static String serializeSAgreementList(List<Binding> list) {
		return serializeAgreementList(list);
	}

	/**
	 * Method serializeAgreementList.
	 *
	 * @param list
	 */

	private static String serializeAgreementList(List<Binding> list) {
		// Each row has seven tab-separated fields after the count line: object id, sender party
		// and service, action name and namespace, then receiver party and service. A null getter
		// result appears as "null", because StringBuilder.append prints null that way.
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(list.size()));
		sb.append('\n');
		for (int i = 0; i < list.size(); i++) {
			Binding binding = list.get(i);
			sb.append(binding.getObjectId());
			sb.append('\t');
			sb.append(binding.getFromParty());
			sb.append('\t');
			sb.append(binding.getFromService());
			sb.append('\t');
			sb.append(binding.getActionName());
			sb.append('\t');
			sb.append(binding.getActionNamespace());
			sb.append('\t');
			sb.append(binding.getToParty());
			sb.append('\t');
			sb.append(binding.getToService());
			sb.append('\n');
		}

		return sb.toString();

	}

	/**
	 * @param list
	 * @return
	 */

	public static String serializeADMDList(List<AdapterTypeMetaData> list) {

		// After the count line, each row holds the object id, SWCV name, adapter type and adapter
		// namespace.
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(list.size()));
		sb.append('\n');
		for (int i = 0; i < list.size(); i++) {
			AdapterTypeMetaData admd = list.get(i);
			sb.append(admd.getObjectId());
			sb.append('\t');
			sb.append(admd.getSWCVName());
			sb.append('\t');
			sb.append(admd.getAdapterType());
			sb.append('\t');
			sb.append(admd.getAdapterNamespace());
			sb.append('\n');
		}

		return sb.toString();

	}

	/**
	 * Method serializeChannel.
	 *
	 * @param channel
	 * @return byte[]
	 */

	public static byte[] serializeChannel(Channel channel, List config,
			List pipeLine) throws HmiMethodFault {
		// A null channel returns null before any stream is created; config and pipeLine must be
		// non-null lists of ModuleConfig and ModuleSequence objects.
		XMLMemoryStream xmlStr = null;
		byte[] byteXML = null;
		try {

			if (channel == null) {
				return null;
			}
			// Builds one Channel element holding fixed text fields, an Attributes element, and a
			// PipelineAttributes element that groups PipelineData and ModuleData; each openTag
			// below is matched by a later closeTag in nesting order.
			xmlStr = new XMLMemoryStream(0);
			xmlStr.openTag("cp", "Channel");

			xmlStr.addTextTag("cp", "PartyName", channel.getParty());
			xmlStr.addTextTag("cp", "ServiceName", channel.getService());
			xmlStr.addTextTag("cp", "ChannelName", channel.getChannelName());
			xmlStr.addTextTag("cp", "ChannelObjectId", channel.getObjectId());
			xmlStr.addTextTag("cp", "AdapterName", channel.getAdapterType());
			xmlStr.addTextTag("cp", "AdapterNamespace", channel
					.getAdapterNamespace());
			xmlStr.addTextTag("cp", "AdapterSWCV", channel.getAdapterSWCV());
			xmlStr.addTextTag("cp", "EngineType", channel.getEngineType());
			xmlStr.addTextTag("cp", "EngineName", channel.getEngineName());
			// Uses the same I, O or * code as the channel list rows.
			xmlStr.addTextTag("cp", "ChannelDirection", convertDirString(channel
					.getDirection()));
			xmlStr.addTextTag("cp", "MessageProtocol", channel.getMsgProt());
			xmlStr.addTextTag("cp", "MessageProtocolVersion", channel
					.getMsgProtVers());
			xmlStr
					.addTextTag("cp", "TransportProtocol", channel
							.getTransProt());
			xmlStr.addTextTag("cp", "TransportProtocolVersion", channel
					.getTransProtVers());
			xmlStr.addTextTag("cp", "FromPartyAgency", channel
					.getFromPartyAgency());
			xmlStr.addTextTag("cp", "FromPartySchema", channel
					.getFromPartySchema());
			xmlStr.addTextTag("cp", "ToPartyAgency", channel.getToPartyAgency());
			xmlStr.addTextTag("cp", "ToPartySchema", channel.getToPartySchema());

			// Create and add attributes DOM
			try {

				// Attributes is always written here, and stays empty when the channel has no
				// attribute string; otherwise the string is parsed into a DOM and embedded as
				// nested XML, so malformed attributes fail the whole call.
				xmlStr.openTag("cp", "Attributes");
				String atr = channel.getAttributes();
				if (atr != null) {
					InputSource input = new InputSource(new StringReader(atr));
					XDOMInputter xdom = new XDOMInputter();
					xmlStr.addXML(xdom.parse(input));

				}
				xmlStr.closeTag();
			} catch (XDOMException e1) {
				this_logger.error(e1.getMessage(), e1);
				throw new HmiMethodFault(e1.getBabelMessage(), e1);
			}
			xmlStr.openTag("cp", "PipelineAttributes");
			xmlStr.openTag("cp", "PipelineData");
			// Writes one PipelineConfig per module sequence entry, in list order, recording
			// position, module name, module type and namespace.
			for (int i = 0; i < pipeLine.size(); i++) {
				ModuleSequence pcs = (ModuleSequence) pipeLine.get(i);
				xmlStr.openTag("cp", "PipelineConfig");
				xmlStr.addTextTag("urn:sap-com:xi:xiParty", "Position", String
						.valueOf(pcs.getPosition()));
				xmlStr.addTextTag("cp", "ModuleName", pcs.getModuleName());
				xmlStr.addTextTag("cp", "ModuleType", String.valueOf(pcs
						.getModuleType()));
				xmlStr.addTextTag("cp", "ModuleNs", pcs.getModuleNamespace());
				xmlStr.closeTag();
			}
			xmlStr.closeTag();

			xmlStr.openTag("cp", "ModuleData");
			// Writes one ModuleConfig per parameter; values whose names mark them as passwords are
			// masked before being written.
			for (int i = 0; i < config.size(); i++) {
				ModuleConfig mci = (ModuleConfig) config.get(i);
				xmlStr.openTag("cp", "ModuleConfig");
				xmlStr.addTextTag("cp", "ModuleNs", mci.getModuleNamespace());
				xmlStr.addTextTag("cp", "ParamName", mci.getParameterName());
				xmlStr.addTextTag("cp", "ParamValue",
						checkForPasswAndConvert(mci.getParameterValue(), mci
								.getParameterName()));
				xmlStr.closeTag();
			}
			// These three closes end ModuleData, PipelineAttributes and finally the root Channel
			// element.
			xmlStr.closeTag();
			xmlStr.closeTag();
			xmlStr.closeTag();
			// With every element closed, the stream is closed, flushed and turned into an
			// XMLMemory whose blob is copied out as the returned bytes.
			xmlStr.close();
			xmlStr.flush();
			XMLMemory xmlMem = xmlStr.toXML();
			byteXML = BlobServices.getByteArray(xmlMem.getBlob());

		} catch (ResourceException e) {
			// Stream and XML failures both keep their own babel message when rewrapped as
			// HmiMethodFault.
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);

		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		}

		return byteXML;

	}

	/**
	 * checks if the key is pwd or crypted password if yes the value has to be
	 * hidden with ****
	 *
	 * @param value
	 * @param name
	 * @return
	 */

	private static String checkForPasswAndConvert(String value, String name) {

		// Matching is by name prefix and is case-sensitive: "pwd" or "cryptedpassword.x" become
		// "********", while "Password" or "PWD" are returned unchanged. A null name would throw.
		if ((name.startsWith("cryptedpassword")) || (name.startsWith("pwd"))) {
			value = "********";
		}
		return value;
	}

	/**
	 * Method serializeRAgreement.
	 *
	 * @param ra
	 */

	public static byte[] serializeRAgreement(Binding ra) throws HmiMethodFault {

		XMLMemoryStream xmlStr1 = null;
		byte[] byteXML = null;

		try {
			// Writes an InboundBinding element with these parts, in order: prefixed party, service
			// and interface fields; unprefixed namespace, object id, validation mode and interface
			// SWCV tags; optional Attributes; the channel id; and the header mapping blocks.
			xmlStr1 = new XMLMemoryStream(0);
			xmlStr1.openTag("cp", "InboundBinding");
			xmlStr1.addTextTag("cp", "FromPartyName", ra.getFromParty());
			xmlStr1.addTextTag("cp", "FromServiceName", ra.getFromService());
			xmlStr1.addTextTag("cp", "ToPartyName", ra.getToParty());
			xmlStr1.addTextTag("cp", "ToServiceName", ra.getToService());
			xmlStr1.addTextTag("cp", "ToInterfaceName", ra.getActionName());
			xmlStr1.addTextTag("ToInterfaceNamespace", ra.getActionNamespace());
			xmlStr1.addTextTag("InboundBindingObjectId", ra.getObjectId());
			xmlStr1.addTextTag("ValidationMode", ra.getValidationMode());
			xmlStr1.addTextTag("InterfaceSWCV", ra.getInterfaceVersion());
			try {
				// Unlike serializeChannel, no Attributes element is written at all when the
				// binding has no attribute string.
				if (ra.getAttributes() != null) {
					xmlStr1.openTag("cp", "Attributes");
					InputSource input = new InputSource(new StringReader(ra
							.getAttributes()));
					XDOMInputter xdom = new XDOMInputter();
					xmlStr1.addXML(xdom.parse(input));
					xmlStr1.closeTag();
				}

			} catch (XDOMException e1) {
				// A parse failure is logged by its message only and replaced by the generic
				// CPA_EXC_TEXT text.
				this_logger.error(e1.getMessage());
				throw new HmiMethodFault(new BabelMessage(RB+CPA_EXC_TEXT, new Object[0]), e1);
			}
			xmlStr1.addTextTag("ChannelObjectId", ra.getChannelId());
			// Header mappings are written inside the still-open InboundBinding element, so this
			// call has to come before the closing closeTag below.
			serializeHeaderMapping(ra, xmlStr1);
			xmlStr1.closeTag();
			xmlStr1.close();
			xmlStr1.flush();
			XMLMemory xmlMem = xmlStr1.toXML();
			byteXML = BlobServices.getByteArray(xmlMem.getBlob());
		} catch (HmiMethodFault e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);

		} catch (ResourceException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);

		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		}

		return byteXML;
	}

	/**
	 * Method serializeSAgreement.
	 *
	 * @param sa
	 * @return serialized XML bytes
	 */

	public static byte[] serializeSAgreement(Binding sa) throws HmiMethodFault {

		XMLMemoryStream xmlStr = null;
		byte[] byteXML = null;
		try {
			// The sender agreement also uses InboundBinding as its root name, but writes
			// From-interface and OutboundBindingObjectId fields and ends with the binding users
			// instead of header mappings.
			xmlStr = new XMLMemoryStream(0);
			xmlStr.openTag("cp", "InboundBinding");
			xmlStr.addTextTag("cp", "FromPartyName", sa.getFromParty());
			xmlStr.addTextTag("cp", "FromServiceName", sa.getFromService());
			xmlStr.addTextTag("cp", "ToPartyName", sa.getToParty());
			xmlStr.addTextTag("cp", "ToServiceName", sa.getToService());
			xmlStr.addTextTag("cp", "FromInterfaceName", sa.getActionName());
			xmlStr.addTextTag("cp", "FromInterfaceNamespace", sa
					.getActionNamespace());
			xmlStr.addTextTag("cp", "OutboundBindingObjectId", sa.getObjectId());
			xmlStr.addTextTag("cp", "ChannelObjectId", sa.getChannelId());
			xmlStr.addTextTag("cp", "ValidationMode", sa.getValidationMode());
			xmlStr.addTextTag("cp", "InterfaceSWCV", sa.getInterfaceVersion());
			try {
				if (sa.getAttributes() != null) {
					xmlStr.openTag("cp", "Attributes");
					InputSource input = new InputSource(new StringReader(sa
							.getAttributes()));
					XDOMInputter xdom = new XDOMInputter();
					xmlStr.addXML(xdom.parse(input));
					xmlStr.closeTag();
				}
			} catch (XDOMException e1) {
				this_logger.error(e1.getMessage(), e1);
				throw new HmiMethodFault(new BabelMessage(RB+CPA_EXC_TEXT, new Object[0]), e1);
			}

			// Users are looked up through the LookupManager and written into the still-open root
			// element before it is closed.
			serializeAgreementUserList(sa, xmlStr);
			xmlStr.closeTag();
			xmlStr.close();
			xmlStr.flush();
			XMLMemory xmlMem = xmlStr.toXML();
			byteXML = BlobServices.getByteArray(xmlMem.getBlob());

		} catch (ResourceException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		}
		return byteXML;
	}

	/**
	 * Serializing one party object.
	 *
	 * @param list
	 * @param party
	 * @throws HmiMethodFault
	 * @return
	 */

	public static byte[] serializeParty(List list, Party party)
			throws HmiMethodFault {

		byte[] byteXML = null;

		try {
			PartyIdentifier identf;
			// Every element here is opened with prefix cp and the urn:sap-com:xi:xiParty
			// namespace. The root holds the object id and name, then one PartyIdentifier per list
			// entry, each with Identifier, Agency and Schema children.
			XMLMemoryStream xml = new XMLMemoryStream(0);
			xml.openTag("cp", "urn:sap-com:xi:xiParty", "Party");

			xml.openTag("cp", "urn:sap-com:xi:xiParty", "PartyObjectId");
			xml.addText(party.getObjectId());
			xml.closeTag();

			xml.openTag("cp", "urn:sap-com:xi:xiParty", "PartyName");
			xml.addText(party.getParty());
			xml.closeTag();

			// The list must hold PartyIdentifier objects; an empty list yields a Party element
			// with only the id and name.
			for (int i = 0; i < list.size(); i++) {
				identf = (PartyIdentifier) list.get(i);

				xml.openTag("cp", "urn:sap-com:xi:xiParty", "PartyIdentifier");

				xml.openTag("cp", "urn:sap-com:xi:xiParty", "Identifier");
				xml.addText(identf.getPartyIdentifier());
				xml.closeTag();

				xml.openTag("cp", "urn:sap-com:xi:xiParty", "Agency");
				xml.addText(identf.getPartyAgency());
				xml.closeTag();

				xml.openTag("cp", "urn:sap-com:xi:xiParty", "Schema");
				xml.addText(identf.getPartySchema());
				xml.closeTag();

				xml.closeTag();

			}
			xml.closeTag();
			xml.close();
			xml.flush();
			XMLMemory xmlMem = xml.toXML();
			byteXML = BlobServices.getByteArray(xmlMem.getBlob());

		} catch (ResourceException e) {
			this_logger.error(e.getMessage(), e);
			// A stream failure here is reported with the generic CPA_EXC_TEXT message, while an
			// XML failure keeps its own.
			throw new HmiMethodFault(new BabelMessage(RB+CPA_EXC_TEXT, new Object[0]), e);

		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		}

		return byteXML;
	}

	/**
	 * Method serializeADMD.
	 *
	 * @param amd
	 * @return
	 */

	public static byte[] serializeADMD(AdapterTypeMetaData amd)
			throws HmiMethodFault {

		byte[] byteXML = null;

		try {
			byteXML = null;
			// The swcKey block carries seven identification fields, and AdapterTypeData embeds the
			// parsed adapter schema, or stays empty when there is none.
			XMLMemoryStream xml = new XMLMemoryStream(0);
			xml.openTag("AdapterMetaData");
			xml.openTag("swcKey");
			xml.addTextTag("ObjectId", amd.getObjectId());
			xml.addTextTag("swcElementTypeId", amd.getSWCVElementTypeId());
			xml.addTextTag("adapterTupeName", amd.getAdapterType());
			xml.addTextTag("swcvNS", amd.getAdapterNamespace());
			xml.addTextTag("swcName", amd.getSWCVName());
			xml.addTextTag("swcVendor", amd.getSWCVVendor());
			xml.addTextTag("swcVersion", amd.getSWCVVersion());
			xml.closeTag();
			xml.openTag("AdapterTypeData");

			if (amd.getAdapterSchema() != null) {
				InputSource input = new InputSource(new StringReader(amd
						.getAdapterSchema()));
				XDOMInputter xdom = new XDOMInputter();
				// A schema string that cannot be parsed raises XDOMException, which the last catch
				// below handles.
				xml.addXML(xdom.parse(input));
			}
			xml.closeTag();

			xml.closeTag();
			xml.close();
			xml.flush();
			XMLMemory xmlMem = xml.toXML();
			byteXML = BlobServices.getByteArray(xmlMem.getBlob());

		} catch (ResourceException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);

		} catch (XDOMException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		}

		return byteXML;
	}

	private static void serializeHeaderMapping(Binding ra,
			XMLMemoryStream xmlStr1) throws HmiMethodFault {

		// Without a stored configuration, only an empty HeaderMappings element is written and no
		// Namespaces element; otherwise the bytes are decoded as UTF-8 and parsed.
		byte[] headerMappingConfig = ra.getHeaderMappingConfig();
		String headerMapping = null;
		try {
			if (headerMappingConfig == null) {
				xmlStr1.openTag("HeaderMappings");
				xmlStr1.closeTag();
				return;
			}
			headerMapping = new String(headerMappingConfig, "UTF-8");
		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage());

		} catch (UnsupportedEncodingException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(new BabelMessage(
					RB+UNSUPPORTED_EN_EXC, new Object[] {"UTF-8" }), e);
		}

		InputSource input = new InputSource(new StringReader(headerMapping));
		XElement xdoc = null;
		XDOMInputter inputter = null;
		// Creating the parser is guarded separately, so a runtime failure here is reported with
		// the generic CPA_EXC_TEXT message.
		try {
			inputter = new XDOMInputter();
			xdoc = null;
		} catch (RuntimeException e2) {
			this_logger.error(e2.getMessage(), e2);
			throw new HmiMethodFault(new BabelMessage(RB+CPA_EXC_TEXT, new Object[0]), e2);

		}

		try {
			// Namespaces is written before HeaderMappings, so both blocks appear in that order
			// inside the binding element; a parse failure stops the method before either block is
			// written.
			xdoc = inputter.parse(input);
			// Namespaces
			createNameSpaceMappingTag(xmlStr1, xdoc);

		} catch (XDOMException e1) {
			this_logger.error(e1.getMessage());
			throw new HmiMethodFault(e1.getBabelMessage());

		}

		try {
			XElement item1;
			XElement item2;
			XElement item3;

			// Walks three levels below the root. Every second-level element opens one
			// HeaderMapping, and each of its children whose text equals one of the eight sender or
			// receiver field names adds a Fieldname tag, followed by extractor data taken from
			// that second-level element. E.g. a child with text "ReceiverService" yields Fieldname
			// ReceiverService plus the Value, Type and context object tags.
			Iterator el1 = xdoc.getSubElements();
			xmlStr1.openTag("HeaderMappings");
			while (el1.hasNext()) {
				item1 = (XElement) el1.next();
				Iterator el2 = item1.getSubElements();
				while (el2.hasNext()) {
					item2 = (XElement) el2.next();

					Iterator el3 = item2.getSubElements();
					// The HeaderMapping element is opened even when no child matches, so such an
					// element stays empty; matching is exact and case-sensitive.
					xmlStr1.openTag("HeaderMapping");
					while (el3.hasNext()) {
						item3 = (XElement) el3.next();

						if (item3.getText().equals("SenderParty")) {
							xmlStr1.addTextTag("Fieldname", "SenderParty");
							createExtractorTag(xmlStr1, item2);
						}

						if (item3.getText().equals("SenderPartyAgency")) {
							xmlStr1.addTextTag("Fieldname", "SenderPartyAgency");
							createExtractorTag(xmlStr1, item2);
						}

						if (item3.getText().equals("SenderPartyScheme")) {
							xmlStr1
									.addTextTag("Fieldname",
											"SenderPartyScheme");
							createExtractorTag(xmlStr1, item2);

						}
						if (item3.getText().equals("SenderService")) {
							xmlStr1.addTextTag("Fieldname", "SenderService");
							createExtractorTag(xmlStr1, item2);
						}

						if (item3.getText().equals("ReceiverParty")) {
							xmlStr1.addTextTag("Fieldname", "ReceiverParty");
							createExtractorTag(xmlStr1, item2);
						}
						if (item3.getText().equals("ReceiverPartyAgency")) {
							xmlStr1.addTextTag("Fieldname",
									"ReceiverPartyAgency");
							createExtractorTag(xmlStr1, item2);
						}

						if (item3.getText().equals("ReceiverPartyScheme")) {
							xmlStr1.addTextTag("Fieldname",
									"ReceiverPartyScheme");
							createExtractorTag(xmlStr1, item2);
						}
						if (item3.getText().equals("ReceiverService")) {
							xmlStr1.addTextTag("Fieldname", "ReceiverService");
							createExtractorTag(xmlStr1, item2);
						}

					}
					// Closes the HeaderMapping opened for this second-level element.
					xmlStr1.closeTag();
				}// end while el2

			}
			xmlStr1.closeTag();

		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage());

		}

		return;
	}

	/**
	 * Method createExtractorTag.
	 *
	 * @param xmlStr1
	 * @param item3
	 * @throws HmiMethodFault
	 */

	private static void createExtractorTag(XMLMemoryStream xmlStr1,
			XElement item3) throws HmiMethodFault {

		try {
			XElement item1;
			XElement item2;

			XElement anXElement1 = null;
			XElement anXElement2 = null;

			// Searches two levels below the given element. For each grandchild that contains a
			// TRD_EXTRACTOR child, its VALUE, TYPE, COBJNS and COBJNAME children become Value,
			// Type, ContextObjectNS and ContextObjectName tags, and any absent child is skipped.
			Iterator el1 = item3.getSubElements();
			while (el1.hasNext()) {
				item1 = (XElement) el1.next();

				Iterator el2 = item1.getSubElements();
				while (el2.hasNext()) {
					item2 = (XElement) el2.next();
					anXElement1 = XDOMHelper.findSubElement(item2,
							"TRD_EXTRACTOR");
					if (anXElement1 != null) {
						anXElement2 = XDOMHelper.findSubElement(anXElement1,
								"VALUE");

						// If several grandchildren carry extractors, all their tags are appended
						// in document order after the same Fieldname.
						if (anXElement2 != null) {
							xmlStr1.addTextTag("Value", anXElement2.getText());
						}

						anXElement2 = XDOMHelper.findSubElement(anXElement1,
								"TYPE");
						if (anXElement2 != null) {
							xmlStr1.addTextTag("Type", anXElement2.getText());
						}

						anXElement2 = XDOMHelper.findSubElement(anXElement1,
								"COBJNS");
						if (anXElement2 != null) {
							xmlStr1.addTextTag("ContextObjectNS", anXElement2
									.getText());
						}

						anXElement2 = XDOMHelper.findSubElement(anXElement1,
								"COBJNAME");

						if (anXElement2 != null) {
							xmlStr1.addTextTag("ContextObjectName", anXElement2
									.getText());
						}

					}// end if anXElement1
				}
			}
		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage());

		}
	}

	/**
	 * Method createNameSpaceMappingTag.
	 *
	 * @param xmlStr1
	 * @param item
	 * @throws HmiMethodFault
	 */

	private static void createNameSpaceMappingTag(XMLMemoryStream xmlStr1,
			XElement item) throws HmiMethodFault {

		try {
			XElement item1;
			XElement item2;
			XElement item3;

			// Only second-level elements named NamespaceMappingData produce a Namespace element.
			// Within it, each NSM child adds a Prefix and a Value tag for every namespace it
			// declares, e.g. a declaration of prefix "a" for "urn:x" gives Prefix a and Value
			// urn:x.
			xmlStr1.openTag("Namespaces");
			Iterator el1 = item.getSubElements();
			while (el1.hasNext()) {
				item1 = (XElement) el1.next();
				Iterator el2 = item1.getSubElements();
				while (el2.hasNext()) {
					item2 = (XElement) el2.next();
					String maping = item2.getName();
					if (maping.equals("NamespaceMappingData")) {
						xmlStr1.openTag("Namespace");
						Iterator el3 = item2.getSubElements();
						while (el3.hasNext()) {
							item3 = (XElement) el3.next();
							String nsm = item3.getName();
							if (nsm.equals("NSM")) {
								Iterator nsS = item3.getDeclaredNamespaces();
								while (nsS.hasNext()) {
									XNamespace attribute = (XNamespace) nsS
											.next();

									if (item3 != null) {
										xmlStr1.addTextTag("Prefix",
												attribute
														.getPrefix());
									}
									if (item3 != null) {
										xmlStr1.addTextTag("Value",
												attribute
														.getUri());
									}
								}
							}
						}
						xmlStr1.closeTag();
					}
				}
			}
			// Namespaces is always written, and stays empty when no NamespaceMappingData element
			// exists.
			xmlStr1.closeTag();
		} catch (XMLException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(e.getBabelMessage(), e);
		}

	}

	/**
	 * Method serializeAgreementUserList.
	 *
	 * @param agreement
	 * @param xmlStr
	 * @throws HmiMethodFault
	 */

	public static void serializeAgreementUserList(Binding agreement,
			XMLMemoryStream xmlStr) throws HmiMethodFault {

		// The initial list is replaced by the lookup result; a lookup failure becomes an
		// HmiMethodFault with the generic CPA_EXC_TEXT message.
		List users = new LinkedList();
		BindingUser user;

		try {
			users = (List) lookupManager.getBindingUsersByBinding(agreement);
		} catch (CPAException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(new BabelMessage(RB+CPA_EXC_TEXT, new Object[0]), e);
		}

		try {
			// Writes into whichever element the caller has open, one Name tag per binding user; no
			// users yield an empty Users element.
			xmlStr.openTag("cp", "Users");
			for (int i = 0; i < users.size(); i++) {
				user = (BindingUser) users.get(i);
				xmlStr.addTextTag("Name", user.getUserName());
			}
			xmlStr.closeTag();
		} catch (XMLException e1) {
			this_logger.error(e1.getMessage(), e1);
			throw new HmiMethodFault(e1.getBabelMessage(), e1);
		}

	}

	/**
	 * Method serializeSWCVList.
	 *
	 * @param list
	 * @return
	 */

	public static String serializeSWCVList(List<SWCVRelation> list) {
		// Writes the count line first, then one row per relation with the top SWCV, priority and
		// base SWCV separated by tabs.
		StringBuilder sb = new StringBuilder();

		sb.append(String.valueOf(list.size()));
		sb.append('\n');
		for (int i = 0; i < list.size(); i++) {
			SWCVRelation swcv = list.get(i);
			sb.append(swcv.getTopSWCV());
			sb.append('\t');
			
			sb.append(swcv.getPriority());
			sb.append('\t');
			sb.append(swcv.getBaseSWCV());
			sb.append('\n');
		}

		return sb.toString();
	}

}
