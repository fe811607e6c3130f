package com.sap.aii.ib.bom.bpm.util;

import com.sap.aii.ib.bom.bpm.BpStepType;
import com.sap.aii.ib.bom.bpm.BpStepTypeComplex;
import com.sap.aii.ib.bom.bpm.BpStepTypeSimple;
import com.sap.aii.ib.bom.bpm.BpTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Default implementation of a <code>BpGraphIterator</code>.
 * 
 */
public class BpGraphIteratorImpl implements BpGraphIterator {

	/**
	 * The default branch type sequence. This is the order in which the types of
	 * branch of an instance of <code>BpStepTypeComplex</code> are accumulated.
	 */
	public static final String[] DEFAULT_BRANCH_TYPE_SEQ = new String[4];

	/*
	 * Initialises the default branch type sequence.
	 */
	static {
		DEFAULT_BRANCH_TYPE_SEQ[0] = "DEFAULT";
		DEFAULT_BRANCH_TYPE_SEQ[1] = "OTHERWISE";
		DEFAULT_BRANCH_TYPE_SEQ[2] = "EXCEPTION";
		DEFAULT_BRANCH_TYPE_SEQ[3] = "DEADLINE";
	}

	private List steps;

	private int cursor;

	private int order;

	private String[] branchTypeSequence;
	
	private BpStepTypeComplex root;

	/**
	 * 
	 * Creates a <code>BpGraphIteratorImpl</code> using the default order and
	 * the default branch type sequence.
	 * 
	 * @param root
	 * @throws IllegalArgumentException
	 *             if the argument is <code>null</code>
	 */
	public BpGraphIteratorImpl(BpStepTypeComplex root) {
		this(root, LEFT_ORDER);
	}

	/**
	 * 
	 * Creates a <code>BpGraphIteratorImpl</code> using the order specified and
	 * the default branch type sequence.
	 * 
	 * @param root
	 * @param order
	 * @throws IllegalArgumentException
	 *             if the order value is invalid
	 */
	public BpGraphIteratorImpl(BpStepTypeComplex root, int order) {
		this(root, order, DEFAULT_BRANCH_TYPE_SEQ);
	}

	/**
	 * 
	 * Creates a <code>BpGraphIteratorImpl</code> using the order specified and
	 * the branch type sequence specified.
	 * 
	 * @param root
	 *            the root step of the graph to be iterated
	 * @param order
	 *            the way, in which the branches of <code>root</code> and their
	 *            children are iterated
	 *            <ul>
	 *            <li><code>LEFT_ORDER</code> iteration is based on the start
	 *            transitions of the branches</li>
	 *            <li><code>RIGHT_ORDER</code> iteration is based on the end
	 *            transitions of the branches</li>
	 *            </ul>
	 * @param branchTypeSequence
	 *            sequence of branch types, in which the branches of an instance
	 *            of <code>BpStepTypeComplex</code> are considered
	 * @throws IllegalArgumentException
	 *             if the argument is <code>null</code>, if
	 *             <code>branchTypeOrder</code> is invalid, if the order value
	 *             is invalid
	 */
	public BpGraphIteratorImpl(BpStepTypeComplex root, int order,
			String[] branchTypeSequence) {
		// Null root is rejected before any state is built, so a failed construction never parses.
		if (root == null) {
			throw new IllegalArgumentException("null value");
		}
		// The sequence must hold one to four entries, each one of the four known branch type
		// names; null entries fail the check.
		if (!isValidBranchTypeSequence(branchTypeSequence)) {
			throw new IllegalArgumentException("branchTypeOrder");
		}
		if (!isValidOrder(order)) {
			throw new IllegalArgumentException("order");
		}
		// The list and cursor must exist before parseRoot, which adds to the list.
		resetDataStructure();
		resetCursor();

		this.root = root;
		this.order = order;
		this.branchTypeSequence = branchTypeSequence;

		// The whole graph is flattened eagerly here, so later graph changes are only seen after
		// refresh.
		parseRoot();
	}

	/**
	 * Throws <code>UnsupportedOperationException</code>.
	 * 
	 * @throws UnsupportedOperationException
	 * 
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		// The cursor points at the last returned step, starting at -1, so the next step is at
		// cursor + 1.
		int next = cursor + 1;
		Object o;
		/* retrieving an element beyond the end throws an IndexOutOfBoundsException */
		try {
			// Any failure from the list, including an index past the end, counts as no next
			// element; a null entry in the list would also end iteration early.
			o = steps.get(next);
		} catch (Throwable t) {
			o = null;
		}
		return o != null;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// The cursor only advances after hasNext has confirmed a step exists at cursor + 1.
		cursor++;
		return steps.get(cursor);
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.util.BpGraphIterator#refresh()
	 */
	public void refresh() {
		// Clearing before parsing avoids duplicating steps; the cursor reset comes last so
		// iteration restarts at the first step.
		resetDataStructure();
		parseRoot();
		resetCursor();
	}

	/**
	 * Parses the <code>BpStepTypeComplex</code> instance in the
	 * <code>root</code> field.
	 */
	protected void parseRoot() {
		parseStepComplex(root);
	}

	/**
	 * Adds the specified <code>BpStepTypeSimple</code> instance to the
	 * navigation steps. This method may be overridden by subclasses to exclude
	 * specific <code>BpStepTypeSimple</code> instances from the result set.
	 * 
	 * @param step
	 */
	protected void parseStepSimple(BpStepTypeSimple step) {
		steps.add(step);
	}

