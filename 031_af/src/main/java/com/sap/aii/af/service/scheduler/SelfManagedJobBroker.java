package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobBroker;
import com.sap.aii.af.lib.scheduler.JobStatus;
import com.sap.aii.af.lib.scheduler.RelocatableSchedule;
import com.sap.aii.af.lib.scheduler.Schedule;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.scheduler.ThreadDispatcher;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManager;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.aii.af.utilxi.jms.auth.PrivilegedActionHelper;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.mx.MBeanServerProxy;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.tc.logging.Severity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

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
 * Self managed job broker. Single locking approach.
 * Every cluster node regularly publishes its local job state to the other
 * cluster nodes. The node holding the seeder lock acts as the "caretaker":
 * it composes the list of orphan jobs and resubmits them.
 */
public class SelfManagedJobBroker extends JobBroker {
    private static final Trace TRACE = new Trace(
            SelfManagedJobBroker.class.getName());
    
    protected final static String lockNamespace = "_AF_Scheduler";
    protected final static String lockDescription = "AF Scheduler Lock";
    protected final static String lockName = lockNamespace + ".Seeder";

    protected final static String SEEDER_DESCRIPTION = "AF Scheduler Lock";
    protected final static String SEEDER_NAMESPACE = "_AF_Scheduler";
    protected final static String SEEDER_NAME = SEEDER_NAMESPACE + ".SEEDER";
    protected final static String SEEDER_KEY = "";
    
    
    // the url of the JobDispatcherBean
    protected final static String DELIVERY_TARGET_URL = "/AdapterFramework/util/servlet/DeliveryServlet?target=ejb:localejbs/AF/JobDispatcherBean";
    // the jobstatus object is sent in the serialized form
    protected final static String DELIVERY_MIME_TYPE = "application/java-serialized-object";
    
    // wait for 10 minutes
    public static final long SEEDING_WAIT = 600000;

    // true if the local dispatcher has the "seeder" lock
    // perofrms the coordinator role for the jobs running in the system    
    protected boolean seeding;
    
    protected SchedulingTask retask;
    protected Job rejob;
            
    protected int reloc;                // relocation interval
    protected int graceperiod;          // the jobs considered dead if it is back-off from the rejob time exceeds this period
    protected long syncinterval;        // jobs reschedule interval

    // http read timeout in seconds when performing call to the job dispatcher
    protected int readTimeout;

    protected JobDispatcherClient dispatcherClient;
    protected String nodeName;
    protected JobStatusManager statusManager;
    

    /**
     * Creates a local job broker using the specified maximal
     * number of service threads and a thread dispatcher.
     * @param maxsize maximal number of concurrent threads
     * @param dispatcher job broker thread dispatcher
     * @throws Exception job broker wasn't created properly
     */
    SelfManagedJobBroker(int maxsize, ThreadDispatcher dispatcher, ApplicationServiceContext serviceContext) throws Exception
    {
        super(maxsize, dispatcher);
        
        ConfigurationManager props = ConfigurationManager.getInstance();

        syncinterval = props.getPropertyAsLong("scheduler.syncInterval", 5L*60*1000);  // default 5 min.
        // The configured value is negated, so the default of -1 becomes 1, and resubmit()
        // relocates a job when its recurrence count is a multiple of reloc. With 1 every resubmit
        // relocates. A setting of -3 gives 3, so only every third recurrence is dispatched.
        reloc = - props.getPropertyAsInt("scheduler.relocMode",  -1);   // relocate every job
        graceperiod = props.getPropertyAsInt("scheduler.gracePeriod",  5);  // default 5sync periods
        readTimeout = props.getPropertyAsInt("scheduler.readTimeout",  0); 

        // initialize the rejob
        retask = new SchedulingTask(serviceContext);
        // The caretaker job runs every syncinterval milliseconds, 300000 ms by default.
        Schedule reschedule = new SimpleSchedule(-1, syncinterval, syncinterval);
        rejob = new Job(retask, reschedule);
        
        nodeName = RuntimeManager.getInstance().getClusterController().getNodeName();

        dispatcherClient = new JobDispatcherClient();
        
        String statusSyncMethod = props.getPropertyAsString("scheduler.syncMethod", "default");
        
        // Any value other than "jms", including an unset property, selects the event-manager based
        // status exchange.
        if( "jms".equals(statusSyncMethod) ) {
            statusManager = new JobStatusManagerJMSImpl(this);
        }
        else {
            statusManager = new JobStatusManagerDefaultImpl(this);
        }
    }

