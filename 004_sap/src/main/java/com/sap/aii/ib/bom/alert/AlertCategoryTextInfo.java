/*
 * Describes for the documentation service how alert category texts are translated. Both short and
 * long texts are reported as present. Both the shorttext and longtext labels count as long texts,
 * which gives them text type ZHTM, while every other label gets XFLD. Translation settings,
 * maximum lengths and the settings collection come unchanged from TextInfoDefault, and register
 * installs the shared static instance.
 */
package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.docu.TextInfoDefault;
import com.sap.aii.ib.bom.docu.TranslationSettings;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.Collection;

/**
 *  Describes the text translation settings.
 *
 */
public class AlertCategoryTextInfo extends TextInfoDefault {
  /** Default instance */
  private static final AlertCategoryTextInfo textinfo = new AlertCategoryTextInfo();
  
  /**
   *  Register default instance.
   */
  public static void register() {
    DocuServiceProvider.registerTextInfo(XiTypeId.ALERT_CATEGORY, textinfo, true);
  }

  

  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#containsShortTexts()
   */
  public boolean containsShortTexts() { return true; }

  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#containsLongTexts()
   */
  public boolean containsLongTexts() { return true; }

  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#getAllTranslationSettings()
   */
  public Collection getAllTranslationSettings() { 
    return super.getAllTranslationSettings();
  }
  
  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#isLongText(String)
   */
  public boolean isLongText(final String label) { 
    // The short text counts as long too. The constants are the receivers of equals, so a null
    // label simply returns false.
    return (AlertCategory.TEXT_LONGTEXT.equals(label) || AlertCategory.TEXT_SHORTTEXT.equals(label));
  }
  
  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#getTextType(String)
   */
  public String getTextType(final String label) { 
    // For example, "longtext" and "shorttext" both return "ZHTM", while "description" or null
    // return "XFLD".
    return isLongText(label) ? "ZHTM" : "XFLD";
  }

  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#getTranslationSettings(String)
   */
  public TranslationSettings getTranslationSettings(final String label) { 
    return super.getTranslationSettings(label);
  }

  /**
   * @see com.sap.aii.ib.bom.gen.ITextInfo#getMaxLength(String)
   */
  public int getMaxLength(final String label) {
    return super.getMaxLength(label);
  }
  

}
