package com.sap.aii.utilxi.swing.toolkit.actions;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

/*
 * This class shows a button for a component.
 * Clicking the button changes the visibility of the component.
 * Using a ExpandCollapseAction together with a GroupBox the GroupBox can shrink to a bar.
 */
public class ExpandCollapseAction extends AbstractAction {

	/************************************************************************************/
	// the resource bundle
	private static final String RB = "com.sap.aii.utilxi.swing.toolkit.actions.rb_special_actions.";

	/************************************************************************************/
	private static final Icon expandAreaIcon	= ToolkitIcons.DATA_AREA_EXPAND.getImageIcon();
	/**
	 * Both icons are loaded once per class and shared by every instance; the icon shown always
	 * reflects the action's current visible state.
	 */
	private static final Icon collapseAreaIcon= ToolkitIcons.DATA_AREA_COLLAPSE.getImageIcon();

	/**
	 *  The JComponnent whose visibility is modified.
	 */
	private final JComponent comp;

	/**
	 * shows the current visibility of the component.
	 */
	private boolean visible = true;

	/**
	 * the tooltip shown while the component is visible.
	 */
	private String tooltipHide;

	/**
	 * The tooltip shown while the component is hidden, offering to show it again.
	 */
	private String tootipShow;

	/**
	 * Created after changeIconAndText() in the constructor; that method does not touch it, so the
	 * order is harmless as long as it stays that way.
	 */
	private final PropertyChangeSupport changeSupport;
	/**
	 * the property name of the changeSupport
	 */
	public static final String PROPERTY_NAME_IS_VISIBLE = "isVisible";

	/************************************************************************************/
	/**
	 * This constructor creates an ExpandCollapse action with tooltipHide equals
	 com.sap.aii.utilxi.swing.toolkit.actions.rb_special_actions.TOOLTIP_HIDE_AREA<br>
	and tootipShow equals com.sap.aii.utilxi.swing.toolkit.actions.rb_special_actions.TOOLTIP_SHOW_AREA<br>
	 * @param component		the component whose visibility is changed.
	 * @param collapseTooltip 	   the shown tooltip when the component is visible.
	 * @param expandTooltip   the shown tooltip when the component is invisible.
	 * @param isVisible		   the visibility of the component.
	 */
	public ExpandCollapseAction(
			final JComponent component ,
			final String collapseTooltip ,
			final String expandTooltip,
			final boolean isVisible
	) {
		super();
		// A null component is rejected at once, because show() calls setVisible on it without a
		// check.
		if (component == null) {
			throw new InvalidArgumentException("component", "null");
		}
		comp = component;
		// A null tooltip falls back to the resource bundle text; a null passed to the setters
		// later is stored as is.
		if (expandTooltip != null) {
			tootipShow = expandTooltip;
		}else{
			tootipShow = BabelMessage.createString( RB + "TOOLTIP_SHOW_AREA", new Object[0]);
		}
		if (collapseTooltip != null) {
			tooltipHide = collapseTooltip;
		}else{
			tooltipHide = BabelMessage.createString( RB + "TOOLTIP_HIDE_AREA", new Object[0]);
		}
		// Only the flag and the icon follow isVisible here; the component's own visibility is not
		// changed until show() is called.
		this.visible = isVisible;
		changeIconAndText();

		// property support handling
		changeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * This method is called when you click on the button.
	 * It changes the visibility of the component.
	 * @param evt -- not used by this method..
	 */
	public void actionPerformed(final ActionEvent evt) {
		//fire the property
		changeSupport.firePropertyChange(
			PROPERTY_NAME_IS_VISIBLE , visible , (!visible));
		// Listeners are notified before the flag flips and before the component is shown or
		// hidden, so a listener reading isVisible() still sees the old value.
		visible = !visible;
		show(visible);
	}

	/**
	 * set the tooltip for calling the component
	 * @param newTooltip -- the new tooltip
	 */
	public void setCollapseTooltip(final String newTooltip) {
		// The new text is pushed to the action only if it belongs to the current state; otherwise
		// it is kept for the next toggle.
		tooltipHide = newTooltip;
		if(visible)
			putValue(Action.SHORT_DESCRIPTION, tooltipHide);
	}

	/**
	 * set the tooltip for calling the component
	 * @param newTooltip -- the new tooltip
	 */
	public void setExpandTooltip(final String newTooltip) {
		tootipShow = newTooltip;
		if(!visible)
			putValue(Action.SHORT_DESCRIPTION, tootipShow);
	}

	/**
	 * Add a listener for property changes.
	 * These changes will be supported.
	 * @param listener  the listener
	 */
	public void addListener(
		final PropertyChangeListener listener
	) {
		// Null listeners are ignored rather than passed to PropertyChangeSupport.
		if(listener == null) {
			return;
		}
		// add the listener
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove a listener for property changes.
	 * These changes will be supported.
	 * @param listener  the component change listener
	 */
	public void removeListener(final PropertyChangeListener listener) {
		if(listener == null) {
			return;
		}
		// remove the listener
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * This shows the right icon and the right tooltip for the collapse button
	 */
	private void changeIconAndText() {
		if(visible) {
			putValue(Action.SHORT_DESCRIPTION, tooltipHide);
			putValue(Action.SMALL_ICON, collapseAreaIcon);
		} else {
			putValue(Action.SHORT_DESCRIPTION, tootipShow);
			putValue(Action.SMALL_ICON, expandAreaIcon);
		}
	}

	/**
	 * This returns the current visibility of this component.
	 * @return visibility
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the state directly without firing PROPERTY_NAME_IS_VISIBLE, so listeners only hear
	 * about toggles made through actionPerformed.
	 */
	public void show(final boolean newVisible) {
		this.visible = newVisible;
		this.comp.setVisible(newVisible);
		changeIconAndText();
	}
}
