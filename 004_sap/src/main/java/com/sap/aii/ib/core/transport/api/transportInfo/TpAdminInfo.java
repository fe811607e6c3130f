/*
 * Records who imported, exported and created a transport and when, as a serializable value set
 * once in the constructor with no setters afterwards. getAnonymizedCopy can replace the three user
 * names with one anonymized user while keeping the timestamps. The anonymized flag tells readers
 * which variant they hold.
 */
package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.impl.utils.AnonymUtils;

import java.io.Serializable;
import java.sql.Timestamp;

public class TpAdminInfo implements Serializable {
  private static final long serialVersionUID = 42;
  private String importUser;
  private Timestamp importDate;
  private Timestamp exportDate;
  private String exportUser;
  private String creatorUser;
  private Timestamp creationDate;
  /**
   * Set only by the constructor; getAnonymizedCopy sets it to true on the copy.
   */
  private boolean anonymized = false;


  public TpAdminInfo(final String importUser, final Timestamp importTimestamp,
      final String exportUser, final Timestamp exportTimestamp,
      final String creatorUser, final Timestamp creationTimestamp,
      final boolean anonymized) {

    this.anonymized = anonymized;

    this.importUser = importUser;
    this.importDate = importTimestamp;
    this.exportDate = exportTimestamp;
    this.exportUser = exportUser;
    this.creatorUser = creatorUser;
    this.creationDate = creationTimestamp;
  }


  public Timestamp getExportDate() {
    return this.exportDate;
  }


  public String getExportUser() {
    return this.exportUser;
  }


  public Timestamp getImportDate() {
    return this.importDate;
  }


  public String getImportUser() {
    return this.importUser;
  }


  public Timestamp getCreationDate() {
    return creationDate;
  }


  public String getCreationUser() {
    return creatorUser;
  }


  @Override
  public String toString() {
    StringBuilder masterTransportInfo = new StringBuilder();
    // Null users or timestamps are printed as "null". The flag is appended last, so the text shows
    // whether the names were replaced.
    masterTransportInfo.append("TpAdminInfo: ").append("importUser = ").append(
        this.importUser).append(", ").append("importDate = ").append(
        this.importDate).append(", ").append("exportUser = ").append(
        this.exportUser).append(", ").append("exportDate = ").append(
        this.exportDate).append(", ").append("creatorUser = ").append(
        this.creatorUser).append(", ").append("creationDate = ").append(
        this.creationDate).append(", ").append("anonymized = ").append(
        this.anonymized);

    return masterTransportInfo.toString();
  }


  public boolean getAnonymized() {

    return anonymized;
  }


  public static TpAdminInfo getAnonymizedCopy(final TpAdminInfo tpAdminInfo,
      final boolean anonymize) {

    // Without anonymize, the same instance is returned rather than a copy, and a null argument
    // comes back as null.
    TpAdminInfo tpAdminInfoRet = tpAdminInfo;

    if (anonymize) {
      // Fetched once and used for the import, export and creator user alike, so all three names in
      // the copy are equal. The Timestamp objects are passed on as the same references. A null
      // tpAdminInfo throws NullPointerException here.
      String anonymisedUser = AnonymUtils.getAnonymizedUser();
      tpAdminInfoRet = new TpAdminInfo(anonymisedUser, tpAdminInfo
          .getImportDate(), anonymisedUser, tpAdminInfo.getExportDate(),
          anonymisedUser, tpAdminInfo.getCreationDate(), true);
    }

    return tpAdminInfoRet;
  }
}
