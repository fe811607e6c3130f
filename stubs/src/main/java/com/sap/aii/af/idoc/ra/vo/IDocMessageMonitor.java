// Stand-in for the IDoc adapter's monitor record (the IDoc adapter is not part of this engine):
// the search criteria and result fields of an IDoc message that the message monitoring reads.
package com.sap.aii.af.idoc.ra.vo;

public class IDocMessageMonitor {

	private String xiMsgNo;
	private String idocNumber;
	private String idocType;
	private String messageType;
	private String direction;

	public String getXIMsgNo() {
		return xiMsgNo;
	}

	public void setXIMsgNo(String xiMsgNo) {
		this.xiMsgNo = xiMsgNo;
	}

	public String getIDocNumber() {
		return idocNumber;
	}

	public String getIDocType() {
		return idocType;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
}
