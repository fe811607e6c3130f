/*
 * Tracks the open element path during a SAX parse, building a SAXElementLoc for each start tag
 * with its namespace scope and then passing each event on to the NodeHandler logic. Prefix
 * mappings are held back until the next startElement, so they can be folded into that element's
 * NamespaceMapping before they are forwarded. Each instance makes itself the thread's actual
 * manager when it is constructed and remembers the previous one, so free() must be called, in
 * nested order, to restore it. Lexical callbacks are accepted and ignored.
 */
package com.sap.aii.utilxi.xml.api;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ext.LexicalHandler;

class ManagingHandler extends NodeHandler implements LexicalHandler {

  private SAXElementLoc currentElement = null;
  /**
   * Points to the element that startElement is opening; once that call finishes it equals
   * currentElement, and after endElement both point to the parent.
   */
  private SAXElementLoc toBeOpened = null;
  /**
   * Parallel to uris: entry j of prefixes pairs with entry j of uris. Both are null when no
   * mapping is waiting.
   */
  private List prefixes = null;
  private List uris = null;

  private final Object father;

  private NodeHandler actualNodeHandler;

  /**
   * Holds one manager per thread; the father field of each instance links it to the one it
   * replaced, forming a stack.
   */
  private final static ThreadLocal actualHandler = new ThreadLocal();

  private NamespaceListener nsl = new NamespaceListener() {
    private static final long serialVersionUID = 420L;
  };

  ManagingHandler(SAXHandler sh) {
    super(sh);
    // With changes disallowed, this listener's setChangeable returns false whatever is asked.
    nsl.setAllowChanges(false);
    father = actualHandler.get();
    actualHandler.set(this);
  }

  void free() {
    actualHandler.set(father);
  }

  static ManagingHandler getActualManager() {
    return (ManagingHandler) actualHandler.get();
  }

  /**
   * actualNodeHandler starts null, so init or this setter must run before discardSubtree or
   * getWorker is used.
   */
  void setActualNode(NodeHandler handler) {
    this.actualNodeHandler = handler;
  }

  SAXElement getActualElement(boolean tbo) {
    if (tbo) {
      return toBeOpened;
    } else {
      return currentElement;
    }
  }
  
  void discardSubtree(boolean tbo) {
  	actualNodeHandler.skipped = getActualElement(tbo);
  }

  ListFilterHandler getWorker() {
    return actualNodeHandler.listHandler;
  }

  void init() {
    actualNodeHandler = this;
  }

  public void startPrefixMapping(String prefix, String uri) {
    if (prefixes == null) {
      prefixes = createList();
      uris = createList();
    }
    prefixes.add(prefix);
    uris.add(uri);
  }

  /**
   * The new mapping inherits from the enclosing element's mapping, or from none at the root, and
   * is frozen before the element is built.
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException {
    NamespaceMapping fm;
    if (currentElement == null) {
      fm = null;
    } else {
      fm = currentElement.getNamespaceMapping();
    }
    NamespaceMapping nsm = new NamespaceMapping(fm, nsl);

    if (prefixes != null) {
      for (int j = 0; j < prefixes.size(); j++) {
        String prefix = (String) prefixes.get(j);
        String nsp = (String) uris.get(j);
        nsm.setGenNamespace(prefix, nsp);
      }
    }
    nsm.setChangeability(false);
    toBeOpened = new SAXElementLoc(currentElement, uri, localName, nsm, attributes);
    if (prefixes != null) {
      for (int j = 0; j < prefixes.size(); j++) {
        super.startPrefixMapping((String) prefixes.get(j), (String) uris.get(j));
      }
    }
    // Clearing the buffers limits the held-back mappings to this one element start.
    uris = null;
    prefixes = null;
    // The switch happens before super.startElement so handlers see the new element as current. Its
    // attributes are cleared afterwards, so they can only be read during this call.
    currentElement = toBeOpened;
    super.startElement(uri, localName, qName, attributes);
    currentElement.setBackAttributes();
  }

  public void endElement(String uri, String localName, String qName) throws XiSAXException {
    // Handlers run first, while the closing element is still current; only then is it closed and
    // the position moved up to its parent.
    super.endElement(uri, localName, qName);
    currentElement.setClosed();
    toBeOpened = currentElement = (SAXElementLoc) currentElement.getParent();
  }

  public void characters(char[] ch, int start, int length) throws XiSAXException {
    // Text is added to the current element before handlers are notified, so they can read it
    // during this call.
    currentElement.addContent(ch, start, length);
    super.characters(ch, start, length);
  }

  public void startCDATA() { }

  public void endCDATA() { }

  public void startDTD(String name, String publicId, String systemId) { }

  public void endDTD() { }

  public void startEntity(String name) {
  }

  public void endEntity(String name) {

  }

  /**
   * Extends SAXElement with the namespace URI and an attributes reference that is held only while
   * the element's start is being handled.
   */
  private static class SAXElementLoc extends SAXElement {

    private Attributes attributes;
    private String uri;

    public SAXElementLoc(SAXElementLoc father, String uri, String localName, NamespaceMapping nsm, Attributes attributes) {
      super(father, localName, nsm);
      this.uri = uri;
      this.attributes = attributes;
    }

    public String getNamespace() {
      return uri;
    }

    public Attributes getAttributes() {
      return attributes;
    }

    void setBackAttributes() {
      this.attributes = null;
    }
  }
}
