package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.ftp.FTPCl;
import com.sap.aii.adapter.file.ftp.FTPEx;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.MaxSizeInputStream;
import com.sap.aii.adapter.file.util.AAMAwareException;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.io.EncodingConversionInputStream;
import com.sap.aii.af.lib.util.io.StreamConnector;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.service.idmap.IDMap;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.security.lib.util.MD5;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;

public class File2XI implements AdapterSender, Observable, Task
{
	private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");
	
	private static Category CATEGORY = Categories.FILE;
	
	private MessageKey					initialPmk;
	private HashWrapper idLog;

	// this class must be serializable !!!
	// we use inner classes (class HashWrapper) and
	// objects of this class are inserted to the IDLog !!!
	static class EOInformation implements Serializable
	{

		public String		guid;
		public boolean		pending;
		public long         lineToken;
		public IGUID		guidObj;

		EOInformation(IGUID guid)
		{
			guidObj = guid;
			this.guid = guid.toString();
			pending = false;
			lineToken = 0;
		}

		EOInformation(IGUID guid, boolean pending, long token)
		{
			guidObj = guid;
			this.guid = guid.toString();
			this.pending = pending;
			lineToken = token;
		}

		
	}

	private File2XIConfiguration	cfg_;
	private boolean					isNewGuid;

	private FTPCl                ftpClient;

	/**
	 * @param in
	 *            InputStream containing the message content
	 * @param fileHandle
	 *            name of file (...).<br>
	 *            <br>
	 * 
	 *            Other parameters are retrieved from configuration data.
	 * @return Binary object including the required file data
	 */
	private Binary convertInputStreamToBinary(InputStream in,
			FileHandle fileHandle, MessageKey pmk) throws IOException, AAMAwareException
	{
		String SIGNATURE = "convertInputStreamToBinary(InputStream, FileHandle)";
		if (TRACE.beLogged(200))
		{
			TRACE.entering(SIGNATURE, new Object[] { in, fileHandle });
		}

		InputStream inStream = null;
		BinaryBufferOutputStream bbos = null;

		int length = 64;
		int res = -1;

		if (fileHandle.length() != FileHandle.UNKNOWN_LENGTH)
		{
			// if posible get the information about the file size from the
			// FileHandle
			if (cfg_.hasMaxFileSize())
			{
            // A result of 0 from compareFileSize means the file exceeds the configured maximum and
            // is rejected before it is read.
            res=compareFileSize(in, fileHandle, pmk);

            if (res == 0)
            {
               throw new AAMAwareException("ERROR_MAX_FILE_SIZE", new Object[] { fileHandle.getPath(),new Long(fileHandle.length()), new Integer(cfg_.getMaxFileSize())});
            }
			}

			// The known file length sizes the output buffer. If the length is unknown, the default
			// of 64 bytes is kept and the buffer grows as data is copied.
			length = (int) fileHandle.length();
		} else if (cfg_.hasMaxFileSize())
		{
			// if not compare during read and abort when the size becomes to big
			in = new MaxSizeInputStream(in, cfg_.getMaxFileSize());
		}

		if (cfg_.isBinaryFile() || cfg_.isNativeEncoding())
		{
			// read as a sequence of bytes
			inStream = in;
			bbos = new BinaryBufferOutputStream(length);
		} else
		{
			// read as a character stream
			Reader convReader = new InputStreamReader(in, cfg_
					.getFileEncoding());
			inStream = new EncodingConversionInputStream(convReader, "UTF-8");
			bbos = new BinaryBufferOutputStream((int) (length * 1.5));
		}

		StreamConnector.copyStream(inStream, bbos);

		Binary binary = bbos.toBinary();

		if (TRACE.beLogged(200))
		{
			TRACE.exiting(SIGNATURE, binary);
		}

		return binary;
	}

