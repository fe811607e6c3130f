/*
 * Shows a new MTPopupMenu for the stored group just below the component from the action context,
 * using a shared icon loaded once, with an error icon as fallback.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.icons.IconFactory;

/**
 * akce, která zobrazí popup-menu se skupinou akcí pod komponentou (tlačítkem),
 * ze které byla spuštěna.
 */
public class ShowPopupAction extends MTAction {
	private static javax.swing.ImageIcon ICON;
	
	static
	{
		String nameOfIcon = "propsButton.gif";
		java.net.URL url = ShowPopupAction.class.getResource(nameOfIcon);
		if (url != null)
			ICON = new javax.swing.ImageIcon(url);
		else
			ICON = IconFactory.getInstance().getIconByName("ICON_MESSAGE_ERROR");
	}
	
	private MTActionGroup group;

	public ShowPopupAction(MTActionGroup actionGroup) {
		this.group = actionGroup;
		super.setIcon(ICON);
	}

	public void actionPerformed(java.awt.event.ActionEvent evt) {
		javax.swing.JComponent button = getActionContext().getComponent();
		java.awt.Rectangle bounds = button.getBounds();
		MTPopupMenu pm = new MTPopupMenu(group, getActionContext());
		// A y of height plus one puts the menu one pixel below the button's bottom edge.
		pm.show(button, 0, bounds.height + 1);
	}
}
