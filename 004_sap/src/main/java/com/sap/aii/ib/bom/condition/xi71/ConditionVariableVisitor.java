/*
 * Gathers into a set each visited node that is a variable or a context object, walking with
 * InSequenceIterator; getResult returns that same set, which grows across walks until clear.
 */
package com.sap.aii.ib.bom.condition.xi71;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConditionVariableVisitor implements ConditionNodeVisitor {
	
	private Set usedVariables;
	
	public ConditionVariableVisitor() {
		usedVariables = new HashSet();
	}

	public void visit(ConditionNode node) throws ConditionException {
		if(node.isVariable()){
			usedVariables.add(node);
		}
		if(node.isContextObject()){
			usedVariables.add(node);
		}
	}

	public Iterator buildIterator(ConditionNode root) {
		return new ConditionNodeIterator.InSequenceIterator(root);
	}

	public Object getResult() throws ConditionException {
		return usedVariables;
	}

	public void clear() {
		usedVariables.clear();
	}

}