	private String getFtpEoKey(FileHandle fileHandle)
	{
		String SIGNATURE = "getFtpEoKey(FileHandle, int)";

		if (TRACE.beLogged(200))
		{
			TRACE.entering(SIGNATURE, new Object[] { fileHandle });
		}

		// maximum length of the key
		final int MAX_LENGTH = 60;
		// The key combines server, path, size and modification time, so a file rewritten with new
		// content or a new timestamp gets a new key and is treated as a new message.
		String eoKey = ftpClient.getScheme() + "://" + ftpClient.getHost() + ':'
				+ ftpClient.getPort() + fileHandle.getDirectory() + "/"
				+ fileHandle.getName() + '@' + fileHandle.length() + '@'
				+ fileHandle.lastModified();

		// Keys of up to 60 characters are used unchanged. Longer keys are shortened below.
		if (eoKey.length() <= MAX_LENGTH)
		{
			if (TRACE.beLogged(200))
			{
				TRACE.exiting(SIGNATURE, eoKey);
			}
			return eoKey;
		}

		try
		// generate MD5 hash
		{
			String base64MD5 = Base64.encode(MD5.getInstance().digest(
					eoKey.getBytes("UTF-8")));
			// Keeps the key at exactly MAX_LENGTH characters: a prefix of the original key, a '$'
			// separator, then the Base64 MD5 digest. A 16-byte digest encodes to 24 characters, so
			// the prefix is 60 - 24 - 1 = 35 characters. Keys sharing those 35 characters still
			// differ through the digest.
			String newKey = eoKey.substring(0, MAX_LENGTH - base64MD5.length()
					- 1)
					+ '$' + base64MD5;

			if (TRACE.beLogged(200))
			{
				TRACE.exiting(SIGNATURE, newKey);
			}
			return newKey;
		} catch (UnsupportedEncodingException e)
		{
			TRACE.catching(SIGNATURE, "SOA.apt_file.0141", e);
			TRACE.exiting(SIGNATURE, null);
			return null;
		}

	}


	private void createFTPArchiveDir(String dir) throws IOException
	{
		String SIGNATURE = "createFTPArchiveDir(String)";
		TRACE.entering(SIGNATURE, new Object[] { dir });

		try
		{
			ftpClient.mkdir(dir);
		} catch (FTPEx ftpe)
		{
			// ignore exception, because the ftp server may complain when the
			// directory already exists
		}
		TRACE.exiting(SIGNATURE);
	}

	private EOInformation determineGuid(String eoKey)
			throws GUIDVersionException, GUIDFormatException, Exception
	{

		final String SIGNATURE = "determineGuid(String)";

		if (TRACE.beLogged(200))
		{
			TRACE.entering(SIGNATURE, new Object[] { eoKey });
		}

		IGUID eoGuid = null;

		// For exactly-once processing with a known initial message key, the GUID comes from that
		// key's message id instead of a new one. In every other case initialPmk is cleared, so
		// later calls cannot reuse it.
		if (cfg_.isExactlyOnce() && initialPmk != null)
		{
			eoGuid = GUIDFactory.getInstance().parseGUID(
					initialPmk.getMessageId());
			TRACE.infoT(SIGNATURE, CATEGORY,
					"Create new message GUID {0} from initial pmk for key {1}",
					new Object[] { eoGuid.toString(), eoKey });
		} else
		{
			eoGuid = GUIDFactory.getInstance().createGUID();
			TRACE.infoT(SIGNATURE, CATEGORY,
					"Create new message GUID {0} for key {1}", new Object[] {
							eoGuid.toString(), eoKey });
			initialPmk = null;
		}

		EOInformation eoInfo = new EOInformation(eoGuid);
		// put_get stores the new entry only when the key is absent and otherwise returns the
		// existing mapping. The freshly created GUID above is discarded if the key was already
		// logged, so a file read again keeps its first GUID.
		IDMap idmap = idLog.put_get(eoKey, eoInfo);

		if (idmap != null) // found existing eo guid
		{
			eoInfo = idLog.buildEOInformation(idmap.getID2());
			eoGuid = GUIDFactory.getInstance().parseGUID(eoInfo.guid);

			// isNewGuid records whether this call created the log entry, and later processing can
			// rely on it. PMI is only notified for new GUIDs.
			isNewGuid = false;

			TRACE.infoT(SIGNATURE, CATEGORY,
					"Found message GUID {0} for key {1}", new Object[] {
							eoGuid.toString(), eoKey });
		} else
		{
			isNewGuid = true;

			try
			{
				// notify PMI about creation of a new GUID
				PMI.invokeAdapterInboundAgent(new MessageKey(eoGuid
						.toHexString(), MessageDirection.OUTBOUND), "File",
						cfg_.isExactlyOnce() ? ProcessingMode.ASYNC
								: ProcessingMode.SYNC, cfg_.getQoSAsString(),
						"", "");
			} catch (Exception t)
			{
				TRACE.catching(SIGNATURE, "SOA.apt_file.0142", t);
			}
		} // else

		TRACE.exiting(SIGNATURE);
		return eoInfo;
	}

	
	/**
	 * Move sent file to Archive directory or rename file according to
	 * processing mode.
	 * 
	 * @return boolean file transfer success/nonsuccess
	 */

