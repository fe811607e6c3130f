/*
 * Read-only view of one message's EDI attributes, reached as map values keyed by message id from
 * IntegrationVisibilityHandle; only getPayloadSize returns a number, every other getter returns a
 * string.
 */
package com.sap.aii.af.lib.iv.type;

/** The EDI (B2B) attributes of one message as the integration visibility keeps them. */
public interface EDIMessageData {

	long getPayloadSize();

	String getEdiDirection();

	String getMessageFormat();

	String getEdiInterchangeNumber();

	String getEdiMessageType();

	String getIdocNumber();

	String getEdiTechAckStatus();

	String getEdiFuncAckStatus();

	String getEdiMessageVersion();

	String getPartnerType();

	String getPartyName();

	/**
	 * Sender and receiver each have a partner, id, partner type and parent group, while the
	 * getPartner methods further down describe one partner with no side.
	 */
	String getSenderPartner();

	String getReceiverPartner();

	String getDocumentNumber();

	String getDocumentType();

	String getSenderID();

	String getReceiverID();

	String getSenderPartnerType();

	String getReceiverPartnerType();

	String getSenderParentGroup();

	String getReceiverParentGroup();

	String getPartnerName();

	String getPartnerIndustry();

	String getPartnerRegion();

	String getPartnerParentGroup();

	String getPartnerStatus();
}
