package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * <br>Holds the Data Collector queue with objects for scenario licensing.
 * <br>Holds all methods for writing and reading the elements into the queue
 */
public class LicenseQueue
{
    /* --- String constants for version ID --- */
    private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/LicenseQueue.java#1 $";

    /* --- Object variables --- */

    //static Trace reference
    private static final Trace TRACE = new Trace(VERSION_ID);

    //the maximum number of elements in queue
    private static int MAX = ConfigurationManager.getInstance().getPropertyAsInt("license.collectorQueue.size", 50000);

    //the queue
    private final static BlockingQueue<LicenseRuntimeObject> licenseQueue = new ArrayBlockingQueue<LicenseRuntimeObject>(MAX);

    /**
     * <br>Return the reference to the licensing queue.
     * @return the reference to the licensing queue
     */
    public static BlockingQueue<LicenseRuntimeObject> getLicenseQueue()
    { return licenseQueue; }

    /**
     * <br>Add a LicenseRuntimeObject object to the queue.
     * @param licRunObj the LicenseRuntimeObject object
     * @return true if object was successful added or false otherwise
     */
    public boolean offer(LicenseRuntimeObject licRunObj)
    {
        final String SIGNATURE = "put(obj)";
        TRACE.entering(SIGNATURE, new Object[] {licRunObj});
        boolean retVal = false;
        try
        {
            // A full queue makes offer return false at once, so the producer never blocks and the
            // record is dropped.
            retVal = licenseQueue.offer(licRunObj); // returns false in case the queue is full
        }
        catch (Exception x)
        {
            TRACE.catching(SIGNATURE, x);
            // A rejected element, such as a null, is reported as false rather than thrown to the
            // caller.
            return false;
        }
        TRACE.exiting(SIGNATURE);
        return retVal;
    } // offer


    /**
     * <b>Retrieve and remove topmost element of queue.</b><br>
     * <i>Method will block until queue has at least 1 element.</i>
     * @return the oldest element of queue.
     * @exception InterruptedException if the thread that accesses this method getting interrupted
     */
    public LicenseRuntimeObject take() throws InterruptedException
    {
        final String SIGNATURE = "take()";
        TRACE.entering(SIGNATURE, new Object[0]);
        LicenseRuntimeObject obj = null;
        // This blocks until an element is present; interruption is passed on to the caller.
        obj = licenseQueue.take();
        TRACE.exiting(SIGNATURE, obj);

        return obj;
    }

}
