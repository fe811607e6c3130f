package com.sap.engine.messaging.impl.util.lock;

import com.sap.engine.interfaces.messaging.api.lock.LockInfo;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Date;

///////////////////////////////////////////////////////////////////////////
//   Implementation of the LockInfo interface. Provides informations about
//   a concrete lock. Delivered via the LockAccess interface.
//
//  @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/lock/LockInfoImpl.java#1 $
///////////////////////////////////////////////////////////////////////////
public class LockInfoImpl implements LockInfo
{
  private static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/lock/LockInfoImpl.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  //Member variables
  private LockType type;
  private String   name;
  private String   user;
  private Date     timestamp;
  private int      nodeId;

  //
  //Constructor
  //

  public LockInfoImpl(LockType type, String name, String user,
                      Date timestamp, int nodeId)
  {
    // Values are stored as read from BC_MSG_LOCK by LockController.getLockInfo, with no checks.
    // user may be null when the lock was taken with no current user.
    final String SIGNATURE =
      "LockInfoImpl(LockType, String, String, Date, int)";
    TRACE.entering(SIGNATURE,
                   new Object[]{type, name, user, timestamp, new Integer(nodeId)});

    this.type = type;
    this.name = name;
    this.user = user;
    // The Date reference itself is kept, not a copy. Changing it from outside changes this object.
    this.timestamp = timestamp;
    this.nodeId =nodeId;

    TRACE.exiting(SIGNATURE);
  }

  //
  // Public methods
  //

  ///////////////////////////////////////////////////////////////////////////
  //  The lock type.
  //
  //  @return the lock type
  ///////////////////////////////////////////////////////////////////////////
  public LockType getType()
  {
    final String SIGNATURE = "getType()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, type);
    return type;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  The lock name.
  //
  //  @return the lock name
  ///////////////////////////////////////////////////////////////////////////
  public String getName()
  {
    final String SIGNATURE = "getName()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, name);
    return name;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  The name of the user that created the lock.
  //
  //  @return the user name
  ///////////////////////////////////////////////////////////////////////////
  public String getUser()
  {
    final String SIGNATURE = "getUser()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, user);
    return user;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  The timestamp of the lock creation.
  //
  //  @return the lock creation timestamp
  ///////////////////////////////////////////////////////////////////////////
  public Date getTimestamp()
  {
    final String SIGNATURE = "getTimestamp()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, timestamp);
    // Returns the stored Date itself, so a caller that modifies it alters this object.
    return timestamp;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  The runtime engine nodeId, that was running when the lock got locked.
  //
  //  @return the lock creation nodeId
  ///////////////////////////////////////////////////////////////////////////
  public int getClusterNodeId()
  {
    // This is the NODE_ID of the node that inserted the row. LockController.releaseLocalLocks
    // deletes by this same value.
    final String SIGNATURE = "getClusterNodeId()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Integer(nodeId));
    return nodeId;
  }

}//LockInfoImpl
