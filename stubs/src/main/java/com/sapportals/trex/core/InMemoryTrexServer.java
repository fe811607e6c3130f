// Stand-in for the search server itself: the indexes live in this JVM's memory. Each index keeps
// its documents by key with their attributes and text content; searches evaluate the query rows
// against them. A document sent through the queue is indexed at once, so no queue holds work.
package com.sapportals.trex.core;

import com.sapportals.trex.TrexException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InMemoryTrexServer {

  /** Where this server answers (host:port), as the location lists report it. */
  public static final String LOCATION = System.getProperty("trex.location", "localhost:30005");

  static final InMemoryTrexServer INSTANCE = new InMemoryTrexServer();

  public static InMemoryTrexServer get() {
    return INSTANCE;
  }

  public static class StoredDocument {
    public final String indexId;
    public final String key;
    public String text = "";
    public final List<DocAttribute> attributes = new ArrayList<DocAttribute>();

    StoredDocument(String indexId, String key) {
      this.indexId = indexId;
      this.key = key;
    }

    public List<String> values(String name) {
      List<String> values = new ArrayList<String>();
      for (DocAttribute a : attributes) {
        if (a.getAttributeName().equalsIgnoreCase(name)) {
          values.add(a.getValue1());
        }
      }
      return values;
    }
  }

  public static class Index {
    public final String id;
    public final String description;
    public final Map<String, StoredDocument> documents = new LinkedHashMap<String, StoredDocument>();

    Index(String id, String description) {
      this.id = id;
      this.description = description;
    }
  }

  private final Map<String, Index> indexes = new LinkedHashMap<String, Index>();
  private final java.util.Set<String> queues = new java.util.HashSet<String>();

  /** Puts a queue in front of the index. */
  public synchronized void addQueue(String id) {
    queues.add(normalize(id));
  }

  public synchronized boolean hasQueue(String id) {
    return queues.contains(normalize(id));
  }

  static String normalize(String id) {
    return id == null ? null : id.toLowerCase(Locale.ENGLISH);
  }

  public synchronized void createIndex(String id, String description) throws TrexException {
    if (id == null || id.length() == 0) {
      throw new TrexException("No index id given", 1);
    }
    if (indexes.containsKey(normalize(id))) {
      throw new TrexException("Index " + id + " exists already", 2);
    }
    indexes.put(normalize(id), new Index(normalize(id), description));
  }

  public synchronized void deleteIndex(String id) throws TrexException {
    queues.remove(normalize(id));
    if (indexes.remove(normalize(id)) == null) {
      throw new TrexException("Index " + id + " does not exist", ReturnCode.INDEX_NOT_FOUND);
    }
  }

  public synchronized Index getIndex(String id) {
    return indexes.get(normalize(id));
  }

  /** The indexes whose id starts with namespace + ':' (all of them for a null namespace). */
  public synchronized List<Index> getIndexes(String namespace) {
    List<Index> list = new ArrayList<Index>();
    for (Index index : indexes.values()) {
      if (namespace == null || index.id.startsWith(normalize(namespace) + ":")) {
        list.add(index);
      }
    }
    return list;
  }

  /** Applies one document to its index; the outcome is set as the document's last error. */
  synchronized void apply(String indexId, IndexDocument doc) {
    Index index = indexes.get(normalize(indexId));
    if (index == null) {
      doc.setLastError(new ReturnCode(ReturnCode.INDEX_NOT_FOUND, "Index " + indexId + " does not exist"));
      return;
    }
    if (doc.getDocumentAction() == IndexDocument.ACTION_DELETE) {
      if (index.documents.remove(doc.getDocumentKey()) == null) {
        doc.setLastError(new ReturnCode(ReturnCode.DOCUMENT_NOT_FOUND, "Document " + doc.getDocumentKey() + " not found"));
      }
      return;
    }
    StoredDocument stored = new StoredDocument(index.id, doc.getDocumentKey());
    stored.text = doc.getContentText();
    stored.attributes.addAll(doc.getAttributes());
    index.documents.put(doc.getDocumentKey(), stored);
  }

  /** Replaces attribute values of an indexed document: removals first, then the new values. */
  synchronized ReturnCode updateAttributes(String indexId, String key, List<String> removed, List<DocAttribute> added) {
    Index index = indexes.get(normalize(indexId));
    if (index == null) {
      return new ReturnCode(ReturnCode.INDEX_NOT_FOUND, "Index " + indexId + " does not exist");
    }
    StoredDocument stored = index.documents.get(key);
    if (stored == null) {
      return new ReturnCode(ReturnCode.DOCUMENT_NOT_FOUND, "Document " + key + " not found");
    }
    for (String name : removed) {
      stored.attributes.removeIf(a -> a.getAttributeName().equalsIgnoreCase(name));
    }
    stored.attributes.addAll(added);
    return ReturnCode.OK;
  }
}
