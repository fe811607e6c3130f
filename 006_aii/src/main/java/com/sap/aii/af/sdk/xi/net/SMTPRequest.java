/*
 * Runs one SMTP conversation on an accepted socket in its own thread, then passes the received
 * mail body to a registered listener. It sends a greeting, then reads one line per loop turn and
 * advances through HELO, MAIL, RCPT, DATA, the body, and QUIT, answering each expected command
 * with a 250/354/221 reply and anything else with "500 ERROR" while staying in the same state. The
 * recipient address in RCPT selects the listener from the shared table. Once the loop ends, the
 * collected body is parsed into a TransportMessage and delivered through onMessage. The socket is
 * closed afterwards in every case.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.tc.logging.Location;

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

class SMTPRequest extends Thread
{
    /**
     * States of the loop in run(). Each one names the command expected next, and they only advance
     * in this order, so a client cannot skip or repeat a step.
     */
    final static int HELO                   = 1;   //= HELO connection
    final static int MAIL                   = 2;   //= MAIL sender of mail
    final static int RCPT                   = 3;   //= RCPT recipient of mail
    final static int DATA                   = 4;   //= DATA follows the messagetext
    final static int END_DATA               = 5;   //= END_DATA end of messagetext
    final static int QUIT                   = 6;   //= QUIT close connection
    /**
     * No switch case handles FINISHED, so reaching it only ends the loop.
     */
    final static int FINISHED               = 9;

    private static String hostName;
    private static final Location       loc          = Location.getLocation("com.sap.aii.af.sdk.xi.net.SMTPServer");

    private static final String  MNCONSTRUCTOR = "SMTPRequest(Socket socket, Hashtable listeners)";
    private static final String  MNSTATIC = "STATIC()";
    private static final String  MNRUN = "run()";
    private static final String  LINESTART = "220 " + hostName + " SAP Messaging APIs: Simple Mail Transport Service Ready";
    private static final String  LINEERROR = "500 ERROR";
    private static final String  LINEHELLO = "250 Hello";
    private static final String  LINEOK = "250 OK";
    private static final String  LINEDATA = "354 Start sending mail data, end with <CRLF>.<CRLF>";
    private static final String  LINEQUIT = "221 " + hostName + " Service closing transmission channel";

    /**
     * Maps the service name taken from the RCPT address to the listener. Values are cast to
     * MessageListenerIn, so another type stored here would throw ClassCastException in run().
     */
    private static Hashtable listeners;
    private int port;
    private Socket socket;

    private String cmd;
    private String url;
    private String smtpversion;

    private String service;
    private BufferedWriter out;
    private BufferedReader in;


    //------------------------------------------------------------------------------------------
    static
    {
        // If the local host cannot be resolved, the stack trace is logged and hostName stays null.
        try
        {
            InetAddress ia = InetAddress.getLocalHost();
            hostName = ia.getHostName();
        }
        catch (Exception ex)
        {
            StringWriter sr = new StringWriter();
            ex.printStackTrace(new PrintWriter(sr));
            loc.logT(com.sap.tc.logging.Severity.ERROR, MNSTATIC, "{0}", new Object[] { sr.toString() });
        }
    }

    //------------------------------------------------------------------------------------------
    /**
     * Constructor SMTPRequest.
     */
    public SMTPRequest(Socket socket, Hashtable listeners)
                   throws IOException, ClassNotFoundException, TransportException
    {
        this.socket = socket;
        this.listeners = listeners;
    }

    //------------------------------------------------------------------------------------------
    public void run()
    {
        if (loc.beLogged(com.sap.tc.logging.Severity.PATH))
            loc.entering(MNRUN);

        // Any exception, including an I/O failure or an exception thrown by the listener, is
        // caught below and logged. The socket is still closed in finally.
        try
        {
        // Collects the mail body, one line at a time, each line terminated with CRLF.
        String inData = "";

        //----- socket streams:
        in = new BufferedReader( new InputStreamReader(socket.getInputStream()) );
        out = new BufferedWriter( new OutputStreamWriter(socket.getOutputStream()) );

        // The greeting must go out before the first read, because a client waits for the 220 line
        // before it sends HELO.
        writeCommand(LINESTART);

        int state = HELO;
        // Stays null unless a RCPT address matched a registered service. The final delivery is
        // keyed on this value.
        MessageListenerIn listener = null;
        do
        {
            String lineIn = in.readLine();
            // A null line means the client closed the connection. Setting FINISHED makes the
            // switch fall through every case, so compareCommand never receives null, and the loop
            // exits.
            if( lineIn == null )
            {
                state = FINISHED;
            }
            switch( state )
            {
                case HELO:
                    if (compareCommand("HELO", lineIn))
                    {
                        writeCommand(LINEHELLO);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state HELO, sent to client: {0}", new Object[] { LINEHELLO });
                        state = MAIL;
                    }
                    else
                    {
                        writeCommand(LINEERROR);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state HELO, sent to client: {0}", new Object[] { LINEERROR });
                    }
                    break;

                case MAIL:
                    if (compareCommand("MAIL", lineIn))
                    {
                        writeCommand(LINEOK);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state MAIL, sent to client: {0}", new Object[] { LINEOK });
                        state = RCPT;
                    }
                    else
                    {
                        writeCommand(LINEERROR);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state MAIL, sent to client: {0}", new Object[] { LINEERROR });
                    }
                    break;

                case RCPT:
                    if (compareCommand("RCPT", lineIn))
                    {
                        // The address is the text between the first '<' and the last '>'. For
                        // example, "RCPT TO:<orders>" gives service "orders". i1>0 holds for any
                        // matching line, since "RCPT" occupies the first four characters.
                        int i1 = lineIn.indexOf("<");
                        int i2 = lineIn.lastIndexOf(">");
                        if( i1>0 && i2>i1 )
                        {
                            service = lineIn.substring(i1+1,i2);
                            listener = (MessageListenerIn) listeners.get(service);
                            if( listener == null )
                            {
                                // The state stays RCPT, so the client can retry with another
                                // address.
                                String lineOut = LINEERROR + " no listener found for service " + service;
                                writeCommand(lineOut);
                                if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                                    loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state RCPT, sent to client: {0}", new Object[] { lineOut });
                            }
                            else
                            {
                                writeCommand(LINEOK);
                                if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                                    loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state RCPT, sent to client: {0}", new Object[] { LINEOK });
                                // Only one recipient is accepted. A second RCPT would now be
                                // compared against "DATA" and answered with 500 ERROR.
                                state = DATA;
                            }
                        }
                        else
                        {
                            writeCommand(LINEERROR);
                            if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                                loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state RCPT, sent to client: {0}", new Object[] { LINEERROR });
                        }
                    }
                    else
                    {
                        writeCommand(LINEERROR);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state RCPT, sent to client: {0}", new Object[] { LINEERROR });
                    }
                    break;

                case DATA:
                    if (compareCommand("DATA", lineIn))
                    {
                        writeCommand(LINEDATA);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state DATA, sent to client: {0}", new Object[] { LINEDATA });
                        state = END_DATA;
                    }
                    else
                    {
                        writeCommand(LINEERROR);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state DATA, sent to client: {0}", new Object[] { LINEERROR });
                    }
                    break;

                case END_DATA:
                    // A line holding just "." ends the body and is not added to inData.
                    if (lineIn.equals("."))
                    {
                        writeCommand(LINEOK);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state END_DATA, sent to client: {0}", new Object[] { LINEOK });
                        state = QUIT;
                    }
                    else
                    {
                        // Undoes dot-stuffing: a body line "..x" is stored as ".x". Lines without
                        // a leading dot are kept unchanged.
                        if (lineIn.startsWith("."))
                            lineIn = lineIn.substring(1);
                        inData += (lineIn+"\r\n");
                    }
                    break;

                case QUIT:
                    if (compareCommand("QUIT", lineIn))
                    {
                        writeCommand(LINEQUIT);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state QUIT, sent to client: {0}", new Object[] { LINEQUIT });
                        state = FINISHED;
                    }
                    else
                    {
                        writeCommand(LINEERROR);
                        if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                            loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "state QUIT, sent to client: {0}", new Object[] { LINEERROR });
                    }
                    break;
            }
        } while( state != FINISHED );

        if( listener != null )
        {
            //----- call the listener:
            if (loc.beLogged(com.sap.tc.logging.Severity.DEBUG))
                loc.logT(com.sap.tc.logging.Severity.DEBUG, MNRUN, "Data received from client:\r\n{0}{1}", new Object[] { inData });
            // The raw body text is wrapped in a Binary and parsed by TransportMessage.readFrom
            // before the listener sees it.
            Binary b = new Binary(inData);
            TransportMessage messageIn = new TransportMessage();
            messageIn.readFrom(b);

            if (loc.beLogged(com.sap.tc.logging.Severity.INFO))
                loc.logT(com.sap.tc.logging.Severity.INFO, MNRUN, "call listener ...");

            // onMessage runs on this request thread before the socket is closed, so the client
            // connection stays open until the listener returns.
            listener.onMessage(messageIn);
        }
        }
        catch (Exception ex)
        {
            StringWriter sr = new StringWriter();
            ex.printStackTrace(new PrintWriter(sr));
            loc.logT(com.sap.tc.logging.Severity.ERROR, MNRUN, "{0}", new Object[] { sr.toString() });
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (IOException ex)
            {
            }
        }

        if (loc.beLogged(com.sap.tc.logging.Severity.PATH))
            loc.exiting();
    }

    /**
     * Checks whether the line starts with the given command, ignoring case.
     */
    boolean compareCommand(String s, String line)
    {
        // The check is a case-insensitive prefix match. "helo client" and "HELOX" both match
        // "HELO". A line shorter than the command, such as "HE", returns false instead of throwing
        // in substring. line must not be null.
        int n = s.length();
        if( line.length() >= n && s.equalsIgnoreCase(line.substring(0,n)) )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    void writeCommand(String line) throws IOException
    {
        // Every reply ends with CRLF as SMTP requires. Flushing makes the reply reach the client
        // before the next readLine blocks.
        out.write(line);
        out.write("\r\n");
        out.flush();
    }

}
