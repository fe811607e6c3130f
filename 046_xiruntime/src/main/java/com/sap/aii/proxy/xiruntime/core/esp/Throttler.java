package com.sap.aii.proxy.xiruntime.core.esp;

/**
 *         Interface to throttle a send adapter.
 */
public interface Throttler {

	/**
	 * Executes the throttling operation it is expected to follow throttling strategy intenally.
	 * 
	 * @return result of the operation
	 */
	public Object execute() throws Exception;

	/**
	 * Defines the operation interface which needs to be definitely implemented for the throttling operation.
	 * 
	 */
	public static interface Operation {
		// The throttler calls this method repeatedly
		// if BPMExeption happens with technical error string.
		Object operate() throws Exception;
	}

	/**
	 * Defines the Configuration to be used for Throttling system depending on the type of implementation
	 * 
	 */
	public static interface Configuration {
		/**
		 * Gets the strategy which needs to be used dynamically
		 * 
		 * @return the sleep strategy
		 */
		public Strategy getStrategy();

		/**
		 * This returns number of time operation to be tried.
		 * 
		 * @return maximum number of tries
		 */
		public int maxTimes();

		/**
		 * The throttling can only start when a certain Exception occurs during operation. This key word is derived form Exception string and is
		 * used to compare.
		 * 
		 * @return the keyword to search for
		 */
		public String searchKeyWordInBPMException();

	}

	/**
	 * To be used for dependency injecting the throttler class.
	 * 
	 */
	public static interface Logger {
		/**
		 * The messages use {0}, {1}, … placeholders that are filled from args in order.
		 */
		public void debug(String signature, String msg, Object... args);

		public void error(String signature, String msg, Object... args);
	}

	/**
	 * Represents the strategy of sleeping between reties
	 * 
	 */
	public interface Strategy {
		// Gives the time to interval between each try
		long calculateNextSleepTime();
	}

}
