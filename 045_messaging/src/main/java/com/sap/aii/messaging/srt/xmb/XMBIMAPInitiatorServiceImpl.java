/*
 * Polls an IMAP mailbox and hands each mail to a Bubble as an XI message, either as the complete
 * multipart message or rebuilt from the mail's main payload and optionally wrapped in a Mail XML
 * package. Polling runs either in the nested MailClientAgent, which calls a MailClientTask and
 * then sleeps for the polling interval, or as a scheduler Job submitted to a JobPool; start, stop
 * and destroy choose between the two by whether a job pool is set. Each MailClientTask.invoke
 * connects, reads mails, then disconnects. With the "default" reliability option it walks new
 * messages by sequence number; with any other option it walks UIDs and asks a
 * MailReliabilityService whether each mail is new, pending, done or past its retry limit. The
 * outer fields are set through setters before start and are read by both the agent and the task
 * while polling runs.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Configuration for one IMAP mailbox plus the start/stop life cycle of its poller; the constructor
 * only checks the URI scheme, and nothing connects to the server until a MailClientTask is
 * invoked.
 */
public class XMBIMAPInitiatorServiceImpl implements InitiatorService {
  public static final String VERSION_ID =
     "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBIMAPInitiatorServiceImpl.java#2 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  private URI        serverurl;
  private String     user;
  private String     password;
  private String     auth;
  private String     deletedfolder;
  private boolean    deleteafterread;
  private int        messageprotocol;
  private boolean    usemailpackage;
  private boolean    keepattachments;
  private boolean    assumexmlcontent;
  private MailClientAgent mailclient;
  private String     taskname;
  /**
   * Filled by setTaskName from a colon-separated task name and passed to ThreadUtil as the three
   * parts of the polling thread's name; an entry stays null when the name has fewer parts.
   */
  private String[]   tasknameParts = new String[3];
  private Job        mailjob;
  private ThreadDispatcher  threaddispatcher;
  private JobPool           jobpool;
  private long       pollinginterval = 5*60*1000;  // polling interval in milliseconds
  private long       pollinginterrupt = 10*60*1000;  // polling interrupt timeout in milliseconds
  private String     transencoding;
  private File       responsefolder;
  private boolean    genreport;
  /**
   * Only tested for being greater than zero: any positive value makes both polling loops call
   * insertDynamicConfiguration for every mail they send.
   */
  private int        dcmode;
  /**
   * Maps a dynamic configuration key name to a mail header name; insertDynamicConfiguration
   * upper-cases the header name before looking it up in the mail context.
   */
  private Map        dcheaders;
  /**
   * Upper bound on dynamic configuration key name length; -1 or less keeps every key, otherwise
   * longer keys are removed after all keys are written.
   */
  private int        dcnamelength;
  /**
   * When true, a header with several values is written as indexed keys instead of only its first
   * value.
   */
  private boolean    dcmultientries;
  
  private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/Mail";
  private ExtensionService mailextension;
  
  private StatusReporter statusreporter;

  /**
   * Source of sender, receiver, message class, processing mode and interface for messages built in
   * payload-only mode and for fetch reports; the multipart mode forwards the mail's own XI message
   * and does not read these headers.
   */
  private XMBMessageHeader defaultMessageHeader = new XMBMessageHeader();
  /**
   * Supplies quality of service and an optional queue id for messages built by
   * createXIMessageContext.
   */
  private XMBReliableMessagingHeader defaultReliableMessagingHeader = 
    new XMBReliableMessagingHeader();

  /**
   * Receives every message built here, including the fetch report; it must be set before start,
   * since both polling loops call bubble.onMessage without a null check.
   */
  private Bubble bubble;


  /**
   * Values of messageprotocol: MP_XI_ALL reads each mail as a complete XI multipart message,
   * MP_XI_PAYLOAD takes the mail body as payload; with any other value neither branch runs, yet
   * the mail still reaches the delete and "completed" steps.
   */
  public static final int MP_XI_ALL = 0;
  public static final int MP_XI_PAYLOAD = 1;

  
  public XMBIMAPInitiatorServiceImpl(URI serverurl, 
                                     String user, 
                                     String password) throws IOException {
    // Without an authentication argument the connection is configured with a null auth value.
    this(serverurl,user,password,null);
  }

  public XMBIMAPInitiatorServiceImpl(URI serverurl, 
                                     String user, 
                                     String password,
    	                               String auth
    	                               ) throws IOException {
    // Accepts any scheme that begins with "imap", so both "imap" and "imaps" pass; getScheme must
    // return a non-null value here or the check itself fails.
    String proto = serverurl.getScheme();
    if(!proto.startsWith("imap")) {
      throw new IOException("illegal protocol for XMBIMAPInitiator: " + proto);
    }
    this.serverurl = serverurl;
    this.user = user;
    this.password = password;
    this.auth = auth;        
  }
  
  public long getPollingInterval() {
    return pollinginterval;
  }
  
  /**
   * Read once when a job's schedule is built and on every sleep of the self-running agent, so a
   * new value reaches an existing job only after destroy clears it and start builds a new one.
   */
  public void setPollingInterval(long pollinginterval) {
    this.pollinginterval = pollinginterval;
  }
  
  public long getPollingInterrupt() {
    return pollinginterrupt;
  }
  
  /**
   * Like the polling interval, this goes into the job schedule only when initjob runs.
   */
  public void setPollingInterrupt(long pollinginterrupt) {
    this.pollinginterrupt = pollinginterrupt;
  }

  public boolean getDeleteAfterRead() {
    return deleteafterread;  
  }
  
  public void setDeleteAfterRead(boolean deleteafterread) {
    this.deleteafterread = deleteafterread;  
  }

  public String  getDeletedIFolder() {
    return deletedfolder;  
  }
  
  /**
   * Folder that checkMailDeleteAfterRead and the default loop copy a mail into before marking it
   * deleted; null means the mail is only marked deleted.
   */
  public void setDeletedFolder(String deletedfolder) {
    this.deletedfolder = deletedfolder;  
  }
  
  public int getMessageProtocol() {
    return messageprotocol;
  }
  
  public void setMessageProtocol(int messageprotocol) {
    this.messageprotocol = messageprotocol;
  }
  
  public boolean getUseMailPackage() {
    return usemailpackage;
  }
  
  public void setUseMailPackage(boolean usemailpackage) {
    this.usemailpackage = usemailpackage;
  }
  
  public boolean getAssumeXMLContent() {
    return assumexmlcontent;
  }
  
  public void setAssumeXMLContent(boolean assumexmlcontent) {
    this.assumexmlcontent = assumexmlcontent;
  }
  
  public String getTrasnferEncoding() {
    return transencoding;
  }
  
  /**
   * Accepted values, checked case-insensitively when a mail package is built: BASE64 and
   * QUOTED-PRINTABLE re-encode the payload; NONE, BINARY, 7BIT and 8BIT leave it as is; any other
   * non-null value makes that mail fail with a BubbleException.
   */
  public void setTrasnferEncoding(String transencoding) {
    this.transencoding = transencoding;
  }
  
  public boolean getKeepAttachments() {
    return keepattachments;
  }
  
  public void setKeepAttachments(boolean keepattachments) {
    this.keepattachments = keepattachments;
  }
  
  public ThreadDispatcher getThreadDispatcher() {
    return threaddispatcher;
  }
  
  public void setThreadDispatcher(ThreadDispatcher threaddispatcher) {
    this.threaddispatcher = threaddispatcher;
  }
  
  public JobPool getJobPool() {
    return jobpool;
  }
  
  public void setJobPool(JobPool jobpool) {
    this.jobpool = jobpool;
  }
  
  public File getResponseFolder() {
    return responsefolder;  
  }

