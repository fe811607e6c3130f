package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Map;
import java.util.Set;

/**
 * The implementation of this interface is responsible to build 
 * separate instances of SchemaContainer
 * encapsulated in the IXsdReadResult to return.
 * <br><br>
 */
public interface IXsdMultiRead
{
	/**
	 * @param requests	- input value
	 * @return result map where the IXsdReadResult object can be acquired
	 * 			the schemas is accessible based on the request 
	 * 
	 * @throws ResourceException
	 */
	public Map<XsdRead, IXsdReadResult> read(Set<XsdRead> requests) throws ResourceException;
}
