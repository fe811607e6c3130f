/*
 * Details of a LOCAL workspace: its id, R3 connection info, development-mode details and the id of
 * the parent it was cloned from. Every constructor runs the id-only constructor first, which sets
 * the parent id to NULL_GUID. The longer constructors then pass through setters that put empty
 * objects in place of null, so only the id-only constructor can leave r3Info and devModeDetails
 * null.
 */
package com.sap.aii.ib.bom.workspace;

import com.sap.aii.ib.bom.workspace.devmode.DevModeDetails;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Details of workspaces of type {@link EWorkspaceType#LOCAL}.
 * 
 */
public class LocalSwcvWsDetails implements IWorkspaceDetails, Serializable, Cloneable {
	
	private static final long serialVersionUID = 42L;

	private WorkspaceId wsId;
	
	private R3Info r3Info;
	
	private DevModeDetails devModeDetails;
	
	private IGUID clonedParentId;

	public LocalSwcvWsDetails(WorkspaceId initId) {
	    
		this.wsId = initId;
		
		// NULL_GUID is the default, and setClonedParentId ignores NULL_GUID and null, so once a
		// real parent id is stored it cannot be reset to NULL_GUID through the setter.
		this.clonedParentId = GUIDFactory.NULL_GUID;
	}

	public LocalSwcvWsDetails(WorkspaceId wsId, R3Info r3Info) {
		this(wsId, r3Info, null);
	}

	public LocalSwcvWsDetails(WorkspaceId wsId, R3Info r3Info, DevModeDetails devModeDetails) {
		this(wsId);
		setR3Info(r3Info);
		setDevModeDetails(devModeDetails);

	}
	
	public LocalSwcvWsDetails(WorkspaceId wsId, R3Info r3Info, DevModeDetails devModeDetails, IGUID parentWsId) {
		this(wsId);
		setR3Info(r3Info);
		setDevModeDetails(devModeDetails);
		setClonedParentId(parentWsId);
	}

	public EWorkspaceType getWorkspaceType() {
		return EWorkspaceType.LOCAL;
	}

	public R3Info getR3Info() {
		return r3Info;
	}

	public WorkspaceId getWorkspaceId() {
		return wsId;
	}

	public DevModeDetails getDevModeDetails() {
		return devModeDetails;
	}

	public void setClonedParentId(IGUID parentID) {
		// NULL_GUID is compared by reference, and only a non-null value that is not that instance
		// replaces the current id.
		if (parentID != GUIDFactory.NULL_GUID && parentID != null) {
			clonedParentId = parentID;
		}
	}

	public IGUID getClonedParentId() {
		return clonedParentId;
	}

	public void setR3Info(R3Info r3Info) {
		if (r3Info == null) {
			this.r3Info = new R3Info();
		} else {
			this.r3Info = r3Info;
		}
	}

	public void setWorkspaceId(WorkspaceId id) {
		this.wsId = id;
	}

	public void setDevModeDetails(DevModeDetails devModeDetails) {
		if (devModeDetails == null) {
			// A null argument is replaced by a new DevModeDetails, so getDevModeDetails never
			// returns null after this setter.
			this.devModeDetails = new DevModeDetails(null);
		} else {
			this.devModeDetails = devModeDetails;
		}
	}

	public Object clone() {
		// The copy shares the same R3Info and DevModeDetails objects rather than copying them. If
		// this object came from the id-only constructor, its null r3Info becomes an empty R3Info
		// in the copy.
		return new LocalSwcvWsDetails(getWorkspaceId(), getR3Info(), getDevModeDetails(), this.clonedParentId);
	}

	/**
	 * To be used only to fill workspace from database content - use carefully.<br>To be used if SWCV is handled in R3.
	 * @param client
	 * @param name
	 * @param mshost
	 * @param group
	 */
	public void setR3Info(String client, String name, String mshost, String group) {
		// R3Info takes (client, host, sysid, group), so mshost is passed second and name third,
		// the reverse of this method's parameter order.
		this.r3Info = new R3Info(client, mshost, name, group);
	}
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("UploadWsDetails: ");
		// Null checks are needed because the id-only constructor leaves both fields null.
		s.append(r3Info != null ? r3Info.toString() : "no R3 info\n");
		s.append(devModeDetails != null ? devModeDetails.toString() : "no Development mode info\n");
		s.append(", WSType: " + getWorkspaceType()+"\n");
		return s.toString();
	}
}
