package com.sap.aii.adapter.sftp.ra.rar.integration;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A file delivered to an SFTP server: its name, the folder it went to, its size and when it was
 * written, as a delivery report lists them.
 */
public class SFTPFile {

	private final String filename;

	private final String destination;

	private final long size;

	private final Date written;

	/**
	 * written must not be null, since getDate and getTime format it.
	 */
	public SFTPFile(String filename, String destination, long size, Date written) {
		this.filename = filename;
		this.destination = destination;
		this.size = size;
		this.written = written;
	}

	public String getFilename() {
		return filename;
	}

	public String getDestination() {
		return destination;
	}

	public long getSize() {
		return size;
	}

	/** yyyyMMdd */
	public String getDate() {
		// A new SimpleDateFormat on each call, because that class is not thread-safe. The JVM's
		// default time zone applies.
		return new SimpleDateFormat("yyyyMMdd").format(written);
	}

	/** HHmmss */
	public String getTime() {
		return new SimpleDateFormat("HHmmss").format(written);
	}
}
