/*
 * Writes AS2 messages and MDNs to archive files whose names come from a pattern with placeholders
 * such as %SEQNUM, %MSGID, %AS2FILENAME and #header#. getInstance keeps one instance per pattern,
 * so all callers of one pattern share its counters and lock. archive resolves the name under the
 * instance mutex and bumps both counters. It then writes, outside the lock, a .msg file with the
 * payload and, depending on the type and an Error property, a .hdr or .error file, and returns the
 * base name without extension. renameArchive swaps a leftover %AS2FILENAME for a given name and
 * renames the .msg and .hdr files to match, and checkArchiveFilePath probes that a directory is
 * writable.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.api.exception.ArchiveFailedError;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.httpclient.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.resource.ResourceException;

public class Archiver {

	private static final ITrace TRACE = TraceFactory.getTrace(Archiver.class.getName());

	/**
	 * Per-instance counter starting at 1, formatted into %SEQNUM and incremented once per
	 * successful name resolution.
	 */
	private long sequenceNumber;
	/**
	 * Static, so shared by every Archiver; it feeds %RTSEQNUM and counts name resolutions across
	 * all patterns since the class was loaded.
	 */
	private static long runtimeSequenceNumber = 1;
	/**
	 * Lock for name resolution and the counter increments in archive; it is not held while files
	 * are written.
	 */
	private Object mutex;
	/**
	 * Creation time in milliseconds, substituted unchanged for %START in every name this instance
	 * builds.
	 */
	private final long startTime;
	private final String fileName;
	/**
	 * Header names found between # signs in the pattern, computed once in the constructor.
	 */
	private final List<String> dynamicHeaderVars;

	/**
	 * Pads counters to nine digits, so 42 becomes 000000042.
	 */
	private final DecimalFormat seqNumFormatter = new DecimalFormat("000000000");
	/**
	 * Registry of instances keyed by the raw pattern string; getInstance synchronizes on it.
	 */
	private static Map<String, Archiver> archivers = new TreeMap<String, Archiver>();
	/**
	 * Non-greedy, so "a#X#b#Y#" yields X and Y rather than one match spanning "X#b#Y".
	 */
	private static final Pattern pattern = Pattern.compile("\\#(.*?)\\#");

	private Archiver(String fileName) {
		final String SIGNATURE = "Archiver(String fileName)";
		TRACE.entering(SIGNATURE, new Object[] { fileName });
		
		sequenceNumber = 1;
		startTime = System.currentTimeMillis();
		mutex = new Object();
		this.fileName = fileName;
		dynamicHeaderVars = getDynamicHeaderVars(fileName);

		TRACE.exiting(SIGNATURE, this);
	}

	public static Archiver getInstance(String fileName) {
		final String SIGNATURE = "getInstance(String fileName)";
		TRACE.entering(SIGNATURE, new Object[] { fileName });
		
		// Lookup and insert share one lock, so two threads asking for a new pattern receive the
		// same instance.
		synchronized (archivers) {
			Archiver archiver = archivers.get(fileName);
			if (archiver == null) {
				archiver = new Archiver(fileName);
				archivers.put(fileName, archiver);
			}
			
			TRACE.exiting(SIGNATURE, archiver);
			return archiver;
		}
	}

	public String archive(
			byte[] archiveMe, 
			String url, 
			ArrayList<Header> headers,
			String appendix,
			MessageKey messageKey,
			Map<String, String> dynamicHeaders) throws ArchiveFailedError {

		final String SIGNATURE = "archive(byte[] archiveMe, String url, ArrayList<Header> arrayList, String appendix, MessageKey messageKey, Map<String, String> dynamicHeaders)";
		TRACE.entering(SIGNATURE, new Object[] { archiveMe, url, headers, appendix });

		// convert the header list into a name/value map
		Map<String, String> parameters = new HashMap<String, String>();
		Iterator<Header> it = headers.iterator();
		while (it.hasNext()) {
			Header header = it.next();
			String name = header.getName();
			String value = header.getValue();
			// A repeated header name keeps only its last value.
			parameters.put(name, value);
		}

		return archive(
				archiveMe, 
				url, 
				parameters, 
				appendix, 
				messageKey,
				dynamicHeaders);
	}

	@SuppressWarnings("resource")
	public String archive(
			byte[] archiveMe,
			String url,
			Map<String, String> requestProperties,
			String appendix,
			MessageKey messageKey,
			Map<String, String> dynamicHeaders) throws ArchiveFailedError {

		final String SIGNATURE = "archive(byte[] archiveMe, String url, Map<String, String> requestProperties, String appendix, MessageKey messageKey, Map<String, String> dynamicHeaders)";

		String tmpFileName = null;
		OutputStream outStream = null;
		OutputStream outStreamMsg = null;

		try {
			synchronized (mutex) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");
				// Example: pattern "/arch/%MSGID_%SEQNUM" with sequenceNumber 7 resolves to
				// "/arch/<message id>_000000007".
				tmpFileName = fileName
					.replaceAll("%TYPE", appendix)
					.replaceAll("%SEQNUM", seqNumFormatter.format(sequenceNumber))
					.replaceAll("%RTSEQNUM", seqNumFormatter.format(runtimeSequenceNumber))
					.replaceAll("%START", startTime + "")
					.replaceAll("%TIME", System.currentTimeMillis() + "")
					.replaceAll("%TS", sdf.format(new Date()))
					.replaceAll("%MSGID", messageKey.getMessageId());

				// FileName is looked up with exact case, while the sender lookup below uses the
				// lowercase key "as2-from".
				String fName = requestProperties.get("FileName");
				if (fName == null) {
					fName = "";
				}
				// Parent references are stripped before the name enters the path, so "../../x"
				// becomes "x".
				fName = stripParentReferences(fName);
				tmpFileName = tmpFileName.replaceAll("%AS2FILENAME", Matcher.quoteReplacement(fName.toString()));

				String as2From = requestProperties.get("AS2-From".toLowerCase());
				if (as2From != null) {
                    // Removes the characters \ / : * ? " < > | so the sender ID can form part of a
                    // file name; "a:b/c" becomes "abc".
                    as2From = as2From.replaceAll("[\\\\/:*?\"<>|]", "");
				} else {
					as2From = "";
				}
				
				tmpFileName = tmpFileName.replaceAll("%AS2FROM", Matcher.quoteReplacement(as2From.toString()));

				// Each #name# with a matching dynamic header is replaced by its stripped value;
				// missing headers leave the #name# text in the file name.
				if (dynamicHeaders != null) {
					for (String var : dynamicHeaderVars) {
						String value = dynamicHeaders.get(var);
						if (value != null) {
							 value = stripParentReferences(value);
							tmpFileName = tmpFileName.replaceAll("#" + var + "#", Matcher.quoteReplacement(value));
						} else {
							TRACE.debug(SIGNATURE, "No Dynamic header found with name: " + var + ". Pattern will not be replaced.");
						}
					}
				}

				// Counters advance only after the name is fully built, so an exception earlier in
				// this block leaves them unchanged.
				sequenceNumber++;
				runtimeSequenceNumber++;
			} // synchronized

			String error = requestProperties.get("Error");
			boolean archiveHeader = true; // MDN headers go into the .msg file
			// For the type "mdn" no .hdr file is written; headers go into the .msg file instead.
			if (appendix != null && appendix.equalsIgnoreCase("mdn")) {
				archiveHeader = false;
			}

			// With no Error property, a non-MDN gets a .hdr file with a banner; with an Error
			// property, outStream targets a .error file; an MDN without an error leaves outStream
			// null.
			if (archiveHeader && error == null) {
				File outFileHdr = new File(tmpFileName + ".hdr");
				if (!outFileHdr.exists()) {
					outFileHdr.createNewFile();
				}
				outStream = new FileOutputStream(outFileHdr);
				outStream.write(("AS2 Message from " + new Date() + "\n").getBytes());
				outStream.write(("URL: " + url + "\n").getBytes());
				outStream.write("\n".getBytes());
			} else if (error != null) {
				File outFileError = new File(tmpFileName + ".error");
				if (!outFileError.exists()) {
					outFileError.createNewFile();
				}
				outStream = new FileOutputStream(outFileError);
			}

			// The .msg file is written in every case and always starts with the same banner as the
			// .hdr file.
			File outFileMsg = new File(tmpFileName + ".msg");
			if (!outFileMsg.exists()) {
				outFileMsg.createNewFile();
			}
			outStreamMsg = new FileOutputStream(outFileMsg);
			outStreamMsg.write(("AS2 Message from " + new Date() + "\n").getBytes());
			outStreamMsg.write(("URL: " + url + "\n").getBytes());
			outStreamMsg.write("\n".getBytes());

			// write headers
			Iterator<Map.Entry<String, String>> it = requestProperties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				
				// Headers go to .hdr only in its case; otherwise they go to .msg, skipping the
				// Error entry itself.
				if (archiveHeader && error == null) {
					outStream.write((key + ": ").getBytes());
					outStream.write((entry.getValue() + "").getBytes());
					outStream.write((int) '\n');
				} else {
					if (!key.equalsIgnoreCase("Error")) {
						outStreamMsg.write((key + ": ").getBytes());
						outStreamMsg.write((entry.getValue() + "").getBytes());
						outStreamMsg.write((int) '\n');
					}
				}
			}

			if (archiveHeader && error != null) {
				// An Error value of "true" is only a flag and writes nothing; any other value is
				// written to the .error file as text.
				if (!error.equalsIgnoreCase("true")) { // error carries a description, not just a flag
					outStream.write(error.getBytes());
					outStream.write((int) '\n');
				}
			}

			// A null payload leaves the .msg file holding just the banner and any headers.
			if (archiveMe != null) {
				outStreamMsg.write(archiveMe);
			} else {
				outStreamMsg.write("".getBytes());
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			// Any failure, including file creation and write errors, is wrapped in
			// ArchiveFailedError with the cause attached.
			throw new ArchiveFailedError("Archiving Failed due to: " + e, e);
		} finally {
			// Close failures are only traced, so they cannot replace an exception already thrown
			// from the try block.
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
			}
			
			try {
				if (outStreamMsg != null) {
					outStreamMsg.close();
				}
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
			}
		}

		TRACE.exiting(SIGNATURE, tmpFileName);
		return tmpFileName;
	}

	/**
	 * Returns the renamed base name, or null when the name has no %AS2FILENAME or no rename
	 * succeeded; success reflects the last rename tried, the .hdr one when that file exists.
	 */
	public String renameArchive(
			String fileName, 
			String AS2FileName) {
		boolean success = false;
		String as2FileName = "%AS2FILENAME";

		if (fileName.contains(as2FileName)) {
			AS2FileName = stripParentReferences(AS2FileName);

			String tempfileName = fileName + ".msg";
			File renameFile = new File(tempfileName);
			// Example: base "arch/%AS2FILENAME_1" with "order.edi" renames
			// "arch/%AS2FILENAME_1.msg" to "arch/order.edi_1.msg".
			String newFileName = tempfileName.replaceAll(as2FileName, Matcher.quoteReplacement(AS2FileName));
			File tempFile = new File(newFileName);

			if (renameFile.exists())
				success = renameFile.renameTo(tempFile);

			tempfileName = fileName + ".hdr";
			renameFile = new File(tempfileName);
			newFileName = tempfileName.replaceAll(as2FileName, Matcher.quoteReplacement(AS2FileName));
			tempFile = new File(newFileName);

			if (renameFile.exists())
				success = renameFile.renameTo(tempFile);

			fileName = fileName.replaceAll(as2FileName, Matcher.quoteReplacement(AS2FileName));
		}

		return success ? fileName : null;
	}

	/**
	 * Tries to create an archive file under the specified path to check file
	 * writing privileges for the archive directory
	 * 
	 * @param path
	 *            used to check availability
	 * @throws ResourceException
	 *             if creating file under the path was not possible
	 */
	public static void checkArchiveFilePath(String path) throws ResourceException {
		final String SIGNATURE = "checkArchiveFilePath(String)";
		TRACE.entering(SIGNATURE);
		try {
			File targetFile = new File(path);
			File parent = targetFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			
			// A random UUID file name keeps the probe from overwriting an existing file in the
			// directory.
			targetFile = new File(parent + File.separator + UUID.randomUUID().toString());
			FileOutputStream foStream = new FileOutputStream(targetFile);
			foStream.close();
			
			try {
				// A failed delete does not fail the check; only creating and closing the probe
				// file can raise ResourceException.
				targetFile.delete();
			} catch (SecurityException se) {
				// no need to propagate it, as it is just cleanup phase
				// which always depends on the security policy
			}
		} catch (FileNotFoundException fe) {
			throw new ResourceException("Could not archive file: " + fe.getMessage());
		} catch (IOException ioe) {
			throw new ResourceException("Could not archive file: " + ioe.getMessage());
		}
		TRACE.exiting(SIGNATURE);
	}
	
	public void archiveOnError(byte[] content, String remoteAddr,
			Map<String, String> parameters, String appendix,
			MessageKey messageKey,
			Map<String,String> dynamicHeaders)
			throws ArchiveFailedError {
		// The resolved file name is discarded.
		archive(content, remoteAddr, parameters, appendix, messageKey, dynamicHeaders);
	}
	
	/**
	 * Repeats until nothing changes, because removal can expose a new reference: "....//" becomes
	 * "../" after one pass and "" after the next.
	 */
	private static String stripParentReferences(String value) {
		String previous;
		do {
			previous = value;
			value = value.replaceAll("\\.\\./", "").replaceAll("\\.\\.\\\\", "");
		} while (!value.equals(previous));
		return value;
	}

	private List<String> getDynamicHeaderVars(String fileNamePattern)
	{
		final String SIGNATURE = "getDynamicHeaderVars(String fileNamePattern)";
		TRACE.entering(SIGNATURE, new Object[] { fileNamePattern });
		
		List<String> vars = new ArrayList<String>();
		// A null pattern yields an empty list; duplicates are kept and each name is trimmed.
		if (fileNamePattern != null) {
			Matcher m = pattern.matcher(fileNamePattern);
			while(m.find()) {
				String str = m.group(1).trim();
				TRACE.debug(SIGNATURE, "Header: " + str);
				vars.add(str);
			}
			TRACE.exiting(SIGNATURE);
		}
		
		return vars;
	}
}
