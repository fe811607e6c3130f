package com.sap.aii.af.search.api;

/** The state of the last indexing job of a component. */
public class IndexJobResult {

	private final IndexStatus status;

	/**
	 * A job's state changes by replacing the whole result object.
	 */
	public IndexJobResult(IndexStatus status) {
		this.status = status;
	}

	public IndexStatus getStatus() {
		return status;
	}
}
