package com.sap.aii.mapping.lookup;

/**
 * Calls a function module of the system behind a channel. The request and the response are
 * documents whose root element names the function.
 */
public final class RfcAccessor {

	private final SystemAccessor.Internal accessor;

	/**
	 * Constructed through {@link LookupService#getRfcAccessor(Channel)}.
	 */
	RfcAccessor(SystemAccessor.Internal aAccessor) {
		// Only LookupService creates this, and it always passes a checked, non-null accessor.
		if (aAccessor == null) {
			throw new NullPointerException("Parameter aAccessor is null.");
		}
		accessor = aAccessor;
	}

	/**
	 * Calls the function named by the request and returns the response document.
	 */
	public XmlPayload call(XmlPayload request) throws LookupException {
		if (request == null) {
			throw new NullPointerException("request is null");
		}
		// No interface name or namespace is given for a call; the caller is "Mapping".
		Object response = accessor.execute(request, "", "", "Mapping");
		// An XmlPayload answer is returned as it is, another Payload is wrapped around its
		// content, and anything else, null included, is a LookupException.
		if (response instanceof XmlPayload) {
			return (XmlPayload) response;
		}
		if (response instanceof Payload) {
			return new XmlPayload(((Payload) response).getContent());
		}
		throw new LookupException("The system returned no document for the call.", false);
	}

	/** Closes the connection. */
	public void close() throws LookupException {
		accessor.close();
	}
}
