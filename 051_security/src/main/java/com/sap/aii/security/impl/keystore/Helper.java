/*
 * Collects keystore entry summaries on a thread from the engine's thread system and blocks the
 * caller until that thread finishes. getKeystoreHelp starts a HelperThread that shares this
 * object's parameter. It then waits on that parameter's monitor until the thread reports it is
 * done. It reads back the collected array and any captured failure, and rethrows a failure as a
 * KeyStoreException.
 */
package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.SecurityServiceFrame;
import com.sap.aii.security.lib.keystore.KeystoreHelp;
import com.sap.aii.security.lib.keystore.KeystoreHelpParameter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.KeyStoreException;

public class Helper
{
		private static final Location
						LOCATION =
								Location.getLocation (
									Helper.class);
		private static final Category
						CATEGORY =
								Categories.SECURITY_ROOT;


			private KeystoreHelpParameter
						keystoreHelpParameter =
								null;


	/**
	 * A null parameter is replaced by a default KeystoreHelpParameter, so the monitor used below
	 * and the HelperThread constructor never receive null.
	 */
	public Helper (KeystoreHelpParameter keystoreHelpParameter)
			{
				this.keystoreHelpParameter = keystoreHelpParameter;
				if (keystoreHelpParameter == null) this.keystoreHelpParameter = new KeystoreHelpParameter ();
			} // end constructor

	public KeystoreHelp[] getKeystoreHelp () throws KeyStoreException
			{
				String METHOD = "getKeystoreHelp()";

				KeystoreHelp[]
						aKeystoreHelp =
								null;

				ApplicationServiceContext
						aServiceContext =
								SecurityServiceFrame.getApplicationServiceContext ();
				// Without the service context there is no thread system to run the lookup on, so
				// the method fails before any thread starts.
				if (aServiceContext == null)
					throw new KeyStoreException ("Helper in Method: getKeystoreHelp(). Application-Service-Context == NULL.");

				ThreadSystem
						threadSystem =
								aServiceContext.getCoreContext ().getThreadSystem ();
				if (threadSystem == null)
					throw new KeyStoreException ("Helper in Method: getKeystoreHelp(). Thread-System == NULL.");

				// The worker holds the parameter's monitor for its whole lookup and calls
				// notifyAll on it when done; the wait below uses that same object.
				HelperThread
						helperThread =
								new HelperThread (keystoreHelpParameter);

				// BEGINN synchronized( keystoreHelpParameter )
				threadSystem.startThread (helperThread, true);
				try
						{
							// The flag is tested under the monitor before each wait, so a worker
							// that finished first causes no wait at all, and a spurious wake-up
							// simply waits again.
							synchronized (keystoreHelpParameter) // object's monitor
									{
										while (!helperThread.getProcessedStatus()) keystoreHelpParameter.wait (); // release object's monitor
									} // release object's monitor
						}
				catch (InterruptedException ie)
						{
							CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "Helper.getKeystoreHelp()",
							                        "InterruptedException. . Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.",
							                        new Object[0], ie);
							throw new KeyStoreException ("InterruptedException in Method: getKeystoreHelp(). Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown.");
						}
				catch (IllegalMonitorStateException imse)
						{
							CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "Helper.getKeystoreHelp()", "IllegalMonitorStateException. The current thread is not the owner of the object's monitor.",
							                        new Object[0], imse);
							throw new KeyStoreException ("IllegalMonitorStateException in Method: getKeystoreHelp(). The current thread is not the owner of the object's monitor.");
						}
				// END synchronized( keystoreHelpParameter )

				aKeystoreHelp =
						helperThread.getKeystoreHelp ();
				Throwable
						t =
								helperThread.getThrowable ();
				if (t != null) throw new KeyStoreException ("Helper in Method: getKeystoreHelp(). A HelperThread-Exception: " + t.getMessage ());

				// Null when the manager returned no keystore views; an empty array means views
				// were searched but nothing matched.
				return aKeystoreHelp;
			} // end getKeystoreHelp


} // end class
