// Stand-in for the search server client: builds a search over one or more indexes of the
// in-memory search server. The query rows (terms on the text, attribute conditions EQ/LT/GT/BT,
// operators AND/OR and brackets, AND binding before OR) are evaluated per document; the hits are
// sorted, paged and cut down to the requested attributes, or counted per attribute value.
package com.sapportals.trex.core;

import com.sapportals.trex.TrexException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Searches run in this JVM over the documents held in InMemoryTrexServer, so this stub works
 * differently from a search server in several ways. The language given to addIndexId is ignored.
 * The term action and content type set on query rows are never read. A term matches when its '*'
 * wildcard pattern occurs anywhere in the stored text, case-insensitively, with no linguistic
 * processing. Every hit gets the rank value 1.0 rather than a computed relevance.
 */
public class SearchManager {

  public static final int RESULT_DOCUMENTS_REQUESTED = 1;
  public static final int ATTRIBUTE_DISTRIBUTION_REQUESTED = 2;

  private final List<String> indexIds = new ArrayList<String>();
  private final List<String> requestedAttributes = new ArrayList<String>();
  private final List<QueryEntry> query = new ArrayList<QueryEntry>();
  private String sortAttribute;
  private boolean sortAscending = true;
  private int from = 1;
  private int to = 10;
  private int maxNumberOfValues;
  private int requestedResults = RESULT_DOCUMENTS_REQUESTED;

  public void addIndexId(String indexId, String language) {
    indexIds.add(indexId);
  }

  public void setResultFromTo(int from, int to) {
    this.from = from;
    this.to = to;
  }

  public void addRequestedAttribute(String name) {
    requestedAttributes.add(name);
  }

  public void addQueryEntry(QueryEntry entry) {
    query.add(entry);
  }

  public void addSortAttribute(String name, boolean ascending) {
    sortAttribute = name;
    sortAscending = ascending;
  }

  public void setMaxNumberOfValues(int max) {
    maxNumberOfValues = max;
  }

  public void setRequestedSearchResults(int requested) {
    requestedResults = requested;
  }

