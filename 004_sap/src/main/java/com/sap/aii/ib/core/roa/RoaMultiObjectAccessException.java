/*
 * Reports that a batch read finished with some objects failing, carrying the per-object failures
 * and the objects that were read. The only factory, newObjectAccessNotCompleted, turns the failure
 * map into a summary message. It then passes the map and the array to the private constructor, and
 * the getters hand them back.
 */
package com.sap.aii.ib.core.roa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RoaMultiObjectAccessException extends BaseException implements Serializable {
		
	/*
	 * Definition of the subtype ids 
	 */

	public interface SubtypeIds {
		
		String ObjectAccessNotCompleted = "NOTCOMPLETED";
	}
	
	/*
	 * Serialization compatibility
	 */
	
	private static final long serialVersionUID = 42L;

	
	/*
	 * Resource bundle related stuff
	 */

	private static final String sResourceBundleId = "com.sap.aii.ib.core.roa.rb_all";
	private static final String sPrefixOfKey = "ROA_MOA_";

	
	/*
	 * Instance variables
	 */

	private String iSubtypeId;
	/**
	 * Values are RoaObjectAccessException instances, because the factory casts each one.
	 */
	private Map iObjectAccessExceptions;
	private XiObject[] iObjectsSuccessfullyRead;
	

	/*
	 * Public methods
	 */
	
	public XiObject[] getObjectsSuccessfullyRead() {
		return iObjectsSuccessfullyRead;
	}


	public Map getObjectAccessExceptions() {
		return iObjectAccessExceptions;
	}


	public String getSubtypeId() { return iSubtypeId; }

	
	/*
	 * Private methods
	 */

	private static String getResourceId(String aSubtypeId) {
		return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
	}


	private RoaMultiObjectAccessException(String aSubtypeId, BabelMessage aMessage, Map aObjectAccessExceptions, XiObject[] aObjectsSuccessfullyRead) {
		super(aMessage);
		
		iSubtypeId = aSubtypeId;
		// Keep a copy of the caller's map
		iObjectAccessExceptions = new HashMap(aObjectAccessExceptions);
		// The array reference is stored as given, not copied.
		iObjectsSuccessfullyRead = aObjectsSuccessfullyRead;
	}


	/*
	 * Factory methods
	 */

	public static RoaMultiObjectAccessException newObjectAccessNotCompleted(Map aObjectAccessExceptions, int aNumberOfObjectsRequested, XiObject[] aObjectsSuccessfullyRead) {
		String lDetailedInformation = "";
		// Details follow the map's iteration order, and each entry adds a newline plus the
		// exception's toString. An empty map leaves the string empty, a null map throws here, and
		// a value of another type throws ClassCastException.
		Iterator lOaeIterator = aObjectAccessExceptions.values().iterator();
		while (lOaeIterator.hasNext()) {
			RoaObjectAccessException lOae = (RoaObjectAccessException) lOaeIterator.next();
			
			lDetailedInformation += "\n" + lOae.toString();
		}

		// The arguments are failure count, requested count and details. For 2 failures out of 5
		// requested they are 2, 5 and two newline-led lines.
		BabelMessage lMessage = new BabelMessage(getResourceId(SubtypeIds.ObjectAccessNotCompleted), new Object[] {new Integer(aObjectAccessExceptions.size()), new Integer(aNumberOfObjectsRequested), lDetailedInformation} );

		return new RoaMultiObjectAccessException(SubtypeIds.ObjectAccessNotCompleted, lMessage, aObjectAccessExceptions, aObjectsSuccessfullyRead);
	}
}
