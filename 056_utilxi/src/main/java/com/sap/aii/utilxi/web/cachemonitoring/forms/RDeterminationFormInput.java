/*
 * Receiver determination search form reusing the shared form input, with its own not-found
 * message.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

/**
 * FormInput of ReceiverDetermination.
 */

public class RDeterminationFormInput extends RD_ID_SA_RA_CommonPart_FormInput{

	public RDeterminationFormInput(RDeterminationSessionData sessionData) {
		super(sessionData);
    setResultMessage(sessionData.not_Found_Message);
	}
}
