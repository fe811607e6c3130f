package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * Content for category L: listbox entry caption and quick info.
 */
public class UITextsContentListbox extends UITextsContent {

	/**
	 * Constructor
	 * @param defaultLanguage Needs to be set because language must not be null when added with add method	 
	 */
	UITextsContentListbox (Language defaultLanguage)
	{
	  super (defaultLanguage);
	}
	
	
  /* ********************************* */
  /* Methods for adding listbox entries     */
  /* ********************************* */
  /**
   * set the QuickInfo (Z).
   * @param textLanguage
   * @param text
   */	
	public void setQuickinfo(Language textLanguage, String text)
	{
		addText(QUICKINFO, textLanguage, text);
	}
	
  /**
   * set the caption for the Listbox-entries (M).
   * @param textLanguage
   * @param text
   */	
	public void setListbox (Language textLanguage, String text)
	{
	  // A null language stores the listbox text under the default language.
	  addText(LISTBOX, textLanguage, text);
	}
	
	
  /* ************************************ */
  /* Methods for retrieving entries     */
  /* ************************************ */	
  /**
   * Returns the short desription for the listbox (M) for the requested language.
   * @param textLanguage language of the text (when null default language is used).
   * @return short desription (null when no text in this language).
   */
	public String getListbox (Language textLanguage)
	{
	  return getText (LISTBOX, textLanguage);
	}  
	
	
  
  

}
