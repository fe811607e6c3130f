/*
 * Shows an array of XiItems as a vertical column of radio buttons under a title label and keeps
 * track of the chosen item. The constructor builds one button per item in addXiItems, fills an
 * item-to-button map that setEditable and setSelected later use, and lays out the label and
 * buttons through addRow. User clicks go through fireAttributeChange, which updates the stored
 * selection and notifies listeners added with addChangeListener under the property name radio.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JRadioButtonExt;
import com.sap.aii.utilxi.swing.toolkit.ShrinkPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.SwingPropertyChangeSupport;

/**
 * A panel that displays XiItems as a labelled group of radio buttons.
 *
 */
public class XiItemRadioButtonGroupPanel extends ShrinkPanel {
  // ============================================================================
  // Members
  // ============================================================================
  private SwingPropertyChangeSupport propertyChange = new SwingPropertyChangeSupport( this );
  private boolean                    isEditable     = true;
  /**
   * Maps each XiItem to its button, so lookups rely on XiItem's equals and hashCode; when several
   * items are equal, only the last one's button stays in the map.
   */
  private Hashtable radioChoices = new Hashtable();
  /**
   * Stays null until the default item, a click or setSelected picks an item.
   */
  private XiItem radioValue = null;
  private JPanel attPanel = new JPanel(new GridBagLayout());

  // ============================================================================
  // Constructors
  // ============================================================================

  public XiItemRadioButtonGroupPanel( XiItem[] items , XiItem defaultItem, String title) {
    super( 2, new BorderLayout() );
    add( attPanel, BorderLayout.WEST );
  addXiItems( items, defaultItem, title );
   }

  // ============================================================================
  // Accessors
  // ============================================================================

  /**
   * Returns <code>true</code> if panel can be modified
   * else <code>false</code>
   */
  public boolean isEditable() {
    return isEditable;
  }

  /**
   * Sets or clears edit mode.
   * @param b - <code>true</code> to allow, <code>false</code> to disallow changing of values
   */

  public void setEditable( boolean b ) {
    isEditable = b;

    // Applies the editable flag to every button in the map; radioValue is left unchanged.
    Object[] keys = radioChoices.keySet().toArray();

    for (int i=0; i<keys.length;i++) {
     XiItem key = (XiItem) keys[i];
    JRadioButtonExt button = (JRadioButtonExt) radioChoices.get(key);
    button.setEditable(isEditable);
  }
  }

  public XiItem getSelected()    {
  return radioValue;
 }

  /**
   * Unlike a click, this sends no change event: selecting the button from code does not trigger
   * its action listeners, and radioValue is written directly. A null value or one that is not in
   * the map is rejected.
   */
  public void setSelected(XiItem value )    {
    if ( value == null )
         throw new IllegalArgumentException("XiItem  null not allowed.");
    JRadioButtonExt button = (JRadioButtonExt) radioChoices.get( value );
      if (button == null) throw new IllegalArgumentException("No value " + value);
      button.setSelected(true);
      radioValue = value;
  }

  private void addXiItems(XiItem[] items, XiItem defaultItem, String title) {
          if(items == null || items.length <1)
          throw new IllegalArgumentException("items are null or length is 0");
      if (title == null)
          throw new IllegalArgumentException("title is null");

  ButtonGroup group = new ButtonGroup();

   Component[] comp = new Component[1+items.length];
     JLabel label = new JLabel(title+":   ");
   comp[0]=label;

  for (int i=0; i < items.length; i++) {
  final XiItem item = items[i];
  boolean isDefault = false;
// Only an item equal to defaultItem starts out selected; a null or unmatched default leaves every
// button unselected and radioValue null.
if (defaultItem != null && defaultItem.equals(items[i])) isDefault = true;

  final JRadioButton button = Guitilities.createRadioButton( item.getPresentationSet().getCaption(), isDefault   );
   if (isDefault) {radioValue = item;}
    radioChoices.put(item, button);
  group.add(button);
  comp[i+1] = button;
  // The listener acts only when its button ends up selected, and it passes the current selection
  // as the old value so that fireAttributeChange can skip clicks that change nothing.
  ActionListener listener = new ActionListener() {
    public void actionPerformed (ActionEvent e) {
     if (button.isSelected()) {
      XiItem oldValue = radioValue;
      fireAttributeChange( oldValue, item );
    }
   }
  };
button.addActionListener(listener);
}

addRow( comp);

}

/**
 * Places each component in column 0 at the row equal to its array index, so the title label is in
 * row 0 and item i is in row i+1; a null entry leaves its row empty.
 */
private void addRow( Component[] comp )    {

    for ( int i = 0; i < comp.length; i++ )    {
      Component c = comp[i];

      if ( c != null )        {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = i;
        gbc.fill = GridBagConstraints.BOTH;
        attPanel.add( c, gbc );
      }
    }
  }

// ============================================================================
// Changes
// ============================================================================

public void addChangeListener( PropertyChangeListener listener ) {
propertyChange.addPropertyChangeListener( listener );
}

public void removeChangeListener( PropertyChangeListener listener ) {
propertyChange.removePropertyChangeListener( listener );
}

/**
 * Returns early when the value has not changed, including null to null. Otherwise it stores the
 * new item before firing, so listeners that call getSelected already see it.
 */
private void fireAttributeChange( Object oldValue, Object newValue ) {
   if ( oldValue != null) {
   if ( oldValue.equals(newValue)) return; // no value change
}
else if (newValue == null) return;
  radioValue = (com.sap.aii.ib.gui.xiitem.XiItem)newValue;
propertyChange.firePropertyChange("radio", oldValue, newValue );
}

}
