package com.sap.aii.af.ra.cci;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;

import java.util.Hashtable;

/**
 * Holds the mapping between the Adapter GUID
 * and MCF GUID
 */

public class NWManagedConnectionFactoryGUID {

	/** Version identifier */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/ra/cci/NWManagedConnectionFactoryGUID.java#1 $";

	/** Tracer variable */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Variable that holds the information between the Adapter and the MCF GUID */
	private static Hashtable mcfGuids = new Hashtable();

	/**
	 * Save MCF GUID corresponding to the adapter guid
	 * @param adapterGUID adapter GUID
	 * @param mcfGUID MCF GUID
	 */
	public static void saveMcfGuid(String adapterGUID, String mcfGUID) {
		final String SIGNATURE =
			"saveMcfGuid(String adapterGUID, String mcfGUID)";

		TRACE.entering(
			SIGNATURE,
			new Object[] { adapterGUID, mcfGUID });
		// Hashtable is synchronized, so concurrent saves and lookups are safe on the map itself. A
		// second save for the same adapter GUID replaces the earlier MCF GUID. A null key or value
		// throws NullPointerException.
		mcfGuids.put(adapterGUID, mcfGUID);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Retrieves the MCF GUID based on the adapter GUID
	 * @param adapterGUID adapter GUID
	 * @return MCF GUID corresponding to the adapter GUID passed
	 */
	public static String retrieveMcfGuid(String adapterGUID) {
		final String SIGNATURE = "retrieveMcfGuid(String adapterGUID)";

		TRACE.entering(SIGNATURE, new Object[] { adapterGUID });
		// Returns null when no mapping was saved for this adapter GUID or it was deleted, and
		// callers must handle that. A null argument throws NullPointerException.
		String mcfGUID = (String) mcfGuids.get(adapterGUID);
		TRACE.debugT(
			SIGNATURE,
			PublicCategories.SAP_LIBRARIES,
			"Returned MCF GUID:{0}",
			new Object[] { mcfGUID });
		TRACE.exiting(SIGNATURE);
		return mcfGUID;
	}

	/**
	 * Deletes the MCF GUID based on the adapter GUID
	 * @param adapterGUID adapter GUID
	 */
	public static void deleteMcfGuid(String adapterGUID) {
		final String SIGNATURE = "deleteMcfGuid(String adapterGUID)";
		TRACE.entering(SIGNATURE, new Object[] { adapterGUID });
		// Removing an adapter GUID that has no mapping does nothing.
		mcfGuids.remove(adapterGUID);
		TRACE.exiting(SIGNATURE);
	}
}
