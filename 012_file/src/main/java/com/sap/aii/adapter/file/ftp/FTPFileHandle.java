package com.sap.aii.adapter.file.ftp;

import com.sap.aii.adapter.file.io.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * The <code>FTPFileHandle</code> is the <code>FileHandle</code> implementation
 * for FTP servers.
 * </p>
 * 
 */

public class FTPFileHandle extends FileHandle implements Comparable {

	// ////////////////////////////////////////////////////////////////////////////
	// //////////////////// data members
	// ///////////////////////////////////
	// ///////////////////////////////////////////////////////////////

	/**
	 * FTPCl referencing the server providing the file.
	 */
	private FTPCl ftpClient_;

	/**
	 * Name of the directory.
	 */
	private String directory_;

	/**
	 * Name of the file.
	 */
	private String fileName_;

	/**
	 * Length of the file.
	 */
	private long length_;

	/**
	 * Timestamp of the file's last modification.
	 */
	private long lastModified_;

	/**
	 * States whether this "file" actually is a directory.
	 */
	private boolean isDirectory_;

	// ////////////////////////////////////////////////////////////////////////////
	// //////////////////// constructors / finalize
	// //////////////////
	// ///////////////////////////////////////////////////////////////

	/**
	 * The <code>FTPFileHandle</code> constructor.
	 * 
	 * <p>
	 * Length and last modification timestamp are unknown, and the handle is
	 * treated as a file, not a directory.
	 * </p>
	 * 
	 * @param ftpClient
	 *            <code>FTPCl</code> referencing the server providing the file
	 * @param directory
	 *            directory containing the file
	 * @param fileName
	 *            name of the file
	 */
	protected FTPFileHandle(FTPCl ftpClient, String directory, String fileName) {
		ftpClient_ = ftpClient;
		directory_ = directory;
		fileName_ = fileName;

		// Unknown length and timestamp are the base sentinels, so callers can tell "not fetched"
		// apart from a real zero-length file; canRead relies on length_ being exactly 0L only when
		// it was supplied.
		length_ = FileHandle.UNKNOWN_LENGTH;
		lastModified_ = FileHandle.UNKNOWN_TIMESTAMP;
		isDirectory_ = false;
	}

	/**
	 * The <code>FTPFileHandle</code> package private constructor when used for
	 * <code>listFiles(...)</code>.
	 * 
	 * <p>
	 * Here the knowledge whether we are a directory can be passed down.
	 * </p>
	 * 
	 * @param ftpClient
	 *            <code>FTPCl</code> referencing the server providing the file
	 * @param directory
	 *            directory containing the file
	 * @param fileName
	 *            name of the file or the directory
	 * @param isDirectory
	 *            whether this is a directory
	 */
	FTPFileHandle(FTPCl ftpClient, String directory, String fileName,
			boolean isDirectory) {
		// Chains to the three-argument constructor first so length and timestamp stay at their
		// unknown sentinels; only the directory flag is overridden afterwards.
		this(ftpClient, directory, fileName);
		isDirectory_ = isDirectory;
	}

