/*
 * Describes what a transport carries: source system and type, content type, object count, the swcv
 * and version set ids, the xiRelease and xiSp strings, languages, and flags for snapshot, system
 * copy, delta and migration transports plus a double-format flag. The constructor fills every
 * field except versionsetCaption, which starts as null. That caption, like containedVsIds, can
 * later be replaced through the package-private setters that TpInfoManipulator calls.
 * getAnonymizedCopy rebuilds the object with only the source system anonymized.
 */
package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.api.TransportContentType;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.constants.VersionsetType;
import com.sap.aii.ib.core.transport.impl.utils.AnonymUtils;
import com.sap.guid.IGUID;

import java.io.Serializable;

public class TpContentInfo implements Serializable {
  private static final long serialVersionUID = 42;

  private String sourceSystem;
  private String sourceType;
  private TransportContentType contentType;
  private int numImportObjs = -1;
  private String spNumber;
  private IGUID swcv;
  private IGUID versionsetId;
  private boolean isSystemCopy;

  private boolean isDeltaTransport;
  private boolean isSnapshot;
  private boolean isMigrationTransport;
  private String xiRelease;
  private String xiSp;
  private String languages;
  private VersionsetType versionsetType;
  private IGUID[] containedVsIds;
  private String versionsetCaption;
  private TransportTargetRelease targetRelease;

  /**
   * The only field with a public setter, so unlike the rest it can be changed from outside the
   * package after construction.
   */
  private boolean doubleFormat;


  public TpContentInfo(final String sourceSystem, final String sourceType,
      final TransportContentType contentType, final int numImpbjs,
      final String spNumber, final boolean isSnapshot, final IGUID swcv,
      final IGUID versionsetId, final boolean isSystemCopy,
      final boolean isDeltaTransport, final boolean isMigrationTransport,
      final String xiRelease, final String xiSp, final String languages,
      final VersionsetType versionsetType, final IGUID[] containedVsIds,
      final TransportTargetRelease targetRelease, boolean doubleFormat) {

    this.sourceSystem = sourceSystem;
    this.sourceType = sourceType;
    this.contentType = contentType;
    this.numImportObjs = numImpbjs;
    this.spNumber = spNumber;
    this.isSnapshot = isSnapshot;
    this.swcv = swcv;
    this.versionsetId = versionsetId;
    this.isSystemCopy = isSystemCopy;
    this.isDeltaTransport = isDeltaTransport;
    this.isMigrationTransport = isMigrationTransport;
    this.xiRelease = xiRelease;
    this.xiSp = xiSp;
    this.languages = languages;
    this.versionsetType = versionsetType;
    this.containedVsIds = containedVsIds;

    // A null target release is replaced by TransportTargetRelease.DEFAULT. No setter touches this
    // field, so getTargetRelease never returns null.
    if (targetRelease == null) {
      this.targetRelease = TransportTargetRelease.DEFAULT;
    } else {
      this.targetRelease = targetRelease;
    }

    // The caption has no constructor parameter. It stays null until setVersionsetCaption is
    // called, which TpInfoManipulator does with "" in place of null.
    this.versionsetCaption = null;

    this.doubleFormat = doubleFormat;
  }


  /**
   * @return Returns the numImportObjs.
   */
  public int getNumImportedObj() {
    return numImportObjs;
  }


  /**
   * @return Returns whether this is a snapshot content.
   */
  public boolean isSnapshot() {
    return isSnapshot;
  }


  /**
   * @return Returns the containedVsIds.
   */
  public IGUID[] getContainedVsIds() {
    // The stored array is returned without copying, so changes a caller makes to its elements show
    // up in this object.
    return containedVsIds;
  }


  /**
   * @return Returns the versionsetId.
   */
  public IGUID getVersionsetId() {
    return versionsetId;
  }


  /**
   * @return Returns the xiRelease.
   */
  public String getXiRelease() {
    return xiRelease;
  }


  /**
   * @return Returns the xiSp.
   */
  public String getXiSp() {
    return xiSp;
  }


  /**
   * @return Returns the sourceSystem.
   */
  public String getSourceSystem() {
    return sourceSystem;
  }


  /**
   * @return Returns the sourceType.
   */
  public String getSourceType() {
    return sourceType;
  }


  /**
   * @return Returns the spNumber.
   */
  public String getSpNumber() {
    return spNumber;
  }


  /**
   * @return Returns the swcv.
   */
  public IGUID getSwcv() {
    return swcv;
  }


  /**
   * @return Returns true if the content is transported as part of a migration
   *         transport.
   */
  public boolean isMigrationTransport() {
    return isMigrationTransport;
  }


