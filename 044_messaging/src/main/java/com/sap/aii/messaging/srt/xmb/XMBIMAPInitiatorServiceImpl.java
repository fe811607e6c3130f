/*
 * Polls an IMAP mailbox and turns each new mail into an XI message that is handed to the
 * configured Bubble through onMessage. A MailClientTask does the work of one poll: its invoke
 * connects, walks the new mail, sends each one, and disconnects in every case. That task is driven
 * either by a private MailClientAgent thread or by a scheduled Job, and start, stop and destroy
 * pick the runner by whether a job pool was set. Mail is forwarded either as a complete XI
 * multipart message or, in payload mode, as a payload inside a newly built XI message, optionally
 * wrapped in a Mail XML package. When the reliability option is not "default", a
 * MailReliabilityService tracks each mail's digested Message-ID through pending, success and
 * retry-limit states for duplicate detection and retries.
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
import com.sap.aii.messaging.net.IMAPClientConnection;
import com.sap.aii.messaging.net.MIMEOutputSource;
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
 * Holds the mailbox configuration shared by both inner classes. MailClientTask and MailClientAgent
 * read these fields directly, so a setter takes effect at the next read in a running task rather
 * than through any notification.
 */
public class XMBIMAPInitiatorServiceImpl implements InitiatorService
    {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBIMAPInitiatorServiceImpl.java#1 $";

	/**
	 * Shared trace used by every method here and by both inner classes.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Connection parameters fixed by the constructor; each new MailClientTask hands them to its
	 * own IMAPClientConnection.
	 */
	private URI serverurl;
	private String user;
	private String password;
	private String auth;
	private String deletedfolder;
	private boolean deleteafterread;
	/**
	 * Chooses between MP_XI_ALL and MP_XI_PAYLOAD. With any other value both fetch branches are
	 * skipped for every mail, while delete-after-read and the "completed" report still run.
	 */
	private int messageprotocol;
	private boolean usemailpackage;
	private boolean keepattachments;
	private boolean assumexmlcontent;
	/**
	 * Own polling thread, used only when no job pool is set; start creates it lazily and destroy
	 * drops it.
	 */
	private MailClientAgent mailclient;
	private String taskname;
	/**
	 * Colon-separated pieces of the task name, filled by setTaskName and passed by invoke to build
	 * the worker thread name; a piece the name lacks stays null.
	 */
	private String[] tasknameParts = new String[3]; 
	/**
	 * Scheduled job, used only when a job pool is set; null means not scheduled, and invoke
	 * refuses to run in job mode while it is null.
	 */
	private Job mailjob;
    private ThreadDispatcher threaddispatcher;
    private JobPool jobpool;
    /**
     * Milliseconds between polls. The agent reads it before every sleep, a job copies it into its
     * schedule once in initjob, and the reliability path also passes it to the status lookup and
     * adds it to the cleanup counter.
     */
    private long pollinginterval = 5*60*1000;		// we will take 5 minutes - by default
	/**
	 * Handed only to the job schedule built in initjob; the agent thread never reads it.
	 */
	private long pollinginterrupt = 10*60*1000;	// we will take 10 minutes - by default
	/**
	 * Used only in payload mode with the mail package: BASE64 and QUOTED-PRINTABLE recode the
	 * payload, NONE, BINARY, 7BIT and 8BIT leave it as is, and any other non-null name fails that
	 * mail.
	 */
	private String transencoding;
	/**
	 * When set, each non-null response from the bubble is written here as a MIME file; only the
	 * agent's start creates the directory.
	 */
	private File responsefolder;
	private boolean genreport;
	/**
	 * Dynamic-configuration settings: dcmode above zero turns insertion on, dcheaders maps
	 * configuration names to mail header names, dcnamelength above -1 caps key name length, and
	 * dcmultientries spreads multi-valued headers over indexed keys.
	 */
	private int dcmode;
	private Map dcheaders;
	private int dcnamelength;
	private boolean dcmultientries;
	/**
	 * Namespace under which every dynamic-configuration entry written by this class is stored.
	 */
	private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/Mail";
	private ExtensionService mailextension;
	private StatusReporter statusreporter;
	/**
	 * Templates for every message built here. The message header supplies sender, receiver, class,
	 * mode and interface; the reliable messaging header supplies quality of service and queue id,
	 * and its quality of service also decides in initjob whether the job may be relocated.
	 */
	private XMBMessageHeader defaultMessageHeader = new XMBMessageHeader();
	private XMBReliableMessagingHeader defaultReliableMessagingHeader = new XMBReliableMessagingHeader();
	private Bubble bubble;

	/**
	 * Values for messageprotocol: 0 forwards the fetched multipart message as it is, 1 builds a
	 * new XI message around the mail's first part.
	 */
	public static final int MP_XI_ALL = 0;
	public static final int MP_XI_PAYLOAD = 1;
	
	/**
	 * Longest single sleep of the agent thread, which bounds how long a stop request can go
	 * unnoticed between polls.
	 */
	private static final long THREAD_ACTIVITY_TIMER = 10000;	// in msec
	
	// the treatment of mail reliabiity is by default
	private String mailReliabilityOption="default";
	
	/**
	 * Must be set whenever mailReliabilityOption is not "default", because the UID-based path
	 * calls it for every mail without a null check.
	 */
	private MailReliabilityService mailReliabilityService = null;

	/**
	 * When true, toProcessMail also reports each mail's original Message-ID to the status
	 * reporter.
	 */
	private boolean displayMessageId= false;
   
	public XMBIMAPInitiatorServiceImpl(URI serverurl, String user, String password) throws IOException
        {
		this(serverurl, user, password, null);
        }
	
	/**
	 * Only validates and stores: a scheme that does not begin with "imap" is rejected with
	 * IOException, so imap and imaps pass while pop3 fails. No connection object exists until
	 * start creates a task.
	 */
	public XMBIMAPInitiatorServiceImpl(URI serverurl, String user, String password, String auth) throws IOException
        {
		String proto = serverurl.getScheme();
		if (!proto.startsWith("imap"))
			throw new IOException(new StringBuffer().append("illegal protocol for XMBIMAPInitiator: ").append(proto).toString());
		this.serverurl = serverurl;
		this.user = user;
		this.password = password;
		this.auth = auth;
        }

    public long getPollingInterval()
	{
	return pollinginterval;
	}

    /**
     * Reaches a running agent at its next sleep, but a scheduled job keeps the value captured by
     * initjob until stop drops the job and a later start builds a new one.
     */
    public void setPollingInterval(long pollinginterval)
	{
	this.pollinginterval = pollinginterval;
	}

    public long getPollingInterrupt()
	{
	return pollinginterrupt;
	}

    /**
     * Takes effect only when initjob builds the next job.
     */
    public void setPollingInterrupt(long pollinginterrupt)
	{
	this.pollinginterrupt = pollinginterrupt;
	}

    public boolean getDeleteAfterRead()
	{
	return deleteafterread;
	}

    /**
     * When true, each handled mail is copied to the deleted folder, if one is set, and then marked
     * deleted; in the reliability path this also applies to mails already recorded as success.
     */
    public void setDeleteAfterRead(boolean deleteafterread)
	{
	this.deleteafterread = deleteafterread;
	}

    public String getDeletedIFolder()
	{
	return deletedfolder;
	}

    public void setDeletedFolder(String deletedfolder)
	{
	this.deletedfolder = deletedfolder;
	}

    public int getMessageProtocol()
	{
	return messageprotocol;
	}

    /**
     * Read for each mail, so a change reaches a running task at its next mail; initjob also reads
     * it once to decide whether the job may be relocated.
     */
    public void setMessageProtocol(int messageprotocol)
	{
	this.messageprotocol = messageprotocol;
	}

    public boolean getUseMailPackage()
	{
	return usemailpackage;
	}

    /**
     * Honoured only by the payload protocol; the multipart path sends the fetched context
     * unchanged apart from dynamic configuration.
     */
    public void setUseMailPackage(boolean usemailpackage)
	{
	this.usemailpackage = usemailpackage;
	}

    public boolean getAssumeXMLContent()
	{
	return assumexmlcontent;
	}

    /**
     * Forces the XML parse attempt for every packaged payload whatever its content type; a failed
     * parse still falls back to text.
     */
    public void setAssumeXMLContent(boolean assumexmlcontent)
	{
	this.assumexmlcontent = assumexmlcontent;
	}

    public String getTrasnferEncoding()
	{
	return transencoding;
	}

    public void setTrasnferEncoding(String transencoding)
	{
	this.transencoding = transencoding;
	}

    public boolean getKeepAttachments()
	{
	return keepattachments;
	}

    /**
     * In payload mode, copies every attachment after the first into the new message as
     * MailAttachment-1, MailAttachment-2 and so on.
     */
    public void setKeepAttachments(boolean keepattachments)
	{
	this.keepattachments = keepattachments;
	}

    public ThreadDispatcher getThreadDispatcher()
	{
	return threaddispatcher;
	}

    /**
     * Needed before start in both modes: the agent starts its thread through it, and the job is
     * built with it.
     */
    public void setThreadDispatcher(ThreadDispatcher threaddispatcher)
	{
	this.threaddispatcher = threaddispatcher;
	}

    public JobPool getJobPool()
	{
	return jobpool;
	}

    /**
     * A non-null pool switches start, stop and destroy from the private agent thread to a
     * scheduled job. Set it before start, since after a switch stop no longer reaches the runner
     * of the previous mode.
     */
    public void setJobPool(JobPool jobpool)
	{
	this.jobpool = jobpool;
	}

    public File getResponseFolder()
	{
	return responsefolder;
	}

    public void setResponseFolder(File responsefolder)
	{
	this.responsefolder = responsefolder;
	}

    public boolean getGenerateReport()
	{
	return genreport;
	}

    /**
     * When true, each poll collects a FetchReport of the mails handled and sends it to the bubble
     * as one extra message at the end of that poll.
     */
    public void setGenerateReport(boolean genreport)
	{
	this.genreport = genreport;
	}

    /**
     * Stores the settings read by insertDynamicConfiguration; the callers check only dcmode, and
     * only a value above zero turns insertion on.
     */
    public void setDynamicConfigurationMode(int dcmode, Map dcheaders, int dcnamelength, boolean dcmultientries)
	{
	this.dcmode = dcmode;
	this.dcheaders = dcheaders;
	this.dcnamelength = dcnamelength;
	this.dcmultientries = dcmultientries;
	}

    public ExtensionService getExtension()
	{
	return mailextension;
	}
    
    /**
     * The extension sees each mail before it is sent and again after a successful send, with one
     * Hashtable shared between those two calls for that mail.
     */
    public void setExtension(ExtensionService mailextension)
	{
	this.mailextension = mailextension;
	}
	
    public String getTaskName()
	{
	return taskname;
	}
    
    /**
     * Splits the name at its first two colons: "a:b:c" gives a, b and c, "a:b:c:d" gives a, b and
     * c:d, "a:b" gives only a, and a name without a colon leaves all three parts null. A null name
     * keeps the previous parts.
     */
    public void setTaskName(String taskname)
	{
	this.taskname = taskname;

	if( taskname != null )
            {
            // Both locals and the field refer to the same array, so every slot is cleared before
            // the new split and a shorter name leaves no stale pieces.
            String[] tasknameParts = this.tasknameParts;
            String[] tasknameParts1 = this.tasknameParts;
			this.tasknameParts[2] = null;
            tasknameParts1[1] = null;
            tasknameParts[0] = null;

			int c = taskname.indexOf(':');
			if( c >= 0 )
				{
				this.tasknameParts[0] = taskname.substring(0, c);

				int d = taskname.indexOf(':', c + 1);
				// d is only searched after c, so when found it is always positive; without a
				// second colon the second and third parts stay null.
				if( d > 0 )
					{
					this.tasknameParts[1] = taskname.substring(c + 1, d);
					this.tasknameParts[2] = taskname.substring(d + 1);
					}
				}
            }
	}
    
    /**
     * Optional, as every report call is guarded by a null check. Level 0 carries progress, level 1
     * accompanies failures, and level 2 the duplicate and missing-Message-ID notices.
     */
    public void setStatusReporter(StatusReporter statusreporter)
	{
	this.statusreporter = statusreporter;
	}

    public StatusReporter getStatusReporter()
	{
	return statusreporter;
	}
   
    public XMBMessageHeader getDefaultMessageHeader()
	{
	return defaultMessageHeader;
	}

    /**
     * Read at send time for every built message and for the fetch report; its sender party is
     * dereferenced without a check, so it must be present.
     */
    public void setDefaultMessageHeader(XMBMessageHeader header)
	{
	defaultMessageHeader = header;
	}
     
    public XMBReliableMessagingHeader getDefaultReliableMessagingHeader()
	{
	return defaultReliableMessagingHeader;
	}

    /**
     * Its quality of service is read both by initjob, where exactly-once-in-order with the payload
     * protocol makes the job non-relocatable, and by every built message.
     */
    public void setDefaultReliableMessagingHeader(XMBReliableMessagingHeader header)
	{
	defaultReliableMessagingHeader = header;
	}

    /**
     * Receiver of every mail and report; must be set before start, as onMessage is called without
     * a null check.
     */
    public void setBubble(Bubble bubble)
	{
	this.bubble = bubble;
	}

    public Bubble getBubble()
	{
	return bubble;
	}

    /**
     * Creates the agent, and with it a task and its IMAP connection object.
     */
    private synchronized void initclient() throws IOException
        {
		mailclient = new MailClientAgent();
        }
	
    /**
     * Builds a fresh task and a schedule from the current polling values; the job name is
     * "MailTask/" plus the task name, e.g. "MailTask/null" when none was set.
     */
    private synchronized void initjob() throws IOException
        {
        Task mailtask = new MailClientTask();

		boolean relocatable = true;
        // QualityOfService.valueOf reads the default reliable messaging header here, so that
        // header must be in place before start in job mode.
        if (this.messageprotocol == MP_XI_PAYLOAD && QualityOfService.valueOf(this.defaultReliableMessagingHeader.getQualityOfService()) == QualityOfService.EXACTLY_ONCE_IN_ORDER)
            relocatable = false; // in-order payload delivery is not relocated

        // Only the polling interval, the interrupt time and the relocatable flag come from this
        // object; the other schedule arguments are fixed.
        Schedule mailschedule = new SimpleSchedule(-1, pollinginterval, pollinginterrupt, -1, 2, relocatable);
        mailjob = new Job(mailtask, mailschedule, threaddispatcher, new StringBuffer().append("MailTask/").append(this.taskname).toString());
        }

    /**
     * In agent mode the agent is created once and restarted on later calls. In job mode an
     * existing job is re-enabled by clearing its terminated flag, otherwise a new one is built,
     * and either way it is submitted to the pool. Any failure is reported at level 1 and rethrown
     * as BubbleException.
     */
    public void start() throws BubbleException
        {
		try {
	        if (jobpool == null)
	            {
				if (mailclient == null)
				    initclient();
	            if (this.statusreporter != null)
	            	this.statusreporter.report(0, "mail client agent started");
				mailclient.start();
	            }
	        else
                {
                // stop leaves mailjob null, so a restart after stop always builds a new job and
                // picks up the current settings.
                if (mailjob == null)
                    initjob();
                else
                    mailjob.setTerminated(false);

                if (this.statusreporter != null)
                    this.statusreporter.report(0, "mail client job scheduled");
                jobpool.submit(mailjob);
                }
			} catch (Exception e) {
				String etxt = new StringBuffer().append("unable to start the mail client: ").append(e).toString();
	            if (this.statusreporter != null)
	            	this.statusreporter.report(1, etxt);
				throw new BubbleException(etxt, e);
			}
        }

    /**
     * Agent mode only raises the agent's done flag and keeps the agent for a later start; job mode
     * terminates the job with its second flag false and drops the reference.
     */
    public void stop() throws BubbleException
        {
		try {
	        if (jobpool == null)
	            {
				if (mailclient != null)
	                {
                    if (this.statusreporter != null)
                        this.statusreporter.report(0, "mail client agent stopped");
					// The agent thread leaves its loop on its own after the current poll and at
					// most one sleep slice.
					mailclient.stop();
	                }
	            }
	        else
                {
                if (mailjob != null)
                    {
                    if (this.statusreporter != null)
                        this.statusreporter.report(0, "mail client job unscheduled");
                    mailjob.setTerminated(true, false);
					mailjob = null;
                    }
                }
			} catch (Exception e) {
				String etxt = new StringBuffer().append("unable to stop the mail client: ").append(e).toString();
	            if (this.statusreporter != null)
	            	this.statusreporter.report(1, etxt);
				throw new BubbleException(etxt, e);
			}
		}

    /**
     * Acts only on a runner that is still live; an agent whose loop has already ended keeps its
     * reference. Unlike stop it drops the agent, so the next start creates a new agent, task and
     * connection object.
     */
    public void destroy() throws BubbleException
        {
		try {
	        if (jobpool == null)
                {
                if (mailclient != null && !mailclient.isStopped())
                    {
                    if (this.statusreporter != null)
                        this.statusreporter.report(0, "mail client agent stopped completly");
                    mailclient.stop();
                    mailclient = null;
                    }
                }
	        else
                {
                if (mailjob != null && !mailjob.isCompleted())
                    {
                    if (this.statusreporter != null)
                        this.statusreporter.report(0, "mail client job stopped completly");
                    // Same call as in stop, but with the second flag true.
                    mailjob.setTerminated(true, true);
                    mailjob = null;
                    }
                }
		    } catch (Exception e) {
                String etxt = new StringBuffer().append("unable to stop the mail client completely: ").append(e).toString();
                if (this.statusreporter != null)
                	this.statusreporter.report(1, etxt);
                throw new BubbleException(etxt, e);
		    }
        }

    /**
     * One poll cycle. invoke connects through the task's own IMAP connection, handles new mail by
     * sequence number or, with reliability on, by UID, and always disconnects at the end. The same
     * instance is invoked again on every poll, so its monitor and cleanup counter carry over
     * between polls.
     */
    private class MailClientTask implements Task
        {

		private IMAPClientConnection mailcon;
		/**
		 * The JARM request of each invoke is opened under these user and request names, and every
		 * component name starts with the prefix.
		 */
		private static final String MAIL_ADAPTER_USER = "XI:MailAdapterUser";		// namesapce for the mail adapter user
        private static final String MAIL_ADAPTER_PFX = "XI:MailAdapter";			// namesapce for the mail adapter
        private String prfx = MAIL_ADAPTER_PFX;
        private String usrName = MAIL_ADAPTER_USER;
        private String reqName = prfx.concat("MailClientTask.invoke()");
        private String cmpName = reqName;
        /**
         * Set at the start of each invoke and used by the fetch steps, so invokeMailReliability
         * may only run from inside invoke.
         */
        private IMonitor monitor = null;
		/**
		 * Each mail iteration that is not skipped adds one polling interval to the counter; once
		 * it reaches 30 minutes the mapper cleanup runs and the counter restarts. With the
		 * 5-minute default that is every sixth such mail, counted across polls.
		 */
		private static final long IDMAPPER_CLEANUP_INTERVAL=30*60*1000;	// twice a hour in milliseconds
		private long timeAfterLastCleanup=0;

		/**
		 * The task owns this one connection object for its whole life; credentials and
		 * authentication are set once here.
		 */
		public MailClientTask()
		    {
			mailcon = new IMAPClientConnection(serverurl);
			mailcon.setAuthentication(user, password, auth);
		    }

        /**
         * Handles mail by UID with duplicate detection. For each mail it digests the Message-ID,
         * looks up its stored status, moves it to new, pending with an attempt count, or
         * noMoreRetries, lets toProcessMail decide, then sends it and records success. A failure
         * leaves the entry pending and the mail on the server, so the next poll tries it again.
         */
        private void invokeMailReliability() throws TaskException, IOException
	    	{
	    	final String SIGNATURE = "invokeMailReliability()";

	    	// first of all, connect to the mail server
	    	
		    String [] mailUIDList = mailcon.getUIDList();
		    // A null UID list ends the poll at once, without the count report and without a fetch
		    // report; an empty list still reports zero actions.
		    if( mailUIDList == null )
			{
				if (statusreporter != null)
				    statusreporter.report(0, "No mail messages found");
				return;
			}
		    
		    // report fetched messages in a report
		    FetchReport frep = null;
		    // This path has no separate count of unread mail, so both report figures are the
		    // length of the UID list.
		    if (genreport)
				{
				frep = FetchReport.create(serverurl.toString(), mailcon.getGreeting(), user);
				frep.settotal(mailUIDList.length);
				frep.setnew(mailUIDList.length);
				}

		    int mi;
	    	for( mi=0; mi<mailUIDList.length; mi++ )
		           {
		           
					if( TRACE.beLogged(Trace.SEVERITY_INFO) )
		                TRACE.infoT(SIGNATURE,
								PublicCategories.XI_SDK, new StringBuffer().append("processing new message ").append(mailUIDList[mi]).toString() );
		                if (statusreporter != null)
		                     statusreporter.report(0, "processing message with UID {0}", new Object [] {mailUIDList[mi]});

		                try
		                    {
		                    MessageContext outmc = null;
		                    IGUID mcid = null;
		                    String orgMailMsgId = null;
					    	String mailMsgId = null;

		                    if( messageprotocol == MP_XI_ALL )
		                        {		                      
		                        if( TRACE.beLogged(Trace.SEVERITY_INFO) )
		                            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming an XI multipart message");

                                // The fetch is timed as its own JARM component inside the request
                                // that invoke opened.
                                monitor.startComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));
		                        MessageContext mc = mailcon.getMessageContext(mailUIDList[mi]);
								monitor.endComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));

							// enhancement for mail reliability
							orgMailMsgId = (String)mc.getAttribute("MESSAGE-ID", 0);
							// The digest, not the raw header, is the key in the mapper. When it is
							// null no status is looked up, so the mail is handled as new after the
							// two warnings below.
							mailMsgId = mailReliabilityService.getDigestedMailMessageId(orgMailMsgId);
									
							String status = null;

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				    TRACE.debugT(SIGNATURE,
					new StringBuffer().append("Mail MESSAGE-ID : ")
				       .append(orgMailMsgId).append(" Digested Mail MESSAGE-ID : ").append(mailMsgId).toString());
				
				if( mailMsgId == null )
				    {
			    	if (statusreporter != null)
					{
			    		statusreporter.report(2,
						new StringBuffer().append("mail message id is null for message ")
						.append(mailUIDList[mi]).append(", can not perform duplicate detection").toString() );
			    
			    		statusreporter.report(2,
						new StringBuffer().append("processing message ").
						     append(mailUIDList[mi]).toString() );
					}
				    }
				else
				    status = mailReliabilityService.getMailIdDBEntryStatus(mailMsgId, pollinginterval);
				
				// No stored status means first sight: the XI message id is fixed now and stored as
				// pending#1@<guid>, so a later retry can reuse it.
				if( status == null )
				    {
					// This message will have to be processed
					status =  "new";
					mcid = setMessageId(mc);
					// we will have to add a message
					mailReliabilityService.addMailIdMapperEntry(mailMsgId, "pending#1@"+mcid.toString());
				    }
				else if( status.startsWith("pending") )
				    {
	         			// Stored statuses look like pending#3@<guid> or pending#3; the count
	         			// starts after the eight characters of "pending#", so pending#3@<guid>
	         			// gives attempt 4.
	         			boolean hasXiMessageId = true;

			     		if (status.indexOf("@") == -1)
	                	    		hasXiMessageId = false;

					// This is the pending message
					// we will have to change the count in the status.

					int currentAttemptNo;
					if ( hasXiMessageId == true )
						currentAttemptNo = Integer.parseInt(status.substring(8, status.indexOf("@"))) + 1;
					else
						currentAttemptNo = Integer.parseInt(status.substring(8)) + 1;

					// Once the next attempt exceeds the service's retry limit, e.g. attempt 4 with
					// a limit of 3, the status becomes noMoreRetries and toProcessMail passes the
					// mail to removeMailEntry instead of sending it.
					if( currentAttemptNo > mailReliabilityService.getRetryAttempts() )
					    	status = "noMoreRetries";
					else
					    {
					    if( hasXiMessageId == true )
					    	{
						// Reusing the stored GUID keeps the XI message id the same on every retry
						// of this mail; if it cannot be parsed, the id is taken from the context
						// instead.
						String xiMessageId = status.substring(status.indexOf("@")+1);
						
					    	try
					       		{
						  	mcid = GUIDFactory.getInstance().parseGUID(xiMessageId);
					       		}
					       	catch( Exception ex )
					       		{
						  	TRACE.errorT(SIGNATURE, new StringBuffer().append("Error during parsing GUID ")
							 .append(ex.getMessage()).toString() );
						  	mcid = setMessageId(mc);
					       		}
						// we need this so that the Map persist with this message id
					        mc.setAttribute("MESSAGE_ID", mcid, 0);
						// The entry is rewritten with the new count and the id actually in use,
						// e.g. pending#4@<guid>.
						mailReliabilityService.updateMailIdMapperEntry(mailMsgId, new StringBuffer("pending#").append(currentAttemptNo).append("@").append(mcid.toString()).toString());
					    }
					else
                                	    {
			 			// An entry without an id gets only the new count; the id chosen next is
			 			// not stored, so such retries can carry different XI message ids.
			 			currentAttemptNo = Integer.parseInt(status.substring(8)) + 1;
						mailReliabilityService.updateMailIdMapperEntry(mailMsgId, "pending#"+currentAttemptNo);

						status =  "pending";
						mcid = setMessageId(mc);
                                	    }
					// Both pending branches end as plain "pending", which toProcessMail accepts
					// for sending.
					status = "pending";
				    }
				}

				            	// A skipped mail neither advances the cleanup counter nor reaches
				            	// the delete-after-read step below; only what toProcessMail itself
				            	// does happens to it.
				            	if (!toProcessMail(status, mailUIDList[mi], mailMsgId, orgMailMsgId))
						     {
						     if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
							 TRACE.debugT(SIGNATURE,
							 	     new StringBuffer().append("Not processing mail with MESSAGE-ID : ")
								     .append(orgMailMsgId).toString() );
		                                     
							continue;	// we will go to the head of the loop
						     }
		                        	// Report rows are added only for mails that passed
		                        	// toProcessMail.
		                        	if (genreport)
				                	    frep.additem(
					        		    (String)mc.getAttribute("SUBJECT", 0),
					        		    (String)mc.getAttribute("FROM", 0),
							       	    (String)mc.getAttribute("TO", 0),
					            		    (String)mc.getAttribute("MESSAGE-ID", 0),
					            			mcid, null);

		                        // In this protocol the header values for dynamic configuration
		                        // come from the fetched context itself.
		                        if( dcmode > 0 )
					    insertDynamicConfiguration(mc, serverurl.toString(), mailcon.getGreeting(), user, mc);

		                        if( TRACE.beLogged(Trace.SEVERITY_INFO) )
		                            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "retrieved a message context; sending ...");
		                        
		                        // One table is handed to invokeOnRequest and to invokeOnResponse,
		                        // so the extension can keep state for this one mail between the
		                        // two calls.
		                        Hashtable localtable = null;
		                        if (mailextension != null)
		                            {
		                            localtable = new Hashtable();
		                            mailextension.invokeOnRequest(mc, localtable);
		                            }

								try
								    {
				                    // The fetched context is sent as it is; the entry becomes
				                    // success only when onMessage returns normally.
				                    outmc = bubble.onMessage(mc);
															
									// update with success in case no exception is there
				                	mailReliabilityService.updateMailIdMapperEntry(mailMsgId, "success");

				                    // In this protocol the response hook receives the request
				                    // context, not the bubble's response.
				                    if (mailextension != null)
				                        mailextension.invokeOnResponse(mc, localtable);
		                            
                                    if( TRACE.beLogged(Trace.SEVERITY_INFO) )
		                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

				                    // update the status in case this message was successfully processed
									if (genreport)
										frep.getlastitem().setstatus("OK");
								    }
								catch( BubbleException ex )
								    {
								    // A BubbleException whose cause text contains
								    // DuplicateMessageException is only reported as a warning: the
								    // entry stays pending, and the mail still goes on to
								    // delete-after-read. Any other BubbleException reaches the
								    // per-mail catch.
								    if( makeErrorText(ex).indexOf("DuplicateMessageException") > -1 )
									{
                					if (statusreporter != null)
											statusreporter.report(2, makeErrorText(ex));
								    	}
									else
									    throw ex;
								    }
		                            }
                        else if( messageprotocol == MP_XI_PAYLOAD )
                            {
                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming a payload-only message");

							monitor.startComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));
		                    MessageContext pldmc = mailcon.getMessageContext(mailUIDList[mi], true);
							monitor.endComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));


		                    String status=null;

		                    orgMailMsgId = (String)pldmc.getAttribute("MESSAGE-ID", 0);
								mailMsgId = mailReliabilityService.getDigestedMailMessageId(orgMailMsgId);
									
					TRACE.debugT(SIGNATURE,
					 new StringBuffer().append("Mail MESSAGE-ID : ")
					 .append(orgMailMsgId).append(" Digested Mail MESSAGE-ID : ").append(mailMsgId).toString());
				
				if( mailMsgId == null )
				    {
					// we need to log that the mail id is coming as null and hence we cannot do duplicate detection
					// This message will have to be processed
			    		if (statusreporter != null)
					{
			    		statusreporter.report(2,
						new StringBuffer().append("mail message id is null for message ")
						.append(mailUIDList[mi]).append(", can not perform duplicate detection").toString() );
			    
			    		statusreporter.report(2,
						new StringBuffer().append("processing message ").
						     append(mailUIDList[mi]).toString() );
					}
				    }
				else
				    status = mailReliabilityService.getMailIdDBEntryStatus(mailMsgId, pollinginterval);

                            	// Same status handling as in the multipart branch, applied to the
                            	// payload context.
                            	if( status == null )
              	                    {
	     	 	    			status = "new";
	            		    	    mcid = setMessageId(pldmc);
					    mailReliabilityService.addMailIdMapperEntry(mailMsgId, "pending#1@"+mcid.toString());
                    		    	    }
								else if( status.startsWith("pending") )
						{
								// This is the pending message
								// we will have to change the count in the status.
								boolean hasXiMessageId = true;
								if(status.indexOf("@") == -1)
									hasXiMessageId = false;
								
								int currentAttemptNo;
								if (hasXiMessageId == true)
									currentAttemptNo = Integer.parseInt(status.substring(8, status.indexOf("@"))) + 1;
								else
									currentAttemptNo = Integer.parseInt(status.substring(8)) + 1;
									
								if ( currentAttemptNo > mailReliabilityService.getRetryAttempts())
									status = "noMoreRetries";
								else
								{
									if (hasXiMessageId == true)
									{
										String xiMessageId = status.substring(status.indexOf("@")+1);
								    		try
								    			{
													mcid = GUIDFactory.getInstance().parseGUID(xiMessageId);
								    			}
								    		catch( Exception ex )
								    			{
													TRACE.errorT(SIGNATURE, new StringBuffer().append("Error during parsing GUID ")
														.append(ex.getMessage()).toString() );
								      			mcid = setMessageId(pldmc);
								    			}
											
												// we need this so that the Map persist with this message id
														pldmc.setAttribute("MESSAGE_ID", mcid, 0);
												mailReliabilityService.updateMailIdMapperEntry(mailMsgId, new StringBuffer("pending#").append(currentAttemptNo).append("@").append(mcid.toString()).toString());
									}
							   		else
									{
							   			mailReliabilityService.updateMailIdMapperEntry(mailMsgId, "pending#"+currentAttemptNo);

								    	status = "pending";
							    		mcid = setMessageId(pldmc);
									}
										
									status = "pending";
								}
							}
						    	if (!toProcessMail(status, mailUIDList[mi], mailMsgId, orgMailMsgId))
								{
	
								TRACE.debugT(SIGNATURE,
			    						new StringBuffer().append("Not processing mail with MESSAGE-ID : ")
	                                       			.append(orgMailMsgId).toString() );
									
								continue;	// we will go to the head of the loop
						    	}
		                        	if (genreport)
		                	            frep.additem(
					        	        (String)pldmc.getAttribute("SUBJECT", 0),
					        	        (String)pldmc.getAttribute("FROM", 0),
					        	        (String)pldmc.getAttribute("TO", 0),
					        	        (String)pldmc.getAttribute("MESSAGE-ID", 0),
					        		mcid, null);

                                Hashtable localtable = null;
                                if (mailextension != null)
                                    {
                                    localtable = new Hashtable();
                                    mailextension.invokeOnRequest(pldmc, localtable);
                                    }

		                    // Attachment 0 becomes the main payload; a missing Content-Type is
		                    // treated as text/plain.
		                    Message pldmo = pldmc.getMessage();
                            Attachment mainpld = pldmo.getAttachment(0);
                            Binary bin = (Binary)mainpld.getData();

                            String pldctype = mainpld.getAttribute("Content-Type");
                            if( pldctype == null )
                                pldctype = "text/plain";
                            String ctype = pldctype;
                                
                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("payload content type set to ").append(pldctype).toString());

                            // The mail package turns the payload into an XML Mail document that
                            // carries the decoded headers, so the sent content type is UTF-8 XML
                            // whatever the mail's own type was.
                            if( usemailpackage )
                                {
                                Mail mailpackage = new Mail();
                                ctype = "text/xml; charset=utf-8";
                                    
                                String mailsubject = (String)pldmc.getAttribute("Subject", 0);
                                String mailfrom = (String)pldmc.getAttribute("From", 0);
                                String mailto = (String)pldmc.getAttribute("To", 0);
                                String mailreplyto = (String)pldmc.getAttribute("Reply-To", 0);
                                String mailcontenttype = pldctype;
                                // The package date is a newly created Datetime, not a value taken
                                // from the mail.
                                Datetime maildate = new Datetime();
                                String mailmessageid = (String)pldmc.getAttribute("Message-ID", 0);
                                String mailxmailer = (String)pldmc.getAttribute("X-Mailer", 0);

                                
                                if( mailsubject != null )
                                    mailpackage.setSubject(BQCodec.decode(mailsubject));
                                if( mailfrom != null )
                                    mailpackage.setFrom(BQCodec.decode(mailfrom));
                                if( mailto != null )
                                    mailpackage.setTo(BQCodec.decode(mailto));
                                if( mailreplyto != null )
                                    mailpackage.setReply_To(BQCodec.decode(mailreplyto));
                                if( mailcontenttype != null )
                                    mailpackage.setContent_Type(mailcontenttype);
                                mailpackage.setDate(maildate);
                                if( mailmessageid != null )
                                    mailpackage.setMessage_ID(mailmessageid);
                                if( mailxmailer != null )
                                    mailpackage.setX_Mailer(mailxmailer);
                                
                                // With a charset parameter the bytes are decoded from that charset
                                // and re-encoded as UTF-8, e.g. charset=ISO-8859-1 turns byte E9
                                // into the two bytes C3 A9; an unknown charset name fails the
                                // mail.
                                String mailcharset = getCharset(mailcontenttype);
                                if( mailcharset != null )
                                    bin = new Binary(new String(bin.getBytes(), mailcharset).getBytes("utf-8"));
                                // Recoding happens before the XML check below, so with BASE64 or
                                // QUOTED-PRINTABLE the scanner works on the encoded bytes.
                                if( transencoding != null )
                                    if( transencoding.equalsIgnoreCase("BASE64") )
                                        {
                                        bin = new Binary(bin.toBase64ByteArray());
                                        mailpackage.setencoding(transencoding);
                                        }
                                    else if( transencoding.equalsIgnoreCase("QUOTED-PRINTABLE") )
                                        {
                                        bin = new Binary(bin.toQuotedPrintableByteArray());
                                        mailpackage.setencoding(transencoding);
                                        }
                                    else if( !transencoding.equalsIgnoreCase("NONE") && !transencoding.equalsIgnoreCase("BINARY") && !transencoding.equalsIgnoreCase("7BIT") && !transencoding.equalsIgnoreCase("8BIT") )
                                        throw new BubbleException(new StringBuffer().append("Unknown encoding name for the mail content: ").append(transencoding).toString());

								// Only the main type before any parameters is tested, ignoring
								// case: text/xml, application/xml and application/soap+xml count
								// as XML, text/plain does not.
								int pldctypedpos = pldctype.indexOf(';');
								String pldtypemain = (pldctypedpos < 0 ? pldctype : pldctype.substring(0, pldctypedpos)).trim();
                                Object pldxml = null;
                                if( !assumexmlcontent && !pldtypemain.toUpperCase().endsWith("XML") )
                                    {
                                    if( TRACE.beLogged(Trace.SEVERITY_INFO) )
									    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires non-xml embedding");
	                                // The payload is embedded as text decoded as UTF-8; without a
	                                // charset parameter the raw bytes are read as UTF-8 directly.
	                                pldxml = bin.toString("UTF-8");
                                    }
								else
									{
									if( TRACE.beLogged(Trace.SEVERITY_INFO) )
									    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires xml embedding");
								
	                                // A payload that fails to parse is embedded as UTF-8 text
	                                // instead, so a malformed XML body does not fail the mail.
	                                try
	                                    {
	                                    StreamXMLScanner pldscanner = StreamXMLScanner.createInstance();
	                                    pldscanner.open(new BinaryBufferInputStream(bin));
	                                    pldscanner.next();
	                                    pldxml = new XMLMarshallableNode();
	                                    ((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
	                                    pldscanner.close();
	                                    }
	                                catch( Exception se )
	                                    {
	                                    if( TRACE.beLogged(Trace.SEVERITY_INFO) )
	                                        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "xml apparently not wellformed; reverts to non-xml embedding");
			
	                                    pldxml = bin.toString("UTF-8");
			                            }
									}
											
		                        // The payload goes under a Content element with empty namespace
		                        // and prefix, and the serialized Mail document then replaces bin.
		                        XMLMarshallableNode mpcontent =  new XMLMarshallableNode("", "Content", "");
		                        mpcontent.addContent(pldxml);
		                        mailpackage.setContent(mpcontent);
		                        
		                        StreamXMLWriter writer = StreamXMLWriter.createInstance();
		                        BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
		                        writer.open(ostream);
		                        mailpackage.marshal(writer);
		                        writer.close();
		                        bin = ostream.toBinary();
		                        }

		                // Built with the id fixed above, so a retry whose entry carried an id
		                // sends the same XI message id again.
		                MessageContext mc = createXIMessageContext(mcid, bin, ctype, pldmo);

		                // Configuration is written into the new message but read from the headers
		                // of the fetched mail.
		                if( dcmode > 0 )
		                    insertDynamicConfiguration(mc, serverurl.toString(), mailcon.getGreeting(), user, pldmc);
                                
                                if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "constructed a message context; sending ...");

		                try
		                		{
                                // The success entry is written before the extension's response
                                // hook runs, so a later failure in that hook does not reset it.
                                outmc = bubble.onMessage(mc);

					                	mailReliabilityService.updateMailIdMapperEntry(mailMsgId, "success");
				
									if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                    	TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

                                // Unlike the multipart branch, the hook here receives the bubble's
                                // response context.
                                if (mailextension != null)
                                    mailextension.invokeOnResponse(outmc, localtable);

                                if( TRACE.beLogged(Trace.SEVERITY_INFO) )
		                    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

			    					// update the status in case this message was successfully processed
									if (genreport)
										frep.getlastitem().setstatus("OK");
								    }
								catch( BubbleException ex )
								    {
								    if( makeErrorText(ex).indexOf("DuplicateMessageException") > -1 )
										{
                        			if (statusreporter != null)
												statusreporter.report(2, makeErrorText(ex));
								    	}
									else
									    throw ex;
								    }

                            }


                        // A response file is written only when the bubble returned a context and a
                        // folder is set; write failures are traced and do not fail the mail.
                        if( outmc != null && responsefolder != null )
                            saveResponse(outmc, responsefolder);

		    			// Reached only after a send completed or was reported as a duplicate; a
		    			// failed mail stays in the mailbox for the next poll.
		    			checkMailDeleteAfterRead(mailUIDList[mi]);

                        if (statusreporter != null)
                            statusreporter.report(0, "completed");

					    } catch (Exception e) {

	                    // Every per-mail failure is caught here so the loop goes on with the next
	                    // UID; it is reported twice, once as text and once as an argument array.
	                    String etxt = new StringBuffer()
                            .append("exception caught during processing mail message [")
                            .append(mailUIDList[mi]).append("]").append(makeErrorText(e)).toString();
                        if (statusreporter != null)
                            {
                            statusreporter.report(1, etxt);
                            statusreporter.report(1, new Object [] {"", null, etxt});
                            }
						if (genreport)
			 				frep.getlastitem().setstatus("ERROR");

                        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
                        TRACE.catching(etxt, e);
	                    }

				// The counter grows per handled mail, not per poll, so a poll with no mail, or
				// only skipped mail, leaves it unchanged.
				timeAfterLastCleanup += pollinginterval;

				if( timeAfterLastCleanup >= IDMAPPER_CLEANUP_INTERVAL )
				{
					// we will do a cleanup once in a 30 mins of time
					mailReliabilityService.idMapperCleanup();
					timeAfterLastCleanup=0;
				}
				
		    	} // end for - this is the loop

		            // mi now equals the number of listed UIDs, counting skipped and failed mails
		            // too.
		            if (statusreporter != null)
		                statusreporter.report(0, "{0} actions[s] taken", new Object [] {Integer.toString(mi)});

					// generate report
		            if (genreport)
						generateReport(frep);

		    }

				/**
				* process the status retrieved from the mail id mapper DB
				*/
				private boolean toProcessMail(String mailStatus, String sMsgIndex, String mailMsgId, String orgMailMsgId)  throws IOException 
				{
					// Starts true, so a status other than success, noMoreRetries, new, pending or
					// ignore still lets the mail be sent; every comparison ignores case.
					boolean bretval = true;
					final String SIGNATURE ="toProcessMail(int,String)";
				    TRACE.entering(SIGNATURE, new Object[]{sMsgIndex,mailMsgId});

					if (statusreporter != null)
					{
				    		statusreporter.report(0,
						new StringBuffer().append("checking processing status of message ")
								   .append(sMsgIndex).toString() );
						
						if (displayMessageId)	
							statusreporter.report(0,
								new StringBuffer().append("mail message id:")
								   .append(orgMailMsgId).toString() );
					}

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				    	TRACE.debugT(SIGNATURE,
					new StringBuffer().append("Mail Process Status = ")
				       .append(mailStatus).append(" for Mail with MESSAGE-ID : ").append(mailMsgId).toString());

				   // first of all check the status if it is Success -- this needs to be for sure checked..
				   if( mailStatus.equalsIgnoreCase("success") )
					{
				    		if (statusreporter != null)
				    	    		statusreporter.report(0,
							new StringBuffer().append("message ").append(sMsgIndex).append(" has been already processed")
						   .toString() );

					// An already delivered mail is still removed or moved when delete-after-read
					// is on, so it stops being fetched.
					checkMailDeleteAfterRead(sMsgIndex);
					bretval = false;
				     }
				else if( mailStatus.equalsIgnoreCase("noMoreRetries") )
					{
				    		if (statusreporter != null)
				    	    		statusreporter.report(1,
							new StringBuffer().append("retry limit exceeded for message ").
						   	append(sMsgIndex).toString() );
						
							// Retry exhaustion goes to removeMailEntry, which deletes the mail and
							// its mapper entry only when the service allows deletion after the
							// last attempt; otherwise both stay.
							removeMailEntry(mailMsgId, sMsgIndex);
							bretval = false;
					}
				else if( mailStatus.equalsIgnoreCase("new") || mailStatus.equalsIgnoreCase("pending") )
					{
				    		if (statusreporter != null)
					    		statusreporter.report(0,
							new StringBuffer().append("processing message ").append(sMsgIndex)
						   .toString() );
					
						bretval = true;
					}
				else if( mailStatus.equalsIgnoreCase("ignore") )
					{
					// An ignored mail is skipped without touching the mailbox.
					bretval = false;
				}

				    TRACE.exiting(SIGNATURE, new Object[]{sMsgIndex,mailMsgId,Boolean.valueOf(""+bretval)});

					return(bretval);
				}

				/*
					Remove the entry of the mail id from this mapper table
				*/
				private boolean removeMailEntry(String mailMsgId, String mi) throws IOException
				{

					// Copies the mail to the service's error folder when one is set, then marks it
					// deleted; the mapper entry is removed only after both steps succeeded. An
					// IOException is reported and rethrown, so the caller's loop treats the mail
					// as failed.
					final String SIGNATURE = "removeMailEntry(String,int)";
					boolean deleteStatus = false;

					String sMsgIndex = mi;
		    			TRACE.entering(SIGNATURE, new Object[]{ mailMsgId, sMsgIndex});
					

					String errorFolder = mailReliabilityService.getErrorFolder();
					String status="";

					// Without deletion after the last attempt nothing changes and false is
					// returned.
					if(mailReliabilityService.getDeleteAfterMaxAttempts())
	        			{
						try
		        			{
			        		if (errorFolder != null)
								{
								mailcon.copy(mi, errorFolder);
								status = " and moved to error folder";
								}

		                		mailcon.markDeleted(mi);
							deleteStatus = true;

							if (statusreporter != null)
		        	    				statusreporter.report(0, new StringBuffer().append("deleted message ").append(sMsgIndex).append(status).toString());
		        			}
						catch(IOException e)
		        			{
    		        			if (statusreporter != null)
							statusreporter.report(1, 
								new StringBuffer().append("error in deleting message ").append(sMsgIndex).toString());

							deleteStatus = false;
							throw e;
		        			}
	        			}

					if (deleteStatus == true)
		        			mailReliabilityService.removeMailIdMapperEntry(mailMsgId);

		    			TRACE.exiting(SIGNATURE, new Object[]{ mailMsgId,sMsgIndex,Boolean.valueOf(""+deleteStatus)});

					return(deleteStatus);
				}
			
		/**
		 * Copy first, then mark deleted, so a failed copy leaves the mail unmarked; the
		 * IOException propagates to the caller.
		 */
		private void checkMailDeleteAfterRead(String mailUID) throws IOException
	    		{
			    // check if we have to move this message to the special folder
			    // or just delete it on the server
	    		if( deleteafterread )
	        		{
	        		if( deletedfolder != null )
	            		{
	            		mailcon.copy(mailUID, deletedfolder);
	            		}
	        		mailcon.markDeleted(mailUID);
	        		}
				}

        /**
         * Entry point for both the agent and the scheduler. It names the thread, opens a JARM
         * request, then walks new mail by sequence number when the reliability option is "default"
         * or delegates to invokeMailReliability otherwise. Connection, monitor and thread name are
         * cleaned up in finally. Ordinary exceptions end the poll after a report, while
         * OutOfMemoryError becomes a TaskException.
         */
        public void invoke() throws TaskException
            {
            final String SIGNATURE = "invoke()";
            // In job mode, a task invoked after stop or destroy dropped its job throws before any
            // connection is made.
            if (jobpool != null && mailjob == null)
                {
                TaskException e = new TaskException(new StringBuffer().append("The task ").append(this).append(" is not scheduled and must not be invoked").toString());
                TRACE.throwing(SIGNATURE, e);
                throw e;
                }
            	ThreadUtil.ThreadNameTicket threadticket = null;

            try
                {
                // Uses the colon-split task name, with null for any part the name did not have.
                threadticket = ThreadUtil.setUniqueAdapterThreadName("Mail", tasknameParts[0], tasknameParts[1], tasknameParts[2]);
				/* get hold of monitor */
				monitor = TaskMonitor.getRequestMonitor(usrName, reqName);
				TRACE.debugT(SIGNATURE,
				new StringBuffer().append("Got JARM RequestMonitor for user '").
				append(usrName).append("' and request '").append(reqName).append("'.").toString());
				// This outer component stays open for the whole run and is closed in finally
				// together with the request.
				monitor.startComponent(cmpName);
				TRACE.debugT(SIGNATURE, 
				new StringBuffer().append("JARM component '").
				append(cmpName).append("' opened.").toString());

                // intern makes the identity test equal to comparing with "default"; any other
                // value, including a different case, selects the reliability path.
                if (mailReliabilityOption.intern() == "default")
                {
                	monitor.startComponent(prfx.concat("MailClientAgent.run.connectMailServer"));
                	// msize[0] is the folder's total and msize[1] its count of new mails, as the
                	// report text and the loop bounds below use them.
                	int [] msize = mailcon.getSize();
                	monitor.endComponent(prfx.concat("MailClientAgent.run.connectMailServer"));

                	if( statusreporter != null )
                		statusreporter.report(0, "{0} new messages found among {1} messages in total",
                		new Object [] {
                			Integer.toString(msize[1]), Integer.toString(msize[0]) });

                	if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                		TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("retrieved folder size ").append(msize[0]).append(':').append(msize[1]).toString());

                	FetchReport frep = null;
                	// The report is created even when nothing is new, so with reporting on, a
                	// report is sent on every poll.
                	if (genreport)
                	{
                		frep = FetchReport.create(serverurl.toString(), mailcon.getGreeting(), user);
                		frep.settotal(msize[0]);
                		frep.setnew(msize[1]);
                	}

                	int mi;
                	// New mail is taken to be the last msize[1] sequence numbers: with 10 in total
                	// and 3 new the loop visits 8, 9 and 10. This path has no duplicate detection.
                	for( mi=msize[0]-msize[1]+1; mi<=msize[0]; mi++ )
                    { 
                    if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("processing new message ").append(mi).toString());

                    if (statusreporter != null)
                        statusreporter.report(0, "processing message {0}", new Object [] {Integer.toString(mi)});

                    try {

                        MessageContext outmc = null;
                        IGUID mcid = null;

                        if( messageprotocol == MP_XI_ALL )
                        {
                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming an XI multipart message");

                            monitor.startComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));
                            MessageContext mc = mailcon.getMessageContext(mi);
                            monitor.endComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));

                            // Each mail on this path gets its id from the context attribute, its
                            // XI header, or a new GUID.
                            mcid = setMessageId(mc);
                            if (genreport)
                                frep.additem(
                                    (String)mc.getAttribute("SUBJECT", 0),
                                    (String)mc.getAttribute("FROM", 0),
                					(String)mc.getAttribute("TO", 0),
                					(String)mc.getAttribute("MESSAGE-ID", 0),
                					mcid, null);


                            if( dcmode > 0 )
                                insertDynamicConfiguration(mc, serverurl.toString(), mailcon.getGreeting(), user, mc);

                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "retrieved a message context; sending ...");

                            Hashtable localtable = null;
                            if (mailextension != null)
								{
								localtable = new Hashtable();
								mailextension.invokeOnRequest(mc, localtable);
								}

                            // Any BubbleException, a duplicate included, fails the mail here,
                            // since this path has no duplicate handling.
                            outmc = bubble.onMessage(mc);

                            // The response hook receives the request context in this protocol here
                            // as well.
                            if (mailextension != null)
								mailextension.invokeOnResponse(mc, localtable);

                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

	                        // update the status in case this message was successfully processed
		                        	if (genreport)
						frep.getlastitem().setstatus("OK");

                            }

                        else if( messageprotocol == MP_XI_PAYLOAD )
                            {
                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming a payload-only message");

							monitor.startComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));
                            MessageContext pldmc = mailcon.getMessageContext(mi, true);
							monitor.endComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));

                            // From here the payload handling matches the reliability path, except
                            // that the id is always taken fresh from the context.
                            mcid = setMessageId(pldmc);
                            if (genreport)
                                frep.additem(
                                    (String)pldmc.getAttribute("SUBJECT", 0),
                                    (String)pldmc.getAttribute("FROM", 0),
                                    (String)pldmc.getAttribute("TO", 0),
                                    (String)pldmc.getAttribute("MESSAGE-ID", 0),
                                    mcid, null);

                            Hashtable localtable = null;
                            if (mailextension != null)
                                {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(pldmc, localtable);
                                }

                            Message pldmo = pldmc.getMessage();
                            Attachment mainpld = pldmo.getAttachment(0);
                            Binary bin = (Binary)mainpld.getData();
                            
                            String pldctype = mainpld.getAttribute("Content-Type");
                            if( pldctype == null )
                                pldctype = "text/plain";
                            String ctype = pldctype;
                            
                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("payload content type set to ").append(pldctype).toString());

                            if( usemailpackage )
                                {
                                Mail mailpackage = new Mail();
                                ctype = "text/xml; charset=utf-8";
                                
                                String mailsubject = (String)pldmc.getAttribute("Subject", 0);
                                String mailfrom = (String)pldmc.getAttribute("From", 0);
                                String mailto = (String)pldmc.getAttribute("To", 0);
                                String mailreplyto = (String)pldmc.getAttribute("Reply-To", 0);
                                String mailcontenttype = pldctype;
                                Datetime maildate = new Datetime();
                                String mailmessageid = (String)pldmc.getAttribute("Message-ID", 0);
                                String mailxmailer = (String)pldmc.getAttribute("X-Mailer", 0);
                                
                                if( mailsubject != null )
                                    mailpackage.setSubject(BQCodec.decode(mailsubject));
                                if( mailfrom != null )
                                    mailpackage.setFrom(BQCodec.decode(mailfrom));
                                if( mailto != null )
                                    mailpackage.setTo(BQCodec.decode(mailto));
                                if( mailreplyto != null )
                                    mailpackage.setReply_To(BQCodec.decode(mailreplyto));
                                if( mailcontenttype != null )
                                    mailpackage.setContent_Type(mailcontenttype);
                                mailpackage.setDate(maildate);
                                if( mailmessageid != null )
                                    mailpackage.setMessage_ID(mailmessageid);
                                if( mailxmailer != null )
                                    mailpackage.setX_Mailer(mailxmailer);
                                
                                String mailcharset = getCharset(mailcontenttype);
                                if( mailcharset != null )
                                    bin = new Binary(new String(bin.getBytes(), mailcharset).getBytes("utf-8"));
                                // An unknown encoding name throws inside the per-mail try, so only
                                // this mail fails.
                                if( transencoding != null )
                                    if( transencoding.equalsIgnoreCase("BASE64") )
                                        {
                                        bin = new Binary(bin.toBase64ByteArray());
                                        mailpackage.setencoding(transencoding);
                                        }
                                    else if( transencoding.equalsIgnoreCase("QUOTED-PRINTABLE") )
                                        {
                                        bin = new Binary(bin.toQuotedPrintableByteArray());
                                        mailpackage.setencoding(transencoding);
                                        }
                                    else if( !transencoding.equalsIgnoreCase("NONE") && !transencoding.equalsIgnoreCase("BINARY") && !transencoding.equalsIgnoreCase("7BIT") && !transencoding.equalsIgnoreCase("8BIT") )
                                        throw new BubbleException(new StringBuffer().append("Unknown encoding name for the mail content: ").append(transencoding).toString());


								int pldctypedpos = pldctype.indexOf(';');
								String pldtypemain = (pldctypedpos < 0 ? pldctype : pldctype.substring(0, pldctypedpos)).trim();
                                Object pldxml = null;
                                if( !assumexmlcontent && !pldtypemain.toUpperCase().endsWith("XML") )
                                    {
                                    if( TRACE.beLogged(Trace.SEVERITY_INFO) )
									    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires non-xml embedding");
	                                pldxml = bin.toString("UTF-8");
                                    }
								else
									{
									if( TRACE.beLogged(Trace.SEVERITY_INFO) )
									    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires xml embedding");
	                                
	                                try
	                                    {
	                                    StreamXMLScanner pldscanner = StreamXMLScanner.createInstance();
	                                    pldscanner.open(new BinaryBufferInputStream(bin));
	                                    pldscanner.next();
	                                    pldxml = new XMLMarshallableNode();
	                                    ((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
	                                    pldscanner.close();
	                                    }
	                                catch( Exception se )
	                                    {
	                                    if( TRACE.beLogged(Trace.SEVERITY_INFO) )
	                                        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "xml apparently not wellformed; reverts to non-xml embedding");
			
	                                    pldxml = bin.toString("UTF-8");
			                            }
									}
											
		                        XMLMarshallableNode mpcontent =  new XMLMarshallableNode("", "Content", "");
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

                            if( dcmode > 0 )
                                insertDynamicConfiguration(mc, serverurl.toString(), mailcon.getGreeting(), user, pldmc);
                            
                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "constructed a message context; sending ...");

                            outmc = bubble.onMessage(mc);

                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

                            if (mailextension != null)
                                mailextension.invokeOnResponse(outmc, localtable);

                            if( TRACE.beLogged(Trace.SEVERITY_INFO) )
                                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

			    // update the status in case this message was successfully processed
		                        	if (genreport)
						frep.getlastitem().setstatus("OK");

                            }
                            
                        if( outmc != null && responsefolder != null )
                            saveResponse(outmc, responsefolder);

                        
                        // check if we have to move this message to the special folder
                        // or just delete it on the server
                        if( deleteafterread )
                            {
                            // Delete-after-read is done inline here in the same copy-then-mark
                            // order as checkMailDeleteAfterRead.
                            if( deletedfolder != null )
                                {
                                mailcon.copy(mi, deletedfolder);
                                }
                            mailcon.markDeleted(mi);
                            }
                        
                        if (statusreporter != null)
                            statusreporter.report(0, "completed");

                            } catch (Exception e) {

                        		// Unlike the UID path, the failure is reported once, identified by
                        		// sequence number.
                        		String etxt = new StringBuffer()
                        		.append("exception caught during processing mail message [")
                        		.append(mi).append("]").append(makeErrorText(e)).toString();
                        		if (statusreporter != null)
                        			statusreporter.report(1, etxt);
								if (genreport)
									frep.getlastitem().setstatus("ERROR");

                                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
                                TRACE.catching(etxt, e);
                                
                            } // end catch Excpetion
                    } // end for

                // The count is the number of new mails from getSize, whether or not each one
                // succeeded.
                if (statusreporter != null)
                	statusreporter.report(0, "{0} actions[s] taken",
                	new Object [] {Integer.toString(msize[1])});

					// send the report
                if (genreport)
	         	     generateReport(frep);
                } // end if default
                else
                {
		 // The reliability path reads its own UID list and builds its own fetch report.
		 invokeMailReliability();
                }
            } catch (Exception e) {
                // Connection and setup failures end this poll without rethrowing, so the agent
                // polls again after its sleep.
                String etxt = new StringBuffer().append("exception caught during processing mail message; ").append(makeErrorText(e)).toString();
                if (statusreporter != null)
                	statusreporter.report(1, etxt);
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
                TRACE.catching(etxt, e);
            } catch (OutOfMemoryError e) {
                String error = "Out of memory error occurred while processing message at mail sender";
                if (statusreporter != null) {
                    statusreporter.report(1, error);	
                    statusreporter.report(1, new Object[]{"",null,error});
                }
                TRACE.catching(SIGNATURE, e);
                TaskException tex = new TaskException(error);
                TRACE.throwing(SIGNATURE, tex);
                throw tex;
            } finally {

                // Disconnect runs on every exit, including OutOfMemoryError; a failure here is
                // only traced.
                try { mailcon.disconnect(); } catch (Exception e)
                    { TRACE.errorT(SIGNATURE, "failed to disconenct"); TRACE.catching(SIGNATURE, e); }

				// The monitor field is never reset, so it is null only if no invoke of this task
				// has yet obtained a request monitor.
				if (monitor != null) {
					monitor.endComponent(cmpName);
					TRACE.debugT(SIGNATURE,
					new StringBuffer().append("Closed JARM component ").
					append(cmpName).toString());
					monitor.endRequest(reqName);
					TRACE.debugT(SIGNATURE,
					new StringBuffer().append("JARM RequestMonitor '").
					append(reqName).
					append("' closed").toString());
				} else {
					TRACE.warningT(SIGNATURE,"Cannot close JARM monitor because it's <null>");
				}

                // Restores the thread name that was changed at the start of invoke.
                if (threadticket != null)
                    threadticket.restoreThreadName();

            }

        }

        /**
         * Only closes the IMAP connection; a disconnect failure is ignored.
         */
        public void onInterrupt()
            {
            try { mailcon.disconnect(); } catch (IOException e) {}
            }

        /**
         * Nothing to release, since invoke already disconnects at the end of every run.
         */
        public void onTerminate()
            {
            }

        /**
         * Writes one MIME file per response, named by a new GUID in hex so names do not collide;
         * an IOException is traced and swallowed, and the stream is closed in every case.
         */
        private void saveResponse(MessageContext mc, File folder)
            {
            final String SIGNATURE = "saveResponse(MessageContext, File)";

            FileOutputStream rout = null;
            try
                {
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "saving the response ...");

                String fname = GUIDFactory.getInstance().createGUID().toHexString();
                File rfile = new File(folder, fname);

                rout = new FileOutputStream(rfile);

                MIMEOutputSource routsource = new MIMEOutputSource();
                routsource.serialize(mc, rout);

                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("the response saved in ").append(fname).toString());
                }
            catch( IOException e )
                {
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "failed to save the response");
                }
            finally
                {
                if( rout != null )
                    try { rout.close(); } catch (IOException e) {}
                }
            }

        /**
         * Builds a fresh XI message around the given payload: id, parties, class, mode, interface,
         * quality of service and optional queue id come from the default headers, and the receiver
         * is set only if the default header lists one. The main payload is named MailMessage.
         */
        private MessageContext createXIMessageContext(IGUID mcid, Binary bin, String ctype, Message oldmo)
            {
		    Message mo = XMBMessageOperator.createMessage();

		    XMBMessageOperator.setMessageId(mo, mcid);

		    XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
		    XMBMessageOperator.setSender(mo,
		        dsenderparty.getName(), dsenderparty.getPartyAgency(), dsenderparty.getPartyScheme(), dsenderparty.getService());
		    if( defaultMessageHeader.numberOfToParties() > 0 )
		        {
		        XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
		        XMBMessageOperator.setReceiver(mo,
		        	dreceiverparty.getName(), dreceiverparty.getPartyAgency(), dreceiverparty.getPartyScheme(), dreceiverparty.getService());
		        }
		    XMBMessageOperator.setMessageClass(mo,
		        MessageClass.valueOf(defaultMessageHeader.getMessageClass()));
		    XMBMessageOperator.setProcessingMode(mo,
		        ProcessingMode.valueOf(defaultMessageHeader.getProcessingMode()));
		    XMBMessageOperator.setInterface(mo,
		        defaultMessageHeader.getInterface(), defaultMessageHeader.getInterfaceNamespace());
		    XMBMessageOperator.setQualityOfService(mo,
		        QualityOfService.valueOf(defaultReliableMessagingHeader.getQualityOfService()));
                    String queueid = defaultReliableMessagingHeader.getQueueId();
                    if( queueid != null )
                    	XMBMessageOperator.setQueueId(mo, queueid);
		    XMBMessageOperator.addPayload(mo, bin, ctype,
		        "MailMessage", "mail message", PayloadType.APPLICATION);                          
		    				 	 
		    // Attachments start at index 1 because index 0 already became the main payload; each
		    // keeps its own content type.
		    if( keepattachments )
		        for( int i=1; i<oldmo.numberOfAttachments(); i++ )
		            {
		            Attachment att = oldmo.getAttachment(i);
		            Binary attbin = (Binary)att.getData();
  		            String attctype = att.getAttribute("Content-Type");
			    XMBMessageOperator.addPayload(mo, attbin, attctype,
		            	new StringBuffer().append("MailAttachment-").append(i).toString(), "mail attachment", PayloadType.APPLICATION_ATTACHMENT);			
                    }
		    return new MessageContext(mo);
            }

        /**
         * Sends the fetch report as a synchronous best-effort message with interface FetchReport,
         * reusing the default sender and receiver but none of the class, mode or
         * quality-of-service defaults. A send failure that surfaces as IOException is only traced,
         * so it never fails the poll.
         */
        private void generateReport(FetchReport frep)
            {
            final String SIGNATURE = "generateReport(FetchReport)";
            try
                {
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "generating a report  ...");

                Message mo = XMBMessageOperator.createMessage();

                XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
                XMBMessageOperator.setSender(mo,
                    dsenderparty.getName(), dsenderparty.getPartyAgency(), dsenderparty.getPartyScheme(), dsenderparty.getService());
                if( defaultMessageHeader.numberOfToParties() > 0 )
                    {
                    XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
                    XMBMessageOperator.setReceiver(mo,
                        dreceiverparty.getName(), dreceiverparty.getPartyAgency(), dreceiverparty.getPartyScheme(), dreceiverparty.getService());
                    }
                XMBMessageOperator.setMessageClass(mo, MessageClass.APPLICATION_MESSAGE);
                XMBMessageOperator.setProcessingMode(mo, ProcessingMode.SYNCHRONOUS);
                XMBMessageOperator.setInterface(mo,
                    "FetchReport", "http://sap.com/xi/XI/Mail/30");
                XMBMessageOperator.setQualityOfService(mo, QualityOfService.BEST_EFFORT);
                XMBMessageOperator.addPayload(mo, frep.toBinary("UTF-8"),
                    "application/xml", "FetchReport", "fetch report", PayloadType.APPLICATION);                          

                MessageContext mc = new MessageContext(mo);

                bubble.onMessage(mc);

                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "the report sent successfully");
                }
            catch( IOException e )
                {
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("failed to send the report: ").append(e).toString());
                }
            }

        /**
         * Used as the task's label in invoke's refusal message; shows the task name, or null if
         * none was set.
         */
        public String toString()
            {
            return new StringBuffer().append("MailClientTask$IMAP [").append(taskname).append("]").toString();
            }
        } // end of class MailClientTask

    /**
     * Self-owned polling loop used when no job pool is set: it calls the task's invoke, then
     * sleeps one polling interval in slices, until stop sets done or the task throws
     * TaskException. stopped and running record the thread's state and let start decide whether a
     * new thread is needed.
     */
    private class MailClientAgent implements Runnable
        {
        private Task mailtask;
        private boolean stopped;
        /**
         * Read without the lock inside the sleep loop and written without it by stop, hence
         * volatile.
         */
        private volatile boolean done;
        private boolean running;

        public MailClientAgent()
            {
            // The agent owns one task, and so one IMAP connection object, for its whole life.
            mailtask = new MailClientTask();
            }

        /**
         * Both flags are reset before running is checked: if stop was called but the loop has not
         * yet seen it, the same thread simply carries on and no second thread is started.
         */
        public synchronized void start()
            {
			final String SIGNATURE = "start()";
			// Creating the response folder is best effort; a failure is only traced.
			if (responsefolder != null)
		    		try { responsefolder.mkdirs(); }
		    		catch (Exception e)
		    			{
		        	TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer().append("cannot create the respone folder: ").append(e).toString());
		    			}
			done = false;
			stopped = false;
			if( !running )
			    {
	            threaddispatcher.start(this);
			    running = true;
			    }
			if( TRACE.beLogged(Trace.SEVERITY_INFO) )
			    TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "mail client agent started");
            }

        public void run()
            {
            final String SIGNATURE = "run()";
            while( true )
                {
                synchronized( this )
                    {
                    // The done check and the flag updates share the lock with start, so start sees
                    // either a live loop or one that has fully given up.
                    if( done )
                        {
                        stopped = true;
                        running = false;
                        break;
                        }
                    }
				try {
					mailtask.invoke();
					} catch (TaskException e) {
				// A TaskException, thrown for OutOfMemoryError or an unscheduled task, ends the
				// loop after at most one sleep slice; other exceptions are reported and polling
				// goes on.
				done = true;
					} catch (Exception e) {
					String etxt = new StringBuffer().append("exception caught during processing mail message; ").append(makeErrorText(e)).toString();
					if (statusreporter != null)
						statusreporter.report(1, etxt);
					TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
					TRACE.catching(etxt, e);
				}
                try
                    {
					// sleep in short slices so that a stop request is noticed early
					long slptimetotal = pollinginterval;
					// A 300000 ms interval is slept as 30 slices of 10000 ms, and 25000 ms as
					// 10000, 10000 and 5000, with done checked after each slice. An interval of
					// zero or less skips sleeping, so invoke runs again at once, and an interrupt
					// cuts the whole sleep short.
					while( slptimetotal > 0 )
					    {
					    long slptime = (THREAD_ACTIVITY_TIMER < slptimetotal ? THREAD_ACTIVITY_TIMER : slptimetotal);
	                    Thread.sleep(slptime);
						slptimetotal -= slptime;
						if( done )
						    break;
					    }
					}
                catch (InterruptedException e)
                    {
                    }
                }
            }

        /**
         * Only requests the stop; the thread leaves after its current poll and at most one further
         * sleep slice.
         */
        public void stop()
            {
			done = true;
            }

        /**
         * True only once run has left its loop; read without the lock.
         */
        public boolean isStopped()
			{
			return stopped;
			}
        }

    /**
     * Returns the context's MESSAGE_ID attribute if set, else the id inside a valid XI message,
     * else a new GUID, and stores the result back, so later calls on the same context return the
     * same id.
     */
    private static IGUID setMessageId(MessageContext mc)
        {
        IGUID mcid = (IGUID)mc.getAttribute("MESSAGE_ID", 0);
        if( mcid == null )
            {
            Message mo = mc.getMessage();
            if( mo != null )
			    {
				if( XMBMessageOperator.isValid(mo) )
				    mcid = XMBMessageOperator.getMessageId(mo);
				}	
            if (mcid == null)
                mcid = GUIDFactory.getInstance().createGUID();
            mc.setAttribute("MESSAGE_ID", mcid, 0);
            }
        return mcid;
        }

    /**
     * Unwraps one level of BubbleException cause unless the cause is the exception itself.
     * toString gives class name and message, which is the text the DuplicateMessageException
     * search looks in.
     */
    private static String makeErrorText(Exception e)
        {
		if( e instanceof BubbleException )
			{
			Throwable ec = ((BubbleException)e).getCause();
			if( ec != null && ec instanceof Exception && e != ec )
			    e = (Exception)ec;
			}
        return e.toString();
        }

	/**
	 * Finds a charset parameter ignoring case and returns its value in the original case, trimmed
	 * and with one matching pair of single or double quotes removed. For example, text/plain;
	 * charset="UTF-8"; format=flowed gives UTF-8. Without the parameter it returns null, and for
	 * charset= with no value an empty string.
	 */
	private static String getCharset(String ctype)
	    {
	    String lctype = ctype.toUpperCase();
	    int ctlen = ctype.length();
		String cset = null;
		
		int cpos = -1;
		// CHARSET at index 0 is not accepted, and the equals sign is searched from the word's last
		// letter onward, so the first = after it is taken.
		if( (cpos = lctype.indexOf("CHARSET")) > 0 && (cpos = lctype.indexOf('=', cpos + 6)) > 0 )
			{
			int epos = lctype.indexOf(';', cpos);
	        if( epos < 0 )
    			epos = ctlen;
			if( cpos < epos )
				{
				cset = ctype.substring(cpos + 1, epos).trim();
				if( cset.length() > 0 )
					{
					int c = cset.charAt(0);
					int e = cset.charAt(cset.length() - 1);
					if( (c == '\'' && e == '\'') || (c == '"' && e == '"') )
					cset = cset.substring(1, cset.length() - 1);
					}
				}
			}
		return cset;
        }

	/**
	 * Writes the mailbox user, server greeting and server location, then one entry per header of
	 * omc, then the explicitly mapped headers, and finally drops keys whose names are longer than
	 * dcnamelength. mc receives the entries and omc supplies the headers; the two are the same
	 * context in multipart mode.
	 */
	private void insertDynamicConfiguration(MessageContext mc, String server, String greeting, String user, MessageContext omc)
	throws UnsupportedEncodingException
	    {
	    DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(mc.getMessage(), true);

		dc.put(DCPARAM_NS, "SUser", user);
		dc.put(DCPARAM_NS, "SGreeting", greeting);
		dc.put(DCPARAM_NS, "SServerLocation", server);
		Enumeration p = omc.getAttributeKeys(0);
		while( p.hasMoreElements() )
		    {
		    String pname = (String)p.nextElement();
		    Object[] pvals = omc.getAttributes(pname, 0);
		    // With dcmultientries, a header with several values becomes SHeader<name>[0],
		    // SHeader<name>[1] and so on, without the CONTENT- filter. Otherwise only the first
		    // value is kept, and only if it is a string and the name does not start with CONTENT-.
		    if( dcmultientries && pvals.length > 1 )
    		    for( int i = 0; i < pvals.length; i++ )
    			dc.put(DCPARAM_NS, new StringBuffer().append("SHeader").append(pname).append("[").append(i).append("]").toString(), BQCodec.decode((String)pvals[i]));
            else if( pvals[0] instanceof String && (!pname.startsWith("CONTENT-")) )
    			dc.put(DCPARAM_NS, new StringBuffer().append("SHeader").append(pname).toString(), BQCodec.decode((String)pvals[0]));
		    }
		// dcheaders maps a configuration name to a header name; the header is looked up in upper
		// case, and missing or non-string values are skipped.
		if( dcheaders != null )
		    {
		    for( Iterator p1 = dcheaders.keySet().iterator(); p1.hasNext();)
			{
			String pname = (String)p1.next();
			String hname = (String)dcheaders.get(pname);
			Object hvalue = omc.getAttribute(hname.toUpperCase(), 0);
			if( hvalue instanceof String )
		    	    dc.put(DCPARAM_NS, pname, BQCodec.decode((String)hvalue));
		        }
		    }
		// The cap applies to every key, the fixed ones included: with dcnamelength 10, SHeader
		// plus a seven-letter header name (14 characters) and SServerLocation (15) are removed,
		// while SUser and SGreeting stay.
		if( dcnamelength > -1 )
		    for( Iterator p1 = dc.getKeys(); p1.hasNext();)
            	        if( ((DynamicConfiguration.Key)p1.next()).getName().length() > dcnamelength )
	    		    p1.remove();
	    }
		
	public String getMailReliabilityOption(){
		return mailReliabilityOption;
	}
	
	public MailReliabilityService getMailReliabilityService() {
		return mailReliabilityService;
	}
	
	/**
	 * Any value other than exactly "default" makes invoke use the UID-based duplicate detection,
	 * which needs the reliability service to be set.
	 */
	public void setMailReliabilityOption(String string){
		mailReliabilityOption=string;
	}
	
	public void setMailReliabilityService(MailReliabilityService service) {
		mailReliabilityService = service;
	}
	
	public boolean isDisplayMessageId() {
		return displayMessageId;
	}

	/**
	 * Read by toProcessMail for each mail, so a change applies from the next mail on.
	 */
	public void setDisplayMessageId(boolean b) {
		displayMessageId = b;
	}

	}
