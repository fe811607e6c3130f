/*
 * Passes the point-to-point agreement texts to the common hit-list table view and adds no behavior
 * of its own.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

public class P2PAgreementHListTableView extends RD_ID_SA_RA_CommonPart_HitListTableView {

    public P2PAgreementHListTableView(P2PAgreementSessionData sessionData) {
        super(sessionData);
    }
}
