/*
 * Extends a monitoring permission with twelve side-specific message attributes: sender and
 * receiver variants of party name, agency, schema, service, interface name and interface
 * namespace. isInAttributeSet accepts these names in addition to those the superclass accepts.
 * addAttributeValue files each value into a list kept per attribute name in the inherited
 * messageType map. impliesIgnoreMask reads those lists to decide whether this permission covers
 * another object of this class. It compares every side-specific attribute on its own, then matches
 * each side-independent attribute held here against the other permission's sender and receiver
 * lists.
 */
package com.sap.aii.mdt.util;

import com.sap.aii.af.lib.trace.Trace;

import java.util.ArrayList;
import java.util.Iterator;

public class MonitoringPermissionExt extends MonitoringPermission {

	private static final long serialVersionUID = -4591141457283096161L;

	/**
	 * Passed only to the Trace constructor below; nothing else here reads this text.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/mdt/util/MonitoringPermissionExt.java#1 $";

	/**
	 * One trace instance shared by every object of this class, used for entry, exit, debug and
	 * warning output.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
		
	/**
	 * These twelve names are the keys isInAttributeSet accepts beyond the superclass set and the
	 * keys impliesIgnoreMask looks up in messageType; matching uses equals, so it is exact and
	 * case-sensitive.
	 */
	public static final String SENDER_PARTY_NAME = "senderPartyName";
	public static final String RECEIVER_PARTY_NAME = "receiverPartyName";
	public static final String SENDER_PARTY_AGENCY = "senderPartyAgency";
	public static final String RECEIVER_PARTY_AGENCY = "receiverPartyAgency";
	public static final String SENDER_PARTY_SCHEMA = "senderPartySchema";
	public static final String RECEIVER_PARTY_SCHEMA = "receiverPartySchema";
	public static final String SENDER_SERVICE = "senderService";
	public static final String RECEIVER_SERVICE = "receiverService";
	public static final String SENDER_INTERFACE_NAME = "senderInterfaceName";
	public static final String RECEIVER_INTERFACE_NAME = "receiverInterfaceName";
	public static final String SENDER_INTERFACE_NAMESPACE =  "senderInterfaceNamespace";
	public static final String RECEIVER_INTERFACE_NAMESPACE = "receiverInterfaceNamespace";
	
		
	
	/**
	 * The deny counterparts of the given actions: "payload,display" gives
	 * "deny_payload,deny_display". A user holding one for a message's attributes is refused that
	 * action there.
	 *
	 * @return null for no actions
	 */
	public static String getDenyActionsForActions(String actions) {
		// A null or blank argument yields null rather than an empty string, so callers must check
		// for null before using the result.
		if (actions == null || actions.trim().length() == 0) {
			return null;
		}
		StringBuffer b = new StringBuffer();
		// Each item is trimmed, so " payload , display" gives the same result as
		// "payload,display". String.split drops trailing empty items, so a trailing comma adds
		// nothing, and a separator is written only before the second and later items.
		for (String action : actions.split(",")) {
			b.append(b.length() > 0 ? "," : "").append(DENY_PREFIX).append(action.trim());
		}
		return b.toString();
	}

	/**
	 * Both constructors only hand their arguments to the superclass constructor; no attribute
	 * handling happens in this class at construction.
	 */
	public MonitoringPermissionExt(String name) {
		super(name);
	}
	
