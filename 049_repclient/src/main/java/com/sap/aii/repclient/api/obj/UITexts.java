package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * Repository object for UI texts. Its content is one of the category-specific UITextsContent
 * subclasses created by the factories below.
 */
public class UITexts extends RepObject { 
  /** 
   * Constructor
   */
  UITexts() {
  }
  
  /** returns the type of this API class */
  public static String getType() {
    return "ifmuitexts";
  }
  
  /**	 
   * @return String[] Array of Strings representing RepObject's result attributes.
   */
  static String[] getResultAttributes() {
    String[] lsuperAttr = RepObject.getResultAttributes();
    // The own attributes are appended to the RepObject attributes via ApiUtil.addResultAttributes.
    String[] lownAttr = new String[] {CATEGORY, "Q_TEXT_LABEL_SHORT", 
  		                           "RA_TEXT_LANGUAGE_SHORT", 
  		                           "Q_TEXT_SHORT"};
    return ApiUtil.addResultAttributes(lsuperAttr,lownAttr);
  }  
  
  
  /** 
   * creates an empty UITexts Button Content (should only be relevant for internal API implementation)
   * @param defaultLanguage for the attributes in UITexts		
   * @return UITexts Button Content
   */
  static UITextsContentButton getUITextsContentButton (Language defaultLanguage) {
    return new UITextsContentButton (defaultLanguage); 
  }

  /** 
   * creates an empty UITexts Caption Content (should only be relevant for internal API implementation)
   * @param defaultLanguage
   * @return UITexts Caption Content
   */
  static UITextsContentCaption getUITextsContentCaption (Language defaultLanguage) {
    return new UITextsContentCaption (defaultLanguage); 
  }

  /** 
   * creates an empty UITexts Field Content (should only be relevant for internal API implementation)
   * @param defaultLanguage for the attributes in UITexts		
   * @return UITexts Field Content
   */
  static UITextsContentField getUITextsContentField (Language defaultLanguage) {
    return new UITextsContentField(defaultLanguage); 
  }
  
  /** 
   * creates an empty UITexts Listbox Content (should only be relevant for internal API implementation)
   * @param defaultLanguage for the attributes in UITexts		
   * @return UITexts Listbox Content
   */
  static UITextsContentListbox getUITextsContentListbox (Language defaultLanguage) {
    return new UITextsContentListbox(defaultLanguage); 
  }
  
  /** 
   * creates an empty UITexts Tabstrip Content (should only be relevant for internal API implementation)
   * @param defaultLanguage for the attributes in UITexts		
   * @return UITexts Tabstrip Content
   */
  static UITextsContentTabstrip getUITextsContentTabstrip (Language defaultLanguage) {
    return new UITextsContentTabstrip(defaultLanguage); 
  }
  
  /* ************************************ */
  /* Methods for retrieving RepObject's attributes     */
  /* ************************************ */
  /** returns the UITexts's entries
   *
   *	@return UITextsContent the uitexts content instance. 
   */
  public UITextsContent getTextContent() throws RepNotAvailableException, QueryServiceException {
     // Returns the stored field. Nothing is fetched from the repository here.
     return textContent;	
  	 
  }
  
  /** returns the Category of UITexts object
   * 
   * @return String with category information
   */
  public String getCategory() throws RepNotAvailableException, QueryServiceException {
    return this.category;
  }
  
  /**
   * @param string
   */
  void setCategory(String string) {
    category = string;
  }

  /**
   * @param content
   */
  void setTextContent(UITextsContent content) {
    this.textContent = content;
  	
  }
  
  private String category;
  private UITextsContent textContent;  
  
  /** 
    *		the category of the ui message text:
	*		B = Button,
	*		T = Tabstrip,
	* 		F = Field,
	*		L = Listbox
	*		C = Caption
   */
  public static final String CATEGORY = "CATEGORY"; 	
  
  /**
   * One-letter category codes, matching the list documented for CATEGORY above.
   */
  public static final String CAT_BUTTON = "B";
  public static final String CAT_INPUT_FIELD = "F";
  public static final String CAT_LISTBOX = "L";
  public static final String CAT_TABSTRIP = "T";
  public static final String CAT_CAPTION = "C";

}
