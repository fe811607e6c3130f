/*
 * Panel with a read-only field for the loaded language and a combo box for the master language,
 * which stays disabled until setEditable(true). setLanguages fills both and keeps the given
 * master, so hasMasterLanguageChanged can compare the current selection against it, while
 * getMasterLanguage returns the selected key.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.ib.gui.editor.RB_XiDocument;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChangeLanguagePanel extends JPanel
{
  protected JTextField loadLangTF   = null;
  protected JComboBox  masterLangCB = null;

  protected LabelFieldGroupBox groupBox = null;
  /**
   * Master language as passed to setLanguages, used as the baseline for change detection.
   */
  protected Language masterLang;

  public ChangeLanguagePanel()
  {
    initGUI();
  }


  public void initGUI()
  {
    setLayout(new BorderLayout());
    setBorder(Guitilities.createEmptyBorder());
    groupBox = GroupBoxFactory.getLabelFieldGroupBox();

    JLabel loadedLangLabel = Guitilities.createLabel(RB_XiDocument.LABEL_LOADED_LANG.toString());
    groupBox.addComponent(0, loadedLangLabel);
    loadLangTF = Guitilities.createTextField();
    loadLangTF.setEditable(false);
    groupBox.addFillComponent(1, loadLangTF);
    groupBox.nextRow();

    JLabel masterLangLabel = Guitilities.createLabel(RB_XiDocument.LABEL_MASTER_LANG.toString());
    groupBox.addComponent(0, masterLangLabel);
    masterLangCB = LanguageUtil.createComboBox();
    masterLangCB.setEnabled(false);
    groupBox.addFillComponent(1, masterLangCB);

    add(groupBox, BorderLayout.CENTER);
  }


  public void setLanguages(Language loaded, Language master)
  {
    // loaded is dereferenced here, so it must not be null.
    loadLangTF.setText(loaded.getDisplayText());
    masterLangCB.setSelectedIndex(LanguageUtil.getSelectedIndex(masterLangCB, master));
    masterLang = master;
  }


  protected void setEditable(boolean state)
  {
    masterLangCB.setEnabled(state);
  }


  protected void disableEdit()
  {
    // Same effect as setEditable(false).
    masterLangCB.setEnabled(false);
  }


  protected boolean hasMasterLanguageChanged()
  {
    // Items are ComboBoxItem wrappers whose key holds the Language; setLanguages must have run
    // first, or masterLang is null and the comparison throws.
    ComboBoxItem cb = (ComboBoxItem)masterLangCB.getSelectedItem();

    return !masterLang.equals(cb.getKey());
  }


  protected Language getMasterLanguage()
  {
    // Returns whatever is selected, even when it equals masterLang.
    ComboBoxItem cb = (ComboBoxItem)masterLangCB.getSelectedItem();

    return (Language)cb.getKey();
  }
}
