package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * A <code>VersionAlreadyLockedException</code> indicates that another <code>VersionAccess</code>
 * instance has an exclusive lock on at least one <code>AF_Modules.Version</code> of a message.
 *
 * 
 */
public class VersionAlreadyLockedException extends VersionAccessException {

	/**
	 * This is a fixed stream identifier. Changing it breaks deserializing instances written under
	 * the current value.
	 */
	private static final long serialVersionUID = 42L;

	public VersionAlreadyLockedException( String errorText ) {
		super( errorText );
	}
}
