/*
 * A node that owns an ordered list of child nodes and can surround its own content with raw text.
 * preValue is written unescaped right after the start tag, and postValue right before the end tag.
 * isStructure reports whether any added child is a LeafStructureNode, which includes StructureNode
 * children because this class extends it.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.tf7.IOutputHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StructureNode extends LeafStructureNode {
    protected List children;
    private String preValue = null;
    private String postValue = null;
    /**
     * Stays false while only other AStructureNode kinds are added.
     */
    private boolean structure = false;

    StructureNode(String name, IResIterator iter, int min, int max, String decl, int numOfChildren) {
        super(name, iter, min, max, decl);
        // numOfChildren only sets the list's starting capacity.
        children = new ArrayList(numOfChildren);
    }

    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }

    public void setPostValue(String postValue) {
        this.postValue = postValue;
    }

    public Iterator getChildElements() {
        return children.iterator();
    }

    public void addChildElement(AStructureNode child) {
        if (child instanceof LeafStructureNode) structure = true;
        children.add(child);
    }

    public boolean isStructure() {
        return structure;
    }

    public void putValue(IOutputHandler handler, Object value) {
        //Put Value normally
        super.putValue(handler, value);
    }

    public void startNode(IOutputHandler handler) {
        super.startNode(handler);
        if (this.preValue != null) {
            handler.putValueUnescaped(this.preValue);
        }
    }

    public void endNode(IOutputHandler handler) {
        if (this.postValue != null) {
            handler.putValueUnescaped(this.postValue);
        }
        super.endNode(handler);
    }
}
