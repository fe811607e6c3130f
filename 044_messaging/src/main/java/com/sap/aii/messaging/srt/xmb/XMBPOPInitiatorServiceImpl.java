/*
 * Polls a POP mailbox and hands each mail to a Bubble as a message context, either on its own
 * thread or as a scheduled job. start() chooses the mode from the job pool: without one, a
 * MailClientAgent thread from the thread dispatcher calls MailClientTask.invoke() in a loop and
 * sleeps pollinginterval between runs; with one, a Job wrapping a MailClientTask is submitted.
 * Each invoke reads the folder size and turns every mail into a message context, either the whole
 * XI multipart mail or a payload-only mail that may be wrapped in a Mail package. It then adds
 * dynamic configuration, sends the mail, saves the reply, deletes the mail and sends a fetch
 * report. The setters fill shared fields that start() and each poll read, so configuration belongs
 * before start().
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.af.service.scheduler.Job;
import com.sap.aii.af.service.scheduler.JobPool;
import com.sap.aii.af.service.scheduler.Schedule;
import com.sap.aii.af.service.scheduler.SimpleSchedule;
import com.sap.aii.af.service.scheduler.Task;
import com.sap.aii.af.service.scheduler.TaskException;
import com.sap.aii.af.service.scheduler.ThreadDispatcher;
import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.system.ThreadUtil;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.ximail.FetchReport;
import com.sap.aii.messaging.mo.ximail.Mail;
import com.sap.aii.messaging.mo.xmb.DynamicConfiguration;
import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.net.MIMEOutputSource;
import com.sap.aii.messaging.net.POPClientConnection;
import com.sap.aii.messaging.srt.Bubble;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.ExtensionService;
import com.sap.aii.messaging.srt.InitiatorService;
import com.sap.aii.messaging.srt.MailReliabilityService;
import com.sap.aii.messaging.srt.StatusReporter;
import com.sap.aii.messaging.util.BQCodec;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.URI;
import com.sap.aii.messaging.util.XMLMarshallableNode;
import com.sap.guid.IGUID;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Default implementation of the InitialtorService for POP3.
 *
 */
