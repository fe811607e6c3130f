package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * An AbstractResourcePool implements a Pool for fixed-size resources.
 * Concrete subclasses must provide implementations for creating/reseting
 * the specific resource being pooled.
 *
 */
public abstract class AbstractResourcePool
{
    /** Last change of this file.*/
    private static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/AbstractResourcePool.java#1 $";

    /** tracing */
    private static final Trace TRACE = new Trace(VERSION_ID);// $JL-LOGGING$

    /** The list of resources not currently in use */
    private LinkedList resourcePool_;
    /** The set of resources currently in use */
    private Set checkedOutPool_;
    /** The maximum number of resource instances. */
    private int maxSize_;
    /** The current number of resources in use */
    private int checkedOut_;
    /** Flag indicating whether the pool is active */
    private boolean alive_;

    /**
     * Timeout values for getResource: 0 waits without limit, and -1 fails at once when nothing is
     * free. A positive value is a limit in milliseconds for the whole call. Values below -1 are
     * rejected.
     */
    public static final long WAIT_INFINITELY = 0;
    public static final long NO_WAIT = -1;
    /**
     * As maxSize, -1 removes the cap on checkedOut_.
     */
    public static final int UNLIMITED = -1;

    /**
     * Creates an AbstractResourcePool with the specified maximum
     * size.
     */
    protected AbstractResourcePool(int maxSize)
    {
        // checkedOut_ counts resources handed out plus creation slots still in progress. It and
        // resourcePool_ are guarded by the resourcePool_ monitor, while checkedOutPool_ has its
        // own monitor.
        final String SIGNATURE = "AbstractResourcePool(int)";
        TRACE.entering(SIGNATURE, new Object[]{new Integer(maxSize)});
        
        resourcePool_ = new LinkedList();
        checkedOutPool_ = new HashSet();
        maxSize_ = maxSize;
        checkedOut_ = 0;
        alive_ = true;
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Obtain a resource instance from the pool. If an instance of
     * the pooled resource is not available, then this method will
     * either:<ul>
     *  <li>Wait untill the resource is available</li>
     *  <li>Throw a ResourcePoolException</li>
     *  <li>Create a new instance of the pooled resource</li>
     * </ul>
     * depending upon the pool's current size and the resource pools
     * maximum size.
     *
     * <p>If timeout is 0, then this method will wait indefinitely
     * for a resource instance to become available.</p>
     *
     * <p>If timeout is > 0, then that indicates the number of
     * milliseconds that this method may wait untill a resource
     * instance becomes available. If the resource is not available
     * within that time, then this method will throw a
     * ResourcePoolException.</p>
     *
     * <p>If timeout is set to NO_WAIT (-1), then if the resource
     * is not immediatly available then this method will throw a
     * ResourcePoolException.</p>
     *
     * @param  timeout  the number of milliseconds to wait for 
     *         a resource instance to become available. 
     * @throws ResourcePoolException if an instance of the pooled
     *         resource does not become available in {@code timeout}
     *         milliseconds.
     */
    public Object getResource( long timeout )
    throws ResourcePoolException
    {
        final String SIGNATURE = "getResource(long)";
        TRACE.entering(SIGNATURE, new Object[]{new Long(timeout)});
        
        // Taken once before the loop, so all retries and waits count against one timeout.
        long startTime = System.currentTimeMillis();

        if (timeout < NO_WAIT)
        {
            // Sanity check
            IllegalArgumentException iae = new IllegalArgumentException("timeout must be >= -1");
            TRACE.throwing(SIGNATURE,iae);
            throw iae;
        }
        
        TRACE.infoT(SIGNATURE, "Obtaining resource from the pool, timeout = {0}", new Object[]{new Long(timeout)});
        Object result = null;
        do
        {
            synchronized (resourcePool_)
            {
                // make sure that we are alive
                if (!alive_)
                {
                    ResourcePoolException rpe = new ResourcePoolException("The resource pool has already been destroyed", 2);
                    TRACE.throwing(SIGNATURE,rpe);
                    throw rpe;
                }
                
                if (resourcePool_.size() > 0)
                {
                    // There are resources left in the pool, just use them
                    checkedOut_++;
                    // An idle resource counts as checked out from here on, even before its
                    // integrity check.
                    result = resourcePool_.removeFirst();
                }
                else // if (resourcePool_.size() > 0)
                {
                    // No free resources available per se...

                    if ( (checkedOut_ >= maxSize_) && (maxSize_ != UNLIMITED) )
                    {
                        // wait for a resource
                        try
                        {
                            // Each wait ends on a notify from returnResource, destroy or a failed
                            // creation, or when its time runs out. The continue below then
                            // evaluates the loop condition, as continue does in a do-while.
                            if (timeout == WAIT_INFINITELY)
                            {
                                resourcePool_.wait();
                            }
                            else if (timeout == NO_WAIT)
                            {
                                ResourcePoolException rpe = new ResourcePoolException("Resource pool exhausted", 0);
                                TRACE.throwing(SIGNATURE,rpe);
                                throw rpe;
                            }
                            else // if (timeout == WAIT_INFINITELY), if (timeout == NO_WAIT)
                            {
                                // Remaining time is measured from startTime: with timeout 500 and
                                // 200 ms gone, it waits 300 ms. At 0 or less the loop is left with
                                // no result, and a timeout is reported below.
                                long timeToWait = timeout - (System.currentTimeMillis() - startTime);
                                if (timeToWait <= 0)
                                {
                                    break;
                                }
                                resourcePool_.wait(timeToWait);
                            }
                        } // try
                        catch (InterruptedException ie) // wait
                        {
                            TRACE.catching(SIGNATURE,ie);
                            // Upon receiving an InterruptedException, we
                            // leave the loop; the timeout error is reported below.
                            break;
                        }

                        // try again to get a free resource
                        // this is accomplished by just going around the loop
                        continue;
                    }
                    else // if ( (checkedOut_ >= maxSize_) && (maxSize_ != UNLIMITED) )
                    {
                        // We are below the maximum allowed instance count, so
                        // just return null to be created outside of synchronzation.
                        checkedOut_++;
                        // Incrementing here reserves a creation slot under the lock. Concurrent
                        // callers therefore cannot together create more than maxSize_ resources,
                        // even before any of them is in checkedOutPool_.
                        result = null;
                    }
                } // if (resourcePool_.size() > 0)
            } // synchronized (resourcePool_)

            // At this point we either have a resource available in result or
            // are holding a creation quota in checkedOut_

            if (result != null)
            {
                // A resource that fails the check is recycled and replaced using the same slot, so
                // checkedOut_ stays as it is.
                if (!checkResourceIntegrity(result))
                {
                    // The pooled resource has become corrupted (or is already too old?)
                    recycleResource(result);
    
                    // Reset result to force resource creation
                    result = null;
                }
            }

            if (result == null)
            {
                // We have a creation quota, so create a resource.  Note that
                // creating the new resource outside the synchronized block and block,
                // to prevent that from holding up a thread that just wants a
                // pooled, recycled resource.  The result is that the actual counter
                // that policies the number of resources created will lag behind
                // total pool size + instances checked out.

                try
                {
                    result = createNewResource();
                }
                catch (Exception e)
                {
                    TRACE.catching(SIGNATURE,e);

                    // return our creation quota since that creation failed
                    returnCreationQuota();

                    ResourcePoolException rpe = new ResourcePoolException("Unable to create new pooled resource", 2, e);
                    TRACE.throwing(SIGNATURE,rpe);
                    throw rpe;
                }

                if (result == null)
                {
                    // no instance was available, so return our creation quota
                    returnCreationQuota();
                }
            }

            // At this point, we have result available -- either a recycled 
            // resource, or a new one.  We need to throw it in to the
            // set of checked out resources.

            if (result != null)
            {
                // result will be null if createNewResource returned null,
                // only add to the set when make sure the resource returned
                synchronized (checkedOutPool_)
                {
                    // returnResource accepts only objects in this set, so a resource becomes
                    // returnable only from here on.
                    checkedOutPool_.add(result);
                }
            }
        // keep working untile result is not null
        } while ( (result == null) && checkTimeout(startTime, timeout) );

        // A null result here means the loop ended by timeout, by interruption, or by NO_WAIT with
        // no resource made.
        if (result == null)
        {
            // At this point we know we timed out.  So let folks know.
            ResourcePoolException rpe = new ResourcePoolException("Could not obtain resource within timeout ("+ timeout + " ms)", 1);
            TRACE.throwing(SIGNATURE,rpe);
            throw rpe;
        }
        
        TRACE.exiting(SIGNATURE,result);
        return result;
    }

    /**
     * Returns an obtained resource to this pool.
     *
     * @param resource  The object being returned.  This object must have been obtained
     *   from this pool.
     *
     * @throws ResourcePoolException If the provided object is not one obtained
     * from the pool
     */
    public void returnResource(Object resource)
      throws ResourcePoolException
    {
        // The object is removed from checkedOutPool_ first, so a second return or a foreign object
        // fails before checkedOut_ is touched. The reset then runs outside any pool lock.
        final String SIGNATURE = "returnResource(Object)";
        TRACE.entering(SIGNATURE, new Object[]{resource});
        
        TRACE.infoT(SIGNATURE, "Returning resource {0} to the pool", new Object[]{resource});

        synchronized (checkedOutPool_)
        {
            // check to make sure that this was really a pooled resource
            if (!checkedOutPool_.remove(resource))
            {
                ResourcePoolException rpe = new ResourcePoolException("Resource not checked out", 2);
                TRACE.throwing(SIGNATURE,rpe);
                throw rpe;
            }
        }
        
        // if we got here, then resource was checked out, object has been removed
        // now, attempt to reset the state of this resource
        TRACE.debugT(SIGNATURE, "Resetting state of resource {0}", new Object[]{resource});
        boolean resetFailed = false;
        try
        {
            resetResourceState(resource);
        }
        catch (Exception e)
        {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.catching(SIGNATURE,e);
                TRACE.debugT(SIGNATURE, "Resetting resource {0} failed: Resource will be recycled", new Object[]{resource});
            }
            resetFailed = true;
        }

        // the resource is entered into the pool only if the pool is
        // alive and the reset succeeded
        TRACE.debugT(SIGNATURE, "Entering resource {0} into pool", new Object[]{resource});
        boolean alive = false;
        synchronized (resourcePool_)
        {
            // alive_ is copied under the lock so the recycle decision after the block matches the
            // one made inside it.
            alive = alive_;
            // only place it back in the pool if we are alive and reset succeeded
            if (alive && !resetFailed)
            {
                resourcePool_.addLast(resource);
            }
            // The slot is freed even when the resource is going to be recycled. notifyAll wakes
            // every waiter, since each may take the idle resource or the freed slot, or must see
            // that the pool was destroyed.
            checkedOut_--;
            resourcePool_.notifyAll();
        }
        
        // recycle this resource if desired
        if (!alive || resetFailed)
        {
            TRACE.debugT(SIGNATURE, "Recycling resource {0}", new Object[]{resource});
            recycleResource(resource);
        }
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Empties the pool and halts any future requests.  This will cause
     * all resource instances in the resource pool to be destroyed.
     * Subsequent calls to {@link #getResource(long)} will reject future
     * requests.  All outstanding/checked-out resources will be
     * recycled when they are {@link #returnResource(Object) returned}
     * to the pool.
     */
    public void destroy()
    {
        // Waiters woken by notifyAll find alive_ false and throw. Idle resources are recycled
        // here, outside the lock. Checked-out ones are recycled when returned, because
        // returnResource then sees alive_ false.
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        
        Object[] resources;

        synchronized (resourcePool_)
        {
            alive_ = false;
            // Copied and then cleared so recycleResource can run without holding the pool monitor.
            resources = resourcePool_.toArray();
            resourcePool_.clear();
            resourcePool_.notifyAll();
        }

        // recycle each of the resources outside of synch block
        for (int ii = 0; ii < resources.length; ++ii)
        {
            recycleResource(resources[ii]);
        }
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the current number of idle resources held in the pool.
     * Resources currently in use are not included.
     *
     * @return  the current number of idle resources in the pool.
     */
    public int getSize()
    {
        synchronized (resourcePool_)
        {
            return resourcePool_.size();
        }
    }

    /**
     * Returns the maximum number of resources being managed.
     * If the pool provides infinate resources, then
     * AbstractResourcePool.UNLIMITED will be returned.
     *
     * @return The maximun number of resource supported by this pool.
     */
    public int getMaximumSize()
    {
        // Read without a lock because maxSize_ is only assigned in the constructor.
        return maxSize_;
    }

    /**
     * Returns the number of checked-out resources.
     *
     * @return The number of resources currently in use.
     */
    public int getCheckedOutResourceCount()
    {
        synchronized (resourcePool_)
        {
            return checkedOut_;
        }
    }

    /**
     * Creates a new instance of the pooled resource.
     *
     * @return The newly created resource, or null if a new instance is not
     *  currently available.
     * @throws Exception If a new instance can not be created.
     */
    abstract protected Object createNewResource()
    throws Exception;

    /**
     * Checks the integrity of a previously created resource.  This method
     * is called to prevent the pool from passing on corrupt or unusable
     * resources.
     *
     * @param  o  the resource whose intergrity is to be tested.
     * @return true if the resource is sane.
     */
    abstract protected boolean checkResourceIntegrity(Object o);

    /**
     * Attempt to release the resources associated with a corrupt or
     * unusable resource instance.  NOTE: This method will always be
     * called from outside of a synchronized block, so any
     * protected resources exposed to it should be carefully guarded.
     *
     * @param  o  The corrupt instance.
     */
    abstract protected void recycleResource(Object o);

    /**
     * Resets any state that a resource instance may have.
     *
     * @param  o  The instance whose state should be reset.
     */
    abstract protected void resetResourceState(Object o)
    throws Exception;

    private void returnCreationQuota()
    {
        synchronized (resourcePool_)
        {
            checkedOut_--;

            // Wake up someone else in case they can take advantage of 
            // the newly available creation quota
            resourcePool_.notify();
        }
    }

    /**
     * Decides whether getResource loops again: NO_WAIT never does, WAIT_INFINITELY always does,
     * and otherwise it loops while elapsed time is below timeout. With timeout 1000, 999 ms
     * elapsed retries and 1000 ms stops.
     */
    private boolean checkTimeout( long startTime, long timeout )
    {
        if (timeout == NO_WAIT)
        {
            return false;
        }
        else if (timeout == WAIT_INFINITELY)
        {
            return true;  // so try forever
        }
        else
        {
            return (System.currentTimeMillis() - startTime) < timeout;
        }
    }
}
