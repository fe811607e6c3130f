/*
 * Polls a database for one sender channel on a schedule and forwards each non-empty query result
 * as one XML message to the messaging system. init builds the configuration and status monitor,
 * start submits this object as a scheduled job, and the scheduler then calls invoke each cycle. A
 * cycle may take a cluster lock, reuses or opens the connection via connectDB, maps the channel
 * key to a message GUID through HashWrapper, queries, renders rows in convert2XML, runs the
 * confirming update and passes the document to send. The connection, statement, lock flag and
 * running flag are shared by invoke, stop, deactivate and onInterrupt.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.JDBC2XIConfiguration;
import com.sap.aii.adapter.jdbc.i18n.LocalizationUtil;
import com.sap.aii.adapter.jdbc.monitoring.JDBC2XIAlertContextInformation;
import com.sap.aii.adapter.jdbc.sql.DriverManager;
import com.sap.aii.adapter.jdbc.sql.DriverManagerException;
import com.sap.aii.adapter.jdbc.util.AuditLog;
import com.sap.aii.adapter.jdbc.util.JdbcAdapterSchedule;
import com.sap.aii.adapter.jdbc.util.StringUtil;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocalHome;
import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.system.CommandLauncher;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.lib.util.trace.TraceWriter;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.IllegalValueException;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.PollingChannelWatchdogFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.util.AFThreadDispatcher;
import com.sap.aii.af.service.util.adapterstatus.AAMStatusMonitor;
import com.sap.aii.af.service.util.adapterstatus.Status;
import com.sap.aii.af.service.util.adapterstatus.StatusHistory;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.aii.af.service.util.ejb.FastEjbLookup;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Serves both as the channel object the admin adapter manages and as the scheduler task whose
 * invoke runs one poll cycle; one instance holds the configuration, database connection and
 * statement of a single channel across cycles.
 */
public class JDBC2XI implements AdapterSender, com.sap.aii.af.lib.scheduler.Task
{
  public static final String VERSION = "3026";

  /**
   * Passed to the trace objects, including the TraceWriters that capture the output of the
   * optional operating system command.
   */
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/JDBC2XI.java#3 $";

  /**
   *
   * The Technical Logger
   */
  private static final com.sap.aii.af.lib.trace.MessageTrace TRACE = new com.sap.aii.af.lib.trace.MessageTrace( VERSION_ID);

  /**
   *  The Application Category
   */
  private static Category CATEGORY = Categories.JDBC;

  /**
   *  the admin adapter object associated
   */
  private AdminAdapter handler;

  /**
   *  the xicache db where the guids are stored
   */
  private HashWrapper idLog;

  /**
   * The application service context
   */
  private ApplicationServiceContext serviceContext;

  /**
   *  The channel to locate the configuration data of the adapter
   */
  private Channel channel_;

  /**
   *
   * A provider for the configuration data and data related to the agreements
   */
  private ConfigurationProvider provider_;

  /**
   *
   * The wrapper aroud the configuration data
   */
  private JDBC2XIConfiguration cfg_;

  /**
   *
   * Whether the processor is initialized (includes also whether it is active)
   */
  private boolean isInitialized;

  /**
   *
   * Whether the processor still runs
   */
  private boolean running;

  /**
   *
   * Whether the processor is started for the first time
   */
  private boolean firsttime;

  /**
   *
   * Whether something failed on the way
   */
  private boolean anythingFailed;

  /**
   *
   * Whether an unexpected error happened
   */
  private boolean errorHappened;

  /**
   *
   * Whether the polling should be skipped because of the result size limit
   */
  private boolean msgLimitError;

  /**
   * Collects every initialization, error, retry-interval and success report; created in init as an
   * AAMStatusMonitor, so init must have run before start, invoke or any helper that reports.
   */
  private StatusMonitor statusHistory_;

  /**
   * Context sent with every status report; invoke sets its message id to the cycle's GUID and its
   * finally block replaces it with a fresh instance, so reports never carry the id of an earlier
   * cycle.
   */
  private JDBC2XIAlertContextInformation alertCtx_;

  /**
   *  A bean to send a generated XML document to XI
   */
  private ModuleProcessorLocalHome moduleProcessorLocalHome;

  /**
   *  A XI message connection
   */
  private Connection msConnection;

  /**
   *  The cluster id of the node this adapter instance runs at
   */
  private int clusterNodeId_;

  /**
   *  The time of last alert in millis
   */
  private long lastAlertTime_ = 0;

  /**
   *  The proxy objects for schedule refist and managementm
   */
  protected JobPool jobPool_;

  /**
   *  The proxy object for the scheduler instance related to the channel
   */
  protected Job myJob_;

  /**
   *  The wrapper for the adapter schedule
   */
  protected JdbcAdapterSchedule schedule_;

  /**
   *  The database connection object - maybe used
   */
  private java.sql.Connection conn;

  /**
   *  The statement object - used for query poll
   */
  private java.sql.Statement stmtproc;

  /**
   *  The wrapper for table lock objects
   */
  private LockWrapper lockWrapper = null;

  /**
   *  Whether a new message guid is created
   */
  private boolean isNewGuid;

  /**
   *  The identifier of the owner of a lock
   */
  private String lockOwner;

  /**
   *  The number of locking failures
   */
  private int lockFailure = 0;

  /**
   *  Whether the CLUSTER mode lock has been acquired and needs to be released
   */
  boolean clusterLockAcquired = false;
  
  /**
   * Ends every line of the generated XML, so the document's line endings follow the platform the
   * server runs on.
   */
  static final String LINE_SEPARATOR = System.getProperty("line.separator");


  /**
   *  The constructor of the adapter object.
   *
   *  @param  aSC the application service context the adapter runs at
   */
  public JDBC2XI(ApplicationServiceContext aSC)
  {
    String SIGNATURE = "JDBC2XI(ApplicationServiceContext)";
    TRACE.entering( SIGNATURE );

    serviceContext = aSC;
    
    isInitialized = false;
    anythingFailed = false;
    running = false;
    firsttime = false;
    
    // Pool to which start submits the job that later calls invoke.
    jobPool_ = com.sap.aii.af.service.scheduler.Scheduler.getInstance().getPool();
    // Identity of the local cluster node, compared in invoke with the node configured for cluster
    // sync mode 3.
    clusterNodeId_ = serviceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getClusterId();

    TRACE.exiting( SIGNATURE );
  }


  /**
   *  Gets the version of the for adapter to show in PMI / NWA
   */
  public String getVersion()
  {
    return VERSION;
  }


  /**
   *  process the channel
   *
   *  @exception InterruptedException
   */
  public void invoke() throws InterruptedException, TaskException
  {
    // Runs one poll cycle: lock, connect, map the GUID, query, convert, confirm, send, then commit
    // or roll back and choose the next interval through schedule_. Most failures only set
    // anythingFailed and report to statusHistory_, so later steps test that flag; unexpected
    // exceptions end in the outer catch, and the finally block always rolls back what is still
    // open, releases the cluster lock and resets the alert context.
    String SIGNATURE = "invoke()";
    TRACE.entering( SIGNATURE,new Object[]{ cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName()});

    // myJob_ is set only by start and cleared by stop, so a call outside a scheduled lifetime is
    // refused with a TaskException.
    if( myJob_ == null )
    {
      TaskException e = new TaskException( "The task " + this +
                                           " is not scheduled and must not be invoked");
        TRACE.throwing( SIGNATURE, e);
        throw e;
    }

    String eoKey = null;

    // Set again on each cycle; stop and deactivate clear it, and the later checks of running end
    // the cycle early and make the finally block roll back and close the connection.
    running = true;
    // Per-cycle outcome flags; both must start false because the scheduling decision at the end of
    // the cycle reads them.
    anythingFailed = false;
    msgLimitError = false;
    // Becomes true once the final commit or rollback on conn succeeded, so the finally block does
    // not roll the connection back a second time.
    boolean isConnectionCleanedUp = false;
    // The thread carries a channel-specific name for the duration of the cycle; the ticket
    // restores the previous name in finally.
    ThreadUtil.ThreadNameTicket threadNameTicket = ThreadUtil.setUniqueAdapterThreadName
      ( "JDBC2XI", cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName());
    // Stay null unless quality of service is exactly once, which turns every transaction branch
    // below into a no-op for the other modes.
    TxTicket txTicket = null;
    TxManager transactionManager = null;
    // Marks that removing the GUID mapping failed, so the send error handlers rethrow instead of
    // treating it as an ordinary send failure.
    boolean idLogRemoveFailed = false;
    // Stays null until a GUID exists; the finally block flushes audit entries only for a set key.
    MessageKey pmk = null;

    try
    {
      if( cfg_.isExactlyOnce())
      {
        TRACE.infoT(SIGNATURE,CATEGORY,  "Start poll sequence for {0}/{1}/{2}: " +
            "QoS mode:{3} - invoke transaction manager", new Object[]{
          cfg_.getPartyName(), cfg_.getServiceName(),
          cfg_.getChannelName(), cfg_.getQoSAsString()});

        transactionManager = TxManagerFactory.getInstance().getTxManager();
      }
      else
      {
        TRACE.infoT(SIGNATURE,CATEGORY,  "Start poll sequence for {0}/{1}/{2}: " +
                     "QoS mode:{3} - do not invoke transaction manager", new Object[]{
          cfg_.getPartyName(), cfg_.getServiceName(),
          cfg_.getChannelName(), cfg_.getQoSAsString()});
      }

      // A new wrapper per cycle with the configured lock wait; it is created in every sync mode,
      // but finally only unlocks through it when clusterLockAcquired was set.
      lockWrapper = new LockWrapper(cfg_.getLockWait());
      // The channel object id serves both as the cluster lock key and as the key of the GUID
      // mapping in idLog.
      eoKey = cfg_.getChannelObjectId();

      // cluster sync mode 3: channel runs at the configured cluster node only
      if ((cfg_.getClusterSyncMode() == 3)
          && (cfg_.getClusterNodeId() != clusterNodeId_) )
      {
        // check whether node is alive
        boolean nodeAlive = false;
        // Participants currently known to the cluster monitor; a configured node absent from this
        // list counts as not alive.
        ClusterElement[] survivingElements = serviceContext.getClusterContext().getClusterMonitor().getParticipants();
        // check for cluster node alive
        for( int i=0; i<survivingElements.length; i++)
        {
          // Only the first participant with type code 2 and the configured cluster id is examined,
          // and the node counts as alive only when its state code equals 3.
          if (survivingElements[i].getType() == 2 && survivingElements[i].getClusterId() == cfg_.getClusterNodeId() )
          {
            nodeAlive = (survivingElements[i].getState() == 3);
            break;
          }
        }
        
        // While the configured node is alive this node does nothing, and clearing lastAlertTime_
        // makes the next outage alert at once.
        if( nodeAlive)
        {
          lastAlertTime_ = 0;
          TRACE.exiting( SIGNATURE);
          return;
        }
        
        TRACE.warningT(SIGNATURE, CATEGORY, "Channel configured to work at cluster node " + cfg_.getClusterNodeId() + " which is currently unavailable.");
        // With the failover lock option set, this node continues and polls in place of the
        // unavailable node; otherwise the cycle ends here.
        if ( !cfg_.isNodeFailoverLock())
        {
          // Limits the alert to one per 600000 ms, that is ten minutes: with lastAlertTime_ at 0
          // the first unavailable cycle reports, and cycles within the following ten minutes stay
          // silent.
          if (System.currentTimeMillis() - lastAlertTime_ >= 600000)
          {
              statusHistory_.reportError("ERROR_CLUSTER_NODE_UNAVAILABLE",
                      new Object[]{Integer.toString(cfg_.getClusterNodeId())},
                       alertCtx_);
              lastAlertTime_ = System.currentTimeMillis();
          }

          TRACE.exiting( SIGNATURE);
          return;
        }
      }

      // cluster sync mode 1: cluster-wide lock on the channel key
      if( cfg_.getClusterSyncMode() == 1)
      {
         try
         {
          // Shares the monitor with onInterrupt, so acquiring the lock here and releasing it there
          // cannot interleave.
          synchronized( this)
          {
            // Guards against requesting the lock twice; the flag is cleared after every unlock,
            // both in finally and in onInterrupt.
            if(  !clusterLockAcquired)
            {
              // lock returns false only on a technical locking error; a collision with another
              // holder arrives as LockException in the catch below. The wait is the larger of the
              // poll interval and the configured lock wait.
              if( !lockWrapper.lock( eoKey, cfg_.getPollInterval()) )
              {
                statusHistory_.reportError("ERROR_GETTING_LOCK", new Object[]{eoKey}, alertCtx_) ;
                TRACE.errorT(SIGNATURE, CATEGORY, "ERROR_GETTING_LOCK", new Object[]{ eoKey} );
                anythingFailed = true;
              }
              else
              {
                clusterLockAcquired = true;
                // reset the lock counter
                lockOwner = null;
                // A successful lock ends any collision streak, so a later collision starts
                // counting from one again.
                lockFailure = 0;
              }
            }
          }
        }
        catch(LockException le)
        {
          // analyze lock ownership - maybe the owner is changed - we do not report a lock error this way
          if( lockOwner != null && lockOwner.equals( le.getInternalCollisionUserId()) )
            lockFailure++;
          else
          {
            // A different owner restarts the count at 1, so collisions spread over changing owners
            // never reach the error threshold.
            lockOwner = le.getInternalCollisionUserId();
            lockFailure = 1;
          }

          TRACE.warningT(SIGNATURE, CATEGORY, "WARNING_LOCK_IN_USE", new Object[]{ eoKey, lockOwner} );

          MonitoringManager mM = MonitoringManagerFactory.getInstance().getMonitoringManager();
          mM.reportChannelStatus("http://sap.com/xi/XI/System", "JDBC", channel_, ChannelState.INACTIVE, "WARNING_LOCK_IN_USE", new Object[]{eoKey, lockOwner});

          // Consecutive collisions with the same owner escalate from the tenth on (LOCK_RETRIES is
          // 10): the channel is set to ERROR and the reported node id is the part of the owner id
          // after the first LOCK_SEPARATOR. Each earlier collision only sets the channel INACTIVE
          // with a warning.
          if( lockFailure >= LockWrapper.LOCK_RETRIES )
          {
            // Get the correct nodeID from the lock owner.
            String nodeID = lockOwner.substring( lockOwner.indexOf(LockWrapper.LOCK_SEPARATOR)+LockWrapper.LOCK_SEPARATOR.length());

            mM.reportChannelStatus("http://sap.com/xi/XI/System", "JDBC", channel_, ChannelState.ERROR, "ERROR_LOCK_IN_USE", new Object[]{eoKey,nodeID});

            statusHistory_.reportError("ERROR_LOCK_IN_USE", new Object[]{eoKey, nodeID}, alertCtx_) ;
            TRACE.errorT(SIGNATURE, CATEGORY, "ERROR_LOCK_IN_USE", new Object[]{ eoKey,nodeID} );
          }

          TRACE.catching(SIGNATURE,le);
          anythingFailed = true;
        }
      }


      // Connects only when the lock step succeeded; conn holds the connection kept from the
      // previous cycle, which connectDB returns again if it still passes the integrity check.
      if( running && !anythingFailed)
      {
        // create statement from database connection
        TRACE.infoT(SIGNATURE, CATEGORY, "Connecting to DB" );
        TRACE.infoT(SIGNATURE,CATEGORY,  "Got lock for key {0} in DB", new Object[]{eoKey} );
        conn = connectDB( conn, null);
      }
      
      // connectDB returns null on failure after its handler has already reported the error.
      anythingFailed = anythingFailed || (conn == null) ;
      // Processing start is reported even when the cycle has already failed.
      statusHistory_.reportProcessingStart(alertCtx_);
      

      // check binding
      boolean containsData = false;
      if( !anythingFailed )
      {
        try
        {
          // The lookup result is not used; only its exceptions matter: a stopped channel fails the
          // cycle quietly, any other lookup error is reported as a missing sender agreement.
          CPAFactory.getInstance().getLookupManager().getBindingByChannelId( cfg_.getChannelObjectId()) ;
        }
        catch( CPAChannelStoppedException e)
        {
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0077", e);
          anythingFailed = true;
        }
        catch( CPAException cpae )
        {
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0006", cpae);
          anythingFailed = true;
          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0006", "Channel " + cfg_.getChannelName() + ": No suitable sender agreement found" );
          statusHistory_.reportError("ERROR_NO_BINDING",new Object[]{}, alertCtx_) ;
        }
      } // : if( !anythingFailed )
      
      if( !anythingFailed)
      {
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;
        String doc = null;

        IGUID eoGuid = null;
        String guidStr = null;

        // Retrieve mapped GUID for the current table key.
        try {
          // A GUID still mapped to the channel key means an earlier cycle stored it but did not
          // remove it before sending, so this cycle sends under that same GUID. A read error sets
          // retry mode and rethrows to the outer catch, which reports ERROR_UNEXPECTED.
          guidStr = idLog.get(eoKey);
        }
        catch(Exception e) {
          TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0007",
            "Could not read mapped ID for Id {0} from DB. Reason: {1}",
            new Object[]{eoKey, e.getMessage()});
          TRACE.catching(SIGNATURE, "Could not read mapped ID from DB.", e);
          anythingFailed = true;
          schedule_.setRetry( anythingFailed );
          statusHistory_.reportRetryInterval(cfg_.getRetryInterval(), alertCtx_);
          throw e;
        }
        
        // parse guid from database
        if (guidStr != null) {
          if(TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, CATEGORY, "Found guid {0} in database, pending operation expected", new Object[]{guidStr});
          }
          
          try {
            // A string that does not parse leaves eoGuid null, so the branch below creates a fresh
            // GUID and stores it under the same key.
            eoGuid = GUIDFactory.getInstance().parseGUID(guidStr);
          }
          catch(GUIDFormatException gfe) {
            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0008",
              "error in GUID format found from initial key, take new guid (this should never happen)");
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0008", gfe);
          }
        }

