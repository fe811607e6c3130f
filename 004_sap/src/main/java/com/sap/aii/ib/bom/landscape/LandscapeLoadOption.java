package com.sap.aii.ib.bom.landscape;

import java.io.Serializable;

/**
 * This class specifies which elements are to be selected during the loading
 * of a landscape.
 */
final class LandscapeLoadOption implements Serializable {

  private static final long serialVersionUID = 420L;

  /** Indicates if application systems are loaded into the landscape. */
  boolean loadApplicationSystem = true;

  /** Indicates if external business systems are loaded into the landscape. */
  boolean loadExternalBusinessSystem = true;

  /** Indicates if internal business systems are loaded into the landscape. */
  boolean loadInternalBusinessSystem = true;

  /** Indicates if software components are loaded into the landscape. */
  boolean loadSoftwareComponentList = true;

  /** Indicates if XI connectivity adapters are loaded into the landscape. */
  boolean loadXiConnectivityAdapterList = true;

  /**
   * Constructs a LandscapeLoadOption with the specified options.
   * @param isLoadApplicationSystem True if application systems are loaded.
   * @param isLoadExternalBusinessSystem True if external business systems are loaded.
   * @param isLoadInternalBusinessSystem True if internal business systems are loaded.
   * @param isLoadSoftwareComponentList True if software components are loaded.
   * @param isLoadXiConnectivityAdapterList True if connectivity adapters are loaded.
   */
  LandscapeLoadOption(
      final boolean isLoadApplicationSystem,
      final boolean isLoadExternalBusinessSystem,
      final boolean isLoadInternalBusinessSystem,
      final boolean isLoadSoftwareComponentList,
      final boolean isLoadXiConnectivityAdapterList) {

    // No flag is derived from another; any combination, including all false, is accepted.
    this.loadApplicationSystem = isLoadApplicationSystem;
    this.loadExternalBusinessSystem = isLoadExternalBusinessSystem;
    this.loadInternalBusinessSystem = isLoadInternalBusinessSystem;
    this.loadSoftwareComponentList = isLoadSoftwareComponentList;
    this.loadXiConnectivityAdapterList = isLoadXiConnectivityAdapterList;
  }

  /**
   * Getter method.
   */
  public boolean loadApplicationSystem() {
    return loadApplicationSystem;
  }

  /**
   * Getter method.
   */
  public boolean loadExternalBusinessSystem() {
    return loadExternalBusinessSystem;
  }

  /**
   * Getter method.
   */
  public boolean loadInternalBusinessSystem() {
    return loadInternalBusinessSystem;
  }

  /**
   * Getter method.
   */
  public boolean loadSoftwareComponentList() {
    return loadSoftwareComponentList;
  }

  /**
   * Getter method.
   */
  public boolean loadXiConnectivityAdapterList() {
    return loadXiConnectivityAdapterList;
  }

  /**
   * Compares the specified object with this landscape load option for equality.
   * Returns <tt>true</tt> iff the specified object is also a landscape load option,
   * and all flags are set equally in both instances.
   *
   * @param aLandscapeLoadOption Object being compared for equality with another landscape load option.
   * @return True when the specified object is equal to this load option.
   */
  public boolean equals(final Object aLandscapeLoadOption) {
    if (aLandscapeLoadOption == null || !(aLandscapeLoadOption instanceof LandscapeLoadOption)) {
      return false;
    }

    final LandscapeLoadOption landscapeLoadOption = (LandscapeLoadOption) aLandscapeLoadOption;

    if (this.loadApplicationSystem == landscapeLoadOption.loadApplicationSystem
        && this.loadExternalBusinessSystem == landscapeLoadOption.loadExternalBusinessSystem
        && this.loadInternalBusinessSystem == landscapeLoadOption.loadInternalBusinessSystem
        && this.loadSoftwareComponentList == landscapeLoadOption.loadSoftwareComponentList
        && this.loadXiConnectivityAdapterList == landscapeLoadOption.loadXiConnectivityAdapterList) {

      return true;
    }

    return false;
  }

  /**
   * Returns the hash code value for this load option.
   *
   * @return the hash code value for this load option.
   */
  public int hashCode() {

    // Each flag adds 1231 when true or 1237 when false, so the sum depends only on how many flags
    // are true; options with the same count of true flags always collide.
    int hashCode =
      new Boolean(this.loadApplicationSystem).hashCode()
      + new Boolean(this.loadExternalBusinessSystem).hashCode()
      + new Boolean(this.loadInternalBusinessSystem).hashCode()
      + new Boolean(this.loadSoftwareComponentList).hashCode()
      + new Boolean(this.loadXiConnectivityAdapterList).hashCode();

    return hashCode;
  }

  /**
   * Returns a string representation of this landscape load option.
   * @return This instance as a string.
   */
  public String toString() {

    StringBuffer buffer = new StringBuffer();

    // The labels are shortened forms of the field names and exist only for display.
    buffer.append("loadAppSystem").append(" = ").append(this.loadApplicationSystem);
    buffer.append(", ");
    buffer.append("loadExtBS").append(" = ").append(this.loadExternalBusinessSystem);
    buffer.append(", ");
    buffer.append("loadIntBS").append(" = ").append(this.loadInternalBusinessSystem);
    buffer.append(", ");
    buffer.append("loadSWCList").append(" = ").append(this.loadSoftwareComponentList);
    buffer.append(", "); 
    buffer.append("loadXIAdapter").append(" = ").append(this.loadXiConnectivityAdapterList);

    return buffer.toString();
  }
}
