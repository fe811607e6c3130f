package com.sap.aii.utilxi.xml.xdom;

/**
 * A node of an XDOM tree that has a text: the text of an element is the
 * text of its whole subtree.
 */
public interface XNode {

    /**
     * @return the text of the node
     */
    String getText();
}
