package com.sap.aii.utilxi.swing.toolkit.focus;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JButtonExt;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * A layout focus traversal policy that defines a traversal order which is to be used in extended focus mode.
 * 
 */
public class AccessibleFocusTraversalPolicy extends LayoutFocusTraversalPolicy
{

  /** {@inheritDoc} */
  @Override
  protected boolean accept(final Component aComponent)
  {
    // in extended focus mode these components are always accepted
    if (Guitilities.isExtendedFocusOn()
        && (aComponent instanceof JButtonExt
            || aComponent instanceof JPasswordField
            || aComponent instanceof JRadioButton
            || aComponent instanceof JComboBox
            || aComponent instanceof JCheckBox))
    {
      // These types pass even when disabled or otherwise rejected by the layout policy, so
      // keyboard users can still reach them in extended focus mode.
      return true;
    }
    // Outside extended focus mode, or for any other type, the normal layout policy decides.
    return super.accept(aComponent);
  }

}
