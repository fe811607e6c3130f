/*
 * Ordered list of child nodes held by one part of a node with children. Adding and clearing
 * invalidate the owning node's children, while remove only drops the entry. Copying works only
 * through copyAndSetNewPosessorPart, which deep-copies each child under the new part's node.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class XsdModelNodeList extends XsdModelNodeWithChildrenPart{

	// ===========================================
	// Sub type : Constructor
	// ===========================================
	/** constructor
	 */
	XsdModelNodeList(XsdModelNodeWithChildrenPart aPosessorPart){
		super(aPosessorPart);
	}
	// ===========================================
	// Sub type : service methods
	// ===========================================
	void add(int aPosition, XsdModelNode aNode){
		// Clamps the position: a negative value becomes 0 and one past the end becomes size, so
		// with three entries, position 7 appends at 3.
		final int pos;
		if (aPosition < 0) pos = 0;
		else {
			if (aPosition > list.size()) aPosition = list.size();
			pos = aPosition;
		}
		list.add(pos, aNode);
		posessor().invalidateChildren();
	}

	Iterator iterator(){return list.iterator();}
	void clear() {
		list.clear();
		posessor().invalidateChildren();
	}
	boolean isEmpty(){return list.isEmpty();}

	/** @param aNode Knoten, muss nicht enthalten sein
	 * @return Index des Knotens, -1 falls nicht existiert
	 */
	int indexOf(XsdModelNode aNode){return list.indexOf(aNode);}

	/** entfernt den Knoten nur aus der Liste
	 */
	void remove(XsdModelNode aNode){list.remove(aNode);}
	/**
	 * Null for an empty list instead of an exception.
	 */
	XsdModelNode getLast(){
		if (isEmpty()) return null;
		return (XsdModelNode) list.get(list.size()-1);
	}
	XsdModelNodePart copyAndSetNewPosessor(XsdModelNode aNode){
		// A list is copied only as a part of another part, never directly for a node.
		throw new InvalidCallException(BabelMessage.createFromString("copyAndSetNewPosessor must not be called in this context!"));
	}

	/**
	 * Children are copied in order with the new part's node as parent; the new list is filled
	 * directly, so no children are invalidated.
	 */
	XsdModelNodePart copyAndSetNewPosessorPart(XsdModelNodePart aPart){
		final XsdModelNodeList lcopiedNodeList = new XsdModelNodeList((XsdModelNodeWithChildrenPart)aPart);
		for (int i = 0;i<list.size();++i){
			final XsdModelNode lcurrentNode = (XsdModelNode) list.get(i);
			final XsdModelNode lcurrentCopy = lcurrentNode.copyInternal((XsdModelNodeWithChildren)aPart.node);
			lcopiedNodeList.list.add(i, lcurrentCopy);
		}
		return lcopiedNodeList;
	}

	// ===========================================
	// Sub type : fields
	// ===========================================

	private final List list = new ArrayList();
}
