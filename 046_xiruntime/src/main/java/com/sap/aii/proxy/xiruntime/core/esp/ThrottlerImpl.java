package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.af.lib.trace.Trace;

public class ThrottlerImpl implements Throttler {

	// Version info of this component
	public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/esp/ThrottlerImpl.java#2 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Defines a generic configuration. This configuration will be special implementation like e.exponential backOffConfiguration.
	 */

	private Configuration configuration = null;

	private Operation operation = null;

	private Logger logger = null;

	/**
	 * To be used for dependency injecting the throttler class.
	 * 
	 * @param configuration
	 *            indicates the configuration for throttling
	 * @param operation
	 *            indicates which operation is throttable..
	 * @param logger
	 *            indicates which logger to be used for throttling component.
	 */
	public ThrottlerImpl(Configuration configuration, Operation operation, Logger logger) {
		this.configuration = configuration;
		this.operation = operation;
		this.logger = logger;
	}

	/**
	 * Runs the operation, retrying it with sleeps in between while it fails with a throttlable exception.
	 * 
	 */

	public Object execute() throws Exception {
		final String SIGNATURE = "execute()";

		boolean canBeTried = true;
		Object returnObj = null;
		logger.debug(SIGNATURE, "Before Loop : maxTimes =  {0} ", configuration.maxTimes());
		// maxTimes() is read again on every iteration. If it returns 0, operate() is never called
		// and null is returned. After a success the remaining iterations do nothing because
		// canBeTried is false.
		for (int i = 0; i < configuration.maxTimes(); i++) {
			if (canBeTried) {
				try {
					logger.debug(SIGNATURE, "Looping i={0}, before Operation ", i);
					returnObj = operation.operate();
					canBeTried = false; // success
					logger.debug(SIGNATURE, "Operation succesful exiting , canBeTried = {0} ", canBeTried);
				} catch (Exception e) {
					logger.debug(SIGNATURE, "Exception while operation = {0} ", e.getMessage());
					// The last permitted try is never retryable, so a failure on it is rethrown. A
					// non-matching exception is rethrown at once.
					canBeTried = isThrottlableException(e, i, configuration.maxTimes());
					logger.debug(SIGNATURE, "Throttlable exception  = {0} ", canBeTried);
					if (!canBeTried) {
						logger.debug(SIGNATURE, "Throwing exception ");
						throw e;
					}
					try {
						// The strategy keeps its own counter, so reusing one Configuration across
						// execute() calls continues the back-off sequence instead of restarting
						// it.
						long val = configuration.getStrategy().calculateNextSleepTime();
						logger.debug(SIGNATURE, "Sleeping for  = {0} ", val);
						// An interrupted or failed sleep is only logged, and the next try follows
						// without waiting.
						Thread.currentThread().sleep(val);
						logger.debug(SIGNATURE, "Slept for  = {0} ", val);
					} catch (Exception e2) {
						logger.error(SIGNATURE, "Exception while sleeping for  = {0} ", e2);
					}
				}
			}
		}
		logger.debug(SIGNATURE, "Exiting return = {0} ", returnObj);
		return returnObj;
	}

	/**
	 * Returns true if the exception is eligible for throttling based on the message of its root cause
	 * 
	 * @param e
	 * @param index
	 *            >=0 (try counter)
	 * @param max
	 *            total retries
	 * @return true if the operation may be tried again
	 */
	private boolean isThrottlableException(Exception e, int index, int max) {
		final String SIGNATURE = "isThrottlableException(Exception)";
		boolean condition = false;

		logger.debug(SIGNATURE, "index < (max-1) = {0} ", index < (max - 1));

		// With index 0-based, the tries are index 0..max-1. Only tries before the last may be
		// retried.
		if (index < (max - 1)) {
			Throwable t = getRealCause(e);
			String msg = t.getMessage();
			// The keyword is matched case-sensitively as a substring of the deepest cause's
			// message. A cause with a null message is never retried.
			if (msg != null && msg.contains(configuration.searchKeyWordInBPMException())) {
				condition = true;
			}
		}
		logger.debug(SIGNATURE, "Condition = {0} ", condition);

		return condition;
	}

