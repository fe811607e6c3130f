/*
 * Text-field attribute editor whose value is the field text; setting a non-String value throws
 * ClassCastException.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.utilxi.swing.toolkit.AccessibleTextField;

public class DefaultAttributeEditor extends AccessibleTextField
    implements AttributeEditor {


  public Object getAttributeValue() {
    return getText();
  }

  public void setAttributeValue( Object value_ ) {
    setText( ( String )value_ );
  }
}
