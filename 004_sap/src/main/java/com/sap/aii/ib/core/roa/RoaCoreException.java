/*
 * Exception for failures of the remote object access core, carrying a subtype id beside its
 * localized message. Instances come only from the static factory methods, because the constructor
 * is private. Each factory picks a SubtypeIds constant, builds the resource id from it and wraps
 * its arguments in a BabelMessage.
 */
package com.sap.aii.ib.core.roa;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;

public class RoaCoreException extends BaseException implements Serializable {
	
	/*
	 * Definition of the subtype ids 
	 */

	public interface SubtypeIds {
		
		String Dummy = "DUMMY";
		String HmiCoreException = "HMICOREEXCEPTION";
		String HmiMethodFault = "HMIMETHODFAULT";
	 String ProgrammingModelViolation = "PROGMODELVIOLATION";
	}
	
	/*
	 * Serialization compatibility
	 */
	
	private static final long serialVersionUID = 42L;

	
	/*
	 * Resource bundle related stuff
	 */

	private static final String sResourceBundleId = "com.sap.aii.ib.core.roa.rb_all";
	private static final String sPrefixOfKey = "ROA_CORE_";

	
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
		// For the HMI core case the id becomes
		// com.sap.aii.ib.core.roa.rb_all.ROA_CORE_HMICOREEXCEPTION, so one subtype string serves
		// as both the stored id and the key suffix.
		return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
	}


	private RoaCoreException(String aSubtypeId, BabelMessage aMessage) {
		super(aMessage);
		
		// Kept apart from the message, so callers can tell which case occurred through
		// getSubtypeId without parsing text.
		iSubtypeId = aSubtypeId;
	}


	/*
	 * Factory methods
	 */

	public static RoaCoreException newHmiCoreException(String aApplicationId, String aDetailedInformation) {

		String lSubtypeId = SubtypeIds.HmiCoreException;
		// The message arguments are the application id first and the detail second;
		// newHmiMethodFault uses the same order.
		BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), new Object[] {aApplicationId, aDetailedInformation} );

		return new RoaCoreException(lSubtypeId, lMessage);
	}


	public static RoaCoreException newHmiMethodFault(String aApplicationId, String aDetailedInformation) {

		String lSubtypeId = SubtypeIds.HmiMethodFault;
		BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), new Object[] {aApplicationId, aDetailedInformation} );

		return new RoaCoreException(lSubtypeId, lMessage);
	}


	public static RoaCoreException newProgrammingModelViolation(String aClassName, String aMethodName, String aDetailedInformation) {

		String lSubtypeId = SubtypeIds.ProgrammingModelViolation;
		// This factory passes three arguments: class name, then method name, then detail.
		BabelMessage lMessage = new BabelMessage( getResourceId(lSubtypeId), new Object[] {aClassName, aMethodName, aDetailedInformation} );

		return new RoaCoreException(lSubtypeId, lMessage);
	}

	
	public static RoaCoreException newDummy(String aDummy) {
		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.Dummy), new Object[] {aDummy} );

		return new RoaCoreException(SubtypeIds.Dummy, lMessage);
	}
}
