package com.sap.aii.adapter.xi.ms.processor;

/**
 * Container class to provide all constants and arrays for the processor blocks of the messaging system.
 * 
 */
public class ProcessorConstants
{

	/**Stage ID reserved for the pre-processing block before IRD*/
	public static final String STAGE_BEFORE_IRD = "BI";
	/**Stage ID reserved for the Messaging System processing block*/
	public static final String STAGE_MS = "MS";
	/**Stage ID reserved for the Mapping processing block*/
	public static final String STAGE_AFTER_MAP = "AM";
	/**Stage ID reserved for the Transport processing block*/
	public static final String STAGE_AFTER_TRP = "AT";
	/**Stage ID reserved for the XML validation Inbound processing block*/
	public static final String STAGE_XML_VALIDATION_INBOUND = "VI";
	/**Stage ID reserved for the XML validation Outbound processing block*/
	public static final String STAGE_XML_VALIDATION_OUTBOUND = "VO";
	/**Stage ID reserved for the Mapping processing block*/
	public static final String STAGE_BEFORE_TRP = "AM";
	/**Stage ID reserved for the Virus Scan Inbound processing block*/
	public static final String STAGE_VIRUSSCAN_INBOUND = "SI";
	/**Stage ID reserved for the Virus Scan Outbound processing block*/
	public static final String STAGE_VIRUSSCAN_OUTBOUND = "SO";


	//standard processor

	//--full list--

	/** Complete list of stageid's */
	public static final String[] RESTARTABLE_STAGE_IDS = {STAGE_VIRUSSCAN_INBOUND, STAGE_BEFORE_IRD, STAGE_XML_VALIDATION_INBOUND, STAGE_MS, STAGE_AFTER_MAP, STAGE_VIRUSSCAN_OUTBOUND, STAGE_XML_VALIDATION_OUTBOUND, STAGE_AFTER_TRP};
	/** Complete list of stage classes */
	public static final String[] RESTARTABLE_STAGE_CLASSES = {
		"com.sap.aii.adapter.xi.virusscan.InboundVirusScan",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$PREProcessingBlock",
		"com.sap.aii.adapter.xi.validator.pblocks.XMLValidationInboundAsync",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$IRDProcessingBlock",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$MAPProcessingBlock",
		"com.sap.aii.adapter.xi.virusscan.OutboundVirusScan",
		"com.sap.aii.adapter.xi.validator.pblocks.XMLValidationOutboundAsync",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$TRPProcessingBlock"
	};

	//--non restartable stages for sync call channel--

	/** List of stageid's for the sync call processor*/
	public static final String[] NON_RESTARTABLE_CALL_STAGE_IDS = {STAGE_VIRUSSCAN_INBOUND, STAGE_BEFORE_IRD, STAGE_XML_VALIDATION_INBOUND, STAGE_MS};
	/** List of classes for the sync call processor */
	public static final String[] NON_RESTARTABLE_CALL_STAGE_CLASSES = {
		"com.sap.aii.adapter.xi.virusscan.InboundVirusScan",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$PREProcessingBlock",
		"com.sap.aii.adapter.xi.validator.pblocks.XMLValidationInboundSync",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$IRDProcessingBlock"
	};

	//--non restartable stages for sync transmit channel--

	/** List of stageid's for the sync transmit processor*/
	public static final String[] NON_RESTARTABLE_TRANSMIT_STAGE_IDS = {STAGE_MS, STAGE_AFTER_MAP, STAGE_VIRUSSCAN_OUTBOUND, STAGE_XML_VALIDATION_OUTBOUND, STAGE_AFTER_TRP};
	/** List of classes for the sync transmit processor*/
	public static final String[] NON_RESTARTABLE_TRANSMIT_STAGE_CLASSES = {
		"com.sap.aii.adapter.xi.ms.XIEventHandler$NOPProcessingBlock",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$MAPProcessingBlock",
		"com.sap.aii.adapter.xi.virusscan.OutboundVirusScan",
		"com.sap.aii.adapter.xi.validator.pblocks.XMLValidationOutboundSync",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$TRPProcessingBlock"
	};


	//--non restartable stages for sync send-response channel

	/** Lists of stageids for the sync send-response processor*/
	public static final String[] NON_RESTARTABLE_SEND_RESPONSE_STAGE_IDS = {STAGE_BEFORE_IRD};
	/** List of classes for the sync send-response processor*/
	public static final String[] NON_RESTARTABLE_SEND_RESPONSE_STAGE_CLASSES = {"com.sap.aii.adapter.xi.ms.XIEventHandler$PREProcessingBlock"};



