// Stand-in for the search server client: creates an index on the in-memory search server.
package com.sapportals.trex.core;

import com.sapportals.trex.TrexException;

/**
 * Creates indexes in this JVM's InMemoryTrexServer rather than on a search server, and never uses
 * keepContent or analyzer.
 */
public class CreateIndexManager {

  private String indexId;
  private String description;
  private boolean keepContent;
  private boolean queueServer;
  private int analyzer;

  public void setIndexId(String indexId) {
    this.indexId = indexId;
  }

  public void setKeepContent(boolean keepContent) {
    this.keepContent = keepContent;
  }

  public void useQueueServer(boolean queueServer) {
    this.queueServer = queueServer;
  }

  public void setAnalyzer(int analyzer) {
    this.analyzer = analyzer;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void createIndex() throws TrexException {
    InMemoryTrexServer.get().createIndex(indexId, description);
    if (queueServer) {
      InMemoryTrexServer.get().addQueue(indexId);
    }
  }
}
