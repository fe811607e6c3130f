package com.sap.aii.ib.core.query;

/**
 * BuSysQueryContext is used for queries on "deployed" data instead of design data. It extends the query context by the
 * name of the business system, as the uuids of the version differ between the design objects and the deployed objects.
 * Please note as in some cases it is necessary to map between the design objects and the deployed objects it is commonly
 * needed also to get a DirQueryContext.
 */
public interface BuSysQueryContext extends QueryContext {

	/**
	 * @return the business system name
	 */
	String getBusinessSystemName();

}
