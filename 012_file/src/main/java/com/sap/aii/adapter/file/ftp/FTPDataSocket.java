/*
 * Abstracts an FTP data connection as readable and writable byte streams that the caller closes
 * when finished.
 */
package com.sap.aii.adapter.file.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FTPDataSocket {
	
	public OutputStream getOutputStream() throws IOException;
	public InputStream getInputStream() throws IOException;
	public void close() throws IOException;
}
