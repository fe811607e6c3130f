package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.json.JSONException;
import com.sap.aii.utilxi.json.JSONObject;
import com.sap.aii.utilxi.json.XML;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * The <code>ProfileHashObject</code> class gives access to the hash of a
 * profile and to its metadata, and can rebuild the
 * <code>IAttributeGroup</code> from the metadata. The class can also accept
 * <code>MessageKey</code> and <code>StatusCollectorData</code>, an
 * <code>IPerformanceCollectorData</code> object or sender, receiver and
 * integration flow names in the constructor and generate all of the above
 * automatically.<br>
 * <br>
 * The metadata is kept in JSON form; metadata given in XML form is converted.
 */
public class ProfileHashObject implements Serializable {

	private static final long serialVersionUID = 578969316987657390L;

	/**
	 * The variable containing the current version ID.
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileHashObject.java#1 $";

	/**
	 * The variable used to identify trace messages issued by this class.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The variable holding the hash.
	 */
	private byte[] aHash = null;

	/**
	 * The variable holding the metadata.
	 */
	private byte[] aMetadata = null;

	/**
	 * The parsed metadata.
	 */
	private IAttributeGroup iAttributeGroup = null;

	/**
	 * Flag, showing whether the metadata was parsed.
	 */
	private boolean parsedMetadata = false;

	/**
	 * Rewrites XML metadata into the shorter JSON form kept by this class. Element names are
	 * shortened by plain text replacement, so any attribute value containing these tokens is
	 * rewritten too. Returns null only if UTF-8 is reported as unsupported.
	 */
	private static byte[] convertXmlMetadataToJson(final byte[] xmlBytes) {
		final String SIGNATURE = "convertXmlToJson(byte[])";
		byte[] result = null;
		try {
			String xmlString = new String(xmlBytes, "UTF-8");
			// The order of these replacements matters. "sap:AttributeValue" must be shortened
			// before "sap:Attribute", which is its prefix. ":Attributes" must become ":Attrs"
			// before "sap:Attribute" is replaced, or "sap:Attributes" would turn into "Attrs" and
			// lose its prefix. The resulting key "sapigw:Attrs" is what getIAttributeGroup() looks
			// for to pick the namespace.
			xmlString = xmlString.replaceAll("sap:Name", "N");
			xmlString = xmlString.replaceAll("sap:AttributeValue", "V");
			xmlString = xmlString.replaceAll(":Attributes", ":Attrs");
			xmlString = xmlString.replaceAll("sap:Attribute", "Attr");

			final JSONObject jsonObject = XML.toJSONObject(xmlString);

			final String jsonString = jsonObject.toString();
			result = jsonString.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException uee) {
			TRACE.catching(SIGNATURE, uee);
			TRACE.errorT(SIGNATURE, "Encoding exception.", uee);
		}
		return result;
	}

	/**
	 * Default constructor.
	 *
	 * @param messageKey
	 *            A MessageKey object for a message.
	 * @param statusCollectorData
	 *            A StatusCollectorData object for a message.
	 * @param license
	 *            Boolean flag, if license information needs to be set or not.
	 * @throws ProfileException
	 */
	public ProfileHashObject(final MessageKey messageKey, final StatusCollectorData statusCollectorData,
		final boolean license) throws ProfileException {
		this.iAttributeGroup = ProfileHashObject.getIAttributeGroup(messageKey, statusCollectorData, license);
		this.aMetadata = ProfileHashObject.getMetadataAsXML(this.iAttributeGroup);
		// The hash is taken over the XML serialization before any conversion to JSON. Moving this
		// line after the conversion would change every hash and break equality with the static
		// getHash methods, which hash the same XML bytes.
		this.aHash = ProfileHashObject.calculateHash(this.aMetadata);
		this.parsedMetadata = true;

		// After this step the stored metadata is JSON. A later getIAttributeGroup() that follows
		// freeMemory() therefore takes the JSON branch, not the XML one.
		if (isInXML(this.aMetadata)) {
			this.aMetadata = convertXmlMetadataToJson(this.aMetadata);
		}
	}

	/**
	 * Default constructor.
	 *
	 * @param iPerformanceCollectorData
	 *            A IPerformanceCollectorData object for a message.
	 * @throws ProfileException
	 */
	public ProfileHashObject(final IPerformanceCollectorData iPerformanceCollectorData) throws ProfileException {
		this.iAttributeGroup = ProfileHashObject.getIAttributeGroup(iPerformanceCollectorData);
		this.aMetadata = ProfileHashObject.getMetadataAsXML(this.iAttributeGroup);
		this.aHash = ProfileHashObject.calculateHash(this.aMetadata);
		this.parsedMetadata = true;

		if (isInXML(this.aMetadata)) {
			this.aMetadata = convertXmlMetadataToJson(this.aMetadata);
		}
	}

