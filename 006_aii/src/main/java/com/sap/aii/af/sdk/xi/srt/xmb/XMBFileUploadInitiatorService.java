package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.srt.Bubble;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.InitiatorService;
import com.sap.aii.af.sdk.xi.util.JobHandler;
import com.sap.aii.af.sdk.xi.util.JobQueue;
import com.sap.guid.IGUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This initiator pickups XML files from a directory and distributes XMB
 * messages to the receivers.
 * <p>
 * This initiator, when installed, do the following:
 * <ul>
 * <li> Create a directory subtree under a specified root.<br>
 * This subtree is comprised of "in", "work", "done", "reply" and "error" directories.<br>
 * Incoming files are put into the "in" directory.<br>
 * </li>
 * <li> Scan the "in" directory at a specified interval.<br>
 * After scanning files are moved to the "work" directory and assigned <code>MessageIds</code>.<br>
 * If files are found, the initiator creates a new XMB message for each file and hand them over to the
 * bubble.<br>
 * </li>
 * <li> If the processing of a message proceeded successfully, the file is moved from the "work" directory
 * to the "done" directory.<br>
 * If the corresponding message returned a reply, a new file is created in the "reply" directory.<br>
 * If the processing of a message failed, the file is moved from the "work" directory
 * to the "error" directory and a file with the same name and the extension of ".exception" (eg. a.xml.exception)
 * is created, with the stack trace written into it.<br>
 * </li>
 * </ul>
 * <p>
 * The <code>MessageId</code> assigned to a file is saved in a file and used to identify
 * messages.<br>
 * This means that if a filename is found in the dictionary it is considered a previously
 * sent message and re-use its <code>MessageId</code> - otherwise a new <code>MessageId</code>
 * is generated and assigned to the XMB message and saved.
 * </p>
 */
public class XMBFileUploadInitiatorService implements InitiatorService {
    private String directory;
    private Bubble bubble;

    /**
     * Holds one File per entry of NAME_SUBDIRS, indexed by the BOX_* constants; filled in only by
     * start().
     */
    private File[] dirs = new File[NAME_SUBDIRS.length];

    /**
     * Maps file names to the message ids assigned to them, so a file that comes back under the
     * same name is sent again with the same id.
     */
    private com.sap.aii.af.sdk.xi.util.PersistentHashtable midtable;

    private PollingAgent agent;
    private long interval = 5000;
    private long delay = 5000;
    private int retry = 3;
    private JobQueue jobqueue;

    private XMBMessageHeader defaultMessageHeader = new XMBMessageHeader();

    private static final String NAME_MIDS = "mids";
    private static final String NAME_ENTRIES = "entries";
    private static final String[] NAME_SUBDIRS = new String[] { "in", "work", "done", "reply", "error" };

    /**
     * The BOX_* values are indexes into dirs and must stay in step with the order of NAME_SUBDIRS.
     */
    public static final int BOX_NONE = -1;
    public static final int BOX_IN = 0;
    public static final int BOX_WORK = 1;
    public static final int BOX_DONE = 2;
    public static final int BOX_REPLY = 3;
    public static final int BOX_ERROR = 4;

    /**
     * Sets the directory for incoming file transactions.
     * @param directory the directory to set
     */
    public void setDirectory(String directory) throws IOException {
        this.directory = directory;
    }

    /**
     * Returns the root directory of the message files.
     */
    public String getDirectory() {
        return this.directory;
    }

    /**
     * Sets the polling interval.
     @param interval specifies the interval in millisecond.
     */
    public void setPollingInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Returns the polling interval in millisecond.
     */
    public long getPollingInterval() {
        return this.interval;
    }

    /**
     * Sets the number to retry a failed transaction.
     */
    public void setRetryCount(int retry) {
        this.retry = retry;
    }

    /**
     * Returns the number of retries.
     */
    public int getRetryCount() {
        return this.retry;
    }

