/*
 * Hides and restores the right-hand component of a split pane, which is taken to be the property
 * sheet. The constructor captures that component and the current divider size and location, and
 * marks the wrapper as showing. Hiding saves the divider state again, removes the sheet and
 * collapses the divider; showing puts the sheet back with the saved values. The showing flag picks
 * which of the two runs on each action and which icon and quick-info text are displayed.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JSplitPane;

/**
 * Toggles the displayed property sheet. 
 */
public class TogglePropertySheetAction extends PropertySheetAction {
	
	public static final String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";

	protected JSplitPane splitPane;
	protected int dividerSize = 0;
	protected int dividerLocation = 0;
	protected Component propSheet;
	protected boolean showing = true;
	protected Icon showIcon;
	protected String showText;
	protected String showQuickInfo;
	protected Icon hideIcon;
	protected String hideText;
	protected String hideQuickInfo;

	public TogglePropertySheetAction(
		PropertySheetWrapper psw,
		JSplitPane splitPane) {
		super(psw);
		this.splitPane = splitPane;

		setActionCmdKey("toggle");

		// Both states use the same icon, so only the text tells them apart.
		hideIcon = ToolkitIcons.TOGGLE_FUNCTION.getImageIcon();
		showIcon = ToolkitIcons.TOGGLE_FUNCTION.getImageIcon();

		showText = BabelMessage.createString(RB + "show_action_name", new Object[0]);

		showQuickInfo = BabelMessage.createString(RB + "show_action_quickinfo", new Object[0]);

		hideText = BabelMessage.createString(RB + "close_action_name", new Object[0]);

		hideQuickInfo = BabelMessage.createString(RB + "close_action_quickinfo", new Object[0]);

		setIcon(hideIcon);
		setName(hideText);
		setShortDescription(hideQuickInfo);
		
		// The split pane must already hold the property sheet on its right when this action is
		// built; that component is what gets removed and restored.
		this.propSheet = splitPane.getRightComponent();
		
		psw.setShowing(true);
		
		dividerSize = splitPane.getDividerSize();
		dividerLocation = splitPane.getDividerLocation();
	}

	public void actionPerformed(ActionEvent e) {
		if( showing ) {
			hidePropertySheet();
		}
		else {
			showPropertySheet();
		}
	}

	public void showPropertySheet() {
		showing = true;
		setIcon(hideIcon);
		setShortDescription(hideQuickInfo);
		
		splitPane.setRightComponent(propSheet);
		splitPane.setDividerSize(dividerSize);
		splitPane.setDividerLocation(dividerLocation);
		
		psw.setShowing(true);
	}

	public void hidePropertySheet() {
		showing = false;
		setIcon(showIcon);
		setShortDescription(showQuickInfo);
		
		// Editing is stopped before the sheet leaves the split pane.
		psw.stopEditing();
		
		// The divider is read again at hide time, so a divider the user dragged to 400 comes back
		// at 400 rather than at its position when the action was built.
		dividerSize = splitPane.getDividerSize();
		dividerLocation = splitPane.getDividerLocation();
		
		splitPane.remove(propSheet);
		// A divider size of zero hides the bar while the sheet is gone.
		splitPane.setDividerSize(0);
		
		psw.setShowing(false);
	}

	public boolean isShowing() {
		return showing;	
	}
}
