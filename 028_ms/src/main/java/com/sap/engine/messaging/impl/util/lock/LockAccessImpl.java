package com.sap.engine.messaging.impl.util.lock;

import com.sap.engine.interfaces.messaging.api.lock.LockAccess;
import com.sap.engine.interfaces.messaging.api.lock.LockAccessException;
import com.sap.engine.interfaces.messaging.api.lock.LockInfo;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.messaging.impl.util.Trace;

///////////////////////////////////////////////////////////////////////////
//   Implementation of the LockAccess interface.
//
//  @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/lock/LockAccessImpl.java#1 $
///////////////////////////////////////////////////////////////////////////
public class LockAccessImpl implements LockAccess
{
  private static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/lock/LockAccessImpl.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  //Default constructor
  public LockAccessImpl()
  {
    final String SIGNATURE = "LockAccessImpl()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  //
  // Public methods
  //

  /**
   * Get all lock informations of an Integration Server.
   *
   * @return LockInfo[]
   * @throws LockAccessException
   */
  public LockInfo[] getLockInfo() throws LockAccessException
  {
    final String SIGNATURE = "getLockInfo()";
    TRACE.entering(SIGNATURE);
    // A null type means no LOCK_TYPE filter, so every lock in BC_MSG_LOCK is returned. The result
    // is never null; no locks gives an empty array.
    final LockInfo[] lockInfo = LockController.getLockInfo(null);
    TRACE.exiting(SIGNATURE, lockInfo);
    return lockInfo;
  }

  /**
   * Get all lock informations of an Integration Server for a specific
   * LockType.
   *
   * @param type the LockType
   * @return LockInfo[]
   * @throws LockAccessException
   */
  public LockInfo[] getLockInfo(LockType type) throws LockAccessException
  {
    final String SIGNATURE = "getLockInfo(LockType)";
    TRACE.entering(SIGNATURE, new Object[]{type});
    // A null type behaves exactly like getLockInfo(): no type filter is applied.
    final LockInfo[] lockInfo = LockController.getLockInfo(type);
    TRACE.exiting(SIGNATURE, lockInfo);
    return lockInfo;
  }

  /**
   * Release a lock of a specific LockType with name.
   *
   * @param type the LockType
   * @param name the name to be locked
   * @return true if successfully released, false otherwise.
   * @throws LockAccessException
   */
  public boolean releaseLock(LockType type, String name)
    throws LockAccessException
  {
    final String SIGNATURE = "releaseLock(LockType, String)";
    TRACE.entering(SIGNATURE, new Object[]{type, name});
    // Deletes by type and name only, whoever holds the lock. No match returns false. A null type
    // or empty name throws LockAccessException.
    final boolean rc = LockController.releaseLock(type, name);
    TRACE.exiting(SIGNATURE, rc ? Boolean.TRUE : Boolean.FALSE);
    return rc;
  }
}