	/**
	 * Default constructor.
	 *
	 * @param hash
	 *            The hash as a byte array. The null object is not allowed.
	 * @param aMetadata
	 *            The metadata as a byte array. The null object and zero length
	 *            array are not allowed.
	 * @throws ProfileException
	 */
	public ProfileHashObject(final byte[] hash, byte[] aMetadata) throws ProfileException {
		final String SIGNATURE = "ProfileHashObject(byte[], byte[])";
		if (hash == null) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Hash is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The Hash is NULL.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// A supplied hash must hold between 1 and 20 bytes. An empty array is rejected even though
		// the message text says the lower bound is 0.
		if ((hash.length < 1) || (hash.length > 20)) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"The Hash has invalid length: " + Integer.toString(hash.length) + " . The length MUST be between 0 and "
					+ Integer.toString(20) + ".");
			final ProfileException e = new ProfileException(SIGNATURE + ". The Hash has invalid length: "
				+ Integer.toString(hash.length) + " . The length MUST be between 0 and "
				+ Integer.toString(20) + ".");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMetadata == null) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Metadata is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The Metadata is NULL.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (aMetadata.length < 1) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"The Metadata has invalid length: " + Integer.toString(aMetadata.length)
					+ " . The length MUST be greater than 0.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The Metadata has invalid length: "
				+ Integer.toString(aMetadata.length) + " . The length MUST be greater than 0.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// Only the metadata is converted. The supplied hash is stored unchanged, so it still
		// refers to whatever form the caller hashed.
		if (isInXML(aMetadata)) {
			aMetadata = convertXmlMetadataToJson(aMetadata);
		}

		this.aHash = hash;
		this.aMetadata = aMetadata;
		// The group is built lazily on the first call to an accessor that needs it.
		this.parsedMetadata = false;
	}

	/**
	 * Default constructor.
	 *
	 * @param sender
	 *            String with the sender.
	 * @param receiver
	 *            String with the receiver.
	 * @param integrationFlow
	 *            String with the integration flow.
	 * @throws ProfileException
	 */
	public ProfileHashObject(final String sender, final String receiver, final String integrationFlow)
		throws ProfileException {
		this.iAttributeGroup = ProfileHashObject.getIAttributeGroup(sender, receiver, integrationFlow);
		this.aMetadata = ProfileHashObject.getMetadataAsXML(this.iAttributeGroup);
		this.aHash = ProfileHashObject.calculateHash(this.aMetadata);
		this.parsedMetadata = true;

		if (isInXML(this.aMetadata)) {
			this.aMetadata = convertXmlMetadataToJson(this.aMetadata);
		}
	}

	/**
	 * Checks whether the metadata starts with the "&lt;?xml" declaration.
	 */
	private static boolean isInXML(final byte[] aMetadata) {
		// Metadata of five bytes or fewer is never treated as XML and falls through to the JSON
		// parser. The first five bytes are compared with the declaration prefix named above.
		if (aMetadata != null && aMetadata.length > 5) {
			if (aMetadata[0] == 60 && aMetadata[1] == 63 && aMetadata[2] == 120 && aMetadata[3] == 109 && aMetadata[4] == 108) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The method returns the hash of the metadata belonging to this object. If
	 * the profile object was constructed from a hash and metadata, the value
	 * returned is the value used in the constructor.<br>
	 * <br>
	 * This method does not throw an exception.
	 *
	 * @return The byte array containing the hash. The value <code>null</code>
	 *         is possible if no metadata could be generated.
	 */
	public byte[] getHash() {
		return this.aHash;
	}

	/**
	 * The method returns the hash of the metadata belonging to this object in
	 * a hex format.<br>
	 * <br>
	 * This method does not throw an exception.
	 *
	 * @return The String containing the hash in a hex format.
	 */
	public String getHashInHex() {
		return Hex.encode(this.aHash);
	}

	/**
	 * The method returns the metadata belonging to this object in a form of its
	 * <code>IAttributeGroup</code> object. If the metadata has not been parsed
	 * yet, it is parsed at this particular point, either from XML or from
	 * JSON.
	 *
	 * @return The <code>IAttributeGroup</code> containing the metadata in a
	 *         parsed form.
	 * @throws ProfileException
	 *             This indicates a problem with the underlying XML processing
	 *             engine. The actual encapsulated object is the
	 *             <code>XMLScanException</code> with its message and
	 *             initialization cause.
	 */
	public IAttributeGroup getIAttributeGroup() throws ProfileException {
		final String SIGNATURE = "getIAttributeGroup()";
		// A cached group is returned as is. After freeMemory() the flag is false, and the group is
		// rebuilt from the stored bytes.
		if (this.parsedMetadata == true) {
			return this.iAttributeGroup;
		}

		if (isInXML(this.aMetadata)) {
			final StreamXMLScanner scanner = StreamXMLScanner.createInstance();
			try {
				scanner.open(new ByteArrayInputStream(this.aMetadata));
				// A state other than 0 right after open is treated as a scanner that could not
				// start reading.
				if (scanner.state() != 0) {
					final ProfileException ex = new ProfileException("Scanner not initialized");
					ProfileHashObject.TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
				// Advances onto the root element so that unmarshal starts at the Attributes
				// element.
				scanner.next();
				final Attributes attributes = new Attributes("http://sap.com/xi/XI/Message/30", "Attributes", "sap");
				attributes.unmarshal(scanner);
				this.iAttributeGroup = attributes;
				this.parsedMetadata = true;
			} catch (final XMLScanException e) {
				ProfileHashObject.TRACE.catching(SIGNATURE, e);
				ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"Could NOT parse the attribute stream! Message: {0}.", new Object[] { e.toString() });
				final ProfileException ex = new ProfileException("Could NOT parse the attribute stream! Message: "
					+ e.toString(), e);
				ProfileHashObject.TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				try {
					scanner.close();
				} catch (final XMLScanException e) {
					// A failure on closing is only traced.
					ProfileHashObject.TRACE.catching(SIGNATURE, e);
				}
			}
		} else {
			try {
				final JSONObject jsonObject = new JSONObject(new String(this.aMetadata, "UTF-8"));
				Attributes attributes;

				// The JSON root key decides the namespace. Only groups built from sender, receiver
				// and integration flow produce "sapigw:Attrs", and every other group is read back
				// with the message namespace.
				if (jsonObject.keySet().contains("sapigw:Attrs")) {
					attributes = new Attributes("http://sap.com/igw", "Attributes", "sapigw");
				} else {
					attributes = new Attributes("http://sap.com/xi/XI/Message/30", "Attributes", "sap");
				}

				attributes.parse(jsonObject);

				this.iAttributeGroup = attributes;
				this.parsedMetadata = true;
			} catch (final JSONException jsone) {
				ProfileHashObject.TRACE.catching(SIGNATURE, jsone);
				ProfileHashObject.TRACE.errorT(SIGNATURE, "Exception during JSON parsing.", jsone);
				// JSONException is rethrown after tracing. An encoding failure, by contrast,
				// leaves the group unset, and this method then returns whatever group is currently
				// held.
				throw jsone;
			} catch (final UnsupportedEncodingException uee) {
				ProfileHashObject.TRACE.catching(SIGNATURE, uee);
				ProfileHashObject.TRACE.errorT(SIGNATURE, "Encoding exception.", uee);
			}
		}
		return this.iAttributeGroup;
	}

	/**
	 * The method returns the attribute namespace from the metadata belonging to
	 * this object.
	 *
	 * @return The String representation of the namespace.
	 * @throws ProfileException
	 */
	public String getAttributesNamespace() throws ProfileException {
		// Parses on demand. This method, like the two accessors below, returns null when no group
		// can be built.
		if (this.parsedMetadata == false) {
			this.iAttributeGroup = getIAttributeGroup();
		}
		if (this.iAttributeGroup == null) {
			return null;
		}
		return this.iAttributeGroup.getNamespaceURI();
	}

	/**
	 * The method returns the metadata belonging to this object in a simplified
	 * form.
	 *
	 * @return The <code>IAttribute</code> array containing the metadata.
	 * @throws ProfileException
	 *             This indicates a problem with the underlying XML processing
	 *             engine. The actual encapsulated object is the
	 *             <code>XMLScanException</code> with its message and
	 *             initialization cause.
	 */
	public IAttribute[] getIAttributes() throws ProfileException {
		if (this.parsedMetadata == false) {
			this.iAttributeGroup = getIAttributeGroup();
		}
		if (this.iAttributeGroup == null) {
			return null;
		}
		return this.iAttributeGroup.getIAttributes();
	}

	/**
	 * The method returns a metadata attribute belonging to this object.
	 *
	 * @param attributeName
	 *            The name of the attribute to be retrieved.
	 * @return The actual attribute value or <code>null</code>, if an attribute
	 *         is not found in the metadata identified by this object.
	 * @throws ProfileException
	 *             This indicates a problem with the underlying XML processing
	 *             engine. The actual encapsulated object is the
	 *             <code>XMLScanException</code> with its message and
	 *             initialization cause.
	 */
	public Object getAttributeValue(final String attributeName) throws ProfileException {
		if (attributeName == null) {
			return null;
		}
		if (this.parsedMetadata == false) {
			this.iAttributeGroup = getIAttributeGroup();
		}
		if (this.iAttributeGroup == null) {
			return null;
		}
		final IAttribute[] attributes = this.iAttributeGroup.getIAttributes();
		if (attributes == null) {
			return null;
		}
		// Attributes are searched in order, and the first name that matches wins.
		for (int i = 0; i < attributes.length; i++) {
			if (attributeName.equals(attributes[i].getIAttributeName())) {
				return attributes[i].getIAttributeValue();
			}
		}
		return null;
	}

	/**
	 * The method frees the parsed metadata of the object from the memory. The
	 * hash and the metadata are kept. If needed, the parsed metadata can be
	 * regenerated by a call to <code>getIAttributeGroup()</code>.<br>
	 * <br>
	 * This method does not throw an exception.
	 */
	public void freeMemory() {
		// Only the parsed form is dropped. Hash and metadata bytes stay, so the group can be
		// rebuilt at any time from the stored JSON.
		this.iAttributeGroup = null;
		this.parsedMetadata = false;
	}

	/**
	 * The method returns the metadata belonging to this object as a byte array
	 * in the form in which it is kept (JSON, UTF-8 encoded).
	 *
	 * @return The byte array containing the metadata.
	 */
	public byte[] getMetadata() {
		return this.aMetadata;
	}

	/**
	 * The method returns the metadata belonging to this object as a UTF-8
	 * encoded XML byte array.
	 *
	 * @return The byte array with the metadata in a XML format.
	 * @throws ProfileException
	 *             This indicates a problem with the underlying XML processing
	 *             engine.
	 */
	public byte[] getMetadataAsXML() throws ProfileException {
		// The XML is produced again from the parsed group rather than read from storage, because
		// only the JSON form is kept.
		return ProfileHashObject.getMetadataAsXML(getIAttributeGroup());
	}

	/**
	 * The method creates a <code>IAttributeGroup</code> object from its
	 * arguments.
	 *
	 * @param messageKey
	 *            A MessageKey object for a message.
	 * @param statusCollectorData
	 *            A StatusCollectorData object for a message.
	 * @param license
	 *            Boolean flag, if license information needs to be set or not.
	 * @return The <code>IAttributeGroup</code> with the merged information from
	 *         the <code>MessageKey</code> and <code>StatusCollectorData</code>
	 *         passed as arguments to this method. This method returns a
	 *         non-<code>null</code> object if no input parameter is
	 *         <code>null</code>.
	 * @throws ProfileException
	 *             This indicates that an input parameter was
	 *             <code>null</code>.
	 */
	private static IAttributeGroup getIAttributeGroup(final MessageKey messageKey,
		final StatusCollectorData statusCollectorData, final boolean license) throws ProfileException {
		final String SIGNATURE = "getIAttributeGroup(MessageKey, StatusCollectorData, boolean)";
		if (ProfileHashObject.TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			ProfileHashObject.TRACE.debugT(SIGNATURE,
				"Entered with message key: {0}, status collector data: {1} and license flag: {2}.", new Object[] {
					messageKey, statusCollectorData, Boolean.toString(license) });
		}

		// precondition
		if (messageKey == null) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message key is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The message key is NULL.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (statusCollectorData == null) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status collector data is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The status collector data is NULL.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		String fParty = "";
		String tParty = "";
		String fService = "";
		String tService = "";
		String actionName = "";
		String actionType = "";

		// Attributes are added in a fixed order, and the XML they serialize to is what gets
		// hashed. Reordering, adding or removing an attribute changes the hash of every profile.
		final Attributes attributes = new Attributes("http://sap.com/xi/XI/Message/30", "Attributes", "sap");

		// Missing values become empty strings, so each attribute is always present and the
		// serialized form keeps one shape.
		String direction = "";
		if ((messageKey.getDirection() != null) && (messageKey.getDirection().toString() != null)) {
			direction = messageKey.getDirection().toString();
		}
		attributes.addAttribute(Attribute.create("DIRECTION", direction));

		String deliverySemantics = "";
		if ((statusCollectorData.getDeliverySemantics() != null)
			&& (statusCollectorData.getDeliverySemantics().toString() != null)) {
			deliverySemantics = statusCollectorData.getDeliverySemantics().toString();
		}
		attributes.addAttribute(Attribute.create("DELIVERY_SEMANTICS", deliverySemantics));

		// The server node comes from the message's status data. The performance collector variant
		// uses the local cluster node instead.
		attributes.addAttribute(Attribute.create("SERVER_NODE", new Integer(statusCollectorData.getNodeId())
			.toString()));

		String toPartyName = "";
		if ((statusCollectorData.getReceiverParty() != null) && (statusCollectorData.getReceiverParty().getName() != null)) {
			toPartyName = statusCollectorData.getReceiverParty().getName();
			tParty = statusCollectorData.getReceiverParty().getName();
		}
		attributes.addAttribute(Attribute.create("TO_PARTY_NAME", toPartyName));

		String fromPartyName = "";
		if ((statusCollectorData.getSenderParty() != null) && (statusCollectorData.getSenderParty().getName() != null)) {
			fromPartyName = statusCollectorData.getSenderParty().getName();
			fParty = statusCollectorData.getSenderParty().getName();
		}
		attributes.addAttribute(Attribute.create("FROM_PARTY_NAME", fromPartyName));

		String toServiceName = "";
		if ((statusCollectorData.getReceiverService() != null)
			&& (statusCollectorData.getReceiverService().getName() != null)) {
			toServiceName = statusCollectorData.getReceiverService().getName();
			tService = statusCollectorData.getReceiverService().getName();
		}
		attributes.addAttribute(Attribute.create("TO_SERVICE_NAME", toServiceName));

		String fromServiceName = "";
		if ((statusCollectorData.getSenderService() != null) && (statusCollectorData.getSenderService().getName() != null)) {
			fromServiceName = statusCollectorData.getSenderService().getName();
			fService = statusCollectorData.getSenderService().getName();
		}
		attributes.addAttribute(Attribute.create("FROM_SERVICE_NAME", fromServiceName));

		if (statusCollectorData.getAction() != null) {
			if (statusCollectorData.getAction().getName() != null) {
				actionName = statusCollectorData.getAction().getName();
			}
			if (statusCollectorData.getAction().getType() != null) {
				actionType = statusCollectorData.getAction().getType();
			}
		}

		attributes.addAttribute(Attribute.create("ACTION_NAME", actionName));
		attributes.addAttribute(Attribute.create("ACTION_TYPE", actionType));
		String inboundChannelSt = null;
		String outboundChannelSt = null;
		final ChannelNameCache channelNameCache = ChannelNameCache.getInstance();
		try {
			// For outbound messages, the inbound (sender) channel is looked up first. For other
			// directions, the outbound channel is looked up first.
			if (MessageDirection.OUTBOUND.equals(messageKey.getDirection())) {
				// Each channel name is read from the cache first. Only on a cache miss is it
				// looked up, and only a non-null result is added to the cache.
				inboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService, actionName,
					actionType, Direction.INBOUND.toString(), null);
				if (inboundChannelSt == null) {
					final Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(fParty, tParty, fService,
						tService, actionName, actionType);
					if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
						inboundChannelSt = inboundChannel.getChannelName();
						channelNameCache.addChannel(fParty, tParty, fService, tService, actionName, actionType,
							Direction.INBOUND.toString(), null, inboundChannelSt);
					}
				}
				final String scenarioId = StringUtil.asTrimmedString(statusCollectorData.getScenarioIdentifier());
				// A trimmed scenario identifier that is not empty is handled the same way as an
				// explicit loopback flag.
				if (statusCollectorData.isLoopback() || (scenarioId.length() > 0)) {
					// this looks like loopback from ICO
					String allInOneId = statusCollectorData.getMessageProperties().get(
						new MessagePropertyKey("senderAgreementGUID",
							"http://sap.com/xi/XI/Message/30/general"));
					// The sender agreement message property takes precedence. Otherwise the
					// identifier is taken from the part of the scenario identifier after a known
					// prefix, and with an unknown prefix it stays null.
					if (allInOneId == null) {
						if (scenarioId.startsWith("dir://ICO/")) {
							allInOneId = scenarioId.substring("dir://ICO/".length());
						} else if (scenarioId.startsWith("dir://IFLOW/")) {
							allInOneId = scenarioId.substring("dir://IFLOW/".length());
						}
					}
					if ((allInOneId != null) && !allInOneId.isEmpty()) {
						// A channel already found by party, service and action is also stored
						// under the identifier, so later lookups by identifier hit the cache.
						if (inboundChannelSt != null) {
							channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId, inboundChannelSt);
						} else {
							inboundChannelSt = channelNameCache.getChannelName(Direction.INBOUND.toString(), allInOneId);
							if (inboundChannelSt == null) {
								final Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(allInOneId);
								if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
									inboundChannelSt = inboundChannel.getChannelName();
									channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId,
										inboundChannelSt);
								}
							}
						}
					}

					String receiverActionName = "";
					String receiverActionType = "";
					// Receiver action values start from the message action and are replaced only
					// by non-null receiver values. Without a message action they stay empty and
					// the outbound lookup is skipped.
					if (statusCollectorData.getAction() != null) {
						receiverActionName = actionName;
						receiverActionType = actionType;
						final Action receiverAction = statusCollectorData.getReceiverAction();
						if ((receiverAction != null) && (receiverAction.getName() != null)) {
							receiverActionName = receiverAction.getName();
						}
						if ((receiverAction != null) && (receiverAction.getType() != null)) {
							receiverActionType = receiverAction.getType();
						}

						outboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService,
							receiverActionName, receiverActionType, Direction.OUTBOUND.toString(), allInOneId);
						if (outboundChannelSt == null) {
							final Channel outboundChannel = StatisticLookupHelper.lookupOutboundChannel(allInOneId,
								fParty, tParty, fService, tService, receiverActionName, receiverActionType);
							if ((outboundChannel != null) && (outboundChannel.getChannelName() != null)) {
								outboundChannelSt = outboundChannel.getChannelName();
								channelNameCache.addChannel(fParty, tParty, fService, tService, receiverActionName,
									receiverActionType, Direction.OUTBOUND.toString(), allInOneId, outboundChannelSt);
							}
						}
					}
					// These attributes exist only with the license flag set, so the same message
					// hashes differently depending on that flag. The identifier may be null here.
					if (license) {
						attributes.addAttribute(Attribute.create("ALL_IN_ONE_ID", allInOneId));
						attributes.addAttribute(Attribute.create("RECEIVER_ACTION_NAME", receiverActionName));
						attributes.addAttribute(Attribute.create("RECEIVER_ACTION_TYPE", receiverActionType));
					}
				}
			} else {
				outboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService, actionName,
					actionType, Direction.OUTBOUND.toString(), null);
				if (outboundChannelSt == null) {
					final Channel outboundChannel = StatisticLookupHelper.lookupOutboundChannel(fParty, tParty, fService,
						tService, actionName, actionType);
					if ((outboundChannel != null) && (outboundChannel.getChannelName() != null)) {
						outboundChannelSt = outboundChannel.getChannelName();
						channelNameCache.addChannel(fParty, tParty, fService, tService, actionName, actionType,
							Direction.OUTBOUND.toString(), null, outboundChannelSt);
					}
				}
				final String scenarioId = StringUtil.asTrimmedString(statusCollectorData.getScenarioIdentifier());
				if (statusCollectorData.isLoopback() || (scenarioId.length() > 0)) {
					// this looks like loopback to ICO
					String allInOneId = statusCollectorData.getMessageProperties().get(
						new MessagePropertyKey("senderAgreementGUID",
							"http://sap.com/xi/XI/Message/30/general"));
					if (allInOneId == null) {
						if (scenarioId.startsWith("dir://ICO/")) {
							allInOneId = scenarioId.substring("dir://ICO/".length());
						} else if (scenarioId.startsWith("dir://IFLOW/")) {
							allInOneId = scenarioId.substring("dir://IFLOW/".length());
						}
					}

					// For non-outbound loopback messages, the inbound channel is looked up by
					// party, service and action first. The identifier is used only as a fallback,
					// and it is also used to cache a channel that was found.
					inboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService, actionName,
						actionType, Direction.INBOUND.toString(), null);
					if (inboundChannelSt == null) {
						Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(fParty, tParty,
							fService, tService, actionName, actionType);
						if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
							inboundChannelSt = inboundChannel.getChannelName();
							channelNameCache.addChannel(fParty, tParty, fService, tService, actionName, actionType,
								Direction.INBOUND.toString(), null, inboundChannelSt);
							if (allInOneId != null) {
								channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId,
									inboundChannelSt);
							}
						} else if (allInOneId != null) {
							inboundChannelSt = channelNameCache.getChannelName(Direction.INBOUND.toString(), allInOneId);
							if (inboundChannelSt == null) {
								inboundChannel = StatisticLookupHelper.lookupInboundChannel(allInOneId);
								if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
									inboundChannelSt = inboundChannel.getChannelName();
									channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId,
										inboundChannelSt);
								}
							}
						}
					} else if (allInOneId != null) {
						channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId, inboundChannelSt);
					}
				}
			}
		} catch (final CPAException cpae) {
			ProfileHashObject.TRACE.catching(SIGNATURE, cpae);
			ProfileHashObject.TRACE
				.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"CPAException: Couldn't get the channel for From-Party: {0}; To-Party: {1}; From-Service: {2}; To-Service: {3}; Action: {4} and Action-Type{5}. Message: {6}; To-String: {7}.",
					new Object[] { fParty, tParty, fService, tService, actionName, actionType,
						cpae.getLocalizedMessage(), cpae.toString() });
		}

		// Empty strings replace missing channels so that both channel attributes are always
		// serialized.
		if (inboundChannelSt == null) {
			inboundChannelSt = "";
		}
		if (outboundChannelSt == null) {
			outboundChannelSt = "";
		}
		attributes.addAttribute(Attribute.create("INBOUND_CHANNEL", inboundChannelSt));
		attributes.addAttribute(Attribute.create("OUTBOUND_CHANNEL", outboundChannelSt));

		String scenarioId = "";
		if ((statusCollectorData.getScenarioIdentifier() != null)
			&& (statusCollectorData.getScenarioIdentifier().toString() != null)) {
			scenarioId = statusCollectorData.getScenarioIdentifier().toString();
		}
		attributes.addAttribute(Attribute.create("SCENARIO_IDENTIFIER", scenarioId));

		// The test flag adds an extra attribute only for test messages, so their profiles hash
		// differently from normal ones.
		if (ProfileRuntime.isTestMessage(statusCollectorData)) {
			attributes.addAttribute(Attribute.create("TSTMSG", "1"));
		}

		return attributes;
	}

	/**
	 * The method creates a <code>IAttributeGroup</code> object from its
	 * argument.
	 *
	 * @param iPerformanceCollectorData
	 *            A IPerformanceCollectorData object for a message.
	 * @return The <code>IAttributeGroup</code> with the information from the
	 *         <code>IPerformanceCollectorData</code> passed as argument to
	 *         this method. This method returns a non-<code>null</code> object
	 *         if the input parameter and its message key are not
	 *         <code>null</code>.
	 * @throws ProfileException
	 *             This indicates that the input parameter or its message key
	 *             was <code>null</code>.
	 */
	private static IAttributeGroup getIAttributeGroup(final IPerformanceCollectorData iPerformanceCollectorData)
		throws ProfileException {
		final String SIGNATURE = "getIAttributeGroup(IPerformanceCollectorData)";
		ProfileHashObject.TRACE.debugT(SIGNATURE, "Entered with performance collector data: {0}.", new Object[] { iPerformanceCollectorData });

		String fParty = "";
		String tParty = "";
		String fService = "";
		String tService = "";
		String actionName = "";
		String actionType = "";

		// precondition
		if (iPerformanceCollectorData == null) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The performance collector data is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The performance collector data is NULL.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		// The message key is dereferenced below for its direction, so it is checked here up front.
		if (iPerformanceCollectorData.getMessageKey() == null) {
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The message key is NULL.");
			final ProfileException e = new ProfileException(SIGNATURE + ". The message key is NULL.");
			ProfileHashObject.TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		final Attributes attributes = new Attributes("http://sap.com/xi/XI/Message/30", "Attributes", "sap");

		String direction = "";
		if ((iPerformanceCollectorData.getMessageKey().getDirection() != null)
			&& (iPerformanceCollectorData.getMessageKey().getDirection().toString() != null)) {
			direction = iPerformanceCollectorData.getMessageKey().getDirection().toString();
		}
		attributes.addAttribute(Attribute.create("DIRECTION", direction));

		String deliverySemantics = "";
		if ((iPerformanceCollectorData.getDeliverySemantics() != null)
			&& (iPerformanceCollectorData.getDeliverySemantics().toString() != null)) {
			deliverySemantics = iPerformanceCollectorData.getDeliverySemantics().toString();
		}
		attributes.addAttribute(Attribute.create("DELIVERY_SEMANTICS", deliverySemantics));

		attributes.addAttribute(Attribute.create("SERVER_NODE", new Integer(ProfileScheduler.CLUSTER_NODE)
			.toString()));

		String toPartyName = "";
		if (iPerformanceCollectorData.getToPartyName() != null) {
			toPartyName = iPerformanceCollectorData.getToPartyName();
			tParty = iPerformanceCollectorData.getToPartyName();
		}
		attributes.addAttribute(Attribute.create("TO_PARTY_NAME", toPartyName));

		String fromPartyName = "";
		if (iPerformanceCollectorData.getFromPartyName() != null) {
			fromPartyName = iPerformanceCollectorData.getFromPartyName();
			fParty = iPerformanceCollectorData.getFromPartyName();
		}
		attributes.addAttribute(Attribute.create("FROM_PARTY_NAME", fromPartyName));

		String toServiceName = "";
		if (iPerformanceCollectorData.getToServiceName() != null) {
			toServiceName = iPerformanceCollectorData.getToServiceName();
			tService = iPerformanceCollectorData.getToServiceName();
		}
		attributes.addAttribute(Attribute.create("TO_SERVICE_NAME", toServiceName));

		String fromServiceName = "";
		if (iPerformanceCollectorData.getFromServiceName() != null) {
			fromServiceName = iPerformanceCollectorData.getFromServiceName();
			fService = iPerformanceCollectorData.getFromServiceName();
		}
		attributes.addAttribute(Attribute.create("FROM_SERVICE_NAME", fromServiceName));

		if (iPerformanceCollectorData.getActionName() != null) {
			actionName = iPerformanceCollectorData.getActionName();
		}
		// A non-null receiver action name overrides the action name, and both the attribute and
		// the channel lookups use the result. The same rule applies to the action type below.
		if (iPerformanceCollectorData.getReceiverActionName() != null) {
			actionName = iPerformanceCollectorData.getReceiverActionName();
		}
		attributes.addAttribute(Attribute.create("ACTION_NAME", actionName));

		if (iPerformanceCollectorData.getActionType() != null) {
			actionType = iPerformanceCollectorData.getActionType();
		}
		if (iPerformanceCollectorData.getReceiverActionType() != null) {
			actionType = iPerformanceCollectorData.getReceiverActionType();
		}
		attributes.addAttribute(Attribute.create("ACTION_TYPE", actionType));

		String inboundChannelSt = null;
		String outboundChannelSt = null;
		final ChannelNameCache channelNameCache = ChannelNameCache.getInstance();
		try {
			if (MessageDirection.OUTBOUND.equals(iPerformanceCollectorData.getMessageKey().getDirection())) {
				// The identifier is used only for loopback messages. Otherwise it stays null, and
				// lookups use parties, services and action alone.
				final String allInOneId = iPerformanceCollectorData.isLoopback() ? iPerformanceCollectorData
					.getAllInOneObjectID() : null;
				if (allInOneId != null) {
					// check source channel in cache by AllInOneID
					inboundChannelSt = channelNameCache.getChannelName(Direction.INBOUND.toString(), allInOneId);
					if (inboundChannelSt == null) {
						final Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(allInOneId);
						if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
							inboundChannelSt = inboundChannel.getChannelName();
							channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId, inboundChannelSt);
						}
					}
				}
				// Party and service lookup is a fallback when the identifier gave no channel, or
				// when there was no identifier.
				if (inboundChannelSt == null) {
					// check source channel in cache by FromParty, etc.
					inboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService, actionName,
						actionType, Direction.INBOUND.toString(), null);
					if (inboundChannelSt == null) {
						final Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(fParty, tParty,
							fService, tService, actionName, actionType);
						if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
							inboundChannelSt = inboundChannel.getChannelName();
							channelNameCache.addChannel(fParty, tParty, fService, tService, actionName, actionType,
								Direction.INBOUND.toString(), null, inboundChannelSt);
						}
					}
				}
				// When the identifier is present, a channel found by either route is recorded
				// under it as well.
				if (iPerformanceCollectorData.isLoopback()) {
					if (allInOneId != null) {
						if (inboundChannelSt != null) {
							// update cache with AllInOneID
							channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId, inboundChannelSt);
						} else {
							// try to get source channel from cache by
							// AllInOneID
							inboundChannelSt = channelNameCache.getChannelName(Direction.INBOUND.toString(), allInOneId);
							if (inboundChannelSt == null) {
								// try to look up source channel by
								// AllInOneID
								final Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(allInOneId);
								if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
									inboundChannelSt = inboundChannel.getChannelName();
									channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId,
										inboundChannelSt);
								}
							}
						}
					}
					if ((actionName != null) && (actionType != null)) {
						String receiverActionName = actionName;
						String receiverActionType = actionType;
						if (iPerformanceCollectorData.getReceiverActionName() != null) {
							receiverActionName = iPerformanceCollectorData.getReceiverActionName();
						}
						if (iPerformanceCollectorData.getReceiverActionType() != null) {
							receiverActionType = iPerformanceCollectorData.getReceiverActionType();
						}

						// check target channel in cache
						outboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService,
							receiverActionName, receiverActionType, Direction.OUTBOUND.toString(), allInOneId);
						if (outboundChannelSt == null) {
							final Channel outboundChannel = StatisticLookupHelper.lookupOutboundChannel(allInOneId,
								fParty, tParty, fService, tService, receiverActionName, receiverActionType);
							if ((outboundChannel != null) && (outboundChannel.getChannelName() != null)) {
								outboundChannelSt = outboundChannel.getChannelName();
								channelNameCache.addChannel(fParty, tParty, fService, tService, receiverActionName,
									receiverActionType, Direction.OUTBOUND.toString(), allInOneId, outboundChannelSt);
							}
						}
					}
				}
			} else {
				outboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService, actionName,
					actionType, Direction.OUTBOUND.toString(), null);
				if (outboundChannelSt == null) {
					final Channel outboundChannel = StatisticLookupHelper.lookupOutboundChannel(fParty, tParty, fService,
						tService, actionName, actionType);
					if ((outboundChannel != null) && (outboundChannel.getChannelName() != null)) {
						outboundChannelSt = outboundChannel.getChannelName();
						channelNameCache.addChannel(fParty, tParty, fService, tService, actionName, actionType,
							Direction.OUTBOUND.toString(), null, outboundChannelSt);
					}
				}

				if (iPerformanceCollectorData.isLoopback()) {
					// add inbound channel found in the cache or by lookup
					final String allInOneId = iPerformanceCollectorData.getAllInOneObjectID();
					inboundChannelSt = channelNameCache.getChannelName(fParty, tParty, fService, tService, actionName,
						actionType, Direction.INBOUND.toString(), null);
					if (inboundChannelSt == null) {
						Channel inboundChannel = StatisticLookupHelper.lookupInboundChannel(fParty, tParty,
							fService, tService, actionName, actionType);
						if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
							inboundChannelSt = inboundChannel.getChannelName();
							channelNameCache.addChannel(fParty, tParty, fService, tService, actionName, actionType,
								Direction.INBOUND.toString(), null, inboundChannelSt);
							if (allInOneId != null) {
								channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId,
									inboundChannelSt);
							}
						} else if (allInOneId != null) {
							inboundChannelSt = channelNameCache.getChannelName(Direction.INBOUND.toString(), allInOneId);
							if (inboundChannelSt == null) {
								// try to look up source channel by
								// AllInOneID
								inboundChannel = StatisticLookupHelper.lookupInboundChannel(allInOneId);
								if ((inboundChannel != null) && (inboundChannel.getChannelName() != null)) {
									inboundChannelSt = inboundChannel.getChannelName();
									channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId,
										inboundChannelSt);
								}
							}
						}
					} else if (allInOneId != null) {
						channelNameCache.addChannel(Direction.INBOUND.toString(), allInOneId, inboundChannelSt);
					}
				}
			}
		} catch (final CPAException cpae) {
			ProfileHashObject.TRACE.catching(SIGNATURE, cpae);
			ProfileHashObject.TRACE
				.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"CPAException: Couldn't get the channel for From-Party: {0}; To-Party: {1}; From-Service: {2}; To-Service: {3}; Action: {4} and Action-Type{5}. Message: {6}; To-String: {7}.",
					new Object[] { fParty, tParty, fService, tService, actionName, actionType,
						cpae.getLocalizedMessage(), cpae.toString() });
		}

		if (inboundChannelSt == null) {
			inboundChannelSt = "";
		}
		if (outboundChannelSt == null) {
			outboundChannelSt = "";
		}
		attributes.addAttribute(Attribute.create("INBOUND_CHANNEL", inboundChannelSt));
		attributes.addAttribute(Attribute.create("OUTBOUND_CHANNEL", outboundChannelSt));

		String scenarioId = "";
		// This variant takes the scenario identifier from the ICO value rather than from the
		// status data.
		if (iPerformanceCollectorData.getIcoScenarioIdentifier() != null) {
			scenarioId = iPerformanceCollectorData.getIcoScenarioIdentifier();
		}
		attributes.addAttribute(Attribute.create("SCENARIO_IDENTIFIER", scenarioId));

		if (iPerformanceCollectorData.isTestMessage()) {
			attributes.addAttribute(Attribute.create("TSTMSG", "1"));
		}

		return attributes;
	}

	/**
	 * The method creates a <code>IAttributeGroup</code> object from its
	 * arguments.
	 *
	 * @param sender
	 *            String with the sender.
	 * @param receiver
	 *            String with the receiver.
	 * @param integrationFlow
	 *            String with the integration flow, stored as scenario
	 *            identifier.
	 * @return The <code>IAttributeGroup</code> with the information from the
	 *         arguments passed to this method.
	 * @throws ProfileException
	 */
	private static IAttributeGroup getIAttributeGroup(final String sender, final String receiver,
		final String integrationFlow) throws ProfileException {
		final String SIGNATURE = "getIAttributeGroup(String, String, String)";
		ProfileHashObject.TRACE.entering(SIGNATURE, new Object[] { sender, receiver, integrationFlow });

		// Groups built here use the "sapigw" namespace. After conversion to JSON, that namespace
		// yields the "sapigw:Attrs" key that getIAttributeGroup() checks.
		final Attributes attributes = new Attributes("http://sap.com/igw", "Attributes", "sapigw");

		attributes.addAttribute(Attribute.create("SENDER", (sender != null) ? sender : ""));
		attributes.addAttribute(Attribute.create("RECEIVER", (receiver != null) ? receiver : ""));
		attributes.addAttribute(Attribute.create("SCENARIO_IDENTIFIER", (integrationFlow != null) ? integrationFlow
			: ""));

		ProfileHashObject.TRACE.exiting(SIGNATURE);
		return attributes;
	}

	/**
	 * The method serializes the given <code>IAttributeGroup</code> into a
	 * UTF-8 encoded XML byte array.
	 *
	 * @param iAttributeGroup
	 *            The <code>IAttributeGroup</code> with the metadata.
	 * @return The byte array with the metadata in a XML format, or
	 *         <code>null</code> if the group is <code>null</code> or not an
	 *         <code>XMLMarshallableObject</code>.
	 * @throws ProfileException
	 *             This indicates a problem with the underlying XML processing
	 *             engine.
	 */
	private static byte[] getMetadataAsXML(final IAttributeGroup iAttributeGroup) throws ProfileException {
		final String SIGNATURE = "getMetadataAsXML(IAttributeGroup)";
		if (iAttributeGroup == null) {
			return null;
		}

		// Only marshallable groups can be serialized. Any other group gives null metadata, and
		// through calculateHash a null hash.
		if (!(iAttributeGroup instanceof XMLMarshallableObject)) {
			ProfileHashObject.TRACE.debugT(SIGNATURE,
				"The IAttributeGroup is not an instance of XMLMarshallableObject; instead: {0}.",
				new Object[] { iAttributeGroup.getClass().toString() });
			return null;
		}

		byte[] aMetadata = null;

		ByteArrayOutputStream byteArrayOutputStream = null;
		StreamXMLWriter streamXMLWriter = null;

		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			streamXMLWriter = StreamXMLWriter.createInstance();
			// The XML declaration is written so that isInXML recognises the result as XML.
			streamXMLWriter.setXMLDeclarationMode(true);
			streamXMLWriter.open(byteArrayOutputStream, "UTF-8");
			((XMLMarshallableObject) iAttributeGroup).marshal(streamXMLWriter);
			// The writer is flushed before the buffer is read, so that all output is in the byte
			// array.
			streamXMLWriter.flush();
			aMetadata = byteArrayOutputStream.toByteArray();
		} catch (final IOException e) {
			ProfileHashObject.TRACE.catching(SIGNATURE, e);
			ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"Could NOT serialize the Attributes! Message: {0}.", new Object[] { e.toString() });
			final ProfileException ex = new ProfileException("Could NOT serialize the Attributes! Message: "
				+ e.toString(), e);
			ProfileHashObject.TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Immediately close any open resources.
			try {
				if (streamXMLWriter != null) {
					streamXMLWriter.close();
				}
				if (byteArrayOutputStream != null) {
					byteArrayOutputStream.close();
				}
			} catch (final IOException e) {
				ProfileHashObject.TRACE.catching(SIGNATURE, e);
				ProfileHashObject.TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"Could NOT close the output stream! Message: {0}.", new Object[] { e.toString() });
				final ProfileException ex = new ProfileException("Could NOT lose the output stream! Message: "
					+ e.toString(), e);
				ProfileHashObject.TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
		return aMetadata;
	}

	/**
	 * The method returns the hash generated from the byte array given as an
	 * argument.
	 *
	 * @param aMetadata
	 *            The profile stringified into a XML format.
	 * @return The hash of the byte array passed as an argument, or
	 *         <code>null</code> if the argument is <code>null</code>.
	 * @throws ProfileException
	 *             This indicates that there was problems calculating the hash.
	 */
	private static byte[] calculateHash(final byte[] aMetadata) throws ProfileException {
		final String SIGNATURE = "calculateHash(byte[])";
		ProfileHashObject.TRACE.entering(SIGNATURE);
		// Null metadata yields a null hash rather than an exception, so getHash and getHashInHex
		// can see null.
		if (aMetadata == null) {
			ProfileHashObject.TRACE.debugT(SIGNATURE, "The metadata is null.");
			return null;
		}

		// Calculate the hash.
		final byte[] hash = Util.getHash(aMetadata);

		ProfileHashObject.TRACE.exiting(SIGNATURE);
		return hash;
	}

	/**
	 * The method returns the hash generated by using the same algorithm as in
	 * an instance of this class.
	 *
	 * @param iPerformanceCollectorData
	 *            A PerformanceCollectorData object to be used to construct the
	 *            hash pursuing the same algorithm as in <code>getHash()</code>
	 *            method of <code>ProfileHashObject</code> class.
	 * @return The hash belonging to the argument. If any of the methods
	 *         involved from this class returns a <code>null</code> value for
	 *         the hash, this method returns <code>null</code>, as well.
	 * @throws ProfileException
	 */
	public static byte[] getHash(final IPerformanceCollectorData iPerformanceCollectorData) throws ProfileException {
		final IAttributeGroup iAttributeGroup = ProfileHashObject.getIAttributeGroup(iPerformanceCollectorData);
		if (iAttributeGroup == null) {
			return null;
		}
		// This builds and serializes the group the same way as the matching constructor does, and
		// hashes it before any conversion to JSON. The result therefore equals getHash() of an
		// instance built from the same input.
		return calculateHash(ProfileHashObject.getMetadataAsXML(iAttributeGroup));
	}

	/**
	 * The method returns the hash generated by using the same algorithm as in
	 * an instance of this class.
	 *
	 * @param messageKey
	 *            A MessageKey object for a message.
	 * @param statusCollectorData
	 *            A StatusCollectorData object for a message.
	 * @param license
	 *            Boolean flag, if license information needs to be set or not.
	 * @return The hash belonging to the arguments. If any of the methods
	 *         involved from this class returns a <code>null</code> value for
	 *         the hash, this method returns <code>null</code>, as well.
	 * @throws ProfileException
	 */
	public static byte[] getHash(final MessageKey messageKey, final StatusCollectorData statusCollectorData,
		final boolean license) throws ProfileException {
		final IAttributeGroup iAttributeGroup = ProfileHashObject.getIAttributeGroup(messageKey, statusCollectorData,
			license);
		if (iAttributeGroup == null) {
			return null;
		}
		// This equals the constructor's hash only when the same license flag is passed, since that
		// flag adds attributes.
		return calculateHash(ProfileHashObject.getMetadataAsXML(iAttributeGroup));
	}

	/**
	 * The method prints out a readable for the developers, but not an unique
	 * form for the profile from which the <code>ProfileHashObject</code> object
	 * was initialized.<br>
	 * <br>
	 * The method does not throw an exception.
	 *
	 * @return The printable form for the profile from which the
	 *         <code>ProfileHashObject</code> object was initialized.
	 */
	@Override
	public String toString() {
		// The group shown here may be null after freeMemory() or before a lazy parse.
		return new StringBuilder().append("Hash: ").append(getHashInHex()).append("\r\n")
			.append("Are metadata parsed: ").append(new Boolean(this.parsedMetadata).toString()).append("\r\n")
			.append("IAttributeGroup: ").append(this.iAttributeGroup).toString();
	}

}
