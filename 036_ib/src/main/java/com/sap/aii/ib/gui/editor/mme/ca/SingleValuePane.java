/*
 * A detail pane that shows one attribute value in a single text box and writes edits back through
 * the detail listener held by the base pane. The constructor calls initGUI, which builds a
 * read-only box. setEditable switches editing and attaches or detaches this pane as the box's
 * modification listener at the same time, so edits reach valueModified only while the pane is
 * editable. valueModified hands the text to checkInput, which clears the attribute when the text
 * is empty and stores it otherwise. setValue reloads the box from the listener with this pane
 * detached, so loading a value does not echo back as an edit.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;

/**
 * This class shows custom attribute and allows to update the attributes.
 * 
 */

public class SingleValuePane extends GenericDetailPaneImpl implements 
   ModificationListener
{

  private static final long serialVersionUID = 1L;

  protected BasicTfInputBox textField;

  private static Logger log = Logger.getLogger (SingleValuePane.class
        .getName ());

  /**
   * @param cad attribute for which this detail pane is generated.
   * @param eContext execution context.
   */
  public SingleValuePane (IAttribute cad, IExecutionContext eContext)
  {
    super (cad, eContext);
    // Subclasses override initGUI to build a different box; the override runs from here, before
    // any subclass field initializers run.
    initGUI ();
  }

  /**
   * @param isEditable set editable true or false. 
   */
  public void setEditable (boolean isEditable)
  {
    this.editable = isEditable;
    textField.setEditable(isEditable);
    if (isEditable)
      textField.addModificationListener(this);
    else
      textField.removeModificationListener(this);
  }

  protected void initGUI ()
  {
    this.textField = new BasicTfInputBox ();
    textField.getInputTextField().setColumns(17);
    textField.setUpdateStrategy(0);
    textField.setFieldEditingEnabled (true);
    textField.setBorder (BorderFactory.createLineBorder (ColorFactory
        .getColor (38)));
    // The box starts read-only; setEditable turns editing on and attaches the listener.
    textField.setEditable (false);
    textField.setSearchHelpEnabled (false);
    textField.setMaxLength (160);

    this.setLayout (new GridBagLayout ());

    this.add (textField, new GridBagConstraints (0, 0, 1, 1, 0.1, 0.1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (
            0, 0, 0, 0), 0, 0));

    // The glue in column 1 has the same weight as the box, so the box gets about half of any extra
    // width instead of all of it.
    this.add (Box.createHorizontalGlue (), new GridBagConstraints (1, 0, 1, 1, 0.1, 0.1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets (
            0, 0, 0, 0), 0, 0));
    log.debug ("Init of Detail Pane for :" + this.cadKey + "Completed");

  }

  private void checkInput (String value)
  {
    // Values reach the listener only while the box is editable; the modification event below is
    // fired in either case.
    if (textField.isEditable ())
    {

      // Null or empty text resets the attribute's values instead of storing an empty string, so
      // clearing the box removes the value.
      if (null == value || value.equals (""))
        detailListener.resetValues (cadKey);
      else
        
        detailListener.setValue (cadKey, value);
    }
    // Together with the event fired in valueModified, each edit fires two modification events.
    fireValueModified (new ModificationEvent (this));
  }

  public void setValue ()
  {
    this.setErrorMessage (null);
    // Detaching first keeps the programmatic load from reaching valueModified and writing the
    // loaded value straight back.
    textField.removeModificationListener (this);
    textField.setValue (detailListener.getValues (this.cadKey));
    // The listener is attached again only when editable, which matches the state setEditable
    // leaves behind.
    if (this.editable)
      textField.addModificationListener (this);
  }

  public void setModificationController ()
  {
  }

  public boolean hasErrors ()
  {
    return hasErrors;
  }

  public void refresh ()
  {
    // An error held by this pane goes to the listener before the reload, because setValue clears
    // the pane's own error message.
    if (hasErrors)
      detailListener.setErrorMessage (this.getErrorMessage ());
     setValue ();
  }

  /**
   * Passes the entered value on to the detail listener.
   */
  public void valueModified (ModificationEvent modificationEvent)
  {
    checkInput ((String) textField.getValue ());
    fireValueModified (new ModificationEvent (this));
  }
  
  public void stopEditing() {
     textField.stopEditing();  
  }

}
