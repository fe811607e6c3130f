/*
 * Keeps each named job on a single owning node of the cluster while the local base broker runs it.
 * submit and invoke cache the job, sync the node tables if needed, then call prepare. prepare
 * claims the name under a cluster-wide lock, records the owner and broadcasts a schedule event,
 * and only a successful claim reaches the base broker. terminate, and events received from other
 * nodes, update the shared tables through updateJobStatus; a reschedule event from the owner makes
 * another node resubmit its cached copy. A caretaker task submitted in the constructor regularly
 * publishes this node's status, takes over jobs of nodes that went silent and, when relocMode is
 * above zero, yields idle jobs if this node carries more than the average. The maps nodes,
 * jobnodes and jobs are shared by all these paths and guarded by locking on the maps themselves.
 */
package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobBroker;
import com.sap.aii.af.lib.scheduler.JobBrokerStatus;
import com.sap.aii.af.lib.scheduler.JobScheduleEvent;
import com.sap.aii.af.lib.scheduler.Schedule;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.scheduler.ThreadDispatcher;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class ManagedJobBroker extends JobBroker {
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/ManagedJobBroker.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/ManagedJobBroker.java#1 $");
  /**
   * Cluster-wide exclusive lock keyed by job name; only prepare takes and releases it, to make
   * claiming a job name one step across nodes.
   */
  protected Lock lockObj;
  protected final static String lockNamespace = "_AF_Scheduler";
  protected final static String lockDescription = "AF Scheduler Lock";
  protected final static String lockName = "_AF_Scheduler.Job";
  protected SchedulerManager manager;
  /**
   * This node's name from the cluster controller; every owner check compares against it to tell
   * local jobs from remote ones.
   */
  protected String nodename;
  /**
   * Stays false until syncNodeStatus has completed once; while false, submit and invoke pull the
   * other nodes' job tables before claiming.
   */
  protected boolean insync;
  /**
   * Node name to ManagedNode (job set, last-heard time, last status); getNode creates entries on
   * demand, so a node removed as dead comes back when it reports again.
   */
  protected HashMap nodes; //to keep the managed node
  /**
   * Job name to Job object, kept even when another node owns the job, so this node can resubmit it
   * when the owner yields or dies.
   */
  protected Map jobs; //to keep the job instances (for rescheduling)
  /**
   * Job name to owning node name; a missing key means no node is known to have claimed the job,
   * which is what prepare checks.
   */
  protected HashMap jobnodes; //to keep the node that owns the job
  protected HashMap zombies; //to keep zombie jobs


  /**
   * Reads three settings with defaults of 300000 ms for the sync interval, 0 for relocMode and 5
   * for the grace period. With these defaults the caretaker runs every 300000 ms and a node counts
   * as dead after 300000 * 5 = 1500000 ms without a status.
   */
  ManagedJobBroker(int maxsize, ThreadDispatcher dispatcher,   ApplicationServiceContext serviceContext) throws TechnicalLockException {
    super(maxsize, dispatcher);

    // A TechnicalLockException from the locking service propagates out of the constructor, so no
    // broker is built without its lock.
    lockObj = new Lock(serviceContext, lockNamespace, lockDescription, lockName);

    nodes = new HashMap();
    // Synchronized because the caretaker task and the broker methods read and write it without any
    // enclosing lock.
    jobs = Collections.synchronizedMap(new HashMap());
    jobnodes = new HashMap();
    zombies = new HashMap();
    manager = SchedulerManager.getInstance();
    nodename = manager.getClusterController().getNodeName();

    ConfigurationManager props = ConfigurationManager.getInstance();

    long syncinterval = props.getPropertyAsLong("scheduler.syncInterval", 300000L);
    int relocmode =  props.getPropertyAsInt("scheduler.relocMode", 0);
    int graceperiod = props.getPropertyAsInt("scheduler.gracePeriod", 5);

    SchedulingTask retask = new SchedulingTask(syncinterval, relocmode, graceperiod);
    Schedule reschedule = new SimpleSchedule(-1, syncinterval, syncinterval);
    Job rejob = new Job(retask, reschedule);

    this.submit(rejob); //periodic caretaker job for status sync and relocation

    // clean=true drops every node entry except the local one before loading the other nodes' job
    // tables.
    this.syncNodeStatus(true);
  }

  /**
   * Named jobs go through cluster coordination; unnamed ones go straight to the base broker with
   * no claim or broadcast.
   */
  public void submit(Job job) {
    final String SIGNATURE = "submit(Job)";

    String jobname = null;

    if ((jobname = job.getName()) != null) {
      this.registerJob(job); //cache the job object

      if (! this.insync)
        this.syncNodeStatus(true);

      // When prepare returns false the job stays only in the jobs cache; a later reschedule event
      // from its owner, or the caretaker finding that owner dead, can resubmit it from there.
      boolean prepared = this.prepare(jobname);
      if (prepared) //newly scheduled
        super.submit(job);
    }
    else {
      super.submit(job);
    }
  }

  /**
   * Same claim path as submit, ending in the base invoke instead.
   */
  public void invoke(Job job) {
    final String SIGNATURE = "invoke(Job)";

    String jobname = null;

    if ((jobname = job.getName()) != null) {
      this.registerJob(job); //cache the job object

      if (! this.insync)
        this.syncNodeStatus(true);

      boolean prepared = this.prepare(jobname);
      if (prepared) //newly scheduled or scheduling under control
        super.invoke(job);
    }
    else { //unnamed
      super.invoke(job);
    }
  }

  /**
   * Only the owning node publishes the end of a job: completed gives event 0, which drops the job
   * from every node's tables, and not completed gives event 1, which asks the other nodes to take
   * the job over. Non-owners just pass the job to the base terminate.
   */
  protected void terminate(Job job, boolean completed) {
    final String SIGNATURE = "terminate(Job, boolean)";
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "terminating the job for completion " + completed + " ...");

    String jobname = null;

    if ((jobname = job.getName()) != null) {
      String jnodename = this.getNodeName(jobname);
      if (this.nodename.equals(jnodename)) {
        int event = completed ? 0 : 1; //terminate : reschedule

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "updating the local node ...");
        // Local update comes first; for event 1 updateJobStatus removes the local entry but
        // returns before resubmitting, because the reporting node is this node.
        this.updateJobStatus(this.nodename, jobname, event);

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "broadcasting to the other nodes ...");
        this.manager.postJobScheduleOthers(jobname, event);
      }
      else { //another node
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "skipping ...");
      }
    }

    super.terminate(job, completed);

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "terminated the job");
  }

  /**
   * Only a completed named job leaves the cache; an ejected job that is not completed stays cached
   * and can be resubmitted by a later reschedule event.
   */
  protected void eject(Job job) {
    final String SIGNATURE = "eject(Job)";
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "ejecting the job ...");

    String jobname = null;

    if ((jobname = job.getName()) != null) {
      if (job.isCompleted())
        this.unregisterJob(job); //dereference the job object
    }

    super.eject(job);

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "ejected the job");
  }

  /**
   * Returns true only when this node has just claimed the name. A first unlocked look at jobnodes
   * skips the lock when an owner is already known. The second look under the lock catches a claim
   * recorded in between. A lock failure of either kind counts as contention, so the job is not
   * scheduled here.
   */
  protected boolean prepare(String jobname) {
    final String SIGNATURE = "prepare(String)";
    boolean prepared = false;

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "preparing to schedule " + jobname + " ...");
    String jnodename = null;
    if ((jnodename = this.getNodeName(jobname)) != null) {
      //already owned by a node; not scheduled here
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "already scheduled at node " + jnodename);

      // A second job with a name already owned here is only warned about; it is not scheduled
      // again.
      if (jnodename.equals(this.nodename)) {
        TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "another job with the same name is already scheduled on this node");
      }
      return false;
    }


    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "trying to obtain the lock ...");
    if (this.lockObj.lock(jobname)) { //to ensure the cluster-wide single instance
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "obtained the lock");
      try {
        if (this.getNodeName(jobname) == null) { //doubly ensures the cluster-wide single instance

          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "proceed in scheduling ...");
          // Event 2 is the schedule event in updateJobStatus: it adds the name to the local node's
          // set and records this node as owner.
          this.updateJobStatus(this.nodename, jobname, 2); //update local node

          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "scheduling at " + this.nodename);
          this.manager.postJobScheduleOthers(jobname, 2); //notify the other nodes
          prepared = true;

          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "notified the others");
        }
        else {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "already scheduled at node " + this.nodename + "; skip scheduling ...");
        }
      }
      finally {
        // Released in finally so the name's lock is freed even if the update or the broadcast
        // throws.
        this.lockObj.unlock(jobname);
      }
    }
    else {
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "being scheduled at another node; skip scheduling ...");
    }

    return prepared;
  }


  //not synchronized for enclosing method
  protected void reschedule(String jobname) {
    final String SIGNATURE = "reschedule(String)";

    synchronized (jobnodes) {
      // Must come before submit: with the old owner still recorded, prepare would return false and
      // the job would not run anywhere.
      Object o = jobnodes.remove(jobname);
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "removed job " + o);
    }

    Job job = (Job) jobs.get(jobname);
    if (job != null) {
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "rescheduling job " + jobname);

      // Clears the terminated flag left by termination or by relocation before the job is handed
      // back to the broker.
      if (job.isTerminated())
        job.setTerminated(false);

      this.submit(job);
    }
    else {
      TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "found no cached job for " + jobname);
    }
  }

  //not synchronized for enclosing method
  protected void reschedule(ManagedNode node) {
    final String SIGNATURE = "reschedule(ManagedNode)";
    if (this.nodename.equals(node.getName())) {
      TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "cannot reschedule itself");
      return;
    }

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "rescheduling for node " + this.nodename + " ...");

    String nodename = node.getName();
    Object o = this.nodes.remove(nodename);
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "remvoed node " + o);

    //not synchronized because lack of problems of concurrent accesss
    Iterator ji = node.getJobs();
    while (ji.hasNext()) {
      String jobname = (String) ji.next();
      this.reschedule(jobname);
    }
  }


  //update the node status
  protected void updateBrokerStatus() {
    final String SIGNATURE = "updateBrokerStatus()";

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "updating the broker's own status at " + this.nodename);

    ManagedNode node = this.getNode(nodename); //update only itself
    JobBrokerStatus status = new JobBrokerStatus(this.nodename, 1,
                           this.getQueueSize(), this.size(), this.getRunningTime(), this.getEffectiveRunningTime(), this.getTimeLag());

    node.setTime();
    node.setStatus(status);
  }


  /**
   * Records a status received from another node; setTime stamps its arrival, which is the time the
   * caretaker compares against the quiet limit.
   */
  protected void updateBrokerStatus(JobBrokerStatus status) {
    final String SIGNATURE = "updateBrokerStatus(JobBrokerStatus)";

    String snodename = status.getName();

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "updating the broker status for " + snodename + " at " + this.nodename);

    ManagedNode node = this.getNode(snodename);

    node.setTime();
    node.setStatus(status);

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "updated the broker status at " + node.getTime());
  }

  //update the local job status from a received event
  protected void updateJobStatus(JobScheduleEvent event) {
    final String SIGNATURE = "updateJobStatus(JobScheduleEvent)";

    this.updateJobStatus(event.getBrokerName(), event.getJobName(), event.getEvent());
  }


  //update the local job status
  protected synchronized void updateJobStatus(String jnodename, String jobname, int event) {
    final String SIGNATURE = "updateJobStatus(String, String, int)";

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "updating the job status for " + jobname + " at " + jnodename + " with " + event);

    this.manager.getClusterController().getNodeName();
    ManagedNode node = this.getNode(jnodename);

    if (event == 2) { //schedule, for any node
      this.addJob(node, jobname);
    }
    else if (event == 0) { //terminate, for any node
      this.removeJob(node, jobname, true);
    }
    else if (event == 1) { //reschedule, only itself including out-of-sync case
      String pnodename = this.removeJob(node, jobname, false); //the node may not be of itself in case of out-of-sync
      if (this.nodename.equals(jnodename)) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "not rescheduling job " + jobname);
        return;
      }


      // When no owner is recorded, pnodename is null, this test fails and the job is not
      // resubmitted from here.
      if (jnodename.equals(pnodename)) {
        Job job = (Job) this.jobs.get(jobname);
        if (job != null) {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "rescheduling job " + jobname);

          if (job.isTerminated())
            job.setTerminated(false);

          this.submit(job);
        }
        else {
          TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "found no cached job for " + jobname);
        }
      }
      else {
        TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "already rescheduled at " + pnodename);
      }
    }
  }

  /**
   * Takes the locks in the same order as removeJob, jobnodes then the node, and overwrites any
   * owner recorded earlier for the name.
   */
  private void addJob(ManagedNode jnode, String jobname) {
    String jnodename = jnode.getName();

    synchronized (jobnodes) {
      synchronized (jnode) {
        jnode.add(jobname);
      }
      jobnodes.put(jobname, jnodename);
    }
  }

  /**
   * With force the entry is removed whatever owner it names. Without force it is removed only when
   * the owner is jnode. Either way the owner found, or null, is returned so callers can see who
   * held the job.
   */
  private String removeJob(ManagedNode jnode, String jobname, boolean force) {
    String jnodename = jnode.getName();
    String pnodename = null;

    synchronized (jobnodes) {
      synchronized (jnode) {
        jnode.remove(jobname);
      }
      if (force) {
        pnodename = (String) jobnodes.remove(jobname);
      }
      else {
        pnodename = (String) jobnodes.get(jobname);
        if (jnodename.equals(pnodename)) {
          jobnodes.remove(jobname);
        }
      }
    }

    return pnodename;
  }

  //called out-of-sync
  //not synchronized for enclosing method
  protected void syncNodeStatus(boolean clean) {
    final String SIGNATURE = "syncNodeStatus()";

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "sync'ing the broker nodes ...");

    ManagedNodeInfo[] infotable = this.manager.getNodeInfoOthers();

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "obtained the node info with size " + infotable.length);

    synchronized (this.nodes) {
      if (clean) {
        //clean up the contact table
        ManagedNode node = this.getNode(this.nodename); //backup the local status

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "cleaning the status of nodes other than itself " + this.nodename);

        this.nodes.clear();
        this.nodes.put(this.nodename, node);
      }

      for (int i = 0; i < infotable.length; i++) {
        ManagedNodeInfo info = infotable[i];

        String inodename = info.getName();
        // An entry with an empty name carries nothing usable and is skipped with a warning.
        if (inodename.length() > 0) {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "updating for node " + inodename);

          ManagedNode node = this.getNode(info.getName());

          //update the job table only
          node.clearJobs(); //clear the job table for the node before sync
          String[] jobnames = info.getJobs();

          for (int j = 0; j < jobnames.length; ) {
            String jobname = jobnames[j];

            synchronized (this.jobnodes) {
              node.add(jobname);

              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                  "adding job " + jobname + " to node " + inodename);

              this.jobnodes.put(jobname, inodename);
            }
            j++;
          }
        }
        else {
          TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "no valid node info received");
        }
      }
    } //nodes

    this.insync = true;

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "sync'ed the broker nodes");
  }

  protected void yieldJobSchedules(ManagedNodeInfo jobs) {
    final String SIGNATURE = "yieldJobSchedules(ManagedNodeInfo)";
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            " ...");
  }

  //should be synchronized at the enclosing method
  protected String getNodeName(String jobname) {
    return (String) this.jobnodes.get(jobname);
  }


  //should be synchronized at the enclosing method
  protected ManagedNode getNode(String mnodename) {
    ManagedNode node = null;

    synchronized (nodes) {
      node = (ManagedNode) this.nodes.get(mnodename);
      if (node == null) {
        node = new ManagedNode(mnodename);
        this.nodes.put(mnodename, node); //add it to the list for the later use
      }
    }
    return node;
  }

  //synchronized on the job cache
  protected void registerJob(Job job) {
    jobs.put(job.getName(), job);
  }

  //synchronized on the job cache
  protected void unregisterJob(Job job) {
    jobs.remove(job.getName());
  }


  /**
   * Synchronized on the broker, so it does not overlap an updateJobStatus running on another
   * thread.
   */
  public synchronized void stop() {
    final String SIGNATURE = "stop()";

    super.stop();

    TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "yielding the remained jobs ...");

    TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
        "the broker stopped");
  }

  /**
   * Every key is locked under the one lock name with mode 'X', so two nodes cannot hold the same
   * job name at once. Lock exceptions are turned into false or a logged error instead of
   * propagating.
   */
  protected static class Lock {
    private LockingContext lockContext;
    private ServerInternalLocking locking;
    private String name;

    public Lock(ApplicationServiceContext serviceContext, String namespace, String description, String name) throws TechnicalLockException {
      lockContext = serviceContext.getCoreContext().getLockingContext();
      locking = lockContext.createServerInternalLocking(namespace, description);
      this.name = name;
    }

    /**
     * Contention and technical failure both return false; callers cannot tell them apart.
     */
    public boolean lock(String key) {
      try {
        locking.lock(name, key, 'X');
        return true;
      }
      catch (LockException e) {
        return false;
      }
      catch (TechnicalLockException e) {
        return false;
      }
    }

    /**
     * Failures are logged and not rethrown, so the finally block in prepare cannot replace that
     * method's result with an exception.
     */
    public void unlock(String key) {
      final String SIGNATURE = "unlock(String key)";
      try {
        locking.unlock(name, key, 'X');
      }
      catch (TechnicalLockException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "failed to do unlock due to: " + e.toString());
      }
    }


    public void unlockAll() {
      final String SIGNATURE = "unlockAll()";
      try {
        locking.unlockAll();
      }
      catch (TechnicalLockException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "failed to do unlockAll due to: " + e.toString());
      }
    }
  }

  //not synchronized, leaving it up to the users
  protected class SchedulingTask implements Task {
    private long quietlimit;
    private int reloc;
    private String[] zombies;

    public SchedulingTask(long syncinterval, int reloc, int graceperiod) {
      // Silence longer than this many milliseconds marks a node dead, for example 300000 * 5 =
      // 1500000.
      this.quietlimit = syncinterval * graceperiod;
      // Clamped to 0..100 as a percentage: 150 becomes 100, -3 becomes 0, and 0 turns relocation
      // off.
      this.reloc = (reloc < 0) ? 0 : (reloc > 100) ? 100 : reloc;
    }

    /**
     * Each run publishes this node's status, reschedules jobs of silent nodes, then, if relocation
     * is on, handles last run's yielded jobs and may yield more.
     */
    public void invoke() throws TaskException {
      final String SIGNATURE = "invoke()";

      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "sending the status to the others ...");
      try {
        ManagedJobBroker.this.updateBrokerStatus();
        ManagedJobBroker.this.manager.sendSchedulerStatusOthers();

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "checking if some nodes are dead ...");
        Vector deadnodes = new Vector();
        long ctime = System.currentTimeMillis();
        // Dead nodes are only collected under the lock; reschedule(node) removes map entries, and
        // doing that while iterating the key set would throw ConcurrentModificationException.
        synchronized (ManagedJobBroker.this.nodes) {
          Iterator noi = ManagedJobBroker.this.nodes.keySet().iterator();
          while (noi.hasNext()) {
            String inodename = (String) noi.next();

            if (ManagedJobBroker.this.nodename.equals(inodename))
              continue; //ignore itself

            ManagedNode node = (ManagedNode) ManagedJobBroker.this.nodes.get(inodename);

            if (ctime - node.getTime() > quietlimit) {
              deadnodes.add(node); //inactive
            }
          }
        }

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "dead nodes count " + deadnodes.size());
        for (int i = 0; i < deadnodes.size(); i++) {
          ManagedNode node = (ManagedNode) deadnodes.elementAt(i);

          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
              "rescheduling jobs from deadnode " + node.getName());
          ManagedJobBroker.this.reschedule(node);
        }



        if (this.reloc > 0) {
          // A job yielded last run is resubmitted here only if it is still cached and no node has
          // claimed it since; the list is used for one pass only.
          if (this.zombies != null) {
            for (int i = 0; i < this.zombies.length; i++) {
              String zjobname = this.zombies[i];
              String znodename = (String) ManagedJobBroker.this.jobnodes.get(zjobname);
              Job zjob = (Job) ManagedJobBroker.this.jobs.get(zjobname);

              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                  "trying to reschedule zombie job " + zjobname);

              if (zjob != null && znodename == null) {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                    "zombie being rescheduled");
                ManagedJobBroker.this.reschedule(zjobname);
              }
              else {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                    "zombie disappeared and revived in " + znodename);
              }
            }
            this.zombies = null;
          }

          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                                 "performing dynamic relocation of jobs ...");

          //relocation is needed
          ManagedNode node = null;
          int nodesize = 0;
          int onodesize = 0;
          int workersize = 0;
          int oworkersize = 0;
          long timeload = 0L;
          long otimeload = 0L;
          int osize = 0;

          synchronized (ManagedJobBroker.this.nodes) {
            Iterator noi = ManagedJobBroker.this.nodes.keySet().iterator();
            for (; noi.hasNext(); ) {
              String inodename = (String) noi.next();

              ManagedNode inode = (ManagedNode) ManagedJobBroker.this.nodes.get(inodename);
              JobBrokerStatus status = inode.getStatus();

              if (status != null) {
                ++osize;

                int inodesize = inode.size();
                int iworkersize = status.getWorkSize();
                // Ratio of effective to total running time in integer arithmetic, for example 2500
                // / 1000 = 2; a running time of 0 gives 0 to avoid dividing by zero.
                long itimeload = (status.getRunningTime() == 0L) ? 0L : (status.getEffectiveRunningTime() / status.getRunningTime());

                if (inodename.equals(ManagedJobBroker.this.nodename)) {
                  node = inode;
                  nodesize = inodesize;
                  workersize = iworkersize;
                  timeload = itimeload;
                }

                // The local node's figures go into the totals too, so the averages cover every
                // node with a status, this one included.
                onodesize += inodesize;
                oworkersize += iworkersize;
                otimeload += itimeload;
              }
            }
          } //nodes

          // Averages need at least two nodes with a status; each is truncated by integer division.
          if (osize > 1) {
            onodesize = onodesize / osize;
            oworkersize = oworkersize / osize;
            otimeload = otimeload / osize;

            if (TRACE.beLogged(Trace.SEVERITY_INFO)) TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                "{0}: {1},{2},{3}; avg: {4},{5},{6}",
                new Object[] {ManagedJobBroker.this.nodename,
                Integer.toString(nodesize), Integer.toString(workersize), Long.toString(timeload),
                Integer.toString(onodesize), Integer.toString(oworkersize), Long.toString(otimeload)}
            );

            // Jobs above the average, scaled by reloc: with 10 local jobs and an average of 6,
            // reloc 100 gives 10 - 6 = 4, while reloc 50 gives 5 - 6 = -1 and nothing is yielded.
            int k = nodesize * this.reloc / 100 - onodesize;
            if (TRACE.beLogged(Trace.SEVERITY_INFO)) TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                "yielding parameter: " + k);

            // Yielding also requires this node's time load to be at least the average.
            if (k > 0 && timeload >= otimeload) {
              if (TRACE.beLogged(Trace.SEVERITY_INFO)) TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                  "yielding " + k + " jobs");
              //the load is intensive; relocate the jobs

              Vector mjobslist = new Vector();
              String[] joblist = node.getJobsArray();

              // k drops for each name examined, not each job yielded, so fewer than k jobs may be
              // given up.
              for (int j = 0; j < joblist.length && k > 0; j++, k--) {
                //we need to be sure the termination due to relocation (other than overall job completion)

                Job job = (Job) ManagedJobBroker.this.jobs.get(joblist[j]);

                // Only idle jobs are yielded; those not yet completed are marked terminated so the
                // broker gives them up.
                if (job.getName() != null && ! job.isOnExecution()) { //idle job
                  mjobslist.add(joblist[j]); //namecard for prospective zombies
                  if (! job.isOnExecution() && ! job.isCompleted()) {
                    job.setTerminated(true, false);
                  }
                }
              }
              String[] mjobs = (String[]) mjobslist.toArray(new String[mjobslist.size()]);

              //the rebalancing cannot be done for all jobs!
              this.zombies = mjobs;
            }
          } //osize-guard
        } //rebalance
      }
      catch (RuntimeException e) {
        // Runtime failures are traced and rethrown to the scheduler; any zombie list already set
        // stays for the next run.
        TRACE.catching(SIGNATURE, e);
        TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_UTIL,
            "rethrowing the exception up");
        TRACE.throwing(SIGNATURE, e);
        throw e;
      }
    }


    /**
     * Interruption needs no handling here; the task holds no resources besides its name list.
     */
    public void onInterrupt() {
    }


    public void onTerminate() {
    }

    public String toString() {
      return "~caretaker";
    }

  }
}
