package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts keyed by label and then by language. A null language on write or read falls back to the
 * default language given at construction.
 */
public class UITextsContent {
	
	/**
	 * Constructor
	 * @param defaultLanguage Needs to be set because language must not be null when added with add method
	 */
	public UITextsContent (Language defaultLanguage)
	{
	  this.defaultLanguage = defaultLanguage;
	  // A HashMap, so getLabels returns labels in no guaranteed order.
	  this.textContent = new HashMap<String, Map<Language, String>>();
	}

	public String getQuickinfo (Language readLanguage)
	{
		return getText(QUICKINFO, readLanguage);
	}
	
	/**
	 * returns all labels which are defined in current object
	 * @return String[] Array
	 */
	public String[] getLabels ()
	{
		// Returns a new array. An empty content gives an empty array.
		return this.textContent.keySet().toArray(new String[this.textContent.keySet().size()]); 
	}
	
	/**
	 * returns all texts for the given label
	 * @param label
	 * @return Map of (Language/String) with all texts for the label
	 */
	public Map getTexts (String label)
	{
		// Returns the live inner map, or null for an unknown label, so changes by the caller
		// affect this content.
		return this.textContent.get(label);
	}	
	
	/* ************************************ */
	/* Methods for adding data              */
	/* ************************************ */
	/**
	 * adds a given text (in given language) to the field with the given label
	 * if there already exists an entry in this language for this label it will
	 * be overwritten
	 * @param label
	 * @param textLanguage language of the added text (null = set language to UITextsContent's default language)
	 * @param text
	 */
	void addText (String label, Language textLanguage, String text)
	{
		Language ltextLanguage;
		// A null language is stored under the default language. If the default is also null, the
		// text is stored under the null key.
		if (textLanguage == null)
			ltextLanguage = this.defaultLanguage;
		else
			ltextLanguage = textLanguage;
		
		// lookup text map for given label
		Map<Language, String> ltexts = this.textContent.get(label);
	
		if (ltexts != null)
			// add text to known texts in given language
			// if given language is already known it will be overwritten
			ltexts.put(ltextLanguage, text);
		else
		{
			// create new text map
			ltexts = new HashMap<Language, String>();
			// The first text for a label creates that label's language map.
			ltexts.put(ltextLanguage, text);
			this.textContent.put(label, ltexts);
		}
	}
	
	/**
	 * removes all texts of the given label
	 * @param label
	 */
	void removeLabel(String label)
	{
		this.textContent.remove(label);
	}
	
	/**
	 * adds a label to the logical hierarchy
	 * @param label (Type String)
	 */
	
	public  void addCurrentLabel (String label)
	{
		this.currentLabel = label;
	}
	
	/**
	 * adds a lang to the logical hierarchy
	 * @param lang (Type iso Lang)
	 */
	
	public  void addCurrentLang (Language lang)
	{
		this.currentLang = lang;
	
	}
	
	/**
	 * adds a text to the logical hierarchy
	 * @param text (Type String)
	 */	
	public  void addCurrentText (String text)
	{
		this.currentText = text;
	
	}

	/**
	 * creates a new entry in uitextsContent with current label,lang,text
	 * but only if all fields are filled
	 * DO NOT USE WITH DEFAULT LANGUAGE!
	 */
	public  void createTextFromCurrentEntries ()
	{
		// Nothing is added unless label, language and text are all set. The current values are not
		// cleared afterwards, so each later setter call plus another create call overwrites or
		// adds using the remaining values.
		if ( currentLabel != null && currentLang != null
		     && currentText != null)
			addText (currentLabel, currentLang, currentText);
	}
	
	/* ************************************ */
	/* Methods for retrieving RepObject's attributes     */
	/* ************************************ */
	protected String getText (String label, Language readLanguage)
	{
		Language lreadLang;
		if (readLanguage != null)
			lreadLang = readLanguage;
		else
			lreadLang = this.defaultLanguage;
		
		// lookup text map for given label
		Map ltexts = this.textContent.get(label);
		
		// An unknown label gives null, and so does a label without text in the resolved language.
		// There is no fallback to the default language's text.
		if (ltexts == null)
			return null;
		
		return (String) ltexts.get(lreadLang);
	}
	
	Map<String, Map<Language, String>> getTexts ()
	{
		return this.textContent;	
	}

	void setTexts (Map<String, Map<Language, String>> textContent)
	{
		// Replaces the whole map by reference, without copying it.
		this.textContent = textContent;	
	}
  
  /**
   * Holds all texts corresponding to their label and language.
   * Map (Label/Map(ISO/Text))
   */
  protected Map<String, Map<Language, String>> textContent;

   
  private String currentLabel;
  private Language currentLang;
  private String currentText;
  

  /* ************************************************* */
  /* Fields for the labels of the text lists in detail */
  /* ************************************************* */
  
  /**	     
   * The short description for a field (L): current label
   */
  protected static final String LABEL = "XFLD";
  
  /**	     
   * The short description for the heading of the column of a table (K): current label
   */
  protected static final String TABLECOLUMNHEADING = "XCOL";
  
  /**	     
   * The QuickInfo (Z): current label
   */
  protected static final String QUICKINFO = "XTOL";
  
  /**	     
   * The short description for a button (B): current label
   */
  protected static final String BUTTON = "XBUT";
  
  /**	     
   * The caption for the object (I): current label
   */
  protected static final String CAPTION = "XCAP";
  
  /**	     
   * The caption for the tabstrip-tabs  (T): current label
   */
  protected static final String TABSTRIP = "XTBS";
  
  /**	     
   * The caption for the listbox-entries (M): current label
   */
  protected static final String LISTBOX = "XLST";

  
  /**
   * language must not be null. is set to this language when given
   * language is null
   */
  protected Language defaultLanguage;
	
	
  
}
