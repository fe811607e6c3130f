package com.sap.aii.ib.gui.transformer;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;

/**
 * Factory to create different transformers for {@link Language}-Objects.
 */
public final class LanguageTransformerFactory
{
  /** Hidden constructor. */
  private LanguageTransformerFactory()
  {}


  /**
   * Create and return a transformer that takes a {@link Language}-Object and returns the display name as {@link String}.
   * 
   * @return {@link ITransformer}-Object
   */
  public static ITransformer<Language, String> createTransformerForDisplayName()
  {
    // Each call returns a new stateless transformer; a null input throws NullPointerException when
    // it is dereferenced.
    return new ITransformer<Language, String>()
    {
      @Override
      public String transform(Language pInput)
      {
        return pInput.getDisplayText();
      }
    };
  }


  /**
   * Create and return a transformer that takes a {@link Language}-Object and returns the internal language code as {@link String}.
   * 
   * @return {@link ITransformer}-Object
   */
  public static ITransformer<Language, String> createTransformerForInternalCode()
  {
    return new ITransformer<Language, String>()
    {
      @Override
      public String transform(Language pInput)
      {
        // Returns the internal code rather than the display text, so use this one where the value
        // is compared or stored instead of shown.
        return pInput.getInternalCode();
      }
    };
  }


  /**
   * Create and return a transformer that takes a {@link Language}-Object and returns the display name as {@link String}. If the input Language-Object is the passed
   * language, a text marking the display name as the original language will be returned.
   * 
   * @param pOriginalLanguage The Language-Object, which is the original language.
   * @return {@link ITransformer}-Object
   */
  public static ITransformer<Language, String> createTransformerForOriginalLanguage(final Language pOriginalLanguage)
  {
    // Checked here so a null original language fails at creation time instead of on the first
    // transform call.
    ArgumentCheckUtil.assertNotNull(pOriginalLanguage);

    return new ITransformer<Language, String>()
    {
      @Override
      public String transform(Language pInput)
      {
        String itemText;
        // Calls equals on the input, so a null input throws NullPointerException, while a null
        // original language has already been rejected above.
        if (pInput.equals(pOriginalLanguage))
          itemText = RB_transformer.ITEM_ORIGINAL_LANGUAGE(pInput.getDisplayText()).toString();
        else
          itemText = pInput.getDisplayText();

        return itemText;
      }
    };
  }
}
