/*
 * Keeps one query implementation; null until registerImpl runs, replaced by each later call.
 */
package com.sap.aii.ib.bom.bpm;

public class BpmXiReferenceQueryProvider {

	public static void registerImpl(BpmXiReferenceQuery impl) {
		query = impl;
	}

	private static BpmXiReferenceQuery query = null;

	public static BpmXiReferenceQuery getImplementation() {
		return query;
	}

}