    /**
     * starts the job broking servcie
     */
    @Override
    public synchronized void start()
    {
        final String SIGNATURE = "start()";
        TRACE.entering(SIGNATURE);
        
        // The base broker is started before status tracking begins. The caretaker job is submitted
        // last, once publishing works.
        super.start();

        try {
            statusManager.init();
        }
        catch(Exception ex) {
            TRACE.catching(SIGNATURE, ex);
        }

        // Submitted via this class's submit(). The caretaker job has no name, so it always runs
        // locally.
        submit(rejob);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * stops the jobs broker service
     */
    @Override
    public synchronized void stop()
    {
        final String SIGNATURE = "stop()";
        TRACE.entering(SIGNATURE);

        // The seeder lock is released before the caretaker job is terminated, so another node can
        // take over on its next sync.
        retask.cleanup();
        rejob.setTerminated(true, true);

        try {
            statusManager.destroy();
        }
        catch(Exception ex) {
            TRACE.catching(SIGNATURE, ex);
        }
        
        // The base broker is stopped only after the lock is released and status tracking is shut
        // down.
        super.stop();

        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Overrides the inherited method.
     * May dispatch the job to another node.
     */
    @Override
    public void submit(Job job) {
        final String SIGNATURE = "submit(Job)";
        TRACE.entering(SIGNATURE);

        String jobname;
        
        if( (jobname = job.getName()) != null) {
            boolean isCompleted = false;

            // must set the job terminated
            // before dispatching it
            synchronized(job) {
                // The job is marked terminated before it is handed to the dispatcher, so the local
                // broker will not run it. The receiving node clears the mark in assign(). Checking
                // and setting under the job lock keeps a concurrent cancel from being overwritten.
                if( !(isCompleted = job.isCompleted()) ) {
                    job.setTerminated(true);
                }
            }

            if(isCompleted) {
                // job was cancelled already - do nothing
                if(TRACE.beLogged(Severity.DEBUG)) {
                    TRACE.debugT(SIGNATURE, "job was cancelled before dispatching: "+jobname);
                }
            }
            else {
                // must be first to register the job
                statusManager.registerJob(job);

                // only act if we're seeding at this node;
                // otherwise the job just stays registered in the local table
                if( seeding ) {

                    try {
                        // may potentially dispatch to itself
                        dispatch(job.getName());
                    }
                    catch(Exception ex) {
                        TRACE.catching(SIGNATURE, ex);

                        if(TRACE.beLogged(Severity.WARNING)) {
                            TRACE.warningT(SIGNATURE, "failed to dispatch job - submitting locally: "+jobname);
                        }

                        boolean wasCompleted = false;
                        
                        synchronized(job) {
                            // dispatching failed -
                            // reset the termination mark
                            // before local submit
                            
                            // if the job was completed (cancelled)
                            // in meantime no further processing
                            // is needed
                            if( !(wasCompleted = job.isCompleted()) ) {
                                // Only a job that was not cancelled meanwhile gets its mark
                                // cleared and is then run locally as a fallback.
                                job.setTerminated(false);
                            }
                        }

                        if(wasCompleted) {
                            // job was cancelled in
                            // between - do nothing
                            if(TRACE.beLogged(Severity.DEBUG)) {
                                TRACE.debugT(SIGNATURE, "job was cancelled during submit: "+jobname);
                            }
                        }
                        else {
                            super.submit(job);
                        }
                    }
                }
            }
        }
        else {
            super.submit(job);
        }
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Overrides the inherited method.
     * Named jobs are registered locally; they are only invoked if this node is seeding.
     */
    @Override
    public void invoke(Job job) {
        final String SIGNATURE = "invoke(Job)";
        TRACE.entering(SIGNATURE);

        String jobname;
        if( (jobname = job.getName()) != null) {
            // locally deny the scheduling
            if(!seeding) {
                // A non-seeding node must not run named jobs. Marking the job terminated before
                // registration keeps it out of getLocalJobNames().
                job.setTerminated(true);
            }
            
            statusManager.registerJob(job);
            
            // only act if we're seeding at this node;
            // otherwise the job just stays registered in the local table
            if( seeding ) {
                super.invoke(job);
            }
        }
        else{
            super.invoke(job);
        }

        
        TRACE.exiting(SIGNATURE);
    }


    /**
     * This method is invoked on the node
     * selected for the timed job execution.
     * @param name the name of the job
     * @param nextexec the next execution time
     * @param recurrences remaining number of recurrences
     * @throws IllegalArgumentException unknown or
     * cancelled job specified
     */
    public void assign(String name, long nextexec, int recurrences)
        throws IllegalArgumentException {
        final String SIGNATURE = "assign(String, long, int)";
        TRACE.entering(SIGNATURE);
        
        Job job = statusManager.getJob(name);
        
        if(job != null) {
            // A terminated mark here means the job is waiting for assignment. A non-terminated job
            // is already running here and is not submitted twice.
            if(job.isTerminated()) {
                // job was dispatched to this node
                boolean wasCompleted = false;
                
                synchronized(job) {
                    // The terminated mark is cleared only if the job was not cancelled. A
                    // cancelled job is refused with an exception so the dispatching node knows it
                    // was not taken.
                    if( !(wasCompleted = job.isCompleted()) ) {
                        job.setTerminated(false);
                    }
                }

                if(wasCompleted) {
                    // job was cancelled
                    // do not allow local execution
                    if(TRACE.beLogged(Severity.DEBUG)) {
                        TRACE.debugT(SIGNATURE, "job "+name+" was cancelled at node "+nodeName);
                    }
                    
                    throw new IllegalArgumentException(
                        "cancelled job: "+name);
                }
                
                Schedule s = job.getSchedule();
                // Relocatable schedules take over the next execution time and remaining
                // recurrences from the sending node, so the job continues its timeline instead of
                // restarting it.
                if(s instanceof RelocatableSchedule) {
                    ((RelocatableSchedule) s).update(nextexec, recurrences);
                    
                    if(TRACE.beLogged(Severity.DEBUG)) {
                        TRACE.debugT(SIGNATURE, "updating relocatable schedule for "+name);
                    }
                }
                else {
                    if(TRACE.beLogged(Severity.DEBUG)) {
                        TRACE.debugT(SIGNATURE, "assuming initial assignment for "+name);
                    }         
                }
                
                // submit at the local node
                super.submit(job);
            }
            else {
                // job was already scheduled
                if(TRACE.beLogged(Severity.WARNING)) {
                    TRACE.warningT(SIGNATURE, "job "+name+" already scheduled at node "+nodeName);
                }
            }
        }
        else {
            // unknown job at this node
            if(TRACE.beLogged(Severity.WARNING)) {
                TRACE.warningT(SIGNATURE, "job "+name+" not submitted yet at node "+nodeName);
            }         
            
            throw new IllegalArgumentException("unknown job: "+name);
        }
        
        TRACE.exiting(SIGNATURE);
    }


    /**
     * dispatch a scheduled job 
     * Called when job should be rescheduled.
     * @param name the unique name of the job
     * @return the destination where the job was dispatched to
     * @throws IOException problem accessing the specified dispatcher destination
     * @throws IllegalArgumentException unknown job specified
     */    
    private String dispatch(String name)
        throws IllegalArgumentException, IOException {
        final String SIGNATURE = "dispatch(String)";
        TRACE.entering(SIGNATURE);

        Job job = statusManager.getJob(name);
        if(job == null) {
            throw new IllegalArgumentException("unknown job: "+name);
        }

        String dest = dispatcherClient.dispatch(job);
        
        if(TRACE.beLogged(Severity.DEBUG)) {
            TRACE.debugT(SIGNATURE, "dispatched job {0} from node {1} to node {2}", new Object[]{name, nodeName, dest});
        }

        TRACE.exiting(SIGNATURE);
        return dest;
    }

   
    /**
     * resubmit to another dispatcher if only reloced
     */
    @Override
    protected void resubmit(Job job, boolean spawned) {
        final String SIGNATURE = "resubmit(Job, boolean)";
        TRACE.entering(SIGNATURE);

        String name = job.getName();
        Schedule s = job.getSchedule();
        
        // Relocation only applies to named jobs with a relocatable schedule, and only every
        // reloc-th recurrence. All other cases fall through to local resubmission.
        if( (name != null) && (s instanceof RelocatableSchedule) && ((RelocatableSchedule) s).relocatable() && (job.getRecurrences() % reloc == 0)
        ) {
            try {
                // allow job dispatching

                boolean wasTerminated = false;

                synchronized(job) {
                    // If another path already terminated the job, it must not be dispatched a
                    // second time.
                    if( !(wasTerminated = job.isTerminated()) ) {
                        job.setTerminated(true);
                    }
                }

                if(wasTerminated) {
                    // this job was submitted multiple times
                    // and is terminated already - do nothing
                    if(TRACE.beLogged(Severity.DEBUG)) {
                        TRACE.debugT(SIGNATURE, "job was terminated before resubmit: "+name);
                    }
                }
                else {
                    dispatch(name);
                }
            }
            catch(Exception ex) {
                TRACE.catching(SIGNATURE, ex);

                if(TRACE.beLogged(Severity.WARNING)) {
                    TRACE.warningT(SIGNATURE, "failed to dispatch job - resubmitting locally: "+name);
                }

                boolean wasCompleted = false;
                
                synchronized(job) {                    
                    // dispatching failed, resubmitting to local node 
                    // reset the termination mark

                    // if the job was completed (cancelled)
                    // in meantime no further processing
                    // is needed
                    if( !(wasCompleted = job.isCompleted()) ) {
                        // After a failed dispatch the job keeps running locally unless it was
                        // cancelled meanwhile.
                        job.setTerminated(false);
                    }
                }

                if(wasCompleted) {
                    // job was cancelled in
                    // between - do nothing
                    if(TRACE.beLogged(Severity.DEBUG)) {
                        TRACE.debugT(SIGNATURE, "job was cancelled during resubmit: "+name);
                    }
                }
                else {
                    super.resubmit(job, spawned);
                }
            }
        }
        else {
            if(TRACE.beLogged(Severity.DEBUG)) {
                TRACE.debugT(SIGNATURE, "resubmmiting locally "+job);
            }
        
            super.resubmit(job, spawned);
        }
        
        TRACE.exiting(SIGNATURE);
    }

    
   
    /**
     * unregister a completed named job from the job status manager.
     */
    @Override
    protected void terminate(Job job, boolean completed) {
        final String SIGNATURE = "terminate(Job, boolean)";
        TRACE.entering(SIGNATURE);

        super.terminate(job, completed);
        
        // Only completed named jobs leave the status table. Jobs terminated for dispatch stay
        // registered, so assign() can still find them.
        if(completed && (job.getName() != null)) {
            statusManager.unregisterJob(job);
        }

        TRACE.exiting(SIGNATURE);
    }


    /**
     * This is the locking job which maintains the seeder lock
     * and performs a caretaker role for other nodes.
     */
    protected class SchedulingTask implements Task
    {
        private LockingContext lockContext;
        private ServerInternalLocking locking;

        public SchedulingTask(ApplicationServiceContext serviceContext) throws TechnicalLockException
        {
            lockContext = serviceContext.getCoreContext().getLockingContext();
            locking = lockContext.createServerInternalLocking(lockNamespace, lockDescription);
        }

        public void invoke() throws TaskException
        {
            final String SIGNATURE = "SchedulingTask.invoke()";
            
            try {
                // The seeder lock is requested exclusively on each sync until it is obtained, and
                // then held until cleanup(). A failed lock attempt just means another node holds
                // it.
                if( !seeding ) {
                    try{
                        // try to acquire the seeder lock
                        locking.lock(SEEDER_NAME, SEEDER_KEY, 'X');

                        // locked - the node is seeding now
                        seeding = true;
                    }
                    catch(Exception ex) {
                        // ignore - the node doesn't seed
                    }
                }

                if(TRACE.beLogged(Severity.DEBUG)) {
                    TRACE.debugT(SIGNATURE, "node {0} status {1}", new Object[]{nodeName, seeding ? "seeding" : "non-seeding"});
                }

                // publish the local job names to the other nodes
                statusManager.publish();

                if( seeding ) {
                    String deadjobs[] = statusManager.getDeadJobs();
                    
                    if( (deadjobs.length > 0) && TRACE.beLogged(Severity.WARNING) ) {
                        TRACE.warningT(SIGNATURE, "the following non-completed jobs are identified as not scheduled for execution at any node and will be resubmitted: " + Arrays.asList(deadjobs));
                    }
                                        
                    for(int i = 0; i < deadjobs.length; ++i) {
                        Job job = statusManager.getJob(deadjobs[i]);
                        
                        // Goes through this class's submit() so orphaned jobs are dispatched to
                        // another node rather than only started locally.
                        SelfManagedJobBroker.this.submit(job);
                    }
                }
            }
            catch(Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "failed to update the jobs status: " + ex);
            }
        }

        public void onInterrupt()
        {
            // do nothing - perform cleanup on terminate
        }

        public void onTerminate()
        {
            cleanup();
        }

        @Override
        public String toString() {
            // print the seeding status in the job name
            return "~caretaker" + (seeding ? "*" : "");
        }

        /**
         * called upon stop of the JobBroker service and on termination of the task
         */
        public void cleanup()
        {
        	final String SIGNATURE = "SchedulingTask.cleanup()";
            if(seeding) {
                try {
                    // stop seeding
                    seeding = false;

                    // release the seeder lock
                    locking.unlock(SEEDER_NAME, SEEDER_KEY, 'X');
                }
                catch(Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    TRACE.errorT(SIGNATURE, "failed to unlock the seeder lock");
                }
            }
        }
    }


    /**
     * JobDispatcher client
     * implemented as an http client
     */
    protected class JobDispatcherClient {
        private URL target;
        private String auth;
        private String user, pass;
        
        
        public JobDispatcherClient() {
            target = getDestinationURL();
        }
                
        /**
         * Dispatch a job to remote dispatcher
         * @param job
         * @return the first line of the dispatcher's response
         */
        public String dispatch(Job job) throws IOException {
            final String SIGNATURE = "JobDispatcherClient.dispatch(Job)";
                        
            if(TRACE.beLogged(Severity.DEBUG)) {
                TRACE.debugT(SIGNATURE, "dispatching " + job.getName() + " to " + target);
            }
            String ret = null;
            ObjectOutputStream oo = null;
            BufferedReader br = null;
            long dispatchTime = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection)target.openConnection();
                connection.setRequestMethod("POST");
                // readTimeout is in seconds, e.g. 30 gives 30000 ms. With 0 or less no read
                // timeout is set, and the call may block indefinitely.
                if(readTimeout > 0 ) {
                    connection.setReadTimeout(readTimeout*1000);
                }
                connection.setDoOutput(true);
                    
                connection.setRequestProperty("Content-Type", DELIVERY_MIME_TYPE);
                    
                if( usesAuthentication() ) {
                    connection.setRequestProperty("Authorization", auth);
                }

                oo = new ObjectOutputStream(connection.getOutputStream());
                oo.writeObject(new JobStatus(job));
                oo.flush();

                // Taken after the body is written and before waiting for the response. This is the
                // reference point for the timeout check below.
                dispatchTime = System.currentTimeMillis();
                int rc = connection.getResponseCode();
                    
                if(rc == 200) { // OK - read out the response stream contents
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    ret = br.readLine();
                }
                else {
                    throw new IOException("invalid HTTP response code: " + rc);
                }
            }
            catch(SocketTimeoutException ste) {
                if(TRACE.beLogged(Severity.ERROR)) {
                    TRACE.traceThrowable(Severity.ERROR, "dispatching " + job.getName() + " to " + target + " failed due to timeout ("+readTimeout+" sec).", ste);
                }

                // A registration or sighting newer than the moment the request was sent means some
                // node has taken the job despite the timeout. Rethrowing here would make the
                // caller also run it locally.
                if(statusManager.getJobScheduledTime(job.getName()) > dispatchTime) {
                    if(TRACE.beLogged(Severity.INFO)) {
                        TRACE.infoT(SIGNATURE, "Job " + job.getName() + " is scheduled on another node despite the timeout. No need to resubmit it locally.");
                    }
                }
                else {
                    throw ste;
                }
            }
            catch(Exception e) {
                if(e instanceof IOException) {
                    throw (IOException) e;
                }               
                throw new IOException(e.toString());
            } finally {
                if(oo != null ) try {oo.close();}catch(IOException e) {}
                if(br != null) try {br.close();} catch(IOException e) {}
            }

            return ret;
        }

        /**
         * Returns the URL of the delivery servlet targeting the JobDispatcherBean
         * @return URL of the delivery servlet
         */
        private URL getDestinationURL() {
            final String SIGNATURE = "JobDispatcherClient.getDestinationURL()";
            URL url = null;
            try {
                String me = "af."+System.getProperty("SAPSYSTEMNAME").toLowerCase(Locale.ENGLISH)+"."+SldUtil.normalizeHostname(System.getProperty("j2ee.dbhost"));
                boolean secp = ConnectUtil.useSecureConnection(me, me, "all");
                String host = StartupManager.getProperty("SLD.selfregistration.hostName", "").trim();
                String port = secp ? StartupManager.getProperty("SLD.selfregistration.httpsPort", "").trim() : StartupManager.getProperty("SLD.selfregistration.httpPort", "").trim();
                // Without a configured self-registration host and port, the local dispatcher's
                // address from the MBean server is used instead.
                if((host.length() == 0) || (port.length() == 0)) {
                    TRACE.infoT(SIGNATURE, "SLD.selfregistration host and/or port not configured for CPA Cache service; using the local dispatcher");
                    MBeanServerProxy jmbserver = new MBeanServerProxy();
                    host = SldUtil.getDispatcherHost(jmbserver);
                    if(secp) {
                        port = SldUtil.getDispatcherHttpsPort(jmbserver, null);
                        // If no https port is available, no URL is built; the jobs then run locally.
                        if(port == null) {
                            TRACE.warningT(SIGNATURE, "Cannot obtain dispatcher's https port; secure connection required");
                            throw new IOException("dispatcher's https port not available");
                        }
                    }
                    else {
                        port = SldUtil.getDispatcherHttpPort(jmbserver);
                    }
                }
                url = new URL((secp ? "https://" : "http://") + host + ":" + port + DELIVERY_TARGET_URL);

                if(TRACE.beLogged(Severity.DEBUG)) {
                    TRACE.debugT(SIGNATURE, "using url="+url);
                }
            }
            catch(Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "failed to obtain the target URL");
            }
            // Returns null on failure. Each dispatch then fails with an IOException, and the
            // callers fall back to local execution.
            return url;
        }