  /**
   * The folder is created only by MailClientAgent.start; in job-pool mode it is used as given.
   */
  public void setResponseFolder(File  responsefolder) {
    this.responsefolder = responsefolder;
  }
  
  public boolean getGenerateReport() {
    return genreport;  
  }

  public void setGenerateReport(boolean genreport) {
    this.genreport = genreport;
  }

  /**
   * Sets the four dynamic configuration options together; insertDynamicConfiguration reads them
   * for every mail while polling.
   */
  public void setDynamicConfigurationMode(int dcmode, 
                                          Map dcheaders, 
                                          int dcnamelength,
                                          boolean dcmultientries) {
    this.dcmode = dcmode;
    this.dcheaders = dcheaders;
    this.dcnamelength = dcnamelength;
    this.dcmultientries = dcmultientries;
  }

  public ExtensionService getExtension() {
    return mailextension;
  }
  
  /**
   * When set, the extension is called before and after bubble.onMessage for each mail, with a
   * fresh Hashtable per mail shared by the two calls.
   */
  public void setExtension(ExtensionService mailextension) {
    this.mailextension = mailextension;
  }
 
  public String getTaskName() {
    return taskname;
  }
  
  /**
   * Example: "A:B:C" gives parts A, B and C; "A:B" gives A and leaves the other two null, because
   * the second colon is missing; "A" leaves all three null. A null name leaves the previous parts
   * unchanged.
   */
  public void setTaskName(String taskname) {
    this.taskname = taskname;
    if(taskname != null) {
      // Clears earlier parts so a shorter new name cannot keep parts of an older one.
      this.tasknameParts[0] = this.tasknameParts[1] = this.tasknameParts[2] = null;
      
      int c = taskname.indexOf(':');
      if(c >= 0) {
        this.tasknameParts[0] = taskname.substring(0,c);
        int d = taskname.indexOf(':',c+1);
        // d is searched from c+1 with c at least 0, so any second colon found gives d > 0.
        if(d > 0) {
          this.tasknameParts[1] = taskname.substring(c+1,d);
          this.tasknameParts[2] = taskname.substring(d+1);
        }
      }
    }
  }
  
  public void setStatusReporter(StatusReporter statusreporter) {
    this.statusreporter = statusreporter;
  }
  
  public StatusReporter getStatusReporter() {
    return statusreporter;
  }
  
  public XMBMessageHeader getDefaultMessageHeader() {
    return defaultMessageHeader;
  }
  
  public void setDefaultMessageHeader(XMBMessageHeader header) {
    defaultMessageHeader = header;
  }
  
  public XMBReliableMessagingHeader getDefaultReliableMessagingHeader() {
    return defaultReliableMessagingHeader;
  }
  
  public void setDefaultReliableMessagingHeader(XMBReliableMessagingHeader header) {
    defaultReliableMessagingHeader = header;
  }
  
  public void setBubble(Bubble bubble) {
    this.bubble = bubble;
  }
  
  public Bubble getBubble() {
    return bubble;
  }
  
  // used when no job pool is set: a self-running polling agent
  private synchronized void initclient() throws IOException {
  	// Creates the agent with its own MailClientTask, and with it a new IMAP connection object
  	// built from the current server URL and credentials.
  	mailclient = new MailClientAgent();
  }
  
  /**
   * Builds the scheduler job around a new MailClientTask; the polling interval and interrupt
   * timeout are captured here, and the task name becomes part of the job's name.
   */
  private synchronized void initjob() throws IOException {
    Task mailtask = new MailClientTask();
    Schedule mailschedule = new SimpleSchedule(-1,pollinginterval,pollinginterrupt,-1L,2);
    mailjob = new com.sap.aii.af.service.scheduler.Job(mailtask,mailschedule,threaddispatcher,"MailTask/" + taskname);
  }
  
  /**
   * Without a job pool the agent runs on a thread from the thread dispatcher; with one, the job is
   * submitted to the pool. Any failure is reported and rethrown as a BubbleException.
   */
  public void start() throws BubbleException {
    try {
      if (jobpool == null) {
        // A new agent is made when none exists or when the old one has been told to stop but its
        // thread has not yet left the loop; an agent whose thread already ended is reused, since
        // its start resets both flags.
        if (mailclient == null || (mailclient.done && !mailclient.isStopped())) {
          initclient();
        }
        if(statusreporter != null) {
          statusreporter.report(0,"mail client agent started");
        }
        mailclient.start();
      } else {
        if (mailjob == null) {
          initjob();
        } else {
          // A job kept from an earlier stop is reused after clearing its terminated flag, so its
          // schedule keeps the values from when it was built.
          mailjob.setTerminated(false);
        }
        
        if(statusreporter != null) {
          statusreporter.report(0,"mail client job scheduled");
        }
        
        jobpool.submit(mailjob);
      }
    } catch (Exception e) {
      String etxt = "unable to start the mail client: " + e;
      if (statusreporter != null) {
        statusreporter.report(1,etxt);
      }
      throw new BubbleException(etxt,e);
    }
  }

  /**
   * Only signals the poller: the agent leaves its loop at its next check of the done flag, and the
   * job is marked terminated with a second argument of false, unlike destroy; the agent or job
   * object is kept so start can resume it.
   */
  public void stop() throws BubbleException {
    try {
      if (jobpool == null) {
        if (mailclient != null) {
          if(statusreporter != null) {
            statusreporter.report(0,"mail client agent stopped");
          }
          mailclient.stop();
        }
      } else {
        if (mailjob != null) {
          if(statusreporter != null) {
            statusreporter.report(0,"mail client job unscheduled");
          }
          mailjob.setTerminated(true,false);
        }
      }
    } catch (Exception e) {
      String etxt = "unable to stop the mail client: " + e;
      if (statusreporter != null) {
        statusreporter.report(1,etxt);
      }
      throw new BubbleException(etxt,e);
    }
  }


  /**
   * Unlike stop, this drops the agent or job reference so the next start builds new ones, but only
   * when the agent is not already stopped or the job not already terminated; otherwise the
   * reference is kept.
   */
  public void destroy() throws BubbleException {
    try {
      if (jobpool == null) {
        if ((mailclient != null) &&
            (!mailclient.isStopped())) {
          if(statusreporter != null) {
            statusreporter.report(0,"mail client agent stopped completly");
          }
          mailclient.stop();
          mailclient = null;
        }
      } else {
        if ((mailjob != null) &&
            (!mailjob.isTerminated())) {
          if(statusreporter != null) {
            statusreporter.report(0,"mail client job stopped completly");
          }
          mailjob.setTerminated(true,true);
          mailjob = null;
        }
      }
    } catch (Exception e) {
      String etxt = "unable to stop the mail client completely: " + e;
      if (statusreporter != null) {
        statusreporter.report(1,etxt);
      }
      throw new BubbleException(etxt,e);
    }
  }


/**
 * Own polling thread used when no JobPool is set: it calls its task once, sleeps one polling
 * interval, and repeats until stop sets done. The stopped flag becomes true only after the loop
 * has exited.
 */
private class MailClientAgent implements Runnable {  // imap polling agent class
  private Task mailtask;
  private boolean stopped;
  private boolean done;
  public MailClientAgent() {
    mailtask = new MailClientTask();
  }
  public void start() {
    String SIGNATURE = "start()";
    // Creating the response folder here means saveResponse can write into it later; a failure is
    // only traced and polling starts anyway.
    if(responsefolder != null) {
      try {
        responsefolder.mkdirs();
      } catch(Exception e) {
        TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"cannot create the respone folder: " + e);
      }  
    }
    // Both flags are reset before the thread starts, so a reused agent runs again after an earlier
    // stop.
    done = false;
    stopped = false;
    threaddispatcher.start(this);
    if(TRACE.beLogged(300)) {
      TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "mail client agent started");
    }
  }
  /**
   * Any exception other than TaskException is reported and the loop goes on to the next poll; a
   * TaskException ends the loop after the current poll.
   */
  public void run() {  // executed by the thread dispatcher
    String SIGNATURE = "run()";
    while(!done) {
      try {   
        mailtask.invoke();  // one poll of the mail server
      } catch (TaskException e) {
        done = true;
      } catch (Exception e) {
        
        String etxt = "exception caught during processing mail message; " + makeErrorText(e);
        if(statusreporter != null) {
          statusreporter.report(1,etxt);
        }
        TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,etxt);
        TRACE.catching(etxt,e);   
      } 
      try {
        // Example: an interval of 300000 ms sleeps 30 slices of 10 s; 25000 ms sleeps 10 s, 10 s
        // and then 5 s, since the last slice is cut to what remains.
        long slptimetotal = pollinginterval;    
        final long slpint = 10000;  // 10000ms = 10s  
        // sleep in short slices so that stop() takes effect quickly
        while(slptimetotal > 0) {
          Thread.sleep(slpint < slptimetotal ? slpint : slptimetotal);
          slptimetotal -= slpint;
          // Checked after each slice, so a stop takes effect within about 10 s rather than after
          // the full interval.
          if(done) {
           break;
          }
        }
      } catch(InterruptedException e) {
      }   
    }
    // Set only after the loop ends, which is what start and destroy test through isStopped.
    stopped = true;
  }
  public void stop() {
    done = true;
  }
  public boolean isStopped() {
    return stopped;
  }
} // end of MailClientAgent




