/*
 * Computes the sender and receiver party and service for a message from a binding's header mapping
 * configuration. getMappedHeader parses that configuration as XML, keeps one extractor per field
 * named in it, and gathers namespace prefixes from the configuration and, for a BindingImpl, from
 * the CPA lookup. It then runs each extractor through mapValue against the message; party values
 * go through determineParty, which can normalize a party when agency and scheme extractors are
 * present. Errors from the XML, extractor and CPA layers are rethrown as HeaderMappingException,
 * with texts from a lazily loaded resource bundle.
 */
package com.sap.aii.af.service.headermapping;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.NamespaceMapping;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.extractor.AbstractMessage;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.extractor.IMessage;
import com.sap.aii.utilxi.extractor.ValueExtractor;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Payload;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * It contains methods to get mapped FROM/TO party and service. It is based entirely
 * on utilxi extractors for extracting the data. 
 */
public final class HeaderMapper {
	/**
	 * Primitive codes serve as the switch labels in getMappedHeader; the boxed Short constants
	 * below wrap the same values, so fieldMap lookups and switch cases agree.
	 */
	private static final short FROM_PARTY_SHORT_VALUE = 0;
	private static final short FROM_PARTY_AGENCY_SHORT_VALUE = 1;
	private static final short FROM_PARTY_SCHEME_SHORT_VALUE = 2;
	private static final short FROM_SERVICE_SHORT_VALUE = 3;

	private static final short TO_PARTY_SHORT_VALUE = 4;
	private static final short TO_PARTY_AGENCY_SHORT_VALUE = 5;
	private static final short TO_PARTY_SCHEME_SHORT_VALUE = 6;
	private static final short TO_SERVICE_SHORT_VALUE = 7;

	/**
	 * Only the four boxed keys that can appear in the result map are public; the agency and scheme
	 * codes only select extractors.
	 */
	public static final Short FROM_PARTY = new Short(FROM_PARTY_SHORT_VALUE);
	private static final Short FROM_PARTY_AGENCY = new Short(FROM_PARTY_AGENCY_SHORT_VALUE);
	private static final Short FROM_PARTY_SCHEME = new Short(FROM_PARTY_SCHEME_SHORT_VALUE);
	public static final Short FROM_SERVICE = new Short(FROM_SERVICE_SHORT_VALUE);

	public static final Short TO_PARTY = new Short(TO_PARTY_SHORT_VALUE);
	private static final Short TO_PARTY_AGENCY = new Short(TO_PARTY_AGENCY_SHORT_VALUE);
	private static final Short TO_PARTY_SCHEME = new Short(TO_PARTY_SCHEME_SHORT_VALUE);
	public static final Short TO_SERVICE = new Short(TO_SERVICE_SHORT_VALUE);

	/**
	 * Constants to assemble the different XPaths. 
	 * Note : this is impacted by the prefixTag. Without prefixTag
	 * 		  change, nothing to adapt. 
	 */
	private static final String prefixTag = new StringBuffer("cp").append(":").toString();
	private static final String slashPrefixTag = new StringBuffer("/").append(prefixTag).toString();
	/**
	 * With prefixTag "cp:", these become "cp:FieldMapping/cp:Field", "cp:Name",
	 * "cp:Extractor/cp:ExtractorData/TRD_EXTRACTOR" and
	 * "cp:NamespaceMapping/cp:NamespaceMappingData"; the field and namespace paths are searched
	 * from the root, the name and extractor paths relative to each field element.
	 */
	private static final String xPathToField = new StringBuffer(prefixTag).append("FieldMapping").append(slashPrefixTag).append("Field").toString();
	private static final String xPathToFieldName = new StringBuffer(prefixTag).append("Name").toString();
	private static final String xPathToExtractor = new StringBuffer(prefixTag).append("Extractor").append(slashPrefixTag).
														append("ExtractorData").append("/").append("TRD_EXTRACTOR").toString();
	private static final String xPathToNamespaceMapping = new StringBuffer(prefixTag).append("NamespaceMapping").
														  append(slashPrefixTag).append("NamespaceMappingData").toString(); 

	/**
	 * Capacity 8 with load factor 1 holds all eight entries without rehashing.
	 */
	private static final Map<String, Short> fieldMap = new HashMap<String, Short>(8, 1f);
	/**
	 * Loaded on the first getMessage call and reused afterwards.
	 */
	private static ResourceBundle myResourceBundle = null;

