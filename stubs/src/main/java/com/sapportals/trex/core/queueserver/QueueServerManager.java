// Stand-in for the search server client: the queues in front of indexes. The in-memory server
// indexes each document when it is sent, so a queue (one per index created with the queue
// server or given a queue parameter) never holds a waiting document.
package com.sapportals.trex.core.queueserver;

import com.sapportals.trex.TrexException;
import com.sapportals.trex.core.InMemoryTrexServer;
import java.util.ArrayList;
import java.util.List;

public class QueueServerManager {

  private final List<String> indexIds = new ArrayList<String>();

  public void setIndexId(String indexId) {
    indexIds.clear();
    indexIds.add(indexId);
  }

  public void addIndexId(String indexId) {
    indexIds.add(indexId);
  }

  public void setQueueParameter(QueueParameter parameter) throws TrexException {
    InMemoryTrexServer.get().addQueue(parameter.getIndexId());
  }

  public QueueStateList getQueuesByIndexId() throws TrexException {
    List<QueueStateReturn> list = new ArrayList<QueueStateReturn>();
    for (String id : indexIds) {
      if (InMemoryTrexServer.get().hasQueue(id)) {
        list.add(new QueueStateReturn(id, new ArrayList<DocStateReturn>()));
      }
    }
    return new QueueStateList(list);
  }
}
