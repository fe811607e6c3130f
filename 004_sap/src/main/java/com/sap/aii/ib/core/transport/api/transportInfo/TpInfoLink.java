package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.guid.IGUID;

/**
 * Holds a link to a TransportInformation i.e. a transport id and a caption for
 * the content information.
 * 
 */
public class TpInfoLink {
  /**
   * Unused, since this class does not implement Serializable.
   */
  private static final long serialVersionUID = 42;
  private IGUID transportId;
  private String caption;

  public TpInfoLink(final IGUID transportId, final String caption) {

    this.transportId = transportId;
    this.caption = caption;
  }


  /**
   * @return Returns the caption.
   */
  public String getCaption() {
    return caption;
  }


  /**
   * @return Returns the transportId.
   */
  public IGUID getTransportId() {
    return transportId;
  }
  
  /**
   * @return Returns the caption followed by the master transport id, within a pair of parantheses
   */
  public String toGuiString() {
            
      // get the string representation of transportId
		String idString = (transportId == null ? "null" : transportId.toHexString());

      // A null caption appears as the text null; a null id appears as null in place of the hex
      // string.
      return (caption + " (" + idString + ")");
  } 
}
