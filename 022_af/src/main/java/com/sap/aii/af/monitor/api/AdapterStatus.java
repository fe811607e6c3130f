package com.sap.aii.af.monitor.api;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The AdapterStatus class publishes the current status of the implementing Client.
 * An AdapterStatus consists of one or more status entries as defined by
 * the AdapterStatusData class. The first status entry, serves as the 'overall'
 * status for the client that has pushed the AdapterStatus forward.
 */
public class AdapterStatus implements Serializable {

	/**
	 * Unique ID that enables you to identify this class. The $Id: $ gets automatically expanded
	 * by the version management system.
	 */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/api/AdapterStatus.java#1 $";

	/**
	 * Data verficator to create trace including version information.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Status data for the adapter.
	 */
	private AdapterStatusData[] statusData;

	/**
	 * A constuctor that creates a complete AdapterStatus object.
	 * @param statusData An array of AdapterStatusData elements. Can be NULL.
	 */
	public AdapterStatus(AdapterStatusData[] statusData) {
		final String SIGNATURE = "AdapterStatus(AdapterStatusData[] statusData)";
		TRACE.entering(SIGNATURE, new Object[] { statusData });

		// A null array yields an empty array, so getStatusData never returns null; callers must
		// still handle length 0 before reading the first entry as the overall status.
		if (statusData != null) {
			LinkedList l = new LinkedList();
			for (int i = 0; i < statusData.length; i++) {
				// Null elements are replaced rather than dropped so indexes stay aligned with the
				// input; an input of length 3 always gives a result of length 3.
				if (statusData[i] == null) {
					TRACE.warningT(
						SIGNATURE,
						"AdapterStatusData element {0} was null, inserting default element...",
						new Object[] { new Integer(i)});
					l.addLast(new AdapterStatusData("null", Status.Warning, "Adapter supplied null."));
				} else {
					l.addLast(statusData[i]);
				}
			}
			// The result is a new array, so later changes to the caller's array are not seen here;
			// the elements themselves are shared.
			this.statusData = (AdapterStatusData[]) l.toArray(new AdapterStatusData[0]);
		} else {
			this.statusData = new AdapterStatusData[0];
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets an array of AdapterStatusData elements. The first element identies
	 * the overall status for the module. The array is empty when the constructor
	 * got NULL.
	 * @return Returns an arry of AdapterStatusData elements.
	 */
	public AdapterStatusData[] getStatusData() {
		final String SIGNATURE = "getStatusData()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, statusData);
		return statusData;
	}
}
