package com.sap.aii.af.service.mapping;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home of the mapping bean.
 */
public interface MappingLocalHome extends EJBLocalHome {

	/**
	 * Each call hands out a bean; the program pool is static, so all beans share the pooled
	 * instances.
	 */
	public MappingLocal create() throws CreateException;
}
