/*
 * Verifies that each change in the repository's change list names a release that also appears in
 * its release list, comparing IRMLevel values with equals. Any unlisted release fails the check.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;

import java.util.ArrayList;

public class ReleaseChangeConsistencyCheck implements IRMFCheck {

    public CheckResult executeChecks(ChangeRepository repObject) throws IRMException {
        if (repObject == null)
            throw new IRMException("Change Repository passed is null");

        StringBuffer message = new StringBuffer("Change Release Missing in Release.xml >\n-----------------------\n");
        boolean result = true;
        // Collects each missing release once; e.g. three changes at an unlisted {7.1,0,0,0} add it
        // a single time.
        ArrayList<IRMLevel> missingList = new ArrayList<IRMLevel>();
        ArrayList<IChange> cList = repObject.getChangeList();
        ArrayList<IRMLevel> releaseList = repObject.getReleaseList();
        for (int i = 0; i < cList.size(); i++) {
            IChange change = cList.get(i);
            if (!releaseList.contains(change.getRelease())) {
                if (!missingList.contains(change.getRelease()))
                    missingList.add(change.getRelease());
                result = false;

            }
        }
        // The missing list is appended even when the check passes, so a passing result carries the
        // header followed by [].
        message.append(missingList.toString());
        return new CheckResult(message.toString(), result);
    }

}
