package com.sap.aii.utilxi.misc.api;

/**
 * Helper class for checking of Arguments within methods.
 * If the check fails a {@link InvalidArgumentException} is
 * thrown with parameter 'pName' and message '"pValue"'
 */
public final class ArgumentCheckUtil {
	/**
	 * Constructor. 
	 * Prevent instantiation of class
	 */
	private ArgumentCheckUtil() {
	}
	
	/**
	 * Checks whether the given param not null.
	 * Throws {@link InvalidArgumentException} if pValue equals null.
	 * @param pValue the value to check
	 * @throws InvalidArgumentException if condition fails
	 */
	public static void assertNotNull(Object pValue) {
		assertNotNull(pValue, "not named");
	}

	/**
	 * Checks whether the given param not null.
	 * Throws {@link InvalidArgumentException} if pValue equals null.
	 * @param pParamName the name of the param. In the exception as parameter name
	 * @param pValue the value to check
	 * @throws InvalidArgumentException if condition fails
	 */
	public static void assertNotNull(Object pValue, String pParamName) {
		if (pValue == null) {
			// The exception receives the null value itself as the value being checked.
			throw new InvalidArgumentException(pParamName, pValue);
		}
	}

	/**
	 * Assert that the given condition is true, else throw an {@link InvalidArgumentException}.
	 * A default parameter name is used  
	 * @param pCondition the condition to check
	 * @param pValue the value of the parameter which is checked
	 *  @throws InvalidArgumentException if conditon fails.
	 */
	public static void assertTrue(boolean pCondition, Object pValue) {
		assertTrue(pCondition, pValue, "not named");
	}

	/**
	 * Assert that the given condition is true, else throw an {@link InvalidArgumentException}.
	 * A default expected message is used  
	 * @param pCondition the condition to check
	 * @param pValue the value of the parameter which is checked
	 * @param pParamName the parameter name which is used as argument parameter name in the exception
	 *  @throws InvalidArgumentException if conditon fails.
	 */
	public static void assertTrue(boolean pCondition, Object pValue, String pParamName) {
		// The expected message becomes "true", for example giving "'-1'. Expected is 'true'".
		assertTrue(pCondition, pValue, pParamName, Boolean.TRUE.toString());
	}

	/**
	 * Assert that the given condition is true, else throw an {@link InvalidArgumentException}.
	 * The passed pExpectedMessage should describe the expected result.
	 * @param pCondition the condition to check
	 * @param pValue the value of the parameter which is checked
	 * @param pParamName the parameter name which is used as argument parameter name in the exception
	 * @param pExpectedMessage describing the expected result.
	 *  @throws InvalidArgumentException if conditon fails.
	 */
	public static void assertTrue(boolean pCondition, Object pValue, String pParamName, String pExpectedMessage) {
		if (!pCondition) {
			// The value is wrapped in quotes inside the exception text, and null shows up as
			// 'null'.
			throw new InvalidArgumentException(pParamName, "'" + pValue + "'. Expected is '" + pExpectedMessage + "'");
		}
	}

}
