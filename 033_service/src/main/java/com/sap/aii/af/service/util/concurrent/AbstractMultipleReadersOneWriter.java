/*
 * Coordinates subclass read and write operations so that many reads may run together while each
 * write runs alone. Callers use prepareRead and prepareWrite, which wrap the abstract read and
 * write hooks. Readers share a counter guarded by this object's monitor: the first reader takes
 * writeLock and the last one releases it, while a writer holds writeLock for its whole call.
 */
package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

public abstract class AbstractMultipleReadersOneWriter
{
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/AbstractMultipleReadersOneWriter.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Number of reads in progress; read and changed only while synchronized on this.
     */
    private int readers                 = 0;
    private Lock writeLock              = null;

    public AbstractMultipleReadersOneWriter()
    {
        final String SIGNATURE = "AbstractMultipleReadersOneWriter()";
        TRACE.entering(SIGNATURE);

        writeLock       = new Lock();

        TRACE.exiting(SIGNATURE);
    }

    public Object[] prepareRead( Object[] input ) throws Exception
    {
        final String SIGNATURE = "prepareRead(Object[] input)";
        TRACE.entering(SIGNATURE);

        synchronized( this )
        {
            readers++;

            // the first reader blocks writers until the last reader is done
            if( readers == 1 )
            {
                // If a writer holds the lock, this reader waits inside the monitor, so later
                // readers queue behind it.
                writeLock.acquire();
            }
        }

        Object[] result = null;

        try
        {
            result = read( input );
        }
        finally
        {
            synchronized( this )
            {
                // Runs in finally so the count drops and writeLock is freed even when read throws.
                readers--;

                if( readers == 0 )
                {
                    writeLock.release();
                }
            }
        }

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

    public Object[] prepareWrite( Object[] input ) throws Exception
    {
        final String SIGNATURE = "prepareWrite(Object[] input)";
        TRACE.entering(SIGNATURE);

        writeLock.acquire();

        Object[] result = null;

        try
        {
            result = write( input );
        }
        finally
        {
            // Released in finally so a failing write does not leave writeLock taken.
            writeLock.release();
        }

        TRACE.exiting(SIGNATURE, result);

        return result;
    }

    protected abstract Object[] read( Object[] input ) throws Exception;

    protected abstract Object[] write( Object[] input ) throws Exception;
}