public class XMBPOPInitiatorServiceImpl implements InitiatorService
	{
		
	public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBPOPInitiatorServiceImpl.java#1 $";
	
	/**
	 * One trace object for the class and its inner task and agent; every log call passes its
	 * method signature to it.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
		
	/** Server name or ID
	 */
	private URI serverurl;
		
	/** User name 
	 */
	private String user;
	
	/** Password 
	 */
	private String password;
	
	/** Authentication mechanism
	 */
	private String auth;
	
	/** Delete after read flag
	 */
	private boolean deleteafterread;
	
	/** Message protocol
	 */
	private int messageprotocol;
	
	/** Use Mail package flag
	 */
	private boolean usemailpackage;
	
	/** Keep mail attachments as XI attachments
	 */
	private boolean keepattachments;
	
	/** Assume xml content flag
	 */
	private boolean assumexmlcontent;
	
	/** Mail client agent
	 */
	private MailClientAgent mailclient;
	
	/** Task name 
	 */
	private String taskname;
	
	/** Task name parts
	 */
	private String[] tasknameParts = new String[3];
	
	/** Mail job
	 */
	private Job mailjob;
	
	/** Scheduler thread dispatcher
	 */
	private ThreadDispatcher threaddispatcher;
	
	/** Scheduler job pool
	 */
	private JobPool jobpool;
	
	/** Polling interval (ms)
	 */
	private long pollinginterval = 300000;
	
	/** Polling recovery interval (ms)
	 */
	private long pollinginterrupt = 600000;
	
	/** Remote content transfer encoding
	 */
	private String transencoding;
		
	/** Response folder
	 */
	private File responsefolder;
	
	/** Flag to generate a report
	 */
	private boolean genreport;
	
	/** Dynamic configuration mode
	 */
	private int dcmode;
	
	/** Configuration headers for dynamic configuration,0:LiteralName
	 *  1:MAIL Header Name
	 */
	private Map dcheaders;

	/** Configuration header maximum name length
	 */
	private int dcnamelength;
	
	/** Configuration header multiple entries flag
	 */
	private boolean dcmultientries;

	/** Namespace of dynamic configuration parameters
	 */
	private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/Mail";

	/** Mail extension
	 */
	private ExtensionService mailextension;
	
	/** Status reporter
	 */
	private StatusReporter statusreporter;
	
	/** Default message header
	 */
	private XMBMessageHeader defaultMessageHeader = new XMBMessageHeader();
	
	/** Default reliable messaging header
	 */
	private XMBReliableMessagingHeader defaultReliableMessagingHeader = new XMBReliableMessagingHeader();
	
	/** Next inbound context
	 */
	private Bubble bubble;

	/** Message protocol: XI messages
	 */
	public final static int MP_XI_ALL = 0;

	/** Message protocol: payload-only messages
	 */
	public final static int MP_XI_PAYLOAD = 1;
		
	/** Thread activity repeat timer, msec
	 */
	private static final long THREAD_ACTIVITY_TIMER = 10000;
	
	/**
	 * Selects the polling path in MailClientTask.invoke(): the value "default", in any letter
	 * case, runs the plain loop, and any other value runs invokeMailReliability(), which then
	 * needs mailReliabilityService to be set.
	 */
	private String mailReliabilityOption = "default";
	
	/**
	 * Holds the mapping from digested mail Message-IDs to message ids between polls; only the
	 * reliability path reads it.
	 */
	private MailReliabilityService mailReliabilityService = null;
		
	/** Constructs an XMBPOPInitiatorServiceImpl instance
	 *
	 *  @param serverurl server url or ID
	 *  @param user user name
	 *  @param password password
	 */
	public XMBPOPInitiatorServiceImpl (URI serverurl, String user, String password)
		throws IOException
		{
		// Delegates with a null authentication mechanism, which each task passes on unchanged to
		// its POP connection.
		this (serverurl, user, password, null);
		}
	
	/** Constructs an XMBPOPInitiatorServiceImpl instance
	 *
	 *  @param serverurl server url or ID
	 *  @param user user name
	 *  @param password password
	 *  @param auth authentication mechanism
	 */
	public XMBPOPInitiatorServiceImpl (URI serverurl, String user, String password, String auth)
		throws IOException
		{
		// Only the URI scheme is checked here; the host and credentials are first used when a
		// MailClientTask builds its connection.
		String proto = serverurl.getScheme();
		
		// Accepts any scheme that begins with "pop", so "pop3" passes and "imap" is rejected
		// before any field is set.
		if (!proto.startsWith("pop"))
			throw new IOException ("illegal protocol for XMBPOPInitiator: "+proto);
				
		this.serverurl = serverurl;
		this.user = user;
		this.password = password;
		this.auth = auth;
		}
		
	/** Returns the polling interval (ms).
	 */
	public long getPollingInterval ()
		{
		return pollinginterval;
		}
		
	/** Sets the polling interval (ms)
	 */
	public void setPollingInterval (long pollinginterval)
		{
		// The agent thread reads this again before every sleep, but a job built by initjob keeps
		// the value it had when it was built; the reliability lookup also receives it.
		this.pollinginterval = pollinginterval;
		}
	
	/** Returns the polling recovery interval (ms)
	 */
	public long getPollingInterrupt ()
		{
		return pollinginterrupt;
		}
		
	/** Sets the polling recovery interval (ms)
	 */
	public void setPollingInterrupt (long pollinginterrupt)
		{
		// Only the SimpleSchedule built by initjob uses this; the agent thread mode never reads
		// it.
		this.pollinginterrupt = pollinginterrupt;
		}
	
	/** Returns the delete mail after read status
	 */
	public boolean getDeleteAfterRead ()
		{
		return deleteafterread;
		}
		
	/** Sets the delete after read status
	 */
	public void setDeleteAfterRead (boolean deleteafterread)
		{
		// When true, each mail that is processed without an exception is marked deleted on the POP
		// connection; mails that fail are not marked.
		this.deleteafterread = deleteafterread;
		}
		
	/** Returns the message protocol
	 *
	 *  @see #MP_XI_ALL
	 *  @see #MP_XI_PAYLOAD
	 */
	public int getMessageProtocol ()
		{
		return messageprotocol;
		}
		
	/** Sets the message protocol
	 *
	 *  @see #MP_XI_ALL
	 *  @see #MP_XI_PAYLOAD
	 */
	public void setMessageProtocol (int messageprotocol)
		{
		// With a value other than MP_XI_ALL or MP_XI_PAYLOAD, the task skips sending for every
		// mail but still runs deletion and the completed report.
		this.messageprotocol = messageprotocol;
		}
	
	/** Return the use Mail package flag; only effective for PAYLOAD protocol
	 */
	public boolean getUseMailPackage ()
		{
		return usemailpackage;
		}
		
	/** Sets the use Mail package flag; only effective for PAYLOAD protocol
	 */
	public void setUseMailPackage (boolean usemailpackage)
		{
		// Only the MP_XI_PAYLOAD branch reads this flag; there it wraps the payload in a Mail XML
		// document.
		this.usemailpackage = usemailpackage;
		}
	
	/** Returns remote content transfer encoding.
	 *  	NONE - no encoding invoked
	 * 		8BIT - no encoding invoked
	 *		7BIT - no encoding invoked
	 *		BINARY - no encoding invoked
	 *		QUOTED-PRINTABLE - Quoted-Printable encoding invoked
	 *		BASE64 - BASE64 encoding invoked
	 *  No other values are accepted
	 */
	public String getTrasnferEncoding ()
		{
		return transencoding;
		}
	
	/** Sets remote content transfer encoding
	 */
	public void setTrasnferEncoding (String transencoding)
		{
		// Checked per mail inside the Mail package branch: BASE64 and QUOTED-PRINTABLE, in any
		// case, re-encode the content, NONE, BINARY, 7BIT and 8BIT leave it as it is, and anything
		// else fails that mail with a BubbleException; null skips the check.
		this.transencoding = transencoding;
		}
	
	/** Returns the keep attachment flag
	 */
	public boolean getKeepAttachments ()
		{
		return keepattachments;
		}
	
	/** Sets the keep attachment flag
	 */
	public void setKeepAttachments (boolean keepattachments)
		{
		// When true, createXIMessageContext copies every attachment after the first one of a
		// payload-only mail as an extra payload.
		this.keepattachments = keepattachments;
		}
			
	/** Returns the assume xml content flag
	 */
	public boolean getAssumeXMLContent ()
		{
		return assumexmlcontent;
		}
	
	/** Sets the assume xml flag; for the payload mode only; payload is
	 *  checked if it is a valid XML document
	 */
	public void setAssumeXMLContent (boolean assumexmlcontent)
		{
		// When true, the Mail package branch tries to parse the payload as XML whatever its
		// content type, and falls back to text if parsing fails.
		this.assumexmlcontent = assumexmlcontent;
		}

	/** Returns the thread dispatcher service that provides threads to initiate
	 *  inbound request.
	 *  
	 *  @see #getJobPool()
	 */
	public ThreadDispatcher getThreadDispatcher ()
		{
		return threaddispatcher;
		}
			
	/** Sets the thread dispatcher.
	 *
	 *  @see #getThreadDispatcher()
	 *  @see #setJobPool(JobPool)
	 */
	public void setThreadDispatcher (ThreadDispatcher threaddispatcher)
		{
		this.threaddispatcher = threaddispatcher;
		}
	
	/** Returns the initiator service job pool.
	 *
	 *  @see #setJobPool(JobPool)
	 */	
	public JobPool getJobPool ()
		{
		return jobpool;
		}
			
	/** Sets the initiator service job pool
	 *
	 *  @see #getJobPool()
	 */
	public void setJobPool (JobPool jobpool)
		{
		// A non-null pool selects job mode in start, stop and destroy and in the guard in invoke;
		// each call checks it anew, so it should stay the same from start until destroy.
		this.jobpool = jobpool;
		}
			
	/** Returns the response folder
	 */
	public File getResponseFolder ()
		{
		return responsefolder;
		}
	
	/** Sets the response folder;
	 *  no response saved if this property is null
	 */
	public void setResponseFolder (File responsefolder)
		{
		// In thread mode the agent's start creates this folder with mkdirs; a job-mode start does
		// not, and if the folder is missing saveResponse only logs the failure.
		this.responsefolder = responsefolder;
		}
	
	/** Returns the report generation mode
	 */
	 public boolean getGenerateReport ()
	 	{
	 	return genreport;
	 	}
	
	/** Sets the report generation mode
	 */
	public void setGenerateReport (boolean genreport)
		{
		// When true, every poll builds a FetchReport and sends it after all mails as its own
		// synchronous message.
		this.genreport = genreport;
		}
	
	/** Sets the dynamic configuration mode.
	 *
	 *  @param dcmode dynamic configuration mode
	 *  @param dcheaders mapping of IR names to mail headers
	 */
	public void setDynamicConfigurationMode (int dcmode, Map dcheaders, int dcnamelength, boolean dcmultientries)
		{
		// A dcmode above zero turns on insertDynamicConfiguration for each mail. dcheaders maps
		// parameter names to mail header names, a negative dcnamelength keeps names of any length,
		// and dcmultientries spreads multi-valued headers over indexed names.
		this.dcmode = dcmode;
		this.dcheaders = dcheaders;
		this.dcnamelength = dcnamelength;
		this.dcmultientries = dcmultientries;
		}
	
	/** Returns the Mail extension.
	 */
	public ExtensionService getExtension ()
		{
		return mailextension;
		}
	
	/** Sets the Mail extension.
	 */
	public void setExtension (ExtensionService mailextension)
		{
		// invokeOnRequest and invokeOnResponse run around each send, with a fresh Hashtable per
		// mail shared by the two calls.
		this.mailextension = mailextension;
		}
	
	/** Returns the task name; for thread name generation
	 */
	public String getTaskName ()
		{
		return taskname;
		}
	
	/** Sets the status reporter
	 */
	public void setStatusReporter (StatusReporter statusreporter)
		{
		this.statusreporter = statusreporter;
		}
	
	/** Returns the status reporter
	 */
	public StatusReporter getStatusReporter ()
		{
		return statusreporter;
		}
	
	/** Sets the task name; for thread name generation
	 */
	 public void setTaskName (String taskname)
	 	{
	 	// Stores the full name for job and task naming, then splits it on its first two colons for
	 	// the worker thread name.
	 	this.taskname = taskname;
	 	
	 	// A null name leaves the earlier parts in place.
	 	if (taskname == null)
	 		return;
	 	
	 	// Clears the parts so that a name with fewer colons keeps no pieces of an earlier name.
	 	tasknameParts[2] = tasknameParts[1] = tasknameParts[0] = null;
	 	
	 	int c = taskname.indexOf(':');
	 	
	 	// Example: "a:b:c" gives parts a, b and c; "a:b" gives only a because no second colon is
	 	// found; a name without a colon leaves all three null. Text after a third colon stays in
	 	// the last part, so "a:b:c:d" gives c:d.
	 	if (c >= 0)
	 		{
	 		tasknameParts[0] = taskname.substring(0, c);
	 		
	 		int d = taskname.indexOf(':', c+1);
	 		// When found, d always lies past c, so this test only checks that a second colon
	 		// exists.
	 		if (d > 0)
	 			{
	 			tasknameParts[1] = taskname.substring(c+1, d);
	 			tasknameParts[2] = taskname.substring(d+1);
	 			}
	 		}
	 	}
	
	/** Returns the default message header
	 */
	public XMBMessageHeader getDefaultMessageHeader ()
		{
		return defaultMessageHeader;
		}
	
	/** Sets the default message header.
	 */
	public void setDefaultMessageHeader (XMBMessageHeader header)
		{
		this.defaultMessageHeader = header;
		}
	
	/** Returns the default reliable messaging header
	 */
	public XMBReliableMessagingHeader getDefaultReliableMessagingHeader ()
		{
		return defaultReliableMessagingHeader;
		}
	
	/** Sets the default reliable messaging header
	 */
	public void setDefaultReliableMessagingHeader (XMBReliableMessagingHeader header)
		{
		this.defaultReliableMessagingHeader = header;
		}
	
	/** Sets the message requester
	 */
	public void setBubble (Bubble bubble)
		{
		// Receives every message the task builds, and the fetch report too; it is called without a
		// null check.
		this.bubble = bubble;
		}
		
	/** Returns the message requester
	 */
	public Bubble getBubble ()
		{
		return bubble;
		}
	
	/** Initialize object.
	 */
	private synchronized void initclient () throws IOException
		{
		// The agent builds its own MailClientTask and POP connection, so it captures serverurl,
		// user, password and auth as they are now.
		mailclient = new MailClientAgent();
		}
	
	/** Initialize job.
	 */
	private synchronized void initjob () throws IOException
		{
		// Each job gets a new task and with it a new POP connection; stop nulls mailjob, so a
		// start after stop builds another one.
		Task mailtask = new MailClientTask();
		
		boolean relocatable = true;
		
		// Payload messages with exactly-once-in-order quality of service make the schedule
		// non-relocatable; every other combination keeps the flag true.
		if (  messageprotocol == MP_XI_PAYLOAD 
		  && (QualityOfService.valueOf(defaultReliableMessagingHeader.getQualityOfService()) == QualityOfService.EXACTLY_ONCE_IN_ORDER ))
			{
			relocatable = false;
			}
		
		// pollinginterval and pollinginterrupt are read once here, so later setter calls do not
		// change an existing job.
		Schedule mailschedule = new SimpleSchedule(-1,pollinginterval,pollinginterrupt,-1,2,relocatable);

		// The job name includes taskname as it is now, for example MailTask/x for the name x.
		mailjob = new Job(mailtask,mailschedule,threaddispatcher,"MailTask/"+taskname);
		}
		
	/** Starts the service
	 */
	public void start () throws BubbleException
		{
		try {
			
			// In thread mode the agent is reused across stop and start; only destroy drops it, so
			// that the next start builds a fresh one.
			if (jobpool == null)
				{
				if (mailclient == null)
					initclient();
					
				if (statusreporter != null)
					statusreporter.report(0,"mail client agent started");
				
				// The agent resets its stop flags and starts a thread only when none is running.
				mailclient.start();
				}
			else
				{
				// A job kept from an earlier start with no stop in between is resubmitted with its
				// terminated flag cleared; after stop, mailjob is null and a new job is built.
				if (mailjob == null)
					initjob();
				else
					mailjob.setTerminated(false);
					
				if (statusreporter != null)
					statusreporter.report(0,"mail client job scheduled");
				
				jobpool.submit(mailjob);
				}
				
		} catch (Exception e)
			{
			// A failure in either mode is reported at level 1 and rethrown wrapped, with the cause
			// kept.
			String etxt = "unable to start the mail client: "+e;
			
			if (statusreporter != null)
				statusreporter.report(1,etxt);
			
			throw new BubbleException(etxt,e);
			}
		}
		
	/** Stops the service
	 */
	public void stop () throws BubbleException
		{
		try {
			
			// Thread mode only sets the agent's done flag; the thread leaves its loop after the
			// running invoke and at most one sleep slice of THREAD_ACTIVITY_TIMER.
			if (jobpool == null)
				{
				if (mailclient != null)
					{
					if (statusreporter != null)
						statusreporter.report(0,"mail client agent stopped");
						
					mailclient.stop();
					}
				}
			else if (mailjob != null)
				{
				if (statusreporter != null)
					statusreporter.report(0,"mail client job unscheduled");
				// Once mailjob is null, a task invocation that still arrives fails the schedule
				// check in invoke, and start builds a new job.
				mailjob.setTerminated(true,false);
				mailjob = null;
				}
				
		} catch (Exception e)
			{
			String etxt = "unable to stop the mail client: "+e;
			
			if (statusreporter != null)
				statusreporter.report(1,etxt);
			
			throw new BubbleException(etxt,e);
			}
		}
			
	/** Stops the service completely and releases all resources associated
	 *  with it.
	 */
	public void destroy () throws BubbleException
		{
		try {
			
			// Acts only while the agent's thread has not left its loop; an agent that has fully
			// stopped is kept here, and the next start reuses it.
			if (jobpool == null)
				{
				if (mailclient != null && !mailclient.isStopped())
					{
					if (statusreporter != null)
						statusreporter.report(0,"mail client agent stopped completely");
					mailclient.stop();
					mailclient = null;
					}
				}
			else if (mailjob != null && !(mailjob.isCompleted()))
				{
				if (statusreporter != null)
					statusreporter.report(0,"mail client job stopped completly");
				mailjob.setTerminated(true,true);
				mailjob = null;
				}
			} 

		catch (Exception e)
			{
			String etxt = "unable to stop the mail client completely: "+e;
			
			// Unlike start and stop, this failure goes only into the thrown exception and not to
			// the status reporter.
			throw new BubbleException(etxt,e);
			}
		}
		
	// actual Task implementation
	
	private class MailClientTask implements Task 
		{	
		/**
		 * Owned by this task; every call in invoke uses it, and the finally block and onInterrupt
		 * disconnect it.
		 */
		private POPClientConnection mailcon;
		
		private static final String 	MAIL_ADAPTER_USER = "XI:MailAdapterUser";
		private static final String 	MAIL_ADAPTER_PFX  = "XI:MailAdapter";

		private String 			prfx     = MAIL_ADAPTER_PFX;
		private String 			usrName  = MAIL_ADAPTER_USER;

		/**
		 * Names for the request monitor: the user and request names are fixed, and the component
		 * name equals the request name "XI:MailAdapterMailClientTask.invoke()".
		 */
		private String			reqName  = prfx.concat("MailClientTask.invoke()");
		private String			cmpName  = reqName;
		
		/**
		 * Replaced on every invoke; the finally block closes whichever monitor the latest invoke
		 * obtained.
		 */
		private IMonitor		 monitor = null;
			
		public MailClientTask ()
			{
			// Connection and credentials come from the outer fields at construction, so later
			// changes to them do not reach this task.
			mailcon = new POPClientConnection(serverurl);
			mailcon.setAuthentication(user,password,auth);
			}
		
		public void invoke () throws TaskException
			{
			final String SIGNATURE = "invoke()";
						
			// don't execute task when not scheduled
			
			if (jobpool != null && mailjob == null)
				{
				// In job mode a null mailjob means stop or destroy has run, so a late invocation
				// is refused with a TaskException instead of polling.
				TaskException e = new TaskException("The task "+this+" is not scheduled and must not be invoked");
				
				TRACE.throwing(SIGNATURE,e);
				
				throw e;
				}
		
			// Declared outside the try so that the finally block restores the thread name only if
			// the thread was renamed.
			ThreadUtil.ThreadNameTicket threadticket = null;
			
			try {
				// For the length of this run the worker thread carries a name built from "Mail"
				// and the three task name parts.
				threadticket = ThreadUtil.setUniqueAdapterThreadName ("Mail",tasknameParts[0],tasknameParts[1],tasknameParts[2]);

				// Opens a request and a component on the monitor; the finally block ends both
				// whether or not the poll fails.
				monitor = TaskMonitor.getRequestMonitor(usrName, reqName);
				TRACE.debugT(SIGNATURE, "Got JARM RequestMonitor for user '"+usrName+"' and request '"+reqName+"'.");  
				
				monitor.startComponent(cmpName);
				TRACE.debugT(SIGNATURE, "JARM component '"+cmpName+"' opened.");  
				
				// invoke
				
				monitor.startComponent(prfx.concat("MailClientAgent.run.connectMailServer"));
				// The option is compared without regard to case; every other value goes to
				// invokeMailReliability, which repeats this loop with a duplicate lookup.
				if (mailReliabilityOption.equalsIgnoreCase("default"))
				{
				// getSize returns at least two counts: the first sets the number of mails to loop
				// over and the report total, and the second is the report's new count and the
				// figure in the actions-taken summary.
				int[] msize = mailcon.getSize();
				
				if(statusreporter !=null) statusreporter.report(0,"{0} new messages found",new Object[] { Integer.toString(msize[0])});

				if (TRACE.beLogged(Trace.SEVERITY_INFO))
					TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"retrieved pop folder size "+msize[0]+':'+msize[1]);
				
				// Stays null unless genreport is set; the same flag guards every later use.
				FetchReport frep = null;
				
				if (genreport)
					{
					frep = FetchReport.create(serverurl.toString(),mailcon.getGreeting(),user);
					frep.settotal(msize[0]);
					frep.setnew(msize[1]);
					}
				
				// POP numbers messages from 1, so the loop runs from 1 to msize[0]; with an empty
				// folder it runs zero times and only the summary and the report follow.
				for (int mi = 1; mi <= msize[0]; mi++)
					{
					if (TRACE.beLogged(Trace.SEVERITY_INFO))
						TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"processing message "+mi);
					
					if(statusreporter !=null) statusreporter.report(0,"processing message {0}",new Object[] {Integer.toString(mi)});

					// Each mail has its own try, so a failing mail is logged and marked ERROR in
					// the report while the loop goes on to the next one, and that mail is not
					// marked deleted.
					try {
						
						// creating message context
						
						MessageContext outmc = null;
						IGUID mcid = null;
						
						// Whole-XI mode: the mail itself is read as a multipart message context
						// and sent as it is, after id, configuration and extension handling.
						if (messageprotocol == MP_XI_ALL)
							{
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"assuming an XI multipart message");
							
							MessageContext mc = mailcon.getMessageContext(mi);
							
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"retrieved a message context; sending ...");
							
							// Gives the context a MESSAGE_ID before the report item records it and
							// before sending; setMessageId describes the order of sources.
							mcid = setMessageId(mc);
							
							// The item is added before sending, so the status set after success or
							// in the catch block lands on this mail's item.
							if (genreport)
								frep.additem((String)(mc.getAttribute("SUBJECT",0)),
											 (String)(mc.getAttribute("FROM",0)),
											 (String)(mc.getAttribute("TO",0)),
											 (String)(mc.getAttribute("MESSAGE-ID",0)),
											 mcid,
											 null);
							
							// Here the mail context is both the target and the source of headers.
							if (dcmode > 0)
								insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user, mc);
							
							
							Hashtable localtable = null;	
							if (mailextension != null)
								{
								// A fresh table per mail lets the extension carry state from
								// invokeOnRequest to invokeOnResponse for this one message.
								localtable = new Hashtable();
								mailextension.invokeOnRequest(mc,localtable);
								}
							
							// The reply context may be null; it is kept for saving after the
							// branch.
							outmc = bubble.onMessage(mc);
							
							if (mailextension != null)
								mailextension.invokeOnResponse(mc,localtable);
							
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"sent");
							
							if (genreport)
								frep.getlastitem().setstatus("OK");
							}
						else if (messageprotocol == MP_XI_PAYLOAD)
							{
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"assuming a payload-only message");
							
							// Read with the second argument true; the code then treats attachment
							// 0 of its message as the mail body and any later attachments as mail
							// attachments.
							MessageContext pldmc = mailcon.getMessageContext(mi,true);
							
							mcid = setMessageId(pldmc);
							
							if (genreport)
								frep.additem((String)(pldmc.getAttribute("SUBJECT",0)),
											 (String)(pldmc.getAttribute("FROM",0)),
											 (String)(pldmc.getAttribute("TO",0)),
											 (String)(pldmc.getAttribute("MESSAGE-ID",0)),
											 mcid,
											 null);
							
							Hashtable localtable = null;	
							if (mailextension != null)
								{
								localtable = new Hashtable();
								mailextension.invokeOnRequest(pldmc,localtable);
								}
							
							Message pldmo = pldmc.getMessage();
			
							// A payload context is taken to have at least one attachment, whose
							// data is cast to Binary.
							Attachment mainpld = pldmo.getAttachment(0);
							
							Binary bin = (Binary)mainpld.getData();
							String pldctype = mainpld.getAttribute("Content-Type");
							
							// A body without a Content-Type counts as text/plain, which also sends
							// it down the non-XML embedding path.
							if (pldctype == null)
								pldctype = "text/plain";
							
							// ctype is the type the new message declares; it stays the mail's own
							// type unless the Mail package replaces it.
							String ctype = pldctype;
							
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"payload content type set to "+pldctype);
							
							if (usemailpackage)
								{
								Mail mailpackage = new Mail();
								
								// The marshalled Mail document below is declared as UTF-8 XML in
								// place of the mail's own type.
								ctype = "text/xml; charset=utf-8";

								String mailsubject = (String)pldmc.getAttribute("Subject",0);
								String mailfrom = (String)pldmc.getAttribute("From",0);
								String mailto = (String)pldmc.getAttribute("To",0);
								String mailreplyto = (String)pldmc.getAttribute("Reply-To",0);
								String mailcontenttype = pldctype;
								// The date set is the time of processing, not a header of the
								// mail.
								Datetime maildate = new Datetime();
								String mailmessageid = (String)pldmc.getAttribute("Message-ID",0);
								String mailxmailer = (String)pldmc.getAttribute("X-Mailer",0);
								
								// Subject and address headers pass through BQCodec.decode before
								// going into the package; Content-Type, Message-ID and X-Mailer
								// are copied as they are.
								if (mailsubject != null) mailpackage.setSubject (BQCodec.decode(mailsubject));
								if (mailfrom != null) mailpackage.setFrom (BQCodec.decode(mailfrom));
								if (mailto != null) mailpackage.setTo (BQCodec.decode(mailto));
								if (mailreplyto != null) mailpackage.setReply_To (BQCodec.decode(mailreplyto));
								if (mailcontenttype != null) mailpackage.setContent_Type (mailcontenttype);
								mailpackage.setDate (maildate);
								if (mailmessageid != null) mailpackage.setMessage_ID (mailmessageid);
								if (mailxmailer != null) mailpackage.setX_Mailer (mailxmailer);
								
								// getting charset trying content type
								
								String mailcharset = getCharset(mailcontenttype);
								
								if (mailcharset != null) // if charset is not found, we assume UTF-8, hence no conversion is required
									bin = new Binary(new String(bin.getBytes(),mailcharset).getBytes("utf-8"));
								
								// Encoding runs after the charset conversion, so BASE64 output
								// encodes the UTF-8 bytes; the package also records the encoding
								// name.
								if (transencoding != null)
									{
									if (transencoding.equalsIgnoreCase("BASE64"))
										{
										bin = new Binary(bin.toBase64ByteArray());
										mailpackage.setencoding(transencoding);
										}
									else if (transencoding.equalsIgnoreCase("QUOTED-PRINTABLE"))
										{
										bin = new Binary(bin.toQuotedPrintableByteArray());
										mailpackage.setencoding(transencoding);
										}
									else if (  !transencoding.equalsIgnoreCase("NONE") 
											&& !transencoding.equalsIgnoreCase("BINARY")
											&& !transencoding.equalsIgnoreCase("7BIT")
											&& !transencoding.equalsIgnoreCase("8BIT"))
										{
										// Thrown inside the per-mail try, so only this mail fails
										// and the loop goes on.
										throw new BubbleException("Unknown encoding name for the mail content: "+transencoding);
										}
									}
							
								// Strips the parameters before the XML test: for "application/xml;
								// charset=utf-8" the main type is "application/xml", which ends
								// with XML, while "text/plain" does not.
								int pldctypedpos = pldctype.indexOf(';');
								
								String pldtypemain = (  pldctypedpos < 0 
												 ? pldctype
												 : pldctype.substring(0, pldctypedpos)).trim();
								
								Object pldxml = null;
								
								if (  assumexmlcontent 
								   || pldtypemain.toUpperCase().endsWith("XML"))
									{
									if (TRACE.beLogged(Trace.SEVERITY_INFO))
										TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"requires xml embedding");
									
									try {
										
										// Parses the bytes into a node tree so that the payload is
										// embedded as XML elements; the scanner is advanced once
										// before unmarshal reads from it.
										StreamXMLScanner pldscanner = StreamXMLScanner.createInstance(); 
										pldscanner.open(new BinaryBufferInputStream(bin));
										pldscanner.next();
										pldxml = new XMLMarshallableNode();
										((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
										pldscanner.close();
										
										} catch (Exception se)
											{
											if (TRACE.beLogged(Trace.SEVERITY_INFO))
												TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"xml apparently not wellformed; reverts to non-xml embedding");
											
											// On any parse error the body goes in as UTF-8 text,
											// so a malformed XML mail is still delivered.
											pldxml = bin.toString("UTF-8");
											}
									}
								else
									{
									if (TRACE.beLogged(Trace.SEVERITY_INFO))
										TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"requires non-xml embedding");
									
									// Non-XML bodies are embedded as a UTF-8 string; after a
									// charset conversion above, the bytes are already UTF-8.
									pldxml = bin.toString("UTF-8");
									}
								
								// Either form, node tree or text, becomes the child of a Content
								// element that is set on the package.
								XMLMarshallableNode mpcontent = new XMLMarshallableNode("","Content","");
								mpcontent.addContent(pldxml);
								mailpackage.setContent(mpcontent);
								
								StreamXMLWriter writer = StreamXMLWriter.createInstance();
								BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
								writer.open(ostream);
								mailpackage.marshal(writer);
								writer.close();
								
								// The package's XML bytes replace the body as the payload of the
								// new message.
								bin = ostream.toBinary();		 
								}
							
							// Builds a new message from the default headers with the same message
							// id, so the id in the report matches what is sent.
							MessageContext mc = createXIMessageContext(mcid, bin, ctype, pldmo);
							
							// The payload context is the source of headers, because the new
							// message carries none of the mail headers.
							if (dcmode > 0)
								insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user,pldmc);
							
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"constructed a message context; sending ...");
							
							outmc = bubble.onMessage(mc);
							
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"sent"); 
							
							// This branch passes the reply context to invokeOnResponse; the
							// whole-XI branch passes the request context.
							if (mailextension != null)
								mailextension.invokeOnResponse(outmc,localtable);

							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"sent"); 
							
							if (genreport)
								frep.getlastitem().setstatus("OK");
							}
						
						// save the response if necessary
						
						if (outmc != null && responsefolder != null)
							saveResponse(outmc,responsefolder);								
						
						// response
						
						if (deleteafterread)
							mailcon.markDeleted(mi);
						
						// Reached only when the mail went through; a mail that threw before this
						// point is neither marked deleted nor reported as completed.
						if(statusreporter !=null) statusreporter.report(0,"completed");
						}
						
					 catch (Exception e)
						{
						// makeErrorText shows the cause of a BubbleException rather than the
						// wrapper.
						String etxt = "exception caught during processing mail message["+mi+"]; "+makeErrorText(e);
						
						if (statusreporter != null) statusreporter.report(1, etxt);
						
						if (genreport)
							frep.getlastitem().setstatus("ERROR");
															
						TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK, etxt);
						TRACE.catching(etxt,e);							
						}
					}
				
				// This summary uses the second count from getSize.
				if (statusreporter != null) statusreporter.report(0,"{0} actions[s] taken",new Object[] { Integer.toString(msize[1])});
				
				// The report is sent only after all mails, as a separate message through the same
				// bubble.
				if (genreport)
					generateReport(frep);
				}
				else
					invokeMailReliability();
				
				} catch (Exception e)
					{
					// Failures outside the per-mail loop, for example in getSize or the monitor
					// calls, end this poll; they are reported and logged but not rethrown, so
					// invoke returns normally.
					String etxt = "exception caught during processing mail message; "+makeErrorText(e);
						
					if(statusreporter != null) statusreporter.report(1, etxt);
	
					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
					TRACE.catching(etxt,e);					
					}
				catch (OutOfMemoryError e)
					{
					// An OutOfMemoryError is the only failure turned into a TaskException for the
					// caller, after it is reported twice: once as text and once as a three-element
					// array.
					String error = "Out of memory error occurred while processing message at mail sender";
						
					if(statusreporter != null)
						{
						statusreporter.report(1, error);
						statusreporter.report(1, new Object[]{"", null, error});
						}
							
					TRACE.catching(SIGNATURE, e);
					TaskException tex = new TaskException(error);
					TRACE.throwing(SIGNATURE, tex);
					throw tex;
					}
			
				finally {			
					try
						{
						// Disconnect runs after every poll, successful or not, so each poll uses
						// its own session; a failure here is only logged.
						mailcon.disconnect();
						} 
					catch (Exception e)
						{
						TRACE.errorT(SIGNATURE,"failed to disconenct");
						TRACE.catching(SIGNATURE,e);
						}					
					// monitor is null when the poll failed before obtaining it; then only a
					// warning is logged.
					if(monitor != null)
					{
						monitor.endComponent(cmpName);
						TRACE.debugT(SIGNATURE, "Closed JARM component "+cmpName);
						monitor.endRequest(reqName);
						TRACE.debugT(SIGNATURE, "JARM RequestMonitor '"+reqName+"' closed");
					}
					else
						TRACE.warningT(SIGNATURE,"Cannot close JARM monitor because it's <null>");


					// Gives back the thread's earlier name, which matters for pooled threads that
					// run other work after this task.
					if(threadticket != null) threadticket.restoreThreadName();
				}
			}
							
		public void onInterrupt ()
			{
			try {
				// Interruption closes the connection; an IOException from closing is ignored.
				mailcon.disconnect();
			} catch (IOException e) { }
			}
		
		/**
		 * Nothing to release on termination, since each invoke disconnects at its end.
		 */
		public void onTerminate () {}
		
		private void saveResponse (MessageContext mc, File folder)
			{
			final String SIGNATURE = "saveResponse(MessageContext, File)";
		
			FileOutputStream rout = null;
			
			try {
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "saving the response ...");
				
				// A new GUID in hex names the file, so each response gets its own file in the
				// folder.
				String fname = GUIDFactory.getInstance().createGUID().toHexString();
				
				File rfile = new File(folder,fname);
				rout = new FileOutputStream(rfile);

				MIMEOutputSource routsource = new MIMEOutputSource();
				// The reply context is written as MIME; on IOException only an error is logged,
				// and the mail still counts as processed.
				routsource.serialize(mc,rout);
				
				TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "the response saved in "+fname);
				
				} catch (IOException e)
					{
					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "failed to save the response");
					} finally
						{
						// Closing is tried even after a failed serialize; errors from close are
						// ignored.
						if (rout != null)
							try { rout.close(); }
							catch (IOException e) { };
						} 
			}
		
		/** Creates an XMB MessageContext from a received mail message
		 */
		private MessageContext createXIMessageContext (IGUID mcid, Binary bin, String ctype, Message oldmo)
			{
			// create message shell
			
			Message mo = XMBMessageOperator.createMessage(); 
			
			// header

			XMBMessageOperator.setMessageId (mo, mcid);

			// Sender, class, processing mode and interface all come from defaultMessageHeader, so
			// every payload-only mail gets the same routing data.
			XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
			
			XMBMessageOperator.setSender(mo,
										 dsenderparty.getName(),
										 dsenderparty.getPartyAgency(),
										 dsenderparty.getPartyScheme(),
										 dsenderparty.getService());
			
			// A receiver is set only when the default header names at least one; otherwise the
			// message carries none.
			if (defaultMessageHeader.numberOfToParties() > 0)
				{
				XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
				XMBMessageOperator.setReceiver(mo,
										   	   dreceiverparty.getName(),
										   	   dreceiverparty.getPartyAgency(),
										   	   dreceiverparty.getPartyScheme(),
										   	   dreceiverparty.getService());					
				}
			
			XMBMessageOperator.setMessageClass (mo,
										   		MessageClass.valueOf(defaultMessageHeader.getMessageClass()));
										   		
			XMBMessageOperator.setProcessingMode (mo, 
												  ProcessingMode.valueOf(defaultMessageHeader.getProcessingMode()));
			
			XMBMessageOperator.setInterface (mo, 
											 defaultMessageHeader.getInterface(),
											 defaultMessageHeader.getInterfaceNamespace());
			
			// Quality of service comes from the default reliable messaging header, the same value
			// initjob reads to decide relocation.
			XMBMessageOperator.setQualityOfService (mo, 
													QualityOfService.valueOf(defaultReliableMessagingHeader.getQualityOfService()));
												
			String queueid = defaultReliableMessagingHeader.getQueueId();
			
			// The queue id is optional and is set only when configured.
			if (queueid != null)
				XMBMessageOperator.setQueueId(mo,queueid);
			
			// payload
			
			XMBMessageOperator.addPayload (mo, bin, ctype, "MailMessage", "mail message", PayloadType.APPLICATION);
														
			// Attachment 0 is the body already added above, so copying starts at 1: a mail with
			// three parts gives MailMessage plus MailAttachment-1 and MailAttachment-2, each with
			// its own Content-Type, which may be null.
			if (keepattachments)
				{
				for (int i = 1; i < oldmo.numberOfAttachments(); i++)
					{
					Attachment att = oldmo.getAttachment(i);
					
					Binary attbin = (Binary)att.getData();
						
					String attctype = att.getAttribute("Content-Type");
				
					XMBMessageOperator.addPayload (mo, attbin, attctype, "MailAttachment-"+i, "mail attachment", PayloadType.APPLICATION_ATTACHMENT);
					}
				}
						
			// return message context
			
			return new MessageContext(mo);
			}
		
		private void generateReport(FetchReport frep)
			{
			final String SIGNATURE = "generateReport(FetchReport)";
			
			try {
				
				TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"generating a report  ...");
				
				Message mo = XMBMessageOperator.createMessage();
				
				// Uses the default sender and receiver but a fixed message class, synchronous
				// mode, the FetchReport interface and best-effort quality, whatever the configured
				// defaults say.
				XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
				XMBMessageOperator.setSender(mo,
										 dsenderparty.getName(),
										 dsenderparty.getPartyAgency(),
										 dsenderparty.getPartyScheme(),
										 dsenderparty.getService());
			
				if (defaultMessageHeader.numberOfToParties() > 0)
					{
					XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
					XMBMessageOperator.setReceiver(mo,
										   	   	   dreceiverparty.getName(),
										   	   	   dreceiverparty.getPartyAgency(),
										   	   	   dreceiverparty.getPartyScheme(),
										   	   	   dreceiverparty.getService());					
					}
			
				XMBMessageOperator.setMessageClass (mo, MessageClass.APPLICATION_MESSAGE);										   		
										  		
				XMBMessageOperator.setProcessingMode (mo, ProcessingMode.SYNCHRONOUS);
										
				XMBMessageOperator.setInterface (mo, 
											 	 "FetchReport",
											 	 "http://sap.com/xi/XI/Mail/30");
			
				XMBMessageOperator.setQualityOfService (mo, QualityOfService.BEST_EFFORT);
										
				// The report is serialised to UTF-8 bytes and sent as application/xml.
				XMBMessageOperator.addPayload (mo, frep.toBinary("UTF-8"), "application/xml", "FetchReport", "fetch report", PayloadType.APPLICATION);
										
				MessageContext mc = new MessageContext(mo); 
				
				// The reply is discarded; only IOException is caught below, and other exceptions
				// reach the outer catch in invoke.
				bubble.onMessage(mc);
				
				TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"the report sent successfully");
				
				} 
				
			catch (IOException e)
				{
				TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"failed to send the report: "+e);
				} 
			}
		
	    public String toString ()
	    	{
	        // Appears in the TaskException text of invoke and shows the current taskname.
	        return "MailClientTask$POP [" + taskname + "]";
	 		}
	    
		private void invokeMailReliability() throws TaskException, IOException
		{
			final String SIGNATURE = "invokeMailReliability()";
			
			// Same loop as the default path in invoke, but first each mail's digested Message-ID
			// is looked up in the reliability service to decide whether to skip the mail, resend
			// it with the recorded id, or record a new id.
			int[] msize = mailcon.getSize();
					
			if(statusreporter !=null) statusreporter.report(0,"{0} new messages found",new Object[] { Integer.toString(msize[0])});

			if (TRACE.beLogged(Trace.SEVERITY_INFO))
				TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"retrieved pop folder size "+msize[0]+':'+msize[1]);
					
			FetchReport frep = null;
					
			if (genreport)
				{
				frep = FetchReport.create(serverurl.toString(),mailcon.getGreeting(),user);
				frep.settotal(msize[0]);
				frep.setnew(msize[1]);
				}
					
			for (int mi = 1; mi <= msize[0]; mi++)
				{
				if (TRACE.beLogged(Trace.SEVERITY_INFO))
					TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"processing message "+mi);
						
				if(statusreporter !=null) statusreporter.report(0,"processing message {0}",new Object[] {Integer.toString(mi)});
				String orgMailMsgId = null;
				String mailMsgId = null;
				try {
					// creating message context
							
					MessageContext outmc = null;
					IGUID mcid = null;
							
					if (messageprotocol == MP_XI_ALL)
						{
						if (TRACE.beLogged(Trace.SEVERITY_INFO))
							TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"assuming an XI multipart message");
								
						MessageContext mc = mailcon.getMessageContext(mi);
								
						if (TRACE.beLogged(Trace.SEVERITY_INFO))
							TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"retrieved a message context; sending ...");
						
						// The service digests the raw MESSAGE-ID header, and the digest is the key
						// for both lookup and mapping.
						orgMailMsgId = (String)mc.getAttribute("MESSAGE-ID", 0);
						mailMsgId = mailReliabilityService.getDigestedMailMessageId(orgMailMsgId);
						
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
								TRACE.debugT(SIGNATURE,"Mail MESSAGE-ID : " + orgMailMsgId + " Digested Mail MESSAGE-ID : " + mailMsgId);
								
						// The lookup also receives pollinginterval; a null result means the mail
						// is unknown, "ignore" skips it, and any other value is taken as the
						// message id stored for it.
						String sRet = mailReliabilityService.getMailIdDBEntryStatus(mailMsgId, pollinginterval);
						if (sRet != null)
						{
								// continue skips the report item, the extension, the send and
								// deletion, so an ignored mail is left as it is for this poll.
								if (sRet.equalsIgnoreCase("ignore"))
									continue;
								try 
								{
									// A stored id is reused for the resend; if it does not parse,
									// a fresh id from setMessageId is used instead.
									mcid = GUIDFactory.getInstance().parseGUID(sRet);
								}
								catch (Exception e)
								{
									TRACE.errorT(SIGNATURE,"Error during parsing GUID " + e.getMessage());
									mcid = setMessageId(mc);
								}
						
								// Overwrites any MESSAGE_ID already on the context, which
								// setMessageId alone would have kept.
								mc.setAttribute("MESSAGE_ID", mcid, 0);
						}
						else
						{
							// A new mail gets its id first, and the mapping is written before
							// sending, so a later poll finds it even if the send fails.
							mcid = setMessageId(mc);		
							mailReliabilityService.addMailIdMapperEntry(mailMsgId, mcid.toString());
						}
								
						if (genreport)
							frep.additem((String)(mc.getAttribute("SUBJECT",0)),
										 (String)(mc.getAttribute("FROM",0)),
										 (String)(mc.getAttribute("TO",0)),
										 (String)(mc.getAttribute("MESSAGE-ID",0)),
										 mcid,
										 null);
								
						if (dcmode > 0)
							insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user, mc);
								
								
						Hashtable localtable = null;
						if (mailextension != null)
						{
							localtable = new Hashtable();
							mailextension.invokeOnRequest(mc,localtable);
						}
						try
						{
							outmc = bubble.onMessage(mc);
									
							if (mailextension != null)
								mailextension.invokeOnResponse(mc,localtable);
									
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"sent");
									
							if (genreport)
								frep.getlastitem().setstatus("OK");
						} 
						catch (BubbleException ex)
						{
							// A BubbleException whose cause text names DuplicateMessageException
							// counts as handled: it is reported at level 2 and the mail goes on to
							// deletion; any other BubbleException goes to the per-mail catch.
							if (makeErrorText(ex).indexOf("DuplicateMessageException") > -1)
							{
								if ( statusreporter != null ) statusreporter.report(2, makeErrorText(ex));
							}
							else
								throw ex;
						}
								
						}
						else if (messageprotocol == MP_XI_PAYLOAD)
						{
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"assuming a payload-only message");
								
							MessageContext pldmc = mailcon.getMessageContext(mi,true);
							
							// Same lookup as in the whole-XI branch, applied to the payload
							// context before the new message is built.
							orgMailMsgId = (String)pldmc.getAttribute("MESSAGE-ID", 0);
							mailMsgId = mailReliabilityService.getDigestedMailMessageId(orgMailMsgId);
										
							TRACE.debugT(SIGNATURE,"Mail MESSAGE-ID : " + orgMailMsgId + " Digested Mail MESSAGE-ID : " + mailMsgId);
								
							String sRet = mailReliabilityService.getMailIdDBEntryStatus(mailMsgId, pollinginterval);
							if (sRet != null)
							{
								if (sRet.equalsIgnoreCase("ignore"))
									continue;								
								try 
								{
									mcid = GUIDFactory.getInstance().parseGUID(sRet);
								}
								catch (Exception e)
								{
									TRACE.errorT(SIGNATURE,"Error during parsing GUID " + e.getMessage());
									mcid = setMessageId(pldmc);
								}
								
								// The id set on the payload context is also passed to
								// createXIMessageContext below, so the new message carries it.
								pldmc.setAttribute("MESSAGE_ID", mcid, 0);
							}
							else
							{
								mcid = setMessageId(pldmc);
								mailReliabilityService.addMailIdMapperEntry(mailMsgId, mcid.toString());
							}
								
							if (genreport)
								frep.additem((String)(pldmc.getAttribute("SUBJECT",0)),
											 (String)(pldmc.getAttribute("FROM",0)),
										 	 (String)(pldmc.getAttribute("TO",0)),
										 	 (String)(pldmc.getAttribute("MESSAGE-ID",0)),
										 	 mcid,
										 	 null);
								
							Hashtable localtable = null;	
							if (mailextension != null)
								{
								localtable = new Hashtable();
								mailextension.invokeOnRequest(pldmc,localtable);
								}
								
							Message pldmo = pldmc.getMessage();
									
							Attachment mainpld = pldmo.getAttachment(0);
									
							Binary bin = (Binary)mainpld.getData();
							String pldctype = mainpld.getAttribute("Content-Type");
									
							if (pldctype == null)
								pldctype = "text/plain";
								
							String ctype = pldctype;
									
							if (TRACE.beLogged(Trace.SEVERITY_INFO))
								TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"payload content type set to "+pldctype);
									
							// The Mail package steps below match the payload branch of invoke.
							if (usemailpackage)
								{
									Mail mailpackage = new Mail();
										
									ctype = "text/xml; charset=utf-8";
										
									String mailsubject = (String)pldmc.getAttribute("Subject",0);
									String mailfrom = (String)pldmc.getAttribute("From",0);
									String mailto = (String)pldmc.getAttribute("To",0);
									String mailreplyto = (String)pldmc.getAttribute("Reply-To",0);
									String mailcontenttype = pldctype;
									Datetime maildate = new Datetime();
									String mailmessageid = (String)pldmc.getAttribute("Message-ID",0);
									String mailxmailer = (String)pldmc.getAttribute("X-Mailer",0);
									
									if (mailsubject != null) mailpackage.setSubject (BQCodec.decode(mailsubject));
									if (mailfrom != null) mailpackage.setFrom (BQCodec.decode(mailfrom));
									if (mailto != null) mailpackage.setTo (BQCodec.decode(mailto));
									if (mailreplyto != null) mailpackage.setReply_To (BQCodec.decode(mailreplyto));
									if (mailcontenttype != null) mailpackage.setContent_Type (mailcontenttype);
									mailpackage.setDate (maildate);
									if (mailmessageid != null) mailpackage.setMessage_ID (mailmessageid);
									if (mailxmailer != null) mailpackage.setX_Mailer (mailxmailer);
									
									// getting charset trying content type
									
									String mailcharset = getCharset(mailcontenttype);
									
									if (mailcharset != null) // if charset is not found, we assume UTF-8, hence no conversion is required
										bin = new Binary(new String(bin.getBytes(),mailcharset).getBytes("utf-8"));
									
									if (transencoding != null)
										{
										if (transencoding.equalsIgnoreCase("BASE64"))
											{
											bin = new Binary(bin.toBase64ByteArray());
											mailpackage.setencoding(transencoding);
											}
										else if (transencoding.equalsIgnoreCase("QUOTED-PRINTABLE"))
											{
											bin = new Binary(bin.toQuotedPrintableByteArray());
											mailpackage.setencoding(transencoding);
											}
										else if (  !transencoding.equalsIgnoreCase("NONE") 
												&& !transencoding.equalsIgnoreCase("BINARY")
												&& !transencoding.equalsIgnoreCase("7BIT")
												&& !transencoding.equalsIgnoreCase("8BIT"))
											{
											throw new BubbleException("Unknown encoding name for the mail content: "+transencoding);
											}
										}
								
									int pldctypedpos = pldctype.indexOf(';');
									
									String pldtypemain = (  pldctypedpos < 0 
													 ? pldctype
													 : pldctype.substring(0, pldctypedpos)).trim();
									
									Object pldxml = null;
									
									if (  assumexmlcontent 
									   || pldtypemain.toUpperCase().endsWith("XML"))
										{
										if (TRACE.beLogged(Trace.SEVERITY_INFO))
											TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"requires xml embedding");
										
										try {
											
											StreamXMLScanner pldscanner = StreamXMLScanner.createInstance(); 
											pldscanner.open(new BinaryBufferInputStream(bin));
											pldscanner.next();
											pldxml = new XMLMarshallableNode();
											((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
											pldscanner.close();
											
											} catch (Exception se)
												{
												if (TRACE.beLogged(Trace.SEVERITY_INFO))
													TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"xml apparently not wellformed; reverts to non-xml embedding");
												
												pldxml = bin.toString("UTF-8");
												}
										}
									else
										{
										if (TRACE.beLogged(Trace.SEVERITY_INFO))
											TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"requires non-xml embedding");
										
										pldxml = bin.toString("UTF-8");
										}
									
									XMLMarshallableNode mpcontent = new XMLMarshallableNode("","Content","");
									mpcontent.addContent(pldxml);
									mailpackage.setContent(mpcontent);
									
									StreamXMLWriter writer = StreamXMLWriter.createInstance();
									BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
									writer.open(ostream);
									mailpackage.marshal(writer);
									writer.close();
									
									bin = ostream.toBinary();		 
								}
									
								MessageContext mc = createXIMessageContext(mcid, bin, ctype, pldmo);
								
								if (dcmode > 0)
									insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user,pldmc);
								
								if (TRACE.beLogged(Trace.SEVERITY_INFO))
									TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"constructed a message context; sending ...");
								
								// Here the response is saved inside the try, so a duplicate
								// rejection skips saving as well as the OK status.
								try
								{
									outmc = bubble.onMessage(mc);
									
									if (TRACE.beLogged(Trace.SEVERITY_INFO))
										TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"sent"); 
									
									if (mailextension != null)
										mailextension.invokeOnResponse(outmc,localtable);

									if (TRACE.beLogged(Trace.SEVERITY_INFO))
										TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"sent"); 
									
									if (genreport)
										frep.getlastitem().setstatus("OK");
									
									// save the response if necessary
									
									if (outmc != null && responsefolder != null)
										saveResponse(outmc,responsefolder);
								}
								catch (BubbleException ex)
								{
									// Same duplicate test as in the whole-XI branch.
									if (makeErrorText(ex).indexOf("DuplicateMessageException") > -1)
									{
										if ( statusreporter != null ) statusreporter.report(2, makeErrorText(ex));
									}
									else
										throw ex;
								}
						}
								
					// response
							
					if (deleteafterread)
						mailcon.markDeleted(mi);
							
					// A duplicate also counts as completed here.
					if(statusreporter !=null) statusreporter.report(0,"completed");
				}						
			catch (Exception e)
				{
					// Errors from the reliability service land here too, so a failing lookup fails
					// only this mail.
					String etxt = "exception caught during processing mail message[" + mi + "]; "+makeErrorText(e);
							
					if (statusreporter != null) statusreporter.report(1, etxt);
							
					if (genreport)
						frep.getlastitem().setstatus("ERROR");
																
					TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK, etxt);
					TRACE.catching(etxt,e);							
				}
			}
					
			// This summary uses the first count, the number of mails looped over.
			if (statusreporter != null) statusreporter.report(0,"{0} actions[s] taken",new Object[] { Integer.toString(msize[0])});
		
			// Sent after all mails, as in the default path.
			if (genreport)
				generateReport(frep);
			}
		
		}
		
	// actual Mail client implementation class
	
	private class MailClientAgent implements Runnable 
		{	
		/**
		 * Created with the agent, so every poll of this agent reuses one task and one POP
		 * connection object.
		 */
		private MailClientTask mailtask;
		
		/**
		 * True only after run has left its loop; destroy reads it through isStopped.
		 */
		private boolean stopped;
		
		/**
		 * stop sets this from another thread, and the sleep loop reads it without a lock, hence
		 * volatile.
		 */
		private volatile boolean done;
		
		/**
		 * Keeps start from launching a second thread while one is still looping; the looping
		 * thread clears it when it exits.
		 */
		private boolean running;
		
		public MailClientAgent ()
			{
			mailtask = new MailClientTask();
			}
			
		public synchronized void start ()
			{
			final String SIGNATURE = "start()";
			
			// option: creates the response folder
			
			if (responsefolder != null)
				try { responsefolder.mkdirs(); } catch (Exception e)
					{
					TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"cannot create the respone folder: "+e);
					}
			
			// Both flags are reset so that an agent that was stopped earlier can be started again;
			// a thread that has not yet left its loop goes on polling, and no second one starts.
			done = false;
			stopped = false;
			
			if (!running)
				{
				// The dispatcher supplies the thread that runs run(); this happens under the
				// agent's lock, as does the exit check in run, so the running flag and a thread's
				// exit cannot interleave.
				threaddispatcher.start(this);
				running = true;
				}
			
			if (TRACE.beLogged(Trace.SEVERITY_INFO))
				TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"mail client agent started");
			}
		
		public void run ()
			{
			final String SIGNATURE = "run()";
			
			// Each cycle checks done under the lock, runs one poll and then sleeps; exceptions
			// from invoke, including the TaskException for out-of-memory, are logged and the loop
			// goes on.
			while (true)
				{
				synchronized (this)
					{
					if (done)
						{
						// Set only once the loop is left, so isStopped stays false until the
						// current invoke and sleep slice have finished.
						stopped = true;
						running = false;
						break;
						}
					}
				
				try {
						
					mailtask.invoke();
					
					} catch (Exception e)
						{
						String etxt = "exception caught during processing mail message; "+makeErrorText(e);
						
						if(statusreporter !=null) statusreporter.report(1, etxt);
						
						TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
						TRACE.catching(etxt,e);
						}
				
				try {
					
					// Read again every cycle. The sleep is cut into slices of at most
					// THREAD_ACTIVITY_TIMER so that stop takes effect within one slice: 25000 ms
					// sleeps 10000, 10000 and 5000, with done checked after each.
					long slptimetotal = pollinginterval;
					
					while (slptimetotal > 0)
						{
						long slptime = (THREAD_ACTIVITY_TIMER < slptimetotal? THREAD_ACTIVITY_TIMER:slptimetotal);
						Thread.sleep(slptime);
						slptimetotal -= slptime;
						
						if (done)
							break;
						}
					
					}
					catch (InterruptedException ie) 
						{ 
						// just continue
						}
				}
			}
			
		public void stop ()
			{
			// Only raises the flag and does not wait, so isStopped may still be false right after.
			done = true;
			}
		
		public boolean isStopped () 
			{
			return stopped;
			}
		
		}

	// private methods
	
	/** Sets the MESSAGE_ID attribute of the message context, if absent
	 */
	private static IGUID setMessageId (MessageContext mc)
		{
		// Sources in order: an existing MESSAGE_ID attribute, then the id inside the message if
		// XMBMessageOperator accepts the message as valid, then a new GUID. The result is stored,
		// so repeated calls return the same id.
		IGUID mcid = (IGUID) mc.getAttribute("MESSAGE_ID",0);
			
		if (mcid == null)
			{
			Message mo = mc.getMessage();
			
			if (mo != null && XMBMessageOperator.isValid(mo))
				mcid = XMBMessageOperator.getMessageId(mo);
			
			if (mcid == null)
				mcid = GUIDFactory.getInstance().createGUID();
			
			mc.setAttribute("MESSAGE_ID",mcid,0);
			}
		
		return mcid;
		}
	
	/** Creates a message for  exception
	 */
	private static String makeErrorText (Exception e)
		{
		// Unwraps one level: for a BubbleException with an Exception cause, the cause's toString
		// is returned, so callers see names such as DuplicateMessageException. A cause that is not
		// an Exception, or that is the exception itself, leaves the wrapper's text.
		if (e instanceof BubbleException)
			{
			Throwable ec = ((BubbleException)e).getCause();
			
			if (ec != null && ec instanceof Exception && e != ec)
				e = (Exception) ec;
			} 

		return e.toString(); 
		}
	
	// A number of private methods
	
	/** Extracts a character set
	 */
	private static String getCharset (String ctype)
		{
		// Finds CHARSET without regard to case, then the next '=' and the following ';' or the
		// end. Example: "text/plain; charset=\"iso-8859-1\"" has CHARSET at 12 and '=' at 19, so
		// the value runs to the end, and once the quotes are removed it is iso-8859-1. Null means
		// no charset, and the caller then keeps the bytes as they are.
		String lctype = ctype.toUpperCase();
		int ctlen = ctype.length();
		
		String cset = null;
		
		int cpos = (-1);
	
		// The search for '=' starts at the last letter of CHARSET; a CHARSET at position 0 counts
		// as not found.
		if (	 (cpos = lctype.indexOf("CHARSET")) > 0
			  && (cpos = lctype.indexOf('=',cpos+6)) > 0)
			 {
			 int epos = lctype.indexOf(';',cpos);
			 if (epos < 0)
			 	epos = ctlen;
			 
			 if (cpos < epos)
			 	{
			 	cset = ctype.substring(cpos+1,epos).trim();
			 	
			 	if (cset.length() > 0)
			 		{
			 		int c = cset.charAt(0);
			 		int e = cset.charAt(cset.length()-1);
			 		
			 		// Matching single or double quotes around the value are stripped; a lone quote
			 		// stays.
			 		if ((c == '\'' && e == '\'') || (c == '\"' && e == '\"'))
			 			cset = cset.substring(1,cset.length()-1);
			 		 }
			 	}
			 }

		return cset;
		}
	
	private void insertDynamicConfiguration (MessageContext mc, String server, String greeting, String user, MessageContext omc)
	throws UnsupportedEncodingException
		{
		// Writes the connection facts first: user, server greeting and server location, each under
		// DCPARAM_NS like every key here.
		DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration (mc.getMessage(), true);
		
		dc.put(DCPARAM_NS,"SUser",user);
		dc.put(DCPARAM_NS,"SGreeting",greeting);
		dc.put(DCPARAM_NS,"SServerLocation",server);
		
		// original headers
		
		for (Enumeration p = omc.getAttributeKeys(0); p.hasMoreElements(); )
			{
			String pname = (String) p.nextElement();
			
			Object[] pvals = omc.getAttributes(pname,0);
			
			// With dcmultientries, a header with several values gets one indexed name per value,
			// so two RECEIVED values give SHeaderRECEIVED[0] and SHeaderRECEIVED[1], and this
			// branch also covers CONTENT- headers. Otherwise only the first value is kept, and
			// only if it is a String and the name does not start with CONTENT-.
			if (dcmultientries && pvals.length > 1)
				{
				for (int i = 0; i < pvals.length; i++)
					dc.put(DCPARAM_NS,"SHeader"+pname+"["+i+"]", BQCodec.decode((String)pvals[i]));
				}
			else if (pvals[0] instanceof String && !pname.startsWith("CONTENT-"))
				dc.put(DCPARAM_NS,"SHeader"+pname, BQCodec.decode((String)pvals[0]));
			}
		
		if (dcheaders != null)
			{
			// Each mapping entry names a parameter and the mail header it takes; the header is
			// looked up in upper case and skipped unless its value is a String.
			for (Iterator headerNames = dcheaders.keySet().iterator(); headerNames.hasNext(); )
				{
				String pname = (String) headerNames.next();
				String hname = (String) dcheaders.get(pname);
				
				Object hvalue = omc.getAttribute(hname.toUpperCase(), 0);
				
				if (hvalue instanceof String)
					dc.put(DCPARAM_NS,pname,BQCodec.decode((String)hvalue));
				} 
			} 
						
		// remove parameters[s] that are too long

		if (dcnamelength > -1)
			{
			// Runs after all the puts, so the limit applies to fixed, header and mapped names
			// alike: with a limit of 15, SServerLocation, at 15 characters, stays and
			// SHeaderMESSAGE-ID, at 17, is removed.
			for (Iterator keys = dc.getKeys(); keys.hasNext(); ) 
				{
				DynamicConfiguration.Key key = (DynamicConfiguration.Key) keys.next();
			
				if (key.getName().length() > dcnamelength)
					keys.remove();
				} 
			}
		}

	/* 
	 * getMailReliabilityOption method. 
	 * This will return mail reliability configuration option
	 */
	
	public String getMailReliabilityOption ()
	{
		return mailReliabilityOption;
	}
	/* 
	 * getMailReliabilityService method. 
	 * This will return MailReliabilityService instance to MailClientTask
	 */
	
	public MailReliabilityService getMailReliabilityService()
	{
		return mailReliabilityService;
	}
	
	public void setMailReliabilityOption(String string)
	{
		// A value other than "default", in any case, takes effect at the next poll, since invoke
		// reads the option each time.
		mailReliabilityOption = string;
	}

	public void setMailReliabilityService(MailReliabilityService service)
	{
		// The task reads this at each lookup, so it can be set or replaced between polls.
		mailReliabilityService = service;
	}
	}
