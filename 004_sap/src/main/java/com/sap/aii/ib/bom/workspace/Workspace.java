package com.sap.aii.ib.bom.workspace;

import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceUtils;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>Workspace</code> implementation of <code>IWorkspace</code>.
 */
public class Workspace implements IWorkspace, Serializable {

  private static final long serialVersionUID = 42L;

  private WorkspaceId workspaceId;

  private String name;

  private IGUID devline;

  private EWorkspaceType persistentWsType = EWorkspaceType.BASIS;

  private IWorkspaceDetails workspaceDetails;

  private IWorkspaceDetails oldWorkspaceDetails;

  private List<SubWorkspace[]> subWorkspaces = new ArrayList<SubWorkspace[]>();

  private AdminInfo adminInfo;

  private IGUID parent;

  private String orderName = null;

  private boolean isOriginal;

  private boolean isModifyable;

  private boolean hasExternalDocumentation;

  private boolean transientObject = true;

  private String[] orderNames = new String[0];

  private List<Language> _allowedTargetLanguages = new ArrayList<Language>();

  private Language _originalLanguage = Language.UNDEFINED;

  private int shortId;
  
  private int patchLevel = 0;

  /**
   * 
   * @param name the workspace name
   * @param id the workspace id
   */
  public Workspace(String name, WorkspaceId id) {
    this.name = name;
    this.workspaceId = id;
  }

  /**
   * 
   * @return the admin info
   */
  public AdminInfo getAdminInfo() {
    // Created lazily with an empty modification, so this getter never returns null even after
    // setAdminInfo(null).
    if (adminInfo == null) {
      this.adminInfo = new AdminInfo();
      adminInfo.setModification(null, null);
    }
    return adminInfo;
  }

  /**
   * 
   * @return the id
   */
  public WorkspaceId getWorkspaceId() {
    return workspaceId;
  }

  /**
   * 
   * @return the workspace details
   */
  public IWorkspaceDetails getDetails() {
    return workspaceDetails;
  }

  /**
   * 
   * @return the devline
   */
  public IGUID getVersionSet() {
    return this.devline;
  }

  /**
   * 
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * 
   * @return the old workspace details
   */
  public IWorkspaceDetails getOldDetails() {
    return oldWorkspaceDetails;
  }

  /**
   * 
   * @return parent
   */
  public IGUID getParent() {
    return parent;
  }

  /**
   * 
   * @return the short id
   */
  public short getShortId() {
    // Stored as int but only ever set through a short, so the cast back cannot lose bits.
    return (short) this.shortId;
  }

  /**
   * @param value the value to set
   */
  public void setShortId(short value) {
    this.shortId = value;
  }

  /**
   * For each stored set of subworkspace versions, picks the first existing one
   * (or the only one if the set has a single entry).
   * 
   * @return the subworkspaces
   */
  public List<SubWorkspace> getSubWorkspaces() {
    // subWorkspaces can be set to null through setSubWorkspaceBasedOnList, so an empty list is
    // returned in that case.
    if (subWorkspaces != null) {
      List<SubWorkspace> ret = new ArrayList<SubWorkspace>();
      for (int i = 0; i < subWorkspaces.size(); i++) {
        SubWorkspace[] subwk = subWorkspaces.get(i);
        // For a set with several versions only the first one whose exists() is true is taken; if
        // none exists the whole set is skipped. A single-entry set is taken without checking
        // exists(), and an empty set adds nothing.
        if (subwk.length > 1) {
          for (int j = 0; j < subwk.length; j++) {
            if (subwk[j].exists()) {
              ret.add(subwk[j]);
              break;
            }
          }
        }
        else if (subwk.length > 0) {
          ret.add(subwk[0]);
        }
      }
      return ret;
    }
    else {
      return new ArrayList<SubWorkspace>();
    }
  }

  /**
   * 
   * @return the workspace type
   */
  public EWorkspaceType getType() {
    // Live details take priority over the stored persistent type, which is only the fallback when
    // no details are set.
    if (workspaceDetails != null) return workspaceDetails.getWorkspaceType();
    return persistentWsType;
  }

  /**
   * 
   * @return the persistent workspace type
   */
  public EWorkspaceType getPersistentType() {
    return persistentWsType;
  }

  /**
   * 
   * @return True if the workspace is new
   */
  public boolean isNew() {
    // A workspace counts as new only while it has no devline (version set) assigned.
    return (devline == null);
  }

  public void setAdminInfo(AdminInfo info) {
    adminInfo = info;
  }

  public void setWorkspaceId(WorkspaceId id) {
    this.workspaceId = id;
  }

  public void setWorkspaceDetails(IWorkspaceDetails details) {
    this.workspaceDetails = details;
  }

  public void setVersionSet(IGUID devline) {
    this.devline = devline;
  }

  public void setPersistentType(EWorkspaceType type) {
    this.persistentWsType = type;
  }

