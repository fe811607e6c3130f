/*
 * Compares a caller-supplied map, which gives each HMI service change entity its expected release,
 * with the HMI_SERVICE_METHOD entries of a ChangeRepository. Each expected entity must appear in
 * the repository's change map and have an entry at exactly its expected release. Every miss adds a
 * line to the failure message, and the result passes only if there are no misses.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.changeentity.HMIServiceChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class HmiConsistencyCheck implements IRMFCheck {
    /**
     * Expected release for each HMI entity; it is supplied through the constructor and only read
     * by executeChecks.
     */
    private Map<HMIServiceChangeEntity, IRMLevel> hmiChangeReleaseMap;

    public HmiConsistencyCheck(Map<HMIServiceChangeEntity, IRMLevel> hmiChangeReleaseMap) {
        this.hmiChangeReleaseMap = hmiChangeReleaseMap;
    }

    public CheckResult executeChecks(ChangeRepository repObject) throws IRMException {
        StringBuffer messageFailed = new StringBuffer();
        String message = null;
        boolean result = true;
        if (repObject == null)
            throw new IRMException("Change repository passed is null");

        if (hmiChangeReleaseMap == null)
            throw new IRMException("HMI Change Release map passed is null");

        Map<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> cmap = repObject.getChangeMap();
        Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> xmlHmiChangeReleaseMap = cmap.get(ChangeType.HMI_SERVICE_METHOD);

        // If the repository registers no HMI changes but some are expected, the check fails at
        // once with a short message instead of listing each entity.
        if ((xmlHmiChangeReleaseMap.size() == 0) && (hmiChangeReleaseMap.size() != 0))
            return new CheckResult("No HMI Changes Registered", false);

        Iterator<Map.Entry<HMIServiceChangeEntity, IRMLevel>> hmiChangeIterator = hmiChangeReleaseMap.entrySet().iterator();
        while (hmiChangeIterator.hasNext()) {

           Map.Entry<HMIServiceChangeEntity, IRMLevel> hmiChangeEntry = hmiChangeIterator.next();
           HMIServiceChangeEntity changeEntity = hmiChangeEntry.getKey();
           // Looked up by the HMIServiceChangeEntity key, so a match depends on the key equality
           // that the repository's map applies to its IChangeEntity keys.
           SortedMap<IRMLevel, IChangeDetails> xmlReleaseChangeMap = xmlHmiChangeReleaseMap.get(changeEntity);

           if ((xmlReleaseChangeMap == null) || (xmlReleaseChangeMap.size() == 0)) {
                result = false;
                messageFailed.append(hmiChangeEntry.getKey() + " not registered in xml \n");
           } else {
                // The expected release must be present as a key, not merely near one; e.g.
                // expecting {7.1,0,0,0} against entries only at {7.0,0,0,0} and {7.3,0,0,0} still
                // fails.
                if (!xmlReleaseChangeMap.containsKey(hmiChangeEntry.getValue())) {
                    messageFailed.append(hmiChangeEntry.getKey() + " not registered in xml for release " + hmiChangeEntry.getValue() + "\n");
                    result = false;
                }
           } 
        }
        // The header is added only here, so the collected lines follow it in the order in which
        // the map iterated them.
        if (!result)
           message = "HMI Consistency Check failed , Missing HMI Changes are:\n --------------------------\n" + messageFailed.toString();
        else
           message = "Check Passed";

        return new CheckResult(message, result);

    }
}
