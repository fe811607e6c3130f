package com.sap.engine.messaging.impl.core.archiving.executor;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.messaging.impl.core.archiving.ArchRuleWhereClause;
import com.sap.engine.messaging.impl.core.archiving.ArchivingAuditLog;
import com.sap.engine.messaging.impl.core.archiving.ArchivingException;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.impl.core.archiving.ArchivingMessage;
import com.sap.engine.interfaces.messaging.api.job.JobType;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.version.VersionHandler;
import com.sap.engine.messaging.impl.util.flags.FlagController;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.trex.TrexManager;
import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConfigException;
import com.sap.archtech.archconn.exceptions.ArchServiceException;
import com.sap.archtech.archconn.exceptions.MethodNotApplicableException;
import com.sap.archtech.archconn.exceptions.SessionHandlingException;
import com.sap.archtech.archconn.exceptions.UnsupportedCommandException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.IndexPropDescription;
import com.sap.archtech.archconn.values.IndexPropValues;
import com.sap.archtech.archconn.values.SessionInfo;
import com.sap.archtech.archconn.values.TechResKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Executes an archiving job. The execution of each job is serialized cluster wide using
 * a lock with lockId 'ARCH_JOB_EXE_<jobId>'.
 */
public class ArchiveExecutor
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/executor/ArchiveExecutor.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final String READ_MESSAGE_SQL = 
    "SELECT MSG_ID, DIRECTION, "
    + " REF_TO_MSG_ID, CONVERSATION_ID, SEQUENCE_NBR, CONN_NAME, MSG_TYPE, "
    + " STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_PARTY_NAME, FROM_PARTY_TYPE, "
    + " TO_SERVICE_NAME, TO_SERVICE_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, "
    + " ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, SENT_RECV_TIME, "
    + " TRAN_DELV_TIME, SCHEDULE_TIME, PERSIST_UNTIL, TIMES_FAILED, RETRIES, "
    + " RETRY_INTERVAL, MSG_PROFILE, TRANSPORT, ADDRESS, CREDENTIAL, "
    + " TRAN_HEADER, VALID_UNTIL, NODE, ERROR_CODE, ERROR_CATEGORY, MSG_BYTES, "
    + " VERS_NBR, VERS_CREATE_USER, VERS_CREATE_DATE, VERS_CREATE_TYPE, "
    + " VERS_CREATE_SOURCE "
    + " FROM XI_AF_MSG";

  private static final String READ_MESSAGE_COUNT_SQL = 
    "SELECT COUNT(*) "
    + " AS MSG_COUNT FROM XI_AF_MSG";
  
  private static final String DELETE_AUDIT_SQL = 
    "DELETE FROM XI_AF_MSG_AUDIT WHERE MSG_ID = ? AND DIRECTION = ?";
  
  private static final String DELETE_MSG_SQL = 
    "DELETE FROM XI_AF_MSG WHERE MSG_ID = ? AND DIRECTION = ?";    
  
  private static final String INSERT_MSGKEY_SQL = 
    "INSERT INTO XI_AF_ARCH_MSGKEYS (MSG_KEY) VALUES (?)";
  
  private static final String SELECT_MSGKEY_SQL = 
    "SELECT * FROM XI_AF_ARCH_MSGKEYS WHERE MSG_KEY = ?";
  
  private static final String DELETE_MSGKEY_SQL = 
    "DELETE FROM XI_AF_ARCH_MSGKEYS WHERE MSG_KEY = ?";
  
  private static final String INSERT_BRKJOB_SQL = 
    "INSERT INTO XI_AF_ARCH_BRKJOBS (COLLECTION_URI, JOB_ID) VALUES (?, ?)";
  
  private static final String SELECT_BRKJOB_SQL = 
    "SELECT COLLECTION_URI FROM XI_AF_ARCH_BRKJOBS WHERE JOB_ID = ?";
  
  private static final String DELETE_BRKJOB_SQL = 
    "DELETE FROM XI_AF_ARCH_BRKJOBS WHERE JOB_ID = ?";

  private static final String GET_BROKEN_URI_FROM_XMLA_SQL = 
    "SELECT COLURI FROM BC_XMLA_ASESSIONS" +
    " WHERE SESSIONSTATUS='BRW'" + 
    " AND ARCHSET='xi_af_msg'" + 
    " AND COLURI NOT IN (SELECT COLLECTION_URI FROM XI_AF_ARCH_BRKJOBS)";
  
  private ArchivingJob archJob = null;


  public ArchiveExecutor(ArchivingJob job)
  {
    final String SIGNATURE = "ArchiveExecutor(ArchivingJob)";
    TRACE.entering(SIGNATURE, new Object[] {job});
    
    this.archJob = job;
    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Executes the archiving job. In the first phase all delivered or failed messages whose
   * persistence period has expired are archived. 
   * 
   * In the second phase the archived messages are deleted from the database.
   */
  public void execute()
  {
    final String SIGNATURE = "execute()";
    
    TRACE.entering(SIGNATURE);

    String jobType = this.archJob.getJobType().getName();

    // Both checks run before the lock is requested, so an inactive or wrong-type job never blocks
    // other nodes.
    if (!this.archJob.isActive())
    {
      TRACE.debugT(SIGNATURE, "Not executing inactive {0} job: {1}.", new Object[] {jobType, this.archJob.getJobName()});
      TRACE.exiting(SIGNATURE);
      return;
    }
    
    if (this.archJob.getJobType() != JobType.ARCHIVE) 
    {
      TRACE.errorT(SIGNATURE, "Wrong job type for ArchiveExecutor. JobName: {0} JobType: {1}", new Object[] {this.archJob.getJobName(), jobType});
      TRACE.exiting(SIGNATURE);
      return;
    }

    TRACE.debugT(SIGNATURE, "Executing active {0} job: {1}.", new Object[] {jobType, this.archJob.getJobName()});      

    // Example: job id 7 gives the lock id "ARCH_JOB_EXE_7". This serializes runs of the same job
    // across nodes, while different jobs can run in parallel.
    String lockId = new StringBuffer().append("ARCH_JOB_EXE_").append(this.archJob.getJobId()).toString();

    boolean locked = false;
    boolean wasLocked = false; // true, if the job was already processed by another cluster node
    
    ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
    try
    {
      TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] {lockId});
      // A true result means another cluster node already held the lock for this job, so this node
      // neither runs the job nor writes its status at 217.
      wasLocked = clusterContoller.blockAndSetLock(lockId);
      TRACE.debugT(SIGNATURE, "Got lock. WasLocked: {0}", new Object[] {new Boolean(wasLocked)});
      locked = true;

      if (wasLocked)
      {
        TRACE.debugT(SIGNATURE, "This {0} job was already processed by a different cluster node. Skipping execution.", new Object[] {jobType});
      }
      else
      {
        // ArchiveJob
        long jobStartTime = System.currentTimeMillis();
        // Set before archiving so that the run time and execution count are persisted by the
        // finally block even when the job fails.
        this.archJob.setLastRun(new Date(jobStartTime));
        this.archJob.incExecutionCount();
        this.archJob.setLastProcessedCount(0L); // needed in case of broken sessions, e.g. only 2-Phase-Delete
        
        LinkedList archivedKeys = this.executeArchivingJob();
        
        if (archivedKeys.size() > 0)
        {
          try
          {
            // A failed handover is only traced. It changes neither the job status nor the archived
            // and deleted data.
            TrexManager.getInstance().registerForArchive(archivedKeys);
          }
          catch (Exception ex)
          {
            TRACE.catching(SIGNATURE, ex);
            String error = 
              new StringBuffer()
                .append("Could not handover the list of archived message keys to TREX for attribute update. Reason: ")
                .append(ex.getMessage()).toString();
            TRACE.errorT(SIGNATURE, error);
          }
        }
      }
    }
    catch (ClusterException ex)
    {
      TRACE.catching(SIGNATURE, ex);
      String error = 
        new StringBuffer()
          .append("Executing ")
          .append(jobType)
          .append("Job (")
          .append(this.archJob.getJobName())
          .append(") failed because cluster wide lock could not be set. Reason: ")
          .append(ex).toString();
      TRACE.errorT(SIGNATURE, error);
      this.archJob.setStatus("E");
      this.archJob.setErrorText(error);
      StatusCollector.getInstance().update(this.getClass().getName(), "MS.JOB.ARCHIVE",
        new StringBuffer().append("ArchiveJob (").append(this.archJob.getJobName()).append(") failed.").toString(), 
        2, null, ex);
    }
    finally
    {
      if (!wasLocked) // wasLocked means, that the lock was already set and wasn't set in this execution
      {
        try // update the status of the ArchivingJob in DB
        {     
          MessagingSystem.getArchivingJobController().updateInDB(this.archJob, true);
        }
        catch (Exception aex)
        {
          TRACE.catching(SIGNATURE, aex);
          TRACE.errorT(SIGNATURE, new StringBuffer().append("Could not update ").append(jobType).append(" job status.").toString());
        }
      }
      if (locked)
      {
        TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] {lockId});
        try
        {
          clusterContoller.releaseLock(lockId);
          TRACE.debugT(SIGNATURE, "Lock released.");
        }
        catch (Exception ex)
        {
          TRACE.catching(SIGNATURE, ex);
          TRACE.warningT(SIGNATURE, "Releasing the lock failed. Reason: {0}", new Object[] {ex.toString()});
        }
      }
    }
    TRACE.exiting(SIGNATURE);
  }
        

  /**
   * Builds "... WHERE (STATUS='<DELIVERED>' OR STATUS='<FAILED>') AND PERSIST_UNTIL < ?" using the
   * MessageStatus string values. The single placeholder is parameter 1, and callers may append
   * further conditions.
   */
  private String createSelectMessagesQuery()
  {
    final String SIGNATURE = "createSelectMessagesQuery()";

    TRACE.entering(SIGNATURE);
    
    String sql = 
      new StringBuffer().append(READ_MESSAGE_SQL)
        .append(" WHERE (STATUS="
          +"'").append(MessageStatus.DELIVERED.toString()).append("' OR " 
          +"STATUS="
          +"'").append(MessageStatus.FAILED.toString()).append("') AND "
        + "PERSIST_UNTIL < ?").toString();
    
    TRACE.exiting(SIGNATURE, sql);
    return sql;
  }
  
  /**
   * Must keep the same status and PERSIST_UNTIL filter as createSelectMessagesQuery, because its
   * result decides whether a write session is created at all.
   */
  private String createSelectMsgCountQuery()
  {
    final String SIGNATURE = "createSelectMsgCountQuery()";

    TRACE.entering(SIGNATURE);
    
    String sql = 
      new StringBuffer().append(READ_MESSAGE_COUNT_SQL)
        .append(" WHERE (STATUS="
          +"'").append(MessageStatus.DELIVERED.toString()).append("' OR " 
          +"STATUS="
          +"'").append(MessageStatus.FAILED.toString()).append("') AND "
        + "PERSIST_UNTIL < ?").toString();
    
    TRACE.exiting(SIGNATURE, sql);
    return sql;
  }
  
  /**
   * Executes the archiving job. In the first phase all delivered or failed messages whose
   * persistence period has expired are archived, then the 2-phase delete is executed. 
   * 
   * @return  the keys of the messages deleted from the database
   */
  private LinkedList executeArchivingJob()
  {
    final String SIGNATURE = "executeArchivingJob()";
    
    TRACE.entering(SIGNATURE);

    LinkedList archivedKeys = new LinkedList();  // empty list
    long current = System.currentTimeMillis(); // in ms

    ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArchSession archSession = null;
    URI fullCollectionName = null;

    try
    {
      String countSql = createSelectMsgCountQuery();
      ArchRuleWhereClause whereClause = null;
      // In mode 1 only edited messages are selected and the rule where clause is not loaded.
      // whereClause then stays null, so no parameters from index 2 on are bound.
      if (this.archJob.getModeFlag() == 1)
      {
        countSql = 
          new StringBuffer().append(countSql)
            .append(" AND VERS_WAS_EDITED IS NOT NULL").toString();
      }
      else
      {
        whereClause = archJobController.getRulesWhereSQLForJob(this.archJob.getJobId());
      }
      if (whereClause != null)
      {
        // The rule SQL is appended after "PERSIST_UNTIL < ?", so its placeholders start at index
        // 2. Index 1 is always the cut-off timestamp bound at 328.
        countSql = new StringBuffer().append(countSql).append(whereClause.getSQL()).toString();
      }
      
      TRACE.debugT(SIGNATURE, "select msg count sql: {0}", new Object[] {countSql});      
      
      stmt = connection.prepareStatement(countSql);
      stmt.setTimestamp(1,  new Timestamp(current));
      if (whereClause != null)
        archJobController.fillPreparedStatement(stmt, 2, whereClause);

      rs = stmt.executeQuery();
      // COUNT(*) always returns exactly one row, so the result of next() is not checked.
      rs.next();
      int msgCount = rs.getInt("MSG_COUNT");
      // The statement is closed here because the variable is reused at 422. The finally block only
      // closes the last statement and result set it holds.
      if (rs != null) rs.close();
      if (stmt != null) stmt.close();

      Date date = new Date(current);
      
      // check if there is a broken session from a previous run, which needs to be reopened
      String brokenURI = getBrokenJobURI(this.archJob.getJobId()); // looks in table XI_AF_ARCH_BRKJOBS
      boolean restartDelete = false;
      // A broken session registered for this job decides how the run continues. Status BRD, OPD,
      // WRT or BRW skips phase 1 and goes straight to the delete on that collection. Any other
      // status reopens the collection as a write session at 376 and archives into it again.
      if (brokenURI != null)
      {
        TRACE.debugT(SIGNATURE, "Broken write archiving session exists for current job {0}. Collection URI: {1}", new Object[] {this.archJob.getJobId(), brokenURI});
        fullCollectionName = new URI(brokenURI);
        
        SessionInfo sessionInfo = getSessionInfo(new URI(brokenURI));
        String sessionStatus = sessionInfo.getSessionstatus();
        if (   sessionStatus.equals("BRD")
            || sessionStatus.equals("OPD")
            || sessionStatus.equals("WRT")
            || sessionStatus.equals("BRW"))
        {
          restartDelete = true;
        }
      }
      // A broken write session left in the DAS table and not registered for any job is always
      // handled by the delete phase only. Only the first such row is taken per run.
      if (brokenURI == null) // check if there is a broken session
      {
        // check if there is a broken write session is available in the BC_XMLA_ASESSIONS table which was not registered for this job
        TRACE.debugT(SIGNATURE, "Checking for broken write archiving session in XML DAS ASESSIONS database table.");
        brokenURI = getBrokenDASURI();
        if (brokenURI != null)
        {
          fullCollectionName = new URI(brokenURI);
          restartDelete = true;
        }
      }

      if (!restartDelete)
      {
        // either reopen a session or create a new one
        if (brokenURI != null) // reopen write session which were broken in a previous run
        {
          TRACE.debugT(SIGNATURE, "Reopening broken write ArchivingSession.");
          archSession = createWriteSession(fullCollectionName, false);
          archSession.open();
          
          TRACE.infoT(SIGNATURE, "Broken write ArchivingSession successfully reopened at {0}. Archiving Job: {1}, CollectionName: {2}", 
              new Object[] {date, this.archJob.getJobName(), fullCollectionName});          
        }
        else if (msgCount == 0) // avoid creation of session if no messages needs to be archived
        {
          TRACE.infoT(SIGNATURE, "Did not find any messages to archive. Did not create new write ArchivingSession.");
        }
        else // create new session for archiving
        {
          TRACE.debugT(SIGNATURE, "Creating new write ArchivingSession.");

          // open session for archiving and retrieve collection name
          URI baseURI = createBaseURI();
          archSession = createWriteSession(baseURI, true);
          archSession.setComment(new StringBuffer().append("Session created by ArchivingJob at ").append(date.toString()).toString());
          archSession.open();
          
          URI autoCollectionName = archSession.getAutonamecol();
          fullCollectionName = archSession.getCollection();
          
          TRACE.infoT(SIGNATURE, "ArchivingSession successfully created at {0}. Archiving Job: {1}, AutoCollectionName: {2}", 
              new Object[] {date, this.archJob.getJobName(), autoCollectionName});
          
          createMsgIndex(archSession);
        }
        
        // A reopened broken session can have msgCount 0. It is still closed and passed to the
        // delete phase at 485.
        if (msgCount != 0)
        {
          // preselect Messages with condition persist_until < currentDate
          String selectSql = createSelectMessagesQuery();
          // Must build the same filter as the count query above. Otherwise msgCount no longer
          // describes what this select returns, and the placeholder indices could differ.
          if (this.archJob.getModeFlag() == 1)
          {
            selectSql = 
              new StringBuffer().append(selectSql)
                .append(" AND VERS_WAS_EDITED IS NOT NULL").toString();
          }
          else if (whereClause != null)
          {
            selectSql = new StringBuffer().append(selectSql).append(whereClause.getSQL()).toString();
          }
                          
          TRACE.debugT(SIGNATURE, "select messages sql: {0}", new Object[] {selectSql});      

          stmt = connection.prepareStatement(selectSql);
          stmt.setTimestamp(1,  new Timestamp(current));
          if (whereClause != null)
            archJobController.fillPreparedStatement(stmt, 2, whereClause);
          
          rs = stmt.executeQuery();
          
          long archivedCount = 0l;
          while(rs.next())
          {
            String msgId = rs.getString("MSG_ID");
            String msgDir = rs.getString("DIRECTION");
            String msgKey = new StringBuffer().append(msgId).append(msgDir).toString();
  
            // Messages archived in an earlier run whose delete phase did not finish are still in
            // XI_AF_MSG. Skipping them keeps the same message from being PUT a second time. The
            // key is msgId followed directly by direction, with no separator, and must match the
            // key built at 1011.
            if (msgKeyExists(msgKey))
            {
              TRACE.debugT(SIGNATURE, "The message with key {0} was already archived, but not yet deleted in the second phase.", new Object[] {msgKey});
              continue;
            }
            
            ArchivingMessage archivingMessage = new ArchivingMessage(rs); 
            
            // add AuditLog to this message
            AuditMessageKey auditMsgKey = new AuditMessageKey(msgId, AuditDirection.valueOf(msgDir));
            LinkedList auditEntries = new LinkedList();
            auditEntries.addAll(AuditLogManager.getInstance().getAuditEntryList(auditMsgKey));
            ArchivingAuditLog archivingAuditLog = new ArchivingAuditLog(auditEntries);
            archivingMessage.setArchivingAuditLog(archivingAuditLog);
            
            // add message versions to ArchivingMessage for archiving
            VersionHandler versionHandler = new VersionHandler();
            RawVersion[] msgVersions = versionHandler.readRawMessageVersions(new MessageKey(msgId,MessageDirection.valueOf(msgDir)));
            archivingMessage.setMessageVersions(msgVersions);
            
            archiveMessage(archSession, archivingMessage);
            archivedCount += 1;

            // indicate message was already archived, but message is not yet deleted 
            // in case the second phase is not correctly executed = deleting from XIAFDB 
            storeMsgKey(msgKey);
          }
          TRACE.debugT(SIGNATURE, "Retrieved and archived {0} messages, including message bytes and the audit log.", new Object[] {new Long(archivedCount)});
        }
        else
        {
            TRACE.debugT(SIGNATURE, "No messages to archive.");
        }
  
        // close the archiving session
        if (archSession != null)
        {
          try
          {
            archSession.close();
            TRACE.infoT(SIGNATURE, "ArchivingSession successfully closed.");
          }
          catch (Exception ex)
          {
            TRACE.catching(SIGNATURE, ex);
          } 
        }
      } // endif(!restartDelete) 

      // Reached for a new, a reopened or a restarted collection. In every case the delete session
      // removes what was archived into that collection.
      if (fullCollectionName != null) 
      {
        // open session for deleting and retrieve collection name
        TRACE.debugT(SIGNATURE, "Executing 2-phase delete ...");
        archivedKeys = executeDeleteSession(fullCollectionName); // in broken session handling fullCollectionName is set
      }

      // fullCollectionName is null only if no session was opened or found. Nothing was archived,
      // so any stale broken job row for this job is removed.
      if (fullCollectionName == null) // no archiving session was used, so nothing to delete
      {
        this.archJob.setStatus("S");
        this.archJob.setErrorText(null);
        removeBrokenJob(this.archJob.getJobId());
      }
    }  
      
    catch (Exception ex)
    {
      TRACE.catchingFatal(SIGNATURE, ex);
      String error = 
        new StringBuffer()
          .append("Executing ArchiveJob (")
          .append(this.archJob.getJobName())
          .append(") failed. Reason: ")
          .append(ex).toString();
      TRACE.errorT(SIGNATURE, error);
      // archSession is still null when the failure happened before a write session existed, for
      // example on the restart-delete path. The resulting NullPointerException is caught below and
      // only traced.
      try
      {
        archSession.cancel();
        TRACE.infoT(SIGNATURE, "ArchivingSession successfully canceled.");
      }
      catch (Exception shex)
      {
        TRACE.catching(SIGNATURE, shex);
        TRACE.errorT(SIGNATURE, "Could not cancel archiving session.");
      }
      
      this.archJob.setStatus("E");
      this.archJob.setErrorText(error);
      StatusCollector.getInstance().update(this.getClass().getName(), "MS.JOB.ARCHIVE",
        new StringBuffer().append("ArchiveJob (").append(this.archJob.getJobName()).append(") failed.").toString(), 
        2, null, ex);
      
      // Only the first broken collection of a job is recorded. An existing row is kept, so the
      // next run resumes that collection.
      if (fullCollectionName != null)
      {
        try
        {
          String bcua = getBrokenJobURI(this.archJob.getJobId()); // looks in table XI_AF_ARCH_BRKJOBS
          if (bcua == null) // does not yet exist - first broken session of the job
          {
            storeBrokenJob(this.archJob.getJobId(), fullCollectionName.toString());
          }
          // else - a row for the same job id was already stored
        }
        catch (Exception bshex)
        {
          TRACE.catching(SIGNATURE, bshex);
          TRACE.errorT(SIGNATURE, "Broken session handling failed, due to {0}", new Object[] {bshex.getMessage()});
        }
      }
    }
    finally
    {
      // Closes the connection taken at 300. The helper methods called in between each open and
      // close their own connection.
      finalizeDB(connection, stmt, rs);
    }
    
    TRACE.exiting(SIGNATURE, archivedKeys);
    return archivedKeys;
  }
  
  
  /**
   * Opens a separate session just for the SESSIONINFO command. A null uri, a non-200 status and
   * any other failure all end in an ArchivingException, and the session is cancelled when it was
   * created.
   */
  public SessionInfo getSessionInfo(URI uri)  throws ArchivingException
  {
    final String SIGNATURE = "getSessionInfo(URI)";
    
    TRACE.entering(SIGNATURE, new Object[] {uri});    
    if (uri == null)
    {
      throw new ArchivingException("Could not get SessionInfo, because URI is null.");
    }
    
    ArchSession archSession = null;
    SessionInfo sessionInfo = null;
    ArchResponse resp = null;
    int statusCode = 0;
    try
    {
      ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
      
      archSession = archSessionFactory.getSession("archuser", "xi_af_msg");
      
      archSession.open();
      ArchCommand archCommand = archSession.createCommand("SESSIONINFO");
      archCommand.addParam(uri);
  
      archCommand.execute();
      
      resp = archCommand.getResponse();
      statusCode = resp.getStatusCode();
      if (statusCode != 200)
      {
        throw new ArchivingException(new StringBuffer()
          .append("Status code: ")
          .append(statusCode)
          .append(" message: ")
          .append(resp.getProtMessage()).toString());
      }
      sessionInfo = resp.getSessionInfo();

      archSession.close();
    }  
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      String error = 
        new StringBuffer()
          .append("Could not get SessionInfo, due to: ").append(ex.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);

      if (archSession != null)
      {
        try
        {
          archSession.cancel(); 
        }
        catch (SessionHandlingException shex)
        {
          TRACE.catching(SIGNATURE, shex);
        }
      }
      throw new ArchivingException(error);
    }
    
    TRACE.exiting(SIGNATURE, sessionInfo);
    return sessionInfo;
  }
  
  /**
   * Closes the result set, the statement and the connection.
   * 
   * @param   connection   the current Connection
   * @param   statement  the current Statement
   * @param   resultSet  the ResultSet to be closed
   */
  private void finalizeDB(Connection connection, Statement statement, ResultSet resultSet)
  {
    final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] {connection, statement, resultSet});
            
    try
    {
      if (resultSet != null) resultSet.close();
      finalizeDB(connection, statement);
    }
    catch(Exception e)
    {
      TRACE.catching(SIGNATURE, e);
    }
    
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Closes the statement and the connection.
   * 
   * @param   connection   the current Connection
   * @param   statement  the current Statement
   */
  private static void finalizeDB(Connection connection, Statement statement)
  {
    final String SIGNATURE = "finalizeDB(Connection, Statement)";
    TRACE.entering(SIGNATURE, new Object[] {connection, statement});
            
    try
    {
      if (statement != null) statement.close();
      if (connection != null) connection.close();
    }
    catch(Exception e)
    {
      TRACE.catching(SIGNATURE, e);
    }
    
    TRACE.exiting(SIGNATURE);
  }

  
  private URI createBaseURI()
  {
    final String SIGNATURE = "createURI()";
    TRACE.entering(SIGNATURE);

    // Timestamp.toString() has the form yyyy-mm-dd hh:mm:ss.f... Positions 0-4 hold the year and
    // 5-7 the month, so the base URI is the four-digit year, a slash, the two-digit month and a
    // slash.
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    String year = timestamp.toString().substring(0, 4);
    String month = timestamp.toString().substring(5, 7);
    URI uri = new URI(year.concat("/").concat(month).concat("/"));

    TRACE.exiting(SIGNATURE);
    return uri;
  }


  /**
   * Creates a write ArchivingSession for the passed URI.
   *
   * @param   uri       the collection URI
   * @param   autoName  whether the collection name is generated automatically
   * @return  ArchSession
   */
  private ArchSession createWriteSession(URI uri, boolean autoName) 
    throws ArchConfigException, SessionHandlingException
  {
    final String SIGNATURE = "createArchivingSession(URI)";
    TRACE.entering(SIGNATURE, new Object[] {uri});

    ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory(); 
    ArchSession archSession = archSessionFactory.getSession("archuser", 1, "xi_af_msg", uri, autoName);

    TRACE.exiting(SIGNATURE, archSession);
    return archSession;
  }

  /**
   * Creates a DeleteSession for the passed URI.
   *
   * @param   uri  the collection URI
   * @return  ArchSession
   */
  private ArchSession createDeleteSession(URI uri) 
    throws ArchConfigException, SessionHandlingException
  {
    final String SIGNATURE = "createDeleteSession(URI)";
    TRACE.entering(SIGNATURE, new Object[] {uri});

    ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory(); 
    ArchSession archSession = archSessionFactory.getSession("archuser", 2, "xi_af_msg", uri, false);

    TRACE.exiting(SIGNATURE, archSession);
    return archSession;
  }

  /**
   *
   * Creates the index for the current archiving session, if it does not exist yet.
   *
   * @param   archSession 
   */
  private void createMsgIndex(ArchSession archSession)
    throws ArchServiceException,
           SessionHandlingException,
           UnsupportedCommandException,
           IOException,
           MethodNotApplicableException,
           MessagingException
  {
    final String SIGNATURE = "createMsgIndex(ArchSession)";
    TRACE.entering(SIGNATURE, new Object[] {archSession});

    // Check if Index exists for given collection URI 
    int stcode = 0;

    // Describe the Index for the current Collection
    ArchCommand indexDescribe = archSession.createCommand("INDEXDESCRIBE");
    IndexPropDescription indexDescr; 
    // The flag picks the index name. A null value means index_xi_af_msg; any value means
    // index_bc_msg with an extra SENT_RECV_TIME column. archiveMessage and the PICK in
    // executeDeleteSession make the same choice, and all three must stay in step.
    String migrated = FlagController.getFlagValue("ArchiveMigratedFlag");
    if (migrated == null)
    {
      indexDescribe.addParam("index_name", "index_xi_af_msg");
    }
    else
    {
      indexDescribe.addParam("index_name", "index_bc_msg");
    }
    indexDescribe.execute();

    // Get Response
    ArchResponse resp = indexDescribe.getResponse();
    stcode = resp.getStatusCode();
    TRACE.debugT(SIGNATURE, "Command IndexDescribe returned with response {0} and statusCode {1}.", new Object[] {resp, new Integer(stcode)});

    // 200: index exists, 488: index does not exist
    if (stcode != 200 && stcode != 488) 
    {
      // Index status is not OK -> exception
      throw new ArchServiceException(new StringBuffer()
        .append("Could not check index. Reason: ")
        .append(stcode)
        .append(":")
        .append(resp.getProtMessage()).toString());
    }
    if (stcode == 488)
    {
      // Index has to be created
      indexDescribe = archSession.createCommand("INDEXCREATE");
      if (migrated == null)
      {
        indexDescr = new IndexPropDescription("index_xi_af_msg");
      }
      else // message migrated from BC m_message to XI xi_af_msg table
      {
        indexDescr = new IndexPropDescription("index_bc_msg");
        indexDescr.putDesc("SENT_RECV_TIME", "TIMESTAMP");
      }
      // These columns must match the properties set in archiveMessage, or the PUT is rejected by
      // the index.
      indexDescr.putDesc("MSG_ID", "VARCHAR(119)");
      indexDescr.putDesc("DIRECTION", "VARCHAR(8)");
      indexDescr.putDesc("TO_PARTY_NAME", "VARCHAR(60)");
      indexDescr.putDesc("FROM_PARTY_NAME", "VARCHAR(60)");
      indexDescr.putDesc("TO_SERVICE_NAME", "VARCHAR(60)");
      indexDescr.putDesc("FROM_SERVICE_NAME", "VARCHAR(60)");
      indexDescr.putDesc("ACTION_NAME", "VARCHAR(120)");
      indexDescr.putDesc("ACTION_TYPE", "VARCHAR(60)");

      indexDescribe.addParam(indexDescr);
      indexDescribe.execute();
      resp = indexDescribe.getResponse();

      // Get response
      stcode = resp.getStatusCode();
      if (stcode != 200)
      {
        // stcode is not OK
        throw new ArchServiceException(new StringBuffer()
          .append("Could not create index. Reason: ")
          .append(stcode)
          .append(":")
          .append(resp.getProtMessage()).toString());
      }
      // Creation successful
      TRACE.debugT(SIGNATURE, "Index for archiving table XI_AF_MSG successfully created.");
    }
    else
    {
      indexDescr = resp.getIndexProps();
      TRACE.debugT(SIGNATURE, "Index does already exist: {0} ", new Object[] {indexDescr.getIndexname()});
    }

    TRACE.exiting(SIGNATURE);
  }


  /**
   *
   * Writes properties and data of a message to Archive.
   *
   * @param   archSession
   * @param   archivingMessage
   */
  private void archiveMessage(ArchSession archSession, ArchivingMessage archivingMessage) 
      throws ArchServiceException,
             SessionHandlingException,
             UnsupportedCommandException,
             IOException,
             MethodNotApplicableException,
             MessagingException
  {
    final String SIGNATURE = "archiveMessage(ArchSession, ArchivingMessage)";
    TRACE.entering(SIGNATURE, new Object[] {archSession, archivingMessage});

    int stcode = 0;

    IndexPropValues msgProps;
    String migrated = FlagController.getFlagValue("ArchiveMigratedFlag");
    if (migrated == null)
    {
      msgProps = 
        new IndexPropValues("index_xi_af_msg");
    }
    else // message migrated from BC m_message to XI xi_af_msg table
    {
      msgProps = new IndexPropValues("index_bc_msg");
      msgProps.putProp("SENT_RECV_TIME", archivingMessage.getSentRecvTime());
    }
    msgProps.putProp("MSG_ID", archivingMessage.getMsgId());
    msgProps.putProp("DIRECTION", archivingMessage.getMsgDirection());
    msgProps.putProp("TO_PARTY_NAME", archivingMessage.getToPartyName());
    msgProps.putProp("FROM_PARTY_NAME", archivingMessage.getFromPartyName());
    msgProps.putProp("TO_SERVICE_NAME", archivingMessage.getToServiceName());
    msgProps.putProp("FROM_SERVICE_NAME", archivingMessage.getFromServiceName());
    msgProps.putProp("ACTION_NAME", archivingMessage.getActionName());
    msgProps.putProp("ACTION_TYPE", archivingMessage.getActionType());

    ArchCommand putCommand = archSession.createCommand("PUT");

    // Example: msgId "abc" with direction "INBOUND" gives the resource name
    // "message_abc_INBOUND.xml".
    String resName = 
      new StringBuffer().append("message_")
        .append(archivingMessage.getMsgId())
        .append("_")
        .append(archivingMessage.getMsgDirection())
        .append(".xml").toString();

    putCommand.addParam("resource_name", resName);
    putCommand.addParam("mode", "STORE");
    putCommand.addParam("type", "XML");
    putCommand.addParam("check_level", "NO");
    putCommand.addParam("user", "archuser");
    // The message XML is sent as UTF-8 bytes. Closing a ByteArrayInputStream has no effect, so
    // skipping the close on a failed PUT leaves nothing open.
    ByteArrayInputStream bais = new ByteArrayInputStream(archivingMessage.toXML().getBytes("UTF-8"));
    
    putCommand.addParam(msgProps);  
    putCommand.addParam(bais);
    putCommand.execute();

    // Get Response
    ArchResponse resp = putCommand.getResponse();
    stcode = resp.getStatusCode();

    if (stcode != 200)
    {
      throw new ArchServiceException(new StringBuffer()
        .append("PUT command failed. Reason: ")
        .append(stcode)
        .append(":")
        .append(resp.getProtMessage()).toString());
    }
    TRACE.debugT(SIGNATURE, "PUT command successfully executed.");
    if (bais != null) bais.close();

    TRACE.exiting(SIGNATURE);
  }


  /**
   *
   * 2nd phase of Archiving -  delete message from Database.
   *
   * @param   fullCollectionURI
   * @return  the keys of the deleted messages
   */
  private LinkedList executeDeleteSession(URI fullCollectionURI)
  {
    // Second phase: PICKs the archived resources of the collection one at a time, passing the
    // previous resource key so each PICK continues after it. A 481 response ends the loop normally
    // with status "S". Any other non-200 code sets status "W", records the collection in
    // XI_AF_ARCH_BRKJOBS and cancels the session, so the next run restarts the delete on the same
    // collection. Exceptions are caught here, so a failed delete gives status "W" and never
    // reaches the "E" handling of the caller.
    final String SIGNATURE = "executeTwoPhaseDelete(URI)";
    TRACE.entering(SIGNATURE, new Object[] {fullCollectionURI});

    int stcode = 0;
    TechResKey reskey = null;
    IndexPropValues propvals = null;
    ArchSession deleteSession = null;
    HashMap values = null;

    LinkedList resultKeys = new LinkedList(); // list of MessageKey objects for all deleted messages
    
    long deletedCount = 0l;
    try
    {
      // open session for deleting
      deleteSession = createDeleteSession(fullCollectionURI);
      deleteSession.open();

      while (true)
      {
        ArchCommand archCom = deleteSession.createCommand("PICK");
        
        String migrated = FlagController.getFlagValue("ArchiveMigratedFlag");
        if (migrated == null)
        {
          archCom.addParam("index_name", "index_xi_af_msg");
        }
        else
        {
          archCom.addParam("index_name", "index_bc_msg");
        }
        if (reskey != null) archCom.addParam(reskey);

        // Execute Pick command
        archCom.execute();

        // Get Response
        ArchResponse resp = archCom.getResponse();
        stcode = resp.getStatusCode();

        if (stcode != 200)
        {
          if (stcode != 481) // 481: no more resources to pick
          {
            String error = 
              new StringBuffer()
                .append("Two phase delete failed. " +
                        "Reason: Verifying archived messages failed. Archiving command response error code: ")
                .append(stcode)
                .append(" error message: ")
                .append((resp.getErrorMessage() != null && resp.getErrorMessage().length() != 0 ? resp.getErrorMessage() : "unknown")).toString();
            TRACE.debugT(SIGNATURE, error);
            
            this.archJob.setStatus("W");
            this.archJob.setErrorText(error);
            try
            {
              if (getBrokenJobURI(this.archJob.getJobId()) == null) // does not yet exist - first broken session of the job
              {
                storeBrokenJob(this.archJob.getJobId(), fullCollectionURI.toString());
              }
              // else - a row for the same job id was already stored
            }
            catch (Exception bshex)
            {
              TRACE.catching(SIGNATURE, bshex);
              TRACE.errorT(SIGNATURE, "Broken session handling failed, due to {0}", new Object[] {bshex.getMessage()});
            }
            deleteSession.cancel();
            TRACE.debugT(SIGNATURE, "Delete session successfully canceled.");
            break;
          }
          else
          {
            this.archJob.setStatus("S");
            this.archJob.setErrorText(null);
            TRACE.debugT(SIGNATURE, "Archived message XMLs sucessfully verified.");
            removeBrokenJob(this.archJob.getJobId()); // No need to store a 'successfully' executed session
            deleteSession.close();
            TRACE.debugT(SIGNATURE, "Delete session successfully closed.");
            break;
          }
        }

        // remember the resource key to continue picking with the next resource
        reskey = resp.getResKey();
        propvals = resp.getIndexValues();
        values = propvals.getPropVals();
        
        String msgId = (String) values.get("msg_id");
        String direction = (String) values.get("direction");

        // Rows are deleted before the key is removed from XI_AF_ARCH_MSGKEYS. If the delete
        // throws, the key stays, and phase 1 keeps skipping the message until a later delete
        // session removes it.
        deleteFromDB(msgId, direction);
        deletedCount++;
        
        MessageKey messageKey = new MessageKey(msgId, MessageDirection.valueOf(direction));
        resultKeys.add(messageKey);

        String msgKey = new StringBuffer().append(msgId).append(direction).toString(); 
        removeMsgKey(msgKey);           
      }  // while (true)
    } // try
    
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, ex);
      String error = new StringBuffer()
        .append("Two phase delete failed, due to: ")
        .append((ex.getMessage() != null && ex.getMessage().length() != 0 ? ex.getMessage() : "unknown")).toString();
      TRACE.warningT(SIGNATURE, error);
      
      this.archJob.setStatus("W");
      this.archJob.setErrorText(error);
      try
      {
        if (getBrokenJobURI(this.archJob.getJobId()) == null) // does not yet exist - first broken session of the job
        {
          storeBrokenJob(this.archJob.getJobId(), fullCollectionURI.toString());
        }
        // else - a row for the same job id was already stored
      }
      catch (Exception bshex)
      {
        TRACE.catching(SIGNATURE, bshex);
        TRACE.errorT(SIGNATURE, "Broken session handling failed, due to {0}", new Object[] {bshex.getMessage()});
      }

      if (deleteSession != null) 
      {
        try
        {
          deleteSession.cancel();
        }
        catch (Exception shex)
        {
          TRACE.catching(SIGNATURE, shex);
          TRACE.debugT(SIGNATURE, "Could not cancel archiving delete session: {0}", new Object[] {shex.getMessage()});
        }
        TRACE.debugT(SIGNATURE, "Delete session successfully canceled.");
      }
    } 
    finally
    {
      // save deletedCount into the archiving job
      this.archJob.setLastProcessedCount(deletedCount);
      long totalProcessedCount = this.archJob.getTotalProcessedCount();
      this.archJob.setTotalProcessedCount(totalProcessedCount + deletedCount);
    }

    TRACE.exiting(SIGNATURE, resultKeys);
    return resultKeys;
  }
    

  /**
   * Deletes the message together with its versions and audit log from the database. 
   * 
   * @param msgId        the MessageId of the current working resultset
   * @param direction    the direction of the message: maybe INBOUND or OUTBOUND
   */
  private void deleteFromDB(String msgId, String direction) throws Exception
  {
    final String SIGNATURE = "deleteFromDB(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {msgId, direction});
    
    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // delete all corresponding versions from versions table
      stmt = connection.prepareStatement("DELETE FROM BC_MSG_VERSION WHERE MSG_ID = ? AND DIRECTION = ?");
      stmt.setString(1, msgId);
      stmt.setString(2, direction);
      
      int rowCount = stmt.executeUpdate();
      if (stmt != null) 
        stmt.close();
      TRACE.debugT(SIGNATURE, "Versions deleted from DB: {0}", new Object[] {new Integer(rowCount)});
      
      // delete all corresponding audit logs from audit table
      stmt = connection.prepareStatement(DELETE_AUDIT_SQL);
      stmt.setString(1, msgId);
      stmt.setString(2, direction);
      
      rowCount = stmt.executeUpdate();
      if (stmt != null) 
        stmt.close();
      TRACE.debugT(SIGNATURE, "AuditLog deleted from DB.");

      // delete the message from message table 
      stmt = connection.prepareStatement(DELETE_MSG_SQL);
      stmt.setString(1, msgId);
      stmt.setString(2, direction);

      rowCount = stmt.executeUpdate();
      
      TRACE.debugT(SIGNATURE, "Message deleted from DB.");
     }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE);
  }
  

  /**
   * Stores a message key to the XI_AF_ARCH_MSGKEYS table. 
   * This is done after successfully archiving a message and the 
   * message still exists in the database. The row will be deleted during the second
   * phase of the archiving job, if the delete was executed successfully.
   * 
   * The goal is to make sure we really delete the archived records in the database 
   * and that we don't archive the message again in phase 1, if 2-phase-delete failed. 
   * 
   * @param msgKey       the message key
   */
  private void storeMsgKey(String msgKey) throws Exception
  {
    final String SIGNATURE = "storeMsgKey(String)";
    TRACE.entering(SIGNATURE, new Object[] {msgKey});
    
    if (msgKey == null)
    {
      TRACE.debugT(SIGNATURE, "MessageKey is null. No need to store to DB.");
      TRACE.exiting(SIGNATURE);
      return;
    }
    
    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // insert the message key to DB 
      stmt = connection.prepareStatement(INSERT_MSGKEY_SQL);
      stmt.setString(1, msgKey);
      stmt.executeUpdate();
      
      TRACE.debugT(SIGNATURE, "MessageKey stored to DB.");
     }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE);
  }
  
  
  /**
   * Removes a message key from the XI_AF_ARCH_MSGKEYS table.
   * A row for a message key will be deleted, when the message was correctly
   * moved to Archive and deleted completely from the XIAFDB.  
   * 
   * The goal is to make sure we really delete the archived records in the database 
   * and that we don't archive the message again in phase 1, if 2-phase-delete failed. 
   * 
   * @param   msgKey    the message key
   * @return  true      if message key existed and could be removed
   *          false     if message key did not exist
   */
  private boolean removeMsgKey(String msgKey) throws Exception
  {
    final String SIGNATURE = "removeMsgKey(String)";
    TRACE.entering(SIGNATURE, new Object[] {msgKey});
    
    if (msgKey == null)
    {
      TRACE.debugT(SIGNATURE, "MessageKey is null. No need to remove from DB.");
      TRACE.exiting(SIGNATURE);
      return false;
    }
    boolean removed = false;

    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // delete the message key from DB 
      stmt = connection.prepareStatement(DELETE_MSGKEY_SQL);
      stmt.setString(1, msgKey);
      int rowCount = stmt.executeUpdate();
      
      removed = rowCount > 0; 
      if (removed)
        TRACE.debugT(SIGNATURE, "MessageKey removed from DB."); 
      else
        TRACE.debugT(SIGNATURE, "MessageKey is not available.");
    }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, new Boolean(removed));
    return removed;
  }

  
  /**
   * Checks if a message key exists in the XI_AF_ARCH_MSGKEYS table. 
   * A row will be deleted, when a message was correctly deleted form the XI DB
   * during the second phase of the archiving job. 
   * 
   * The goal is to make sure we really delete the archived records in the database 
   * and that we don't archive the message again in phase 1, if 2-phase-delete failed. 
   * 
   * @param   msgKey    the message key
   * @return  true      if message key exists
   *          false     if message key does not exist
   */
  private boolean msgKeyExists(String msgKey) throws Exception
  {
    final String SIGNATURE = "msgKeyExists(String)";
    TRACE.entering(SIGNATURE, new Object[] {msgKey});
    
    if (msgKey == null)
    {
      TRACE.debugT(SIGNATURE, "MessageKey is null. No need to check in DB.");
      TRACE.exiting(SIGNATURE, new Boolean("false"));
      return false;
    }

    boolean exists = false;

    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // look up the message key in DB 
      stmt = connection.prepareStatement(SELECT_MSGKEY_SQL);
      stmt.setString(1, msgKey);
      // The result set is not closed explicitly. Closing its statement in finalizeDB closes it as
      // well.
      ResultSet rs = stmt.executeQuery();
    
      exists = rs.next(); 
        
      TRACE.debugT(SIGNATURE, "MessageKey exists in DB: {0}", new Object[] {new Boolean(exists)});      
    }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, new Boolean(exists));
    return exists;
  }

  
  /**
   * Stores a broken archiving session for the current job to the XI_AF_ARCH_BRKJOBS table. 
   * This is done if the archiving job failed and the archived messages have not yet
   * been deleted from the database, so the session can be handled in the next run of the job.
   * 
   * @param   jobId     the jobId  
   * @param   uri       the collection URI
   */
  private void storeBrokenJob(String jobId, String uri) throws Exception
  {
    final String SIGNATURE = "storeBrokenJob(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {jobId, uri});
    
    // A null key or URI is skipped silently, so the caller cannot tell that nothing was stored.
    if (uri == null || jobId == null)
    {
      TRACE.debugT(SIGNATURE, "JobId or URI is null. No need to store to DB.");
      TRACE.exiting(SIGNATURE);
      return;
    }
    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // insert the broken job to DB 
      stmt = connection.prepareStatement(INSERT_BRKJOB_SQL);
      stmt.setString(1, uri);
      stmt.setString(2, jobId);
      stmt.executeUpdate();
      
      TRACE.debugT(SIGNATURE, "Broken job stored to DB.");
     }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE);
  }
  
  
  /**
   * Removes the entry of the given job from the XI_AF_ARCH_BRKJOBS table.  
   * 
   * @param   jobId     the jobId  
   * @return  true      if entry existed and could be removed
   *          false     if entry did not exist
   */
  private boolean removeBrokenJob(String jobId) throws Exception
  {
    final String SIGNATURE = "removeBrokenJob(String)";
    TRACE.entering(SIGNATURE, new Object[] {jobId});
    
    if (jobId == null)
    {
      TRACE.debugT(SIGNATURE, "JobId is null. No need to remove from DB.");
      TRACE.exiting(SIGNATURE);
      return false;
    }
    boolean removed = false;

    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // delete the broken job from DB 
      stmt = connection.prepareStatement(DELETE_BRKJOB_SQL);
      stmt.setString(1, jobId);
      int rowCount = stmt.executeUpdate();
      
      removed = rowCount > 0; 
      if (removed)
        TRACE.debugT(SIGNATURE, "Broken job removed from DB."); 
      else
        TRACE.debugT(SIGNATURE, "Broken job is not available.");
    }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, new Boolean(removed));
    return removed;
  }

  public static String getBrokenJobURI(String jobId) throws Exception
  {
    final String SIGNATURE = "getBrokenJobURI(String)";
    TRACE.entering(SIGNATURE, new Object[] {jobId});
    
    if (jobId == null)
    {
      TRACE.debugT(SIGNATURE, "MessageKey is null. No need to check in DB.");
      TRACE.exiting(SIGNATURE, null);
      return null;
    }

    String uri = null;

    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      stmt = connection.prepareStatement(SELECT_BRKJOB_SQL);
      stmt.setString(1, jobId);
      ResultSet rs = stmt.executeQuery();
    
      // Only the first row is used. Callers check for an existing row before storing, so this
      // class writes at most one row per job.
      if (rs.next()) 
      {
        uri = rs.getString("COLLECTION_URI");
      }
      else
      {
        TRACE.debugT(SIGNATURE, "Broken job does not exist for given job id: {0}", new Object[]{jobId});
      }
    }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, uri);
    return uri;
  }
  
  
  /**
   * Gets the collection URI of a broken write session for xi_af_msg from the XML DAS
   * database table, which is not yet registered in XI_AF_ARCH_BRKJOBS.
   * 
   * @return   collection URI, or null if there is none
   */
  private String getBrokenDASURI() throws Exception
  {
    final String SIGNATURE = "getBrokenDASURI()";
    TRACE.entering(SIGNATURE);
    
    ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
    ArchSession archSession = archSessionFactory.getSession("archuser", "xi_af_msg");
    // The session is opened and closed only for its effect on the ASESSION entries, before they
    // are read below.
    archSession.open(); // make ASESSION entries correct 
    archSession.close(); // make ASESSION entries correct

    String uri = null;
    Connection connection = ArchivingJobController.getConnection();
    PreparedStatement stmt = null;
    
    try
    {
      // look for a broken write session not registered for any job
      stmt = connection.prepareStatement(GET_BROKEN_URI_FROM_XMLA_SQL);
      ResultSet rs = stmt.executeQuery();
    
      if (rs.next()) 
      {
        // retrieve collection URI
        uri = new StringBuffer().append(rs.getString("COLURI")).append("/").toString();
      }
      else
      {
        TRACE.debugT(SIGNATURE, "There are no broken archiving write sessions for xi_af_msg in the XML DAS ASESSIONS table.");
      }
    }
    finally 
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, uri);
    return uri;
  }
  
}
