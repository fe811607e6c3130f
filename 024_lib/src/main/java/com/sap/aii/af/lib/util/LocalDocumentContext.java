package com.sap.aii.af.lib.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;

public class LocalDocumentContext {

    private Entry root_;
    private Stack<Entry> levels_ = new Stack<>();
    private StringBuilder currentCharacterData_;
    private int level_;
    private int ignoreLevels_;

    private static class Entry {
        private String stringValue_;
        private Map<String, Entry> children_;

        private Entry(String name, String stringValue, Map<String, Entry> childValue) {
            stringValue_ = stringValue;
            children_ = childValue;
        }
    }

    public enum Level {
        CURRENT,
        ROOT
    }

    public LocalDocumentContext() {
        this(1);
    }

    public LocalDocumentContext(int ignoreLevels) {
        ignoreLevels_ = ignoreLevels;
        if (ignoreLevels < 0) {
            throw new IllegalArgumentException("ignoreLevels must be >= 0");
        }
    }

    /**
     * Walks path from index pos downward; a missing entry at any step gives null instead of an
     * exception.
     */
    private String getElement(Entry node, int pos, String... path) {
        if (node == null || node.children_ == null) {
            return null;
        } else {
            Entry value = node.children_.get(path[pos]);

            if (path.length - pos == 1) {
                return value == null ? null : value.stringValue_;
            } else {
                return getElement(value, pos + 1, path);
            }
        }
    }

    /**
     * Gets the element on the given path, starting at the root or at the current level.
     *
     * @param level Whether the path starts at the current level or at the root.
     * @param path The local path to the elements including the parent.
     * @return The elements string if found, otherwise null.
     */
    public String getElementAsString(Level level, String... path) {

        if (path.length < 1) {
            throw new IllegalArgumentException("The path argument must not be empty");
        }

        if (level == Level.CURRENT) {
            // Throws EmptyStackException if no element is currently open.
            return getElement(levels_.peek(), 0, path);
        } else {
            return getElement(root_, 0, path);
        }
    }

    /**
     * Called at the start of the document.
     *
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    public void startDocument() {

    }

    /**
     * Called at the end of the document.
     *
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    public void endDocument() {
        // Any later element event or CURRENT lookup fails with a NullPointerException until a new
        // context is made.
        levels_ = null;
    }

    /**
     * Called at the start of an element.
     *
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) {
        Entry nextLevelEntry = new Entry(sName, null, new HashMap<String, Entry>());
        // an element's text starts at its own start tag, not at the parent's indentation before it
        currentCharacterData_ = null;
        // Elements nested shallower than ignoreLevels are counted but not stored; with the default
        // 1 the document element becomes the root.
        if (++level_ >= ignoreLevels_) {
            if (root_ == null) {
                root_ = nextLevelEntry;
            } else {
                // A later sibling with the same local name replaces the earlier one, so only the
                // last is kept.
                levels_.peek().children_.put(sName, nextLevelEntry);
            }
            levels_.push(nextLevelEntry);
        }
    }

    /**
     * Called at the end of an element.
     *
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    public void endElement(String namespaceURI, String sName, String qName) {
        if (--level_ >= ignoreLevels_) {
            levels_.pop();

            // Replaces the child just closed with a leaf holding its text, so only text values
            // stay reachable; the closed element's own children are lost.
            if (!levels_.isEmpty()) {
                levels_.peek().children_.put(sName, new Entry(
                        sName,
                        currentCharacterData_ == null ? null : currentCharacterData_.toString(),
                        null));
            }
        } else {
            // We have read all interesting start levels, so we start with the next root element.
            root_ = null;
            levels_.clear();
        }

        // Text is reset at each end tag, so mixed content before a child is dropped.
        currentCharacterData_ = null;
    }

    /**
     * Collects the character data of the current element.
     *
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    public void characters(char[] buf, int offset, int len) {
        if (currentCharacterData_ == null) {
            currentCharacterData_ = new StringBuilder();
        }
        currentCharacterData_.append(buf, offset, len);
    }
}
