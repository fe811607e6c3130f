/*
 * Grants one permission to a protection domain on a separate thread and hands the outcome to a
 * caller that waits on a shared token object. The constructor checks and stores the context, the
 * token and the four permission strings. run() calls grantPermission while holding the token's
 * monitor. Success sets the granted flag, while a SecurityException is logged and kept, wrapped,
 * for getThrowable(). In every case run() sets the processed flag and notifies waiters on the
 * token, so a caller can wait on the token until getProcessedStatus() is true before reading the
 * other results.
 */
package com.sap.aii.security;

import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.security.ProtectionDomainContext;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;

public class PermissionThread implements Runnable, Serializable {
	private static final Location LOCATION = Location
			.getLocation(PermissionThread.class);

	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private ProtectionDomainContext protectionDomainContext = null;
	private String synchronizationToken = null;
	private boolean isProcessed = false;
	/**
	 * Holds the wrapped failure from run(); it stays null after a successful grant.
	 */
	private Throwable e = null;

	private String protectionDomain = null;
	private String permission = null;
	private String permissionTarget = null;
	private String permissionAction = null;

	/**
	 * Becomes true only when grantPermission returns without throwing.
	 */
	private boolean isPermissionGrated = false;

	/*
	 * Constructor
	 */
	public PermissionThread(
			ProtectionDomainContext argProtectionDomainContext,
			String argSynchronizationToken,
			String argProtectionDomain,
			String argPermission,
			String argPermissionTarget,
			String argPermissionAction) throws PermissionException {

		final String METHOD = "PermissionThread( ProtectionDomainContext, String, String, String, String, String )";

		// Only the context and token are checked; the four strings may be null and reach
		// grantPermission unchanged.
		if (argProtectionDomainContext == null) {
			throw new PermissionException(LOCATION,
					"PermissionResourceAccessor_0100",
					new Object[] {
							"PermissionException",
							METHOD,
							"The ProtectionDomainContext == NULL." },
					null);
		}

		if (argSynchronizationToken == null) {
			throw new PermissionException(LOCATION,
					"PermissionResourceAccessor_0100",
					new Object[] { "PermissionException", METHOD,
							"The synchronisation Token == NULL." }, null);
		}

		/*
		 * Store Objects.
		 */
		this.protectionDomainContext = argProtectionDomainContext;

		this.synchronizationToken = argSynchronizationToken;

		this.protectionDomain = argProtectionDomain;

		this.permission = argPermission;

		this.permissionTarget = argPermissionTarget;

		this.permissionAction = argPermissionAction;
		
		this.isProcessed = false;
	}

	public boolean getProcessedStatus() {
		return this.isProcessed;
	}

	public Throwable getThrowable() {
		return this.e;
	}

	public boolean isPermissionGrated() {
		return this.isPermissionGrated;
	}

	/*
	 * Runnable Methods
	 */

	@Override
	public void run() {
		final String METHOD = "run()";

		/*
		 * Synchronize
		 */
		synchronized (this.synchronizationToken) {
			try {
				/*
				 * Grant Permission.
				 */
				this.protectionDomainContext.grantPermission(
						this.protectionDomain, this.permission,
						this.permissionTarget, this.permissionAction);

				this.isPermissionGrated = true;
			} catch (SecurityException e) {
				CATEGORY
						.logThrowableT(
								Severity.ERROR,
								LOCATION,
								"PermissionThread.run()",
								"SecurityException. Failed to grant Permission. Message: {0}. To-String: {1}.",
								new Object[] { e.getLocalizedMessage(),
										e.toString() }, e);

				// The SecurityException is kept as the cause and stored instead of thrown, so
				// run() ends normally for this case.
				this.e = new PermissionException(LOCATION,
						"PermissionResourceAccessor_0100",
						new Object[] {
								"PermissionException",
								METHOD,
								"Failed to grant Permission. Message: "
										+ e.getLocalizedMessage()
										+ ". To-String: " + e.toString() }, e);
			} finally {
				// Set in finally, so waiters are released even when another exception propagates
				// out of run().
				this.isProcessed = true;

				// Wake up threads waiting on the token for the result.
				this.synchronizationToken.notifyAll();
			}
		}
	}
}
