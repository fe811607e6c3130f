/*
 * Combo-box attribute editor that starts with a single ArbitraryValue item selected, which
 * QueryConditionWrapper shows as "*"; its value is the selected item.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.gui.search.misc.ArbitraryValue;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;

public class SHComboBoxAttributeEditor extends JComboBoxExt
    implements AttributeEditor {
  public SHComboBoxAttributeEditor() {
    this.addItem( new ArbitraryValue());
    this.setSelectedIndex( 0 );
  }

  public Object getAttributeValue() {
    return this.getSelectedItem();
  }

  public final void setAttributeValue( Object value_ ) {
    this.setSelectedItem( value_ );
  }
}
