/*
 * Holds one filter as a mutable bean built without arguments, so every field starts null, and
 * status starts at 0, until it is set. Its ID is the key that extractors and namespaces point back
 * to through their filterId, and the key that the facade's per-filter lookups and associations
 * take.
 */
package com.sap.aii.af.search.api;

import java.sql.Timestamp;

/**
 * A filter of the user-defined message search: the messages of an interface (and optionally of a
 * sender and receiver party and service) whose extractors are indexed. Status 1 is active.
 */
public class Filter {

	/**
	 * Extractor.filterId, FilterNamespace.filterId and facade calls such as
	 * getExtractorsForFilter, getAssociatedComponentProfiles and associate all take this value, so
	 * it has to match theirs.
	 */
	private String id;
	private String name;
	private String description;
	/**
	 * Starts at 0 when not set, which is not the active value 1.
	 */
	private int status;
	private String senderParty;
	private String senderService;
	private String receiverParty;
	private String receiverService;
	/**
	 * The interface name and this namespace together identify the interface, and the facade's
	 * getLocalExtractors takes the same pair.
	 */
	private String interfaceName;
	private String interfaceNs;
	/**
	 * These audit fields are plain values; nothing in this class fills them in when other fields
	 * change.
	 */
	private String createdBy;
	private Timestamp createdTime;
	private String lastModifiedBy;
	private Timestamp lastModifiedTime;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getSenderParty() { return senderParty; }
	public void setSenderParty(String senderParty) { this.senderParty = senderParty; }
	public String getSenderService() { return senderService; }
	public void setSenderService(String senderService) { this.senderService = senderService; }
	public String getReceiverParty() { return receiverParty; }
	public void setReceiverParty(String receiverParty) { this.receiverParty = receiverParty; }
	public String getReceiverService() { return receiverService; }
	public void setReceiverService(String receiverService) { this.receiverService = receiverService; }
	public String getInterfaceName() { return interfaceName; }
	public void setInterfaceName(String interfaceName) { this.interfaceName = interfaceName; }
	public String getInterfaceNs() { return interfaceNs; }
	public void setInterfaceNs(String interfaceNs) { this.interfaceNs = interfaceNs; }
	public String getCreatedBy() { return createdBy; }
	public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
	public Timestamp getCreatedTime() { return createdTime; }
	public void setCreatedTime(Timestamp createdTime) { this.createdTime = createdTime; }
	public String getLastModifiedBy() { return lastModifiedBy; }
	public void setLastModifiedBy(String lastModifiedBy) { this.lastModifiedBy = lastModifiedBy; }
	public Timestamp getLastModifiedTime() { return lastModifiedTime; }
	public void setLastModifiedTime(Timestamp lastModifiedTime) { this.lastModifiedTime = lastModifiedTime; }
}
