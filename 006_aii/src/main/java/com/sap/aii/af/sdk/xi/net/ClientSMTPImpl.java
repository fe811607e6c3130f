/*
 * Sends one transport message to an SMTP server over a plain socket by stepping through a
 * reply-driven state machine. The constructor reads the server host, port and sender address from
 * the parameter table and resolves the local host name for the HELO greeting; that name is kept in
 * static fields shared by all instances. send opens a socket per call, reads one server reply per
 * loop pass, checks its code with response, and answers with the next command through
 * writeCommand. The message counts as delivered only when the server accepts the data text with
 * 250.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Implements an SMTP client with the XI transport interfaces.
 * 
 */ 

public class ClientSMTPImpl implements ClientIn {
	
	// state constants
	static final int START    = 0;  // waiting for 220
	static final int HELO     = 1;  // waiting for 250 for HELO
	static final int MAIL     = 2;  // waiting for 250 for from-address
	static final int RCPT     = 3;  // waiting for 250 for to-address
	static final int DATA     = 4;  // waiting for 354
	static final int TEXT     = 5;  // waiting for 250 after sending the data
	static final int QUIT     = 6;  // waiting for 221    
	/**
	 * FINISHED ends the loop in send; it is reached after the QUIT reply, on any unexpected reply
	 * code, or when the server closes the stream.
	 */
	static final int FINISHED = 9;
	
	// string constants
	private static final Location loc = Location.getLocation(ClientSMTPImpl.class.getName());
	private static final String MNCONSTRUCTOR = "ClientSMTPImpl(Hashtable parameters)";
	private static final String MNSEND = "send(Part part, Endpoint endpoint)";
	private static final String MNRESPONSE = "response(int n, String s)";	// method name for response
	private static final String cTransferEncoding = "content-transfer-encoding";
	private static String localHostName;
	/**
	 * Built when the class loads, while localHostName is still null; the constructor rebuilds it
	 * once the name is resolved.
	 */
	private static String LINESTART = "HELO " + localHostName ;
	private static final String LINEERROR = "500 ERROR";
	private static final String LINEOK = "250 OK";
	private static final String LINEDATA = "DATA";
	private static final String LINEQUIT = "QUIT";

	
		
	/**
	 * Opened anew by each send and closed in its finally block; in and out wrap this socket, so
	 * response and writeCommand only work during a send.
	 */
	private Socket sock;
	private BufferedWriter out; 
	private BufferedReader in;
	private String smtpHost;
	private int smtpPort;
    private String from;
			
	/**
	 * Constructor
	 *@param parameters the SMTP client parameters (smtpHost, smtpPort, from)
	 */
	public ClientSMTPImpl(Hashtable parameters) throws TransportException {

		/*
		* The local host name is resolved once and kept in a static field
		*/
		if (localHostName == null) {
			// Resolution runs only while the static name is unset, so later instances reuse the
			// first result; any failure becomes a TransportException.
			try {
				InetAddress localHost = InetAddress.getLocalHost();
				localHostName = localHost.getHostName();
				LINESTART = "HELO " + localHostName;
			} catch (Exception ex) {
				throw new TransportException("Unable to resolve local host");
			}
		}

		smtpHost = (String)parameters.get("smtpHost");
		smtpPort = Integer.parseInt((String)parameters.get("smtpPort"));
		from = (String)parameters.get("from");
		
		if (smtpHost == null) {
			throw new TransportException("SMTP host not set");
		}
		// An explicit port of "0" is rejected here.
		if (smtpPort == 0) {
			throw new TransportException("SMTP Port not set");
		}		
		if (from == null) {
			throw new TransportException("FROM parameter not set");
		}
		
		if (loc.beLogged(Severity.INFO)){				
			loc.logT(300, MNCONSTRUCTOR,"created SMTP Client with SMTPHost {0}, Port {1}. FROM parameter set to {2} ", new Object[] {smtpHost,new String(Integer.toString(smtpPort)), from});
		}
	}

