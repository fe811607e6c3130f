// Part of the stand-in for the builder server (see BuilderServer): the version history session
// bean (business interface ib.sbeans.versioning.history.VersionHistoryBI, called members only).
// Each activation of an object records a version; the history lists them, newest first.
package com.sap.aii.ib.server.standin;

import java.util.List;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.versioning.VersionData;
import com.sap.aii.ib.core.versioning.history.HistoryReference;

public class VersionHistoryBean {

    /** the activated versions of the object, newest first */
    public HistoryReference[] getPredecessorsList(XiReference currentVersionHistory) {
        List<VersionData> versions = BuilderServer.get().versions(currentVersionHistory.getKey());
        HistoryReference[] refs = new HistoryReference[versions.size()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new HistoryReference(currentVersionHistory, versions.get(i));
        }
        return refs;
    }

    /** the version activated before the current one, null for an object with one version */
    public HistoryReference getPreviousVersion(XiReference currentVersionHistory) {
        List<VersionData> versions = BuilderServer.get().versions(currentVersionHistory.getKey());
        return versions.size() < 2 ? null : new HistoryReference(currentVersionHistory, versions.get(1));
    }
}
