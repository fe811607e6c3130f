package com.sap.aii.utilxi.web.cachemonitoring.forms;

/**
 * This class represents the IDetermination hitlist formatting logic. It has no
 * additional information to presesnt in comaprison to the origin base object class.
 */
public class IDeterminationHListTableView extends RD_ID_SA_RA_CommonPart_HitListTableView {
    /**
     * Adds nothing to the common hit-list behaviour; it only passes the session data on.
     */
    public IDeterminationHListTableView(IDeterminationSessionData sessionData) {
		super(sessionData);
	}
}
