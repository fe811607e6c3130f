/*
 * Answers cache-monitoring requests about CPA objects held by the lookup manager, so a monitor can
 * display them. toCSV removes the "hitlist" key from the request and uses it to pick one of four
 * kinds of work: a filtered list, a single object by "objid", the cache update status, or the SWCV
 * relation list. Each filtered list reads every object of one type, keeps those whose fields pass
 * isMatching against the request's patterns, stops at 2000 hits and passes the result to
 * ObjectSerializator. CPA lookup failures come back as HmiMethodFault carrying the CPA_EXC_TEXT
 * key.
 */
package com.sap.aii.af.service.cpa.impl.cache.monitor;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.history.History;
import com.sap.aii.af.service.cpa.impl.cache.history.HistoryAccess;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.cachemonitoring.util.XMLConstants;
import com.sap.aii.utilxi.web.cachemonitoring.util.input.InputConstants;
import com.sap.aii.utilxi.web.rwb.IVMC_Constants;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.InputSource;

public class RWBChacheDisplayDataProvider implements IVMC_Constants.HmiConstants, InputConstants, XMLConstants {
	

	

	//localization keys
	public static final String RB = "com.sap.aii.af.service.cpa.impl.cache.monitor.rb_exc.";
	public static final String CPA_EXC_TEXT = "CPA_EXC_TEXT";
	public static final String N0_PARAMETERS_MESSAGE = "N0_PARAMETERS_MESSAGE";
	public static final String UNSUPPORTED_PARAMETER = "UNSUPPORTED_PARAMETER";

	// lookup manager
	static LookupManager lookupManager = LookupManager.getInstance();

	//Category for Logging
	protected static final Logger this_logger = Logger.getLogger(RWBChacheDisplayDataProvider.class.getName());
  
	public RWBChacheDisplayDataProvider() {
	}
  
	/**
	 * Method toCSV.
	 * @param input
	 * @return Object
	 * @throws HmiMethodFault
	 */
	public static Object toCSV(Map<String, String> input) throws HmiMethodFault {
	   
		// remove, not get, so the map passed on to the chosen method holds only the filter
		// parameters; the caller's map is changed as a result. A request without "hitlist" fails
		// with the N0_PARAMETERS_MESSAGE key.
		String whatData = input.remove("hitlist");
		
		if (whatData == null) {

			throw new HmiMethodFault(
				new BabelMessage(RB + N0_PARAMETERS_MESSAGE, new Object[0]));
		}

		// Matching is exact and case-sensitive, so "SWCS" must arrive in upper case. Any value not
		// listed fails with UNSUPPORTED_PARAMETER, which carries that value as its argument.
		if (whatData.equals("channels")) {
			return getChannels(input);
		} else if (whatData.equals("sas")) {
			return getSAgreements(input);
		} else if (whatData.equals("ras")) {
			return getRAgreements(input);
		} else if (whatData.equals("parties")) {
			return getParties(input);
		} else if (whatData.equals("channel")) {
			return getChannel(input);
		} else if (whatData.equals("sa")) {
			return getSAgreement(input);
		} else if (whatData.equals("ra")) {		
			return getRAgreement(input);
		} else if (whatData.equals("party")) {
			return getParty(input);
		} else if(whatData.equals("services")) {
			return getServicies(input);
		}else if(whatData.equals("admds")){
			return getADMDs(input);
		}else if(whatData.equals("admd")) {
			return getADMD(input);
		}else if(whatData.equals("service")) {
			return getServiceUsers(input);		
		}else if (whatData.equals("cachestate")){
			// The cache status and SWCV branches ignore the remaining request parameters.
			return getLastUpdateStatus();
		}else if (whatData.equals("SWCS")) {
			 return getSWCVs();
		} else {			
			throw new HmiMethodFault(
				new BabelMessage(RB + UNSUPPORTED_PARAMETER, new Object[] {whatData}));
		}

	}


