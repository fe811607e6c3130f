/*
 * Builds the form parameter map for an ABAP report about a channel. The inherited map carries the
 * record limit, party, service and channel, and a direction entry is added to it.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.input;

import java.util.Map;

/**
 * Channel form input container class.
 */
public class Channel_FormInput extends AbapFormInput {
  
  String direction;
  
  public Channel_FormInput(String party,String service, String channel, String direction) {
    this.party = party;
    this.service = service;
    this.channel = channel;
    this.direction = direction;
  }
  
  public Map<String, String> toMap() {
    Map<String, String> map= super.toMap();
    // A direction of "*" adds no "direction" key.
    if (!direction.equals(STAR_SIGN)) {
      map.put("direction", direction);
    }
    return map;
  }
  
}
