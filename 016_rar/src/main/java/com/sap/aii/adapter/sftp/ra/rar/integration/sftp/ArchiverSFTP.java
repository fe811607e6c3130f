package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.SftpException;
import com.sap.aii.adapter.sftp.ra.rar.integration.ArchiverException;
import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;
import com.sap.engine.interfaces.messaging.api.Message;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

/**
 * The Archiver class is used from various places to archive files on an SFTP
 * channel. Please note the usage of the method {@link #getInstance(String)},
 * which ensures that there is only one instance per archive path in the JVM.
 * A runtime sequence number is shared by all archive directories.
 */
public class ArchiverSFTP {

	public static final String VERSION_ID = ArchiverSFTP.class.getName();
	private static final ITrace TRACE = TraceFactory.getTrace(VERSION_ID);

	/**
	 * Counts files named by this archiver since it was created; runtimeSequenceNumber counts
	 * across all archivers.
	 */
	private long sequenceNumber = 1L;
	private static long runtimeSequenceNumber = 1L;
	private Object mutex = new Object();
	private final long startTime;

	private final String fileName;
	/**
	 * Pads to nine digits, for example 42 becomes "000000042"; larger numbers are not cut.
	 */
	private static DecimalFormat seqNumFormatter = new DecimalFormat("000000000");
	/**
	 * One archiver per exact pattern string, so each pattern keeps its own sequence number; access
	 * is guarded by synchronizing on this map.
	 */
	private static Map<String, ArchiverSFTP> archivers = new TreeMap<String, ArchiverSFTP>();
	
	/**
	 * Constructor for the Archiver Class. Note that this constructor is private;
	 * instances are obtained with the {@link #getInstance} method.
	 * 
	 * @param fileName
	 *            the file name pattern
	 */
	private ArchiverSFTP(String fileName) {

		String SIGNATURE = "Archiver(String fileName)";
		TRACE.entering(SIGNATURE, new Object[] { fileName });

		this.sequenceNumber = 1;
		this.startTime = System.currentTimeMillis();
		this.mutex = new Object();
		this.fileName = fileName;

		TRACE.exiting(SIGNATURE, this);
	}

	/**
	 * Returns the directory of the file - which is no filename pattern
	 * 
	 * @return the archive directory, or null if the pattern contains no directory
	 */
	public String getArchiveDir() {

		String SIGNATURE = "getArchiveDir()";
		TRACE.entering(SIGNATURE);

		// A pattern ending in a separator is itself the directory and is returned with the
		// separator; in this case and when there is no directory, no exiting trace is written.
		if ((fileName.endsWith("/")) || (fileName.endsWith("\\"))) {
			return fileName;
		}
		
		int last1 = fileName.lastIndexOf("/");
		int last2 = fileName.lastIndexOf("\\");
		if (last1 == -1 && last2 == -1) {
			return null;
		} else if (last1 > last2) {
			return fileName.substring(0, last1);
		} else {
			TRACE.exiting(SIGNATURE);
			return fileName.substring(0, last2);
		}
	}
	
	/**
	 * Gets the instance for given file name pattern. See {@link #getArchiveFileName} for details. 
	 * Note: an Archiver is always created, the method never returns null.
	 * 
	 * @param fileName The file name pattern
	 * @return the archiver for the specified file name
	 */
	public static ArchiverSFTP getInstance(String fileName) {
		String SIGNATURE = "getInstance(String fileName)";
		TRACE.entering(SIGNATURE, new Object[] { fileName });
		synchronized (archivers) {
			ArchiverSFTP archiver = archivers.get(fileName);
			if (archiver == null) {
				archiver = new ArchiverSFTP(fileName);
				archivers.put(fileName, archiver);
			}
			TRACE.exiting(SIGNATURE, archiver);
			return archiver;			
		}
	}
	
		
	/**
	 * Archive a given file on a given archive connection with this archiver
	 * 
	 * @param msg  The message. Variables are taken from the message and included in the archiving pattern
	 * @param archiveMe Bytes with the content of the file
	 * @param file File to archive
	 * @param home Home directory
	 * @param connection The sftp connection to archive on
 	 * @param messageInformation the context to monitor archiving
 	 * @param cfg The SFTPAdapter Configuration Properties
	 * @return the archived file name
	 * @throws ArchiverException if archiving the message fails
	 */
	public String archive(Message msg, byte[] archiveMe, String file,
			String home, SSHConnection connection, MessageInformation messageInformation, SftpAdapterConfiguration cfg) throws ArchiverException {

		String SIGNATURE = "archive(byte[] archiveMe, String file)";
		// Contents over 512 KB are traced only by their size, so large byte arrays are not written
		// to the trace.
		if (archiveMe != null && archiveMe.length > 512 * 1024) {
			TRACE.entering(SIGNATURE, new Object[] {
					"" + archiveMe.length + " bytes of data", file });
		} else {
			TRACE.entering(SIGNATURE, new Object[] { archiveMe, file });
		}

		String ret = archive(msg, archiveMe, new String[] {}, new String[] {},
				file, home, connection, messageInformation, cfg);

		TRACE.exiting(SIGNATURE, ret );
		return  ret;
	}
	
