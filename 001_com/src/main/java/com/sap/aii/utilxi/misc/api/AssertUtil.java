package com.sap.aii.utilxi.misc.api;

import java.text.MessageFormat;

/**
 * Helper class for conditional throwing of {@link AssertionError}.
 *
 *
 * <p>Example Usage: Check a pre-precondition<br>
 * <pre>
 * AssertUtil.assertTrue(expectedResult >= 0, "Got a negative result {0}", new Integer(expectedResult));
 * </pre>
 * </p>
 *
 * <p>Example Usage: Check a post-precondition<br>
 * <pre>
 * AssertUtil.assertTrue(actualResult >= 0, "Got a negative result {0}", new Integer(actualResult));
 * </pre>
 * </p>
 *
 * @see java.text.MessageFormat
 */
public final class AssertUtil {

	/**
	 * Constructor. Prevent instantiation of class.
	 */
	private AssertUtil() {
	}

	/**
	 * Checks whether the given param not null. Throws {@link AssertionError} if
	 * pValue equals null.
	 *
	 * @param pValue
	 *            the value to check
	 * @throws AssertionError
	 *             if condition fails
	 */
	public static void assertNotNull(Object pValue) {
		// This fails with an empty message, because the pattern "" formats to "".
		assertTrue(pValue != null);
	}

	/**
	 * Throws {@link AssertionError} if the argument pConditition is false.
	 *
	 * @param pCondition
	 *            condition to eval (expect to be always true)
	 */
	public static void assertTrue(boolean pCondition) {
		assertTrue(pCondition, "");
	}

	/**
	 * Throws {@link AssertionError} if the pCondition is false.
	 *
	 * @param pCondition
	 *            condition to eval (expect to be always true)
	 * @param pMessage
	 *            the message string which gets passed into AssertionError
	 */
	public static void assertTrue(boolean pCondition, String pMessage) {
		// Passing an empty array routes the call through MessageFormat even though there is
		// nothing to substitute.
		assertTrue(pCondition, pMessage, new Object[0]);
	}

	/**
	 * Throws {@link AssertionError} if pConditition is false.
	 *
	 * @param pCondition
	 *            condition to eval (expect to be always true)
	 * @param pMsgPattern
	 *            the pattern used to produce pMessage
	 * @param pValues
	 *            values to substitute into pPatternMessage
	 */
	public static void assertTrue(boolean pCondition, String pMsgPattern, Object... pValues) {
		if (!pCondition) {
			// The message is built only when the check fails, so callers pay nothing for
			// formatting when it passes.
			String msg = buildFormattedString(pMsgPattern, pValues);
			throw new AssertionError(msg);
		}
	}

	/**
	 * Never throws, the checked condition is always true.
	 */
	public static void assertTrue() {
		assertTrue(true);
	}

	/**
	 * Throws {@link AssertionError} always.
	 */
	public static void assertFalse() {
		assertTrue(false);
	}

	/**
	 * @param pMsgPattern
	 *            message pattern.
	 * @param pValues
	 *            values to format
	 * @return formatted string
	 */
	private static String buildFormattedString(String pMsgPattern, Object... pValues) {
		try {
			// An invalid pattern, such as an unmatched "{", makes MessageFormat throw
			// IllegalArgumentException. That is caught below so the AssertionError is still
			// raised.
			return MessageFormat.format(pMsgPattern, pValues);
		} catch (RuntimeException ex) {
			// fall through to throw the built string
			// MessageFormat can throw RuntimeException in case of problems
			ExceptionUtil.handleIgnoredException(ex);
			return buildDefaultString(pMsgPattern, pValues);
		}
	}

	/**
	 * Should be used, if the creation of the text was not possible by means of
	 * <code>MessageFormat</code>.
	 * @param pMsgPattern
	 *            message pattern
	 * @param pValues
	 *            values to append
	 * @return created string
	 */
	private static String buildDefaultString(String pMsgPattern, Object... pValues) {
		StringBuilder sb = new StringBuilder();
		sb.append(pMsgPattern);
		// Varargs always arrive as an array unless null is passed explicitly. A null array is
		// appended as ", null".
		if (pValues != null
				&& pValues.getClass().isArray()) {
			for (Object value : pValues) {
				// The raw pattern is kept and each value follows it, for example "x {, 1, 2".
				sb.append(", ");
				sb.append(value);
			}
		} else {
			sb.append(", ");
			sb.append(pValues);
		}
		// return the built string
		return sb.toString();
	}
}
