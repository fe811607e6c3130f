package com.sap.aii.af.service.cpa.impl.callback;

import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

/**
 * <p>
 * This callback can be used by adapters running in Agentless mode to register
 * for metadata updates, and will be invoked whenever metadata is added to or
 * deleted from the adapter's AdapterTypeMetaData instances.
 * </p>
 */

public interface MetaDataCallbackInterface {
	
	// Public API
	
	/**
	 * Called whenever an AdapterTypeMetaData instance has been added.
	 * 
	 * @param metadata The AdapterTypeMetaData instance that has changed.
	 */
	void metadataAdded(AdapterTypeMetaData metadata);
	
	/**
	 * Called before an AdapterTypeMetaData instance will be removed.
	 * 
	 * @param metadata The AdapterTypeMetaData instance that has changed.
	 */
	void beforeMetadataRemove(AdapterTypeMetaData metadata);
		
}
