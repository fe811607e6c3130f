/*
 * Splits an input string at a separator into non-empty parts and records whether the input began
 * or ended with the separator. All the work happens in the constructor; the accessors only return
 * its results. Runs of the separator never produce empty parts. A null separator or null input
 * leaves the parts null.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Vector;

public class Pattern {

	/**
	 * Constant(s).
	 */
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/Pattern.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Attributes.
	 */

	private String[] aPatternPart = null;
	/**
	 * The flags describe the input after the optional trim, so with trim set, "  /a" counts as
	 * starting with "/".
	 */
	private boolean startWithSeparator = false;
	private boolean endWithSeparator = false;

	/**
	 * Constructor(s).
	 */
	public Pattern(String separator, String input, boolean trim) {
		String SIGNATURE = "Pattern( String, String, boolean )";

		TRACE.debugT(SIGNATURE, "Entered with Separator: {0}; Input: {1}; Trim: {2}.",
				new Object[] { separator, input, new Boolean(trim).toString() });

		// With either argument null, nothing is computed: getPatternParts() returns null and both
		// flags stay false.
		if (separator != null && input != null) {
			if ("".equals(separator)) {
				// An empty separator yields the whole input as one part, and trim is not applied
				// in this branch.
				aPatternPart = new String[] { input };
			} else {
				if (trim) {
					input = input.trim();
				}

				// Check for the separator at the beginning
				while (input.startsWith(separator)) {
					// Leading separators are removed in a loop, so "//a" becomes "a", and the flag
					// is set once at least one was removed.
					input = input.substring(1);
					startWithSeparator = true;
				}
				TRACE.debugT(SIGNATURE, "Start-With-Separator: {0}.",
						new Object[] { (new Boolean(startWithSeparator)).toString() });

				// Check for the separator at the end
				while (input.endsWith(separator)) {
					input = input.substring(0, (input.length() - 1));
					endWithSeparator = true;
				}
				TRACE.debugT(SIGNATURE, "Ends-With-Separator: {0}.",
						new Object[] { (new Boolean(endWithSeparator)).toString() });

				int i = -1;
				Vector vPatternParts = new Vector();

				// Example with separator "/" and input "//a//b/": the outer strips leave "a//b",
				// the first match adds "a" and leaves "/b", the inner loop strips it to "b", and
				// the loop ends; "b" is added below, giving ["a", "b"].
				while ((i = input.indexOf(separator)) != -1) {
					// Get the pattern part
					vPatternParts.add(input.substring(0, i));

					// Get the rest
					input = input.substring((i + 1), (input.length()));

					// Check for the separator at the beginning
					while (input.startsWith(separator)) {
						input = input.substring(1);
					}

					// Check for the separator at the end
					while (input.endsWith(separator)) {
						input = input.substring(0, (input.length() - 1));
					}
				} // End while ( ( i = input.indexOf( separator ) != -1 )

				// attach the last part
				if (input.length() > 0) {
					vPatternParts.add(input);
				}

				if (vPatternParts != null) {
					if (vPatternParts.isEmpty()) {
						// nothing left besides separators
						aPatternPart = new String[0];
						TRACE.debugT(SIGNATURE, "Pattern-Part is EMPTY. Input: {0}.", new Object[] { input });
					} else {
						aPatternPart = new String[vPatternParts.size()];

						TRACE.debugT(SIGNATURE, "Pattern-Parts - begin:", new Object[] {});
						for (int k = 0; k < vPatternParts.size(); k++) {
							aPatternPart[k] = (String) vPatternParts.elementAt(k);
							TRACE.debugT(SIGNATURE,
									"Pattern-Part[" + Integer.toString(k) + "]: {0}.",
									new Object[] { aPatternPart[k] });
						}
						TRACE.debugT(SIGNATURE, "Pattern-Parts - end:", new Object[] {});
					}
				}

			} // end if else: separator is empty

		} // Endif: separator and input are not null

	}

	/**
	 * Method(s).
	 */

	public boolean startWithSeparator() {
		return startWithSeparator;
	}

	public boolean endWithSeparator() {
		return endWithSeparator;
	}

	public String[] getPatternParts() {
		return aPatternPart;
	}

	/**
	 * toString()
	 */
	public String toString() {
		String patternParts = null;
		if (aPatternPart != null) {
			patternParts = "";
			for (int i = 0; i < aPatternPart.length; i++) {
				patternParts += "Pattern-Part: [" + Integer.toString(i) + "] " + aPatternPart[i] + "\r\n";
			}
		}

		// When the parts are null, the string ends with "Pattern-Parts: null".
		return "Start-With-Separator: " + (new Boolean(startWithSeparator)).toString() + "\r\n"
				+ "Ends-With-Separator: " + (new Boolean(endWithSeparator)).toString() + "\r\n" + "Pattern-Parts: "
				+ patternParts;
	}

} // End: class
