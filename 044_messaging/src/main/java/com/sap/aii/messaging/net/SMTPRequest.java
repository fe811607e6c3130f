/*
 * Serves one accepted SMTP connection on its own thread. After the greeting it reads one client
 * line per loop pass and moves through the states HELO, MAIL, RCPT, DATA, END_DATA and QUIT,
 * answering each line with a fixed reply, or with an error that keeps the current state. At RCPT
 * the text between the angle brackets selects a listener from the registry handed to the
 * constructor, and data lines are then collected until a lone dot. When the loop ends, the
 * collected text becomes a TransportMessage passed to that listener, and the socket is closed on
 * every path.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.messaging.lang.Binary;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

class SMTPRequest extends Thread {

  // states, transitions
  static final int HELO = 1;
  /**
   * States follow dialog order. Each accepted command advances exactly one step, and a rejected
   * one leaves the state unchanged.
   */
  static final int MAIL = 2;
  static final int RCPT = 3;
  static final int DATA = 4;
  static final int END_DATA = 5;
  static final int QUIT = 6;

  /**
   * No switch case handles FINISHED, so once it is set it only ends the do-while loop.
   */
  static final int FINISHED = 9;

  /**
   * Filled by the static block below. If the local host lookup fails it stays null, and the
   * greeting and quit lines contain the text "null" in its place.
   */
  private static String hostName;

  // tracing
  private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.SMTPServer");

  // method names (for tracing)
  private static final String MNCONSTRUCTOR = "SMTPRequest(Socket socket, Hashtable listeners)";
  private static final String MNSTATIC = "STATIC()";
  private static final String MNRUN = "run()";

  // static initialisation (must run before the command lines below use hostName)
  static {
    try {
      hostName = InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      // The stack trace is rendered into a string so the whole trace goes into one log entry;
      // class initialisation then continues.
      StringWriter stackWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(stackWriter));
      loc.logT(Severity.ERROR, MNSTATIC,"{0}", new Object[] { stackWriter.toString() });
    }
  }

  // commands
  private static final String LINESTART =
    "220 " + hostName + " SAP Messaging APIs: Simple Mail Transport Service Ready";
  /**
   * Reply lines are stored without a line ending, and writeCommand appends CRLF when sending them.
   */
  private static final String LINEERROR = "500 ERROR";
  private static final String LINEHELLO = "250 Hello";
  private static final String LINEOK = "250 OK";
  private static final String LINEDATA = "354 Start sending mail data, end with <CRLF>.<CRLF>";
  private static final String LINEQUIT = "221 " + hostName + " Service closing transmission channel";

  // listener-registry (service-listener mapping)
  private static Hashtable listeners;

  // port number for listening for interproduct request
  private int port;

  // socket
  private Socket socket;

  // tokens
  private String cmd;
  private String url;
  private String smtpversion;
  private String service;

  // writer and reader
  private BufferedWriter out;
  private BufferedReader in;

  /** constructor SMTPRequest
   *
   *
   */
  public SMTPRequest(Socket socket, Hashtable listeners)
    throws IOException, ClassNotFoundException, TransportException {
    this.socket = socket;
    // The registry is a static field, so each new request replaces the reference seen by every
    // instance with the table passed in here.
    SMTPRequest.listeners = listeners;
  }

  /** run
   * processes one SMTP dialog and passes the received data to the registered listener
   */
  public void run() {
    if (loc.beLogged(Severity.PATH))
      loc.entering(MNRUN);

    try {
      String lineIn;
      String lineOut;
      // Holds the mail body; only the END_DATA case appends to it.
      String inData = "";
      int state = HELO;
      // Stays null until a RCPT line names a registered service, and delivery after the loop
      // happens only when it is set.
      MessageListenerIn listener = null;
      TransportMessage messageIn;
      Binary binary;

      // in- and output
      in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      // Replies are buffered and go out only through writeCommand, which flushes after each line.
      out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

      // write start line
      writeCommand(LINESTART);

      // Each pass consumes exactly one line, so one line drives at most one state change.
      do {
        // readLine strips the line ending and returns null at end of stream. The check below turns
        // null into FINISHED before any case runs, so no case sees a null line.
        lineIn = in.readLine();

        // the client closed the connection: end the dialog
        if (lineIn == null)
          state = FINISHED;

        // In the command states compareCommand tests only the leading letters, so "mail from:<a>"
        // passes the MAIL case.
        switch (state) {
          case HELO:
            if (compareCommand("HELO", lineIn)) {
              writeCommand(LINEHELLO);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state HELO, sent to client: {0}", new Object[] { LINEHELLO });
              state = MAIL;
            } else {
              writeCommand(LINEERROR);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state HELO, sent to client: {0}", new Object[] { LINEERROR });
            }
            break;
          case MAIL :
            if (compareCommand("MAIL", lineIn)) {
              writeCommand(LINEOK);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state MAIL, sent to client: {0}", new Object[] { LINEOK });
              state = RCPT;
            } else {
              writeCommand(LINEERROR);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state MAIL, sent to client: {0}", new Object[] { LINEERROR });
            }
            break;
          case RCPT:
            if (compareCommand("RCPT", lineIn)) {
              // Example: for "RCPT TO:<orders>" i is 8 and j is 15, so the service key becomes
              // "orders".
              int i = lineIn.indexOf("<");
              int j = lineIn.lastIndexOf(">");
              // check and extract reference key for service
              if ((i > 0) && (j > i)) {
                service = lineIn.substring(i + 1, j);
                // get listener from registry
                listener = (MessageListenerIn) listeners.get(service);
                // if no registered listener found send error message
                if (listener == null) {
                  lineOut = LINEERROR + " no listener found for service " + service;
                  writeCommand(lineOut);
                  if (loc.beLogged(Severity.INFO))
                    loc.logT(Severity.INFO, MNRUN,"state RCPT, sent to client: {0}", new Object[] { lineOut });
                  // Leaves the state at RCPT, so the client can send another RCPT naming a
                  // different service.
                  break;
                }
              } else {
                writeCommand(LINEERROR);
                if (loc.beLogged(Severity.INFO))
                  loc.logT(Severity.INFO, MNRUN,"state RCPT, sent to client: {0}", new Object[] { LINEERROR });
                break;
              }
              writeCommand(LINEOK);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state RCPT, sent to client: {0}", new Object[] { LINEOK });
              // Only a found listener reaches this point, so DATA is never entered without one.
              state = DATA;
            } else {
              writeCommand(LINEERROR);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state RCPT, sent to client: {0}", new Object[] { LINEERROR });
            }
            break;
          case DATA:
            if (compareCommand("DATA", lineIn)) {
              writeCommand(LINEDATA);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state DATA, sent to client: {0}", new Object[] { LINEDATA });
              state = END_DATA;
            } else {
              writeCommand(LINEERROR);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state DATA, sent to client: {0}", new Object[] { LINEERROR });
            }
            break;
          case END_DATA:
            // The comparison is exact, so " ." or ".." does not end the data.
            if (lineIn.equals(".")) {
              writeCommand(LINEOK);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state END_DATA, sent to client: {0}", new Object[] { LINEOK });
              state = QUIT;
            } else {
              if (lineIn.startsWith("."))
                lineIn = lineIn.substring(1);
              // After the leading dot is removed ("..x" becomes ".x"), each kept line is rejoined
              // with CRLF, since readLine removed the original ending.
              inData = inData + lineIn + "\r\n";
            }
            break;
          case QUIT:
            if (compareCommand("QUIT", lineIn)) {
              writeCommand(LINEQUIT);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state QUIT, sent to client: {0}", new Object[] { LINEQUIT });
              state = FINISHED;
            } else {
              writeCommand(LINEERROR);
              if (loc.beLogged(Severity.INFO))
                loc.logT(Severity.INFO, MNRUN,"state QUIT, sent to client: {0}", new Object[] { LINEERROR });
            }
            break;
        } // switch (state)

      } while (!(state == FINISHED));

      // Delivery depends only on a listener having been chosen at RCPT. It therefore also runs
      // when the client closes the connection before QUIT, using whatever data was collected.
      if (listener != null) {
        // create TransportMessage from the received data
        if (loc.beLogged(Severity.DEBUG))
          loc.logT(Severity.DEBUG, MNRUN,"Data received from client:\r\n{0}{1}", new Object[] { inData });
        // The whole collected text, including any header lines the client sent, is the source that
        // readFrom parses.
        binary = new Binary(inData);
        messageIn = new TransportMessage();
        messageIn.readFrom(binary);
        // call onMessage(message) of listener
        if (loc.beLogged(Severity.INFO))
          loc.logT(Severity.INFO, MNRUN,"call listener ...");
        // onMessage runs on this request thread before the finally block, so the socket stays open
        // until the listener returns.
        listener.onMessage(messageIn);
      }
    } catch (Exception e) {
      // Any failure, including an I/O error or an exception from the listener, is logged here as
      // one entry, and the socket is still closed in finally.
      StringWriter stackWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(stackWriter));
      loc.logT(Severity.ERROR, MNRUN,"{0}", new Object[] { stackWriter.toString() });
    } finally {
      try {
        // Closing here releases the connection on every path, and a failure to close is ignored.
        socket.close();
      } catch (IOException e) {
      }
    }
    if (loc.beLogged(Severity.PATH))
      loc.exiting();
  }

  /** compareCommand
   *
   * @param command
   * @param line
   *
   * @return boolean true if String line starts with command
   *                            (or command and line are equal), false otherwise
   */
  boolean compareCommand(String command, String line) {

    // Example: for "HELO" and "helo host" the first four characters match ignoring case, giving
    // true. A line "HEL" is too short, so regionMatches returns false, and "HELOX" passes because
    // nothing after the prefix is checked.
    int n = command.length();

    if (line.regionMatches(true, 0, command, 0, n))
      return true;
    else
      return false;
  }

  /** writeCommand
   *
   * @param line
   *
   */
  void writeCommand(String line) throws IOException {
    // The flush sends the reply at once. Otherwise it would stay in the buffer while this thread
    // blocks in readLine, and the client would wait for it.
    out.write(line);
    out.write("\r\n");
    out.flush();
  }
}
