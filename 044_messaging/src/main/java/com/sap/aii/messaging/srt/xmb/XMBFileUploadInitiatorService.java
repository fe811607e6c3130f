package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.aii.messaging.srt.Bubble;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.InitiatorService;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.JobHandler;
import com.sap.aii.messaging.util.JobQueue;
import com.sap.aii.messaging.util.PersistentHashtable;
import com.sap.guid.IGUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * An initiator service to inject XML files into XMB.
 */
public class XMBFileUploadInitiatorService implements InitiatorService {
	
	/**
	 * The directory to hold the files to be uploaded.
	 */
	private String directory;
	
	/**
	 * The bubble to which the initiator service sends messages.
	 */
	private Bubble bubble;
	
	/**
	 * The subdirectories under the directory.
	 */
	private File[] dirs;
	
	/**
	 * The referential map of files and message IDs.
	 */
	private PersistentHashtable midtable;
	
	/**
	 * The polling agent to be notified of arrivals of files.
	 */
	private PollingAgent agent;
	
	/**
	 * The time interval to scan the directory in milliseconds.
	 */
	private long interval = 5000;
	
	/**
	 * The time period retrying again on errors in milliseconds.
	 */
	private long delay = 5000;
	
	/**
	 * The number of retry.
	 */
	private int retry = 3;
	
	/**
	 * The job queue to hold the files to be uploaded.
	 */
	private JobQueue jobqueue;
	
	/**
	 * The <code>MessageHeader</code> containing values
	 * out of which actual values might be picked 
	 * on composing messages. 
	 */
	private XMBMessageHeader defaultMessageHeader;
	
	/**
	 * The name of the default file holding the message ID's.
	 */
	private static final String NAME_MIDS = "mids";
	
	/**
	 * The name of the default file holding the file entries.
	 */
	private static final String NAME_ENTRIES = "entries";
	
	/**
	 * The name of subdirectories under the upload directory.
	 */
	private static final String[] NAME_SUBDIRS = {"in", "work", "done", "reply", "error"};
	
	/**
	 * Define the indices of mailboxes.
	 */
	public static final int BOX_NONE = -1;
	public static final int BOX_IN = 0;
	public static final int BOX_WORK = 1;
	public static final int BOX_DONE = 2;
	public static final int BOX_REPLY = 3;
	public static final int BOX_ERROR = 4;

	/**
	 * <code>XMBFileUploadInitiatorService</code> default constructor.
	 */
	public XMBFileUploadInitiatorService() {
		dirs = new File[NAME_SUBDIRS.length];
		defaultMessageHeader = new XMBMessageHeader();
	}
	
	/**
	 * Set the <code>directory</code> to upload.
	 * 
	 * @param directory
	 * 		The directory to hold the files to be uploaded.
	 */
	public void setDirectory(String directory) throws IOException {
		this.directory = directory;
	}
	
	/**
	 * Get the <code>directory</code> to upload.
	 * 
	 * @return
	 * 		The directory for upload.
	 */
	public String getDirectory() {
		return directory;
	}
	
	/**
	 * Set the time <code>interval</code> scanning the directory in milliseconds.
	 * 
	 * @param interval
	 * 		The time interval scanning the directory in milliseconds.
	 */
	public void setPollingInterval(long interval) {
		this.interval = interval;
	}
	
	/**
	 * Get the time <code>interval</code> scanning the directory in milliseconds.
	 * 
	 * @return
	 * 		The time interval scanning the directory in milliseconds.
	 */
	public long getPollingInterval() {
		return interval;
	}
	
	/**
	 * Set the <code>retry</code> count.
	 * 
	 * @param retry
	 * 		The number of retry on errors.
	 */
	public void setRetryCount(int retry) {
		this.retry = retry;
	}
	
	/**
	 * Get the <code>retry</code> count.
	 * 
	 * @return
	 * 		The number of retry on errors.
	 */
	public int getRetryCount() {
		return retry;
	}
	
	/**
	 * Set the time <code>delay</code> retrying an error in milliseconds.
	 * 
	 * @param delay
	 * 		The time delay retrying errors in milliseconds.
	 */
	public void setRetryDelay(long delay) {
		this.delay = delay;
	}
	
	/**
	 * Get the time <code>delay</code> retrying an error in milliseconds.
	 * 
	 * @return
	 * 		The time delay retrying errors in milliseconds.
	 */
	public long getRetryDelay() {
		return delay;
	}
	
