/*
 * Exception for a failure to read or transport one remote object, with a subtype id beside its
 * localized message. Factory methods build it from a reference, an application id, a logical
 * system name and detail text. renderGdi and parseGdi turn it into a GenericDataInstance and back.
 * getState and setState define that form: two string attributes, the message and the subtype id,
 * stored under the names in sAttributeNames.
 */
package com.sap.aii.ib.core.roa;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;

public class RoaObjectAccessException extends BaseException implements Serializable {
	
	/*
	 * Definition of the subtype ids 
	 */

	public interface SubtypeIds {
		
		String Dummy = "DUMMY";
		String ObjectReadFailedNoPermission = "READFAILED_NOPERMISSION";
		String ObjectReadFailedDoesNotExist = "READFAILED_DOESNOTEXIST";
		String ObjectReadFailedNotSpecific = "READFAILED_NOTSPECIFIC";
		String ObjectTransportFailed = "TRANSPORTFAILED";
	}
	
	/*
	 * Serialization compatibility
	 */
	
	private static final long serialVersionUID = 42L;

	
	/*
	 * Resource bundle related stuff
	 */

	private static final String sResourceBundleId = "com.sap.aii.ib.core.roa.rb_all";
	/**
	 * Keys for this class start with ROA_SOA_, for example
	 * com.sap.aii.ib.core.roa.rb_all.ROA_SOA_TRANSPORTFAILED, which keeps them apart from the
	 * ROA_CORE_ and ROA_MOA_ keys in the same bundle.
	 */
	private static final String sPrefixOfKey = "ROA_SOA_";

	
	/*
	 * Instance variables
	 */

	private String iSubtypeId;
	

	/*
	 * Public methods
	 */
	
	public String getSubtypeId() { return iSubtypeId; }
	

	/*
	 * Private methods
	 */

	private static String getResourceId(String aSubtypeId) {
		return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
	}


	/* Used by parseGdi
	 * 
	 */
	private RoaObjectAccessException() {
		// Leaves the subtype null and the message unset until parseGdi calls setState.
		iSubtypeId = null;
	}
	

	private RoaObjectAccessException(String aSubtypeId, BabelMessage aMessage) {
		super(aMessage);
		
		iSubtypeId = aSubtypeId;
	}


	/*
	 * Factory methods
	 */

	public static RoaObjectAccessException newObjectReadFailedNoPermission(XiReference aLink, String aApplicationId, String aLogicalSystemName, String aDetailedInformation) {

		// Passes five message arguments: the reference, its key's type id as text, the application
		// id, the logical system name and the detail. The other read and transport factories use
		// the same order. A null aLink or key makes this line throw.
		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ObjectReadFailedNoPermission), new Object[] {aLink, aLink.getKey().getTypeId().toString(), aApplicationId, aLogicalSystemName, aDetailedInformation} );

		return new RoaObjectAccessException(SubtypeIds.ObjectReadFailedNoPermission, lMessage);
	}


	public static RoaObjectAccessException newObjectReadFailedNotSpecific(XiReference aLink, String aApplicationId, String aLogicalSystemName, String aDetailedInformation) {

		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ObjectReadFailedNotSpecific), new Object[] {aLink, aLink.getKey().getTypeId().toString(), aApplicationId, aLogicalSystemName, aDetailedInformation} );

		return new RoaObjectAccessException(SubtypeIds.ObjectReadFailedNotSpecific, lMessage);
	}


	public static RoaObjectAccessException newObjectReadFailedDoesNotExist(XiReference aLink, String aApplicationId, String aLogicalSystemName, String aDetailedInformation) {

		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ObjectReadFailedDoesNotExist), new Object[] {aLink, aLink.getKey().getTypeId().toString(), aApplicationId, aLogicalSystemName, aDetailedInformation} );

		return new RoaObjectAccessException(SubtypeIds.ObjectReadFailedDoesNotExist, lMessage);
	}


	/**
	 * Both transport factories share the TRANSPORTFAILED subtype and differ only in a suffix
	 * appended to the detail without a space, so a detail of timeout becomes timeout(serialization
	 * problem).
	 */
	public static RoaObjectAccessException newObjectTransportFailedSerialization(XiReference aLink, String aApplicationId, String aLogicalSystemName, String aDetailedInformation) {

		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ObjectTransportFailed), new Object[] {aLink, aLink.getKey().getTypeId().toString(), aApplicationId, aLogicalSystemName, aDetailedInformation + "(serialization problem)"} );

		return new RoaObjectAccessException(SubtypeIds.ObjectTransportFailed, lMessage);
	}


	public static RoaObjectAccessException newObjectTransportFailedDeserialization(XiReference aLink, String aApplicationId, String aLogicalSystemName, String aDetailedInformation) {

		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ObjectTransportFailed), new Object[] {aLink, aLink.getKey().getTypeId().toString(), aApplicationId, aLogicalSystemName, aDetailedInformation + "(deserialization problem)"} );

		return new RoaObjectAccessException(SubtypeIds.ObjectTransportFailed, lMessage);
	}


	public static RoaObjectAccessException newDummy(String aDummy) {
		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.Dummy), new Object[] {aDummy} );

		return new RoaObjectAccessException(SubtypeIds.Dummy, lMessage);
	}
	

	/*
	 * Serialization
	 *
	 */

	public static GenericDataInstance renderGdi(RoaObjectAccessException aObjectAccessException) {
		// A null exception maps to a null instance, and parseGdi maps null back to null, so
		// optional values pass through in both directions.
		if (aObjectAccessException == null) {
			return null;
		}

		GenericDataInstance lObjectAccessException = aObjectAccessException.getState();

		return lObjectAccessException;
	}


	public static RoaObjectAccessException parseGdi(GenericDataInstance aObjectAccessException) {
		if (aObjectAccessException == null) {
			return null;
		}

		RoaObjectAccessException lObjectAccessException = new RoaObjectAccessException();
		// All state comes from the instance, so the result carries the message text and subtype id
		// that getState wrote.
		lObjectAccessException.setState(aObjectAccessException);

		return lObjectAccessException;
	}



	/********
	 * setState and getState methods are used for serialization 
	 * of exceptions.
	 *
	 */
	
	/**
	 * list of all attribute names used in setState and getState
	 */
	private static String[] sAttributeNames = new String[] {
			"LocalizedMessage",
			"SubtypeId"
	};
	
	public void setState(GenericDataInstance aState) {
		// Reads the first value of each attribute, so the names must match those getState writes
		// from sAttributeNames.
		setMessage( aState.getAttributes().getValue("LocalizedMessage").getString(0) );
		iSubtypeId = aState.getAttributes().getValue("SubtypeId").getString(0);
	}


	public GenericDataInstance getState() {

		GenericAttributeMultivalue lLocalizedMessage = new GenericAttributeMultivalue(getMessage());
		GenericAttributeMultivalue lSubtypeId = new GenericAttributeMultivalue(iSubtypeId);
		
		// Values are paired with names by position, so this array must follow the order of
		// sAttributeNames: message first, subtype id second.
		GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {
				lLocalizedMessage,
				lSubtypeId
			}
		);
		// The instance is tagged with the runtime class name.
		return new GenericDataInstance(getClass().getName(), lAttributes);
	}

}
