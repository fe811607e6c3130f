// Stand-in for the application server's HTTP client library (its client object). Only the trace
// set-up that callers use is here: the client remembers the log location and trace mode it is
// given (1 = headers, 2 = plain bodies, 3 = hex dumps); requests themselves are sent by the
// callers through the JDK or HttpClient 4.
package com.sap.httpclient;

import com.sap.tc.logging.Location;

public class HttpClient {

    private Location logLocation;
    private int logMode;

    public HttpClient() {
    }

    /** Sets where and how much the client traces: 1 headers, 2 plain bodies, 3 hex dumps. */
    public void setLogConfiguration(Location location, int mode) {
        this.logLocation = location;
        this.logMode = mode;
    }

    public Location getLogLocation() {
        return logLocation;
    }

    public int getLogMode() {
        return logMode;
    }
}
