/*
 * Obtains an array of KeystoreHelp by handing the work to a KeystoreHelpThread on the engine's
 * thread system and blocking the caller until that thread reports it has finished. The
 * KeystoreHelpParameter given to the constructor is shared: it is passed to the worker thread and
 * is also the monitor the caller waits on. Failures inside the worker are read back through
 * getThrowable() after the wait and rethrown here as KeystoreException.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.af.security.impl.exception.KeystoreException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

public class Helper {
	static final Location LOCATION = Location.getLocation(Helper.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Passed to each KeystoreHelpThread that getKeystoreHelp starts, and locked and waited on
	 * there, so this one instance ties the caller to its worker.
	 */
	private KeystoreHelpParameter keystoreHelpParameter = null;

	public Helper(KeystoreHelpParameter keystoreHelpParameter) {
		this.keystoreHelpParameter = keystoreHelpParameter;
	}

	/**
	 * Runs a KeystoreHelpThread on the Thread-System and waits until it has
	 * finished its work.
	 */
	public KeystoreHelp[] getKeystoreHelp() throws KeystoreException {
		String METHOD = "getKeystoreHelp()";

		KeystoreHelp[] aKeystoreHelp = null;

		// The ServiceContext to use to access the Thread-System
		ApplicationServiceContext aServiceContext = MessageSecurityServiceFrame
				.getApplicationServiceContext();
		// Without the application service context no thread system can be reached, so the call
		// fails before any thread is started.
		if (aServiceContext == null) {
			throw new KeystoreException(
					"Helper in Method: getKeystoreHelp(). Application-Service-Context == NULL.");
		}

		// The local Thread-System
		ThreadSystem threadSystem = ((ServiceContext) aServiceContext)
				.getCoreContext().getThreadSystem();
		if (threadSystem == null) {
			throw new KeystoreException(
					"Helper in Method: getKeystoreHelp(). Thread-System == NULL.");
		}

		KeystoreHelpThread keystoreHelpThread = new KeystoreHelpThread(
				keystoreHelpParameter);
		threadSystem.startThread(keystoreHelpThread, true);
		try {
			synchronized (keystoreHelpParameter) {
				// The status is tested under the lock before each wait. If the worker set it
				// before this point, the loop exits at once, and a wakeup without the flag set
				// simply waits again.
				while (!keystoreHelpThread.getProcessedStatus()) {
					// The KeystoreHelpThread must set its status as processed
					// and invoke keystoreHelpParameter.notify() when its work
					// is finished, otherwise this wait never returns.
					keystoreHelpParameter.wait();
				}
			}

		} catch (InterruptedException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"Helper.getKeystoreHelp()",
							"InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.",
							ex);
			throw new KeystoreException(
					"InterruptedException in Method: getKeystoreHelp(). Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.");
		} catch (IllegalMonitorStateException ex) {
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"Helper.getKeystoreHelp()",
							"IllegalMonitorStateException. The current thread is not the owner of the object's monitor.",
							ex);
			throw new KeystoreException(
					"IllegalMonitorStateException in Method: getKeystoreHelp(). The current thread is not the owner of the object's monitor.");
		}

		// Result and throwable are read only after the wait loop ends. If the worker stored a
		// throwable, it is thrown instead and the result is dropped, with only the throwable's
		// message carried into the new exception.
		aKeystoreHelp = keystoreHelpThread.getKeystoreHelp();

		Throwable t = keystoreHelpThread.getThrowable();
		if (t != null) {
			// Transfer this thread-throwable to the throwable of this method
			throw new KeystoreException(
					"Helper in Method: getKeystoreHelp(). A KeystoreHelpThread-Exception: "
							+ t.getMessage());
		}

		return aKeystoreHelp;
	}
}