  public SearchResult search() throws TrexException {
    List<InMemoryTrexServer.StoredDocument> hits = new ArrayList<InMemoryTrexServer.StoredDocument>();
    int indexSize = 0;
    synchronized (InMemoryTrexServer.get()) {
      for (String id : indexIds) {
        InMemoryTrexServer.Index index = InMemoryTrexServer.get().getIndex(id);
        if (index == null) {
          return new SearchResult(new ArrayList<ResultDocument>(), 0, 0, new ArrayList<AttributeDistribution>(),
              new ReturnCode(ReturnCode.INDEX_NOT_FOUND, "Index " + id + " does not exist"));
        }
        indexSize += index.documents.size();
        for (InMemoryTrexServer.StoredDocument doc : index.documents.values()) {
          if (query.isEmpty() || new Evaluator(doc).matches()) {
            hits.add(doc);
          }
        }
      }
    }
    if (sortAttribute != null) {
      Comparator<InMemoryTrexServer.StoredDocument> c = Comparator.comparing(d -> first(d, sortAttribute));
      hits.sort(sortAscending ? c : c.reversed());
    }
    List<AttributeDistribution> distributions = new ArrayList<AttributeDistribution>();
    List<ResultDocument> page = new ArrayList<ResultDocument>();
    if ((requestedResults & ATTRIBUTE_DISTRIBUTION_REQUESTED) != 0) {
      for (String name : requestedAttributes) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (InMemoryTrexServer.StoredDocument doc : hits) {
          for (String v : doc.values(name)) {
            counts.merge(v, 1, Integer::sum);
          }
        }
        List<AttributeDistributionValue> values = new ArrayList<AttributeDistributionValue>();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
            .limit(maxNumberOfValues > 0 ? maxNumberOfValues : Long.MAX_VALUE)
            .forEach(e -> values.add(new AttributeDistributionValue(e.getKey(), e.getValue())));
        distributions.add(new AttributeDistribution(name, values));
      }
    }
    if ((requestedResults & RESULT_DOCUMENTS_REQUESTED) != 0) {
      for (int i = Math.max(from, 1) - 1; i < Math.min(to, hits.size()); i++) {
        InMemoryTrexServer.StoredDocument doc = hits.get(i);
        List<DocAttribute> attributes = new ArrayList<DocAttribute>();
        for (DocAttribute a : doc.attributes) {
          if (requestedAttributes.isEmpty() || containsIgnoreCase(requestedAttributes, a.getAttributeName())) {
            attributes.add(a);
          }
        }
        page.add(new ResultDocument(doc.indexId, doc.key, 1.0f, attributes));
      }
    }
    return new SearchResult(page, hits.size(), indexSize, distributions, ReturnCode.OK);
  }

  private static boolean containsIgnoreCase(List<String> names, String name) {
    for (String n : names) {
      if (n.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  private static String first(InMemoryTrexServer.StoredDocument doc, String name) {
    List<String> values = doc.values(name);
    return values.isEmpty() ? "" : values.get(0);
  }

  /** Recursive descent over the query rows for one document: or := and (OR and)*, and := primary (AND? primary)*. */
  private class Evaluator {
    private final InMemoryTrexServer.StoredDocument doc;
    private int pos;

    Evaluator(InMemoryTrexServer.StoredDocument doc) {
      this.doc = doc;
    }

    boolean matches() throws TrexException {
      boolean result = or();
      if (pos != query.size()) {
        throw new TrexException("Query row " + pos + " (" + query.get(pos).getRowType() + ") unexpected", 10);
      }
      return result;
    }

    private boolean isOperator(String op) {
      return pos < query.size() && "OPERATOR".equals(query.get(pos).getRowType())
          && op.equalsIgnoreCase(query.get(pos).getValue1());
    }

    private boolean or() throws TrexException {
      boolean result = and();
      while (isOperator("OR")) {
        pos++;
        result |= and();
      }
      return result;
    }

    private boolean and() throws TrexException {
      boolean result = primary();
      while (pos < query.size() && !isOperator("OR") && !")".equals(query.get(pos).getRowType())) {
        if (isOperator("AND")) {
          pos++;
        }
        result &= primary();
      }
      return result;
    }

    private boolean primary() throws TrexException {
      if (pos >= query.size()) {
        throw new TrexException("Query ends where a term is expected", 10);
      }
      QueryEntry e = query.get(pos++);
      if ("(".equals(e.getRowType())) {
        boolean result = or();
        if (pos >= query.size() || !")".equals(query.get(pos).getRowType())) {
          throw new TrexException("Query misses a closing bracket", 10);
        }
        pos++;
        return result;
      }
      if ("TERM".equals(e.getRowType())) {
        return "*".equals(e.getValue1()) || wildcard(e.getValue1()).matcher(doc.text).find();
      }
      if ("ATTRIBUTE".equals(e.getRowType())) {
        return attributeMatches(e);
      }
      throw new TrexException("Query row type " + e.getRowType() + " unexpected", 10);
    }

    private boolean attributeMatches(QueryEntry e) {
      String op = e.getOperator() == null ? "EQ" : e.getOperator().toUpperCase(Locale.ENGLISH);
      if ("EQ".equals(op) && "*".equals(e.getValue1())) {
        return true;
      }
      for (String v : doc.values(e.getLocation())) {
        if (v == null) {
          continue;
        }
        if ("EQ".equals(op) && wildcard(e.getValue1()).matcher(v).matches()
            || "LT".equals(op) && v.compareTo(e.getValue1()) < 0
            || "GT".equals(op) && v.compareTo(e.getValue1()) > 0
            || "BT".equals(op) && v.compareTo(e.getValue1()) >= 0 && v.compareTo(e.getValue2()) <= 0) {
          return true;
        }
      }
      return false;
    }
  }

  /** A value with '*' wildcards as a case-insensitive pattern. */
  private static Pattern wildcard(String value) {
    StringBuilder sb = new StringBuilder();
    String[] parts = value.split("\\*", -1);
    for (int i = 0; i < parts.length; i++) {
      sb.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
    }
    return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
  }
}
