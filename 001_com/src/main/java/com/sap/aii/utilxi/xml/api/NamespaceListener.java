package com.sap.aii.utilxi.xml.api;

import java.io.Serializable;

public abstract class NamespaceListener implements Serializable {

  private static final long serialVersionUID = 420L;

  static final NamespaceListener STANDARD = new NamespaceListener() {
    private static final long serialVersionUID = 42L;
  };

  public static final NamespaceListener NO_OVERWRITE = new NamespaceListener() {

    private static final long serialVersionUID = 42L;

    protected boolean namespaceCreated(String prefix, String namespace) {
      return false;
    }

  };

  private boolean allowChanges = true;

  /**
   * This method is called when a namespace mapping has been established.
   * There are three possible return values:
   * <ul> <li/> <code>true</code>, if the namespace can be established definitely. </li>
   * <li/> <code>false</code>, if the namespace creation is successful, but
   *                            may be changed to another one at a line later in
   *                            the scope. </li>
   * <li/> an exception, if there was an error.</li>
   * </ul>
   */
  protected boolean namespaceCreated(String prefix, String namespace) {
    return true;
  }

  protected boolean namespaceRetrieved(String prefix, String namespace) {
    return true;
  }

  /**
   * Changeability is granted only when requested and allowed; setAllowChanges(false) forces false.
   */
  protected boolean setChangeable(boolean changeable) {
    return changeable && allowChanges;
  }

  void setAllowChanges(boolean allowChanges) {
    this.allowChanges = allowChanges;
  }

}
