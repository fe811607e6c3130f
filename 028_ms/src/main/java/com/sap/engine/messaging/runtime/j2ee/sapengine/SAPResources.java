package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.runtime.MSWork;
import com.sap.engine.messaging.runtime.Resources;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.resource.SAPAdapterResources;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.jdsr.shared.DsrIPassportProvider;
import com.sap.jdsr.shared.DsrRegistry;
import com.sap.jdsr.shared.httpapi.HttpHandler;
import com.sap.jdsr.shared.xi.ConsumerHandler;
import com.sap.jdsr.writer.DsrIPassport;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.naming.InitialContext;
import javax.transaction.TransactionManager;

/**
 * This class is a wrapper class for the J2EE Engine resources.
 */
public class SAPResources extends Resources implements SAPAdapterResources {
	
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/SAPResources.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID); 
	private static final String JNDI_KEYSTORE = "keystore";
		
	private ApplicationServiceContext serviceContext;
	/**
	 * Cached after the first successful lookup. Null means the lookup has not happened yet or has
	 * failed.
	 */
	private KeystoreManager keystoreManager = null;
	private SAPAdapterResources sapAdapterResources = null;
	
	/**
	 * Constructor:
	 * @param serviceContext the application service context
	 * @throws Exception if creation was not successful
	 */
	protected SAPResources(ApplicationServiceContext serviceContext) throws Exception {
		final String SIGNATURE = "SAPResources(ApplicationServiceContext)";
		TRACE.entering(SIGNATURE, new Object[]{serviceContext});
		
		this.serviceContext = serviceContext;
		// clusterController and securityContext are inherited fields. deallocate casts
		// clusterController back to SAPJ2EEClusterController.
		clusterController = new SAPJ2EEClusterController(serviceContext);
		// registers an J2EE engine specific security context to the base one:
		securityContext = new SAPSecurityContext();
		// A failed keystore lookup does not fail construction. getKeystoreManager tries the lookup
		// again on every call while the cache is still null.
		try {
			keystoreManager = getKeystoreManager();
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			TRACE.warningT(SIGNATURE, "Retrieving theKeystoreManager will be retried, when it actually gets used (in case that SSL is configured).");
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Is called in order to make the resources avoid any further access.
	 * Used e.g. to unregister listeners.
	 * @throws Exception if deallocation of the resources was not successful
	 */
	public void deallocate() throws Exception {
		final String SIGNATURE = "deallocate()";
		TRACE.entering(SIGNATURE);
		
		// Engine listeners are unregistered before the base resources are deallocated.
		if (clusterController != null)
			((SAPJ2EEClusterController)clusterController).unregisterEngineListeners();
		else
			TRACE.infoT(SIGNATURE, "The SAPClusterController is not available. No need to unregister listeners.");
		
		super.deallocate();
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Start a SAP engine thread as application-level or system-level thread
	 * @param work the work instance to start a SAP engine thread.
	 * @param applicationLevelThread whether the thread should run as application level thread 
	 * @throws MessagingException anything went wrong
	 */
	 protected void startThread(MSWork work, boolean applicationLevelThread) throws MessagingException {
		final String SIGNATURE = "startWork(MSWork, boolean)";
		TRACE.entering(SIGNATURE, new Object[]{work, new Boolean(applicationLevelThread)});
		
		// Kept as "unknown" in the error text if getWorkName itself throws.
		String workName = "unknown";
		try {
			workName = work.getWorkName();
			TRACE.debugT(SIGNATURE, "Starting MSWork {0} as " + (applicationLevelThread?"Application":"System") + "Level thread...", new Object[]{ workName });		
			// The engine call receives the negated flag: applicationLevelThread true passes false,
			// which matches the Application/System wording in the trace above.
			serviceContext.getCoreContext().getThreadSystem().startThread(work, !applicationLevelThread);
			TRACE.debugT(SIGNATURE, "Started MSWork {0}.", new Object[]{ workName });		
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			final String error = "Failed to start MSWork instance " + workName + ". Reason: " + e;
			TRACE.errorT(SIGNATURE, error);
			// start of thread failed.
			// Log error and throw exception.
			MessagingException me = new MessagingException(error, e);
			// Every start failure reaches the caller as a MessagingException with this error code,
			// with the original exception as its cause.
			me.setErrorCode("SAP_RESOURCES_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;
		}
		
		TRACE.exiting(SIGNATURE);
	}
	 
	/**
	 * Method for lookup a KeyStoreManager on the SAP J2EE Engine JNDI directory.
	 * @return the key store manager from JNDI
	 */
	private KeystoreManager getKeystoreManager() {
		final String SIGNATURE = "getKeyStoreManager()";
		TRACE.entering(SIGNATURE);

		if (keystoreManager == null) {
			try {
				ClassLoader tempClassloader = Thread.currentThread().getContextClassLoader();
				try {
					// The lookup runs with this class's loader as the context class loader. The
					// finally block restores the caller's loader even when the lookup throws.
					Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			    	InitialContext ictx = new InitialContext();
			    	keystoreManager = (KeystoreManager) ictx.lookup(JNDI_KEYSTORE);
				} finally {
					Thread.currentThread().setContextClassLoader(tempClassloader);
				}
				TRACE.infoT(SIGNATURE, "KeystoreManager successfully retrieved from JNDI.");
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, "Could not retrieve KeystoreManager from JNDI, due to {0}.", new Object[] { ex.getMessage() });
			}
		}

		TRACE.exiting(SIGNATURE, keystoreManager);
		return keystoreManager;
	}	

	/**
	 * Retrieve a specific key store.
	 * @param view The name of the key store view.
	 * @return the key store
	 * @throws Exception
	 * Not found is reported as Exception with reason
	 */
	public KeyStore getKeyStore(String view) throws Exception {
		final String SIGNATURE = "getKeyStore(String)";
		TRACE.entering(SIGNATURE, new Object[] { view });
		
		KeystoreManager keystoreMan = getKeystoreManager();
		KeyStore keyStore = null;
		// Every failure throws instead of returning null: a missing manager, a view that does not
		// exist, or a view that yields no keystore.
		if (keystoreMan !=null) {
			if (keystoreMan.existKeystoreView(view)) {
				keyStore = keystoreMan.getKeystore(view);
				if (keyStore == null)
					throw new Exception("KeyStore View " + view + " could not be retrieved " + 
											"from KeystoreManager.");
			} else
				throw new Exception("KeyStore View " + view + " does not exist.");
		} else {
			throw new Exception("KeystoreManager is <null>.");
		}

		TRACE.exiting(SIGNATURE, keyStore);
		return keyStore;
	}
	
	/**
	 * Method for lookup a SAPAdapterResources on the SAP J2EE Engine JNDI directory.
	 * @return the AdapterResources from JNDI
	 */
	private SAPAdapterResources getSAPAdapterResources() {
		final String SIGNATURE = "getSAPAdapterResources()";
		TRACE.entering(SIGNATURE);

		// Unlike the keystore lookup, this one keeps the caller's context class loader. A failed
		// lookup returns null, and startRunnable, getTransactionManager and traceTxStatus call the
		// result without a null check.
		if (sapAdapterResources == null) {
			try {
		    	InitialContext ictx = new InitialContext();
		    	sapAdapterResources = (SAPAdapterResources) ictx.lookup("SAPAdapterResources");
				TRACE.infoT(SIGNATURE, "SAPAdapterResources successfully retrieved from JNDI.");
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, "Could not retrieve SAPAdapterResources from JNDI, due to {0}.", new Object[] { ex.getMessage() });
			}
		}

		TRACE.exiting(SIGNATURE, sapAdapterResources);
		return sapAdapterResources;
	}	

	/**
	 * Start a runnable in different threads
	 * @param runner the runnable which should be started
	 */
	public void startRunnable(Runnable runner) {
		
		final String SIGNATURE = "startRunnable(Runnable)";
		TRACE.entering(SIGNATURE, new Object[]{runner});
		getSAPAdapterResources().startRunnable(runner);
		TRACE.exiting(SIGNATURE);		
	}

	/**
	 * get JTA transaction manager from SAP J2EE Engine.
	 */
	public TransactionManager getTransactionManager() {
		
		final String SIGNATURE = "getTransactionManager()";
		TRACE.entering(SIGNATURE);
		// the server's JTA manager, looked up under the service property system.transactionManager
		TransactionManager txMan = super.getTransactionManager();
		TRACE.exiting(SIGNATURE, txMan);
		return txMan;
	}

	/**
	 * trace transaction status and return the status.
	 */
	public String traceTxStatus(String location) {
		
		final String SIGNATURE = "traceTxStatus(location)";
		String traceText;
		try {
			TransactionManager txMan = getTransactionManager();
			traceText = location + ": transaction status " + (txMan != null ? String.valueOf(txMan.getStatus()) : "unknown (no transaction manager)");
		} catch (javax.transaction.SystemException e) {
			traceText = location + ": transaction status unknown (" + e + ")";
		}
		TRACE.debugT(SIGNATURE, traceText);
		TRACE.exiting(SIGNATURE, traceText);
		return traceText;
	}
	
	/**
	 * Gets the DSR passport bytes from current thread if available
	 * and if any trace flag is set in it.
	 * @return DSR pasport content in form of bytes.
	 */
	public byte[] getDSRPassportBytes() {
		final String SIGNATURE = "getDSRPassportBytes()";
		TRACE.entering(SIGNATURE);
		byte[] dsrPassportBytes = null;
		try {
			DsrIPassportProvider provider = DsrRegistry.getDsrPassportProvider();
			if (provider != null) {
				DsrIPassport pass = provider.getDSRPassport();
				if (pass == null) {
					// no passport available:
					TRACE.debugT(SIGNATURE, "No DSR passport set on current thread.");
				} else {
					// check if any trace flag is set:
					int traceFlags = pass.getTraceFlag();
					// A trace flag of 0 means nothing is returned. The result is null when there
					// is no provider, no passport, no trace flag or an exception.
					if (traceFlags == 0) {
						// no trace flag set, don't bother:
						TRACE.debugT(SIGNATURE, "No trace flags are active in the current DSR passport.");
					} else {
						// read bytes:
						dsrPassportBytes = pass.getNetPassport();
					}
				}
			} else {
				TRACE.errorT(SIGNATURE, "DSR provider not available from the DsrRegistry.");
			}
		} catch (Exception ex) {
			TRACE.catchingFatal(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed to read DSR passport from current thread context. Reason: " + ex);
		}
		TRACE.exiting(SIGNATURE, dsrPassportBytes);
		return dsrPassportBytes;
	}

	/**
	 * Sets the bytes from a DSR passport onto the current thread.
	 * @param dsrPassportBytes DSR passport to be set onto the current thread, or null for none.
	 * @param switchId data passed along when starting the action
	 * @return true if DSR passport was set to the current thread
	 */
	public boolean restoreDSRPassport(byte[] dsrPassportBytes, String switchId) {
		final String SIGNATURE = "restoreDSRPassport(byte[], String)";
		TRACE.entering(SIGNATURE, new Object[] { dsrPassportBytes, switchId });
		boolean success = false;
		// Null bytes start no action and return false.
		if (dsrPassportBytes == null) {
			// no passport available:
			TRACE.debugT(SIGNATURE, "No DSR passport to set on current thread.");
		} else {
			// set passport to the context:
			ConsumerHandler.startAction(dsrPassportBytes, switchId);
			success = true;
			TRACE.debugT(SIGNATURE, "DSR passport succefully set to current thread.");
		}
		TRACE.exiting(SIGNATURE, new Boolean(success));
		return success;
	}

	/**
	 * Removes a DSR passport from the current thread.
	 */
	public void removeDSRPassport() {
		final String SIGNATURE = "removeDSRPassport()";
		TRACE.entering(SIGNATURE);
		ConsumerHandler.endAction();
		TRACE.debugT(SIGNATURE, "DSR passport succefully removed from current thread.");
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Stores the DSR passport content inside the SAP-PASSPORT header of a http URL Connection.
	 * @param conn the connection object which should get the added header
	 * @return whether DSR data were available & set to the HTTP header
	 */
	public boolean setDSRPassportHTTPHeader(HttpURLConnection conn) {
		final String SIGNATURE = "setDSRPassportHTTPHeader(HttpURLConnection)";
		TRACE.entering(SIGNATURE, new Object[] { conn });
		boolean passportSet = false;
		try {
			DsrIPassportProvider provider = DsrRegistry.getDsrPassportProvider();
			if (provider != null) {
				DsrIPassport pass = provider.getDSRPassport();
				if (pass == null) {
					// no passport available:
					TRACE.debugT(SIGNATURE, "No DSR passport set on current thread.");
				} else {
					// check if any trace flag is set:
					int traceFlags = pass.getTraceFlag();
					if (traceFlags == 0) {
						// no trace flag set, don't bother:
						TRACE.debugT(SIGNATURE, "No trace flags are active in the current DSR passport.");
					} else {
						// transfer passport to HTTP header:
						URL url = conn.getURL();
						// The header value is produced from the connection's URL.
						// finalizeDSRPassportHTTPHeader later calls
						// HttpHandler.afterReceivingResponse to complete this step.
						String hexDsrPassport = HttpHandler.beforeSendingRequest(url);
						// write it out to request headers:
						conn.setRequestProperty("SAP-PASSPORT", hexDsrPassport);
						// This is set only after the header is written, so an exception before
						// that point returns false.
						passportSet = true; 
					}
				}
			} else {
				TRACE.errorT(SIGNATURE, "DSR provider not available from the DsrRegistry.");
			}
		} catch (Exception ex) {
			TRACE.catchingFatal(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Failed set DSR passport as HTTP header on given HttpURLConnection. Reason: " + ex);
		}
		TRACE.exiting(SIGNATURE, new Boolean(passportSet));
		return passportSet;
	}

	/**
	 * Closure method to complete the attempt of <i>setDSRPassportHTTPHeader</i>.
	 */
	public void finalizeDSRPassportHTTPHeader() {
		final String SIGNATURE = "finalizeDSRPassportHTTPHeader()";
		TRACE.entering(SIGNATURE);
		HttpHandler.afterReceivingResponse();
		TRACE.exiting(SIGNATURE);
	}

}