	private boolean archiveFile(FileHandle fileHandle) throws IOException
	{

		final String SIGNATURE = "archiveFile(FileHandle)";
		FileOutputStream fos = null;
		File mvFile = null;

            
		try
		{
         if (cfg_.isProcessingModeArchive())
         {
            mvFile = new File(generateDynamicArchiveName(cfg_.getArchiveDir(),fileHandle.getDirectory()),fileHandle.getName());
         }
         else if (cfg_.isProcessingModeArchiveWithTimestamp())
         {
				String fn = appendTimeStampToFileName(fileHandle.getName(), cfg_
						.getTimeStampPosition(), "archive");				
				mvFile = new File(generateDynamicArchiveName(cfg_
						.getArchiveDir(),fileHandle.getDirectory()),
								fn);
			}
         // mvFile is still null if neither archive mode is configured. Creating the stream then
         // fails and the catch block returns false.
         fos = new FileOutputStream(mvFile);
		} catch (Exception e)
		{
			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0053",
					"Confirmation failed: Creating archive file {0} failed",
					new Object[] { mvFile.getAbsoluteFile() });
			TRACE.catching(SIGNATURE, "SOA.apt_file.0053", e);

			if (fos != null)
			{
				fos.close();
			}

			return false;
		}
	
		long toCopy = fileHandle.length();
		int actRead = 0;

		byte[] buf = new byte[10000];

