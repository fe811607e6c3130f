/*
 * Stress-tests the resource pool with random failures: main builds one pool of size 9, and 20
 * threads each run 500 random steps that either fetch a resource or hand one back. Resource
 * creation and integrity checks succeed or fail at random from the pool's single SecureRandom.
 * Once all threads finish, main prints the pool counters before and after destroy().
 */
package com.sap.aii.af.lib.util.concurrent;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Class to test the <code>AbstractResourcePool</code> implementation.
 * 
 */
public class TestResourcePool extends AbstractResourcePool
{

  /**
   * Assigned in main before any runner thread starts, because every runner reaches the pool
   * through this field.
   */
  private static TestResourcePool pool_;

  private SecureRandom rand_;

  public TestResourcePool( int size )
  {
    super( size );

    this.rand_ = new SecureRandom();
  }

  /*
   * (non-Javadoc)
   * 
   * @seecom.sap.aii.af.lib.util.concurrent.AbstractResourcePool#
   * createNewResource()
   */
  @Override
  protected Object createNewResource() throws Exception
  {

    // Tests the lowest bit of a random int, so allocation throws in about half of all calls.
    if ( ( rand_.nextInt() & 1 ) > 0 )
    {
      System.out
          .println( "Failing object allocation after consulting crystal ball" );

      throw new Exception( "Object allocation mysteriously failed" );
    }
    else
    {
      System.out.println( "Object allocation succeeded" );

      return new Object();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @seecom.sap.aii.af.lib.util.concurrent.AbstractResourcePool#
   * checkResourceIntegrity(java.lang.Object)
   */
  @Override
  protected boolean checkResourceIntegrity( Object t )
  {

    // Same coin flip, so about half of the resources offered for checking are reported as broken.
    if ( ( rand_.nextInt() & 1 ) > 0 )
    {
      System.out.println( "Resource integrity check succeeded for " + t );

      return true;
    }
    else
    {
      System.out.println( "Resource integrity check failed for " + t );

      return false;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.lib.util.concurrent.AbstractResourcePool#
   * recycleResource()
   */
  @Override
  protected void recycleResource( Object t )
  {
    System.out.println( "Recycled " + t );
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.lib.util.concurrent.AbstractResourcePool#
   * resetResourceState(java.lang.Object)
   */
  @Override
  protected void resetResourceState( Object t )
  {
    System.out.println( "Reset " + t );
  }

  public static void main( String[] args ) throws InterruptedException
  {

    pool_ = new TestResourcePool( 9 );

    List threads = new LinkedList();

    for ( int ii = 0; ii < 20; ii++ )
    {
      // pool_.new binds each runner to this pool instance, so all 20 threads share its one rand_.
      threads.add( new Thread( pool_.new TestRunner() ) );
    }

    Iterator ii = threads.iterator();

    while ( ii.hasNext() )
    {
      ( (Thread) ii.next() ).start();
    }

    // Every thread is started before any is joined, so they run concurrently, and the counts below
    // are printed only after all have ended.
    ii = threads.iterator();

    while ( ii.hasNext() )
    {
      ( (Thread) ii.next() ).join();
    }

    System.out.println( "Pool(" + pool_.getSize() + '/'
        + pool_.getMaximumSize() + ") has "
        + pool_.getCheckedOutResourceCount() + " checked out resources" );

    pool_.destroy();

    System.out.println( "Pool(" + pool_.getSize() + '/'
        + pool_.getMaximumSize() + ") has "
        + pool_.getCheckedOutResourceCount() + " checked out resources"
        + " after destruction" );
  }

  private class TestRunner implements Runnable
  {

    public void run()
    {
      Set gotObjects = new HashSet();

      for ( int ii = 0; ii < 500; ii++ )
      {

        try
        {

          // The two low bits are nonzero in three of four cases, so fetches outnumber returns. A
          // return step taken while holding nothing does nothing.
          if ( ( rand_.nextInt() & 3 ) > 0 )
          {
            // The argument ranges from 100 to 200. nextInt()/MAX_VALUE lies roughly in -1..1,
            // times 100, truncated, then made nonnegative; e.g. nextInt = MAX_VALUE/2 gives 50, so
            // 150.
            gotObjects.add( pool_.getResource( 100 + Math
                .abs( (long) ( rand_.nextInt() / ( double) Integer.MAX_VALUE
                * 100 ) ) ) );
          }
          else if ( gotObjects.size() > 0 )
          {
            Object resource = gotObjects.iterator().next();

            // Removed before returning, so the final loop cannot hand the same resource back a
            // second time.
            gotObjects.remove( resource );

            pool_.returnResource( resource );
          }
        }
        catch ( ResourcePoolException e )
        {
          e.printStackTrace();
        }
      }

      // Gives back everything still held, so no thread leaves resources checked out when main
      // prints the counts.
      for ( Iterator ii = gotObjects.iterator(); ii.hasNext(); )
      {

        try
        {
          pool_.returnResource( ii.next() );
        }
        catch ( ResourcePoolException e )
        {
          e.printStackTrace();
        }
      }

      gotObjects.clear();
    }
  }
}

/*
 * end of class
 */
