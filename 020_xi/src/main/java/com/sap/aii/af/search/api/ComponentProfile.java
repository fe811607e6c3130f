/*
 * Describes one landscape component by a type and an ID, both fixed at construction, together with
 * state that setters change afterwards: its SLD instance name, whether it is activated, and who
 * last synchronised it, when, and with what outcome.
 */
package com.sap.aii.af.search.api;

import java.sql.Timestamp;

/**
 * A component of the landscape (adapter engine or integration engine) that filters are
 * associated with, with the state of its last synchronisation.
 */
public class ComponentProfile {

	public enum Type { CENTRAL_ADAPTER_ENGINE, DECENTRAL_ADAPTER_ENGINE, INTEGRATION_ENGINE, DIFFERENT_INTEGRATION_ENGINE }

	private final String id;
	private final Type type;
	/**
	 * These fields stay unset until a setter runs: null, or false for the two flags. A profile
	 * straight from the constructor is not activated and has no sync time, no last-sync success
	 * and no last-synced user.
	 */
	private String sldInstanceName;
	private boolean activated;
	private boolean lastSyncSuccess;
	private Timestamp lastSyncTime;
	private String lastSyncedBy;

	public ComponentProfile(Type type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getId() { return id; }
	public Type getType() { return type; }
	public String getSLDInstanceName() { return sldInstanceName; }
	public void setSLDInstanceName(String sldInstanceName) { this.sldInstanceName = sldInstanceName; }
	public boolean isActivated() { return activated; }
	public void setActivated(boolean activated) { this.activated = activated; }
	public boolean isLastSyncSuccess() { return lastSyncSuccess; }
	public void setLastSyncSuccess(boolean lastSyncSuccess) { this.lastSyncSuccess = lastSyncSuccess; }
	public Timestamp getLastSyncTime() { return lastSyncTime; }
	public void setLastSyncTime(Timestamp lastSyncTime) { this.lastSyncTime = lastSyncTime; }
	public String getLastSyncedBy() { return lastSyncedBy; }
	public void setLastSyncedBy(String lastSyncedBy) { this.lastSyncedBy = lastSyncedBy; }
}
