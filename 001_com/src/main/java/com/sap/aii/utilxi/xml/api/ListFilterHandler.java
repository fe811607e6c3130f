/*
 * Broadcasts every SAX callback to an ordered list of SAXHandler objects, calling each in the
 * order it was added and sending any exception through one shared policy in handle. A handler that
 * throws SAXStopException is removed in the middle of the loop, so it gets no later events, and
 * the stop only reaches the caller once no handlers are left. XiSAXException and runtime
 * exceptions end the current broadcast early, and other checked exceptions are wrapped.
 * resolveEntity keeps the last non-null answer, and fatalError falls back to the default SAX
 * behaviour when nothing is registered.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class ListFilterHandler extends DefaultHandler {

  private static final Logger logger = Logger.getLogger(ListFilterHandler.class.getName());

  /**
   * Shared instance whose it() always returns an empty iterator, so every broadcast does nothing
   * and fatalError takes the default path; handlers added to it are stored but never reached
   * through it().
   */
  static final ListFilterHandler EMPTY = new EmptyListFilterHandler();

  /**
   * List order is call order, and the LinkedList iterator supports remove, which handle relies on
   * to drop a stopped handler during a broadcast.
   */
  private List handlerList = new LinkedList();

  /**
   * Every broadcast iterates through this method rather than handlerList directly, which is what
   * lets EmptyListFilterHandler supply an empty sequence by overriding it.
   */
  Iterator it() {
    return handlerList.iterator();
  }

  void addHandler(SAXHandler sh) {
    handlerList.add(sh);
  }

  public void comment(char[] ch, int start, int length) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.comment(ch, start, length);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  /**
   * Every handler is asked, even after one has answered. A later non-null result replaces an
   * earlier one: if handlers A and B both return sources, B's is used. When no handler answers,
   * the error is logged and a resolve exception is thrown instead of returning null.
   */
  public InputSource resolveEntity(String publicId, String systemId) throws XiSAXException {
    InputSource ret = null;
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        InputSource bet = sh.resolveEntity(publicId, systemId);
        if (bet != null) {
          ret = bet;
        }
      } catch (Exception e) {
        handle(e, it);
      }
    }

    if (ret == null) {
      logger.error("IBF.lib_cor.001580", "Could not resolveEntitiy- ListFilterHandler: ", (Throwable) null);
      throw SAXHandler.getResolveSAXException(publicId, systemId);
    }
    return ret;
  }

  public void notationDecl(String name, String publicId, String systemId) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.notationDecl(name, publicId, systemId);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.unparsedEntityDecl(name, publicId, systemId, notationName);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  /**
   * There is no try block here, so an exception from a handler leaves at once, bypassing handle
   * and skipping the handlers after it.
   */
  public void setDocumentLocator(Locator locator) {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      sh.setDocumentLocator(locator);
    }
  }

  public void startDocument() throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.startDocument();
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void endDocument() throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.endDocument();
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void startPrefixMapping(String prefix, String uri) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.startPrefixMapping(prefix, uri);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void endPrefixMapping(String prefix) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.endPrefixMapping(prefix);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.startElement(uri, localName, qName, attributes);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void endElement(String uri, String localName, String qName) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.endElement(uri, localName, qName);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void characters(char[] ch, int start, int length) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.characters(ch, start, length);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void ignorableWhitespace(char[] ch, int start, int length) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.ignorableWhitespace(ch, start, length);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void processingInstruction(String target, String data) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.processingInstruction(target, data);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void skippedEntity(String name) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.skippedEntity(name);
      } catch (Exception e) {
        handle(e, it);
      }
    }
  }

  public void warning(SAXParseException e) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.warning(e);
      } catch (Exception f) {
        handle(f, it);
      }
    }
  }

  public void error(SAXParseException e) throws XiSAXException {
    for (Iterator it = it(); it.hasNext();) {
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.error(e);
      } catch (Exception f) {
        handle(f, it);
      }
    }
  }

  public void fatalError(SAXParseException e) throws XiSAXException {
    // Becomes true as soon as one handler is visited, even if that handler is then removed by a
    // stop.
    boolean handled = false;
    for (Iterator it = it(); it.hasNext();) {
      handled = true;
      SAXHandler sh = (SAXHandler) it.next();
      try {
        sh.fatalError(e);
      } catch (Exception f) {
        handle(f, it);
      }
    }
    // With no handlers at all, DefaultHandler.fatalError rethrows the parse exception, which is
    // wrapped here so the method only throws XiSAXException.
    if (!handled) {
      try {
        super.fatalError(e);
      } catch (SAXException f) {
        throw new XiSAXException(f);
      }
    }
  }

  /**
   * Called from inside a broadcast loop with that loop's iterator, so it.remove() drops the
   * handler just called. Example: with handlers A and B, A throws SAXStopException; A is removed,
   * the loop moves on to B, and nothing escapes. If B later stops too, the list is empty and the
   * stop is rethrown to the caller. Runtime exceptions are logged before they are rethrown.
   */
  private void handle(Exception e, Iterator it) throws XiSAXException {
    if (e instanceof SAXStopException) {
      it.remove();
      if (handlerList.isEmpty()) {
        throw (SAXStopException) e;
      }
    } else if (e instanceof XiSAXException) {
      throw (XiSAXException) e;
    } else if (e instanceof RuntimeException) {
      logger.error("IBF.lib_cor.001581", "Error occured during parsing: ", e);
      throw (RuntimeException) e;
    } else {
      throw new XiSAXException(e);
    }
  }

  /**
   * Empty variant behind EMPTY; it overrides only it(), so handlerList and handle are inherited
   * but never used through iteration.
   */
  private static class EmptyListFilterHandler extends ListFilterHandler {

    private static final Iterator empty = Collections.EMPTY_LIST.iterator();

    Iterator it() {
      return empty;
    }

  }
}
