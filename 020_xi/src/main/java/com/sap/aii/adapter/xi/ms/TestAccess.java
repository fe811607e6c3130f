package com.sap.aii.adapter.xi.ms;

/**
 * This class is to access zero administration and to switch several aspects of
 * the live system.
 * 
 * It is to access the security relevant parts of the live system without breaking security relevant design paradigms
 * like final and encapsulation.
 */
public class TestAccess {
	
	/**
	 * Sets the PCK development mode and returns the previous value.
	 */
	public static boolean setDevModePCK(boolean devModePCK) {
		// Each setter returns the previous value so callers can restore it after switching a flag.
		boolean oldDevModePCK = XIAdapter.devModePCK;
		XIAdapter.devModePCK = devModePCK;
		return oldDevModePCK;
	}
	
	/**
	 * Sets the SLD access flag and returns the previous value.
	 */
	public static boolean setSLDAccess(boolean SLDAccess) {
		boolean oldSLDAccess = XIAdapter.SLDAccess;
		XIAdapter.SLDAccess = SLDAccess;
		return oldSLDAccess;
	}
	
	/**
	 * Sets the inbound user check and returns the previous value.
	 */
    public static boolean setNonPPUserCheck(boolean check) {
        // Switches the inbound user check, and returns the old value so it can be put back
        // afterwards.
        final boolean oldInboundUserCheck = XIAdapter.inboundUserCheck;
        XIAdapter.inboundUserCheck = check;
        return oldInboundUserCheck;
    }
    
    /**
     * Sets the sender agreement check and returns the previous value.
     */
    public static boolean setSenderAgreementCheck(boolean check) {
        final boolean oldSenderAgreementCheck = XIAdapter.senderAgreementCheck;
        XIAdapter.senderAgreementCheck = check;
        return oldSenderAgreementCheck;
    }  
}
