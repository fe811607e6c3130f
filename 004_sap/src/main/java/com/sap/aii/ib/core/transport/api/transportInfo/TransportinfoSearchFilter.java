package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter class that serves in the search of transports.
 */
public class TransportinfoSearchFilter implements Serializable
{

  private static final long serialVersionUID = 42L;

  /**
   * Null or unset fields appear to mean no restriction on that criterion.
   */
  private TransportDirection transportDirectionFilter;
  private Timestamp sinceWhenFilter = null;
  private Timestamp untilWhenFilter = null;
  private IGUID swcvIDFilter;
  private String sourceSystemFilter;
  private TpState[] tpStates;
  private IGUID versionsetId;
  private TransportType[] transportTypes;
  private List<IGUID> transportIds;
  private IGUID objectId = null;
  private IGUID versionId = null;
  private String exportUserFilter = null;
  private String importUserFilter = null;
  private String creationUserFilter = null;
  private boolean useOperatorANDForUserFilter = false;
  private boolean doConsiderTpProtocol = false;
  private boolean doConsiderTpCollection = false;

  public void setTransportDirectionFilter(TransportDirection transportDirection){
    transportDirectionFilter = transportDirection;
  }

  public TransportDirection getTransportDirectionFilter(){
    return transportDirectionFilter;
  }

  /**
   * @param transportIds
   */
  public void setTransportIdList(List<IGUID> transportIds)
  {
    // The caller's list is stored by reference, so later changes to it show up in this filter.
    this.transportIds = transportIds;
  }

    /**
   * @param transportId
   */
  public void setSingleTransportId(IGUID transportId)
  {
    // Replaces any earlier list with a new one that holds just this id, even when the id is null.
    List<IGUID> newTransportIdList = new ArrayList<IGUID>(1);
    this.transportIds = newTransportIdList;
    transportIds.add(transportId);
  }

  /**
   * @return transportIds
   */
  public List<IGUID> getTransportIds()
  {
    return transportIds;
  }

  /**
   * @param exportUser
   * @param importUser
   * @param creationUser
   * @param useOperatorAND
   */
  public void setUser(String exportUser, String importUser, String creationUser, boolean useOperatorAND)
  {
    this.exportUserFilter = exportUser;
    this.importUserFilter = importUser;
    this.creationUserFilter = creationUser;
    this.useOperatorANDForUserFilter = useOperatorAND;
  }
  /**
   * Set a single transport state filter.
   */
  public void setTpStateFilter(TpState tpState)
  {
    // A null argument leaves the earlier filter in place, so this setter cannot clear the state
    // filter.
    if (tpState != null)
    {
      tpStates = new TpState[1];
      tpStates[0] = tpState;
    }
    // do nothing if input param is null
  }

  /**
   * Set transport state filter as OR condition.
   */
  public void setTpStateFilter(TpState[] tpStates)
  {
    if (tpStates != null)
    {
      // The caller's array is stored by reference; only the getter hands out a copy.
      this.tpStates = tpStates;
    }
    // do nothing if input param is null
  }

  /**
   * Set Versionset filter
   */
  public void setVersionsetFilter(IGUID versionsetId)
  {
    // As with the states, null is ignored, so an earlier versionset filter cannot be cleared here.
    if (versionsetId != null)
    {
      this.versionsetId = versionsetId;
    }
  }

  /**
    * Get Versionset filter
    */
   public IGUID getVersionsetFilter()
   {
     return versionsetId;
   }

  public String getExportUserFilter()
  {
    return exportUserFilter;
  }

  public String getImportUserFilter()
  {
    return importUserFilter;
  }

  public String getCreationUserFilter()
  {
    return creationUserFilter;
  }

  /**
   * @return useOperatorANDForUserFilter
   */
  public boolean getUserOperatorAND()
  {
    return useOperatorANDForUserFilter;
  }

  /**
   * @param sinceWhen FROM
   * @throws IllegalArgumentException if the input time stamp is later than untilWhen
   */
  public void setSinceWhenFilter(Timestamp sinceWhen)
  {
    // Checked only against an until value already set; setting until first and then since runs the
    // check here, and the reverse order checks in setUntilWhenFilter. Equal times pass.
    if(this.untilWhenFilter != null && sinceWhen != null &&
        sinceWhen.after(this.untilWhenFilter))
    {
      throw new IllegalArgumentException(
        "Inconsistent timestamp filter: FROM time (" + sinceWhen.toString() +
        ") is after UNTIL time (" + this.untilWhenFilter.toString() + ").");
    }
    this.sinceWhenFilter = sinceWhen;
  }

