package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;

/**
 * The template of a function call lookup: the structure of the request and of the response.
 */
public class MTRfcTempl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MTRfcStructure request;
	private final MTRfcStructure response;

	public MTRfcTempl() {
		this(new MTRfcStructure(), new MTRfcStructure());
	}

	public MTRfcTempl(MTRfcTempl other) {
		// Both sides are copied through MTRfcStructure's copy constructor, so the new template
		// shares no path list.
		this(new MTRfcStructure(other.request), new MTRfcStructure(other.response));
	}

	public MTRfcTempl(MTRfcStructure aRequest, MTRfcStructure aResponse) {
		// The structures are stored as given, without a copy.
		request = aRequest;
		response = aResponse;
	}

	public MTRfcStructure getRequest() {
		return request;
	}

	public MTRfcStructure getResponse() {
		return response;
	}
}
