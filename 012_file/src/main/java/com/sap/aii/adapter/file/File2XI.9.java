package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.io.LocalFileHandle;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.ChainedException;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.idmap.IDMap;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.idmap.MessageIDMapperException;
import com.sap.aii.af.service.util.adapterstatus.Status;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The file service worker parses a directory for files matching a pattern to
 * be send into XI and will send all of these as individual messages to XI.
 */
public class File2XI implements AdapterSender, Observable, Task {

	/** public force-able traces */
	private static final MessageTrace TRACE = new MessageTrace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $");

	/** category of this class */
	private static Category CATEGORY = Categories.FILE;

	/** configuration of this sender adapter */
	private File2XIConfiguration cfg_;

	/** status history of sender-adapter */
	private StatusMonitor statusHistory_;

	/** time of creation, e.g. end of last startup */
	private Date startTime;

	/**
	 * Files mapped to the individual additional payload parts, one entry
	 * per configured additional payload
	 */
	private FileHandle[] attachedFiles_;

	/** WatchDog job that is registered at scheduler */
	protected Job myJob_;

	/**
	 * Create and add attachment payloads to the message - all data is read
	 * from the files.
	 * 
	 * For each configured additional payload the expected file name is
	 * derived from the main file name; found files are added as XMB
	 * payloads. Returns the number of added payloads.
	 */
	 int addXmbPayloads(Message theMessage,FileHandle fileHandle)
	        throws Exception, FileNotFoundException, IOException
	 {
		 String SIGNATURE =  "addXmbPayloads(Message, String)";
		 int noOfPl = 0;
		 
		 String fileName = fileHandle.getName();
		 TRACE.infoT(SIGNATURE, CATEGORY,
		     "File '" + fileHandle + "': Look for " + cfg_.getAdditionalPayloadCount() +
		         " additional payload files");
		 
			for (int i = 0; i < cfg_.getAdditionalPayloadCount(); i++) {
			    File2XIConfiguration.AdditionalPayloadConfiguration addPayload =
			        cfg_.getAdditionalPayloadConfig(i);
			    
			    StringWriter sb = new StringWriter();
			    
			    // The namePart value must look like "originalNamePart"="additionalNamePart";
			    // splitting at the quote characters yields three tokens: the old part, the equals
			    // sign and the new part. For example, "xml"="pdf" gives the tokens xml, = and pdf.
			    StringTokenizer st = new StringTokenizer(addPayload.getNamePart(),"\"");
			    String oldPart = "";
			    String newPart = "";
			    try
			    {
				    // A missing token makes nextToken throw. That failure is reported below as a
				    // configuration error for this payload, and the whole message is aborted.
				    oldPart = st.nextToken().trim(); // "
				    st.nextToken().trim();           // =
				    newPart = st.nextToken().trim(); // "
			    }
			    catch (Exception e)
			    {
         		   // An empty namePart gets its own message, because in that case the parameter
         		   // was not set at all, rather than set in the wrong format.
         		   throw new ChainedException(
         			       "Error during scan of value '"+addPayload.getNamePart()+"'" +
         			       " for parameter '" + addPayload.getName() + ".namePart' " +
         			       "(" + 
         			       (addPayload.getNamePart().length() == 0 ? 
         			       		" not set!)" : " format must be \"originalNamePart\"=\"additionalNamePart\")") +
         			       " - fix configuration", e);
			    }
			    
			    int ind;
			    // Only the first occurrence of the old part is replaced. For example, with old
			    // "xml" and new "pdf", "a.xml.xml" becomes "a.pdf.xml" and "order.xml" becomes
			    // "order.pdf".
			    if ((ind = fileName.indexOf(oldPart)) != -1) {
				    sb.write(fileName.substring(0, ind));
				    sb.write(newPart);
				    sb.write(fileName.substring(ind+oldPart.length()));

			        // replace the original name part to construct the required name
			        TRACE.infoT(SIGNATURE, CATEGORY,
			            "File '" + sb.toString() + "' expected");
			    	
					// The additional file is looked up in the same directory as the main file.
					File addFile = new File(fileHandle.getDirectory(), sb.toString());
					if (!addFile.exists()) {
						// A missing mandatory file aborts the whole message. A missing optional
						// file only clears its slot and is skipped.
						if (!addPayload.isOptional()) {
							TRACE.infoT(SIGNATURE, CATEGORY,
								"File '" + sb.toString() + "' not found - must quit");
							throw new Exception("Add attachment: " +
							    "Mandatory additional payload file '" + sb.toString() + "' not found!");
						}
						// attachedFiles_ is indexed like the payload configuration. A null entry
						// means that no file belongs to payload i for this message.
						attachedFiles_[i] = null;
						
				        TRACE.infoT(SIGNATURE, CATEGORY,
				            "File '" + sb.toString() + "' not found for additional payload - ignored");
					}
					else {
				        TRACE.infoT(SIGNATURE, CATEGORY,
				            "File '" + sb.toString() + "' found for additional payload");
				        
                        FileInputStream fis = new FileInputStream(addFile);

                        try {
                            // The buffer is sized from the file length taken here, so content
                            // appended after this point is not read.
                            byte b[] = new byte[(int) addFile.length()];

                            // fill b with the complete byte-stream
                            int offset = 0;
                            int len=0;
                            // A single read may return fewer bytes than requested. The loop
                            // continues until the buffer is full or read returns no more bytes.
                            do
                            {
                              len = fis.read(b, offset, (b.length-offset));
                              offset+=len;
                            }
                            while(offset<b.length && len>0);

                            // create new XMB payload segment and fill with data
                            XMBPayload xmbPayload = XMBMessageOperator.createPayload();

                            // The attachment is named either after the configured payload name or,
                            // when the add-file name is retained, after the derived file name.
                            if (!cfg_.isRetainAddFileName_())
                                xmbPayload.setPayloadKeys(addPayload.getName(),
                                    "", PayloadType.APPLICATION_ATTACHMENT);
                            else
                                xmbPayload.setPayloadKeys(sb.toString(),
                                    "", PayloadType.APPLICATION_ATTACHMENT);

                            // Binary content is passed on unchanged. Text content is decoded with
                            // the configured encoding and always re-encoded as UTF-8.
                            if (addPayload.isBinary())
                                xmbPayload.setContent(new Binary(b), addPayload.getContentType());
                            else {
                            	// convert text content to UTF-8
                            	xmbPayload.setContent(new Binary((new String(b, addPayload.getEncoding())).getBytes("UTF-8")),
                            			addPayload.getContentType());
                            }

                            // add the created XMB element
                            XMBMessageOperator.addPayload(theMessage, xmbPayload);
                            
                            // The slot is set only after the payload has been added successfully,
                            // so a read failure leaves the previous value in place.
                            attachedFiles_[i] = new LocalFileHandle(addFile);
                            noOfPl++;
                        }
                        // may throw IOException
                        finally {
                            if (fis != null) {
                                // The stream is closed even when reading or payload creation
                                // fails. An IOException from close still propagates to the caller.
                                fis.close();
                            }
                            fis = null;
                        }
                    }
				}
				else {
					// The old name part is not in the main file name, so no additional name can be
					// derived. That is fatal only for a mandatory payload.
					if (!addPayload.isOptional()) {
						throw new Exception("Add attachment: " +
						    "Mandatory file  name part '" + oldPart + "' in main document file not found!");
					}
					attachedFiles_[i] = null;
				}
			}
		 return noOfPl;
		}

