package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Standard implementation. Uses one short text with a maximum length of 250 and technical text type for all objects and labels.
 * Can be used for custom specifications and also as a base class for more specific implementations.
 */
public class TextInfoDefault implements TextInfo {

  // Collection with one element:
  private static final Collection translationSettings = Collections.unmodifiableList(Arrays.asList(new TranslationSettings[] { TranslationSettings.TECHNICAL_TEXT }));

  /** 
   * {@inheritDoc}
   */
  public boolean containsShortTexts() {
    return true;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean containsLongTexts() {
    return false;
  }

  /** 
   * {@inheritDoc}
   */
  public Collection getAllTranslationSettings() {
    return translationSettings;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean isLongText(String label) {
    return false;
  }

  /** 
   * {@inheritDoc}
   */
  public TranslationSettings getTranslationSettings(String label) {
    return TranslationSettings.TECHNICAL_TEXT;
  }

  /** 
   * {@inheritDoc}
   */
  public String getTextType(String label) {
    return TextType.STANDARD_SHORT_TYPE;
  }

  /** 
   * {@inheritDoc}
   */
  public int getMaxLength(String label) {
    // Zero for long texts means no limit is stored here; short texts are capped at 250 characters.
    return isLongText(label) ? 0 : 250;
  }

  /** 
   * {@inheritDoc}
   */
  public final BabelMessage getDisplayName(XiObject xio, String label) {
    // The empty label always maps to the fixed description label, so subclasses only ever resolve
    // non-empty labels.
    if ("".equals(label))
      return RB_Labels.LABEL_DESCRIPTION;
    else
      return resolveDisplayName(xio, label);
  }

  /**
   * Can be overridden in sub class.
   */
  protected BabelMessage resolveDisplayName(XiObject xio, String label) {
    // The label itself becomes the display text when no subclass resolves it.
    return BabelMessage.createFromString(label);
  }

}
