package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

/**
 * Utility class to get access to private methods of AdapterTypeMetaData
 * 
 * @version $Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/AdapterTypeMetaDataAccessor.java#1 $
 */
public abstract class AdapterTypeMetaDataAccessor {
		/** version id from dev station * */
	final private static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/AdapterTypeMetaDataAccessor.java#1 $";

		/** string for tracing/exception handling * */
	final private static Trace TRACE = new Trace(VERSION_ID);

	/** Private constructor */
	private AdapterTypeMetaDataAccessor() {
	}

	/**
	 * Setter method for SWCVElementTypeId
	 * 
	 * @param metadata
	 *            to set the SWCV parameters, can't be null
	 * @param SWCVElementTypeId
	 *            String that specifies SWCV element type
	 */
	public static void setSWCVElementTypeId(AdapterTypeMetaData metadata,
			String SWCVElementTypeId) {
		final String SIGNATURE = "setSWCVElementTypeId(AdapterTypeMetaData, String)";

		TRACE.entering(SIGNATURE, new Object[] { metadata, SWCVElementTypeId });

		try {
			// A failure to set the value is logged as fatal but swallowed. The caller cannot tell
			// from this method whether the value was stored. The same applies to every setter in
			// this class.
			CPAObjectAccessor.setValueAsString(metadata, "SWCVElementTypeId",
					SWCVElementTypeId);
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set SWCVElementTypeId. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE);
	} // end of setSWCVElementTypeId()

	/**
	 * Setter method for SWCVVendor
	 * 
	 * @param metadata
	 *            to set the SWCV parameters, can't be null
	 * @param SWCVVendor
	 *            String that specifies SWCV vendor
	 */
	public static void setSWCVVendor(AdapterTypeMetaData metadata,
			String SWCVVendor) {
		final String SIGNATURE = "setSWCVVendor(AdapterTypeMetaData, String)";

		TRACE.entering(SIGNATURE, new Object[] { metadata, SWCVVendor });

		try {
			CPAObjectAccessor.setValueAsString(metadata, "SWCVVendor",
					SWCVVendor);
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE
					.fatalT(SIGNATURE, "Could not set SWCVVendor. Reason: {0}",
							new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE);
	} // end of setSWCVVendor()

	/**
	 * Setter method for SWCVName
	 * 
	 * @param metadata
	 *            to set the SWCV parameters, can't be null
	 * @param SWCVName
	 *            String that specifies SWCV name
	 */
	public static void setSWCVName(AdapterTypeMetaData metadata,
			String SWCVName) {
		final String SIGNATURE = "setSWCVName(AdapterTypeMetaData, String)";

		TRACE.entering(SIGNATURE, new Object[] { metadata, SWCVName });

		try {
			CPAObjectAccessor.setValueAsString(metadata, "SWCVName", SWCVName);
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not set SWCVName. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE);
	} // end of setSWCVName()

	/**
	 * Setter method for SWCVVersion
	 * 
	 * @param metadata
	 *            to set the SWCV parameters, can't be null
	 * @param SWCVVersion
	 *            String that specifies SWCV version
	 */
	public static void setSWCVVersion(AdapterTypeMetaData metadata,
			String SWCVVersion) {
		final String SIGNATURE = "setSWCVVersion(AdapterTypeMetaData, String)";

		TRACE.entering(SIGNATURE, new Object[] { metadata, SWCVVersion });

		try {
			CPAObjectAccessor.setValueAsString(metadata, "SWCVVersion",
					SWCVVersion);
		} catch (CPAException coe) {
			TRACE
					.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE, "Could not set SWCVVersion. Reason: {0}",
					new Object[] { coe });

		}

		TRACE.exiting(SIGNATURE);
	} // end of setSWCVVersion()

	/**
	 * Setter method for all four SWCV parameters
	 * 
	 * @param metadata
	 *            to set the SWCV parameters, can't be null
	 * @param SWCVElementTypeId
	 *            String that specifies SWCV element type
	 * @param SWCVVendor
	 *            String that specifies SWCV vendor
	 * @param SWCVName
	 *            String that specifies SWCV name
	 * @param SWCVVersion
	 *            String that specifies SWCV version
	 */
	public static void setSWCVParams(AdapterTypeMetaData metadata,
			String SWCVElementTypeId, String SWCVVendor, String SWCVName,
			String SWCVVersion) {
		// The signature text names setSWCVVersion, so trace entries for this method appear under
		// that name.
		final String SIGNATURE = "setSWCVVersion(AdapterTypeMetaData, String, String, String, String)";

		TRACE.entering(SIGNATURE, new Object[] { metadata, SWCVElementTypeId, SWCVVendor,
				SWCVName, SWCVVersion });

		// The four setters run independently. If one fails, it is only logged and the remaining
		// values are still set, so the metadata can end up partially updated.
		setSWCVElementTypeId(metadata, SWCVElementTypeId);
		setSWCVVendor(metadata, SWCVVendor);
		setSWCVName(metadata, SWCVName);
		setSWCVVersion(metadata, SWCVVersion);

		TRACE.exiting(SIGNATURE);
	} // end of setSWCVParams()

	/**
	 * Setter method for Adapter schema
	 * 
	 * @param metadata
	 *            to be delivered to the local adapter engine. can't be null
	 * @param adapterSchema
	 *            the definition of the adapter in XML schema
	 */
	public static void setAdapterSchema(AdapterTypeMetaData metadata,
			String adapterSchema) {
		final String SIGNATURE = "setAdapterSchema(AdapterTypeMetaData, String)";
		
		// A fixed placeholder is traced instead of the schema text, which keeps the possibly large
		// XML schema out of the trace.
		TRACE.entering(SIGNATURE, new Object[] { metadata, "SchemaDummyString" });

		try {
			// A null metadata object is passed straight through to CPAObjectAccessor. The
			// parameter documentation requires a non-null value.
			CPAObjectAccessor.setValueAsString(metadata, "AdapterSchema", adapterSchema);
		} catch (CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set AdapterSchema. Reason: {0}", new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE);
	} // end of setAdapterSchema()
}
