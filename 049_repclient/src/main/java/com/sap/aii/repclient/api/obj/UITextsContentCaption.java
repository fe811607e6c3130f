package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * Content for category C: caption and quick info.
 */
public class UITextsContentCaption extends UITextsContent {

	/**
	 * Constructor
	 * @param defaultLanguage Needs to be set because language must not be null when added with add method	 
	 */
	UITextsContentCaption (Language defaultLanguage)
	{
	  super (defaultLanguage);
	}
	
	
  /* ********************************* */
  /* Methods for adding caption entries     */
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
   * set the caption for the object (I).
   * @param textLanguage
   * @param text
   */	
	public void setCaption (Language textLanguage, String text)
	{
	  // A null language stores the caption under the default language.
	  addText(CAPTION, textLanguage, text);
	}
	
  /* ************************************ */
  /* Methods for retrieving entries     */
  /* ************************************ */	
  /**
   * Returns the caption for the object (I) for the requested language.
   * @param textLanguage language of the text (when null default language is used).
   * @return caption (null when no text in this language)
   */
	public String getCaption (Language textLanguage)
	{
	  return getText (CAPTION, textLanguage);
	}  
	



}