	/**
	 * Send the data
	 *@param part the message to send
	 *@param endpoint the SMTP endpoint to send to
	 */
	public void send(TransportMessage part, Endpoint endpoint) throws IOException, ClassNotFoundException, TransportException {
		
		if (loc.beLogged(Severity.PATH)) {
			loc.entering(MNSEND);
		}
		
		// cast the endpoint
        EndpointSMTPImpl smtpEndpoint = null;
		try {
			smtpEndpoint = (EndpointSMTPImpl)endpoint;
		} catch (Exception ex) {
			throw new TransportException("Endpoint is not a valid SMTP-Endpoint");
		}
		
		if (loc.beLogged(Severity.INFO)) {
			loc.logT(300, MNSEND, "try to open socket for host {0}, port {1}", new Object[] {smtpHost, new String(Integer.toString(smtpPort))}); 
		}
		
		// The socket is opened before the try, so the finally block only ever closes a socket that
		// exists.
		sock = new Socket(smtpHost, smtpPort);
		try {
		in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		out = new BufferedWriter(new OutputStreamWriter(sock.getOutputStream()));
		int state = START;
		boolean delivered = false;
		String lineFrom = "MAIL FROM:<" + from + '>';
		// The envelope recipient comes from the endpoint's registry entry, while the To header
		// written later uses its to field.
		String lineTo = "RCPT TO:<" + smtpEndpoint.getRegistryEntry() + '>';

		// Each pass consumes one reply (plus its continuation lines via response) and, if the code
		// matches what the current state awaits, sends the next command; for example in state MAIL
		// a reply "250 OK" sends RCPT TO and moves to RCPT, while "550 ..." moves straight to
		// FINISHED without delivery.
		do {
			String line = in.readLine();
			// A null line means the server closed the connection, which ends the dialogue.
			if (line == null) {
				state = FINISHED;
			} else
				switch (state) {
					case START :
						if (response(220, line)) {
							writeCommand(LINESTART);
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "state START, sent to server: {0}", new Object[] {LINESTART});
							}							
							state = HELO;
						} else {
							state = FINISHED;
						}
						break;
					case HELO :
						if (response(250, line)) {
							writeCommand(lineFrom);
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "state HELO, sent to server: {0}", new Object[] {lineFrom});
							}														
							state = MAIL;
						} else {
							state = FINISHED;
						}
						break;
					case MAIL :
						if (response(250, line)) {
							writeCommand(lineTo);
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "state MAIL, sent to server: {0}", new Object[] {lineTo});
							}						 			
							state = RCPT;
						} else {
							state = FINISHED;
						}
						break;
					case RCPT :
						if (response(250, line)) {
							writeCommand(LINEDATA);
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "state RCPT, sent to server: {0}", new Object[] {LINEDATA});
							}														
							state = DATA;
						} else {
							state = FINISHED;
						}
						break;
					case DATA :
						if (response(354, line)) {						
							// datapart must always be encoded only with base64
							part.setHeader(cTransferEncoding,"base64");
							byte[] content = part.writeTo();
							String stringMessage = new String(content);
							int length = stringMessage.length();
							// The To and Subject header lines are written ahead of the serialized
							// part, each ended with CRLF.
							out.write("TO: " + smtpEndpoint.to);
							out.write("\r\n");
							out.write("Subject: " + smtpEndpoint.subject); 
							out.write("\r\n");
							
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "request: TO: {0}", new Object[] {smtpEndpoint.to});
								loc.logT(300, MNSEND, "request: Subject: {0}", new Object[] {smtpEndpoint.subject});
							}
							
							out.write(stringMessage);
							if (loc.beLogged(Severity.DEBUG)) {
								loc.logT(100, MNSEND, "Data written to socket:\r\n{0}", new Object[] {stringMessage});
							}
							
							// CRLF, a lone dot and CRLF end the DATA text; the flush pushes the
							// whole message before the loop blocks on the server's next reply.
							out.write("\r\n");
							out.write(".");
							out.write("\r\n");
							out.flush();
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "request: .");
							}
							state = TEXT;
						} else  {
							state = FINISHED;
						}
						break;
					case TEXT :
						if (response(250, line)) {
							// Delivery is recorded before QUIT, so the QUIT reply no longer
							// affects the outcome.
							delivered = true;
							writeCommand(LINEQUIT);
							if (loc.beLogged(Severity.INFO)) {
								loc.logT(300, MNSEND, "state TEXT, sent to server: {0}", new Object[] {LINEQUIT});
							}														
							state = QUIT;
						} else {
							state = FINISHED;
						}
						break;
					case QUIT :
						// Presently we don't check if the QUIT command returned OK
						state = FINISHED;
						break;

					case FINISHED :
						break;
			}
		} while (state != FINISHED);
		// Thrown inside the try, so the socket is still closed by the finally block.
		if (!delivered) {
			throw new TransportException("SMTP server did not accept the message");
		}
		} finally {
			sock.close();
		}
		
		if (loc.beLogged(Severity.PATH)) {
			loc.exiting();
		}
	}
	
	boolean response(int n, String s) throws IOException {
		// The code is taken from the first three characters of the first line; continuation lines,
		// marked by a hyphen after the code, are read and logged but not compared. For example
		// "250-SIZE" then "250 OK" returns true for n = 250.
		int responseCode = Integer.valueOf(s.trim().substring(0, 3));
		String line = s;
		
		if (loc.beLogged(Severity.INFO)) {
			loc.logT(300, MNRESPONSE,	"response code to check: {0}", new Object[] {new String(Integer.toString(n))});
		}

		// skip the continuation lines of a multi-line reply
		while (line.charAt(3) == '-') {
			line = in.readLine();
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, MNRESPONSE,	"response: {0}", new Object[] {line});
			}
		}
		if (responseCode == n) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Appends the CRLF line ending SMTP requires and flushes at once so the server sees the
	 * command before send blocks reading the reply.
	 */
	void writeCommand(String command) throws IOException { 
		out.write(command);
		out.write("\r\n");
		out.flush();
	}

}
