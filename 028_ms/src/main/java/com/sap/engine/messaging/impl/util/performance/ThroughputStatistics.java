/*
 * Accumulates process-wide message and byte counts for four kinds of traffic (send, receive, call,
 * request) and renders them, with per-second rates, as an XML or HTML report. init sets the
 * enabled flag from a messaging system property; the increment methods and reset change nothing
 * while it is false. All counters and the start date are static state guarded by one lock object,
 * so each report reads one consistent snapshot. A report derives elapsed seconds from the start
 * date, sums the four kinds into a total, and has a per-entry helper format each row with its
 * rounded rates.
 */
package com.sap.engine.messaging.impl.util.performance;

import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class to accumulate and print msg throughput statistics.
 *
 * @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/performance/ThroughputStatistics.java#1 $
 */
public class ThroughputStatistics {

    /** Version id of this class. */
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/performance/ThroughputStatistics.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Gate for every counter update, reset and report; it is read outside the lock and changed
     * only by init, so it starts false until init runs.
     */
    static boolean throughputStatisticsEnabled = false;

    /**
     * Start of the current measurement window; reports measure elapsed time from here, and reset
     * moves it to the moment of the reset.
     */
    private static Date startDate = new Date();
    /**
     * Message counts and byte sums per kind; written and read only while holding sync so that each
     * count stays paired with its byte sum.
     */
    private static long sendCount = 0;
    private static long receiveCount = 0;
    private static long callCount = 0;
    private static long requestCount = 0;
    private static long sendBytes = 0;;
    private static long receiveBytes = 0;
    private static long callBytes = 0;
    private static long requestBytes = 0;

    /**
     * Single lock shared by reset, the four increment methods and both report builders.
     */
    private static Object sync = new Object();
    
    /**
     * Only ever used inside the synchronized blocks of the report methods, so its calls never
     * overlap.
     */
    private static final SimpleDateFormat dateFormatter
                                             = new SimpleDateFormat ("dd.MM.yyyy HH:mm:ss");

    // --- No instances / no public access
    private ThroughputStatistics() {;}

    // --- INITIALIZATION --------------------------------------------------------------
    /**
     * Ensures that the flag throughputStatisticsEnabled is up-to-date
     * with the Messaging System property.
     *
     */
    public static void init() {

        final String SIGNATURE = "init()";
        TRACE.entering(SIGNATURE);

        // Any value other than "enabled", compared case-insensitively, disables statistics.
        throughputStatisticsEnabled =
            MessagingSystem.getProperty("throughputStatistics", "enabled")
                                             .equalsIgnoreCase("enabled");

        TRACE.debugT(SIGNATURE, "Flag throughputStatisticsEnabled"
                     + " initialized to: ", new Object[]
                     { Boolean.valueOf(throughputStatisticsEnabled) });

        TRACE.exiting(SIGNATURE);
    }

