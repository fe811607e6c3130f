/*
 * A transaction operation that, on rollback or on a commit reached through the sync callback,
 * clears the EOIO context held in the current thread's local memory and releases the cluster lock
 * named by that context. The lock name is read from AbstractCommand's thread-local before it is
 * cleared, so the operation must run on the thread that set it. A failed release is traced as
 * fatal and not rethrown.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.service.AbstractCommand;
import com.sap.engine.messaging.impl.util.tx.TxOperation;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

public class ReleaseEOIOLockOperation
  implements TxOperation
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/ReleaseEOIOLockOperation.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private MessageKey msgKey;

  public ReleaseEOIOLockOperation(MessageKey msgKey)
  {
    final String SIGNATURE = "ReleaseEOIOLockOperation(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{ msgKey });

    this.msgKey = msgKey;

    TRACE.exiting(SIGNATURE);
  }

  public void commit(boolean txSyncCallback)
  {
    final String SIGNATURE = "commit(boolean)";
    TRACE.entering(SIGNATURE, new Object[]{ new Boolean(txSyncCallback) });

    // A commit without the sync callback leaves both the thread-local context and the cluster lock
    // in place.
    if (txSyncCallback)
      releaseEOIOLock();

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Unlike commit, rollback releases in every case, whatever the callback flag.
   */
  public void rollback()
  {
    releaseEOIOLock();
  }

  private void releaseEOIOLock()
  {
    final String SIGNATURE = "releaseEOIOLock()";
    TRACE.entering(SIGNATURE);

    TRACE.infoT(SIGNATURE, "Trying to release the EOIO lock and thread local memory for message {0}.", new Object[]{ msgKey });

    String lockName = null;

    try
    {
      MessageDirection direction = msgKey.getDirection();

      // Both directions read and clear the thread-local context the same way.
      if (direction == MessageDirection.INBOUND)
      {
        lockName = AbstractCommand.getThreadLocalEOIOContext();

        // A null name means this thread holds no context, so there is nothing to clear.
        if (lockName != null)
        {
          TRACE.debugT(SIGNATURE, "Clearing the EOIO context from thread local memory.");
          AbstractCommand.clearThreadLocalEOIOContext();
        }
      }
      else
      {
        lockName = AbstractCommand.getThreadLocalEOIOContext();

        if (lockName != null)
        {
          TRACE.debugT(SIGNATURE, "Clearing the EOIO context from thread local memory.");
          AbstractCommand.clearThreadLocalEOIOContext();
        }
      }


    }
    finally
    {
      // Being in finally, this runs even if reading the direction throws. In that case lockName is
      // still null, only the "already released" trace is written, and the exception then
      // propagates.
      if (lockName == null)
      {
        TRACE.debugT(SIGNATURE, "The EOIO context cluster lock has already been released.");
      }
      else
      {
        // Errors from the release are caught here so they do not replace an exception thrown in
        // the try block and do not reach the caller of commit or rollback.
        try
        {
          TRACE.debugT(SIGNATURE, "Releasing EOIO context cluster lock for: {0}", new Object[]{ lockName });
          MessagingSystem.getResources().getClusterController().releaseLock(lockName);
          TRACE.debugT(SIGNATURE, "EOIO lock released.");
        }
        catch (Exception ex)
        {
          TRACE.catchingFatal(SIGNATURE, ex);
          TRACE.fatalT(SIGNATURE, "Failed to release EOIO context {0} cluster lock.", new Object[]{ lockName });
        }
      }
    }

    TRACE.exiting(SIGNATURE);
  }
}
