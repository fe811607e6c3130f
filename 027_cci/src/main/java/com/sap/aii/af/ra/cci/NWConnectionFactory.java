package com.sap.aii.af.ra.cci;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;

/**
 * NWConnectionFactory interface extends from Connection Factory class.
 * It provides methods that should be used to get 
 * ConectionSpec and RecordFactory for a particular adapter types.
 * It's necessary to provide ConnectionSpec for a connection factory
 * to obtain ConnectionFunction. As there are two types of ConnectionFactory
 * for same reference each type of ConnectionFactory will have it's each own
 * ConnectionSpec
 */
public interface NWConnectionFactory 
extends ConnectionFactory {

	/** Predefined Constants for identifying connection Factory type */
	final public static String TYPE_XI = "XI";
	/**
	 * The type argument of getConnectionSpec and getRecordFactory is expected to be one of these
	 * constants. Each type has its own ConnectionSpec, so the same factory reference can serve
	 * both XI and EP.
	 */
	final public static String TYPE_EP = "EP";

	/** 
	 * Gets the ConnectionSpec associated with this ConnectionFactory
	 * @param type ConnectionFactory type
	 * @return ConnectionSpec of type <code>ConnectionSpec<code>
	 */
	public ConnectionSpec getConnectionSpec (final String type) 
	throws NotSupportedException;

	/** 
	 * Gets the RecordFactory associated with this ConnectionFactory
	 * @param type ConnectionFactory type
	 * @return RecordFactory of type <code>RecordFactory<code>
	 */
	public RecordFactory getRecordFactory(final String type) 
	throws NotSupportedException, ResourceException;
}
