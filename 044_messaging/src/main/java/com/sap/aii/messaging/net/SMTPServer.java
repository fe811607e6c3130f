package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Accept loop for SMTP. Each connection is handed to its own SMTPRequest thread, and all of them
 * share the one listener table.
 */
class SMTPServer extends Thread {

  // tracing
  private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.SMTPServer");

  // method names (for tracing)
  private static final String MNCONSTRUCTOR = "SMTPServer(int port, java.util.Hashtable listeners)";
  private static final String MNRUN = "run()";

  // listener-registry (service-listener mapping)
  private Hashtable listeners;

  // request listen port
  private int port;

  /** constructor SMTPServer
   * @param int port                       - SMTP port
   */
  public SMTPServer(int port, Hashtable listeners) {
    this.port = port;
    this.listeners = listeners;
  }

  /** run
   * listen for SMTP requests
   * create a new thread for processing every request
   *
   */
  public void run() {
    try {
      // A bind failure or any later accept error ends this thread after logging. No further
      // connections are accepted after that.
      ServerSocket httpd = new ServerSocket(port);

      while (true) {
        Socket socket = httpd.accept();
        if (loc.beLogged(Severity.INFO))
          loc.logT(Severity.INFO, MNRUN,"handle SMTPRequest in new thread ...");

        // process request
        SMTPRequest smtpRequest = new SMTPRequest(socket, listeners);
        smtpRequest.start();
      }

    } catch (Exception e) {
      StringWriter stackWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(stackWriter));
      loc.logT(Severity.ERROR, MNRUN,"{0}", new Object[] { stackWriter.toString() });
    }
  }

}
