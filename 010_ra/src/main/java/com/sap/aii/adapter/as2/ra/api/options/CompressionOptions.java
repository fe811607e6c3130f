/*
 * Holds one flag, fixed at construction, that says whether the stream is to be compressed; both
 * members bracket their work with entering and exiting calls on the class-wide ITrace.
 */
package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

public class CompressionOptions
{
    private final static ITrace TRACE = TraceFactory.getTrace(CompressionOptions.class.getName());

    /**
     * Compress the stream?
     */
    private boolean compressed;

    public CompressionOptions(boolean compressed)
    {
        final String SIGNATURE = "CompressionOptions()";
        TRACE.entering(SIGNATURE);
        this.compressed = compressed;
        TRACE.exiting(SIGNATURE);
    }

    public boolean isCompressed()
    {
        final String SIGNATURE = "isCompressed()";
        TRACE.entering(SIGNATURE);
        // Traces the value before returning it, so the exit record shows the flag.
        TRACE.exiting(SIGNATURE, this.compressed);
        return compressed;
    }

}
