/*
 * Pairs one message key with the performance collector data recorded for it. The monitor interface
 * exposes that data, and toString renders both values as two lines of text. The constructor traces
 * its arguments at debug level, then stores both references exactly as given. No method shown here
 * reassigns them afterwards.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.IPerformanceMonitor;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.trace.Trace;

/**
 * Class representing a PerformanceMonitor object.
 */

public class PerformanceMonitor implements IPerformanceMonitor {

    //////////////////////////////////////////////////////////////////////
    // Class attributes
    //////////////////////////////////////////////////////////////////////
    static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/PerformanceMonitor.java#1 $";
    /**
     * A single trace instance, shared by every monitor and keyed by the revision identifier above.
     */
    private static final Trace TRACE = new Trace( VERSION_ID );

    //////////////////////////////////////////////////////////////////////
    // Instance attributes
    //////////////////////////////////////////////////////////////////////
    private MessageKey messageKey                                   = null;
    private IPerformanceCollectorData iPerformanceCollectorData     = null;

    //////////////////////////////////////////////////////////////////////
    // Construction
    //////////////////////////////////////////////////////////////////////
    public PerformanceMonitor( MessageKey messageKey, IPerformanceCollectorData iPerformanceCollectorData ){
       final String SIGNATURE = "PerformanceMonitor( MessageKey, IPerformanceCollectorData )";
       // The arguments are traced before they are assigned, passed as an Object array that fills
       // the {0} and {1} placeholders.
       TRACE.debugT( SIGNATURE, "Entered with message key: {0} and performance collector data: {1}.",
		                        new Object[]{ messageKey, iPerformanceCollectorData });
       this.messageKey                 = messageKey;
       this.iPerformanceCollectorData  = iPerformanceCollectorData;
    }

    //////////////////////////////////////////////////////////////////////
    // User API
    //////////////////////////////////////////////////////////////////////
    public IPerformanceCollectorData getIPerformanceCollectorData() throws ProfileException {
       // Returns the stored reference itself; though ProfileException is declared, this
       // implementation never throws it.
       return iPerformanceCollectorData;
    }

    public String toString() {
       StringBuffer msg = new StringBuffer();
       // A null key or null data is appended as the text "null". The CRLF separates the two lines,
       // and no line break follows the data.
       msg.append( "Message key: " ).append( messageKey ).append( "\r\n" );
       msg.append( "IPerformance collector data: " ).append( iPerformanceCollectorData );
       return msg.toString();
    }
}
