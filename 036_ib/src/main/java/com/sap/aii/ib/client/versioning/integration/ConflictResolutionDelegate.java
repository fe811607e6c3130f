package com.sap.aii.ib.client.versioning.integration;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.RetValContainer;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.EVersionConflictState;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.versioning.integration.VSIID;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.ib.sbeans.versioning.integration.ConflictResolutionBI;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/** 
 * Business Bean access handler.
 */
public class ConflictResolutionDelegate extends BeanAccessHandler 
	implements IConflictResolutionClient
{

	/**
	 * JNDI name of the remote bean that every business method looks up.
	 */
	private static final String JNDI_BEAN_NAME = "ConflictResolutionBean";

	/*
	 * Class attributes =================================================== 
	 */
	private static final ConflictResolutionDelegate theInstance = new ConflictResolutionDelegate();
	
	
	/*
	 * Object attributes =================================================== 
	 */
	private CheckResult lastCheckResult;

	/*
	 * Constructors ======================================================== 
	 */
	/**
	 * Standard constructor.
	 */
	private ConflictResolutionDelegate() {
		super(LoginServiceProvider.getLoginService());
	}

	/**
	 * Returns the singleton instance of this bean-access-handler.
	 * @return the instance of the BeanAccessHandler
	 */
	public static ConflictResolutionDelegate getInstance() {
		return theInstance;
	}

	/*
	 * Implementation of business methods -----------------------------------------------------------------------------
	 */

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public boolean hasVersionConflictLists() throws VersionSetIntegrationException {
		// bean stays null if getBean fails, and the runtime handler then receives null.
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.hasVersionConflictLists();
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public VersionConflictList[] getVersionConflictLists() throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.getVersionConflictLists();
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public VersionConflictList[] getVersionConflictLists(IGUID targetSwcvID) 
	  throws VersionSetIntegrationException 
	{
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.getVersionConflictLists(targetSwcvID);
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public IGUID[] getComponentsWithConflicts() throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.getComponentsWithConflicts();
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public VersionConflictList getVersionConflictList(VSIID versionConflictList) throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.getVersionConflictList(versionConflictList);
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public VersionConflict[] getVersionConflicts(VSIID versionConflictList, EVersionConflictState state) 
    throws VersionSetIntegrationException 
  {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.getVersionConflicts(versionConflictList, state);
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public VersionConflict selectForConflictResolution(VersionConflict versionConflict, EMergeSelection selection, IGUID defaultResolverCLID) 
	  throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.selectForConflictResolution(versionConflict, selection, defaultResolverCLID);
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public void selectForConflictResolution(VSIID versionConflictList, EMergeSelection selection, IGUID defaultResolverCLID) throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			bean.selectForConflictResolution(versionConflictList, selection, defaultResolverCLID);
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolution.
	 */
	public XiObject selectVersionForConflictResolution(VersionConflict versionConflict, XiReference selectedVersion, IGUID defaultResolverCLID) 
	throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			return bean.selectVersionForConflictResolution(versionConflict, selectedVersion, defaultResolverCLID);
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/***************************************************************************
	 * See method description in IConflictResolutionClient.
	 */
	public XiObject saveForConflictResolution(XiObject changedVersion, VersionConflict versionConflict, IGUID defaultResolverCLID) 
	  throws VersionSetIntegrationException
	         , ConsistencyException
	         , NotFoundException.DeletionConflict 
	{
		ConflictResolutionBI bean = null;		
		try{
			// The old messages are cleared first, so a failed call leaves no status from an
			// earlier save.
			clearMsg();
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			RetValContainer rvc = bean.saveForConflictResolution(changedVersion, versionConflict, defaultResolverCLID);
			// The messages are stored before the object is returned. A null container keeps the
			// buffer clear, and the following getXiObject call would then throw.
			addMsg(rvc);
			return rvc.getXiObject();
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}


	/***************************************************************************
	 * See method description in IConflictResolutionClient.
	 */
	public boolean hasStatusMsg() 
	{
		// True only when a check result exists and holds at least one message.
		if ((lastCheckResult==null) || !(lastCheckResult.size() > 0)){
				return false;
		}
		return true;
	}
	
	/***************************************************************************
	 * See method description in IConflictResolutionClient.
	 */
	public CheckResult getStatusMsg() 
  {
		// May be null, either before any save or when the last save returned no check result.
		return lastCheckResult;
	}

	/***************************************************************************
	 * Implementation for IConflictResolution.
	 * 
	 * Version conflicts contained in the result of the bean are thrown
	 * as an exception; otherwise the result is returned.
	 */
	public IntegrationResult automaticConflictResolution(VSIID versionConflictListID) throws VersionSetIntegrationException {
		ConflictResolutionBI bean = null;		
		try{
			bean = (ConflictResolutionBI)getBean(JNDI_BEAN_NAME);
			
			IntegrationResult retVal = bean.automaticConflictResolution(versionConflictListID);
			// Conflicts that are left over are not returned as part of the result; any non-empty
			// array is thrown instead.
			VersionConflict versionConflicts[] = retVal.getVersionConflicts(); 
			
			if (versionConflicts.length > 0) {
				// The exception built from the conflicts is thrown from inside the try block, so
				// it also reaches the catch clauses below.
				throw VersionConflict.createFromVersionConflicts(versionConflicts);	
			}
			else {
				return retVal;
			}
			
		} 
	    catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
	    catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			/* The following should never be reached
			 * - it's just necessary because of
			 * type checking of the compiler
			 */
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
        }
	}

	/*
	 * Helper methods --------------------------------------------------------------------------------------------------
	 */

	/***************************************************************************
	 * Adds messages from the return value container to the message buffer. 
	 * @param rvc the return value container
	 */
	private void addMsg(RetValContainer rvc) 
  {
		// A null container leaves the buffer untouched; after clearMsg this means it stays null.
		if (rvc==null) return;
		CheckResult cr = rvc.getCheckResult();
		if (cr==null) {
			lastCheckResult = null;
		}
		// The last check result always overwrites the buffer, even when it is null.
		lastCheckResult = cr;
	}

   /***************************************************************************
	 * Clears the message buffer. 
	 */
	private void clearMsg() 
  {
		lastCheckResult=null;
	}

}