        // Local flag read only by the duplicate-key handling after a failed send.
        boolean isNewGuid;
        // create new guid and insert into database
        if (eoGuid == null) {
          // The new GUID is stored under the channel key before any query runs, so a cycle that
          // fails before the removal step leaves it for the next cycle to reuse. A failed insert
          // sets retry mode and rethrows to the outer catch.
          eoGuid = GUIDFactory.getInstance().createGUID();
          
          if(TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, CATEGORY, "Create new guid {0}", new Object[]{eoGuid.toString()});
          }
          
          isNewGuid = true;
          try {
            idLog.put(eoKey, eoGuid.toString());
          }
          catch(Exception e) {
            TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0009",
              "Could not insert mapped ID for Id {0} into DB. Reason: {1}",
              new Object[]{eoKey, e.getMessage()});
            anythingFailed = true;
            schedule_.setRetry( anythingFailed );
            statusHistory_.reportRetryInterval(cfg_.getRetryInterval(), alertCtx_);
            throw e;
          }
          
          // Generate audit log entry with unique key
          try
          {
            // Failures of this monitoring call are only traced and never stop the cycle.
            PMI.invokeAdapterInboundAgent( new MessageKey(alertCtx_.getMessageId(), MessageDirection.OUTBOUND), "JDBC",
                                           cfg_.isExactlyOnce() ? ProcessingMode.ASYNC : ProcessingMode.SYNC, cfg_.getQoSAsString(), "", "");
          }
          catch(Exception t)
          {
              TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0078", t);
          }
        }
        else
        {
          isNewGuid = false;
        }
        
        // reset the message key for messages to follow
        alertCtx_.setMessageId(eoGuid.toHexString());

        TRACE.infoT(SIGNATURE,CATEGORY,  "Process query {0}", new Object[]{cfg_.getQuerySql()} );

        try
        {
          // Flush/finish transaction - for select/message id store
          if ( !cfg_.getDbAutoCommit() && (conn != null) )
          {
            // Ends the database transaction left by the statements before the query, when auto
            // commit is off.
            conn.commit();
          }

          // Audit log key of this cycle, built from the GUID's string form, the same string later
          // given to send as the message id.
          pmk = new MessageKey( eoGuid.toString(), MessageDirection.OUTBOUND);

          // stmtproc is created by connectDB together with a new connection and survives while
          // that connection is reused; null means no statement is available.
          if( stmtproc != null)
          {
            long n = 0;
            if( cfg_.isMsgLimit_())
            {
              TRACE.infoT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName() + ": Start executing query");
              // The configured maximum number of rows a single message may carry.
              long noOfRows = cfg_.getMaxRows_();

              // Avoids fetching more rows per round trip than the limit allows, e.g. a limit of 50
              // with a fetch size of 100 sets the fetch size to 50; the long is cast to int for
              // the call.
              if (noOfRows < stmtproc.getFetchSize())
              {
                stmtproc.setFetchSize((int)noOfRows);
              }

              rs = stmtproc.executeQuery(cfg_.getQuerySql());

              // getCountOfQuery relies on the scrollable statement connectDB creates in
              // message-limit mode and moves the cursor back before the first row, so the
              // rs.next() below still reads row one.
              n = getCountOfQuery(rs);

              // In empty-result mode a row only counts as data when its first column is not null,
              // e.g. an aggregate returning one row holding NULL produces no message; otherwise
              // any first row counts. Either way rs.next() leaves the cursor on the first row,
              // which convert2XML reads without advancing first.
              if (cfg_.getEmptyResult() == true) {
                rsmd = rs.getMetaData();
                if (rs.next()) {
                  if (rs.getObject(1) != null)
                    containsData = true;
                  else
                    containsData = false;
                }
              } else
                containsData = rs.next();
              TRACE.infoT(SIGNATURE,"Contains Data is "+containsData);

              // -1 means getCountOfQuery could not count and its handler has already closed the
              // connection, so no message is built and retry mode is set.
              if(n==-1)
              {
                containsData = false;
                anythingFailed = true;
                TRACE.errorT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName() + 
                             ": Counting of rows has failed : " + cfg_.getQuerySql() );
                statusHistory_.reportError("ERROR_QUERY_NOT_SUPPORTED", new Object[]{cfg_.getQuerySql()}, alertCtx_);
                schedule_.setRetry(true);
              }
              else if( n > noOfRows )
              {
                // A result larger than the limit sends nothing: e.g. a limit of 100 with 150
                // matching rows sets msgLimitError, reports both numbers and sets retry; the end
                // of the cycle then switches to the message-limit interval if one is configured.
                containsData = false;
                anythingFailed = true;
                msgLimitError = true;

                // Extra text appended to the error only when a message-limit error interval is
                // configured.
                String msgLimitInterval = "";
                if(cfg_.isMsgLimitIntervalProvided())
                  msgLimitInterval = "msgLimitErrorInterval "+cfg_.getMsgLimitErrorInterval_()+" sec is activated.";

                TRACE.errorT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName() + ": Message of this size can not be delivered. Please decrease your row count to : " + noOfRows + " in DB table."+msgLimitInterval);
                statusHistory_.reportError("ERROR_MAX_MESSAGE_SIZE_REACHED",
                           new Object[]{new Long( noOfRows ), new Long( n ), msgLimitInterval}, alertCtx_);
                schedule_.setRetry(true);
              }
            }
            else
            {
              TRACE.infoT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName() + ": Start executing query");
              // Without a message limit the statement may be forward-only, so no counting takes
              // place.
              rs = stmtproc.executeQuery(cfg_.getQuerySql());
              if(cfg_.getEmptyResult() == true)
              {
                rsmd = rs.getMetaData();
                if( rs.next() )
                {
                  if (rs.getObject(1) != null)
                    containsData = true;
                  else
                    containsData = false;
                }
              }
              else
                containsData = rs.next();
              TRACE.infoT(SIGNATURE,"Contains Data is "+containsData);
            }

          }
          else
          {
            // Without a statement nothing can be queried; the cycle fails and reports
            // ERROR_STATEMENT_CREATION.
            containsData = false;
            anythingFailed = true;
            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0012", "Channel " + cfg_.getChannelName() + ": Statement object could not be created from database connection!");
            statusHistory_.reportError("ERROR_STATEMENT_CREATION",new Object[]{}, alertCtx_);
          }
        }
        catch(NullPointerException npe)
        {
          // Query errors roll back and close the connection through handleSQLError; clearing conn
          // makes the next cycle open a new one.
          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0013", "Channel " + cfg_.getChannelName() + ": NullPointerException during query '" + cfg_.getQuerySql() + "':");
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0013", npe);
          handleSQLError( conn);
          conn = null;
          anythingFailed = true;
          statusHistory_.reportError("ERROR_SQLEXCEPTION",new Object[]{cfg_.getQuerySql(), npe}, alertCtx_);
        }
        catch(SQLException sqle)
        {
          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0014", "SQLException during query '" + cfg_.getQuerySql() + "':" + sqle.toString());
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0014", sqle);
          handleSQLError( conn);
          conn = null;
          anythingFailed = true;
          statusHistory_.reportError("ERROR_SQLEXCEPTION",new Object[]{cfg_.getQuerySql(), sqle}, alertCtx_);
        }
        
        // The transaction starts only after the query; it covers the confirmation and send steps
        // and is committed or rolled back in the synchronized block below or in finally.
        if( transactionManager != null)
        {
          // Start new transcation here
          TRACE.infoT(SIGNATURE,CATEGORY,  "Start transaction before send" );
          txTicket = transactionManager.beginTransaction();
        }

        if ( containsData ) {
        try
        {
          // Metadata supplies the column count, labels and types convert2XML works from.
          rsmd = rs.getMetaData();
        }
        catch(SQLException sqle)
        {
          TRACE.errorT(SIGNATURE,CATEGORY,  "SOA.apt_jdbc.0015", "Channel " + cfg_.getChannelName() + ": SQLException retrieving resultset meta data: " + sqle.toString());
          TRACE.catching(SIGNATURE,"SOA.apt_jdbc.0015", sqle);
          handleSQLError( conn);
          conn = null;
          anythingFailed = true;
          statusHistory_.reportError("ERROR_SQLEXCEPTION_RSMD",new Object[]{cfg_.getQuerySql(), sqle}, alertCtx_);
        }
        
        // Additional check to avoid processing after stop of adapter
        if(!running) {
          // running is cleared by stop or deactivate; returning here skips conversion, update and
          // send, and the finally block then rolls back and closes the connection.
          TRACE.infoT(SIGNATURE, CATEGORY, "Database adapter processing stopped from outside" );
          return;
        }

        if( !anythingFailed) {
          // convert2XML reports its own errors and returns null, which fails the cycle before any
          // update.
          doc = convert2XML(rs, rsmd,pmk);
          
          anythingFailed = (doc == null);
        }
        
        // When configured, a failing integrity check at this point fails the cycle before the
        // update and the send.
        if( cfg_.getconnectionTest())
        {
          if(!checkResourceIntegrity(conn))
            anythingFailed = true;
        }

        if( !anythingFailed)
        {
          try
          {
            // The special update text TEST, in any letter case, skips the confirmation, so the
            // same rows are selected again in the next cycle.
            if ( cfg_.getUpdateSql().equalsIgnoreCase( "<TEST>" ) )
            {
              TRACE.infoT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName()+": Executed Query successfully, confirmation " +
                                            "skipped - data may be send again (<TEST> mode)" );

              AuditLog.addAuditLog
                ( pmk,cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "JDBC_SUC_003", new Object[]{cfg_.getChannelName(),"\"TEST\""});

              TRACE.infoT(SIGNATURE, CATEGORY, "Confirmation skipped ('test' mode specified - data may be sent again!)");
            }
            else
            {
              TRACE.infoT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName()+": Confirm with statement {0}", new Object[]{ cfg_.getUpdateSql()} );
              AuditLog.addAuditLog
                ( pmk,cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "JDBC_SUC_004", new Object[]{cfg_.getChannelName()});

              // The confirming update runs on the same statement and, with auto commit off, in the
              // same database transaction as the query; it becomes permanent only in the commit at
              // the end of the cycle. Its row count goes to the audit log.
              int cnt = stmtproc.executeUpdate( cfg_.getUpdateSql() );

              TRACE.infoT(SIGNATURE,CATEGORY,  "Channel " + cfg_.getChannelName()+": Updated {0} row(s)", new Object[]{new Integer( cnt )} );
              AuditLog.addAuditLog
                ( pmk,cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "JDBC_SUC_005", new Object[]{cfg_.getChannelName(),new Integer( cnt )});
            }
          }
          catch(NullPointerException npe)
          {
            TRACE.errorT(SIGNATURE,CATEGORY,  "SOA.apt_jdbc.0016", "Channel " + cfg_.getChannelName() +
                                          ": NullPointerException during update '" + cfg_.getUpdateSql() + "'" );
            TRACE.catching(SIGNATURE,"SOA.apt_jdbc.0016", npe);
            handleSQLError( conn);
            conn = null;
            anythingFailed = true;
            statusHistory_.reportError("ERROR_SQLEXCEPTION",new Object[]{cfg_.getUpdateSql(), npe}, alertCtx_);
          }
          catch(SQLException sqle)
          {
            TRACE.errorT(SIGNATURE,CATEGORY,  "SOA.apt_jdbc.0017", "SQLException during update '" + cfg_.getUpdateSql() + "':" +
                                          sqle.toString() );
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0017", sqle);
            handleSQLError( conn);
            conn = null;
            anythingFailed = true;
            statusHistory_.reportError("ERROR_SQLEXCEPTION",new Object[]{cfg_.getUpdateSql(), sqle}, alertCtx_);
          }

          // Send document to XI!
          try
          {
            // doc is not null here, because a null document set anythingFailed above and skipped
            // this block.
            TRACE.infoT(SIGNATURE,CATEGORY,  "Send query result, size " + doc.length() + " characters" );
            AuditLog.addAuditLog
              ( pmk,cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "JDBC_SUC_009", new Object[]{new Integer( doc.length())});
            

            // remove the mapped message id of the channel key
            try {
              // The mapping is removed before sending; a failure sets retry mode and, through
              // idLogRemoveFailed, rethrows past the send handlers to the outer catch.
              idLog.remove(eoKey);
            }
            catch(Exception e)
            {
              idLogRemoveFailed = true;
              TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0018", "Message {0} could not be removed from Message ID Map due to {1}.", new Object[]{ eoKey, e.getMessage() });
              
              anythingFailed = true;
              schedule_.setRetry( anythingFailed );
              statusHistory_.reportRetryInterval(cfg_.getRetryInterval(), alertCtx_);
              throw e;
            }

            // commit / start new transaction for send operation
            if( transactionManager != null)
            {
              // Commits the transaction opened after the query and begins a new one, so the send
              // runs in its own transaction that the end of the cycle commits or rolls back;
              // errors here are reported but do not fail the cycle.
              try
              {
                TRACE.infoT(SIGNATURE,CATEGORY,  "Commit transaction before send" );
                transactionManager.commit( txTicket);

                TRACE.infoT(SIGNATURE,CATEGORY,  "Commit done - Start new transaction before send" );
                txTicket = transactionManager.beginTransaction();
              }
              catch( Exception e)
              {
                 TRACE.errorT(SIGNATURE,CATEGORY,  "Unexpected exception on transaction commit/rollback:" + e.toString());
                 statusHistory_.reportError("ERROR_EXCEPTION_TRANSACTION",new Object[]{e}, alertCtx_);
              }
            }

            // Encoded as UTF-8 to match the encoding named in the XML declaration written by
            // convert2XML.
            send(doc.getBytes("UTF-8"), eoGuid.toString(), pmk);
            
            if( !anythingFailed)
            {
              statusHistory_.reportMessageProcessed( alertCtx_);
            }
          }
          // send document failed ===> set anythingFailed flag
          catch(ModuleException e)
          {
            // Nested module exceptions are unwrapped to the innermost one, e.g. a ModuleException
            // caused by a ModuleException caused by DuplicateMessageException yields the inner
            // ModuleException, whose cause is then inspected.
            ModuleException me = e;
            anythingFailed = true;
            
            // check for embedded module exceptions
            while( me.getCause() instanceof ModuleException )
            {
              me = (ModuleException) me.getCause();
              TRACE.warningT(SIGNATURE,CATEGORY, "Found Module Exception as cause of module exception, dig deeper...");
            }
            TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0019", "Module Exception '" + me.toString() + "' found, cause: " + me.getCause() );
            
            // Handling of duplicate message key
            if( me.getCause() instanceof DuplicateMessageException)
            {
              TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0020", "Duplicate Message Key for guid'" + eoGuid + "' - unexpected here" );
              statusHistory_.reportError("ERROR_DUPLICATE",new Object[]{eoGuid, me.getCause()}, alertCtx_);
              try
              {
                // For a duplicate key, a GUID created in this cycle rolls the transaction back
                // while a reused GUID commits it; both paths leave anythingFailed set.
                if( isNewGuid)
                {
                  if( transactionManager != null)
                  {
                    TRACE.infoT(SIGNATURE,CATEGORY,  "Rollback transaction" );
                    transactionManager.rollback( txTicket);
                  }
                }
                else
                {
                  if( transactionManager != null)
                  {
                    TRACE.infoT(SIGNATURE,CATEGORY,  "Commit transaction" );
                    transactionManager.commit( txTicket);
                  }
                }
              }
              catch( Exception e1)
              {
                TRACE.errorT(SIGNATURE,CATEGORY,  "Unexpected exception on transaction commit/rollback:" + e1.toString());
                statusHistory_.reportError("ERROR_EXCEPTION_TRANSACTION",new Object[]{e1}, alertCtx_);
              }

            }
            // exception is caused by ms dispatch / message service
            else
            {
              // Messaging exception to be displayed
              if (me.getCause() instanceof MessagingException) {
                TRACE.infoT(SIGNATURE, CATEGORY, "Messaging Exception for guid'" + eoGuid + "' - recoverable error, proceed with retry" );
                statusHistory_.reportError("ERROR_MS_SEND",new Object[]{eoGuid, me.getCause()}, alertCtx_);
              }
              else
              {
                TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0021", "Unexpected Exception for guid'" + eoGuid + "' - non recoverable error, retry anyway" );
                statusHistory_.reportError("ERROR_MS_SEND",new Object[]{eoGuid, me.getCause()}, alertCtx_);
              }
              
              TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0022", "Channel " + cfg_.getChannelName() + ": Sending query result failed with " + me.toString() + (running ? " - continue processing" : " - non recovarable error, quit adapter run (reconfigure / restart in configuration, or restart J2EE SAP JDBC adapter service)"));
            }
          }
          // all other exceptions encountered on send, e.g. JNDI/bean errors
          catch(Exception e)
          {
            // A failed mapping removal is rethrown to the outer catch; any other send error fails
            // the cycle and drops the cached moduleProcessorLocalHome.
            if (idLogRemoveFailed) {
              throw e;
            } else {
              anythingFailed = true;
              statusHistory_.reportError("ERROR_SEND",new Object[]{e}, alertCtx_);
              TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0023", "Channel " + cfg_.getChannelName() +": Sending query result failed with " + e.toString() + " - retry");
              TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0023", e);
              moduleProcessorLocalHome = null;
            }
          }
          catch (OutOfMemoryError e)
          {
            
            // After a failed mapping removal an OutOfMemoryError is turned into an IOException,
            // which the outer catch reports as unexpected.
            if (idLogRemoveFailed) {
              throw new IOException ("OOM error happened and idLogRemoveFailed ");
            }else {
              anythingFailed = true;
              statusHistory_.reportError("ERROR_SEND",new Object[]{e}, alertCtx_);
              TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0023", "Channel " + cfg_.getChannelName() +": Sending query result failed with " + e.toString() + " - retry");
              TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0023", e);
              moduleProcessorLocalHome = null;
            }
           }
        }
        } else {
          // An empty result skips conversion, update and send, but the commit or rollback below
          // and the optional command still run.
          TRACE.infoT(SIGNATURE,CATEGORY,  "Query returned empty result - no further message processing");
        }
        
        try{
          // Shares the monitor with onInterrupt, which also rolls back and closes conn, so the two
          // never act on the connection at the same time.
          synchronized( this) {
        
            // Flush/finish transaction
            if( !anythingFailed )
            {
              if( transactionManager != null)
              {
                TRACE.infoT(SIGNATURE,CATEGORY,  "Commit transaction" );
                transactionManager.commit( txTicket);
                // Clearing transactionManager keeps the finally block from rolling back a
                // transaction already committed.
                transactionManager = null;
              }
              if( !cfg_.getDbAutoCommit() && (conn != null) )
              {
                TRACE.infoT(SIGNATURE,CATEGORY,  "commit call on database connection" );
                // Makes the confirming update and every other statement of this cycle permanent.
                conn.commit();

                //when after commit jdbc breaks, to avoid
                //rollback after jdbc connection break
                isConnectionCleanedUp = true;
              }
            }
            else
            {
              if( transactionManager != null)
              {
                TRACE.infoT(SIGNATURE,CATEGORY,  "Rollback transaction" );
                transactionManager.rollback( txTicket);
                transactionManager = null;
              }
              if( !cfg_.getDbAutoCommit() && (conn != null) )
              {
                TRACE.infoT(SIGNATURE,CATEGORY,  "rollback call on database connection" );
                // On failure the confirming update is undone, so the same rows are selected again
                // in the next cycle.
                conn.rollback();

                //when after rollback jdbc breaks, to avoid
                //a second rollback after a broken connection
                isConnectionCleanedUp = true;
              }
            }
          }
        }catch(SQLException sqle)
        {
          // A failing commit or rollback closes the connection and fails the cycle, so the next
          // cycle reconnects.
          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0024", "SQL exception on transaction commit/rollback: " + sqle.toString() );
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0024", sqle );
          handleSQLError( conn);
          conn = null;
          anythingFailed = true;
          statusHistory_.reportError("ERROR_SQLEXCEPTION_COMMIT",new Object[]{sqle}, alertCtx_);
        }catch(Exception e)
        {
          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0025", "Unexpected exception on transaction commit/rollback:" + e.toString());
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0025", e);
          handleSQLError( conn);
          conn = null;
          anythingFailed = true;
          statusHistory_.reportError("ERROR_EXCEPTION_COMMIT",new Object[]{e}, alertCtx_);
        }

        // The configured operating system command runs after each cycle that gets this far while
        // the channel is running, also after failures or empty results; its errors only produce a
        // warning.
        if( running &&
            cfg_.hasOSCommand())
        {
          try
          {
            AuditLog.addAuditLog
                    ( pmk,cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, "FILE_SUC_027", new Object[]{cfg_.getOSCommand()});

            // Only the first 300 characters of standard output and standard error reach the trace.
            CommandLauncher.exec( cfg_.getOSCommand(), cfg_.getOSCommandTimeout(), cfg_.getOSCommandTerminate(),
              new TraceWriter(JDBC2XI.VERSION_ID, SIGNATURE, cfg_.getOSCommand() + " (STDOUT): ", CATEGORY, 300), // Maximum number of chars taken over: 300
              new TraceWriter(JDBC2XI.VERSION_ID, SIGNATURE, cfg_.getOSCommand() + " (STDERR): ", CATEGORY, 300)  // Maximum number of chars taken over: 300
              );
          }
          catch( Exception e)
          {
            TRACE.errorT(SIGNATURE,CATEGORY,  "SOA.apt_jdbc.0026", "Error {0} excuting command {1} - proceed anyway"
              , new Object[] {e.toString(), cfg_.getOSCommand()} );

            AuditLog.addAuditLog
              ( pmk, cfg_.getQoSAsString(),AuditLogStatus.WARNING, SIGNATURE, "FILE_ERR_042", new Object[]{cfg_.getOSCommand()});
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0026", e);
          }
        }
        
        
        // release the resultset - maybe used by the next cycle
        try
        {
          // The result set is closed here because the statement and connection may be reused by
          // the next cycle.
          if (rs != null)
          {
            rs.close();
          }
        }
        catch(SQLException sqle)
        {
          TRACE.infoT(SIGNATURE,CATEGORY,  "SQL exception when closing resultset:\n" + sqle.toString() );
          TRACE.catching(SIGNATURE, sqle );
        }
        
        // If disconnect of database is requested after
        // polling cycle. No sql connection is passed to next cycle.
        if( running && cfg_.getDbDisconnect() )
        {
          // In disconnect mode statement and connection are closed, so connectDB opens new ones in
          // the next cycle.
          TRACE.infoT(SIGNATURE,CATEGORY,  "Disconnect mode activated, close database connection" );
          closeConnection();
        }
      } // end of if(!anythingFailed)

      // A cycle that found data but still has a GUID mapped to the channel key never completed the
      // removal before the send, so it counts as failed. This lookup can throw to the outer catch.
      anythingFailed = anythingFailed || 
                       (containsData && idLog.get(eoKey) != null);
                       
      if (!anythingFailed)
      {
        statusHistory_.reportProcessingSuccess(alertCtx_);
      }
      
      // Chooses the next schedule: a message-limit error with a configured interval uses that
      // interval; poll-always mode uses the retry or polling interval; a result with data uses the
      // special interval, also after a failure; anything else uses the retry or polling interval.
      if (cfg_.isMsgLimit_() == true && cfg_.isMsgLimitIntervalProvided() == true && msgLimitError == true)
      {
        schedule_.enableMsgLimitInterval();
      }
      else if (cfg_.isPollAlways())
      {
        schedule_.setRetry( anythingFailed );
        if (anythingFailed)
          statusHistory_.reportRetryInterval(cfg_.getRetryInterval(), alertCtx_);
        else
          statusHistory_.reportPollingInterval(cfg_.getPollInterval(), alertCtx_);
      }
      //set the backlog
      else if (containsData)
      {
        // Found data leads to the special interval whether or not the cycle failed.
        schedule_.enableSpecialInterval();
      }
      else
      {
        schedule_.setRetry( anythingFailed );
        if (anythingFailed)
          statusHistory_.reportRetryInterval(cfg_.getRetryInterval(), alertCtx_);
        else
          statusHistory_.reportPollingInterval(cfg_.getPollInterval(), alertCtx_);
      }
    
    
      
    } // : try 
    catch(Exception e)
    {
      // Unexpected errors, including rethrown mapping failures, return before the interval
      // selection; retry mode is set only where the throwing step set it beforehand.
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0027", e);
      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0027", "Stopped unexpectedly - reconfigure and activate to continue processing. Error: '" +e+"' ");
      anythingFailed = true;

      statusHistory_.reportError("ERROR_UNEXPECTED", new Object[]{e}, alertCtx_);
      return;
   }
   catch (OutOfMemoryError om)
     {
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0027", om);
      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0027", "Stopped unexpectedly - reconfigure and activate to continue processing. Error: '" +om+"' ");
      anythingFailed = true;

      statusHistory_.reportError("ERROR_UNEXPECTED", new Object[]{om}, alertCtx_);
      return;
     }

    finally
    {
      try
      {
        // roll open transactions back
        if( transactionManager != null && txTicket != null)
        {
          // Rolls back a transaction that was neither committed nor rolled back during the cycle,
          // e.g. after the early return when running was cleared or after an exception.
          TRACE.infoT(SIGNATURE,CATEGORY,  "Rollback transaction" );
          transactionManager.rollback( txTicket);
        }
       
        // With auto commit off, rolls back database work unless the cycle's own commit or rollback
        // succeeded, and always when the channel was stopped; exceptions here are only traced.
        if ( ( !running || !isConnectionCleanedUp ) && 
             !cfg_.getDbAutoCommit() && 
             (conn != null) )
        {
          TRACE.infoT(SIGNATURE,CATEGORY,  "rollback call on database connection" );
          conn.rollback();
        }
        
      }
      catch(Exception ex)
      {
        if (TRACE.beLogged(100))
          TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0079", ex);
      }
      
      // clean up message audit log path
      if ( pmk != null) {
        try {
          // Flushes buffered audit entries of the message; a runtime failure is only traced.
          Audit.flushAuditLogEntries(pmk);
        } catch (RuntimeException e) {
          TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0028", e);
          TRACE.errorT(SIGNATURE, "SOA.apt_jdbc.0028", "Could not flush audit log entries for message {0}. Reason: {1}", new Object[]{pmk, e});
        }
      }

      if( !running)
      {
        TRACE.infoT(SIGNATURE,CATEGORY,  "JDBC adapter processing stopped" );
        // A stopped channel closes statement and connection, so nothing stays open after stop.
        closeConnection();
      }

      // release the cluster lock and reset the alert context for the next cycle
      if( lockWrapper != null && clusterLockAcquired)
      {
        // Released in finally so that every path after a successful lock, including exceptions and
        // the early return, frees the cluster lock taken in mode 1.
        lockWrapper.unlock( eoKey);
        clusterLockAcquired = false;
      }
      // The next cycle starts with a fresh context, dropping the message id set in this one.
      alertCtx_ = new JDBC2XIAlertContextInformation(cfg_);
      threadNameTicket.restoreThreadName();
    }
  }

  /**
   *  Rolls back and closes the database connection after an sql error
   */
  private void handleSQLError( java.sql.Connection conn)
  {
    // Rolls back the given connection when auto commit is off and then closes the poller's
    // statement and connection; every exception is swallowed because callers have already reported
    // the original error.
    try
    {
      if( !cfg_.getDbAutoCommit())
      {
        try
        {
          conn.rollback();
        }
        catch(Exception t)
        {
          // ignore
        }
      }

      // closeConnection acts on the fields conn and stmtproc, not on the parameter; callers pass
      // the field conn and clear it afterwards.
      closeConnection();
    }
    catch( Exception t)
    {
      // ignore
    }
  }

  /**
   *  Close database connection
   */
  private void closeConnection()
  {
    // Closes the statement, then the connection; each reference is nulled in finally even when
    // close fails, so connectDB and checkResourceIntegrity then see null and build new resources.
    String SIGNATURE = "closeConnection()";
    TRACE.entering( SIGNATURE);

    // Close statement object
    if( stmtproc != null) try
    {
      stmtproc.close();
    }
    catch( SQLException e)
    {
      TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0080", e);
    }
    finally
    {
      stmtproc = null;
    }

    // Close connection
    if( conn != null)
    {
      try
      {
        conn.close();
      }
      catch( SQLException e)
      {
        TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0081", e);
      }
      finally
      {
        conn = null;
      }
    }

    TRACE.exiting( SIGNATURE);
  }

                                              
  /**
   *  Convert a SQL result set to an XML document part.
   *
   * @param   rs    data to convert to xml
   * @param   rsmd  meta data of the data set, e.g. type info
   * @param   pmk   message key for audit log entries
   * @return  xml document as string, null on error
   */
  private String convert2XML( ResultSet rs, ResultSetMetaData rsmd,MessageKey pmk )
  {
      // Writes the whole result into a character buffer: XML declaration, root element named by
      // the configured document name, one row element per result row and one child per column. The
      // first row is the one the cursor already points to. Date, time and timestamp formatting
      // errors fall back to the driver's string, while unsupported column types and other
      // exceptions report ERROR_JDBC2XML and return null.
      String SIGNATURE = "convert2XML(ResultSet, ResultSetMetaData)";

      CharArrayWriter ca = new CharArrayWriter();

    try
    {
      TRACE.entering( SIGNATURE);

      String field = null;
      final StringWriter fieldlist=new StringWriter();
      int numcols=rsmd.getColumnCount();
      StringWriter tabstr=new StringWriter();
      // Only traces each column's name and JDBC type code.
      tabstr.write("Metadata information for retrieved resultSet:\n");
      for (int i=1;i<=numcols;i++){
        fieldlist.write( normalizeElementName(rsmd.getColumnLabel(i)));
        if(i<numcols)  fieldlist.write(", ");
        final String name=rsmd.getColumnName(i);
        final int type=rsmd.getColumnType(i);
        tabstr.write("  '"+name+"' of type "+type+"\n");
      }
      TRACE.infoT(SIGNATURE,CATEGORY,  tabstr.toString());
      
      // Declares utf-8, matching the UTF-8 bytes invoke hands to send.
      ca.write( "<?xml version=\"1.0\" encoding=\"utf-8\"?>"+LINE_SEPARATOR );
      
      // Namespace-scoped root: the root element carries the prefix ns bound to the configured
      // namespace while row and column elements stay unprefixed, so only the root is in the
      // namespace. Otherwise a non-empty namespace becomes the default namespace of every element,
      // and an empty one adds no declaration.
      if( cfg_.isDocumentNamespaceScopeRoot() )
      {
        ca.write("<ns:" + cfg_.getDocumentName() +  " xmlns:ns=\"" + cfg_.getDocumentNamespace() + "\">" +LINE_SEPARATOR);
      } else
      {
        ca.write(
          "<" + cfg_.getDocumentName() +
          (cfg_.getDocumentNamespace().length() > 0 ?
          " xmlns=\"" + cfg_.getDocumentNamespace() + "\">" : ">") + LINE_SEPARATOR);
      }
      
      // cont starts true, so the first pass reads the current row positioned by invoke's
      // rs.next(); each later pass calls rs.next() and the loop ends when it returns false. The
      // method must therefore be called only with the cursor on a valid row.
      for (boolean cont=true; cont; cont=rs.next() ) {
        ca.write( "\t<row>"+LINE_SEPARATOR );

        // Audit logging for various types of date formatting, each report only once to avoid
        // flooding and delay due to errors on large number of rows in wrong format
        boolean timeAuditReported = false;
        boolean dateAuditReported = false;
        boolean timestampAuditReported = false;

        for (int i=1;i<=numcols;i++) {
          boolean useformat = true;
          // handle LOB type fields in the JDBC metadata
          field = null;

          // The type comes from the metadata, so every row of a column takes the same branch.
          int colType = rsmd.getColumnType(i);
         // java.sql.Types assigns codes from 2000 upward to JAVA_OBJECT and the object and LOB
         // types, so those go to the second switch; every other code below 2000 ends in getString
         // unless listed.
         if( colType < 2000)    //For below 2000 SQL data types
         {
          switch( colType ) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
              // With a configured database encoding the raw bytes are decoded with that charset
              // instead of the driver's conversion; a NULL column stays null.
              if( cfg_.hasDbEncoding())
              {
                byte[] rawBytes = rs.getBytes(i);
                field = (rawBytes == null) ? null : new String( rawBytes, cfg_.getDbEncoding());
              }
              else
              {
                field = rs.getString(i);
              }
              break;
            case Types.DATE:
              // In message-limit mode with the date option set, DATE columns are read as
              // timestamps and printed with pattern yyyy-MM-dd HH:mm:ss.S regardless of the date
              // format; the S field prints milliseconds without padding, e.g. 5 ms as .5 and 250
              // ms as .250. NULL becomes an empty string.
              if(cfg_.getDateWithMsgLimit() == true && cfg_.isMsgLimit_())
              {
                TRACE.infoT(SIGNATURE,CATEGORY, "dateWithMsgLimit is TRUE");
                SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.S" );
                java.sql.Timestamp limitTimestamp = rs.getTimestamp(i);
                field = (limitTimestamp == null) ? "" : format.format(limitTimestamp);
                TRACE.infoT(SIGNATURE,CATEGORY, "Date when msgLimit is set: "+field);
                useformat = false;
              }
              else if (useformat && cfg_.getDateFormat_() != null )
              {
            	   
                if( TRACE.beLogged( 100))
                {
                  TRACE.debugT( SIGNATURE, CATEGORY, "Date format used", new Object[]{cfg_.getDateFormat_()} );
                }
                    
                try
                {
                  // An invalid pattern throws IllegalArgumentException here; that and any other
                  // error fall back to the driver's string, and only the first failure within a
                  // row is audit-logged. NULL dates become an empty string.
                  SimpleDateFormat format =  new SimpleDateFormat(cfg_.getDateFormat_());
                  java.sql.Date tempDate = rs.getDate(i);
                  if( tempDate == null) {
                    field = "";
                  } else {
                    field = format.format(tempDate);
                  }
                }
                catch( IllegalArgumentException iae)
                {
                  if( !dateAuditReported) {
                    AuditLog.addAuditLog
                    ( pmk, cfg_.getDateFormat_(), AuditLogStatus.WARNING, SIGNATURE, cfg_.getDateFormat_()+" - is an invalid Date format");
                  }
                  field = rs.getString(i);
                  dateAuditReported = true;
                }
                catch( NullPointerException npe)
                {
                  if( !dateAuditReported) {
                    AuditLog.addAuditLog
                    ( pmk, cfg_.getDateFormat_(), AuditLogStatus.WARNING, SIGNATURE, cfg_.getDateFormat_()+" - is an invalid Date format");
                  }
                  field = rs.getString(i);
                  dateAuditReported = true;
                }
                catch( Exception e)
                {
                  if( !dateAuditReported) {
                    StringWriter sr = new StringWriter();
                    e.printStackTrace( new PrintWriter( sr));
                    TRACE.warningT(SIGNATURE, CATEGORY, "Within Date Format", new Object[]{"Date format error, reason: {0}", new Object[]{sr.toString()}});
                  }
                  field = rs.getString(i);
                  dateAuditReported = true;
                }
              }
              else
              {
                field = rs.getString(i);
              }
            break;
            case Types.TIME:
              // Same handling as DATE with the configured time format: NULL gives an empty string,
              // a failing pattern falls back to the driver's string and is audit-logged once per
              // row.
              if( cfg_.getTimeFormat_() != null )
              {
                            
                if( TRACE.beLogged( 100))
                {
                  TRACE.debugT( SIGNATURE, CATEGORY, "Time format used", new Object[]{cfg_.getTimeFormat_()} );
                }                

                try
                {
                  SimpleDateFormat format =  new SimpleDateFormat(cfg_.getTimeFormat_());
                  java.sql.Time tempTime = rs.getTime(i);                    
                  if( tempTime == null) {
                    field = "";
                  } else {
                    field = format.format(tempTime);
                  }
                }
                catch( IllegalArgumentException iae)
                {
                  if( !timeAuditReported) {
                    AuditLog.addAuditLog
                      ( pmk, cfg_.getTimeFormat_(), AuditLogStatus.WARNING, SIGNATURE, cfg_.getTimeFormat_()+ "- is an invalid Time format");
                  }
                  field = rs.getString(i);
                  timeAuditReported = true;
                }
                catch( NullPointerException npe)
                {
                  if( !timeAuditReported) {
                    AuditLog.addAuditLog
                      ( pmk, cfg_.getTimeFormat_(), AuditLogStatus.WARNING, SIGNATURE, cfg_.getTimeFormat_()+ "- is an invalid Time format");
                  }
                  field = rs.getString(i);
                  timeAuditReported = true;
                }
                catch( Exception e)
                {
                  if( !timeAuditReported) {
                    StringWriter sr = new StringWriter();
                    e.printStackTrace( new PrintWriter( sr));
                    TRACE.warningT(SIGNATURE, CATEGORY, "Within Time Format", new Object[]{"Time format error, reason: {0}", new Object[]{sr.toString()}});
                  }
                  field = rs.getString(i);
                  timeAuditReported = true;
                }
              }
              else
              {
                field = rs.getString(i);
              }
            break;
            case Types.TIMESTAMP:
              // Same handling with the timestamp format; useformat is true here because only the
              // DATE branch clears it and each column resets it.
              if( useformat && cfg_.getTimestampFormat_() != null )
              {
                
                if( TRACE.beLogged( 100))
                {
                   TRACE.debugT( SIGNATURE, CATEGORY, "TimeStamp format used", new Object[]{cfg_.getTimestampFormat_()} );
                }                
                
                try
                {
                  SimpleDateFormat format =  new SimpleDateFormat(cfg_.getTimestampFormat_());
                  java.sql.Timestamp tempTimestamp = rs.getTimestamp(i);                    
                  if( tempTimestamp == null) {
                    field = "";
                  } else {
                    field = format.format(tempTimestamp);
                  }
                }
                catch( IllegalArgumentException iae)
                {
                  if( !timestampAuditReported) {
                    AuditLog.addAuditLog
                      ( pmk, cfg_.getTimestampFormat_(), AuditLogStatus.WARNING, SIGNATURE, cfg_.getTimestampFormat_() + " - is an invalid Timestamp format");
                  }
                  field = rs.getString(i);
                  timestampAuditReported = true;
                }
                catch( NullPointerException npe)
                {
                  if( !timestampAuditReported) {
                    AuditLog.addAuditLog
                      ( pmk, cfg_.getTimestampFormat_(), AuditLogStatus.WARNING, SIGNATURE, cfg_.getTimestampFormat_() +" - is an invalid Timestamp format");
                  }
                  field = rs.getString(i);
                  timestampAuditReported = true;
                }
                catch( Exception e)
                {
                  if( !timestampAuditReported) {
                    StringWriter sr = new StringWriter();
                    e.printStackTrace( new PrintWriter( sr));
                    TRACE.warningT(SIGNATURE, CATEGORY, "Within Timestamp Format", new Object[]{"Timestamp format error, reason: {0}", new Object[]{sr.toString()}});
                  }
                  field = rs.getString(i);
                  timestampAuditReported = true;
                }
              }
              else
              {
                field = rs.getString(i);
              }
            break;
           case Types.NUMERIC:
             // With the option set, NUMERIC values are printed as a float: the string goes through
             // BigDecimal to float, so digits beyond float precision are rounded, e.g. 1234567.89
             // becomes 1234567.9; NULL becomes an empty string. Without the option the driver's
             // string is used and NULL stays null.
             if( cfg_.getTreatNumericAsDecimal() )
             {          
                Object obj = rs.getObject(i);
                if(obj != null)
                {
                  field = obj.toString();
                  BigDecimal bd = new BigDecimal(field);
                  float decVal = bd.floatValue();
                  field = String.valueOf(decVal);
                  TRACE.infoT(SIGNATURE,CATEGORY,  "Field is of Numeric Datatype and its value : " + field);
                }
                else
                {
                  field = "";
                  TRACE.infoT(SIGNATURE,CATEGORY,  "Field is of Numeric Datatype and its value is NULL");
                }
             }
             else
             {
               field = rs.getString(i);
            }
          break;
          case Types.DECIMAL:
             // DECIMAL columns follow the same float conversion, controlled by the separate
             // big-decimal option.
             if( cfg_.getTreatAsBigDecimal() )
             {
                Object obj = rs.getObject(i);
                if(obj != null)
                {
                  field = obj.toString();
                  BigDecimal bd = new BigDecimal(field);
                  float decVal = bd.floatValue();
                  field = String.valueOf(decVal);
                  TRACE.infoT(SIGNATURE,CATEGORY,  "Field is of Numeric Datatype and its value : " + field);
                }
                else
                {
                  field = "";
                  TRACE.infoT(SIGNATURE,CATEGORY,  "Field is of Numeric Datatype and its value is NULL");
                }
             }
             else 
              {
                field = rs.getString(i);
                 }
          break;
          default:
            // Every other type below 2000 uses the driver's string form.
            field = rs.getString(i);
          } // switch( colType )
         }  // if( colType < 2000)
         else //For SQL Data types from 2000 on
            {
            switch( colType )
            {
                case Types.BLOB:
                // BLOB content is read whole from position 1, the first byte in JDBC, and written
                // as a hexadecimal string; a NULL BLOB leaves field null. The length is cast to
                // int for the call.
                Blob bl = rs.getBlob(i);
                byte b[]= {};

                if( bl != null)
                {
                  b = bl.getBytes(1, (int)bl.length());
                  Binary Bin= new Binary (b);
                  field =  Bin.toHexString();
                }
                break;

                case Types.CLOB:
                // CLOB content is read whole through getSubString from the first character; NULL
                // leaves field null.
                Clob cl = rs.getClob(i);

                if( cl != null)
                {
                  field = cl.getSubString(1, (int)cl.length());
                }
                break;
                
               case Types.NCLOB:
                // NCLOB text is read line by line; readLine drops the line terminators, so the
                // lines are concatenated, e.g. a, line break, b gives ab. NULL leaves field null.
                NClob nclob = rs.getNClob(i);
                StringBuffer str= new StringBuffer();
                if( nclob != null)
                {
                	String strng;
                  BufferedReader bufferRead = new BufferedReader(nclob.getCharacterStream());

                  while((strng=bufferRead.readLine())!=null)
                  {
                      str.append(strng);
                  }
                  field = str.substring(0, str.length());
                }
                break;                            
                
                // These types throw, which the catch at the end turns into a null document and a
                // failed cycle; codes from 2000 upward not listed here leave field null.
                case Types.DISTINCT:
                throw new Exception( "SQL Type DISTINCT not supported");

                case Types.ARRAY:
                throw new Exception( "SQL Type ARRAY not supported");

                case Types.STRUCT:
                throw new Exception( "SQL Type STRUCT not supported");

                case Types.REF:
                   throw new Exception( "SQL Type REF not supported");

                case Types.JAVA_OBJECT:
                throw new Exception( "SQL Type JAVA_OBJECT not supported");
              }// switch( colType )
            } // else
          // A column element is written unless empty-row suppression is on and the value is null
          // or empty, e.g. with suppression a NULL column disappears from the row, without it an
          // empty element is written.
          if(!cfg_.getIfEmptyRowsNotRequired() || ( cfg_.getIfEmptyRowsNotRequired() && field != null && !(field.equals("")) ))
          {
            String fieldname=normalizeElementName(rsmd.getColumnLabel(i));
            ca.write("\t\t<"+fieldname+">");
            // Values are escaped for XML; a null value produces an empty element.
            if(field!=null) ca.write(StringUtil.escapeForXML(field));
            ca.write("</"+fieldname+">"+LINE_SEPARATOR);
          }
        }
        ca.write("\t</row>"+LINE_SEPARATOR);
        // Reset audit report flag on each row
        dateAuditReported = false;
        timeAuditReported = false;
        timestampAuditReported = false;
      } // End of cont - loop
            
      
      // The closing tag mirrors the opening choice, so the prefix matches the root element.
      if( cfg_.isDocumentNamespaceScopeRoot() )
      {
         ca.write("</ns:"+ cfg_.getDocumentName()+">"+LINE_SEPARATOR);
      }
      else
      {
         ca.write("</"+ cfg_.getDocumentName()+">"+LINE_SEPARATOR);
      }
      
      TRACE.exiting( SIGNATURE);
      return ca.toString();
    }
    catch( Exception e)
    {
      // The full stack trace goes into the error trace; reporting ERROR_JDBC2XML and returning
      // null makes invoke fail the cycle without updating rows.
      StringWriter sr = new StringWriter();
      e.printStackTrace( new PrintWriter( sr));
      TRACE.errorT( SIGNATURE, CATEGORY, "SOA.apt_jdbc.0029","Unexpected error converting database resultset to XML, reason: {0}", new Object[]{sr.toString()} );
      statusHistory_.reportError("ERROR_JDBC2XML", new Object[]{e}, alertCtx_);
      return null;
    }
    catch( OutOfMemoryError e)
    {
      // OutOfMemoryError during conversion is reported the same way and also yields null.
      TRACE.catching( SIGNATURE , "SOA.apt_jdbc.0169", e );
      statusHistory_.reportError("ERROR_JDBC2XML", new Object[]{e}, alertCtx_);
      return null;
     }
  }


  /**
   *  The normalization is needed because the element name is composed from
   *  the column names of the table and hence may not be XI compatible,
   *  e.g. contain spaces, start with digits.
   * 
   *  Thus, unwanted characters are replaced.
   *
   *  @param  str  the string to normalize
   *  @return normalized string
   *
   */
   private String normalizeElementName(final String str){
    // Null labels pass through as null.
    if (str == null)
    {
          return null;
    }
    // Configured normalization delegates to StringUtil; otherwise only spaces become underscores,
    // e.g. the label ORDER ID becomes ORDER_ID, while a label starting with a digit stays as it
    // is.
    if (cfg_.getNormalizeColumnNames())
    {
          return StringUtil.normalizeElementName(str);    
    }
    else
    {
      return str.replace(' ','_');
    }
  }

  /**
   * To send a message to XI, the XML document is packed into an XI message
   * and passed to the module processor of the channel.
   */
  void send( final byte[] toSend, final String eoGuid, final MessageKey messageKey)
    throws ModuleException, NamingException, CreateException, ModuleProcessorException, RemoveException, GUIDVersionException, GUIDFormatException, IllegalValueException, CPAException, ConfigurationException
  {
    // Builds the XMB message, converts it for the messaging system and hands it to the module
    // processor of the channel. Exceptions from lookup, conversion and processing propagate to
    // invoke, whose handlers tell duplicate, messaging and other errors apart.
    String SIGNATURE = "send(byte[], String)";

    ModuleData md = null;

    final Message requestMessage = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.createMessage();
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setMessageClass( requestMessage, com.sap.aii.af.sdk.xi.util.MessageClass.APPLICATION_MESSAGE );
    fillMessage(new com.sap.aii.af.sdk.xi.lang.Binary( toSend ), requestMessage, eoGuid);

    // traces
    final String senderParty = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getSenderParty( requestMessage ).getName();
    final String senderService = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getSenderService( requestMessage );
    final String receiverParty = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getReceiverParty( requestMessage ).getName();
    final String receiverService = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getReceiverService( requestMessage );
    final String action = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceName( requestMessage );
    final String actionNS = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceNamespace( requestMessage );

    // The module processor's JNDI name can be overridden by the ModuleProcessor service property;
    // the default is localejbs/ModuleProcessorBean.
    Properties p=serviceContext.getServiceState().getProperties();
    String slookupNameBean= p.getProperty("ModuleProcessor");
    if (slookupNameBean == null)
    {
        slookupNameBean = "localejbs/ModuleProcessorBean";
    }
    // A new bean instance is created for each send and removed after a successful process call.
    ModuleProcessorLocal moduleProcessorLocal = FastEjbLookup.getInstance().createEjbInstance(slookupNameBean, ModuleProcessorLocal.class);

    if( TRACE.beLogged(100))
    {
        TRACE.debugT(SIGNATURE,CATEGORY,"got local interface:{0}",new Object[]{moduleProcessorLocal});
    }

    md = new ModuleData();
    // convert the message to a messaging system message
    com.sap.engine.interfaces.messaging.api.Message MSMsg = convertxmb2ms( requestMessage );
    //Create empty Message
    md = new ModuleData();
    //Set XI message
    md.setPrincipalData( MSMsg);
    //Set Audit key
    md.setSupplementalData("audit.key", messageKey);

    // Generate audit log entry with unique key
    try
    {
      // Failures of this monitoring call only reach the trace.
      PMI.invokeCPALookupAgent( new MessageKey(eoGuid, MessageDirection.OUTBOUND), senderParty, senderService, receiverParty, receiverService, action, actionNS );
    }
    catch(Exception t)
    {
        TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0082", t);
    }

    TRACE.infoT(SIGNATURE,CATEGORY,  "Calling module processor for channel '" + cfg_.getChannelName() + "'");
    // The channel object id selects the module chain; the audit key supplemental data ties audit
    // entries to the cycle's message key.
    moduleProcessorLocal.process(cfg_.getChannelObjectId(), md);
    TRACE.infoT(SIGNATURE,CATEGORY,  "Finished calling module processor for channel '" + cfg_.getChannelName() + "' successfully");
    // remove and the reset are reached only when process returns normally.
    moduleProcessorLocal.remove();
    moduleProcessorLocal = null;
  }

  //fillMessage - fills attachment into XML message
  public void fillMessage(final Binary payload, final Message message, final String eoGuid)
    throws GUIDVersionException, GUIDFormatException, IllegalValueException, CPAException, ConfigurationException
  {
    // set eo GUID
    final IGUID messageGUID = com.sap.aii.utilxi.misc.api.GUIDFactory.getInstance().parseGUID( eoGuid );
    // The message id comes from the GUID string stored in idLog, so a resend after a failed cycle
    // carries the same id.
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setMessageId( message, messageGUID);

    //set the message address header info
    cfg_.lookupSenderAgreement();
    // Addressing values are read from cfg_ right after lookupSenderAgreement, once per send.
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setMessageClass( message, MessageClass.APPLICATION_MESSAGE);
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setSenderParty( message, cfg_.getFromParty(), "", ""); 
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setSenderService( message, cfg_.getFromService());
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setReceiverParty( message, cfg_.getToParty(), "", ""); 
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setReceiverService( message, cfg_.getToService());
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setInterface( message, cfg_.getInterfaceName(), cfg_.getInterfaceNamespace());
    Datetime dt = new Datetime();
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setTimeSent( message, dt);

    // No acknowledgement is requested; the configured quality of service and queue id fill the
    // reliable-messaging header.
    com.sap.aii.af.sdk.xi.util.AckRequestType ack = com.sap.aii.af.sdk.xi.util.AckRequestType.NULL;
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setReliableMessagingHeader( message, ack, cfg_.getQoS(), cfg_.getQueueId());

    // Best-effort quality of service is sent as synchronous processing, every other as
    // asynchronous.
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setProcessingMode
      ( message, (cfg_.isQoS_BE() ? com.sap.aii.af.sdk.xi.util.ProcessingMode.SYNCHRONOUS : com.sap.aii.af.sdk.xi.util.ProcessingMode.ASYNCHRONOUS));
    
    com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload xmbPayload = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.createPayload();

    // The document becomes a single application payload named MainDocument with an empty
    // description and content type application/xml.
    String docName = "MainDocument";
    String docDesc = ""; // should be blank
    String contentType ="application/xml";
    xmbPayload.setPayloadKeys( docName, docDesc, com.sap.aii.af.sdk.xi.util.PayloadType.APPLICATION );
    xmbPayload.setContent( payload, contentType);
    com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.addPayload( message, xmbPayload);
  }

  /**
   * Converts an XMB message into a messaging system message.
   *
   * @param xmbMessage the XMB message
   * @return the messaging system message
   * @throws ModuleException if the message can't be prepared
   */
  private com.sap.engine.interfaces.messaging.api.Message convertxmb2ms( Message xmbMessage )
    throws ModuleException {
    // JNDI name of the messaging connection factory and name of the connection created from it.
    final String CONNECTION_FACTORY = "MessagingConnectionFactory";
    final String CONNECTION_NAME = "JDBC_http://sap.com/xi/XI/System";

    // Defaults written into empty or missing party agency and scheme values.
    final String PARTY_SCHEME_DEFAULT = "XIParty";
    final String PARTY_AGENCY_DEFAULT = "http://sap.com/xi/XI";

    String SIGNATURE = "convertxmb2ms(com.sap.aii.messaging.mo.Message)";
    
    TRACE.entering(SIGNATURE);
    MessageFactory mf = null;
    final String mfName = "XI";

    com.sap.engine.interfaces.messaging.api.Message msMessage = null;
    try {

      XMBParty fp = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getSenderParty( xmbMessage );
      XMBParty tp = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getReceiverParty( xmbMessage );
      
      String fs = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getSenderService( xmbMessage );
      String ts = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getReceiverService( xmbMessage );
      
      String a = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceName( xmbMessage );
      String ans = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getInterfaceNamespace( xmbMessage );
      
      // check party agency and scheme
      // set default for empty or NULL values

      String fpa = fp.getPartyAgency();
      String fps = fp.getPartyScheme();
      
      // Empty or null sender agency and scheme get the defaults, which setSenderParty below writes
      // back into the message.
      if (fpa == null || fpa.length() == 0)
      {
          fp.setPartyAgency(PARTY_AGENCY_DEFAULT);
          if( TRACE.beLogged(100))
          {
            TRACE.debugT( SIGNATURE, CATEGORY, "Set default party agency {0} for sender party {1}", new Object[]{ PARTY_AGENCY_DEFAULT, fp.getName()} );
          }
      }
      if (fps == null || fps.length() == 0)
      {
          fp.setPartyScheme(PARTY_SCHEME_DEFAULT);
          if( TRACE.beLogged(100))
          {
            TRACE.debugT( SIGNATURE, CATEGORY, "Set default party scheme {0} for sender party {1}", new Object[]{ PARTY_SCHEME_DEFAULT, fp.getName()} );
          }
      }
      com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setSenderParty( xmbMessage, fp.getName(),fp.getPartyAgency(), fp.getPartyScheme());
      
      // Handling of receiver party -optional by XI 3.0 schemas
      if( tp == null || tp.getName() == null || tp.getName().length() == 0)
      {
        if( TRACE.beLogged(100))
        {
          TRACE.debugT( SIGNATURE, CATEGORY, "No Receiver party found" );
        }
      }
      else
      {
        if( TRACE.beLogged(100))
        {
          TRACE.debugT( SIGNATURE, CATEGORY, "Receiver party {0} found", new Object[]{tp.getName()} );
        }
        // The receiver party is optional; defaults are filled in only when it has a name.
        String tpa = tp.getPartyAgency();
        String tps = tp.getPartyScheme();
        if (tpa == null || tpa.length() == 0)
        {
            tp.setPartyAgency(PARTY_AGENCY_DEFAULT);
            if( TRACE.beLogged(100))
            {
              TRACE.debugT( SIGNATURE, CATEGORY, "Set default party agency {0} for party {1}", new Object[]{ PARTY_AGENCY_DEFAULT, tp.getName()} );
            }
        }
        if (tps == null || tps.length() == 0)
        {
            tp.setPartyScheme(PARTY_SCHEME_DEFAULT);
            if( TRACE.beLogged(100))
            {
              TRACE.debugT( SIGNATURE, CATEGORY, "Set default party scheme {0} for party {1}", new Object[]{ PARTY_SCHEME_DEFAULT, tp.getName()} );
            }
        }
        com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setReceiverParty( xmbMessage, tp.getName(),tp.getPartyAgency(), tp.getPartyScheme());
      }
      
      IGUID messageId = com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.getMessageId( xmbMessage );

      ConnectionFactory connectionFactory = null;
      // The messaging connection is created and started once and kept across sends; both catch
      // blocks clear it so the next send builds a fresh one after a failure.
      if (msConnection == null ) {
        try   {
          Context ctx = new InitialContext();
          connectionFactory = (ConnectionFactory)ctx.lookup(CONNECTION_FACTORY);
         }
         catch (Exception e) {
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0083", e);
             throw new ModuleException("Error creating connection to messaging system: " + e.toString());
         }
        msConnection = connectionFactory.createConnection(CONNECTION_NAME);
        msConnection.start();
      }

      // A factory of type XI creates the messaging message, which then gets the XMB form of the
      // same message attached; the cast to XIMessage relies on that factory type.
      mf = msConnection.createMessageFactory(mfName);
      // Null parties become empty names; the message id is the GUID set by fillMessage.
      msMessage = mf.createMessage(new Party(fp == null? "" : fp.getName()), new Party(tp == null? "" : tp.getName()), new Service(fs), new Service(ts), new Action(a , ans), messageId.toString());
      
      ((XIMessage) msMessage).setXMBMessage( com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.createXMBMessage ( xmbMessage ));
    }
    catch( MessagingException e) {
        // Every failure becomes a ModuleException, which invoke's send handler then classifies.
        TRACE.catching("Error preparing ms message",  "SOA.apt_jdbc.0084", e);
        msConnection = null;
        throw new ModuleException("Error preparing ms message for messaging system", e);
    }
    catch( Exception t){
        TRACE.catching("Error preparing ms message",  "SOA.apt_jdbc.0085", t);
        msConnection = null;
        throw new ModuleException("Error preparing ms message for messaging system", t);
    }
    
    return msMessage;
  }
  
  /**
   *  Return the channel for advance monitoring
   */
  public Channel getChannel() {
    return channel_;
  }

  /**
   *  Initialize the sender channel
   *
   *  @param   channel       Determines the channel to be initialized
   *  @param   handler       Handler
   *  @param   startupServer Starting the server
   */
  public void init(Channel channel, AdminAdapter handler, boolean startupServer)
  {
    // Reads the channel configuration, creates the alert context and status monitor, and marks the
    // object initialized only when no configuration error occurred. An inactive configuration
    // returns early, leaving isInitialized false and idLog null; other configuration errors still
    // create idLog but are reported, so start refuses to schedule.
    String SIGNATURE = "init(Channel, AdminAdapter, boolean)";

    TRACE.entering( SIGNATURE, new Object[]{ VERSION, channel.getParty(), channel.getService(), channel.getChannelName()});

    channel_ = channel;
    this.handler = handler;

    try
    {
      // get the channel configuration
      // if the channel is inactive, there area no agreements
      provider_ = CPAConfigurationProvider.getInstance(channel_);
      try
      {
        // Service properties are handed to the configuration together with the channel provider.
        cfg_ = new JDBC2XIConfiguration();
        cfg_.init( provider_, serviceContext.getServiceState().getProperties());
        alertCtx_ = new JDBC2XIAlertContextInformation(cfg_);
        statusHistory_ = new AAMStatusMonitor( alertCtx_);
        
        // now setting of suspended status on a sender channel adapter will mis-configure the channel
        // => The channel needs to be set inactive
        if( cfg_.checkIfSuspendChannelsForService())
        {
          // A suspended service mode is handled like a configuration error, so the channel is not
          // initialized.
          throw new ConfigurationException( "Adapter mode 'SUSPENDED' found");
        }
      }
      catch( ConfigurationException e)
      {
        TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0086", e);

        // The contexts are rebuilt from the partly initialized cfg_ because the exception may have
        // occurred before their creation.
        alertCtx_ = new JDBC2XIAlertContextInformation(cfg_);
        statusHistory_ = new AAMStatusMonitor( alertCtx_);
        
        // ConfigurationNotActivatedException stands for an inactive channel: the error is recorded
        // and init returns at once.
        if( e instanceof ConfigurationNotActivatedException)
        {
          TRACE.infoT(SIGNATURE, CATEGORY, "Channel {0} configuration is inactive - return", new Object[]{cfg_.getChannelName()});
          // Mark error in error history
          statusHistory_.reportError(e, alertCtx_);
          return;
        }

        // Mark error in error history
        statusHistory_.reportError(e, alertCtx_);

        errorHappened = true;
      }

      // Only a StatusHistory monitor has a size limit, taken from the configured history length.
      if( statusHistory_ instanceof StatusHistory)
      {
        ((StatusHistory)statusHistory_).setMaxSize( cfg_.getHistoryLength());
      }

      idLog = new HashWrapper();

      // The trace masks the URL and shows only whether a password is set, never its value.
      if( !errorHappened)
      {
        TRACE.infoT( SIGNATURE, CATEGORY
          ,"DB processor initialized with values:'\n"
          + "  jdbcDriver '"     + cfg_.getJdbcDriver()
          + "'\n  cfg_.getJdbcConnectionUrl() '"  + StringUtil.getMaskedURL( cfg_.getJdbcConnectionUrl())
          + "'\n  dbuser '"          + cfg_.getDbUser()
          + "'\n  dbpassword '"      + (cfg_.getDbPassword() != null ? "***" : "<NOT SET>")
          + "'\n  queryStatement '"  + cfg_.getQuerySql()
          + "'\n  updateStatement '" + cfg_.getUpdateSql()
          + "'\n  auto commit mode '" + (cfg_.getDbAutoCommit()?"true":"false")
          + "'\n  poll interval "   + cfg_.getPollInterval()/1000 + " secs, " + (cfg_.getPollInterval()%1000) + " msecs"
          + ", \n  execute os call '" + cfg_.getOSCommand() + "'"
          +"'\n  qualityOfService '"     + cfg_.getQoSAsString()
          + "'\n  queueName '" + cfg_.getQueueId()
          +"'\n  a:'"    + cfg_.getInterfaceName()  + "' ans: '" + cfg_.getInterfaceNamespace()+"' fp: '"+cfg_.getFromParty()
          + "' fs: '" + cfg_.getFromService() + "' tp: '" + cfg_.getToParty() + "' ts: '" + cfg_.getToService() + "'" );
    
          // Only this path sets isInitialized, which start requires.
          isInitialized = true;
    
          statusHistory_.reportSuccessfulInitialization( alertCtx_);

          // log event
          TRACE.infoT(SIGNATURE, CATEGORY, "Channel {0} successfully initialized", new Object[]{cfg_.getChannelName()} );
        }
        else
        {
          TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0030", "Configuration error in {0}: {1}", new Object[]{cfg_.getChannelName(), statusHistory_.getLastError() } );
        }

        TRACE.exiting( SIGNATURE);
    }
    catch( Exception e)
    {
      // Any other exception is reported as an unexpected configuration error; isInitialized stays
      // false.
      TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0031", e);
      TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0031", "Exception in initialization caught (details see log / trace file):" + e.toString() );
      statusHistory_.reportError("CHANNEL_CONFIG_ERROR_UNEXPECTED",new Object[]{e}, alertCtx_);
      TRACE.exiting( SIGNATURE);
    }
  }

  /**
   *  start the sender channel
   */
  public void start(){
    // Refuses to schedule an inactive or uninitialized channel, otherwise creates the schedule and
    // job, submits it and registers the polling watchdog. The configuration dump is written before
    // those checks, so it also exists for channels that fail to start.
    String SIGNATURE = "start()";
    TRACE.entering( SIGNATURE,new Object[]{ cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName()});

    // log properties
    logConfigurationProperties();
    
    if( !cfg_.isActive() )
    {
      TRACE.infoT( SIGNATURE,CATEGORY, "JDBC adapter sender channel " + cfg_.getChannelName() + " not activated" );
      TRACE.exiting( SIGNATURE);
      return;
    }
    if( !isInitialized )
    {
      TRACE.errorT( SIGNATURE,CATEGORY,"SOA.apt_jdbc.0032"
        , "JDBC adapter sender channel " + cfg_.getChannelName() + " not initalized - could not start due to "
        + statusHistory_.getLastError());
      TRACE.exiting( SIGNATURE);
      return;
    }

    TRACE.infoT( SIGNATURE, CATEGORY, "Scheduling " +this +" for execution");

    // The task timeout is configured in seconds and passed in milliseconds, e.g. 60 becomes 60000;
    // -1 passes through unchanged.
    long invokeTimeout = (cfg_.getTaskTimeOut() == -1) ? -1 : cfg_.getTaskTimeOut()*1000;
    
    // Poll, retry, special and message-limit intervals come from the configuration; the sixth
    // argument is false only for EOIO quality of service.
    schedule_ = new JdbcAdapterSchedule
        ( -1, cfg_.getPollInterval(), invokeTimeout, -1, 2, !cfg_.getQoSAsString().equals("EOIO"),
          cfg_.getRetryInterval(), cfg_.getSpecialInterval(),cfg_.getMsgLimitErrorInterval_());
        
    // in cluster sync mode 2 the channel ID is passed as unique entity id to the scheduler
    myJob_ = new Job( this, schedule_,
    
       AFThreadDispatcher.getInstance( serviceContext),
       (cfg_.getClusterSyncMode() == 2 ? "JDBCAdapter_"+cfg_.getChannelObjectId() : null)
       );
    // push to thread layer or set according intervals
    jobPool_.submit( myJob_);

    if( channel_ != null && cfg_ != null)
    {
      //polling is started
      TRACE.debugT( SIGNATURE , "Register watchdog to observe channel polling.");
      int configuredPollTimeout;
      try
      {
        // pollTimeout from the advanced mode settings, in seconds; a read error counts like a
        // missing value.
        configuredPollTimeout = cfg_.getAdvancedModeInteger("pollTimeout", -1);
      }
      catch( Exception e)
      {
        configuredPollTimeout = -1;
      }

      // Without a pollTimeout the watchdog timeout equals the poll interval; otherwise it is half
      // the configured seconds in milliseconds, e.g. 120 gives 60000. A result of 0 registers no
      // watchdog.
      if( configuredPollTimeout < 0)
      {
        configuredPollTimeout = cfg_.getPollInterval();
      }
      else
      {
        configuredPollTimeout = (configuredPollTimeout*1000) / 2;
      }

      if( configuredPollTimeout > 0)
      {
        TRACE.debugT( SIGNATURE , "Register watchdog to observe channel polling. Timeout: " + configuredPollTimeout);
        PollingChannelWatchdogFactory.getPollingChannelWatchdog().registerPollingChannel( channel_.getObjectId(), configuredPollTimeout, alertCtx_);
      }
    } else
    {
      TRACE.debugT( SIGNATURE , channel_ == null ? "channel_ is null" : "cfg_ is null");
    }

    TRACE.exiting( SIGNATURE);
  }

  /**
   *  Stop this channel and release all resources
   *  to be implemented by the extender if necessary
   */
  public void stop(boolean serviceTermination)
  {
    // Deregisters the watchdog, clears running so an active invoke ends early, optionally closes
    // the connection at once, and terminates the job: locally on service termination, globally
    // when the channel is removed. Clearing myJob_ makes later invoke calls throw.
    String SIGNATURE = "stop(boolean)";
    TRACE.entering( SIGNATURE, new Object[]{new Boolean( serviceTermination)});
    
    if( channel_ != null)
    {
      PollingChannelWatchdogFactory.getPollingChannelWatchdog().deregisterPollingChannel( channel_.getObjectId());
    }
    // Read by invoke, which then skips its remaining steps and closes the connection in finally.
    running = false;
    // clear polling area
    if( cfg_.getkillConnectionOnStop() )
    {
      TRACE.infoT(SIGNATURE, CATEGORY, "Channel stopped");
      closeConnection();
    }

    if( myJob_ != null)
    {
      if( serviceTermination)
      {
        if( TRACE.beLogged( 100)) {
          TRACE.debugT(SIGNATURE, CATEGORY,
            "File Adapter service terminating, stopping job locally");
        }

        myJob_.setTerminated( true, false);
      }
      else
      {
        if( TRACE.beLogged( 100)) {
          TRACE.debugT(SIGNATURE, CATEGORY,
            "File Adapter channel removed, stopping job globally");
        }

        myJob_.setTerminated( true, true);
      }
      myJob_ = null;
    }

    TRACE.infoT(SIGNATURE, CATEGORY,
      "Channel {0}/{1}/{2}: jdbc sender adapter self destruction sequence activated",
      new Object[]{cfg_.getPartyName(), cfg_.getServiceName(), cfg_.getChannelName()});

    TRACE.exiting( SIGNATURE);
  }

  /**
   *  Deactivate this channel, report the channel status on shutdown
   *  and stop observing the polling
   */
  public void deactivate(DeactivateData data)
  {
    // Reports INACTIVE to monitoring only when the cause is a shutdown, deregisters the watchdog
    // and clears running; the scheduled job itself is not terminated here.
    String SIGNATURE = "deactivate(DeactivateData data)";
    TRACE.entering( SIGNATURE);
    TRACE.infoT(SIGNATURE, CATEGORY, "Making Inactive " + this);
    // get the monitoring interface
    MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();
    // get the cause of deactivation
    DeactivateData.DeactivateCause cause = data.getCause();
    if( cause.equals( DeactivateData.DeactivateCause.SHUTDOWN))
    {
      monitoringStatus.getMonitoringManager().reportChannelStatus(
        "http://sap.com/xi/XI/System",
        "JDBC", channel_, ChannelState.INACTIVE, "DEACTIVATE_CHANNEL_001");
    }
    
    if( channel_ != null)
    {
      PollingChannelWatchdogFactory.getPollingChannelWatchdog().deregisterPollingChannel( channel_.getObjectId());
    }
    running = false;
    TRACE.exiting( SIGNATURE);
  }

  /**
   *  connects the database and creates a statement object.
   *
   *  @param  connExt the connection of the previous cycle, reused if still valid
   *  @param  pmk     the message key
   *  @return the sql connection used for the polling
   */
  private java.sql.Connection connectDB( java.sql.Connection connExt, MessageKey pmk)
  {
    // Returns connExt while checkResourceIntegrity accepts it; otherwise closes the poller's
    // statement and connection and opens a new connection, through the adapter's DriverManager
    // when a URL is configured or through a DataSource looked up under the driver setting. The new
    // statement goes into stmtproc, while the connection is only returned, so the caller must keep
    // it. Connect errors go to handleDBConnectException and yield null.
    String SIGNATURE = "connectDB(Connection, AuditMessageKey)";
    TRACE.entering( SIGNATURE, new Object[]{connExt, pmk});

    DataSource dataSource = null;
    // Local variable distinct from the field conn; the field changes here only through
    // closeConnection.
    java.sql.Connection conn = null;

    try
    {
      // If backup connection object exists then decide whether to close or use
      if( !checkResourceIntegrity( connExt) )
      {
        closeConnection();
        TRACE.infoT(SIGNATURE, Categories.JDBC, "Create new database connection for " + StringUtil.getMaskedURL( cfg_.getJdbcConnectionUrl())
          + " (autocommit " + cfg_.getDbAutoCommit() + ", transaction level " + cfg_.getDbIsolationLevel() + ", autocommit " + cfg_.getDbAutoCommit() +  ")");
        if (cfg_.getJdbcConnectionUrl() != null)
        {
                //This is the case when direct driver specified in configuration directly
                conn = DriverManager.getConnection(cfg_.getJdbcDriver(), cfg_.getJdbcConnectionUrl(), cfg_.getDbUser(), cfg_.getDbPassword(),
            cfg_.getJdbcDriverTraceLevel(), cfg_.getDriverProperties());
        }
        else
        {

                //This is the case when name of Datasource specified in configuration
               //Hence look up for datasource name for obtaining jdbc connection
                 Context ctx=new InitialContext();
                 dataSource=(DataSource)ctx.lookup(cfg_.getJdbcDriver());
                 conn=dataSource.getConnection();
        }
        // With auto commit off the isolation level is applied unless it is -1, which keeps the
        // driver's default.
        if ( !cfg_.getDbAutoCommit() ) {
          conn.setAutoCommit(false);
          if(cfg_.getDbIsolationLevel() != -1 ) {
            conn.setTransactionIsolation(cfg_.getDbIsolationLevel());
          }
        }

        // in msg limit mode the rows are counted, which needs a scrollable resultset
        if(cfg_.isMsgLimit_() == true) {
          // getCountOfQuery calls last and beforeFirst, which need a scroll-insensitive statement
          // in message-limit mode.
          stmtproc = conn.createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } else {
          stmtproc = conn.createStatement();
        }

        // Set the configured query timeout of the statement object
        try
        {
         // The query timeout is applied only when positive; any failure setting it, including
         // driver errors, is traced and otherwise ignored.
         if(stmtproc != null && cfg_.getSQLQueryTimeOut() > 0) {
           stmtproc.setQueryTimeout(cfg_.getSQLQueryTimeOut());
         }
        }
        catch(Throwable qte)
        {
            if (TRACE.beLogged(100))
            {
             TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0087", qte);
            }

        }
      }
      else
      {
        // Keep old connection open
        TRACE.infoT(SIGNATURE, CATEGORY, "Return existing database connection for " +  StringUtil.getMaskedURL( cfg_.getJdbcConnectionUrl()));
        TRACE.exiting( SIGNATURE, connExt);
        return connExt;
      }
      TRACE.exiting( SIGNATURE, conn);
      return conn;
    } // try
    catch(SQLException e)
    {
      handleDBConnectException( e);
    }
    catch(DriverManagerException e)
    {
      handleDBConnectException( e);
    }
    catch(NamingException e)
    {
      handleDBConnectException( e);
    }

    // Reached only after one of the handled connect errors.
    TRACE.exiting( SIGNATURE, null);
    return null;
  }


  /**
   *  Handle a sql exception during establishing a database connection
   *
   */
  private void handleDBConnectException( final Exception e)
  {
    // Masks the URL for trace and report, fails the cycle, wraps the cause in a MessagingException
    // with the adapter's error category, code and source for the ERROR_DBCONNECT report, then
    // closes whatever statement and connection the poller still holds.
    final String SIGNATURE = "handleDBConnectException(Exception)";
    final String maskedURL = cfg_.getMaskedJdbcConnectionUrl();
    TRACE.entering( SIGNATURE, new Object[]{e});

    TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0033", e);
    TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_jdbc.0033", "Accessing database connection '" + maskedURL + "' failed: " + e );

    anythingFailed = true;
    MessagingException me = new MessagingException( e.toString(), e);
    me.setErrorCategory( "XI_J2EE_ADAPTER_JDBC");
    me.setErrorCode( "JDBC_ADAPTER_PROCESSING_ERROR");
    me.setErrorSource( "Jdbc");
    statusHistory_.reportError("ERROR_DBCONNECT",new Object[]{maskedURL, cfg_.getJdbcDriver(), me},  alertCtx_);

    closeConnection();

    TRACE.exiting( SIGNATURE);
  }

  /**
   *  Dumps the channel configuration and the last error into a file
   *  of the service log directory
   */
  private void logConfigurationProperties()
  {
    // Writes the configuration dump and, if present, the last error to a text file in the service
    // log directory, named by channel, service and party and resolved against the process working
    // directory; any failure is traced and ignored.
    String SIGNATURE = "logConfigurationProperties()";
    
    TRACE.entering( SIGNATURE);
    
    try
    {
      File file = new File( "log/services/com.sap.aii.adapter.jdbc.svc/config_" + cfg_.getChannelName() +"_"+ cfg_.getServiceName()+"_"+ cfg_.getPartyName() + ".txt");
      
      // createNewFile leaves an existing file alone; the stream below then truncates it, so each
      // start overwrites the previous dump.
      file.createNewFile();
      
      FileOutputStream fos = new FileOutputStream( file);
      
      cfg_.dumpConfiguration(fos);

      Status lastError = null;
      
      if( (lastError = statusHistory_.getLastError()) != null)
      {
        // The PrintWriter writes through the same stream after the dump; closing it closes the
        // stream as well.
        PrintWriter out = new PrintWriter( fos);
        
        out.println();
        out.println( "*** Error Information ***");
        StringUtil.printStringLines( out, lastError.getStatusDescription(true));
        
        out.flush();
        out.close();
      }
      fos.close();    
    }
    catch ( Exception t)
    {
      TRACE.infoT( SIGNATURE, CATEGORY, "dumping properties failed with " + t.toString());
    }
    
    
    
    TRACE.exiting( SIGNATURE);
  }

  /**
   * Stores and reads the channel-key-to-GUID mapping in the MessageIDMapper singleton, so a GUID
   * stored in one cycle is still found in the next.
   */
  class HashWrapper {
    MessageIDMapper midmap = MessageIDMapper.getInstance();

    boolean put(String key, String arg) {
      java.util.Date dt = new java.util.Date();
      // Entries are kept for one day: now plus 86,400,000 ms.
      long archiveAfter = dt.getTime() + 24 * 60 * 60 * 1000;
      try         {
          midmap.createIDMap(key, arg, archiveAfter, false);
         }
      catch(UtilException me) {
          return false;
      }
      return true;
    }

    /**
     * invoke treats a null result as no pending GUID for the key.
     */
    String get(String key) throws GUIDFormatException {
      return midmap.getMappedId(key);
    }

    /**
     * Returns false instead of throwing when the mapper rejects the entry; put behaves the same
     * way.
     */
    boolean putStatus(String key, String status) {
      java.util.Date dt = new java.util.Date();
      // DB retention of status information one day
      final long archiveAfter = dt.getTime() + 24 * 60 * 60 * 1000;

      // Removing first lets the create call store a new status under a key that already has one.
      midmap.remove(key);
      try           {
        midmap.createIDMap(key, status, archiveAfter, false);
             }
      catch(UtilException me)             {
        return false;
      }
      return true;
    }

    String getStatus(String key)
    {
      return midmap.getMappedId(key);
    }

    void remove(String key) {
      midmap.remove(key);
    }
  }


  /**
   *  Wrapper to lock a database table entry
   */
  class LockWrapper
  {
    /**
     * Takes and releases an exclusive server-internal lock per key under LOCK_NAME; invoke uses it
     * for the channel key in cluster sync mode 1 and onInterrupt releases it there too.
     */
    private ServerInternalLocking serverInternalLocking;
    public static final String LOCK_NS = "$XIDBAD";
    public static final String LOCK_DESC = "$JDBC2XI";
    public static final String LOCK_NAME = "$XIDBAD.JDBC2XI";
    public static final boolean UNLOCK_MODE = true;
    public static final int LOCK_RETRIES = 10;
    /**
     * invoke takes the text after the first occurrence of this separator in a colliding owner id
     * as the node id.
     */
    public static final String LOCK_SEPARATOR = "..............";
    /**
     * Minimum lock wait in milliseconds; the constructor replaces it only with a positive
     * configured value.
     */
    private int LOCK_timeoutMsecs = 2000;

    protected LockWrapper(int lockWait)
    {
      String SIGNATURE = "LockWrapper()";
      TRACE.entering( SIGNATURE, new Object[]{new Integer( lockWait)});

      if( lockWait > 0)
      {
        LOCK_timeoutMsecs = lockWait;
      }

      LockingContext lockingContext = serviceContext.getCoreContext().getLockingContext();
      try
      {
        // LOCK_NAME may only be used once to serialize
        // across threads and clusters as well
        serverInternalLocking = lockingContext.createServerInternalLocking( LOCK_NS, LOCK_DESC);
      }
      catch( TechnicalLockException tle)
      {
        // On failure serverInternalLocking stays null.
        TRACE.catching( "Error creating lock object:", "SOA.apt_jdbc.0088", tle);
      }
      TRACE.exiting( SIGNATURE);
    }

    /**
     * Requests an exclusive lock, waiting the larger of lockWait and LOCK_timeoutMsecs, e.g. a
     * 60000 ms poll interval against the default 2000 ms waits 60000 ms. A TechnicalLockException
     * yields false; a LockException for a lock held elsewhere propagates to invoke.
     */
    boolean lock( String key, int lockWait) throws LockException
    {
      String SIGNATURE = "lock(String)";
      if( TRACE.beLogged(300))
      {
        TRACE.infoT( SIGNATURE, CATEGORY, "Start getting lock for key {0}",  new Object[]{key});
      }
      try
      {
        if( TRACE.beLogged(100))
        {
          TRACE.debugT( SIGNATURE, CATEGORY, "Start getting lock for key {0} at {1}",  new Object[]{key, new Long( (new java.util.Date()).getTime()) } );
        }
        // exclusive lock, waiting at most the larger of the given and the configured time
        serverInternalLocking.lock(LOCK_NAME, key, 'X', (lockWait > LOCK_timeoutMsecs ? lockWait : LOCK_timeoutMsecs));
      }
      catch( TechnicalLockException tle)
      {
        TRACE.infoT( SIGNATURE, CATEGORY, "TechnicalLockException locking lock object:" + tle);
        if( TRACE.beLogged(100))
        {
          TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0090", tle);
        }
        if( TRACE.beLogged(300))
        {
          TRACE.infoT( SIGNATURE, CATEGORY, "Leaving without lock for key {0}",  new Object[]{key} );
        }
        if( TRACE.beLogged(100))
        {
          TRACE.debugT( SIGNATURE, CATEGORY, "Leaving without lock for key {0} at {1}",  new Object[]{key, new Long( (new java.util.Date()).getTime()) } );
        }
        return false;
      }

      if( TRACE.beLogged(300))
      {
        TRACE.infoT( SIGNATURE, CATEGORY, "Got lock for key {0}", new Object[]{key});
      }
      if( TRACE.beLogged(100))
      {
        TRACE.debugT( SIGNATURE, CATEGORY, "Got lock for key {0} at {1}",  new Object[]{key, new Long( (new java.util.Date()).getTime()) } );
      }
      return true;
    }

    /**
     * Release lock
     */
    void unlock( String key)
    {
      String SIGNATURE = "unlock(String)";
      if( TRACE.beLogged(300))
      {
        TRACE.infoT( SIGNATURE, CATEGORY, "Start unlock for key {0}", new Object[]{key} );
      }
      try
      {
        // Releases with the same name, key and mode used by lock; failures are only traced.
        serverInternalLocking.unlock( LOCK_NAME, key,'X', UNLOCK_MODE);

        if( TRACE.beLogged(300))
        {
          TRACE.infoT( SIGNATURE, CATEGORY, "Unlocked for key {0}", new Object[]{key});
        }
        if( TRACE.beLogged(300))
        {
          TRACE.infoT( SIGNATURE, CATEGORY, "Unlocked for key {0}", new Object[]{key});
        }
        if( TRACE.beLogged(100))
        {
          TRACE.debugT( SIGNATURE, CATEGORY, "Unlocked for key {0} at {1}",  new Object[]{key, new Long( (new java.util.Date()).getTime()) });
        }
      }
      catch( TechnicalLockException tle)
      {
        TRACE.infoT( SIGNATURE, CATEGORY, "TechnicalLockException unlocking lock object ignorable):" + tle);
        if( TRACE.beLogged(100))
        {
          TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0092", tle);
        }
      }
    }
  }

  /**
   * Returns a description of this object, including the channel name.
   *
   * @return A description as a string.
   */
  public String toString()
  {
       // Reads cfg_, so init must have run before this text is built for traces.
       return "JDBC Adapter Sender[" + cfg_.getPartyName() + ":" + cfg_.getServiceName() + ":" + cfg_.getChannelName() + "]";
  }

  /**
   * Termination hook
   *
   */
  public void onTerminate()
  {
  }

  /**
   * To be called when requested by scheduler. If you call this method then an
   * interrupt has occurred and the task will be rescheduled.
   *
   * This method is called by the scheduler.
   */
  public void onInterrupt()
  {
    // Called by the scheduler when invoke exceeded the task timeout: reports PROCESSING_TIMEOUT
    // and, under the object's monitor, releases the cluster lock, rolls back, marks the cycle
    // failed and closes statement and connection.
    String SIGNATURE = "onInterrupt()";
    TRACE.entering( SIGNATURE);

    TRACE.warningT( SIGNATURE, cfg_.getChannelName()
        + ": Timeout occurred during message processing. "
        + "For more information refer to note 1083488. The message is set for rollback.");
    // The message text is localized in English for the report.
    MessagingException me = new MessagingException( LocalizationUtil.localizeMessage( "PROCESSING_TIMEOUT", Locale.ENGLISH));
    me.setErrorCategory(  "XI_J2EE_ADAPTER_JDBC_TIMEOUT");
    me.setErrorCode(  "JDBC_ADAPTER_PROCESSING_ERROR");
    me.setErrorSource(  "Jdbc");
    statusHistory_.reportError("PROCESSING_TIMEOUT",new Object[]{me},  alertCtx_);

    // - GENERAL task cancel and cleanup
    synchronized( this)
    {
      // clean running/finishing sequence
      if (lockWrapper != null && clusterLockAcquired) {
        // The channel object id is the same key invoke locks in mode 1.
        lockWrapper.unlock( cfg_.getChannelObjectId());
        clusterLockAcquired = false;
      }

      if( conn != null)
      {
        try
        {
          conn.rollback();
        }
        catch( SQLException e)
        {
          TRACE.catching( SIGNATURE, e);
        }
      }

      anythingFailed = true;

      // close connection, tasks get stuck
      closeConnection();
    }//synch

    TRACE.exiting( SIGNATURE);
  }

  /**
   *  Checks whether the given database connection is still usable
   *  by running a vendor specific test query.
   */
  private boolean checkResourceIntegrity( final Object resource)
  {
    // Returns false for null; otherwise runs a trivial query chosen by the driver class name or,
    // for other drivers, a system-table metadata lookup. Only the absence of an exception counts,
    // so an empty result still passes; any Exception or LinkageError gives false, and the result
    // set is closed in finally.
    String SIGNATURE = "checkResourceIntegrity(resource)";

    TRACE.entering( SIGNATURE, new Object[]{resource});


    if (resource == null)
    {
      return false;
    }

    java.sql.Connection conn = (java.sql.Connection)resource;
    ResultSet rs = null;
    try
    {
      // database vendorspecific checks for connection
      try
      {
        // checks that requires query
        if( cfg_.getJdbcDriver().endsWith(".OracleDriver"))
        {
          // Each statement is closed right after its query; the result set is closed in finally.
          Statement stmt = conn.createStatement();
          rs = stmt.executeQuery("select 1 from dual");
          stmt.close();
        }
        else if( cfg_.getJdbcDriver().endsWith(".SQLServerDriver") ||
            cfg_.getJdbcDriver().endsWith(".SybDriver"))
        {
          Statement stmt = conn.createStatement();
          rs = stmt.executeQuery("select 1");
          stmt.close();
        }
        else if( cfg_.getJdbcDriver().endsWith(".DB2Driver"))
        {
          Statement stmt = conn.createStatement();
          rs = stmt.executeQuery("select 1 from sysibm.sysdummy1");
          stmt.close();
        }
        else if( cfg_.getJdbcDriver().indexOf( "informix") != -1)
        {
          Statement stmt = conn.createStatement();
          rs = stmt.executeQuery("select 1 from systables");
          stmt.close();
        }
        else
        {
          // default check via the database meta data
          rs = conn.getMetaData().getTables(null, null, "%", new String[]{"SYSTEM TABLE"});
        }
        return true;
      }
      catch (Exception e)
      {
        if (TRACE.beLogged(100))
        {
          TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0094", e);
        }
      }
      catch (LinkageError e)
      {
        // LinkageError covers driver classes that fail to load or link.
        if (TRACE.beLogged(100))
        {
          TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0095", e);
        }
      }
      return false;
    }
    finally
    {
      closeResultSet(rs); rs = null;
      TRACE.exiting( SIGNATURE);
    }
  }

  private void closeResultSet(ResultSet rs)
  {
    // Closes the result set if present and only traces failures.
    String SIGNATURE = "closeResultSet(ResultSet)";
    try
    {
      if (rs != null)
      {
        rs.close();
      }
    }
    catch (Exception exp)
    {
      if (TRACE.beLogged(100))
      {
        TRACE.catching( SIGNATURE, "SOA.apt_jdbc.0096", exp);
      }
    }
  }

  JDBC2XIConfiguration getConfiguration()
  {
    return cfg_;
  }

  /**
   * Creates a new database connection with the channel configuration.
   * The connection and statement held by the poller are closed before.
   * Client must ensure, that the resources are released properly.
   */
  java.sql.Connection getDBConnection()
  {
    // Passing null makes connectDB close the poller's statement and connection and open a new one;
    // stmtproc then belongs to the returned connection while the field conn stays null, so the
    // next invoke reconnects.
    return connectDB( null, null);
  }

  // to get the number of rows in the query
  private long getCountOfQuery(ResultSet rs)
  {
    // Counts rows by jumping to the last row and reading its number, then moves back before the
    // first row so invoke's rs.next() reads row one: 3 rows give 3, and an empty result gives 0
    // because getRow returns 0 without a current row.
    String SIGNATURE = "invoke()";
    // -1 is returned for a null result set and after a SQLException, which also rolls back and
    // closes the connection.
    long count = -1;
    if (rs == null)
    {
      return count;
    }
    try
    {
      // Goto last row
      rs.last();
      // Retrieve count
      count = rs.getRow();
      // restore cursor to before first row
      rs.beforeFirst();
    }
    catch(SQLException sqle)
    {
      TRACE.errorT( SIGNATURE,CATEGORY,  "SQLException during counting rows:" +  sqle.toString() );
      TRACE.catching( SIGNATURE,  sqle);
      handleSQLError(conn);
      conn = null;
      anythingFailed = true;
      statusHistory_.reportError("ERROR_SQLEXCEPTION",new Object[]{"Count rows", sqle}, alertCtx_);
    }
    return count;
  }
} // : class JDBC2XI
