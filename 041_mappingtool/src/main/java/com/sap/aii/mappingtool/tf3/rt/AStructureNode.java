/*
 * Base class of the nodes that describe the target structure. Each node holds a qualified name,
 * the iterator that supplies its values, and its minimum and maximum occurrence; a negative
 * maximum is stored as unbounded. Subclasses write themselves through an IOutputHandler via
 * startNode, putValue and endNode. By default a node has no sorting and no children, and
 * createNode picks the concrete subclass from a type code and a child count.
 */
package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tf3.IOutputHandler;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public abstract class AStructureNode {

    public final static int       MAX_OCCURS_UNBOUNDED = Integer.MAX_VALUE;

	protected CommonIResIterator      iter;

    protected String              qname;

    protected int                 min        = -1;

    protected int                 max        = MAX_OCCURS_UNBOUNDED;
    
    protected static final int ELEMENT		= 1;
    
    protected static final int ATTRIBUTE	= 3;

    protected AStructureNode(String name, IResIterator iterator, int min,
            int max) {
        setQName(name);
        setResIterator(iterator);
        setOccurences(min, max);
    }

    public int getMinOccurs() {
        return min;
    }

    public int getMaxOccurs() {
        return max;
    }

    public void setOccurences(int _min, int _max) {
        min = _min;
        max = _max;
        if (max < 0) max = MAX_OCCURS_UNBOUNDED; 
    }

    public void setQName(String name) {
        qname = name;
    }

    public String getQName() {
        return qname;
    }

    public void setResIterator(IResIterator iterator) {
        if (iterator == null) throw new NullPointerException("Iterator is null, node " + getQName());
        iter = iterator;
        // Gives the iterator a back-reference to this node under "STRUCTURE_NODE". Because the
        // constructor calls this method, a node cannot be built with a null iterator.
        iterator.setParameter("STRUCTURE_NODE", this);
    }

    public CommonIResIterator getResIterator() {
        return iter;
    }

    public boolean isSorted() {
        return false;
    }

    public String getSortField() {
        return null;
    }

    public Iterator getChildElements() {
        return Collections.EMPTY_LIST.iterator();
    }

    public Comparator getComparator() {
        return null;
    }

    public boolean isStructure() {
        return false;
    }

    public boolean isAccending() {
        return false;
    }

    /**
     * Does nothing here, so sort settings are dropped on any node that does not override it.
     */
    public void setSortField(String sortField, boolean aScending) {
    }

    public void setSortField(String sortField, Comparator comp,
            boolean aScending) {
    }

    public void setComparator(Comparator comp) {
    }
    
    /**
     * Example: ELEMENT with 3 children gives a StructureNode and ELEMENT with 0 gives a
     * LeafStructureNode. ATTRIBUTE ignores nsDecl and the child count, and any other type throws.
     */
    public static AStructureNode createNode(int type, String name, IResIterator iter, int min, int max, String nsDecl, int numOfChildren){
    	if(type==ATTRIBUTE){
    		return new AttributeStructureNode(name, iter, min, max);
    	} else if(type==ELEMENT){
    		if(numOfChildren!=0){
    			return new StructureNode(name, iter, min, max, nsDecl, numOfChildren);
    		} else {
    			return new LeafStructureNode(name, iter, min, max, nsDecl);
    		}
    	} else {
    		throw new BaseRuntimeException("unknown node type!");
    	}
    }
    
    public abstract void startNode(IOutputHandler handler);

    public abstract void endNode(IOutputHandler handler);

    public abstract void putValue(IOutputHandler handler, String value);
    
    
    /**
     * Throws unless a subclass overrides it; AttributeStructureNode does not override it.
     */
    public void addChildElement(AStructureNode child){
        throw new BaseRuntimeException("cannot add child node to attribute or leaf");
    }
}
