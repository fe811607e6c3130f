package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

import java.util.Vector;

/**
 * A class that provides simple IMessageTest objects and composite (list) of
 * IMessageTests such that the list can be interpreted in a conjunctive or
 * disjunctive manner.
 */
public class SimpleMessageTest {

	/**
	 * Only the static tests and nested classes are used, so this class is never instantiated.
	 */
	private SimpleMessageTest() {
		super();
	}

	// instances
	/**
	 * This IMessageTest always returns true.
	 */
	public final static MessageTest ANY = new Constant(true);

	/**
	 * This IMessageTest always returns false.
	 */
	public final static MessageTest NONE = new Constant(false);

	/**
	 * A test that always returns the value it was constructed with.
	 */
	public static class Constant implements MessageTest {
		private boolean value;

		public Constant(boolean v) {
			value = v;
		}

		public boolean test(MessageContext in) {
			return value;
		}

		public boolean getValue() {
			return value;
		}
	}

	/**
	 * Either and all or any <code>IMessageTest</code> object(s), depending upon
	 * the property {@link #all}, in the order in which they appear in
	 * the list.
	 */
	public static class List implements MessageTest {
		/**
		 * indicate whether the testing is based on all or any of the objects in this
		 * list, true is for "all".
		 */
		private boolean all = true;

		/**
		 * A list of <code>IMessageTest</code> objects
		 */
		private Vector vec = new Vector();

		/**
		 * Construct an empty list of test; specifying the interpretation of the
		 * {@link #all} attribute: <code>all</code> (true) or <code> any </code>
		 * (false).
		 */
		public List(boolean all) {
			super();
			this.all = all;
		}

		/**
		 * Add a test to the list at the end.
		 */
		public void add(MessageTest test) {
			vec.addElement(test);
		}

		/**
		 * Insert a test to the list at the specified position index.
		 */
		public void insert(MessageTest test, int index) {
			// Valid indexes run from 0 to size inclusive; inserting at size is the same as add.
			// The Vector rejects any index outside that range with an exception.
			vec.insertElementAt(test, index);
		}

		/**
		 * Delete a test from the list at the specified position index.
		 */
		public void delete(int index) {
			vec.removeElementAt(index);
		}

		/**
		 * Get a test from the list at the specified position index.
		 */
		public MessageTest get(int index) {
			return (MessageTest) vec.get(index);
		}

		/**
		 * Clear all elements from the list
		 */
		public void clear() {
			vec.clear();
		}

		/**
		 * Apply each test in succession (either all tests must pass, or any pass) to
		 * the incoming messagecontext, depending on {@link #all}
		 */
		public boolean test(MessageContext inmc) {
			// Evaluation stops at the first deciding result, so later tests are not run. Each test
			// is evaluated once, because the && short-circuits before the second call. An empty
			// list yields true for "all" and false for "any".
			for (int i = 0; i < vec.size(); i++) {
				MessageTest m = (MessageTest) vec.elementAt(i);
				// if we're doing and, and this one faled,return false
				if (all && !m.test(inmc))
					return false;
				// if we're doing any, and this one passed, return true
				if (!all && m.test(inmc))
					return true;
			}
			// if all, then all have passed; if any, none has passed
			return all;
		}
	}

}