	/**
	 * Archive a given file on a given archive connection with this archiver. Moving instead of copying.
	 * 
	 * @param msg The Message
	 * @param file File to archive   
	 * @param home Home directory
	 * @param connection The sftp connection to archive on
 	 * @param messageInformation the context to monitor archiving 
 	 * @param cfg The SFTPAdapter Configuration Properties
	 * @return the archived file name
	 * @throws ArchiverException if moving the file fails
	 */	
	public String archiveFaulty(Message msg, String file, String home, SSHConnection connection, MessageInformation messageInformation, SftpAdapterConfiguration cfg ) throws ArchiverException {
		String SIGNATURE = "archiveFaulty(Message msg, String file, String home, SSHConnection connection, MessageInformation messageInformation, SftpAdapterConfiguration cfg)";
		String targetFile = getArchiveFileName(msg, new String[] {}, new String[] {}, file, home, cfg);
		try {
			// Moves the file on the server, so the source no longer exists once this succeeds.
			connection.mv(file, targetFile);
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ArchiverException("Archiving faulty file failed", e);
		}
		TRACE.exiting(SIGNATURE, targetFile);
		return targetFile;
	}

	/**
	 * Archive a given file on a given archive connection with this archiver. Copying.
	 * 
	 * @param msg The Message
	 * @param file File to archive
	 * @param home Home directory
	 * @param connection The sftp connection to archive on
 	 * @param messageInformation the context to monitor archiving
 	 * @param cfg The SFTPAdapter Configuration Properties
	 * @return the archived file name
	 * @throws ArchiverException if copying the file fails
	 */
	public String archiveCopy(Message msg, String file, String home, SSHConnection connection, MessageInformation messageInformation, SftpAdapterConfiguration cfg ) throws ArchiverException {
		String SIGNATURE = "archiveCopy(Message msg, String file, String home, SSHConnection connection, MessageInformation messageInformation, SftpAdapterConfiguration cfg)";
		String targetFile = getArchiveFileName(msg, new String[] {}, new String[] {}, file, home, cfg);
		try {
			connection.copy(file, targetFile, new ChannelSftpProgressMonitor(messageInformation), cfg.getReceiveBufferSize());
		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ArchiverException("Copying file failed", e);
		} catch (SftpException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ArchiverException("Copying file failed", e);
		}
		TRACE.exiting(SIGNATURE, targetFile);
		return targetFile;
	}

