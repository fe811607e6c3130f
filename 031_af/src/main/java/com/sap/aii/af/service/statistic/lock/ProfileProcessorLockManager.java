package com.sap.aii.af.service.statistic.lock;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;

import java.util.concurrent.atomic.AtomicLong;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * ProfileProcessorLockManager basic functionality is to set and release server node locks in the cluster.
 */
public class ProfileProcessorLockManager {
	
	  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/lock/ProfileProcessorLockManager.java#1 $";	  
      private static final Trace TRACE = new Trace(VERSION_ID);
      
     /**
      * 4 minutes in milliseconds
      */
	  public static final long FOUR_MINUTES_MILLIS = 240000L;
	  
	  /**
	   * Releases the lock with the given name for a given server node Id. The server node Id is appended to the lock name.
	   * @param serverNodeId {@link String} 
	   * @param lockName String
	   * @return true if the lock was released, false otherwise
	   */
	  public static boolean releaseProfileLock( final String serverNodeId, String lockName ) {
		  final String SIGNATURE = "releaseLock(String serverNodeId)";
		  TRACE.entering(SIGNATURE, new Object[] {serverNodeId});
		  // The lock name is the given name with the node id appended, so it must match the name
		  // setProfileLock built for the same node.
		  final String lockNameWithServerNodeId = getLockNameWithServerNodeID(serverNodeId,lockName); 
		  boolean result = false;
		  try {
			  final SystemStatusAccess systemStatusAccess = getSystemStatusAccess();			
			  if(systemStatusAccess != null) {
				  // The current node is looked up only for the debug trace, costing an extra JNDI
				  // lookup only when debug tracing is on.
				  if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					  final String currentServerNode = getCurrentNodeID();					  
					  TRACE.debugT(SIGNATURE,"Releasing lock with name: " + lockNameWithServerNodeId +
							  " on server node: " + serverNodeId + " current server node: " + currentServerNode);
				  }
				  systemStatusAccess.releaseLockInCluster(serverNodeId,lockNameWithServerNodeId);
				  result = true;
			  } else {
				  TRACE.errorT(SIGNATURE,"Can't release cluster lock for "+ lockNameWithServerNodeId + " because systemStatusAccess is null");
			  }
		  } catch (Exception e) {
			  TRACE.errorT(SIGNATURE,"Cannot release lock "+ lockNameWithServerNodeId,e);
		  } 
		  TRACE.exiting(SIGNATURE, result);
		  return result;
	  }
	  /**
	   * 
	   * @return current Server node {@link String} id retrieved from {@link SystemStatusAccess}  or null if retrieval fails
	   */
	  public static String getCurrentNodeID() {
		  final String SIGNATURE = "getCurrentNodeID()";
		  String currentNodeID = null;
		  
		  // Returns null when the JNDI lookup or the status object is unavailable, and callers
		  // then build a lock name ending in "null".
		  final SystemStatus initialStatus = getSystemStatus();
			if(initialStatus != null) {
				currentNodeID = initialStatus.getCurrentNodeID();
			} else {
				TRACE.errorT(SIGNATURE,"Can't read currentNodeId because initialStatus is null");
			}
		  return currentNodeID;
	  }
	  	  
	  /**
	   * Sets on server node level a named lock with a given name. <code>lastSuccessMillis</code> is {@link AtomicLong} object which 
	   * keeps the timestamp when last successful setting of lock took place. If the lock could not be set and the last success is 
	   * older than 4 minutes, the existing lock is released before trying again.
	   * @see SystemStatusAccess
	   * @param lastSuccessMillis {@link AtomicLong}
	   * @param lockName String
	   * @return true if the lock was acquired
	   * @throws ProfileProcessorLockException if the lock cannot be acquired within the wait interval
	   */
	  public static boolean 
	  setProfileLock( final AtomicLong lastSuccessMillis, String lockName) throws ProfileProcessorLockException{
		  final String SIGNATURE = "setProfileLock(final AtomicLong lastSuccessMillis , String lockName)";		  
		  TRACE.entering(SIGNATURE,new Object[]{lastSuccessMillis,lockName});
		  boolean isLockAquired = false;		  
		  // The lock is always taken for the current node, so releases below target the same node.
		  final String serverNodeId = getCurrentNodeID();
		  final String lockNameWithServerNodeId = getLockNameWithServerNodeID(serverNodeId,lockName);
		  final SystemStatusAccess systemStatusAccess = getSystemStatusAccess();
		  // Starts as true so that a failed first attempt counts as not acquired.
		  boolean expired = true;
		  if(systemStatusAccess != null) {
			  try {
				  TRACE.infoT(SIGNATURE,"Try to get Monitoring lock "+lockNameWithServerNodeId);
				  // First attempt with a zero wait: succeeds only if the lock is free right now.
				  expired = systemStatusAccess.blockAndSetLockInCluster(lockNameWithServerNodeId,0);
				  isLockAquired = !expired;
			  } catch(Exception e) {
					TRACE.errorT(SIGNATURE,"Unable to get lock for : "+lockNameWithServerNodeId);
			  }
			  if(!isLockAquired){
				//Not able to get lock!				
				if(System.currentTimeMillis() - lastSuccessMillis.longValue() > FOUR_MINUTES_MILLIS){
				try {				
							releaseProfileLock(serverNodeId,lockName);
							TRACE.infoT(SIGNATURE,"Lock: " + lockNameWithServerNodeId +" is set for more than 4 minutes." + " Lock is released on server node: "+serverNodeId);						
						} catch(Exception e) {
							TRACE.errorT(SIGNATURE,"Unable to release lock for : " + lockNameWithServerNodeId);
						}
				}
				// wait up to 120 seconds for the lock
				final int intervalLockInMilliseconds = 120000;
				try {
					// Second attempt blocks for up to 120000 ms.
					expired = systemStatusAccess.blockAndSetLockInCluster(lockNameWithServerNodeId,120000);
					isLockAquired = !expired;
				} catch ( Exception e ){
					TRACE.errorT(SIGNATURE,"Unable to get lock for : "+ lockNameWithServerNodeId,e);
				} finally {
					// After a failed wait the lock is released anyway, so the next caller does not
					// stay blocked, and the exception escapes from the finally block, replacing
					// any exception caught above.
					if (!isLockAquired) {
						TRACE.infoT(SIGNATURE, "Can't obtain a read lock for "
								+ intervalLockInMilliseconds
								+ " milliseconds. To avoid unbeatable lock "
								+ "the previous lock is released on server node :" + serverNodeId);						
						releaseProfileLock(serverNodeId,lockName);
						throw new ProfileProcessorLockException( 
								"Can't obtain a read lock for "
								+ intervalLockInMilliseconds
								+ " seconds on server node: "
								+ serverNodeId);
						
                    } 
				}
			  }
			  // Recording the success time resets the 4 minute stale-lock window for the next
			  // caller.
			  if(isLockAquired){
				  lastSuccessMillis.set(System.currentTimeMillis());
			  }
		  } else {
			  // Without status access, false is returned and no exception is thrown.
			  TRACE.errorT(SIGNATURE,"Can't set cluster lock for "+lockNameWithServerNodeId + " because systemStatusAccess is null");
		  }
		  TRACE.exiting(SIGNATURE,isLockAquired);		  
		  return isLockAquired;
	  }
	  
	  /**
	   * obtains the {@link SystemStatusAccess} from the {@link APIAccess} found in the corresponding JNDI entry
	   * @return the {@link SystemStatusAccess} or null if the lookup fails
	   */
	  private static SystemStatusAccess getSystemStatusAccess() {
		  final String SIGNATURE = "getSystemStatusAccess()";
		  APIAccess apiAccess = null;
		  SystemStatusAccess systemStatusAccess = null;
		  
		  try {
					InitialContext ctx = new InitialContext();
					// Any runtime exception from the lookup or cast is not caught here and reaches
					// the caller.
					apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");
					systemStatusAccess = apiAccess.getSystemStatusAccess();
			} catch (NamingException ne) {
					TRACE.errorT(SIGNATURE,"Cannot lookup " + 
							"com.sap.engine.interfaces.messaging.api from JNDI.", ne);
			}
		  return systemStatusAccess; 
	  }
	  
	  private static SystemStatus getSystemStatus() {
		  final String SIGNATURE = "getSystemStatus()";
		  SystemStatus systemStatus = null;
		  final SystemStatusAccess systemStatusAccess = getSystemStatusAccess();
			if(systemStatusAccess != null) {
				systemStatus = systemStatusAccess.getSystemStatus();				  
			} else {
				TRACE.errorT(SIGNATURE,"Can't read systemStatus because systemStatusAccess is null");
			}		 
		  return systemStatus;
	  }
	  
	  private static String getLockNameWithServerNodeID(String serverNodeId,
				String lockName) {
			final String SIGNATURE = "getLockName(String serverNodeId , String lockName )";
			// Blank inputs are only traced; concatenation still proceeds, so a null part becomes
			// the text "null".
			if(lockName == null || lockName.trim().length() == 0) {
				TRACE.errorT(SIGNATURE,"LockName is null!");
			}
			if(serverNodeId == null || serverNodeId.trim().length()==0) {
				TRACE.errorT(SIGNATURE,"serverNodeId is null!");
			}
			// Example: lockName "Profile" and node "12345" give "Profile12345".
			lockName = lockName + serverNodeId;
			return lockName;
		}
}
