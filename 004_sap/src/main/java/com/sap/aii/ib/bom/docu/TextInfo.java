package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Collection;

/**
 * Provides information like translation settings, text types and length for
 * XObjects. Specify short and long labels.
 */
public interface TextInfo extends InternalService {

  /**
   * Checks if there exit any short texts.
   * @return returns true if short texts are used. Otherwise returns false.
   */
  public boolean containsShortTexts();

  /**
   * Checks if there exit any long texts.
   * @return returns true if long texts are used.
   */
  public boolean containsLongTexts();

  /**
   * Returns all translation setting currently in use.
   * @return translation setting currently in use.
   */
  public Collection getAllTranslationSettings();

  /**
   * Checks if a label stands for a short or a long text.
   * @param label is the short long text label
   * @return returns true if label string is used for a long text. Otherwise
   *         returns false.
   */
  public boolean isLongText(String label);

  /**
   * Returns the translation settings for a label.
   * @param label is the short or long text label
   * @return returns the translation settings for the label
   */
  public TranslationSettings getTranslationSettings(String label);

  /**
   * Returns the text type (short text) for a short or a long text label.
   * @param label is the short or long text label
   * @return the text type (short text)
   */
  public String getTextType(String label);

  /**
   * Returns the maximum text length for a label.
   * @param label is the short or long text label
   * @return returns the maximum text length for the label
   */
  public int getMaxLength(String label);

  /**
   * Returns the display name for the given label.
   * This function shall also called for label "".
   * @param xio is the fused or proxy object to which the label belongs.
   * @param label is the short or long text label for which the display name is wanted.
   */
  public BabelMessage getDisplayName(XiObject xio, String label);

}
