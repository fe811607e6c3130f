/*
 * Serializable holder for what delivering one asynchronous MDN needs: sender channel, request
 * headers, raw MDN bytes, disposition, error text, target URL and an acceptance-error flag.
 * Getters and setters store and return the given references directly, so changing the map or byte
 * array after handing it over also changes this object.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.integration.util.SenderChannel;

import java.io.Serializable;
import java.net.URL;
import java.util.Map;

public class AsyncMdn implements Serializable {

	private static final long serialVersionUID = 1L;
	private SenderChannel channel;
	private Map<String, String> requestProperties;
	private byte[] mdn;
	private String dispositionType;
	private String mdnErrorInfo;
	private URL asynchronousTargetURL;
	private boolean errorDuringAcceptance;

	/**
	 * Leaves every field null or false until the setters fill it.
	 */
	protected AsyncMdn() {

	}

	/**
	 * Stores each argument as given, without checks or copies; asynchronousTargerUrl is kept as
	 * asynchronousTargetURL.
	 */
	public AsyncMdn(
			SenderChannel channel, 
			Map<String, String> requestProperties, 
			byte[] mdn, 
			String dispositionType, 
			String mdnErrorInfo,
			URL asynchronousTargerUrl,
			boolean errorDuringAcceptance) {

		this.channel = channel;
		this.requestProperties = requestProperties;
		this.mdn = mdn;
		this.dispositionType = dispositionType;
		this.mdnErrorInfo = mdnErrorInfo;
		this.asynchronousTargetURL = asynchronousTargerUrl;
		this.errorDuringAcceptance = errorDuringAcceptance;
	}

	public SenderChannel getChannel() {
		return channel;
	}

	public void setChannel(SenderChannel channel) {
		this.channel = channel;
	}

	public Map<String, String> getRequestProperties() {
		return requestProperties;
	}

	public void setRequestProperties(Map<String, String> requestProperties) {
		this.requestProperties = requestProperties;
	}

	public byte[] getMdn() {
		return mdn;
	}

	public void setMdn(byte[] mdn) {
		this.mdn = mdn;
	}

	public String getDispositionType() {
		return dispositionType;
	}

	public void setDispositionType(String dispositionType) {
		this.dispositionType = dispositionType;
	}

	public String getMdnErrorInfo() {
		return mdnErrorInfo;
	}

	public void setMdnErrorInfo(String mdnErrorInfo) {
		this.mdnErrorInfo = mdnErrorInfo;
	}

	public URL getAsynchronousTargetURL() {
		return asynchronousTargetURL;
	}

	public void setAsynchronousTargetURL(URL asynchronousTargetURL) {
		this.asynchronousTargetURL = asynchronousTargetURL;
	}

	public boolean isErrorDuringAcceptance() {
		return errorDuringAcceptance;
	}

	public void setErrorDuringAcceptance(boolean errorDuringAcceptance) {
		this.errorDuringAcceptance = errorDuringAcceptance;
	}
}
