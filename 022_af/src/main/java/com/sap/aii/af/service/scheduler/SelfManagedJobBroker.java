/*
 * Extends the base job broker so that named jobs are shared across cluster nodes and lost ones are
 * picked up again. A caretaker task runs every syncinterval and tries to take a cluster lock. The
 * node holding that lock is the seeder: it sends newly submitted and relocatable jobs to a remote
 * dispatcher over HTTP, and resubmits registered jobs that no node has reported for a grace
 * period. Every node publishes the names of the jobs it actively runs through a status manager,
 * which is either the engine event manager or a JMS topic, and receivers refresh a per-name
 * timestamp from each report. A named job counts as active locally while it is not terminated; its
 * terminated flag is flipped under the job's monitor to mark it handed off, and assign clears the
 * flag when the job is placed on this node.
 */
package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.rtcheck.mx.MBeanServerProxy;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;

/**
 * SelfManagedJobBroker features basic load balancing, tracking the jobs status
 * across a cluster of nodes and allowing to relocate scheduled jobs.
 */
public class SelfManagedJobBroker extends JobBroker {

    private final static Trace TRACE = new Trace(SelfManagedJobBroker.class.getName());
    
    // seeder lock settings
    protected final static String lockNamespace = "_AF_Scheduler";
    protected final static String lockDescription = "AF Scheduler Lock";
    protected final static String lockName = "_AF_Scheduler.Seeder";
    protected final static String SEEDER_DESCRIPTION = "AF Scheduler Lock";
    protected final static String SEEDER_NAMESPACE = "_AF_Scheduler";
    /**
     * SEEDER_NAME and SEEDER_KEY are the arguments SchedulingTask passes to lock and unlock the
     * seeder lock, inside the locking object it creates from lockNamespace and lockDescription.
     */
    protected final static String SEEDER_NAME = "_AF_Scheduler.SEEDER";
    protected final static String SEEDER_KEY = "";
    
    /**
     * Appended to the scheme, host and port built in JobDispatcherClient.getDestinationURL; its
     * query names the bean that receives the posted job.
     */
    protected final static String DELIVERY_TARGET_URL = "/AdapterFramework/util/servlet/DeliveryServlet?target=ejb:localejbs/AF/JobDispatcherBean";
    protected final static String DELIVERY_MIME_TYPE = "application/java-serialized-object";

    public final static long SEEDING_WAIT = 600000;  //  10 minutes

    /**
     * Set by the caretaker when the lock call succeeds and cleared by cleanup; submit, invoke and
     * the caretaker's toString branch on it.
     */
    protected boolean seeding;  //   indicates whether this broker possess the seeder lock
    protected SchedulingTask retask; //  job functions
    protected Job rejob; //  caretaker job
    protected int reloc; //  job relocation interval in iterations
    protected int graceperiod; //  factor by which the gc is less aggressive than syncinterval
    protected long syncinterval; //  caretaker execution interval in millis
    protected JobDispatcherClient dispatcherClient;
    protected String nodeName;
    protected JobStatusManager statusManager;

    /**
     * Reads the scheduler settings, builds the caretaker job and picks the status manager; the
     * status manager is only constructed here, and its init runs later in start.
     */
    SelfManagedJobBroker(int maxsize, ThreadDispatcher dispatcher, ApplicationServiceContext ctx) throws Exception {
        super(maxsize, dispatcher);      
        ConfigurationManager props = ConfigurationManager.getInstance();
        // Defaults to 300000 ms (five minutes) when the property is absent.
        syncinterval = props.getPropertyAsLong("scheduler.syncInterval", 5 * 60 * 1000);
        // relocMode is negated, so the default -1 gives reloc 1 and every recurrence of a
        // relocatable job is offered for relocation; relocMode -3 gives 3, relocating on
        // recurrences 3, 6, 9.
        reloc = -props.getPropertyAsInt("scheduler.relocMode", -1);
        // Multiplied by syncinterval in JobStatusManagerImpl; the defaults give 5 * 300000 =
        // 1500000 ms before an unreported job counts as dead.
        graceperiod = props.getPropertyAsInt("scheduler.gracePeriod", 5);
        retask = new SchedulingTask(ctx);
        // The caretaker's schedule is built from syncinterval alone, so its period follows the
        // sync setting.
        Schedule reschedule = new SimpleSchedule(-1, syncinterval, syncinterval);
        rejob = new Job(retask, reschedule);
        // Used only in trace output in this class.
        nodeName = RuntimeManager.getInstance().getClusterController().getNodeName();
        dispatcherClient = new JobDispatcherClient();
        // Only the exact value "jms" selects the JMS topic; any other value, including the
        // default, selects the event-manager implementation.
        String statusSyncMethod = props.getPropertyAsString("scheduler.syncMethod", "default");
        if ("jms".equals(statusSyncMethod)) {
            statusManager = new JobStatusManagerJMSImpl(this);
        } else {
            statusManager = new JobStatusManagerDefaultImpl(this);
        }
    }

