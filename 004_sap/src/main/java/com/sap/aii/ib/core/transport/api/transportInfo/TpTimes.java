package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

import java.sql.Timestamp;

/**
 * Milestone for tp timings.
 */
public class TpTimes
{
  /**
   * Public fields can be written directly, which bypasses the setters and can also set transportId
   * to null after construction.
   */
  public IGUID transportId = null;
  public Timestamp cmsNotifiactionStart = null;
  public Timestamp transportStart = null;
  public Timestamp serialStart = null;
  public Timestamp integrationStart = null;
  public Timestamp syncLayerStart = null;
  public Timestamp transportEnd = null;
  public Timestamp asyncEnd = null;
  public Timestamp postProcStart = null;

  /**
   *
   * Constructor.
   *
   * @param transportId
   * @param cmsNotifiactionStart
   * @param transportStart
   * @param serialStart
   * @param integrationStart
   * @param postProcStart
   * @param syncLayerStart
   * @param transportEnd
   * @param asyncEnd
   */
  public TpTimes(IGUID transportId,
                 Timestamp cmsNotifiactionStart,
                 Timestamp transportStart,
                 Timestamp serialStart,
                 Timestamp integrationStart,
                 Timestamp postProcStart,
                 Timestamp syncLayerStart,
                 Timestamp transportEnd,
                 Timestamp asyncEnd)
  {
    // A null id throws InvalidArgumentException before any timestamp is stored.
    if(transportId != null)
    {
      this.transportId = transportId;
    }
    else
    {
      throw new InvalidArgumentException("transportId", "null");
    }
    this.cmsNotifiactionStart = cmsNotifiactionStart;
    this.transportStart = transportStart;
    this.serialStart = serialStart;
    this.integrationStart = integrationStart;
    // The stored order follows the parameter list, where postProcStart comes before
    // syncLayerStart; the fields are declared in another order.
    this.postProcStart = postProcStart;
    this.syncLayerStart = syncLayerStart;
    this.transportEnd = transportEnd;
    this.asyncEnd = asyncEnd;
  }

  /**
   * @return Returns the transportEnd.
   */
  public Timestamp getTransportEnd()
  {
    return transportEnd;
  }

  /**
   * @param transportEnd The transportEnd to set.
   */
  public void setTransportEnd(Timestamp transportEnd)
  {
    this.transportEnd = transportEnd;
  }

  /**
   * @return Returns the transportStart.
   */
  public Timestamp getTransportStart()
  {
    return transportStart;
  }

  /**
   * @param transportStart The transportStart to set.
   */
  public void setTransportStart(Timestamp transportStart)
  {
    this.transportStart = transportStart;
  }

  /**
   * @return Returns the transportId.
   */
  public IGUID getTransportId()
  {
    return transportId;
  }

  /**
   * @return Returns the asyncEnd.
   */
  public Timestamp getAsyncEnd()
  {
    return asyncEnd;
  }

  /**
   * @param asyncEnd The asyncEnd to set.
   */
  public void setAsyncEnd(Timestamp asyncEnd)
  {
    this.asyncEnd = asyncEnd;
  }

  /**
   * @return Returns the cmsNotifiactionStart.
   */
  public Timestamp getCmsNotifiactionStart()
  {
    return cmsNotifiactionStart;
  }

  /**
   * @param cmsNotifiactionStart The cmsNotifiactionStart to set.
   */
  public void setCmsNotifiactionStart(Timestamp cmsNotifiactionStart)
  {
    this.cmsNotifiactionStart = cmsNotifiactionStart;
  }

  /**
   * @return Returns the integrationStart.
   */
  public Timestamp getIntegrationStart()
  {
    return integrationStart;
  }

  /**
   * @param integrationStart The integrationStart to set.
   */
  public void setIntegrationStart(Timestamp integrationStart)
  {
    this.integrationStart = integrationStart;
  }

  /**
   * @return Returns the serialStart.
   */
  public Timestamp getSerialStart()
  {
    return serialStart;
  }

  /**
   * @param serialStart The serialStart to set.
   */
  public void setSerialStart(Timestamp serialStart)
  {
    this.serialStart = serialStart;
  }

  /**
   * @return Returns the syncLayerStart.
   */
  public Timestamp getSyncLayerStart()
  {
    return syncLayerStart;
  }

  /**
   * @param syncLayerStart The syncLayerStart to set.
   */
  public void setSyncLayerStart(Timestamp syncLayerStart)
  {
    this.syncLayerStart = syncLayerStart;
  }

  public Timestamp getPostProcStart() { return postProcStart; }

  public void setPostProcStart(Timestamp postProcStart) {
    this.postProcStart = postProcStart;
  }

  public String toString()
  {
    // Every entry, the last included, ends with ", ", and null fields print as "null".
    StringBuilder sb = new StringBuilder();
    sb.append("transportId = ").append(this.transportId).append(", ");
    sb.append("cmsNotifiactionStart = ").append(this.cmsNotifiactionStart).append(", ");
    sb.append("transportStart = ").append(this.transportStart).append(", ");
    sb.append("serialStart = ").append(this.serialStart).append(", ");
    sb.append("integrationStart = ").append(this.integrationStart).append(", ");
    sb.append("postProcStart = ").append(this.postProcStart).append(", ");
    sb.append("syncLayerStart = ").append(this.syncLayerStart).append(", ");
    sb.append("transportEnd = ").append(this.transportEnd).append(", ");
    sb.append("asyncEnd = ").append(this.asyncEnd).append(", ");
    
    return sb.toString();
  }
}
