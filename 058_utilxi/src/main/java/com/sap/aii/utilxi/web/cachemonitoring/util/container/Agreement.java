/*
 * Abstract agreement entry that adds to the shared sender, receiver and interface identity an
 * attributes XML document, a channel object with its id, a vector of users and a list of namespace
 * prefixes. Each setter stores the reference it receives.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.xml.api.XML;

import java.util.List;
import java.util.Vector;

abstract public class Agreement extends RD_ID_SA_RA_CommonParts_CacheObject {

  protected XML attributes;
  protected Channel channel;
  private String channelId;
  private Vector users;
  List prefixes;

  /**
   * Passes the seven identity values unchanged to the superclass; attributes, channel, channel id,
   * users and prefixes stay null until their setters run.
   */
  public Agreement(String objectId, String fromParty, String fromService,
                   String toParty, String toService, String interf, String interfNs) {
    super(objectId, fromParty, fromService, toParty, toService, interf, interfNs);
  }

  public XML getAttributes () {
    return attributes;
  }

  public Channel getChannel() {
    return channel;
  }

  public void setAttributes( XML xml ) {
    attributes=xml;
  }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }


  public String getChannelId() {
    return channelId;
  }
  public void setChannelId(String string) {
    channelId= string;
  }

  public Vector getUsers() {
    return users;
  }
  public void setUsers(Vector list) {
    users = list;
  }

  public List getPrefixes() {
    return prefixes;
  }
  public void setPrefixes(List list) {
    prefixes=list;
  }
}