    /**
     * The base broker starts first, then the status manager connects. An init failure is only
     * traced, so the broker still runs, and the caretaker is then submitted through this class's
     * submit.
     */
    public synchronized void start() {
        final String SIGNATURE = "start()";
        TRACE.entering(SIGNATURE);
        super.start();
        try {
            statusManager.init();
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
        }
        submit(rejob);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * The seeder lock is released first so another node can take it, then the caretaker is ended
     * and the status manager torn down before the base broker stops.
     */
    public synchronized void stop() {
        final String SIGNATURE = "stop()";
        TRACE.entering(SIGNATURE);
        retask.cleanup();
        rejob.setTerminated(true, true);
        try {
            statusManager.destroy();
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
        }
        super.stop();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Unnamed jobs go straight to the base broker. A named job is marked terminated (not active
     * here) and registered. A seeder then hands it to the dispatcher and runs it locally only if
     * dispatching fails; a non-seeder leaves it registered and inactive until assign places it.
     */
    public void submit(Job job) {
        final String SIGNATURE = "submit(Job)";
        TRACE.entering(SIGNATURE);
        String jobname;
        if ((jobname = job.getName()) != null) {
            boolean isCompleted = false;
            // The completed check and the flag change happen under the job's monitor, so a
            // cancellation racing with submit is either seen here or happens after the job is
            // marked.
            synchronized (job) {
                isCompleted = job.isCompleted();
                if (!isCompleted) {
                    // A terminated job is left out of getLocalJobNames and is what assign expects
                    // to find, so marking it here lets the dispatcher place it on any node.
                    job.setTerminated(true);
                }
            }
            if (isCompleted) {
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "job was cancelled before dispatching: "+jobname);                    
                }
            } else {
                // Registration also resets the job's timestamp, starting a fresh grace period
                // before it can be reported as dead.
                statusManager.registerJob(job);
                if (seeding) { //  delegate to other nodes while seeding
                    try {
                        dispatch(job.getName());
                    } catch (Exception eDispatch) {
                        TRACE.catching(SIGNATURE, eDispatch);
                        if (TRACE.beLogged(400)) {
                            TRACE.warningT(SIGNATURE, "failed to dispatch job - submitting locally: " + jobname);
                        }
                        // Dispatch failed, so the job is reactivated and run here, unless it was
                        // completed in the meantime, in which case it is dropped.
                        boolean wasCompleted = false;
                        synchronized (job) {
                            wasCompleted = job.isCompleted();
                            if (!wasCompleted) {
                                job.setTerminated(false);
                            }
                        }
                        if (wasCompleted) {
                            if (TRACE.beLogged(100)) {
                                TRACE.debugT(SIGNATURE, "job was cancelled during submit: "+jobname);                    
                            }
                        } else {
                            super.submit(job);                                                
                        }
                    }
                }
            }
        } else {
            // Unnamed jobs are never tracked by the status manager and are never relocated.
            super.submit(job);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * A named job is always registered. It runs immediately only on the seeder; on other nodes it
     * is marked terminated and only recorded, so it is not reported as running here.
     */
    public void invoke(Job job) {
        final String SIGNATURE = "invoke(Job)";
        TRACE.entering(SIGNATURE);
        String jobname;
        if ((jobname=job.getName()) != null) {
            if (!seeding) {
                job.setTerminated(true);
            }
            statusManager.registerJob(job);
            if (seeding) {
                super.invoke(job);
            }
        }
        else{
            super.invoke(job);
        }      
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Places an already registered job on this node. The job must be known here, else
     * IllegalArgumentException; a job that is inactive here (terminated) is reactivated and
     * submitted to the base broker, a completed one raises IllegalArgumentException, and an
     * already active one is left as it is.
     */
    public void assign(String name, long nextexec, int recurrences) throws IllegalArgumentException {
        final String SIGNATURE = "assign(String, long, int)";
        TRACE.entering(SIGNATURE);
        Job job;
        if ((job = statusManager.getJob(name)) == null) {
            if (TRACE.beLogged(400)) {
                TRACE.warningT(SIGNATURE, "job " + name + " not submitted yet at node " + nodeName);
            }
            throw new IllegalArgumentException("unknown job: " + name);
        }        
        if (job.isTerminated()) {
            boolean wasCompleted = false;
            // Reactivation is checked against completion under the job's monitor, so a job
            // cancelled concurrently is reported as cancelled instead of being rescheduled.
            synchronized (job) {
                wasCompleted = job.isCompleted();
                if (!wasCompleted) {
                    job.setTerminated(false);
                }
            }
            if (wasCompleted) {
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "job " + name + " was cancelled at node " + nodeName);
                }
                throw new IllegalArgumentException("cancelled job: " + name);
            }
            Schedule s = job.getSchedule();
            // For a relocatable schedule the next execution time and recurrence count passed in
            // replace the local ones, so the job continues its sequence instead of restarting;
            // other schedules are submitted unchanged.
            if (s instanceof RelocatableSchedule) {
                ((RelocatableSchedule)s).update(nextexec, recurrences);
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "updating relocatable schedule for " + name);
                }
            } else if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "assuming initial assignment for " + name);
            }
            super.submit(job);
        } //  not scheduled locally
        else if (TRACE.beLogged(400)) {
            TRACE.warningT(SIGNATURE, "job " + name + " already scheduled at node " + nodeName);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Looks up the registered job and posts it to the dispatcher; returns the destination the
     * dispatcher reports, which callers here only use for tracing.
     */
    private String dispatch(String name) throws IllegalArgumentException, IOException {        
        final String SIGNATURE = "dispatch(String)";
        TRACE.entering(SIGNATURE);
        Job job;
        if ((job = statusManager.getJob(name)) == null) {
            throw new IllegalArgumentException("unknown job: " + name);
        }
        String dest = dispatcherClient.dispatch(job);
        if (TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, "dispatched job {0} from node {1} to node {2}", new Object [] {name, nodeName, dest});
        }        
        TRACE.exiting(SIGNATURE);
        return dest;
    }

    /**
     * Relocates a recurring job through the dispatcher instead of rescheduling it locally when its
     * turn comes, otherwise defers to the base broker.
     */
    protected void resubmit(Job job, boolean spawned) {
        final String SIGNATURE = "resubmit(Job, boolean)";
        TRACE.entering(SIGNATURE);
        String name = job.getName();
        Schedule s = job.getSchedule();
        // Relocation needs a named job with a relocatable schedule that allows it, and a
        // recurrence count divisible by reloc; with reloc 3, recurrence 6 is relocated and
        // recurrence 7 stays local.
        if (name == null || !(s instanceof RelocatableSchedule) || !((RelocatableSchedule)s).relocatable() ||
            job.getRecurrences()%reloc != 0) { // !relocatable
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "resubmmiting locally " + job);
            }
            super.resubmit(job, spawned);
        } else { // relocatable
            try {
                boolean wasTerminated = false;
                // Marking the job terminated before dispatching hands it off; if it was already
                // terminated, it is neither dispatched nor resubmitted, so it stops here.
                synchronized (job) {
                    wasTerminated = job.isTerminated();
                    if (!wasTerminated) {
                        job.setTerminated(true);
                    }
                }
                if (wasTerminated) {
                    if (TRACE.beLogged(100)) {
                        TRACE.debugT(SIGNATURE, "job was terminated before resubmit: "+name);                    
                    }
                } else {
                    dispatch(name);
                }                
            } catch (Exception eDispatch) {               
                TRACE.catching(SIGNATURE, eDispatch);
                if (TRACE.beLogged(400)) {
                    TRACE.warningT(SIGNATURE, "failed to dispatch job - resubmitting locally: " + name);
                }
                // Dispatch failed: the job is reactivated and rescheduled locally, unless it was
                // completed meanwhile.
                boolean wasCompleted = false;
                synchronized (job) {
                    wasCompleted = job.isCompleted();
                    if (!wasCompleted) {
                        job.setTerminated(false);
                    }
                }
                if (wasCompleted) {
                    if (TRACE.beLogged(100)) {
                        TRACE.debugT(SIGNATURE, "job was cancelled during resubmit: "+name);                    
                    }
                } else {
                    super.resubmit(job, spawned);                                                
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    protected void terminate(Job job, boolean completed) {
        final String SIGNATURE = "terminate(Job, boolean)";
        TRACE.entering(SIGNATURE);
        super.terminate(job, completed);
        // Only completed named jobs are dropped from the status manager; a job that is merely
        // terminated because it was handed off stays registered so assign can still find it.
        if (completed && job.getName() != null) {
            statusManager.unregisterJob(job);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Collects the names of named jobs the base broker holds that are not terminated, i.e. those
     * actively scheduled on this node; this is the list every node publishes.
     */
    private String[] getLocalJobNames() {
        ArrayList list = new ArrayList();
        Job job;
        Job[] jobs = super.getJobs();
        for (int i=0; i<jobs.length; i++) {
            job = jobs[i];
            if (job.getName() != null && !job.isTerminated()) {
                list.add(job.getName());
            }
        }      
        String[] data = (String[])list.toArray(new String[list.size()]);
        return data;
    }

    private long getSyncInterval() {
        return syncinterval;
    }

    private int getGracePeriod() {
        return graceperiod;
    }

    /**
     * Sends jobs to the job dispatcher over HTTP
     */
    protected class JobDispatcherClient {

        /**
         * Resolved once when the client is built; stays null if the lookup failed, and every
         * dispatch then fails and callers fall back to local execution.
         */
        private URL target;
        /**
         * Cached Basic authorization header, recomputed only when the configured user or password
         * changes.
         */
        private String auth;
        private String user;
        private String pass;

        public JobDispatcherClient() {
            target = getDestinationURL();
        }

        /**
         * Posts a serialized JobStatus of the job and returns the first line of the response body,
         * which dispatch reports as the destination node. Any failure, including a null target or
         * a non-200 response, surfaces as IOException.
         */
        public String dispatch(Job job) throws IOException {
            final String SIGNATURE = "JobDispatcherClient.dispatch(Job)";
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "dispatching " + job.getName() + " to " + target);
            }
            String ret = null;
            ObjectOutputStream oo = null;
            BufferedReader br = null;
            try {
                HttpURLConnection connection = (HttpURLConnection)target.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", DELIVERY_MIME_TYPE);
                if (usesAuthentication()) {
                    connection.setRequestProperty("Authorization", auth);                
                }
                oo = new ObjectOutputStream(connection.getOutputStream());
                // The JobStatus snapshot is what the receiving side gets, written in Java
                // serialization form to match DELIVERY_MIME_TYPE.
                oo.writeObject(new JobStatus(job));
                oo.flush();
                // A status other than 200 is turned into IOException, so the caller treats the job
                // as not dispatched.
                int rc = connection.getResponseCode();
                if (rc != 200) {
                    throw new IOException("invalid HTTP response code: "+rc);
                }
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                ret = br.readLine();
            } catch (Exception e) {                
                // Non-I/O exceptions, such as the NullPointerException from a null target, are
                // wrapped so callers need to catch only IOException.
                if (e instanceof IOException) {
                    throw (IOException)e;
                } else {
                    throw new IOException(e.toString());
                }
            } finally {
                // Both streams are closed in finally, and close errors are swallowed so they
                // cannot mask the result or the original exception.
                if (oo != null) {
                    try {
                        oo.close();
                    } catch (IOException exclose) {};
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException exclose) {};
                }
            }
            return ret;
        }

        /**
         * Builds the dispatcher URL from the SLD self-registration host and port, falling back to
         * the local dispatcher's host and port when either setting is blank. Any exception is
         * traced and yields null.
         */
        private URL getDestinationURL() {
            final String SIGNATURE = "JobDispatcherClient.getDestinationURL()";
            URL url = null;
            try {
                // A missing SAPSYSTEMNAME property makes toLowerCase throw, which lands in the
                // catch below and leaves the URL null.
                String me = "af." + System.getProperty("SAPSYSTEMNAME").toLowerCase() + '.' + 
                    SldUtil.normalizeHostname(System.getProperty("j2ee.dbhost"));
                // Decides both the scheme and which port property is read.
                boolean secp = ConnectUtil.useSecureConnection(me, me, "all");
                String host = StartupManager.getProperty("SLD.selfregistration.hostName", "").trim();
                String port = secp ?
                     StartupManager.getProperty("SLD.selfregistration.httpsPort", "").trim() : 
                     StartupManager.getProperty("SLD.selfregistration.httpPort", "").trim();
                // A blank host or blank port alone is enough to switch to the local dispatcher,
                // and then both values come from the MBean server.
                if (host.length() == 0 || port.length() == 0) {
                    TRACE.infoT(SIGNATURE, "SLD.selfregistration host and/or port not configured for CPA Cache service; using the local dispatcher");
                    MBeanServerProxy jmbserver = new MBeanServerProxy();
                    host = SldUtil.getDispatcherHost(jmbserver);
                    if (secp) {
                        port = SldUtil.getDispatcherHttpsPort(jmbserver, null);
                        // With no https port available no URL is built; the jobs then run locally.
                        if (port == null) {
                            TRACE.warningT(SIGNATURE, "Cannot obtain dispatcher's https port; secure connection required");
                            throw new IOException("dispatcher's https port not available");
                        }
                    } else {
                        port = SldUtil.getDispatcherHttpPort(jmbserver);                        
                    }
                }               
                url = new URL((secp ? "https://" : "http://")+host+":"+port+DELIVERY_TARGET_URL);
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "using url="+url);
                }
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "failed to obtain the target URL");
            }
            return url;
        }

        /**
         * Re-reads the service user settings on every dispatch, so a changed user or password
         * takes effect without a restart; returns whether a header is available at all.
         */
        private boolean usesAuthentication() {
            AIIProperties aiiProp = AIIProperties.getInstance();
            String luser = aiiProp.getProperty("com.sap.aii.rwb.serviceuser.name");
            String lpass = aiiProp.getProperty("com.sap.aii.rwb.serviceuser.pwd");
            // The header is rebuilt only when a configured value is non-null and differs from the
            // cached one; if neither property has ever been set, auth stays null and requests go
            // without authorization.
            if ((luser != null && !luser.equals(user)) || (lpass != null && !lpass.equals(pass))) {
                user = luser;
                pass = lpass;
                auth = "Basic " + new Binary(user+":"+pass).toBase64String();             
            }
            return auth != null;
        }
    }

    /**
     * Caretaker functions
     *
     */
    protected class SchedulingTask implements Task {

        private LockingContext lockContext;
        private ServerInternalLocking locking;

        /**
         * Creates the locking object under lockNamespace once; the seeder lock itself is taken
         * later, in invoke.
         */
        public SchedulingTask(ApplicationServiceContext ctx) throws TechnicalLockException {
            lockContext = ((ServiceContext)ctx).getCoreContext().getLockingContext();
            locking = lockContext.createServerInternalLocking(lockNamespace, lockDescription);
        }

        /**
         * Runs every syncinterval on each node: it tries to become seeder, publishes this node's
         * active jobs, and on the seeder resubmits jobs that have gone unreported too long. Any
         * exception is traced so the caretaker keeps its schedule.
         */
        public void invoke() throws TaskException {
            final String SIGNATURE = "SchedulingTask.invoke()";
            try {
                try {
                    // Once the lock call succeeds the node keeps seeding without locking again
                    // until cleanup; a failing lock call is swallowed, leaving the node
                    // non-seeding for this round.
                    if (!seeding) {
                        /* try to acquire the seeder lock */
                        locking.lock(SEEDER_NAME, SEEDER_KEY, 'X');
                        seeding = true;
                    }                                        
                } catch (Exception eLock) {}  //  ignore locking exceptions - don't seed
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "node {0} status {1}", new Object [] {nodeName, seeding?"seeding":"non-seeding"});
                }

                // Every node publishes, seeder or not, so the seeder's timestamps reflect jobs
                // running anywhere in the cluster.
                statusManager.publish(); //  publish all scheduled jobs

                if (seeding) {
                    // Only the seeder checks for dead jobs, and only among jobs registered on this
                    // node.
                    String[] deadjobs = statusManager.getDeadJobs();
                    if (deadjobs.length > 0 && TRACE.beLogged(400)) {
                        TRACE.warningT(SIGNATURE, "the following non-completed jobs are identified as not scheduled for execution at any node and will be resubmitted: " + Arrays.asList(deadjobs));
                    }
                    Job job;
                    for (int i=0; i<deadjobs.length; i++) {
                        job = statusManager.getJob(deadjobs[i]);
                        // Because this node is seeding, submit re-registers the job, which
                        // restarts its grace period, and then dispatches it to the cluster.
                        submit(job); //  resubmit
                    }
                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "failed to update the jobs status: "+e);
            }
        }

        /**
         * Interrupts need no handling; the lock is released only on terminate or stop.
         */
        public void onInterrupt() {
        }

        /**
         * Releases the seeder lock when the caretaker job ends, so another node can take over.
         */
        public void onTerminate() {           
            cleanup();
        }

        /**
         * A trailing star marks the caretaker of the seeding node in trace output.
         */
        public String toString() {
            return seeding ? "~caretaker*" : "~caretaker";
        }

        public void cleanup() {
            final String SIGNATURE = "SchedulingTask.cleanup()";
            if (seeding) {
                try {
                    // The flag is cleared before unlocking, so the node stops acting as seeder
                    // even if the unlock throws.
                    seeding = false;
                    locking.unlock(SEEDER_NAME, SEEDER_KEY, 'X'); //  unlock the seeder
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "failed to unlock the seeder lock");
                }
            }            
        }
    }

    /**
     * Contract between the broker and a status transport: init and destroy bracket the broker's
     * lifetime, publish runs from the caretaker, and the job methods keep the registry of named
     * jobs.
     */
    interface JobStatusManager {

        void init();

        void destroy();

        void publish();

        String[] getDeadJobs();

        Job getJob(String name);

        void registerJob(Job job);

        void unregisterJob(Job job);
    }

    /**
     * Shared registry logic: jobs maps each name to the latest registered Job, and joblog maps
     * each name to the last time it was registered or reported by any node. Access to jobs goes
     * first, with joblog nested inside it.
     */
    private static abstract class JobStatusManagerImpl implements JobStatusManager {

        protected SelfManagedJobBroker broker;
        protected HashMap jobs;
        protected HashMap joblog;
        protected long graceperiodtime;

        public JobStatusManagerImpl(SelfManagedJobBroker broker) {
            this.broker = broker;
            jobs = new HashMap();
            joblog = new HashMap();
            // Computed once from the broker settings; with the defaults 5 * 300000 = 1500000 ms.
            graceperiodtime = broker.getGracePeriod() * broker.getSyncInterval();
        }

        /**
         * Returns names of non-completed jobs whose last report is older than graceperiodtime and
         * drops completed jobs from the registry. A name with no timestamp is stamped now instead
         * of being reported, and a reported name loses its timestamp, so it is flagged again only
         * after another full grace period.
         */
        public String[] getDeadJobs() {
            ArrayList list = new ArrayList();
            ArrayList cancelledJobs = new ArrayList();
            Long ctime = new Long(System.currentTimeMillis());
            // With ctime 2000000 and the default grace time 1500000, otime is 500000, so a job
            // last seen at 400000 is dead and one seen at 600000 is not.
            long otime = ctime - graceperiodtime;
            Iterator cancelledIt;
            synchronized (jobs) {
                for (Iterator it = jobs.keySet().iterator(); it.hasNext();) {
                    String name = (String)it.next();
                    Job job = (Job)jobs.get(name);
                    if (!job.isCompleted()) { //  non-completed
                        synchronized (joblog) { //  record the current time if never seen, else check for expiry
                            Long mtime = (Long)joblog.get(name);
                            if (mtime == null) {
                                joblog.put(name, ctime);
                            } else {
                                // Strictly older only: a job stamped exactly at otime is not yet
                                // dead.
                                if (mtime < otime) {
                                    list.add(name);
                                    joblog.remove(name);
                                }
                            }
                        }
                    } else {//  completed
                        cancelledJobs.add(job);
                    }
                }
                /*  flush cancelled jobs */
                for (cancelledIt = cancelledJobs.iterator(); cancelledIt.hasNext();) {
                    // Completed jobs are unregistered after the loop, because removing entries
                    // from the HashMap while iterating over its key set would break the iterator.
                    unregisterJob((Job)cancelledIt.next());
                }
            }
            return (String[])list.toArray(new String[list.size()]);
        }

        public Job getJob(String name) {
            synchronized (jobs) {
                return (Job)jobs.get(name);
            }
        }

        /**
         * Registers the job under its name, replacing any earlier instance; an earlier instance
         * that is still active is terminated first, so one name has at most one active local job
         * after this call.
         */
        public void registerJob(Job job) {
            final String SIGNATURE = "JobStatusManagerImpl.registerJob(Job)";
            synchronized (jobs) {
                Job oldjob = (Job)jobs.get(job.getName());
                if (oldjob == null || oldjob == job || oldjob.isTerminated()) {
                    ; // okay
                } else {
                    // another active instance with the same name - terminate it
                    oldjob.setTerminated(true);
                    if (TRACE.beLogged(400)) {
                        TRACE.warningT(SIGNATURE, "second instance of job " + job.getName() + 
                                       " submitted; terminating the previous one");
                    }
                }
                jobs.put(job.getName(), job);
                synchronized (joblog) {
                    // Resetting the timestamp on each registration starts the grace period from
                    // now.
                    joblog.put(job.getName(), new Long(System.currentTimeMillis())); //  first job log
                }
            }
        }

        /**
         * Removes the entry only when the exact same instance is registered, so ending an old
         * instance does not evict a newer job with the same name.
         */
        public void unregisterJob(Job job) {
            synchronized (jobs) {
                if (job == jobs.get(job.getName())) {
                    jobs.remove(job.getName());
                    synchronized (joblog) {
                        joblog.remove(job.getName());
                    }
                } // else not currently registered   
            }
        }

        /**
         * Stamps every given name with the same current time, marking those jobs as seen running;
         * names not registered here are stamped too and simply stay in joblog.
         */
        protected void touch(String [] data) {
            synchronized (joblog) {
                Long time = new Long(System.currentTimeMillis());
                for (int i=0; i<data.length; i++) {
                    String s = data[i];
                    joblog.put(s,time);
                }
            }
        }
        
        public abstract void publish();

        public abstract void destroy();

        public abstract void init();
    }

    /**
     * Cluster event carrying the names of the jobs a node is actively running.
     */
    private static class JobStatesEvent implements Event {
        
        private String [] jobs;

        final static String EVENT_NAME = "com.sap.aii.af.service.scheduler.SelfManagedJobBroker.JobStates";

        public JobStatesEvent(String [] jobs) {
            this.jobs = jobs;
        }

        public String getEventName() {
            return EVENT_NAME;
        }          
        
        public String [] getJobs() {
            return jobs;
        }
    }
    
    /**
     * Status transport over the engine event manager: publish sends the local job names as an
     * event, and events arriving from other nodes refresh their timestamps.
     */
    private static class JobStatusManagerDefaultImpl extends JobStatusManagerImpl implements EventCallback {

        private EventManager eventManager;

        public JobStatusManagerDefaultImpl(SelfManagedJobBroker broker) {
            super(broker);
        }

        /**
         * Relies on init having set eventManager; any failure, including a null manager, is only
         * traced.
         */
        public void destroy() {
            final String SIGNATURE = "JobStatusManager.destroy()";
            try {
                eventManager.unregisterEventCallback(this);
            } catch (Exception e) {
                TRACE.errorT(SIGNATURE, "failed to unregister the job states event callback: "+e);
            }
        }

        /**
         * Subscribes to JobStatesEvent by name; a failure is traced and leaves publish unable to
         * send.
         */
        public void init() {
            final String SIGNATURE = "JobStatusManager.init()";
            try {
                eventManager = EventManagerFactory.getEventManager();
                eventManager.registerEventCallback(this, JobStatesEvent.EVENT_NAME);
            } catch (Exception e) {
                TRACE.errorT(SIGNATURE, "failed to register the job states event callback: "+e);
            }
        }

        /**
         * Stamps the local names first, so the sender counts its own jobs as alive even if sending
         * fails; only runtime exceptions from sending are caught.
         */
        public void publish() {
            final String SIGNATURE = "JobStatusManager.publish()";
            TRACE.entering(SIGNATURE);
            String [] data = broker.getLocalJobNames();
            touch(data);
            try {
                Event event = new JobStatesEvent(data);
                eventManager.sendEvent(event, true); 
            } catch (RuntimeException ex) {                      
                TRACE.errorT(SIGNATURE, "failed to publish: " + ex);
            }
            TRACE.exiting(SIGNATURE);
        }

        /**
         * Only remote events are processed, since the local node already stamped its own names in
         * publish.
         */
        public void eventReceivedAsync(Event event, boolean remote) {
            final String SIGNATURE = "JobStatusManager.eventReceivedAsync(Event, boolean)";
            TRACE.entering(SIGNATURE);
            if (remote) {
                if (event instanceof JobStatesEvent) {
                    try {
                        String [] data = ((JobStatesEvent)event).getJobs();
                        touch(data);
                    } catch (Exception ex) {                      
                        TRACE.errorT(SIGNATURE, "failed to process the event: " + ex);
                    }
                } else {
                    TRACE.errorT(SIGNATURE, "invalid event type received: "+event);
                }
            }
            TRACE.exiting(SIGNATURE);
        }

        /**
         * Job states are only expected asynchronously; a synchronous delivery is traced as an
         * error and answered with null.
         */
        public Event eventReceivedSync(Event event, boolean remote) {
            final String SIGNATURE = "JobStatusManager.eventReceivedSync(Event, boolean)";
            TRACE.errorT(SIGNATURE, "invalid synchronous event received: "+event);
            return null;
        }        
    }

    /**
     * Status transport over a JMS topic: each node publishes its job names as an object message on
     * one shared topic and stamps the names it receives.
     */
    private static class JobStatusManagerJMSImpl extends JobStatusManagerImpl implements ExceptionListener, MessageListener {

        private TopicConnectionFactory topicConnectionFactory;
        private TopicConnection topicConnection;
        private TopicSession topicSession; 
        private Topic topic;
        private TopicPublisher publisher;
        private TopicSubscriber subscriber;
   
        private final static String CONNECTION_FACTORY_NAME = "jmsfactory/default/TopicConnectionFactory";
        private final static String TOPIC_NAME = "afjobstatustopic";

        public JobStatusManagerJMSImpl(SelfManagedJobBroker broker) {
            super(broker);
        }

        public void destroy() {
            disconnect();
        }

        /**
         * Looks up the connection factory through JNDI and connects; failures are traced, leaving
         * the session and publisher unset.
         */
        public void init() {
            final String SIGNATURE = "JobStatusManager.init()";
            try {                
                InitialContext ctx = new InitialContext();
                topicConnectionFactory = (TopicConnectionFactory)ctx.lookup(CONNECTION_FACTORY_NAME);
                connect();
            } catch (Exception e) {
                TRACE.errorT(SIGNATURE, "failed to initialize the status agent: "+e);
            }
        }

        /**
         * Stamps the local names before sending, so publishing failures do not make local jobs
         * look dead here.
         */
        public void publish() {
            final String SIGNATURE = "JobStatusManager.publish()";
            TRACE.entering(SIGNATURE);
            String [] data = broker.getLocalJobNames();
            touch(data);
            try {  
                Message msg = topicSession.createObjectMessage(data);
                publisher.publish(msg);
            } catch (JMSException exsend) {
                TRACE.errorT(SIGNATURE, "failed to publish: " + exsend);
            }
            TRACE.exiting(SIGNATURE);
        }

        /**
         * Builds a non-transactional, auto-acknowledge session with a publisher and a subscriber
         * on the same topic, registers this object as both the exception and message listener,
         * then starts delivery.
         */
        private synchronized void connect() throws JMSException {
            final String SIGNATURE = "JobStatusManager.connect()";
            TRACE.entering(SIGNATURE);                
            topicConnection = topicConnectionFactory.createTopicConnection();
            topicConnection.setExceptionListener(this);
            topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            topic = topicSession.createTopic(TOPIC_NAME);
            publisher = topicSession.createPublisher(topic);
            // The subscriber is created with the default no-local setting, so this node also
            // receives its own reports; stamping them again is harmless.
            subscriber = topicSession.createSubscriber(topic);
            subscriber.setMessageListener(this);
            topicConnection.start();
            TRACE.exiting(SIGNATURE);
        }

        /**
         * Closing the connection also closes its session, publisher and subscriber; errors are
         * traced.
         */
        private synchronized void disconnect() {
            final String SIGNATURE = "JobStatusManager.disconnect()";
            TRACE.entering(SIGNATURE);
            try {
                topicConnection.close();
            } catch (JMSException exclose) {
                TRACE.errorT(SIGNATURE, "failed to disconnect: "+exclose);
            }
            TRACE.exiting(SIGNATURE);
        }

        /**
         * On a connection error the connection is closed and rebuilt; if reconnecting fails it is
         * only traced and no further retry happens here.
         */
        public void onException(JMSException ex) {
            final String SIGNATURE = "JobStatusManager.onException()";
            TRACE.entering(SIGNATURE);
            disconnect();
            try {
                connect();
            } catch (JMSException exconnect) {
                TRACE.errorT(SIGNATURE, "failed to connect: "+exconnect);
            }
            TRACE.exiting(SIGNATURE);
        }

        /**
         * Expects an ObjectMessage holding a String array of job names; anything else fails the
         * cast and is traced.
         */
        public void onMessage(Message msg) {
            final String SIGNATURE= "JobStatusManager.onMessage(Message)";
            TRACE.entering(SIGNATURE);
            try {
                String [] data = (String [])((ObjectMessage)msg).getObject();
                touch(data);
            } catch (Exception ex) {                      
                TRACE.errorT(SIGNATURE, "failed to process the message: " + ex);
            }
            TRACE.exiting(SIGNATURE);
        }
    }
}
