package com.sap.aii.mdt.server.adapterframework.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The results of an administrative action, one per message key, in the order of the keys. */
public class AdminActionResultMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * keys and results are parallel lists: entry i of one belongs to entry i of the other.
	 * putResult is the only place that appends, and it appends to both, so they stay the same
	 * length.
	 */
	private final List<String> keys = new ArrayList<String>();
	private final List<AdminActionResult> results = new ArrayList<AdminActionResult>();

	/**
	 * A repeated key is appended again, not replaced.
	 */
	public void putResult(String messageKey, AdminActionResult result) {
		keys.add(messageKey);
		results.add(result);
	}

	public String[] getKeyList() {
		return keys.toArray(new String[keys.size()]);
	}

	public AdminActionResult[] getResultList() {
		return results.toArray(new AdminActionResult[results.size()]);
	}
}