	static {
		//This mapping is essential for converting an extractor to 
		//an entry in the valueMap
		fieldMap.put("SenderParty", FROM_PARTY);
		fieldMap.put("SenderPartyAgency", FROM_PARTY_AGENCY);
		fieldMap.put("SenderPartyScheme", FROM_PARTY_SCHEME);
		fieldMap.put("SenderService", FROM_SERVICE);
		fieldMap.put("ReceiverParty", TO_PARTY);
		fieldMap.put("ReceiverPartyAgency", TO_PARTY_AGENCY);
		fieldMap.put("ReceiverPartyScheme", TO_PARTY_SCHEME);
		fieldMap.put("ReceiverService", TO_SERVICE);
	}

	////////////////////////////////////////////////////////////////////////////
	//              PUBLIC METHODS                                            //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the mapped header values, keyed by FROM_PARTY, FROM_SERVICE,
	 * TO_PARTY and TO_SERVICE.
	 * @param xiMessage the message required for the extractor
	 * @param binding the binding holding the header mapping configuration
	 * @return map of all available values
	 */
	public static final Map getMappedHeader(Message xiMessage, Binding binding)
												throws HeaderMappingException {
		// A null or empty configuration means no mapping, so the empty map is returned without
		// parsing.
		byte[] mappingRules = binding.getHeaderMappingConfig();
		if (mappingRules == null || mappingRules.length == 0)
			return Collections.EMPTY_MAP;

		//
		//First search all relevant extractors, and place them in the
		//apropriate variable
		//
		Extractor senderPartyExtractor = null;
		Extractor senderPartyAgencyExtractor = null;
		Extractor senderPartySchemeExtractor = null;
		Extractor senderServiceExtractor = null;

		Extractor receiverPartyExtractor = null;
		Extractor receiverPartyAgencyExtractor = null;
		Extractor receiverPartySchemeExtractor = null;
		Extractor receiverServiceExtractor = null;

		//initiate mappableValues to 0. When an extractor is found, it is
		//incremented. When the algorithm completes, it can always be checked
		//whether mappableValues == 0 and whether valueMap should thus be filled
		short mappableValues = 0;

		// Replaced by the configuration's namespace section when one exists; ICO namespaces are
		// put in afterwards, so they override a configured prefix with the same name.
		Map<String, String> nameSpaces = new HashMap<String, String>();
		AIIBlobMemory blobMemory = null;
		try {
			// The blob is closed in the finally block on every exit, including the early returns
			// inside the try.
			blobMemory = BlobServices.getBlobFromArray(mappingRules, "xml");
			XElement root = XMLServices.getXDOM(XMLServices.getXML(blobMemory));

			//iterate over fields; where extractor is present, create
			//corresponding extractor.
			XElement[] matchingElements = XDOMHelper.select(root, xPathToField);
			// No field elements at all also yields the empty map.
			if (matchingElements == null)
				return Collections.EMPTY_MAP;

			for(int i=0; i<matchingElements.length; i++) {
				XElement currentElement = matchingElements[i];
				Extractor currentExtractor =
								new Extractor(XDOMHelper.find(currentElement, xPathToExtractor));

				// The field's cp:Name text must be one of the eight fieldMap keys; if a name
				// occurs twice, the later field's extractor wins.
				switch (fieldMap.get(XDOMHelper.find(currentElement, xPathToFieldName).getText()).shortValue()) {
					case FROM_PARTY_SHORT_VALUE:
						senderPartyExtractor = currentExtractor;
						mappableValues++;
						break;
					case FROM_PARTY_AGENCY_SHORT_VALUE:
						senderPartyAgencyExtractor = currentExtractor;
						break;
					case FROM_PARTY_SCHEME_SHORT_VALUE:
						senderPartySchemeExtractor = currentExtractor;
						break;
					case FROM_SERVICE_SHORT_VALUE:
						senderServiceExtractor = currentExtractor;
						mappableValues++;
						break;
					case TO_PARTY_SHORT_VALUE:
						receiverPartyExtractor = currentExtractor;
						mappableValues++;
						break;
					case TO_PARTY_AGENCY_SHORT_VALUE:
						receiverPartyAgencyExtractor = currentExtractor;
						break;
					case TO_PARTY_SCHEME_SHORT_VALUE:
						receiverPartySchemeExtractor = currentExtractor;
						break;
					case TO_SERVICE_SHORT_VALUE:
						receiverServiceExtractor = currentExtractor;
						mappableValues++;
						break;
				}
			}
			// Only party and service fields are counted, so a configuration with just
			// SenderPartyAgency and SenderPartyScheme fields leaves the count at 0 and returns the
			// empty map even though extractors were built.
			if (mappableValues == 0)
				return Collections.EMPTY_MAP;

			//get namespacemappings. If present, retrieve them to an
			//appropriate list from the mapping
			XElement currentElement = XDOMHelper.find(root, xPathToNamespaceMapping);
			if (currentElement != null)
				nameSpaces = XMLServices.deserializeContent(currentElement).getPrefixMapping(true);

			//integrate the top level namespaces from the corresponding ICO object
			integrateNamespacesForIco(binding, nameSpaces);

			//initiate the valueMap sized for the mappable values
			Map<Short, String> valueMap = new HashMap<Short, String>(mappableValues, 1f);

			//now determine which values can be mapped
			if (senderServiceExtractor != null)
				valueMap.put(FROM_SERVICE, mapValue(senderServiceExtractor, nameSpaces, xiMessage));
			if (receiverServiceExtractor != null)
				valueMap.put(TO_SERVICE, mapValue(receiverServiceExtractor, nameSpaces, xiMessage));

			// Each extraction either adds one value or throws, so a failure in any of them ends
			// the call with no partial map.
			if (senderPartyExtractor != null)
				valueMap.put(FROM_PARTY, determineParty(senderPartyExtractor, senderPartyAgencyExtractor,
													   senderPartySchemeExtractor, nameSpaces, xiMessage));
			if (receiverPartyExtractor != null)
				valueMap.put(TO_PARTY, determineParty(receiverPartyExtractor, receiverPartyAgencyExtractor,
													  receiverPartySchemeExtractor, nameSpaces, xiMessage));

			return valueMap;

		} catch (BaseException e) {
			// Only the message text of the underlying error is carried into the new exception.
			throw new HeaderMappingException(e.getMessage());
		} finally {
			if (blobMemory != null)
				blobMemory.close();
		}
	}


