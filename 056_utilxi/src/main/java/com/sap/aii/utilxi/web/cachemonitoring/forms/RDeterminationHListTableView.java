package com.sap.aii.utilxi.web.cachemonitoring.forms;

/**
 * Hit List Table View of ReceiverDetermination.
 */

public class RDeterminationHListTableView extends RD_ID_SA_RA_CommonPart_HitListTableView{

	/**
	 * Adds nothing; behaviour comes from the shared hit-list superclass.
	 */
	public RDeterminationHListTableView(RDeterminationSessionData sessionData) {
		super(sessionData);
	}
    
}