/**
 * One poll per invoke call: it opens the request monitor, reads and forwards mails over a single
 * IMAPClientConnection, and disconnects in its finally block. The connection object is built once
 * per task and reused by every poll.
 */
private class MailClientTask implements Task { // one poll of the mail server per invocation
  private IMAPClientConnection mailcon;
  
  private static final String MAIL_ADAPTER_USER = "XI:MailAdapterUser";   
  private static final String MAIL_ADAPTER_PFX = "XI:MailAdapter";
  private String prfx = MAIL_ADAPTER_PFX;
  private String usrName = MAIL_ADAPTER_USER;
  /**
   * Request and component names for the request monitor; both hold the prefix followed by the
   * method name.
   */
  private String reqName = prfx.concat("MailClientTask.invoke()");
  private String cmpName = reqName;
  private IMonitor monitor = null;
  /**
   * The reliability service's id mapper cleanup runs once timeAfterLastCleanup reaches this value.
   */
  private static final long IDMAPPER_CLEANUP_INTERVAL = 1000*60*30; // 30 minutes
  /**
   * Grows by one polling interval per mail in the UID list, not per poll.
   */
  private long timeAfterLastCleanup = 0;
  
  public MailClientTask() {
    mailcon = new IMAPClientConnection(serverurl);
    mailcon.setAuthentication(user,password,auth);
  }


// Polls the mails by UID with duplicate detection through the mail reliability service
  private void invokeMailReliability() throws TaskException, IOException
  {
	  // Each UID is handled in its own try block, so a failing mail is reported and marked ERROR
	  // in the report while the loop goes on to the next UID.
	  String SIGNATURE = "invokeMailReliability()";
    int mi;
	String[] mailUIDList = mailcon.getUIDList();
    // A null UID list ends the poll before a fetch report is made, so no report is sent for it.
    if ( mailUIDList ==null ) {
      if(statusreporter != null) {
        statusreporter.report(0,"No mail messages found");
      }
      return;
    }
    FetchReport frep = null;
    // Total and new are both the length of the UID list, because this mode does not ask for the
    // folder size.
    if(genreport) {
      frep = FetchReport.create(serverurl.toString(),
                                mailcon.getGreeting(),
                                user);
      frep.settotal(mailUIDList.length);
      frep.setnew(mailUIDList.length);
    }
	
	
	// Main for loop for checking mail server 
	for( mi = 0 ; mi < mailUIDList.length; mi++) {	
		String orgMailMsgId = null; 
		String mailMsgId = null;
      if(TRACE.beLogged(300)) {
        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, 
                    "processing new message " + mailUIDList[mi]);
      }
      
      if(statusreporter != null) {
        statusreporter.report(0,"processing message with UID {0}",new Object[] { mailUIDList[mi] });
      }
            
      try {
        MessageContext outmc = null;
        IGUID mcid = null;
        if(messageprotocol == MP_XI_ALL) {
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming an XI multipart message");
          }
          monitor.startComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));
          MessageContext mc = mailcon.getMessageContext(mailUIDList[mi]);
          monitor.endComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));
          // The Message-ID header is reduced to a digest by the reliability service, and the
          // digest is the key of the mail's processing status entry.
          orgMailMsgId = (String)mc.getAttribute("MESSAGE-ID",0);
          mailMsgId = mailReliabilityService.getDigestedMailMessageId(orgMailMsgId);
          
          if(TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, "Mail MESSAGE-ID : " + orgMailMsgId + " Digested Mail MESSAGE-ID : " + mailMsgId);
          }
          
          // toProcessMail already handles skipped mails itself: it deletes or moves them as
          // needed, so continue only skips forwarding, the report item and the status update.
          if(!toProcessMail(mailUIDList[mi], mailMsgId, orgMailMsgId) ) {
            if(TRACE.beLogged(100)) {
              TRACE.debugT(SIGNATURE, "Not processing mail with MESSAGE-ID : " + orgMailMsgId);
            }
            continue;
          }
          
          // Gives the context an XI message id before the report item and the Bubble call, which
          // both use it.
          mcid = setMessageId(mc);
                     
          if(genreport) {
            frep.additem((String)mc.getAttribute("SUBJECT",0),
                         (String)mc.getAttribute("FROM",0),
                         (String)mc.getAttribute("TO",0),
                         (String)mc.getAttribute("MESSAGE-ID",0),
                         mcid,null);
          }
          
          if(dcmode > 0) {  // copy the mail headers into the dynamic configuration
            insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user,mc);
          }
          
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "retrieved a message context; sending ...");
          }
          
          Hashtable localtable = null; // state shared by the extension between request and response
          if(mailextension != null) {
            localtable = new Hashtable();
            // The request hook sees the context before it is sent, and the response hook gets the
            // same request context after onMessage returns.
            mailextension.invokeOnRequest(mc,localtable);
          }
          
          // The reply context, if any, goes to saveResponse after the branch.
          outmc = bubble.onMessage(mc);
          
          if(mailextension != null) {
            mailextension.invokeOnResponse(mc,localtable);
          }
          
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");
          }
          
          if(genreport) {
            frep.getlastitem().setstatus("OK");
          }
        }
        else if(messageprotocol == MP_XI_PAYLOAD) {
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming a payload-only message");
          }
          monitor.startComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));
          // The second argument asks the connection for a payload-only context, whose attachment 0
          // is read below as the main payload and whose later attachments may be kept by
          // createXIMessageContext.
          MessageContext pldmc = mailcon.getMessageContext(mailUIDList[mi],true);
          monitor.endComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));
          
          orgMailMsgId = (String)pldmc.getAttribute("MESSAGE-ID",0);
          
          mailMsgId = mailReliabilityService.getDigestedMailMessageId(orgMailMsgId);
          
          TRACE.debugT(SIGNATURE, "Mail MESSAGE-ID : " + orgMailMsgId + " Digested Mail MESSAGE-ID : " + mailMsgId);
          
          // Same duplicate check as in the multipart branch, but made before the context is
          // rebuilt from the payload.
          if(!toProcessMail(mailUIDList[mi], mailMsgId, orgMailMsgId) ) {
            TRACE.debugT(SIGNATURE, "Not processing mail with MESSAGE-ID : " + orgMailMsgId);
            continue;
          }
          
          mcid = setMessageId(pldmc);
          
          if(genreport) {
            frep.additem((String)pldmc.getAttribute("SUBJECT",0),
                         (String)pldmc.getAttribute("FROM",0),
                         (String)pldmc.getAttribute("TO",0),
                         (String)pldmc.getAttribute("MESSAGE-ID",0),
                         mcid,null);
          }
          
          Hashtable localtable = null; // state shared by the extension between request and response
          if(mailextension != null) {
            localtable = new Hashtable();
            mailextension.invokeOnRequest(pldmc,localtable);
          }
          
          Message pldmo = pldmc.getMessage();
          Attachment mainpld = pldmo.getAttachment(0);
          Binary bin = (Binary)mainpld.getData();
          String pldctype = mainpld.getAttribute("Content-Type");
          // A missing Content-Type is treated as text/plain, which also keeps getCharset and the
          // XML test below from seeing null.
          if(pldctype == null) {
            pldctype = "text/plain";
          }
          String  ctype = pldctype;
          
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "payload content type set to " + pldctype);
          }
          
          // Wraps the payload and selected mail headers in a Mail XML document; the message then
          // carries that document as UTF-8 XML instead of the raw payload.
          if(usemailpackage) {
            Mail mailpackage = new Mail();
            ctype = "text/xml; charset=utf-8";
            String mailsubject = (String)pldmc.getAttribute("Subject",0);
            String mailfrom = (String)pldmc.getAttribute("From",0);
            String mailto = (String)pldmc.getAttribute("To",0);
            String mailreplyto = (String)pldmc.getAttribute("Reply-To",0);
            String mailcontenttype = pldctype;
            // The package date is the time of processing, not the mail's own Date header.
            Datetime maildate = new Datetime();
            String mailmessageid = (String)pldmc.getAttribute("Message-ID",0);
            String mailxmailer = (String)pldmc.getAttribute("X-Mailer",0);
            
            if(mailsubject != null) {
              // The subject is passed through BQCodec.decode before it goes into the package; the
              // other headers are copied as they are.
              mailpackage.setSubject(BQCodec.decode(mailsubject));
            }
            
            if(mailfrom != null) {
              mailpackage.setFrom(mailfrom);
            }
            
            if(mailto != null) {
              mailpackage.setTo(mailto);
            }
            
            if(mailreplyto != null) {
              mailpackage.setReply_To(mailreplyto);
            }
            
            if(mailcontenttype != null) {
              mailpackage.setContent_Type(mailcontenttype);
            }
            
            mailpackage.setDate(maildate);
            
            if(mailmessageid != null) {
              mailpackage.setMessage_ID(mailmessageid);
            }
            
            if(mailxmailer != null) {
              mailpackage.setX_Mailer(mailxmailer);
            }
            
            String mailcharset = getCharset(mailcontenttype);
            
            // Example: with "text/plain; charset=iso-8859-1" the bytes are decoded as ISO-8859-1
            // and re-encoded as UTF-8; without a charset parameter the bytes are kept unchanged.
            if(mailcharset  != null) {
              bin = new Binary((new String(bin.getBytes(),mailcharset)).getBytes("utf-8"));
            }
            
            
            // Only the two re-encoding names record the encoding in the package; the four
            // pass-through names leave both payload and package untouched.
            if(transencoding != null) {
              if (transencoding.equalsIgnoreCase("BASE64")) {
                  bin = new Binary(bin.toBase64ByteArray());
                  mailpackage.setencoding(transencoding);
              }
              else if (transencoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
                bin = new Binary(bin.toQuotedPrintableByteArray());
                mailpackage.setencoding(transencoding);
              }
              else if (!transencoding.equalsIgnoreCase("NONE") && !transencoding.equalsIgnoreCase("BINARY")
                 && !transencoding.equalsIgnoreCase("7BIT") && !transencoding.equalsIgnoreCase("8BIT"))
                {throw new BubbleException("Unknown encoding name for the mail content: " + transencoding);}
              
            }
            
            int pldctypedpos = pldctype.indexOf(';');
            // Example: "Application/SOAP+XML; charset=utf-8" gives main type
            // "Application/SOAP+XML", which upper-cased ends with "XML" and so takes the XML path.
            String pldtypemain = (pldctypedpos < 0 ? pldctype : pldctype.substring(0,pldctypedpos)).trim();
            Object pldxml = null;
            if(assumexmlcontent || pldtypemain.toUpperCase().endsWith("XML")) {
              if(TRACE.beLogged(300)) {
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires xml embedding");
              }
              
              // Embeds the payload as a parsed XML node; if parsing fails for any reason the
              // payload is embedded as UTF-8 text instead, so a bad document does not fail the
              // mail.
              try {
                StreamXMLScanner pldscanner = StreamXMLScanner.createInstance();
                pldscanner.open(new BinaryBufferInputStream(bin));
                pldscanner.next();
                pldxml = new XMLMarshallableNode();
                ((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
                pldscanner.close();
              } catch(Exception se) {
                if(TRACE.beLogged(300)) {
                  TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, 
                              "xml apparently not wellformed; reverts to non-xml embedding");
                }
                pldxml = bin.toString("UTF-8");
              }
            } 
            else {  
              if(TRACE.beLogged(300)) {
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires non-xml embedding");
              }
              
              pldxml = bin.toString("UTF-8");
            }
            
            
            // The payload, as a node or text, becomes the Content element of the package, which is
            // then written to a buffer that replaces bin as the message payload.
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

          // The new message uses the id set on pldmc earlier, so report items and the forwarded
          // message share one id.
          MessageContext mc = createXIMessageContext(mcid,bin,ctype,pldmo);
          
          if(dcmode > 0) {  // copy the mail headers into the dynamic configuration
            insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user,pldmc);
          }
          
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "constructed a message context; sending ...");
          }
          // invoking bubble to send mailpackage to receiving side 
          outmc = bubble.onMessage(mc);
          
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");
          }
                              
          if(mailextension != null) {
            // In this branch the response hook gets the reply context outmc, which is null when
            // onMessage returns none.
            mailextension.invokeOnResponse(outmc,localtable);
          }
          
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");
          }
          
          if(genreport) {
            frep.getlastitem().setstatus("OK");
          }             
        }
        
        // A reply is saved only when onMessage returned a context and a response folder is set.
        if(outmc != null && responsefolder != null) {
          saveResponse(outmc,responsefolder);
        }
         
        // Deletion and the "success" status come after forwarding, so a mail whose sending throws
        // stays on the server with its pending status and is retried on a later poll.
        checkMailDeleteAfterRead(mailUIDList[mi]);      
        
        if(statusreporter != null) {
          statusreporter.report(0,"completed");
        }
        mailReliabilityService.updateMailIdMapperEntry(mailMsgId,"success");
      } catch (Exception e) {
        String etxt = "exception caught during processing mail message [" + mailUIDList[mi] + "]" + makeErrorText(e);
        if(statusreporter != null) {
          statusreporter.report(1,etxt);
          statusreporter.report(1,new Object[] { "", null, etxt });
        }
        if(genreport) {
          frep.getlastitem().setstatus("ERROR");
        }
        TRACE.errorT(SIGNATURE ,PublicCategories.XI_SDK,etxt);
        TRACE.catching(etxt,e);
      } 
      timeAfterLastCleanup += pollinginterval;
      // Example: with the default 5-minute interval the counter reaches 30 minutes after six
      // mails, then the cleanup runs and the counter starts again.
      if(timeAfterLastCleanup >= IDMAPPER_CLEANUP_INTERVAL) {
        mailReliabilityService.idMapperCleanup();
        timeAfterLastCleanup = 0;
      }
     } // for loop
      if(statusreporter != null) {
        // mi equals the length of the UID list here, so the count includes mails that were skipped
        // or failed.
        statusreporter.report(0,"{0} actions[s] taken",new Object[] { java.lang.Integer.toString(mi) });
      }
      if(genreport) {
        generateReport(frep);
      }
       
  } // end of invokeMailReliability

	  
