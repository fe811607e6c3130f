/*
 * Base for the nodes of a target XML structure, each bound to the result iterator that supplies
 * its values and to minimum and maximum occurrence counts. createNode picks the concrete node from
 * a type code and a child count, while subclasses decide how startNode, putValue and endNode write
 * to an output handler. Nodes that stand for the same element can be chained as duplicates in both
 * directions, and a counter start set on one node flows forward along that chain. The sorting and
 * child hooks here are empty or no-ops, so leaf-like nodes need not override them.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.tf7.IOutputHandler;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class AStructureNode {

    public static final int MAX_OCCURS_UNBOUNDED = Integer.MAX_VALUE;

    protected static final int ATTRIBUTE = 3;

    protected static final int ELEMENT = 1;

    private static final int VARIABLE = 4;

    protected String qname;

    protected int max = Integer.MAX_VALUE;

    protected int min = -1;

    protected IResIterator iter;

    private AStructureNode nextDupl;

    private AStructureNode prevDupl;

    private int cntStart = 0;

    protected AStructureNode(final String name, final IResIterator iterator,
            final int minOccurs, final int maxOccurs) {
        // The name is set before the iterator so that the null-iterator exception message can
        // include it.
        setQName(name);
        setResIterator(iterator);
        setOccurences(minOccurs, maxOccurs);
    }

    public void addChildElement(AStructureNode child) {
        throw new BaseRuntimeException(
                "cannot add child node to attribute or leaf");
    }

    public static AStructureNode createNode(final int type, final String name,
            final IResIterator iterator, final int minOccurs,
            final int maxOccurs, final String nsDecl, final int numOfChildren) {
        // Attributes ignore nsDecl and numOfChildren; an element with zero children becomes a leaf
        // and any other count a structure node, while any other type code throws.
        if (type == ATTRIBUTE) {
            return new AttributeStructureNode(name, iterator, minOccurs,
                    maxOccurs);
        } else if (type == ELEMENT) {
            if (numOfChildren == 0) {
                return new LeafStructureNode(name, iterator, minOccurs,
                        maxOccurs, nsDecl);
            }
            return new StructureNode(name, iterator, minOccurs, maxOccurs,
                    nsDecl, numOfChildren);
        }
        throw new BaseRuntimeException("unknown node type!");

    }

    public static AStructureNode createVar(String name, IResIterator _iter,
            GlobalContainer _gc) {
        return new VariableStrucNode(name, _iter, _gc);
    }

    public Iterator getChildElements() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Comparator getComparator() {
        return null;
    }

    public int getCounterStart() {
        return cntStart;
    }

    public int getMaxOccurs() {
        return max;
    }

    public int getMinOccurs() {
        return min;
    }

    public AStructureNode getNextDuplicated() {
        return nextDupl;
    }

    public AStructureNode getPrevDuplicated() {
        return prevDupl;
    }

    public String getQName() {
        return qname;
    }

    public IResIterator getResIterator() {
        return iter;
    }

    public String getSortField() {
        return null;
    }

    public boolean isAccending() {
        return false;
    }

    public boolean isSorted() {
        return false;
    }

    public boolean isStructure() {
        return false;
    }

    /**
     * Recurses along the duplicate chain, so every following duplicate gets the same start; nodes
     * before this one keep theirs.
     */
    public void setCntStart(int start) {
        cntStart = start;
        if (nextDupl != null) {
            nextDupl.setCntStart(start);
        }
    }

    public void setComparator(Comparator comp) {
    }

    /**
     * Also sets the back link on node, so a null node throws NullPointerException.
     */
    public void setNextDuplicated(AStructureNode node) {
        nextDupl = node;
        node.setPrevDuplicated(this);
    }

    public final void setOccurences(int minOccurs, int maxOccurs) {
        min = minOccurs;
        max = maxOccurs;
        // Any negative maximum means unbounded: setOccurences(0, -1) stores min 0 and max
        // Integer.MAX_VALUE.
        if (maxOccurs < 0) {
            max = Integer.MAX_VALUE;
        }
    }

    public final void setQName(final String name) {
        qname = name;
    }

    public final void setResIterator(final IResIterator iterator) {
        if (iterator == null) {
            throw new NullPointerException("Iterator is null, node "
                    + getQName());
        }
        iter = iterator;
        // Registers this node on the iterator under STRUCTURE_NODE, so the node can be read back
        // from the iterator's parameters.
        iterator.setParameter("STRUCTURE_NODE", this);
    }

    public void setSortField(String sortField, boolean accending) {
    }

    public void setSortField(String sortField, Comparator comp,
            boolean accending) {
    }

    public boolean xmlField() {
        return true;
    }

    private void setPrevDuplicated(AStructureNode node) {
        prevDupl = node;
    }

    public abstract void endNode(IOutputHandler handler);

    public abstract void putValue(IOutputHandler handler, Object value);

    public abstract void startNode(IOutputHandler handler);

    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Produces name[min,max], for example item[0,2147483647] for an unbounded node with
        // minimum 0.
        buf.append(getQName()).append('[').append(getMinOccurs()).append(',');
        buf.append(getMaxOccurs()).append(']');
        return buf.toString();
    }

}
