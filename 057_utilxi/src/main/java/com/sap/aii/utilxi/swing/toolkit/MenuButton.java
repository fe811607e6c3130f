package com.sap.aii.utilxi.swing.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
   A combination of a toggle button and a popup menu. The menu passed to the constructor is shown below the
   button when the button gets selected; the button is deselected again when the menu disappears.
   The icon and text for the button are set in the constructor. If only a text is supplied to the constructor an
   arrow icon is used for the button.
**/
public class MenuButton extends JToggleButton implements ActionListener, PopupMenuListener {

    private JPopupMenu popup;

    public MenuButton(Icon icon, String text, JPopupMenu menu) {
	super (text, icon);
	// standard text position is to the left of icon
	setHorizontalTextPosition(SwingConstants.LEFT);
	popup = menu;
	// The button listens to the menu so that its selection is cleared whenever the menu closes.
	popup.addPopupMenuListener(this);
	addActionListener(this);
    }

    public MenuButton(String text, JPopupMenu menu) {
	super (text, ToolkitIcons.MENU_BUTTON_ARROW.getImageIcon());
	// standard text position is to the left of icon
	setHorizontalTextPosition(SwingConstants.LEFT);
	popup = menu;
	popup.addPopupMenuListener(this);
	addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
	// Only a click that selects the button opens the menu; a click that deselects it does nothing
	// here.
	if (isSelected() && !popup.isShowing()) {
	    // The menu is shown directly below the button, aligned with its left edge.
	    popup.show(this, 0, getHeight());
	}
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	// Deselecting through the model does not fire an action event, so actionPerformed is not
	// called again.
	getModel().setSelected(false);
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