// Decides from the stored processing status whether a mail is to be processed
  private boolean toProcessMail(String mi, String mailMsgId, String orgMailMsgId) throws IOException
  {
    // Returns true for "new" and "pending" and for any status none of the branches match; returns
    // false for "success" and "noMoreRetries".
    boolean bretval = true;
    String sMsgIndex = mi;
    String SIGNATURE = "toProcessMail(int,String)";
    TRACE.entering(SIGNATURE, new Object[] { sMsgIndex, mailMsgId } );
    
    // Without a digested id no status lookup is possible, so the mail is processed without
    // duplicate detection; this early return happens only when a status reporter is set.
    if(mailMsgId == null && statusreporter != null)
    {
      statusreporter.report(2,"mail message id is null for message " + sMsgIndex + ", can not perform duplicate detection");
      statusreporter.report(2,"processing message " + sMsgIndex);
      return bretval;
    }
    if(statusreporter != null) {
      statusreporter.report(0,"checking processing status of message " + sMsgIndex);
      if(displayMessageId)
        statusreporter.report(0,"mail message id:" + orgMailMsgId);
    }
    // This call also records the attempt: a new mail is stored as pending#1 and a pending mail has
    // its attempt number raised before the check below.
    String mailStatus = getMailProcessStatus(mailMsgId);
    if(TRACE.beLogged(100))
    {
      TRACE.debugT(SIGNATURE, "Mail Process Status = " + mailStatus + " for Mail with MESSAGE-ID : " + mailMsgId);
    }
    if(mailStatus.equalsIgnoreCase("success")) {
      if(statusreporter != null) {
        statusreporter.report(0,"message " + sMsgIndex + " has been already processed");
      }
      // A mail already processed is still deleted or moved when delete-after-read is on, then
      // skipped.
      checkMailDeleteAfterRead(mi);
      bretval = false;
    }
    else if(mailStatus.equalsIgnoreCase("noMoreRetries")) {
      if(statusreporter != null) {
        statusreporter.report(1,"retry limit exceeded for message " + sMsgIndex);
      }
      // removeMailEntry deletes the mail only when the service allows deletion after the maximum
      // number of attempts; otherwise the mail stays and is skipped again on each poll.
      removeMailEntry(mailMsgId, mi);
      bretval = false;
    }
    else if(mailStatus.equalsIgnoreCase("new") || mailStatus.equalsIgnoreCase("pending")) {
      if(statusreporter != null) {
        statusreporter.report(0,"processing message " + sMsgIndex);
      }
    }
    TRACE.exiting(SIGNATURE, new Object[] { sMsgIndex, mailMsgId, Boolean.valueOf("" + bretval) } );
    return bretval;
  }

