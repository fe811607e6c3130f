package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * TpInformation which holds content and admin info of transports.
 * 
 */
public class TpInformation implements Serializable {
  private static final long serialVersionUID = 42;

  // the transport Id
  private IGUID transportId;

  // holds the transported IF content
  private TpContentInfo tpContentInfo;

  // holds the transported files specific information
  private TpFileInfo tpFileInfo;

  // holds administrative information about the transport
  private TpAdminInfo adminInfo;

  // holds the transport type of the transport
  private TransportType transportType;

  // shows whether the transport is an import or export transport
  private TransportDirection transportDirection;

  // shows to the export admin whether the transport is scheduled
  private TpState tpState;

  // for the export scheduler this shows to which request a transport is
  // assigned
  private String tpRequestId;

  // for the export scheduler this shows to which request a caption the
  // transport is assigned
  private String tpRequestCaption;

  // contains the transport log of the transport.
  private AIIBlobMemory transportLog;
  

  /**
   * Constructor for a transport info.
   * 
   * @param tpGuid
   *          The transportId of this TransportInfo
   * @param tpContentInfo
   *          The TpContentInfo of this TransportInfo.
   * @param tpFileInfo
   *          The TpFileInfo of this TransportInfo.
   * @param adminInfo
   *          The TpAdminInfo of this TransportInfo.
   * @param tpType
   *          The TransportType of this TransportInfo.
   * @param direction
   *          The TransportDirection of this TransportInfo.
   * @param tpState
   *          The TpState of this TransportInfo.
   * @param tpRequestid
   *          The id of the transport request the transport is assigned to.
   * @param tpRequestCaption
   *          The caption of the transport request the transport is assigned to.
   * @param transportLog
   *          The transport log blob
   */
  public TpInformation(final IGUID tpGuid, final TpContentInfo tpContentInfo,
      final TpFileInfo tpFileInfo, final TpAdminInfo adminInfo,
      final TransportType tpType, final TransportDirection direction,
      final TpState tpState, final String tpRequestid,
      final String tpRequestCaption,
      final AIIBlobMemory transportLog) {

    this.transportId = tpGuid;
    this.tpContentInfo = tpContentInfo;
    this.tpFileInfo = tpFileInfo;
    this.adminInfo = adminInfo;
    this.transportType = tpType;
    this.transportDirection = direction;
    this.tpState = tpState;
    this.tpRequestId = tpRequestid;
    this.tpRequestCaption = tpRequestCaption;
    this.transportLog = transportLog;
  }


  /**
   * @return Returns the adminInfo.
   */
  public TpAdminInfo getAdminInfo() {

    return adminInfo;
  }


  /**
   * @return Returns the contentInfo.
   */
  public TpContentInfo getTpContentInfo() {

    return tpContentInfo;
  }


  /**
   * @return Returns the fileInfo.
   */
  public TpFileInfo getTpFileInfo() {

    return tpFileInfo;
  }


  @Override
  public String toString() {
    StringBuilder masterTpInfo = new StringBuilder();
    // The brackets are uneven, and the request id, caption and transport log are left out of the
    // output.
    masterTpInfo.append("TpInfo: ").append("<").append(this.transportId).append(
        ">, <").append(this.tpContentInfo).append(">, <").append(this.tpFileInfo)
        .append(">, <").append(this.adminInfo).append(", ").append(
            "transportType = ").append(transportType).append(", ").append(
            "transportDirection = ").append(transportDirection).append(", ")
        .append("tpState = ").append(tpState).append(">");

    return masterTpInfo.toString();
  }


  /**
   * @return Returns the transportType of this transport.
   */
  public TransportType getTransportType() {

    return transportType;
  }


  /**
   * Sets the transport type of this transport.
   * 
   * @param transportType
   *          The transport type to set.
   */
  public void setTransportType(final TransportType transportType) {
    this.transportType = transportType;
  }


  /**
   * @return Returns the transportId of this transport.
   */
  public IGUID getTransportId() {
    return transportId;
  }


  /**
   * @return Returns the direction of this transport.
   */
  public TransportDirection getTransportDirection() {

    return transportDirection;
  }


  /**
   * @return Returns the state of this transport.
   */
  public TpState getTpState() {

    return tpState;
  }
  
  public void setTpState(TpState tpState) {
    this.tpState = tpState;
  }


  /**
   * @return Returns the tpRequestId.
   */
  public String getTpRequestId() {

    return tpRequestId;
  }
  
  
  public void setTpRequestId(String tpRequestId) {
    this.tpRequestId = tpRequestId;
  }


  /**
   * @return Returns the tpRequestCaption.
   */
  public String getTpRequestCaption() {
    return tpRequestCaption;
  }


	/**
	 * The request id, caption and state can change after construction, unlike the id and the three
	 * info parts.
	 */
	public void setTpRequestCaption(String tpRequestCaption) {
		this.tpRequestCaption = tpRequestCaption;
	}

    public AIIBlobMemory getTransportLog() {
        return transportLog;
    }

    /**
     * Replaces the log blob reference; the old blob is not released here.
     */
    public void setTransportLog(AIIBlobMemory transportLog) {
        this.transportLog = transportLog;
    }
}