	private Throwable getRealCause(Exception e) {
		final String SIGNATURE = "getRealCause(Exception)";
		Throwable t = null;
		t = e;
		logger.debug(SIGNATURE, "Before while Throwable = {0} ", t.getMessage());
		// The loop walks to the innermost cause and stops if a throwable names itself as its own
		// cause.
		while ((t.getCause() != null) && !t.getCause().equals(t)) {
			t = t.getCause();
			logger.debug(SIGNATURE, "Inside while Throwable = {0} ", t.getMessage());
		}
		return t;
	}

	/**
	 * Configuration parsed from a string of key=value pairs separated by ';'. This class controls all parameters of the strategy.
	 */
	public static class ConfigurationImpl implements Configuration {

		private Strategy strategy = null;

		private String strategyStr = "ExponentialBackOff";

		private long increment = 1000; // 1 sec

		private int maxTimes = 5;

		private long seed = 1000; // 1 sec

		private String keyword = "technical";

		private Logger logger = null;

		/**
		 * @param configStr
		 *            Indicates the String representation of the Configuration xxxxx=vvvv where xxxxx is parameter and vvvv are the values expected.
		 */
		public ConfigurationImpl(String configStr, Logger logger) {
			final String SIGNATURE = "ConfigurationImpl<>";
			try {
				this.logger = logger;
				// The first bad pair (a missing "=", a non-number, or a null configStr) aborts
				// parsing. Pairs parsed before it keep their values, and everything else keeps the
				// defaults above.
				String[] split = configStr.split(";");
				logger.debug(SIGNATURE, "configStr = {0} ", configStr);

				for (String string : split) {
					String[] keyValue = string.split("=");
					logger.debug(SIGNATURE, "string = {0} ", string);
					if (keyValue[0].trim().equalsIgnoreCase("Increment")) {
						increment = Long.parseLong(keyValue[1]);
						increment = (increment < 0) ? 0 : increment; // validating
					} else if (keyValue[0].trim().equalsIgnoreCase("Maxtimes")) {
						maxTimes = Integer.parseInt(keyValue[1]);
						// maxTimes is clamped to 1..100.
						maxTimes = (maxTimes < 1) ? 1 : maxTimes; // validating
						maxTimes = (maxTimes > 100) ? 100 : maxTimes; // validating

					} else if (keyValue[0].trim().equalsIgnoreCase("Initial")) {
						seed = Long.parseLong(keyValue[1]);
						seed = (seed < 0) ? 0 : seed; // validating
					} else if (keyValue[0].trim().equalsIgnoreCase("Strategy")) {
						strategyStr = keyValue[1];
					} else if (keyValue[0].trim().equalsIgnoreCase("Keyword")) {
						keyword = keyValue[1];
					}
				}
			} catch (Exception e) {
				logger.error(SIGNATURE, "execption while parsing = {0} ", configStr);
			}

			// This comparison is exact and case-sensitive. Any other strategy name, including a
			// case variant, selects the constant interval.
			if (strategyStr.equals("ExponentialBackOff")) {
				strategy = new ExponentialBackOffStrategy(increment, seed, logger);
			} else {
				strategy = new ConstantIntervalStrategy(increment, logger);

			}
			logger.debug(SIGNATURE, "Values [increment,seed, stragegy,keyword, maxtimes] = {0},{1},{2},{3},{4} ", increment, seed, strategy, keyword, maxTimes);
		}

		/**
		 * Gets the strategy which needs to be used dynamically
		 * 
		 * @return the sleep strategy
		 */
		public Strategy getStrategy() {
			return strategy;
		}

		/**
		 * This returns number of time operation to be tried.
		 * 
		 * @return maximum number of tries
		 */
		public int maxTimes() {
			return maxTimes;
		}

		/**
		 * The throttling can only start when a certain Exception occurs during operation. This key word is derived form Exception string and is
		 * used to compare.
		 * 
		 * @return the keyword to search for
		 */
		public String searchKeyWordInBPMException() {
			return keyword;
		}

	}

	/**
	 * Represents the strategy of sleeping a constant interval between reties
	 * 
	 */
	public static class ConstantIntervalStrategy implements Strategy {
		private long increment = 0;

