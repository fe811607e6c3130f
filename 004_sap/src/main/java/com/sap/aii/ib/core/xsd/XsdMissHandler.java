/*
 * Gives default answers for problems met while collecting schemas, and forwards each question to a
 * wrapped handler when one was given, so subclasses can chain handlers. With no wrapped handler, a
 * missing location for a key, an unresolved location and a schema lacking the expected object
 * answer true. Unparsable schemas and a wrong target namespace answer false.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xsd.api.XsdException;

public class XsdMissHandler {

	/**
	 * Next handler in the chain; the public constructor leaves it null, which ends the chain at
	 * these defaults.
	 */
	private final XsdMissHandler handler;

	public XsdMissHandler() {
		this(null);
	}

	/**
	 * Protected, so only subclasses can wrap another handler.
	 */
	protected XsdMissHandler(XsdMissHandler handler) {
		this.handler = handler;
	}

	public boolean noLocationForKey(XsdGlobalKey key) {
		if (handler == null) {
			return true;
		} else {
			return handler.noLocationForKey(key);
		}
	}

	public boolean unresolvedLocation(String location) {
		if (handler == null) {
			return true;
		} else {
			return handler.unresolvedLocation(location);
		}
	}

	public boolean unparsableSchema(XDOMException xde) {
		if (handler == null) {
			return false;
		} else {
			return handler.unparsableSchema(xde);
		}
	}

	public boolean unparsableSchema(XsdException xse) {
		if (handler == null) {
			return false;
		} else {
			return handler.unparsableSchema(xse);
		}
	}

	public boolean schemaInWrongTargetNamespace(String location, String expected, String found,
			boolean noNamespaceAllowed) {
		if (handler == null) {
			return false;
		} else {
			return handler.schemaInWrongTargetNamespace(location, expected, found, noNamespaceAllowed);
		}
	}

	public boolean schemaDoesNotContainObject(XsdGlobalKey key, String loc) {
		if (handler == null) {
			return true;
		} else {
			return handler.schemaDoesNotContainObject(key, loc);
		}
	}
}
