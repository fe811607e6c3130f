package com.sap.aii.adapter.as2.ra.integration.util;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.lang.reflect.Field;

import javax.activation.DataHandler;

/**
 * Helper class for deregistering the DataContentHandlerFactory of DataHandler
 */
public class MailContentHandlerInitializer {
	/**
	 * Clears the JavaBeans Activation Framework factory so that MailContentHandlerFactory can
	 * register a new one.
	 */
	private static final ITrace TRACE = TraceFactory.getTrace(MailContentHandlerInitializer.class.getName());
	
	/**
	 * Use public static removeSecurityProvider()
	 */
	private MailContentHandlerInitializer() {
		// do nothing in the constructor
	}
	
	/**
	 * Removes the registered DataContentHandlerFactory by resetting the private
	 * static "factory" field of DataHandler, so that a new factory can be set.
	 */
	public static synchronized void removeSecurityProvider() {
		final String
		SIGNATURE = "removeSecurityProvider()";
		TRACE.entering(SIGNATURE);
		
		// Failures are only traced; setDataContentHandlerFactory may then fail because the old
		// factory is still set.
		try {
			// DataHandler.setDataContentHandlerFactory() fails once a factory is set,
			// therefore the factory is removed before a new one is set.
			Field factoryField =
				DataHandler.class.getDeclaredField("factory");
			
			factoryField.setAccessible(true);
			// The field is static, so the instance argument is null; setting it to null leaves no
			// factory registered.
			factoryField.set(null, null);
			factoryField.setAccessible(false);
		} catch (SecurityException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Can not deregister DataContentHandlerFactory: " + e);
		} catch (IllegalArgumentException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Can not deregister DataContentHandlerFactory: " + e);
		} catch (NoSuchFieldException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Can not deregister DataContentHandlerFactory: " + e);
		} catch (IllegalAccessException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.error(SIGNATURE, "Can not deregister DataContentHandlerFactory: " + e);
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
}
