package com.sap.mdi.ddtypes;

/**
 * Receives the nodes of a dictionary type tree from DDTreeIterator.navigate(), in the manner of
 * a SAX content handler.
 */
public interface DDTreeContentHandler {

    void startTree();

    /**
     * Called on the way down; endNode is the matching call on the way up.
     */
    void startNode(DDObject node, int depth);

    void endNode(DDObject node, int depth);

    void endTree();
}