	/**
	 * Set the <code>bubble</code> to which the initiator sends messages.
	 * 
	 * @param bubble
	 * 		The bubble to which the initiator sends messages.
	 */
	public void setBubble(Bubble bubble) {
		this.bubble = bubble;
	}
	
	/**
	 * Get the <code>bubble</code> to which the initiator sends messages.
	 * 
	 * @return
	 * 		The bubble to which the initiator sends messages.
	 */
	public Bubble getBubble() {
		return bubble;
	}
	
	/**
	 * Get the default <code>XMBMessageHeader</code>.
	 * 
	 * @return
	 * 		The default <code>XMBMessageHeader</code>.
	 */
	public XMBMessageHeader getDefaultMessageHeader() {
		return defaultMessageHeader;
	}
	
	/**
	 * Set the default <code>XMBMessageHeader</code>.
	 * 
	 * @param header
	 * 		The default <code>XMBMessageHeader</code>.
	 */
	public void setDefaultMessageHeader(XMBMessageHeader header) {
		this.defaultMessageHeader = header;
	}
	
	/**
	 * Start the initiator service.
	 * 
	 * @throws BubbleException
	 */
	public void start() throws BubbleException {
		try {
			File rd = new File(directory);
			if (!rd.exists()) {
				rd.mkdirs();
			}
			
			for (int i = 0; i < NAME_SUBDIRS.length; i++) {
				// Each subdirectory sits at the index given by the BOX constants, so the order of
				// NAME_SUBDIRS must match them.
				File d = dirs[i] = new File(rd, NAME_SUBDIRS[i]);
				if (!d.exists()) {
					d.mkdir();
				}	
			}
			
			// restart from the "work" directory
			File[] wfs = dirs[BOX_WORK].listFiles();
			// Files left in work by an earlier run go back to in so the poller queues them again.
			if (wfs.length > 0) {
				for (int i = 0; i < wfs.length; i++) {
					wfs[i].renameTo(new File(dirs[BOX_IN], wfs[i].getName()));
				}
			}
			
			// The message ID table persists, so a file name re-uploaded after a restart reuses its
			// first GUID.
			midtable = new PersistentHashtable(new File(rd, NAME_MIDS));
			// The job queue must be started before the polling agent, because the agent queues
			// work as soon as it runs.
			jobqueue = new JobQueue(3, new UploadHandler());
			jobqueue.start();
			agent = new PollingAgent(this);
			agent.start();
					
		} catch (Exception e) {
			// Any startup failure, including a directory that cannot be listed, is reported only
			// as a BubbleException carrying the message text.
			throw new BubbleException("Can't start the upload initiator: " + e);
		}
	}
	
	/**
	 * Stop the initiator service.
	 * 
	 * @throws BubbleException
	 */
	public void stop() throws BubbleException {
		// Stop assumes start succeeded; both fields are null before start and this would then
		// throw.
		agent.terminate();
		jobqueue.terminate();
	}
	
	/**
	 * Destroy the initiator service.
	 * 
	 * @throws BubbleException
	 */
	public void destroy() throws BubbleException {	
	}

	/**
	 * A polling agent continuously checking if there are new upload files in the directory.
	 */
	private static class PollingAgent extends Thread {
		
		/**
		 * <code>true</code> if requested to terminate.
		 */
		private boolean done;
		
		/**
		 * The encompassing upload initiator.
		 */
		private final XMBFileUploadInitiatorService service;
		
		/**
		 * <code>PollingAgent</code> private constructor.
		 * 
		 * @param service
		 * 		The encompassing upload initiator.
		 */
		private PollingAgent(XMBFileUploadInitiatorService service) {
			this.service = service;
		}
		
		/**
		 * The thread body.
		 */
		public void run() {
			// The done flag is not volatile, so the thread may not see termination right away; it
			// is checked only once per polling cycle.
			while (!done) {
				File[] files = service.dirs[BOX_IN].listFiles();
				for (int i = 0; i < files.length; i++) {
					// Moving a file to work before queueing keeps the next scan from picking it up
					// a second time.
					File wfile = new File(service.dirs[BOX_WORK], files[i].getName());
					files[i].renameTo(wfile);
					service.jobqueue.queue(wfile, service.retry, service.delay);
				}
				try {
					// After termination, the loop can still sleep for up to one interval before it
					// exits.
					Thread.sleep(service.interval);
				} catch (InterruptedException e) {
				}
			}
		}
		
		/**
		 * Request a termination of this agent.
		 */
		public void terminate() {
			done = true;
		}
		
	}
	