  public Timestamp getSinceWhenFilter()
  {
    return sinceWhenFilter;
  }

  /**
   * @param untilWhen TO
   * @throws IllegalArgumentException if the input time stamp is before sinceWhen
   */
  public void setUntilWhenFilter(Timestamp untilWhen)
  {
    // The message lists FROM first to match setSinceWhenFilter's wording, though untilWhen is the
    // argument that was just passed in.
    if(this.sinceWhenFilter != null && untilWhen != null &&
        untilWhen.before(this.sinceWhenFilter))
    {
      throw new IllegalArgumentException(
          "Inconsistent timestamp filter: FROM time (" + this.sinceWhenFilter.toString() +
          ") is after UNTIL time (" + untilWhen.toString() + ").");
    }
    this.untilWhenFilter = untilWhen;
  }

  public Timestamp getUntilWhenFilter()
  {
    return untilWhenFilter;
  }

  /**
   * @param swcvID
   */
  public void setSwcvIDFilter(IGUID swcvID)
  {
    this.swcvIDFilter = swcvID;
  }

  public IGUID getSwcvIDFilter()
  {
    return swcvIDFilter;
  }

  /**
   * @param sourceSystem
   */
  public void setSourceSystemFilter(String sourceSystem)
  {
    // An empty name becomes null, so "" and null both mean no source-system restriction.
    if(sourceSystem != null && sourceSystem.equals(""))
    {
      this.sourceSystemFilter = null;
    }
    else
    {
      this.sourceSystemFilter = sourceSystem;
    }
  }

  public String getSourceSystemFilter()
  {
    return sourceSystemFilter;
  }

  public TpState[] getTpStateFilter()
  {
    if(this.tpStates == null)
    {
      return null;
    }
    else
    {
      //make a copy - protect against outside manipulation with set fields
      TpState[] retVal = new TpState[this.tpStates.length];

      // A shallow copy: the array is new, but it holds the same shared TpState instances.
      System.arraycopy(this.tpStates, 0, retVal, 0, this.tpStates.length);
      return retVal;
    }
  }

  /**
   * get the transport types the search is limited to
   * @return an array of tp types to search for (OR-conjunction)
   */
  public TransportType[] getTransportTypeFilter()
  {
    if(this.transportTypes == null)
    {
      return null;
    }
    else
    {
      //make a copy - protect against outside manipulation with set fields
      TransportType[] retVal = new TransportType[this.transportTypes.length];

      System.arraycopy(this.transportTypes, 0, retVal, 0, this.transportTypes.length);
      return retVal;
    }
  }

  /**
   * set transport types to search for
   * @param transportTypes the types of the transports to search for
   */
  public void setTransportTypeFilter(TransportType[] transportTypes)
  {
    // Unlike the state setter, null is stored here, which clears the type filter.
    this.transportTypes = transportTypes;
  }

  /**
   * set transport type to search for
   * @param transportType the type of the transports to search for
   */
  public void setTransportTypeFilter(TransportType transportType)
  {
    // A null transportType yields an array holding one null, not a cleared filter.
    setTransportTypeFilter(new TransportType[]{transportType});
  }


  /**
   * @param versionId
   */
  public void setVersionId(IGUID versionId)
  {
    this.versionId = versionId;
  }

  /**
   * @param objectId is the id of the Object which is beeing exported with the transport
   */
  public void setObjectId(IGUID objectId)
  {
    this.objectId = objectId;
  }

  public IGUID getObjectId()
  {
    return this.objectId;
  }

  public IGUID getVersionId()
  {
    return this.versionId;
  }

/**
 * Decide if the Tp search should also use contents of the TpProtocol for filtering
 * @param considerTpProtocolIn set true to consider content of the TpProtocol whithin the transportinfo table
 */
  public void setConsiderTpProtocol(boolean considerTpProtocolIn) { doConsiderTpProtocol = considerTpProtocolIn;}

  /**
 * Decide if the Tp search should also use contents of the TpCollection for filtering
 * @param considerTpCollectionIn set true to consider content of the TpCollection within the transportinfo table
 */
  public void setConsiderTpCollection(boolean considerTpCollectionIn) { doConsiderTpCollection = considerTpCollectionIn;}

  public boolean doConsiderTpProtocol() { return doConsiderTpProtocol; }
  public boolean doConsiderTpCollection() { return doConsiderTpCollection; }
}
