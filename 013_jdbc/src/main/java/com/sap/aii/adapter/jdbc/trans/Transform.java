/*
 * Abstract base for pluggable transformations: a subclass implements service, which gets a
 * request, a default object, a JDBC statement and connection, a send flag and a message key, while
 * init, isActive and destroy have do-nothing defaults.
 */
package com.sap.aii.adapter.jdbc.trans;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Connection;
import java.sql.Statement;

public abstract class Transform {

	public boolean isActive() {
		return true;
	}

	public void init(XI2JDBCConfiguration cfg)
		throws TransformException {
	}

	public abstract Object service(
		Object request,
		Object defobj,
		Statement stmt,
		Connection con,
		boolean isSend,
		MessageKey mKey)
		throws TransformException;

	/**
	 * destroy this transformation and perform some actions
	 */
	public void destroy() {
	}

	/** constants */
	public final static int MT_InputStream = 0x0400;

	/** constants */
	public final static int MT_OutputStream = 0x0800;
}
