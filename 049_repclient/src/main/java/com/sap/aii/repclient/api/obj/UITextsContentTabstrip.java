package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * Content for category T: tab caption and quick info.
 */
public class UITextsContentTabstrip extends UITextsContent {

	/**
	 * Constructor
	 * @param defaultLanguage Needs to be set because language must not be null when added with add method	 
	 */
	UITextsContentTabstrip (Language defaultLanguage)
	{
	  super (defaultLanguage);
	}
	
	
  /* ********************************* */
  /* Methods for adding tabstrip entries     */
  /* ********************************* */
  /**
   * set the QuickInfo (Z).
   * @param textLanguage
   * @param text
   */	
	public void setQuickinfo (Language textLanguage, String text)
	{
		addText(QUICKINFO, textLanguage, text);
	}
	
  /**
   * set the caption for the TABSTRIP (T)
   * @param textLanguage
   * @param text
   */	
	public void setTabstrip (Language textLanguage, String text)
	{
	  // A null language stores the tabstrip text under the default language.
	  addText(TABSTRIP, textLanguage, text);
	}
	
	
  /* ************************************ */
  /* Methods for retrieving entries     */
  /* ************************************ */	
  /**
   * Returns the short desription for the tabstrip (T) for the requested language.
   * @param textLanguage language of the text (when null default language is used)
   * @return short desription (null when no text in this language)
   */
	public String getTabstrip (Language textLanguage)
	{
	  return getText (TABSTRIP, textLanguage);
	}  
		
  
  

}
