/*
 * Wraps one SSH session and its SFTP channel for an adapter channel, then offers file operations
 * on the remote server. The constructor reads the channel's properties and optional settings from
 * the adapter configuration. It adds a private key and/or password, sets the host-key fingerprint
 * policy and an optional proxy, then connects the session and opens the SFTP channel. Every later
 * method delegates to that shared channel, so the constructor must succeed first and disconnect
 * should come last. Most methods rethrow channel failures as a new SftpException that keeps the
 * original id and names the path involved.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;
import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.integration.KeyFormatter;
import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.adapter.sftp.ra.rar.jca.SFTP2XI;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.resource.SAPSecurityResources;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.security.api.ssf.ISsfProfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SSHConnection {
	JSch jsch;
	/**
	 * Assigned by the constructor only after the SFTP channel has connected; every file operation
	 * below goes through this one channel, so its working directory and ignore-error flags carry
	 * over between calls.
	 */
	ChannelSftp sftpChannel;

	public static final String VERSION_ID = "com.sap.aii.adapter.sftp.ra.rar.trace.integration.SSHConnection";

	private static final ITrace TRACE = TraceFactory.getTrace(VERSION_ID);

	@SuppressWarnings("unused")
	private String host;

	@SuppressWarnings("unused")
	private int port;

	/**
	 * Created by jsch.getSession in the constructor before any password, fingerprint or proxy is
	 * set, since all of those must be applied before connect.
	 */
	private final Session session;

	private String proxy;

	private int proxyPort;

	private String proxyHost;

	private String proxyUser;

	private String proxyPassword;

	/**
	 * False when the fingerprint property is "*", true otherwise; set once in
	 * configureFingerprintCheck.
	 */
	private boolean fingerprintCheckOn;

	private PropertyHandler propHandler;

	/**
	 * Copied onto the channel before every pwd call, including the one stat makes.
	 */
	private boolean ignoreErrorOnPWD = false;

	/**
	 * Supplies the dual-auth key view and entry, bulk request count, filename encoding and the
	 * skipPathSeparator switch used by mkdirs.
	 */
	SftpAdapterConfiguration cfg_ = null;

	/**
	 * Static, so one lock is shared by every instance; it makes deleting an existing local target
	 * and renaming the temp file one step across concurrent downloads.
	 */
	private static Object mutex = new Object();

	/**
	 * SSH Connection Implementation.
	 * 
	 * @param channel
	 *            {@link Channel}
	 * @throws IOException 
	 * @throws KeyStoreException 
	 * @throws CPAException 
	 */
	public SSHConnection(Channel channel, SftpAdapterConfiguration cfg)
			throws CPAException, KeyStoreException, IOException,
			JSchException {
		final String SIGNATURE = "SSHConnection(Channel channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });
		JSch jsch = new JSch();
		this.cfg_ = cfg;

		// Every connection setting below is read from the channel's properties under these keys.
		propHandler = new PropertyHandler(channel);
		this.host = propHandler.getPropertyValueAsString("serverhost");
		// A non-numeric serverport fails here with NumberFormatException, before any network
		// activity.
		this.port = new Integer(propHandler.getPropertyValueAsString("serverport"));
		String username = propHandler.getPropertyValueAsString("userName");
		String password = propHandler.getPropertyValueAsString("password");
		String authmethod = propHandler.getPropertyValueAsString("authMethod");
		TRACE.debugT(SIGNATURE, "host: "+host+", port: "+port+", username: "+username+", authmethod: "+authmethod+" for the channel "+channel.getChannelName());
		
		// When the configuration asks for private-key auth, a key is loaded even if authMethod is
		// authPassword, and the configured view and entry replace the channel's privateKeyView and
		// privateKeyEntry.
		boolean dualAuth = cfg.getAuthPrivateKey();
		try {
			if (authmethod.equals("authPrivatekey")
					|| authmethod.equals("authDual")||(dualAuth)) {
				String keyStoreView = propHandler.getPropertyValueAsString("privateKeyView");
				String keyStoreEntrie = propHandler.getPropertyValueAsString("privateKeyEntry");
				
				if (dualAuth) {
					keyStoreView = cfg.getPrivateKeyView();
					keyStoreEntrie = cfg.getPrivateKeyEntry();
				}
				
				TRACE.debugT(SIGNATURE, "keyStoreView and keyStoreEntry selected for the channel"+channel.getChannelName()+" are '"
						+ keyStoreView + "' and '" + keyStoreEntrie + "'");
				// The key store is opened with system-level permission; a missing view or a
				// missing key throws IllegalArgumentException, which the JSchException handler
				// below does not catch.
				SAPSecurityResources secRes = SAPSecurityResources
						.getInstance();
				KeyStoreManager ksMgr = secRes
						.getKeyStoreManager(PermissionMode.SYSTEM_LEVEL);
				KeyStore keyStore = ksMgr
						.getKeyStore(keyStoreView);
				if (keyStore == null) {
					throw new IllegalArgumentException("KeyStoreView "
							+ keyStoreView + " not found");
				}
				ISsfProfile ssfProfile = ksMgr.getISsfProfile(
						keyStore, keyStoreEntrie, null);
				PrivateKey privateKey = ssfProfile.getPrivateKey();
				if (privateKey == null) {
					throw new IllegalArgumentException("PrivateKey"
							+ keyStoreEntrie + "not found in KeyStoreView"
							+ keyStoreView);
				}

				// The key is converted to bytes by KeyFormatter and registered under the identity
				// name "AuthKey" with no public key and no passphrase.
				byte[] keyBytes = KeyFormatter.formatKey(privateKey);
				jsch.addIdentity("AuthKey", keyBytes, null, null);
			}
			this.session = jsch.getSession(username, host, port);
			// A password is set only for authPassword or authDual, so with authPrivatekey alone
			// the server is offered only the key.
			if (authmethod.equals("authPassword")
					|| authmethod.equals("authDual")) {
				session.setPassword(password.getBytes());
			}
			// Must run after getSession and before connect, because the host key is checked during
			// connect.
			configureFingerprintCheck(channel);
			// For socks5, http and socks4 the same four proxy properties are read. Credentials are
			// attached when either user or password is non-empty. Any other proxy value connects
			// directly.
			proxy = propHandler.getPropertyValueAsString("proxy");
			if (proxy.equals("socks5")) {
				proxyHost = propHandler.getPropertyValueAsString("proxy.host");
				proxyPort = propHandler.getPropertyValueAsInt("proxy.port");
				proxyUser = propHandler.getPropertyValueAsString("proxy.user");
				proxyPassword = propHandler.getPropertyValueAsString("proxy.password");
				ProxySOCKS5 socks = new ProxySOCKS5(proxyHost, proxyPort);
				if (!(proxyUser == null || proxyUser.equals(""))
						|| !(proxyPassword == null || proxyPassword
								.equals(""))) {
					socks.setUserPasswd(proxyUser, proxyPassword);
				}
				session.setProxy(socks);
			} else if (proxy.equals("http")) {
				proxyHost = propHandler.getPropertyValueAsString("proxy.host");
				proxyPort = propHandler.getPropertyValueAsInt("proxy.port");
				proxyUser = propHandler.getPropertyValueAsString("proxy.user");
				proxyPassword = propHandler.getPropertyValueAsString("proxy.password");
				ProxyHTTP http = new ProxyHTTP(proxyHost, proxyPort);
				if (!(proxyUser == null || proxyUser.equals(""))
						|| !(proxyPassword == null || proxyPassword.equals(""))) {
					http.setUserPasswd(proxyUser, proxyPassword);
				}
				session.setProxy(http);
			} else if (proxy.equals("socks4")) {
				proxyHost = propHandler.getPropertyValueAsString("proxy.host");
				proxyPort = propHandler.getPropertyValueAsInt("proxy.port");
				proxyUser = propHandler.getPropertyValueAsString("proxy.user");
				proxyPassword = propHandler.getPropertyValueAsString("proxy.password");
				ProxySOCKS4 socks = new ProxySOCKS4(proxyHost, proxyPort);
				if (!(proxyUser == null || proxyUser.equals(""))
						|| !(proxyPassword == null || proxyPassword.equals(""))) {
					socks.setUserPasswd(proxyUser, proxyPassword);
				}
				session.setProxy(socks);
			}
			// Every prompt method of MyUserInfo throws, so a server that asks for interactive
			// input makes the connect fail rather than wait.
			UserInfo ui = new MyUserInfo();
			session.setUserInfo(ui);
			// The same timeout property value is used both as the socket timeout and as the
			// connect timeout.
			session.setTimeout(propHandler.getPropertyValueAsInt("timeout"));
			session.connect(propHandler.getPropertyValueAsInt("timeout"));
			// If opening the SFTP channel fails, the already connected session is disconnected
			// before the exception is rethrown, so no session is left open.
			try {
			com.jcraft.jsch.Channel sChannel = session.openChannel("sftp");
			sChannel.setXForwarding(false);
			((ChannelSftp)sChannel).setBulkRequests(cfg_.getBulkRequests());
			sChannel.connect();
			this.sftpChannel = (ChannelSftp) sChannel;
			} catch (JSchException e) {
				session.disconnect();
				throw e;
			}
			// A failure to set the filename encoding is only traced; the channel keeps its default
			// encoding and the constructor still succeeds.
			try{
	            String encoding = cfg_.getEncoding(); 
				if(encoding !=null){
					sftpChannel.setFilenameEncoding(encoding);
					}
			}catch(SftpException e)
			{
				TRACE.debugT(SIGNATURE, "Unsupported Encoding:"+e.getMessage());
			}
		} catch (JSchException e) {
			String exception = e.getMessage();
			if (exception.equalsIgnoreCase("Auth cancel")) {
				exception = "Connection to SFTP server failed. The login credentials provided are incorrect";

			}
			throw new JSchException(exception);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Lists path, then sorts the names. A sorting value ending in ".asc" sorts ascending and
	 * anything else sorts descending. A value starting with "processSeq.date" sorts by date and
	 * anything else by name. For example, "processSeq.date.asc" gives oldest first. When the
	 * channel is not connected the result is an empty list, not an error.
	 */
	public List<String> ls(String sorting, String path,
			boolean ignoreErrorOnLS) throws IOException, SftpException {
		final String SIGNATURE = "ls()";
		TRACE.entering(SIGNATURE);
		Vector<ChannelSftp.LsEntry> vector = new Vector<ChannelSftp.LsEntry>();
		if (sftpChannel.isConnected()) {
			try {
				// The flag is set on the channel before every listing because the channel keeps
				// the last value for later calls.
				sftpChannel.setIgnoreErrorOnLS(ignoreErrorOnLS);
				vector = sftpChannel.ls(path);
			} catch (SftpException e) {
				TRACE.catching(SIGNATURE, e);
				throw new SftpException(e.id, "Listing of " + path + " failed.",
						e);
			}
		}
		TRACE.infoT(SIGNATURE, "ls command result right after executing on server:"+vector.size());
		
		ChannelSftp.LsEntry[] lsArray = vector.toArray(new ChannelSftp.LsEntry[0]);

		SortDirection sortDirection;
		if (sorting.endsWith(".asc"))
			sortDirection = SortDirection.ASCENDING;
		else
			sortDirection = SortDirection.DESCENDING;
		if (sorting.startsWith("processSeq.date"))
			Arrays.sort(lsArray, new LsEntryDateComparator(sortDirection));
		else
			Arrays.sort(lsArray, new LsEntryNameComparator(sortDirection));

		ArrayList<String> ret = new ArrayList<String>();
		for (int i = 0; i < lsArray.length; i++) {
			ChannelSftp.LsEntry object = lsArray[i];
			ret.add(object.getFilename());
		}

		TRACE.exiting(SIGNATURE,"return value of ls after sort:"+ret.size());
		return ret;
	}

	/**
	 * Reads the whole remote file into memory in chunks of receiveBufferSize bytes, which must be
	 * positive. Only SftpException is wrapped; an IOException from reading passes through
	 * unchanged.
	 */
	public byte[] get(String fileName, SftpProgressMonitor progressMonitor,
			int receiveBufferSize) throws IOException, SftpException {
		final String SIGNATURE = "get(String fileName, SftpProgressMonitor progressMonitor, int receiveBufferSize)";
		TRACE.entering(SIGNATURE);

		try {
			InputStream is = sftpChannel.get(fileName, progressMonitor);

			ByteArrayOutputStream retStream = new ByteArrayOutputStream();
			int len;
			byte[] buffer = new byte[receiveBufferSize];
			while ((len = is.read(buffer)) != -1) {
				retStream.write(buffer, 0, len);
			}

			byte[] ret = retStream.toByteArray();
			ret = retStream.toByteArray();
			retStream.reset();
			is.close();

			TRACE.exiting(SIGNATURE);
			return ret;
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "Getting " + fileName + " failed.", e);
		}
	}
	
	/**
	 * Returns the channel's stream unread; the caller owns it and must close it.
	 */
	public InputStream getInputStream(String fileName,
			SftpProgressMonitor progressMonitor) throws SftpException {
		final String SIGNATURE = "getInputStream(String fileName, SftpProgressMonitor progressMonitor)";
		TRACE.entering(SIGNATURE);
		InputStream is = null;
		try {
			is = sftpChannel.get(fileName, progressMonitor);
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id,
					"Getting Inputstream for file: " + fileName + " failed.", e);
		}
		TRACE.exiting(SIGNATURE);
		return is;
	}

	/**
	 * Downloads through a temp file named "SFTP<random>tmp" in the target's own directory, then
	 * replaces the target. Example: for /data/in/a.xml the temp file is created in /data/in, so
	 * renameTo stays within one directory. If the rename fails, an IOException is thrown and the
	 * finally block deletes the temp file.
	 */
	public void get(String fileName, String localFileLocation,
			SftpProgressMonitor progressMonitor, int bufferSize)
			throws IOException, SftpException {
		final String SIGNATURE = "get(String fileName, String localFileLocation, SftpProgressMonitor progressMonitor, int bufferSize)";
		TRACE.entering(SIGNATURE);

		InputStream is = sftpChannel.get(fileName, progressMonitor);
		File tempFile = File.createTempFile("SFTP", "tmp",
				new File(localFileLocation).getAbsoluteFile().getParentFile());
		// A second cleanup path for the temp file: it is removed when the JVM exits if it still
		// exists.
		tempFile.deleteOnExit();
		FileOutputStream tempOs = new FileOutputStream(tempFile);
		File finalFile = new File(localFileLocation);
		boolean done = false;
		try {
			byte[] buffer = new byte[bufferSize];
			int len;
			while ((len = is.read(buffer)) != -1) {
				tempOs.write(buffer, 0, len);
				tempOs.flush();
			}

			tempOs.close();

			// The delete of an existing target and the rename run under the shared mutex, so two
			// instances writing the same local path cannot interleave these two steps.
			synchronized (mutex) {
				if (finalFile.exists()) {
					TRACE.debug(SIGNATURE, "File: " + localFileLocation
							+ " already exists. File will be deleted");
					boolean result = finalFile.delete();
					TRACE.debug(SIGNATURE, "File: " + localFileLocation
							+ " deletion result: " + result);
				}
				done = tempFile.renameTo(finalFile);
				if (!done) {
					throw new IOException(
							"Unable to rename file from temporary fileName: "
									+ tempFile + "  to:" + localFileLocation);
				}
			}
		} catch (IOException e) {
			TRACE.errorT(SIGNATURE, "Error while transfering to location {0}: {1}", new Object[]{localFileLocation, e}); 
			throw e;
		} finally {
			if (!done && tempFile != null) {
				tempFile.delete();
			}

			if (tempOs != null) {
				tempOs.close();
			}
			if (is != null) {
				is.close();
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Copies a remote file to another remote path by streaming it through this client: one stream
	 * is read from the source and one is written to the destination with overwrite mode. The loop
	 * runs until SFTP2XI.readChunk returns -1.
	 */
	public void copy(String srcFileName, String dstFileName,
			SftpProgressMonitor progressMonitor, int bufferSize)
			throws IOException, SftpException {
		final String SIGNATURE = "copy(String srcFileName, String dstFileName, SftpProgressMonitor progressMonitor, int bufferSize)";
		TRACE.entering(SIGNATURE);

		InputStream is = null;
		OutputStream os = null;

		byte[] buffer = new byte[bufferSize];
		int len = -1;
		try {

			is = sftpChannel.get(srcFileName, progressMonitor);
			// mode 0: overwrite the destination
			os = sftpChannel.put(dstFileName, 0);

			while ((len = SFTP2XI.readChunk(buffer, is, bufferSize)) != -1) {
				if (len == bufferSize) {
					os.write(buffer, 0, len);
				} else {
					// A chunk shorter than bufferSize is copied into an array of exactly len bytes
					// before it is written.
					byte[] trimChunk = new byte[len];
					System.arraycopy(buffer, 0, trimChunk, 0, len);
					os.write(trimChunk, 0, len);
				}
			}
			TRACE.debugT(SIGNATURE, "Copying file completed from : {0} to {1}",
					new Object[] { srcFileName, dstFileName });
		} finally {
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Uploads the in-memory bytes to absoluteFilePath, using the channel mode that Mode maps to.
	 * When skipRemoteDirCheck is true, the channel's put variant that skips its remote directory
	 * check is used instead.
	 */
	public void send(byte[] file, String absoluteFilePath,
			SftpProgressMonitor progressMonitor, Mode mode, boolean skipRemoteDirCheck) throws IOException, SftpException {

		final String SIGNATURE = "send(byte[] file, String fileName)";
		TRACE.entering(SIGNATURE);
		InputStream is = new ByteArrayInputStream(file);
		try {
			if (skipRemoteDirCheck) {
				TRACE.debugT(SIGNATURE, "Skipping remote directory check as per channel configuration.");
				sftpChannel.putWithoutRemoteDirCheck(is, absoluteFilePath, progressMonitor, mode.getSFTPMode());
			} else {
				sftpChannel.put(is, absoluteFilePath, progressMonitor, mode.getSFTPMode());
			}
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "Putting " + absoluteFilePath + " failed.", e);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Renames on the server, so it moves a file only where the server's rename allows the source
	 * and destination.
	 */
	public void mv(String src, String dest) throws SftpException {
		final String SIGNATURE = "mv(String src, String dest)";
		TRACE.entering(SIGNATURE);
		try {
			sftpChannel.rename(src, dest);
			TRACE.debugT(SIGNATURE, "File has been moved from "+src+" to "+dest+" successfully. ");
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "Moving " + src + " to " + dest
					+ " failed.", e);
		}
		TRACE.exiting(SIGNATURE);
	}

	public void delete(String fileName) throws IOException, SftpException {
		final String SIGNATURE = "delete(String fileName)";
		TRACE.entering(SIGNATURE);
		try {
			sftpChannel.rm(fileName);
			TRACE.debugT(SIGNATURE, "File "+fileName+" has been deleted successfully. ");
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "Deleting of " + fileName
					+ " failed.", e);
		}
		TRACE.exiting(SIGNATURE);
	}

	public void mkdir(String pathName) throws IOException, SftpException {
		final String SIGNATURE = "mkdir(String pathName)";
		TRACE.entering(SIGNATURE);
		try {
			sftpChannel.mkdir(pathName);
			TRACE.debugT(SIGNATURE, "Directory "+pathName+" has been created successfully. ");
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "mkdir " + pathName + " failed.", e);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Walks the path one segment at a time, building cumulative prefixes ending in "/". It tries
	 * cd on each prefix and calls mkdir when cd fails. For "out/sub" the prefixes tried are "out/"
	 * then "out/sub/". A leading "/" is kept as the root unless skipPathSeparator is set. pathName
	 * must be non-empty because charAt(0) is read. A failing mkdir propagates unwrapped. Each
	 * successful cd changes the channel's working directory.
	 */
	public void mkdirs(String pathName, boolean ignoreErrorOnCD)
			throws IOException, SftpException {
		final String SIGNATURE = "mkdirs(String pathName)";
		TRACE.entering(SIGNATURE);

		String[] dirs = pathName.split("/");
		String existingPath;
		if (new String(new char[] { pathName.charAt(0) }).equals("/") && !cfg_.getSkipPathSeparator())
			existingPath = "/";
		else
			existingPath = "";
		// Set once so every cd in the loop follows the same ignore-error setting.
		sftpChannel.setIgnoreErrorOnCD(ignoreErrorOnCD);
		for (int i=0; i<dirs.length; i++) {
			String testPath = existingPath + dirs[i] + "/";

			try { 
				sftpChannel.cd(testPath); 
			} catch (SftpException e) { 
				sftpChannel.mkdir(testPath); 
			}
			existingPath = testPath; 
		}
		TRACE.exiting(SIGNATURE);
	}

	public void cd(String path, boolean ignoreErrorOnCD) throws IOException,
			SftpException {
		final String SIGNATURE = "cd(String path)";
		TRACE.entering(SIGNATURE);
		try {
			sftpChannel.setIgnoreErrorOnCD(ignoreErrorOnCD);
			sftpChannel.cd(path);
			TRACE.debugT(SIGNATURE, "cd to "+path+" successful. ");
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "cd to " + path + " failed. Maybe the directory does not exist. Error message is: " + e.getMessage(), e);
		}
		TRACE.exiting(SIGNATURE, path);
	}

	/**
	 * Uses lstat, so a symbolic link reports its own attributes and isLink, not its target's.
	 * filePath is the channel's current working directory from pwd, not a directory taken from
	 * filename. A pwd failure is caught here and rewrapped again as an lstat failure.
	 */
	public FAttributes stat(String filename) throws IOException, SftpException {
		final String SIGNATURE = "stat(String filename)";
		TRACE.entering(SIGNATURE);
		try {
			SftpATTRS atts = sftpChannel.lstat(filename);
			FAttributes ret = new FAttributes();
			ret.setDir(atts.isDir());
			ret.setLink(atts.isLink());
			ret.setSize(atts.getSize());
			ret.setFilename(filename);
			ret.setFilePath(pwd());
			ret.setMtime(atts.getMTime());
			TRACE.exiting(SIGNATURE);
			return ret;
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "lstat on " + filename + " failed.",
					e);
		}
	}

	/**
	 * Exits the channel, then disconnects the session. Each step's exception is only logged, so a
	 * failing channel exit still lets the session disconnect run.
	 */
	public void disconnect() {
		final String SIGNATURE = "disconnect()";
		TRACE.entering(SIGNATURE);
		if (session != null) {
			TRACE.infoT(SIGNATURE, "Disconnecting session..");

			try {
				sftpChannel.exit();
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE, "Error while exiting the channel. ");
			}

			try {
				session.disconnect();
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE, "Error while disconnecting session. ");
			}
		} else {
			TRACE.errorT(SIGNATURE, "Session already disconnected.");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Applies ignoreErrorOnPWD to the channel before each call, so a change made through
	 * setIgnoreErrorOnPWD takes effect on the next pwd or stat.
	 */
	public String pwd() throws SftpException {
		final String SIGNATURE = "pwd(boolean)";
		TRACE.entering(SIGNATURE);
		try {
			sftpChannel.setIgnoreErrorOnPWD(ignoreErrorOnPWD);
			String ret = sftpChannel.pwd();
			TRACE.debugT(SIGNATURE, "pwd successful.");
			TRACE.exiting(SIGNATURE);
			return ret;

		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "pwd failed.", e);
		}
	}

	public String getHost() {
		return host;
	}

	/**
	 * Takes a mode written as a three-digit decimal int such as 755. Example: 7, then 7<<3|5 = 61,
	 * then 61<<3|5 = 493, which is octal 0755. A length other than 3 fails with id 0. A digit 8 or
	 * 9, or a leading '-' as in -75, fails with id 4.
	 */
	public void setPermission(int permission, String filename)
			throws SftpException {
		final String SIGNATURE = "setPermission()";
		TRACE.entering(SIGNATURE);
		int foo = 0;
		String string = new Integer(permission).toString();
		int i = 0;
		if (string.length() != 3) {
			throw new SftpException(0, "Permission must have 3 characters between 0 and 7.");
		}
		// each decimal digit is taken as one octal digit of the mode
		while (i < 3) {
			try {
				int k = string.charAt(i);
				if (k < '0' || k > '7') {
					throw new SftpException(4, "Permission must have 3 characters between 0 and 7.");
				}
				foo <<= 3;
				foo |= (k - '0');
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				throw new SftpException(4, e.toString());
			}
			i++;
		}

		try {
			sftpChannel.chmod(foo, filename);
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new SftpException(e.id, "chmod on " + filename + " to " + foo
					+ " failed.", e);
		}

		TRACE.exiting(SIGNATURE);
	}

	public boolean isFingerprintCheckOn() {
		return fingerprintCheckOn;
	}

	private void setFingerprintCheckOn(boolean fingerprintCheckOn) {
		this.fingerprintCheckOn = fingerprintCheckOn;
	}

	/**
	 * The fingerprint "*" turns strict host key checking off. Any other value sets checking to
	 * "ask" and hands the expected fingerprint to the session. Must be called after the session
	 * exists and before connect.
	 */
	private void configureFingerprintCheck(Channel channel) throws CPAException {
		String fingerprint = propHandler.getPropertyValueAsString("fingerprint");
		if (fingerprint.equals("*")) {
			session.setConfig("StrictHostKeyChecking", "no");
			setFingerprintCheckOn(false);
		} else {
			session.setConfig("StrictHostKeyChecking", "ask");
			session.setFingerprint(fingerprint);
			setFingerprintCheckOn(true);
		}
	}

	/**
	 * Answers JSch's callbacks. Every prompt throws UnsupportedOperationException and showMessage
	 * discards its text, so no credential is ever supplied interactively.
	 */
	public class MyUserInfo implements UserInfo, UIKeyboardInteractive {

		public boolean promptYesNo(String str) {
			throw new UnsupportedOperationException(
					"promptYesNo(String str) is not implemented yet!");
		}

		public String getPassword() {
			throw new UnsupportedOperationException(
					"getPassword() is not implemented yet!");
		}

		public String getPassphrase() {
			throw new UnsupportedOperationException(
					"getPassphrase() is not implemented yet!");
		}

		public boolean promptPassword(String message) {
			throw new UnsupportedOperationException(
					"promptPassword(String message) is not implemented yet!");
		}

		public boolean promptPassphrase(String message) {
			throw new UnsupportedOperationException(
					"promptPassphrase(String message) is not implemented yet!");
		}

		public void showMessage(String message) {
		}

		/**
		 * Builds an error text from the request and lists the prompts joined by ", ", with the
		 * trailing separator removed. Example: prompts "Password:" and "Code:" end the text with
		 * "prompt=Password:, Code:". An empty prompt array leaves the text ending in "prompt=".
		 */
		public String[] promptKeyboardInteractive(String destination,
				String name, String instruction, String[] prompt, boolean[] echo) {
			String message = "received authentication request from server "
					+ "which could not be processed: destination=" + destination
					+ "; name=" + name + "; instruction=" + instruction
					+ "prompt=";
			String separator = ", ";
			for (int i = 0; i < prompt.length; i++) {
				message += prompt[i] + separator;
			}
			if (message.endsWith(separator)) {
				int lastIndexOf = message.lastIndexOf(separator);
				message = message.substring(0, lastIndexOf);
			}
			throw new UnsupportedOperationException(message);
		}
	}

	/**
	 * Only stored here; the channel receives the value on the next pwd call.
	 */
	public void setIgnoreErrorOnPWD(boolean ignoreErrorOnPWD) {
		this.ignoreErrorOnPWD = ignoreErrorOnPWD;
	}

}