    /**
     * Sets the delay in a retry. The delay is in millisecond.
     */
    public void setRetryDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Returns the delay in millisecond.
     */
    public long getRetryDelay() {
        return this.delay;
    }

    /**
     * Sets a bubble to this initiator.
     */
    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
    }

    /**
     * Returns the bubble that is posted to this initiator.
     */
    public Bubble getBubble() {
        return bubble;
    }

    /**
     * @return the header whose values are copied into each created message
     */
    public XMBMessageHeader getDefaultMessageHeader() {
        return defaultMessageHeader;
    }

    /**
     * @param header the header whose values are copied into each created message
     */
    public void setDefaultMessageHeader(XMBMessageHeader header) {
        defaultMessageHeader = header;
    }

    /**
     * Starts this initiator.
     */
    public void start() throws BubbleException {
        try {
            File rootDir = new File(directory);
            if (!rootDir.exists())
                rootDir.mkdirs();
            for (int i=0; i<NAME_SUBDIRS.length; i++) {
                // The subdirectories are created one level at a time with mkdir, which is enough
                // because the root was created just above.
                File dir = dirs[i] = new File(rootDir, NAME_SUBDIRS[i]);
                if (!dir.exists())
                    dir.mkdir();
            }

            // move files from "work" to "in"
            File[] workFiles = dirs[BOX_WORK].listFiles();
            // listFiles returns null if "work" cannot be listed; that would throw here and make
            // start fail.
            if (workFiles.length > 0) {
                for (int i=0; i<workFiles.length; i++) {
                    workFiles[i].renameTo(new File(dirs[BOX_IN], workFiles[i].getName()));
                }
            }

            // The id table is opened only after the directories exist, because it is stored in a
            // file under the root.
            midtable = new com.sap.aii.af.sdk.xi.util.PersistentHashtable(new File(rootDir, NAME_MIDS));
            // The job queue must be running before the polling agent starts, since the agent
            // queues work into it right away.
            jobqueue = new JobQueue(3, new UploadHandler());
            jobqueue.start();

            agent = new PollingAgent();
            agent.start();
        }
        catch (Exception e) {
            throw new BubbleException("Can't start the upload initiator: " + e);
        }
    }

    /**
     * Stops this initiator.
     */
    public void stop() throws BubbleException {
        // Termination takes effect only at the next loop check, so a poll already under way can
        // still queue files.
        agent.terminate();
        jobqueue.terminate();
    }

    /**
     * Destroys this initiator.
     */
    public void destroy() throws BubbleException {
    }

    // ------
    private class PollingAgent extends Thread {
        /**
         * The flag is written by stop() on another thread and read in run() without
         * synchronization.
         */
        private boolean done;

        public void run() {
            while (!done) {
                File[] files = dirs[BOX_IN].listFiles(); // open "in" directory
                for (int i=0; i<files.length; i++) {
                    File wfile = new File(dirs[BOX_WORK], files[i].getName());
                    // The renameTo result is not checked; if the move fails, the job still gets
                    // the "work" path, and the file stays in "in" to be picked up again by the
                    // next poll.
                    files[i].renameTo(wfile); // move file to "work" directory
                    // Each file is queued with the configured retry count and delay; once the
                    // retries are used up, the queue calls exception().
                    jobqueue.queue(wfile, retry, delay); // queue a file to the job queue
                }

                // Wait until the next polling.
                try {
                    // With the default interval of 5000 ms, new files wait up to about five
                    // seconds before they are picked up.
                    sleep(interval);
                }
                catch (InterruptedException ignore) {}
            }
        }

        public void terminate() {
            this.done = true;
        }
    }

    // ------
    private class UploadHandler implements JobHandler {
        public void perform(Object o) throws Exception {
            File file = (File)o;
            String filename = file.getName();

            // The id is looked up by file name only, so any later file with the same name reuses
            // the stored id.
            IGUID bmid = (IGUID)midtable.get(filename);
            if (bmid == null) {
                bmid = com.sap.aii.af.sdk.xi.util.GUIDFactory.getInstance().createGUID();
                midtable.put(filename, bmid);
            }

            // create an XMB message for this file
            Message in = createXMBMessage(file, bmid);
            MessageContext inContext = new MessageContext(in);
            MessageContext outContext = bubble.onMessage(inContext); // hand it over to the pipeline

            // move file
            file.renameTo(new File(dirs[BOX_DONE], file.getName()));
            // A null result or a null message from the bubble means a one-way exchange, and no
            // reply file is written.
            if (outContext != null && outContext.getMessage() != null) {
                File replyFile = new File(dirs[BOX_REPLY], file.getName());
                saveXMBMessage(replyFile, outContext.getMessage());
            }
        }

        /**
         * Called after a job has failed; the file is moved to "error" and the stack trace is
         * written beside it.
         */
        public void exception(Object o, Exception e) {
            File file = (File)o;
            file.renameTo(new File(dirs[BOX_ERROR], file.getName())); // move file

            // create an exception file
            File errorFile = new File(dirs[BOX_ERROR], file.getName() + ".exception");
            // If the exception file cannot be written, the error is dropped and only the moved
            // file remains.
            try {
                PrintStream errorOut = new PrintStream(new FileOutputStream(errorFile));
                e.printStackTrace(errorOut);
                errorOut.close();
            }
            catch (IOException ignore) {}
        }

        private Message createXMBMessage(File file, IGUID id) throws IOException
        {
            Message message = new Message();
            com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setMessageId(message, id);

            com.sap.aii.af.sdk.xi.util.Datetime nowtime = new com.sap.aii.af.sdk.xi.util.Datetime();
            com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setTimeSent(message, nowtime);

            com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setFromParty(message, defaultMessageHeader.getFromParty());
            com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setToParty(message, defaultMessageHeader.getToParty());

            // qualityOfService and queueId
            int qos = defaultMessageHeader.getQualityOfService();
            // A queue id is copied only when the quality of service is 3; for any other value no
            // queue id is set.
            if (qos == 3)
                com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setQueueId(message, defaultMessageHeader.getQueueId());

            // traceLevel and traceFile
            int trace = defaultMessageHeader.getTraceLevel();
            // Trace and logging settings are copied only when their level is above zero.
            if (trace > 0)
                com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setTraceLevel(message, trace, defaultMessageHeader.getTraceFile());

            // loggingLevel and loggingFile
            int logging = defaultMessageHeader.getLoggingLevel();
            if (logging > 0)
                com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setLoggingLevel(message, logging, defaultMessageHeader.getLoggingFile());

            // read carrier file as is
            byte[] data = new byte[(int)file.length()];
            FileInputStream fileIn = new FileInputStream(file);
            try {
                // A single read call is relied on to fill the whole buffer; its return value is
                // not checked.
                fileIn.read(data);
            }
            finally {
                fileIn.close();
            }

            // The payload is added with the document name "Payload", and saveXMBMessage later
            // looks up the reply payload by its document name.
            com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.addPayload(message, new com.sap.aii.af.sdk.xi.lang.Binary(data), "text/xml", "Payload");
            com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setDocumentName(message, "Payload");

            return message;
        }

        private void saveXMBMessage(File file, Message message) throws IOException
        {
            com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload payload = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getPayload(message, com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getDocumentName(message));
            if (payload == null)
                return;
            FileOutputStream fileOut = new FileOutputStream(file);
            try {
                Object content = payload.getContent();
                byte[] data = null;
                // Only type 1, a String written as UTF-8, and type 2, a Binary, produce data; for
                // any other type the reply file is created empty.
                switch (payload.getType()) {
                    case 1: // string content
                        data = ((String)content).getBytes("UTF-8");
                        break;
                    case 2: // binary content
                        data = ((Binary)content).getBytes();
                        break;
                }
                if (data != null)
                    fileOut.write(data);
            }
            finally {
                fileOut.close();
            }
        }
    }
}
