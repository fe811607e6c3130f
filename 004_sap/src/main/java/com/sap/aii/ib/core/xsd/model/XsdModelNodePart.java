/*
 * Base for pieces owned by a model node, such as descriptions and child lists. A part made from
 * another part shares that part's node, so nested parts all refer to the same owner. Copying a
 * part means making a copy bound to a new owner.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.log.api.Logger;

abstract class XsdModelNodePart {

	// ===========================================
	// Sub type : Constructor
	// ===========================================
	/** constructor
	 */
	XsdModelNodePart(XsdModelNode aNode){
		super();
		node = aNode;
		log.finer("Created " + this + " as part of " + aNode);
	}
	XsdModelNodePart(XsdModelNodePart aPart){
		super();
		node = aPart.node;
		log.finer("Created " + this + " as component of " + aPart);
	}
	// ===========================================
	// Sub type : fields
	// ===========================================
	final XsdModelNode node;

	/**
	 * Forwards to the owner's change, which does nothing in XsdModelNode.
	 */
	void change(){node.change();}
	abstract XsdModelNodePart copyAndSetNewPosessor(XsdModelNode aNode);
	/**
	 * By default a part copied into another part takes that part's node as its owner.
	 */
	XsdModelNodePart copyAndSetNewPosessorPart(XsdModelNodePart aPart){return copyAndSetNewPosessor(aPart.node);}

    private static final Logger log = Logger.getLogger(XsdModelNodePart.class);
}
