/*
 * Walks a ConditionNode tree in several orders using one stack of NodeWrapper entries, seeded with
 * the root. Each wrapper pairs a node with a cursor over its children. Each subclass's getNext
 * peeks the top and either pushes the next child or pops a finished node, then picks which node to
 * return. Every iterator here rejects remove.
 */
package com.sap.aii.ib.bom.condition.xi71;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public abstract class ConditionNodeIterator implements Iterator {
	
	/** Depth-first pre-order*/
	public static final int FIRST_ORDER = 0;
	public static final int POST_ORDER = 1;
	protected Stack stack = new Stack();
	
	protected ConditionNodeIterator(ConditionNode node) {
		stack.push(new NodeWrapper(node));
	}

	public boolean hasNext() {
		return !stack.isEmpty();
	}

	public Object next() {
		if(!hasNext()) {
			throw new NoSuchElementException(); 
		}
		return getNext().getNode();
	}
	
	protected abstract NodeWrapper getNext();
	
	protected static class NodeWrapper {
		protected ConditionNode node;
		/**
		 * Index of the last child pushed; -1 means no child has been pushed yet, which is what
		 * isIndexInitial tests.
		 */
		protected int cursor;
		
		protected NodeWrapper(ConditionNode node) {
			this.node = node;
			cursor = -1;
		}
		
		public ConditionNode getNode() {
			return node;
		}
		
		public int getSize() {
			return node.size();
		}
		
		public NodeWrapper getChildNode(int index) {
			return new NodeWrapper(node.get(index));
		}
		
		public boolean isComplex() {
			return node.isComplex();
		}
		
		public boolean isIndexInitial() {
			return cursor == -1;
		}
		
		public boolean hasNextIndex() {
			return cursor + 1 < node.size();
		}
		
		public int getNextIndex() {
			if(!hasNextIndex()) {
				throw new IndexOutOfBoundsException();
			}
			++cursor;
			return cursor;
		}
	}
	
	/**
	 * This class defines a strategy to walk a tree in a pre order way (recursive) giving priority to
	 * successor nodes.
	 * 
	 */
	public static class TreeWalker extends ConditionNodeIterator {
		
		/**
		 * Constructor for an Iteration strategy over a tree depth first (preorder)
		 * @param root root node of the tree to iterate over
		 */
		public TreeWalker(ConditionNode root) {
			super(root);
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * A complex node is returned once before each child and again when popped, so R with
		 * leaves A and B yields R, A, R, B, R.
		 */
		protected NodeWrapper getNext() {
			NodeWrapper node = (NodeWrapper)stack.peek();
			if(node.isComplex() && node.hasNextIndex()) {
				stack.push(node.getChildNode(node.getNextIndex()));
			} else {
				node = (NodeWrapper)stack.pop();
			}
			return node;
		}
		
	}
	
	/**
	 * This class implements an in sequence traversing strategy.
	 */
	public static class InSequenceIterator extends ConditionNodeIterator {
		
		public InSequenceIterator(ConditionNode root) {
			super(root);
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Descends to the first child before returning anything, returns the parent between later
		 * children, and returns a one-child node after its child: R with leaves A and B yields A,
		 * R, B, and U with child A yields A, U.
		 */
		protected NodeWrapper getNext() {
			NodeWrapper node = (NodeWrapper)stack.peek();
			if(node.isComplex()) {
				if(node.isIndexInitial()) {
					stack.push(node.getChildNode(node.getNextIndex()));
					node = getNext();
				} else if(node.hasNextIndex()){
					stack.push(node.getChildNode(node.getNextIndex()));
				} else {
					node = (NodeWrapper)stack.pop();
					if(node.getSize() != 1) {
						node = getNext();
					}
				}
			} else {
				node = (NodeWrapper)stack.pop();
			}
			// Drops finished complex nodes that do not have exactly one child, since they are
			// never returned, so the stack empties when nothing is left.
			while(!stack.isEmpty()) {
				NodeWrapper top = (NodeWrapper)stack.peek();
				if(!top.isComplex() || top.isIndexInitial() || top.hasNextIndex() || top.getSize() == 1) {
					break;
				}
				stack.pop();
			}
			return node;
		}
	}
	
	/**
	 * This class defines a strategy to walk a tree in post order:
	 * the children of a node are returned before the node itself.
	 */
	public static class PostOrderIterator extends ConditionNodeIterator {
		
		public PostOrderIterator(ConditionNode root) {
			super(root);
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Pushes children recursively until a node has none left, so R with leaves A and B yields
		 * A, B, R.
		 */
		protected NodeWrapper getNext() {
			NodeWrapper node = (NodeWrapper)stack.peek();
			if(node.isComplex() && node.hasNextIndex()) {
				stack.push(node.getChildNode(node.getNextIndex()));
				node = getNext();
			} else {
				node = (NodeWrapper)stack.pop();
			}
			return node;
		}
		
	}
	
	public static class FirstOrderIterator extends ConditionNodeIterator {
		
		public FirstOrderIterator(ConditionNode root) {
			super(root);
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Returns a complex node as its first child is pushed and passes through it on later
		 * calls, so R with leaves A and B yields R, A, B.
		 */
		protected NodeWrapper getNext() {
			NodeWrapper node = (NodeWrapper)stack.peek();
			if(node.isComplex()) {
				if(node.isIndexInitial()) {
					stack.push(node.getChildNode(node.getNextIndex()));
				} else if(node.hasNextIndex()){
					stack.push(node.getChildNode(node.getNextIndex()));
					node = getNext();
				} else {
					stack.pop();
					node = getNext();
				}
			} else {
				stack.pop();
			}
			return node;
		}

		/**
		 * True while any wrapper on the stack still has an unvisited child index, not merely while
		 * the stack is non-empty.
		 */
		public boolean hasNext() {
			Iterator it = stack.iterator();
			while(it.hasNext()) {
				NodeWrapper node = (NodeWrapper) it.next();
				if(node.hasNextIndex()) {
					return true;
				}
			}
			return false;
		}
		
	}
}
