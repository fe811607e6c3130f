/*
 * Modal dialog that shows the loaded and master languages through a ChangeLanguagePanel and closes
 * on OK, Cancel or Escape, storing which one was used in result. Callers read getResult and the
 * panel's master-language state after it closes.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public final class ChangeLanguageDialog extends BaseDialog implements ActionListener
{
  private ChangeLanguagePanel contentPanel;
  /**
   * Created in the field initializer, so this button already exists when the constructor body
   * registers the listener.
   */
  private JButton             okButton     = addSpecialButton(0);
  private JButton             cancelButton;
  private int                 result;


  public ChangeLanguageDialog(IExecutionContext context)
  {
    super(context.getDialogOwner(), RB_all.TITLE_CHANGE_MASTER_LANGUAGE.toString(), true);

    okButton.addActionListener(this);

    cancelButton = addSpecialButton(3);
    cancelButton.addActionListener(this);

    contentPanel = new ChangeLanguagePanel();
    getContentPanel().setLayout(new BorderLayout());
    getContentPanel().add(contentPanel);
    Guitilities.packAndCenterDialog(this);
    setResizable(false);
  }


  public void setLanguages(Language loaded, Language master)
  {
    contentPanel.setLanguages(loaded, master);
  }


  final boolean hasMasterLanguageChanged()
  {
    return contentPanel.hasMasterLanguageChanged();
  }


  final Language getMasterLanguage()
  {
    return contentPanel.getMasterLanguage();
  }


  protected void setEditable(boolean state)
  {
    contentPanel.setEditable(state);
  }


  /**
   * Stores the outcome before hiding and disposing, so getResult still answers after the dialog is
   * gone: 0 for OK, 2 for Cancel or Escape.
   */
  private void doClose(int result)
  {
    this.result = result;
    setVisible(false);
    dispose();
  }


  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(okButton))
    {
      doClose(0);
    }
    if (e.getSource().equals(cancelButton))
    {
      doClose(2);
    }
  }


  public int getResult()
  {
    return result;
  }


  /*
   * @see BaseDialog#onEscape()
   */
  @Override
  public void onEscape()
  {
    // Runs the base escape handling first, then records 2, the same code as Cancel.
    super.onEscape();
    doClose(2);
  }
}
