/*
 * Builds language selection combo boxes. The languages are sorted by display text, loaded into a
 * model, optionally preselected, and shown through a transformer that turns each language into
 * display text. The short overloads default to the content languages, the session user's language
 * and a display-name transformer.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.ib.gui.transformer.LanguageTransformerFactory;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * LanguageUtil bundles Language related UI functionality.
 *
 */
public class LanguageUtil
{
  @Deprecated
  public static int getSelectedIndex(JComboBox combo, Object key)
  {
    // Stays -1 if no key matches; if several keys match, the last matching index is returned,
    // because the loop does not stop early.
    int result = -1;
    for (int i = 0; i < combo.getItemCount(); i++)
    {
      ComboBoxItem cb = (ComboBoxItem)combo.getItemAt(i);
      if (cb.getKey().equals(key))
      {
        result = i;
      }
    }
    return result;
  }

  public static JComboBox createComboBox()
  {
    return createComboBox(PropertyUtil.getContentLanguages(),
                       SessionInformation.getInstance().getUserLanguage(),
                       LanguageTransformerFactory.createTransformerForDisplayName());
  }
  
  public static JComboBox createComboBox(Language[] pLanguages, Language pSelectedLanguage)
  {
    return createComboBox(pLanguages, pSelectedLanguage, LanguageTransformerFactory.createTransformerForDisplayName());
  }

  public static JComboBox createComboBox(Language[] pLanguages, Language pSelectedLanguage, ITransformer<Language,String> pTr)
  {
    JComboBox comboBox = Guitilities.createComboBox();
    // Sorts the caller's array in place, so the caller sees the new order afterwards.
    Arrays.sort(pLanguages, Language.createComparatorByDisplayText());
    comboBox.setModel(new DefaultComboBoxModel(pLanguages));
    
    // With null, the model's default selection is kept, which is the first language when the array
    // is not empty.
    if (pSelectedLanguage != null)
    {
      comboBox.setSelectedItem(pSelectedLanguage);
    }
    
    comboBox.setRenderer( new IbDefaultListCellRenderer(null, pTr) );
    
    return comboBox;
  }

}
