/*
 * Accepts SMTP connections on the configured port and hands each socket to a new SMTPRequest
 * thread. Every request thread gets the same listeners table. Accepting continues while earlier
 * conversations are still running.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

class SMTPServer extends Thread
{
    private static final Location loc  = Location.getLocation("com.sap.aii.af.sdk.xi.net.SMTPServer");

    private static final String  MNCONSTRUCTOR = "SMTPServer(int port, java.util.Hashtable listeners)";
    private static final String  MNRUN = "run()";

    private Hashtable listeners;
    private int port;

    public SMTPServer(int port, Hashtable listeners)
    {
        this.port = port;
        this.listeners = listeners;
    }

    public void run()
    {
    try
    {
        ServerSocket httpd = new ServerSocket(port);
        // The loop ends only if binding, accept or the SMTPRequest constructor throws. The error
        // is then logged and no further connections are accepted.
        while( true )
        {
            //----- wait for connection:
            Socket socket = httpd.accept();

            if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "handle SMTPRequest in new thread ...");

            SMTPRequest smtpRequest = new SMTPRequest(socket, listeners);
            smtpRequest.start();
        }
    }
    catch (Exception ex)
    {
        StringWriter sr = new StringWriter();
        ex.printStackTrace(new PrintWriter(sr));
        loc.logT(com.sap.tc.logging.Severity.ERROR, MNRUN, "{0}", new Object[] { sr.toString() });
    }
    }
}