	 /**
	  * Creates and writes all configuration properties to a dump file into
	  * the directory log/<code>services/com.sap.aii.adapter.file.svc</code>.
	  * The file created name has a fixed name similar to the service name,
	  * so that it will be reused from run to run.
	  *
	  * It will always be <i>overwritten</i> if it exists ...
	  */
	 private void logConfigurationProperties()
	 {
		String SIGNATURE = "logConfigurationProperties()";
		TRACE.entering(SIGNATURE);

		try
		{
			// The name depends only on channel, service and party. Each run therefore overwrites
			// the same file instead of creating a new one.
			File file = new File("log/services/com.sap.aii.adapter.file.svc/config_"
				 + cfg_.getChannelName() + "_"
				 + cfg_.getServiceName() + "_"
				 + cfg_.getPartyName()+ ".txt");
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			cfg_.dumpConfiguration(fos);
			
			Status lastError;
			/*
			 * anything to report as well from the status monitor? this produces 
			 * potentially long text lines, which have to be split into smaller bits
			 */
			if ((lastError = statusHistory_.getLastError()) != null)
			{
				/* print header title */
				PrintWriter out = new PrintWriter(fos);
				out.println();
				out.println("*** Error Information ***");
				// always verbose
				StringUtil.printStringLines(out,lastError.getStatusDescription(true));
				out.flush();
				out.close();
			}
			
			fos.close();
		}
		catch (Exception t)
		{
			// Dumping is diagnostic only. Any failure is traced and never stops the caller.
			TRACE.infoT(SIGNATURE, CATEGORY, "dumping properties failed with " + t.toString());
		}
		TRACE.exiting(SIGNATURE);
	 }

