/*
 * Holds one row of the channel monitor summary: display texts, per-node status lists, the
 * configuration channel and a runtime status. All of these are fixed at construction in final
 * fields.
 */
package com.sap.aii.mdt.amt.channelmonitoring;

import com.sap.aii.af.service.cpa.Channel;
import java.util.List;

/**
 * One channel as the channel monitor summarizes it: its configuration-cache channel with the
 * texts the monitor shows beside it.
 */
public class MonitorSummaryChannel {

	private final String name;
	private final String status;
	private final String processingStatus;
	private final String adapterNamespace;
	private final String adapterType;
	private final String direction;
	private final String party;
	private final String service;
	private final String shortText;
	private final String clusterNodeNumber;
	/**
	 * The node lists are stored as the caller's own references, so later changes to those lists
	 * show here too.
	 */
	private final List<String> nodeStatus;
	private final List<String> nodeProcessingStatus;
	private final Channel channel;
	/**
	 * Typed as Object, so any runtime status representation is accepted without conversion.
	 */
	private final Object runtimeStatus;
	private final String control;

	/**
	 * Fifteen parameters in field order. Ten of them are adjacent Strings, so swapping two at a
	 * call site still compiles.
	 */
	public MonitorSummaryChannel(String name, String status, String processingStatus, String adapterNamespace,
			String adapterType, String direction, String party, String service, String shortText,
			String clusterNodeNumber, List<String> nodeStatus, List<String> nodeProcessingStatus, Channel channel,
			Object runtimeStatus, String control) {
		this.name = name;
		this.status = status;
		this.processingStatus = processingStatus;
		this.adapterNamespace = adapterNamespace;
		this.adapterType = adapterType;
		this.direction = direction;
		this.party = party;
		this.service = service;
		this.shortText = shortText;
		this.clusterNodeNumber = clusterNodeNumber;
		this.nodeStatus = nodeStatus;
		this.nodeProcessingStatus = nodeProcessingStatus;
		this.channel = channel;
		this.runtimeStatus = runtimeStatus;
		this.control = control;
	}

	public String getName() { return name; }
	public Channel getChannel() { return channel; }
}
