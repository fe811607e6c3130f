package com.sap.aii.utilxi.misc.api;

/**
 * The ApplicationContext provider which must be registered already by the
 * server.
 */
public class ApplicationContextProvider {

	/**
	 * Use to make sure that an  ApplicationContext always exists.
	 */
	private static class DefaultApplicationContext implements ApplicationContext {

		/**
		 * {@inheritDoc}
		 */
		public String getApplicationName() {
			// This default keeps getApplicationName from ever returning null while no server
			// context has been registered.
			return "unknown";
		}
	}

	private static ApplicationContext context = new DefaultApplicationContext();

	/**
	 * At server startup time the ApplicationContext must be registered.
	 * 
	 * @param aContext context
	 */
	public static synchronized void registerApplicationContext(ApplicationContext aContext) {
		// Registering null makes later getApplicationContext calls throw.
		ApplicationContextProvider.context = aContext;
	}

	/**
	 * Gets the registered application context.
	 * 
	 * @return the registered context
	 * @throws RuntimeException if no context is registered
	 */
	public static synchronized ApplicationContext getApplicationContext() {
		// This can only happen after registerApplicationContext(null), because the field starts
		// out holding the default context.
		if (null == context) {
			throw new RuntimeException("No ApplicationContext registered");
		}
		return context;
	}
}
