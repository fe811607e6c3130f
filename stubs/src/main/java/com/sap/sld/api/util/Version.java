// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.util;

/** A directory server version: major, minor, build. */
public class Version {

  private final int major;
  private final int minor;
  private final int build;

  public Version(int major, int minor, int build) {
    this.major = major;
    this.minor = minor;
    this.build = build;
  }

  public boolean isHigherOrEqualTo(int major, int minor, int build) {
    if (this.major != major) {
      return this.major > major;
    }
    if (this.minor != minor) {
      return this.minor > minor;
    }
    return this.build >= build;
  }

  public String toString() {
    return major + "." + minor + "." + build;
  }
}
