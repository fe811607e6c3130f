/*
 * Checks the releases in the repository's release list against its release-to-GUID map, and
 * collects every checked release that has no Basis GUID into one failure message.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;

import java.util.ArrayList;
import java.util.Map;

public class BasisGUIDCheck implements IRMFCheck {

    public CheckResult executeChecks(ChangeRepository cRepObj) throws IRMException {
        if (cRepObj == null)
            throw new IRMException("Change repository passed is null");
        StringBuffer messageFailed = new StringBuffer("Basis GUID Check failed , GUID Missing for EHP:\n --------------------------\n");
        String message = null;
        boolean result = true;
        ArrayList<IRMLevel> cList = cRepObj.getReleaseList();
        Map<IRMLevel, String> releaseBasisGuidMap = cRepObj.getReleaseBasisGuidMap();
        for (int i = 0; i < cList.size(); i++) {
            IRMLevel release = cList.get(i);
            // Only releases whose SP or patch number is zero must have a GUID; e.g. {7.1,0,0,3}
            // and {7.1,0,2,0} are checked, while {7.1,0,2,1} is skipped.
            if ((release.getSupportPackage() == 0) || (release.getPatch() == 0)) {
                // The lookup uses the IRMLevel as key, so an entry that differs in any of the four
                // numbers does not match.
                String guid = releaseBasisGuidMap.get(release);
                if (guid == null) {
                    messageFailed.append("GUID missing for release= ");
                    messageFailed.append(release);
                    messageFailed.append("\n");
                    result = false;
                }
            }
        }
        // On failure the returned message lists each release that lacks a GUID, one per line,
        // below the header.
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