  /**
   * @return Returns the standard/content/migration content type of the master
   *         transport.
   */
  public TransportContentType getContentType() {
    return contentType;
  }


  /**
   * @return Returns the languages that were imported/exported.
   */
  public String getLanguages() {
    return languages;
  }


  /**
   * @return Returns the versionsetType.
   */
  public VersionsetType getVersionsetType() {
    return versionsetType;
  }


  @Override
  public String toString() {
    StringBuilder masterContentInfo = new StringBuilder();
    // containedVsIds is appended as an array object, so the text shows its default Object string
    // rather than the individual ids. Null fields are printed as "null".
    masterContentInfo.append(" TpContentInfo: ").append("sourceSystem = ")
        .append(this.sourceSystem).append(", ").append("sourceType = ").append(
            this.sourceType).append(", ").append(" ").append("contentType = ")
        .append(this.contentType).append(", ").append("numImpbjs =").append(
            this.numImportObjs).append(", ").append("spNumber = ").append(
            this.spNumber).append(", ").append("swcv = ").append(this.swcv)
        .append(", ").append("versionsetId = ").append(this.versionsetId)
        .append(", ").append("versionsetCaption = ").append(
            this.versionsetCaption).append(", ").append("isSystemCopy =")
        .append(this.isSystemCopy).append(", ").append("isDeltaTransport = ")
        .append(this.isDeltaTransport).append(", ").append(
            "isMigrationTransport = ").append(this.isMigrationTransport).append(
            ", ").append("xiRelease =").append(this.xiRelease).append(", ")
        .append("xiSp = ").append(this.xiSp).append(", ").append(
            "languages = ").append(this.languages).append(", ").append(
            "versionsetType = ").append(this.versionsetType).append(", ")
        .append("containedVsIds=").append(this.containedVsIds).append(", ")
        .append("targetRelease=").append(this.targetRelease);

    return masterContentInfo.toString();
  }


  /**
   * @return Returns the isDeltaTransport.
   */
  public boolean isDeltaTransport() {
    return isDeltaTransport;
  }


  /**
   * @return Returns the isSystemCopy.
   */
  public boolean isSystemCopy() {
    return isSystemCopy;
  }


  /**
   * @return the versionsetCaption
   */
  public String getVersionsetCaption() {
    return versionsetCaption;
  }


  /**
   * @return the targetRelease
   */
  public TransportTargetRelease getTargetRelease() {
    return this.targetRelease;
  }


  /**
   * @param versionsetCaption
   *          the versionsetCaption to set
   */
  void setVersionsetCaption(String versionsetCaption) {
    // Package-private: code outside the package goes through TpInfoManipulator, which turns a null
    // caption into an empty string before calling here.
    this.versionsetCaption = versionsetCaption;
  }


  /**
   * @param containedVsIds
   *          the containedVsIds to set
   */
  void setContainedVsIds(IGUID[] containedVsIds) {
    this.containedVsIds = containedVsIds;
  }


  /**
   * @return Returns the doubleFormat flag.
   */
  public boolean isDoubleFormat() {
    return doubleFormat;
  }


  public void setDoubleFormat(boolean doubleFormat) {
    this.doubleFormat = doubleFormat;
  }
  
  public static TpContentInfo getAnonymizedCopy(TpContentInfo tpContentInfo,
      boolean anonymize) {
    // With anonymize false, the argument itself is returned, even when it is null.
    TpContentInfo tpContentInfoRet = tpContentInfo;

    if (anonymize) {
      // Only sourceSystem is replaced. Every other value is read through the getters and passed to
      // the constructor, so the copy shares the containedVsIds array and the IGUID objects with
      // the original. A null tpContentInfo throws NullPointerException at the first getter.
      String anonymisedSystem = AnonymUtils.getAnonymizedSystem();
      // versionsetCaption has no constructor parameter, so the copy's caption is null even when
      // the original's caption was set.
      tpContentInfoRet = new TpContentInfo(anonymisedSystem, tpContentInfo
          .getSourceType(), tpContentInfo.getContentType(), tpContentInfo
          .getNumImportedObj(), tpContentInfo.getSpNumber(), tpContentInfo
          .isSnapshot(), tpContentInfo.getSwcv(), tpContentInfo.getVersionsetId(),
          tpContentInfo.isSystemCopy(), tpContentInfo.isDeltaTransport(),
          tpContentInfo.isMigrationTransport(), tpContentInfo.getXiRelease(),
          tpContentInfo.getXiSp(), tpContentInfo.getLanguages(), tpContentInfo
              .getVersionsetType(), tpContentInfo.getContainedVsIds(),
          tpContentInfo.getTargetRelease(), tpContentInfo.isDoubleFormat());
    }

    return tpContentInfoRet;
  }
}
