package com.sap.aii.ib.gui.link;

import javax.swing.JComponent;

/**
 * Interface for the input components of the <code>LinkControl</code>.
 * With the declared methods the activation and the editability of such
 * items are defined.
 */
public interface XlcInputComponent extends XlcComponent
{
  /**
   * Sets the editability of this item.
   *
   * @param editable new editability
   */
  public void setEditable( boolean editable );

  /**
   * Returns the editability of this component.
   *
   * @return editability of this item
   */
  public boolean isEditable();

  /**
   * Sets the activation of the item in the <code>LinkControl</code>.
   *
   * @param activated new activated property
   */
  public void setActivated(boolean activated);

  /**
   * Returns the activation of this item.
   *
   * @return activation
   */
  public boolean isActivated();

  /**
   * Returns the <code>JComponent</code> of the input field item.
   *
   * @return input component
   */
  public JComponent getInputComponent();

}
