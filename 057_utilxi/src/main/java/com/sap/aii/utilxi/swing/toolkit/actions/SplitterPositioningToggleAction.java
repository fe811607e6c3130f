package com.sap.aii.utilxi.swing.toolkit.actions;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JSplitPane;

/**
 * This class shows a button for a JSplitPane.
 * Clicking the button toggles the divider between two positions.
 * Using this action together with a JSplitPane you can change the position of the divider.
 */
public class SplitterPositioningToggleAction
	extends MTAction
{
	/**
	 * default serial version id (<code>1L</code>)
	 */
	private static final long serialVersionUID = 1L;

	/************************************************************************************/
	// the resource bundle
	private static final String RB = "com.sap.aii.utilxi.swing.toolkit.actions.rb_special_actions.";

	/************************************************************************************/
	private static final Icon expandAreaIcon	= ToolkitIcons.DATA_AREA_EXPAND.getImageIcon();
	/**
	 * Unlike ExpandCollapseAction, the icons here stand for the divider position, not for a
	 * component's visibility.
	 */
	private static final Icon collapseAreaIcon= ToolkitIcons.DATA_AREA_COLLAPSE.getImageIcon();

	/************************************************************************************/

	/**
	 *  The JSplitPane whose divider is modified.
	 */
	private final JSplitPane spitter;

	/**
	 * <code>true</code> if the divider is at location2.
	 */
	private boolean visible = false;

	/**
	 * the tooltip shown while the divider is at location2.
	 */
	private String tooltipHide = BabelMessage.createString( RB + "TOOLTIP_HIDE_AREA", new Object[0]);

	/**
	 * the tooltip shown while the divider is at location1.
	 */
	private String tootipShow = BabelMessage.createString( RB + "TOOLTIP_SHOW_AREA", new Object[0]);

	/**
	 * the first divider location.
	 */
	private final double location1;

	/**
	 * the second divider location.
	 */
	private final double location2;

	/**
	 * Fires PROPERTY_NAME_IS_LOCATION2 with the old and new position flag.
	 */
	private final PropertyChangeSupport changeSupport;
	/**
	 * the property name of the changeSupport
	 */
	public static final String PROPERTY_NAME_IS_LOCATION2 = "isLocation2";
	/**
	 * This is a constructor<br>
	 *
	 * @param split			the split in which the actions gap is to be collapsed, mustn't be null
	 * @param dividerLocation1 value between 0 (left/top of split) and 1 (right/bottom of split). Divider will be set to this value
	 * 						   if action is "off".
	 * @param dividerLocation2 value between 0 (left/top of split) and 1 (right/bottom of split). Divider will be set to this value
	 * 						   if action is "on".
	 */
	public SplitterPositioningToggleAction(
		final JSplitPane split,
		final double dividerLocation1,
		final double dividerLocation2
	)
	{
		// Starts with the expand icon and the location1 tooltip, matching visible = false.
		super("ExpandCollapseSplitter", expandAreaIcon);
		if (split == null) {
			throw new NullPointerException("split must not be null.");
		}
		// Both locations are proportions in 0 to 1, so for a 400 pixel wide split 0.25 puts the
		// divider at about 100 pixels.
		if ((dividerLocation1 < 0) || (dividerLocation1 > 1)) {
			throw new IllegalArgumentException(
				"dividerLocation1 "
					+ dividerLocation1
					+ " must be between 0 and 1."
			);
		}
		if ((dividerLocation2 < 0) || (dividerLocation2 > 1)) {
			throw new IllegalArgumentException(
				"dividerLocation2 "
					+ dividerLocation2
					+ " must be between 0 and 1."
				);
		}
		// The divider is not moved here; it stays where it is until the first click moves it to
		// location2.
		spitter		= split;
		location1 	= dividerLocation1;
		location2 	= dividerLocation2;

		// property support handling
		changeSupport = new PropertyChangeSupport(this);

		// set the tooltip
		putValue(Action.SHORT_DESCRIPTION, tootipShow);

	}


	/**
	 * This method is called when you click on the button.
	 * It changes the divider position.
	 * @param ev -- not used by this method..
	 */
	public void actionPerformed(final ActionEvent ev) {
		//fire the property
		changeSupport.firePropertyChange(
			PROPERTY_NAME_IS_LOCATION2 , visible , (!visible));
		// Listeners are notified before the divider moves, so isDividerLocation2() still returns
		// the old value inside a listener.
		visible = !visible;
		show(visible);
	}

	/**
	 * set the tooltip for calling the component
	 * @param newTooltip -- the new tooltip
	 */
	public void setDividerLocation2Tooltip(final String newTooltip) {
		tooltipHide = newTooltip;
		// The new text is applied at once only if the divider is at location2; otherwise it is
		// kept for later.
		if(visible) putValue(Action.SHORT_DESCRIPTION, tooltipHide);
	}

	/**
	 * set the tooltip for calling the component
	 * @param newTooltip -- the new tooltip
	 */
	public void setDividerLocation1Tooltip(final String newTooltip) {
		tootipShow = newTooltip;
		// The new text is applied at once only if the divider is at location1; otherwise it is
		// kept for later.
		if(!visible) putValue(Action.SHORT_DESCRIPTION, tootipShow);
	}

	/**
	 * Add a listener for property changes.
	 * These changes will be supported.
	 * @param listener  the listener
	 */
	public void addListener(
		final PropertyChangeListener listener
	) {
		// Null listeners are ignored.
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
	 * This returns whether the divider is at location2.
	 * @return <code>true</code> if the divider is at location2
	 */
	public boolean isDividerLocation2() {
		return visible;
	}


	/**
	 * move the divider
	 * @param show <code>true</code> moves the divider to location2, otherwise to location1
	 */
	private void show(final boolean show) {
		// A proportional setDividerLocation only takes effect once the split pane has a size.
		visible = show;
		if (show) {
			spitter.setDividerLocation(location2);
		} else {
			spitter.setDividerLocation(location1);
		}
		changeIconAndText();
	}

}
