/*
 * Reuses the common sender/receiver form input and sets the point-to-point agreement not-found
 * text as its result message.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

public class P2PAgreementFormInput extends RD_ID_SA_RA_CommonPart_FormInput  {
    
    public P2PAgreementFormInput(P2PAgreementSessionData sessionData) {
        super(sessionData);
        setResultMessage(sessionData.not_found_message);
    }
}
