package com.sap.aii.rwb.util.filter;

/**
 * This interface holds global filter constants 
 *
 */
public interface FilterConstants {
	/**
	 * Constant for senderParty.
	 */
	public final String	SENDER_PARTY 				= "senderParty";
	/**
	 * Constant for senderPartyAgency.
	 */
	public final String	SENDER_PARTY_AGENCY 		= "senderPartyAgency";
	/**
	 * Constant for senderPartyScheme.
	 */
	public final String	SENDER_PARTY_SCHEME 		= "senderPartyScheme";
	/**
	 * Constant for SenderName.
	 */
	public final String	SENDER_NAME 				= "senderName";
	/**
	 * Constant for senderInterfaceName.
	 */
	public final String	SENDER_INTERFACE_NAME 		= "senderInterfaceName";
	/**
	 * Constant for senderInterfaceNS.
	 */
	public final String	SENDER_INTERFACE_NS 		= "senderInterfaceNS";
	/**
	 * Constant for senderInterface.
	 */
	public final String	SENDER_INTERFACE			= "senderInterface";
	/**
	 * Constant for receiverParty.
	 */
	public final String	RECEIVER_PARTY 				= "receiverParty";
	/**
	 * Constant for receiverPartyAgency.
	 */
	public final String	RECEIVER_PARTY_AGENCY 		= "receiverPartyAgency";
	/**
	 * Constant for receiverPartyScheme.
	 */
	public final String	RECEIVER_PARTY_SCHEME 		= "receiverPartyScheme";
	/**
	 * Constant for receiverName.
	 */
	public final String	RECEIVER_NAME 				= "receiverName";
	/**
	 * Constant for receiverInterfaceName.
	 */
	public final String	RECEIVER_INTERFACE_NAME 	= "receiverInterfaceName";
	/**
	 * Constant for receiverInterfaceNS.
	 */
	public final String	RECEIVER_INTERFACE_NS 		= "receiverInterfaceNS";
	/**
	 * Constant for receiverInterface.
	 */
	public final String	RECEIVER_INTERFACE			= "receiverInterface";
	/**
	 * Constant for inboundChannel.
	 */
	public final String	INBOUND_CHANNEL 			= "inboundChannel";
	/**
	 * Constant for outboundChannel.
	 */
	public final String	OUTBOUND_CHANNEL 			= "outboundChannel";
	/**
	 * Constant for QueueName.
	 */
	public final String	QUEUE_NAME 					= "queueName";
	/**
	 * Constant for pipeline.
	 */
	public final String	PIPELINE					= "pipeline";
	/**
	 * Constant for error category.
	 */
	public final String	ERROR_CATEGORY				= "errorCategory";
	/**
	 * Constant for error code.
	 */
	public final String	ERROR_CODE					= "errorCode";
	/**
	 * Constant for maximum number of messages.
	 */
	public final String	MAX_MESSAGES				= "maxMessages";
	/**
	 * Constant for MessageState.
	 */
	public final String	MESSAGE_STATE 				= "messageState";
	/**
	 * Constant for timeRange.
	 */
	public final String	TIME_RANGE 					= "timeRange";
	/**
	 * Constant for fromDate.
	 */
	public final String	FROM_DATE 					= "fromDate";
	/**
	 * Constant for toDate.
	 */
	public final String	TO_DATE 					= "toDate";
	/**
	 * Constant for MessageID.
	 */
	public final String	MESSAGE_ID	 				= "messageID";
	/**
	 * Constant for ReferenceID.
	 */
	public final String	REFERENCE_ID 				= "referenceID";
	/**
	 * Constant for engineType.
	 */
	public final String	ENGINE_TYPE					= "engineType";
	/**
	 * Constant for interfaceName.
	 */
	public final String	INTERFACE_NAME				= "interfaceName";
	/**
	 * Constant for interfaceNS.
	 */
	public final String	INTERFACE_NS				= "interfaceNS";
	/**
	 * Constant for interface.
	 */
	public final String	INTERFACE					= "interface";
	/**
	 * Constant for qualityOfService.
	 */
	public final String	QUALITY_OF_SERVICE			= "qualityOfService";
	/**
	 * Constant for conversationID.
	 */
	public final String	CONVERSATION_ID				= "conversationID";
	/**
	 * Constant for direction.
	 */
	public final String	DIRECTION					= "direction";	
	/**
	 * Constant for profile.
	 */
	public final String	PROFILE						= "profile";	
	/**
	 * Constant for connectionName.
	 */
	public final String	CONNECTION_NAME				= "connectionName";	
	/**
	 * Constant for transport.
	 */
	public final String	TRANSPORT					= "transport";	
	/**
	 * Attribute key for a query string; like every constant here it is an implicitly static final
	 * String, so changing its text changes the key under which saved filters store the value.
	 */
	public final String	QUERY_STRING				= "queryString";	
	
	/**
	 * Attribute key for the query type; keep it distinct from every other key here, since
	 * attributes are stored in a map keyed by name and a clash would overwrite one entry.
	 */
	public final String	QUERY_TYPE					= "queryType";	

	
	/**
	 * Attribute key for an index; the constants below this one carry no Javadoc of their own, so
	 * their meaning rests on the code that reads them.
	 */
	public final String INDEX						= "index";
	/**
	 * Attribute key for dynamic header attributes.
	 */
	public final String DYN_HEADER_ATTRIBUTES		= "dynHeaderAttributes";

	/**
	 * Attribute key for a serialization context.
	 */
	public final String SERIALIZATION_CONTEXT		= "serializationContext";
	/*
	 * Constant for blacklist
	 */
	public final String	BLACKLISTED					= "blacklisted";
	
	/*
	 * Constants for PM
	 */
	public final String RESULT_TYPE					= "resultType";
	/**
	 * Attribute keys used by the PM filter category; renaming any of them breaks lookups of
	 * filters already saved under the old text.
	 */
	public final String DATA_SOURCE					= "dataSource";
	public final String FROM_CONSOLIDATED_DATA		= "fromConsolidatedData";
	public final String COMPONENT					= "component";
	public final String PROCESS_MODE				= "processMode";
	public final String AGGREGATION_INTERVAL		= "aggregationInterval";

	/*
	 * Filter categories
	 */
	public static final String FILTER_CATEGORY_E2E	= "E2E";
	public static final String FILTER_CATEGORY_PM	= "PM";      
	
	/**
	 * generic search option. It can identify the search is advanced or not
	 */
	public static final String SEARCH_OPTION_ADVANCED = "searchAdvanced";
}
