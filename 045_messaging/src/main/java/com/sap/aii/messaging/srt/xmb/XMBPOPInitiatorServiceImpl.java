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
* A POP initiator service of the POP-to-XMB gateway.
* An XMB* pop client checks a mailbox on a POP server, reads all messages in it and sends them to the messaging subsystem. The following messaging protocols are supported:<br>
* <ul>
<li><code>XI_ALL</code> -- the mail is delivered to the messaging subsystem in the standard XI multi-part format allowing for all "goodies" like, e.g., volume recognition, to go through,</li>
<li><code>XI_PAYLOAD</code> -- only the body parts of the mail are sent to the messaging subsystem. The header part is discared.</li>
* </ul>
*/                                                                                                       
public class XMBPOPInitiatorServiceImpl implements InitiatorService {
    public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/srt/xmb/XMBPOPInitiatorServiceImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private URI serverurl;
    private String user, password, auth;
    private boolean deleteafterread;
    private int messageprotocol;
    private boolean usemailpackage, keepattachments, assumexmlcontent;
    private MailClientAgent mailclient;
    private String taskname;
    /**
     * Holds the colon-separated parts of taskname for naming the worker thread. Missing parts stay
     * null.
     */
    private String[] tasknameParts = new String[3];
    private Job mailjob;
    private ThreadDispatcher threaddispatcher;
    private JobPool jobpool;
    /**
     * The default polling interval is 300000 ms, which is 5 minutes.
     */
    private long pollinginterval = 1000*60*5;
    /**
     * The default interrupt time is 600000 ms, which is 10 minutes, twice the polling interval.
     */
    private long pollinginterrupt = 1000*60*10;
    private String transencoding;
    private File responsefolder;
    private boolean genreport;
    private int dcmode;
    private Map dcheaders;
    private int dcnamelength;
    private boolean dcmultientries;
    private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/Mail";
    
    private ExtensionService mailextension;
    private StatusReporter statusreporter;
    
    private XMBMessageHeader defaultMessageHeader = new XMBMessageHeader();
    private XMBReliableMessagingHeader defaultReliableMessagingHeader = new XMBReliableMessagingHeader();

    private Bubble bubble;

    public static final int
        MP_XI_ALL     = 0, // use XI multipart format
        MP_XI_PAYLOAD = 1; // copies mail body parts only

    /**
     * The agent's sleep is cut into slices of 10000 ms so that stop() is noticed within 10
     * seconds.
     */
    private static final long THREAD_ACTIVITY_TIMER = 10*1000;

    /**
    * Creates a POP gateway.
    *
    * @param serverurl a URL of the POP server, e.g. <code>pop3://mail.example</code>
    * @param user the user name for authentication.
    * @param password the password for authentication.
    *
    * @exception IOException thrown if the URL scheme is not a POP scheme.
    */
    public XMBPOPInitiatorServiceImpl(URI serverurl, String user, String password) throws IOException {
        this (serverurl, user, password, null);
    }

    /**
    * Creates a POP gateway.
    *
    * @param serverurl a URL of the POP server, e.g. <code>pop3://mail.example</code>
    * @param user the user name for authentication.
    * @param password the password for authentication.
    * @param auth defines the authentication type, or <code>null</code>.
    *
    * @exception IOException thrown if the URL scheme is not a POP scheme.
    */
    public XMBPOPInitiatorServiceImpl(URI serverurl, String user, String password, String auth) throws IOException {
        String proto = serverurl.getScheme();
        // Only schemes that start with "pop" are accepted, such as "pop3". A null scheme throws a
        // NullPointerException.
        if (!proto.startsWith("pop")) throw new IOException("illegal protocol for XMBPOPInitiator: " + proto);
        this.serverurl = serverurl;
        this.user = user;
        this.password = password;
        this.auth = auth;
    }

    /**
    * @return the polling interval in milliseconds.
    */
    public long getPollingInterval() {
        return pollinginterval;
    }
    /**
    * Sets a polling interval for the service, i.e. an interval between 
    * reading messages on the server.
    *
    * @param pollinginterval the polling time in millisecoinds.
    *
    */
    public void setPollingInterval(long pollinginterval) {
        this.pollinginterval = pollinginterval;
    }

    /**
    * @returns the polling interrupt in milliseconds.
    *
    */
    public long getPollingInterrupt() {
        return pollinginterrupt;
    }
    /**
    * Sets a polling interrupt for the schedule of the mail job.
    * The default polling interrupt is twice the default polling interval.
    *
    * @param pollinginterrupt the polling interrupt in milliseconds. 
    */
    public void setPollingInterrupt(long pollinginterrupt) {
        this.pollinginterrupt = pollinginterrupt;
    }

    /**
    * @returns <code>true</code> if the service is set to delete messages after reading them.
    *
    */
    public boolean getDeleteAfterRead() {
        return deleteafterread;
    }
    /**
    * Requests to delete messages from the mailbox after reading them.
    *
    * <p>The default setting is <code>false</code>.</p>
    *
    * @param deleteafterread set to <code>true</code> if messages are to be deleted.
    *
    */
    public void setDeleteAfterRead(boolean deleteafterread) {
        this.deleteafterread = deleteafterread;
    }