	/**
	 * The <code>FTPFileHandle</code> package private constructor when length
	 * and last modification timestamp are already known.
	 * 
	 * @param ftpClient
	 *            <code>FTPCl</code> referencing the server providing the file
	 * @param directory
	 *            directory containing the file
	 * @param fileName
	 *            name of the file
	 * @param length
	 *            length of the file
	 * @param lastModified
	 *            timestamp of the file's last modification
	 */
	FTPFileHandle(FTPCl ftpClient, String directory, String fileName,
			long length, long lastModified) {
		// Chains first so isDirectory_ stays false; this constructor is for files whose size and
		// timestamp are already known.
		this(ftpClient, directory, fileName);
		length_ = length;
		lastModified_ = lastModified;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// //////////////////// public methods
	// ////////////////////////////////
	// ///////////////////////////////////////////////////////////////

	/**
	 * Whether this file can be read.
	 * 
	 * <p>
	 * This method opens the file and tries to read from it. Empty files are
	 * considered readable. A <code>550</code> reply from the server yields
	 * <code>false</code>.
	 * </p>
	 * 
	 * @return whether we can read this file
	 */
	public boolean canRead() {
		boolean readability = false;
		try {
			// The client is stateful, so the working directory must be set before every relative
			// file operation on fileName_.
			ftpClient_.chdir(directory_);
			InputStream in = null;
			try {
				in = ftpClient_.getInputStream(fileName_);
				// Reading one byte proves the server actually delivers data; a null stream or an
				// immediate end of stream counts as readable only when the known length is exactly
				// zero.
				if (in != null && in.read() >= 0) {
					readability = true;
				} else if (length_ == 0L) { // empty files do not really provide an input
															// stream
					readability = true;
				}
			} finally {
				// The stream is closed even when read() throws, so the data connection is not left
				// open on the client.
				if (in != null) {
					in.close();
				}
			}
			return readability;
		} catch (Exception e) {
			// Every exception yields false; the 550 check only documents the file-not-found case
			// and does not change the outcome.
			String excString = e.toString();
			if (excString.contains("FTPEx: 550")) {
				// FTP reply code 550 means "file not found"
				readability = false;
			}
			return readability;
		}
	}

	/**
	 * Whether this file would be writable through a call to <code>write()</code>.
	 * 
	 * <p>
	 * Always <code>true</code> as the access rights are not available for FTP
	 * servers.
	 * </p>
	 * 
	 * @return whether we can write to this file
	 */
	public boolean canWrite() {
		return true;
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @return -
	 */
	public boolean createNewFile() {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support createNewFile()");
	}

	/**
	 * @see java.io.File#delete()
	 */
	public boolean delete() {
		boolean deleted = false;

		try {
			// Changes to the directory before deleting, because the delete call takes only the
			// bare file name.
			ftpClient_.chdir(directory_);
			ftpClient_.delete(fileName_);
			deleted = true;
		} catch (FTPEx e) {
			// Both FTP and I/O failures are reported as false instead of being thrown, so callers
			// cannot tell the two apart.
			deleted = false;
		} catch (IOException ex) {
			deleted = false;
		}
		return deleted;
	}

	/**
	 * Always <code>true</code>; existence is not checked on the server.
	 * 
	 * @see java.io.File#exists()
	 */
	public boolean exists() {
		return true;
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @return -
	 * @throws IOException
	 *            if I/O errors occur
	 */
	public String getCanonicalPath() throws IOException {
		throw new UnsupportedOperationException(
				"Canonical path resolution is not supported for FTPFileHandle");
	}

	/**
	 * @see java.io.File#getAbsolutePath()
	 */
	public String getAbsolutePath() {
		return getPath();
	}

	/**
	 * @see java.io.File#getParent()
	 * @see com.sap.aii.adapter.file.io.FileHandle#getDirectory()
	 */
	public String getDirectory() {
		return directory_;
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @return -
	 * @throws IOException
	 *             if I/O errors occur
	 */
	public InputStream getInputStream() throws IOException {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support getInputStream()");
	}

	/**
	 * Gives the key used for acquiring/releasing locks.
	 * 
	 * @return the key used for acquiring/releasing locks
	 */
	protected String getLockKey() {
		return ftpClient_.getScheme() + "://" + ftpClient_.getHost() + ":"
				+ ftpClient_.getPort() + directory_ + "/" + fileName_;
	}

	/**
	 * @see java.io.File#getName()
	 */
	public String getName() {
		return fileName_;
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @return -
	 * @throws IOException
	 *             if I/O errors occur
	 */
	public OutputStream getOutputStream() throws IOException {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support getOutputStream()");
	}

	/**
	 * @see java.io.File#getPath()
	 */
	public String getPath() {
		// Joins with a single slash and adds no separator of its own, so a directory_ ending in
		// "/" gives a double slash, and an empty directory_ gives "/name".
		return directory_ + '/' + fileName_;
	}

	/**
	 * @see java.io.File#isDirectory()
	 */
	public boolean isDirectory() {
		return isDirectory_;
	}

	/**
	 * @see java.io.File#isFile()
	 */
	public boolean isFile() {
		return !isDirectory_;
	}

	/**
	 * Always <code>false</code> as there is no existing standard for hiding files
	 * on FTP servers.
	 * 
	 * @return whether this is a hidden file
	 */
	public boolean isHidden() {
		return false;
	}

	/**
	 * @see java.io.File#lastModified()
	 */
	public long lastModified() {
		return lastModified_;
	}

	/**
	 * @see java.io.File#length()
	 */
	public long length() {
		return length_;
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @param dest
	 *            rename target
	 * @return whether the rename was successful
	 */
	public boolean renameTo(FileHandle dest) {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support renameTo(...)");
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @param dest
	 *            rename target
	 * @param overwriteTarget
	 *            whether to overwrite an existing file <code>dest</code>
	 * @return -
	 */
	public boolean renameTo(FileHandle dest, boolean overwriteTarget) {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support renameTo(...)");
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @param length
	 *            new length
	 * @throws IOException
	 *             if I/O errors occur
	 */
	public void setLength(long length) throws IOException {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support setLength(long)");
	}

	/**
	 * Always throws an <code>UnsupportedOperationException</code>.
	 * 
	 * @return -
	 */
	public boolean setReadOnly() {
		throw new UnsupportedOperationException(
				"FtpFileHandle does not support setReadOnly()");
	}

	/**
	 * Compares the absolute paths of two handles lexicographically.
	 * 
	 * <p>
	 * Only supported if <code>o</code> is an <code>FTPFileHandle</code>
	 * instance.
	 * </p>
	 * 
	 * @param o
	 *            <code>Object</code> to compare to
	 * @return a negative integer, zero, or a positive integer as this path is
	 *         less than, equal to, or greater than the path of <code>o</code>.
	 * @throws ClassCastException
	 *             if <code>o</code> is not an <code>FTPFileHandle</code>
	 *             instance
	 */
	public int compareTo(Object o) {
		if (o instanceof FTPFileHandle) {
			FTPFileHandle other = (FTPFileHandle) o;
			// Ordering uses only the path, so handles with the same path on different servers
			// compare as equal.
			return this.getAbsolutePath().compareTo(other.getAbsolutePath());
		} else {
			// A null argument fails here with a NullPointerException from o.getClass(), not with a
			// ClassCastException.
			throw new ClassCastException("Cannot compare "
					+ o.getClass().getName() + " to " + this.getClass().getName());
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "FTPFileHandle[" + ftpClient_.getScheme() + "://"
				+ ftpClient_.getHost() + ":" + ftpClient_.getPort() + directory_
				+ "/" + fileName_ + ", " + length_ + ", "
				+ (isDirectory_ ? "D" : "F") + "]";
	}

}
