package com.sap.aii.adapter.file.ftp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.lib.net.ServerSocketFactory;
import com.sap.aii.security.lib.net.SocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The control connection to an FTP server (RFC 959): sends commands, reads the (multi-line)
 * replies, and opens the data connections in passive (PASV) or active (PORT) mode with the
 * socket factory it was given.
 */
public class FTPCtrl
{
	private final static Trace TRACE = new Trace(FTPCtrl.class.getName());

	/** The socket of the control connection. */
	protected Socket controlSock;

	/** Timeout in milliseconds for connecting and reading; 0 waits without limit. */
	protected int timeout_;

	private BufferedReader in_;
	private Writer out_;
	private String controlEncoding_;
	private int lastReplyCode_ = -1;
	private boolean timedOut_;
	/**
	 * Exactly one of the two factories is set, by the constructor used. A non-null activeDataSF_
	 * selects active mode.
	 */
	private SocketFactory dataSF_;
	private ServerSocketFactory activeDataSF_;

	/** Connects for passive data transfers, whose sockets come from <code>dataSF</code>. */
	public FTPCtrl(String remoteHost, int controlPort, int timeout, SocketFactory dataSF)
		throws IOException, FTPEx
	{
		dataSF_ = dataSF;
		connect(remoteHost, controlPort, timeout);
	}

	/** Connects for active data transfers, whose listening sockets come from <code>activeDataSF</code>. */
	public FTPCtrl(String remoteHost, int controlPort, int timeout, ServerSocketFactory activeDataSF)
		throws IOException, FTPEx
	{
		activeDataSF_ = activeDataSF;
		connect(remoteHost, controlPort, timeout);
	}

	private void connect(String remoteHost, int controlPort, int timeout) throws IOException, FTPEx
	{
		timeout_ = timeout;
		controlSock = new Socket();
		boolean connected = false;
		try
		{
			// The timeout bounds the TCP connect, and setSoTimeout then bounds each read. With 0,
			// the reads block without limit.
			controlSock.connect(new InetSocketAddress(remoteHost, controlPort), timeout);
			if (timeout > 0)
				controlSock.setSoTimeout(timeout);
			initStreams();
			// the server greets with 220 (or 120 when it is not ready yet)
			String reply = readReply();
			// A 120 greeting is followed by the real one, so one more reply is read. A second 120
			// fails the 220 check.
			if (lastReplyCode_ == 120)
				reply = readReply();
			validateReply(reply, "220");
			connected = true;
		}
		finally
		{
			// On any failure, including a greeting other than 220, the socket is closed so that no
			// half-open connection is left behind.
			if (!connected)
				interruptConnection();
		}
	}

	/** (Re)creates the reader and writer on the current control socket. */
	protected void initStreams() throws IOException
	{
		// ISO-8859-1 maps every byte to one character, so replies decode without loss until
		// checkFeatures switches to UTF-8.
		String enc = controlEncoding_ == null ? "ISO-8859-1" : controlEncoding_;
		in_ = new BufferedReader(new InputStreamReader(controlSock.getInputStream(), enc));
		out_ = new OutputStreamWriter(controlSock.getOutputStream(), enc);
	}

	/** Sends one command line and returns the server's reply. */
	String sendCommand(String command) throws IOException, FTPEx
	{
		final String SIGNATURE = "sendCommand(String)";
		// The password is kept out of the trace.
		TRACE.debugT(SIGNATURE, "FTP command: {0}", command.startsWith("PASS ") ? "PASS ***" : command);
		out_.write(command + "\r\n");
		out_.flush();
		return readReply();
	}

	/**
	 * Reads one reply; of a multi-line reply ("nnn-" ... "nnn ") all lines are returned.
	 */
	String readReply() throws IOException, FTPEx
	{
		final String SIGNATURE = "readReply()";
		StringBuilder reply = new StringBuilder();
		try
		{
			String line = in_.readLine();
			if (line == null || line.length() < 3)
				throw new IOException("The FTP server closed the control connection");
			reply.append(line);
			String code = line.substring(0, 3);
			// "nnn-" opens a multi-line reply, which runs to the first line that starts with "nnn
			// " or is just "nnn". For example, "211-Features", " UTF8" and "211 End" are read as
			// one reply.
			if (line.length() > 3 && line.charAt(3) == '-')
			{
				String end = code + " ";
				do
				{
					line = in_.readLine();
					if (line == null)
						throw new IOException("The FTP server closed the control connection");
					reply.append('\n').append(line);
				}
				while (!line.startsWith(end) && !line.equals(code));
			}
			try
			{
				// The code is parsed only after all lines are read, so a reply with a non-numeric
				// code is consumed whole before the FTPEx.
				lastReplyCode_ = Integer.parseInt(code);
			}
			catch (NumberFormatException e)
			{
				throw new FTPEx(reply.toString());
			}
		}
		catch (SocketTimeoutException e)
		{
			// Recorded before rethrowing so that callers can tell a timeout from other I/O
			// failures.
			timedOut_ = true;
			throw e;
		}
		TRACE.debugT(SIGNATURE, "FTP reply: {0}", reply);
		return reply.toString();
	}

