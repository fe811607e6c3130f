package com.sap.aii.af.service.cpa.impl.localsync;

/**
 * <p>
 * Public Interface for accessing the overall status of the local synchronization of the in-Memory cache.
 * </p><p>
 * A Local Synchronization is implicitly started when an object is created or modified. For these objects the DB is updated and one or more asynchronous messages are posted to the queues of all nodes.
 * After a message has been read from the queue, it is handled and a record is written to the NODE_SYNC table to keep track of the sync progress.
 * </p><p>
 * If <b>all</b> nodes have successfully processed these records then the sync is complete.
 * </p><p>
 * This interface has a getCurrentSyncStatus() method that returns the global state of the sync.
 * Use getCurrentSyncStatus() only if no long running or parallel modifications that materially impact the local sync are in process. For example, if you have just deployed a large number of files, the queue
 * will be large and will take a while to get to the current status.
 */
public interface CacheLocalSyncStatus {

  /**
   * No message is in the queue of this node. Everything already applied to in-Memory cache.
   */
  public static final int UPDATE_SUCCESSFUL = 0;

  /**
   * A file update of the queue is currently running on this node. (When the update is complete, the status will change to UPDATE_SUCCESSFUL or UPDATE_FAILED)
   */
  public static final int UPDATE_RUNNING = 1;

  /**
   * An update of the local sync queue has failed on this node.
   */
  public static final int UPDATE_FAILED = 2;

  /**
   * No rows in table NODE_SYNC. That means, no messages have ever been sent to the queues of the nodes.
   */
  public static final int UPDATE_NO_INFO = 3;


  /**
   * Get the current status of the local cache synchronization.
   * @return The local node status of the synchronization of the cache by the queue. Return Values:
   * <br>UPDATE_SUCCESSFUL: No messages are in the queue of this node. Everything already applied to in-Memory cache.
   * <br>UPDATE_RUNNING: A file update is currently running on this node. (When the update is complete, the status will change to UPDATE_SUCCESSFUL or UPDATE_FAILED)
   * <br>UPDATE_FAILED: An update of the local sync queue has failed on this node.
   * <br>UPDATE_NO_INFO: No messages have ever been sent to the queues of the nodes, as the NODE_SYNC table is empty.
   * @throws CPALocalSyncException If the sync status cannot be determined.
   */
  public abstract int getCurrentSyncStatus() throws CPALocalSyncException;

}