// Deletes a mail that exceeded the retry limit and removes its id mapper entry
  private boolean removeMailEntry(String mailMsgId, String mi) throws IOException
  {
    // Returns true only when the mail was marked deleted; on an I/O failure the failure is
    // reported and the exception is rethrown to the caller.
    String SIGNATURE = "removeMailEntry(String,int)";
    boolean deleteStatus = false;
    String sMsgIndex = mi;
    TRACE.entering(SIGNATURE, new Object[] { mailMsgId, sMsgIndex } );
    
    // The copy to the error folder comes before the mark, so the mail is deleted only after a
    // successful copy when an error folder is set.
    String errorFolder = mailReliabilityService.getErrorFolder();
    String status = "";
    if(mailReliabilityService.getDeleteAfterMaxAttempts())
    {
      try {
        if(errorFolder != null) {
          mailcon.copy(mi, errorFolder); 
          status = " and moved to error folder";
        }
        
        mailcon.markDeleted(mi);
        deleteStatus = true;
        
        if(statusreporter != null) {
          statusreporter.report(0,"deleted message " + sMsgIndex + status);
        }
      } catch (final IOException e) {
        if(statusreporter != null) {
          statusreporter.report(1,"error in deleting message " + sMsgIndex);
        }
        deleteStatus = false;
        throw e;
      }
    }
    // The id mapper entry is removed only after the delete succeeded, so an undeleted mail keeps
    // its stored status.
    if(deleteStatus)
    {
      mailReliabilityService.removeMailIdMapperEntry(mailMsgId);
    }
    TRACE.exiting(SIGNATURE, new Object[] { mailMsgId, sMsgIndex, Boolean.valueOf("" + deleteStatus) } );
    return deleteStatus;
  }
  
// Method for getting status of processing the mail message content before sending it to the receiver module 
  private String getMailProcessStatus(String mailMsgId) {
    // Returns "new", "noMoreRetries" or the stored status; stored statuses have the form
    // "pending#n" or "success".
    String SIGNATURE = "getMailProcessStatus(String)";
    TRACE.entering(SIGNATURE, new Object[] { mailMsgId } );
    
// Get the DB entry for the messageId
    String sRet = mailReliabilityService.getMailIdDBEntryStatus(mailMsgId);
    if (sRet == null)
    {
/*
 * Case:  The mail message content is not in DB
 * Add the message ID with pending#1 as a new entry in DB
 */
      sRet = "new";
      mailReliabilityService.addMailIdMapperEntry(mailMsgId, "pending#1");
      return sRet;
    }
    else if (sRet.startsWith("pending"))
    {
/*
 *  Case: The mail message currently in pending status
 *  First check for number of retries
 */
      int currentAttemptNo = Integer.parseInt(sRet.substring(8)) + 1;
      if(currentAttemptNo > mailReliabilityService.getRetryAttempts())
        sRet = "noMoreRetries";
      else
        // Update the message Status to next attempt
        mailReliabilityService.updateMailIdMapperEntry(mailMsgId, "pending#" + currentAttemptNo);

    }
    TRACE.exiting(SIGNATURE, new Object[] { mailMsgId, sRet } );
    return sRet;
  }
  