		private Logger logger = null;

		/**
		 * @param increment
		 *            the constant interval between tries.
		 * @param logger
		 *            logger to be used
		 */
		public ConstantIntervalStrategy(long increment, Logger logger) {
			this.increment = increment;
			this.logger = logger;
		}

		public long calculateNextSleepTime() {
			final String SIGNATURE = "calculateNextSleepTime()";
			logger.debug(SIGNATURE, "value = {0} ", increment);

			return increment;
		}

	}

	/**
	 * Represents the strategy of sleeping between reties
	 * 
	 */
	public static class ExponentialBackOffStrategy implements Strategy {
		private long increment = 0;

		private long seed = 0;

		private int i = 0;

		private Logger logger = null;

		/**
		 * @param increment
		 *            the factor by which the interval needs to increae.
		 * @param seed
		 *            starting seed for next interval
		 */
		public ExponentialBackOffStrategy(long increment, long seed, Logger logger) {
			this.increment = increment;
			this.seed = seed;
			this.logger = logger;
		}

		public long calculateNextSleepTime() {
			final String SIGNATURE = "calculateNextSleepTime()";
			// With seed=1000 and increment=1000 the sleeps are 2000, 3000, 5000, 9000 ms for
			// i=0..3.
			double value = seed + ((Math.pow(2, i)) * increment);
			i++;
			logger.debug(SIGNATURE, "value = {0} ", value);

			// The cast drops any fraction. A very large i saturates at Long.MAX_VALUE.
			return (long) value;
		}

	}

	public static class LoggerImpl implements Logger {

		public void debug(String signature, String msg, Object... args) {
			TRACE.debugT(signature, msg, args);

		}

		public void error(String signature, String msg, Object... args) {

			TRACE.errorT(signature, msg, args);

		}

	}

	/**
	 * This runs a demo. The shared operation throws "technical" on calls 1–3 (retried) and a
	 * non-technical message on call 4, so the first execute() throws. The second execute() starts
	 * at call 5 and returns "hello World".
	 */
	public static void main(String[] args) {

		final Logger logger = new Logger() {

			public void debug(String signature, String msg, Object... args) {
				System.out.println(signature + " : " + msg + printobjects(args));

			}

			public void error(String signature, String msg, Object... args) {
				System.err.println(signature + " : " + msg + printobjects(args));

			}

			private String printobjects(Object... args) {
				StringBuffer buffer = new StringBuffer(" :");
				for (int i = 0; i < args.length; i++) {
					buffer.append(",");
					buffer.append(args[i]);
				}
				return buffer.toString();
			}

		};
		Operation operation = new Operation() {
			int i = 0;

			public Object operate() throws Exception {

				Object obj = null;
				i++;
				if (i < 4) {
					throw new RuntimeException("Some stupid technical execption");
				} else if (i == 4) {
					throw new RuntimeException("Some stupid non-tech execption");
				} else {
					obj = "hello World";
				}
				return obj;
			}

		};

		try {
			String throttleConfigStr = "Increment=1000;Maxtimes=5;Initial=1000;Strategy=ExponentialBackOff;Keyword=technical";
			Configuration configuration = new ConfigurationImpl(throttleConfigStr, logger);
			Throttler throttler = new ThrottlerImpl(configuration, operation, logger);
			Object response = null;
			try {
				response = throttler.execute();
				logger.debug("main()", "response ist  block = {0} ", response);
			} catch (Exception e) {
				logger.error("main()", "Exception ist try = {0} ", e);

			}

			// A new configuration is created so the back-off counter restarts. The operation's
			// counter is deliberately carried over.
			configuration = new ConfigurationImpl(throttleConfigStr, logger);
			throttler = new ThrottlerImpl(configuration, operation, logger);
			response = throttler.execute();
			logger.debug("main()", "response 2nd block = {0} ", response);

			if (response.equals("hello World")) {
				logger.debug("main()", "TestRun success ");
			} else {
				logger.debug("main()", "TestRun error ");
			}

		} catch (Exception e) {
			logger.error("main()", "Exception 2nd try = {0} ", e);

		}

	}

}
