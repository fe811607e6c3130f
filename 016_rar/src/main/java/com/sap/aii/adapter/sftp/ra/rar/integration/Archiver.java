package com.sap.aii.adapter.sftp.ra.rar.integration;

import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;
import com.sap.engine.interfaces.messaging.api.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

/**
 * This is the central archiving component of the adapter. One instance exists
 * per archive file name pattern:
 * <dl>
 * <dt>Purpose:</dt>
 * <dd>To Offer a central archiving component.<br>
 * The scheme how the file is to be archived is specified in the filename when a
 * channel archives a file</dd>
 * <dt>Snippet</dt>
 * <dt>
 * <p>
 * <code>
 * Archiver archiver = Archiver.getInstance(archiverFileName, propHandler, channelID);
 * archiver.archive(msg, fileData, fileName, cfg);
 * </code>
 * <br>
 * <br />
 * In this case fileName = Path on a channel = "somePath/%SEQNUM" or
 * "somePath-%SEQNUM.txt"
 * <p />
 * - where %SEQNUM constant will be replaced with a 9-digit sequential number
 * PER archiverFileName:String.</code>
 * </p>
 * </dt>
 * </dl>
 */
public class Archiver {

	/**
	 * Also used as the trace location name.
	 */
	public static final String VERSION_ID = Archiver.class.getName();

	private static final ITrace TRACE = TraceFactory.getTrace(VERSION_ID);

	/**
	 * Per-instance counter feeding %SEQNUM; it starts at 1 and is only advanced under mutex.
	 */
	private long sequenceNumber = 1;

	/**
	 * Static, so it is read and incremented under the class lock, which all archivers share.
	 */
	private static long runtimeSequenceNumber = 1;// Shared by all archivers; keeps names of split files archived
													// within the same millisecond unique

	private Object mutex;

	/**
	 * Creation time of this archiver, substituted for %START.
	 */
	private final long startTime = System.currentTimeMillis();

	private final String fileName;
	private PropertyHandler propHandler;
	private String channelID;

	/**
	 * Pads to nine digits, e.g. 42 becomes 000000042; larger values just grow longer.
	 */
	private static DecimalFormat seqNumFormatter = new DecimalFormat("000000000"); //$NON-NLS-1$

	/**
	 * One archiver per pattern, keyed by fileName; guarded by synchronizing on the map itself.
	 */
	private static Map archivers = new TreeMap();

	private Archiver(String fileName, PropertyHandler propHandler, String channelID) {
		final String SIGNATURE = "Archiver(String fileName, PropertyHandler propHandler, String channelID)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { fileName });
		this.mutex = new Object();
		this.fileName = fileName;
		this.propHandler = propHandler;
		this.channelID = channelID;
		TRACE.exiting(SIGNATURE, this);
	}

	/**
	 * Returns the cached archiver for the pattern; propHandler and channelID only count on first
	 * creation, later calls with other values get the first ones.
	 */
	public static Archiver getInstance(String fileName, PropertyHandler propHandler, String channelID) {
		final String SIGNATURE = "getInstance(String fileName, PropertyHandler propHandler, String channelID)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { fileName });
		synchronized (archivers) {
			Archiver existing = (Archiver) archivers.get(fileName);
			if (existing == null) {
				existing = new Archiver(fileName, propHandler, channelID);

				archivers.put(fileName, existing);
			}
			TRACE.exiting(SIGNATURE, existing);
			return existing;
		}
	}

