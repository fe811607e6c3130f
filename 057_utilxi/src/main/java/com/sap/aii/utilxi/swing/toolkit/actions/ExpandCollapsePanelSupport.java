package com.sap.aii.utilxi.swing.toolkit.actions;

import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * When you use ExpandCollapsePanelSupport
 * then you can create easily a groupbox with title and a right title side.
 * The right title side contains an ExpandCollapseButton and a text info label.
 * <br>
 * The ExpandCollapsePanelSupport contains the component ExpandCollapseButton.
 * <code>Example: Groupbox with ExpandCollapseButton of the Groupbox and with a info label
 * <PRE>
 *           -----------------------------------------------------
 *           | Groupboxname                       [<-] info label|
 *           -----------------------------------------------------
 *           | Groupboxcontent                                   |
 *           |                                                   |
 *           -----------------------------------------------------
 * </PRE>
 * </code>
 *
 */
final public class ExpandCollapsePanelSupport {
	/**
	 * box the groupbox
	 */
	private final GroupBox box;

	/**
	 * the info label.
	 */
	private final JLabel label;

	/**
	 * expandCollapseAction, this manages the expand/collapse button
	 */
	private final ExpandCollapseAction expandCollapseAction;

	/**
	 * This creates a GroupBox with the ExpandCollapseButton to the right title component.
	 * You can use this then every time, when you want to define a GroupBox which have a ExpandCollapseButton.
	 * @param contentPanel -- the component you want to show in the GroupBoxpanel.
	 * @param title -- the title of the GroupBox.
	 */
	public ExpandCollapsePanelSupport(
			final JComponent contentPanel,
			final String title
	) {
		// A null content panel fails here, before any group box is built.
		super();
		if(contentPanel == null){
			throw new NullPointerException("Parameter panel is null.");
		}
		// The title component sits on the east side of the title bar, with the content filling the
		// center.
		box = GroupBoxFactory.getGroupBox(title, "East", true);
		box.add(contentPanel,"Center");
		// The action hides and shows only the content panel, so the title bar with the button
		// stays visible and the box shrinks to a bar; the content starts visible.
		expandCollapseAction = new ExpandCollapseAction(contentPanel, null, null, true);
		label = Guitilities.createLabel();

		// create the expand/collapse button
		JPanel sidePanel = Guitilities.createPanel();
		// Lays the button and the info label out side by side, button first.
		sidePanel.setLayout(new BoxLayout(sidePanel, BoxLayout.X_AXIS));
		JButton expandCollapseParamsButton = Guitilities.createButton(expandCollapseAction);
		sidePanel.add(expandCollapseParamsButton);
		sidePanel.add(label);
		// A fixed 20 by 20 preferred size; longer label text may not fit in the title bar.
		sidePanel.setPreferredSize(new Dimension(20,20));
		box.addTitleComponent(sidePanel);
	}

	/**
	 * @return the GroupBox
	 */
	public GroupBox getGroupBox() {
		return this.box;
	}

	/**
	 * set the information text of the text info field
	 * @param info the information text.
	 */
	public void setTextToLabel(final String info){
		label.setText(info);
	}

	/**
	 * set the tooltip information text of the text info field
	 * @param tooltip  tooltip of the text info field.
	 */
	public void setToolTipToLabel(final String tooltip){
		label.setToolTipText(tooltip);
	}

	/**
	 * This defines the title of the groupbox
	 * @param title
	 */
	public void setTitle(final String title){
		box.setTitle(title);
	}

	/**
	 * @return the ExpandCollapseAction
	 */
	public ExpandCollapseAction getAction(){
		return this.expandCollapseAction;
	}

	/**
	 * add a property change listener
	 * @param l -- the new listener.
	 */
	public void addPropertyChangeListener(final PropertyChangeListener l){
		// Listeners receive ExpandCollapseAction.PROPERTY_NAME_IS_VISIBLE events; null is ignored.
		this.expandCollapseAction.addListener(l);
	}

	/**
	 * remove the property change listener
	 * @param l
	 */
	public void removePropertyChangeListener(final PropertyChangeListener l) {
		this.expandCollapseAction.removeListener(l);
	}
}
