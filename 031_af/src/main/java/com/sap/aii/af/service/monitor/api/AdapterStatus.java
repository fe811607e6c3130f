package com.sap.aii.af.service.monitor.api;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Holds the status of an adapter as an array of per-part entries. After construction the array is
 * never null and contains no null elements.
 */
public class AdapterStatus implements Serializable {


  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/api/AdapterStatus.java#1 $";
  
  private final static Trace TRACE = new Trace(VERSION_ID);

  
  private AdapterStatusData[] statusData = null;

  
  /**
   * Zero or more elements describing the status of the adapter, each
   * element in the array describing a part of the Adapter.
   * <p>
   * A sub adapter could be a frame channel or a connection or any
   * other entity in the adapter.
   * 
   * @param statusData an array of status objects where each describe
   *        part of adapter (null is allowed)
   */
  public AdapterStatus(AdapterStatusData[] statusData)
  {
    final String SIGNATURE = "AdapterStatus(AdapterStatusData[] statusData)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE, new Object[] { statusData });
    }

    // A null argument becomes an empty array, so getStatusData never returns null.
    if (statusData  == null)
    {
      this.statusData = new AdapterStatusData[0];
    }
    else
    {
      LinkedList list = new LinkedList ();
      for (int i = 0; i < statusData.length; ++i)
      {
        if (statusData[i] == null)
        {
          TRACE.warningT(SIGNATURE, "AdapterStatusData element {0} was null, inserting default element...", new Object[] { new Integer(i)});
          // Lets be nice and insert a default element, so everything else still works..
          list.addLast(new AdapterStatusData("null", Status.Warning, "Adapter supplied null."));
        }
        else
        {
          list.addLast(statusData[i]);
        }
      }
      // A fresh array is built here, so later changes to the caller's array are not seen. The
      // element objects themselves are shared, not copied.
      this.statusData = (AdapterStatusData[])list.toArray(new AdapterStatusData[0]);
    }
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE);
    }
  }


  /**
   * Returns the status array.
   * <p>
   * @return an array of status objects (never null)
   */
  public AdapterStatusData[] getStatusData()
  {
    final String SIGNATURE = "getStatusData()";
    TRACE.entering(SIGNATURE);
    
    // This returns the internal array itself, so a caller that writes into it changes this
    // object's state.
    AdapterStatusData[] result = statusData;

    TRACE.exiting(SIGNATURE, result);
    return result;
  }
}