	public MonitoringPermissionExt(String name, String actions) {
		super(name, actions);
	}
	
	
	@Override
	protected void addAttributeValue(String attributeName, AttributeValue value) {
			
		// Values for one name accumulate in a single list, so service=ABC and service=KRX both end
		// up under service if each reaches this method; equal values are appended again rather
		// than merged.
		ArrayList valList = (ArrayList) messageType.get(attributeName);
		
		// check if an entry for the attribute already exists
		if( valList != null ) {
			valList.add(value);
		}
		else {
			// no list available - create one
			ArrayList valueList = new ArrayList(1);
			valueList.add(value);
			messageType.put(attributeName, valueList);
		}
	
		return;
	}
	
	
	@Override
	protected boolean isInAttributeSet(String attributeName) {
		
		final String SIGNATURE = "isInAttributeSet(String)";
		TRACE.entering(SIGNATURE);
		TRACE.debugT(SIGNATURE, "Attribute name = " + attributeName);
		
		boolean found = false;
		
		// A null name returns false without consulting the superclass.
		if (! (attributeName == null) ) {
			// Superclass names are tried first, so every name the superclass accepts stays
			// accepted; the twelve names below matter only when the superclass rejects the name.
			if (super.isInAttributeSet(attributeName)) {
				found = true;
			} else {
				
				if (attributeName.equals(SENDER_PARTY_NAME) || attributeName.equals(RECEIVER_PARTY_NAME) ||
													attributeName.equals(SENDER_PARTY_AGENCY) || attributeName.equals(RECEIVER_PARTY_AGENCY) ||
													attributeName.equals(SENDER_PARTY_SCHEMA) || attributeName.equals(RECEIVER_PARTY_SCHEMA) ||
													attributeName.equals(SENDER_SERVICE) || attributeName.equals(RECEIVER_SERVICE) ||
													attributeName.equals(SENDER_INTERFACE_NAME) || attributeName.equals(RECEIVER_INTERFACE_NAME) || 
													attributeName.equals(SENDER_INTERFACE_NAMESPACE) || attributeName.equals(RECEIVER_INTERFACE_NAMESPACE)  ) {
					found = true;
				}						
			}
		}
		
		TRACE.debugT(SIGNATURE, "Attribute found? " + found);
		TRACE.exiting(SIGNATURE);
		
		return found;
	}


	@Override
	protected boolean impliesIgnoreMask(MonitoringPermission that) throws IllegalArgumentException {
		
		final String SIGNATURE = "isInAttributeSet(String)";
		TRACE.entering(SIGNATURE);
		
		// When wildcard is set, the result is true before any attribute list is read.
		if (wildcard) {
			return true;
		}
		
		// Only two objects of this class are compared. For any other MonitoringPermission, the
		// method logs both class names as a warning and returns false.
		if (that instanceof MonitoringPermissionExt) {
			MonitoringPermissionExt thatExt = (MonitoringPermissionExt)that;
											
			// sender and receiver side attributes
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.SENDER_PARTY_NAME))
				return false;
			
