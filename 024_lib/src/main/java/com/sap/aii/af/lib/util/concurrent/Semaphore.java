package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

/**
 * Implementation of classic Dijkstra <code>Semaphore</code>.<br>
 * It can be used to coordinate up to <code>Integer.MAX_VALUE</code> threads,
 * i.e. grant or deny rights to work.<br>
 * Internally it is implemented as a simple counter which is decreased 
 * when <code>acquire</code> is called, increased via calls to <code>release()</code>.
 * 
 * <br>
 * <b>Note:</b> You should never call <code>release()</code> unless you have
 * a valid, matching acquisition right. This is not checked so you would
 * mess up the internal counter.
 * 
 */
public class Semaphore
{

  /**
   * Version id.
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/Semaphore.java#1 $";

  /**
   * Single trace point for the class.
   */
  private static final Trace TRACE = new Trace( VERSION_ID );

  /**
   * Internal counter.
   */
  protected int count;
  
  /**
   * Basic constructor, initial count is <code>0</code>.
   */
  public Semaphore()
  {
    final String SIGNATURE = "Semaphore()";
    TRACE.entering(SIGNATURE);    
    
    this.count = 0;
    
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Constructor.
   *  
   * @param initial The initial count which must be larger than or equal to <code>0</code>.
   * 
   * @throws IllegalArgumentException If the initial count is smaller than <code>0</code>.
   */
  public Semaphore( int initial ) throws IllegalArgumentException
  {
    final String SIGNATURE = "Semaphore(int initial)";
    TRACE.entering(SIGNATURE, new Integer( initial ) );    
    
    if ( initial < 0 )
    {
      IllegalArgumentException e = new IllegalArgumentException( 
          "The initial value has to be greater than or equal to 0" );
      TRACE.throwing(SIGNATURE, e );
      throw e;
    }
        
    this.count = initial;
    
    TRACE.exiting(SIGNATURE );
  }
  
  /**
   * Acquire the semaphore. Will block until successful.
   * 
   */
  public synchronized void acquire()
  {
     final String SIGNATURE = "acquire()";
    TRACE.entering(SIGNATURE);    
    
    // The loop re-checks after each wake-up because notifyAll wakes every waiter and only one of
    // them may get the single permit. An interrupt is traced and swallowed, so this method never
    // returns without a permit.
    while ( count == 0 )
    {
      try
      {
        wait();
      }
      catch ( InterruptedException e )
      {
        TRACE.catching(SIGNATURE, e ) ;
      }
    }
    count--; 
    
    TRACE.exiting(SIGNATURE );
  }
  
  /**
   * Acquire the semaphore. Will block, but not longer than <code>waitMax</code> milliseconds.
   * 
   * @param waitMax The maximum time for waiting, in milliseconds.
   * 
   * @return <code>true</code> if succesful, <code>false</code> if not acquired.
   */
  public synchronized boolean acquire( long waitMax )
  {
    final String SIGNATURE = "acquire(long waitMax)";
    TRACE.entering(SIGNATURE, new Long( waitMax ) );

    // The method waits at most once. An early wake-up, or losing a race to another waiter, yields
    // false even when time remains; a waitMax of 0 means Object.wait waits indefinitely.
    if ( count == 0 )
    {
      try
      {
        wait( waitMax );
      }
      catch ( InterruptedException e )
      {
        TRACE.catching(SIGNATURE, e );
      }
      // The count is re-checked after waking: a timeout, an interrupt or another thread taking the
      // permit all leave it at 0.
      if ( count == 0 )
      {
        TRACE.exiting(SIGNATURE, new Boolean( false ) );
        return false;
      }
    }
    count--;

    TRACE.exiting(SIGNATURE, new Boolean( true ) );
    return true;
  }
  
  /**
   * Release the semaphore.<br>
   * Must only be called if the corresponding call to acquire was successful, 
   * the semaphore is not checked!
   */
  public synchronized void release()
  {
    final String SIGNATURE = "release()";
    TRACE.entering(SIGNATURE);
    
    count++;
    // notifyAll rather than notify, because both acquire variants wait on this monitor and the
    // waiter woken must be one that can proceed.
    notifyAll();  
    
    TRACE.exiting(SIGNATURE );
  }
}

/*
 * end of class
 */
