package com.sap.aii.af.service.administration.api.i18n;

import com.sap.aii.af.service.administration.api.AdapterCallback;

import java.util.Locale;

/**
 * Callback of an adapter that translates the texts it reports (channel and process status
 * messages) into the language of the monitor's user.
 */
public interface LocalizationCallback extends AdapterCallback
{
	/**
	 * Declares LocalizationNotPossibleException for a source text it cannot translate into
	 * targetLocale.
	 */
	public String localizeString(String source, Locale targetLocale) throws LocalizationNotPossibleException;
}
