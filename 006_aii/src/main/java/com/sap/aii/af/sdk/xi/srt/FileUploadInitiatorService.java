package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.JobHandler;
import com.sap.aii.af.sdk.xi.util.JobQueue;
import com.sap.aii.af.sdk.xi.util.StorageBuckets;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Locale;

/***************************************************************

This service implements the file upload. All the incoming (and
outgoing) data is saved in the file and not in the memory.

**/
public class FileUploadInitiatorService
	implements InitiatorService
{
	private StorageBuckets storage;
	private File directory;
	private Bubble bubble;
	private PollingAgent agent;
	private int dispatcher = 3;
	private long interval = 5000;
	private long delay = 5000;
	private int retry = 3;
	private JobQueue jobqueue;
	private boolean mimepackaged = false;
	private int contentmode = CONTENT_MODE_PLAIN;

	public static final int BOX_NONE = -1;
	public static final int BOX_IN = 0;
	public static final int BOX_TRASH = 1;
	public static final int BOX_WORK = 2;
	public static final int BOX_DONE = 3;
	public static final int BOX_REPLY = 4;
	public static final int BOX_FAILED = 5;
	public static final int BOX_ERROR = 6;
	private static final int SIZE_BOX = 5;

	public static final int CONTENT_MODE_PLAIN = 0;
	public static final int CONTENT_MODE_SOAP = 1;
	public static final int CONTENT_MODE_SWA = 2;


	/**
	   Sets the directory to use as a container of the storage box.
	   The directory must be already setup in order to be able to store the files.
	   The initiator service does not create the directory automatically.
	   See the <code>StorageBuckets</code> class documentation for the defintion of the directory.
	
	   @param directory the directory to envelop the data files
	**/
	public void setDirectory(File directory)
		throws IOException
	{
		this.directory = directory;
	}

	/**
	   Returns the directory used as a container of the storage box.

	   @return the directory which container of the storage box
	**/
	public File getDirectory()
	{
		return directory;
	}

	/**
	   Sets the millisecond interval for polling waiting items in the inbox storage.
	   The polling of the inbox happens repeatedly in the specified interval.

	   @param interval the interval in milliseconds
	**/
	public void setPollingInterval(long interval)
	{
		this.interval = interval;
	}

	/**
	   Gets the millisecond interval for polling waiting items in the storage.
	
	   @return the interval in milliseconds
	**/
	public long getPollingInterval()
	{
		return interval;
	}

	/**
	   Sets the number of items which can be dispacted to the bubble in parallel.
	   Note that setting more than 1 may cause disorder in the dispatching order.

	   @param dispatcher the number of items which can be parallely dispatched
	**/	
	public void setDispatcherCount(int dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	/**
	   Gets the number of items which can be dispactched to the bubble in parallel.

	   @return the number of items which can be parallely dispatched
	**/	
	public int getDispatcherCount()
	{
		return dispatcher;
	}

	/**
	   Sets the maximum number of retry count on failure.

	   @param retry the maximum number of retry count
	**/
	public void setRetryCount(int retry)
	{
		this.retry = retry;
	}

	/**
	   Gets the maximum number of retry count on failure.

	   @return the maximum number of retry count
	**/
	public int getRetryCount()
	{
		return retry;
	}

	/**
	   Sets the millisecond delay for retrying the failed dispatch in the storage.

	   @param delay the delay in milliseconds
	**/
	public void setRetryDelay(long delay)
	{
		this.delay = delay;
	}

	/**
	   Gets the millisecond delay for retrying the failed dispatch in the storage.
	
	   @return the delay in milliseconds
	**/
	public long getRetryDelay()
	{
		return delay;
	}

	/**
	   Sets the flag indicating whether the uploaded file is MIME packaged.

	   @param mimepackaged the flag indicating whether the uploadaed file is MIME packaged
	**/
	public void setMIMEPackaged(boolean mimepackaged)
	{
		this.mimepackaged = mimepackaged;
	}

	/**
	   Gets the flag indicating whether the uploaded file is MIME packaged.

	   @return the flag indicating whether the uploadaed file is MIME packaged
	**/
	public boolean isMIMEPackaged()
	{
		return mimepackaged;
	}

	/**
	   Sets the content mode of the file.

	   @param contentmode the content mode constant
	**/
	public void setContentMode(int contentmode)
	{
		this.contentmode = contentmode;
	}

	/**
	   Gets the content mode of the file.

	   @return the content mode constant
	**/
	public int getContentMode()
	{
		return contentmode;
	}

	/**
	   Sets the bubble to be called when the data is uploaded.	   

	   @param bubble the bubble
	**/
	public void setBubble(Bubble bubble)
	{
		this.bubble = bubble;
	}

	/**
	   Returns the bubble to be informed of the data is uploaded.
	
	   @return the target bubble
	**/
	public Bubble getBubble()
	{
		return bubble;
	}

	// implementation

	/**
	   Startes the service.
	
	   @exception BubbleException thrown if an error occurs
	**/
	public void start()
		throws BubbleException
	{
		try {
			// SIZE_BOX is 5, yet the box constants run up to BOX_ERROR = 6. The shown code does
			// not make clear how StorageBuckets maps box numbers.
			storage = new StorageBuckets(directory, SIZE_BOX);

			// move items left in the work box back to the inbox
			String[] keys = storage.list(BOX_WORK);
			for (int i = 0; i < keys.length; i ++) {
				String key = keys[i];
				storage.moveIfStored(key, BOX_IN, BOX_WORK);
			}

			// The queue runs up to "dispatcher" jobs in parallel, 3 by default. With more than
			// one, items may be handed to the bubble out of order.
			jobqueue = new JobQueue(dispatcher, new UploadHandler());
			jobqueue.start();

			agent = new PollingAgent();
			agent.start();
		}
		catch (Exception ex) {
			throw new BubbleException("Can't start the upload initiator: " + ex);
		}
	}

	/**
	   Stops the service.
	
	   @exception BubbleException thrown if an error occurs
	**/
	public void stop()
		throws BubbleException
	{
		agent.terminate();
		jobqueue.terminate();
	}

	/**
	   Notifies the initiator the shutdown of the servlet.
	
	   @exception BubbleException thrown if an error occurs
	**/
	public void destroy()
		throws BubbleException
	{
	}

	/**
	 * Polls the inbox every "interval" milliseconds and queues each item it moves into the work
	 * box.
	 */
	private class PollingAgent
		extends Thread
	{
		private boolean done;

		public PollingAgent()
		{
		}

		public void run()
		{
			while (!done) {
				try {
					String[] keys = storage.list(BOX_IN);
					for (int i = 0; i < keys.length; i ++) {
						String key = keys[i];
						// An item is queued only after it has moved from the inbox to the work
						// box. A key that is listed but not moved is never queued, so no item is
						// queued twice.
						boolean ms = storage.moveIfStored(key, BOX_WORK, BOX_IN);
						if (ms) {
							jobqueue.queue(key, retry, delay);
						}
					}

					// After an IOException the loop still waits "interval" before polling again.
					Thread.sleep(interval);
				} catch (InterruptedException ex) {
				} catch (IOException ex) {
					try {
						Thread.sleep(interval);
					} catch (InterruptedException iex) {
					}
				}
			}
		}

		public void terminate()
		{
			// The agent stops only after its current sleep ends. This may take up to "interval"
			// milliseconds.
			done = true;
		}
	}

	private class UploadHandler
		implements JobHandler
	{
		public UploadHandler()
		{
		}
		
		/**
		 * Reads one work-box item, builds a message from it in the configured mode, and dispatches
		 * it. The item goes to the done box once the bubble returns, and any reply goes to the
		 * reply box.
		 */
		public void perform(Object o)
			throws Exception
		{
			String key = (String)o;

			// read
			Binary bd = (Binary)storage.readBinaryIfStored(key, BOX_WORK, 0);

			// parse
			MessageContext inmc = new MessageContext();
			Message in = null;
			if (mimepackaged) {
				Part mpart = new Part();
				mpart.readFrom(bd);

				// copy header
				Enumeration e = mpart.getAllHeaders();
				while (e.hasMoreElements()) {
					HeaderField h = (HeaderField)e.nextElement();
					// Header names are upper-cased with the English locale so they are the same on
					// every platform. Values go into attribute scope 0, the scope for incoming
					// data.
					inmc.setAttribute(h.getName().toUpperCase(Locale.ENGLISH), h.valuesToString(), 0);
				}

				// Plain mode, or any unknown content mode, wraps the raw content as a single body
				// item. Only SOAP and SwA are parsed through the profile.
				if ((contentmode != CONTENT_MODE_SOAP) && (contentmode != CONTENT_MODE_SWA)) {
					in  = new Message();
					DefaultItem vitem = new DefaultItem();
					vitem.setData(new Binary(mpart.writeContentTo()));
					in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
				} else {
					in = Profile.getInstance().parse(mpart);
				}
			} else {
				if ((contentmode != CONTENT_MODE_SOAP) && (contentmode != CONTENT_MODE_SWA)) {
					in  = new Message();
					DefaultItem vitem = new DefaultItem();
					vitem.setData(bd);
					in.addBodyItem(vitem.getNamespaceURI(), vitem.getLocalName(), vitem);
				} else {
					// Without MIME packaging, the whole file is taken as the text/xml part to
					// parse.
					Part mpart = new Part();
					mpart.setContent("text/xml", bd);
					in = Profile.getInstance().parse(mpart);
				}
			}
			inmc.setMessage(in);

			// dispatch
			MessageContext outmc = bubble.onMessage(inmc);
			// The item counts as done as soon as the bubble returns, before the reply is written.
			// A failure after this point leaves the item in the done box.
			storage.moveIfStored(key, BOX_DONE, BOX_WORK);

			// handle the response message; a reply context that carries no message writes no reply
			if ((outmc != null) && (outmc.getMessage() != null)) {
				// serialize
				Message out = outmc.getMessage();
				Part mpart = Profile.getInstance().serialize(out);

				// copy header
				Enumeration e = outmc.getAttributeKeys(1);
				while (e.hasMoreElements()) {
					String hname = (String)e.nextElement();
					mpart.addHeader(hname, (String)outmc.getAttribute(hname, 1));
				}

				// serialize
				Binary bdout;
				if (mimepackaged) {
					bdout = new Binary(mpart.writeTo());
				} else {
					if ((contentmode != CONTENT_MODE_SOAP) && (contentmode != CONTENT_MODE_SWA)) {
						// Plain mode writes only the first body item as XML. Other body items and
						// the envelope are dropped.
						Item bitem = out.getBodyItem(0);
						StreamXMLWriter xwriter = StreamXMLWriter.createInstance();
						BinaryBufferOutputStream bostream = new BinaryBufferOutputStream();
						xwriter.open(bostream);
						bitem.marshal(xwriter);
						xwriter.flush();
						xwriter.close();
						bdout = bostream.toBinary();
					} else {
						bdout = new Binary(mpart.writeContentTo());
					}
				}

				// write
				storage.storeBinary(bdout, makerespkey(key), BOX_REPLY);
			}
		}

		/**
		 * Called for a job that failed. The item is moved to the failed box and its stack trace is
		 * written to the error box under a key ending in "-error.txt". IOExceptions while doing
		 * this are ignored.
		 */
		public void exception(Object o, Exception e)
		{
			String key = (String)o;
			try {
				storage.moveIfStored(key, BOX_FAILED, BOX_WORK);

				// create exception info
				BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
				PrintStream eprint = new PrintStream(ostream);
				e.printStackTrace(eprint);
				eprint.flush();
				Binary out = ostream.toBinary();
				eprint.close();

				// save exception info
				storage.storeBinary(out, makeerrorkey(key), BOX_ERROR);
			}
			catch (IOException ex) {
			}
		}
	}

	/**
	 * Puts "-resp" before the last extension. For example, "order.xml" becomes "order-resp.xml",
	 * and "order" becomes "order-resp".
	 */
	private static String makerespkey(String key)
	{
		int c = key.lastIndexOf('.');
		if (c < 0) {
			return key + "-resp";
		}

		return key.substring(0, c) + "-resp" + key.substring(c);
	}

	/**
	 * Replaces the last extension with "-error.txt". For example, "order.xml" becomes
	 * "order-error.txt".
	 */
	private static String makeerrorkey(String key)
	{
		int c = key.lastIndexOf('.');
		if (c < 0) {
			return key + "-error.txt";
		}

		return key.substring(0, c) + "-error.txt";
	}
}
