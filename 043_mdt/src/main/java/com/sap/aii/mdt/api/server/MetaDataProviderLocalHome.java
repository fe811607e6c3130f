package com.sap.aii.mdt.api.server;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * MetaDataProviderLocalHome interface is used to create local metadata provider objects
 */
public interface MetaDataProviderLocalHome extends EJBLocalHome {

	/**
	 * Local creation throws only CreateException, since calls stay in the same container.
	 */
	MetaDataProviderLocal create() throws CreateException;

}
