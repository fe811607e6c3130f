package com.sap.aii.ib.bom.landscape;

/**
 * The Class MessageServer.
 */

public final class MessageServer extends LandscapeElement {

  private static final long serialVersionUID = 420L;

  /** The message port. */
  private String messagePort = "";

  /**
   * Instantiates a new message server.
   */
  public MessageServer() {
    super();
  }

  /**
   * Instantiates a new message server.
   * 
   * @param aHostName the host name
   */
  public MessageServer(final String aHostName) {
    super(aHostName);
  }

  /** Getter method. */
  public String getMessagePort() {
    return messagePort;
  }
  
  /** Getter method. */
  public String getHostName() {
    return name;
  }
  
  /** Setter method.
   * @param aMessagePort the message port
   */
  public void setMessagePort(final String aMessagePort) {
    // A null port is ignored and the previous value, initially "", is kept.
    this.messagePort = aMessagePort == null ? this.messagePort : aMessagePort;
  }

  /**
   * Method to set the host name.
   * 
   * @param aHostName the new host name
   */
  public void setHostName(final String aHostName) {
    // The host name is stored in the inherited name field, so this also changes what the
    // superclass reports as the name.
    this.name = aHostName == null ? this.name : aHostName;
  }

  /** Returns a string representation of this landscape element.
   *  @return This landscape element as a string.
   */
  public String toString() {
    // Prints name, description and port, e.g. "(host, desc, 3600)".
    return "(" + this.name + ", " + this.description + ", " + messagePort + ")";
  }
}