	/**
	 * For "a/b/c.txt" returns "a/b"; a pattern ending in a separator is returned as is; a pattern
	 * with no separator gives "/".
	 */
	public String getArchiveDir() {
		final String SIGNATURE = "getArchiveDir()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		if (fileName.endsWith("/") || fileName.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
			return fileName;
		}
		int last1 = fileName.lastIndexOf("/"); //$NON-NLS-1$
		int last2 = fileName.lastIndexOf("\\"); //$NON-NLS-1$
		if ((last1 == -1) && (last2 == -1)) {
			return "/"; //$NON-NLS-1$
		}
		if (last1 > last2) {
			return fileName.substring(0, last1);
		}
		TRACE.exiting(SIGNATURE);
		return fileName.substring(0, last2);
	    }



	/**
	 * Archive method - initialized with the byte[] to be archived and the filename
	 * as give in the properties of the archiving channel
	 * 
	 * @param archiveMe
	 *            - the content to be archived
	 * @param file
	 *            - the filename
	 * @return the file URL of the archived file
	 */
	 public String archive(Message msg, byte[] archiveMe, String file, SftpAdapterConfiguration cfg)
			throws ArchiverException {
		final String SIGNATURE = "archive(byte[] archiveMe, String file, SftpAdapterConfiguration cfg)"; //$NON-NLS-1$
		// Above 512 KiB only the size is traced, not the content.
		if ((archiveMe != null) && (archiveMe.length > 512 * 1024)) {
			TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(archiveMe.length) + " bytes of data", file, cfg }); //$NON-NLS-1$
			} else {
			TRACE.entering(SIGNATURE, new Object[] { archiveMe, file, cfg });
			}
		// use the void parameter replacement, in case we won't have
		// any additional parameters
		String ret = archive(msg, archiveMe, new String[0], new String[0], file, cfg);
		TRACE.exiting(SIGNATURE, ret);
		return ret;
		}

	/**
	 * Archive method - initialized with the byte[] to be archived and the filename
	 * as give in the properties of the archiving channel
	 * 
	 * @param archiveMe
	 *            - the content to be archived
	 * @param additionalParameter
	 *            - an additional parameter
	 * @param parameterReplacement
	 *            - the replacement for the additional parameter
	 * @param file
	 *            - the filename
	 * @return the file URL of the archived file
	 */
	public String archive(Message msg, byte[] archiveMe, String additionalParameter, String parameterReplacement,
			String file, SftpAdapterConfiguration cfg) throws ArchiverException {
		final String SIGNATURE = "archive(byte[] archiveMe, String additionalParameter, String parameterReplacement, String file, SftpAdapterConfiguration cfg)"; //$NON-NLS-1$
		if ((archiveMe != null) && (archiveMe.length > 512 * 1024)) {
			TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(archiveMe.length) + " bytes of data", //$NON-NLS-1$
					additionalParameter, parameterReplacement, file, cfg });
			} else {
			TRACE.entering(SIGNATURE, new Object[] { archiveMe, additionalParameter, parameterReplacement, file, cfg });
			}
		// delegate to archive with additionalParameters String Array
		String ret = archive(msg, archiveMe, new String[] { additionalParameter }, new String[] { parameterReplacement },
				file, cfg);
		TRACE.exiting(SIGNATURE, ret);
		return ret;
	}

	/**
	 * Archive method - initialized with the byte[] to be archived and the filename
	 * as give in the properties of the archiving channel
	 * 
	 * @param archiveMe
	 *            the content to be archived
	 * @param additionalParameters
	 *            additionalParameters to be replaced. additionalParameters[i] will be
	 *            replaced by parameterReplacements[i]
	 * @param parameterReplacements
	 *            additionalParameters replacements
	 * @param file
	 *            the filename
	 * @return the file URL of the archived file
	 */
	public String archive(Message msg, byte[] archiveMe, String[] additionalParameters, String[] parameterReplacements,
			String file, SftpAdapterConfiguration cfg) throws ArchiverException {
		final String SIGNATURE = "archive(byte[] archiveMe, String[] additionalParameters, String[] parameterReplacements, String file, SftpAdapterConfiguration cfg)"; //$NON-NLS-1$
		String fileUrl = null;
		if ((archiveMe != null) && (archiveMe.length > 512 * 1024)) {
			TRACE.entering(
					SIGNATURE,
					new Object[] { Integer.valueOf(archiveMe.length) + " bytes of data", additionalParameters, parameterReplacements, file, cfg }); //$NON-NLS-1$
			} else {
			TRACE.entering(SIGNATURE, new Object[] { archiveMe, additionalParameters, parameterReplacements, file, cfg });
			}

		// Rejects names whose ".." parts climb above the start, e.g. "a/../../x".
		if (leavesDirectory(file)) {
			ArchiverException throwMe = new ArchiverException("Invalid file name for archiving: " + file); //$NON-NLS-1$
			TRACE.throwing(SIGNATURE, throwMe);
			throw throwMe;
			}

		// 1. Get the file header and extension (if extension exists)
		String inputFileName = file;
		String fileNameExt = ""; //$NON-NLS-1$
		// Splits at the last dot, so "a.tar.gz" gives "a.tar" and ".gz".
		if (file.contains(".")) { //$NON-NLS-1$
			inputFileName = file.substring(0, file.lastIndexOf(".")); //$NON-NLS-1$
			fileNameExt = file.substring(file.lastIndexOf("."), file.length()); //$NON-NLS-1$
			}

		// 2. Substitute the special strings in the path name with values
		String tmpFileName = null;
		synchronized (mutex) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS"); //$NON-NLS-1$
			// %FILENAME - File name without the .xxx extension
			synchronized (Archiver.class) {
			tmpFileName = fileName.replaceAll("%SEQNUM", seqNumFormatter.format(sequenceNumber)) //$NON-NLS-1$
					.replaceAll("%RTSEQNUM", seqNumFormatter.format(runtimeSequenceNumber)) //$NON-NLS-1$
					.replaceAll("%START", seqNumFormatter.format(startTime)) //$NON-NLS-1$
					.replaceAll("%TIME", seqNumFormatter.format(System.currentTimeMillis())) //$NON-NLS-1$
					.replaceAll("%TS", sdf.format(new Date())) // $NON-NLS-1$
					.replaceAll("%MSGID", msg.getMessageKey().getMessageId()) //$NON-NLS-1$
					.replaceAll("%FILENAME", Matcher.quoteReplacement(inputFileName)); //$NON-NLS-1$
			// Both counters advance on every call, even when the pattern has no %SEQNUM.
			sequenceNumber++;
			runtimeSequenceNumber++;// Needed for Split files
			}
			// Append the original file name, or only its extension when %FILENAME was used
			if ((tmpFileName.charAt(tmpFileName.length() - 1) == '\\')
					|| (tmpFileName.charAt(tmpFileName.length() - 1) == '/')) {
				tmpFileName += file;
				} else {
				if (fileName.contains("%FILENAME")) { //$NON-NLS-1$
					tmpFileName += fileNameExt;
					} else {
					tmpFileName += "-" + file; //$NON-NLS-1$
					}
				}
			// Dynamic file naming
			FileNameGenerator fnGenerator = FileNameGenerator.getFileNameGenerator(channelID);
			// Without a generator registered for this channel, the name stays unchanged.
			if (fnGenerator == null) {
						TRACE.debugT(SIGNATURE, "No object for Substituting dynamic values found. Dynamic Filename replacement is only applicable on receiver side");
				// Ignore this
				} else {
				tmpFileName = fnGenerator.generateFileName(propHandler, tmpFileName, channelID);
				}
			}
		// 3. Substitute the additional parameters
		if ((additionalParameters == null) || (additionalParameters.length == 0)) {
			// if no additional parameters are used, do nothing
			} else if ((parameterReplacements == null) || (additionalParameters.length > parameterReplacements.length)) {
			IllegalArgumentException throwMe = new IllegalArgumentException("The additionalParameters array's lenght must be equal or smaller than the parameterReplacements array's lenght"); //$NON-NLS-1$
			TRACE.throwing(SIGNATURE, throwMe);
			throw throwMe;
			} else {
			for (int i = 0; i < additionalParameters.length; i++) {
				tmpFileName = tmpFileName.replaceAll(additionalParameters[i], parameterReplacements[i]);
				}
			}
		// 4. Append .txt extension unless addDefaultFileExtensionPIArc is set
		TRACE.debugT(SIGNATURE, "Add txt extension " + !cfg.addDefaultFileExtensionPIArc());
		TRACE.debugT(SIGNATURE, "Filename to be archived : " + tmpFileName);
		// ".txt" is added only when addDefaultFileExtensionPIArc() is false.
		if ((!tmpFileName.endsWith(".txt")) && (!cfg.addDefaultFileExtensionPIArc())) {
			TRACE.debugT(SIGNATURE, ".txt will be appended to the archived filename");
			tmpFileName += ".txt";
			}
		TRACE.debugT(SIGNATURE, "The file will be archived on PI server (if configured) with name {0} ",
				new Object[] { tmpFileName });

		OutputStream outStream = null;
		try {
			File outFile = new File(tmpFileName);
			// Create the file before opening the output stream on it
			if (!outFile.exists()) {
				outFile.createNewFile();
				}
			fileUrl = outFile.toURI().toString();
			outStream = new FileOutputStream(outFile);
			if (archiveMe != null) {
				outStream.write(archiveMe);
				} else {
				// A null payload is archived as the literal text "[null]".
				outStream.write("[null]".getBytes()); //$NON-NLS-1$
				}

			outStream.flush();

		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);

			throw new ArchiverException("Error while archiving file " + tmpFileName + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
			if (outStream != null) {
				try {
					outStream.close();
					} catch (IOException e) {
					TRACE.catching(SIGNATURE, e);
					// An error on close replaces any exception from the try block.
					throw new ArchiverException("Error while archiving file " + tmpFileName + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		TRACE.exiting(SIGNATURE, tmpFileName);
		return fileUrl;
		}

	/**
	 * Counts path depth; empty and "." parts are skipped, and it returns true as soon as ".." goes
	 * below zero.
	 */
	private static boolean leavesDirectory(String name) {
		int depth = 0;
		for (String part : name.split("[/\\\\]")) { //$NON-NLS-1$
			if ("..".equals(part)) { //$NON-NLS-1$
				if (--depth < 0) {
					return true;
					}
				} else if ((part.length() > 0) && !".".equals(part)) { //$NON-NLS-1$
				depth++;
				}
			}
		return false;
		}

	/**
	 * Builds the same kind of name as archive without writing a file; %START and %TIME are not
	 * substituted, "-file" is never appended, and the counters still advance.
	 */
	public String getArchiveFileName(String msgID, String file) {
		final String SIGNATURE = "getArchiveFileName(String msgID, String file)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		// 1. Get the file header and extension (if extension exists)
		String fileNameExt = ""; //$NON-NLS-1$
		String inputFileName = file;
		if (file.contains(".")) { //$NON-NLS-1$
			inputFileName = file.substring(0, file.lastIndexOf(".")); //$NON-NLS-1$
			fileNameExt = file.substring(file.lastIndexOf("."), file.length()); //$NON-NLS-1$
			}

		// 2. Substitute the special strings in the path name with values
		String tmpFileName = null;
		synchronized (mutex) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS"); //$NON-NLS-1$
			synchronized (Archiver.class) {
			tmpFileName = fileName.replaceAll("%SEQNUM", seqNumFormatter.format(sequenceNumber)) //$NON-NLS-1$
					.replaceAll("%RTSEQNUM", seqNumFormatter.format(runtimeSequenceNumber)) //$NON-NLS-1$
					.replaceAll("%TS", sdf.format(new Date())) //$NON-NLS-1$
					.replaceAll("%MSGID", msgID) //$NON-NLS-1$
					.replaceAll("%FILENAME", Matcher.quoteReplacement(inputFileName)); //$NON-NLS-1$//$NON-NLS-1$
			sequenceNumber++;
			runtimeSequenceNumber++;// Needed for Split files
			}

			// Dynamic file naming
			FileNameGenerator fnGenerator = FileNameGenerator.getFileNameGenerator(channelID);

			if (fnGenerator == null) {
						TRACE.debugT(SIGNATURE, "No object for Substituting dynamic values found. Dynamic Filename replacement is only applicable on receiver side");
				// Ignore this
				} else {
				// Unlike archive, the generator runs before the original name or extension is
				// appended.
				tmpFileName = fnGenerator.generateFileName(propHandler, tmpFileName, channelID);
				}

			// 3. Append the extension back that we have taken out at the beginning
			if ((tmpFileName.charAt(tmpFileName.length() - 1) == '\\')
					|| (tmpFileName.charAt(tmpFileName.length() - 1) == '/')) {
				tmpFileName += file;
				} else {
				if (fileName.contains("%FILENAME")) {
					tmpFileName += fileNameExt;
					}
				}

			}
		TRACE.exiting(SIGNATURE, tmpFileName);
		return tmpFileName;
		}

	}
