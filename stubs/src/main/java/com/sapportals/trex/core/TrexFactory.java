// Stand-in for the search server client: hands out the managers that talk to the in-memory
// search server (InMemoryTrexServer).
package com.sapportals.trex.core;

import com.sapportals.trex.TrexException;
import com.sapportals.trex.core.admin.AdminManager;
import com.sapportals.trex.core.queueserver.QueueServerManager;

/**
 * The managers handed out here work on the in-process InMemoryTrexServer instead of a remote
 * search server.
 */
public class TrexFactory {

  public static AdminManager getAdminManager() throws TrexException {
    return new AdminManager();
  }

  public static CreateIndexManager getCreateIndexManager() throws TrexException {
    return new CreateIndexManager();
  }

  public static IndexManager getIndexManager() {
    return new IndexManager();
  }

  public static SearchManager getSearchManager() throws TrexException {
    return new SearchManager();
  }

  public static QueueServerManager getQueueServerManager() throws TrexException {
    return new QueueServerManager();
  }

  public static TrexConfigManager getTrexConfigManager() throws TrexException {
    return new TrexConfigManager();
  }
}
