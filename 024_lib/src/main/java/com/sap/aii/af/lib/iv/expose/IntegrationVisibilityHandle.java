package com.sap.aii.af.lib.iv.expose;

import com.sap.aii.af.lib.iv.type.EDIMessageData;
import com.sap.aii.af.lib.iv.type.EdiHelperData;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * Integration visibility: the EDI (B2B) data of messages, kept by the B2B add-on that implements
 * this handle. Filter maps hold attribute paths ("/EDI/PartnerName") with the wanted values.
 */
public interface IntegrationVisibilityHandle {

	/**
	 * The EDI data of the listed messages; the FromArchive variant reads archived messages.
	 */
	Map<String, EDIMessageData> getEDIMessageData(List<String> messageIds);

	Map<String, EDIMessageData> getEDIMessageDataFromArchive(List<String> messageIds);

	/** The ids of the messages in the time range whose EDI data match the filter (all of them if null). */
	List<String> getEDIMessageDataTime(Map<String, String> filter, Timestamp from, Timestamp to);

	/**
	 * Archive search over the time range that returns each message's data, not only the ids.
	 */
	Map<String, EDIMessageData> getEDIMessageDataMapTimeFromArchive(Map<String, String> filter, Timestamp from, Timestamp to);

	String getPIPartyForMessageID(String messageId);

	EdiHelperData getEdiHelperData();
}
