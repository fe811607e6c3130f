// Stand-in for the search server client: collects documents and attribute updates for one index
// and sends them to the in-memory search server; documents that failed are kept as error documents.
package com.sapportals.trex.core;

import com.sapportals.trex.TrexException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IndexManager {

  private String indexId;
  private boolean queueServer;
  private final List<IndexDocument> documents = new ArrayList<IndexDocument>();
  private final Map<String, List<String>> removed = new LinkedHashMap<String, List<String>>();
  private final Map<String, List<DocAttribute>> added = new LinkedHashMap<String, List<DocAttribute>>();
  private final List<IndexDocument> errors = new ArrayList<IndexDocument>();

  public void setIndexId(String indexId) {
    this.indexId = indexId;
  }

  public void useQueueServer(boolean queueServer) {
    this.queueServer = queueServer;
  }

  public void addDocument(IndexDocument document) throws TrexException {
    if (document.getDocumentKey() == null) {
      throw new TrexException("A document needs a key", 21);
    }
    documents.add(document);
  }

  /** Sends the collected documents; those that failed are kept for getIndexErrorDocuments. */
  public void index() throws TrexException {
    errors.clear();
    for (IndexDocument doc : documents) {
      InMemoryTrexServer.get().apply(indexId, doc);
      if (doc.getLastError().getCode() != 0) {
        errors.add(doc);
      }
    }
    documents.clear();
  }

  /** The in-memory index needs no optimising: searches always see every indexed document. */
  public void optimize() throws TrexException {
  }

  public void removeAllAttributeValues(String documentKey, String attributeName) {
    removed.computeIfAbsent(documentKey, k -> new ArrayList<String>()).add(attributeName);
    added.computeIfAbsent(documentKey, k -> new ArrayList<DocAttribute>());
  }

  public void addAttributeValue(String documentKey, String attributeName, String value) {
    removed.computeIfAbsent(documentKey, k -> new ArrayList<String>());
    added.computeIfAbsent(documentKey, k -> new ArrayList<DocAttribute>()).add(new DocAttribute(attributeName, value, ""));
  }

  /** Sends the collected attribute changes; documents not in the index become error documents. */
  public void updateDocumentAttributes() throws TrexException {
    errors.clear();
    for (Map.Entry<String, List<String>> e : removed.entrySet()) {
      ReturnCode rc = InMemoryTrexServer.get().updateAttributes(indexId, e.getKey(), e.getValue(), added.get(e.getKey()));
      if (rc.getCode() != 0) {
        IndexDocument doc = new IndexDocument();
        doc.setDocumentKey(e.getKey());
        doc.setLastError(rc);
        errors.add(doc);
      }
    }
    removed.clear();
    added.clear();
  }

  public IndexDocument[] getIndexErrorDocuments() {
    return errors.toArray(new IndexDocument[0]);
  }
}
