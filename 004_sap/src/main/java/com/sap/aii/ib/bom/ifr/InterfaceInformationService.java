package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * This service enables to query information about service interfaces.
 */
public interface InterfaceInformationService extends Service {
	/**
	 * Returns a one-to-one map between operations of the given interface and their request roots.
	 */
	public BijectiveMap getOperationRequestRootMap(XiReference sif) throws ResourceException;

	/**
	 * For a given service interface, the matching service interfaces are collected.
	 * 
	 * @param sif
	 *            XiReference service interface
	 * @return list of service interfaces
	 */
	public List getMatchingServiceInterfaces(XiReference sif) throws ResourceException;

	/**
	 * Queries the operations of a service interface.
	 * 
	 * @param serviceInterface
	 *            the service interface
	 * @return a list of operations references
	 */
	public List<XiReference> queryOperationReferences(XiReference serviceInterface)
			throws ResourceException;

	/**
	 * Returns operation names of a service interface.
	 */
	public List<String> queryOperations(XiReference serviceInterface) throws ResourceException;

	/**
	 * Returns the interface pattern of the given service interface.
	 */
	public InterfacePattern queryInterfacePattern(XiReference serviceInterface) throws ResourceException;

	/**
	 * Returns the security profile of the given service interface.
	 */
	public InterfaceSecurityProfile querySecurityProfile(XiReference serviceInterface) throws ResourceException;


	/**
	 * Tells whether the given interface is marked as carrying sensitive data.
	 */
	public boolean queryIsSensitive(XiReference refIF) throws ResourceException;
}
