package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * Instances of this interface are intended to execute component checks first registered with some check info.
 * 
 *
 */
public interface IComponentCheckExecutor extends InternalService 
{
    /**
	    * Is used to access the IComponentCheckInfo Object
	    *
	    * @return IComponentCheckInfo Instance
	 */
    public IComponentCheckInfo getCheckInfo();
    
    /**
     * Is used to execute the component check on the passed links.
     * 
     * @param pCompListObjects The List of links to be checked
     * @return IComponentCheckResult  The result of the check.
     * @throws ResourceException on technical errors
     */
    public IComponentCheckResult execute(List<Link> pCompListObjects) throws ResourceException;
    
}