	/**
	 * Helper method to load all namespaces associated with a given
	 * ICO extractor
	 */
	private static void integrateNamespacesForIco(Binding binding, Map<String, String> nameSpaces)
																	throws HeaderMappingException {
		// Only a BindingImpl supplies an all-in-one object id; other Binding types and a null id
		// add no namespaces.
		if (binding instanceof BindingImpl) {
			String icoId = ((BindingImpl) binding).getAllInOneObjectId();
			if (icoId != null) {
				Collection<NamespaceMapping> cpaMappingObjects;
				try {
					LookupManager lookupManager = LookupManager.getInstance();
					// Fetches all NAMESPACE_MAPPING CPA objects whose partial key is the ICO id;
					// each prefix and URI pair is written into nameSpaces, replacing any earlier
					// URI for that prefix.
					cpaMappingObjects = lookupManager.getCPAObjectsByPartialKey(
																	false,
																	InternalCPAObjectType.NAMESPACE_MAPPING,
																	new Object[] { icoId });
				} catch (CPAException cpae) {
					throw new HeaderMappingException(cpae.getMessage());
				}
				for(NamespaceMapping cpaNsObj : cpaMappingObjects)
					nameSpaces.put(cpaNsObj.getPrefix(), cpaNsObj.getURI());
			}
		}
	}


	/**
	 * Picks one of four cases by which optional extractors exist: neither returns the raw party
	 * value; both look up the normalized XI party and fall back to the raw value when the lookup
	 * returns null; only one of them throws, naming the missing one.
	 */
	private static String determineParty(Extractor partyExtractor, Extractor partyAgencyExtractor,
										 Extractor partySchemeExtractor, Map<String, String> nameSpaces,
										 Message xiMessage) throws HeaderMappingException {
		if (partyAgencyExtractor == null && partySchemeExtractor == null)
			//no party agency to map to
			return mapValue(partyExtractor, nameSpaces, xiMessage);
		if (partyAgencyExtractor != null && partySchemeExtractor != null){
			try {
				//normalize to XI party
				String retValue = mapValue(partyExtractor, nameSpaces, xiMessage);
				// Arguments go as agency, scheme, then raw party; for agency "A", scheme "S" and
				// party "123", the XI party name is returned if a normalization entry exists,
				// otherwise "123".
				Party xiParty = NormalizationManager.getInstance().getXIParty(mapValue(
															partyAgencyExtractor, nameSpaces, xiMessage),
													   mapValue(partySchemeExtractor, nameSpaces, xiMessage),
													   retValue);
				if (xiParty != null)
					retValue = xiParty.getParty();
				return retValue;
			} catch (CPAException e) {
				throw new HeaderMappingException(e.getMessage());
			}
		}
		// Agency without scheme reports the missing scheme; reaching the last line means a scheme
		// extractor without an agency extractor.
		if (partyAgencyExtractor != null)
			throw new HeaderMappingException(getMessage("MISSING_SCHEME_EXTRACTOR"));
		throw new HeaderMappingException(getMessage("MISSING_AGENCY_EXTRACTOR"));
	}


