/*
 * Builds Java syntax error messages from a shared bundle prefix and a label name. Each factory
 * passes its arguments, in order, as the message arguments.
 */
package com.sap.aii.ib.core.mapping.cmpl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

	/**
	 * Resource bundle definitions for Java syntax error messages.
	 */
	public class RB_java_syntax_error {
	
		/**
		 * The trailing dot lets a label name be appended directly to form the full resource id.
		 */
		public static final String RB = "com.sap.aii.ib.core.mapping.cmpl.rb_java_syntax_error.";
	    
		public static final BabelMessage LABEL_FUNCTION(Object par, Object par1, Object par2) {
		    return new BabelMessage(RB+"LABEL_FUNCTION", new Object[] { par, par1, par2});
		}

		public static final BabelMessage LABEL_METHOD(Object par, Object par1, Object par2) {
		    return new BabelMessage(RB+"LABEL_METHOD", new Object[] { par, par1, par2});
		}

		/**
		 * Takes only two arguments, because the methods-and-attributes section supplies just the
		 * display line and the error text.
		 */
		public static final BabelMessage LABEL_METHODS_AND_ATTS(Object par, Object par1) {
		    return new BabelMessage(RB+"LABEL_METHODS_AND_ATTS", new Object[] { par, par1});
		}

		public static final BabelMessage LABEL_SECTION(Object par, Object par1, Object par2) {
		    return new BabelMessage(RB+"LABEL_SECTION", new Object[] { par, par1, par2});
		}

	}