	/**
	 * The upload handler to upload a file and notify the result.
	 */
	private class UploadHandler implements JobHandler {
		
		/**
		 * Perform an upload.
		 */
		public void perform(Object o) throws Exception {
			File file = (File) o;
			String filename = file.getName();
			// Lookup is by file name only, so different files with the same name share one message
			// ID.
			IGUID bmid = (IGUID) midtable.get(filename);
			if (bmid == null) {
				bmid = GUIDFactory.getInstance().createGUID();
				midtable.put(filename, bmid);
			}
			Message in = createXMBMessage(file, bmid);
			MessageContext inmc = new MessageContext(in);
			// The file moves to done only after the bubble returns; an exception leaves it for the
			// queue's retry and exception handling.
			MessageContext outmc = bubble.onMessage(inmc);
			// move the file to the done box
			file.renameTo(new File(dirs[BOX_DONE], file.getName()));
			// save a reply in the reply box
			if (outmc != null && outmc.getMessage() != null) {
				File rfile = new File(dirs[BOX_REPLY], file.getName());
				saveXMBMessage(rfile, outmc.getMessage());
			}
		}
		
		/**
		 * Handle an exception thrown to the upload initiator.
		 */
		public void exception(Object o, Exception e) {
			// The exception file name adds ".exception" to the original, so the error box holds
			// each failed file beside its trace.
			File file = (File) o;
			// move the work file to the error box
			file.renameTo(new File(dirs[BOX_ERROR], file.getName()));
			// and create <original file name>.exception
			File emfile = new File(dirs[BOX_ERROR], file.getName() + ".exception");
			try {
				PrintStream emfileout = new PrintStream(new FileOutputStream(emfile));
				e.printStackTrace(emfileout);
				emfileout.close();
			} catch (IOException e2) {
			}
			
		}
		
		/**
		 * The private method to create a <code>Message</code> from an upload file.
		 * 
		 * @param file
		 * 			The upload file.
		 * @param id
		 * 			The assigned message ID.
		 * @return the <code>Message</code> object.
		 */
		private Message createXMBMessage(File file, IGUID id) throws IOException {
			Message message = new Message();
        	XMBMessageOperator.setMessageId(message, id);
			XMBMessageOperator.setTimeSent(message, new Datetime());
			XMBMessageOperator.setFromParty(message, defaultMessageHeader.getFromParty());
			XMBMessageOperator.setToParty(message, defaultMessageHeader.getToParty());
			int qos = defaultMessageHeader.getQualityOfService();
			// quality of service 3 carries a queue id
			if (qos == 3) {
				XMBMessageOperator.setQueueId(message, defaultMessageHeader.getQueueId());
			}
			int trace = defaultMessageHeader.getTraceLevel();
			if (trace > 0) {
				XMBMessageOperator.setTraceLevel(message, trace, defaultMessageHeader.getTraceFile());
			}
			int logging = defaultMessageHeader.getLoggingLevel();
			if (logging > 0) {
				XMBMessageOperator.setLoggingLevel(message, logging, defaultMessageHeader.getLoggingFile());
			}
			
			// add a payload
			FileInputStream filein = new FileInputStream(file);
			// The file length is cast to int, so files of 2 GiB or more cannot be read into this
			// array.
			byte[] data = new byte[(int) file.length()];
			filein.read(data);
			filein.close();
			
			XMBMessageOperator.addPayload(message,
				new Binary(data),
				"text/xml",
				"Payload");
			XMBMessageOperator.setDocumentName(message, "Payload");
			
			return message;
		}
		
		/**
		 * The private method to write a <code>Message</code> object down to a file.
		 * 
		 * @param file
		 * 			The backing upload file.
		 * @param message
		 * 			The <code>Message</code> object.
		 */
		private void saveXMBMessage(File file, Message message) throws IOException {
			XMBPayload payload = XMBMessageOperator.getPayload(message, XMBMessageOperator.getDocumentName(message));
			if (payload == null) {
				return;
			}
			FileOutputStream fileout = new FileOutputStream(file);
			Object content = payload.getContent();
			byte[] data = null;
			// payload type 1 holds a String, type 2 a Binary
			switch (payload.getType()) {
				case 1:
					data = ((String) content).getBytes("UTF-8");
					break;
				case 2:
					data = ((Binary) content).getBytes();
					break;
			}
			if (data != null) {
				fileout.write(data);
			}
			fileout.close();
		}

	}
	
}
