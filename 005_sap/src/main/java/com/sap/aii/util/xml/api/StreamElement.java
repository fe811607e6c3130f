/*
 * Tracks one element of an XML stream being written: its prefix, the namespaces it declares and
 * its attributes. Namespace declarations and attributes are accepted only while the element is
 * open for attributes; closeForAttributes or setClosed ends that. getPrefix and getNamespaces
 * invert the inherited prefix-to-URI mapping, walking up the parent chain to find a prefix still
 * bound to a URI here.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

class StreamElement extends SAXElement {
  private String prefix;
  /**
   * Reverse index of this element's own non-empty declarations, URI to prefix.
   */
  private Map prefixes;
  private boolean openForAttributes;
  private AttributesImpl attributes;
  private static final Logger log = Logger.getLogger(StreamElement.class.getName());

  StreamElement(StreamElement father, String name, String prefix) {
    super(father, name);
    this.prefixes = new HashMap();
    this.openForAttributes = true;
    this.attributes = new AttributesImpl();

    this.prefix = prefix;
    this.namespaces = new HashMap();
  }

  public String getNamespace() {
    return (String)getPrefixMapping(true).get(prefix);
  }

  public Attributes getAttributes() {
    return attributes;
  }

  String getPrefix() {
    return prefix;
  }

  static void putNamespace(StreamElement element, String prefix, String uri) throws XMLException  {
    // A null or closed element is rejected, so declarations cannot be added after content follows
    // the start tag.
    if (element == null || (!element.openForAttributes)) {
      log.error("IBF.aiiutil.001530", "Unable to add attributes: ", (Throwable)null);
      throw new XMLException(XMLException.createMsg_ADD_ATTR());
    }
    element.addNamespace(prefix, uri);
    // The empty prefix marks the default namespace, which getPrefix handles separately, so it is
    // not indexed.
    if (!"".equals(prefix))
      element.prefixes.put(uri, prefix);
  }

  /**
   * Returns "" when uri is the default namespace (a null default counts as ""), else this
   * element's own prefix, else an ancestor's prefix that still maps to uri here, or null.
   */
  String getPrefix(String uri, boolean useDefault) {
    if (useDefault) {
      String def = getDefaultNamespace();
      if (def==null) def="";
      if (def.equals(uri)) return "";
    }
    String ret = (String)prefixes.get(uri);
    if (ret!=null) return ret;

    Map nsps = getPrefixMapping(true);
    for (StreamElement el = (StreamElement)getParent(); el!=null; el = (StreamElement)el.getParent()) {
      ret = el.getPrefix(uri, false);
      // An ancestor with no indexed prefix for uri ends the search with null rather than going
      // further up.
      if (ret==null) return null;
      // A prefix redeclared lower down is skipped: if an ancestor binds "a" to uri but "a" now
      // maps elsewhere, it no longer fits.
      if (uri.equals(nsps.get(ret))) return ret; 
      Iterator entries = el.getPrefixMapping(false).entrySet().iterator(); 
      while (entries.hasNext()) {
       Map.Entry entry = (Map.Entry)entries.next();
       if (uri.equals(entry.getValue())) {
         ret = (String)entry.getKey();
         if (uri.equals(nsps.get(ret))) return ret;
       }
      }
    }
    return null;
  }
  
  /**
   * Builds a URI-to-prefix map from the in-scope mapping; a URI reached by two prefixes lands in
   * doubts.
   */
  Map getNamespaces() {
    Map ret = new HashMap();
    Set doubts = new HashSet();
    Iterator entries = getPrefixMapping(true).entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry entry = (Map.Entry)entries.next();
      Object uri = entry.getValue();
      //If uri is already added, then add it to the doubts Set,
      //so we later on assure the prefix is the nearest prefix accessible from StreamElement,
      //as determined by getPrefix. 
      if (ret.put(uri, entry.getKey()) != null) doubts.add(uri);
    }
    Iterator doubtIt = doubts.iterator();
    while (doubtIt.hasNext()) {
      String uri = (String)doubtIt.next();
      ret.put(uri, getPrefix(uri, true));
    }
    return ret;
  }

  void closeForAttributes() {
    openForAttributes = false;
  }

  void addAttr(String uri, String name, String qname, String value) throws XMLException {
    if (!openForAttributes) {
      log.error("IBF.aiiutil.001530", "Unable to add attributes: ", (Throwable)null);  
      throw new XMLException(XMLException.createMsg_ADD_ATTR());
    }
    // Duplicates are checked by URI plus local name, not by qualified name.
    if (attributes.getValue(uri, name)!=null) {
      log.log(Level.ERROR, "IBF.aiiutil.001531", "Duplicate attribute: {0} :", (Throwable)null, qname);
      throw new XMLException(XMLException.createMsg_DUPL_ATTR(qname));
    }      
    attributes.addAttribute(uri, name, qname, "CDATA", value);
  }

  boolean isOpenForAttributes() {
   return openForAttributes;
  }
  
  /**
   * Closing the element also ends attribute adding.
   */
  void setClosed() {
    super.setClosed();
    closeForAttributes();
  }
}
