/*
 * Six-field routing key reduced by DefaultService's HeadLine overload, plus four fields that take
 * no part in comparison. equals and hashCode cover only the six routing fields, so removeAll drops
 * every line that has the same routing values.
 */
package com.sap.aii.utilxi.star;

public class HeadLine { 
  /**
   * Default "" keeps equals and hashCode from failing for objects made by the no-argument or
   * four-argument constructor; the six-argument constructor can store null, which then throws in
   * those methods.
   */
  public String FROM_PARTY = "";
  public String FROM_SERVICE = "";
  public String FROM_ACTION = "";
  public String FROM_ACTION_NS = "";
  public String TO_PARTY = "";
  public String TO_SERVICE = "";
  public String OIFNS;
  public String OIFNAME;
  public String SENDER;
  public String RECEIVER;
  
  public HeadLine() {
  }
  public HeadLine(String fromParty,
                  String fromService,
                  String fromAction,
                  String fromActionNs,
                  String toParty,
                  String toService)
  {
    this.FROM_PARTY = fromParty;
    this.FROM_SERVICE = fromService;
    this.FROM_ACTION = fromAction;
    this.FROM_ACTION_NS = fromActionNs;
    this.TO_PARTY = toParty;
    this.TO_SERVICE = toService;
  }
  public int hashCode() {
    // Sum of the six hash codes, wrapping on int overflow; equal objects give equal sums, as
    // equals requires.
    return FROM_PARTY.hashCode()+FROM_SERVICE.hashCode()+FROM_ACTION.hashCode()+FROM_ACTION_NS.hashCode()+TO_PARTY.hashCode()+TO_SERVICE.hashCode();
  }
  public boolean equals(Object obj) 
  {
    if (! (obj instanceof HeadLine))
      return false;
    HeadLine line = (HeadLine ) obj;
    boolean ok = FROM_PARTY.equals(line.FROM_PARTY) &&
                 FROM_SERVICE.equals(line.FROM_SERVICE) &&
                 FROM_ACTION.equals(line.FROM_ACTION) &&
                 FROM_ACTION_NS.equals(line.FROM_ACTION_NS) &&
                 TO_PARTY.equals(line.TO_PARTY) &&
                 TO_SERVICE.equals(line.TO_SERVICE);
    return ok;
  }
  public String toString() {
    StringBuffer sb = new StringBuffer("HeadLine(");
    sb.append("fromParty=" + FROM_PARTY)
      .append("|fromService=" + FROM_SERVICE)
      .append("|fromAction=" + FROM_ACTION)
      .append("|fromActionNs=" + FROM_ACTION_NS)
      .append("|toParty=" + TO_PARTY)
      .append("|toService=" + TO_SERVICE);
    sb.append(")");
    return sb.toString();
  }
  /**
   * Sets only the four extra fields and leaves the routing fields at "", so objects built this way
   * compare equal to each other until routing fields are assigned.
   */
  public HeadLine(String oifns,
                  String oifname,
                  String sender,
                  String receiver)
  {
    this.OIFNS = oifns;
    this.OIFNAME = oifname;
    this.SENDER = sender;
    this.RECEIVER = receiver;
  }
}
