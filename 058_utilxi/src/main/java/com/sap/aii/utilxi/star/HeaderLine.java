/*
 * Eight-field routing key reduced by DefaultService and the endpoint and security variants, plus
 * six fields that take no part in comparison. equals, hashCode and toString use only the eight
 * routing fields. Reduction compares those fields against a header and removes rejected lines with
 * removeAll, which relies on equals. Two lines with identical routing values therefore count as
 * one when removed, whatever their other fields hold.
 */
package com.sap.aii.utilxi.star;

public class HeaderLine { 
  /**
   * Default "" lets equals, hashCode and the reduction's equals calls run without nulls for
   * objects made by the no-argument or six-argument constructor; the eight-argument constructor
   * can store null, which then throws NullPointerException.
   */
  public String FROM_PARTY = "";
  public String FROM_SERVICE = "";
  public String FROM_ACTION = "";
  public String FROM_ACTION_NS = "";
  public String TO_PARTY = "";
  public String TO_SERVICE = "";
  public String TO_ACTION = "";
  public String TO_ACTION_NS = "";
  public String OIFNS;
  public String OIFNAME;
  public String SENDER;
  public String RECEIVER;
  public String IIFNS;
  public String IIFNAME;
  public HeaderLine() {
  }
  public HeaderLine(String fromParty,
                    String fromService,
                    String fromAction,
                    String fromActionNs,
                    String toParty,
                    String toService,
                    String toAction,
                    String toActionNs)
  {
    this.FROM_PARTY = fromParty;
    this.FROM_SERVICE = fromService;
    this.FROM_ACTION = fromAction;
    this.FROM_ACTION_NS = fromActionNs;
    this.TO_PARTY = toParty;
    this.TO_SERVICE = toService;
    this.TO_ACTION = toAction;
    this.TO_ACTION_NS = toActionNs;
  }
  public int hashCode() {
    // Sum of the eight hash codes, wrapping on int overflow; equal objects give equal sums, as
    // equals requires.
    int hc = FROM_PARTY.hashCode()+FROM_SERVICE.hashCode()+FROM_ACTION.hashCode()+FROM_ACTION_NS.hashCode()+
             TO_PARTY.hashCode()+TO_SERVICE.hashCode()+TO_ACTION.hashCode()+TO_ACTION_NS.hashCode();
    return hc;
  }
  public boolean equals(Object obj) { 
    if (! (obj instanceof HeaderLine))
      return false;
    HeaderLine line = (HeaderLine) obj;
    boolean ok = FROM_PARTY.equals(line.FROM_PARTY) &&
                 FROM_SERVICE.equals(line.FROM_SERVICE) &&
                 FROM_ACTION.equals(line.FROM_ACTION) &&
                 FROM_ACTION_NS.equals(line.FROM_ACTION_NS) &&
                 TO_PARTY.equals(line.TO_PARTY) &&
                 TO_SERVICE.equals(line.TO_SERVICE) &&
                 TO_ACTION.equals(line.TO_ACTION) &&
                 TO_ACTION_NS.equals(line.TO_ACTION_NS);
    return ok;
  }
  public String toString() {
    // Produces, for example,
    // HeaderLine(fromParty=A|fromService=B|fromAction=C|fromActionNs=D|toParty=E|toService=F|toAction=G|toActionNs=H).
    StringBuffer sb = new StringBuffer("HeaderLine(");
    sb.append("fromParty=" + FROM_PARTY)
      .append("|fromService=" + FROM_SERVICE)
      .append("|fromAction=" + FROM_ACTION)
      .append("|fromActionNs=" + FROM_ACTION_NS)
      .append("|toParty=" + TO_PARTY)
      .append("|toService=" + TO_SERVICE)
      .append("|toAction=" + TO_ACTION)
      .append("|toActionNs=" + TO_ACTION_NS);
    sb.append(")");
    return sb.toString();
  }
  /**
   * Sets only the six extra fields and leaves the routing fields at "", so such objects compare
   * equal to each other until routing fields are assigned.
   */
  public HeaderLine(String oifns,
                    String oifname,
                    String sender,
                    String receiver,
                    String iifns,
                    String iifname)
  {
    this.OIFNS = oifns;
    this.OIFNAME = oifname;
    this.SENDER = sender;
    this.RECEIVER = receiver;
    this.IIFNS = iifns;
    this.IIFNAME = iifname;
  }
}
