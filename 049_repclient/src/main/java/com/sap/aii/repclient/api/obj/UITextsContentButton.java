package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * Content for category B: button text and quick info.
 */
public class UITextsContentButton extends UITextsContent {

	/**
	 * Constructor
	 * @param defaultLanguage Needs to be set because language must not be null when added with add method	 
	 */
	UITextsContentButton (Language defaultLanguage)
	{
	  super (defaultLanguage);
	}
	
	
  /* ********************************* */
  /* Methods for adding button entries     */
  /* ********************************* */
  /**
   * set the QuickInfo (Z).
   * @param textLanguage
   * @param text
   */	
	public void setQuickinfo (Language textLanguage, String text)
	{
		// Stored under the shared QUICKINFO label, which getQuickinfo in the base class reads.
		addText(QUICKINFO, textLanguage, text);
	}
	
  /**
   * set the short desription for a button (B).
   * @param textLanguage
   * @param text
   */	
	public void setButton (Language textLanguage, String text)
	{
		addText(BUTTON, textLanguage, text);
	}
	
	
  /* ************************************ */
  /* Methods for retrieving entries     */
  /* ************************************ */	
  /**
   * Returns the short desription for a button (B) for the requested language.
   * @param textLanguage language of the text (when null default language is used)
   * @return short desription (null when no text in this language)
   */
	public String getButton (Language textLanguage)
	{
	  return getText (BUTTON, textLanguage);
	}  
	
	
  
  

}
