/*
 * Exposes one eagerly created instance of a database-backed persistence layer whose behaviour all
 * comes from AbstractPersistence.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.trace.Trace;

/**
 * This class persists information (database).
 */
public class Persistence extends AbstractPersistence implements PersistenceLayer {

	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/Persistence.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final Persistence INSTANCE = new Persistence();

	public static Persistence getInstance() {
		return INSTANCE;
	}

	/**
	 * The constructor is private, so getInstance is the only way to obtain this persistence layer.
	 */
	private Persistence() {

	}
}
