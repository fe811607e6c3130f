package com.sap.aii.ib.core.check;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CheckServiceProvider 
{

	private static final Logger log = Logger.getLogger(CheckServiceProvider.class.getName());
	
	/**
	 * One shared implementation backs every caller of getCheckService and the static register
	 * methods.
	 */
	private static CheckServiceImpl instance = new CheckServiceImpl();
	
	/** used to register component check executors.*/
    private static final ServiceBase _compCheckServiceBase;
    
    static
    {
        // Executors are registered under their check type, so each ComponentCheckTypeEnum has at
        // most one executor; the result of a second registration of a type depends on ServiceBase.
        _compCheckServiceBase = ServiceBase.createServiceBase("ComponentCheckService", IComponentCheckExecutor.class, null);
    }
  
	
	public static CheckService getCheckService() 
	{
		return instance;
	}
	
	/**
     * Register an object check service implementation for a specific object type.
     *
     * @param  aObjectTypeID object type's ORA ID
     * @param  aInternalCheckService service implementation
     */
	public static void registerServiceImpl(XiTypeId aObjectTypeID, InternalCheckService aInternalCheckService) 
	{
		instance.registerServiceImpl(aObjectTypeID, aInternalCheckService);
	}
	
	/**
	 * Register object independent check service
	 */
	public static void registerServiceImpl(InternalCheckService aInternalCheckService)
	{
		instance.registerServiceImpl(aInternalCheckService);
	}
	
	 /**
     * Registers an component check executor implementation for a specific check executor type id.
     * @param  pCheckExecutor the {@link IComponentCheckExecutor} implementation to be registered.
     */
    public static void registerComponentCheckExecutor(IComponentCheckExecutor pCheckExecutor)
    {
        // The key comes from the executor's own check info, so getCheckInfo must not return null
        // at registration time.
        _compCheckServiceBase.registerServiceImpl(pCheckExecutor.getCheckInfo().getType(), pCheckExecutor);
    }
    
    /**
     * Return registered ComponentCheckExecutor instance of specified check type.
     * @param pCheckType  check type enum value
     *
     * @return IComponentCheckExecutor implementation registered for the passed check type.
     */
    @SuppressWarnings("unchecked")
    public static IComponentCheckExecutor getComponentCheckByType(ComponentCheckTypeEnum pCheckType)
    {
        return (IComponentCheckExecutor) _compCheckServiceBase.getServiceImpl(pCheckType);
    }
    
    /**
     * Returns the check infos of all registered component check executors.
     *
     * @return unmodifiable list of check infos
     */
    public static List<IComponentCheckInfo> getAllComponentChecks()
    {
        List<IComponentCheckInfo> checkInfos = new ArrayList<IComponentCheckInfo>();
        // The list follows the key order of the service base; each executor is looked up again by
        // its key.
        Iterator it = _compCheckServiceBase.getKeys();
        while (it.hasNext())
        {
            IComponentCheckExecutor executor = (IComponentCheckExecutor) _compCheckServiceBase.getServiceImpl(it.next());
            checkInfos.add(executor.getCheckInfo());
        }
        // The caller gets a read-only view of a fresh list, so later registrations do not show up
        // in it.
        return Collections.unmodifiableList(checkInfos);
    }
    
	// Impl
	private static class CheckServiceImpl implements CheckService 
	{
		
		/** Service base to register internal check services */
		private ServiceBase base;
		
		/** Vector to managed object independent check services */
		@SuppressWarnings("unchecked")
        private List generalCheckServices;

		public CheckServiceImpl() 
		{
			base = ServiceBase.createServiceBase("CheckService", null, null);
			// Vector is used so concurrent registration and iteration by index run on a
			// synchronized list.
			generalCheckServices = new Vector();
		}

		public void registerServiceImpl(XiTypeId aXiTypeId, InternalCheckService aInternalCheckService) 
		{
			base.registerServiceImpl(aXiTypeId, aInternalCheckService);
		}

		public void registerServiceImpl(InternalCheckService aInternalCheckService) 
		{
			generalCheckServices.add(aInternalCheckService);
		}

		private InternalCheckService getInternalService(XiTypeId aInternalServiceKey) 
		{
			try 
			{
				// A missing type-specific service is reported as null, and the callers then log a
				// warning and skip it.
				return (InternalCheckService) base.getServiceImpl(aInternalServiceKey);
			}
			catch (TypeNotRegisteredException ex) 
			{
				// no internal check service is set for the relevant type
				return null;
			}
		}

		public void checkObject(int aAction, XiObject aObject) throws ConsistencyException, ResourceException 
		{
			CheckResult ret = new CheckResult();
			// General checks run before the type-specific one and all write into the same result.
			for (int i = 0; i < generalCheckServices.size(); i++) 
			{
				// call gen checks first
				InternalCheckService ics = (InternalCheckService) generalCheckServices.get(i);
				ics.checkObject(ret, aAction, aObject);
			}

			// Only the type-specific lookup depends on the key; the general checks run for every
			// object type.
			XiTypeId type = aObject.getXiKey().getTypeId();
			InternalCheckService ips = getInternalService(type);
			if (ips != null) 
			{
				ips.checkObject(ret, aAction, aObject);
			}
			else
			{
                log.warning("No consistency check service registered for type " + type + ".");
			}
			
			// Messages without an object key get the checked object's reference before the result
			// is judged.
			completeCheckMessages(ret, aObject.getObjectReference());
            // Any message of INFO severity or higher makes the check fail; a result with no
            // messages passes.
            if(ret.hasAtLeastSeverity(Level.INFO))
            {
                throw new ConsistencyException(ret);
            }
		}

		public void checkLink(int aAction, XiReference aLink) throws ConsistencyException, ResourceException 
		{
			CheckResult ret = new CheckResult();
			for (int i = 0; i < generalCheckServices.size(); i++) 
			{
				// call gen checks first
				InternalCheckService ics = (InternalCheckService) generalCheckServices.get(i);
				ics.checkLink(ret, aAction, aLink);
			}

			XiTypeId type = aLink.getKey().getTypeId();
			InternalCheckService ips = getInternalService(type);
			if (ips != null) 
			{
				ips.checkLink(ret, aAction, aLink);
			}
			else
			{
                log.warning("No consistency check service registered for type " + type + ".");
			}
			
			completeCheckMessages(ret, aLink);
            if(ret.hasAtLeastSeverity(Level.INFO))
            {
                throw new ConsistencyException(ret);
            }
		}

		public void checkDeletion(int aAction, XiReference aReferrer, XiReference aRootReferrer, XiReference aRefered) throws ConsistencyException, ResourceException 
		{
			CheckResult ret = new CheckResult();
			// Unlike object and link checks, general check services take no part in the deletion
			// check.
			XiTypeId type = aReferrer.getKey().getTypeId();
			InternalCheckService ips = getInternalService(type);
			if (ips != null) 
			{
				ips.checkDeletion(ret, aAction, aReferrer, aRootReferrer, aRefered);
			}
			else
			{
                log.warning("No consistency check service registered for type " + type + ".");
                // With no service for the type, deletion passes without any checks or exception.
                return;
			}
			
			completeCheckMessages(ret, aReferrer);
            if(ret.hasAtLeastSeverity(Level.INFO))
            {
                throw new ConsistencyException(ret);
            }
		}
		
	}
	
	/**
	 * Completes message description by objectKey.
	 * 
	 * @param aCheckResult the passed CheckResult containing messages for completion
	 * @param aXiRef object reference to be set for missing objectKeys on all contained messages
	 */
	private static void completeCheckMessages(ICheckResult aCheckResult, XiReference aXiRef)
	{
		// A null result or reference makes the loop body never run, so nothing is changed.
		for (int i=0;  (aCheckResult != null && aXiRef != null && i<aCheckResult.size()); i++ )
		{
			CheckMessage msg = aCheckResult.get(i);
			if (msg != null)
			{
				// Keys that are already set are kept, so a message about another object still
				// points to that object.
				if (msg.getObjectKey() == null)
					msg.setObjectKey(aXiRef);
			}
		}
	}
}
