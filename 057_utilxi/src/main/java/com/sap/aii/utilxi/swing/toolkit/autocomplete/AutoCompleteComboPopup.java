/*
 * Popup for an auto-completing combo box. It widens itself to fit the longest String item and
 * keeps the list selection in step with the combo box. A key handler copies the list selection
 * into the combo box when Space or Enter is released. A nested property listener rebinds the list
 * when the model or renderer changes and tracks the lightweight-navigation client property in
 * lightNav. The constructor first sets lightNav from that client property. The key handler reads
 * the property again on each release instead of using the field.
 */
package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup menu for an automatically completing combobox.
 *
 */
public class AutoCompleteComboPopup extends BasicComboPopup {

  /**
   * Holds this same popup once the constructor ends. The inner handlers reach the list through it.
   */
  BasicComboPopup popup;

  private static final String LIGHTWEIGHT_KEYBOARD_NAVIGATION = "JComboBox.lightweightKeyboardNavigation";
  private static final String LIGHTWEIGHT_KEYBOARD_NAVIGATION_ON = "Lightweight";
  private static final String LIGHTWEIGHT_KEYBOARD_NAVIGATION_OFF = "Heavyweight";
  protected boolean lightNav = false;


  /**
   * Constructor.
   *
   * @param combo the combo box
   */
  public AutoCompleteComboPopup(final JComboBox combo) {
    super(combo);
    comboBox=combo; //we take control.
    // A property value other than the two known strings leaves lightNav at false.
    final Object keyNav = comboBox.getClientProperty(LIGHTWEIGHT_KEYBOARD_NAVIGATION);
    if (keyNav != null) {
      if (keyNav.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION_ON)) {
        lightNav = true;
      } else if (keyNav.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION_OFF)) {
        lightNav = false;
      }
    }
    popup=this;
  }

  /**
   * Returns the scroller for this combobox
   * @return JScrollPane the scroller
   */
 public JScrollPane getScroller()
  {
    return scroller;
  }

  /**
   * Need to override this.
   * Handles most of the keys we want to handle.
   */
  protected KeyListener createKeyListener() {
    return new InvocationKeyHandler();
  }


   public class InvocationKeyHandler extends KeyAdapter {

     public void keyReleased(final KeyEvent e) {
       // This local shadows the lightNav field, so only the client property read below decides the
       // mode for this release.
       boolean lightNav = false; //default

       if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
               Object keyNav = getComboBox().getClientProperty(LIGHTWEIGHT_KEYBOARD_NAVIGATION);
               if (keyNav != null) { // property set on UI object
                 if (keyNav.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION_ON)) {
                   lightNav = true;
                 } else if (keyNav.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION_OFF)) {
                   lightNav = false;
                 }
               }
		       // When a "SortedList" client property is present, the list selection is copied to
		       // the combo box whatever the navigation mode or popup visibility.
		       if (getComboBox().getClientProperty("SortedList") != null) {
                 getComboBox().setSelectedIndex(popup.getList().getSelectedIndex());
               }

               // In lightweight mode the selection is copied only while the popup is showing.
               if (lightNav && isVisible()) // only in LW situation
		       {

                getComboBox().setSelectedIndex(popup.getList().getSelectedIndex());
               }

       // a non-editable combo box toggles the popup.
       if (!getComboBox().isEditable()) {
         togglePopup();
       }
     }
   }
 }

  /**
     * This listener watches for changes to the comboBox.
     */
  protected class PropertyChangeHandler implements PropertyChangeListener {

      public void propertyChange(final PropertyChangeEvent e) {
          final String propertyName = e.getPropertyName();

          // == JComboBox.firePropertyChange("model")

          if (propertyName.equals("model")) {
              // Listeners move from the old model to the new one before the popup is used again,
              // so the old model no longer drives this list.
              uninstallComboBoxModelListeners((ComboBoxModel)e.getOldValue());
              popup.getList().setModel((ComboBoxModel)e.getNewValue());
              installComboBoxModelListeners((ComboBoxModel)e.getNewValue());
              // A new non-empty model starts with its first item selected. An open popup is hidden
              // because its contents are now stale.
              if (getComboBox().getItemCount() > 0) getComboBox().setSelectedIndex(0);
              if (isVisible()) {
                hide();
              }
          }

          // == JComboBox.firePropertyChange("renderer")

          else if (propertyName.equals("renderer")) {
              getList().setCellRenderer(getComboBox().getRenderer());
              if (isVisible()) {
                hide();
              }
          }
          else
          	  if(propertyName.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION)) {
          		Object newValue = e.getNewValue();
          		if(newValue.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION_ON)) {
          			lightNav = true;
          		}else if(newValue.equals(LIGHTWEIGHT_KEYBOARD_NAVIGATION_OFF)) {
          			lightNav = false;
          		}
          	  }
      }
  }

   /**
     * Uninstalls combo box model listeners.
     * (overriding to call of the super is needed, becaues this is
     * a inner class of the superclass)
     *  @param model The combo box model listener.
   */
  protected void uninstallComboBoxModelListeners(final ComboBoxModel model){
	super.uninstallComboBoxModelListeners(model);
  }

  protected void installComboBoxModelListeners(final ComboBoxModel model) {
    super.installComboBoxModelListeners(model);
  }

   public void show() {
       final Dimension popupSize = comboBox.getSize();

       // Width is the wider of the combo box and the longest String item plus the renderer's left
       // and right insets. For example, a 120 px combo with a 150 px longest item and 2 px insets
       // gives 154. The renderer must be a JLabel or the cast fails.
       popupSize.width=Math.max(getWidthOfMaxStringLength()+ ((JLabel)comboBox.getRenderer()).getInsets().left+ ((JLabel)comboBox.getRenderer()).getInsets().right, popupSize.width);
       popupSize.setSize(popupSize.width, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));

       // The popup is placed at the combo box's height, so its top edge sits just below the box.
       Rectangle popupBounds = computePopupBounds(0,comboBox.getBounds().height,popupSize.width,popupSize.height);
       // Setting the minimum, preferred and maximum sizes to one value pins the scroller to
       // exactly the computed bounds.
       scroller.setMaximumSize( popupBounds.getSize() );
       scroller.setPreferredSize( popupBounds.getSize() );
       scroller.setMinimumSize( popupBounds.getSize() );

       list.invalidate();
       // The selection is synced before scrolling, so ensureIndexIsVisible scrolls to the combo
       // box's current item. With no selection the index is -1.
       syncListSelectionWithComboBoxSelection();
       list.ensureIndexIsVisible(list.getSelectedIndex());
       setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
       show(comboBox, popupBounds.x,popupBounds.y);
     }


    void syncListSelectionWithComboBoxSelection() {
      int selectedIndex;
      selectedIndex = comboBox.getSelectedIndex();
      if ( selectedIndex == -1 ) {
          list.clearSelection();
      } else {
          list.setSelectedIndex( selectedIndex );
      }
    }


    protected int getWidthOfMaxStringLength() {
       int maxWidth=0, currentWidth=0;
       final Font componentFont = comboBox.getFont();
       final FontMetrics fontMetric = Toolkit.getDefaultToolkit().getFontMetrics(componentFont);
       // Only String elements are measured; all others are skipped. An empty model yields 0, so
       // show() falls back to the combo box's own width.
       for (int i=0; i<list.getModel().getSize(); i++) {
         final Object element = list.getModel().getElementAt(i);
         if (element instanceof java.lang.String) {
           currentWidth = SwingUtilities.computeStringWidth(fontMetric, (java.lang.String)element);
           if (maxWidth<currentWidth) maxWidth=currentWidth;
         }
       }
       return maxWidth;
     }

  protected void togglePopup() {
    super.togglePopup();
  }

 /**
  * Every combo box lookup in the key and property handlers goes through this method.
  */
 protected JComboBox getComboBox(){
	  return comboBox;
 }

public void setBorder(Border b){
	super.setBorder(b);
}

}
