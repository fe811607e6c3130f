package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Pool of resources.  Allows threads to obtain an object, do their work, and
 * return the object to the pool.  When there are no more object left in the
 * collection more can be created, unless the limit is reached.
 */
public abstract class AbstractResourcePool<T> {
    private static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/AbstractResourcePool.java#1 $";
    private static final Trace TRACE =
        new Trace(VERSION_ID);

    private LinkedList<T> resourcePool_;
    private Set<T> checkedOutPool_;
    private int maxSize_;
    private int checkedOut_;
    private boolean alive_;

    /**
     * Wait until a resource becomes available.
     */
    public static final long WAIT_INFINITELY = 0;

    /**
     * Do not wait -- get a resource if there is one available,
     * else throw an exception.
     */
    public static final long NO_WAIT = -1;
    
    /**
     * Unlimited size resource pool
     */
    public static final int UNLIMITED = -1; 

    
    /**
     * maxSize may be UNLIMITED (-1) to remove the cap on checked-out resources.
     */
    protected AbstractResourcePool(int maxSize) {
        final String SIGNATURE = "AbstractResourcePool(int)";
        TRACE.entering(SIGNATURE, new Integer(maxSize));

        resourcePool_ = new LinkedList<T>();
        checkedOutPool_ = new HashSet<T>();
        maxSize_ = maxSize;
        checkedOut_ = 0;
        alive_ = true;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get a resource from the pool and wait if necessary
     * @param timeout maximum amount of time to wait for a resource.  Use
     * the constants WAIT_INFINITELY or NO_WAIT if necessary.
     */
    public T getResource(long timeout)
      throws ResourcePoolException {
        final String SIGNATURE = "getResource(long)";
        TRACE.entering(SIGNATURE, new Long(timeout));

        long startTime = System.currentTimeMillis();
        // Valid timeouts are NO_WAIT (-1), WAIT_INFINITELY (0), or a positive number of
        // milliseconds.
        if (timeout < NO_WAIT) {
            IllegalArgumentException iae =
                new IllegalArgumentException("timeout must be >= -1");
            TRACE.throwing(SIGNATURE, iae);
            throw iae;
        }

        TRACE.infoT(SIGNATURE, "Obtaining resource from the pool, " +
            "timeout = {0}", new Long(timeout));

        T result = null;
        do {
            synchronized (resourcePool_) {
                if (!alive_) {
                    ResourcePoolException rpe =
                        new ResourcePoolException("The resource pool has "
                            + "already been destroyed",
                            2);
                    TRACE.throwing(SIGNATURE, rpe);
                    throw rpe;
                }

                if (resourcePool_.size() > 0) {
                    // checkedOut_ is counted before the integrity check and creation run outside
                    // the lock. This reserves the slot, so concurrent callers cannot go past
                    // maxSize_.
                    checkedOut_++;
                    result = resourcePool_.removeFirst();
                } else  {
                    // The pool is full, so the caller either waits, fails at once, or waits for
                    // the time left.
                    if ((checkedOut_ >= maxSize_) && (maxSize_ != UNLIMITED)) {
                        try {
                            if (timeout == WAIT_INFINITELY) {
                                //resourcePool_.wait has to be checked in loop
                                //because it can be awoken spuriously
                                resourcePool_.wait();
                                continue;
                            } else if (timeout == NO_WAIT) {
                                ResourcePoolException rpe =
                                    new ResourcePoolException("Resource pool exhausted",
                                        0);
                                TRACE.throwing(SIGNATURE, rpe);
                                throw rpe;
                            } else {
                                // Example: with timeout 1000 and 400 ms already spent, the call
                                // waits at most 600 ms more.
                                long timeToWait = timeout
                                  - (System.currentTimeMillis() - startTime);
                                if (timeToWait > 0) {
                                    //resourcePool_.wait has to be checked in loop
                                    //because it can be awoken spuriously
                                    resourcePool_.wait(timeToWait);
                                    continue;
                                }
                            }
                        } catch (InterruptedException ignore) {
                            TRACE.catching(SIGNATURE, ignore);
                            // Intentionally do nothing.
                        }
                        // This is reached on interrupt or when the time has run out. result stays
                        // null and the caller gets the timeout exception.
                        break;
                    } else {
                        // Below the limit, a slot is reserved and null is left so that a new
                        // resource is created outside the lock.
                        checkedOut_++;
                        result = null;
                    }
                }
            }

            if (result != null) {
                if (!checkResourceIntegrity(result)) {
                    // The reserved count is kept, and a fresh resource is created in its place in
                    // the step below.
                    recycleResource(result);
                    result = null;
                }
            }

            if (result == null) {
                try {
                    result = createNewResource();
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    synchronized (resourcePool_) {
                        // Creation failed, so the reserved slot is freed and one waiter is woken
                        // to try in its place.
                        checkedOut_--;
                        resourcePool_.notify();
                    }
                    ResourcePoolException rpe =
                        new ResourcePoolException("Unable to create new pooled "
                            + "resource",
                            2,
                            e);
                    TRACE.throwing(SIGNATURE, rpe);
                    throw rpe;
                }
            }

            if (result != null) {
                synchronized (checkedOutPool_) {
                    // Recorded so that returnResource accepts only resources this pool handed out,
                    // and each one only once.
                    checkedOutPool_.add(result);
                }
            }
        } while ((result == null) && (checkTimeout(startTime, timeout)));

        if (result == null) {
            ResourcePoolException rpe =
                new ResourcePoolException("Could not obtain resource within "
                    + "timeout (" + timeout + " ms)",
                    1);
            TRACE.throwing(SIGNATURE, rpe);
            throw rpe;
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Return a resource to the pool.  Threads blocked on getResource()
     * will be awakened and perform one of the actions outlined there.
     */
    public void returnResource(T resource) throws ResourcePoolException {
        final String SIGNATURE = "returnResource(Object)";
        TRACE.entering(SIGNATURE, resource);

        TRACE.infoT(SIGNATURE, "Returning resource {0} to the pool", resource);
        synchronized (checkedOutPool_) {
            // A duplicate return, or an object never handed out, is refused before it can change
            // the count.
            if (!checkedOutPool_.remove(resource)) {
                ResourcePoolException rpe =
                    new ResourcePoolException("Resource not checked out",
                        2);
                TRACE.throwing(SIGNATURE, rpe);
                throw rpe;
            }
        }

        TRACE.debugT(SIGNATURE, "Resetting state of resource {0}", resource);
        boolean resetFailed = false;
        try {
            resetResourceState(resource);
        } catch (Exception e) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.catching(SIGNATURE, e);
                TRACE.debugT(SIGNATURE, "Resetting resource {0} failed: Resource "
                    + "will be recycled", resource);
            }
            resetFailed = true;
        }

        TRACE.debugT(SIGNATURE, "Entering resource {0} into pool", resource);
        boolean alive;
        synchronized (resourcePool_) {
            // The assignment is intended. A resource is pooled only if the pool is still alive and
            // its reset succeeded; otherwise it is recycled below.
            if (alive = (alive_ && !resetFailed)) {
                resourcePool_.addLast(resource);
            }
            // The count always drops, even for recycled resources, so waiters can create a
            // replacement.
            checkedOut_--;
            // notifyAll wakes every waiter. Those who find no free slot wait again inside the
            // loop.
            resourcePool_.notifyAll();
        }
        if (!alive || resetFailed) {
            TRACE.debugT(SIGNATURE, "Recycling resource {0}", resource);
            recycleResource(resource);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Destroy all resources in the pool.  Threads blocked on getResource()
     * will be awakened and will throw exceptions.
     */
    public void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);

        Object[] resources;
        synchronized (resourcePool_) {
            // After this, getResource throws and returned resources are recycled. Checked-out
            // resources are recycled only when they come back.
            alive_ = false;
            resources = resourcePool_.toArray();
            resourcePool_.clear();
            resourcePool_.notifyAll();
        }
        // Recycling happens outside the lock, so slow cleanup does not block other pool calls.
        for (int ii = 0; ii < resources.length; ii++) {
            recycleResource((T) resources[ii]);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return size (number of available resources) of the pool
     */
    public int getSize() {
        synchronized (resourcePool_) {
            return resourcePool_.size();
        }
    }

    /**
     * @return maximum size of the pool
     */
    public int getMaximumSize() {
        return maxSize_;
    }

    /**
     * @return number of resources checked out in the pool
     */
    public int getCheckedOutResourceCount() {
        synchronized (resourcePool_) {
            return checkedOut_;
        }
    }

    /**
     * Creates a new resource.  The implementer of this method should throw
     * an exception if the resource cannot be created.
     * @return new resource object
     */
    protected abstract T createNewResource() throws Exception;

    /**
     * Check the resource to see if it is still useable.  This will be called
     * within getResource() to ensure the resource can be returned from the
     * pool.  If this method returns false, then the resource will be
     * recycled
     * @param resource resource in question
     * @return true if resource is valid, false if not
     */
    protected abstract boolean checkResourceIntegrity(T resource);

    /**
     * Free up any resources related to a resource.  This method is called
     * when a resource is discarded: if it fails the integrity check or the
     * state reset, if it is returned to a destroyed pool, or when the pool
     * is destroyed.
     * @param resource resource to recycle
     */
    protected abstract void recycleResource(T resource);

    /**
     * Put the resource back to the state it was when it was taken out
     * of the pool.
     * @param resource the resource to reset
     * @throws Exception if reset failed
     */
    protected abstract void resetResourceState(T resource) throws Exception;

    /**
     * This decides whether getResource retries. NO_WAIT never retries, WAIT_INFINITELY always
     * does, and otherwise it retries only while the elapsed time is under the timeout.
     */
    private boolean checkTimeout(long startTime, long timeout) {
        if (timeout == NO_WAIT) {
            return false;
        } else if (timeout == WAIT_INFINITELY) {
            return true;
        } else {
            return ((System.currentTimeMillis() - startTime) < timeout);
        }
    }
}