    /**
    * @return the messaging protocol; can be <code>MP_XI_ALL</code> or <code>MP_XI_PAYLOAD</code> 
    *
    */
    public int getMessageProtocol() {
        return messageprotocol;
    }
    /**
    * Defines how mail messages are delivered to the messaging subsystem. 
    * The following messaging protocols are supported:
    *
    * <ul>
    * <li><code>MP_XI_ALL</code> -- the mail is delivered in the standard XI multi-part format allowing "goodies" like 
    *  volume recognition to go through.</li>
    *
    * <li><code>MP_XI_PAYLOAD</code> -- only the body parts of the mail message are delivered.</li>
    * </ul>
    *
    * <p>The default setting is <code>MP_XI_ALL</code></p>
    *
    * @param messageprotocol the messaging protocol. Accepted values are: <code>MP_XI_ALL</code> or <code>MP_XI_PAYLOAD</code>.
    *
    */
    public void setMessageProtocol(int messageprotocol) {
        this.messageprotocol = messageprotocol;
    }

    /**
    * @return <code>true</code> if the mail is delivered as the Mail package..
    *
    */
    public boolean getUseMailPackage() {
        return usemailpackage;
    }
    /**
    * Defines if the mail package is being used in delivering messages. 
    * If <code>false</code>,  the raw mail binary content is delivered to the messaging subsystem.
    * If <code>true</code>, the mail is delivered as the Mail package. 
    *
    * <p>The default setting is <code>false</code>.</p>
    *
    * @param usemailpackage set it to <code>true</code> if the mail package is to be used.
    *
    */
    public void setUseMailPackage(boolean usemailpackage) {
        this.usemailpackage = usemailpackage;
    }

    /**
    * @return the name of the transfer encoding for the mail content.
    *
    */
    public String getTrasnferEncoding() {
        return transencoding;
    }
    /**
    * Sets the encoding for the mail content being delivered (regardless to its original content)
    * when the Mail package is used. Accepted values are <code>BASE64</code>, <code>QUOTED-PRINTABLE</code>,
    * <code>NONE</code>, <code>BINARY</code>, <code>7BIT</code> and <code>8BIT</code>.
    * If no encoding is specified the original content is delivered "as is".
    *
    * <p>The default setting is <code>null</code>.</p>
    *
    * @param transencoding the transfer encoding name.
    *
    */
    public void setTrasnferEncoding(String transencoding) {
        this.transencoding = transencoding;
    }

    /**
    * @return <code>true</code> if all attachments are preserved and delivered to the messaging subsystem.
    *
    */
    public boolean getKeepAttachments() {
        return keepattachments;
    }
    /**
    * Allows to deliver all attachments of the mail.
    * @param keepattachments set it to <code>true</code> if attachments are to be included.
    * 
    * <p>The default setting is <code>false</code>.</p>
    *
    */
    public void setKeepAttachments(boolean keepattachments) {
        this.keepattachments = keepattachments;
    }

    public boolean getAssumeXMLContent() {
        return assumexmlcontent;
    }
    public void setAssumeXMLContent(boolean assumexmlcontent) {
        this.assumexmlcontent = assumexmlcontent;
    }

    /**
    * @return the thread dispatcher.
    * @see ThreadDispatcher
    */
    public ThreadDispatcher getThreadDispatcher() {
        return threaddispatcher;
    }
    /**
    * Specifies a thread dispatcher.
    * @see ThreadDispatcher
    */
    public void setThreadDispatcher(ThreadDispatcher threaddispatcher) {
        this.threaddispatcher = threaddispatcher;
    }
    
    /**
    * @return the job pool.
    * @see JobPool
    */
    public JobPool getJobPool() {
        return jobpool;
    }
    /**
    * Specifies a job pool.
    * @see JobPool
    */
    public void setJobPool(JobPool jobpool) {
        this.jobpool = jobpool;
    }

    /**
    * @return the response folder. 
    *
    */
    public File getResponseFolder() {
        return responsefolder;
    }
    /**
    * Specifies a folder where to save response messages from the messaging subsystem.
    * 
    * @param responsefolder a response folder. 
    *
    */
    public void setResponseFolder(File responsefolder) {
        this.responsefolder = responsefolder;
    }

    /**
    * @return <code>true</code> if the generating of reports is turned on.
    *
    */
    public boolean getGenerateReport() {
        return genreport;
    }
    /**
    * Specifies whether to send a report to the XI messaging subsystem
    * after fetching messages.
    *
    * @param genreport set it to <code>true</code> if a report is to be generated.
    *
    */
    public void setGenerateReport(boolean genreport) {
        this.genreport = genreport;
    }

    public void setDynamicConfigurationMode(int dcmode, Map dcheaders, int dcnamelength, boolean dcmultientries) {
        this.dcmode = dcmode;
        this.dcheaders = dcheaders;
        this.dcnamelength = dcnamelength;
        this.dcmultientries = dcmultientries;
    }
    
    /**
    * @return the extension service for processing mail messages or null if it isn't set.
    *
    */
    public ExtensionService getExtension() {
        return mailextension;
    }
    /**
    * Specifies an extension service for processing mail messages before and after 
    * they are sent to the bubble
    * 
    * @param mailextension an extension service, or null.
    *
    */
    public void setExtension(ExtensionService mailextension) {
        this.mailextension = mailextension;
    }