	/**
	 * Part of the <code>Observable</code> interface; provides the
	 * monitoring status of this adapter instance.
	 * 
	 * @return the monitoring status of this adapter instance
	 */
	public com.sap.aii.af.service.monitor.api.Status getStatus()
	{
		// An inactive channel, or a job that is not scheduled on this node, reports Unknown
		// regardless of the recorded history.
		if (cfg_.isActive() == false)
			return com.sap.aii.af.service.monitor.api.Status.Unknown;

		if (myJob_ != null && !myJob_.isScheduled())
			return com.sap.aii.af.service.monitor.api.Status.Unknown;

		// Monitor states are mapped as 0 to Ok, 1 to Warning and 2 to Error. Any other value is
		// reported as Unknown.
		switch (statusHistory_.getState())
		{
			case 0  : return com.sap.aii.af.service.monitor.api.Status.Ok;
			case 1  : return com.sap.aii.af.service.monitor.api.Status.Warning;
			case 2  : return com.sap.aii.af.service.monitor.api.Status.Error;
			default : return com.sap.aii.af.service.monitor.api.Status.Unknown;
		}
	}

	/**
	 * Part of the <code>Observable</code> interface; provides an
	 * explanatory text for the status monitoring state.
	 * 
	 * @return String with explanatory text
	 */
		
	public String getStatusText()
	{
		Status mostRecentStatus;
		
		StringWriter swr = new StringWriter();
		swr.write("Sender Adapter v4809 for " +
			"Party '" + cfg_.getPartyName() + "', " + 
			"Service '" + cfg_.getServiceName() + "':" + "\n" +
			"Configured at " +
			StringUtil.formatDate(startTime) + "\n");
		if (!cfg_.isActive())
		{
			swr.write("Status 'Inactive'");
		}
		else if (myJob_ != null && !myJob_.isScheduled())
		{
			swr.write("Scheduled on another cluster node");
		}
		else
		{
			// The history is iterated while holding the monitor lock, so concurrent status updates
			// cannot change it in the middle of the listing.
			synchronized(statusHistory_)
			{
				Iterator statusHistory = statusHistory_.getStatusIterator();
				
				if (statusHistory.hasNext())
				{
					swr.write("History:" + "\n");
					while (statusHistory.hasNext())
					{
						mostRecentStatus = (Status)statusHistory.next();
						swr.write("- ");
						swr.write(mostRecentStatus.getDateString());
						swr.write(": ");
						// How detailed each entry is depends on the verbose-monitoring setting.
						// The configuration dump, by contrast, always uses the verbose text.
						swr.write(mostRecentStatus.getStatusDescription(cfg_.getVerboseMonitoring()));
						swr.write("\n");
					}
				}
				else
					swr.write("No processing until now");
			}
		}
		
		String sStatusText = swr.toString();
		return sStatusText;
	}