        /**
         * @return <code>true</code> if the connection has to use authentication
         */
        private boolean usesAuthentication() {
            AIIProperties aiiProp = AIIProperties.getInstance();
            String luser = aiiProp.getProperty("com.sap.aii.rwb.serviceuser.name");
            String lpass = aiiProp.getProperty("com.sap.aii.rwb.serviceuser.pwd");
            
            // The Authorization header is rebuilt only when the configured user or password
            // changes. If neither property is ever set, auth stays null and requests are sent
            // without authentication.
            if((luser != null && !luser.equals(user)) ||
                    (lpass != null && !lpass.equals(pass))) {
                user = luser;
                pass = lpass;
                auth = "Basic " + (new Binary(user + ":" + pass)).toBase64String();
            }
            return auth != null;
        }
    }

    /**
     * Returns the list of currently running non-terminated named jobs
     * at this node.
     */
    private String[] getLocalJobNames() {
        ArrayList list = new ArrayList();
        Job[] jobs = super.getJobs();
                
        for(int i = 0; i < jobs.length; ++i) {
            Job job = jobs[i];
            
            if(job.getName() != null && !job.isTerminated()) {
                list.add(job.getName());
            }
        }
        
        // Only named jobs that are not terminated are reported. Jobs waiting for dispatch
        // therefore age toward being orphaned.
        return (String[]) list.toArray(new String[list.size()]);
    }

    
    /**
     * the caretaker sync interval in ms.
     */
    private long getSyncInterval() {
        return syncinterval;
    }
    
    /**
     * grace period as a number of sync intervals.
     */
    private int getGracePeriod() {
        return graceperiod;
    }
    
    interface JobStatusManager {
        void init();
        void destroy();
        
        /*
         * returns the list of orphan jobs
         */
        String[] getDeadJobs();

        void publish();
        
        Job getJob(String jobname);        
        void registerJob(Job job);
        void unregisterJob(Job job);
        
        /*
         * return <code>null</code> if the job is unregistered;
         * otherwise return the latest registration time
         */
        Long getJobScheduledTime(String jobname);
    }

    
    private static abstract class JobStatusManagerImpl implements JobStatusManager {
        protected SelfManagedJobBroker broker;

        // jobname vs job mapping
        protected HashMap jobs;
        // job vs update time mapping
        protected HashMap joblog;
        
        // sync interval * grace period
        protected long graceperiodtime;

        public JobStatusManagerImpl(SelfManagedJobBroker broker)
        {
            this.broker = broker;
            this.jobs = new HashMap();
            this.joblog = new HashMap();

            // Time after which a job nobody has reported is considered dead. With the defaults
            // this is 5 * 300000 ms = 1500000 ms, i.e. 25 minutes.
            graceperiodtime = broker.getGracePeriod() * broker.getSyncInterval();
        }

        /**
         * returns the list of orphan jobs
         * each job is identified by its name (jobname)
         * @return array of globally unique job names
         */
        @Override
        public String[] getDeadJobs() {
            ArrayList list = new ArrayList();            
            ArrayList cancelledJobs = new ArrayList();
            Long ctime = new Long(System.currentTimeMillis());

            // Any job whose last sighting in joblog is older than this cut-off counts as orphaned.
            long otime = ctime - graceperiodtime;

            // Lock order is always jobs, then joblog (see also registerJob and unregisterJob).
            // touch() and getJobScheduledTime() take only joblog. Keep this order to avoid
            // deadlock.
            synchronized(jobs) {
                for(Iterator it = jobs.keySet().iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    Job job = (Job) jobs.get(name);

                    if( !job.isCompleted() ) {
                        synchronized(joblog) {
                            Long mtime = getJobScheduledTime(name);

                            if(mtime == null) {
                                // no update time known - start the grace period now
                                joblog.put(name, ctime);
                            }
                            else if(mtime < otime) {
                                // add the job to dead jobs list
                                list.add(name);
                                // remove the job registration before resubmit
                                joblog.remove(name);
                            }
                        }
                    }
                    else {
                        cancelledJobs.add(job);
                    }
                }

                // Cancelled jobs are unregistered only after the key iteration has finished.
                // Removing from the map while iterating its keySet would break the iterator.
                for(Iterator it = cancelledJobs.iterator(); it.hasNext();) {
                    unregisterJob((Job)it.next());
                }
            }
            
            return (String[]) list.toArray(new String[list.size()]);
        }

        /**
         * Get the job by name
         * @param name the job name to look for
         * @return the specified job or <code>null</code>, if not found
         */
        @Override
        public Job getJob(String name) {
            Job job;
            synchronized(jobs) {
                job = (Job) jobs.get(name);
            }            
            return job;
        }

        /**
         * Registers the job as a locally running job
         * @param job a named job to be registered
         */
        @Override
        public void registerJob(Job job) {
           final String SIGNATURE = "JobStatusManagerImpl.registerJob(Job)";
            // global job list at this node
            synchronized(jobs) {
                // a new instance under the same name replaces a still running previous one
                Job oldjob = (Job) jobs.get(job.getName());
                // A new instance under the same name replaces a still-running one. The old
                // instance is terminated so that only one runs per node.
                if( (oldjob != null) && (oldjob != job) && !oldjob.isTerminated() ) {
                    // terminate the previous job
                    oldjob.setTerminated(true);
                    
                    if(TRACE.beLogged(Severity.WARNING)) {
                        TRACE.warningT(SIGNATURE, "second instance of job "+job.getName()+" submitted; terminating the previous one");
                    }
                }
                
                jobs.put(job.getName(), job);
                
                synchronized(joblog) {
                    // Registration counts as a sighting and starts the job's grace period.
                    joblog.put(job.getName(), new Long(System.currentTimeMillis()));
                }
            }
        }

        /**
         * Unregister the job in case of one instance under that name is running at the moment
         * @param job the job to be unregistered
         */
        @Override
        public void unregisterJob(Job job) {
            synchronized(jobs) {
                // Identity check: a stale instance that completes later must not remove a newer
                // instance registered under the same name.
                if( job == jobs.get(job.getName()) ) {
                    jobs.remove(job.getName());
                
                    synchronized(joblog) {
                        joblog.remove(job.getName());
                    }
                }
            }
        }
        
        /**
         * Every listed name is stamped with the same current time. Names not in the jobs map are
         * recorded too, so the caretaker learns about jobs running on other nodes.
         */
        protected void touch(String[] data) {
            synchronized(joblog) {
                Long time = new Long(System.currentTimeMillis());
                
                for(int i = 0; i < data.length; i++) {
                    String s = data[i];

                    joblog.put(s, time);
                }
            }
        }
        
        /**
         * Return the last update for the job
         * @param name an identifier of the job
         * @return <code>null</code> for job that was unregistered; otherwise the registration time
         */
        @Override
        public Long getJobScheduledTime(String name) {
            Long l;
            
            synchronized(joblog) {
                l = (Long) joblog.get(name);
            }
            
            return l;
        }
    }

    
    private static class JobStatusManagerDefaultImpl extends JobStatusManagerImpl implements EventCallback {
        private EventManager eventManager;

        public JobStatusManagerDefaultImpl(SelfManagedJobBroker broker)
        {
            super(broker);
        }

        @Override
        public void destroy() {
            final String SIGNATURE = "JobStatusManager.destroy()";
            try {
                eventManager.unregisterEventCallback(this);
            }
            catch(Exception ex) {
                TRACE.errorT(SIGNATURE, "failed to unregister the job states event callback: " + ex);
            }            
        }

        @Override
        public void init() {
            final String SIGNATURE = "JobStatusManager.init()";
            try {
                eventManager = EventManagerFactory.getEventManager();
                
                eventManager.registerEventCallback(this, JobStatesEvent.EVENT_NAME);
            }
            catch(Exception ex) {
                TRACE.errorT(SIGNATURE, "failed to register the job states event callback: " + ex);
            }
        }


        @Override
        public void publish() {
            final String SIGNATURE = "JobStatusManager.publish()";
            TRACE.entering(SIGNATURE);
                        
            // Names are taken fresh on every publish, so completed or dispatched jobs disappear
            // from the report at once.
            String[] data = broker.getLocalJobNames();

            // The node stamps its own jobs directly, because only remote events are handled in
            // eventReceivedAsync().
            touch(data);

            try {
                Event event = new JobStatesEvent(data);

                eventManager.sendEvent(event, true);
            }
            catch(RuntimeException ex) {
                TRACE.errorT(SIGNATURE, "failed to publish: "+ex);
            }
            TRACE.exiting(SIGNATURE);            
        }


        @Override
        public void eventReceivedAsync(Event event, boolean remote) {
            final String SIGNATURE = "JobStatusManager.eventReceivedAsync(Event, boolean)";
            TRACE.entering(SIGNATURE);

            // Local echoes of the node's own event are ignored. publish() has already touched
            // these names.
            if(remote) {            
                if( event instanceof JobStatesEvent) {
                    try {
                        String[] data = ((JobStatesEvent) event).getJobs();
                        
                        touch(data);
                    }
                    catch(Exception ex) {
                        TRACE.errorT(SIGNATURE, "failed to process the event: " + ex);
                    }
                }
                else {
                    TRACE.errorT(SIGNATURE, "invalid event type received: " + event);
                }
            }
            
            TRACE.exiting(SIGNATURE);
        }


        @Override
        public Event eventReceivedSync(Event event, boolean remote) {
            final String SIGNATURE = "JobStatusManager.eventReceivedSync(Event, boolean)";

            TRACE.errorT(SIGNATURE, "invalid synchronous event received: " + event);
            
            // Job states are only sent asynchronously, so a synchronous event is unexpected and
            // gets no reply.
            return null;
        }
    }

    
    private static class JobStatesEvent implements Event {
        private String[] jobs;
        
        static final String EVENT_NAME = "com.sap.aii.af.service.scheduler.SelfManagedJobBroker.JobStates";
        
        public JobStatesEvent(String[] jobs)
        {
            this.jobs = jobs;
        }

        @Override
        public String getEventName()
        {
            return JobStatesEvent.EVENT_NAME;
        }

        public String[] getJobs()
        {
            return jobs;
        }
    }


    private static class JobStatusManagerJMSImpl extends JobStatusManagerImpl implements ExceptionListener, MessageListener {
        private TopicConnectionFactory topicConnectionFactory;
        private TopicConnection topicConnection;
        private TopicSession topicSession;
        private Topic topic;
        private TopicPublisher publisher;
        private TopicSubscriber subscriber;
        
        private static final String CONNECTION_FACTORY_NAME = "jmsfactory/default/TopicConnectionFactory";
        private static final String TOPIC_NAME = "afjobstatustopic";

        public JobStatusManagerJMSImpl(SelfManagedJobBroker broker)
        {
            super(broker);
        }

        @Override
        public void destroy() {
            disconnect();
        }

        @Override
        public void init() {
            final String SIGNATURE = "JobStatusManager.init()";
            try {                
                InitialContext context = new InitialContext();
                topicConnectionFactory = (TopicConnectionFactory) context.lookup(CONNECTION_FACTORY_NAME);
                
                connect();                
            }
            catch(Exception ex) {
                TRACE.errorT(SIGNATURE, "failed to initialize the status agent: " + ex);
            }
        }

        @Override
        public void publish() {
            final String SIGNATURE = "JobStatusManager.publish()";
            TRACE.entering(SIGNATURE);
                        
            String[] data = broker.getLocalJobNames();

            touch(data);

            try {
                // The name array is sent as a serialized object, so every node must be able to
                // deserialize String[].
                Message msg = topicSession.createObjectMessage(data);
                publisher.publish(msg);
            }
            catch(JMSException ex) {
                TRACE.errorT(SIGNATURE, "failed to publish: "+ex);
            }
            TRACE.exiting(SIGNATURE);        
        }

        private synchronized void connect() throws JMSException {
            final String SIGNATURE = "JobStatusManager.connect()";
            TRACE.entering(SIGNATURE);
            
            topicConnection = topicConnectionFactory.createTopicConnection();
            // Connection failures trigger onException(), which rebuilds the whole connection.
            topicConnection.setExceptionListener(this);

            topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            topic = topicSession.createTopic(TOPIC_NAME);
            publisher = PrivilegedActionHelper.createPublisher(topicSession, topic, "AFW");
            
            subscriber = PrivilegedActionHelper.createSubscriber(topicSession, topic, "AFW");
            subscriber.setMessageListener(this);

            // The connection starts only after the listener is attached, so no message arrives
            // before it can be handled.
            topicConnection.start();

            TRACE.exiting(SIGNATURE);
        }

        private synchronized void disconnect() {
            final String SIGNATURE = "JobStatusManager.disconnect()";
            TRACE.entering(SIGNATURE);            
            
            try {
                topicConnection.close();                
            }
            catch(JMSException ex) {
                TRACE.errorT(SIGNATURE, "failed to disconnect: "+ex);
            }
            
            TRACE.exiting(SIGNATURE);                    
        }

        public void onException(JMSException ex) {
            final String SIGNATURE = "JobStatusManager.onException()";
            TRACE.entering(SIGNATURE);            
            // The old connection is closed before a new one is opened. If reconnecting fails,
            // publishing stays broken until the next connection exception.
            disconnect();
            
            try {
                connect();
            }
            catch(JMSException e) {
                TRACE.errorT(SIGNATURE, "failed to connect: "+e);
            }

            TRACE.exiting(SIGNATURE);
        }

        public void onMessage(Message msg) {
            final String SIGNATURE = "JobStatusManager.onMessage(Message)";
            TRACE.entering(SIGNATURE);
            
            try {
                // The payload is the String array sent by publish(). This node's own messages also
                // arrive here and only refresh its timestamps again.
                String[] data = (String[]) ((ObjectMessage) msg).getObject();

                touch(data);
            }
            catch(Exception ex) {
                TRACE.errorT(SIGNATURE, "failed to process the message: " + ex);
            }

            TRACE.exiting(SIGNATURE);
        }
    }
}
