// Stand-in for the search server client: administration of the in-memory search server (its
// indexes, servers, version and the mime types whose content it indexes as text).
package com.sapportals.trex.core.admin;

import com.sapportals.trex.TrexException;
import com.sapportals.trex.TrexVersion;
import com.sapportals.trex.core.InMemoryTrexServer;
import com.sapportals.trex.core.util.LocationList;
import com.sapportals.trex.util.string.StringVec;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * AdminManager answers from this JVM's InMemoryTrexServer instead of asking a server. The mime
 * types and the version are fixed values, and every server list holds only the one configured
 * location. getTREXVersionInfo ignores its URL.
 */
public class AdminManager {

  private String indexId;

  public void setIndexId(String indexId) {
    this.indexId = indexId;
  }

  public AdminIndex showIndex() throws TrexException {
    InMemoryTrexServer.Index index = InMemoryTrexServer.get().getIndex(indexId);
    if (index == null) {
      throw new TrexException("Index " + indexId + " does not exist", 6);
    }
    synchronized (InMemoryTrexServer.get()) {
      return new AdminIndex(index.id, index.documents.size());
    }
  }

  public void deleteIndex() throws TrexException {
    InMemoryTrexServer.get().deleteIndex(indexId);
  }

  public ServerIndexList getAllIndices() throws TrexException {
    return getAllIndices(null);
  }

  public ServerIndexList getAllIndices(String namespace) throws TrexException {
    List<IndexShortDescription> list = new ArrayList<IndexShortDescription>();
    for (InMemoryTrexServer.Index index : InMemoryTrexServer.get().getIndexes(namespace)) {
      list.add(new IndexShortDescription(index.id, index.description));
    }
    return new ServerIndexList(list);
  }

  public StringVec getValidMimeTypes() throws TrexException {
    StringVec vec = new StringVec();
    vec.add("text/plain");
    vec.add("text/html");
    return vec;
  }

  public LocationList showQueueServer() throws TrexException {
    return location();
  }

  public LocationList showIndexServer() throws TrexException {
    return location();
  }

  public ArrayList showHttpServer() throws TrexException {
    return location();
  }

  public ArrayList getActiveHttpServers() throws TrexException {
    return location();
  }

  public TrexVersion getTREXVersionInfo(URL url) throws TrexException {
    return new TrexVersion("7", "1", "0");
  }

  private static LocationList location() {
    LocationList list = new LocationList();
    list.add(InMemoryTrexServer.LOCATION);
    return list;
  }
}