	/**
	 * This auxiliary class is used to mimic a structure for the separation of the
	 * different values a mapping entry can contain
	 */
	static class EOInformation implements Serializable
	{
		public String guid;
		public boolean pending;
		public long lineToken;

		public IGUID guidObj;
		
		EOInformation(IGUID guid)
		{
			guidObj = guid;
			this.guid = guid.toString();
			pending = false;
			lineToken = 0;
		}
		
		EOInformation(IGUID guid,boolean pending,long token)
		{
			guidObj = guid;
			this.guid = guid.toString();
			this.pending = pending;
			lineToken = token;
		}
	}
	
	/**
	  * This class wraps the ID mapping table and is also used to remove
	  * a key/ID mapping after a certain duration.
	  */
	class HashWrapper implements Runnable
	{
		// handle to shared mapper instance
		MessageIDMapper midmap;
		
		// information about the value to remove
		String threadKey;
		long threadWait;

		/**
		 * Period in milliseconds which entries need to live inside the
		 * mapping table, one day by default. May be set via the advanced
		 * parameter duplicateCheckPersist in minutes.
		 */
		long persistPeriod = 1000L*60L*60L*24L*1L;

		/**
		 * Create instance and dummy thread attributes etc.
		 */
		 HashWrapper()
		 {
			String SIGNATURE  = "HashWrapper.<init>";
			TRACE.entering(SIGNATURE);

			Map<String, String> params = cfg_.getAdvancedParameters();
			TRACE.infoT(SIGNATURE, "Additional advanced parameters are {0}", new Object[]{params});
			String dcp = params == null ? null : (String) params.get("duplicateCheckPersist");
			if (dcp != null)
			{
				try
				{
					// The parameter is given in minutes. For example, 30 becomes 1,800,000 ms. A
					// zero or negative value is raised to one minute, and a non-numeric value
					// keeps the default of one day (86,400,000 ms).
					persistPeriod = Long.parseLong(dcp) * 60000L; // from minutes to MS
					if (persistPeriod <= 0L) persistPeriod = 60000L;
				}
				catch(NumberFormatException nfe)
				{
					TRACE.infoT(SIGNATURE, "duplicateCheckPersist additional parameter is not a number '{0}'", new Object[]{dcp});
				}
			}

			// get the shared instance of the mapper
			midmap = MessageIDMapper.getInstance();

			threadKey=null;

			TRACE.exiting(SIGNATURE, Long.valueOf(persistPeriod));
		 }

		 /**
		  * Return an EOInformation object representation of the passed-in
		  * String, which must have the structure
		  * <i>GUID;line-token;pending-flag</i>.
		  * <i>null</i> will be returned in the case of <i>null</i> or any
		  * problem with parsing of the passed-in string.
		  *
		  * @param value
		  * 
		  * @return EOInformation
		  */
		public EOInformation buildEOInformation(String value)
		{
			 String SIGNATURE = "HashWrapper.buildEOInformation(String value)";

			 TRACE.entering(SIGNATURE, new Object[]{value});

			 if (value != null)
			 {
				try
				{
					// The value is expected as GUID;lineToken;pending. For example, "<guid>;42;1"
					// gives lineToken 42 and pending true. Any pending token other than "1" counts
					// as false.
					StringTokenizer str = new StringTokenizer(value,";");
					String guid = str.nextToken();
					IGUID messageGUID = GUIDFactory.getInstance().parseGUID(guid);

					String lineToken = str.nextToken();      // line Token
					String pending = str.nextToken();
					
					// A missing token, an unparsable GUID or an unparsable number ends in the
					// catch block, and the caller then sees null, just as if the key were not
					// found.
					return new EOInformation(messageGUID,pending.equals("1"),Long.parseLong(lineToken));
				}
				 catch (Exception e)
				{
					TRACE.errorT(SIGNATURE, CATEGORY,
						  "Exception  caught {0}, proceed with 'not found'", new Object[]{e});
					TRACE.catching(SIGNATURE,e);
				}
				finally
				{
					TRACE.exiting(SIGNATURE);
				 }
			}
			return null;
		}

