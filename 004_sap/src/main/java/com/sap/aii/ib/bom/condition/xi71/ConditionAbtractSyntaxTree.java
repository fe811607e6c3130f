/*
 * Keeps a condition's token string together with the root of the tree parsed from it; this class
 * only stores, resets and searches that tree. The search methods walk the tree with a visitor
 * through the visitor's own iterator and return an empty set when there is no root or the walk
 * throws. A new instance starts in the initial state: empty string, no root.
 */
package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Couples the root node of the abstract syntax tree with its token string.
 */
public class ConditionAbtractSyntaxTree implements java.io.Serializable, Cloneable {
	
	public ConditionAbtractSyntaxTree() {
	}
	
	public String getTokenString() {
		return tokenString;
	}
	
	public void setTokenString(String tokenString) {
		this.tokenString = tokenString;
	}
	
	public ConditionNode getRoot() {
		return root;
	}
	
	public void setRoot(ConditionNode root) {
		this.root = root;
	}
	
	public void resetRoot() {
		this.root = null;
	}
	
	public boolean isInitial() {
		return ("".equals(tokenString) && (root == null));
	}
	
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the copy shares the same root node and its
			// subtree.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			Logger.getLogger(getClass()).error("clone(): ", e);
		}
		return null;
	}
	
	/**
	 * A context-object node matches when the base element parsed by DataManager equals name, any
	 * other variable node when its value does; a null name or empty tree gives an empty set.
	 */
	public java.util.Collection findVariableNodes(String name) {
		if ((name == null) || (getRoot() == null)) {
			return java.util.Collections.EMPTY_SET;
		}
		java.util.Collection result = new java.util.HashSet();
		java.util.Iterator it = findVariableNodes().iterator();
		while (it.hasNext()) {
			ConditionNode node = (ConditionNode) it.next();
			if (node.isContextObject()
				&& name.equals(DataManager.parseContextObjectBaseElement(node))) {
				result.add(node);
			} else if (name.equals(node.getValue())) {
				result.add(node);
			}
		}
		return result;
	}
	
	/**
	 * Returns a Collection of those nodes, which contain a local variable in the abstract syntax
	 * tree.
	 */
	public java.util.Collection findVariableNodes() {
		if (getRoot() == null) {
			return java.util.Collections.EMPTY_SET;
		}
		ConditionVariableVisitor v = new ConditionVariableVisitor();
		java.util.Iterator it = v.buildIterator(root);
		java.util.Collection result;
		try {
			while (it.hasNext()) {
				((ConditionNode) it.next()).accept(v);
			}
			result = (java.util.Collection) v.getResult();
		} catch (Exception e) {
			result = java.util.Collections.EMPTY_SET;
		}
		
		return result;
	}
	
	/**
	 * Returns a Collection of those nodes, which contain a context object in the abstract syntax
	 * tree.
	 */
	public java.util.Collection findContextObjectsNodes() {
		if (getRoot() == null) {
			return java.util.Collections.EMPTY_SET;
		}
		ConditionContextObjectVisitor v = new ConditionContextObjectVisitor();
		java.util.Iterator it = v.buildIterator(root);
		java.util.Collection result;
		try {
			while (it.hasNext()) {
				((ConditionNode) it.next()).accept(v);
			}
			result = (java.util.Collection) v.getResult();
		} catch (Exception e) {
			result = java.util.Collections.EMPTY_SET;
		}
		
		return result;
	}
	
	public void replaceToken(String currentToken, String newToken) {
		if (tokenString == null || currentToken == null || newToken == null)
			return;
		// Padding with spaces replaces only space-delimited occurrences: with current a and new b,
		// "x = a " becomes "x = b ", but "abc" and a token at the very start or end without a
		// surrounding space stay unchanged.
		String currentPattern = " " + currentToken + " ";
		String newPattern = " " + newToken + " ";
		tokenString = tokenString.replace(currentPattern, newPattern);
	}
	
	private ConditionNode root;
	private String tokenString = "";
	
	private static final long serialVersionUID = 42L;
}