			// Every side-specific check must pass. Their order only changes which check ends the
			// method first, not the result.
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.RECEIVER_PARTY_NAME))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.SENDER_PARTY_AGENCY))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.RECEIVER_PARTY_AGENCY))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.SENDER_PARTY_SCHEMA))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.RECEIVER_PARTY_SCHEMA))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.SENDER_SERVICE))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.RECEIVER_SERVICE))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.SENDER_INTERFACE_NAMESPACE))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.RECEIVER_INTERFACE_NAMESPACE))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.SENDER_INTERFACE_NAME))
				return false;
			
			if (! checkSingleAttribute(this, thatExt, MonitoringPermissionExt.RECEIVER_INTERFACE_NAME))
				return false;
			
			// side-independent attributes are checked against both the sender and the receiver side
			if (! checkMultipleAttributes(this, "partyName", thatExt,  
					SENDER_PARTY_NAME, RECEIVER_PARTY_NAME))
				return false;
			
			// Each side-independent name (partyName, service and so on) is checked against the
			// matching sender and receiver constants of the other permission.
			if (! checkMultipleAttributes(this, "partyAgency", thatExt,  
					SENDER_PARTY_AGENCY, RECEIVER_PARTY_AGENCY))
				return false;
			
			if (! checkMultipleAttributes(this, "partySchema", thatExt,  
					SENDER_PARTY_SCHEMA, RECEIVER_PARTY_SCHEMA))
				return false;
			
			if (! checkMultipleAttributes(this, "service", thatExt,  
					SENDER_SERVICE, RECEIVER_SERVICE))
				return false;
			
			if (! checkMultipleAttributes(this, "interfaceNamespace", thatExt,  
					SENDER_INTERFACE_NAMESPACE, RECEIVER_INTERFACE_NAMESPACE))
				return false;
			
			if (! checkMultipleAttributes(this, "interfaceName", thatExt,  
					SENDER_INTERFACE_NAME, RECEIVER_INTERFACE_NAME))
				return false;
													
			TRACE.exiting(SIGNATURE);
			return true;
		}
		else {
			
			TRACE.warningT(SIGNATURE, 
					"Class combination of permission objects unexpected: " +
					"this.class = " + this.getClass().getName() + "; " + 
					"that.class = " + that.getClass().getName());
					
			return false;
		}		
	}
		
	/**
	 * Compares one side-specific attribute in both objects. A missing list in this object leaves
	 * the attribute unrestricted, so the result is true. A missing list in that object asks for any
	 * value, which a restricted attribute does not imply, so the result is false.
	 */
	private static boolean checkSingleAttribute(MonitoringPermissionExt thisObj, MonitoringPermissionExt thatObj, String attributeName) {
		ArrayList thisValueList = (ArrayList) thisObj.messageType.get(attributeName);
		ArrayList thatValueList = (ArrayList) thatObj.messageType.get(attributeName);
		
		// may be that we are restricted to a specific value,
		// but the requested permission is global
		if ( thisValueList != null && thatValueList != null ) {
			// for all value combinations between the two objects
			Iterator iter = thisValueList.iterator();
			while ( iter.hasNext() ) {
				AttributeValue thisValue =
					(AttributeValue) iter.next();
					
				Iterator iterator = thatValueList.iterator();
				while ( iterator.hasNext() ) {
					AttributeValue thatValue =
						(AttributeValue) iterator.next();
					
					if (! impliesAttribute(thisValue, thatValue) ) {
						return false;
					}
				}
			}
			
			return true;
		}
		// Reached only when a list is missing. No list here gives true; a list here but none there
		// gives false. For example, this senderService=MYS against a permission without
		// senderService gives false.
		return thisValueList == null;
	}
	
	
	private static boolean checkMultipleAttributes(MonitoringPermissionExt thisObj, String thisAttributeName, MonitoringPermissionExt thatObj, 
														String thatAttributeName1, String thatAttributeName2) {
		
		// thisAttributeName is a side-independent name such as service. These names are not among
		// the twelve constants and are read from this object's own map.
		ArrayList thisValueList = (ArrayList) thisObj.messageType.get(thisAttributeName);
		if ( thisValueList == null ) {
			// we are global - so the other has everything implied
			return true;
		}
		
		// otherwise we are specific
		
		// have values for either thatAttributeName1 or thatAttributeName2?
		ArrayList thatValueList1 = (ArrayList) thatObj.messageType.get(thatAttributeName1);
		ArrayList thatValueList2 = (ArrayList) thatObj.messageType.get(thatAttributeName2);
				
		// for all attributes of this instance
		Iterator iter = thisValueList.iterator();
		// Each value held here is tested on its own, and every one must pass. With service=ABC and
		// service=KRX here, the method returns false as soon as KRX implies neither side.
		while ( iter.hasNext() ) {
			AttributeValue thisValue =
				(AttributeValue) iter.next();
			
			// A side for which that permission has no values asks for any value there, so it
			// counts as not implied: service=X implies a permission only through a side that it
			// restricts to X.
			boolean implies1 = thatValueList1 != null;
			boolean implies2 = thatValueList2 != null;
			if ( thatValueList1 != null ) {
				Iterator iterator = thatValueList1.iterator();
				while ( iterator.hasNext() ) {
					AttributeValue thatValue1 =
						(AttributeValue) iterator.next();
												
					// The &= means one value on that side that is not implied makes the whole side
					// false.
					implies1 &= impliesAttribute(thisValue, thatValue1);
				}
			}
			
			if ( thatValueList2 != null ) {
				Iterator iterator = thatValueList2.iterator();
				while ( iterator.hasNext() ) {
					AttributeValue thatValue2 =
						(AttributeValue) iterator.next();
												
					implies2 &= impliesAttribute(thisValue, thatValue2);
				}
			}
			
			// '#' marks the "<>" relation
			if ( thisValue.getRelation() == '#' ) {
				// then both conditions together have to imply
				if ( ! implies1 || ! implies2 ) {
					// For service<>ABC against senderService=ABC and receiverService=DEF: if
					// impliesAttribute rejects the sender value, implies1 is false and this
					// returns false whatever the receiver side gives.
					return false;
				}					
			}
			else {
				// only one condition has to imply
				if ( ! implies1 && ! implies2) {
					// For service=DEF against the same sides, a false sender side and a true
					// receiver side still pass, since one side suffices.
					return false;
				}					
			}			
		}
		
		return true;
	}
		
	
	/**
	 * Builds fixed permission pairs and asks the second object of each pair, the one with the U
	 * suffix, whether it implies the first; each result overwrites implies.
	 */
	public static void test() {
		MonitoringPermission moniPermission;
		MonitoringPermission moniPermissionU;
		
		boolean implies;
		
		// The first group uses only the superclass with the side-independent service attribute.
		moniPermission = new MonitoringPermission("service=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service=MYS", "payload");
		implies = moniPermissionU.implies(moniPermission);
		
		moniPermissionU = new MonitoringPermission("service<>MYS", "payload");
		implies = moniPermissionU.implies(moniPermission);
		
		moniPermissionU = new MonitoringPermission("service=*", "payload");
		implies = moniPermissionU.implies(moniPermission);
		
		moniPermission = new MonitoringPermission("service=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service=ABC", "payload");
		implies = moniPermissionU.implies(moniPermission);
		
		
		MonitoringPermissionExt moniPermissionExt;
		MonitoringPermissionExt moniPermissionExtU;
		
		// Pairs of this class with one side-specific attribute. Whenever implies reaches
		// impliesIgnoreMask, the U object is this and the other is that.
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);		
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService<>MYS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		// Here the requested permission carries attributes the U object lacks;
		// checkSingleAttribute returns true for those, since the U list is missing.
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS,senderPartyName=PARTS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS,senderPartyName<>PARTS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		// A plain MonitoringPermission is asked about an object of this class, so the override
		// here is not used for the U object; the outcome comes from superclass code.
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service=MYS", "payload");
		implies = moniPermissionU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service<>MYS", "payload");
		implies = moniPermissionU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("receiverService=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service=MYS", "payload");
		implies = moniPermissionU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS1", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS,senderPartyName<>PARTS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS,senderPartyName=PARTS,receiverPartyName<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service=ABC", "payload");
		implies = moniPermissionU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=MYS", "payload");
		moniPermissionU = new MonitoringPermission("service=MYS", "payload");
		implies = moniPermissionU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS", "payload");
		// service<>ABC sits beside senderService=MYS, so both checkSingleAttribute and the '#'
		// branch of checkMultipleAttributes take part.
		moniPermissionExtU = new MonitoringPermissionExt("senderService=MYS,service<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);

		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service<>MYS", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);

		moniPermissionExt = new MonitoringPermissionExt("senderService=MYS,receiverService=ABC,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service<>MYS,service<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		
		// From here the requested permission keeps senderService=ABC and receiverService=DEF while
		// the U service values change. This exercises '#', which needs both sides, and '=', which
		// needs one side.
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service<>MYS,service<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service=DEF,service<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service=DEF", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		// Two service values in one U permission: checkMultipleAttributes requires each to imply a
		// side on its own, so KRX alone can decide the result.
		moniPermissionExtU = new MonitoringPermissionExt("service=KRX,service=DEF", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service=ABC,service=KRX", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service=ABC,service=DEF", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		// Single '#' values against the fixed sides: each needs both implies1 and implies2 to
		// hold, so a rejection on either side gives false.
		moniPermissionExtU = new MonitoringPermissionExt("service<>ABC", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service<>DEF", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		moniPermissionExt = new MonitoringPermissionExt("senderService=ABC,receiverService=DEF,senderPartyName=PARTS", "payload");
		moniPermissionExtU = new MonitoringPermissionExt("service<>KRX", "payload");
		implies = moniPermissionExtU.implies(moniPermissionExt);
		
		
		
		int i = 0;
	}
 
}