		 /**
		  * This method is used to put a key and value into the MESSAGE-ID
		  * table. It converts the EOInformation into the stored string and
		  * forwards the put to the MessageIDMapper instance.
		  *
		  * @param key the key to be put into the mapping
		  * @param eoInfo informational object about GUID and contractual tasks
		  * @return true if the entry was added, false if the mapper reported
		  *         a problem, e.g. because the key already exists
		  */
		  boolean put(String key, File2XI.EOInformation eoInfo)
		 {
			String SIGNATURE = "HashWrapper.put(String,EOInformation)";

			 TRACE.entering(SIGNATURE, new Object[]{key, eoInfo});

			 // Any UtilException from the mapper, including an existing key, turns into false.
			 // Callers cannot tell these cases apart.
			 boolean result = true;
			 try
			 {
				  // stored value is GUID;lineToken;pending-flag
				  String arg = new String(
						 eoInfo.guid + ";" +
						 eoInfo.lineToken + ";" +
						 (eoInfo.pending ? "1" : "0"));

				  // calculate how long the value will be persisted
				  long archiveAfter = System.currentTimeMillis() + persistPeriod;
				  
				  // put it into the mapping table
				  midmap.createIDMap(
						 key,                              // internal ID
						 arg,
						 archiveAfter,                     // persistence time
						 true);
            
            return result;
         }
		 catch (UtilException me)
		 {
			// caught expected exception, means we already have a value
			TRACE.catching(SIGNATURE, me);
			result = false;
			return result;
		 }
				finally
				{
					TRACE.exiting(SIGNATURE, new Object[]{Boolean.valueOf(result)});
				}
			}
		  
		 /**
		  * This method is used to put a key and value into the MESSAGE-ID
		  * table. If the key already exists, the mapping already stored into
		  * the table for this ID will be returned, otherwise <i>null</i>.
		  * Other problems from within the mapper instance are thrown.
		  *
		  * @param key the key to be put into the mapping
		  * @param eoInfo informational object about GUID and contractual tasks
		  */
		  IDMap put_get(String key, File2XI.EOInformation eoInfo)
			 throws UtilException
		 {
			String SIGNATURE = "HashWrapper.put(String,EOInformation)";

			TRACE.entering(SIGNATURE, new Object[]{key, eoInfo});

			IDMap result = null;
			try
			{
				// stored value is GUID;lineToken;pending-flag
				String arg = new String(
					eoInfo.guid + ";" +
					eoInfo.lineToken + ";" +
					(eoInfo.pending ? "1" : "0"));

				// calculate how long the value will be persisted
				long archiveAfter = System.currentTimeMillis() + persistPeriod;

				// put it into the mapping table
				midmap.createIDMap(
					key,                              // internal ID
					arg,
					archiveAfter,                     // persistence time
					true);
			}
			catch (MessageIDMapperException midme)
			{
				// caught expected exception, means we already have a value
				TRACE.catching(SIGNATURE, midme);
				
				result = midme.getIDMap();
			}
			catch (UtilException me)
			{
				// caught unexpected mapping exception
				TRACE.catching(SIGNATURE, me);
				
				result = null;
				// All other mapper errors are passed on to the caller. A null result alone
				// therefore means that the entry was newly created.
				throw me;
			}
			finally
			{
				TRACE.exiting(SIGNATURE, new Object[]{result});
			}
			return result;
		}
		  
