package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.impl.DataAccess;
import com.sap.aii.af.service.license.impl.LicenseQueue;
import com.sap.aii.af.service.license.impl.LicenseRuntimeObject;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

/**
 * This class is used to create license cache data entries.
 */
public class LicenseRuntime
{
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseRuntime.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** private constructor, instances are obtained through getInstance() */
    private LicenseRuntime()
    {
    }

    /** Returns a new instance of this object */
    public static LicenseRuntime getInstance()
    {
        // Every call builds a fresh object; the class holds no state, so instances are
        // interchangeable and need not be cached.
        return new LicenseRuntime();
    }

    /**
     *
     * Creates license cache entry corresponding to an Asynchronous
     * request to be handled by the Adapter Framework.
     *
     * @param messageKey MessageKey object containing the header fields
     *                   of the AF message.
     *
     * @param collectorData Data collected for the message handled by AF
     *
     * @throws LicenseException
     *
     */
    public void createAsyncLicenseEntry(MessageKey messageKey,
                                StatusCollectorData collectorData)
            throws
              LicenseException
    {
        final String SIGNATURE =
            "LicenseRuntime: createLicenseEntry( MessageKey, StatusCollectorData )";
        TRACE.debugT(SIGNATURE,
             "Entered with message key: {0} and status collector " +
             "data: {1}.", new Object[]{ messageKey, collectorData });

        // When licensing is switched off the call is a no-op: no entry is built, nothing is queued
        // and no exception is thrown.
        if( !LicenseUtil.isLicenseOn() )
        {
            return;
        }

        try
        {
            // Only a LicenseException from building the entry reaches the catch below; failures
            // while queueing are absorbed by the fallback path and never reach the caller.
            LicenseRuntimeObject licObject = new LicenseRuntimeObject
                                           ( messageKey, collectorData );
            insertLicenseRuntimeObjectInQueue(licObject);
        }
        catch( LicenseException e )
        {
            if ( TRACE.beLogged(Trace.SEVERITY_ERROR) )
            {
                TRACE.errorT( SIGNATURE,
                              "A license exception is encountered, "  +
                              " could not create license runtime data " +
                              "for MessageKey: {0}. StatusCollectorData: {1}.",
                              new Object[]{messageKey, collectorData });
            }

            TRACE.throwing( SIGNATURE, e );
            // The exception is logged and then rethrown unchanged, so the caller still sees the
            // failure and no entry is recorded for this message.
            throw e;
        }
    }


    /**
     *
     * Creates the license cache entry corresponding to a Synchronous
     * request to be handled by the Adapter Framework.
     *
     * @param requestMessageKey MessageKey containing the header fields for a Request message.
     *
     * @param requestCollectorData Status Collector Data generated for a sync Case.
     *
     * @param responseMessageStatus Response MessageStatus to the request.
     *
     * @param responseStatusSize Response size in bytes.
     *
     * @throws LicenseException
     */
    public void createSyncLicenseEntry(MessageKey requestMessageKey,
                                StatusCollectorData requestCollectorData,
                                MessageStatus responseMessageStatus,
                                int responseStatusSize )
            throws
              LicenseException
    {
        final String SIGNATURE =
            "LicenseRuntime: createSyncLicenseEntry( MessageKey, " +
            "StatusCollectorData, MessageStatus, int )";

        if( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
        {
            TRACE.debugT( SIGNATURE, "Entered with message key: {0}. StatusCollectorData: {1}. " +
                          "ResponseStatus: {2}. ResponseSize: {3}",
                          new Object[]{requestMessageKey, requestCollectorData,
                          responseMessageStatus, responseStatusSize} );
        }

        // Same switch as the async path: with licensing off, the response status and size are
        // ignored entirely.
        if( !LicenseUtil.isLicenseOn() )
        {
            return;
        }

        try
        {
            // The response MessageStatus is only logged; just the response size is passed into the
            // entry.
            LicenseRuntimeObject licObject = new LicenseRuntimeObject
                                           ( requestMessageKey,
                                            requestCollectorData,
                                            responseStatusSize);
            insertLicenseRuntimeObjectInQueue(licObject);
        }
        catch( LicenseException e )
        {
            if ( TRACE.beLogged(Trace.SEVERITY_ERROR) )
            {
                TRACE.errorT( SIGNATURE,
                              "A license exception is encountered, "  +
                              " could not create license runtime data " +
                              "forRequestMessageKey: {0}. " +
                              "RequestStatusCollectorData: {1}. " +
                              "ResponseStatus: {2}. ResponseSize: {3}",
                              new Object[]{requestMessageKey, requestCollectorData,
                              responseMessageStatus,
                              responseStatusSize});
            }

            TRACE.throwing( SIGNATURE, e);
            throw e;
        }
    }


    /** Insert license runtime object in the queue.
     *  This is done by putting it in LicenseQ
     */
    private void insertLicenseRuntimeObjectInQueue(LicenseRuntimeObject licObject)
    {
        final String SIGNATURE = "LicenseRuntime: insertLicenseRuntimeObjectInQueue(LicenseRuntimeObject)";

        // Starts false so that an exception from offer() and a plain refusal both end in a
        // fallback.
        boolean success = false;
        try
        {
            success = LicenseQueue.getLicenseQueue().offer(licObject);
        }
        catch (Exception ex)
        {
            // When offer() throws, the fallback runs here and success stays false, so the check
            // below starts a second fallback; this path therefore dispatches two fallback runners
            // for the same object.
            fallback(licObject);
            TRACE.traceThrowable( 500, SIGNATURE +
                                  " An exception is encountered, could not put {0} in license queue." , ex);
        }

        // A false return from offer() means the queue would not take the entry; the entry is then
        // written by a separate thread instead of being dropped.
        if ( !success )
        {
            fallback(licObject);
        }
    }


    /**
     * We reach the fallback case, only if we are unable to insert in the queue.
     * This method inserts the object directly in the Database
     * from a separate thread.
     *
     */
    private void fallback(LicenseRuntimeObject licObject)
    {
        // The insert runs on a dispatcher thread, so the caller is not blocked by the database
        // write and never learns whether it succeeded.
        AFThreadDispatcher.getInstance(LicenseUtil.getApplicationCtx())
                  .start(new FallbackRunner(licObject));
    }

    /**
     * Inner class, so each runner keeps a reference to the LicenseRuntime that created it.
     */
    class FallbackRunner implements Runnable
    {
        private LicenseRuntimeObject licObject;

        public FallbackRunner(LicenseRuntimeObject licObject)
        {
            this.licObject = licObject;
        }

        public void run()
          {
            final String SIGNATURE = "LicenseRuntime: insertLicenseRuntimeObjectInQueue(LicenseRuntimeObject)";

            DataAccess dataAccess = null;
            try
            {
                dataAccess = DataAccess.getDataAccess();
                // A LicenseException here is only traced and the entry is lost; any other
                // exception escapes run() on the dispatcher thread.
                dataAccess.insertLicenseRuntime(licObject);
            }
            catch (LicenseException e)
            {
                TRACE.errorT(SIGNATURE,
                             "A LicenseException is encountered, could not insert {0} in DB.",
                             new Object[] {licObject});
            }
        }
    }
}
