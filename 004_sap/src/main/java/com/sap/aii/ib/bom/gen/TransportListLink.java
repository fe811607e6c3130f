/*
 * Wraps one transport-list entry as a Link. Its key is built once, in the constructor, from the
 * TRANSPORT_INFO type, the entry's version-set caption and the transport id in hex. Equality and
 * hash code depend only on the transport id.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.guid.IGUID;

/**
 * Link to an transport entry of the transport list
 * 
 */
public class TransportListLink implements Link {

  private static final long serialVersionUID = 42L;
  
  private final TpInformation tpInformation;
  private final XiKey key;

  public TransportListLink(TpInformation tpInformation) {
    this.tpInformation = tpInformation;

    key = XiKey.getInstance(getTypeId(), 
                  tpInformation.getTpContentInfo().getVersionsetCaption(),
                  tpInformation.getTransportId().toHexString());

  }

  public TpInformation getTpInformation() {
    return tpInformation;
  }

  public XiKey getKey() {
    // If no key is stored, a key with only the type and an empty id is returned instead.
    if (key == null) {
      return XiKey.getInstance(getTypeId(), ""); 
    }
    return key;
  }

  public XiTypeId getTypeId() {
    return XiTypeId.TRANSPORT_INFO;
  }

  public int getSP() {
    return -1;
  }
  
  
  /**
   * True when the entry's content info carries a software component version GUID.
   */
  public boolean hasSwc(){
    return getSwc() != null;
  }
  
  public IGUID getSwc() {
    return tpInformation.getTpContentInfo().getSwcv();
  }
  
  public boolean equals(Object aObject)
  {
    if(aObject == null || !(aObject instanceof TransportListLink))
    {
      return false;
    }
    TransportListLink tpLink = (TransportListLink)aObject;
    
    // When the other link has no TpInformation, the two are equal only if this one also has none.
    if (tpLink.getTpInformation() == null)
    {
      return tpInformation == null;
    }
    
    return tpInformation.getTransportId().equals(
        tpLink.getTpInformation().getTransportId());
  }

  public int hashCode() {
    return tpInformation.getTransportId().hashCode();
  }
    

}