	/**
	 * Archive some bytes with a corresponding message (i.e. for archiving
	 * bytes of content that are due to an error. If the bytes are null, the archiving is ignored
	 * 
	 * @param msg
	 *            The message
	 * @param archiveMe
	 *            Bytes with the content of the file
	 * @param additionalParameter
	 *            The name of an additional variable that should be replaced in
	 *            the archiving file name
	 * @param parameterReplacement
	 *            The content to replace the additional variable with
 	 * @param file File to archive 
	 * @param home Home directory
	 * @param connection The sftp connection to archive on
 	 * @param messageInformation the context to monitor archiving
 	 * @param cfg The SFTPAdapter Configuration Properties
	 * @return the archived file name
	 * @throws ArchiverException
	 *             if archiving the message fails
	 */
	public String archive(Message msg, byte[] archiveMe,
			String additionalParameter, String parameterReplacement,
			String file, String home, SSHConnection connection, MessageInformation messageInformation, SftpAdapterConfiguration cfg) throws ArchiverException {

		String SIGNATURE = "archive(byte[] archiveMe, String additionalParameter, String parameterReplacement, String file)";
		if (archiveMe != null && archiveMe.length > 512 * 1024) {
			TRACE.entering(SIGNATURE, new Object[] {
					"" + archiveMe.length + " bytes of data",
					additionalParameter, parameterReplacement, file });
		} else {
			TRACE.entering(SIGNATURE, new Object[] { archiveMe,
					additionalParameter, parameterReplacement, file });
		}

		String ret = archive(msg, archiveMe,
				new String[] { additionalParameter },
				new String[] { parameterReplacement }, file, home, connection,
				messageInformation, cfg);

		TRACE.exiting(SIGNATURE, ret);
		return ret;
	}

	/**
	 * Archive some bytes with a corresponding message (i.e. for archiving some
	 * content that is due to an error. If the bytes are null, the archiving is ignored
	 * 
	 * @param msg
	 *            The message
	 * @param archiveMe
	 *            Bytes with the content of the file
	 * @param additionalParameters
	 *            The names of an additional variables that should be replaced
	 *            in the archiving file name
	 * @param parameterReplacements
	 *            The content to replace the additional variables with
	 * @param file
 	 * 			  File to archive 
	 * @param home
	 *            Home directory
	 * @param connection
	 *            The sftp connection to archive on
 	 * @param messageInformation the context to monitor archiving
 	 * @param cfg The SFTPAdapter Configuration Properties
	 * @return the archived file name
	 * @throws ArchiverException
	 *             if archiving the message fails
	 */
	public String archive(Message msg, byte[] archiveMe,
			String[] additionalParameters, String[] parameterReplacements,
			String file, String home, SSHConnection connection,
			MessageInformation messageInformation, SftpAdapterConfiguration cfg) throws ArchiverException {

		String SIGNATURE = "byte[] archiveMe, String[] additionalParameters, String[] parameterReplacements,"
				+ " String file, String home, Connection connection";
		if (archiveMe != null && archiveMe.length > 512 * 1024) {
			TRACE.entering(SIGNATURE, new Object[] {
					"" + archiveMe.length + " bytes of data",
					additionalParameters, parameterReplacements, file });
		} else {
			TRACE.entering(SIGNATURE, new Object[] { archiveMe,
					additionalParameters, parameterReplacements, file });
		}
		String tmpFileName = getArchiveFileName(msg, additionalParameters,
				parameterReplacements, file, home, cfg);
		
		// With null bytes only a name is worked out, but sequence numbers still advance.
		if (archiveMe != null) {
			try {
				connection.send(archiveMe, tmpFileName, new ChannelSftpProgressMonitor(messageInformation), Mode.Overwrite, cfg.getSkipRemoteDirCheck());
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				throw new ArchiverException("Error while archiving file "
						+ tmpFileName + ": "+e.getMessage(), e);
			}			
		}
		

		TRACE.exiting(SIGNATURE, tmpFileName);		
		return tmpFileName;
	}