    /**
    * @return the name of the task taken by the mail client.
    *
    */
    public String getTaskName() {
        return taskname;
    }
    /**
    * Sets the name of the task managed by the mail client. Any name is acceptable;
    * up to three colon-separated parts of it are used for naming the worker thread.
    *
    * @param taskname a task name.
    *
    */
    public void setTaskName(String taskname) {
        this.taskname = taskname;
        if (taskname != null) {
            // Clears all three parts first, so a name without a colon leaves no parts from an
            // earlier call. A null name leaves the old parts in place.
            tasknameParts[2] = tasknameParts[1] = tasknameParts[0] = null;
            int c = taskname.indexOf(':');
            if (c >= 0) {
                tasknameParts[0] = taskname.substring(0, c);
                // The second colon is searched only after the first, so "a:b:c" gives "a", "b" and
                // "c". "a:b" sets only the first part, and "b" is dropped, because the last two
                // parts are set only when a second colon exists.
                int d = taskname.indexOf(':', c + 1);
                if (d > 0) {
                    tasknameParts[1] = taskname.substring(c + 1, d);
                    tasknameParts[2] = taskname.substring(d + 1);
                }
            }
        }
    }



    /**
    * Sets the status reporter used by the service.
    *
    */
    public void setStatusReporter(StatusReporter statusreporter) {
        this.statusreporter = statusreporter;
    }
    
    /**
    * @return the status reporter used by the service.
    *
    */
    public StatusReporter getStatusReporter() {
        return statusreporter;
    }

    /**
    * Gets the default message header.
    * @return An XMBMessageHeader.
    * @see "com.sap.aii.messaging.mo.xmb.XMBMessageHeader"
    */
    public XMBMessageHeader getDefaultMessageHeader() {
        return defaultMessageHeader;
    }
    /**
    * Changes the default message header, which is used
    * for messages when there is no on-board (ExtensionService is used) changes to the header.
    * 
    * @param header an XMBMessageHeader.
    * @see "com.sap.aii.messaging.mo.xmb.XMBMessageHeader"
    */
    public void setDefaultMessageHeader(XMBMessageHeader header) {
        this.defaultMessageHeader = header;
    }

    /**
    * Gets the default reliable messaging header.
    * @return An XMBReliableMessagingHeader.
    * @see "com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader"
    */
    public XMBReliableMessagingHeader getDefaultReliableMessagingHeader() {
        return defaultReliableMessagingHeader;
    }
    /**
    * Changes the default reliable messaging header, which is used 
    * for messages when there is no on-board (ExtensionService is used) changes to the header.
    * 
    * @param header an XMBReliableMessagingHeader.
    * @see "com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader"
    */
    public void setDefaultReliableMessagingHeader(XMBReliableMessagingHeader header) {
        this.defaultReliableMessagingHeader = header;
    }