		 /**
		  * Update the mapping entry for the given key
		  * @param key
		  * @param eoInfo
		  * @return true if the update succeeded, else false
		  */
		  boolean update(String key, File2XI.EOInformation eoInfo)
		 {
			String SIGNATURE = "HashWrapper.put(String,EOInformation)";

			TRACE.entering(SIGNATURE, new Object[]{key, eoInfo});

			boolean result = true;
			try
			{
				// stored value is GUID;lineToken;pending-flag
				String arg = new String(
					eoInfo.guid + ";" +
					eoInfo.lineToken + ";" +
					(eoInfo.pending ? "1" : "0"));

				 // calculate how long the value will be persisted
				long archiveAfter = System.currentTimeMillis() + persistPeriod;

				// update it in the mapping table
				midmap.updateIDMap(
					key,                              // internal ID
					arg,
					archiveAfter,                     // persistence time
					true);
			}
			catch (UtilException me)
			{
				TRACE.catching(SIGNATURE, me);

				result = false;
			}
			finally
			{
			  TRACE.exiting(SIGNATURE, new Object[]{Boolean.valueOf(result)});
			}
			return result;
		}
		 
		/**
		 * Return an EOInformation object representation of the value associated
		 * with the passed-in key in the ID-mapping table, or <i>null</i>.
		 *
		 * The stored value is GUID;lineToken;pending flag
		 * GUID: GUID as string
		 * lineToken: number of data rows already transferred for this message
		 * Pending flag: 1 or 0
		 * @param key
		 *    the key to search
		 * 
		 * @throws GUIDFormatException 
		 * 
		 * @return EOInformation 
		 */
		 EOInformation get(String key)
		 throws GUIDFormatException
		{
			String SIGNATURE = "HashWrapper.get(String)";

			TRACE.entering(SIGNATURE, new Object[]{key});

			EOInformation info = null;
			try
			{
				String value =  midmap.getMappedId(key);
				TRACE.infoT(SIGNATURE, CATEGORY, "Received value '{0}' for key '{1}'", new Object[]{value, key});

				// A null or malformed stored value produces null. Lookup errors are traced and
				// also produce null, so get never signals a failure except through the
				// GUIDFormatException it declares.
				info = buildEOInformation(value);
				return info;
			}
			catch (Exception t)
			{
				TRACE.errorT(SIGNATURE, CATEGORY,
					 "Exception  caught {0}, proceed with 'not found'", new Object[]{t});
				TRACE.catching(SIGNATURE, t);
				info = null;
				return null;
			}
			finally
			{
				TRACE.exiting(SIGNATURE, new Object[]{info});
			}
		}
		
		/**
		 * Store representation of given object with specified key into
		 * the ID mapping table if no such key exists. The result is
		 * <i>true</i> if the ID could be added, or <i>false</i> if such an
		 * entry already exists in the table or the insert failed.
		 *
		 * @param key     used to identify the element in the table 
		 * @param status  representation of the element
		 * 
		 * @return true if insert operation, else false 
		 */
		boolean putStatus(String key, String status)
		{
			String SIGNATURE = "HashWrapper.putStatus(String, String)";
			TRACE.entering(SIGNATURE, new Object[]{key, status});
			
			boolean result = true;
			
			try
			{
				// calculate how long the value will be persisted
				long archiveAfter = System.currentTimeMillis() + persistPeriod;

				// put it into the mapping table
				TRACE.infoT(SIGNATURE, CATEGORY, "Put value '{0}' for key '{1}'",
					new Object[]{status, key });

				// An existing key makes the mapper throw. This is the normal duplicate case and
				// yields false.
				midmap.createIDMap(key, status, archiveAfter, true);
				
				result = true;
			}
			catch (UtilException me)
			{
				// expected exception: means we already have a value
				TRACE.infoT(SIGNATURE, CATEGORY, "Expected exception: key already exists");
				TRACE.catching(SIGNATURE, me);
				
				result = false;
			}
			catch (Exception t)
			{
				// unexpected exception
				TRACE.errorT(SIGNATURE, CATEGORY,
					"Unexpected Exception caught {0}, proceed with 'already exists'", new Object[]{ t });
				TRACE.catching(SIGNATURE, t);
				
				result = false;
			}
			finally
			{
				TRACE.exiting(SIGNATURE, new Object[]{Boolean.valueOf(result)});
			}
			return result;
		}
		
