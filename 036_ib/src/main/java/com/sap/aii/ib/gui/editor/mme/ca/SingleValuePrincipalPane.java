/*
 * A single-value pane whose value is picked from a principal search dialog. Its initGUI replaces
 * the base layout with a box that has field editing off, is editable and has value help on from
 * the start, and it registers a value-list listener. When value help is requested, the listener
 * builds a table model for the attribute and opens a modal dialog over it. Once the dialog closes,
 * the listener writes the display text of the first selected principal into the box.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;

/**
 * This class shows custom attribute and allows to update the attributes.
 * 
 */
public class SingleValuePrincipalPane extends SingleValuePane
{
  private static final long serialVersionUID = 1L;

  private static Logger log = Logger.getLogger (SingleValuePrincipalPane.class
      .getName ());

  /**
   * @param cad attribute for which this detail pane is generated.
   * @param eContext execution context.
   */
  public SingleValuePrincipalPane (IAttribute cad, IExecutionContext eContext)
  {
    super (cad, eContext);
  }

  protected void initGUI ()
  {
    this.textField = new BasicTfInputBox ();
    textField.getInputTextField().setColumns(17);
    textField.setUpdateStrategy(0);
    // Unlike the base pane, field editing is off here, while the box is editable and value help is
    // on from the start.
    textField.setFieldEditingEnabled (false);
    textField.setBorder (BorderFactory.createLineBorder (ColorFactory
        .getColor (38)));
    textField.setEditable (true);
    textField.setSearchHelpEnabled (true);
    textField.setMaxLength (160);

    this.setLayout (new GridBagLayout ());

    this.add (textField, new GridBagConstraints (0, 0, 1, 1, 0.1, 0.1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (0,
            0, 0, 0), 0, 0));

    this.add (Box.createHorizontalGlue (), new GridBagConstraints (1, 0, 1, 1, 0.1, 0.1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (0,
            0, 0, 0), 0, 0));

    log.debug ("Init of Detail Pane for :" + this.cadKey + "Completed");

    textField.addValueListListener (new ValueListListener ()
    {
      public boolean valueListRequested (ValueListRequestEvent event)
      {
        // A request named "clear" is declined by returning false, and no dialog opens.
        if ("clear".equals(event.getF4Name()))
          return false;
        // A new model is built for each request, so each dialog starts with its own model and an
        // empty result list.
        CAPrincipalF4HelpTableModel f4TabelModel = new CAPrincipalF4HelpTableModel (
            cad);
        IExecutionContext ie = Application.getInstance ()
        .getDefaultExecutionContext (null);
        UserValueDialog f4Dialog = new UserValueDialog(ie.getDialogOwner(),
            RB_all.Principal_Add_Dialog_Title.toString(), true, f4TabelModel);
        // The dialog is created modal, so this call blocks until OK, a double-click, cancel or
        // escape hides it; the selection is read only after that.
        f4Dialog.setVisible(true);
        ArrayList<PrincipalInfo> selectedPrincipalValues = f4Dialog.getSelectedPrincipalValues();
        // After cancel the list is empty and the box keeps its text; when several rows were
        // collected, only the first one is used.
        if(!selectedPrincipalValues.isEmpty())
          textField.setValue(PrincipalConversionUtil.getPrincipalDisplayText (selectedPrincipalValues.get(0)));
        // Every request except "clear" returns true, whether or not anything was chosen.
        return true;
      }
    });
  }
}
