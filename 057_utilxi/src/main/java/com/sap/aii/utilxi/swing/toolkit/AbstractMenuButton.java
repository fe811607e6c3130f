/*
 * Split toolbar button made of a text toggle and a narrow arrow toggle. Together they open a popup
 * menu below the panel, or run a default action when the text part is clicked and that action is
 * enabled. Both toggles report to actionPerformed, which first calls the updateMenu hook and then
 * mirrors the selected state between them. When the popup hides, popupMenuWillBecomeInvisible
 * clears both, so the pair looks pressed only while the menu is open. setPopupMenu moves the popup
 * listener along with the menu.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class AbstractMenuButton extends JPanel implements ActionListener, PopupMenuListener {
   private JPopupMenu popup;
   protected JToggleButton textButton;
   protected JToggleButton arrowButton;

   /**
    * Enables or disables both halves, while the panel's own enabled flag is left unchanged; the
    * constructor starts the button disabled.
    */
   public void setEnabled(boolean f) {
      this.textButton.setEnabled(f);
      this.arrowButton.setEnabled(f);
   }

   public AbstractMenuButton(String text, String tooltip) {
      // The arrow icon is used as the text button's icon as well.
      this(ToolkitIcons.MENU_BUTTON_ARROW.getImageIcon(), text, tooltip);
   }

   public void setIcon(ImageIcon icon) {
      this.textButton.setIcon(icon);
   }

   public AbstractMenuButton(ImageIcon icon, String text, String tooltip) {
      super(new BorderLayout());
      this.textButton = new JToggleButton(text, icon);
      this.textButton.updateUI();
      this.arrowButton = Guitilities.createToolbarToggleButton(ToolkitIcons.MENU_BUTTON_ARROW.getImageIcon(), "", null);
      Dimension arrowDim = new Dimension(17, 10);
      this.arrowButton.setPreferredSize(arrowDim);
      this.textButton.setToolTipText(tooltip);
      this.arrowButton.setToolTipText(tooltip);
      this.textButton.putClientProperty("buttontype", "AppToolbar");
      this.arrowButton.putClientProperty("buttontype", "AppToolbar");
      this.arrowButton.setRolloverEnabled(true);
      this.textButton.setRolloverEnabled(true);
      JViewport port = new JViewport();
      port.add(this.textButton);
      this.add(port, "Center");
      this.add(this.arrowButton, "East");
      this.textButton.addActionListener(this);
      this.arrowButton.addActionListener(this);
      this.setToggleButtonStyle(true);
      double w1 = this.textButton.getPreferredSize().getWidth();
      double w2 = this.arrowButton.getPreferredSize().getWidth();
      // Maximum width is the two preferred widths minus 2 pixels, with height capped at 30; e.g. a
      // 60-pixel text part plus the 17-pixel arrow gives 75.
      this.setMaximumSize(new Dimension((int)(w1 + w2 - 2.0D), 30));
      this.setEnabled(false);
   }

   public JPopupMenu getPopupMenu() {
      return this.popup;
   }

   public void setPopupMenu(JPopupMenu menu) {
      // A popup still on screen is hidden and unhooked before it is replaced.
      if (this.popup != null && this.popup.isShowing()) {
         this.popup.setVisible(false);
         this.popup.removePopupMenuListener(this);
      }

      this.popup = menu;
      if (this.popup != null) {
         this.popup.addPopupMenuListener(this);
      }

   }

   public void updateMenu() {
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      this.textButton.getModel().setSelected(false);
      this.arrowButton.getModel().setSelected(false);
   }

   public void popupMenuCanceled(PopupMenuEvent e) {
   }

   Action defaultAction = null;

   public Action getDefaultAction() {
      return this.defaultAction;
   }

   public void setDefaultAction(Action act) {
      this.defaultAction = act;
   }

   public void actionPerformed(ActionEvent e) {
      Object s = e.getSource();
      this.updateMenu();
      // With an enabled default action, clicking the text part runs that action and resets the
      // text toggle to the arrow's state, so no menu opens.
      if (s == this.textButton && this.defaultAction != null && this.defaultAction.isEnabled()) {
         this.textButton.getModel().setSelected(this.arrowButton.isSelected());
         this.defaultAction.actionPerformed(e);
      } else {
         if (s == this.textButton) {
            this.arrowButton.getModel().setSelected(this.textButton.isSelected());
         }

         if (s == this.arrowButton) {
            this.textButton.getModel().setSelected(this.arrowButton.isSelected());
         }

         // Shown at x 0 and y equal to the panel height, which places it right under the button.
         if (this.textButton.isSelected() && this.popup != null && !this.popup.isShowing()) {
            this.popup.show(this, 0, this.getHeight());
         }

      }
   }

   /**
    * Mouse focus requests are turned off for both toggles; the button type property is reset only
    * under that look and feel.
    */
   private void setToggleButtonStyle(boolean isFocusableButton) {
      this.textButton.setRequestFocusEnabled(false);
      this.arrowButton.setRequestFocusEnabled(false);
      if (Guitilities.isFrogLookAndFeel()) {
         if (isFocusableButton) {
            this.textButton.putClientProperty("buttontype", "AppToolbar");
            this.arrowButton.putClientProperty("buttontype", "AppToolbar");
         } else {
            this.textButton.putClientProperty("buttontype", "Toolbar");
            this.arrowButton.putClientProperty("buttontype", "Toolbar");
         }
      }

   }
}
