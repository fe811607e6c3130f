/*
 * Wraps an already connected socket as an FTPDataSocket. It hands out the socket's raw input and
 * output streams for one data transfer and closes the socket afterwards; a positive timeout
 * becomes the socket's read timeout.
 */
package com.sap.aii.adapter.file.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class FTPPassiveDataSocket	implements FTPDataSocket
{

	
	/** Socket for data transfers. */
	private Socket socket_;		
	
	/** Timeout period for the data connection (in milliseconds). */
	private int timeout_;

	
	protected FTPPassiveDataSocket(Socket socket, int timeout) throws IOException 
	{			
		socket_ = socket;
		timeout_ = timeout;
			
		// A zero or negative timeout leaves the socket's own timeout setting untouched.
		if (timeout_ > 0) {
			// set timeout.
			socket_.setSoTimeout(timeout_);
		}
	}
			
	
	public OutputStream getOutputStream() throws IOException {
		return socket_.getOutputStream();
	}
				 
	public InputStream getInputStream() throws IOException {
		return socket_.getInputStream();
	}

	public void close() throws IOException {		
		if (socket_ != null) {
			socket_.close();
		}
	}
}
