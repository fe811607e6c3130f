/*
 * Holds one routing target as a party with its agency and scheme plus a service, any of which may
 * be null. Values are set only in the constructor, and equals and hashCode compare all four with
 * null matching null, so two receivers with the same values are interchangeable as set or map
 * keys. getDescriptiveString gives a shorter form that lists only the non-null values.
 */
package com.sap.aii.adapter.xi.routing.handler;

public class Receiver {
  
  private String party;
  private String partyAgency;
  private String partyScheme;
  private String service;
  
  public Receiver(String party, String partyAgency,
      String partyScheme, String service) {
    this.party = party;
    this.partyAgency = partyAgency;
    this.partyScheme = partyScheme;
    this.service = service;
  }

  public String getParty() {
    return party;
  }
  public String getPartyAgency() {
    return partyAgency;
  }
  public String getPartyScheme() {
    return partyScheme;
  }
  public String getService() {
    return service;
  }

  @Override
  public int hashCode() {
    // Folds party, agency, scheme and service in that order with multiplier 31, null counting as
    // 0; for an all-null receiver the result goes 1, 31, 961, 29791, 923521.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((party == null) ? 0 : party.hashCode());
    result = prime * result
        + ((partyAgency == null) ? 0 : partyAgency.hashCode());
    result = prime * result
        + ((partyScheme == null) ? 0 : partyScheme.hashCode());
    result = prime * result + ((service == null) ? 0 : service.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class comparison, so a subclass instance never equals a plain Receiver even with the
    // same values.
    if (getClass() != obj.getClass())
      return false;
    Receiver other = (Receiver) obj;
    if (party == null) {
      if (other.party != null)
        return false;
    } else if (!party.equals(other.party))
      return false;
    if (partyAgency == null) {
      if (other.partyAgency != null)
        return false;
    } else if (!partyAgency.equals(other.partyAgency))
      return false;
    if (partyScheme == null) {
      if (other.partyScheme != null)
        return false;
    } else if (!partyScheme.equals(other.partyScheme))
      return false;
    if (service == null) {
      if (other.service != null)
        return false;
    } else if (!service.equals(other.service))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "Receiver [party=" + party + ", partyAgency=" + partyAgency
        + ", partyScheme=" + partyScheme + ", service=" + service + "]";
  }

  
  /**
   * Variant of toString() listing only the receiver values that are set.
   * @param recv the receiver to describe
   * @return the description of the receiver
   */
  public static String getDescriptiveString(Receiver recv) {
    // Every present value but Service is followed by a space; party P with service S gives
    // [Party=P Service=S], while a party-only receiver gives [Party=P ] with a trailing space.
    // recv must not be null.
    StringBuffer buf = new StringBuffer("[");
    if (recv.getParty() != null) buf.append("Party=")
      .append(recv.getParty()).append(" ");
    if (recv.getPartyAgency() != null) buf.append("PartyAgency=")
      .append(recv.getPartyAgency()).append(" ");
    if (recv.getPartyScheme() != null) buf.append("PartyScheme=")
      .append(recv.getPartyScheme()).append(" ");
    if (recv.getService() != null) buf.append("Service=")
      .append(recv.getService());
    buf.append("]");
    return buf.toString();
  }
  
}
