// Stand-in for the search server client: the version the in-memory search server reports.
package com.sapportals.trex;

public class TrexVersion {

  private final String major;
  private final String minor;
  private final String supportPackage;

  public TrexVersion(String major, String minor, String supportPackage) {
    this.major = major;
    this.minor = minor;
    this.supportPackage = supportPackage;
  }

  public String getMajorVersion() {
    return major;
  }

  public String getMinorVersion() {
    return minor;
  }

  public String getSupportPackageVersion() {
    return supportPackage;
  }

  public String getTREXVersion() {
    return major + "." + minor + "." + supportPackage + " (in-memory stand-in)";
  }

  public String toString() {
    return getTREXVersion();
  }
}
