package com.sap.aii.af.monitor.api;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.util.LinkedList;

/** Data object containing a collection of AdapterStatusData objects.
 * There is no guarantee that the content of this object will be character
 * based.
 */
public class AdapterStatus implements Serializable {
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/api/AdapterStatus.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    private AdapterStatusData[] statusData;
    
    /** Creates a new AdapterStatus object containing a list of current data and severities.
     * A <code>null</code> element is replaced by a default warning element.
     * 
     * @param statusData an array containing the statuses (data objects)
     */
    public AdapterStatus(AdapterStatusData[] statusData) {
        final String SIGNATURE = "AdapterStatus(AdapterStatusData[] statusData)";
        TRACE.entering(SIGNATURE, new Object[] {statusData});
        
        // A null array yields an empty status list rather than a null field, so getStatusData
        // never returns null.
        if (statusData != null) {
            LinkedList list = new LinkedList();
            for (int i = 0; i < statusData.length; i++) {
                // Null elements are kept in place as warning entries so the result has the same
                // length and order as the input.
                if (statusData[i] == null) {
                    TRACE.warningT(SIGNATURE,
                                   "AdapterStatusData element {0} was null, inserting default element...",
                                   new Object[] {new Integer(i)});
                    list.addLast(
                        new AdapterStatusData("null", Status.Warning, "Adapter supplied null."));
                } else {
                    list.addLast(statusData[i]);
                }
            }            
            // The copy is a new array, so later changes to the caller's array do not affect this
            // object; the elements themselves are shared.
            this.statusData = (AdapterStatusData[]) list.toArray(new AdapterStatusData[0]);
        } else {            
            this.statusData = new AdapterStatusData[0];
        }
        TRACE.exiting(SIGNATURE);
    }

    /** Returns the collection of data and status objects.
     * 
     * @return AdapterStatusData[] the status data
     */
    public AdapterStatusData[] getStatusData() {
        final String SIGNATURE = "getStatusData()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, statusData);
        // The internal array is returned directly; changes by the caller are visible in this
        // object.
        return statusData;
    }
}
