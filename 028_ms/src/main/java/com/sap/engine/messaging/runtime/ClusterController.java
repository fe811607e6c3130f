package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.messaging.impl.app.AdminException;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJob;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.util.LinkedList;

/**
 * Title: ClusterController Description: provide administrative functions to PPL
 */
public interface ClusterController {

  /**
   * Cluster-wide lock key. Every node must use the same string, or their locks no longer exclude
   * each other.
   */
  public static final String LOCK_AGR_GLOBALMUTEX = "GM";

  // resend message from PPL, check if there is a new available node
  public void resendMessage(int targetNodeId, MessageKey key)
      throws AdminException;

  /**
   * Variant of resendMessage that lets the caller choose whether the message is recovered to a
   * backup.
   */
  public void resendMessage(int targetNodeId, MessageKey key,
      boolean recoverToBackup) throws AdminException;

  public void reinitializeSchedulers();

  public void triggerSequencers(SequenceKey sequenceKey) throws Exception;

  // resend message from PPL, check if there is a new available node
  public void redeliverMessage(int targetNodeId, MessageKey key)
      throws AdminException;

  // fail the message from PPL
  public void failMessage(int targetNodeId, MessageKey key, boolean recoverToBackup)
      throws AdminException;

  // get memory messages
  public LinkedList getMemoryMessages(MessageBeanFilter filter)
      throws MessagingException;

  // get number of memory messages
  public int getMemoryMessageCount(MessageBeanFilter filter)
      throws MessagingException;

  // recover message from memory AUDIT_LOG
  public LinkedList getRecoveredAuditLogEntries() throws MessagingException;

  /**
   * ReassignMessagesWork passes this array to the message store to decide which nodes' messages
   * are reassigned, so a node missing here has its messages treated as belonging to another node.
   */
  public String[] getLivingNodes();

  /**
   * getNodeName and getNodeID convert between the numeric ids taken by the targetNodeId methods
   * and node names.
   */
  public String getNodeName(int nodeId);

  public int getNodeID(String name);

  // involve method in business logic
  public byte[] getMessage(int targetNodeId, MessageKey key)
      throws MessagingException;

  // involve method in business logic
  public MessageBean getMessageBean(int targetNodeId, MessageKey key)
      throws MessagingException;

  // for msa without roll up
  public boolean hasAuditLog(int targetNodeId, AuditMessageKey key)
      throws MessagingException;

  /**
   * Audit log entries of one message, fetched from the given node.
   */
  public java.util.ArrayList getAuditLogEntries(int targetNodeId,
      AuditMessageKey key) throws MessagingException;

  // for status check - msa
  public SystemStatus getSystemStatus(int targetNodeId)
      throws MessagingException;

  // for status check - map
  public SystemStatus getSystemMessageMatrix(int targetNodeId)
      throws MessagingException;

  /**
   * resetSystemMatrix and resetMessageMatrix clear the status data behind getSystemStatus and
   * getSystemMessageMatrix.
   */
  public void resetSystemMatrix() throws MessagingException;

  public void resetMessageMatrix() throws MessagingException;

  // for mssl
  public int getMemAuditEntryCount() throws ClusterException;

  // for CA locks
  public static final String ARCH_JOB_EXE = "ARCH_JOB_EXE";
  /**
   * ARCH_JOB_EXE and DEL_JOB_EXE are lock keys for blockAndSetLock and releaseLock. Whoever sets
   * one must release it with the same key, or other nodes stay blocked.
   */
  public static final String DEL_JOB_EXE = "DEL_JOB_EXE";

  /**
   * Set the cluster lock for given key. Will ensure that client of this
   * controller can later release this lock. Will block the client until this
   * lock has been got. Will return true to indicate that lock was got.
   * Otherwise this method must be interrupted to unblock it.
   * 
   * @param lockKey
   *          identify this lock across the cluster
   * @return flag indicating success
   * @throws ClusterException
   *           exception with details of cluster related problem
   */
  public boolean blockAndSetLock(String lockKey) throws ClusterException;
  
  /**
   * Set the cluster lock for given key. Will ensure that client of this
   * controller can later release this lock. Will block the client until this
   * lock has been got. Will return true to indicate that lock was got.
   * Otherwise this method must be interrupted to unblock it.
   * 
   * @param lockKey
   *          identify this lock across the cluster
   * @param timeout
   *          the timeout period to wait for the lock
   * @return flag indicating success
   * @throws ClusterException
   *           exception with details of cluster related problem
   */
  public boolean blockAndSetLock(String lockKey, int timeout)
      throws ClusterException;

  /**
   * Release the lock represented by the given lock key. The release does not
   * return anything. Any problem in releasing the lock will result in a
   * ClusterException.
   * 
   * @param lockKey
   *          the lock to be released
   * @throws ClusterException
   *           the problems that can occur
   */
  public void releaseLock(String lockKey) throws ClusterException;

  /**
   * Return current locks that are held by anyone in the cluster.
   * 
   * @return the current locks as lock keys
   */
  public String[] getCurrentLocks();

  /**
   * Called to notify that a new ArchivingJob has been persisted and
   * should be scheduled for execution on each of the nodes in the cluster
   * configured for archiving. All the nodes will pick up this notification.
   * 
   * If this cluster object already holds the appropriate local scheduler then
   * the scheduling is performed directly. Otherwise the scheduler class
   * specified by the jobs type is acquired, instantiated and configured and
   * then schedules the job.
   * 
   * @param job
   *          the archiving job to be scheduled
   */
  public void addAndScheduleArchivingJob(ArchivingJob job);
  
  /**
   * Remove the archiving job from schedulers and unschedulers.
   * 
   * @param job the archiving job to be unshceduled
   */
  public void removeAndUnscheduleArchivingJob(ArchivingJob job);

  /**
   * The status on an ArchivingJob has changed - or for other reasons it's
   * event should now dispatched to each of the other nodes in the cluster. All
   * nodes will pick up this notification.
   * 
   * For each node the local scheduler for the job class will be gotten and the
   * updated status notified on to it.
   * 
   * @param job
   *          the archiving job whose state/status has changed
   */
  public void updateArchivingJobStatus(ArchivingJob job);

  /**
   * Recover messages previously owned by the node with the given name. This
   * operation will use the other nodes in the server to to attempt the
   * processing. It will, however, first attempt to get the cluster lock for
   * reassignment of messages for missing nodes.
   * 
   * @param nodeName
   *          identifies the node to recover
   * @return the number of messages changed
   * @throws ClusterException
   *           the problems that can occur
   */
  public int recoverFromDBLoss(String nodeName) throws ClusterException;

  /**
   * Called by the Server Container writer to notify this ClusterController that
   * the process of migrating to a new version of a server container is
   * beginning. This gives this class the chance to put in place cluster locks
   * and/or take other actions required before the upgrade starts.
   * 
   * Any of the operations that might occur should be prepared to block until
   * the migration is complete.
   */
  public void migrationStartSC();

  /**
   * Called by the Server Container writer to notify this ClusterController that
   * the migration process of additional storage requirement is complete. The
   * System can be setup so that the storage requirements are switched to the
   * new or updated versions.
   */
  public void migrationEndSC();

}
