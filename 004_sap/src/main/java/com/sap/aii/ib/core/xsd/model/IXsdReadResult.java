package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Deferred access to the schemas read for one request; reading may fail when the schema is
 * fetched.
 */
public interface IXsdReadResult
{
	/**
	 * Return the xsd schemas for the request.
	 * 
	 * @return SchemaContainer with the requested schemas
	 * @throws NotFoundException
	 * @throws ResourceException
	 */
	public SchemaContainer getSchema() throws ResourceException, NotFoundException;
}
