package com.sap.aii.utilxi.xml.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base class of the SAX handlers parsed by {@link XML#SAXparse(SAXHandler)}.
 * <p>
 * A SAXHandler may hold sub handlers ({@link #addHandler(SAXHandler)}). Every
 * event method of this class passes the event on to the sub handlers, so a
 * subclass that overrides an event method calls the super method to let its
 * sub handlers see the event too. During parsing the handler can ask for the
 * element being processed ({@link #getElement()}), which carries its path,
 * namespaces and text, and can skip the rest of the element
 * ({@link #discardSubtree()}). A sub handler that needs no more events throws a
 * {@link SAXStopException}.
 * <p>
 * Comments are passed on only to handlers that are comment aware
 * ({@link #setCommentAwareness(boolean)}).
 */
public class SAXHandler extends DefaultHandler {

    /** The sub handlers, null as long as there is none. */
    private List handlers = null;

    /** Whether comment events are wanted. */
    private boolean commentAware = false;

    /**
     * Creates a handler without sub handlers.
     */
    public SAXHandler() {
    }

    /**
     * Creates a handler that passes the events on to the given handler.
     * @param sh the first sub handler
     */
    public SAXHandler(SAXHandler sh) {
        addHandler(sh);
    }

    /**
     * Adds a sub handler that receives the events passed on by this handler.
     * A {@link ControlledSAXHandler} is reached through its controler, so the
     * controler is added in its place.
     * @param sh the sub handler
     */
    public void addHandler(SAXHandler sh) {
        // The controlled handler is reached through its controler, so the controler takes its
        // place in the list.
        if (sh instanceof ControlledSAXHandler) {
            sh = ((ControlledSAXHandler) sh).getControler();
        }
        addHandlerInt(sh);
    }

    /**
     * Adds a sub handler as it is (used by {@link ControlledSAXHandler} to
     * connect itself to its controler).
     * @param sh the sub handler
     */
    final void addHandlerInt(SAXHandler sh) {
        // The list is created on the first add, so getHandlers returns null until then.
        if (handlers == null) {
            handlers = new ArrayList();
        }
        handlers.add(sh);
    }

    /**
     * Returns the sub handlers.
     * @return the sub handlers, or null if there is none
     */
    final Collection getHandlers() {
        // This is a read-only view, not a copy: handlers added later show through it.
        return handlers == null ? null : Collections.unmodifiableList(handlers);
    }

    /**
     * Tells whether this handler or one of its sub handlers wants comment events.
     * @return true if comments are reported
     */
    public boolean isCommentAware() {
        // The check recurses, so the result is true if any handler anywhere in the sub tree is
        // comment aware.
        if (commentAware) {
            return true;
        }
        if (handlers != null) {
            for (int i = 0; i < handlers.size(); i++) {
                if (((SAXHandler) handlers.get(i)).isCommentAware()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets whether this handler wants comment events.
     * @param aware true to receive {@link #comment(char[], int, int)}
     */
    public void setCommentAwareness(boolean aware) {
        this.commentAware = aware;
    }

    /**
     * Returns the element being processed: in startElement the element just
     * opened, in endElement the element being closed, else the innermost open
     * element. Valid only while parsing.
     * @return the element, or null outside of any element
     */
    public SAXElement getElement() {
        // This throws IllegalStateException outside a running parse.
        return manager().getActualElement(false);
    }

    /**
     * Skips the rest of the current element for this handler and its sub
     * handlers: no more events reach them until the element ends.
     */
    public void discardSubtree() {
        manager().discardSubtree(false);
    }

    /**
     * Returns the manager of the running parse.
     */
    private static ManagingHandler manager() {
        ManagingHandler m = ManagingHandler.getActualManager();
        if (m == null) {
            throw new IllegalStateException("no SAX parsing running");
        }
        return m;
    }

    /**
     * Returns the handler passing events on to the sub handlers of the
     * handler receiving the current event.
     */
    private static ListFilterHandler worker() {
        // Unlike manager(), no running parse is not an error here: events then go to
        // ListFilterHandler.EMPTY.
        ManagingHandler m = ManagingHandler.getActualManager();
        return m == null ? ListFilterHandler.EMPTY : m.getWorker();
    }

    /**
     * Creates a list for collecting event data of a handler.
     * @return a new empty list
     */
    protected static List createList() {
        return new ArrayList();
    }

    /**
     * Creates the exception thrown when no handler resolves an external entity.
     * @param publicId the public identifier of the entity
     * @param systemId the system identifier of the entity
     * @return the exception
     */
    static XiSAXException getResolveSAXException(String publicId, String systemId) {
        // Either id may be null; string concatenation then shows it as "null".
        return new XiSAXException("external entity not resolved (publicId " + publicId
                                  + ", systemId " + systemId + ")");
    }

    /**
     * Receives a comment (only if comment aware) and passes it on.
     * @param ch the characters of the comment
     * @param start offset within ch
     * @param length length of the comment
     * @throws XiSAXException if a sub handler fails
     */
    public void comment(char[] ch, int start, int length) throws XiSAXException {
        // Every event method hands the event to the worker only. A subclass that overrides one
        // must call super, or its sub handlers miss that event.
        worker().comment(ch, start, length);
    }

    public InputSource resolveEntity(String publicId, String systemId) throws XiSAXException {
        return worker().resolveEntity(publicId, systemId);
    }

    public void notationDecl(String name, String publicId, String systemId) throws XiSAXException {
        worker().notationDecl(name, publicId, systemId);
    }

    public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
        throws XiSAXException {
        worker().unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    public void setDocumentLocator(Locator locator) {
        worker().setDocumentLocator(locator);
    }

    public void startDocument() throws XiSAXException {
        worker().startDocument();
    }

    public void endDocument() throws XiSAXException {
        worker().endDocument();
    }

    public void startPrefixMapping(String prefix, String uri) throws XiSAXException {
        worker().startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws XiSAXException {
        worker().endPrefixMapping(prefix);
    }

    /**
     * An override of startElement that skips super hides the element from all sub handlers,
     * including their discardSubtree and getElement state.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws XiSAXException {
        worker().startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName) throws XiSAXException {
        worker().endElement(uri, localName, qName);
    }

    public void characters(char[] ch, int start, int length) throws XiSAXException {
        worker().characters(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws XiSAXException {
        worker().ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws XiSAXException {
        worker().processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws XiSAXException {
        worker().skippedEntity(name);
    }

    /**
     * Warnings and errors are passed on like other events, so a sub handler decides whether to
     * throw.
     */
    public void warning(SAXParseException e) throws XiSAXException {
        worker().warning(e);
    }

    public void error(SAXParseException e) throws XiSAXException {
        worker().error(e);
    }

    public void fatalError(SAXParseException e) throws XiSAXException {
        worker().fatalError(e);
    }
}
