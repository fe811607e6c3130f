/*
 * Stress-tests a resource pool subclass from a standalone main: twenty threads share one static
 * pool built with maxSize 9, and each runs 500 random steps that either request a resource or
 * return one it holds. The overrides make creation and integrity checks fail at random, about half
 * the time each, and print every event. Each runner keeps what it holds in a local set and returns
 * whatever is left at the end. Main joins every thread, prints the pool's counts, destroys the
 * pool and prints the counts again.
 */
package com.sap.aii.af.service.util.concurrent;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class TestResourcePool extends AbstractResourcePool
{
  public TestResourcePool(int maxSize)
  {
    super(maxSize);
  }


  protected Object createNewResource()
    throws Exception
  {
    // An odd random value (low bit set) throws, so roughly half of all creations fail.
    if((rand_.nextInt() & 1) > 0)
    {
      System.out.
        println("Failing object allocation after consulting crystal ball");
      throw new Exception("Object allocation mysteriously failed");
    } //end if
    System.out.println("Object allocation succeeded");
    return new Object();
  } //end method


  protected boolean checkResourceIntegrity(Object resource)
  {
    // Here an odd value passes instead, so about half of all checks report the resource as broken.
    if((rand_.nextInt() & 1) > 0)
    {
      System.out.println("Resource integrity check succeeded for "+resource);
      return true;
    } //end if
    System.out.println("Resource integrity check failed for "+resource);
    return false;
  } //end method


  protected void recycleResource(Object resource)
  {
    System.out.println("Recycled "+resource);
  } //end method


  protected void resetResourceState(Object resource)
  {
    System.out.println("Reset "+resource);
  } //end method


  // Implementation artifacts
  //
  private SecureRandom rand_ = new SecureRandom();
  private class TestRunner
    implements Runnable
  {
    public void run()
    {
      Set gotObjects = new HashSet();
      for(int ii=0;ii<500;ii++)
      try
      {
        // The low two bits are nonzero in three of four cases, so most steps request a resource
        // and the rest return one if any is held. The argument is 100 plus the truncated absolute
        // value of nextInt scaled to about ±100, so it lies between 100 and 200; a nextInt of
        // MAX_VALUE/2 gives 150.
        if((rand_.nextInt() & 3) > 0)
          gotObjects.
           add(pool_.
                 getResource(100+Math.
                   abs((long)(((double)rand_.nextInt()/
                                 (double)Integer.MAX_VALUE)*100))));
        else
          if(gotObjects.size() > 0)
          {
            // The resource is removed from the set before it is returned, so the final loop cannot
            // return it a second time.
            Object toRet = gotObjects.iterator().next();
            gotObjects.remove(toRet);
            pool_.returnResource(toRet);
          } //end if
      } //end try
      catch(ResourcePoolException ex)
      {
        ex.printStackTrace();
      } //end catch
      
      // Hands back every resource still held, so none stays checked out by this runner.
      for(Iterator ii=gotObjects.iterator(); ii.hasNext();)
      try
      {
        pool_.returnResource(ii.next());
      } //end try
      catch(ResourcePoolException ex)
      {
        ex.printStackTrace();
      } //end catch
      gotObjects.clear();
    } //end method
  } //end class


  // Standalone test
  //
  private static TestResourcePool pool_ = null;
  public static void main(String[] args)
    throws InterruptedException
  {
    pool_ = new TestResourcePool(9);
    LinkedList threads=new LinkedList();
    for(int ii=0; ii<20; ii++)
      threads.add(new Thread(pool_.new TestRunner()));
    for(Iterator ii=threads.iterator(); ii.hasNext();)
      ((Thread)ii.next()).start();
    for(Iterator ii=threads.iterator(); ii.hasNext();)
      ((Thread)ii.next()).join();
    System.out.println("Pool("+pool_.getSize()+'/'+pool_.getMaximumSize()+
        ") has "+pool_.getCheckedOutResourceCount()+" checked out resources");
    pool_.destroy();
    System.out.println("Pool("+pool_.getSize()+'/'+pool_.getMaximumSize()+
        ") has "+pool_.getCheckedOutResourceCount()+
        " checked out resources after destruction");
  } //end method

} //end class