// Copies the mail to the deleted folder, if set, and marks it deleted when delete-after-read is on
  private void checkMailDeleteAfterRead(String mailUID) throws IOException {
    // Works on the UID passed in; the default loop does the same steps inline with sequence
    // numbers.
    if(deleteafterread) {
      if(deletedfolder != null) {
        mailcon.copy(mailUID,deletedfolder);
      }
      mailcon.markDeleted(mailUID);
    }
  }
  

  /**
   * Only exceptions thrown before or outside the per-mail try blocks reach the outer catch, such
   * as a failed connection or folder size query; they are reported and traced, never rethrown, so
   * this method does not throw TaskException itself.
   */
  public void invoke() throws TaskException {
    String SIGNATURE = "invoke()";
    ThreadUtil.ThreadNameTicket threadticket = null;
    try {
      // The thread gets a unique name built from the three task name parts for the length of the
      // poll; the finally block restores the old name.
      threadticket = ThreadUtil.setUniqueAdapterThreadName("Mail",tasknameParts[0],tasknameParts[1],tasknameParts[2]);
      
      monitor = TaskMonitor.getRequestMonitor(usrName, reqName);
      TRACE.debugT(SIGNATURE, "Got JARM RequestMonitor for user '" +
                                  usrName + "' and request '" + reqName + "'.");
      monitor.startComponent(cmpName);
      TRACE.debugT(SIGNATURE, "JARM component '" +
                                  cmpName + "' opened.");
      
      // The option is interned and compared by reference with the literal, so only a value equal
      // to "default" selects sequence-number polling; any other value goes to
      // invokeMailReliability, which needs the reliability service to be set.
      if(mailReliabilityOption.intern() == "default") {    
        monitor.startComponent(prfx.concat("MailClientAgent.run.connectMailServer"));
        // Index 0 holds the total number of messages and index 1 the number of new ones, as the
        // report text below shows.
        int[] msize = mailcon.getSize();
        monitor.endComponent(prfx.concat("MailClientAgent.run.connectMailServer"));
        
        if(statusreporter != null) {
          statusreporter.report(0,
                                "{0} new messages found among {1} messages in total",
                                new Object[] { java.lang.Integer.toString(msize[1]), java.lang.Integer.toString(msize[0]) });
        }
        
        if(TRACE.beLogged(300)) {
          TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,
                      "retrieved folder size " + msize[0] + ':' + msize[1]);
        }
        
        FetchReport frep = null;
        if(genreport) {
          frep = FetchReport.create(serverurl.toString(),
                                    mailcon.getGreeting(),
                                    user);
          frep.settotal(msize[0]);
          frep.setnew(msize[1]);
        }
  // Main for loop for checking mail server 
        for (int mi = msize[0] - msize[1] + 1; mi <= msize[0]; mi++) {
          if(TRACE.beLogged(300)) {
            TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,
                        "processing new message " + mi);
          }
        
        if(statusreporter != null) {
          statusreporter.report(0,"processing message {0}",new Object[] { java.lang.Integer.toString(mi) });
        }
        
        try {
          MessageContext outmc = null;
          IGUID mcid = null;
          if(messageprotocol == MP_XI_ALL) {
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "assuming an XI multipart message");
            }
            monitor.startComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));
            MessageContext mc = mailcon.getMessageContext(mi);
            monitor.endComponent(prfx.concat("MailClientAgent.run.pollMultipartMimeMessage"));
            // Unlike the reliability loop, this mode has no duplicate check, so a mail that is
            // neither deleted nor marked seen by the connection may be forwarded again on a later
            // poll.
            mcid = setMessageId(mc);  
            
            if(genreport) {
              frep.additem((String)mc.getAttribute("SUBJECT",0),
                           (String)mc.getAttribute("FROM",0),
                           (String)mc.getAttribute("TO",0),
                           (String)mc.getAttribute("MESSAGE-ID",0),
                           mcid,null);
            }
            
            if(dcmode > 0) {  // copy the mail headers into the dynamic configuration
              insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user,mc);
            }
            
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "retrieved a message context; sending ...");
            }
            
            Hashtable localtable = null; // state shared by the extension between request and response
            if(mailextension != null) {
              localtable = new Hashtable();
              mailextension.invokeOnRequest(mc,localtable);
            }
            
            outmc = bubble.onMessage(mc);
            
            if(mailextension != null) {
              mailextension.invokeOnResponse(mc,localtable);
            }
            
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "sent");
            }
            
            if(genreport) {
              frep.getlastitem().setstatus("OK");
            }
          }
          else if(messageprotocol == MP_XI_PAYLOAD) {
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "assuming a payload-only message");
            }
            monitor.startComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));
            MessageContext pldmc = mailcon.getMessageContext(mi,true);
            monitor.endComponent(prfx.concat("MailClientAgent.run.pollPayloadOnlyMessage"));
            
            // The id is set before the payload is rebuilt so the report item and the new message
            // share it.
            mcid = setMessageId(pldmc);
            
            if(genreport) {
              frep.additem((String)pldmc.getAttribute("SUBJECT",0),
                           (String)pldmc.getAttribute("FROM",0),
                           (String)pldmc.getAttribute("TO",0),
                           (String)pldmc.getAttribute("MESSAGE-ID",0),
                           mcid,null);
            }
            
            Hashtable localtable = null; // state shared by the extension between request and response
            if(mailextension != null) {
              localtable = new Hashtable();
              mailextension.invokeOnRequest(pldmc,localtable);
            }
            
            Message pldmo = pldmc.getMessage();
            // Attachment 0 is taken as the mail body; a context without attachments fails here and
            // the mail is reported as an error.
            Attachment mainpld = pldmo.getAttachment(0);
            Binary bin = (Binary)mainpld.getData();
            String pldctype = mainpld.getAttribute("Content-Type");
            if(pldctype == null) {
              pldctype = "text/plain";
            }
            String  ctype = pldctype;
            
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "payload content type set to " + pldctype);
            }
            
            // Same packaging steps as the payload branch of invokeMailReliability: header copy,
            // charset change to UTF-8, transfer encoding, XML or text embedding, then marshalling
            // into bin.
            if(usemailpackage) {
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
              
              if(mailsubject != null) {
                mailpackage.setSubject(BQCodec.decode(mailsubject));
              }
              
              if(mailfrom != null) {
                mailpackage.setFrom(mailfrom);
              }
              
              if(mailto != null) {
                mailpackage.setTo(mailto);
              }
              
              if(mailreplyto != null) {
                mailpackage.setReply_To(mailreplyto);
              }
              
              if(mailcontenttype != null) {
                mailpackage.setContent_Type(mailcontenttype);
              }
              
              mailpackage.setDate(maildate);
              
              if(mailmessageid != null) {
                mailpackage.setMessage_ID(mailmessageid);
              }
              
              if(mailxmailer != null) {
                mailpackage.setX_Mailer(mailxmailer);
              }
              
              String mailcharset = getCharset(mailcontenttype);
              
              if(mailcharset  != null) {
                bin = new Binary((new String(bin.getBytes(),mailcharset)).getBytes("utf-8"));
              }
              
              
              // An unknown encoding name throws inside the per-mail try, so only this mail fails
              // and the next one is still processed.
              if(transencoding != null) {
                if (transencoding.equalsIgnoreCase("BASE64")) {
                    bin = new Binary(bin.toBase64ByteArray());
                    mailpackage.setencoding(transencoding);
                }
                else if (transencoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
                  bin = new Binary(bin.toQuotedPrintableByteArray());
                  mailpackage.setencoding(transencoding);
                }
                else if (!transencoding.equalsIgnoreCase("NONE") && !transencoding.equalsIgnoreCase("BINARY")
                   && !transencoding.equalsIgnoreCase("7BIT") && !transencoding.equalsIgnoreCase("8BIT")) {
                  throw new BubbleException("Unknown encoding name for the mail content: " + transencoding);
                }
                
              }
              
              int pldctypedpos = pldctype.indexOf(';');
              String pldtypemain = (pldctypedpos < 0 ? pldctype : pldctype.substring(0,pldctypedpos)).trim();
              Object pldxml = null;
              // A payload that looks like XML is parsed into a node; on a parse failure it falls
              // back to UTF-8 text.
              if(assumexmlcontent || pldtypemain.toUpperCase().endsWith("XML")) {
                if(TRACE.beLogged(300)) {
                  TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "requires xml embedding");
                }
                
                try {
                  StreamXMLScanner pldscanner = StreamXMLScanner.createInstance();
                  pldscanner.open(new BinaryBufferInputStream(bin));
                  pldscanner.next();
                  pldxml = new XMLMarshallableNode();
                  ((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
                  pldscanner.close();
                } catch(Exception se) {
                  if(TRACE.beLogged(300)) {
                    TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, 
                                "xml apparently not wellformed; reverts to non-xml embedding");
                  }
                  pldxml = bin.toString("UTF-8");
                }
              } 
              else {  
                if(TRACE.beLogged(300)) {
                  TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "requires non-xml embedding");
                }
                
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

            MessageContext mc = createXIMessageContext(mcid,bin,ctype,pldmo);
            
            if(dcmode > 0) {  // copy the mail headers into the dynamic configuration
              insertDynamicConfiguration(mc,serverurl.toString(),mailcon.getGreeting(),user,pldmc);
            }
            
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "constructed a message context; sending ...");
            }
            // invoking bubble to send mailpackage to receiving side 
            outmc = bubble.onMessage(mc);
            
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "sent");
            }
                                
            if(mailextension != null) {
              mailextension.invokeOnResponse(outmc,localtable);
            }
            
            if(TRACE.beLogged(300)) {
              TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK, "sent");
            }
            
            if(genreport) {
              frep.getlastitem().setstatus("OK");
            }             
          }
          
          if(outmc != null && responsefolder != null) {
            saveResponse(outmc,responsefolder);  
          }
           
          // The copy to the deleted folder comes before the mark; if the copy throws, the mail is
          // not marked deleted.
          if(deleteafterread) {
            if(deletedfolder != null) {
              mailcon.copy(mi,deletedfolder);
            }
            mailcon.markDeleted(mi);
          }         
          
          if(statusreporter != null) {
            statusreporter.report(0,"completed");
          }
        } catch (Exception e) {
          String etxt = "exception caught during processing mail message [" + mi + "]" + makeErrorText(e);
          if(statusreporter != null) {
            statusreporter.report(1,etxt);
          }
          if(genreport) {
            frep.getlastitem().setstatus("ERROR");
          }
          TRACE.errorT(SIGNATURE ,PublicCategories.XI_SDK,etxt);
          TRACE.catching(etxt,e);
        }          
        } // for loop
        if(statusreporter != null) {
          // Reports the number of new messages found, including any that failed.
          statusreporter.report(0,"{0} actions[s] taken",new Object[] { java.lang.Integer.toString(msize[1]) });
        }          
        if(genreport) {
          generateReport(frep);
        }         
      } // if(mailReliability)
     else
         invokeMailReliability();
    } catch (Exception e) {
      String etxt = "exception caught during processing mail message; " + makeErrorText(e);
      if(statusreporter != null) {
        statusreporter.report(1,etxt);
      }
      TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,etxt);
      TRACE.catching(etxt,e);
    } finally {
      // Disconnecting in finally ends the session after every poll, so each invoke starts with a
      // new connection.
      try {
        mailcon.disconnect();
      } catch (Exception e) {
        TRACE.errorT(SIGNATURE,"failed to disconenct");
        TRACE.catching(SIGNATURE, e);
      }
      // The monitor is obtained near the start of the try, so it can be null here when an earlier
      // step failed, and closing is then skipped.
      if (monitor != null) {
        monitor.endComponent(cmpName);
        TRACE.debugT(SIGNATURE, "Closed JARM component " + cmpName);
        monitor.endRequest(reqName);
        TRACE.debugT(SIGNATURE,"JARM RequestMonitor '" +
                               reqName + "' closed");
      } else {
        TRACE.warningT(SIGNATURE, "Cannot close JARM monitor because it's <null>");
      }
      if (threadticket != null) {
        threadticket.restoreThreadName();
      }   
    }
  }

  
  /**
   * On interrupt the only action is closing the connection, which makes a blocked server call of
   * the running poll fail; an I/O error while closing is ignored.
   */
  public void onInterrupt() {
    try {
      mailcon.disconnect();
    } catch (IOException e) {
    }
  }
  

  public void onTerminate() {
  }

  
  /**
   * Each response goes to a new file named by the hex string of a fresh GUID, so files never
   * overwrite one another; a write failure is only traced and does not fail the mail.
   */
  private void saveResponse(MessageContext mc, File folder) {
    String SIGNATURE = "saveResponse(MessageContext, File)";
    FileOutputStream rout = null;
    try {
      TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"saving the response ...");
      
      String fname = GUIDFactory.getInstance().createGUID().toHexString();
      File rfile =  new File(folder,fname);
      
      
      rout = new FileOutputStream(rfile);
      MIMEOutputSource  routsource = new MIMEOutputSource();
      routsource.serialize(mc,rout);
      
      TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"the response saved in " + fname);
    } catch(IOException e) {
      TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"failed to save the response");
    } finally {
      // The stream is closed even after a failed serialize, and a close error is ignored.
      if(rout != null) try { rout.close(); } catch(IOException e) {}
    }   
  }

  
  /**
   * Builds a new XI message around the payload: sender, class, processing mode, interface and
   * quality of service come from the default headers, a receiver only when the default header has
   * at least one receiver party, and a queue id only when one is set.
   */
  private MessageContext createXIMessageContext(IGUID mcid, Binary bin, String ctype, Message oldmo) {
    Message mo = XMBMessageOperator.createMessage();
    XMBMessageOperator.setMessageId(mo,mcid);
    
    XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
    XMBMessageOperator.setSender(mo,dsenderparty.getName(),dsenderparty.getPartyAgency(),
                                 dsenderparty.getPartyScheme(),dsenderparty.getService());
    
    if(defaultMessageHeader.numberOfToParties() > 0) {
      XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
      XMBMessageOperator.setReceiver(mo,dreceiverparty.getName(),dreceiverparty.getPartyAgency(),
                                     dreceiverparty.getPartyScheme(),dreceiverparty.getService());
    }
    
    // The stored class, mode and quality of service values go through valueOf, so they must be
    // valid for those types.
    XMBMessageOperator.setMessageClass(mo,MessageClass.valueOf(defaultMessageHeader.getMessageClass()));
    XMBMessageOperator.setProcessingMode(mo,ProcessingMode.valueOf(defaultMessageHeader.getProcessingMode())); 
    XMBMessageOperator.setInterface(mo,defaultMessageHeader.getInterface(),defaultMessageHeader.getInterfaceNamespace());
    XMBMessageOperator.setQualityOfService(mo,
      QualityOfService.valueOf(defaultReliableMessagingHeader.getQualityOfService()));
    String queueid;
    if( (queueid = defaultReliableMessagingHeader.getQueueId()) != null) {
      XMBMessageOperator.setQueueId(mo,queueid);
    }
    
    XMBMessageOperator.addPayload(mo,bin,ctype,"MailMessage","mail message",PayloadType.APPLICATION);
    
    if(keepattachments) {
      // Starts at 1 because attachment 0 is the body already added as the main payload. Example:
      // with three attachments, attachments 1 and 2 become MailAttachment-1 and MailAttachment-2.
      for(int i = 1; i < oldmo.numberOfAttachments(); i++) {
        Attachment att = oldmo.getAttachment(i);
        Binary attbin = (Binary)att.getData();
        String attctype = att.getAttribute("Content-Type");
        
        XMBMessageOperator.addPayload(mo,attbin,attctype,"MailAttachment-" + i,"mail attachment",PayloadType.APPLICATION_ATTACHMENT);
      }
    }
    
    return new MessageContext(mo);
  } 
  
  
  /**
   * Sends the fetch report as its own synchronous best-effort message through the same Bubble; any
   * reply is ignored, and an I/O failure is only traced.
   */
  private void generateReport(FetchReport frep) {
    String SIGNATURE = "generateReport(FetchReport)";
    try {
      TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"generating a report  ...");
      
      Message mo = XMBMessageOperator.createMessage();
      
      XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
      XMBMessageOperator.setSender(mo,dsenderparty.getName(),dsenderparty.getPartyAgency(),
                                   dsenderparty.getPartyScheme(),dsenderparty.getService());
      
      if(defaultMessageHeader.numberOfToParties() > 0) {
        XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
        XMBMessageOperator.setReceiver(mo,dreceiverparty.getName(),dreceiverparty.getPartyAgency(),
                                       dreceiverparty.getPartyScheme(),dreceiverparty.getService());
        }
      
        XMBMessageOperator.setMessageClass(mo,MessageClass.APPLICATION_MESSAGE);
        XMBMessageOperator.setProcessingMode(mo,ProcessingMode.SYNCHRONOUS); 
        XMBMessageOperator.setInterface(mo,"FetchReport","http://sap.com/xi/XI/Mail/30");
        XMBMessageOperator.setQualityOfService(mo,QualityOfService.BEST_EFFORT);
        // The report is serialized as UTF-8 XML and carried as the only payload.
        XMBMessageOperator.addPayload(mo,frep.toBinary("UTF-8"),"application/xml",
                                      "FetchReport","fetch report",PayloadType.APPLICATION); 
        MessageContext mc = new MessageContext(mo);
      
        bubble.onMessage(mc);
      
        TRACE.infoT(SIGNATURE,PublicCategories.XI_SDK,"the report sent successfully");
     } 
    catch(IOException e) {
      TRACE.errorT(SIGNATURE,PublicCategories.XI_SDK,"failed to send the report: " + e);
    } 
  }

  public String toString() {
    return "MailClientTask$IMAP [" + taskname + "]";
  }

}// end of MailClientTask


  /**
   * The id comes from the context's MESSAGE_ID attribute, else from a valid XI message inside the
   * context, else from a new GUID; it is then stored on the context, so repeated calls for the
   * same context return the same id.
   */
  private static IGUID setMessageId(MessageContext mc) {
    IGUID mcid = (IGUID)mc.getAttribute("MESSAGE_ID",0);
    if(mcid == null) {
      Message mo = mc.getMessage();
      if(mo != null && XMBMessageOperator.isValid(mo)) {
        mcid = XMBMessageOperator.getMessageId(mo); 
      }
      if(mcid == null) {
        mcid = GUIDFactory.getInstance().createGUID();
      }
      mc.setAttribute("MESSAGE_ID",mcid,0);
    }
    return mcid;
  }

