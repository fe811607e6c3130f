/*
 * Reads and releases message-version locks through the messaging API's LockAccess, which each
 * method looks up anew through APIAccessFactory. getLockDataList copies the name, user and
 * timestamp of every lock into a lock list and writes progress text into an operation result
 * supplied by the caller. releaseLock builds its own operation result that carries only a success
 * flag. In both methods, failures from the lookup and lock calls are caught and logged rather than
 * passed to the caller.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.util;

import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineStatusOperationResult;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAELockData;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAELockList;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.lock.LockAccess;
import com.sap.engine.interfaces.messaging.api.lock.LockAccessException;
import com.sap.engine.interfaces.messaging.api.lock.LockInfo;
import com.sap.engine.interfaces.messaging.api.lock.LockType;

import java.util.Date;

/**
 * This class provides functionality to retrieve the list of locks and
 * also to delete the locks.
 * It initializes the logger at startup.
 * 
 *
 */
public class SupportDatabaseLocks {
	/**
	 * One static logger serves every instance, so entering and exiting traces from all callers
	 * share a single category.
	 */
	private static final Logger logger = Logger.getLogger(SupportDatabaseLocks.class.getName());
	/**
	 * The constructor logs that it is being called
	 *  
	 */
	public SupportDatabaseLocks() {
		final String method = LogUtil.currentMethod();
        logger.entering(method);
        logger.exiting(method);
	}
	
	/**
	 * Retrieves the set of available locks in the system.
	 * @param operationResult operation result needed to relay
	 * error conditions encountered.
	 * @return lock data
	 * @throws LockAccessException 
	 */
	public SAP_ITSAMXIAELockList getLockDataList(SAP_ITSAMXIAEEngineStatusOperationResult operationResult) throws LockAccessException {
		final String method = LogUtil.currentMethod();
		logger.entering(method);
		LockAccess lockAccess;		
		int numLocks = 0;
		LockInfo [] lockInfos = null;
		
		// The list is created before the lookup so that a list object is returned even when the
		// lookup fails, though its locks are then left unset.
		SAP_ITSAMXIAELockList lockList = new SAP_ITSAMXIAELockList();
		try{
			// The message is overwritten at each step, so afterwards it reads either the success
			// text or the exception text; operationResult must not be null, because the catch
			// block calls it again outside any guard.
			operationResult.setOperationResult("Retrieving lockAccess and lockInfo");
			APIAccess apiAccess = APIAccessFactory.getAPIAccess();
			lockAccess = apiAccess.getLockAccess();
			//Retrieve the set of locks
			lockInfos = lockAccess.getLockInfo(LockType.MESSAGE_VERSION);
			operationResult.setOperationResult("returning lock list.");
		}
		catch(Exception e)
		{			
			logger.error("The following exception occured while trying retrieve the locks details : " + e.toString());
			operationResult.setOperationResult("Exception while Accessing LockAccess " + e.getMessage());			
		}
		// lockInfos is still null if any step above threw, and then setLocks is never called; an
		// empty array yields a zero-length lock array instead.
		if (lockInfos != null) {
			logger.debug("Found Locks List");
			numLocks = lockInfos.length;
			SAP_ITSAMXIAELockData[] lockData = new SAP_ITSAMXIAELockData[numLocks];
			// Entries keep the order of the lock info array, so three lock infos produce three
			// lock data entries at the same indexes.
			for (int i=0; i<numLocks; i++) {
				String lockName = lockInfos[i].getName();
				String user = lockInfos[i].getUser();
				Date lockCreationTime = lockInfos[i].getTimestamp();
				lockData[i] = new SAP_ITSAMXIAELockData();
				lockData[i].setLockName(lockName);
				lockData[i].setUser(user);
				lockData[i].setTimeCreated(lockCreationTime);
			}			
			lockList.setLocks(lockData);
		}
		
		logger.exiting(method);
		return lockList;
	}
	
	/**
	 * Releases the message version lock with the given name.
	 * @param lockName - String representing the lock name 
	 * @return SAP_ITSAMXIAEEngineStatusOperationResult
	 */
	public SAP_ITSAMXIAEEngineStatusOperationResult releaseLock(String lockName)
	{
		final String method = LogUtil.currentMethod();
        logger.entering(method);
		SAP_ITSAMXIAEEngineStatusOperationResult opResult = new SAP_ITSAMXIAEEngineStatusOperationResult(); 
		// result stays false whenever any exception is caught, so a failed lookup and a refused
		// release look the same to the caller.
		boolean result = false;

		try
		{
			APIAccess apiAccess = APIAccessFactory.getAPIAccess();
			LockAccess lockAccess = apiAccess.getLockAccess();

			logger.debug("Trying to release the Lock :" + lockName);
			result = lockAccess.releaseLock(LockType.MESSAGE_VERSION
					, lockName) ;
			// This line is logged even when releaseLock returns false, so the log alone does not
			// prove that the lock was freed.
			logger.debug("Lock released : " + lockName);
		}
		catch (LockAccessException lae) 
		{
			logger.error("Exception occured while releasing the lock, Lock Name=" + lockName + "," + lae.toString());	
		}
		catch (MessagingException me)
		{
			logger.error("Exception occured while releasing the lock, Lock Name=" + lockName + "," + me.toString());	
		}
		catch (Exception e)
		{
			logger.error("Exception occured while releasing the lock, Lock Name=" + lockName + "," + e.toString());	
		}
		
		// Only the success flag is set; no message text is added to the result on either path.
		opResult.setIsSuccess(result);
		logger.exiting(method);
		return opResult;
	}

}