	/** @return the code of the last reply read, or -1 before the first. */
	int getLastReplyCode()
	{
		return lastReplyCode_;
	}

	/** Throws an {@link FTPEx} with the reply unless it starts with the expected code. */
	void validateReply(String reply, String expectedReplyCode) throws FTPEx
	{
		validateReplyCode(reply, new String[] { expectedReplyCode });
	}

	/** Throws an {@link FTPEx} with the reply unless it starts with one of the expected codes. */
	void validateReplyCode(String reply, String[] expectedReplyCodes) throws FTPEx
	{
		// This is a prefix match, so an expected "2" would accept any 2xx reply.
		for (int i = 0; i < expectedReplyCodes.length; i++)
			if (reply.startsWith(expectedReplyCodes[i]))
				return;
		throw new FTPEx(reply);
	}

	/**
	 * Opens the data connection for the next transfer: PASV and connect in passive mode, a
	 * listening socket announced by PORT in active mode.
	 */
	FTPDataSocket createDataSocket() throws IOException, FTPEx
	{
		if (activeDataSF_ != null)
		{
			// Port 0 takes any free port, and backlog 1 allows one pending connection. The socket
			// is bound to the local address of the control connection.
			InetAddress local = controlSock.getLocalAddress();
			ServerSocket server = activeDataSF_.createServerSocket(0, 1, local);
			int port = server.getLocalPort();
			// PORT takes h1,h2,h3,h4,p1,p2: the dots of the address become commas and the port is
			// split into its high and low byte. For example, port 50021 is sent as 195,101
			// (195*256 + 101).
			String reply = sendCommand("PORT " + local.getHostAddress().replace('.', ',') + "," + (port >> 8) + "," + (port & 0xff));
			try
			{
				validateReply(reply, "200");
			}
			catch (FTPEx e)
			{
				// Without this, a rejected PORT would leave the listening socket open.
				server.close();
				throw e;
			}
			return new FTPActiveDataSocket(server, timeout_);
		}
		String reply = sendCommand("PASV");
		validateReply(reply, "227");
		// The 227 reply carries "(h1,h2,h3,h4,p1,p2)", and the port is p1*256+p2. For example,
		// 19,137 gives 5001.
		int open = reply.indexOf('(');
		int close = reply.indexOf(')', open + 1);
		if (open < 0 || close < 0)
			throw new FTPEx(reply);
		String[] parts = reply.substring(open + 1, close).split(",");
		if (parts.length != 6)
			throw new FTPEx(reply);
		String host = parts[0].trim() + "." + parts[1].trim() + "." + parts[2].trim() + "." + parts[3].trim();
		int port = (Integer.parseInt(parts[4].trim()) << 8) + Integer.parseInt(parts[5].trim());
		SocketFactory sf = dataSF_ != null ? dataSF_ : SocketFactory.getDefault();
		return new FTPPassiveDataSocket(sf.createSocket(host, port), timeout_);
	}

	/** @return the encoding of file names on the control connection, or null for the default. */
	String getControlEncoding()
	{
		return controlEncoding_;
	}

	/**
	 * Asks the server for its features (FEAT); when it supports UTF8 (RFC 2640), the control
	 * connection uses UTF-8 from then on.
	 */
	void checkFeatures() throws IOException, FTPEx
	{
		String reply = sendCommand("FEAT");
		// Any reply other than 211 leaves the encoding unchanged.
		if (lastReplyCode_ != 211)
			return;
		String[] lines = reply.split("\n");
		// Starts at 1 to pass over the opening "211-" line. Feature lines are indented, hence the
		// trim.
		for (int i = 1; i < lines.length; i++)
		{
			if ("UTF8".equalsIgnoreCase(lines[i].trim()))
			{
				controlEncoding_ = "UTF-8";
				// A reader's and writer's encoding is fixed when they are created, so both are
				// rebuilt on the same socket.
				initStreams();
				return;
			}
		}
	}

	/** @return whether a read on the control connection has timed out. */
	boolean hasTimedOut()
	{
		return timedOut_;
	}

	/** Closes the control socket, so that a blocked read or write ends with an IOException. */
	void interruptConnection()
	{
		try
		{
			controlSock.close();
		}
		catch (IOException e)
		{
			TRACE.catching("interruptConnection()", e);
		}
	}

	/** Closes the control connection after QUIT. */
	void logout() throws IOException
	{
		controlSock.close();
	}
}
