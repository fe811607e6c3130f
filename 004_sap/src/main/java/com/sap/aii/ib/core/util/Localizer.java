package com.sap.aii.ib.core.util;

import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Locale;

/**
 * General Localizer to be used in the IB Core
 * 
 */
public class Localizer implements BabelMessage.Localizer {

	/**
	 * @see com.sap.aii.utilxi.misc.api.BabelMessage.Localizer#getLocale()
	 */
	public Locale getLocale() {
		// Resolved on each call from the current session's user language, so the locale follows
		// whichever user is active.
		return SessionInformation.getInstance().getUserLanguage().getLocale();
	}

}
