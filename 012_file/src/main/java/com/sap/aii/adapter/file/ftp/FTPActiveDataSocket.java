package com.sap.aii.adapter.file.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * {@link FTPDataSocket} for active mode FTP: the data connection is
 * accepted on a local {@link ServerSocket} the first time a stream is requested.
 */
public class FTPActiveDataSocket implements FTPDataSocket {


	private ServerSocket serverSocket_;
	private Socket socket_;
	private int timeout_;
	
	/**
	 * Constructor that is able to take timeout of data socket into consideration
	 * @param  serverSocket the serverSocket object
	 * @param timeout the timeout of data socket
	 * @throws SocketException in the case of an error with serverSocket
	 */
	protected FTPActiveDataSocket(ServerSocket serverSocket, int timeout)
		throws SocketException
	{
		serverSocket_ = serverSocket;
		timeout_ = timeout;
		// A timeout of zero or less leaves the accept blocking with no limit.
		if (timeout_ > 0) serverSocket_.setSoTimeout(timeout_);
	}

	/**
	 * Returns the output stream of the data connection.
	 * @return  the output stream of the data connection
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException
        {
		acceptConnection();
		return socket_.getOutputStream();
        }

	/**
	 * Returns the input stream of the data connection.
	 * @return  the input stream of the data connection
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException
        {
		acceptConnection();
		return socket_.getInputStream();
        }

	/**
	 * Closes the ServerSocket and the connection if exists.
	 * @throws IOException
	 */
	public void close() throws IOException
        {
		// Failures are swallowed so that the server socket is still closed when closing the
		// connection fails.
		if (socket_ != null) try {socket_.close();} catch (IOException e) {}
                if (serverSocket_ != null) try {serverSocket_.close();} catch (IOException e) {}
        }

        /**
         * Accepts the incoming data connection once, applying the timeout if set.
         */
	private void acceptConnection() throws IOException
	{
		// The connection is accepted only once. Later stream requests reuse it, so the input and
		// output streams come from the same connection.
		if (socket_ == null)
		{
			socket_ = serverSocket_.accept();
			// The same timeout also applies to reads on the accepted connection.
			if (timeout_ > 0) socket_.setSoTimeout(timeout_);
		}
	}
}
