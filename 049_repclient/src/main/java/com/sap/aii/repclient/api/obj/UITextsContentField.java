package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * Content for category F: field label, column heading and quick info.
 */
public class UITextsContentField extends UITextsContent {

	/**
	 * Constructor
	 * @param defaultLanguage Needs to be set because language must not be null when added with add method	 
	 */
	UITextsContentField (Language defaultLanguage)
	{
	  super (defaultLanguage);
	}
	
	
  /* ********************************* */
  /* Methods for adding field entries     */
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
   * set the short desription for the heading of the column of a table (K).
   * @param textLanguage
   * @param text
   */	
	public void setColumnHeading (Language textLanguage, String text)
	{
	  // Column heading and label are separate labels, so setting one never overwrites the other.
	  addText(TABLECOLUMNHEADING, textLanguage, text);
	}
	
  /**
   * set the short desription for a field (L).
   * @param textLanguage
   * @param text
   */	
	public void setLabel (Language textLanguage, String text)
	{
	  addText(LABEL, textLanguage, text);
	}
	
	
  /* ************************************ */
  /* Methods for retrieving entries     */
  /* ************************************ */	
  /**
   * Returns the short desription for the heading of the column of a table (K) for the requested language.
   * @param textLanguage language of the text (when null default language is used).
   * @return short desription (null when no text in this language).
   */
	public String getColumnHeading (Language textLanguage)
	{
	  return getText (TABLECOLUMNHEADING, textLanguage);
	}  
	
  /**
   * Returns the short desription for a field (L) for the requested language.
   * @param textLanguage language of the text (when null default language is used).
   * @return short desription (null when no text in this language).
   */
	public String getLabel (Language textLanguage)
	{
	  return getText (LABEL, textLanguage);
	}  
	


}