		/**
		 * Returns the associated status for the given key, or <i>null</i>
		 * if no such key exists or has no status associated.
		 * 
		 * @param key
		 *             to identify the status element of interest
		 * @return associated status for given key in the ID mapping table
		 */
		String getStatus(String key)
		{
			String val = null;
			
			val = midmap.getMappedId(key);
			
			return val;
		}
		
		/**
		 * This removes the passed-in key from the ID-mapping table immediately.
		 */
		void remove(String key)
		{
			String SIGNATURE = "remove(String)";
			  
			midmap.remove(key);
            TRACE.debugT(SIGNATURE, CATEGORY,
               "Removed key '{0}' from map table", new Object[]{key});
		}

		/**
		 * This removes the passed-in key from the ID-mapping table, AFTER
		 * the passed-in number of milliseconds has elapsed. It works by 
		 * starting a thread, which waits and then removes the key.
		 *
		 * If the value is <i>-1</i>, we do nothing; a value of zero or less
		 * removes the key immediately; in any other case we create a thread
		 * and pass the waiting time into it.
		 *
		 * A new thread is only started once the previous one has taken over
		 * key and waiting time, which is checked by sleeping a while between
		 * checks.
		 */
		void remove(String key, long wait)
		{
			String SIGNATURE = "HashWrapper.remove(String,long)";

			// -1 means the entry is not removed here. It is left to expire after the persist
			// period, and the log line shows that period in whole hours.
			if (wait == -1L)
			{
				TRACE.debugT(SIGNATURE, CATEGORY, 
				    "Key '{0}' will be removed from map table by default remover thread after {1} hour/s.",
					new Object[]{key, Long.valueOf(persistPeriod / (1000L*60L*60L))});
				return;
			}
				
			// Any other non-positive wait removes the key at once, without a thread.
			if (wait <= 0L)
			{
				remove(key);
				return;
			}
				
			// The key and the wait are handed to the new thread through the shared fields. The
			// loop polls every 100 ms until the previous thread has copied them and reset them to
			// null and -1, so a pending handoff is not overwritten.
			while (threadKey != null && threadWait != -1L)
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					TRACE.catching(SIGNATURE,ie);
				}
        }

			TRACE.debugT(SIGNATURE, CATEGORY, "Key '{0}' will be removed from map table after waiting {1} ms.",
		    new Object[]{key, Long.valueOf(wait)});

			// Both fields must be set before start, because run reads them as its first step.
			threadKey = key;
			threadWait = wait;
			Thread t = new Thread(this);
			t.setName("XPI File Adapter Mapping Remove ID " + key);
			t.start();
		}

		/**
		 * This is the remover thread itself.
		 */
		@Override
		public void run()
		{
			String SIGNATURE = "HashWrapper.run()";

			// get the passed-in string into local scope ...
			String internalKey = threadKey;
			long internalWait = threadWait;
			
			// ... and signal to our caller that we can be re-initiated
			threadKey = null;
			threadWait = -1L;
			
			// sleep for the requested time
			try {
				// An interrupt shortens the wait, and the key is still removed right afterwards.
				Thread.sleep(internalWait);
			} catch (InterruptedException ie) {
				TRACE.catching(SIGNATURE, ie);
			}
			
			midmap.remove(internalKey);

         TRACE.debugT(SIGNATURE, CATEGORY, 
            "Removed key '{0}' from map table after waiting {1} ms.",
            new Object[]{internalKey, Long.valueOf(internalWait)});
		}
	}
}
