package com.sap.aii.ib.bom.cpa.generic;

import java.io.Serializable;

/**
 * Reference from a transport protocol to a message protocol it may carry, by name and version.
 */
public class MessageProtocolRef implements Serializable {

  /**
   * Fixed serial version; keep it for compatible field changes so earlier serialized forms still
   * deserialize.
   */
  private static final long serialVersionUID = 42L;

  private String name;

  private String version;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
