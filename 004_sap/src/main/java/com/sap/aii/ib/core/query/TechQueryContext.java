package com.sap.aii.ib.core.query;

import com.sap.guid.IGUID;

/**
 * This interface is used to extend the QueryContext by a version set id.
 *
 */
public interface TechQueryContext extends QueryContext {	

	/**
	 * May be null; TechQueryContextImpl treats null as a distinct value in equals and hashCode.
	 */
	public IGUID getVersionSetID();		

}