		InputStream is_copy = null;
		try
		{
			is_copy = fileHandle.getInputStream();
			// Copies at most the reported file length in 10000-byte chunks. The loop stops early
			// at end of stream.
			for (; toCopy > 0; toCopy -= actRead)
			{
				actRead = is_copy.read(buf, 0, buf.length);
				if (actRead == -1)
				{
					break;
				}
				fos.write(buf, 0, actRead);
			}

		} catch (Exception e)
		{
			TRACE.traceThrowable(100,
					"Failed to archive : ", e);

			// A partially written archive copy is removed so that no truncated file is left in the
			// archive.
			if (mvFile.exists())
			{
				mvFile.delete();
			}

			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0054",
					"Confirmation failed: Moving sent file {0} to archive failed",
					new Object[] { fileHandle.getAbsolutePath() });
			TRACE.catching(SIGNATURE, "SOA.apt_file.0054", e);
			return false;
		} finally
		{
			if (is_copy != null)
			{
				is_copy.close();
			}
			if (fos != null)
			{
				fos.close();
			}
		}

		// when copy was successful the source file is deleted
		if (fileHandle.delete())
		{
			TRACE
					.infoT(
							SIGNATURE,
							CATEGORY,
							"According to processing mode, the file {0} has been successfully deleted after sending and moving to {1}",
							new Object[] { fileHandle.getAbsolutePath(), mvFile.getAbsolutePath() });
		} else
		 {
			 TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0055",
					 "Deleting of file {0} failed - cannot proceed",
					 new Object[] { fileHandle.getAbsolutePath() });
			 return false;
		 } // fi

		 return true;
	} // archiveFile()

	/**
	 * generate the archive folder.
	 * 
	 * @return the archive folder path
	 */
	private String generateDynamicArchiveName(String archiveDir, String dirName)
	{
		final String SIGNATURE = "generateDynamicArchiveName(String archiveDir, String dirName)";
		
		String dynArchiveDir = archiveDir;
		// %SOURCE_DIRECTORY% is replaced by the directory of the file being archived, so each
		// source directory can get its own archive folder.
		if(archiveDir.contains("%SOURCE_DIRECTORY%"))
		 {
			 dynArchiveDir = archiveDir.replace("%SOURCE_DIRECTORY%", dirName);
		 }
		
		try
		{
			// The directory is created on the FTP server only when archiving on the server is
			// configured. Otherwise it is created locally with any missing parents.
			if (this.ftpClient != null && this.cfg_.isFtpArchiveOnServer())
			{
				this.ftpClient.mkdir(dynArchiveDir);
			} else
			{
				File dir = new File(dynArchiveDir);
				if(!dir.exists())
					dir.mkdirs();
			}
		} catch(Exception e)
		{
			TRACE.debugT(SIGNATURE, "Ignore exception as directory may already exist");
		}
		return dynArchiveDir;		
	}
	
	/**
	 * Specify that sent file is to be set to 'read only' in PerDir.
	 * 
	 * @return boolean file transfer success/nonsuccess
	 */
	private boolean setFileReadOnly(FileHandle fileHandle)
	{

		final String SIGNATURE = "setFileReadOnly(FileHandle)";

		if (fileHandle.setReadOnly())
		{
			TRACE
					.infoT(
							SIGNATURE,
							CATEGORY,
							"According to processing mode, the file {0} has been successfully marked as 'read only' after sending",
							new Object[] { fileHandle.getAbsolutePath() });
		} else
		{
			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0056",
					"Setting file {0} to 'read only' failed - cannot proceed",
					new Object[] { fileHandle.getAbsolutePath() });
			return false;
		} // fi

		return true;
	} // setFileReadOnly()

	/**
	 * Specify that sent file is to be deleted from PerDir.
	 * 
	 * @return boolean file transfer success/nonsuccess
	 */
	private boolean deleteFile(FileHandle fileHandle)
	{

		final String SIGNATURE = "deleteFile(FileHandle)";

		if (fileHandle.delete())
		{
			TRACE
					.infoT(
							SIGNATURE,
							CATEGORY,
							"According to processing mode, the file {0} has been successfully deleted after sending",
							new Object[] { fileHandle.getAbsolutePath() });
		} else
		{
			TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0057",
					"Deleting of file {0} failed - cannot proceed",
					new Object[] { fileHandle.getAbsolutePath() });
			return false;
		}

		return true;
	}

	private void reconnect2FTPServer(MessageKey pmk) throws FTPEx,
			IOException, ParseException
	{
		final String SIGNATURE = "reconnect2FTPServer";
		TRACE.infoT(SIGNATURE, CATEGORY, "Connecting to FTP server "
				+ cfg_.getFtpHost());

		AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_043", new Object[] {cfg_.getFtpHost()});

		// Any existing connection is closed first so that only one client is held at a time.
		this.disconnectFTPServer();

		this.ftpClient = this.createFtpClient();
	}

	FTPCl createFtpClient() throws IOException, FTPEx
	{
		FTPCl ftpcl;
		String ftpUser = cfg_.getFtpUser();
		// With a client certificate, the key store and alias are passed and any proxy setting is
		// not applied.
		if (cfg_.getFtpUseClientCert())
		{
			ftpcl = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_
					.isFtpActiveDataConnection(), cfg_.getFtpTimeout(),
					cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_
							.getFtpKeyStore(), cfg_.getFtpCertAlias(),
					cfg_.getAdvancedParameters(), cfg_
							.getStrictHostnameChecking());
		} else
		{
			String ftpHost = cfg_.getFtpHost();
			int ftpPort = cfg_.getFtpPort();
         boolean useFtpProxy = cfg_.isUseFtpProxy();
         // With a proxy, the connection goes to the proxy host and port, and the target host is
         // encoded into the user name. Proxy type 0 gives user@host, type 1 gives user@host:port,
         // and type 2 fills the USER, HOST and PORT placeholders of the custom pattern. Any other
         // type keeps the plain user name.
         if(useFtpProxy)
         {
             ftpHost = cfg_.getFtpProxyHostName();
             ftpPort = cfg_.getFtpProxyPort();
             
             int ftpProxyType = cfg_.getFtpProxyType();
             if(ftpProxyType==0)
                 ftpUser = cfg_.getFtpUser()+"@"+cfg_.getFtpHost();
             else if(ftpProxyType==1)
                 ftpUser = cfg_.getFtpUser()+"@"+cfg_.getFtpHost()+":"+cfg_.getFtpPort();
			 else if(ftpProxyType==2)
			 {
				 ftpUser = cfg_.getCustomFtpProxyType().replace("USER", cfg_.getFtpUser())
					 							.replace("HOST", cfg_.getFtpHost())
												.replace("PORT", new Integer(cfg_.getFtpPort()).toString());
			 }
             
         	
             ftpcl = new FTPCl(ftpHost, ftpPort, cfg_
 					.isFtpActiveDataConnection(), cfg_.getFtpTimeout(),
 					cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_
 							.getAdvancedParameters(), cfg_
 							.getStrictHostnameChecking());
         }
         else
         {
             ftpcl = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_
 					.isFtpActiveDataConnection(), cfg_.getFtpTimeout(),
 					cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_
 							.getAdvancedParameters(), cfg_
 							.getStrictHostnameChecking());
         }
		}

		ftpcl.authenticate(ftpUser, cfg_.getFtpPassword(), cfg_
				.getFtpAuthenticationMask());
		
		if (cfg_.isFtpTransferTypeAscii())
		{
			ftpcl.setAsciiType();
		} else
		{
			ftpcl.setBinaryType();
		}

		ftpcl.setFtpDirList(cfg_.getFtpDirList());
		ftpcl.setProcessACL(cfg_.isProcessACL());
		return ftpcl;
	}

	private void disconnectFTPServer()
	{
		final String SIGNATURE = "disconnectFTPServer";
		if (this.ftpClient != null)
		{
			TRACE.infoT(SIGNATURE, CATEGORY, "Disconnect from ftp server "
					+ this.cfg_.getFtpHost());
			try
			{
				this.ftpClient.quit();
			} catch (Exception e)
			{
				// ignore exceptions during disconnect
				TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0058",
						"Error during disconnect from ftp server "
								+ this.cfg_.getFtpHost() + ", ignored: "
								+ e.toString());
			}
			// The client is cleared even if quit failed, so the next connection always starts
			// fresh.
			this.ftpClient = null;
		} else
		{
			TRACE.infoT(SIGNATURE, CATEGORY,
					"Already disconnected from ftp server "
							+ this.cfg_.getFtpHost());
		}
	}


}
