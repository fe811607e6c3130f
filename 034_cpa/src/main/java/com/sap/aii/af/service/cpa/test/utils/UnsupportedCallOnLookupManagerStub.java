/*
 * Unchecked exception that the LookupManager test stub throws from each lookup it does not
 * simulate.
 */
package com.sap.aii.af.service.cpa.test.utils;

public class UnsupportedCallOnLookupManagerStub extends RuntimeException {
	private static final String VERSION_ID = 
		   "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/test/utils/UnsupportedCallOnLookupManagerStub.java#1 $";

	private static final long serialVersionUID = 7417840833756840740L;

	/**
	 * Carries only this fixed message, with no cause and no detail about which call was made.
	 */
	public UnsupportedCallOnLookupManagerStub() {
		super("Currently unsupported call on LookupManager during test occured. You may enhance the LookupManagerTestStub call.");
	}
	
}
