/*
 * Session contract adding to IGenericSessionInfo the user's name, user language, a settable
 * preferred content language and settable user filter information, with getters for each setter.
 */
package com.sap.aii.ib.core.session;

import com.sap.aii.ib.core.filter.IFilterInformation;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.session.IGenericSessionInfo;

public interface ISessionInformation extends IGenericSessionInfo {

	public String getUserName();

	public Language getUserLanguage();

	public Language getUserPreferredContentLanguage();

	/**
	 * Sets the preferredContentLanguage.
	 * 
	 * @param aPreferredContentLanguage
	 *            The preferredContentLanguage to set
	 */
	public void setUserPreferredContentLanguage( Language aPreferredContentLanguage );
	public void setUserFilterInformation(IFilterInformation aFilter);
	
	public IFilterInformation getUserFilterInformation();

}