	/**
	 * Returns the (absolute) name of the archive file for a given message and a given list of additional archive parameters
	 * and their values. 
	 * @param msg The message
	 * @param additionalParameters An array of the additional parameters
	 * @param parameterReplacements    An array of the values for the parameters
	 * @param file  the file name to store under; without its extension it replaces %FILENAME in the {@link #fileName} pattern
	 * @param home  The adapter's home directory, used to normalize the path
	 * @param cfg The SFTPAdapter Configuration Properties
	 * @return the full qualified (absolute) file name
	 */
	public String getArchiveFileName(Message msg, String[] additionalParameters,
			String[] parameterReplacements, String file, String home, SftpAdapterConfiguration cfg) {

		String SIGNATURE = "getArchiveFileName(Message msg, String[] additionalParameters, String[] parameterReplacements,"
				+ " String file, String home, SftpAdapterConfiguration cfg)";
		final String ALT_SIGNATURE = "getArchiveFileName(Message msg,"
				+ " String[] additionalParameters, String[] parameterReplacements,"
				+ " String file, String home, SftpAdapterConfiguration cfg)";
		TRACE.entering(ALT_SIGNATURE);
		
		String inputFileName = file;
		String fileNameExt = "";
		// Splits at the last dot: "a.b.xml" gives "a.b" and ".xml"; a file without a dot keeps an
		// empty extension.
		if(file.contains(".")) {
			inputFileName = file.substring(0, file.lastIndexOf("."));
			fileNameExt = file.substring(file.lastIndexOf("."), file.length());
		}
		
		String tmpFileName = null;
		// Substitution and both counter increments run under the mutex so two calls on one
		// archiver never get the same %SEQNUM. The static runtime counter is only guarded per
		// archiver, so archivers with different patterns can update it at the same moment.
		synchronized (mutex) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
			// %TS is replaced before %TIME... no: %TIME is replaced before %TS, so the longer
			// token is handled first; "%TIME" is never read as "%TS". The token order matters;
			// change it with care.
			tmpFileName = fileName.replaceAll("%SEQNUM",
					seqNumFormatter.format(sequenceNumber)).replaceAll(
					"%RTSEQNUM", seqNumFormatter.format(runtimeSequenceNumber))
					.replaceAll("%START", seqNumFormatter.format(startTime)).replaceAll(
							"%TIME", seqNumFormatter.format(System.currentTimeMillis()))
                    .replaceAll("%TS", sdf.format(new Date()))
                    .replaceAll("%MSGID", Matcher.quoteReplacement(msg.getMessageKey().getMessageId()))
                    .replaceAll("%FILENAME", Matcher.quoteReplacement(inputFileName));
			sequenceNumber++;
			runtimeSequenceNumber++;

			// A pattern ending in a separator is a directory, and the full original file name is
			// added to it.
			if ((tmpFileName.charAt(tmpFileName.length() - 1) == '\\')
					 || (tmpFileName.charAt(tmpFileName.length() - 1) == '/')) {
				
				tmpFileName += file;
			} else {
				// When %FILENAME carried the name without its extension, the extension is added
				// back; otherwise "-" plus the full file name is added.
				if (fileName.contains("%FILENAME")) {
					tmpFileName += fileNameExt;
				} else {
					tmpFileName += "-" + file;
				}
			}
		}

		// Extra parameters are regex patterns applied in order; extra replacements beyond the
		// parameter count are ignored.
		if (additionalParameters == null || additionalParameters.length == 0) {
			// Nothing to do
		} else if (parameterReplacements == null
				|| additionalParameters.length > parameterReplacements.length) {
			IllegalArgumentException throwMe = new IllegalArgumentException(
					"The additionalParameters array's length must be equal or smaller"
							+ " than the parameterReplacements array's lenght");
			TRACE.throwing(SIGNATURE, throwMe);
			throw throwMe;
		} else {
			for (int i = 0; i < additionalParameters.length; i++) {
				tmpFileName = tmpFileName.replaceAll(additionalParameters[i],
						parameterReplacements[i]);
			}
		}

		tmpFileName = ProcessingUtil.normalizePath(tmpFileName, home);

		// Drops the last character of the normalized path, so the result depends on normalizePath
		// always ending its output with one extra character.
		tmpFileName = tmpFileName.substring(0, tmpFileName.length() - 1);

		// Append the default .txt extension if configured
		if (!tmpFileName.endsWith(".txt") && cfg.getAddDefaultFileExt()) {
			tmpFileName = tmpFileName + ".txt";
			TRACE.debugT(
					ALT_SIGNATURE,
					"The file will be archived on SFTP server (if configured) with name {0} ",
					new Object[] { tmpFileName });
		}
		TRACE.exiting("getArchiveFileName(Message msg,"
				+ " String[] additionalParameters, String[] parameterReplacements,"
				+ " String file, String home, SftpAdapterConfiguration cfg)");
		return tmpFileName;
	}

}
