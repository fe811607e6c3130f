/*
 * Combines a workspace id, optional R3 info and development mode details (held by the superclass)
 * with an optional SLD definition, and reports its type as SWCV. The SLD definition may be null on
 * every constructor path, and the accessors, clone and toString put null or placeholder text in
 * its place.
 */
package com.sap.aii.ib.bom.workspace;

import com.sap.aii.ib.bom.workspace.devmode.DevModeDetails;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * The SWCV wsDetails
 */
public class SwcvWsDetails extends LocalSwcvWsDetails implements IWorkspaceDetails, Serializable, Cloneable {

  private static final long serialVersionUID = 42L;
  private SwcvSLDDefinition sldDef;

  public SwcvWsDetails (WorkspaceId wsId) {
    super(wsId);
  }

  public SwcvWsDetails (WorkspaceId wsId, SwcvSLDDefinition sldDef) {
    // Passes null as the R3 info, so this constructor leaves the superclass without R3 info.
    super(wsId, null);
    this.sldDef = sldDef;
  }

  public SwcvWsDetails (WorkspaceId wsId, SwcvSLDDefinition sldDef, R3Info r3Info) {
    super(wsId, r3Info);
    this.sldDef = sldDef;
  }

  public SwcvWsDetails (WorkspaceId wsId, SwcvSLDDefinition sldDef, R3Info r3Info, DevModeDetails devModeDetails) {
    super(wsId, r3Info, devModeDetails);
    this.sldDef = sldDef;
  }

  /**
   * @see com.sap.aii.ib.bom.workspace.LocalSwcvWsDetails#getWorkspaceType()
   */
  public EWorkspaceType getWorkspaceType() {
    // Returned even when no SLD definition is set, so a Workspace holding these details reports
    // SWCV from getType.
    return EWorkspaceType.SWCV;
  }

  public SwcvSLDDefinition getSwcvSLDDefinition() {
    return sldDef;
  }

  /**
   * @return the SWCV GUID of the SLD definition, or null if there is none
   */
  public IGUID getSWCVGuid() {
    return (sldDef != null) ? sldDef.getSwcvGuid() : null;
  }

  public void setSLDDefinition(SwcvSLDDefinition sldDef) {
    this.sldDef = sldDef;
  }

  public Object clone() {
    // The workspace id is reused as is. The SLD definition clone gets a new relation-info list
    // that still holds the same elements.
    return new SwcvWsDetails(getWorkspaceId(), (sldDef != null) ? (SwcvSLDDefinition) sldDef.clone() : null,
        getR3Info() != null ? (R3Info) getR3Info().clone() : null, getDevModeDetails() != null ? (DevModeDetails) getDevModeDetails().clone() : null);
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("SwcvWsDetails: " + (sldDef != null ? sldDef.getCaption() : "no caption") + "\n");
    s.append((sldDef != null ? sldDef.toString() : "no SLD definition\n"));
    s.append((getR3Info() != null ? getR3Info().toString() : "no R3 info\n"));
    s.append((getDevModeDetails() != null ? getDevModeDetails().toString() : "no Development mode info\n"));
    s.append(", WSType: " + getWorkspaceType() + "\n");
    return s.toString();
  }

}
