package com.sap.aii.ib.client.sldAccess.impl;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.workspace.SwcvSLDDefinition;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.sldAccess.SldAccessException;
import com.sap.aii.ib.core.sldAccess.SldAccessService;
import com.sap.aii.ib.core.sldAccess.SldProcessException;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.sbeans.sldAccess.SldAccessServiceBi;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Helps to distribute the coarse tasks which access the directory to SNS.
 * <p>
 * Note: This service is not for accessing details on entities of the directory storage
 * </p>
 */
public class SldAccessServiceDelegate extends BeanAccessHandler implements SldAccessService {

    ///////////////////////////////////////////////////////////////////// 
    // static attributes
    /////////////////////////////////////////////////////////////////////

    public final static String BEAN_NAME="SldAccessServiceBean";
    
    ///////////////////////////////////////////////////////////////////// 
    // creator
    /////////////////////////////////////////////////////////////////////

	public SldAccessServiceDelegate() {
	   // The delegate uses the current login service, so bean lookups run with that session's
	   // credentials.
	   super(LoginServiceProvider.getLoginService());
	}

    ///////////////////////////////////////////////////////////////////// 
    // implements SldAccessService
    /////////////////////////////////////////////////////////////////////

    /**
     * Returns a SNS description of a component in the given workspace.
     * 
     * @param swcvRef whose description is requested
     * 
     * @return the complete SLD description of the given component
     * 
     * @throws UserAuthorizationException in case of a login problem
     * @throws ResourceException in case of a communication problem
     * @throws SldProcessException if the SLD cannot be processed to handle the operation
     * @throws SldAccessException if the communication to the central SLD fails
     */
    public SwcvSLDDefinition getSwcv(Link swcvRef) 
        throws UserAuthorizationException, 
               ResourceException, 
               SldProcessException, 
               SldAccessException 
    {
        // Declared outside the try so the runtime handler receives null when getBean itself
        // failed.
        SldAccessServiceBi bean = null;
        try {
            bean = getBean();
            return bean.getSwcv(swcvRef);
        }
        catch(RemoteException re) {
            // This handler rethrows a checked or runtime exception; the following throw only
            // satisfies the compiler that the method never falls through.
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException(re);
        } 
        catch (RuntimeException re) {
            // The bean is passed so the handler can deal with the failed instance; it may be null
            // if the lookup threw.
            handleRuntimeExInBusinessMethod(re, bean);
            throw new UnreachableException(re);
        }
    }
    
    /**
     * All software component version known by the SLD are returned as list of links.
     * 
     * @return a list of all software component versions, each entry is a link to a software component version
     * 
     * @throws UserAuthorizationException in case of a login problem
     * @throws ResourceException in case of a communication problem
     * @throws SldProcessException if the SLD cannot be processed to handle the operation
     * @throws SldAccessException if the communication to the central SLD fails
     */
    public List getSwcvLinks() 
        throws UserAuthorizationException, 
               ResourceException, 
               SldProcessException, 
               SldAccessException 
    {
        SldAccessServiceBi bean = null;
        try {
            // Same lookup-then-call pattern as getSwcv; the list holds links, not full
            // definitions.
            bean = getBean();
            return bean.getSwcvLinks();
        }
        catch(RemoteException re) {
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException(re);
        } 
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, bean);
            throw new UnreachableException(re);
        }
    }
    
    /**
     * Stores a SWCV back into the directory.
     * The given SWCV knows its target to write back to. That means a network access takes
     * place. The method is blocking till the data have been written. The call can take 
     * some time.
     * 
     * @param swcv to store
     * 
     * @param option what to do in case of warn messages
     * 
     * @throws UserAuthorizationException in case of a login problem
     * @throws ResourceException in case of a communication problem
     */
    public void storeSwcv(SwcvSLDDefinition swcv, WarnMessageOptions option) 
        throws UserAuthorizationException, 
               ResourceException, 
               UpdateRefusedException, 
               WarnMessageException, 
               ConsistencyException    
    {
        SldAccessServiceBi bean = null;
        try {
            bean = getBean();
            // Blocks until the remote write finishes; the checked exceptions from the bean
            // propagate unchanged.
            bean.storeSwcv(swcv, option);
        }
        catch(RemoteException re) {
            handleRemoteExInBusinessMethod(re);
            throw new UnreachableException(re);
        } 
        catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, bean);
            throw new UnreachableException(re);
        }
    }
    
    /**
     * Get the bean with the SldAccessService functions.
     * 
     * @return the bean appropriate for the function set
     */
    private SldAccessServiceBi getBean() {
        // Looked up by name each time; BEAN_NAME must match the server-side registration.
        return (SldAccessServiceBi) getBean(SldAccessServiceDelegate.BEAN_NAME);
    }
}
