/*
 * Party detail view; all of its behavior comes from the base table view.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

public class PartyDetailView extends ADetailTableView {

    public PartyDetailView(PartySessionData sessionData) {
        super(sessionData);
    }
}
