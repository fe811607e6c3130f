/*
 * Target node for an XML attribute: putValue adds the value as an attribute named by the qualified
 * name. Start and end write nothing because an attribute has no tag of its own.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.tf7.IOutputHandler;

public class AttributeStructureNode extends AStructureNode {

    AttributeStructureNode(final String name, final IResIterator iter,
            final int min, final int max) {
        super(name, iter, min, max);
    }

    public void putValue(final IOutputHandler handler, final Object value) {
        handler.addAttribute(qname, value);
    }

    public void startNode(final IOutputHandler handler) {
    }

    public void endNode(final IOutputHandler handler) {
    }

}
