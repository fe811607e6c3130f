/*
 * Holds connect and socket timeouts in seconds under the fixed id "timeout". Each is bounded to
 * 1..86400 (one day) with a default of 300, which is five minutes.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

/**
 * Class containing timeouts configuration parameters
 */
public class TimeoutAttribute extends ComplexAttributeImpl {

	@Parameter(name="ConnectionTimeout", label="Connect Timeout (sec)", deflt="300", min="1", max="86400")
	private int connectTimeout_;

	@Parameter(name="SocketTimeout", label="Socket Timeout (sec)", deflt="300", min="1", max="86400")
	private int socketTimeout_;

	public TimeoutAttribute() {
		super("timeout");
		setBare(true);
	}

	@Override
	protected String getGroupName() {
		return "Network Timeout";
	}

	/**
	 * Returns the stored number of seconds; any unit conversion is left to the caller.
	 */
	public int connectTimeout() {
		return connectTimeout_;
	}

	public int socketTimeout() {
		return socketTimeout_;
	}

}