	/**
	 * Runs one extractor and requires exactly one result: a single value is returned, while zero
	 * or several values raise HeaderMappingException with the NO_EXTRACTOR_VALUE or
	 * NON_UNIQUE_EXTRACTOR_VALUE text.
	 */
	private static String mapValue(Extractor extractor, Map<String, String> nameSpaces, Message xiMessage)
																	throws HeaderMappingException {
		try {
			String[] extractedValues = null;
			// Without a message the extractor is evaluated with a null byte array in place of
			// message content.
			if (xiMessage == null)
				extractedValues = ValueExtractor.getValues(extractor, nameSpaces, (byte[]) null);
			else {
				//Transform into util msg
				Payload payload = xiMessage.getMainPayload();
				MessageKey key = xiMessage.getMessageKey();
				// Copies every message property into a map keyed by MessagePropertyKey, so the
				// wrapper can answer dynamic header lookups later without going back to the
				// message.
				Map<MessagePropertyKey, String> msgProperties = new HashMap<MessagePropertyKey, String>();
				Set<MessagePropertyKey> keys = xiMessage.getMessagePropertyKeys();
				Iterator<MessagePropertyKey> it = keys.iterator();
				while (it.hasNext()) {
					MessagePropertyKey mpk = it.next();
					msgProperties.put(mpk, xiMessage.getMessageProperty(mpk));
				}
				IMessage msg = asUtilXiMessage(key, msgProperties, payload);
				extractedValues = ValueExtractor.getValues(extractor, nameSpaces, msg);
			}
			if (extractedValues.length == 1)
				return extractedValues[0];
			if (extractedValues.length == 0)
				throw new HeaderMappingException(getMessage("NO_EXTRACTOR_VALUE"));
			throw new HeaderMappingException(getMessage("NON_UNIQUE_EXTRACTOR_VALUE"));
		} catch (BaseException e) {
			throw new HeaderMappingException(e.getMessage());
		}
	}


	//
	// MESSAGE RETRIEVAL METHODS
	////////////////////////////////////////////////////////////////////////////
	//             PRIVATE METHODS                                            //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Retrieves the text for the given key from the resource bundle; falls
	 * back to the key itself if it cannot be found.
	 */
	private static String getMessage(String key) {
		// A missing bundle and a missing key both land in the catch, so the key itself, such as
		// "NO_EXTRACTOR_VALUE", becomes the message text.
		try {
			if (myResourceBundle == null)
				myResourceBundle = ResourceBundle.getBundle("com.sap.aii.af.service.headerMapping.rb_hm");
			return myResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}


	/**
	 * Adapts the messaging API message to the extractor's IMessage view: dynamic headers come from
	 * the copied property map, the payload is streamed from the main payload, and the key is
	 * rendered with toString; plain headers and Byte[] payloads throw
	 * UnsupportedOperationException, so extractors used here must not need them.
	 */
	private static IMessage asUtilXiMessage(MessageKey messageKey,
											final Map<MessagePropertyKey, String> msgProperties,
											final Payload msgPayload) {
		IMessage msg = new AbstractMessage() {
			public String getDynamicHeader(String dynHeaderNs, String dynHeaderName) {
				// Name comes first, then namespace; the lookup relies on MessagePropertyKey
				// equality with the keys copied from the message, and an absent header yields
				// null.
				MessagePropertyKey key = new MessagePropertyKey(dynHeaderName, dynHeaderNs);
				return msgProperties.get(key);
			}

			public String getHeader(String headerName) {
				throw new UnsupportedOperationException("Not implemented");
			}

			public Byte[] getPayload() {
			    UnsupportedOperationException ex = new UnsupportedOperationException(
					"Getting payload as Byte[] unsupported.");
			    throw ex;
			}

			public InputStream getPayloadAsStream() {
				return msgPayload.getInputStream();
			}

			public String getMessageKeyString() {
				// A null message key yields null rather than the text "null".
				return messageKey != null ? messageKey.toString() : null;
			}
		};
		return msg;
	}
}
