/*
 * Flags changes recorded at a support package or patch level instead of a plain release. All such
 * changes are listed, but only those at or above releaseLimit make the check fail.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;

import java.util.ArrayList;

public class SpChangeCheck implements IRMFCheck {
    /**
     * Threshold release: changes below it at SP or patch level are listed but do not fail the
     * check.
     */
    float releaseLimit = 7.0F;

    public CheckResult executeChecks(ChangeRepository cRepObj) throws IRMException {
        if (cRepObj == null)
            throw new IRMException("Change repository passed is null");
        StringBuffer messageFailed = new StringBuffer("SP Change Check failed , Changes done at SP level:\n --------------------------\n");
        String message = null;
        boolean result = true;
        ArrayList<IChange> cList = cRepObj.getChangeList();
        for (int i = 0; i < cList.size(); i++) {
            IChange change = cList.get(i);
            IRMLevel release = change.getRelease();
            // A release counts as SP or patch level when either number is nonzero; e.g.
            // {6.4,0,2,0} is listed but passes, while {7.1,0,0,1} fails.
            if ((release.getSupportPackage() != 0) || (release.getPatch() != 0)) {
                messageFailed.append(change.toString() + "\n");
                if (release.getRelease() >= this.releaseLimit)
                    result = false;
            }
        }
        // When nothing failed, the pass message replaces the text, which drops any listed changes
        // below 7.0.
        if (!result)
            message = messageFailed.toString();
        else
            message = "Check Passed";
        return new CheckResult(message, result);
    }

    @Override
    public String toString() {
        return "Check Changes at SP and Patch Level";
    }
}
