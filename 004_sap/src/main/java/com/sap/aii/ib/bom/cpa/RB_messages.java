package com.sap.aii.ib.bom.cpa;

/**
 * Resource bundle with message strings.
 */
public interface RB_messages {
	/**
	 * base name of the resource bundle
	 */
	String RB = "com.sap.aii.ib.bom.cpa.rb_messages."; 

	/**
	 * message shown if the software component version is not found
	 */
	String WARN_SWCV_VERSION_NOT_FOUND = RB + "WARN_SWCV_VERSION_NOT_FOUND";
	
	/**
	 * message shown if the AdapterEngine version is not found
	 */
	String WARN_AE_VERSION_NOT_FOUND = RB + "WARN_AE_VERSION_NOT_FOUND";
	
	/**
	 * message shown if the AdapterEngine version is not found for AIO
	 */
	String WARN_AIO_AE_VERSION_NOT_FOUND = RB + "WARN_AIO_AE_VERSION_NOT_FOUND";
	
	/**
	 * message shown if the business system version is not found
	 */
	String WARN_BS_VERSION_NOT_FOUND = RB + "WARN_BS_VERSION_NOT_FOUND";
	
	/**
	 * Keys are the bundle base name plus the entry name, so each constant must match an entry in
	 * the bundle exactly.
	 */
	String INFO_NOT_SAP_BASIS_SWCV = RB + "INFO_NOT_SAP_BASIS_SWCV";
	
	/**
	 * The version-specific feature errors follow the same pattern; the number is part of the
	 * bundle key and is kept as written.
	 */
	String ERR_711_FEATURE_AIO = RB + "ERR_711_FEATURE_AIO";
		
	String ERR_712_FEATURE_AIO = RB + "ERR_712_FEATURE_AIO";
		
	String ERR_731_FEATURE_AIO = RB + "ERR_731_FEATURE_AIO";
		
	/**
	 * Raised when the adapter engine version is below what the AIO case needs, as distinct from
	 * the version not being found.
	 */
	String ERR_TOO_LOW_AE_VERSION_AIO = RB + "ERR_TOO_LOW_AE_VERSION_AIO";
		
	String ERR_TOO_LOW_AE_VERSION = RB + "ERR_TOO_LOW_AE_VERSION";

	/**
	 * Business system counterpart of the adapter engine version check above.
	 */
	String ERR_TOO_LOW_BS_VERSION = RB + "ERR_TOO_LOW_BS_VERSION";
	
    /**
     * error reported if the outbound interface is wrong for a mapping step.
     */
    String OIF_WRONG_FOR_MAP = RB + "OIF_WRONG_FOR_MAP";
    /**
     * error reported if the inbound interface is wrong for a mapping step.
     */
    String IIF_WRONG_FOR_MAP = RB + "IIF_WRONG_FOR_MAP";
    /**
     * error reported if inbound and outbound interface are wrong for a mapping step.
     */
    String IIF_OIF_WRONG_FOR_MAP = RB + "IIF_OIF_WRONG_FOR_MAP";
	/**
	 * message shown if XML validation is used with an AE version that is not found.
	 */
	String WARN_XMLVALID_COMPATIBLE_WITH_AE = RB + "WARN_XMLVALI_AE_VERS_NOT_FOUND";
	/**
	 * error reported if the adapter is not allowed for AEX.
	 */    
    String ERR_ADAPTER_NOT_ALLOWED_FOR_AEX = RB + "ERR_ADAPTER_NOT_ALLOWED_FOR_AEX";
	/**
	 * message shown if the virus check is used with an AE version that is not found.
	 */
	String WARN_VIRUS_AE_VERS_NOT_FOUND = RB + "WARN_VIRUS_AE_VERS_NOT_FOUND";
}
