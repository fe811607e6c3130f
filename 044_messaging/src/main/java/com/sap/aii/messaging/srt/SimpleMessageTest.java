package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

import java.util.Vector;

/**
 * The collection of some simple implementations of <code>MessageTest</code>.
 */
public class SimpleMessageTest {
	
	/**
	 * Only the static constants and nested classes are meant to be used, so no instance is
	 * created.
	 */
	private SimpleMessageTest() {
	}
	
	/**
	 * Any message context is matched to a service.
	 */
	public static final MessageTest ANY = new Constant(true);

	/**
	 * No message context is matched to a service.
	 */
	public static final MessageTest NONE = new Constant(false);

	/**
	 * The <code>MessageTest</code> returning a constant value.
	 */
	public static class Constant implements MessageTest {

		/**
		 * The value to be returned.
		 */
		private boolean value;

		/**
		 * Construct a <code>Constant</code> with the given boolean value to return.
		 * 
		 * @param v
		 * 			The boolean value to be returned.
		 */
		public Constant(boolean v) {
			value = v;
		}

		/**
		 * Test a message context by an expression to match a service.
		 *  
		 * @param inmc
		 * 			The <code>MessageContext</code> to test.	
		 * @return  <code>value</code>.
		 */
		public boolean test(MessageContext inmc) {
			return value;
		}
		
		/**
		 * Get the <code>value</code>.
		 * 
		 * @return 	The boolean value to be returned.
		 */
		public boolean getValue() {
			return value;
		}

	}

	/**
	 * The <code>MessageTest</code> of a list of expressions.
	 */
	public static class List implements MessageTest {

		/**
		 * <code>true</code> for <code>AND</code> combination; <code>false</code> for <code>OR</code>.
		 */
		private boolean all;

		/**
		 * The list of <code>MessageTest</code>s.
		 */
		private Vector vec;

		/**
		 * Construct a list based on the given logical operator combining expressions in the list.
		 * 
		 * @param all
		 * 			<code>true</code> for <code>AND</code> combination; <code>false</code> for <code>OR</code>.
		 */
		public List(boolean all) {
			vec = new Vector();
			this.all = all;
		}

		/**
		 * Add a <code>MessageTest</code>.
		 * 
		 * @param test
		 * 			The <code>MessageTest</code> to be added.
		 */
		public void add(MessageTest test) {
			vec.addElement(test);
		}

		/**
		 * Insert a <code>MessageTest</code> at the given <code>index</code>.
		 * 
		 * @param test
		 * 			The <code>MessageTest</code> to be inserted.
		 * @param index
		 * 		 	The specified index in the list.
		 */
		public void insert(MessageTest test, int index) {
			vec.insertElementAt(test, index);
		}

		/**
		 * Delete the <code>MessageTest</code> at the given <code>index</code>.
		 * 
		 * @param index
		 * 		 	The specified index in the list.
		 */
		public void delete(int index) {
			vec.removeElementAt(index);
		}

		/**
		 * Get the <code>MessageTest</code> at the given <code>index</code>.
		 * 
		 * @param index
		 * 		 	The specified index in the list.
		 * @return
		 * 			The <code>MessageTest</code> to be got.	
		 */
		public MessageTest get(int index) {
			return (MessageTest) vec.get(index);
		}

		/**
		 * Remove all the <code>MessageTest</code>s from the list.
		 */
		public void clear() {
			vec.clear();
		}

		/**
		 * Test a message context by an expression to match a service.
		 *  
		 * @param inmc
		 * 			The <code>MessageContext</code> to test.	
		 * @return
		 * 			<code>true</code> if it matched; otherwise, <code>false</code>.	
		 */
		public boolean test(MessageContext inmc) {
			// Evaluation short-circuits in list order: for AND the first false ends it, for OR the
			// first true ends it, so later tests may not run.
			for (int i = 0; i < vec.size(); i++) {
				MessageTest m = (MessageTest) vec.elementAt(i);
				if (all) {
					if (!m.test(inmc)) {
						return false;
					}
				} else {
					if (m.test(inmc)) {
						return true;
					}
				}
			}
			// An empty list returns the identity of the operator: true for AND, false for OR.
			return all;
		}

	}

}