/**
 * Returns the text which is used in error log to describe an Exception.
 * Takes care of case when Exception object is an instance of BubbleException with 
 * <code>getCause()</code> of the inner Throwable object being an Exception object. 
 */
  private static String makeErrorText(Exception e) {
    // Unwraps one level only: a BubbleException caused by an IOException yields the IOException's
    // text; a cause that is not an Exception, or is the exception itself, keeps the outer text.
    if (e instanceof BubbleException) {
        Throwable ec = ((BubbleException)e).getCause();
        if (ec != null && (ec instanceof Exception) && e != ec) {
        	e = (Exception)ec;
        }
    }
    
    return e.toString();
  }

  
  /*
   * Gets charset info from MIME type
   */
  private static String getCharset(String ctype)
    {
      // The search runs on an upper-cased copy, but the value is cut from the original string so
      // its case is kept. Callers pass a content type already defaulted to text/plain, so ctype is
      // not null here.
      String lctype = ctype.toUpperCase();
      int ctlen = ctype.length();
      
      String cset = null;
      int cpos = -1;
      // CHARSET must occur after position 0, and '=' is searched from the last letter of CHARSET
      // onward. Example: 'text/plain; charset="UTF-8"' yields "UTF-8", while "text/plain" yields
      // null.
      if(   (cpos = lctype.indexOf("CHARSET")) > 0
         && (cpos = lctype.indexOf('=',cpos + 6)) > 0
        ) {
        // The value ends at the next ';' or, when there is none, at the end of the string.
        int epos = lctype.indexOf(';',cpos);
        if(epos < 0) {
          epos = ctlen;
        }
        if(cpos < epos) {
          cset = ctype.substring(cpos + 1,epos).trim();
          if(cset.length() > 0) { // removing quotes
            int c = (int)cset.charAt(0);
            int e = (int)cset.charAt(cset.length() - 1);
            // Only a matching pair of quotes is removed; a value with just one quote is returned
            // as it is.
            if((c == '\'' && e == '\'') ||
               (c == '"' && e == '"')
              ) {
              cset = cset.substring(1,cset.length() - 1);
            }
          }
        }
      }      
      return cset;
  }

  
  /**
   * Writes into the dynamic configuration of mc, creating it if needed: first the user, server
   * greeting and server location, then one entry per header of omc, then the configured header
   * mappings, and last removes keys longer than dcnamelength.
   */
  private void insertDynamicConfiguration(MessageContext mc, String server, String greeting, String user,
                                          MessageContext omc
                                         ) {
    DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(mc.getMessage(),true);
    dc.put(DCPARAM_NS,"SUser",user);
    dc.put(DCPARAM_NS,"SGreeting",greeting);
    dc.put(DCPARAM_NS,"SServerLocation",server);
    
    for(Enumeration p = omc.getAttributeKeys(0); p.hasMoreElements(); /**/) {
      String pname = (String)p.nextElement();
      Object[] pvals = omc.getAttributes(pname,0);
      // Example: with multi-entries on, a header TO with two values yields keys "SHeaderTO[0]" and
      // "SHeaderTO[1]"; this branch also writes CONTENT- headers and casts each value to String.
      if(dcmultientries && pvals.length > 1) {
        for(int i = 0; i < pvals.length; i++) {
          dc.put(DCPARAM_NS,"SHeader" + pname + "[" + i + "]", (String)pvals[i]);
        }
      }
      else {
        // Single entries come from the first value only and are written when it is a String and
        // the header name does not start with CONTENT-.
        if(pvals[0] instanceof String && !pname.startsWith("CONTENT-")) {
          dc.put(DCPARAM_NS,"SHeader" + pname,(String)pvals[0]);
        }
      }
    }
    
    if(dcheaders != null) {
      for (Iterator p = dcheaders.keySet().iterator(); p.hasNext(); /**/) {
        String pname = (String)p.next(); 
        String hname = (String)dcheaders.get(pname);
        
        // Keys of dcheaders are the configuration names to write, values are the header names to
        // read; a missing or non-String header value writes nothing.
        Object hvalue = omc.getAttribute(hname.toUpperCase(),0);
        
        if(hvalue instanceof String) {
          dc.put(DCPARAM_NS,pname,(String)hvalue);
        }
      }  
    }
      
    // Example: a limit of 10 removes "SServerLocation" (15 characters) but keeps "SUser"; removal
    // goes through the iterator so the key set is not changed behind it.
    if(dcnamelength > -1) {
      for(Iterator p = dc.getKeys(); p.hasNext(); /**/) {
        if(((DynamicConfiguration.Key)p.next()).getName().length() > dcnamelength) {
          p.remove();
        }
      }
    }
  }
  
  public String getMailReliabilityOption() 
  {
    return mailReliabilityOption;
  }

  public MailReliabilityService getMailReliabilityService()
  {
    return mailReliabilityService;
  }
  
  
  /**
   * "default" selects sequence-number polling in MailClientTask.invoke; any other value selects
   * UID polling through mailReliabilityService.
   */
  private String mailReliabilityOption = "default";
  private MailReliabilityService mailReliabilityService = null;
  /**
   * When true and a status reporter is set, toProcessMail also reports the mail's original
   * Message-ID.
   */
  private boolean displayMessageId = false;
  private static final long THREAD_ACTIVITY_TIMER = 10*1000; // 10 seconds
  public void setMailReliabilityOption(String string) {
	  mailReliabilityOption = string;
  }
  
  public void setMailReliabilityService(MailReliabilityService service) {
	  mailReliabilityService = service;
  }
  
  public boolean isDisplayMessageId()
  {
    return displayMessageId;
  }
  
  public void setDisplayMessageId(boolean b)
  {
    displayMessageId = b;
  }
}