    // --- RESET
    /**
     * Resets the counters to 0.
     *
     */
    public static void reset() {

        final String SIGNATURE = "reset()";
        TRACE.entering(SIGNATURE);

        // While disabled the old counters and start date are kept, so after re-enabling, counting
        // continues from them unless reset is called again.
        if(throughputStatisticsEnabled) {
            synchronized(sync) {
                // Replacing the start date under the same lock as the zeroing keeps a concurrent
                // report from pairing new counts with the old time window.
                startDate = new Date();
                sendCount = 0;
                receiveCount = 0;
                callCount = 0;
                requestCount = 0;
                sendBytes = 0;
                receiveBytes = 0;
                callBytes = 0;
                requestBytes = 0;
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    // --- INCREMENT SEND COUNTERS:
    /**
     * Increments counter for Push Send msgs
     *
     * @param numBytes the # of bytes the msg had
     */
    public static void incSendCount(final long numBytes) {

        final String SIGNATURE = "incSendCount(long)";
        TRACE.entering(SIGNATURE, new Object[] { Long.valueOf(numBytes) });

        // Count and byte sum are updated together under the lock, so a report never sees the
        // message counted without its bytes.
        if(throughputStatisticsEnabled) {
            synchronized(sync) {
                sendCount++;
                sendBytes += numBytes;
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Increments counter for Push Receive msgs
     *
     * @param numBytes the # of bytes the msg had
     */
    public static void incReceiveCount(final long numBytes) {

        final String SIGNATURE = "incReceiveCount(long)";
        TRACE.entering(SIGNATURE, new Object[] { Long.valueOf(numBytes) });

        // Same pattern as incSendCount: skipped entirely while disabled.
        if(throughputStatisticsEnabled) {
            synchronized(sync) {
                receiveCount++;
                receiveBytes += numBytes;
            }
        }

        TRACE.exiting(SIGNATURE);
    }
    /**
     * Increments counter for synchronous Send msgs.
     *
     * @param numBytes the # of bytes the msg had
     */
    public static void incCallCount(final long numBytes) {

        final String SIGNATURE = "incCallCount(long)";
        TRACE.entering(SIGNATURE, new Object[] { Long.valueOf(numBytes) });

        // Same pattern as incSendCount: skipped entirely while disabled.
        if(throughputStatisticsEnabled) {
            synchronized(sync) {
                callCount++;
                callBytes += numBytes;
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Increments counter for Pull Request msgs.
     *
     * @param numBytes the # of bytes the msg had
     */
    public static void incRequestCount(final long numBytes) {

        final String SIGNATURE = "incRequestCount(long)";
        TRACE.entering(SIGNATURE, new Object[] { Long.valueOf(numBytes) });

        // Same pattern as incSendCount: skipped entirely while disabled.
        if(throughputStatisticsEnabled) {
            synchronized(sync) {
                requestCount++;
                requestBytes += numBytes;
            }
        }

        TRACE.exiting(SIGNATURE);
    }
    // --- STATISTICS XML
    /**
     * @return String containing current statistics in XML format.
     */
    public static String getStatisticsAsXML() {

        final String SIGNATURE = "getStatisticsAsXML()";
        TRACE.entering(SIGNATURE);

        // The XML declaration is emitted in both the enabled and disabled cases; only the root
        // element differs.
        String XMLString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

        // ____________________________ No statistics
        if(!throughputStatisticsEnabled) {

            // When disabled the root element is Info with a fixed message and no numbers.
            XMLString = XMLString
                        + "<Info>MS Throughput statistics are disabled.</Info>";
        }
        // ____________________________ Statistics available
        else {

            // Holding the lock for the whole build makes all five entries, including the total,
            // come from the same counter values.
            synchronized(sync) {

                // Integer division truncates, e.g. 2999 ms gives 2 seconds and 999 ms gives 0,
                // which the next line raises to 1.
                long timeInSecs =
                    (System.currentTimeMillis() - startDate.getTime()) / 1000;

                if(timeInSecs == 0) timeInSecs = 1;  // avoid divide by zero

                // Totals are computed from the same locked snapshot, so Total always equals the
                // sum of the four rows.
                final long totalCount = sendCount + receiveCount +
                                        callCount + requestCount;
                final long totalBytes = sendBytes + receiveBytes +
                                        callBytes + requestBytes;


                // Result shape: ThroughputStatistics holding a Header (StartDate, TimePeriod)
                // followed by Send, Receive, Call, Request and Total elements.
                XMLString = XMLString + "<ThroughputStatistics>";

                // --- header
                XMLString = XMLString + "<Header>";

                XMLString = XMLString + "<StartDate>"
                            + dateFormatter.format(startDate) + "</StartDate>";

                XMLString = XMLString + "<TimePeriod>" + timeInSecs
                            + " seconds</TimePeriod>";

                XMLString = XMLString + "</Header>";

                // --- entries
                XMLString = XMLString
                        + getEntryAsXML("Send", sendCount, sendBytes, timeInSecs);

                XMLString = XMLString
                    + getEntryAsXML("Receive", receiveCount, receiveBytes, timeInSecs);

                XMLString = XMLString
                        + getEntryAsXML("Call", callCount, callBytes, timeInSecs);

                XMLString = XMLString
                    + getEntryAsXML("Request", requestCount, requestBytes, timeInSecs);

                XMLString = XMLString
                    + getEntryAsXML("Total", totalCount, totalBytes, timeInSecs);


                XMLString = XMLString + "</ThroughputStatistics>";

            } // end of: synchronized block
        }

        // The traced return value is a fixed string, not the generated XML.
        TRACE.exiting(SIGNATURE, "DummyString");

        return XMLString;
    }
    // --- gets an xml string for entry
    private static String getEntryAsXML(final String name,
                                        final long count,
                                        final long bytes,
                                        final long secs) {

        final String SIGNATURE = "getEntryAsXML(String, long, long ,long)";
        TRACE.entering(SIGNATURE, new Object []{name, 
                                                 Long.valueOf(count), 
                                                 Long.valueOf(bytes),
                                                 Long.valueOf(secs)});

        String XMLString = "";

        // Rate rounded half-up to two decimals, e.g. count 7 over 2 seconds gives 3.5, printed as
        // 3.50; secs is at least 1 here because both callers clamp it.
        BigDecimal countPerSec = new BigDecimal(( (double)count / (double)secs) )
                               .setScale(2,BigDecimal.ROUND_HALF_UP);

        // Bytes are converted to kilobytes as a double before dividing, e.g. 1500 bytes in 1
        // second gives 1.4648, rounded to 1.46.
        BigDecimal bytesPerSec = new BigDecimal(( ((double)bytes/1024.0)
                               / (double)secs) )
                               .setScale(2,BigDecimal.ROUND_HALF_UP);

        // The name parameter becomes the element name, so it must be a valid XML name such as the
        // fixed labels passed in.
        XMLString = XMLString + "<" + name + ">";
        XMLString = XMLString + "<MessageCount>" + count + "</MessageCount>";
        // Integer division truncates, so 1500 bytes shows as 1 kBytes while the per-second figure
        // above still reflects 1.46.
        XMLString = XMLString + "<ByteCount>" + (bytes / 1024) + " kBytes</ByteCount>";
        XMLString = XMLString + "<MessageCountPerSec>" + countPerSec
                    + "</MessageCountPerSec>";

        XMLString = XMLString + "<ByteCountPerSec>" + bytesPerSec
                    + " kBytes</ByteCountPerSec>";

        XMLString = XMLString + "</" + name + ">";

        TRACE.exiting(SIGNATURE);

        return XMLString;
    }
    // --- STATISTICS HTML
    /**
     * Helper method to let statistics be displayed in the browser
     *
     * @return String containing current statistics in HTML format.
     */
    public static String getStatisticsAsHTML() {

        final String SIGNATURE = "getStatisticsAsHTML()";
        TRACE.entering(SIGNATURE);

        // HTML envelope is always emitted; the body holds either the disabled notice or the
        // statistics table.
        String HTMLString = "<HTML><HEAD><TITLE>Messaging System Throughput Statistics"
                            + "</TITLE></HEAD><BODY>";

        // ____________________________ No statistics
        if(!throughputStatisticsEnabled) {

            HTMLString = HTMLString
                      + "<H3>MS Throughput statistics are disabled.</H3>";
        }
        // ____________________________ Statistics available
        else {

            // As in the XML report, the whole table is built under the lock for one consistent
            // snapshot.
            synchronized(sync) {

                // Same elapsed-seconds rule as the XML report: truncating milliseconds to seconds,
                // then clamping 0 to 1.
                long timeInSecs = 
                           (System.currentTimeMillis() - startDate.getTime()) / 1000;
                if(timeInSecs == 0) timeInSecs = 1;  // avoid divide by zero

                final long totalCount = sendCount + receiveCount +
                                        callCount + requestCount;
                final long totalBytes = sendBytes + receiveBytes +
                                        callBytes + requestBytes;


                // --- headline
                HTMLString = HTMLString
                             + "<H3>Messaging System Throughput Statistics:</H3>";

                // The same formatter and start date as the XML header, so both reports show the
                // window start in dd.MM.yyyy HH:mm:ss.
                HTMLString = HTMLString + "StartDate: " + 
                             dateFormatter.format(startDate);

                HTMLString = HTMLString + "<br>TimePeriod: " + timeInSecs + " seconds";
                HTMLString = HTMLString + "<br>";

                // --- table structure
                HTMLString = HTMLString
                             + "<br><table border=1 width=50%>";
                // headers
                HTMLString = HTMLString
                             + "<tr bgcolor=\"#C0C0C0\">"
                             + "<th>&nbsp;</th>"
                             + "<th>#Messages</th>"
                             + "<th>kBytes</th>"
                             + "<th>#Messages/sec</th>"
                             + "<th>kBytes/sec</th>"
                             + "</tr>";

                // --- entries

                HTMLString = HTMLString + "<tr><td>Send</td>";
                // Each row opens with a label cell written here; the helper adds the four value
                // cells and the caller closes the row with the next label's opening.
                HTMLString = HTMLString
                             + getEntryAsHTML(sendCount, sendBytes, timeInSecs);

                HTMLString = HTMLString + "</tr><tr><td>Receive</td>";
                HTMLString = HTMLString
                             + getEntryAsHTML( receiveCount, receiveBytes, timeInSecs);

                HTMLString = HTMLString + "</tr><tr><td>Call</td>";
                HTMLString = HTMLString
                             + getEntryAsHTML(callCount, callBytes, timeInSecs);

                HTMLString = HTMLString + "</tr><tr><td>Request</td>";
                HTMLString = HTMLString
                             + getEntryAsHTML(requestCount, requestBytes, timeInSecs);

                // Total row uses the summed counts and bytes from the same snapshot as the rows
                // above.
                HTMLString = HTMLString + "</tr><tr><td>Total</td>";
                HTMLString = HTMLString
                             + getEntryAsHTML(totalCount, totalBytes, timeInSecs);

                HTMLString = HTMLString + "</tr>";

                // --- close table
                HTMLString = HTMLString + "</table>";

            } // end of: synchronized block
        }

        // Appended outside both branches so the document is closed whether or not statistics are
        // enabled.
        HTMLString = HTMLString + "</BODY></HTML>";

        TRACE.exiting(SIGNATURE, "DummyString");

        return HTMLString;
    }
    // --- gets an HTML table row for one entity
    private static String getEntryAsHTML(final long count,
                                         final long bytes,
                                         final long secs) {

        final String SIGNATURE = "getEntryAsXML(long, long ,long)";
        TRACE.entering(SIGNATURE, new Object []{Long.valueOf(count),
                                                 Long.valueOf(bytes),
                                                 Long.valueOf(secs)});

        String HTMLString = "";

        // Same rounding as the XML entry: e.g. 10 messages over 4 seconds gives 2.5, shown as
        // 2.50.
        BigDecimal countPerSec = new BigDecimal(( (double)count / (double)secs) )
                               .setScale(2,BigDecimal.ROUND_HALF_UP);

        BigDecimal bytesPerSec = new BigDecimal(( ((double)bytes/1024.0)
                               / (double)secs) )
                               .setScale(2,BigDecimal.ROUND_HALF_UP);


        HTMLString = HTMLString + "<td align=center>" + count + "</td>";
        // Whole kilobytes by integer division, e.g. 2047 bytes shows as 1, matching the kBytes
        // column header.
        HTMLString = HTMLString + "<td align=center>" + (bytes / 1024) + "</td>";
        HTMLString = HTMLString + "<td align=center>" + countPerSec + "</td>";
        HTMLString = HTMLString + "<td align=center>" + bytesPerSec + "</td>";

        TRACE.exiting(SIGNATURE);

        return HTMLString;
    }
}