  public void setOrderName(String orderName) {
    this.orderName = orderName;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOldWorkspaceDetails(IWorkspaceDetails details) {
    this.oldWorkspaceDetails = details;
  }

  public void setParent(IGUID parent) {
    this.parent = parent;
  }

  /**
   * Replaces the subworkspaces, each one stored as a single-entry version set.
   * 
   * @param list the subworkspaces, may be null
   */
  public void setSubWorkspaces(List<SubWorkspace> list) {
    // clear() fails if setSubWorkspaceBasedOnList stored null; otherwise the current list, which
    // may be shared with a caller, is emptied in place.
    subWorkspaces.clear();
    for (int i = 0; list != null && i < list.size(); i++) {
      // Each entry becomes a single-element array, so getSubWorkspaces later returns it without
      // any exists() check.
      subWorkspaces.add(new SubWorkspace[] { list.get(i) });
    }
  }

  public void setIsModifyable(boolean isModifyable) {
    this.isModifyable = isModifyable;
  }

  public void setIsOriginal(boolean isOriginal) {
    this.isOriginal = isOriginal;
  }

  public int hashCode() {
    // Equality and hash rely only on workspaceId, so a null id makes both throw, and changing the
    // id while the object sits in a hash collection makes it unreachable there.
    return this.workspaceId.hashCode();
  }

  public boolean equals(Object o) {
    if (o != null && o instanceof Workspace) {
      Workspace ws = (Workspace) o;
      return this.workspaceId.equals(ws.getWorkspaceId());
    }
    else {
      return false;
    }
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("Workspace:" + this.getName());
    s.append("(ID:" + this.getWorkspaceId() + ")\n");
    s.append("Type:" + this.getType() + ", devline:" + this.getVersionSet() + "\n");
    s.append("Parent:" + this.getParent() + "\n");
    s.append("OrderNames: ");
    for (int i = 0; i < orderNames.length; i++) {
      s.append(orderNames[i] + ", ");
    }
    if (subWorkspaces != null) {
      for (int i = 0; i < subWorkspaces.size(); i++) {
        s.append("Subworkspace Nr:" + i + " " + subWorkspaces.get(i).toString() + "\n");
      }
    }
    if (workspaceDetails != null) s.append(workspaceDetails.toString());
    return s.toString();
  }

  /**
   * 
   * @return True if the workspace is modifyable
   */
  public boolean isModifyable() {
    return this.isModifyable;
  }

  /**
   * 
   * @return True if the workspace is original
   */
  public boolean isOriginal() {
    return this.isOriginal;
  }

  /**
   * 
   * @return the order name, or the order of the workspace id if no name is set
   */
  public String getOrderName() {
    if (orderName == null) {
      // Without an explicit name the order number is turned into text, for example order 3 gives
      // "3".
      return "" + getWorkspaceId().getOrder();
    }
    return orderName;
  }

  /**
   * 
   * @return the names of available orders
   */
  public String[] getNamesOfAvailableOrders() {
    // Returns the stored array itself, so callers can modify its entries in place.
    return this.orderNames;
  }

  /**
   * @param orderNames the names of available orders
   */
  public void setNamesOfAvailableOrders(String[] orderNames) {
    this.orderNames = orderNames;
  }

  /**
   * @return the display name of this workspace
   */
  public String getDisplayName() {
    return WorkspaceUtils.getDisplayName(getName(), getOrderName(), getWorkspaceId().getOrder(), getType());
  }

  /**
   * Retrieves the allowed target languages of this workspace. If none have been set, an empty list is returned.
   * 
   * @return the allowed target languages of this workspace.
   */
  public List<Language> getAllowedTargetLanguages() {
    // Read-only view: changes must go through setAllowedTargetLanguages.
    return Collections.unmodifiableList(this._allowedTargetLanguages);
  }

  /**
   * Sets the allowed target languages of this workspace. This does not save the changed behaviour!
   * 
   * @param pLanguages The allowed target languages of this workspace to set. Must not be null!
   */
  public void setAllowedTargetLanguages(List<Language> pLanguages) {
    // The internal list is cleared before copying, so a null argument empties it and then throws,
    // leaving no languages set.
    this._allowedTargetLanguages.clear();
    this._allowedTargetLanguages.addAll(pLanguages);
  }

  /**
   * Retrieves the original language of this workspace. If none has been set, Language.UNDEFINED is returned.
   * 
   * @return the original language of this workspace.
   */
  public Language getOriginalLanguage() {
    return this._originalLanguage;
  }

  /**
   * Sets a new original language for this workspace. This does not save the changed behaviour!
   * 
   * @param pLanguage The new original language to set.
   */
  public void setOriginalLanguage(Language pLanguage) {
    this._originalLanguage = pLanguage;
  }

  public boolean hasExternalDocumentation() {
    return this.hasExternalDocumentation;
  }

  public void setHasExternalDocumentation(boolean hasExternalDocumentation) {
    this.hasExternalDocumentation = hasExternalDocumentation;
  }

  /**
   * 
   * @return the list of all subworkspace versions
   */
  public List<SubWorkspace[]> getAllVersionsSubWorkspace() {
    return this.subWorkspaces;
  }

  /**
   * 
   * @param subworkspace the list of subworkspaces
   */
  public void setSubWorkspaceBasedOnList(List<SubWorkspace[]> subworkspace) {
    // Stores the caller's list by reference; later changes to it are seen by getSubWorkspaces and
    // getAllVersionsSubWorkspace.
    this.subWorkspaces = subworkspace;
  }

  /**
   * @return the patchLevel
   */
  public int getPatchLevel() {
    return patchLevel;
  }

  /**
   * @param patchLevel the patchLevel to set
   */
  public void setPatchLevel(int patchLevel) {
    this.patchLevel = patchLevel;
  }
}
