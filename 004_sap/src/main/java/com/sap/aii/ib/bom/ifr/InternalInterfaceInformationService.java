package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * 
 *         Used to query information about an Interface only for IFR internal use.<br>
 *         <br>
 */
public abstract class InternalInterfaceInformationService implements InternalService {

    /**
     * This method returns the BijectiveMap of the Operation request structure.
     * 
     * @param ctx an instance of XiReference of type Operation
     * @throws ResourceException Problem at accessing the Repository
     * @return the BijectiveMap
     */
    protected abstract BijectiveMap getOperationRequestRootMap(XiReference ctx) throws ResourceException;

    /**
     * This method returns the matching Service Interfaces in the same Workspace and which are in a release state
     * 
     * @param ctx an instance of Service Interface XiReference
     * @throws ResourceException Problem at accessing the Repository
     * @return a List of matching XiReferences of type Service Interface
     */
    protected abstract List getMatchingServiceInterfaces(XiReference ctx) throws ResourceException;
    
    /**
     * Returns a list of all operation references in the specified Service Interface
     * 
     * @exception ResourceException raised in case of any problem
     * @param serviceInterface Service Interface
     * @return list of operations
     */
    protected abstract List<XiReference> queryOperationReferences(XiReference serviceInterface)
        throws ResourceException;

    /**
     * Returns a list of all operations in the specified Service Interface
     * 
     * @exception ResourceException raised in case of any problem
     * @param serviceInterface Service Interface
     * @return list of operations
     */
    protected abstract List<String> queryOperations(XiReference serviceInterface)
        throws ResourceException;
    
    /**
     * Returns the interface pattern of the given Service Interface
     * 
     * @exception ResourceException raised in case of any problem
     * @param serviceInterface Service Interface
     * @return interface pattern
     */    
    protected abstract InterfacePattern queryInterfacePattern(XiReference serviceInterface)
        throws ResourceException;
    
    /**
     * Returns the security profile of the given Service Interface
     * 
     * @exception ResourceException raised in case of any problem
     * @param serviceInterface Service Interface
     * @return security profile
     */    
    protected abstract InterfaceSecurityProfile querySecurityProfile(XiReference serviceInterface)
        throws ResourceException;
    
    /**
     * Returns whether the given Service Interface is marked as containing sensitive data
     * 
     * @exception ResourceException raised in case of any problem
     * @param serviceInterface Service Interface
     * @return sensitive flag
     */
    protected abstract boolean queryIsSensitive(XiReference serviceInterface)
        throws ResourceException;
}
