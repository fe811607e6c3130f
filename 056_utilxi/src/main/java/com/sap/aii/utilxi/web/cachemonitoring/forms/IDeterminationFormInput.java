package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.InterfaceDeterminationFormInput;
import com.sapportals.htmlb.page.DynPage;

/**
 * This class enables the InterfaceDetermination form input handling [see the
 * Conroller). The details are saved in the IDeterminationSessionData objects,
 * which are used for all kinds of session-dependent [language-dependent] text
 * data.
 */
public class IDeterminationFormInput extends RD_ID_SA_RA_CommonPart_FormInput {

	/**
	 * Constructor, the text data are delivered through the passed
	 * IDeterminationSessionData object.
	 */
	public IDeterminationFormInput(IDeterminationSessionData sessionData) {
		super(sessionData);
		// The not-found text from the session data becomes the result message.
		this.setResultMessage(sessionData.not_Found_Message);
	}

	/**
	 * Produces and returns the InterfaceDeterminationFormInput object resulting
	 * from the data input by the user.
	 */
	public Object getInput(DynPage dynPage) {
		// setInput reads the page fields first, so the returned object carries the current
		// entries. They are normalized and passed as sender party, sender service, receiver party,
		// receiver service, interface, namespace.
		setInput(dynPage);
		return new InterfaceDeterminationFormInput(normalizeInput(sparty), normalizeInput(sservice),
				normalizeInput(rparty), normalizeInput(rservice), normalizeInput(intefc), normalizeInput(ns));

	}
}