    /**
    * Sets the bubble for sending and receiving messages in the messaging subsystem.
    * 
    * @param bubble a bubble.
    * @see Bubble
    */
    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
    }
    
    /**
    * @return the bubble used by the client.
    *
    */
    public Bubble getBubble() {
        return bubble;
    }


    private synchronized void initclient() throws IOException {
        mailclient = new MailClientAgent();
    }

    /**
     * Both the period and the interrupt time are fixed when the job is built. Later calls to the
     * setters have no effect on an existing job.
     */
    private synchronized void initjob() throws IOException {
        Task mailtask = new MailClientTask();
        // With the defaults, the schedule runs every 5 minutes and interrupts a run after 10
        // minutes.
        Schedule mailschedule = new SimpleSchedule(-1, pollinginterval, pollinginterrupt, -1L, 2);
        mailjob = new Job(mailtask, mailschedule, threaddispatcher, "MailTask/" + taskname);
    }

    /**
    * Starts the client. Starting the client includes the following steps:
    * <ul>
    * <li>get messages from the folder</li>
    * <li>transforms messages into a sequence of the message context objects</li>
    * <li>extension service is invoked on each message if such extension service is specified by the method <code>setExtension</code></li>
    * <li>each message context is sent to the messaging subsystem.</li>
    * </ul>
    * 
    * @throws BubbleException if a problem occurs.
    * @see ExtensionService
    *
    */
    public void start() throws BubbleException {
        try {
            // Without a job pool, the service polls in its own agent thread. With a pool, it
            // submits a scheduled job instead. An existing job is reused and only has its
            // terminated flag cleared.
            if (jobpool == null) {
                if (mailclient == null) initclient();
                if (statusreporter != null) statusreporter.report(0, "mail client agent started");
                mailclient.start();
            }
            else {
                if (mailjob == null) initjob();
                else mailjob.setTerminated(false);
                if (statusreporter != null) statusreporter.report(0, "mail client job scheduled");
                jobpool.submit(mailjob);
            }
        }
        catch (Exception e) {
            String etxt = "unable to start the mail client: " + e;
            if (statusreporter != null) statusreporter.report(1, etxt);
            throw new BubbleException(etxt, e);
        }
    }

    /**
    * Halts the mail client. After stopping the client it can be restarted by 
    * calling the method {@link #start()}.
    * 
    * @throws BubbleException if a problem occurs.
    *
    */
    public void stop() throws BubbleException {
        try {
            if (jobpool == null) {
                if (mailclient != null) {
                    if (statusreporter != null) statusreporter.report(0, "mail client agent stopped");
                    mailclient.stop();
                }
            }
            else {
                if (mailjob != null) {
                    if (statusreporter != null) statusreporter.report(0, "mail client job unscheduled");
                    // Marks the job terminated while keeping it, so start() can resubmit the same
                    // job.
                    mailjob.setTerminated(true, false);
                }
            }
        }
        catch (Exception e) {
            String etxt = "unable to stop the mail client: " + e;
            if (statusreporter != null) statusreporter.report(1, etxt);
            throw new BubbleException(etxt, e);
        }
    }

    public void destroy() throws BubbleException {
        try {
            if (jobpool == null) {
                // A client or job that was already stopped is not released here. Only a running
                // one is stopped and then set to null.
                if (mailclient != null && !mailclient.isStopped()) {
                    if (statusreporter != null) statusreporter.report(0, "mail client agent stopped completely");
                    mailclient.stop();
                    mailclient = null;
                }
            }
            else {
                if (mailjob != null && !mailjob.isTerminated()) {
                    if (statusreporter != null) statusreporter.report(0, "mail client job stopped completly");
                    mailjob.setTerminated(true, true);
                    mailjob = null;
                }
            }
        }
        catch (Exception e) {
            String etxt = "unable to stop the mail client completely: " + e;
            throw new BubbleException(etxt, e);
        }
    }


    private class MailClientTask implements Task {

        private POPClientConnection mailcon;

        private static final String MAIL_ADAPTER_USER = "XI:MailAdapterUser";
        private static final String MAIL_ADAPTER_PFX = "XI:MailAdapter";
        private String prfx = MAIL_ADAPTER_PFX;
        private String usrName = MAIL_ADAPTER_USER;
        private String reqName = prfx.concat("MailClientTask.invoke()");
        private String cmpName = reqName;
        private IMonitor monitor = null;

        /**
         * Creates the connection once, so one task reuses the same connection object on every
         * poll.
         */
        public MailClientTask() {
            mailcon = new POPClientConnection(serverurl);
            mailcon.setAuthentication(user, password, auth);
        }

        public void invoke() throws TaskException {
            final String SIGNATURE = "invoke()";

            ThreadUtil.ThreadNameTicket ticket = null;

            try {
                // Gives the thread a unique name built from the task name parts. The old name is
                // restored in the finally block below.
                ticket = ThreadUtil.setUniqueAdapterThreadName("Mail", tasknameParts[0], tasknameParts[1], tasknameParts[2]);

                monitor = TaskMonitor.getRequestMonitor(usrName, reqName);
                TRACE.debugT(SIGNATURE, "Got JARM RequestMonitor for user '" + usrName + "' and request '" + reqName + "'.");
                monitor.startComponent(cmpName);
                TRACE.debugT(SIGNATURE, "JARM component '" + cmpName + "' opened.");

                monitor.startComponent(prfx.concat("MailClientAgent.run.connectMailServer"));

                // msize[0] is used as the number of messages to fetch, and msize[1] is used for
                // the report's "new" count and the final status line.
                int[] msize = mailcon.getSize();

                if (statusreporter != null) statusreporter.report(0, "{0} new messages found", new Object[] { Integer.toString(msize[0]) });
                if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "retrieved pop folder size " + msize[0] + ':' + msize[1]);

                FetchReport frep = null;
                if (genreport) {
                    // The report is created only when genreport is set. Every later use of frep is
                    // guarded by the same flag, because frep is otherwise null.
                    frep = FetchReport.create(serverurl.toString(), mailcon.getGreeting(), user);
                    frep.settotal(msize[0]);
                    frep.setnew(msize[1]);
                }

                // POP message numbers start at 1, so the loop runs from 1 to msize[0] inclusive. A
                // failure in one message is caught inside the loop, so the remaining messages are
                // still processed.
                for (int mi = 1; mi <= msize[0]; ++mi) {

                    if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "processing message " + mi);
                    if (statusreporter != null) statusreporter.report(0, "processing message {0}", new Object[]{ Integer.toString(mi)});

                    MessageContext outmc; // a message context sent back to the bubble
                    Hashtable localtable; // transfers state info between onRequest() and onResponse() methods

                    // Any exception here is reported for message mi only. The loop goes on, and a
                    // report item that was already added is set to "ERROR".
                    try {
                        outmc = null;
                        IGUID mcid = null;
                        if (messageprotocol == MP_XI_ALL) {

                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming an XI multipart message");
                            // XI_ALL passes the whole fetched context to the bubble unchanged,
                            // apart from the message ID and the dynamic configuration.
                            MessageContext mc = mailcon.getMessageContext(mi);

                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "retrieved a message context; sending ...");

                            mcid = setMessageId(mc);
                            // The item is added before sending, so the catch below can mark it
                            // "ERROR" if the send fails.
                            if (genreport) frep.additem((String)mc.getAttribute("SUBJECT", 0), (String)mc.getAttribute("FROM", 0), (String)mc.getAttribute("TO", 0), (String)mc.getAttribute("MESSAGE-ID", 0), mcid, null);
                            if (dcmode > 0) insertDynamicConfiguration(mc, serverurl.toString(), mailcon.getGreeting(), user, mc);
                            localtable = null;
                            if (mailextension != null) {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(mc, localtable);
                            }

                            // Returns the response context that is later written to the response
                            // folder. The extension's response hook below receives the request
                            // context, not this one.
                            outmc = bubble.onMessage(mc);

                            if (mailextension != null) mailextension.invokeOnResponse(mc, localtable);

                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

                            if (genreport) frep.getlastitem().setstatus("OK");
                        }
                        else if (messageprotocol == MP_XI_PAYLOAD) {
                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "assuming a payload-only message");
                            // The payload path builds a fresh XI message, and only the body, and
                            // the attachments if kept, are taken from the mail.
                            MessageContext pldmc = mailcon.getMessageContext(mi, true);
                            mcid = setMessageId(pldmc);

                            if (genreport) frep.additem((String)pldmc.getAttribute("SUBJECT", 0), (String)pldmc.getAttribute("FROM", 0), (String)pldmc.getAttribute("TO", 0), (String)pldmc.getAttribute("MESSAGE-ID", 0), mcid, null);

                            localtable = null;
                            if (mailextension != null) {
                                localtable = new Hashtable();
                                mailextension.invokeOnRequest(pldmc, localtable);
                            }

                            Message pldmo = pldmc.getMessage();
                            Attachment mainpld = pldmo.getAttachment(0);
                            Binary bin = (Binary)mainpld.getData();
                            String pldctype = mainpld.getAttribute("Content-Type");
                            // A missing Content-Type is treated as "text/plain", so the charset
                            // lookup and the XML test always get a non-null string.
                            if (pldctype == null) pldctype = "text/plain";
                            String ctype = pldctype; // may be replaced below
                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "payload content type set to " + pldctype);

                            if (usemailpackage) {

                                Mail mailpackage = new Mail();
                                // The delivered payload becomes the marshalled Mail XML written
                                // below, so the mail's own type is kept only inside the package.
                                ctype = "text/xml; charset=utf-8"; // the original content type isn't needed in this case

                                String mailsubject = (String)pldmc.getAttribute("Subject", 0);
                                String mailfrom = (String)pldmc.getAttribute("From", 0);
                                String mailto = (String)pldmc.getAttribute("To", 0);
                                String mailreplyto = (String)pldmc.getAttribute("Reply-To", 0);
                                String mailcontenttype = pldctype;
                                // The package date is the fetch time, not the mail's Date header.
                                Datetime maildate = new Datetime(); // the fetch time is used as the mail date
                                String mailmessageid = (String)pldmc.getAttribute("Message-ID", 0);
                                String mailxmailer = (String)pldmc.getAttribute("X-Mailer", 0);

                                if (mailsubject != null) mailpackage.setSubject(BQCodec.decode(mailsubject));
                                if (mailfrom != null) mailpackage.setFrom(mailfrom);
                                if (mailto != null) mailpackage.setTo(mailto);
                                if (mailreplyto != null) mailpackage.setReply_To(mailreplyto);
                                if (mailcontenttype != null) mailpackage.setContent_Type(mailcontenttype);
                                mailpackage.setDate(maildate);
                                if (mailmessageid != null) mailpackage.setMessage_ID(mailmessageid);
                                if (mailxmailer != null) mailpackage.setX_Mailer(mailxmailer);

                                String mailcharset = getCharset(mailcontenttype);
                                // Re-encodes the body from its declared charset to UTF-8, so the
                                // later toString("UTF-8") calls and the "charset=utf-8" content
                                // type stay consistent. An unknown charset name throws, and that
                                // fails only this message.
                                if (mailcharset != null) bin = new Binary(new String(bin.getBytes(), mailcharset).getBytes("utf-8"));

                                if (transencoding != null) {
                                    if (transencoding.equalsIgnoreCase("BASE64")) {
                                        bin = new Binary(bin.toBase64ByteArray());
                                        mailpackage.setencoding(transencoding);
                                    }
                                    else if (transencoding.equalsIgnoreCase("QUOTED-PRINTABLE")) {
                                        bin = new Binary(bin.toQuotedPrintableByteArray());
                                        mailpackage.setencoding(transencoding);
                                    }
                                    else if (!transencoding.equalsIgnoreCase("NONE") && !transencoding.equalsIgnoreCase("BINARY") && !transencoding.equalsIgnoreCase("7BIT") && !transencoding.equalsIgnoreCase("8BIT")) {
                                        throw new BubbleException("Unknown encoding name for the mail content: " + transencoding);
                                    }
                                }

                                int pldctypedpos = pldctype.indexOf(';');
                                String pldtypemain = (pldctypedpos < 0 ? pldctype : pldctype.substring(0, pldctypedpos)).trim();
                                Object pldxml = null;
                                // An XML main type such as "text/xml" or "application/xml" is
                                // matched by its suffix after parameters are removed and the case
                                // is upper-cased. assumexmlcontent forces a parse attempt for any
                                // type.
                                if (assumexmlcontent || pldtypemain.toUpperCase().endsWith("XML")) {
                                    if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires xml embedding");
                                    try {
                                        StreamXMLScanner pldscanner = StreamXMLScanner.createInstance();
                                        pldscanner.open(new BinaryBufferInputStream(bin));
                                        // Moves the scanner to the first event before
                                        // unmarshalling.
                                        pldscanner.next();
                                        pldxml = new XMLMarshallableNode();
                                        ((XMLMarshallableNode)pldxml).unmarshal(pldscanner);
                                        pldscanner.close();
                                    }
                                    catch (Exception se) {
                                        if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "xml apparently not wellformed; reverts to non-xml embedding");
                                        pldxml = bin.toString("UTF-8");
                                    }
                                }
                                else {
                                    if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "requires non-xml embedding");
                                    pldxml = bin.toString("UTF-8");
                                }

                                // The payload, whether a parsed node or a text string, is wrapped
                                // in a single "Content" element of the Mail package.
                                XMLMarshallableNode mpcontent = new XMLMarshallableNode("", "Content", "");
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
                            // The dynamic configuration is written into the new XI message, but
                            // the mail headers are read from the fetched context pldmc.
                            if (dcmode > 0) insertDynamicConfiguration(mc, serverurl.toString(), mailcon.getGreeting(), user, pldmc);
                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "constructed a message context; sending ...");

                            outmc = bubble.onMessage(mc);
                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

                            // The payload path passes the bubble's response to the hook, which may
                            // be null. The XI_ALL path passes the request context instead.
                            if (mailextension != null) mailextension.invokeOnResponse(outmc, localtable);

                            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "sent");

                            if (genreport) frep.getlastitem().setstatus("OK");
                        }

                        if (outmc != null && responsefolder != null) saveResponse(outmc, responsefolder);

                        // A message is marked deleted only after it was sent without an exception.
                        // A failed message stays in the mailbox and is read again on the next
                        // poll.
                        if (deleteafterread) mailcon.markDeleted(mi);

                        if (statusreporter != null) statusreporter.report(0, "completed");
                    }
                    catch (Exception e) {
                        String etxt = "exception caught during processing mail message[" + mi + "]; " + makeErrorText(e);
                        if (statusreporter != null) statusreporter.report(1, etxt);
                        // If the failure happens before additem, getlastitem() refers to the
                        // previous message, or to none at all for the first message.
                        if (genreport) frep.getlastitem().setstatus("ERROR");
                        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
                        TRACE.catching(etxt, e);
                    }
                }

                // This reports msize[1], the second value of the folder size, not the number of
                // messages processed.
                if (statusreporter != null) statusreporter.report(0, "{0} actions[s] taken", new Object[] { Integer.toString(msize[1])});

                // A report failure does not undo messages that were already processed.
                if (genreport) generateReport(frep); // an IOException while generating the report is traced 
                                                     // and not rethrown
            }
            catch (Exception e) {
                String etxt = "exception caught during processing mail message; " + makeErrorText(e);
                if (statusreporter != null) statusreporter.report(1, etxt);
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
                TRACE.catching(etxt, e);

                // Exceptions are not rethrown; the connection and the monitor are closed below
                // and the task returns normally.
            }
            finally {
                try {
                    mailcon.disconnect();
                }
                catch (Exception e) {
                    TRACE.errorT(SIGNATURE, "failed to disconenct");
                    TRACE.catching(SIGNATURE, e);
                }

                if (monitor != null) {
                    monitor.endComponent(cmpName);
                    TRACE.debugT(SIGNATURE, "Closed JARM component " + cmpName);
                    monitor.endRequest(reqName);
                    TRACE.debugT(SIGNATURE, "JARM RequestMonitor '" + reqName + "' closed");
                }
                else {
                    TRACE.warningT(SIGNATURE, "Cannot close JARM monitor because it's <null>");
                }

                if (ticket != null) {
                    ticket.restoreThreadName();
                }

            }
        }

        /**
         * Closes the connection so that a blocked fetch is released when the schedule interrupts
         * the task. A failure to close is ignored.
         */
        public void onInterrupt() {
            try {
                mailcon.disconnect();
            }
            catch (IOException e) {
            }
        }
        public void onTerminate() {
        }

        /**
         * Each response is written to a new file named by a fresh GUID in hex, so saved files
         * never overwrite each other. A write failure is logged and does not fail the message.
         */
        private void saveResponse(MessageContext mc, File folder) {
            final String SIGNATURE = "saveResponse(MessageContext, File)";
            FileOutputStream rout = null;
            try {
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "saving the response ...");
                String fname = GUIDFactory.getInstance().createGUID().toHexString();
                File rfile = new File(folder, fname);
                rout = new FileOutputStream(rfile);
                MIMEOutputSource routsource = new MIMEOutputSource();
                routsource.serialize(mc, rout);
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "the response saved in " + fname);
            }
            catch (IOException e) {
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "failed to save the response");
            }
            finally {
                if (rout != null) try { rout.close(); } catch (IOException e2) {}
            }
        }

        private MessageContext createXIMessageContext(IGUID mcid, Binary bin, String ctype, Message oldmo) {
            Message mo = XMBMessageOperator.createMessage();
            XMBMessageOperator.setMessageId(mo, mcid);

            // A default header without a sender party would make this call throw, and that fails
            // the message.
            XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
            XMBMessageOperator.setSender(mo, dsenderparty.getName(), dsenderparty.getPartyAgency(), dsenderparty.getPartyScheme(), dsenderparty.getService());
            
            // A receiver is set only when the default header lists one.
            if (defaultMessageHeader.numberOfToParties() > 0) {
                XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
                XMBMessageOperator.setReceiver(mo, dreceiverparty.getName(), dreceiverparty.getPartyAgency(), dreceiverparty.getPartyScheme(), dreceiverparty.getService());
            }
            
            XMBMessageOperator.setMessageClass(mo, MessageClass.valueOf(defaultMessageHeader.getMessageClass()));
            XMBMessageOperator.setProcessingMode(mo, ProcessingMode.valueOf(defaultMessageHeader.getProcessingMode()));
            XMBMessageOperator.setInterface(mo, defaultMessageHeader.getInterface(), defaultMessageHeader.getInterfaceNamespace());
            
            XMBMessageOperator.setQualityOfService(mo, QualityOfService.valueOf(defaultReliableMessagingHeader.getQualityOfService()));
            String queueid = defaultReliableMessagingHeader.getQueueId();
            if (queueid != null) {
                XMBMessageOperator.setQueueId(mo, queueid);
            }
            
            XMBMessageOperator.addPayload(mo, bin, ctype, "MailMessage", "mail message", PayloadType.APPLICATION);

            if (keepattachments) {
                // Index 0 is the main payload added above, so only attachments from index 1 on are
                // copied. They are named "MailAttachment-1", "MailAttachment-2" and so on, keeping
                // their original indices.
                for (int i = 1; i < oldmo.numberOfAttachments(); ++i) {
                    Attachment att = oldmo.getAttachment(i);
                    Binary attbin = (Binary)att.getData();
                    String attctype = att.getAttribute("Content-Type");
                    XMBMessageOperator.addPayload(mo, attbin, attctype, "MailAttachment-" + i, "mail attachment", PayloadType.APPLICATION_ATTACHMENT);
                }
            }
            return new MessageContext(mo);
        }

        private void generateReport(FetchReport frep) {
            final String SIGNATURE = "generateReport(FetchReport)";
            try {
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "generating a report  ...");
                Message mo = XMBMessageOperator.createMessage();
                XMBParty dsenderparty = defaultMessageHeader.getSenderParty();
                XMBMessageOperator.setSender(mo, dsenderparty.getName(), dsenderparty.getPartyAgency(), dsenderparty.getPartyScheme(), dsenderparty.getService());

                if (defaultMessageHeader.numberOfToParties() > 0) {
                    XMBParty dreceiverparty = defaultMessageHeader.getReceiver();
                    XMBMessageOperator.setReceiver(mo, dreceiverparty.getName(), dreceiverparty.getPartyAgency(), dreceiverparty.getPartyScheme(), dreceiverparty.getService());
                }

                XMBMessageOperator.setMessageClass(mo, MessageClass.APPLICATION_MESSAGE);
                XMBMessageOperator.setProcessingMode(mo, ProcessingMode.SYNCHRONOUS);
                XMBMessageOperator.setInterface(mo, "FetchReport", "http://sap.com/xi/XI/Mail/30");
                XMBMessageOperator.setQualityOfService(mo, QualityOfService.BEST_EFFORT);
                XMBMessageOperator.addPayload(mo, frep.toBinary("UTF-8"), "application/xml", "FetchReport", "fetch report", PayloadType.APPLICATION);
                MessageContext mc = new MessageContext(mo);
                // The response to the report is not used. Only IOException is caught, so other
                // exceptions reach the caller and are handled by the task's outer catch.
                bubble.onMessage(mc);
                TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "the report sent successfully");
            }
            catch (IOException e) {
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "failed to send the report: " + e);
            }
        }

        public String toString() {
            return "MailClientTask$POP ["+ taskname+"]";
        }
    }


    private class MailClientAgent implements Runnable {

        private MailClientTask mailtask;
        private boolean stopped, done;

        public MailClientAgent() {
            mailtask = new MailClientTask();
        }
        public void start() {
            final String SIGNATURE = "start()";
            if (responsefolder != null) try { responsefolder.mkdirs(); } catch (Exception e) { TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "cannot create the respone folder: " + e); }
            done = false;
            stopped = false;
            // The dispatcher runs this agent in its own thread. responsefolder is created before
            // that, so saving a response can find the folder.
            threaddispatcher.start(this);

            if (TRACE.beLogged(300)) TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "mail client agent started");
        }
        public void run() {

            final String SIGNATURE = "run()";

            // done is written by stop() from another thread without synchronization. stopped is
            // set only after the current poll and sleep slice have ended.
            while (!done) {

                try {
                    mailtask.invoke();
                }
                catch (Exception e) {
                    String etxt = "exception caught during processing mail message; " + makeErrorText(e);
                    if (statusreporter != null) statusreporter.report(1, etxt);
                    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, etxt);
                    TRACE.catching(etxt, e);
                }

                try {
                    long slptimetotal = pollinginterval;

                    // sleeps in short slices so that a stop request is noticed early
                    do {
                        if (slptimetotal <= 0) break;
                        long slptime = THREAD_ACTIVITY_TIMER < slptimetotal ? THREAD_ACTIVITY_TIMER : slptimetotal;
                        Thread.sleep(slptime);
                        slptimetotal -= slptime;
                    } while (!done);
                }
                catch (InterruptedException e) {
                }
            }
            stopped = true;
        }
        public void stop() {
            done = true;
        }
        public boolean isStopped() {
            return stopped;
        }
    }

    private static IGUID setMessageId(MessageContext mc) {
        // Reuses an existing ID so that the report, the payload message and the bubble all see the
        // same one. Otherwise it takes the ID of a valid XMB message, or a new GUID, and stores it
        // back on the context.
        IGUID mcid = (IGUID)mc.getAttribute("MESSAGE_ID", 0);
        if (mcid == null) {
            Message mo = mc.getMessage();
            if (mo != null && XMBMessageOperator.isValid(mo)) mcid = XMBMessageOperator.getMessageId(mo);
            if (mcid == null) mcid = GUIDFactory.getInstance().createGUID();
            mc.setAttribute("MESSAGE_ID", mcid, 0);
        }
        return mcid;
    }

    private static String makeErrorText(Exception e) {
        if (e instanceof BubbleException) {
            Throwable ec = ((BubbleException)e).getCause();
            // Shows the wrapped cause rather than the BubbleException wrapper. A cause that is
            // only a Throwable, or the exception itself, is ignored.
            if (ec != null && ec instanceof Exception && e != ec) e = (Exception)ec; // use the original exception if existed
        }
        return e.toString();
    }

    private static String getCharset(String ctype) {
        // The caller always passes a non-null content type here, because a missing Content-Type
        // defaults to "text/plain" first. That default has no charset, so null is returned.
        String lctype = ctype.toUpperCase();
        int ctlen = ctype.length();
        String cset = null;
        int cpos = -1;
        // The keyword must sit after index 0, and the '=' is searched from six characters past its
        // start. For "text/plain; charset=ISO-8859-1" the '=' is found at index 19, and the value
        // runs to the next ';' or the end of the string.
        if ((cpos = lctype.indexOf("CHARSET")) > 0 && (cpos = lctype.indexOf('=', cpos + 6)) > 0) {
            int epos = lctype.indexOf(';', cpos);
            if (epos < 0) epos = ctlen;
            if (cpos < epos) {
                 // The value is cut from the original string, so its case is kept. Only the
                 // keyword search uses the upper-cased copy, and both strings have the same length
                 // and offsets here.
                 cset = ctype.substring(cpos + 1, epos).trim();

                 if (cset.length() > 0) {
                     int c = cset.charAt(0);
                     int e = cset.charAt(cset.length() - 1);
                     // One pair of matching single or double quotes is removed, so "\"utf-8\""
                     // becomes "utf-8". A lone or mismatched quote is left in place.
                     if ((c == '\'' && e == '\'') || (c == '"' && e == '"')) cset = cset.substring(1, cset.length() - 1);
                 }
             }
        }
        return cset;
    }

    private void insertDynamicConfiguration(MessageContext mc, String server, String greeting, String user, MessageContext omc) {
        DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(mc.getMessage(), true);

        dc.put(DCPARAM_NS, "SUser", user);
        dc.put(DCPARAM_NS, "SGreeting", greeting);
        dc.put(DCPARAM_NS, "SServerLocation", server);
        // Copies every mail header as "SHeader<name>". With dcmultientries, a header that has
        // several values gives indexed keys such as "SHeaderRECEIVED[0]" and "SHeaderRECEIVED[1]".
        // Otherwise only the first string value is copied, and CONTENT-* headers are skipped.
        for (Enumeration p = omc.getAttributeKeys(0); p.hasMoreElements();) {
            String pname = (String)p.nextElement();
            Object[] pvals = omc.getAttributes(pname, 0);
            if (dcmultientries && pvals.length > 1) {
                // The cast assumes every value of a header with several values is a String. Any
                // other type throws, and that fails the message.
                for (int i = 0; i < pvals.length; ++i) dc.put(DCPARAM_NS, "SHeader" + pname + "[" + i + "]", (String)pvals[i]);
            }
            else if (pvals[0] instanceof String && !(pname.startsWith("CONTENT-"))) {
                dc.put(DCPARAM_NS, "SHeader" + pname, (String)pvals[0]);
            }
        }
        if (dcheaders != null) {
            for (Iterator p = dcheaders.keySet().iterator(); p.hasNext();) {
                String pname = (String)p.next();
                String hname = (String)dcheaders.get(pname);
                // Header names are looked up in upper case, matching the form in which the mail
                // headers are stored as attributes. Values that are not strings, or are missing,
                // are skipped.
                Object hvalue = omc.getAttribute(hname.toUpperCase(), 0);
                if (hvalue instanceof String) dc.put(DCPARAM_NS, pname, (String)hvalue);
            }
        }
        // A length of -1 disables the check. Otherwise every key whose name is longer than the
        // limit is removed, including SUser, SGreeting and SServerLocation. For example, a limit
        // of 5 drops "SUser" only if it is longer than 5 characters, so it is kept.
        if (dcnamelength > -1) {
            for (Iterator p = dc.getKeys(); p.hasNext();) {
                if (((DynamicConfiguration.Key)p.next()).getName().length() > dcnamelength) p.remove();
            }
        }
    }
}
