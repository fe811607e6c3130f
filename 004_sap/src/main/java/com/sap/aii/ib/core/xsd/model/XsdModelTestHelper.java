/*
 * Static checks for tests on table nodes. Each returns false when the table node or its model node
 * is null; otherwise it gives the model node's own element or attribute answer.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.table.XsTNode;

/**
 * Utilities for test purposes only.
 * 
 */
public class XsdModelTestHelper {

    private XsdModelTestHelper() {
    }

    public static boolean isElement(XsTNode node) {
        if (node == null) {
            return false;
        }
        if (node.getModelNode() == null) {
            return false;
        }
        return node.getModelNode().isElement();
    }

    public static boolean isAttribute(XsTNode node) {
        if (node == null) {
            return false;
        }
        if (node.getModelNode() == null) {
            return false;
        }
        return node.getModelNode().isAttribute();
    }
}
