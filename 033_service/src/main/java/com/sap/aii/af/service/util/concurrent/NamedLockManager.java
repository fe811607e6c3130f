package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keys and locks are held weakly; each lock holds its key, so a name's lock stays in the map while
 * the lock is in use (by a caller or a ticket) and is dropped once the lock is unreachable.
 */
public class NamedLockManager 
{
  /** Last different revision away from head of this file */
  private static final String VERSION_ID = 
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/NamedLockManager.java#1 $";

  /** Trace instance */
  private static final Trace TRACE = new Trace(VERSION_ID);// $JL-LOGGING$
  
  private Map locks_ = new WeakHashMap();

  public SharedLock getNamedLock(String name)
  {
    SharedLock result;
    // The get and put happen as one step under the map's monitor, so concurrent callers with the
    // same name get the same instance.
    synchronized(locks_)
    {
      WeakReference ref = (WeakReference)locks_.get(name);
      result = (ref == null) ? null : (SharedLock)ref.get();
      if (result == null)
      {
        // A stale entry is removed first, so the new lock's own name becomes the key.
        SharedLockImpl created = new SharedLockImpl();
        created.name_ = name;
        result = created;
        locks_.remove(name);
        locks_.put(name, new WeakReference(created));
      }
    }
    return result;
  }

  /**
   * Any number of shared holders are allowed while no exclusive one exists. An exclusive holder
   * needs neither kind present, so exclusiveLocks_ stays at 0 or 1. Interrupts are ignored while
   * waiting.
   */
  private class SharedLockImpl
    implements SharedLock
  {
    private int sharedLocks_ = 0;
    private int exclusiveLocks_ = 0;
    // The map key of this lock, held strongly so the entry stays while the lock is in use.
    private String name_;

    public SharedLockTicket acquireShared()
    {
      final String SIGNATURE = "acquireShared()";
      TRACE.entering(SIGNATURE);
      synchronized(this)
      {
        while (exclusiveLocks_ > 0)
        {
          try
          {
            wait();
          }
          catch (InterruptedException e)
          {
            // Continue waiting
          }
        }
        ++sharedLocks_;
      }
      SharedLockTicket result = new SharedLockTicketImpl(false);
      TRACE.exiting(SIGNATURE,result);
      return result;
    
    }

    public SharedLockTicket acquireExclusive()
    {
      final String SIGNATURE = "acquireExclusive()";
      TRACE.entering(SIGNATURE);
      synchronized(this)
      {
        while ((sharedLocks_ > 0) || (exclusiveLocks_ > 0))
        {
          try
          {
            wait();
          }
          catch (InterruptedException e)
          {
            // Continue waiting
          }
        }
        ++exclusiveLocks_;
      }
      SharedLockTicket result = new SharedLockTicketImpl(true);
      TRACE.exiting(SIGNATURE,result);
      return result;
    }

    private class SharedLockTicketImpl
      implements SharedLockTicket
    {
      private boolean exclusive_;
      private boolean used_;

      public SharedLockTicketImpl(boolean exclusive)
      {
        exclusive_ = exclusive;
        used_ = false;
      }

      /**
       * The ticket's own monitor guards used_, so a second release throws without changing any
       * count. The ticket monitor is taken before the lock's, and acquire never holds a ticket
       * monitor, so the two cannot deadlock.
       */
      public synchronized void release()
        throws SharedLockException
      {
        if (used_)
        {
          throw new SharedLockException("The lock has has already been released previously");
        }
        
        synchronized(SharedLockImpl.this)
        {
          if (exclusive_)
          {
            --exclusiveLocks_;
          }
          else
          {
            --sharedLocks_;
          }
          used_ = true;
          // notifyAll is needed because shared and exclusive waiters wait on this one monitor for
          // different conditions.
          SharedLockImpl.this.notifyAll();
        }
      }
    }

  }
}
