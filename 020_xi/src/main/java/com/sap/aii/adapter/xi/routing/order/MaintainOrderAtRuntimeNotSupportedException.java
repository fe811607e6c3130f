package com.sap.aii.adapter.xi.routing.order;

/**
 * Exception signalling that maintain order at runtime is not supported.
 */
public class MaintainOrderAtRuntimeNotSupportedException extends
		RuntimeException {
	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -4496639500364533542L;

	public MaintainOrderAtRuntimeNotSupportedException(String description) {
		super(description);
	}

}
