package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.guid.IGUID;

/**
 * VersionSpecifiers can designate either the AllUserVersion or one in a list of
 * suspended versions (ChangeListVersion) or one in the history of a
 * ResolvingObject (HistoryVersion). It is also possible to enforce a specific
 * VersionData.
 * 
 * Instances are created through VersionSpecifier.Factory; therefore, the
 * constructors are in package scope.
 * 
 * For deleted versions, only a guid may be given. In this case, the
 * VersionData is built from the guid alone.
 * 
 */

class VersionSpecifierImpl implements VersionSpecifier
{

  private static final long serialVersionUID = 42;

  private int type;

  private VersionData versionData;

  private int versionHistoryPos;

  /**
   * Uses the given VersionData as is.
   * 
   */
  VersionSpecifierImpl(int type, VersionData versionData)
  {
    this.type = type;
    this.versionData = versionData;
  }

  /**
   * The alternative constructor does not have a VersionData, but just a guid.
   * It sets the versionState to OPEN.
   */
  VersionSpecifierImpl(int type, IGUID versionId, boolean isDeleted)
  {
    this.type = type;
    // State is always OPEN whatever the real version state, with an empty string in place of the
    // fifth field.
    VersionData vd = new VersionData(versionId, null, EVersionState.OPEN, isDeleted, "", null, null);
    this.versionData = vd;
  }

  /**
  * The constructor for typeHistoricVersion versions.
  */
  VersionSpecifierImpl(IGUID versionId, int historyPos, boolean isDeleted)
  {
    // Sets the type to HISTORIC_VERSION so isHistoricVersion and toString see it as historic.
    this(Type.HISTORIC_VERSION, versionId, isDeleted);
    versionHistoryPos = historyPos;
  }

  /**
   * @see com.sap.aii.ib.bom.gen.VersionSpecifier.getVersionID()
   */
  public IGUID getVersionID()
  {
    // versionData can only be null if it is passed to the first constructor; equals and hashCode
    // still assume a non-null version id.
    if (versionData == null)
      return null;
    return versionData.getVersionID();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.ib.bom.gen.VersionSpecifier.getVersionData();
   */
  public VersionData getVersionData()
  {
    return versionData;
  }

  /**
   * @see com.sap.aii.ib.bom.gen.VersionSpecifier.isDeleted()
   */
  public boolean isDeleted()
  {
    // Throws NullPointerException when versionData is null, unlike getVersionID.
    return versionData.isDeleted();
  }

  /**
   * @see com.sap.aii.ib.bom.gen.VersionSpecifier.getType()
   */
  public int getType()
  {
    return type;
  }

  /**
   * @see com.sap.aii.ib.bom.gen.VersionSpecifier.getVersionState()
   */
  public EVersionState getVersionState()
  {
    return versionData.getVersionState();
  }

  /**
   * see com.sap.aii.ib.bom.gen.VersionSpecifier.isHistoricVersion();
   */
  public boolean isHistoricVersion()
  {
    return Type.HISTORIC_VERSION == getType();
  }

  /*
  * (non-Javadoc)
  * @see com.sap.aii.ib.bom.gen.VersionSpecifier.isVersionSpecifierRelevant()
  */
  public boolean isVersionSpecifierRelevant()
  {
    switch (type)
    {
      case VersionSpecifier.Type.HISTORIC_VERSION :
      case VersionSpecifier.Type.EXPLICIT_VERSION : 
      case VersionSpecifier.Type.CLOSED_COLLIDING_VERSION : 
        return true;
      default :
        return false;
    }
  }

  /**
   * Two VersionSpecifiers are equal if they have the same version id and
   * the same modifyability.
   */
  public boolean equals(Object obj)
  {
    if (obj == null || !(obj instanceof VersionSpecifierImpl))
      return false;
    VersionSpecifierImpl that = (VersionSpecifierImpl) obj;
    if (!this.getVersionID().equals(that.getVersionID()))
      return false;
    if (this.isModifyable() != that.isModifyable())
      return false;
    
    // if the both objects denote the same concrete version
    // we must test for modifyability. So, thus, for
    // the time being, an AllUserVersion object must never equal
    // a suspended version object of a changelist,
    // as an unmodifyable version cannot equal a modifyable version
    return true;
  }

  /**
   * Uses the id alone, which agrees with equals because equal objects share an id.
   */
  public int hashCode()
  { 
    return this.getVersionID().hashCode();
  }

  /**
  * Human readable string representation.
  */
  public String toString()
  {
    String typeStr;
    switch (type)
    {
      case Type.CHANGELIST_VERSION :
        typeStr = "CHANGELIST_VERSION";
        break;
      case Type.HISTORIC_VERSION :
        typeStr = "HISTORIC_VERSION (" + this.versionHistoryPos + ")";
        break;
      case Type.DEVLINE_VERSION :
        typeStr = "DEVLINE_VERSION";
        break;
      case Type.EXPLICIT_VERSION :
        typeStr = "EXPLICIT_VERSION";
        break;
      case Type.ORDER_DEVLINE_VERSION :
        typeStr = "ORDER_DEVLINE_VERSION";
        break;
      case Type.OPEN_COLLIDING_VERSION :
        typeStr = "OPEN_COLLIDING_VERSION";
        break;
      case Type.CLOSED_COLLIDING_VERSION :
        typeStr = "CLOSED_COLLIDING_VERSION";
        break;
      
      case Type.CONFLICT_MERGE_VERSION :
        typeStr = "CONFLICT_MERGE_VERSION";
        break;
      
      default :
        typeStr = "UNKNOWN " + type;
        break;
    }
    String s =
      "<" + "Type=" + typeStr + ";" + "VersionID=" + (versionData != null ? versionData.getVersionID().toHexString() : "null");
    // When versionData is present, its full text follows the id, so the id can appear twice.
    if (this.getVersionData() != null)
      s += ";" + this.getVersionData() + ">";
    else
      s += ">";
    return s;
  }

  public int getVersionHistoryPos()
  {
    return versionHistoryPos;
  }

  /**
   * A VersionSpecifier is modifyable if it a changelist version, a developement line
   * version, an open colliding version or a conflict merge version, i.e. it is one
   * of the temporary versions.
   */
  private boolean isModifyable()
  {
    switch (type)
    {
      case VersionSpecifier.Type.CHANGELIST_VERSION :
      case VersionSpecifier.Type.DEVLINE_VERSION :
      case VersionSpecifier.Type.ORDER_DEVLINE_VERSION :
      case VersionSpecifier.Type.OPEN_COLLIDING_VERSION :
      case VersionSpecifier.Type.CONFLICT_MERGE_VERSION :
        return true;
      case VersionSpecifier.Type.HISTORIC_VERSION :
      case VersionSpecifier.Type.EXPLICIT_VERSION :
      case VersionSpecifier.Type.CLOSED_COLLIDING_VERSION :
        return false;
      default :
        return false;
    }
  }

}
