/*
 * Represents a level as a pair of release and support-package strings, and builds equality,
 * hashing and ordering from those two strings. Ordering compares release first and uses the
 * support package only when the releases are equal. It uses plain string order, so "10.0" sorts
 * before "7.0" because '1' precedes '7'. The "*" and "0" constants mark "any" and "none" values,
 * but only the support package has checks for them.
 */
package com.sap.aii.util.applcomp;

import com.sap.aii.util.misc.api.HelperFunctions;

public class ApplCompLevel implements Comparable {
  public static final String sAnyRelease = "*";
  public static final String sNoRelease = "0";
  public static final String sAnySupportPackage = "*";
  public static final String sNoSupportPackage = "0";


  public interface Constants {
    /**
     * Each constant is a separate instance; CurrentLevel equals XI_70_N by equals and hashCode,
     * but not by identity.
     */
    ApplCompLevel XI_20_N = new ApplCompLevel("2.0", "0");
    ApplCompLevel XI_30_N = new ApplCompLevel("3.0", "0");
    ApplCompLevel XI_70_N = new ApplCompLevel("7.0", "0");     
    ApplCompLevel CurrentLevel = new ApplCompLevel("7.0", "0");
  }
  
  private String iRelease;
  private String iSupportPackage;

  public ApplCompLevel(String aRelease, String aSupportPackage) {
    iRelease = aRelease;
    iSupportPackage = aSupportPackage;
  }

  private String getId() {
    return "R_"+iRelease+"__SP_"+iSupportPackage;
  }

  public String getRelease() {
    return iRelease;
  }

  public String getSupportPackage() {
    return iSupportPackage;
  }

  public boolean hasAnySupportPackage() {
    return iSupportPackage.equals(sAnySupportPackage);
  }

  public boolean hasNoSupportPackage() {
    return iSupportPackage.equals(sNoSupportPackage);
  }

  public int hashCode() {
    // Summing the two hashes keeps this consistent with equals; a level with a null release or
    // support package throws NullPointerException here and in equals and compareTo.
    return iRelease.hashCode() + iSupportPackage.hashCode();
  }

  public boolean equals(Object aObject) {
    if (false == aObject instanceof ApplCompLevel) {
      return false;
    }
    ApplCompLevel that = (ApplCompLevel) aObject;
    return iRelease.equals(that.iRelease) && iSupportPackage.equals(that.iSupportPackage);
  }

  public int compareTo(Object aObject) {
    if (false == aObject instanceof ApplCompLevel) {
      // A foreign object is ordered by class name. A null argument fails on getClass() with
      // NullPointerException.
      return getClass().getName().compareTo(aObject.getClass().getName());
    }
    ApplCompLevel that = (ApplCompLevel) aObject;
    if (false == iRelease.equals(that.iRelease)) {
      return iRelease.compareTo(that.iRelease);
    } else {
      return iSupportPackage.compareTo(that.iSupportPackage);
    }
  }

  public String toString() {
    return HelperFunctions.tupelToString(iRelease, iSupportPackage);
  }

}
