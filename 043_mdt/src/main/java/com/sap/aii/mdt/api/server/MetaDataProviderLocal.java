package com.sap.aii.mdt.api.server;

import com.sap.aii.mdt.api.data.MetaData;
import com.sap.aii.mdt.api.exceptions.OperationFailedException;

import java.util.Locale;

import javax.ejb.EJBLocalObject;

/**
 *  Interface defines metadata access Local methods
 */
public interface MetaDataProviderLocal extends EJBLocalObject {
	/**
	 * Returns the metadata.
	 * @param refresh forces refreshing of data, if <code>true</code>
	 * @param loc locale to be used
	 * @return metadata instance
	 * @throws <code>OperationFailedException</code> on error in getting metadata
	 */
	MetaData getMetaData(boolean refresh, Locale loc) throws OperationFailedException;    

}
