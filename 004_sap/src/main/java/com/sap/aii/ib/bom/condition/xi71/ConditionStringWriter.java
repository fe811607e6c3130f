/*
 * Rebuilds condition text from TreeWalker's repeated visits, which return a complex node before
 * each child and once after the last. getCount records how often each node has been seen.
 * writeNode compares that count with the child count to place the node's text before, between or
 * after its children, joining pieces with single spaces.
 */
package com.sap.aii.ib.bom.condition.xi71;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class ConditionStringWriter implements ConditionNodeVisitor {
	
	private static final char WHITESPACE = ' ';
	private StringBuffer buffer;
	private Map counterMap;
	
	public ConditionStringWriter() {
		init();
	}
	
	private void init(){
		this.buffer = new StringBuffer();
		this.counterMap = new Hashtable();
	}
	
	/**
	 * This method simply cleans this visitor and sets all the fields
	 * to default values as if recently instantiated.
	 *
	 */
	public void clear() {
		init();
	}
	
	public void visit(ConditionNode node) throws ConditionException {
		if(node == null){
			return;
		}
		writeNode(node, buffer);
	}

	private void writeNode(ConditionNode node, StringBuffer buffer) {
		int size = node.size();
		int count = getCount(node);
		String append = null;
		
		if(ConditionUtil.getParserToken("ROOT").equals(node.getValue())) { //$NON-NLS-1$
			// ROOT is written only on its final visit, after every child.
			if(count > size) {
				append = node.getValue();
			}
		} else if(isParenthesis(node)) {
			if(count == 1) {
				append = ConditionUtil.getParserToken("PARENTHESIS_LEFT"); //$NON-NLS-1$
			} else if(count > size) {
				append = ConditionUtil.getParserToken("PARENTHESIS_RIGHT"); //$NON-NLS-1$
			}
		} else if(size == 1) {
			// A one-child node is written on its first visit, before its operand.
			if(count == 1) {
				append = node.getValue();
			}
		} else if(size > 1){
			// For two children the visits count 1, 2, 3 and only 2 lies between, so children x and
			// 5 give "x = 5".
			if(count > 1 && count < size+1) {
				append = node.getValue();
			}
		} else {
			//default behavior (constant)
			append = node.getValue();
		}
		
		if(append != null){
			if(getBuffer().length() != 0) {
				getBuffer().append(WHITESPACE);
			}
			getBuffer().append(append);
		}
	}
	
	private static boolean isParenthesis(ConditionNode node) {
		String val = node.getValue();
		if(val == null) {
			val = ""; //$NON-NLS-1$
		}
		return val.startsWith(ConditionUtil.getParserToken("PARENTHESIS_LEFT")) || //$NON-NLS-1$
			val.endsWith(ConditionUtil.getParserToken("PARENTHESIS_RIGHT")); //$NON-NLS-1$
	}
	
	/**
	 * Counts are keyed by the node itself, so they depend on its equals and hashCode and last
	 * until clear.
	 */
	private int getCount(ConditionNode node) {
		Integer counter;
		if(counterMap.containsKey(node)) {
			counter = (Integer)counterMap.get(node);
		} else {
			counter = new Integer("0"); //$NON-NLS-1$
		}
		counter = new Integer(counter.intValue() + 1);
		counterMap.put(node, counter);
		return counter.intValue();
	}

	public Iterator buildIterator(ConditionNode node) {
		return new ConditionNodeIterator.TreeWalker(node);
	}

	public Object getResult() throws ConditionException {
		return getBuffer().toString();
	}

	private StringBuffer getBuffer() {
		return buffer;
	}

}
