package com.sap.aii.utilxi.xml.api;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Element of a SAX stream as seen by the SAX parser: its name, its place in
 * the tree, the namespaces in scope and the text collected between its tags.
 * The namespaces are kept in a {@link NamespaceMapping} whose father is the
 * mapping of the parent element.
 */
public abstract class SAXElement {

    private final StringBuffer content = new StringBuffer(); // content of the element (all the stuff between the tags)
    private boolean closed = false; // to trace if the element is closed
    private final SAXElement father;
    private final String localName; // the local part of the name
    private final NamespaceMapping namespaceMapping; // namespaces in scope of the element
    private String path = null; // path of the node locally to the root
    private int level = 0; // level of the node (root is considered level 1)

    /**
     * Builds an element.
     * @param father the parent element, null for the root
     * @param localName the local name
     * @param nsm the namespaces in scope of the element
     */
    SAXElement(SAXElement father, String localName, NamespaceMapping nsm) {
        this.father = father;
        this.localName = localName;
        this.namespaceMapping = nsm;
    }

    /**
     * Returns the name of the current node, ie without any prefix
     */
    public String getName() {
        return localName;
    }

    /**
     * Returns the path of the node from the root, e.g. "a/b" for child b of root a.
     */
    public String getPath() {
        // The path is built on first use and cached. A father never changes after construction, so
        // the cached value stays valid. For example, child "b" of root "a" gives "a/b".
        if (path == null) {
            if (father == null) {
                path = localName;
            } else {
                path = father.getPath() + '/' + localName;
            }
        }
        return path;
    }

    /**
     * Returns the parent of a node. NULL if the root.
     */
    public SAXElement getParent() {
        return father;
    }

    /**
     * Returns the level of a node. 1 for the root node.
     */
    public int getLevel() {
        // A level of 0 means it has not been computed yet, because real levels start at 1. The
        // root is 1 and its child is 2.
        if (level == 0) {
            if (father == null) {
                level = 1;
            } else {
                level = father.getLevel() + 1;
            }
        }
        return level;
    }

    /**
     * Returns the content of the node ie the text between the tags collected so far.
     */
    public String getText() {
        return content.toString();
    }

    /**
     * Returns true if the end tag of this element has been reached.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Returns the namespace of the element
     */
    public abstract String getNamespace();

    /**
     * Returns the attributes of the element
     */
    public abstract Attributes getAttributes();

    /**
     * Returns the namespaces in scope of the element.
     */
    public NamespaceMapping getNamespaceMapping() {
        return namespaceMapping;
    }

    /**
     * Returns a map made of the prefixes key -> value uri of current element
     * @param allLevels if true all the prefixes applying to the element are returned (+the ones of the parent elements)
     */
    public Map getPrefixMapping(boolean allLevels) {
        return namespaceMapping.getPrefixMapping(allLevels);
    }

    /**
     * Returns the uri of a prefix, or null if the prefix is not declared.
     */
    public String getUri(String prefix) {
        // This looks through all levels, so a prefix declared on an ancestor is found too.
        return (String) getPrefixMapping(true).get(prefix);
    }

    /**
     * Returns the default namespace of the element, or null if none is declared.
     */
    public String getDefaultNamespace() {
        // The empty prefix is the key of the default namespace.
        return (String) getPrefixMapping(true).get("");
    }

    /**
     * return true if the element is located
     * @param path path of the possible ancestor element (path from Root)
     * @param depth take the nth parent element.
     *               if depth is 0, checks if the current element is path
     *               if depth is 1, checks if the parent element is path
     *               ...
     *               a negative depth returns false
     */
    public boolean isLocated(String path, int depth) {
        // Each step moves up one parent and lowers depth by one. Running past the root gives
        // false. For element a/b/c, isLocated("a/b", 1) is true.
        if (depth == 0) {
            return getPath().equals(path);
        } else if (depth > 0) {
            SAXElement parent = getParent();
            return (parent != null) && parent.isLocated(path, depth - 1);
        } else {
            return false;
        }
    }

    // Following methods are used by the SAX parser to fill the SAXElement object
    void setClosed() {
        closed = true;
    }

    void addContent(char[] chars, int start, int length) {
        // Text is appended rather than replaced, since SAX may deliver one text node in several
        // characters events.
        content.append(chars, start, length);
    }

    void addContent(String text) {
        // A null text is ignored; StringBuffer would otherwise append the four letters "null".
        if (text != null) {
            content.append(text);
        }
    }
}
