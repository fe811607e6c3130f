/*
 * Turns an ErrorInfo into a key that is compared when alerts are suppressed. The constructor
 * copies the error fields once, and replaces a null error code or category with an empty string.
 * hashCode and equals both start from code and category. They then add only those of the channel,
 * parties, services and interface fields that are non-null. toString renders the same parts plus
 * the error text for tracing. The creation time is carried along but plays no part in the key.
 */
package com.sap.aii.af.service.alerting;

import com.sap.aii.utilxi.core.strings.StringUtil;

/**
 * This class implements the information used by the alert suppression
 * algorithm of the alerting engine.
 */
public class AlertSuppressInfo {
	private String errorCode;
	private String errorCategory;
	private String errorText;
	private final String channelName;
	private String fromParty;
	private String fromService;
	private String toParty;
	private String toService;
	private String interfaceName;
	private String interfaceNamespace;
	/**
	 * Timestamp of error creation
	 */
	private long m_errorCreateTime;

	// Error code and category are never null so equals() and hashCode() can rely on them.
	public AlertSuppressInfo(final ErrorInfo errInfo) {
		this.errorCode = errInfo.getErrorCode();
		this.errorCategory = errInfo.getErrorCategory();
		if(this.errorCode == null) this.errorCode = "";
		if(this.errorCategory == null) this.errorCategory = "";
		// errorText is stored as given and may stay null; only toString reads it.
		this.errorText = errInfo.getErrorText();	
		this.channelName = errInfo.getChannel();
		this.fromParty = errInfo.getFromParty();
		this.fromService = errInfo.getFromService();
		this.toParty = errInfo.getToParty();
		this.toService = errInfo.getToService();
		this.interfaceName = errInfo.getInterfaceName();
		this.interfaceNamespace = errInfo.getInterfaceNamespace();
		// The creation time is kept but excluded from hashCode and equals, so two errors raised at
		// different times can still map to the same key.
		this.m_errorCreateTime = errInfo.getCreateTime();
	}
	// Besides error code and category, the channel, parties, services and interface
	// are part of the key, each tagged with a prefix.
	@Override
	public int hashCode() {
		StringBuilder result = new StringBuilder();
		result.append(this.errorCode);
		result.append(this.errorCategory);
		if (this.channelName != null) {
			// The channel name is appended without a prefix, unlike the other optional parts; for
			// example, code "E1", category "C", channel "CH" and fromParty "P" build "E1CCHFP:P".
			result.append(this.channelName);
		}
		if (this.fromParty != null) {
			result.append("FP:" + this.fromParty);
		}  
		if (this.fromService != null) {
			result.append("FS:" + this.fromService);
		}  
		if (this.toParty != null) {
			result.append("TP:" + this.toParty);
		}
		if (this.toService != null) {
			result.append("TS:" + this.toService);
		}
		if (this.interfaceName != null) {
			result.append("IF:" + this.interfaceName);
		}
		if (this.interfaceNamespace != null) {
			result.append("NS:" + this.interfaceNamespace);
		}
		// The builder is empty only when code and category are both "" and every optional field is
		// null; the empty string's hash is also 0, so this branch returns the same value.
		if (result.length() == 0) return 0;
		return result.toString().hashCode();
	}
	@Override
	public boolean equals(final Object other) {
		if (other == null) return false;
		if (!(other instanceof AlertSuppressInfo)) return false;
		AlertSuppressInfo obj = (AlertSuppressInfo) other;
		boolean result = this.errorCode.equals(obj.errorCode) && this.errorCategory.equals(obj.errorCategory);
		// Only fields that are non-null on this object narrow the match; a null field here accepts
		// any value on the other object.
		if (this.channelName != null)  {
			result = result && this.channelName.equals(obj.channelName);
		}  
		if (this.fromParty != null)  {
			// Each party, service and interface value of the other object passes through
			// StringUtil.asString before the comparison, while the channel name above is compared
			// as is.
			result = result && this.fromParty.equals(StringUtil.asString(obj.fromParty));  // may return empty string, not null - important
		}  
		if (this.fromService != null)  {
			result = result && this.fromService.equals(StringUtil.asString(obj.fromService));
		}  
		if (this.toParty != null)  {
			result = result && this.toParty.equals(StringUtil.asString(obj.toParty));
		}  
		if (this.toService != null)  {
			result = result && this.toService.equals(StringUtil.asString(obj.toService));
		}  
		if (this.interfaceName != null)  {
			result = result && this.interfaceName.equals(StringUtil.asString(obj.interfaceName));
		}  
		if (this.interfaceNamespace != null)  {
			result = result && this.interfaceNamespace.equals(StringUtil.asString(obj.interfaceNamespace));
		}  
		return result;
	}
	@Override
	public String toString() {
		// The output starts with a space and the label, for example " Error Code: E1 Error
		// Category: C Channel: CH Error text: ...".
		StringBuilder result = new StringBuilder();
		result.append(" Error Code: ");
		result.append(this.errorCode);
		result.append(" Error Category: ");
		result.append(this.errorCategory);
		if (this.channelName != null) {
			result.append(" Channel: " + this.channelName);
		}
		if (this.fromParty != null) {
			result.append(" FP:" + this.fromParty);
		}  
		if (this.fromService != null) {
			result.append(" FS:" + this.fromService);
		}  
		if (this.toParty != null) {
			result.append(" TP:" + this.toParty);
		}
		if (this.toService != null) {
			result.append(" TS:" + this.toService);
		}
		if (this.interfaceName != null) {
			result.append(" IF:" + this.interfaceName);
		}
		if (this.interfaceNamespace != null) {
			result.append(" NS:" + this.interfaceNamespace);
		}
		result.append(" Error text: ");
		result.append(this.errorText);
		return result.toString();
	}
	/**
	 * Fetches timestamp of the key object created
	 * @return time in long
	 */
public long getErrorCreateTime() {
	// Returns the time copied from ErrorInfo.getCreateTime() at construction.
	return m_errorCreateTime;
}
}