	/**
	 * Adds the specified <code>BpStepTypeComplex</code> instance to the
	 * navigation steps. This method may be overridden by subclasses to exclude
	 * specific <code>BpStepTypeComplex</code> instances from the result set.
	 * 
	 * @param step
	 */
	protected void parseStepComplex(BpStepTypeComplex step) {
		// A complex step is added before its children, so the iteration is pre-order: the owner
		// always precedes every step in its branches.
		steps.add(step);

		// Branches are grouped by type in sequence order; with the default sequence, all DEFAULT
		// branches come before OTHERWISE, EXCEPTION and DEADLINE branches.
		for (int i = 0; i < branchTypeSequence.length; i++) {
			parseBranches(step, step.getBranchesOfType(branchTypeSequence[i]));
		}
	}

	/**
	 * Determines the way, in which the step children in the branches of an
	 * instance of <code>BpStepTypeComplex</code> (<code>owner</code>) are
	 * iterated and parses those children.
	 * 
	 * @param owner
	 * @param branches
	 */
	protected void parseBranches(BpStepTypeComplex owner,
			BpStepTypeComplex.Branch[] branches) {
		for (int i = 0; i < branches.length; i++) {
			// Order was validated in the constructor, so one of the two cases always applies.
			switch (order) {
			case LEFT_ORDER:
				parseBranchLeft(owner, branches[i]);
				break;
			case RIGHT_ORDER:
				parseBranchRight(owner, branches[i]);
				break;
			}
		}
	}

	/**
	 * Parses the children of the branch specified. The children are iterated
	 * based on the order, in which their start nodes are linked to the branch.
	 * 
	 * @param owner
	 * @param branch
	 */
	protected void parseBranchLeft(BpStepTypeComplex owner, BpStepTypeComplex.Branch branch) {
		// the first transition connected to the start of the
		// branch
		BpTransition trans = branch.getStartTransition();
		// the successor of the first transition
		BpStepType step = trans.getSuccessor();

		// The walk ends when the chain of transitions returns to the owner; a branch whose chain
		// never reaches the owner would loop forever.
		while (step != owner) {
			if (step instanceof BpStepTypeComplex) {
				parseStepComplex((BpStepTypeComplex) step);
			} else if (step instanceof BpStepTypeSimple) {
				parseStepSimple((BpStepTypeSimple) step);
			}

			// Each step must have an outbound transition, otherwise the walk fails with a null
			// dereference.
			trans = step.getTransitionOutbound();
			step = trans.getSuccessor();
		}
	}

	/**
	 * Parses the children of the branch specified. The children are iterated
	 * based on the order, in which their end nodes are linked to the branch.
	 * 
	 * @param owner
	 * @param branch
	 */
	protected void parseBranchRight(BpStepTypeComplex owner, BpStepTypeComplex.Branch branch) {
		// the transition connected to the end of the
		// branch
		BpTransition trans = branch.getEndTransition();
		// the predecessor of the last transition
		BpStepType step = trans.getPredecessor();

		// Walks the branch backwards from its end, so steps appear in reverse order compared to
		// LEFT_ORDER.
		while (step != owner) {
			if (step instanceof BpStepTypeComplex) {
				parseStepComplex((BpStepTypeComplex) step);
			} else if (step instanceof BpStepTypeSimple) {
				parseStepSimple((BpStepTypeSimple) step);
			}

			// Each step must have an inbound transition for the backward walk to continue.
			trans = step.getTransitionInbound();
			step = trans.getPredecessor();
		}
	}

	/**
	 * Resets the cursor to the initial position, which is one element before
	 * the first element.
	 */
	protected void resetCursor() {
		// -1 means no step has been returned yet, so the first next() yields index 0.
		cursor = -1;
	}

	/**
	 * Resets the data structure used to calculate the next step, so that this
	 * data structure may be populated anew. The default data structure is an
	 * <code>ArrayList</code>. This method will be called before parsing the
	 * root.
	 */
	protected void resetDataStructure() {
		// The list is created lazily on first use and reused by refresh.
		if (steps == null) {
			steps = new ArrayList();
		} else {
			steps.clear();
		}
	}

	private static final boolean isValidBranchTypeSequence(
			String[] branchTypeSequence) {
		// A null array fails here with a NullPointerException rather than an
		// IllegalArgumentException.
		if ((branchTypeSequence.length < 1)
				|| (branchTypeSequence.length > DEFAULT_BRANCH_TYPE_SEQ.length)) {
			return false;
		}
		boolean isValid = false;
		for (int i = 0; i < branchTypeSequence.length; i++) {
			isValid = isValidBranchType(branchTypeSequence[i]);
			if (!isValid) {
				return false;
			}
		}
		return isValid;
	}

	/**
	 * Names are compared case sensitively against the four default branch types.
	 */
	private static final boolean isValidBranchType(String branchType) {
		return branchType != null ? (branchType
				.equals("DEFAULT")) || (branchType
				.equals("OTHERWISE")) || (branchType
				.equals("EXCEPTION")) || (branchType
				.equals("DEADLINE")) : false;
	}

	/**
	 * Only LEFT_ORDER and RIGHT_ORDER are accepted; any other int is invalid.
	 */
	private static final boolean isValidOrder(int order) {
		boolean isValid = false;
		switch (order) {
		case LEFT_ORDER:
			isValid = true;
			break;
		case RIGHT_ORDER:
			isValid = true;
		}
		return isValid;
	}

}