	//legacy processor

	//--full list--

	/** Complete list of stageid's */
	public static final String[] RESTARTABLE_LEGACY_STAGE_IDS = {STAGE_VIRUSSCAN_INBOUND, STAGE_BEFORE_IRD, STAGE_XML_VALIDATION_INBOUND, STAGE_MS, STAGE_AFTER_MAP, STAGE_AFTER_TRP};
	/** Complete list of stage classes */
	public static final String[] RESTARTABLE_LEGACY_STAGE_CLASSES = {
		"com.sap.aii.adapter.xi.virusscan.InboundVirusScan",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$PREProcessingBlock",
		"com.sap.aii.adapter.xi.validator.pblocks.XMLValidationInboundAsync",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$IRDProcessingBlock",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$MAPProcessingBlock",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$TRPProcessingBlock"
	};

	//--non restartable stages for sync call channel--

	/** List of stageid's for the legacy sync call processor*/
	public static final String[] NON_RESTARTABLE_LEGACY_CALL_STAGE_IDS = {STAGE_VIRUSSCAN_INBOUND, STAGE_BEFORE_IRD, STAGE_XML_VALIDATION_INBOUND, STAGE_MS};
	/** List of classes for the legacy sync call processor */
	public static final String[] NON_RESTARTABLE_LEGACY_CALL_STAGE_CLASSES = {
		"com.sap.aii.adapter.xi.virusscan.InboundVirusScan",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$PREProcessingBlock",
		"com.sap.aii.adapter.xi.validator.pblocks.XMLValidationInboundSync",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$IRDProcessingBlock"
	};

	//--non restartable stages for sync transmit channel--

	/** List of stageid's for the legacy sync transmit processor*/
	public static final String[] NON_RESTARTABLE_LEGACY_TRANSMIT_STAGE_IDS = {STAGE_MS, STAGE_AFTER_MAP, STAGE_AFTER_TRP};
	/** List of classes for the legacy sync transmit processor*/
	public static final String[] NON_RESTARTABLE_LEGACY_TRANSMIT_STAGE_CLASSES = {
		"com.sap.aii.adapter.xi.ms.XIEventHandler$NOPProcessingBlock",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$MAPProcessingBlock",
		"com.sap.aii.adapter.xi.ms.XIEventHandler$TRPProcessingBlock"
	};


	//--non restartable stages for sync send-response channel

	/** Lists of stageids for the legacy sync send-response processor*/
	public static final String[] NON_RESTARTABLE_LEGACY_SEND_RESPONSE_STAGE_IDS = {STAGE_BEFORE_IRD};
	/** List of classes for the legacy sync send-response processor*/
	public static final String[] NON_RESTARTABLE_LEGACY_SEND_RESPONSE_STAGE_CLASSES = {"com.sap.aii.adapter.xi.ms.XIEventHandler$PREProcessingBlock"};


	// non restartable stages, during the reconfiguration of pblocks with stageids for which the stageclass is used form a fully qualified sc+sio
	public static final String[] NON_FULLY_QUALIFIED_SC_STAGE_IDS = {STAGE_VIRUSSCAN_INBOUND, STAGE_BEFORE_IRD, STAGE_XML_VALIDATION_INBOUND};


	/** Default stage configuration string for the standard processor **/
	public static final String DEFAULT_STAGE_CONF = "MS=3";
	/** Default stage configuration string, is used in legacy case **/
	public static final String DEFAULT_LEGACY_STAGE_CONF = "MS=3";
	/** Array of default stage configuration strings **/
	public static final String[] DEFAULT_CONF_BLOCKS = {DEFAULT_STAGE_CONF,DEFAULT_LEGACY_STAGE_CONF};

	/** Constructor parameters for the creation of a processor block */
	public static final Class<?>[] PROCESSING_BLOCK_CONSTRUCTOR_PARAMS = {String.class, Integer.TYPE};

	
	/** Reserved context key to pass the current binding object to the message processor **/
	public static final String BINDING = "binding";
   
	/**
	 * Key to be used for property lookup
	 */
	public static final String CONFIGURATION_PROPERTY_KEY = "stage.conf";
	
	/**
	 * Key to be used for property lookup
	 */
	public static final String CONFIGURATION_PROPERTY_KEY_PREVENT_RETRIES_AT_STEP = "stage.preventRetries";

	/**
	 * Default property value
	 */    
	public static final String DEFAULT_PROPERTY_VALUE_PREVENT_RETRIES_AT_STEP = "";

}
