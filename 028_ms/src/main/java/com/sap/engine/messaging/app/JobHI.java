package com.sap.engine.messaging.app;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the messaging system's job bean (archiving, deletion, restart and recovery jobs), bound
 * as {@code messaging.system.JobBean}.
 */
public interface JobHI extends EJBHome {

	/**
	 * Returns a new remote reference to the job bean.
	 */
	JobRI create() throws CreateException, RemoteException;
}