	/** Returns all SWCV relations
	 * @return String
	 * @throws HmiMethodFault
	 */
	public static String getSWCVs() throws HmiMethodFault {
		LinkedList list = null;
		try {
			// Any exception from the lookup, checked or not, is logged with its stack trace and
			// turned into a fault.
			list = lookupManager.getAllCPAObjects(InternalCPAObjectType.SWCV_RELATION);

		} catch (Exception e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

		return ObjectSerializator.serializeSWCVList(list);
	}
	
	/** Returns the Service Users of the selected Service
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	public static String getServiceUsers(Map<String, String> requestMap) throws HmiMethodFault {
		// A missing "objid" is passed to the lookup as null.
		String serviceID = requestMap.get("objid");
		Service service = null;
		// Replaced by the lookup result; the empty list is only what the variable holds before the
		// lookup runs.
		LinkedList<ServiceUser> users = new LinkedList<ServiceUser>();
		try {
			service = lookupManager.getCPAObject(CPAObjectType.SERVICE, serviceID);
			users = lookupManager.getServiceUserByService(service);
			
		} catch (CPAException e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

		return ObjectSerializator.serializeServiceUserList(users);
	}

	/**
	 * Method getChannels.
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	private static String getChannels(Map<String, String> requestMap)
		throws HmiMethodFault {
		// Each filter may be absent; isMatching reads null as "*", so an absent parameter matches
		// every channel.
		String party = requestMap.get("party");
		String service = requestMap.get("service");
		String channelName = requestMap.get("channel");
		String direction = requestMap.get("direction");
		LinkedList list = null;
		LinkedList<Channel> newList = new LinkedList<Channel>();

		try {
			list = lookupManager.getAllCPAObjects(CPAObjectType.CHANNEL);

			// The loop also ends once 2000 matches are collected, so the result never holds more
			// than 2000 channels and later ones are not examined.
			for (int i = 0; i < list.size() && newList.size() != 2000; i++) {
				Channel channel = (Channel) list.get(i);

				// All four filters must match; the direction is compared in the string form that
				// ObjectSerializator.convertDirString gives it, so the "direction" parameter has
				// to use that form.
				if (   isMatching(party, channel.getParty())
					&& isMatching(service, channel.getService())
					&& isMatching(channelName, channel.getChannelName())
					&& isMatching(direction, ObjectSerializator.convertDirString(channel.getDirection())))
					{

					newList.add(channel);
				}
			}
		} catch (Exception e) {
			// Also catches the UnsupportedEncodingException that isMatching declares.
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

		return ObjectSerializator.serializeChannelList(newList);

	}

	/**
	 * private method getSAgreements
	 * 
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	private static String getSAgreements(Map<String, String> requestMap)
		throws HmiMethodFault {
			// Sender agreements are the bindings whose direction is INBOUND; getRAgreements uses
			// the same filter with OUTBOUND.
			return ObjectSerializator.serializeSAgreementList(compareAgreement(requestMap, Direction.INBOUND));
		}
		
	/**
	 * private method compareAgreement
	 * 
	 * @param requestMap
	 * @param direction
	 * @return List
	 * @throws HmiMethodFault
	 */
	private static List<Binding> compareAgreement(Map<String, String> requestMap,
	                                        Direction direction)
		throws HmiMethodFault {
		// Shared filter for both agreement lists: six optional wildcard patterns from the request,
		// plus an exact direction match supplied by the caller.
		LinkedList list = null;
		List<Binding> newList = new LinkedList<Binding>();
		String fromParty = requestMap.get("fromparty");
		String fromService = requestMap.get("fromservice");
		String toParty = requestMap.get("toparty");
		String toService = requestMap.get("toservice");
		String interf = requestMap.get("interface");
		String interfNs = requestMap.get("namespace");
		try {
			list = lookupManager.getAllCPAObjects(CPAObjectType.BINDING);

			for (int i = 0; i < list.size() && newList.size() != 2000; i++) {
				Binding binding = (Binding) list.get(i);
				if (   isMatching(fromParty, binding.getFromParty())
					&& isMatching(fromService, binding.getFromService())
					&& isMatching(toParty, binding.getToParty())
					&& isMatching(toService, binding.getToService())
					&& isMatching(interf, binding.getActionName()) 
					&& isMatching(interfNs, binding.getActionNamespace())
					&& direction.equals(binding.getDirection())) {
					newList.add(binding);
				}
			}
			// Returned inside the try, so any failure while looping reaches the catch below and
			// becomes a fault.
			return newList;
		} catch (Exception e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

	}

	/**
	 * private method getRAgreements
	 * 
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	private static String getRAgreements(Map<String, String> requestMap)
		throws HmiMethodFault {
			// Receiver agreements are the OUTBOUND bindings; the same 2000-hit limit applies.
			return ObjectSerializator.serializeRAgreementList(compareAgreement(requestMap, Direction.OUTBOUND));
		}



	/**
	 * private method getParties
	 * 
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	private static String getParties(Map<String, String> requestMap)
		throws HmiMethodFault {
		LinkedList list = null;
		LinkedList<Party> newList = new LinkedList<Party>();
		// The only filter for parties; absent means "*", so every party is listed up to the limit.
		String partyName = requestMap.get("party");

		try {

			list = lookupManager.getAllCPAObjects(CPAObjectType.PARTY);

			for (int i = 0; i < list.size() && newList.size() != 2000; i++) {
				Party party = (Party) list.get(i);
				
				if (isMatching(partyName, party.getParty())) {

					newList.add(party);
				}
			}

		} catch (Exception e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

		return ObjectSerializator.serializePartyList(newList);
	}


	/**
	 * private method getChannel returns the selected Channel
	 * 
	 * @param hmiMap
	 * @return byte[]
	 * @throws HmiMethodFault
	 */
	private static byte[] getChannel(Map<String, String> hmiMap)
		throws HmiMethodFault {
			
		// The same ID is used for three lookups, for the channel, its module configuration and its
		// module sequence, and all three are serialized together into the byte result.
		String channelID = hmiMap.get("objid");
		Channel channel = null;
		LinkedList config = null;
		LinkedList pipeLine = null;
		try {
			channel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelID);
			config = lookupManager.getModuleConfigByChannelId(channelID);
			pipeLine = lookupManager.getModuleSequenceByChannelId(channelID);
		} catch (CPAException e) {
			// Unlike the list methods, this logs only the message and not the stack trace; the
			// exception is still attached to the fault.
			this_logger.error(e.getMessage());
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}
		return ObjectSerializator.serializeChannel(channel,config,pipeLine);
	}

	/**
	 * private method getSAgreement returns the selected Agreement
	 * 
	 * @param hmiMap
	 * @return byte[]
	 * @throws HmiMethodFault
	 */
	private static byte[] getSAgreement(Map<String, String> hmiMap)
		throws HmiMethodFault {
		String sagreementId = hmiMap.get("objid");
		Binding sa = null;
		try {
			// Sender and receiver detail views read the same BINDING type; only the serializer
			// they call differs.
			sa = lookupManager.getCPAObject(CPAObjectType.BINDING,
													  sagreementId);
		} catch (CPAException e) {
			this_logger.error(e.getMessage());
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}
		return ObjectSerializator.serializeSAgreement(sa);
	}
	
	/**
	 * private method getRAgreement returns the selected Agreement
	 * 
	 * @param hmiMap
	 * @return byte[]
	 * @throws HmiMethodFault
	 */
	private static byte[] getRAgreement(Map<String, String> hmiMap)
		throws HmiMethodFault {
		String ragreementId = hmiMap.get("objid");
		Binding ra = null;
		try {
			ra = lookupManager.getCPAObject(CPAObjectType.BINDING,
													  ragreementId);
		} catch (CPAException e) {
			this_logger.error(e.getMessage());
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}
		return ObjectSerializator.serializeRAgreement(ra);
	}


	/**
	 * private method getParty returns the selected Party
	 * 
	 * @param hmiMap
	 * @return byte[]
	 * @throws HmiMethodFault
	 */
	private static byte[] getParty(Map<String, String> hmiMap)
		throws HmiMethodFault {
		String partyID = hmiMap.get("objid");
		Party party = null;
		LinkedList idenfs = null;
		try {

			party = lookupManager.getCPAObject(CPAObjectType.PARTY,
													   partyID);
			// Identifiers are looked up for the party object just returned, inside the same try,
			// so a failure in either step gives the same fault.
			idenfs = getPartyIdentifiersByParty(party);

		} catch (CPAException e) {
			this_logger.error(e.getMessage());
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

		return ObjectSerializator.serializeParty(idenfs, party);
	}
	
	HashMap serviceMap = new HashMap();		

	/**
	 * Thin wrapper over the lookup manager; its CPAException reaches getParty's catch.
	 */
	private static LinkedList getPartyIdentifiersByParty(Party party)
		throws CPAException {
		return lookupManager.getPartyIdentifiersByParty(party);
	}

	/**
	 * Method getServicies.
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	private static String getServicies(Map<String, String> requestMap)
		throws HmiMethodFault {
		LinkedList list = null;
		// Services are filtered on party and service name; either may be absent and then matches
		// everything.
		String party = requestMap.get("party");
		String serviceName = requestMap.get("service");
		LinkedList<Service> newList = new LinkedList<Service>();

		try {

			list = lookupManager.getAllCPAObjects(CPAObjectType.SERVICE);

			for (int i = 0; i < list.size() && newList.size() != 2000; i++) {
				Service service = (Service) list.get(i);

				if (   isMatching(party, service.getParty())
					&& isMatching(serviceName, service.getService())) {

					newList.add(service);
				}

			}
		} catch (Exception e1) {
			this_logger.error(e1.getMessage());
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e1);
		}
		return ObjectSerializator.serializeServiceList(newList);
	}
	
	/** Returns the all Adaptertype Methadata Objects
	 * @param requestMap
	 * @return String
	 * @throws HmiMethodFault
	 */
	private static String getADMDs(Map<String, String> requestMap) throws HmiMethodFault {
		LinkedList list = null;
		// These three parameters filter adapter type metadata on the adapter type, its namespace
		// and its SWCV name, in that order.
		String aName = requestMap.get("ifmapname");
		String aNameSpace = requestMap.get("ifmapns");
		String aSWCV = requestMap.get("ifmapswcv");

		LinkedList<AdapterTypeMetaData> newList = new LinkedList<AdapterTypeMetaData>();
		try {
			list = lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);
			for (int i = 0; i < list.size() && newList.size() != 2000; i++) {
				AdapterTypeMetaData admd = (AdapterTypeMetaData) list.get(i);

				if (   isMatching(aName, admd.getAdapterType()) 
					&& isMatching(aNameSpace, admd.getAdapterNamespace())
					&& isMatching(aSWCV, admd.getSWCVName()) ) {

					newList.add(admd);
				}
			}
		} catch (Exception e) {
			this_logger.error(e.getMessage(), e);
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}

		return ObjectSerializator.serializeADMDList(newList);
	}
	
	
	/** Returns the selected Adapterypemetadata Object
	 * @param hmiMap
	 * @return byte[]
	 * @throws HmiMethodFault
	 */
	private static byte[] getADMD(Map<String, String> hmiMap) throws HmiMethodFault {
		String admdID = hmiMap.get("objid");
		AdapterTypeMetaData	admd = null;
		try {
			// Looked up under the internal metadata type, not a public CPAObjectType.
			admd = lookupManager.getCPAObject(InternalCPAObjectType.ADAPTERTYPE_METADATA, admdID);
		} catch (CPAException e) {
			this_logger.error(e.getMessage());
			throw new HmiMethodFault(
				new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
		}
		return ObjectSerializator.serializeADMD(admd);
	}
	
	/**
	 * Case-insensitive wildcard match of a URL-encoded pattern against a value. A null pattern
	 * becomes "*". Only a leading and/or trailing star act as wildcards; a star elsewhere stays in
	 * the text used by the containment test at the end.
	 */
	private static boolean isMatching(String pattern, String candidat) throws UnsupportedEncodingException {
		if(pattern == null) {
			pattern = "*";
		}
		// Decoded as form-encoded UTF-8, so "%2A" becomes "*" and "+" becomes a space before
		// matching; the declared UnsupportedEncodingException is what the callers catch.
		pattern = java.net.URLDecoder.decode(pattern , "UTF-8");
		// Both sides are lower-cased with the English locale and trimmed, so " ABC " matches
		// "abc".
		pattern = pattern.toLowerCase(Locale.ENGLISH).trim();
		candidat = candidat.toLowerCase(Locale.ENGLISH).trim();
		
		if (pattern.indexOf("*") != -1) {
			// A lone "*" matches any value at once.
			if (pattern.length() == 1) {
				return true;
			}
			boolean startStar = pattern.startsWith("*");
			boolean  endStar = pattern.endsWith("*");
			// Example: "*foo" loses its star and, having no trailing star, matches by
			// endsWith("foo"); "foo*" becomes "foo" and matches by startsWith.
			if (startStar) {
				pattern = pattern.substring(1);
				if (!endStar) 
					return candidat.endsWith(pattern);
			}
			if (endStar) {
				pattern = pattern.substring(0,pattern.length()-1);
				if (!startStar)
					return candidat.startsWith(pattern);
			}
			 // Reached when both ends had stars, e.g. "*foo*" reduced to "foo" and tested as a
			 // substring, or when the only stars are inside, e.g. "a*b", which is searched for as
			 // the literal text "a*b".
			 return candidat.indexOf(pattern) != -1;
		}else {
			 // With no star at all the match is exact equality after lower-casing and trimming.
			 return pattern.equals(candidat);
		}
	}
	
	/**
	 * private method to get the Status of the last Update
	 * @return byte[]
	 * @throws HmiMethodFault
	 */
	private static byte[] getLastUpdateStatus()
		throws  HmiMethodFault {

		XMLMemoryStream xmlStr = null;
		String error = null;
		String updateError = null;
		byte[] byteXML = null;
		try {
			// Status comes from the latest cache history entry; the two XML texts are read only
			// when the entry reports having them.
			History history = gethistory();
			if(history.hasConfirmationXML()) {
				error = history.getConfirmationXML();
			}
			if(history.hasUpdateXML()) {
				updateError = history.getUpdateXML();
			}
			
			
			// Builds a CacheState element with, in order: State, an empty Error, ConfirmationXML,
			// CacheUpdateXML, the two presence indicators, Timestamp and ae. Each openTag must be
			// matched by the closeTag that follows it.
			xmlStr = new XMLMemoryStream(0);
			xmlStr.openTag("CacheState");
			xmlStr.addTextTag("State",history.getStatus());
			xmlStr.addTextTag("Error","");
			try{
				// The element is always written, empty when no text exists; existing text is
				// parsed into a tree and embedded as XML rather than as escaped text. A parse
				// failure becomes a fault built from the parser's own message.
				xmlStr.openTag("ConfirmationXML");
				if(error != null) {
					java.io.StringReader reader = new java.io.StringReader(error);
					InputSource input = new InputSource(reader);
					com.sap.aii.utilxi.xml.xdom.XDOMInputter xdom = new  XDOMInputter();
					xmlStr.addXML(xdom.parse(input));
				}
				xmlStr.closeTag();
			} catch (com.sap.aii.utilxi.xml.xdom.XDOMException xdomException) {
				this_logger.error(xdomException.getMessage(), xdomException);
				throw new HmiMethodFault(xdomException.getBabelMessage(),xdomException);
			}
			try {
				// Same handling as ConfirmationXML, for the update XML of the history entry.
				xmlStr.openTag("CacheUpdateXML");
				if(updateError !=null) {
					java.io.StringReader reader = new java.io.StringReader(updateError);
					InputSource input = new InputSource(reader);
					com.sap.aii.utilxi.xml.xdom.XDOMInputter xdom = new  XDOMInputter();
					xmlStr.addXML(xdom.parse(input));		
				}			
				xmlStr.closeTag();

			} catch (com.sap.aii.utilxi.xml.xdom.XDOMException xdomException) {
				this_logger.error(xdomException.getMessage(), xdomException);
				throw new HmiMethodFault(xdomException.getBabelMessage(),xdomException);
			}
			xmlStr.addTextTag("ConfirmationXMLIndicator",String.valueOf(history.hasConfirmationXML()));
			xmlStr.addTextTag("CacheUpdateXMLIndicator",String.valueOf(history.hasUpdateXML()));
			// The timestamp is written as the numeric value from getTime() on the update time, not
			// as formatted text.
			xmlStr.addTextTag("Timestamp",String.valueOf(history.getUpdateTime().getTime()));
			xmlStr.addTextTag("ae",String.valueOf(true));
			
			// Closes CacheState; the stream is then closed and flushed before toXML turns it into
			// the in-memory document.
			xmlStr.closeTag();
			
			xmlStr.close();

			xmlStr.flush();

			com.sap.aii.utilxi.xml.api.XMLMemory xmlMem =
				xmlStr.toXML();
				// The document's blob is copied out as the byte array returned to the caller.
				byteXML = com.sap.aii.utilxi.blob.api.BlobServices.getByteArray(xmlMem.getBlob());
			return byteXML;
			
		} catch (com.sap.aii.utilxi.misc.api.ResourceException e2) {
			this_logger.error(e2.getMessage(),e2);
			throw new HmiMethodFault(e2.getBabelMessage(),e2);
		} catch (com.sap.aii.utilxi.xml.api.XMLException e1) {
			this_logger.error(e1.getMessage(),e1);
			throw new HmiMethodFault(e1.getBabelMessage(),e1);
		}
	}
	
		public static History gethistory() throws HmiMethodFault {
			History curHistory = null;
			try {
				HistoryAccess historyAccess = new HistoryAccess();
				// The first entry of the returned history list is taken as the current one; an
				// empty list makes get(0) throw IndexOutOfBoundsException, which is not converted
				// to a fault here.
				List history = historyAccess.getCPACacheHistory(true);
				curHistory = (History)history.get(0);
				// The entry is read again by its history ID, and that second result is the one
				// returned.
				curHistory= historyAccess.getHistoryEntry(curHistory.getHistoryID());
			
				
			} catch (CPAException e) {
				// Unlike the query methods, this path does not log before raising the fault.
				throw new HmiMethodFault(
					new BabelMessage(RB + CPA_EXC_TEXT, new Object[0]), e);
			}
			

			return curHistory;

		}
		
}
